package com.galdefen.Vietnam.HRRecruit;

import android.os.Bundle;

import com.Utils.RichBaseActivity;
import com.galdefen.suzhou.R;

/**
 * The rules of the Vietnam recruiting programme, as plain text.
 */
public class HRRecruitRules extends RichBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vn_hr_recruit_rules);
        initTitleBar(getString(R.string.vb_hr_rules));
    }
}
