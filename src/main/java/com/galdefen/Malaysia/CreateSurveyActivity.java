/*
 * Collects interview details for one customer before a survey, taking the customer name and code
 * from the extras "Name" and "Code". Interviewee and designation must be filled in; comments and
 * channel may be empty. The channel is chosen from two fixed options in a single-choice dialog.
 * When the checks pass, all values are passed to DoSurveyActivity.
 */
package com.galdefen.Malaysia;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.Utility;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

public class CreateSurveyActivity extends BaseActivity {
    TextView tvBack, tvStart, tvCustomerName, txtMeant;
    EditText txtInterviewee, txtDesignation, txtComments;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tw_create_survey);
        tvCustomerName = (TextView) findViewById(R.id.tvCustomerName);
        String strName = this.getStringExtra("Name");
        tvCustomerName.setText(strName);
        tvBack = (TextView) findViewById(R.id.tvBack);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateSurveyActivity.this.finish();
            }
        });

        tvStart = (TextView) findViewById(R.id.tvStart);
        // The listener reads the EditText fields assigned further down in onCreate; a click can
        // only happen after onCreate returns, so they are set by then.
        tvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i;
                if (txtInterviewee.getText().length() <= 0) {
                    MyMessage.AlertMsg(getInstance(), getString(R.string.IntervieweeLabel) + getString(R.string.CanNotBeEmpty));
                    return;
                }

                if (txtDesignation.getText().length() <= 0) {
                    MyMessage.AlertMsg(getInstance(), getString(R.string.DesignationLabel) + getString(R.string.CanNotBeEmpty));
                    return;
                }
                i = new Intent(getInstance(), DoSurveyActivity.class);
                i.putExtra("Name", tvCustomerName.getText().toString());
                i.putExtra("Code", getStringExtra("Code"));
                i.putExtra("Interviewee", txtInterviewee.getText().toString());
                // DoSurveyActivity must read this exact key, spelled as it is here.
                i.putExtra("Designaion", txtDesignation.getText().toString());
                i.putExtra("Comments", txtComments.getText().toString());
                // The channel is empty if no option was picked.
                i.putExtra("Channel", txtMeant.getText().toString());
                Utility.SetNonResultIntentFlags(i);
                startActivity(i);
            }
        });
        txtInterviewee = (EditText) findViewById(R.id.txtInterviewee);
        txtDesignation = (EditText) findViewById(R.id.txtDesignation);
        txtComments = (EditText) findViewById(R.id.txtComments);
        txtMeant = (TextView) findViewById(R.id.txtMeant);
        txtMeant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] strOptions = {getResources().getString(R.string.TWMeantDistributor), getResources().getString(R.string.TWMeantDirect)};
                // Sets the channel text to the option at the chosen index: 0 for distributor, 1
                // for direct.
                AppSystem.PopSingleChoiceDialog(getInstance(), strOptions, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        if (which == 0) {
                            txtMeant.setText(strOptions[0]);
                        }
                        if (which == 1) {
                            txtMeant.setText(strOptions[1]);
                        }

                        dialog.dismiss();
                    }
                });
            }
        });

    }


}
