package com.galdefen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.Utils.SharedPreferenceUtils;
import com.galdefen.testing.AppTest;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the other screens' job tests (abstract: no tests of its own). */
public abstract class OthersTest extends AppTest {

    protected static void pref(String key, String value) {
        SharedPreferenceUtils.put(RuntimeEnvironment.getApplication(), key, value);
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Lets delayed work (animations, postDelayed) run: the main looper's clock moves on (and the wall clock that
     * the app's double-tap guard reads). */
    protected static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        try {
            Thread.sleep(Math.min(ms, 600));
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }
    }

    /** Waits until the list shows n rows. */
    protected static boolean rows(AdapterView<?> list, int n) {
        return await(() -> list.getAdapter() != null && list.getAdapter().getCount() == n);
    }

    /** The next screen the activity starts (waiting for the server's answer). */
    protected static Intent next(Activity a) {
        Intent[] box = new Intent[1];
        await(() -> {
            later(50);
            return (box[0] = started(a)) != null;
        });
        return box[0];
    }

    /** The text of the file that a viewer started with this intent reads. */
    protected static String opened(Activity a, Intent view) throws Exception {
        try (java.io.InputStream in = a.getContentResolver().openInputStream(view.getData())) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    protected static boolean toast(String text) {
        return await(() -> text.equals(lastToast()));
    }

    /** The first view under root showing exactly this text, or null. */
    protected static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    protected static View inDialog(Dialog d, String text) {
        return withText(d.getWindow().getDecorView(), text);
    }
}
