/*
 * Collects who was interviewed about a customer and starts DoSurveyActivity with those details.
 * The customer name comes from the launching Intent and is shown on screen. Start requires a
 * non-empty interviewee and designation, then forwards them with the customer code, the comments
 * and the chosen channel. The channel is picked from a two-option dialog.
 */
package com.galdefen.taiwan.SalesOrder;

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
import com.galdefen.taiwan.MarketIntelligence.DoSurveyActivity;

public class CreateSurveyActivity extends BaseActivity {

	TextView tvBack, tvStart, tvCustomerName,txtMeant;

	EditText txtInterviewee, txtDesignation, txtComments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tw_create_survey);
		
		tvCustomerName = (TextView) findViewById(R.id.tvCustomerName);
		String Name = getStringExtra("Name");
		tvCustomerName.setText(Name);
		
		tvBack = (TextView) findViewById(R.id.tvBack);
		tvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// This listener reads the edit fields assigned further down, which works because a click
		// can only arrive after onCreate has finished.
		tvStart = (TextView) findViewById(R.id.tvStart);
		tvStart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The interviewee is checked before the designation, and the first empty one shows
				// its label with the empty-field message.
				if(txtInterviewee.getText().length()<=0) {
					MyMessage.AlertMsg(getInstance(), getString(R.string.IntervieweeLabel)
							+getString(R.string.CanNotBeEmpty));
					return;
				}
				
				if(txtDesignation.getText().length()<=0) {
					MyMessage.AlertMsg(getInstance(), getString(R.string.DesignationLabel)
							+getString(R.string.CanNotBeEmpty));
					return;
				}
				
				Intent intent = new Intent(getInstance(), DoSurveyActivity.class);
				intent.putExtra("Name", tvCustomerName.getText().toString());
				// The code is passed on from the incoming Intent without being shown on this
				// screen.
				intent.putExtra("Code", getStringExtra("Code"));
				intent.putExtra("Interviewee", txtInterviewee.getText().toString());
				// The extra key is spelled "Designaion", and the receiving screen must read it
				// under that same spelling.
				intent.putExtra("Designaion", txtDesignation.getText().toString());
				intent.putExtra("Comments", txtComments.getText().toString());
				// The channel is not validated, so it is sent empty if no option was picked.
				intent.putExtra("Channel", txtMeant.getText().toString());
				Utility.SetNonResultIntentFlags(intent);
				startActivity(intent);
			}
		});
		
		txtInterviewee = (EditText) findViewById(R.id.txtInterviewee);
		txtDesignation = (EditText) findViewById(R.id.txtDesignation);
		txtComments = (EditText) findViewById(R.id.txtComments);
		
		txtMeant = (TextView) findViewById(R.id.txtMeant);
		txtMeant.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				final String[] strOptions = { 
						getResources().getString(R.string.TWMeantDistributor),
						getResources().getString(R.string.TWMeantDirect) };
				AppSystem.PopSingleChoiceDialog(getInstance(), strOptions,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The index of the tapped option selects which of the two
								// strOptions strings is shown.
								if(which == 0) {
									txtMeant.setText(strOptions[0]);
								}
								if(which == 1) {
									txtMeant.setText(strOptions[1]);
								}
								dialog.dismiss();
							}
						});
			}
		});
	}
}
