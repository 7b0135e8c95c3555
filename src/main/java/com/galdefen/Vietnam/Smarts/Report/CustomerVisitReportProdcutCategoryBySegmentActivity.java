/*
 * Shows two pie charts that break one segment's sales down by product category: one for a chosen
 * year and one for the year before, with the same months or quarters and the same associates.
 * onCreate reads the starting filter from the launching intent and wires the year, quarter and
 * month grids, the revenue/quantity checkboxes and the associate list. It then requests the user's
 * subordinates and calls LoadReport. LoadReport sends two report requests: RunLoadData fills
 * pChart for strYear and RunChart1 fills pChart1 for the year before. The filter lists lstMonth,
 * lstQuarter and lstEmp are shared by the grid handlers, the adapters and LoadReport, and the two
 * report callbacks count completions in taskCount under lck.
 */
package com.galdefen.Vietnam.Smarts.Report;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Adapter.SingleValueWithCheckBoxAdapter;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.Legend.LegendPosition;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerVisitReportProdcutCategoryBySegmentActivity extends BaseActivity {
	/**
	 * Segment passed in by the intent; it is sent with every report request and shown in the
	 * center of both charts.
	 */
	String strSegment;
	ImageView imgDetail;
	/**
	 * Selected year as text; LoadReport parses it with Integer.parseInt to get the previous year,
	 * so it must hold a numeric year.
	 */
	String strYear = "";
	LinearLayout linFilter;
	TextView tvDone;
	MyGridView gvYear;
	MyGridView gvQuarter;
	MyGridView gvMonth;
	ListView lv;
	/**
	 * Selected quarters as "Q1".."Q4". A click on the quarter grid clears lstMonth, and a click on
	 * the month grid clears this list, so only one of the two selections is normally in use.
	 */
	List<String> lstQuarter;
	/**
	 * Selected months as number strings "1".."12". These are not the labels shown in the grid;
	 * grid position p stands for month p+1.
	 */
	List<String> lstMonth;
	/**
	 * Employee numbers of the selected associates; they are matched against the tag of each
	 * associate row.
	 */
	List<String> lstEmp;
	TextView tvReportTitle;
	TextView tvReportTitle1;
	TextView tvReportTitle2;
	TextView tvReportDesp;
	TextView tvReportDesp1;
	CheckBox chkRevenue;
	CheckBox chkQuantity;
	int defaultMonth;

	private PieChart pChart;
	private PieChart pChart1;
	/**
	 * Number of report callbacks that one LoadReport call produces; the progress dialog closes
	 * when taskCount reaches it.
	 */
	private final int threadCount = 2;
	/**
	 * Count of report callbacks finished since the last LoadReport; it is reset to 0 before both
	 * requests are sent.
	 */
	int taskCount = 0;
	/**
	 * Held by both report callbacks while they increment taskCount, build a chart and decide
	 * whether to close the dialog.
	 */
	private Lock lck = new ReentrantLock();
	String[] yearArray;
	/**
	 * Category names and Qty strings from the current-year response; the arrays ending in 1 hold
	 * the previous-year response.
	 */
	String[] xArray;
	String[] yArray;
	String[] yearArray1;
	String[] xArray1;
	String[] yArray1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vn_customer_visit_report_prodcut_category_by_segment);
		Utility.addBackFunction(this);
		lstMonth = new ArrayList<String>();
		lstEmp = new ArrayList<String>();
		lstQuarter = new ArrayList<String>();
		strSegment = this.getIntent().getStringExtra("Segment");
		strYear = this.getIntent().getStringExtra("Year");
		// The intent's lists replace the empty lists created above and become the live selection
		// lists that the handlers and LoadReport change.
		lstMonth = this.getIntent().getStringArrayListExtra("Month");
		lstQuarter = this.getIntent().getStringArrayListExtra("Quarter");
		lstEmp = this.getIntent().getStringArrayListExtra("EmpArray");

		lv = (ListView) findViewById(R.id.lv);
		chkRevenue = (CheckBox) findViewById(R.id.chkRevenue);
		chkQuantity = (CheckBox) findViewById(R.id.chkQuantity);
		String strType = this.getIntent().getStringExtra("Type");

		// The checkbox whose label matches the intent's Type, ignoring case, starts checked; any
		// other Type, or none, starts with quantity checked.
		if (chkRevenue.getText().toString().equalsIgnoreCase(strType)) {
			chkRevenue.setChecked(true);
			chkQuantity.setChecked(false);
		} else {
			chkRevenue.setChecked(false);
			chkQuantity.setChecked(true);
		}
		// The two checkboxes act as a radio pair: a click on one sets the other to the opposite
		// state.
		chkRevenue.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				chkQuantity.setChecked(!chkRevenue.isChecked());
			}
		});

		chkQuantity.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				chkRevenue.setChecked(!chkQuantity.isChecked());
			}
		});
		tvReportTitle = (TextView) findViewById(R.id.tvReportTitle);
		tvReportTitle2 = (TextView) findViewById(R.id.tvReportTitle2);
		tvReportDesp = (TextView) findViewById(R.id.tvReportDesp);
		tvReportDesp1 = (TextView) findViewById(R.id.tvReportDesp1);
		imgDetail = (ImageView) findViewById(R.id.imgDetail);
		tvDone = (TextView) findViewById(R.id.tvDone);
		linFilter = (LinearLayout) findViewById(R.id.linFilter);

		// Toggles the filter panel and swaps this icon for the Done button, which applies the
		// filter.
		imgDetail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (linFilter.getVisibility() == View.VISIBLE) {
					linFilter.setVisibility(View.GONE);
				} else {
					linFilter.setVisibility(View.VISIBLE);
				}
				tvDone.setVisibility(View.VISIBLE);
				imgDetail.setVisibility(View.GONE);
			}
		});
		// Applies the filter only if at least one month or quarter and at least one associate are
		// selected; otherwise it shows an alert and leaves the panel open.
		tvDone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (lstMonth.size() <= 0 && lstQuarter.size() <= 0) {
					MyMessage.AlertDialogMsg(getInstance(), getString(R.string.vn_select_month));
					return;
				}
				if (lstEmp.size() <= 0) {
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
		gvQuarter = (MyGridView) findViewById(R.id.gvQuarter);
		gvQuarter.setNumColumns(4);
		gvMonth.setNumColumns(4);
		gvYear.setNumColumns(4);
		Calendar cal = Calendar.getInstance();
		int currentYear = cal.get(Calendar.YEAR);
		List<String> lstYear = new ArrayList<String>();
		// Offers four years, from three years before the current year up to the current year.
		for (int i = currentYear - 3; i <= currentYear; i++) {
			lstYear.add(String.valueOf(i));
		}
		yearAdapter yearAdapter = new yearAdapter(lstYear, this, strYear);
		gvYear.setAdapter(yearAdapter);
		// indexOf returns -1 when the passed year is outside the four offered years.
		gvYear.setSelection(lstYear.indexOf(strYear));

		myAdapter adapter = new myAdapter(InitMonthList(), this, lstMonth);
		gvMonth.setAdapter(adapter);
		// Each month string is parsed as an int, so every entry must be numeric; month 1 maps to
		// grid position 0 (Jan).
		for (String s : lstMonth) {
			int i = Integer.parseInt(s);
			gvMonth.setSelection(i - 1);
		}

		List<String> lstQR = new ArrayList<String>();
		lstQR.add("Q1");
		lstQR.add("Q2");
		lstQR.add("Q3");
		lstQR.add("Q4");

		quarterAdapter adapterq = new quarterAdapter(lstQR, this, lstQuarter);
		gvQuarter.setAdapter(adapterq);

		// Walks the grid's child views by index, turns the clicked one yellow and stores its text
		// in strYear, and turns the others white. Only one year is selected at a time.
		gvYear.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				for (int i = 0; i < parent.getCount(); i++) {
					View v = ((MyGridView) view.getParent()).getChildAt(i);
					if (v != null) {
						TextView tvS = (TextView) v.findViewById(R.id.tvMonth);
						if (i == position) {
							tvS.setTextColor(Color.YELLOW);
							strYear = tvS.getText().toString();
						} else {
							if (tvS != null)
								tvS.setTextColor(Color.WHITE);
						}
					}
				}
			}
		});

		// Choosing a quarter drops any month selection: lstMonth is cleared and the month grid
		// gets a fresh adapter with nothing highlighted. Then the clicked quarter is toggled in
		// lstQuarter and recolored.
		gvQuarter.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				defaultMonth = 0;
				lstMonth.clear();
				gvMonth.setAdapter(new myAdapter(InitMonthList(), getInstance(), lstMonth));
				for (int i = 0; i < parent.getCount(); i++) {
					View v = ((MyGridView) view.getParent()).getChildAt(i);
					if (v != null) {
						TextView tvS = (TextView) v.findViewById(R.id.tvMonth);
						if (i == position) {
							if (lstQuarter.contains(tvS.getText())) {
								tvS.setTextColor(Color.WHITE);
								lstQuarter.remove(tvS.getText());
							} else {
								tvS.setTextColor(Color.YELLOW);
								lstQuarter.add(tvS.getText().toString());
							}
						}
					}
				}
			}
		});

		// Choosing a month drops any quarter selection: the quarter grid is rebuilt with nothing
		// highlighted and lstQuarter is cleared. Then month position+1 is toggled in lstMonth; for
		// example, tapping the fifth cell toggles "5".
		gvMonth.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				List<String> lstQR = new ArrayList<String>();
				lstQR.add("Q1");
				lstQR.add("Q2");
				lstQR.add("Q3");
				lstQR.add("Q4");
				gvQuarter.setAdapter(new yearAdapter(lstQR, getInstance(), ""));
				lstQuarter.clear();
				for (int i = 0; i < parent.getCount(); i++) {
					View v = ((MyGridView) view.getParent()).getChildAt(i);
					if (v != null) {
						TextView tvS = (TextView) v.findViewById(R.id.tvMonth);
						if (i == position) {
							if (lstMonth.contains(String.valueOf(i + 1))) {
								tvS.setTextColor(Color.WHITE);
								lstMonth.remove(String.valueOf(i + 1));
							} else {
								tvS.setTextColor(Color.YELLOW);
								lstMonth.add(String.valueOf(i + 1));
							}
						}
					}
				}
			}
		});
		// Toggles the tapped associate: its EmpNo tag is added to or removed from lstEmp, and the
		// item's checked flag and the row's checkbox follow.
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				View v = ((ListView) view.getParent()).getChildAt(position);
				if (v != null) {
					SingleValueWithTag swt = (SingleValueWithTag) parent.getItemAtPosition(position);
					CheckBox chk = ((CheckBox) v.findViewById(R.id.chk));
					if (lstEmp.contains(swt.getTag())) {
						lstEmp.remove(swt.getTag());
						swt.setChekced(false);
						if (chk != null) {
							chk.setChecked(false);
						}
					} else {
						lstEmp.add(swt.getTag());
						swt.setChekced(true);
						if (chk != null) {
							chk.setChecked(true);
						}
					}
				}
			}
		});

		pChart = (PieChart) findViewById(R.id.pchart);
		pChart1 = (PieChart) findViewById(R.id.pchart1);
		pChart.setDrawHoleEnabled(false);
		pChart1.setDrawHoleEnabled(false);
		pChart.setAlpha((float) 0.8);
		pChart1.setAlpha((float) 0.8);
		pChart.setTouchEnabled(true);
		pChart1.setTouchEnabled(true);
		// Percent values make each slice show its share of the total rather than the raw Qty.
		pChart.setUsePercentValues(true);
		pChart.setRotationEnabled(false);

		pChart1.setUsePercentValues(true);
		pChart1.setRotationEnabled(false);

		pChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

			@Override
			public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

			}

			@Override
			public void onNothingSelected() {
			}

		});
		pChart1.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

			@Override
			public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

			}

			@Override
			public void onNothingSelected() {
			}

		});
		// The subordinates reply is stored under "Teammates", which RunMyTeammates reads.
		// LoadReport runs at once with the intent's filter, without waiting for the associate
		// list.
		ProcessDlg.showProgressDialog(this, getResources().getString(R.string.Init));
		Hashtable<String, Object> obj = new Hashtable<String, Object>();
		obj.put("strEmpNo", AppSystem.getUserEmpNo(getApplicationContext()));
		obj.put("strAccountNo", GetCurrentUser().GetAccountNo());
		InvokeService.InvokeHttpsSrv("https://mobile.company.example/CustomerVisit.asmx?WSDL", "http://Rich/",
				"GetAllMySubordinates", obj, RunMyTeammates, this, "Teammates");
		LoadReport();
	}

	/**
	 * Labels in calendar order, so position p is month number p+1 as stored in lstMonth.
	 */
	private List<String> InitMonthList() {
		List<String> lstSource = new ArrayList<String>();
		lstSource.add("Jan");
		lstSource.add("Feb");
		lstSource.add("Mar");
		lstSource.add("Apr");
		lstSource.add("May");
		lstSource.add("Jun");
		lstSource.add("Jul");
		lstSource.add("Aug");
		lstSource.add("Sep");
		lstSource.add("Oct");
		lstSource.add("Nov");
		lstSource.add("Dec");
		return lstSource;
	}
	/**
	 * Builds the selected month labels in calendar order, whatever the order of selection, joined
	 * by "、" with the trailing separator cut off. For example, lstMonth ["3","1"] gives "Jan、Mar",
	 * and an empty list gives "".
	 */
	private String GetMonthSelectd() {
		String strMonthSelect = "";
		if (lstMonth.contains("1")) {
			strMonthSelect += "Jan、";
		}
		if (lstMonth.contains("2")) {
			strMonthSelect += "Feb、";
		}
		if (lstMonth.contains("3")) {
			strMonthSelect += "Mar、";
		}
		if (lstMonth.contains("4")) {
			strMonthSelect += "Apr、";
		}
		if (lstMonth.contains("5")) {
			strMonthSelect += "May、";
		}
		if (lstMonth.contains("6")) {
			strMonthSelect += "Jun、";
		}
		if (lstMonth.contains("7")) {
			strMonthSelect += "Jul、";
		}
		if (lstMonth.contains("8")) {
			strMonthSelect += "Aug、";
		}
		if (lstMonth.contains("9")) {
			strMonthSelect += "Sep、";
		}
		if (lstMonth.contains("10")) {
			strMonthSelect += "Oct、";
		}
		if (lstMonth.contains("11")) {
			strMonthSelect += "Nov、";
		}
		if (lstMonth.contains("12")) {
			strMonthSelect += "Dec、";
		}
		if (strMonthSelect.length() > 0)
			strMonthSelect = strMonthSelect.substring(0, strMonthSelect.length() - 1);
		return strMonthSelect;
	}
	/**
	 * Same as GetMonthSelectd for quarters; for example, lstQuarter ["Q4","Q1"] gives "Q1、Q4".
	 */
	private String GetSelectedQuarter() {
		String strMonthSelect = "";
		if (lstQuarter.contains("Q1")) {
			strMonthSelect += "Q1、";
		}
		if (lstQuarter.contains("Q2")) {
			strMonthSelect += "Q2、";
		}
		if (lstQuarter.contains("Q3")) {
			strMonthSelect += "Q3、";
		}
		if (lstQuarter.contains("Q4")) {
			strMonthSelect += "Q4、";
		}
		if (strMonthSelect.length() > 0)
			strMonthSelect = strMonthSelect.substring(0, strMonthSelect.length() - 1);
		return strMonthSelect;
	}
	/**
	 * Sends two requests that differ only in year, strYear and strYear minus one, and updates the
	 * title and the two description labels from the current filter.
	 */
	private void LoadReport() {
		String[] arrEmp;
		String[] arrMonth;
		String strType;
		Hashtable<String, Object> obj = new Hashtable<String, Object>();
		// The request takes the employee numbers as a plain array.
		arrEmp = new String[lstEmp.size()];

		for (int i = 0; i < lstEmp.size(); i++) {
			arrEmp[i] = lstEmp.get(i);
		}
		obj.put("strEmpCodeArray", arrEmp);
		obj.put("strYear", strYear);
		// The type sent is the checked box's label text, which also decides the title.
		if (chkRevenue.isChecked()) {
			strType = chkRevenue.getText().toString();
			tvReportTitle.setText("Sales Revenue by product category");
		} else {
			strType = chkQuantity.getText().toString();
			tvReportTitle.setText("Sales Volume by product category");
		}
		String strMonthSelect = "";

		// Each chosen quarter i expands to months 3i, 3i-1 and 3i-2; for example, Q2 gives
		// "6","5","4". The array holds exactly three entries per quarter, so the copy loop fills
		// it completely.
		if (lstQuarter.size() > 0) {
			arrMonth = new String[lstQuarter.size() * 3];
			List<String> lst = new ArrayList<>();
			for (int i = 1; i <= 4; i++) {
				if (lstQuarter.contains("Q" + i)) {
					lst.add(String.valueOf(i * 3));
					lst.add(String.valueOf(i * 3 - 1));
					lst.add(String.valueOf(i * 3 - 2));
					// The expanded months are added to lstMonth only so GetMonthSelectd can build
					// a label, and lstMonth is cleared right after so the selection stays in
					// quarter mode.
					lstMonth.add(String.valueOf(i * 3));
					lstMonth.add(String.valueOf(i * 3 - 1));
					lstMonth.add(String.valueOf(i * 3 - 2));
				}
			}
			for (int i = 0; i < arrMonth.length; i++) {
				arrMonth[i] = lst.get(i);
			}
			strMonthSelect = GetMonthSelectd();
			lstMonth.clear();
		} else {
			arrMonth = new String[lstMonth.size()];
			for (int i = 0; i < lstMonth.size(); i++) {
				arrMonth[i] = lstMonth.get(i);
			}
			obj.put("monthArray", arrMonth);
			strMonthSelect = GetMonthSelectd();
		}
		obj.put("strType", strType);
		obj.put("monthArray", arrMonth);
		obj.put("strSegment", strSegment);
		// In quarter mode the descriptions show the quarter labels; the second label shows the
		// same period for the previous year.
		if (lstQuarter.size() > 0) {
			tvReportDesp.setText(strYear + " (" + GetSelectedQuarter() + ")");
			tvReportDesp1.setText(String.valueOf(Integer.parseInt(strYear) - 1) + "(" + GetSelectedQuarter() + ")");
		} else {
			tvReportDesp.setText(strYear + " (" + strMonthSelect + ")");
			tvReportDesp1.setText(String.valueOf(Integer.parseInt(strYear) - 1) + "(" + strMonthSelect + ")");
		}
		// Reset before the two requests so the dialog closes only after both of their callbacks
		// have run.
		taskCount = 0;
		ProcessDlg.showProgressDialog(this, "Loading....");
		InvokeService.InvokeHttpsSrv("https://mobile.company.example/VietnamReports.asmx?WSDL", "http://Rich/",
				"GetSalesProductCategoryBySegment", obj, RunLoadData, getInstance(), "Report");
		// Fresh parameter table for the comparison request: same associates, type, months and
		// segment, with the year decremented, for example "Y" becomes "Y-1".
		obj = new Hashtable<String, Object>();
		obj.put("strEmpCodeArray", arrEmp);
		obj.put("strType", strType);
		obj.put("monthArray", arrMonth);
		obj.put("strSegment", strSegment);
		// 当前年的上一期
		obj.put("strYear", String.valueOf(Integer.parseInt(strYear) - 1));
		InvokeService.InvokeHttpsSrv("https://mobile.company.example/VietnamReports.asmx?WSDL", "http://Rich/",
				"GetSalesProductCategoryBySegment", obj, RunChart1, getInstance(), "Report1");

	}

	/**
	 * Quarter grid adapter that highlights any item whose text is in lstSelected; onCreate passes
	 * lstQuarter so the starting quarters appear yellow.
	 */
	class quarterAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		List<String> lstMonth;
		private List<String> lstSelected;

		public quarterAdapter(List<String> lstSource, Context context, List<String> lstM_) {
			lstMonth = lstSource;
			inflater = LayoutInflater.from(context);
			lstSelected = lstM_;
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
			final String strTag = lstMonth.get(position);

			TextView tvMonth = (TextView) convertView.findViewById(R.id.tvMonth);
			tvMonth.setText(strTag);
			if (lstSelected != null && lstSelected.contains(tvMonth.getText().toString())) {
				tvMonth.setTextColor(Color.YELLOW);
			}

			return convertView;
		}
	}

	/**
	 * Single-selection adapter that highlights the item equal to strSelected, ignoring case. The
	 * month-click handler also uses it for the quarter grid with "" so that no quarter is
	 * highlighted.
	 */
	class yearAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		List<String> lstMonth;
		String strSelected = "";

		public yearAdapter(List<String> lstSource, Context context, String selected) {
			lstMonth = lstSource;
			inflater = LayoutInflater.from(context);
			strSelected = selected;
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
			final String strTag = lstMonth.get(position);

			TextView tvMonth = (TextView) convertView.findViewById(R.id.tvMonth);
			tvMonth.setText(strTag);
			if (strTag.equalsIgnoreCase(strSelected))
				tvMonth.setTextColor(Color.YELLOW);
			return convertView;
		}
	}

	/**
	 * Month grid adapter: highlighting is by position+1 in lstSelected, so it matches month
	 * numbers, not the labels shown.
	 */
	class myAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		List<String> lstMonth;
		private List<String> lstSelected;

		public myAdapter(List<String> lstSource, Context context, List<String> lstM_) {
			lstMonth = lstSource;
			inflater = LayoutInflater.from(context);
			lstSelected = lstM_;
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
			final String strTag = lstMonth.get(position);

			TextView tvMonth = (TextView) convertView.findViewById(R.id.tvMonth);
			tvMonth.setText(strTag);
			if (lstSelected != null && lstSelected.contains(String.valueOf(position + 1))) {
				tvMonth.setTextColor(Color.YELLOW);
			}

			return convertView;
		}
	}

	/**
	 * Handles the previous-year response stored under "Report1" and draws pChart1. It counts
	 * itself in taskCount, shows an alert for an exception message, and builds the chart only from
	 * a non-empty reply.
	 */
	private Runnable RunChart1 = new Runnable() {
		public void run() {
			lck.lock();
			taskCount++;
			String strServiceMsg = Utility.GetThreadValue("Report1");
			try {
				if (Utility.IsException(strServiceMsg))// It means have Java
														// exception occurred
				{
					MyMessage.AlertDialogMsg(getInstance(), strServiceMsg);
				} else if (Utility.IsServiceMsgEmpty(strServiceMsg) == false) {
					JSONArray js = new JSONArray(strServiceMsg);

					int len = js.length();

					xArray1 = new String[len];
					yArray1 = new String[len];

					// Each object supplies a category under "Categroy" and a value under "Qty"; a
					// missing key or a non-numeric Qty throws, and the catch below skips the
					// chart.
					for (int i = 0; i < len; i++) {
						JSONObject obj = (JSONObject) js.get(i);
						xArray1[i] = obj.getString("Categroy");
						yArray1[i] = obj.getString("Qty");
					}
					ArrayList<String> xVals = new ArrayList<String>();
					for (int i = 0; i < xArray1.length; i++) {
						xVals.add(xArray1[i]);
					}
					ArrayList<Entry> yVals1 = new ArrayList<Entry>();
					for (int i = 0; i < yArray1.length; i++) {
						float val = Float.parseFloat(yArray1[i]);
						// Slice i uses index i, so it pairs with label i in xVals.
						yVals1.add(new BarEntry(val, i));
					}

					PieDataSet dataSet = new PieDataSet(yVals1, "");

					dataSet.setColors(ColorTemplate.COLORFUL_COLORS);
					dataSet.setValueTextSize(Utils.convertPixelsToDp(
							getResources().getDimensionPixelSize(R.dimen.vn_lv_customer_detail_text_size)));
					// Shows one decimal with thousands grouping; because percent values are on, a
					// 12.345% slice shows "12.3".
					dataSet.setValueFormatter(new ValueFormatter() {

						@Override
						public String getFormattedValue(float value, Entry entry, int dataSetIndex,
								ViewPortHandler viewPortHandler) {
							DecimalFormat dformat = new DecimalFormat("###,###,##0.0");
							return dformat.format(value);
						}
					});
					PieData data = new PieData(xVals, dataSet);
					pChart1.setDrawSliceText(false);
					pChart1.setDescription("");
					pChart1.setData(data);
					pChart1.setDrawSliceText(false);
					pChart1.setDrawHoleEnabled(true);
					pChart1.setHoleRadius(30);
					// An empty array still sets data but shows "No Data!" in the center.
					if (len > 0) {
						pChart1.setCenterText(strSegment + "\r\n%");
					} else {
						pChart1.setCenterText("No Data!");
					}

					pChart1.setCenterTextSize(Utils.convertPixelsToDp(
							getResources().getDimensionPixelSize(R.dimen.vn_lv_customer_detail_text_size)));

					Legend legend = pChart1.getLegend();
					legend.setXEntrySpace(7f);
					legend.setYEntrySpace(5f);
					legend.setPosition(LegendPosition.BELOW_CHART_CENTER);
					pChart1.setVisibility(View.VISIBLE);
					pChart1.setNoDataText("No Data!");

					pChart1.animateX(4000);
					pChart1.animateY(3000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs whether parsing succeeded or not, so whichever of the two callbacks
				// finishes second closes the dialog even if the first one failed.
				Utility.RemoveThreadValue("Report1");
				// close the progress dialog once both report requests have returned
				if (taskCount >= threadCount) {
					ProcessDlg.closeProgressDialog();
				}
				lck.unlock();
			}
		}
	};
	/**
	 * Handles the current-year response stored under "Report" and draws pChart. It follows the
	 * same steps as RunChart1 but uses MPChart's color list.
	 */
	private Runnable RunLoadData = new Runnable() {
		public void run() {
			lck.lock();
			taskCount++;
			String strServiceMsg = Utility.GetThreadValue("Report");
			try {
				if (Utility.IsException(strServiceMsg))// It means have Java
														// exception occurred
				{
					MyMessage.AlertDialogMsg(getInstance(), strServiceMsg);
				} else if (Utility.IsServiceMsgEmpty(strServiceMsg) == false) {
					JSONArray js = new JSONArray(strServiceMsg);

					int len = js.length();

					xArray = new String[len];
					yArray = new String[len];
					// Same record layout as the previous-year reply: "Categroy" gives the label
					// and "Qty" the slice value.
					for (int i = 0; i < len; i++) {
						JSONObject obj = (JSONObject) js.get(i);
						xArray[i] = obj.getString("Categroy");
						yArray[i] = obj.getString("Qty");
					}
					ArrayList<String> xVals = new ArrayList<String>();
					for (int i = 0; i < xArray.length; i++) {
						xVals.add(xArray[i]);
					}
					ArrayList<Entry> yVals1 = new ArrayList<Entry>();
					for (int i = 0; i < yArray.length; i++) {
						float val = Float.parseFloat(yArray[i]);
						yVals1.add(new BarEntry(val, i));
					}

					PieDataSet dataSet = new PieDataSet(yVals1, "");

					dataSet.setColors(MPChart.COLORFUL_COLORS);
					dataSet.setValueTextSize(Utils.convertPixelsToDp(
							getResources().getDimensionPixelSize(R.dimen.vn_lv_customer_detail_text_size)));
					dataSet.setValueFormatter(new ValueFormatter() {

						@Override
						public String getFormattedValue(float value, Entry entry, int dataSetIndex,
								ViewPortHandler viewPortHandler) {
							DecimalFormat dformat = new DecimalFormat("###,###,##0.0");
							return dformat.format(value);
						}
					});

					pChart.setUsePercentValues(true);

					pChart.setDrawSliceText(false);
					pChart.setDrawHoleEnabled(true);
					if (len > 0) {
						pChart.setCenterText(strSegment + "\r\n%");
					} else {
						pChart.setCenterText("No Data!");
					}
					pChart.setCenterTextSize(Utils.convertPixelsToDp(
							getResources().getDimensionPixelSize(R.dimen.vn_lv_customer_detail_text_size)));
					pChart.setHoleRadius(30);

					PieData data = new PieData(xVals, dataSet);
					pChart.setVisibility(View.VISIBLE);

					pChart.setNoDataText("No Data!");
					pChart.setDescription("");
					pChart.setData(data);
					Legend legend = pChart.getLegend();
					legend.setXEntrySpace(7f);
					legend.setYEntrySpace(5f);
					legend.setPosition(LegendPosition.BELOW_CHART_CENTER);
					pChart.animateX(4000);
					pChart.animateY(3000);

					// Forces a redraw once the data and legend are in place.
					pChart.invalidate();

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Always clears the stored reply and releases the lock, so the other callback can
				// proceed.
				Utility.RemoveThreadValue("Report");
				// close the progress dialog once both report requests have returned
				if (taskCount >= threadCount) {
					ProcessDlg.closeProgressDialog();
				}
				lck.unlock();
			}
		}
	};
	/**
	 * Fills the associate list from the subordinates reply. An exception message or an empty reply
	 * closes the dialog and returns before any parsing.
	 */
	private Runnable RunMyTeammates = new Runnable() {
		public void run() {
			String strServiceMsg = Utility.GetThreadValue("Teammates");
			if (Utility.IsException(strServiceMsg))// It means have Java
													// exception occurred
			{
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertDialogMsg(getInstance(), strServiceMsg);
				return;
			}
			if (Utility.IsServiceMsgEmpty(strServiceMsg)) {
				ProcessDlg.closeProgressDialog();
				return;
			}
			try {
				JSONArray js = new JSONArray(strServiceMsg);

				int len = js.length();
				List<SingleValueWithTag> lstSource = new ArrayList<SingleValueWithTag>();
				// The current user is always first in the list. The user and subordinates are
				// checked only if their EmpNo is already in lstEmp.
				SingleValueWithTag sv_me = new SingleValueWithTag(GetCurrentUser().GetUserName(),
						AppSystem.getUserEmpNo(getApplicationContext()));
				// The current user's row uses the logged-in employee number as its tag, so
				// selecting it adds that number to lstEmp.
				sv_me.setChekced(lstEmp.contains(sv_me.getTag()));
				lstSource.add(sv_me);
				// Each object supplies EmpName and EmpNo. A row starts checked when its EmpNo is
				// already in lstEmp, so associates chosen earlier stay selected.
				for (int i = 0; i < len; i++) {
					JSONObject obj = js.getJSONObject(i);
					String name = obj.getString("EmpName");
					String empNo = obj.getString("EmpNo");
					SingleValueWithTag sv = new SingleValueWithTag(name, empNo);
					if (lstEmp.contains(empNo)) {
						sv.setChekced(true);
					}
					lstSource.add(sv);
				}

				SingleValueWithCheckBoxAdapter adapter = new SingleValueWithCheckBoxAdapter(lstSource,
						getApplicationContext(), null);
				lv.setAdapter(adapter);
				Utility.setListViewHeightBasedOnChildren(lv);

			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				Utility.RemoveThreadValue("Teammates");
				// Closes the dialog on success and on a JSON error alike, after the stored reply
				// is removed.
				ProcessDlg.closeProgressDialog();
			}
		}
	};
}
