/*
 * Lists the workflow history of one helpline ticket, whose number comes in as the "Title" extra.
 * onCreate opens a progress dialog and QueryWFHis starts the history call; runnableUi then reads
 * the answer, turns each JSON object into a WorkflowInfo and hands the list to a WFHisAdapter on
 * lvHis, closing the dialog on every path.
 */
package com.galdefen.QA;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.Adapter.WFHisAdapter;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.WorkflowInfo;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QAHelplineWorkflowActivity extends Activity {

	ListView lvHis;
	/**
	 * Holds the ticket number, sent to the service as "strTicketNo".
	 */
	String strTitle = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_workflow_his);
		Utility.addBackFunction(this);
		lvHis = (ListView) findViewById(R.id.lvTasks);
		Intent it = getIntent();
		strTitle = it.getStringExtra("Title");
		ProcessDlg.showProgressDialog(this, getString(R.string.Init));
		
		QueryWFHis();
	}

	private void QueryWFHis() {
		Hashtable<String,Object> param = new Hashtable<String,Object>();
		param.put("strTicketNo",strTitle);
		// The thread is not kept; completion is handled only through runnableUi and the
		// "MainInfoResult" key.
		@SuppressWarnings("unused")
		Thread tdMain = InvokeService.InvokeHttpsSrv("https://mobile.helpline.example/HelpLineService.asmx?WSDL", "http://Rich/", "GetQAHelpLineWorkflowHistory",
				param, runnableUi, this, "MainInfoResult");
	}
	
	private Runnable runnableUi = new Runnable() {
		
		@Override
		public void run() {
			String strResult = Utility.GetThreadValue("MainInfoResult");
			Utility.RemoveThreadValue("MainInfoResult");
			if (Utility.IsException(strResult)) {
				MyMessage.AlertMsg(getApplicationContext(), strResult);
				ProcessDlg.closeProgressDialog();
				return;
			}
			
			try {
				// This return is inside the try, so the finally block below still closes the
				// dialog.
				if (Utility.IsServiceMsgEmpty(strResult)) {
					MyMessage.AlertMsg(getApplicationContext(), getString(R.string.NoData));
					return;
				}
				
				JSONArray jsFlows = new JSONArray(strResult);
				int length = jsFlows.length();
				List<WorkflowInfo> lst = new ArrayList<WorkflowInfo>();
				for(int i = 0; i< length;i++) {
					
					JSONObject jsSub = (JSONObject)jsFlows.get(i);
					String strSubject = jsSub.getString("Body");
					// This local shadows the field strTitle, so the ticket number held by the
					// screen is not touched.
					String strTitle = jsSub.getString("Title");
					String strCommiter = jsSub.getString("AssignedTo");
					String strStatus = jsSub.getString("WorkflowOutcome");
					String strCompleteDate = jsSub.getString("Modified");
					
					// The constructor takes Title, AssignedTo, Body, WorkflowOutcome and Modified
					// in that order, not the order they are read.
					WorkflowInfo info = new WorkflowInfo(strTitle, strCommiter, strSubject, strStatus, strCompleteDate);
					lst.add(info);
				}
				
				WFHisAdapter adapter = new WFHisAdapter(lst,QAHelplineWorkflowActivity.this ,QAHelplineWorkflowActivity.this);
				lvHis.setAdapter(adapter);
			} catch (JSONException e) {
				// On a parse error no adapter is set and the list keeps whatever it showed before.
				e.printStackTrace();
			}
			finally{
				ProcessDlg.closeProgressDialog();
			}
		}
	};
}
