/*
 * Collects a travel entry: origin and destination areas picked in TravellingArea, a date picked in
 * the calendar screen, and a comment. The date, purpose and comment start from the launching
 * intent's extras. onActivityResult copies each picked value into its field by request code.
 * btnAdd sends the form to the AddTravelling service, and RunSubmit handles the reply stored under
 * the thread value "AddTravelling".
 */
package com.galdefen.Malaysia.Smarts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.util.Hashtable;

public class TravellingActivity extends BaseActivity {
	
	TextView tvFromArea,tvToArea,tvDate;
	Button btnAdd;
	EditText txtComment;
	String strPurpose;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_vn_customer_travelling);
		tvFromArea = (TextView) findViewById(R.id.tvFromArea);
		tvToArea = (TextView) findViewById(R.id.tvToArea);
		tvDate = (TextView) findViewById(R.id.tvDate);
		tvDate.setText(getIntent().getStringExtra("Date"));
		strPurpose = getIntent().getStringExtra("Purpose");
		txtComment = (EditText) findViewById(R.id.txtComment);
		btnAdd = (Button) findViewById(R.id.btnAdd);
		txtComment.setText(getIntent().getStringExtra("Comments"));
		
		tvFromArea.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getInstance(),TravellingArea.class);
				// Request 10 fills the origin and request 20 the destination; both open the same
				// picker.
				startActivityForResult(intent, 10);
			}
		});

		
		tvToArea.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getInstance(),TravellingArea.class);
				startActivityForResult(intent, 20);
			}
		});
		
		tvDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getInstance(),CustomerVisitNewPlanCalendarActivity.class);
				intent.putExtra("isFromMain", false);
				// onActivityResult reads the reply to request 100 from its Date extra.
				startActivityForResult(intent,100);
			}
		});
		this.btnAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Both areas must be non-empty before anything is sent; the date is not checked
				// and is sent exactly as displayed.
				if (tvFromArea.getText().length()<=0 || tvToArea.getText().length()<=0) {
					MyMessage.AlertMsg(getInstance(), getString(R.string.Pls_select_area));
					return ;
				}
				Hashtable<String, Object> map = new Hashtable<String, Object>();
				map.put("strDate", tvDate.getText().toString());
				map.put("strUserName", GetCurrentUser().GetUserName());
				map.put("strAccount", GetCurrentUser().GetAccountNo());
				map.put("strEmpNo", AppSystem.getUserEmpNo(getInstance()));
				map.put("strFromArea", tvFromArea.getText().toString());
				map.put("strToArea", tvToArea.getText().toString());
				// The Purpose extra is passed through unchanged and is null if the caller gave
				// none.
				map.put("strPurpose", strPurpose);
				map.put("strComments", txtComment.getText().toString());
				map.put("strCountry", GetCurrentUser().GetCountry());
				ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));
				InvokeService.InvokeHttpsSrv("https://mobile.service.example/CustomerVisit.asmx?WSDL", "http://Rich/",
						"AddTravelling",map, RunSubmit, getInstance(), "AddTravelling");
			}
		});
	}
	
	private Runnable RunSubmit=new Runnable() {
		public void run() {
			String strMsg = Utility.GetThreadValue("AddTravelling");		

			try{
			// A return inside the try still runs the finally block, so on every path the dialog
			// closes, the button is shown again and the stored reply is removed.
			if (Utility.IsException(strMsg)) {
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertDialogMsg(getInstance(), strMsg);
				return;
			}
			if (Utility.IsServiceMsgEmpty(strMsg)) {
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertDialogMsg(getInstance(), strMsg);
				return;
			}		
			MyMessage.AlertMsg(getInstance(), getString(R.string.AddVisitSuccess));
			// On success, opens the monthly plan screen at the submitted date, sends a broadcast
			// asking listeners to reload, and closes this form.
			Intent intent=new Intent(getInstance(),CustomerVisitPlanMonthlyActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("Date", tvDate.getText().toString());
			startActivity(intent);
			AppSystem.SendBroadcast("action.loadVNMonthlyCustomerVisit", getInstance());
			finish();
			} catch(Exception ex){
				return;
			} finally {
				ProcessDlg.closeProgressDialog();
				btnAdd.setVisibility(View.VISIBLE);
				Utility.RemoveThreadValue("AddTravelling");
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Null data, as when a picker is left with Back, leaves the fields unchanged; resultCode
		// is never checked.
		if (data == null) {
			return;
		}
		if (requestCode == 10) {
			String strTemp = data.getStringExtra("Name");
			tvFromArea.setText(strTemp);
		}			
		if (requestCode == 20) {
			String strTemp = data.getStringExtra("Name");
			tvToArea.setText(strTemp);
		}			
		if (requestCode == 100) {
			String strTemp = data.getStringExtra("Date");
			// Only the date is guarded against a missing extra; an area field is set even when
			// Name is absent.
			if (strTemp != null) {
				tvDate.setText(strTemp);
				
			}
		}
	}

}
