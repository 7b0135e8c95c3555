/*
 * Shows a customer's survey results grouped by survey date. On create it reads the customer code
 * and name from the intent, labels six answer rows from the SurveyAnswer string array and starts a
 * web API request. RunUI then reads the stored response and parses each date's per-result
 * quantities into a SurveyDetail held by a SurveyDate. It fills the date list through
 * SurveyDateAdapter and shows the first date's totals. Picking a date makes it the only selected
 * entry and redraws the six counts through InitSurveyTotal, which also records that date's ID in
 * strID. Tapping an answer row opens ResultDetailActivity for that answer.
 */
package com.galdefen.Malaysia;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.Utils.RichBaseActivity;
import com.Utils.ViewUtils;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.RichUser;
import com.galdefen.entity.ViewSize;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SurveyHistoryActivity extends RichBaseActivity {

	String strCustomerCode;

	String strCustomerName;

	TextView tvSAgree;
	TextView tvAgree;
	TextView tvNeutral;
	TextView tvDisagree;
	TextView tvSDisagree;
	TextView tvNoExperience;

	TextView tvSAgreeCount;
	TextView tvAgreeCount;
	TextView tvNeutralCount;
	TextView tvDisagreeCount;
	TextView tvSDisagreeCount;
	TextView tvNoExperienceCount;

	TableRow tbSAgree;
	TableRow tbAgree;
	TableRow tbNeutral;
	TableRow tbDisagree;
	TableRow tbSDisagree;
	TableRow tbNoExperience;

	ListView lv;

	/**
	 * One entry per element of the response array, in response order; the adapter reads this list
	 * directly and the click listener uses its selection flags.
	 */
	List<SurveyDate> lstSurveyDate = new ArrayList<SurveyDate>();

	/**
	 * Stays null until RunUI has filled the list. Date rows only exist after that, so the item
	 * click listener can call notifyDataSetChanged on it.
	 */
	SurveyDateAdapter adapter = null;

	/**
	 * ID of the date whose totals are on screen, set by InitSurveyTotal; until data arrives it is
	 * empty, so a row tapped earlier sends an empty ID.
	 */
	String strID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_survey_history);

		// 設置標題
		initTitleBar(getString(R.string.ViewHistory));

		final RichUser richUser = Utility.GetUser(getInstance());

		// 获取使用者選中的customerCode
		strCustomerCode = getIntent().getStringExtra("Code");
		strCustomerName = getIntent().getStringExtra("Name");

		TextView tvCustomerName = (TextView) findViewById(R.id.tvCustomerName);
		tvCustomerName.setText(strCustomerName);

		tvSAgree = (TextView) findViewById(R.id.tvSAgree);
		tvSAgreeCount = (TextView) findViewById(R.id.tvSAgreeCount);
		tvAgree = (TextView) findViewById(R.id.tvAgree);
		tvAgreeCount = (TextView) findViewById(R.id.tvAgreeCount);
		tvNeutral = (TextView) findViewById(R.id.tvNeutral);
		tvNeutralCount = (TextView) findViewById(R.id.tvNeutralCount);
		tvDisagree = (TextView) findViewById(R.id.tvDisagree);
		tvDisagreeCount = (TextView) findViewById(R.id.tvDisagreeCount);
		tvSDisagree = (TextView) findViewById(R.id.tvSDisagree);
		tvSDisagreeCount = (TextView) findViewById(R.id.tvSDisagreeCount);
		tvNoExperience = (TextView) findViewById(R.id.tvNoExperience);
		tvNoExperienceCount = (TextView) findViewById(R.id.tvNoExperienceCount);

		// The array must hold at least six entries, since indexes 0 to 5 label the six rows here
		// and are passed on as the Option extra.
		final String[] answerArray = getResources().getStringArray(R.array.SurveyAnswer);
		tvSAgree.setText(answerArray[0]);
		tvAgree.setText(answerArray[1]);
		tvNeutral.setText(answerArray[2]);
		tvDisagree.setText(answerArray[3]);
		tvSDisagree.setText(answerArray[4]);
		tvNoExperience.setText(answerArray[5]);

		tbSAgree = (TableRow) findViewById(R.id.tbSAgree);
		tbAgree = (TableRow) findViewById(R.id.tbAgree);
		tbNeutral = (TableRow) findViewById(R.id.tbNeutral);
		tbDisagree = (TableRow) findViewById(R.id.tbDisagree);
		tbSDisagree = (TableRow) findViewById(R.id.tbSDisagree);
		tbNoExperience = (TableRow) findViewById(R.id.tbNoExperience);

		// Each row sends ResultsNumber as 5 minus its label index, matching the switch in RunUI:
		// this row uses answerArray[0] and "5", and tbNoExperience uses answerArray[5] and "0".
		// strID is read at click time, so it follows the date selected then.
		tbSAgree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getInstance(), ResultDetailActivity.class);
				it.putExtra("Code", strCustomerCode);
				it.putExtra("ResultsNumber", "5");
				it.putExtra("ID", strID);
				it.putExtra("Option", answerArray[0]);

				Utility.SetNonResultIntentFlags(it);

				startActivity(it);
			}
		});

		tbAgree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getInstance(), ResultDetailActivity.class);
				it.putExtra("Code", strCustomerCode);
				it.putExtra("ResultsNumber", "4");
				it.putExtra("ID", strID);
				it.putExtra("Option", answerArray[1]);

				Utility.SetNonResultIntentFlags(it);

				startActivity(it);
			}
		});

		tbNeutral.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getInstance(), ResultDetailActivity.class);
				it.putExtra("Code", strCustomerCode);
				it.putExtra("ResultsNumber", "3");
				it.putExtra("ID", strID);
				it.putExtra("Option", answerArray[2]);

				Utility.SetNonResultIntentFlags(it);

				startActivity(it);
			}
		});

		tbDisagree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getInstance(), ResultDetailActivity.class);
				it.putExtra("Code", strCustomerCode);
				it.putExtra("ResultsNumber", "2");
				it.putExtra("ID", strID);
				it.putExtra("Option", answerArray[3]);

				Utility.SetNonResultIntentFlags(it);

				startActivity(it);
			}
		});

		tbSDisagree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getInstance(), ResultDetailActivity.class);
				it.putExtra("Code", strCustomerCode);
				it.putExtra("ResultsNumber", "1");
				it.putExtra("ID", strID);
				it.putExtra("Option", answerArray[4]);

				Utility.SetNonResultIntentFlags(it);

				startActivity(it);
			}
		});

		tbNoExperience.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getInstance(), ResultDetailActivity.class);
				it.putExtra("Code", strCustomerCode);
				it.putExtra("ResultsNumber", "0");
				it.putExtra("ID", strID);
				it.putExtra("Option", answerArray[5]);

				Utility.SetNonResultIntentFlags(it);

				startActivity(it);
			}
		});

		lv = (ListView) findViewById(R.id.lv);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// All flags are cleared before one is set, so exactly one date is drawn as
				// selected.
				for (SurveyDate surveyDate : lstSurveyDate) {
					surveyDate.setSelected(false);
				}

				// The id equals the row position because SurveyDateAdapter.getItemId returns the
				// position.
				SurveyDate selectSurvey = lstSurveyDate.get((int) id);
				selectSurvey.setSelected(true);
				adapter.notifyDataSetChanged();

				InitSurveyTotal(selectSurvey.getDetail());
			}
		});

		// RunUI closes this dialog in its finally block, whatever the outcome of the request.
		ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Processing));

		// The result comes back through RunUI, which reads it with Utility.GetThreadValue under
		// the same "SurveyHistory" key, so both keys must match. Only the user name is
		// URI-encoded; country and customer code go into the query as they are.
		InvokeService.InvokeHttpsGetWebApi("https://mobile.survey-host.example/Api/getRXSurveyResults?strCountry=" + richUser.GetCountry() + "&strCustomerCode=" + strCustomerCode + "&strUserName=" + Uri.encode(richUser.GetUserName()), RunUI, getInstance(), "SurveyHistory");
	}

	/**
	 * Writes one date's six counts into the count views, makes those views equal squares and
	 * records the date's ID in strID for the answer row clicks.
	 */
	private void InitSurveyTotal(SurveyDetail surveyDetail) {
		tvSAgreeCount.setText(String.valueOf(surveyDetail.SAgreeCount));
		tvAgreeCount.setText(String.valueOf(surveyDetail.AgreeCount));
		tvNeutralCount.setText(String.valueOf(surveyDetail.NeutralCount));
		tvDisagreeCount.setText(String.valueOf(surveyDetail.DisagreeCount));
		tvSDisagreeCount.setText(String.valueOf(surveyDetail.SDisagreeCount));
		tvNoExperienceCount.setText(String.valueOf(surveyDetail.NoExperienceCount));

		// The larger side of tvAgreeCount becomes the side of all six count views. For a 40 by 30
		// view, length is 40 and each view becomes 40 by 40.
		ViewSize size = AppSystem.GetViewSize(tvAgreeCount);

		int length = size.getWidth();
		if (size.getHeight() > length) {
			length = size.getHeight();
		}

		ViewUtils.changeWH(tvAgreeCount, length, length);
		ViewUtils.changeWH(tvSAgreeCount, length, length);
		ViewUtils.changeWH(tvNeutralCount, length, length);
		ViewUtils.changeWH(tvDisagreeCount, length, length);
		ViewUtils.changeWH(tvSDisagreeCount, length, length);
		ViewUtils.changeWH(tvNoExperienceCount, length, length);

		strID = surveyDetail.getID();
	}

	/**
	 * Runs once the request ends, after a failure, an empty reply or an array of dates. Every
	 * exit, including the early returns, passes through the finally block below.
	 */
	private Runnable RunUI = new Runnable() {
		public void run() {
			String msg = Utility.GetThreadValue("SurveyHistory");

			try {
				// An exception message is shown as a dialog. The return still runs the finally
				// block, so the progress dialog closes and the stored value is removed.
				if (Utility.IsException(msg)) {
					MyMessage.AlertDialogMsg(getInstance(), msg);
					return;
				}

				if (Utility.IsServiceMsgEmpty(msg)) {
					MyMessage.AlertMsg(getInstance(), getString(R.string.NoData));
					return;
				}

				JSONArray ja = new JSONArray(msg);
				int iLen = ja.length();
				// A well-formed but empty array asks the user to confirm and then closes this
				// screen.
				if (iLen == 0) {
					AlertDialog.Builder builder = AppSystem.CreateConfirmBuilder(getInstance(), getString(R.string.NoData));
					builder.setPositiveButton(getString(R.string.Confirm), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							finish();
						}
					});
					builder.show();
					return;
				}

				for (int i = 0; i < iLen; i++) {
					// Each element needs "surveydate" and "Detail" keys. Detail is itself a string
					// holding a JSON array, so it is parsed a second time. A missing key or bad
					// JSON throws and ends up in the catch below.
					JSONObject jo = (JSONObject) ja.get(i);
					String strDate = jo.getString("surveydate");
					String strDetail = jo.getString("Detail");

					JSONArray jaDetail = new JSONArray(strDetail);
					String strResultsNumber = "";
					String strQty = "";

					// Counts start at zero, so a result number absent from Detail shows 0. A
					// repeated result number overwrites rather than adds, and the ID of the last
					// detail entry wins.
					SurveyDetail surveyDetail = new SurveyDetail(0, 0, 0, 0, 0, 0, "");
					for (int j = 0; j < jaDetail.length(); j++) {
						JSONObject joDetail = (JSONObject) jaDetail.get(j);
						strResultsNumber = joDetail.getString("Results");
						strQty = joDetail.getString("qty");
						// A quantity that is not an integer throws NumberFormatException, which
						// the outer catch reports.
						int iQty = Integer.parseInt(strQty);

						surveyDetail.setID(joDetail.getString("ID"));

						// Result numbers map to fields from 0 for no experience up to 5 for
						// strongly agree; {"Results":"4","qty":"7"} sets AgreeCount to 7. Numbers
						// outside 0 to 5 are ignored.
						switch (Integer.parseInt(strResultsNumber)) {
						case 0:
							surveyDetail.setNoExperienceCount(iQty);
							break;
						case 1:
							surveyDetail.setSDisagreeCount(iQty);
							break;
						case 2:
							surveyDetail.setDisagreeCount(iQty);
							break;
						case 3:
							surveyDetail.setNeutralCount(iQty);
							break;
						case 4:
							surveyDetail.setAgreeCount(iQty);
							break;
						case 5:
							surveyDetail.setSAgreeCount(iQty);
							break;
						}
					}

					SurveyDate date = new SurveyDate(strDate, false);
					date.setDetail(surveyDetail);

					// 將每一日日期總結區詳細內容存儲到list當中
					lstSurveyDate.add(date);
				}

				if (lstSurveyDate.size() > 0) {
					// 預設顯示第一個日期的總結區詳細
					lstSurveyDate.get(0).setSelected(true);

					// The adapter is created only after the list is complete, so the first layout
					// already sees every date.
					adapter = new SurveyDateAdapter();
					lv.setAdapter(adapter);

					InitSurveyTotal(lstSurveyDate.get(0).getDetail());
				} else {
					InitSurveyTotal(new SurveyDetail(0, 0, 0, 0, 0, 0, ""));
				}
			} catch (Exception ex) {
				// Any parsing or JSON error is reported with the exception's message instead of
				// crashing the screen.
				MyMessage.AlertMsg(getInstance(), ex.getMessage());
			} finally {
				ProcessDlg.closeProgressDialog();
				// Removing the stored value keeps a later request under the same key from seeing
				// this response.
				Utility.RemoveThreadValue("SurveyHistory");
			}
		}
	};

	/**
	 * Caches the three views of one date row so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		TextView tvDate;
		ImageView img;
		TableRow tbSurvey;
	}

	/**
	 * Reads lstSurveyDate live rather than keeping a copy, so any change to the list or its flags
	 * needs notifyDataSetChanged to show.
	 */
	class SurveyDateAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return lstSurveyDate.size();
		}

		@Override
		public Object getItem(int position) {
			return lstSurveyDate.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, which the item click listener uses to index
			// lstSurveyDate.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder vh = null;
			// A row layout is inflated and its ViewHolder stored as the tag only when no recycled
			// view is offered. After that the tag is always present.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(getInstance());
				convertView = inflater.inflate(R.layout.lv_survey_history, null);

				vh = new ViewHolder();
				vh.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
				vh.img = (ImageView) convertView.findViewById(R.id.img);
				vh.tbSurvey = (TableRow) convertView.findViewById(R.id.tbSurvey);

				convertView.setTag(vh);
			}

			vh = (ViewHolder) convertView.getTag();

			SurveyDate date = lstSurveyDate.get(position);
			// Both branches set the icon, background and text color, so a recycled row never keeps
			// the style of the date it showed before.
			if (date.isSelected()) {
				Drawable img = getResources().getDrawable(R.drawable.survey_white);
				vh.img.setImageDrawable(img);
				vh.tbSurvey.setBackgroundResource(R.drawable.btn);
				vh.tvDate.setTextColor(Color.WHITE);
			} else {
				Drawable img = getResources().getDrawable(R.drawable.survey);
				vh.img.setImageDrawable(img);
				vh.tbSurvey.setBackgroundResource(R.drawable.txtborder_gray);
				vh.tvDate.setTextColor(Color.BLACK);
			}

			vh.tvDate.setText(date.getSurveyDate());

			return convertView;
		}

	}

	/**
	 * One list entry: the date text as received, its parsed totals and whether it is the
	 * highlighted row. RunUI creates each entry unselected.
	 */
	class SurveyDate {
		SurveyDetail Detail;

		String SurveyDate = "";

		boolean isSelected = false;

		public SurveyDate(String strSurveyDate, boolean blSelected) {
			SurveyDate = strSurveyDate;
			isSelected = blSelected;
		}

		public SurveyDetail getDetail() {
			return Detail;
		}

		public void setDetail(SurveyDetail detail) {
			Detail = detail;
		}

		public String getSurveyDate() {
			return SurveyDate;
		}

		public void setSurveyDate(String surveyDate) {
			SurveyDate = surveyDate;
		}

		public boolean isSelected() {
			return isSelected;
		}

		public void setSelected(boolean isSelected) {
			this.isSelected = isSelected;
		}

	}

	/**
	 * Holds one date's quantity per result number, 5 down to 0 in constructor order, plus the ID
	 * sent to ResultDetailActivity. RunUI starts each one at zeros with an empty ID.
	 */
	class SurveyDetail {
		int SAgreeCount = 0;
		int AgreeCount = 0;
		int NeutralCount = 0;
		int DisagreeCount = 0;
		int SDisagreeCount = 0;
		int NoExperienceCount = 0;
		String ID = "";

		public SurveyDetail(int sagreeCount, int agreeCount, int neutralCount, int disagreeCount, int sdisagreeCount, int noExperienceCount, String id) {
			SAgreeCount = sagreeCount;
			AgreeCount = agreeCount;
			NeutralCount = neutralCount;
			DisagreeCount = disagreeCount;
			SDisagreeCount = sdisagreeCount;
			NoExperienceCount = noExperienceCount;
			ID = id;
		}

		public int getSAgreeCount() {
			return SAgreeCount;
		}

		public void setSAgreeCount(int sAgreeCount) {
			SAgreeCount = sAgreeCount;
		}

		public int getAgreeCount() {
			return AgreeCount;
		}

		public void setAgreeCount(int agreeCount) {
			AgreeCount = agreeCount;
		}

		public int getNeutralCount() {
			return NeutralCount;
		}

		public void setNeutralCount(int neutralCount) {
			NeutralCount = neutralCount;
		}

		public int getDisagreeCount() {
			return DisagreeCount;
		}

		public void setDisagreeCount(int disagreeCount) {
			DisagreeCount = disagreeCount;
		}

		public int getSDisagreeCount() {
			return SDisagreeCount;
		}

		public void setSDisagreeCount(int sdisagreeCount) {
			SDisagreeCount = sdisagreeCount;
		}

		public int getNoExperienceCount() {
			return NoExperienceCount;
		}

		public void setNoExperienceCount(int noExperienceCount) {
			NoExperienceCount = noExperienceCount;
		}

		public String getID() {
			return ID;
		}

		public void setID(String id) {
			ID = id;
		}
	}
}
