/*
 * Shows a primary sales report in landscape as a pivot table. onCreate styles the SmartTable and
 * calls getPrimarySoReport, which builds an OData filter from seven intent extras and fetches
 * PrimarySoReport rows through ApiManager. setTableData pivots those rows into a grid of strings.
 * The grid has one row per distinct distributor and invoice-date pair, one column per product, a
 * Total column and a final totals row. RunReport handles another path: it reads an HTML reply
 * stored under the thread-value key "Report" and shows it in mWebView.
 */
package com.galdefen.India;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ListView;

import com.Adapter.InidaPrimarySoReportAdapter;
import com.Utils.DateUtils;
import com.Utils.DensityUtils;
import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.format.bg.BaseBackgroundFormat;
import com.bin.david.form.data.format.draw.TextDrawFormat;
import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.data.table.ArrayTableData;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.orhanobut.logger.Logger;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.India.model.ODataResults;
import com.galdefen.India.model.PrimarySoReport;
import com.galdefen.India.model.PrimarySoReportDistributor;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SOPrimarySOReportActivity extends RichBaseActivity {
    WebView mWebView;
    InidaPrimarySoReportAdapter adapter;
    private ListView lv;
    private String strDateFormat = "dd/MM/yyyy";
    SmartTable table;

    /**
     * Every branch is inside the try, so the finally always closes the dialog and removes
     * "Report".
     */
    private Runnable RunReport = new Runnable() {
        @Override
        public void run() {
            String msg = Utility.GetThreadValue("Report");
            try {
                if (Utility.IsException(msg)) {
                    MyMessage.AlertDialogMsg(getInstance(), msg);
                } else if (!Utility.IsServiceMsgEmpty(msg)) {
                    // The viewport meta tag sizes the page to the device width at normal zoom.
                    String html = "<html><head><meta name='viewport' content='width=device-width, initial-scale=1'></head><body>"
                            + msg + "</body></html>";
                    // With a null base URL, relative links in the HTML have nothing to resolve
                    // against.
                    mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                } else {
                    XToastUtils.show(getString(R.string.NoData));
                }
            } catch (Exception ex) {
                MyMessage.AlertMsg(getApplicationContext(), ex.getMessage());
            } finally {
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue("Report");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //-- Set Landscape Mode
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        setContentView(R.layout.activity_india_primary_so_report);
        initTitleBar("Primary Sales Report");


        lv = (ListView) findViewById(R.id.lv);
        table = (SmartTable)findViewById(R.id.table);
        // Hides the column letters and keeps the row numbers fixed while the table scrolls
        // sideways. The table has no title.
        table.getConfig().setShowXSequence(false);
        table.getConfig().setShowYSequence(true);
        table.getConfig().setFixedYSequence(true);
        table.getConfig().setShowTableTitle(false);

        FontStyle fontStyle = new FontStyle();
        fontStyle.setTextColor(getResources().getColor(R.color.black));
        // Converts dp to pixels so the text scales with screen density.
        fontStyle.setTextSize(DensityUtils.dp2px(getInstance(),16f));
        table.getConfig().setContentStyle(fontStyle);

        FontStyle fontStyle3 = new FontStyle();
        fontStyle3.setTextColor(getResources().getColor(com.just.agentweb.R.color.white));
        fontStyle3.setTextSize(DensityUtils.dp2px(getInstance(), 14f));
        table.getConfig().setColumnTitleStyle(fontStyle3);
        table.getConfig().setColumnTitleBackground(new BaseBackgroundFormat(getResources().getColor(R.color.redRich)));

        // Called only after the table is configured, since the callback fills it through
        // setTableData.
        getPrimarySoReport();
    }

    // OData string literals escape a single quote by doubling it
    private static String escapeODataLiteral(String value) {
        // Example: O'Neil becomes O''Neil.
        return value == null ? null : value.replace("'", "''");
    }

    private void getPrimarySoReport(){
        String stringStartDate = getIntent().getStringExtra("StartDate");
        String stringEndDate = getIntent().getStringExtra("EndDate");
        String stringDistributors = getIntent().getStringExtra("Distributors");
        String stringProducts = getIntent().getStringExtra("Products");
        String stringRegions = getIntent().getStringExtra("Regions");
        String stringUnit = getIntent().getStringExtra("Unit");
        String stringDivision = getIntent().getStringExtra("Division");

        // An empty date is sent as '' and any other date as datetime'<value>T00:00:00'. All other
        // values are quoted string literals with their quotes doubled, and a missing extra becomes
        // the text null inside the quotes.
        String filter = "(strDistributors eq '"+ escapeODataLiteral(stringDistributors)+"' and strStartDate eq "
                + (TextUtils.isEmpty(stringStartDate)?"''":"datetime'" + escapeODataLiteral(stringStartDate) + "T00:00:00'") +
                " and strEndDate eq "+
                (TextUtils.isEmpty(stringEndDate)?"''":"datetime'" + escapeODataLiteral(stringEndDate) + "T00:00:00'") +
                " and strProducts eq '"+ escapeODataLiteral(stringProducts)+"'" +
                " and strRegions eq '"+ escapeODataLiteral(stringRegions)+"'" +
                " and strDivision eq '"+ escapeODataLiteral(stringDivision)+"'" +
                " and strUnit eq '"+ escapeODataLiteral(stringUnit)+"')";
        Logger.d(filter);
        BasePopupView loadingPopup = new XPopup.Builder(getInstance())
                .dismissOnTouchOutside(false)
                .asLoading(getString(R.string.loading))
                .show();
        ApiManager.getInstance().getPrimarySoReport(filter, new Callback<ODataResults<List<PrimarySoReport>>>() {
            @Override
            public void onResponse(Call<ODataResults<List<PrimarySoReport>>> call, Response<ODataResults<List<PrimarySoReport>>> response) {
                if (loadingPopup.isShow()) {
                    loadingPopup.dismiss();
                }
                ODataResults<List<PrimarySoReport>> apiResponse = response.body();
                if (apiResponse != null) {
                    List<PrimarySoReport> lst = apiResponse.getD().getResults();
                    // An empty list still reaches setTableData, which then builds a table holding
                    // only the Total row.
                    if (lst.size() <= 0) {
                        XToastUtils.show(getString(R.string.NoData));
                    }
                    setTableData(lst);
                } else {
                    String str = "";
                    try {
                        str = "\n" + response.errorBody().string();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    XToastUtils.show(getString(R.string.can_not_connect_to_server) + str);
                }
            }

            @Override
            public void onFailure(Call<ODataResults<List<PrimarySoReport>>> call, Throwable t) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingPopup.isShow()) {
                            loadingPopup.dismiss();
                        }
                    }
                }, 100);
                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

    private void setTableData(List<PrimarySoReport> lst){
        // The LinkedHashSet keeps products in their first-seen order, and that order becomes the
        // product column order.
        Set<String> set1 = new LinkedHashSet<>();
        List<PrimarySoReportDistributor> list2 = new ArrayList<>();
        for (PrimarySoReport item:lst
             ) {
            set1.add(item.getProduct());
            PrimarySoReportDistributor distributor = new PrimarySoReportDistributor(item.getName(),item.getInvoiceDate());
            boolean b = false;
            // Linear scan for a pair with the same name and invoice date, so list2 holds each pair
            // once, in first-seen order.
            for (int i=0; i<list2.size();i++) {
                if (distributor.getName().equals(list2.get(i).getName()) && distributor.getInvoiceDate().equals(list2.get(i).getInvoiceDate())) {
                    b = true;
                }
            }
            if(!b) {
                list2.add(distributor);
            }
        }
        List<String> list1 = new ArrayList<>(set1);
        // The first index is the column, so its size matches heads: distributor, date, one per
        // product, then total. The second index is the row: one per pair plus the totals row.
        // Example: products P1 and P2 over pairs (A,d1) and (B,d2) give a 5 by 3 grid.
        String[][] datas =new String[list1.size()+3][list2.size()+1];

        List<String> lstHead = new ArrayList<>();
        lstHead.add("Distributor");
        lstHead.add("Invoice Date");
        lstHead.addAll(list1);
        lstHead.add("Total");
        String[] heads = new String[lstHead.size()];
        lstHead.toArray(heads);

        for (int j=0; j<lst.size();j++) {
            PrimarySoReport item = lst.get(j);

            int front = 0;
            // Each item's pair is in list2 because list2 was built from this same list, so front
            // is that pair's unique row.
            for (int i=0; i<list2.size();i++) {
                if (item.getName().equals(list2.get(i).getName()) && item.getInvoiceDate().equals(list2.get(i).getInvoiceDate())) {
                    front = i;
                }
            }
            datas[0][front] = item.getName();
            // Strips the /Date( and )/ wrapper and formats the remaining milliseconds. What is
            // left must be a plain number, or Long.valueOf throws.
            datas[1][front] = DateUtils.transferLongToDate("yyyy-MM-dd",Long.valueOf(item.getInvoiceDate().replace("/Date(","").replace(")/","")));

            // Every item of a pair writes its own Totals here, so the last item of that pair sets
            // the row's value.
            datas[heads.length-1][front] = item.getTotals();
            for (int i = 0; i < list1.size(); i++) {
                if (list1.get(i).equals(item.getProduct())) {
                    // Puts the quantity in the product's column. Example: (A,d1,P1,2) sets column
                    // P1 of row A to "2".
                    datas[i + 2][front] = item.getSaleQty();
                }
            }
            // Sums the Total cells of all rows filled so far into the bottom-right cell. Rows not
            // yet reached by any item are still null and are skipped. Example: 3.5 and 2 give "5.500".
            Double rowtotal = 0.00;
            for (int i=0; i<list2.size();i++)
            {
                if (datas[heads.length-1][i] != null) {
                    rowtotal =rowtotal + Double.parseDouble(datas[heads.length-1][i]);
                }
            }

            DecimalFormat decimalformat = new DecimalFormat("0.000");//精确到三位小数
            datas[heads.length-1][list2.size()] =  decimalformat.format(rowtotal).toString();
        }
        // Sums SaleQty for each product over all items into the totals row. Example: P1 quantities
        // 2 and 4 give "6.000", and cells with no item stay null.
        for (int i = 0; i < list1.size(); i++) {
            Double coltotal =0.00;
            for (int j = 0; j < lst.size(); j++) {
                if (list1.get(i).equals(lst.get(j).getProduct())) {
                    coltotal = coltotal+Double.parseDouble(lst.get(j).getSaleQty());
                }
            }
            DecimalFormat decimalformat = new DecimalFormat("0.000");//精确到三位小数
            datas[i + 2][list2.size()] = decimalformat.format(coltotal).toString();
        }
        // Labels the totals row. Its Invoice Date cell stays null.
        datas[0][list2.size()] = "Total";
        // The table name is empty, and the config above already hides the title.
        ArrayTableData tableData = ArrayTableData.create("", heads, datas, new TextDrawFormat());
        table.setTableData(tableData);
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
