/*
 * Lists the tickets the current user has applied for and opens a detail screen when one is tapped.
 * onCreate wires the list click and sends the user's account and name to the
 * GetQAHelpLineMyTickets web method, with a progress dialog. RunMyTask turns the JSON array reply
 * into QAHelplineMyTicketInfo rows for a QAHelplineMyTicketAdapter. The reply is passed through a
 * shared value under myTaskResult, which RunMyTask removes once it reaches the parsing step.
 */
package com.galdefen.QA;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Adapter.QAHelplineMyTicketAdapter;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.QAHelplineMyTicketInfo;
import com.galdefen.entity.RichUser;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * QA任务申请
 */
public class QAHelplineMyAppliedActivity extends Activity {
	/**
	 * Key used only by this screen; the reply is stored and read under it.
	 */
	private final String myTaskResult = "MyAppliedTicketsResult";
	/**
	 * Set in onCreate, and RunMyTask uses it for the adapter and its context, so the reply must be
	 * handled after onCreate has run.
	 */
	ListView lv = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qa_helpline_my_applied);

		Utility.addBackFunction(this);

		lv = (ListView) findViewById(R.id.lv);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast requires the adapter's items to be QAHelplineMyTicketInfo objects.
				QAHelplineMyTicketInfo curInfo = (QAHelplineMyTicketInfo) parent.getItemAtPosition(position);

				Intent intent = new Intent(view.getContext(), QAHelplineMyAppliedTicketInfoActivity.class);
				// 把 TicketNo 放入 intent 中传递
				intent.putExtra("TicketNo", curInfo.GetTicketNo());

				startActivity(intent);
			}
		});

		Hashtable<String, Object> params = new Hashtable<String, Object>();
		RichUser curUser = Utility.GetUser(this);

		params.put("strAccount", curUser.GetAccountNo());
		params.put("strUserName", curUser.GetUserName());

		// RunMyTask closes this dialog on the error path and in its finally block.
		ProcessDlg.showProgressDialog(lv.getContext(), getApplicationContext().getString(R.string.Init));
		InvokeService.InvokeHttpsSrv("https://mobile.helpline.example/HelpLineService.asmx?WSDL", "http://Rich/", "GetQAHelpLineMyTickets", params, RunMyTask, this, myTaskResult);

	}

	private Runnable RunMyTask = new Runnable() {

		@Override
		public void run() {

			String result = Utility.GetThreadValue(myTaskResult);

			// Error text is shown as returned, and the list is left without an adapter.
			if (Utility.IsException(result)) {
				// 关闭进度条
				ProcessDlg.closeProgressDialog();

				// 显示错误信息
				MyMessage.AlertMsg(getApplicationContext(), result);
				return;
			} else if (Utility.IsServiceMsgEmpty(result)) {// 状态判断

				// 关闭进度条
				ProcessDlg.closeProgressDialog();
				// There is no return here, so an empty reply still goes on to the parse below; the
				// catch checks IsServiceMsgEmpty again, so the "no data" alert is not shown twice.
				MyMessage.AlertMsg(getApplicationContext(), getString(R.string.NoData));
			}

			try {
				JSONArray myTaskArray = new JSONArray(result);

				int myTaskCount = myTaskArray.length();

				List<QAHelplineMyTicketInfo> ticketList = new ArrayList<QAHelplineMyTicketInfo>();

				for (int i = 0; i < myTaskCount; i++) {
					// optString yields an empty string when a key is missing, so the ticket is still
					// listed.
					JSONObject ticketInfo = myTaskArray.getJSONObject(i);

					String ticketName = ticketInfo.optString("Title");
					String ticketType = ticketInfo.optString("ProductCode");
					// ApplyDate goes into ticketStatus, so the constructor receives the title,
					// ApplyDate and ProductCode in that order.
					String ticketStatus = ticketInfo.optString("ApplyDate");

					ticketList.add(new QAHelplineMyTicketInfo(ticketName, ticketStatus, ticketType));
				}

				// 创建适配器
				QAHelplineMyTicketAdapter adapter = new QAHelplineMyTicketAdapter(ticketList, lv.getContext(), QAHelplineMyAppliedActivity.this);

				// 为listview指定adapter
				lv.setAdapter(adapter);
			} catch (JSONException e) {
				e.printStackTrace();
				// A reply that fails to parse triggers the alert only when it is not empty, since
				// the empty case was alerted above.
				if (!Utility.IsServiceMsgEmpty(result)) {
					MyMessage.AlertMsg(getApplicationContext(), getString(R.string.NoData));
				}
			} finally {
				// Runs on every path past the error check, so the stored reply is cleared even
				// after a parse failure.
				Utility.RemoveThreadValue(myTaskResult);
				// 关闭进度条
				ProcessDlg.closeProgressDialog();
			}

		}
	};
}
