/*
 * A screen with no data of its own: it inflates activity_hr_recruit_my_recruit_his and calls
 * Utility.addBackFunction on itself.
 */
package com.galdefen.HR;

import android.os.Bundle;

import com.galdefen.Common.Utility;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

public class HRRecruitExchangedGiftDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hr_recruit_my_recruit_his);
        Utility.addBackFunction(this);
    }
}
