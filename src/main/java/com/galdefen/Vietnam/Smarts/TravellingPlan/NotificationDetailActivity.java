/*
 * Shows one notification's title, content, author and date, taken from the Title, Content, User
 * and Date extras that NotificationList puts on the Intent.
 */
package com.galdefen.Vietnam.Smarts.TravellingPlan;

import android.os.Bundle;
import android.widget.TextView;

import com.Utils.RichBaseActivity;
import com.galdefen.suzhou.R;

public class NotificationDetailActivity extends RichBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);
        initTitleBar(getString(R.string.Notification));

        TextView tvNotiTitle = findViewById(R.id.tvNotiTitle);
        TextView tvContent = findViewById(R.id.tvContent);
        TextView tvUser = findViewById(R.id.tvUser);
        TextView tvDate = findViewById(R.id.tvDate);

        // The extras are read only once, in onCreate; getStringExtra gives null for any extra that
        // is missing.
        tvNotiTitle.setText(getIntent().getStringExtra("Title"));
        tvContent.setText(getIntent().getStringExtra("Content"));
        tvUser.setText(getIntent().getStringExtra("User"));
        tvDate.setText(getIntent().getStringExtra("Date"));
    }

}
