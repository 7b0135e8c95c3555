/*
 * Shows survey results as six answer rows, each with a label from the SurveyAnswer string array
 * and a count passed in as an int extra. The count badges are all resized to one square size.
 * Tapping a row gathers the positions of every question whose code in the AnswerArray extra equals
 * that row's position ("0" to "5"). It then opens ResultDetailActivity with those positions, the
 * question texts and the row's label. Both return controls open RichExperence, but only the image
 * closes this screen.
 */
package com.galdefen.Malaysia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.Utils.ViewUtils;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.Utility;
import com.galdefen.entity.ViewSize;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

public class SurveyResultActivity extends BaseActivity {

	TableRow  tbSAgree,tbAgree,tbNeutral,tbDisagree,tbSDisagree,tbNoExperience;
	TextView tvSAgree,tvSAgreeCount,tvAgree,tvAgreeCount,tvNeutral,tvNeutralCount;
	TextView tvDisagree,tvDisagreeCount,tvSDisagree,tvSDisagreeCount,tvNoExperience,tvNoExperienceCount;
	/**
	 * Question texts from the QuestionArray extra, passed on unchanged to the detail screen, or
	 * null if the extra is absent.
	 */
	String[] questionArray;
	/**
	 * Per-question answer codes from the AnswerArray extra; a code outside "0" to "5" matches no
	 * row and is never listed.
	 */
	String[] sanswerArray;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_survey_result);
		
		((TextView)findViewById(R.id.tvReturn)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This text control does not call finish(), so unlike the image below it keeps
				// this screen on the back stack.
				Intent i = new Intent(getInstance(), RichExperence.class);
				Utility.SetNonResultIntentFlags(i);
				startActivity(i);
			}
		});
		
		((ImageView)findViewById(R.id.imgReturn)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getInstance(), RichExperence.class);
				Utility.SetNonResultIntentFlags(i);
				startActivity(i);
				// Closes this screen after launching the survey page.
				finish();
			}
		});
		
		tvSAgree = (TextView)findViewById(R.id.tvSAgree);
		tvSAgreeCount = (TextView)findViewById(R.id.tvSAgreeCount);
		tvAgree = (TextView)findViewById(R.id.tvAgree);
		tvAgreeCount = (TextView)findViewById(R.id.tvAgreeCount);
		tvNeutral = (TextView)findViewById(R.id.tvNeutral);
		tvNeutralCount = (TextView)findViewById(R.id.tvNeutralCount);
		tvDisagree = (TextView)findViewById(R.id.tvDisagree);
		tvDisagreeCount = (TextView)findViewById(R.id.tvDisagreeCount);
		tvSDisagree = (TextView)findViewById(R.id.tvSDisagree);
		tvSDisagreeCount = (TextView)findViewById(R.id.tvSDisagreeCount);
		tvNoExperience = (TextView)findViewById(R.id.tvNoExperience);
		tvNoExperienceCount = (TextView)findViewById(R.id.tvNoExperienceCount);
		
		// Declared final so the row listeners can capture it. Indices 0 to 5 fill the labels and
		// the Option extra, so fewer than six entries throws ArrayIndexOutOfBoundsException.
		final String[] answerArray = getResources().getStringArray(R.array.SurveyAnswer);
		tvSAgree.setText(answerArray[0]);
		tvAgree.setText(answerArray[1]);
		tvNeutral.setText(answerArray[2]);
		tvDisagree.setText(answerArray[3]);
		tvSDisagree.setText(answerArray[4]);
		tvNoExperience.setText(answerArray[5]);
		
		// A missing count extra displays as 0.
		tvSAgreeCount.setText(String.valueOf(getIntent().getIntExtra("SAgree", 0)));
		tvAgreeCount.setText(String.valueOf(getIntent().getIntExtra("Agree", 0)));
		tvNeutralCount.setText(String.valueOf(getIntent().getIntExtra("Neutral", 0)));
		tvDisagreeCount.setText(String.valueOf(getIntent().getIntExtra("Disagree", 0)));
		tvSDisagreeCount.setText(String.valueOf(getIntent().getIntExtra("SDisagree", 0)));
		tvNoExperienceCount.setText(String.valueOf(getIntent().getIntExtra("NoExperience", 0)));
		
		// Make every count badge square, using the larger side of the measured view
		ViewSize vs = AppSystem.GetViewSize(tvAgreeCount);
		// Only tvAgreeCount is measured and the others copy its size. For example, 40 wide by 56
		// high gives wh = 56, so every badge becomes 56 by 56.
		int wh = vs.getWidth();
		if(vs.getHeight()>wh) wh = vs.getHeight();
		
		ViewUtils.changeWH(tvAgreeCount, wh, wh);
		ViewUtils.changeWH(tvSAgreeCount, wh, wh);
		ViewUtils.changeWH(tvNeutralCount, wh, wh);
		ViewUtils.changeWH(tvDisagreeCount, wh, wh);
		ViewUtils.changeWH(tvSDisagreeCount, wh, wh);
		ViewUtils.changeWH(tvNoExperienceCount, wh, wh);
		
		// Read once here, and used by the row listeners at click time.
		questionArray = getIntent().getStringArrayExtra("QuestionArray");
		sanswerArray = getIntent().getStringArrayExtra("AnswerArray");
		
		tbSAgree = (TableRow)findViewById(R.id.tbSAgree);
		tbAgree = (TableRow)findViewById(R.id.tbAgree);
		tbNeutral = (TableRow)findViewById(R.id.tbNeutral);
		tbDisagree = (TableRow)findViewById(R.id.tbDisagree);
		tbSDisagree = (TableRow)findViewById(R.id.tbSDisagree);
		tbNoExperience = (TableRow)findViewById(R.id.tbNoExperience);
		
		tbSAgree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getInstance(), ResultDetailActivity.class);
				// The index array is sized from the SAgree extra, not from scanning the codes.
				// That count must equal the number of "0" codes: more codes overflow index, and
				// fewer leave trailing null entries.
				int count = getIntent().getIntExtra("SAgree", 0);
				String[] index = new String[count];
				int aindex=0;
				// For example, codes {"0","2","0"} with SAgree 2 give index {"0","2"}, the
				// matching positions written as strings.
				for(int j=0;j<sanswerArray.length;j++){
					if(sanswerArray[j].equals("0")){
						index[aindex] = String.valueOf(j);
						aindex++;
					}
				}
				
				// The key is spelled exactly as written, so the reading side must use the same
				// spelling.
				i.putExtra("QuestionInexArray", index);
				i.putExtra("QuestionArray", questionArray);
				i.putExtra("Option", answerArray[0]);
				// Sent as the string "Y", not a boolean.
				i.putExtra("isSubmit", "Y");
				Utility.SetNonResultIntentFlags(i);
				startActivity(i);
			}
		});
		
		// Same flow as the strongly-agree row, using the Agree count and code "1".
		tbAgree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getInstance(), ResultDetailActivity.class);
				int count = getIntent().getIntExtra("Agree", 0);
				String[] index = new String[count];
				int aindex=0;
				for(int j=0;j<sanswerArray.length;j++){
					if(sanswerArray[j].equals("1")){
						index[aindex] = String.valueOf(j);
						aindex++;
					}
				}
				
				i.putExtra("QuestionInexArray", index);
				i.putExtra("QuestionArray", questionArray);
				i.putExtra("Option", answerArray[1]);
				i.putExtra("isSubmit", "Y");
				Utility.SetNonResultIntentFlags(i);
				startActivity(i);
			}
		});
		
		// Same flow using the Neutral count and code "2".
		tbNeutral.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getInstance(), ResultDetailActivity.class);
				int count = getIntent().getIntExtra("Neutral", 0);
				String[] index = new String[count];
				int aindex=0;
				for(int j=0;j<sanswerArray.length;j++){
					if(sanswerArray[j].equals("2")){
						index[aindex] = String.valueOf(j);
						aindex++;
					}
				}
				
				i.putExtra("QuestionInexArray", index);
				i.putExtra("QuestionArray", questionArray);
				i.putExtra("Option", answerArray[2]);
				i.putExtra("isSubmit", "Y");
				Utility.SetNonResultIntentFlags(i);
				startActivity(i);
			}
		});
		
		// Same flow using the Disagree count and code "3".
		tbDisagree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getInstance(), ResultDetailActivity.class);
				int count = getIntent().getIntExtra("Disagree", 0);
				String[] index = new String[count];
				int aindex=0;
				for(int j=0;j<sanswerArray.length;j++){
					if(sanswerArray[j].equals("3")){
						index[aindex] = String.valueOf(j);
						aindex++;
					}
				}
				
				i.putExtra("QuestionInexArray", index);
				i.putExtra("QuestionArray", questionArray);
				i.putExtra("Option", answerArray[3]);
				i.putExtra("isSubmit", "Y");
				Utility.SetNonResultIntentFlags(i);
				startActivity(i);
			}
		});
		
		// Same flow using the SDisagree count and code "4".
		tbSDisagree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getInstance(), ResultDetailActivity.class);
				int count = getIntent().getIntExtra("SDisagree", 0);
				String[] index = new String[count];
				int aindex=0;
				for(int j=0;j<sanswerArray.length;j++){
					if(sanswerArray[j].equals("4")){
						index[aindex] = String.valueOf(j);
						aindex++;
					}
				}
				
				i.putExtra("QuestionInexArray", index);
				i.putExtra("QuestionArray", questionArray);
				i.putExtra("Option", answerArray[4]);
				i.putExtra("isSubmit", "Y");
				Utility.SetNonResultIntentFlags(i);
				startActivity(i);
			}
		});
		
		// Same flow using the NoExperience count and code "5", and the sixth label as Option.
		tbNoExperience.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getInstance(), ResultDetailActivity.class);
				int count = getIntent().getIntExtra("NoExperience", 0);
				// As in the other rows, a count that disagrees with the number of "5" codes either
				// overflows the array or leaves null entries.
				String[] index = new String[count];
				int aindex=0;
				for(int j=0;j<sanswerArray.length;j++){
					if(sanswerArray[j].equals("5")){
						index[aindex] = String.valueOf(j);
						aindex++;
					}
				}
				
				i.putExtra("QuestionInexArray", index);
				i.putExtra("QuestionArray", questionArray);
				i.putExtra("Option", answerArray[5]);
				i.putExtra("isSubmit", "Y");
				Utility.SetNonResultIntentFlags(i);
				startActivity(i);
			}
		});
		
	}

}
