package com.galdefen.healthCheck;

import android.os.Bundle;

import com.Utils.RichBaseActivity;
import com.galdefen.suzhou.R;

/**
 * The privacy notice that the Mexico health check asks the user to accept.
 */
public class MexicoPrivacyActivity extends RichBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mexico_privacy);
        initTitleBar(getString(R.string.mexico_privacy_title));
    }
}
