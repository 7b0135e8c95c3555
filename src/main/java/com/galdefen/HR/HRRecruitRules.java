package com.galdefen.HR;

import android.os.Bundle;

import com.Utils.RichBaseActivity;
import com.galdefen.suzhou.R;

/**
 * The rules of the referral points program, as plain text.
 */
public class HRRecruitRules extends RichBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hr_recruit_rules);
        initTitleBar(getString(R.string.hrqa_rules));
    }
}
