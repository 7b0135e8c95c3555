/*
 * Shows the personal-center menu of the HR recruiting module. The home icon returns to
 * HRRecruitMainActivity by clearing the screens above it. The rows open the recommendation history
 * and the feedback screen, the message row shows a fixed alert, and the setting row is hidden. Row
 * padding is spread from the screen height left after the title bar and three row heights.
 */
package com.galdefen.Vietnam.HRRecruit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.Utils.RichBaseActivity;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.entity.ScreenSize;
import com.galdefen.entity.ViewSize;
import com.galdefen.suzhou.R;

public class HRRecruitPersonalMainActivity extends RichBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hr_recruit_personal_main);

        this.initTitleBar(this.getString(R.string.HR_Recruit_Personal_Center));
        this.initIvFunction();

        mIvFunction.setImageResource(R.drawable.home);
        mIvFunction.setPadding(ViewUtils.dpToPx(getInstance(), 4.0F), ViewUtils.dpToPx(getInstance(), 4.0F),
                ViewUtils.dpToPx(getInstance(), 4.0F),ViewUtils. dpToPx(getInstance(), 4.0F));
        mIvFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), HRRecruitMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });

        TableRow MyPost = (TableRow) findViewById(R.id.tableRow1);
        MyPost.setOnClickListener(Utility.startActivityListener(this,
                HRRecruitMyRecruitHisActivity.class));

        TableRow tbFeedBack = (TableRow) this.findViewById(R.id.tbRowFeedBack);
        tbFeedBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i = new Intent(v.getContext(), HRRecruitFeedbackActivity.class);
                startActivity(i);
            }
        });
        TableRow tbMessage = (TableRow) findViewById(R.id.tbRowMessage);
        tbMessage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyMessage.AlertMsg(getApplicationContext(),
                        "\ufffd\ufffd\ufffd\u073f\ufffd\ufffd\ufffd\ufffd\ufffd...");
            }
        });

        TableRow tbSetting = (TableRow) findViewById(R.id.tbRowSetting);
        // It is hidden but still gets the padding below; as a GONE view it takes no space.
        tbSetting.setVisibility(View.GONE);

        TableLayout table = (TableLayout) findViewById(R.id.tblMain);

        ScreenSize screenSize = AppSystem.getScreenSize(this);
        int height = (int) getResources().getDimension(R.dimen.title_height);
        ViewSize size = AppSystem.GetViewSize(MyPost);
        // For example, a 1920 px screen, a 150 px title and a 100 px row give (1920 − 150 − 300) /
        // 12 = 122 px in integer division, applied above and below each row.
        int padding = (screenSize.getHeight() - height - size.getHeight() * 3) / 12;

        MyPost.setPadding(0, padding, 0, padding);
        tbFeedBack.setPadding(0, padding, 0, padding);
        tbSetting.setPadding(0, padding, 0, padding);
        tbMessage.setPadding(0, padding, 0, padding);

    }


}
