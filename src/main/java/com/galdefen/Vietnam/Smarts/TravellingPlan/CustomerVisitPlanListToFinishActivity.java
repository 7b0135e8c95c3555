/*
 * Lists the current user's customer visits that still have to be finished, grouped by date, and
 * opens a finish screen for a visit the user taps. onCreate reads the Date and isDayView extras.
 * LoadPlansToFinish then shows a progress dialog and calls a web method, handing it RunMyPlans and
 * the key "Plans", under which RunMyPlans later reads the reply. RunMyPlans turns the JSON into
 * MonthlyPlan groups of CustomerDetail items and binds them through MonthlyCustomerVisitAdapter,
 * whose rows each nest a CustomerDetailAdapter list. A tapped visit starts
 * CustomerVisitFinishActivity with request code 100, and a result with Finished set to true
 * reloads everything the same way.
 */
package com.galdefen.Vietnam.Smarts.TravellingPlan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.Utils.RichBaseActivity;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyListView;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.suzhou.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerVisitPlanListToFinishActivity extends RichBaseActivity {

	TableRow tbActionBar;
	MyListView lv;
	MonthlyCustomerVisitAdapter adapter;
	List<MonthlyPlan> lstPlans = new ArrayList<MonthlyPlan>();
	List<String> lstID = new ArrayList<String>();
	/**
	 * Read once from the launching intent and sent unchanged as the strDate parameter on every
	 * load.
	 */
	String strDate;
	Button btnSubmit;
	/**
	 * Chooses the web method: true calls GetMyVisitPlansToFinishByDate and false calls
	 * GetMyVisitPlansToFinish, and both get the same three parameters.
	 */
	Boolean isDayView = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vn_customer_visit_plan_list_to_finish);
		initTitleBar(getString(R.string.PlanListToFinish));
		this.lv = (MyListView) findViewById(R.id.lv);

		try {
			lv = (MyListView) findViewById(R.id.lv);
			// A missing Date extra leaves strDate null, and Hashtable.put in LoadPlansToFinish
			// throws NullPointerException for a null value, which the catch below only prints.
			strDate = getIntent().getStringExtra("Date");
			isDayView = getIntent().getBooleanExtra("isDayView", false);

			LoadPlansToFinish();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent resultData) {
		super.onActivityResult(requestCode, resultCode, resultData);
		// Code 100 matches the startActivityForResult call in the visit row's click handler. Only
		// the Finished extra is checked, not resultCode, and a null result or a missing extra
		// leaves the list as it is.
		if (resultData != null && requestCode == 100) {
			if (resultData.getBooleanExtra("Finished", false)) {
				LoadPlansToFinish();
			}
		}
	}

	private Runnable RunMyPlans = new Runnable() {
		public void run() {
			String result = Utility.GetThreadValue("Plans");
			// These early returns sit outside the finally below, so each one must close the
			// progress dialog itself. On an error the previous adapter stays on screen; an empty
			// reply rebinds the list empty.
			if (Utility.IsException(result)) {
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertDialogMsg(getInstance(), result);
				return;
			}

			if (Utility.IsServiceMsgEmpty(result)) {
				ProcessDlg.closeProgressDialog();
				adapter = new MonthlyCustomerVisitAdapter(new ArrayList<MonthlyPlan>(), CustomerVisitPlanListToFinishActivity.this);
				lv.setAdapter(adapter);
				return;
			}

			try {

				// The reply is an array of day objects, each with a Date and a Detail field that
				// holds that day's visits as a nested array.
				JSONArray jarrays = new JSONArray(result);
				int iLength = jarrays.length();
				List<MonthlyPlan> lst = new ArrayList<MonthlyPlan>();

				// Read once per reply. English picks the Purpose and Status fields, and any other
				// language picks VN_Prupose and VN_Status; getString throws JSONException when the
				// chosen field is absent, which aborts the whole parse.
				boolean isEnglishLang = AppSystem
						.isSystemEnglishLanguage(getInstance());

				for (int i = 0; i < iLength; i++) {

					JSONObject object = jarrays.getJSONObject(i);
					String date = object.getString("Date");
					String strDetail = object.getString("Detail");
					// Detail is taken as a string and parsed a second time, so it may arrive
					// either as JSON text or as an array, since getString returns an array's text.
					JSONArray jarrays_d = new JSONArray(strDetail);
					int iLength_d = jarrays_d.length();
					List<CustomerDetail> lst_d = new ArrayList<CustomerDetail>();
					for (int j = 0; j < iLength_d; j++) {
						JSONObject object_d = jarrays_d.getJSONObject(j);
						String customerName = object_d
								.getString("CustomerName");

						String purpose = "";
						String status = "";
						if (isEnglishLang) {
							purpose = object_d.getString("Purpose");
							status = object_d.getString("Status");
						} else {
							purpose = object_d.getString("VN_Prupose");
							status = object_d.getString("VN_Status");
						}

						String iD = object_d.getString("ID");
						String CustomerAccount = object_d
								.getString("CustomerAccount");

						String TicketNo = object_d.getString("TicketNo");
						String Comments = object_d.getString("Comments");
						String strCustomerTypeId = object_d
								.getString("CustomerTypeId");
						// CustomerAccount becomes the item's CustomerCode. Area is passed as null
						// for every visit here, so the area line stays hidden in each row.
						CustomerDetail customerDetail = new CustomerDetail(
								customerName, purpose, iD, date,
								CustomerAccount, status, TicketNo, Comments,
								strCustomerTypeId, null);
						lst_d.add(customerDetail);
					}

					// Each day keeps its visits in reply order, and every visit also carries the
					// day's date, which is later sent to the finish screen.
					MonthlyPlan plan = new MonthlyPlan(date, lst_d);
					lst.add(plan);

				}
				// Each successful load replaces the old adapter with a fresh one instead of
				// updating the previous list.
				adapter = new MonthlyCustomerVisitAdapter(lst,
						CustomerVisitPlanListToFinishActivity.this);
				lv.setAdapter(adapter);
			} catch (JSONException e) {
				// A malformed reply is only printed; the finally still removes the stored reply
				// and closes the dialog, and the previously bound adapter stays on screen.
				e.printStackTrace();
			} finally {
				Utility.RemoveThreadValue("Plans");
				ProcessDlg.closeProgressDialog();
			}
		}
	};

	private void LoadPlansToFinish() {
		// RunMyPlans closes this dialog on each of its exit paths.
		ProcessDlg.showProgressDialog(this,
				getResources().getString(R.string.Init));
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("strUserName", Utility.GetUser(getInstance()).GetUserName());
		params.put("strDate", strDate);
		params.put("strUserAccount", Utility.GetUser(getInstance())
				.GetAccountNo());
		// The two branches differ only in the method name; the key "Plans" must match the one
		// RunMyPlans reads and removes.
		if (isDayView) {
			InvokeService.InvokeHttpsSrv(
					"https://service.example/CustomerVisit.asmx?WSDL",
					"http://Rich/",
					"GetMyVisitPlansToFinishByDate", params,
					RunMyPlans, CustomerVisitPlanListToFinishActivity.this,
					"Plans");
		} else {
			InvokeService.InvokeHttpsSrv(
					"https://service.example/CustomerVisit.asmx?WSDL",
					"http://Rich/",
					"GetMyVisitPlansToFinish", params,
					RunMyPlans, CustomerVisitPlanListToFinishActivity.this,
					"Plans");
		}

	}

	/**
	 * One date group: the date string from the reply and the visits planned for that date.
	 */
	private class MonthlyPlan {
		String Date;
		List<CustomerDetail> CustomerList;

		public List<CustomerDetail> getCustomerList() {
			return CustomerList;
		}

		public String getDate() {
			return Date;
		}

		public MonthlyPlan(String date, List<CustomerDetail> list) {
			super();
			this.Date = date;
			this.CustomerList = list;
		}

	}

	private class CustomerDetail {
		private String CustomerName;
		private String Purpose;
		private String ID;
		private String Date;
		private String CustomerCode;
		private String Status;
		private String TicketNo;
		private String Comments;
		private String CustomerTypeId;
		private String Area;

		public String getCustomerTypeId() {
			return CustomerTypeId;
		}

		public String getComments() {
			return Comments;
		}

		public String getTicketNo() {
			return TicketNo;
		}

		public String getCustomerCode() {
			return CustomerCode;
		}

		public String getStatus() {
			return Status;
		}

		public String getDate() {
			return Date;
		}

		public String getID() {
			return ID;
		}

		public String getCustomerName() {
			return CustomerName;
		}

		public String getPurpose() {
			return Purpose;
		}

		public String getArea() {
			return Area;
		}

		/**
		 * fD is stored as ID, the value sent as the ID extra to the finish screen; every field is
		 * set only here.
		 */
		public CustomerDetail(String customerName, String purpose, String fD,
				String date, String customerCode, String strStatus,
				String ticketNo, String comments, String customerTypeId,
				String area) {
			super();
			CustomerName = customerName;
			Purpose = purpose;
			ID = fD;
			Date = date;
			CustomerCode = customerCode;
			Status = strStatus;
			TicketNo = ticketNo;
			Comments = comments;
			CustomerTypeId = customerTypeId;
			Area = area;
		}
	}

	/**
	 * Outer list of date groups; each row shows a weekday-and-date title above a nested MyListView
	 * of that date's visits.
	 */
	class MonthlyCustomerVisitAdapter extends BaseAdapter {
		List<MonthlyPlan> lstMonthlyPlans;
		private LayoutInflater inflater;

		public MonthlyCustomerVisitAdapter(List<MonthlyPlan> lst, Context context) {
			this.lstMonthlyPlans = lst;
			inflater = LayoutInflater.from(context);
		}

		public final class ViewHolder {
			TextView tvTitle;
			MyListView lv;
		}

		public void RemoveItem(int position) {
			this.lstMonthlyPlans.remove(position);
		}

		public int getCount() {
			return this.lstMonthlyPlans.size();
		}

		public Object getItem(int position) {
			return this.lstMonthlyPlans.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int i, View convertView, ViewGroup parent) {

			final ViewHolder holder;
			// Row views are recycled; the holder caches the title and the inner list so a reused
			// row only needs rebinding.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.lv_vn_monthly_plan,
						null);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tvTitle);
				holder.lv = (MyListView) convertView.findViewById(R.id.lv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MonthlyPlan entity = this.lstMonthlyPlans.get(i);
			// Parses the yyyy-MM-dd date and formats only the abbreviated English weekday, so a
			// valid date yields a title like "Tue " followed by the unchanged date text. A date
			// that fails to parse leaves newDate empty, and the title then starts with a space.
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd",
					Locale.getDefault());
			SimpleDateFormat f1 = new SimpleDateFormat("E", Locale.ENGLISH);
			String newDate = "";
			try {
				newDate = f1.format(f.parse(entity.getDate()));
			} catch (ParseException e) {
				e.printStackTrace();

			}
			holder.tvTitle.setText(newDate + " " + entity.getDate());

			// A new inner adapter is built on each bind, so a recycled row never keeps the visits
			// of the date it showed before.
			CustomerDetailAdapter adapter = new CustomerDetailAdapter(
					entity.getCustomerList(),
					CustomerVisitPlanListToFinishActivity.this);
			holder.lv.setAdapter(adapter);
			return convertView;
		}

		class CustomerDetailAdapter extends BaseAdapter {
			List<CustomerDetail> lstCustomerDetails;
			private LayoutInflater inflater;

			public CustomerDetailAdapter(List<CustomerDetail> lst,
					Context context) {
				this.lstCustomerDetails = lst;
				inflater = LayoutInflater.from(context);
			}

			public final class ViewHolder_d {
				TextView tvCustName;
				TableRow tbComment;
				TextView tvComments;
				TableRow tbPurpose;
				TextView tvPurpose;
				LinearLayout llDetail;
				TextView tvStatus;
				CheckBox rdChecked;
				TableRow tbStatus;
				TableRow tbArea;
				TextView tvArea;
			}

			public void RemoveItem(int position) {
				this.lstCustomerDetails.remove(position);
			}

			public int getCount() {
				return this.lstCustomerDetails.size();
			}

			public Object getItem(int position) {
				return this.lstCustomerDetails.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int i, View convertView, ViewGroup parent) {

				final ViewHolder_d holder;
				if (convertView == null) {
					holder = new ViewHolder_d();
					convertView = inflater.inflate(
							R.layout.lv_vn_monthly_plan_detail, null);
					holder.tvCustName = (TextView) convertView
							.findViewById(R.id.tvCustName);
					holder.tbComment = (TableRow) convertView
							.findViewById(R.id.tbComments);
					holder.tvComments = (TextView) convertView
							.findViewById(R.id.tvComments);
					holder.tbPurpose = (TableRow) convertView
							.findViewById(R.id.tbPurpose);
					holder.tvPurpose = (TextView) convertView
							.findViewById(R.id.tvPurpose);
					holder.llDetail = (LinearLayout) convertView
							.findViewById(R.id.llDetail);
					holder.tvStatus = (TextView) convertView
							.findViewById(R.id.tvStatus);
					holder.rdChecked = (CheckBox) convertView
							.findViewById(R.id.rdChecked);
					// Hidden once when the row is inflated; nothing here shows it again, so
					// recycled rows keep it hidden.
					holder.rdChecked.setVisibility(View.GONE);
					holder.tbStatus = (TableRow) convertView
							.findViewById(R.id.tbStatus);
					holder.tbArea = (TableRow) convertView
							.findViewById(R.id.tbArea);
					holder.tvArea = (TextView) convertView
							.findViewById(R.id.tvArea);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder_d) convertView.getTag();
				}

				final CustomerDetail entity = this.lstCustomerDetails.get(i);
				holder.tvCustName.setText(entity.getCustomerName());

				// Each optional line is set to visible or gone on every bind, because a recycled
				// view would otherwise keep the visibility left by the previous visit. An empty
				// string counts as absent.
				if (entity.getPurpose() != null
						&& entity.getPurpose().length() > 0) {
					holder.tbPurpose.setVisibility(View.VISIBLE);
					holder.tvPurpose.setText(entity.getPurpose());
				} else {
					holder.tbPurpose.setVisibility(View.GONE);
				}

				if (entity.getArea() != null && entity.getArea().length() > 0) {
					holder.tbArea.setVisibility(View.VISIBLE);
					holder.tvArea.setText(entity.getArea());
				} else {
					holder.tbArea.setVisibility(View.GONE);
				}

				if (entity.getComments() != null
						&& entity.getComments().length() > 0) {
					holder.tbComment.setVisibility(View.VISIBLE);
					holder.tvComments.setText(entity.getComments());
				} else {
					holder.tbComment.setVisibility(View.GONE);
				}
				holder.tvStatus.setText(entity.getStatus());

				// The listener is replaced on each bind so it captures this row's entity; only
				// llDetail carries the click.
				holder.llDetail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Comments and Status are not sent; the finish screen receives name,
						// purpose, date, ID, ticket number, customer code and customer type.
						Intent  intent = new Intent(getInstance(),
								CustomerVisitFinishActivity.class);
						intent.putExtra("CustomerName",
								entity.getCustomerName());
						intent.putExtra("Purpose", entity.getPurpose());
						intent.putExtra("Date", entity.getDate());
						intent.putExtra("ID", entity.getID());
						intent.putExtra("TicketNo", entity.getTicketNo());
						intent.putExtra("CustomerCode",
								entity.getCustomerCode());
						intent.putExtra("CustomerTypeId",
								entity.getCustomerTypeId());

						startActivityForResult(intent, 100);
					}
				});

				return convertView;
			}

		}
	}
}
