/*
 * Lists the user's pending tickets, one row per application with a count, and reloads them from a
 * web service each time the activity resumes. onResume calls InitMyTickets, which shows a progress
 * dialog and calls GetTicketAccount with the user name, passing RunMyTickets as the callback and
 * MyTicketsResult as the key for the reply. RunMyTickets reads the reply under that key and
 * handles an exception or empty reply. Otherwise it parses a JSON array into MainMessage rows
 * (localised name, quantity, target task-list class) and binds them to the list. Back presses run
 * a reverse reveal animation.
 */
package com.galdefen.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.Adapter.MainMessageAdapter;
import com.Utils.ViewUtils;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.HR.HRLeaveMyTaskList;
import com.galdefen.HR.HRTaiwanLeaveMyTaskList;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.Vietnam.GatePassTaskList;
import com.galdefen.entity.MainMessage;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListActivity extends BaseActivity {
	private View mViewRoot;
	private ListView lv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_main_message_list);
	    Utility.addBackFunction(this);	    
	    lv = (ListView) this.findViewById(R.id.lv);
	    mViewRoot = this.findViewById(R.id.view_root);
	    ViewUtils.revealAnimation(this.getInstance(), true, mViewRoot);
	}
	
	/**
	 * Key shared by InvokeHttpsSrv, GetThreadValue and RemoveThreadValue; all three must use the
	 * same string for the reply to be found and cleared.
	 */
	private final String MyTicketsResult = "MyTicketsResult";
	private Runnable RunMyTickets = new Runnable() {
		public void run() {
			String sResult = Utility.GetThreadValue(MyTicketsResult);
			// Both early-return paths close the progress dialog themselves, because they return
			// before the try block whose finally would otherwise close it.
			if (Utility.IsException(sResult)) {
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertDialogMsg(getInstance(), sResult);
				return;
			} else if (Utility.IsServiceMsgEmpty(sResult)) {
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertMsg(getApplicationContext(),
						getString(R.string.NoData));
				return;
			}
			try {
				JSONArray jsonarray = new JSONArray(sResult);
				int nCount = jsonarray.length();
							
				List<MainMessage> tickets = new ArrayList<MainMessage>();
				// Each element must have TicketID and Qty. A missing key throws JSONException,
				// which skips setting the adapter for the whole list and shows the error message
				// instead.
				for (int i = 0; i < nCount; i++) {
					JSONObject jsonobject = jsonarray.getJSONObject(i);
					String ticketLinkID = jsonobject.getString("TicketID");
					String ticketNumber = jsonobject.getString("Qty");					
					//Get Task name from Server
					String ticketName = getTaskName(jsonobject);					
					// getClassByAppID gives null for an unrecognised TicketID, so such a row
					// carries a null target class.
					tickets.add(new MainMessage(ticketName, ticketNumber, getClassByAppID(ticketLinkID)));
				}
				MainMessageAdapter adapter = new MainMessageAdapter(
                        tickets, getApplicationContext(), MessageListActivity.this);
				lv.setAdapter(adapter);
				
			} catch (JSONException e) {
				e.printStackTrace();
				MyMessage.AlertDialogMsg(getInstance(), e.getMessage());
			} finally {				
				// Runs after both a successful parse and a JSONException, clearing the stored
				// reply and dismissing the dialog.
				Utility.RemoveThreadValue(MyTicketsResult);
				ProcessDlg.closeProgressDialog();
			}
		}
	};

	private void InitMyTickets() {
		Hashtable<String, Object> param = new Hashtable<String, Object>();
		param.put("strApplyName", Utility.GetUser(this).GetUserName());
		ProcessDlg.showProgressDialog(lv.getContext(), getApplicationContext()
				.getString(R.string.Init));
		InvokeService.InvokeHttpsSrv(
				"https://mobile.service.example/commonservice.asmx?WSDL",
				"http://Rich/", "GetTicketAccount",
				param, RunMyTickets, this, MyTicketsResult);
	}
	
	@Override
	public void onResume() {
	    super.onResume();  // Always call  the superclass method first	  
	    // Loading here rather than in onCreate refreshes the counts each time the user comes back
	    // to this screen.
	    InitMyTickets();
	}
	
	/**
	 * Compares case-insensitively, so "leaveapplication" also gives HRLeaveMyTaskList; any other
	 * ID gives null, and a null appID throws NullPointerException.
	 */
	private Class<?> getClassByAppID(String appID) {
		if (appID.equalsIgnoreCase("LeaveApplication")) {
			return HRLeaveMyTaskList.class;
		} else if (appID.equalsIgnoreCase("TaiwanLeave")) {
			return HRTaiwanLeaveMyTaskList.class;
		} else if (appID.equalsIgnoreCase("VNGatePass")) {
			return GatePassTaskList.class;
		} 			
		return null;
	}
	
	private String getTaskName(JSONObject jsonObj) {
		String systemLanguage = AppSystem.getSystemLanguage(this
				.getApplicationContext());
		String rNameKey = "";
		try {
			// Any language string ending in "zh" selects the Chinese name, and everything else
			// selects the English one. If the chosen key is absent, the exception is only logged
			// and an empty name is returned.
			if (systemLanguage.endsWith("zh")) {
				rNameKey = "TicketChineseName";
			} else {
				rNameKey = "TicketEnglishName";
			}
			return jsonObj.getString(rNameKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	@Override
	//Press back button to hide reveal animation
	public void onBackPressed() {	  
	  // super.onBackPressed is not called; only the reverse reveal animation runs here.
	  ViewUtils.revealAnimation(this.getInstance(), false, mViewRoot);
	}
	
	
}
