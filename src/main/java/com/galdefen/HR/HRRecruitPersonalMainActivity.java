/*
 * Shows the personal menu of the recruiting screens. Two rows open the referral history and the
 * feedback screen, and a home icon in the title bar returns to the recruiting main screen.
 */
package com.galdefen.HR;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.Utils.RichBaseActivity;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.suzhou.R;

/**
 * Personal menu of the recruiting program: my referral history and feedback. The home icon
 * returns to the recruiting home screen.
 */
public class HRRecruitPersonalMainActivity extends RichBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hr_recruit_personal_center);
        initTitleBar(getString(R.string.hrqa_personal_menu));
        initIvFunction();
        mIvFunction.setImageResource(R.drawable.home);
        // 4dp padding on every side of the icon, converted to pixels for this screen.
        mIvFunction.setPadding(ViewUtils.dpToPx(getInstance(), 4), ViewUtils.dpToPx(getInstance(), 4),
                ViewUtils.dpToPx(getInstance(), 4), ViewUtils.dpToPx(getInstance(), 4));
        mIvFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), HRRecruitMainActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses a running main screen and closes the screens
                // above it instead of stacking a new copy; finish closes this one in any case.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });

        // tableRow1 is the referral-history row; each row opens its screen through the shared
        // Utility listener.
        findViewById(R.id.tableRow1).setOnClickListener(
                Utility.startActivityListener(this, HRRecruitMyRecruitHisActivity.class));
        findViewById(R.id.tbRowFeedBack).setOnClickListener(
                Utility.startActivityListener(this, HRRecruitFeedbackActivity.class));
    }
}
