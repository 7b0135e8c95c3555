/*
 * Fetches the current user's new comments from a web service every time the screen resumes and
 * shows each comment's text as a one-line row. Tapping a row opens MICommentsActivity for that
 * comment's MIID. onResume starts the call with RunList as its callback, and RunList fills two
 * parallel lists by index. CommentAdapter then maps a row position back to the same index in
 * lstMIID.
 */
package com.galdefen.Vietnam.Smarts.MarketIntelligent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.Adapter.RichBaseAdapter;
import com.Utils.RichBaseActivity;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCommentsList extends RichBaseActivity {

	ListView lv;
	CommentAdapter adapter;
	/**
	 * Parallel lists: entry i of lstContents and entry i of lstMIID come from the same JSON
	 * object, so one row position indexes both.
	 */
	List<String> lstContents = new ArrayList<String>();
	List<String> lstMIID = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_list_view_new);
		initTitleBar(getString(R.string.NewComments));

		lv = (ListView) findViewById(R.id.lv);
	}

	@Override
	public void onResume() {
		// Runs on every resume, the first one included, so the list reloads whenever the user
		// returns from a comment; RunList closes this dialog on each of its exit paths.
		ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));

		Hashtable<String, Object> soapHashtable = new Hashtable<String, Object>();
		soapHashtable.put("strUserName", Utility.GetUser(getInstance()).GetUserName());
		// The last two arguments are the callback to run and the key that RunList uses to read the
		// reply back through Utility.GetThreadValue.
		InvokeService.InvokeHttpsSrv("https://mobile.appservice.example//VNMarketIntelligent.asmx?WSDL",
				"http://service.example/", "GetNewCommetsList", soapHashtable,
				RunList, this, "List");
		super.onResume();
	}

	private Runnable RunList = new Runnable() {
		@Override
		public void run() {
			// Old rows are cleared before any check, so an error reply, an empty reply or a parse
			// failure leaves the list empty rather than stale.
			lstContents.clear();
			lstMIID.clear();
			lv.setAdapter(null);
			String result = Utility.GetThreadValue("List");
			if (Utility.IsException(result)) {
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertDialogMsg(getInstance(), result);
				return;
			}

			if (Utility.IsServiceMsgEmpty(result)) {
				ProcessDlg.closeProgressDialog();
				return;
			}

			try {

				JSONArray jsonArry = new JSONArray(result);
				int cnt = jsonArry.length();

				// Each element needs both "Content" and "MIID"; a missing key throws
				// JSONException, which is only logged, and the adapter is never set, so the list
				// stays empty even if earlier rows were read.
				for (int i = 0; i < cnt; i++) {
					JSONObject obj = (JSONObject) jsonArry.get(i);
					lstContents.add(obj.getString("Content"));
					lstMIID.add(obj.getString("MIID"));
				}

				adapter = new CommentAdapter(lstContents, getInstance());
				lv.setAdapter(adapter);

			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// Runs after success and after a parse failure alike, dropping the stored reply
				// and closing the progress dialog.
				Utility.RemoveThreadValue("List");
				ProcessDlg.closeProgressDialog();
			}
		}

	};

	class CommentAdapter extends RichBaseAdapter<String> {

		public CommentAdapter(List<String> list, Activity activity) {
			super(list, activity);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getInflater().inflate(R.layout.lv_oneline_onecolumn, null);
			}
			String currentData = getData().get(position);
			TextView tv = (TextView) convertView.findViewById(R.id.tvTitle);
			tv.setText(currentData);

			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getInstance(), MICommentsActivity.class);
					// position is final and captured on each bind, so it matches the row this view
					// shows now, and lstMIID is read at the same index as the adapter's text.
					intent.putExtra("MIID", lstMIID.get(position));
					intent.putExtra("FromCommentsList","Y");
					Utility.SetNonResultIntentFlags(intent);
					startActivity(intent);
				}
			});

			return convertView;
		}

	}
}
