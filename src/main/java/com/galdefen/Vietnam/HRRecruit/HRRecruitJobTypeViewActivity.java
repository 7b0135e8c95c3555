/*
 * Shows one list of job types for the user's country, filled from the by-department service call.
 * Tapping a row opens HRJobTypeSecondLevel with that row's name in the "JobType" extra. onCreate
 * wires the click handler, shows a progress dialog and starts the call with RunUI as the callback
 * and "JobTypeReslutl" as the key; RunUI reads the reply stored under that key, parses it into
 * rows and sets them on the list.
 */
package com.galdefen.Vietnam.HRRecruit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Adapter.HRRecruitJobTypesAdapter;
import com.Utils.RichBaseActivity;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.HRRecruitJobType;
import com.galdefen.entity.RichUser;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HRRecruitJobTypeViewActivity  extends RichBaseActivity{
	
	private ListView lv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hr_recruit_view_jobtype);
		initTitleBar(getString(R.string.HR_Recruit_Job_Type));
		
		lv = (ListView) findViewById(R.id.lv);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HRRecruitJobType hr = (HRRecruitJobType)parent.getItemAtPosition(position);
				// A null item opens nothing.
				if(hr != null)
                {
					Intent intent = new Intent(getApplicationContext(),HRJobTypeSecondLevel.class);
					intent.putExtra("JobType", hr.getName());
					startActivity(intent);
                }
			}
		});
		
		// The call runs only when a user is found; otherwise the list stays empty and no dialog is
		// shown.
		RichUser ru = Utility.GetUser(this);
		if (ru != null) {
			Hashtable<String,Object> properties = new Hashtable<>();
			properties.put("strCountry", ru.GetCountry());
			ProcessDlg.showProgressDialog(lv.getContext(), getApplicationContext().getString(R.string.Init));
			// The final key argument must equal the JobTypeResult field so RunUI reads this call's
			// reply.
			InvokeService.InvokeHttpsSrv("https://mobile.example/HRJob.asmx?WSDL","http://Rich/","GetVNHRJobTypesByDepartment",properties, RunUI,this, "JobTypeReslutl");
		}
		
	}
	
	private final String JobTypeResult = "JobTypeReslutl";
	private Runnable RunUI = new Runnable() {
	
	@Override
	public void run() {
    String JobTypesResult = Utility.GetThreadValue(JobTypeResult);
    try {
        // An exception reply is shown in a dialog and an empty reply shows NoData; anything else
        // is parsed as a JSON array of objects.
        if (!Utility.IsException(JobTypesResult)) { 
        	 //如果访问的服务端返回有消息
            if (!Utility.IsServiceMsgEmpty(JobTypesResult)) {
                JSONArray ary = new JSONArray(JobTypesResult);
                List<HRRecruitJobType> JobTypes = new ArrayList<HRRecruitJobType>();
                HRRecruitJobTypesAdapter jobAdapter;
                int len = ary.length();
                for (int cnt = 0; cnt < len; ++cnt) {
                    JSONObject jb = (JSONObject) ary.get(cnt);

				    // A missing JobType or JobCount throws JSONException, which is caught below;
				    // since the adapter is set only after the loop, the list keeps its previous
				    // content.
				    String JobType = jb.getString("JobType");
					String JobCount = jb.getString("JobCount");
					HRRecruitJobType jt = new HRRecruitJobType(JobType,null,JobCount);
					JobTypes.add(jt);

    	        }

                   jobAdapter = new HRRecruitJobTypesAdapter(JobTypes,getApplicationContext(),HRRecruitJobTypeViewActivity.this,false);
                   lv.setAdapter(jobAdapter);
               }
               else
            	   MyMessage.AlertMsg(getApplicationContext(),getString(R.string.NoData));
	    }
	
		else {
			MyMessage.AlertDialogMsg(getInstance(), JobTypesResult);
		}
	
	
	} catch (JSONException e) {
		MyMessage.AlertMsg(getApplicationContext(), e.getMessage());
	} finally {
		// Runs on every path, closing the dialog and clearing the stored value for this key.
		ProcessDlg.closeProgressDialog();
		Utility.RemoveThreadValue(JobTypeResult);
	}

	}
	
	};

}
