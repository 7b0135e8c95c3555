/*
 * Shows, for one sales category, a per-product report of revenue or quantity. Year, category,
 * months, quarters, associates and type come from the launching intent, and the user can change
 * them in filter grids and a teammate list. onCreate wires the views, requests the teammate list
 * (handled by RunMyTeammates) and calls LoadReport. LoadReport sends the filters to a web service,
 * and RunLoadData turns the reply into rows in lst and a sum in fTotal, which ReportAdapter uses
 * to size each bar. lstMonth, lstQuarter, lstEmp and strYear are shared between the click handlers
 * and LoadReport. Clicking a quarter clears the month selection, and clicking a month clears the
 * quarter selection.
 */
package com.galdefen.Malaysia.Smarts;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.Adapter.SingleValueWithCheckBoxAdapter;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MPChart;
import com.galdefen.Common.MyGridView;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.SingleValueWithTag;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerVisitProductByCategoryActivity extends BaseActivity {
	/**
	 * Year sent with each report request; it starts from the intent and is replaced by the text of
	 * the year cell last clicked.
	 */
	String strYear = "";
	int defaultMonth;
	int taskCount = 0;
	ImageView imgDetail;
	TextView tvDone;
	LinearLayout linFilter;
	TextView tvTitle;
	String strCategory;
	CheckBox chkRevenue;
	CheckBox chkQuantity;
	List<String> lstMonth;
	List<String> lstEmp;
	List<String> lstQuarter;
	MyGridView gvMonth;
	MyGridView gvYear;
	MyGridView gvQuarter;
	ListView lv;
	ListView lvReport;
	TextView tvReportTitle;
	TextView tvReportDesp;
	String[] xArray;
	String[] yArray;
	String[] xArray1;
	String[] yArray1;
	String[] yearArray1;
	String[] yearArray;
	/**
	 * Rows of the current report; LoadReport empties it, RunLoadData fills it, and ReportAdapter
	 * keeps this same list, so clearing it and notifying the adapter empties the view.
	 */
	List<ReportDetail> lst = new ArrayList<>();
	/**
	 * Sum of all row values in lst, used as the denominator for bar widths and percentages in
	 * ReportAdapter.
	 */
	float fTotal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_vn_customer_visit_report_product_by_category);
		Utility.addBackFunction(this);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		lstMonth = new ArrayList<String>();
		lstEmp=new ArrayList<String>();
		lstQuarter=new ArrayList<>();
		strYear = getIntent().getStringExtra("Year");
		strCategory = getIntent().getStringExtra("Category");
		// These replace the empty lists created just above with the intent's lists; the size()
		// calls in the click handlers and LoadReport rely on all three extras being supplied.
		lstMonth = getIntent().getStringArrayListExtra("Month");
		lstQuarter=getIntent().getStringArrayListExtra("Quarter");
		lstEmp=getIntent().getStringArrayListExtra("EmpArray");

		lv = (ListView) findViewById(R.id.lv);
		lvReport = (ListView) findViewById(R.id.lvReport);
		chkRevenue = (CheckBox) findViewById(R.id.chkRevenue);
		chkQuantity = (CheckBox) findViewById(R.id.chkQuantity);

		// Prefixes the layout's title text with the category, so the heading reads as the category
		// followed by the layout's own title.
		tvTitle.setText(strCategory + " " + tvTitle.getText().toString());

		String strType = getIntent().getStringExtra("Type");
		// Only a Type extra matching the revenue checkbox text (ignoring case) starts with revenue
		// checked; any other value, null included, checks quantity.
		if (chkRevenue.getText().toString().equalsIgnoreCase(strType)) {
			chkRevenue.setChecked(true);
			chkQuantity.setChecked(false);

		} else {
			chkRevenue.setChecked(false);
			chkQuantity.setChecked(true);
		}

		// This listener and the next keep exactly one of the two checkboxes checked, so LoadReport
		// always finds a type.
		chkRevenue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chkQuantity.setChecked(!chkRevenue.isChecked());
			}
		});

		chkQuantity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chkRevenue.setChecked(!chkQuantity.isChecked());
			}
		});


		tvReportTitle = (TextView) findViewById(R.id.tvReportTitle);
		tvReportDesp = (TextView) findViewById(R.id.tvReportDesp);


		imgDetail = (ImageView) findViewById(R.id.imgDetail);
		tvDone = (TextView) findViewById(R.id.tvDone);
		linFilter = (LinearLayout) findViewById(R.id.linFilter);
		// Shows or hides the filter panel and swaps this icon for the Done button.
		imgDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (linFilter.getVisibility() == android.view.View.VISIBLE) {
					linFilter.setVisibility(View.GONE);
				} else {
					linFilter.setVisibility(View.VISIBLE);
				}
				tvDone.setVisibility(View.VISIBLE);
				imgDetail.setVisibility(View.GONE);

			}
		});

		tvDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Done reloads only when a month or a quarter is selected and at least one
				// associate is chosen; otherwise it alerts and leaves the panel open.
				if (lstMonth.size() <= 0&&lstQuarter.size()<=0) {

					MyMessage.AlertDialogMsg(getInstance(), getString(R.string.vn_select_month));
					return;
				}
				if(lstEmp.size()<=0){
					MyMessage.AlertDialogMsg(getInstance(), "Please select associates!");
					return;
				}
				tvDone.setVisibility(View.GONE);
				imgDetail.setVisibility(View.VISIBLE);
				linFilter.setVisibility(View.GONE);
				LoadReport();
			}
		});

		gvMonth = (MyGridView) findViewById(R.id.gvMonth);
		gvYear = (MyGridView) findViewById(R.id.gvYear);
		gvQuarter=(MyGridView)findViewById(R.id.gvQuarter);
		gvQuarter.setNumColumns(4);
		gvMonth.setNumColumns(4);
		gvYear.setNumColumns(4);

		int year = Calendar.getInstance().get(Calendar.YEAR);
		List<String> yearArray = new ArrayList<String>();
		// The year grid lists the current year and the three before it; if the current year is Y,
		// the cells are Y-3, Y-2, Y-1 and Y.
		for (int i = year - 3; i <= year; i++) {
			yearArray.add(String.valueOf(i));
		}

		gvYear.setAdapter(new yearAdapter(yearArray, this, strYear));
		gvYear.setSelection(yearArray.indexOf(strYear));

		myAdapter myAdapter = new myAdapter(InitMonthList(), this, lstMonth);
		gvMonth.setAdapter(myAdapter);
		// Month entries are 1-based number strings, so "3" selects grid position 2.
		for (String str : lstMonth) {
			int n = Integer.parseInt(str);
			gvMonth.setSelection(n - 1);
		}
		List<String> strQuarters=new ArrayList<>();
		strQuarters.add("Q1");
		strQuarters.add("Q2");
		strQuarters.add("Q3");
		strQuarters.add("Q4");
		gvQuarter.setAdapter(new quarterAdapter(strQuarters,this, lstQuarter));

		gvYear.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Recolours the visible cells: the clicked cell turns yellow and its text becomes
				// strYear, and every other cell turns white.
				for (int i = 0; i < parent.getCount(); i++) {

					View v = ((MyGridView) view.getParent()).getChildAt(i);
					if (v != null) {
						TextView tvMonth = (TextView) v.findViewById(R.id.tvMonth);
						if (i == position) {
							tvMonth.setTextColor(android.graphics.Color.YELLOW);
							strYear = tvMonth.getText().toString();
						} else {
							if (tvMonth != null)
								tvMonth.setTextColor(android.graphics.Color.WHITE);
						}
					}
				}
			}});

		gvQuarter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Selecting a quarter clears any month selection
				defaultMonth = 0;
				// The month grid is rebuilt over the now empty lstMonth, so no month stays
				// highlighted.
				lstMonth.clear();
				gvMonth.setAdapter(new myAdapter(InitMonthList(), getInstance(), lstMonth));
				for (int i = 0; i < parent.getCount(); i++) {
					View v = ((MyGridView) view.getParent()).getChildAt(i);
					if (v != null) {

						TextView tvMonth = (TextView) v.findViewById(R.id.tvMonth);
						if (i == position) {
							// Toggles the clicked quarter label in lstQuarter and colours it
							// yellow when added or white when removed.
							if (lstQuarter.contains(tvMonth.getText())) {
								tvMonth.setTextColor(android.graphics.Color.WHITE);
								lstQuarter.remove(tvMonth.getText());
							} else {
								tvMonth.setTextColor(android.graphics.Color.YELLOW);
								lstQuarter.add(tvMonth.getText().toString());
							}
						}
					}
				}


			}

		});

		gvMonth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Selecting a month clears any quarter selection
				List<String> month = new ArrayList<>();
				month.add("Q1");
				month.add("Q2");
				month.add("Q3");
				month.add("Q4");
				// Rebuilds the quarter grid with an empty selected value, so no quarter stays
				// highlighted, and then empties lstQuarter.
				gvQuarter.setAdapter(new yearAdapter(month, getInstance(), ""));

				lstQuarter.clear();
				for (int i = 0; i < parent.getCount(); i++) {
					View v = ((MyGridView) view.getParent()).getChildAt(i);
					if (v != null) {

						TextView tvMonth = (TextView) v.findViewById(R.id.tvMonth);
						if (i == position) {
							// Toggles the clicked month's 1-based number in lstMonth; clicking Mar
							// adds or removes "3".
							if (lstMonth.contains(String.valueOf(position + 1))) {
								tvMonth.setTextColor(android.graphics.Color.WHITE);
								lstMonth.remove(String.valueOf(position + 1));
							} else {
								tvMonth.setTextColor(android.graphics.Color.YELLOW);
								lstMonth.add(String.valueOf(position + 1));
							}
						}
					}
				}


			}

		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


				View v = ((ListView) view.getParent()).getChildAt(position);
				if (v != null) {
					SingleValueWithTag obj = (SingleValueWithTag) parent.getItemAtPosition(position);
					CheckBox chk = (CheckBox) v.findViewById(R.id.chk);
					// Toggles the associate's employee number in lstEmp and keeps the item's
					// checked flag and the visible checkbox in step.
					if (lstEmp.contains(obj.getTag())) {
						lstEmp.remove(obj.getTag());
						obj.setChekced(false);
						if (chk != null) {
							chk.setChecked(false);
						}
					} else {
						lstEmp.add(obj.getTag());
						obj.setChekced(true);
						if (chk != null) {
							chk.setChecked(true);
						}
					}
				}

			}
		});

		lvReport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ReportDetail obj = lst.get(position);
				// Shows the row's name and its value rounded to a whole number; DecimalFormat
				// rounds half to even, so 12.5 shows as "12".
				BigDecimal d = new BigDecimal(obj.getValue());
				DecimalFormat format = new DecimalFormat("0");
				String strValue = format.format(d);
				String strMsg = obj.getName() + " - " + strValue;
				MyMessage.AlertDialogMsg(getInstance(), strMsg);
			}
		});



		// The dialog is closed by RunMyTeammates, which the service runs with the result stored
		// under the "Teammates" tag.
		ProcessDlg.showProgressDialog(CustomerVisitProductByCategoryActivity.this, getResources().getString(R.string.Init));
		Hashtable<String, Object> pro = new Hashtable<>();
		pro.put("strEmpNo",AppSystem.getUserEmpNo(getApplicationContext()));
		pro.put("strAccountNo",GetCurrentUser().GetAccountNo());
		InvokeService.InvokeHttpsSrv("https://mobile.app.example/CustomerVisit.asmx?WSDL",
				"http://soap.example/", "GetAllMySubordinates", pro, RunMyTeammates,
				CustomerVisitProductByCategoryActivity.this, "Teammates");

		// The first report uses the filters from the intent directly, without the checks that the
		// Done button makes.
		LoadReport();
	}

	/**
	 * Month names in calendar order; index plus one gives the number string kept in lstMonth.
	 */
	private List<String> InitMonthList() {
		List<String> monthList = new ArrayList<String>();
		monthList.add("Jan");
		monthList.add("Feb");
		monthList.add("Mar");
		monthList.add("Apr");
		monthList.add("May");
		monthList.add("Jun");
		monthList.add("Jul");
		monthList.add("Aug");
		monthList.add("Sep");
		monthList.add("Oct");
		monthList.add("Nov");
		monthList.add("Dec");
		return monthList;
	}

	/**
	 * Builds the quarter label in Q1 to Q4 order whatever the click order, joined by "、" with the
	 * trailing separator removed; {Q3, Q1} gives "Q1、Q3", and no quarters gives "".
	 */
	private String GetSelectedQuarter(){
		String str="";
		if(lstQuarter.contains("Q1"))
			str+="Q1、";
		if(lstQuarter.contains("Q2"))
			str+="Q2、";
		if(lstQuarter.contains("Q3"))
			str+="Q3、";
		if(lstQuarter.contains("Q4"))
			str+="Q4、";
		if(str.length()>0)
			str=str.substring(0,str.length()-1);
		return str;
	}
	/**
	 * Names the selected months in calendar order, joined like the quarter label; {"10", "2"}
	 * gives "Feb、Oct", and none gives "".
	 */
	private String GetMonthSelectd(){
		String str="";
		if(lstMonth.contains("1"))
			str+="Jan、";
		if(lstMonth.contains("2"))
			str+="Feb、";
		if(lstMonth.contains("3"))
			str+="Mar、";
		if(lstMonth.contains("4"))
			str+="Apr、";
		if(lstMonth.contains("5"))
			str+="May、";
		if(lstMonth.contains("6"))
			str+="Jun、";
		if(lstMonth.contains("7"))
			str+="Jul、";
		if(lstMonth.contains("8"))
			str+="Aug、";
		if(lstMonth.contains("9"))
			str+="Sep、";
		if(lstMonth.contains("10"))
			str+="Oct、";
		if(lstMonth.contains("11"))
			str+="Nov、";
		if(lstMonth.contains("12"))
			str+="Dec、";
		if(str.length()>0)
			str=str.substring(0,str.length()-1);
		return str;
	}


	/**
	 * Resets the report, builds the request from the current filters, sets the title and
	 * description, and starts the service call whose result RunLoadData reads.
	 */
	private void LoadReport() {
		fTotal = 0;
		lst.clear();
		// Notifying the existing adapter right after lst is cleared empties the shown rows while
		// the new request runs.
		if (lvReport.getAdapter() != null)
			((BaseAdapter) lvReport.getAdapter()).notifyDataSetChanged();
		Hashtable<String, Object> pro = new Hashtable<>();
		// Copies the selected employee numbers into an array for the strEmpCodeArray parameter,
		// keeping lstEmp's order.
		String[] strEmpNos=new String[lstEmp.size()];

		int n=0;
		for(n=0;n<lstEmp.size();n++){
			strEmpNos[n]=lstEmp.get(n);
		}

		pro.put("strEmpCodeArray",strEmpNos);
		pro.put("strYear", strYear);

		String strType;
		if (chkRevenue.isChecked())
			strType = chkRevenue.getText().toString();
		else
			strType = chkQuantity.getText().toString();
		tvReportTitle.setText(strCategory + " Sales " + strType + " by product");

		String[] months;
		String strMonth="";
		// When quarters are selected they take priority, and each one is expanded to its three
		// months in descending order.
		if(lstQuarter.size()>0){
			// Expand each selected quarter into its three months
			months = new String[lstQuarter.size() * 3];
			List<String> data=new ArrayList<>();
			for(int i=1;i<=4;i++){
				String strQuarter="Q"+i;
				if(lstQuarter.contains(strQuarter)){
					// For Q2, tmp is 6, which adds "6", "5" and "4"; the months also go into
					// lstMonth only so GetMonthSelectd can name them, and lstMonth is emptied
					// afterwards.
					int tmp=i*3;
					data.add(String.valueOf(tmp));
					data.add(String.valueOf(tmp-1));
					data.add(String.valueOf(tmp-2));
					lstMonth.add(String.valueOf(tmp));
					lstMonth.add(String.valueOf(tmp-1));
					lstMonth.add(String.valueOf(tmp-2));
				}
			}


			// The copy expects data to hold exactly three entries for each item of lstQuarter,
			// which is the case when lstQuarter holds only distinct values from Q1 to Q4.
			for(int i=0;i<months.length;i++){
				months[i]=data.get(i);
			}
			strMonth=GetMonthSelectd();
			// After a quarter load lstMonth is left empty, so no month is selected alongside the
			// quarters.
			lstMonth.clear();
		}else {
			months = new String[lstMonth.size()];
			for (int i = 0; i < lstMonth.size(); i++) {
				months[i] = lstMonth.get(i);
			}
			pro.put("monthArray", months);

			strMonth=GetMonthSelectd();
		}




		pro.put("strType", strType);
		pro.put("strSalesCategory", strCategory);
		pro.put("monthArray", months);
		// The description shows the quarter names when quarters were used, otherwise the month
		// names.
		if(lstQuarter.size()>0)
			tvReportDesp.setText(strYear + " (" + GetSelectedQuarter()+ ")");
		else
			tvReportDesp.setText(strYear + " (" + strMonth + ")");

		ProcessDlg.showProgressDialog(CustomerVisitProductByCategoryActivity.this, "Loading....");

		// The reply is stored under the "Report" tag, which RunLoadData reads.
		InvokeService.InvokeHttpsSrv("https://mobile.app.example/VietnamReports.asmx?WSDL",
				"http://soap.example/", "GetSalesProductDetailByCategory", pro, RunLoadData,
				getInstance(), "Report");
	}

	/**
	 * Fills the associate list with the current user followed by the subordinates returned by the
	 * service, checking each one whose employee number is in lstEmp.
	 */
	private Runnable RunMyTeammates = new Runnable() {

		@Override
		public void run() {


			String result = Utility.GetThreadValue("Teammates");
			if (Utility.IsException(result)) {
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertDialogMsg(getInstance(), result);
				return;
			}

			// An empty service reply just closes the dialog and leaves the list without an
			// adapter.
			if (Utility.IsServiceMsgEmpty(result)) {
				ProcessDlg.closeProgressDialog();
				return;
			}

			try {
				JSONArray ja = new JSONArray(result);
				int len = ja.length();

				List<SingleValueWithTag> teammates = new ArrayList<>();

				// The current user is always listed first, checked if in EmpArray
				SingleValueWithTag user=new SingleValueWithTag(GetCurrentUser().GetUserName(), AppSystem.getUserEmpNo(CustomerVisitProductByCategoryActivity.this.getApplicationContext()));
				user.setChekced(lstEmp.contains(user.getTag()));
				teammates.add(user);

				for (int i = 0; i < len; i++) {
					JSONObject obj = ja.getJSONObject(i);
					String strEmpName = obj.getString("EmpName");
					String strEmpNo = obj.getString("EmpNo");
					SingleValueWithTag item = new SingleValueWithTag(strEmpName, strEmpNo);
					// An employee number that appears in lstEmp starts checked, so the filter
					// panel matches the associates sent with the report.
					if(lstEmp.contains(strEmpNo))
						item.setChekced(true);
					teammates.add(item);
				}
				lv.setAdapter(new SingleValueWithCheckBoxAdapter(teammates, getApplicationContext(), null));
				Utility.setListViewHeightBasedOnChildren(lv);


			} catch (JSONException e) {
				e.printStackTrace();
				MyMessage.AlertDialogMsg(getInstance(), e.toString());
			} finally {
				// The tag is removed and the dialog closed whether parsing succeeded or failed.
				Utility.RemoveThreadValue("Teammates");
				ProcessDlg.closeProgressDialog();
			}
		}
	};


	private Runnable RunLoadData = new Runnable() {
		@Override
		public void run() {
			// Reads the result stored under "Report", the tag given in LoadReport. Any exception
			// while parsing empties the report, shows the error and closes the dialog.
			String result = Utility.GetThreadValue("Report");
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
				JSONArray ja = new JSONArray(result);
				int len = ja.length();
				// xArray and yArray hold the product names and the raw Qty strings, in reply
				// order.
				xArray = new String[len];
				yArray = new String[len];

				for (int i = 0; i < len; i++) {
					JSONObject obj = (JSONObject) ja.get(i);
					xArray[i] = obj.getString("ITEMNAME");
					yArray[i] = obj.getString("Qty");
					// The Qty field is parsed for both revenue and quantity reports; a non-numeric
					// value throws and is caught by the handler below.
					float i2 = Float.parseFloat(yArray[i]);
					lst.add(new ReportDetail(xArray[i], i2));
					fTotal += i2;
				}

				// A new adapter is set on each load over the same lst, which has already been
				// filled and totalled, so the first layout sees the final fTotal.
				lvReport.setAdapter(new ReportAdapter(lst, getInstance()));

				AnimationSet set = new AnimationSet(false);
				Animation animation = new AlphaAnimation(0.0f, 1.0f);
				animation.setDuration(300);
				set.addAnimation(animation);
				// Each row fades in over 300 ms, and a delay of 1.0 starts each row one full
				// animation duration after the previous one.
				LayoutAnimationController controller = new LayoutAnimationController(set, 1.0f);
				lvReport.setLayoutAnimation(controller);
				Utility.setListViewHeightBasedOnChildren(lvReport);

			} catch (Exception e) {
				e.printStackTrace();
				lst.clear();
				fTotal = 0;
				if (lvReport.getAdapter() != null)
					((BaseAdapter) lvReport.getAdapter()).notifyDataSetChanged();
				MyMessage.AlertDialogMsg(getInstance(), e.toString());
			} finally {
				Utility.RemoveThreadValue("Report");
				ProcessDlg.closeProgressDialog();
			}
		}

	};

	/**
	 * Grid adapter for the twelve month names; a cell is highlighted when its 1-based number is in
	 * lstSelected, which is the activity's lstMonth.
	 */
	class myAdapter extends BaseAdapter {

		List<String> lstMonth;
		private LayoutInflater inflater;
		private List<String> lstSelected;


		public myAdapter(List<String> lst, Context context, List<String> strSelected) {
			lstMonth = lst;
			inflater = LayoutInflater.from(context);
			lstSelected = strSelected;
		}

		@Override
		public int getCount() {
			return lstMonth.size();
		}

		@Override
		public Object getItem(int position) {
			return lstMonth.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.lv_vn_month, null);
			}
			String text = lstMonth.get(position);
			TextView tvMonth = (TextView) convertView.findViewById(R.id.tvMonth);
			tvMonth.setText(text);
			// Cells are only ever set to yellow here; the click handlers handle white, and a fresh
			// adapter is set when a selection is cleared.
			if (this.lstSelected != null && this.lstSelected.contains(String.valueOf(position + 1))) {
				tvMonth.setTextColor(android.graphics.Color.YELLOW);
			}
			return convertView;
		}
	}

	/**
	 * Quarter grid adapter; a cell is highlighted when its label, such as "Q2", is in lstSelected,
	 * which is the activity's lstQuarter.
	 */
	class quarterAdapter extends BaseAdapter {

		List<String> lstMonth;
		private LayoutInflater inflater;
		private List<String> lstSelected;


		public quarterAdapter(List<String> lst, Context context, List<String> strSelected) {
			lstMonth = lst;
			inflater = LayoutInflater.from(context);
			lstSelected = strSelected;
		}

		@Override
		public int getCount() {
			return lstMonth.size();
		}

		@Override
		public Object getItem(int position) {
			return lstMonth.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.lv_vn_month, null);
			}
			String text = lstMonth.get(position);
			TextView tvMonth = (TextView) convertView.findViewById(R.id.tvMonth);
			tvMonth.setText(text);
			if (this.lstSelected != null && this.lstSelected.contains(tvMonth.getText().toString())) {
				tvMonth.setTextColor(android.graphics.Color.YELLOW);
			}
			return convertView;
		}
	}

	/**
	 * Single-choice grid adapter that highlights the one item equal to strSelected, ignoring case;
	 * an empty value highlights nothing, which is how the month click resets the quarter grid.
	 */
	class yearAdapter extends BaseAdapter {

		String strSelected = "";
		List<String> lstMonth;
		private LayoutInflater inflater;


		public yearAdapter(List<String> lst, Context context, String strYear) {
			lstMonth = lst;
			inflater = LayoutInflater.from(context);
			this.strSelected = strYear;
		}

		@Override
		public int getCount() {
			return lstMonth.size();
		}

		@Override
		public Object getItem(int position) {
			return lstMonth.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.lv_vn_month, null);
			}
			String text = lstMonth.get(position);
			TextView tvMonth = (TextView) convertView.findViewById(R.id.tvMonth);
			tvMonth.setText(text);
			if (text.equalsIgnoreCase(strSelected)) {
				tvMonth.setTextColor(android.graphics.Color.YELLOW);
			}
			return convertView;
		}
	}

	/**
	 * Draws one row per product: the name, a coloured bar whose width is proportional to the
	 * value, and the percentage and value as text.
	 */
	class ReportAdapter extends BaseAdapter {

		List<ReportDetail> lstReport;
		private LayoutInflater inflater;
		String strSelected = "";


		public ReportAdapter(List<ReportDetail> lst, Context context) {

			lstReport = lst;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return lstReport.size();
		}

		@Override
		public Object getItem(int position) {
			return lstReport.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.lv_report_item, null);
			}
			ReportDetail obj = lstReport.get(position);
			TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
			tvName.setText(obj.getName());

			TextView tvValue = (TextView) convertView.findViewById(R.id.tvValue);

			TableRow.LayoutParams lp = (TableRow.LayoutParams) tvValue.getLayoutParams();

			// Bar width is the item's share of two thirds of the screen width
			float fValue = obj.getValue();
			// For a 1080-pixel-wide screen, a value of 30 and a total of 120: 1080 × 30 × 2 / (120
			// × 3) = 180 pixels, so all the bars together span two thirds of the width.
			int n = Math.round(AppSystem.getScreenSize(getInstance()).getWidth() * fValue * 2f / (fTotal * 3f));
			lp.width = n;
			// Colours cycle through the palette starting at index 1, so neighbouring rows differ.
			int color = MPChart.COLORFUL_COLORS[(position + 1) % MPChart.COLORFUL_COLORS.length];
			tvValue.setBackgroundColor(color);
			tvValue.setLayoutParams(lp);
			tvValue.invalidate();
			TextView tvSpace = (TextView) convertView.findViewById(R.id.tvSpace);
			// Groups thousands with no decimals; 12345.6 shows as "12,346".
			DecimalFormat format = new DecimalFormat(",###");
			// The percentage is kept to two decimals by scaling by 10000, rounding, then dividing
			// by 100; 30 of 120 gives 2500, shown as "25.0%".
			int m = Math.round((((fValue / fTotal)) * 100f * 100f));
			tvSpace.setText(m / 100f + "%" + "   " + format.format(fValue));
			tvSpace.invalidate();
			return convertView;
		}
	}

	/**
	 * Name and value of one product row, with the value being the parsed Qty from the reply.
	 */
	class ReportDetail {
		private String Name;
		private float Value;

		public String getName() {
			return Name;
		}

		public void setName(String name) {
			Name = name;
		}

		public float getValue() {
			return Value;
		}

		public void setValue(float value) {
			Value = value;
		}

		public ReportDetail(String strName, float value) {
			Name = strName;
			Value = value;
		}
	}
}
