/*
 * Lists the leave periods of one ticket. onCreate sends the intent's TicketNo to
 * GetLeaveApplicationDetail. RunMyTickets then turns the JSON array reply into LeaveDetail rows
 * shown through HRLeaveDetailAdapter. An error reply or an empty reply becomes a toast instead of
 * a list.
 */
package com.galdefen.HR;

import android.os.Bundle;
import android.widget.ListView;

import com.Adapter.HRLeaveDetailAdapter;
import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.LeaveDetail;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HRTaiwanLeaveDetail extends RichBaseActivity {
	private ListView lv;
	/**
	 * Key for the stored reply, shared by the request and by RunMyTickets, which removes it when
	 * done.
	 */
	private final String MyTicketsResult = "MyTicketsResult";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_common_list_view_new);
		initTitleBar("请假单明细");

		lv = findViewById(R.id.lv);
		final String TicketNo = getIntent().getStringExtra("TicketNo");
		Hashtable<String, Object> parmsTable = new Hashtable<>();
		parmsTable.put("strTicketNo",TicketNo);
		ProcessDlg.showProgressDialog(lv.getContext(), getApplicationContext().getString(R.string.Init));
		InvokeService.InvokeHttpsSrv("https://mobile.corp.example/TaiwanLeave.asmx?WSDL","http://corp.example/","GetLeaveApplicationDetail",parmsTable,RunMyTickets,this,MyTicketsResult);
	}

	private Runnable RunMyTickets = new Runnable() {
		@Override
		public void run()  {
			String msg = Utility.GetThreadValue(MyTicketsResult);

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
					// Every array element must carry all seven fields. One missing field throws,
					// so no adapter is set and the exception text is shown as a toast.
					JSONArray list = new JSONArray(msg);
					int iCount = list.length();
					List<LeaveDetail> mList=new ArrayList<>();
					for (int i=0;i<iCount;i++){
						JSONObject json = list.getJSONObject(i);
						String beginDate=json.getString("BeginDate");
						String beginTime=json.getString("BeginTime");
						String endDate=json.getString("EndDate");
						String endTime=json.getString("EndTime");
						String leaveType=json.getString("LeaveType");
						String hours=json.getString("Hours");
						String remark=json.getString("Remark");

						// Date and time are joined with one space, so BeginDate D and BeginTime T
						// become "D T", and likewise for the end.
						mList.add(new LeaveDetail(beginDate+" "+beginTime,endDate+" "+endTime,leaveType,hours,remark));
					}
					HRLeaveDetailAdapter adapter = new HRLeaveDetailAdapter(mList, lv.getContext(), HRTaiwanLeaveDetail.this);
					// An empty array still gets here and sets an adapter with no rows.
					lv.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
					XToastUtils.show(e.toString());
				}finally {
					Utility.RemoveThreadValue(MyTicketsResult);
					ProcessDlg.closeProgressDialog();
				}
			}
		}
	};
}
