/*
 * Shows one leave ticket so a manager can approve or reject it. onCreate reads the ticket number
 * and task status from the intent and wires rows that open the workflow history and leave detail
 * screens. It then requests GetLeaveApplicationInfo, and RunMyTickets fills the header fields from
 * the stored reply. Both buttons call TaskApproval, which sends the ticket, remark, user and
 * action to LeaveManagerApprove. RunUI closes the screen when that reply contains "Success". The
 * two calls use separate keys, LevaBaseInof and ApproveResult, so their stored replies do not
 * share a slot.
 */
package com.galdefen.HR;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.RichUser;
import com.galdefen.suzhou.R;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class HRTaiwanApproveActivity extends RichBaseActivity {
	TextView tvTicketNo;
	TextView tvEmpNo;
	TextView tvName;
	TextView tvApplydate;
	TextView tvStatus;
	TextView txtRemark;
	private final String LevaBaseInof = "LevaBaseInof";
	/**
	 * Status passed in by the opening screen. It is sent back as strTaskTitle and chooses between
	 * the Chinese and English action words.
	 */
	private String strTaskTitle = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hr_taiwan_approve);
		initTitleBar("考勤明细");

		Intent it = this.getIntent();
		final String strTicketNo = it.getStringExtra("TicketNo");
		// The opener must supply a "Status" extra, because both button handlers call
		// equalsIgnoreCase on this value.
		strTaskTitle =  it.getStringExtra("Status");

		tvTicketNo = (TextView)findViewById(R.id.tvTicketNo);
		tvTicketNo.setText(strTicketNo);
		tvEmpNo = (TextView)findViewById(R.id.tvEmpNo);
		tvName = (TextView)findViewById(R.id.tvName);
		tvApplydate = (TextView)findViewById(R.id.tvApplyDate);
		tvStatus = (TextView)findViewById(R.id.tvStatus);
		txtRemark = (TextView)findViewById(R.id.txtRemark);
		final Button btnApprove = (Button)findViewById(R.id.btnApprove);
		final Button btnReject = (Button)findViewById(R.id.btnReject);
		TableRow trWFHistory = (TableRow)findViewById(R.id.tbWFHistory);
		trWFHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent itComment = new Intent( view.getContext(),HRTaiwanWFHistory.class);
				itComment.putExtra("TicketNo", strTicketNo);
				// If the history screen is already in the task, the activities above it are
				// cleared and that instance is reused instead of starting a second copy.
				itComment.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				view.getContext().startActivity(itComment);
			}
		});
		TableRow tvLeaveDetail = (TableRow)findViewById(R.id.tvLeaveDetail);
		tvLeaveDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent itHRLeaveDetail = new Intent( view.getContext(),HRTaiwanLeaveDetail.class);
				itHRLeaveDetail.putExtra("TicketNo", strTicketNo);
				itHRLeaveDetail.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				view.getContext().startActivity(itHRLeaveDetail);
			}
		});
		btnReject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A rejection needs a non-empty remark, while approval sends whatever the remark
				// holds, including nothing.
				if (txtRemark.getText().length() > 0) {
					// An "Admin Check" task sends 不通过 here and 通过 on approval. Any other status
					// sends Reject or Approved.
					if (strTaskTitle.equalsIgnoreCase("Admin Check")){
						TaskApproval("不通过");
					} else {
						TaskApproval("Reject");
					}

				}else {
					XToastUtils.show("请填写备注！");
				}
			}
		});
		btnApprove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (strTaskTitle.equalsIgnoreCase("Admin Check")){
					TaskApproval("通过");
				} else {
					TaskApproval("Approved");
				}

			}
		});
		Hashtable<String, Object> parmsTable = new Hashtable<>();
		parmsTable.put("strTicketNo",strTicketNo);
		ProcessDlg.showProgressDialog(tvTicketNo.getContext(), getApplicationContext().getString(R.string.Init));
		InvokeService.InvokeHttpsSrv("https://mobile.corp.example/TaiwanLeave.asmx?WSDL","http://corp.example/","GetLeaveApplicationInfo",parmsTable,RunMyTickets,this,LevaBaseInof);
	}
	private Runnable RunMyTickets = new Runnable() {
		@Override
		public void run()  {
			String msg = Utility.GetThreadValue(LevaBaseInof);
			if (Utility.IsException(msg)) {
				ProcessDlg.closeProgressDialog();
				XToastUtils.show(msg);
			}
			else if ( Utility.IsServiceMsgEmpty(msg) ) {
				ProcessDlg.closeProgressDialog();
				XToastUtils.show(getString(R.string.NoData));
			}
			else {
				try {
					JSONObject json = new JSONObject(msg);
					tvName.setText(json.getString("ChineseName"));
					tvEmpNo.setText(json.getString("AssociatesID"));
					tvApplydate.setText(json.getString("Created"));
					tvStatus.setText(json.getString("Status"));
				} catch (JSONException e) {
					e.printStackTrace();
					tvName.setText("");
					tvEmpNo.setText("");
					tvApplydate.setText("");
					tvStatus.setText("");
					XToastUtils.show(getString(R.string.NoData));
				}finally {
					Utility.RemoveThreadValue(LevaBaseInof);
					ProcessDlg.closeProgressDialog();
				}
			}
		}
	};
	private final String ApproveResult = "ApproveResult";
	/**
	 * The ticket number is read back from tvTicketNo, which onCreate filled from the intent. The
	 * remark is taken from txtRemark when the button is clicked.
	 */
	private void TaskApproval(String Action) {
		Hashtable<String, Object> parmsTable = new Hashtable<>();
		RichUser ru = Utility.GetUser(getInstance());
		parmsTable.put("strTicketNo", tvTicketNo.getText().toString());
		parmsTable.put("strComments", txtRemark.getText().toString());
		parmsTable.put("strUserName", ru.GetUserName());
		parmsTable.put("strTaskTitle", strTaskTitle);
		parmsTable.put("strAction", Action);
		ProcessDlg.showProgressDialog(tvTicketNo.getContext(), getApplicationContext().getString(R.string.Init));
		InvokeService.InvokeHttpsSrv("https://mobile.corp.example/TaiwanLeave.asmx?WSDL","http://corp.example/","LeaveManagerApprove",parmsTable,RunUI,this,ApproveResult);
	}
	/**
	 * Handles the reply to the approval call. Only a reply containing "Success" finishes the
	 * activity. A null reply shows the no-data toast, and any other text is shown as it is.
	 */
	private Runnable RunUI = new Runnable() {
		@Override
		public void run()  {
			try {
				String res = Utility.GetThreadValue(ApproveResult);
				// The dialog is closed before the reply is checked, so it is closed on every
				// branch below.
				ProcessDlg.closeProgressDialog();
				if (res == null) {
					XToastUtils.show(getString(R.string.NoData));
				} else if (res.contains("Success")) {
					XToastUtils.show("审批完成！");
					finish();
				} else {
					XToastUtils.show(res);
				}
			}
			catch(Exception ex) {
			}
			finally {
				// The stored reply is removed whether or not the handling above succeeds.
				Utility.RemoveThreadValue(ApproveResult);
			}
		}
	};
}
