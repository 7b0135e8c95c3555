/*
 * Shows one sales category broken down by product as colored bars, for a chosen year, a set of
 * months or quarters, and a set of employees. onCreate seeds the filters from the launching
 * intent's extras, fills the year, month and quarter grids, asks GetAllMySubordinates for the
 * employee list (handled by RunMyTeammates), and runs LoadReport once. LoadReport turns lstEmp,
 * strYear, lstMonth or lstQuarter and the revenue/quantity choice into a
 * GetSalesProductDetailByCategory request. RunLoadData parses the reply into lst and fTotal, which
 * ReportAdapter draws as bars. Month and quarter picks exclude each other: clicking one kind
 * clears the other. After onCreate, the filter panel reruns LoadReport only through tvDone, once
 * its checks pass.
 */
package com.galdefen.Vietnam.Smarts.TravellingPlan;

import android.content.Context;
import android.graphics.Color;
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
     * lv lists the current user and subordinates for picking; lvReport shows one bar row per
     * product.
     */
    ListView lv, lvReport;
    /**
     * strYear starts from the Year extra, is replaced by year grid clicks and is sent as-is in the
     * report request.
     */
    String strYear = "", strCategory;
    MyGridView gvMonth, gvYear, gvQuarter;
    int defaultMonth;
    CheckBox chkRevenue, chkQuantity;
    /**
     * lstMonth holds selected month numbers as strings "1" to "12", lstQuarter holds "Q1" to "Q4",
     * and lstEmp holds EmpNo codes; the month and quarter grid adapters hold these same list
     * objects to decide highlighting.
     */
    List<String> lstMonth, lstEmp, lstQuarter;
    TextView tvTitle, tvReportTitle, tvReportDesp, tvDone;
    ImageView imgDetail;
    LinearLayout linFilter;
    /**
     * xArray and yArray receive each load's product names and raw Qty strings, index for index
     * with lst.
     */
    String[] xArray, yArray, xArray1, yArray1, yearArray, yearArray1;
    /**
     * fTotal is the sum of all Qty values of the current load; LoadReport resets it, RunLoadData
     * accumulates it, and ReportAdapter reads it for every row.
     */
    float fTotal;
    int taskCount = 0;
    /**
     * lst holds the rows of the current report and is the same list object that ReportAdapter
     * draws and the lvReport click handler indexes by position.
     */
    List<ReportDetail> lst = new ArrayList<ReportDetail>();
    //region RunMyTeammates
    private Runnable RunMyTeammates = new Runnable() {
        // Runs once the GetAllMySubordinates call has stored its reply under the "Teammates" key
        // given to InvokeHttpsSrv in onCreate.
        @Override
        public void run() {
            String result = Utility.GetThreadValue("Teammates");
            // An error reply shows its text and stops; an empty reply just closes the progress
            // dialog, leaving lv without an adapter.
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

                //提取数据
                JSONArray jaList = new JSONArray(result);
                // Each element must carry EmpName and EmpNo; getString throws JSONException when
                // either is missing, and the catch below reports it.
                int jiLen = jaList.length();
                List<SingleValueWithTag> lstManager = new ArrayList<SingleValueWithTag>();
                // The current user always heads the list. The user and subordinates are checked
                // only if their EmpNo came in the EmpArray extra.
                SingleValueWithTag myself = new SingleValueWithTag(GetCurrentUser().GetUserName(), AppSystem.getUserEmpNo(getApplicationContext()));
                myself.setChekced(lstEmp.contains(myself.getTag()));
                lstManager.add(myself);
                // Subordinates follow the user in reply order, and lv's click handler reads these
                // same objects back through getItemAtPosition.
                for (int i = 0; i < jiLen; i++) {
                    JSONObject joData = jaList.getJSONObject(i);
                    String strEmpName = joData.getString("EmpName");
                    String strEmpCode = joData.getString("EmpNo");
                    SingleValueWithTag employee = new SingleValueWithTag(strEmpName, strEmpCode);
                    if (lstEmp.contains(strEmpCode)) {
                        employee.setChekced(true);
                    }
                    lstManager.add(employee);
                }
                // The adapter gets the item objects, whose checked flags lv's click handler keeps
                // in step with lstEmp.
                lv.setAdapter(new SingleValueWithCheckBoxAdapter(lstManager, getApplicationContext(), null));
                Utility.setListViewHeightBasedOnChildren(lv);
            } catch (JSONException e) {
                e.printStackTrace();
                MyMessage.AlertDialogMsg(getInstance(), e.toString());
            } finally {
                // The finally block runs on success and on JSON failure, clearing the stored reply
                // and closing the dialog.
                Utility.RemoveThreadValue("Teammates");
                ProcessDlg.closeProgressDialog();

            }
        }
    };
    //endregion
    //region RunLoadData
    private Runnable RunLoadData = new Runnable() {
        // Runs once GetSalesProductDetailByCategory has stored its reply under "Report"; it
        // appends to lst and fTotal, which LoadReport emptied before sending the request.
        @Override
        public void run() {
            String strResult = Utility.GetThreadValue("Report");
            // An error reply shows its text; an empty reply only closes the progress dialog, so
            // the report emptied by LoadReport stays empty.
            if (Utility.IsException(strResult)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), strResult);
                return;
            }
            if (Utility.IsServiceMsgEmpty(strResult)) {
                ProcessDlg.closeProgressDialog();
                return;
            }
            try {
                //提取数据
                JSONArray ja = new JSONArray(strResult);
                // Each element's ITEMNAME becomes a bar label and its Qty the bar value, whichever
                // of revenue or quantity was requested.
                int jaLen = ja.length();
                xArray = new String[jaLen];
                yArray = new String[jaLen];
                for (int i = 0; i < jaLen; i++) {
                    JSONObject jo = (JSONObject) ja.get(i);
                    xArray[i] = jo.getString("ITEMNAME");
                    yArray[i] = jo.getString("Qty");
                    float fData = Float.parseFloat(yArray[i]);
                    lst.add(new ReportDetail(xArray[i], fData));
                    // fTotal is the denominator for every row's bar width and percentage in
                    // ReportAdapter. A Qty that is not a number throws, and the catch below empties
                    // the report and shows the error.
                    fTotal += fData;
                }
                // ReportAdapter reads fTotal as rows are drawn, so the loop must finish summing
                // before the adapter is set.
                lvReport.setAdapter(new ReportAdapter(lst, getInstance()));
                AnimationSet set = new AnimationSet(false);
                Animation animation = new AlphaAnimation(0.0f, 1.0f); //第一个参数为开始时的透明度，第2个参数为结束时的透明度
                animation.setDuration(300);
                set.addAnimation(animation);

                // The delay 1.0f is a fraction of the 300 ms duration, so each row starts fading
                // in 300 ms after the previous one; the third row starts at 600 ms.
                LayoutAnimationController lac = new LayoutAnimationController(set, 1.0f);
                lvReport.setLayoutAnimation(lac);

                Utility.setListViewHeightBasedOnChildren(lvReport);
            } catch (Exception e) {
                e.printStackTrace();
                // Clearing lst and fTotal and notifying the adapter drops rows added before the
                // failure, so no partial report stays on screen.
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
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vn_customer_visit_report_product_by_category);
        Utility.addBackFunction(this);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        lstMonth = new ArrayList<String>();
        lstEmp = new ArrayList<String>();
        lstQuarter = new ArrayList<String>();
        // Extras seed the filter state: Year, Category, Type, and the Month, Quarter and EmpArray
        // lists, which replace the empty lists created just above.
        strYear = getIntent().getStringExtra("Year");
        strCategory = getIntent().getStringExtra("Category");
        lstMonth = getIntent().getStringArrayListExtra("Month");
        lstQuarter = getIntent().getStringArrayListExtra("Quarter");
        lstEmp = getIntent().getStringArrayListExtra("EmpArray");

        lv = (ListView) findViewById(R.id.lv);
        lvReport = (ListView) findViewById(R.id.lvReport);
        chkRevenue = (CheckBox) findViewById(R.id.chkRevenue);
        chkQuantity = (CheckBox) findViewById(R.id.chkQuantity);

        // The category name is prefixed to the layout's own title text.
        tvTitle.setText(strCategory + " " + tvTitle.getText().toString());
        String strType = getIntent().getStringExtra("Type");
        // Type is compared case-insensitively with the revenue checkbox label; any other value,
        // including a missing one, selects quantity.
        if (chkRevenue.getText().toString().equalsIgnoreCase(strType)) {
            chkRevenue.setChecked(true);
            chkQuantity.setChecked(false);
        } else {
            chkRevenue.setChecked(false);
            chkQuantity.setChecked(true);
        }

        // The two checkboxes act as a pair: a click on either sets the other to the opposite
        // state, so exactly one is checked after any click.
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

        //region imgDetail Click Event
        imgDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail icon toggles the filter panel and swaps itself for tvDone, which is
                // the only control that reruns LoadReport.
                if (linFilter.getVisibility() == View.VISIBLE) {
                    linFilter.setVisibility(View.GONE);
                } else {
                    linFilter.setVisibility(View.VISIBLE);
                }
                tvDone.setVisibility(View.VISIBLE);
                imgDetail.setVisibility(View.GONE);
            }
        });
        //endregion

        //region tvDone Click Event
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one month or quarter and at least one employee are required; otherwise
                // an alert shows and the panel stays open.
                if (lstMonth.size() <= 0 && lstQuarter.size() <= 0) {
                    MyMessage.AlertDialogMsg(getInstance(), getString(R.string.vn_select_month));
                    return;
                } else if (lstEmp.size() <= 0) {
                    MyMessage.AlertDialogMsg(getInstance(), "Please select associates!");
                    return;
                }
                // On success the panel closes and the icon returns before the request is sent.
                tvDone.setVisibility(View.GONE);
                imgDetail.setVisibility(View.VISIBLE);
                linFilter.setVisibility(View.GONE);
                LoadReport();
            }
        });
        //endregion

        gvMonth = (MyGridView) findViewById(R.id.gvMonth);
        gvYear = (MyGridView) findViewById(R.id.gvYear);
        gvQuarter = (MyGridView) findViewById(R.id.gvQuarter);

        // With four columns the twelve months fill three rows, and the quarters and the four years
        // one row each.
        gvQuarter.setNumColumns(4);
        gvMonth.setNumColumns(4);
        gvYear.setNumColumns(4);

        //region gvYear
        int end = Calendar.getInstance().get(Calendar.YEAR);
        // The year grid offers the current year and the three before it: for a current year Y it
        // lists Y-3 to Y.
        int start = end - 3;
        List<String> lstYear = new ArrayList<String>();
        for (int i = start; i <= end; i++) {
            lstYear.add(String.valueOf(i));
        }
        yearAdapter yeadAdapter = new yearAdapter(lstYear, this, strYear);
        gvYear.setAdapter(yeadAdapter);
        // indexOf returns -1 when the Year extra is not among these four years.
        gvYear.setSelection(lstYear.indexOf(strYear));
        //endregion

        //region gvMonth
        myAdapter adapter = new myAdapter(InitMonthList(), this, lstMonth);
        gvMonth.setAdapter(adapter);
        // Each selected month number scrolls the grid to its cell, month 5 to position 4; with
        // several months the last one wins. Highlighting itself comes from myAdapter reading
        // lstMonth.
        for (String strMonth : lstMonth) {
            int month = Integer.parseInt(strMonth);
            gvMonth.setSelection(month - 1);
        }
        //endregion

        //region gvQuarter
        List<String> lstQuarter1 = new ArrayList<String>();
        lstQuarter1.add("Q1");
        lstQuarter1.add("Q2");
        lstQuarter1.add("Q3");
        lstQuarter1.add("Q4");
        // quarterAdapter receives lstQuarter itself, so cells highlight from the live selection.
        gvQuarter.setAdapter(new quarterAdapter(lstQuarter1, this, lstQuarter));
        //endregion

        gvYear.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only one year is kept: the clicked cell turns yellow and sets strYear from its
                // text, and every other child found turns white. Child views are looked up by
                // adapter position.
                for (int i = 0; i < parent.getCount(); i++) {
                    View v = ((MyGridView) view.getParent()).getChildAt(i);

                    if (v != null) {
                        TextView tv = (TextView) v.findViewById(R.id.tvMonth);
                        if (i == position) {
                            tv.setTextColor(Color.YELLOW);
                            strYear = tv.getText().toString();
                        } else {
                            if (tv != null)
                                tv.setTextColor(Color.WHITE);
                        }
                    }
                }
            }
        });

        gvQuarter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a quarter discards any month choice: lstMonth is cleared and a fresh
                // month adapter redraws every month unhighlighted.
                defaultMonth = 0;
                lstMonth.clear();
                gvMonth.setAdapter(new myAdapter(InitMonthList(), getInstance(), lstMonth));
                for (int i = 0; i < parent.getCount(); i++) {
                    View v = ((MyGridView) view.getParent()).getChildAt(i);

                    if (v != null) {
                        TextView tv = (TextView) v.findViewById(R.id.tvMonth);
                        if (i == position) {
                            // Clicking a quarter toggles it: a selected one is removed and turned
                            // white; otherwise it is added and turned yellow.
                            if (lstQuarter.contains(tv.getText())) {
                                tv.setTextColor(Color.WHITE);
                                lstQuarter.remove(tv.getText());
                            } else {
                                tv.setTextColor(Color.YELLOW);
                                lstQuarter.add(tv.getText().toString());
                            }
                        }
                    }
                }

            }
        });

        gvMonth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a month discards any quarter choice: the quarter grid is rebuilt with
                // nothing highlighted and lstQuarter is cleared.
                List<String> lstQuarter1 = new ArrayList<String>();
                lstQuarter1.add("Q1");
                lstQuarter1.add("Q2");
                lstQuarter1.add("Q3");
                lstQuarter1.add("Q4");
                gvQuarter.setAdapter(new yearAdapter(lstQuarter1, getInstance(), ""));
                lstQuarter.clear();

                for (int i = 0; i < parent.getCount(); i++) {
                    View v = ((MyGridView) view.getParent()).getChildAt(i);
                    if (v != null) {

                        TextView tv = (TextView) v.findViewById(R.id.tvMonth);
                        if (i == position) {
                            // Position i toggles month number i+1, so position 0 adds or removes
                            // "1" and position 11 adds or removes "12".
                            if (lstMonth.contains(String.valueOf(i + 1))) {
                                tv.setTextColor(Color.WHITE);
                                lstMonth.remove(String.valueOf(i + 1));
                            } else {
                                tv.setTextColor(Color.YELLOW);
                                lstMonth.add(String.valueOf(i + 1));
                            }
                        }
                    }
                }
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An employee click toggles the EmpNo tag in lstEmp and keeps both the item's
                // checked flag and the visible checkbox in step with it.
                View v = ((ListView) view.getParent()).getChildAt(position);
                if (v != null) {
                    SingleValueWithTag emp = (SingleValueWithTag) parent.getItemAtPosition(position);
                    CheckBox chk = (CheckBox) v.findViewById(R.id.chk);
                    if (lstEmp.contains(emp.getTag())) {
                        lstEmp.remove(emp.getTag());
                        emp.setChekced(false);
                        if (chk != null) {
                            chk.setChecked(false);
                        }
                    } else {
                        lstEmp.add(emp.getTag());
                        emp.setChekced(true);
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
                // Tapping a bar shows its product name with the value rounded to a whole number by
                // DecimalFormat's default half-even rule: 12.7 shows as 13 and 2.5 as 2.
                ReportDetail detail = lst.get(position);
                BigDecimal bd = new BigDecimal(detail.getValue());
                DecimalFormat format = new DecimalFormat("0");
                String strValue = format.format(bd);
                MyMessage.AlertDialogMsg(getInstance(), detail.getName() + " - " + strValue);
            }
        });

        // Two requests start here: the subordinate list, answered in RunMyTeammates, and the
        // report for the extras' filters through LoadReport, which skips the tvDone checks.
        ProcessDlg.showProgressDialog(this, getResources().getString(R.string.Init));
        Hashtable<String, Object> ht = new Hashtable<String, Object>();
        ht.put("strEmpNo", AppSystem.getUserEmpNo(getApplicationContext()));
        ht.put("strAccountNo", GetCurrentUser().GetAccountNo());
        InvokeService.InvokeHttpsSrv("https://mobile.service.example/CustomerVisit.asmx?WSDL", "http://namespace.example/", "GetAllMySubordinates", ht, RunMyTeammates, this, "Teammates");
        LoadReport();
    }

    //region InitMonthList
    private List<String> InitMonthList() {
        // Returns a new list of the twelve month abbreviations in calendar order; position i is
        // month i+1, which the month grid's click and highlight code rely on.
        List<String> lstFilter = new ArrayList<String>();

        lstFilter.add("Jan");
        lstFilter.add("Feb");
        lstFilter.add("Mar");
        lstFilter.add("Apr");
        lstFilter.add("May");
        lstFilter.add("Jun");
        lstFilter.add("Jul");
        lstFilter.add("Aug");
        lstFilter.add("Sep");
        lstFilter.add("Oct");
        lstFilter.add("Nov");
        lstFilter.add("Dec");

        return lstFilter;
    }
    //endregion

    private String GetSelectedQuarter() {
        // Builds the quarter text in Q1-to-Q4 order regardless of click order, joined by "、"; Q3
        // then Q1 selected gives "Q1、Q3", and no quarters give an empty string.
        String strQuarter = "";
        if (lstQuarter.contains("Q1")) {
            strQuarter += "Q1、";
        }
        if (lstQuarter.contains("Q2")) {
            strQuarter += "Q2、";
        }
        if (lstQuarter.contains("Q3")) {
            strQuarter += "Q3、";
        }
        if (lstQuarter.contains("Q4")) {
            strQuarter += "Q4、";
        }
        if (strQuarter.length() > 0) {
            // Drops the trailing separator.
            strQuarter = strQuarter.substring(0, strQuarter.length() - 1);
        }
        return strQuarter;
    }

    //region GetMonthSelectd
    private String GetMonthSelectd() {
        // Maps the month numbers in lstMonth to abbreviations in calendar order, so {"5","2"}
        // gives "Feb、May"; entries outside "1" to "12" are ignored.
        String strMonth = "";
        if (lstMonth.contains("1")) {
            strMonth += "Jan、";
        }
        if (lstMonth.contains("2")) {
            strMonth += "Feb、";
        }
        if (lstMonth.contains("3")) {
            strMonth += "Mar、";
        }
        if (lstMonth.contains("4")) {
            strMonth += "Apr、";
        }
        if (lstMonth.contains("5")) {
            strMonth += "May、";
        }
        if (lstMonth.contains("6")) {
            strMonth += "Jun、";
        }
        if (lstMonth.contains("7")) {
            strMonth += "Jul、";
        }
        if (lstMonth.contains("8")) {
            strMonth += "Aug、";
        }
        if (lstMonth.contains("9")) {
            strMonth += "Sep、";
        }
        if (lstMonth.contains("10")) {
            strMonth += "Oct、";
        }
        if (lstMonth.contains("11")) {
            strMonth += "Nov、";
        }
        if (lstMonth.contains("12")) {
            strMonth += "Dec、";
        }
        if (strMonth.length() > 0) {
            strMonth = strMonth.substring(0, strMonth.length() - 1);
        }
        return strMonth;
    }
    //endregion

    //region LoadReport
    private void LoadReport() {
        // Reset first so the old bars vanish while the request is pending; RunLoadData accumulates
        // into these.
        fTotal = 0f;
        lst.clear();
        if (lvReport.getAdapter() != null)
            ((BaseAdapter) lvReport.getAdapter()).notifyDataSetChanged();
        Hashtable<String, Object> ht = new Hashtable<String, Object>();
        String month[];
        String strMonth;
        String strEmpArray[] = new String[lstEmp.size()];
        for (int i = 0; i < lstEmp.size(); i++) {
            strEmpArray[i] = lstEmp.get(i);
        }

        ht.put("strEmpCodeArray", strEmpArray);
        // Hashtable.put throws NullPointerException on a null value, so strYear, and below it
        // strType and strCategory, must be non-null when this runs.
        ht.put("strYear", strYear);
        String strType;
        // The type sent is the checked box's label text, which also goes into the title.
        if (chkRevenue.isChecked()) {
            strType = chkRevenue.getText().toString();
        } else {
            strType = chkQuantity.getText().toString();
        }
        tvReportTitle.setText(strCategory + " Sales " + strType + " by product");

        // Quarters take precedence over months when both lists have entries.
        if (lstQuarter.size() > 0) {
            // Each quarter i contributes months 3i, 3i-1 and 3i-2, so Q1 and Q3 give the six
            // entries "3","2","1","9","8","7".
            month = new String[lstQuarter.size() * 3];
            List<String> lstMonth1 = new ArrayList<String>();

            // Expand each selected quarter into its three months
            for (int i = 1; i <= 4; i++) {
                if (lstQuarter.contains("Q" + i)) {
                    int intMonth = 3 * i;
                    lstMonth1.add(String.valueOf(intMonth));
                    lstMonth1.add(String.valueOf(intMonth - 1));
                    lstMonth1.add(String.valueOf(intMonth - 2));
                    // The same months go briefly into lstMonth so GetMonthSelectd can name them;
                    // lstMonth is cleared right after, so a quarter load leaves no months
                    // selected.
                    lstMonth.add(String.valueOf(intMonth));
                    lstMonth.add(String.valueOf(intMonth - 1));
                    lstMonth.add(String.valueOf(intMonth - 2));
                }
            }

            // The array length counts three months per lstQuarter entry, so lstQuarter must hold
            // only distinct labels from Q1 to Q4.
            for (int i = 0; i < month.length; i++) {
                month[i] = lstMonth1.get(i);
            }
            strMonth = GetMonthSelectd();
            lstMonth.clear();
        } else {
            month = new String[lstMonth.size()];
            for (int i = 0; i < lstMonth.size(); i++) {
                month[i] = lstMonth.get(i);
            }
            ht.put("monthArray", month);
            strMonth = GetMonthSelectd();
        }
        ht.put("strType", strType);
        ht.put("strSalesCategory", strCategory);
        ht.put("monthArray", month);
        // The description shows the year with the quarter list when quarters were used, and
        // otherwise with the month names.
        if (lstQuarter.size() > 0) {
            tvReportDesp.setText(strYear + " (" + GetSelectedQuarter() + ")");
        } else {
            tvReportDesp.setText(strYear + " (" + strMonth + ")");
        }
        ProcessDlg.showProgressDialog(this, "Loading....");
        // The reply is stored under "Report" and handled by RunLoadData.
        InvokeService.InvokeHttpsSrv("https://mobile.service.example/VietnamReports.asmx?WSDL", "http://namespace.example/", "GetSalesProductDetailByCategory", ht, RunLoadData, getInstance(), "Report");
    }
    //endregion

    class yearAdapter extends BaseAdapter {
        /**
         * Grid adapter for plain labels with at most one highlighted: a cell turns yellow when its
         * text equals strSelected ignoring case. It serves the years and, after a month click, the
         * quarters with nothing selected.
         */
        List<String> lstMonth;
        private LayoutInflater inflater;
        String strSelected = "";

        public yearAdapter(List<String> list, Context context, String strSelected) {
            this.lstMonth = list;
            inflater = LayoutInflater.from(context);
            this.strSelected = strSelected;
        }

        @Override
        public int getCount() {
            return lstMonth.size();
        }

        @Override
        public Object getItem(int i) {
            return lstMonth.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lv_vn_month, null);
            }
            String strMonth = lstMonth.get(i);
            TextView tv = (TextView) convertView.findViewById(R.id.tvMonth);
            tv.setText(strMonth);
            if (strMonth.equalsIgnoreCase(strSelected)) {
                tv.setTextColor(Color.YELLOW);
            }
            return convertView;
        }
    }

    /**
     * Highlights a cell whose label is in lstSelected; a null list highlights nothing.
     */
    class quarterAdapter extends BaseAdapter {
        List<String> lstMonth;
        private LayoutInflater inflater;
        private List<String> lstSelected;

        public quarterAdapter(List<String> list, Context context, List<String> lstSelected) {
            this.lstMonth = list;
            inflater = LayoutInflater.from(context);
            this.lstSelected = lstSelected;
        }

        @Override
        public int getCount() {
            return lstMonth.size();
        }

        @Override
        public Object getItem(int i) {
            return lstMonth.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lv_vn_month, null);
            }
            String strMonth = lstMonth.get(i);
            TextView tv = (TextView) convertView.findViewById(R.id.tvMonth);
            tv.setText(strMonth);
            if (lstSelected != null && lstSelected.contains(tv.getText().toString())) {
                tv.setTextColor(Color.YELLOW);
            }
            return convertView;
        }
    }

    /**
     * Month grid adapter: cell i is highlighted when lstSelected holds month number i+1 as a
     * string, so the labels must stay in InitMonthList's order.
     */
    class myAdapter extends BaseAdapter {
        List<String> lstMonth;
        private LayoutInflater inflater;
        private List<String> lstSelected;

        public myAdapter(List<String> list, Context context, List<String> lstSelected) {
            this.lstMonth = list;
            inflater = LayoutInflater.from(context);
            this.lstSelected = lstSelected;
        }

        @Override
        public int getCount() {
            return lstMonth.size();
        }

        @Override
        public Object getItem(int i) {
            return lstMonth.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lv_vn_month, null);
            }
            String strMonth = lstMonth.get(i);
            TextView tv = (TextView) convertView.findViewById(R.id.tvMonth);
            tv.setText(strMonth);
            if (lstSelected != null && lstSelected.contains(String.valueOf((i + 1)))) {
                tv.setTextColor(Color.YELLOW);
            }
            return convertView;
        }
    }

    /**
     * Draws one row per ReportDetail: a colored bar sized by the item's share of fTotal, and a
     * text with its percentage and grouped value.
     */
    class ReportAdapter extends BaseAdapter {
        List<ReportDetail> lstReport;
        private LayoutInflater inflater;
        String strSelected = "";

        public ReportAdapter(List<ReportDetail> list, Context context) {
            this.lstReport = list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return lstReport.size();
        }

        @Override
        public Object getItem(int i) {
            return lstReport.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lv_report_item, null);
            }

            ReportDetail detail = lstReport.get(i);
            TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
            tvName.setText(detail.getName());

            TextView tvValue = (TextView) convertView.findViewById(R.id.tvValue);
            TableRow.LayoutParams params = (TableRow.LayoutParams) tvValue.getLayoutParams();

            // For example, on a 1080-pixel-wide screen a value of 25 out of an fTotal of 100 gives
            // a bar of 1080 × 50 / 300 = 180 pixels.
            float fValue = detail.getValue();
            // Bar width is the item's share of two thirds of the screen width
            params.width = Math.round(AppSystem.getScreenSize(getInstance()).getWidth() * fValue * 2f / (fTotal * 3f));
            // Colors cycle through MPChart.COLORFUL_COLORS from its second entry: row 0 takes
            // index 1, and the first entry goes to the row at position length-1.
            int iIndex = (i + 1) % MPChart.COLORFUL_COLORS.length;
            tvValue.setBackgroundColor(MPChart.COLORFUL_COLORS[iIndex]);
            tvValue.setLayoutParams(params);
            tvValue.invalidate();

            TextView tvSpace = (TextView) convertView.findViewById(R.id.tvSpace);
            // ",###" prints the value with thousands grouping and no decimals, so 12345.6 shows as
            // 12,346.
            DecimalFormat format = new DecimalFormat(",###");
            // The percent is rounded to two decimals: 1 out of 3 gives 33.333…, times 100 rounds
            // to 3333, and the result is 33.33.
            float fPer = fValue / fTotal * 100f;
            fPer = Math.round(fPer * 100f) / 100f;
            tvSpace.setText(fPer + "%   " + format.format(fValue));
            tvSpace.invalidate();
            return convertView;
        }
    }

    /**
     * Pairs a product name with its numeric value, one per element of the service reply.
     */
    class ReportDetail {
        private String Name;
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

        private float Value;

        public ReportDetail(String Name, float value) {
            this.Name = Name;
            this.Value = value;
        }
    }
}
