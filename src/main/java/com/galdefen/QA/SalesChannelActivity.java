/*
 * Lets the user pick a sales channel and region and stores the pair in ChannelDB. onCreate opens a
 * progress dialog and queries the channels of the stored user; RunUI fills spChannel and
 * preselects the stored channel. Selecting a channel queries its regions, and RunRegion fills
 * spRegion with a leading blank entry, preselects the stored region and closes the dialog. OK
 * checks both choices, replaces the stored pair, sets Utility.needToRefershUser and finishes with
 * result code 200.
 */
package com.galdefen.QA;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.DBHelper.ChannelDB;
import com.galdefen.DBHelper.DBHelper;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.RichUser;
import com.galdefen.suzhou.R;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesChannelActivity extends Activity {

	Spinner spChannel, spRegion;
	/**
	 * Set when ChannelDB already holds a non-empty channel at start.
	 */
	private boolean isSetled = false;
	/**
	 * Shared by both spinners; each callback replaces it with a new adapter before setting it.
	 */
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qa_helpline_channels);
		ChannelDB db = new ChannelDB(this);
		String strChannel = db.GetChannel();
		if (!"".equals(strChannel))
			isSetled = true;
		spChannel = (Spinner) findViewById(R.id.SPChannel);
		spChannel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Opens a dialog only if none is showing, since the first selection can arrive
				// while the dialog from onCreate is still open.
				if (!ProcessDlg.isProgressDialogShowing()) {
					ProcessDlg.showProgressDialog(SalesChannelActivity.this,
							getApplicationContext().getString(R.string.Init));
				}

				QueryRegions();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		Button btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (spChannel.getCount() <= 0) {
					MyMessage.AlertMsg(
							SalesChannelActivity.this,
							getApplicationContext().getString(
									R.string.ChannelEmpty));
					return;
				}

				// Index 0 of spRegion is the blank entry, so leaving it selected counts as no
				// region.
				if (spRegion.getCount() <= 0
						|| spRegion.getSelectedItem().toString().equals("")) {
					MyMessage.AlertMsg(
							SalesChannelActivity.this,
							getApplicationContext().getString(
									R.string.RegionEmpty));
					return;
				}

				ChannelDB channel = new ChannelDB(SalesChannelActivity.this);
				// Deleting first leaves the new pair as the only stored row.
				channel.DeleteAll();
				channel.InsertData(spChannel.getSelectedItem().toString(),
						spRegion.getSelectedItem().toString());
				Utility.needToRefershUser = true;
				// Result code 200 is set only on this save path.
				SalesChannelActivity.this.setResult(200);
				SalesChannelActivity.this.finish();

			}
		});

		// Bound after the OK listener is created but before any click can happen; the listener
		// reads the field when clicked.
		spRegion = (Spinner) findViewById(R.id.SPRegion);
		ProcessDlg.showProgressDialog(this, getString(R.string.Init));

		QueryChannels();

	}

	private void QueryChannels() {
		DBHelper db = new DBHelper(this);
		RichUser user = db.GetUser();
		// With no stored user no call is made, and RunUI never runs.
		if (user != null) {
			Hashtable<String, Object> param = new Hashtable<String, Object>();
			param.put("strAccount", user.GetAccountNo());
			Thread td = InvokeService.InvokeHttpsSrv("https://mobile.helpline.example/HelpLineService.asmx?WSDL",
					"http://Rich/", "GetQAHelpLineChannel", param,
					RunUI, this, "ChannelResult");

		}
	}

	private Runnable RunUI = new Runnable() {

		@Override
		public void run() {
			String strMsg = Utility.GetThreadValue("ChannelResult");
			if (Utility.IsException(strMsg)) {
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertMsg(SalesChannelActivity.this, strMsg);
				return;
			}
			// Closes the dialog here because no channel is set, so no region query follows.
			if (Utility.IsServiceMsgEmpty(strMsg)) {
				ProcessDlg.closeProgressDialog();
				Utility.RemoveThreadValue("ChannelResult");
				MyMessage.AlertMsg(SalesChannelActivity.this,
						getString(R.string.NoData));
				return;
			}
			try {
				JSONArray js = new JSONArray(strMsg);
				JSONObject jsSub;
				int leng = js.length();
				String[] Items = new String[leng];
				for (int k = 0; k < leng; k++) {
					jsSub = (JSONObject) js.get(k);
					Items[k] = jsSub.getString("Title");
				}
				adapter = new ArrayAdapter<String>(SalesChannelActivity.this,
						android.R.layout.simple_spinner_item, Items);
				adapter.setDropDownViewResource(R.layout.myspinner_dropdown);
				spChannel.setAdapter(adapter);

				Context context = getApplicationContext();
				ChannelDB db = new ChannelDB(context);
				String channel = db.GetChannel();
				int i = 0;
				// Looks for the stored channel; with no match the loop ends at getCount(), which
				// the check below resets to 0. Example: three items and no match give i = 3, which
				// exceeds 2 and becomes 0.
				for (i = 0; i < spChannel.getCount(); i++) {
					if (spChannel.getItemAtPosition(i).toString()
							.equals(channel)) {
						break;
					}
				}

				if (i > spChannel.getCount() - 1)
					i = 0;

				// On success the dialog is left open; the selection reaches the listener above,
				// whose region query closes it in RunRegion.
				spChannel.setSelection(i, true);

			} catch (JSONException e) {
				e.printStackTrace();
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertMsg(SalesChannelActivity.this,
						getString(R.string.NoData));
			} finally {
				Utility.RemoveThreadValue("ChannelResult");
			}
		}
	};

	private void QueryRegions() {
		DBHelper db = new DBHelper(this);
		RichUser user = db.GetUser();
		if (user == null)
			return;
		Hashtable<String, Object> param = new Hashtable<String, Object>();
		// Regions are fetched for the channel selected now; the stored user is only checked for
		// null, and none of its data is sent.
		param.put("strChannel", spChannel.getSelectedItem().toString());
		Thread td = InvokeService.InvokeHttpsSrv("https://mobile.helpline.example/HelpLineService.asmx?WSDL",
				"http://Rich/", "GetQAHelpLineRegion", param,
				RunRegion, this, "regionresult");

	}

	private Runnable RunRegion = new Runnable() {

		@Override
		public void run() {
			// The try covers the early returns too, so the finally below removes the result and
			// closes the dialog on every path.
			try {
				String strMsg = Utility.GetThreadValue("regionresult");
				if (Utility.IsException(strMsg)) {
					MyMessage.AlertMsg(SalesChannelActivity.this, strMsg);
					return;
				}
				if (Utility.IsServiceMsgEmpty(strMsg)) {
					MyMessage.AlertMsg(SalesChannelActivity.this,
							getString(R.string.NoData));
					return;
				}
				JSONArray js = new JSONArray(strMsg);
				JSONObject jsSub;
				int leng = js.length();
				// First entry stays empty so that no region is preselected
				String[] Items = new String[leng + 1];
				Items[0] = "";
				for (int k = 0; k < leng; k++) {
					jsSub = (JSONObject) js.get(k);
					Items[k + 1] = jsSub.getString("Region");

				}

				adapter = new ArrayAdapter<String>(SalesChannelActivity.this,
						android.R.layout.simple_spinner_item, Items);
				adapter.setDropDownViewResource(R.layout.myspinner_dropdown);
				spRegion.setAdapter(adapter);

				ChannelDB db = new ChannelDB(getApplicationContext());
				String strRegion = db.GetRegion();
				int i = 0;
				for (i = 0; i < spRegion.getCount(); i++) {
					if (spRegion.getItemAtPosition(i).toString()
							.equals(strRegion)) {
						break;
					}
				}

				// No match selects index 0, the blank entry, so OK rejects it until the user
				// chooses a region.
				if (i > spRegion.getCount() - 1)
					i = 0;

				spRegion.setSelection(i, true);

			} catch (JSONException e) {
				e.printStackTrace();
			} finally {

				Utility.RemoveThreadValue("regionresult");
				ProcessDlg.closeProgressDialog();
			}
		}
	};

}
