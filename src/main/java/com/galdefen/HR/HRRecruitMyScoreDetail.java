/*
 * Fragment that shows the user's score history in a list and the current and total score in two
 * text views. onCreateView inflates the layout, stores the views, and, when a user is found, opens
 * a progress dialog and starts two service calls. Each call carries a result key ("ScoreResult" or
 * "MyScoreResult") and a Runnable that later reads the result under that key. The Runnable then
 * either fills its views or shows an alert, and finally removes the key. Only the history Runnable
 * closes the progress dialog.
 */
package com.galdefen.HR;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.Adapter.HRRecruitMyScoreAdapter;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.HRRecruitMyScore;
import com.galdefen.entity.RichUser;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HRRecruitMyScoreDetail extends Fragment {
	/**
	 * These three views are assigned in onCreateView and read by the Runnables, so results must
	 * arrive after onCreateView has run.
	 */
	private ListView lv;
	private TextView tvCurrent;
	private TextView tvTotal;

	/**
	 * Each call creates a new fragment. The title is not kept.
	 */
	public static HRRecruitMyScoreDetail newInstance(String title) {
		HRRecruitMyScoreDetail fragment = new HRRecruitMyScoreDetail();
		Bundle bundle = new Bundle();
		bundle.putString("", title);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_hr_recruit_my_scores, container, false);
		
		lv = (ListView)v.findViewById(R.id.lv);
		tvTotal = (TextView)v.findViewById(R.id.tvTotal);
		tvCurrent = (TextView)v.findViewById(R.id.tvCurrentScore);
		
    	RichUser user = Utility.GetUser(v.getContext());
    	//get current account/name/pwd
    	if(user != null){
    		Hashtable<String,Object> h1 = new Hashtable<>();
        	h1.put("strUserName",user.GetUserName());
			ProcessDlg.showProgressDialog(v.getContext(), v.getContext().getString(R.string.Init));
        	try {
            	// The arguments are the service address, namespace, method name, parameters, the
            	// Runnable to run, a newly built HRRecruitMyScoresActivity and the result key.
            	// Building that activity by reflection can throw the two exceptions caught below.
            	// If the first one throws, neither call is made.
            	InvokeService.InvokeHttpsSrv("https://mobile.company.example/HRJob.asmx?WSDL", "http://company.example/", "GetMyScoresHistory",
            			h1, RunUI,HRRecruitMyScoresActivity.class.newInstance(),"ScoreResult");
				InvokeService.InvokeHttpsSrv("https://mobile.company.example/HRJob.asmx?WSDL", "http://company.example/","GetMyScores",
	    			h1, RunMyScore,HRRecruitMyScoresActivity.class.newInstance(),"MyScoreResult");
			} catch (java.lang.InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
    	}

		return v;
	}

	private Runnable RunUI = new Runnable() {
		@Override
		public void run() {
			// Reads the history result stored under the key passed to the matching call.
			String r = Utility.GetThreadValue("ScoreResult");
			try {
				if(Utility.IsException(r)){
					MyMessage.AlertMsg(lv.getContext(), r);
				}else{
					if(!Utility.IsServiceMsgEmpty(r)){
						// The history is expected as a JSON array of objects with Date, Reason and
						// Score strings. A missing key throws JSONException, which is caught
						// below, and the list keeps its previous adapter.
						JSONArray json = new JSONArray(r);
						int length = json.length();

	    				List<HRRecruitMyScore> scores = new ArrayList<>();
						for (int i = 0; i < length; i++) {
							JSONObject j = (JSONObject) json.get(i);	    				
							String date = j.getString("Date");
							String reason = j.getString("Reason");
							String score = j.getString("Score");
							// The constructor takes date, score and reason in that order, unlike
							// the order they are read in above.
							scores.add(new HRRecruitMyScore(date, score, reason));
						 }
						
						HRRecruitMyScoreAdapter adapter = new HRRecruitMyScoreAdapter(scores,lv.getContext(),null);
						lv.setAdapter(adapter);
					}else{
						MyMessage.AlertMsg(lv.getContext(), lv.getContext().getString(R.string.NoData));
					}
				}
			} catch (JSONException e) {
				MyMessage.AlertMsg(lv.getContext(), e.getMessage());
			}finally{
				ProcessDlg.closeProgressDialog();
				Utility.RemoveThreadValue("ScoreResult");
			}
		
		}
		
	};
	/**
	 * Fills the two score text views from a single JSON object; unlike RunUI, it leaves the
	 * progress dialog open.
	 */
	private Runnable RunMyScore = new Runnable() {
		public void run() {
			String r = Utility.GetThreadValue("MyScoreResult");
			
			try {
				if (Utility.IsException(r)) {
					MyMessage.AlertMsg(lv.getContext(), r);
				} else {
					if (!Utility.IsServiceMsgEmpty(r)) {
						//the return value is an object with Score and TotalScore
						JSONObject json = new JSONObject(r);
						tvCurrent.setText(json.getString("Score"));
						tvTotal.setText(json.getString("TotalScore"));

					} else {
						MyMessage.AlertMsg(lv.getContext(),lv.getContext().getString(R.string.NoData));
					}
				}
			} catch (JSONException e) {
				MyMessage.AlertMsg(lv.getContext(), e.getMessage());
			}finally{
				// The key is removed even after an error alert, so a later call starts clean.
				Utility.RemoveThreadValue("MyScoreResult");
			}
			
		}
	};
	
}
