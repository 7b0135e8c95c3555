/*
 * Shows a bar chart that compares last year's month-to-date sales, this year's month-to-date sales
 * and the current month's target, filtered by sales area and employee. onCreate sends two list
 * requests. Their callbacks, RunSalesArea and RunEmployee, fill the checkbox lists lvArea and
 * lvSubordinate, and each then calls LoadReport. LoadReport goes ahead only once both lstArea and
 * lstEmp exist; it builds comma-joined filters from the checked rows and requests the report,
 * which RunLoadReport turns into three bars. Each response is read from a Utility thread value
 * keyed "SalesArea", "Employee" or "Report", and the callback removes that value after reading it.
 */
package com.galdefen.Thailand;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Adapter.SingleValueWithCheckBoxAdapter;
import com.Utils.RichBaseActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.Utils;
import com.galdefen.Common.MPChart;
import com.galdefen.Common.MyLegend;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.RichUser;
import com.galdefen.entity.SingleValueWithTag;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MTDReport extends RichBaseActivity {
    ListView lvArea,lvSubordinate;
    LinearLayout linFilter;
    Button btnConfirm,btnCancel;
    TextView tvReportTitle,tvArea,tvSubordinate;
    BarChart bChart;
    /**
     * Labels and values of the three bars, in the order last year, this year, target; yArray holds
     * the raw strings from the report response.
     */
    String[] xArray;
    String[] yArray;
    /**
     * Custom legend view shown with the chart; RunLoadReport passes it the chart legend's colors
     * and the bar labels.
     */
    MyLegend mLegend;

    /**
     * Holds the display names for the area list at first; LoadReport later clears it and reuses it
     * for the area tags sent as the strArea filter.
     */
    List<String> areaArray;
    /**
     * Row models for lvArea. Row 0 is the All entry with an empty tag, so the tag-based filtering
     * skips it. Stays null until an area response with at least one row arrives.
     */
    List<SingleValueWithTag> lstArea;
    List<String> empArray;
    /**
     * Starts as All plus URL-encoded IDs, but LoadReport clears it and refills it with raw
     * employee tags before they are joined and sent.
     */
    List<String> lstEmpID;
    /**
     * Row models for lvSubordinate: All first with an empty tag, then one row per employee, tagged
     * with its ID.
     */
    List<SingleValueWithTag> lstEmp;

    /**
     * Runs when the area request finishes and reads the response stored under SalesArea. An error
     * string is shown in a dialog. A non-empty array such as [{"Area":"North"},{"Area":"South"}]
     * becomes three rows: All, North, South.
     */
    private Runnable RunSalesArea = new Runnable() {

        @Override
        public void run() {
            try {
                String rtn = Utility.GetThreadValue("SalesArea");
                if (Utility.IsException(rtn)) {
                    MyMessage.AlertDialogMsg(getInstance(),rtn);
                }
                else if(!Utility.IsServiceMsgEmpty(rtn)){
                    JSONArray ja = new JSONArray(rtn);
                    int cnt = ja.length();
                    // With zero rows the lists are left as they were, so lstArea can stay null and
                    // LoadReport keeps skipping the report request.
                    if (cnt > 0){
                        areaArray = new ArrayList<>();
                        lstArea = new ArrayList<>();
                        areaArray.add(getString(R.string.All));
                        lstArea.add(new SingleValueWithTag(getString(R.string.All),""));
                        JSONObject jo;
                        for (int i=0;i < cnt;i ++){
                            jo = ja.getJSONObject(i);
                            areaArray.add(jo.getString("Area"));
                            lstArea.add(new SingleValueWithTag(jo.getString("Area"),jo.getString("Area")));
                        }
                        lvArea.setAdapter(new SingleValueWithCheckBoxAdapter(lstArea,getInstance(),getInstance()));
                    }

                }

            } catch(Exception e){
                e.printStackTrace();
            }
            finally {
                // Runs on success and failure alike. LoadReport requests the report only if the
                // employee list has also arrived; otherwise it closes the progress dialog.
                Utility.RemoveThreadValue("SalesArea");
                LoadReport();
            }
        }};

    /**
     * Follows the RunSalesArea flow for the Employee response. Each object gives a Name shown in
     * lvSubordinate and an ID kept as the row tag.
     */
    private Runnable RunEmployee = new Runnable() {

        @Override
        public void run() {
            try {
                String rtn = Utility.GetThreadValue("Employee");
                if (Utility.IsException(rtn)) {
                    MyMessage.AlertDialogMsg(getInstance(),rtn);
                }
                else if(!Utility.IsServiceMsgEmpty(rtn)){
                    JSONArray ja = new JSONArray(rtn);
                    int cnt = ja.length();
                    if (cnt > 0){
                        empArray = new ArrayList<>();
                        empArray.add(getString(R.string.All));
                        lstEmpID = new ArrayList<>();
                        lstEmpID.add(getString(R.string.All));
                        lstEmp = new ArrayList<>();
                        lstEmp.add(new SingleValueWithTag(getString(R.string.All),""));
                        JSONObject jo;
                        for (int i=0;i < cnt;i ++){
                            jo = ja.getJSONObject(i);
                            empArray.add(jo.getString("Name"));
                            lstEmpID.add(Uri.encode(jo.getString("ID")));
                            lstEmp.add(new SingleValueWithTag(jo.getString("Name"),jo.getString("ID")));
                        }
                    }
                    lvSubordinate.setAdapter(new SingleValueWithCheckBoxAdapter(lstEmp,getInstance(),getInstance()));
                }

            } catch(Exception e){
                e.printStackTrace();
            }
            finally {
                // LoadReport is called whatever happened, as with areas, so whichever of the two
                // list callbacks finishes second starts the report.
                Utility.RemoveThreadValue("Employee");
                LoadReport();
            }
        }};




    /**
     * Turns the Report response into the chart. Only the first object of the array is read, and
     * its LY, CY and Target strings become bars at x positions 0, 1 and 2.
     */
    private Runnable RunLoadReport = new Runnable() {
        @Override
        public void run() {
            String result = Utility.GetThreadValue("Report");
            if (Utility.IsException(result)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), result);
                return;
            } else if (Utility.IsServiceMsgEmpty(result)) {
                ProcessDlg.closeProgressDialog();
                bChart.setNoDataText("No Data!");
                // Replaces any earlier chart data with a data set that has no x values and no
                // entries.
                bChart.setData(new BarData(new ArrayList<String>(), new BarDataSet(null, "")));
                return;
            }
            try {
                JSONArray jaAchievement = new JSONArray(result);
                xArray = new String[3];
                yArray = new String[3];
                JSONObject joAchievement = jaAchievement.getJSONObject(0);
                xArray[0] ="LY MTD Actual Sales";
                yArray[0] = joAchievement.getString("LY");
                xArray[1] ="CY MTD Actual Sales";
                yArray[1] = joAchievement.getString("CY");
                xArray[2] ="Current Month Target";
                yArray[2] = joAchievement.getString("Target");
                ArrayList<String> xVals = new ArrayList<>();
                for(int i=0;i < xArray.length;i++){
                    xVals.add(xArray[i]);
                }
                ArrayList<BarEntry> yVals = new ArrayList<>();
                for(int i=0;i < yArray.length;i++){
                    String v = yArray[i];
                    float fv = 0;
                    // An empty string becomes a zero-height bar. Any other text must parse as a
                    // float, e.g. "1250.5" gives 1250.5; a non-numeric value throws, is caught
                    // below, and leaves the chart as it was.
                    if("".equalsIgnoreCase(v)){
                        yVals.add(new BarEntry(fv, i));
                    }else{
                        fv = Float.parseFloat(v);
                        yVals.add(new BarEntry(fv, i));
                    }
                }
                BarDataSet set = new BarDataSet(yVals, "");
                set.setColors(MPChart.COLORFUL_COLORS);
                BarData data = new BarData(xVals, set);
                // Reads a pixel dimension and converts it to dp, the unit the data set's value
                // text size is given in.
                set.setValueTextSize(Utils.convertPixelsToDp(getResources().getDimensionPixelSize(R.dimen.vn_lv_customer_action_date_text_size)));
                bChart.setDescription("");
                bChart.setData(data);
                bChart.setVisibility(View.VISIBLE);
                bChart.invalidate();
                // Passes the chart legend's colors with the three labels, so the custom legend
                // matches the bar colors.
                mLegend.ShowLegend(bChart.getLegend().getColors(),xArray);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Clears the stored response and closes the dialog that LoadReport opened, also
                // after a parse error.
                Utility.RemoveThreadValue("Report");
                ProcessDlg.closeProgressDialog();
            }
        }
    };

    /**
     * Wires the tabs, filter panel and chart, then starts both list requests; the report itself is
     * requested only from LoadReport once both have returned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thailand_mtd_report);
        initTitleBar("Report");
        initIvFunction();
        mIvFunction.setImageResource(R.drawable.detail_list);
        mIvFunction.setPadding(ViewUtils.dpToPx(getInstance(), 6), ViewUtils.dpToPx(getInstance(), 6), ViewUtils.dpToPx(getInstance(), 6), ViewUtils.dpToPx(getInstance(), 6));
        String pageTitle = getIntent().getStringExtra("Title");
        tvReportTitle = (TextView) findViewById(R.id.tvReportTitle);
        if (pageTitle != null) {
            mTvTitle.setText(pageTitle);
            tvReportTitle.setText(pageTitle);
        }
        mLegend = (MyLegend) findViewById(R.id.myLegend);
        linFilter  = (LinearLayout) findViewById(R.id.linFilter);
        lvSubordinate = (ListView) findViewById(R.id.lvSubordinate);
        lvArea = (ListView) findViewById(R.id.lvArea);
        tvArea = (TextView) findViewById(R.id.tvArea);
        tvSubordinate = (TextView) findViewById(R.id.tvSubordianate);
        // The area and subordinate headers act as tabs: the tapped one shows its list, hides the
        // other, and takes the orange background with white text.
        tvArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lvArea.setVisibility(View.VISIBLE);
                lvSubordinate.setVisibility(View.GONE);

                tvArea.setTextColor(Color.parseColor("#FFFFFF"));
                tvArea.setBackgroundColor(Color.rgb(251, 160, 11));
                tvSubordinate.setTextColor(Color.parseColor("#222222"));
                tvSubordinate.setBackgroundColor(Color.WHITE);

            }
        });
        tvSubordinate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lvArea.setVisibility(View.GONE);
                lvSubordinate.setVisibility(View.VISIBLE);

                tvSubordinate.setTextColor(Color.parseColor("#FFFFFF"));
                tvSubordinate.setBackgroundColor(Color.rgb(251, 160, 11));
                tvArea.setTextColor(Color.parseColor("#222222"));
                tvArea.setBackgroundColor(Color.WHITE);
            }
        });
        // Both lists share lClick, which keeps each list's All row in step with its other rows.
        lvArea.setOnItemClickListener(lClick);
        lvSubordinate.setOnItemClickListener(lClick);
        mIvFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linFilter.setVisibility(View.VISIBLE);
            }
        });
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linFilter.setVisibility(View.GONE);
            }
        });
        // Requests the report again from the rows checked now, then hides the panel.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadReport();
                linFilter.setVisibility(View.GONE);
            }
        });
        bChart = (BarChart) findViewById(R.id.bchart);
        bChart.setAlpha(0.8f);
        bChart.setDescription("");
        bChart.setBorderColor(Color.rgb(213, 216, 214));
        bChart.setTouchEnabled(true);
        bChart.setDragEnabled(true);
        bChart.setScaleEnabled(true);
        // A label skip of 0 draws every x label, so all three bar names show.
        bChart.getXAxis().setLabelsToSkip(0);
        bChart.setScaleMinima(0.5f, 1f);
        bChart.getAxisRight().setEnabled(false);
        // The left axis starts at zero and the right axis is hidden, so bar heights read against a
        // single scale.
        bChart.getAxisLeft().setAxisMinValue(0);
        bChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        bChart.animateXY(3000, 3000);
        // This local is the chart's built-in legend and shadows the mLegend field; it is disabled
        // because the MyLegend view shows the colors instead.
        Legend mLegend = bChart.getLegend();
        mLegend.setEnabled(false);
        mLegend.setTextSize(12f);
        mLegend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        mLegend.setXEntrySpace(7f);
        mLegend.setYEntrySpace(5f);
        mLegend.setWordWrapEnabled(true);
        mLegend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        mLegend.setTextColor(Color.BLACK);
        mLegend.setForm(Legend.LegendForm.SQUARE);
        bChart.setNoDataText("No Data!");
        // The dialog stays up until RunLoadReport or LoadReport closes it. Both list requests
        // below end in LoadReport.
        ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));
        RichUser usr = Utility.GetUser(getInstance());
        // Both requests go out at once, and their callbacks may finish in either order.
        InvokeService.InvokeHttpsGetWebApi("https://mobile.salesportal.example/Api//getSalesArea?strUserName=" + Uri.encode(usr.GetAccountNo()) + "&strCountry=" + usr.GetCountry(), RunSalesArea, this, "SalesArea");
        InvokeService.InvokeHttpsGetWebApi("https://mobile.salesportal.example/Api//getEmployee?strADAccount=" + Uri.encode(usr.GetAccountNo()), RunEmployee,this,"Employee");
    }
    /**
     * Builds the area and employee filters from the checked rows and requests the report. Until
     * both lists are loaded, it only closes the progress dialog.
     */
    private void LoadReport(){
        if(lstArea != null && lstEmp != null) {
            ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));
            RichUser usr = Utility.GetUser(getInstance());
            // Empties lstEmpID and areaArray so they can be reused as the filter lists, dropping
            // their earlier contents.
            lstEmpID.clear();
            areaArray.clear();
            for (SingleValueWithTag sv : lstEmp) {
                // Rows with an empty tag, such as All, are never sent even when checked.
                if(sv.getChekced() && sv.getTag() != null && sv.getTag().length() > 0){
                    lstEmpID.add(sv.getTag());
                }
            }
            for (SingleValueWithTag sv : lstArea) {
                if(sv.getChekced() && sv.getTag() != null && sv.getTag().length() > 0){
                    areaArray.add(sv.getTag());
                }
            }
            // Nothing checked means every entry is used
            if(lstEmpID.size() <= 0){
                for (SingleValueWithTag sv : lstEmp) {
                    if(sv.getTag() != null && sv.getTag().length() > 0){
                        lstEmpID.add(sv.getTag());
                    }
                }
            }
            if(areaArray.size() <= 0){
                for (SingleValueWithTag sv : lstArea) {
                    if(sv.getTag() != null && sv.getTag().length() >0 ){
                        areaArray.add(sv.getTag());
                    }
                }
            }
            // For example, checked employees E1 and E2 join to "E1,E2", which Uri.encode sends as
            // E1%2CE2. With only All checked, the fallback above has already added every employee.
            String strEmps = TextUtils.join(",", lstEmpID);
            String strAreas = TextUtils.join(",",areaArray);
            InvokeService.InvokeHttpsGetWebApi("https://mobile.salesportal.example/Api//getSalesMTDReport?strADAccount=" + Uri.encode(usr.GetAccountNo()) + "&strCountry=" + usr.GetCountry() + "&strArea=" + Uri.encode(strAreas) + "&strEmployee=" + Uri.encode(strEmps), RunLoadReport, this, "Report");
        } else {
            ProcessDlg.closeProgressDialog();
        }
    }
    /**
     * Toggles the tapped row's checkbox. Tapping row 0, the All row, copies its new state to every
     * row. Tapping another row checks All when every other entry is checked, and unchecks All when
     * that row is cleared.
     */
    AdapterView.OnItemClickListener lClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CheckBox chk = (CheckBox) view.findViewById(R.id.chk);
            chk.setChecked(!chk.isChecked());
            if (position == 0) {
                for (int i = 0; i < parent.getCount(); i++) {
                    // getChildAt indexes the rows currently laid out, so a position with no view
                    // gets its model's flag set directly instead.
                    View v = ((ListView) view.getParent()).getChildAt(i);
                    if (v == null) {
                        SingleValueWithTag sv = (SingleValueWithTag) parent.getItemAtPosition(i);
                        sv.setChekced(chk.isChecked());
                    } else {
                        CheckBox c = (CheckBox) v.findViewById(R.id.chk);
                        if (c != null) {
                            c.setChecked(chk.isChecked());
                        }
                    }
                }
            } else {
                boolean allSelect = true;
                if (chk.isChecked()) {
                    // Reads the checked flags from the row models from position 1 on, skipping the
                    // All row.
                    for (int i = 1; i < parent.getCount(); i++) {
                        if (!((SingleValueWithTag) parent.getItemAtPosition(i)).getChekced()) {
                            allSelect = false;
                            break;
                        }
                    }
                    if (allSelect) {
                        View v = ((ListView) view.getParent()).getChildAt(0);
                        TextView tv = (TextView) v.findViewById(R.id.tvTitle);
                        // Child 0 is the All row only when the list is scrolled to the top; the
                        // title check decides between ticking its checkbox and setting the model
                        // flag of item 0.
                        if (tv.getText().toString().equalsIgnoreCase(getString(R.string.All))) {
                            CheckBox c = (CheckBox) v.findViewById(R.id.chk);
                            c.setChecked(true);
                        } else {
                            ((SingleValueWithTag) parent.getItemAtPosition(0)).setChekced(true);
                        }
                    }
                } else {
                    View v = ((ListView) view.getParent()).getChildAt(0);
                    TextView tv = (TextView) v.findViewById(R.id.tvTitle);
                    if (tv.getText().toString().equalsIgnoreCase(getString(R.string.All))) {
                        CheckBox c = (CheckBox) v.findViewById(R.id.chk);
                        c.setChecked(false);
                    } else {
                        ((SingleValueWithTag) parent.getItemAtPosition(0)).setChekced(false);
                    }
                }
            }
        }
    };
}
