/*
 * Home screen of the help-line module: it fills the main layout with a screen-sized background,
 * loads the user's avatar and wires four buttons. Only the apply button navigates, opening
 * HLApplyActivity and closing this screen. The other three buttons show a message and start
 * nothing.
 */
package com.galdefen.India;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Utils.SharedPreferenceUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.Utility;
import com.galdefen.entity.ScreenSize;
import com.galdefen.suzhou.R;

public class HLHelpLineMainActivity extends Activity {
    LinearLayout layMain;
    Button btnApply;
    Button btnMyReleated;
    Button btnMyTask;
    Button btnMyApplied;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_india_hl_helpline_main);
        layMain=(LinearLayout)findViewById(R.id.layMain);
        ScreenSize screenSize=AppSystem.getScreenSize(HLHelpLineMainActivity.this);
        // The background is sized to the measured screen width and height.
        AppSystem.SetBackground(layMain,R.drawable.qa_helpline_main_bg,screenSize.getWidth(),screenSize.getHeight());
        // Show the user's avatar
        ImageView imgUser = findViewById(R.id.imgUser);
        // Reads the saved avatar address. The request options crop the image to a circle and show
        // the default avatar while loading or if loading fails.
        Object av = SharedPreferenceUtils.get(this, "avatar_url", "");
        RequestOptions requestOptions = new RequestOptions().circleCrop().placeholder(R.drawable.avatar).error(R.drawable.avatar);
        Glide.with(this).load(av.toString()).apply(requestOptions).into(imgUser);

        Utility.addBackFunction(HLHelpLineMainActivity.this);
        btnApply=(Button)findViewById(R.id.btnApply);
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    Intent iApply= new Intent(v.getContext(),HLApplyActivity.class);
                // These flags start HLApplyActivity in a new task, clear any activities above an
                // existing instance, and reuse that instance if it is already on top. Finishing
                // this screen afterwards removes it from the back stack.
                iApply.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(iApply);
                HLHelpLineMainActivity.this.finish();

            }
        });
        btnMyReleated=(Button)findViewById(R.id.btnMyReleated);
       btnMyApplied=(Button)findViewById(R.id.btnMyApplied);
        btnMyTask=(Button)findViewById(R.id.btnMyTask);
        // These three buttons only display a message and open no screen.
        btnMyReleated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMessage.AlertMsg(HLHelpLineMainActivity.this.getApplicationContext(),"IT Developing....");
            }
        });
        btnMyTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMessage.AlertMsg(HLHelpLineMainActivity.this.getApplicationContext(),"IT Developing....");


            }
        });
        btnMyApplied.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMessage.AlertMsg(HLHelpLineMainActivity.this.getApplicationContext(),"IT Developing....");


            }
        });
    }
}
