// Stand-in for the Flutter host (no Flutter engine here): a plain screen naming the route it was opened with.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * A plain screen showing the route's text; the real FlutterActivity starts a Flutter engine and
 * runs the Dart app there.
 */
public class FlutterActivity extends Activity {
    static final String EXTRA_ROUTE = "route";

    public static NewEngineIntentBuilder withNewEngine() {
        return new NewEngineIntentBuilder();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra(EXTRA_ROUTE));
        setContentView(text);
    }

    public static class NewEngineIntentBuilder {
        private String route = "/";

        public NewEngineIntentBuilder initialRoute(String initialRoute) {
            route = initialRoute;
            return this;
        }

        public Intent build(Context context) {
            return new Intent(context, FlutterActivity.class).putExtra(EXTRA_ROUTE, route);
        }
    }
}
