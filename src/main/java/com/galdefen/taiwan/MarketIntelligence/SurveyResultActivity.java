/*
 * Shows a survey's tally for six answer options and lets the user open the list of questions that
 * got a given answer. onCreate labels each option from the SurveyAnswer string array and fills its
 * count from int extras of the launching intent. It sizes the count views as equal squares and
 * reads the question texts and per-question answer codes from string-array extras. Tapping one of
 * the six table rows collects the indexes of questions whose code matches that row's position ("0"
 * to "5") and starts ResultDetailActivity with them. Each row handler sizes its index array from
 * the matching count extra, so the counts and the codes must agree.
 */
package com.galdefen.taiwan.MarketIntelligence;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.Utils.ViewUtils;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.Utility;
import com.galdefen.entity.ViewSize;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;
import com.galdefen.taiwan.SalesOrder.MyCustomers;
import com.galdefen.taiwan.SalesOrder.ResultDetailActivity;

public class SurveyResultActivity extends BaseActivity {

	TextView tvAgree, tvNeutral, tvDisagree;
	TextView tvSAgree, tvSDisagree, tvNoExperience;
	TextView tvAgreeCount, tvNeutralCount, tvDisagreeCount;
	TextView tvSAgreeCount, tvSDisagreeCount, tvNoExperienceCount;
	TableRow tbAgree, tbNeutral, tbDisagree;
	TableRow tbSAgree, tbSDisagree, tbNoExperience;
	
	/**
	 * questionArray holds the question texts and is forwarded unchanged; sanswerArray holds one
	 * answer code per question, where code "k" stands for position k of the SurveyAnswer resource.
	 */
	String[] questionArray, sanswerArray;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_survey_result);

		TextView tvReturn = (TextView) findViewById(R.id.tvReturn);
		tvReturn.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Opens MyCustomers but leaves this screen on the back stack, unlike the image
				// return below.
				Intent intent = new Intent(getInstance(), MyCustomers.class);
				Utility.SetNonResultIntentFlags(intent);
				startActivity(intent);
			}
		});
		
		ImageView imgReturn = (ImageView) findViewById(R.id.imgReturn);
		imgReturn.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(getInstance(), MyCustomers.class);
				Utility.SetNonResultIntentFlags(intent);
				startActivity(intent);
				// finish removes this screen, so Back from MyCustomers will not come back to these
				// results.
				finish();
			}
		});
	
		tvSAgree = (TextView) findViewById(R.id.tvSAgree);
		tvSAgreeCount = (TextView) findViewById(R.id.tvSAgreeCount);
		tvAgree = (TextView) findViewById(R.id.tvAgree);
		tvAgreeCount = (TextView) findViewById(R.id.tvAgreeCount);
		tvNeutral = (TextView) findViewById(R.id.tvNeutral);
		tvNeutralCount = (TextView) findViewById(R.id.tvNeutralCount);
		tvDisagree = (TextView) findViewById(R.id.tvDisagree);
		tvDisagreeCount = (TextView) findViewById(R.id.tvDisagreeCount);
		tvSDisagree = (TextView) findViewById(R.id.tvSDisagree);
		tvSDisagreeCount = (TextView) findViewById(R.id.tvSDisagreeCount);
		tvNoExperience = (TextView) findViewById(R.id.tvNoExperience);
		tvNoExperienceCount = (TextView) findViewById(R.id.tvNoExperienceCount);
		
		// Declared final so the row listeners can capture it; the resource must hold at least six
		// entries, because indexes 0 to 5 are read here and in the handlers.
		final String[] answerArray = this.getResources().getStringArray(R.array.SurveyAnswer);
		tvSAgree.setText(answerArray[0]);
		tvAgree.setText(answerArray[1]);
		tvNeutral.setText(answerArray[2]);
		tvDisagree.setText(answerArray[3]);
		tvSDisagree.setText(answerArray[4]);
		tvNoExperience.setText(answerArray[5]);
			
		// A missing extra shows as 0, and the matching row handler then builds an empty index
		// array.
		tvSAgreeCount.setText(String.valueOf(this.getIntent().getIntExtra("SAgree", 0)));
		tvAgreeCount.setText(String.valueOf(this.getIntent().getIntExtra("Agree", 0)));
		tvNeutralCount.setText(String.valueOf(this.getIntent().getIntExtra("Neutral", 0)));
		tvDisagreeCount.setText(String.valueOf(this.getIntent().getIntExtra("Disagree", 0)));
		tvSDisagreeCount.setText(String.valueOf(this.getIntent().getIntExtra("SDisagree", 0)));
		tvNoExperienceCount.setText(String.valueOf(this.getIntent().getIntExtra("NoExperience", 0)));
		
		// The larger of the measured width and height of tvAgreeCount becomes the side of all six
		// count views; for example, 40 by 28 gives six 40 by 40 squares.
		ViewSize vs = AppSystem.GetViewSize(tvAgreeCount);
		int size = (vs.getWidth() > vs.getHeight()) ? vs.getWidth() : vs.getHeight();
		ViewUtils.changeWH(tvAgreeCount, size, size);
		ViewUtils.changeWH(tvSAgreeCount, size, size);
		ViewUtils.changeWH(tvNeutralCount, size, size);
		ViewUtils.changeWH(tvDisagreeCount, size, size);
		ViewUtils.changeWH(tvSDisagreeCount, size, size);
		ViewUtils.changeWH(tvNoExperienceCount, size, size);
		
		// Both arrays are null when the extras are absent; the row handlers read
		// sanswerArray.length, so a tap needs "AnswerArray" to be present.
		questionArray = this.getIntent().getStringArrayExtra("QuestionArray");
		sanswerArray = this.getIntent().getStringArrayExtra("AnswerArray");
		
		tbSAgree = (TableRow) findViewById(R.id.tbSAgree);
		tbAgree = (TableRow) findViewById(R.id.tbAgree);
		tbNeutral = (TableRow) findViewById(R.id.tbNeutral);
		tbDisagree = (TableRow) findViewById(R.id.tbDisagree);
		tbSDisagree = (TableRow) findViewById(R.id.tbSDisagree);
		tbNoExperience = (TableRow) findViewById(R.id.tbNoExperience);
		
		tbSAgree.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getInstance(), ResultDetailActivity.class);
				// The array length comes from the "SAgree" count, and each question coded "0"
				// fills the next slot in order. For example, with codes {"0","2","0"} and SAgree 2
				// the result is {"0","2"}. If there are more matches than the count, an index
				// error is thrown; if there are fewer, trailing slots stay null.
				String[] questionInex = new String[SurveyResultActivity.this.getIntent().getIntExtra("SAgree", 0)];
				
				int cnt = 0;
				for (int i=0 ; i < sanswerArray.length ; i++)
				{
					if (sanswerArray[i].equals("0"))
					{
						questionInex[cnt] = String.valueOf(i);
						cnt++;
					}
				}
				
				// Indexes are sent as strings into questionArray, along with the option label and
				// the flag "Y" under "isSubmit".
				intent.putExtra("QuestionInexArray" , questionInex);
				intent.putExtra("QuestionArray", questionArray);
				intent.putExtra("Option", answerArray[0]);
				intent.putExtra("isSubmit", "Y");
				Utility.SetNonResultIntentFlags(intent);
				startActivity(intent);
			}
		});
		
		// Works like the row above, but for code "1", the "Agree" count and answerArray[1].
		tbAgree.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getInstance(), ResultDetailActivity.class);
				String[] questionInex = new String[SurveyResultActivity.this.getIntent().getIntExtra("Agree", 0)];
				
				int cnt = 0;
				for (int i=0 ; i < sanswerArray.length ; i++)
				{
					if (sanswerArray[i].equals("1"))
					{
						questionInex[cnt] = String.valueOf(i);
						cnt++;
					}
				}
				
				intent.putExtra("QuestionInexArray" , questionInex);
				intent.putExtra("QuestionArray", questionArray);
				intent.putExtra("Option", answerArray[1]);
				intent.putExtra("isSubmit", "Y");
				Utility.SetNonResultIntentFlags(intent);
				startActivity(intent);
			}
		});
		
		// Works like the rows above, but for code "2", the "Neutral" count and answerArray[2].
		tbNeutral.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getInstance(), ResultDetailActivity.class);
				String[] questionInex = new String[SurveyResultActivity.this.getIntent().getIntExtra("Neutral", 0)];
				
				int cnt = 0;
				
				for (int i=0 ; i < sanswerArray.length ; i++)
				{
					if (sanswerArray[i].equals("2"))
					{
						questionInex[cnt] = String.valueOf(i);
						cnt++;
					}
				}
				
				intent.putExtra("QuestionInexArray" , questionInex);
				intent.putExtra("QuestionArray", questionArray);
				intent.putExtra("Option", answerArray[2]);
				intent.putExtra("isSubmit", "Y");
				Utility.SetNonResultIntentFlags(intent);
				startActivity(intent);
			}
		});
		
		// Works like the rows above, but for code "3", the "Disagree" count and answerArray[3].
		tbDisagree.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getInstance(), ResultDetailActivity.class);
				String[] questionInex = new String[SurveyResultActivity.this.getIntent().getIntExtra("Disagree", 0)];
				
				int cnt = 0;
				for (int i=0 ; i < sanswerArray.length ; i++)
				{
					if (sanswerArray[i].equals("3"))
					{
						questionInex[cnt] = String.valueOf(i);
						cnt++;
					}
				}
				
				intent.putExtra("QuestionInexArray" , questionInex);
				intent.putExtra("QuestionArray", questionArray);
				intent.putExtra("Option", answerArray[3]);
				intent.putExtra("isSubmit", "Y");
				Utility.SetNonResultIntentFlags(intent);
				startActivity(intent);
			}
		});
		
		// Works like the rows above, but for code "4", the "SDisagree" count and answerArray[4].
		tbSDisagree.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getInstance(), ResultDetailActivity.class);
				String[] questionInex = new String[SurveyResultActivity.this.getIntent().getIntExtra("SDisagree", 0)];
				
				int cnt = 0;
				for (int i=0 ; i < sanswerArray.length ; i++)
				{
					if (sanswerArray[i].equals("4"))
					{
						questionInex[cnt] = String.valueOf(i);
						cnt++;
					}
				}
				
				intent.putExtra("QuestionInexArray" , questionInex);
				intent.putExtra("QuestionArray", questionArray);
				intent.putExtra("Option", answerArray[4]);
				intent.putExtra("isSubmit", "Y");
				Utility.SetNonResultIntentFlags(intent);
				startActivity(intent);
			}
		});
		
		// Works like the rows above, but for code "5", the "NoExperience" count and
		// answerArray[5]; the code string, count key and label index must be changed together to
		// keep this row consistent.
		tbNoExperience.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getInstance(), ResultDetailActivity.class);
				String[] questionInex = new String[SurveyResultActivity.this.getIntent().getIntExtra("NoExperience", 0)];
				
				int cnt = 0;
				for (int i=0 ; i < sanswerArray.length ; i++)
				{
					if (sanswerArray[i].equals("5"))
					{
						questionInex[cnt] = String.valueOf(i);
						cnt++;
					}
				}
				
				intent.putExtra("QuestionInexArray" , questionInex);
				intent.putExtra("QuestionArray", questionArray);
				intent.putExtra("Option", answerArray[5]);
				intent.putExtra("isSubmit", "Y");
				Utility.SetNonResultIntentFlags(intent);
				startActivity(intent);
			}
		});
		
	}
}
