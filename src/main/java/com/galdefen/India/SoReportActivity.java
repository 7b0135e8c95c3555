/*
 * Shows a landscape sales-order report built from filter values passed in the launching intent.
 * getSoReport folds those values into one OData filter string, requests the rows through
 * ApiManager, then builds IndiaSoReportItem rows, fills the list adapter and writes the quantity
 * and KG totals. The adapter field is the state that every listener shares, and it stays null
 * until a non-empty response arrives, so header clicks do nothing before then. Each column header
 * re-sorts the adapter's list in place and refreshes the view, and tapping the same row twice
 * opens SOViewActivity with that row's fields.
 */
package com.galdefen.India;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.Adapter.InidaSoReportAdapter;
import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.orhanobut.logger.Logger;
import com.galdefen.India.model.ODataResults;
import com.galdefen.India.model.SoReport;
import com.galdefen.entity.IndiaSoReportItem;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SoReportActivity extends RichBaseActivity {

    /**
     * Created only in onResponse when rows come back. Every header listener checks it for null
     * first, and the row click listener can rely on it because rows exist only after it is set.
     */
    InidaSoReportAdapter adapter;
    TextView tvSONO, tvSODate;
    TextView tvDispatchDate, tvStatus, tvDistributor, tvRasiedBy, tvKGQty, tvQty;
    TextView tvTotal, tvKGTotal;

    private ListView lv;
    private String strDateFormat = "dd/MM/yyyy";
    int lastClickColumn = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces landscape before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_india_so_report);
        initTitleBar(getString(R.string.ViewSalesOrder));

        tvTotal = findViewById(R.id.tvTotal);
        tvKGTotal = findViewById(R.id.tvKGTotal);

        lv = findViewById(R.id.lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // First tap selects the row, a second tap on the same row opens its details
                if (adapter.getSelectedPosition() != position) {
                    // Records the new selection, then invalidates the list so the visible rows are
                    // redrawn with the new selection state.
                    adapter.setSelectedPosition(position);
                    adapter.notifyDataSetInvalidated();
                } else {
                    // Passes each column of the tapped row to the detail screen as an extra under
                    // a fixed key.
                    Intent i = new Intent(SoReportActivity.this, SOViewActivity.class);
                    IndiaSoReportItem item = (IndiaSoReportItem) parent.getItemAtPosition(position);
                    i.putExtra("Distributor", item.getDistributor());
                    i.putExtra("SoNo", item.getSoNo());
                    i.putExtra("OrderDate", item.getSoDate());
                    i.putExtra("DispatchDate", item.getDispatchDate());
                    i.putExtra("Qty", item.getQty());
                    i.putExtra("KGQty", item.getKGQty());
                    i.putExtra("Status", item.getStatus());
                    i.putExtra("RaisedBy", item.getRaisedBy());
                    // With CLEAR_TOP and SINGLE_TOP, an existing SOViewActivity in the task is
                    // brought forward and the activities above it are cleared, instead of a new
                    // copy being stacked.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(i);
                }

            }
        });


        tvQty = findViewById(R.id.tvQty);
        tvKGQty = findViewById(R.id.tvKGQty);
        tvSODate = findViewById(R.id.tvSODate);
        tvDistributor = findViewById(R.id.tvDistributor);
        tvDispatchDate = findViewById(R.id.tvDispatchDate);
        tvStatus = findViewById(R.id.tvStatus);
        tvRasiedBy = findViewById(R.id.tvRasiedBy);
        tvSONO = findViewById(R.id.tvSONO);

        // Column headers toggle between ascending and descending sort; the tag holds the current direction
        tvSODate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (adapter == null) return;

                // The tag is read once before sorting, so every comparison in one sort uses the
                // same direction, and the comparator writes the opposite direction back for the
                // next click. Example: with the tag null the sort is ascending and the tag becomes
                // true, and the next click sorts descending and sets it to false. With fewer than
                // two rows compare never runs, so the tag stays as it was.
                final Object obj = v.getTag();
                Collections.sort(adapter.GetDataList(), new Comparator<IndiaSoReportItem>() {
                    @Override
                    public int compare(IndiaSoReportItem p1, IndiaSoReportItem p2) {
                        if (obj != null && Boolean.parseBoolean(obj.toString())) {
                            v.setTag(false);
                            // Dates are compared as plain strings, character by character, in
                            // whatever text form the server returned.
                            return 0 - p1.getSoDate().compareTo(p2.getSoDate());
                        }
                        v.setTag(true);
                        return p1.getSoDate().compareTo(p2.getSoDate());
                    }
                });
                // The sort changed the adapter's own data list in place, so a refresh is enough
                // and no new adapter is needed.
                adapter.notifyDataSetChanged();
            }
        });

        tvSONO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (adapter == null) return;

                final Object obj = v.getTag();
                Collections.sort(adapter.GetDataList(), new Comparator<IndiaSoReportItem>() {
                    @Override
                    public int compare(IndiaSoReportItem p1, IndiaSoReportItem p2) {
                        if (obj != null && Boolean.parseBoolean(obj.toString())) {
                            v.setTag(false);
                            // Sales order numbers sort as text, so for example "SO10" comes before
                            // "SO9".
                            return 0 - p1.getSoNo().compareTo(p2.getSoNo());
                        }
                        v.setTag(true);
                        return p1.getSoNo().compareTo(p2.getSoNo());
                    }
                });
                adapter.notifyDataSetChanged();
            }
        });

        tvDistributor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (adapter == null) return;

                final Object obj = v.getTag();
                Collections.sort(adapter.GetDataList(), new Comparator<IndiaSoReportItem>() {
                    @Override
                    public int compare(IndiaSoReportItem p1, IndiaSoReportItem p2) {
                        if (obj != null && Boolean.parseBoolean(obj.toString())) {
                            v.setTag(false);
                            return 0 - p1.getDistributor().compareTo(p2.getDistributor());
                        }
                        v.setTag(true);
                        return p1.getDistributor().compareTo(p2.getDistributor());
                    }
                });
                adapter.notifyDataSetChanged();
            }
        });

        tvDispatchDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (adapter == null) return;

                final Object obj = v.getTag();
                Collections.sort(adapter.GetDataList(), new Comparator<IndiaSoReportItem>() {
                    @Override
                    public int compare(IndiaSoReportItem p1, IndiaSoReportItem p2) {
                        if (obj != null && Boolean.parseBoolean(obj.toString())) {
                            v.setTag(false);
                            return 0 - p1.getDispatchDate().compareTo(p2.getDispatchDate());
                        }
                        v.setTag(true);
                        return p1.getDispatchDate().compareTo(p2.getDispatchDate());
                    }
                });
                adapter.notifyDataSetChanged();
            }
        });

        tvStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (adapter == null) return;

                final Object obj = v.getTag();
                Collections.sort(adapter.GetDataList(), new Comparator<IndiaSoReportItem>() {
                    @Override
                    public int compare(IndiaSoReportItem p1, IndiaSoReportItem p2) {
                        if (obj != null && Boolean.parseBoolean(obj.toString())) {
                            v.setTag(false);
                            // String.compareTo is case-sensitive, so values starting with an
                            // uppercase letter sort before those starting with a lowercase one.
                            return 0 - p1.getStatus().compareTo(p2.getStatus());
                        }
                        v.setTag(true);
                        return p1.getStatus().compareTo(p2.getStatus());
                    }
                });
                adapter.notifyDataSetChanged();
            }
        });

        tvRasiedBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (adapter == null) return;

                final Object obj = v.getTag();
                Collections.sort(adapter.GetDataList(), new Comparator<IndiaSoReportItem>() {
                    @Override
                    public int compare(IndiaSoReportItem p1, IndiaSoReportItem p2) {
                        if (obj != null && Boolean.parseBoolean(obj.toString())) {
                            v.setTag(false);
                            return 0 - p1.getRaisedBy().compareTo(p2.getRaisedBy());
                        }
                        v.setTag(true);
                        return p1.getRaisedBy().compareTo(p2.getRaisedBy());
                    }
                });
                adapter.notifyDataSetChanged();
            }
        });

        tvQty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (adapter == null) return;

                final Object obj = v.getTag();
                Collections.sort(adapter.GetDataList(), new Comparator<IndiaSoReportItem>() {
                    @Override
                    public int compare(IndiaSoReportItem p1, IndiaSoReportItem p2) {
                        if (obj != null && Boolean.parseBoolean(obj.toString())) {
                            v.setTag(false);
                            // Qty is parsed as a float here, the same way the totals further
                            // down parse the same field.
                            return 0 - Float.compare(Float.parseFloat(p1.getQty()), Float.parseFloat(p2.getQty()));
                        }
                        v.setTag(true);
                        // Float.compare orders by numeric value, so 9 sorts before 10 here, unlike
                        // in the text columns. If a Qty does not parse, Float.parseFloat throws
                        // NumberFormatException out of the click handler.
                        return Float.compare(Float.parseFloat(p1.getQty()), Float.parseFloat(p2.getQty()));
                    }
                });
                adapter.notifyDataSetChanged();
            }
        });

        tvKGQty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (adapter == null) return;

                final Object obj = v.getTag();
                // Numeric sort by parsed KG quantity, with the same float parsing as the Qty
                // column.
                Collections.sort(adapter.GetDataList(), new Comparator<IndiaSoReportItem>() {
                    @Override
                    public int compare(IndiaSoReportItem p1, IndiaSoReportItem p2) {
                        if (obj != null && Boolean.parseBoolean(obj.toString())) {
                            v.setTag(false);
                            return 0 - Float.compare(Float.parseFloat(p1.getKGQty()), Float.parseFloat(p2.getKGQty()));
                        }
                        v.setTag(true);
                        return Float.compare(Float.parseFloat(p1.getKGQty()), Float.parseFloat(p2.getKGQty()));
                    }
                });
                adapter.notifyDataSetChanged();
            }
        });

        // Loads the report last, after all listeners are attached. Those listeners tolerate the
        // null adapter until the response arrives.
        getSoReport();
    }

    private void getSoReport() {
        // All filters come from the launching intent. A missing string extra is null, and string
        // concatenation below turns it into the text null inside the filter.
        String strStartDate = getIntent().getStringExtra("StartDate");
        String strEndDate = getIntent().getStringExtra("EndDate");
        String strAssociates = getIntent().getStringExtra("Associates");
        String strDistributors = getIntent().getStringExtra("Distributors");
        String strProducts = getIntent().getStringExtra("Products");
        String strRegions = getIntent().getStringExtra("Regions");
        String strStatus = getIntent().getStringExtra("Status");
        // Defaults to false when the extra is absent, which sends an empty flag value.
        Boolean bfilterByDispatchDate = getIntent().getBooleanExtra("bfilterByDispatchDate", false);
        String strDivision = getIntent().getStringExtra("Division");
        // OData filter expression for the report query
        String myCat = "(strStatus eq '" + strStatus + "' and strDistributors eq '" + strDistributors + "' and " +
                "strStartDate eq " + ((TextUtils.isEmpty(strStartDate)) ? "''" : "datetime'" + strStartDate + "T00:00:00'") + " and strEndDate eq " +
                ((!TextUtils.isEmpty(strEndDate)) ? "datetime'" + strEndDate + "T00:00:00'" : "''") + " and bfilterByDispatchDate eq '" +
                ((bfilterByDispatchDate) ? "X" : "") + "' and strAssociates eq '" + strAssociates + "' and strRegions eq '" +
                strRegions + "' and strDivision eq '" + strDivision + "' and strProducts eq '" + strProducts + "')";

        // Every parameter is sent as an equality clause. An empty start or end date becomes '',
        // and a non-empty one becomes datetime'<value>T00:00:00'. The dispatch-date flag is sent
        // as 'X' for true and '' for false. The whole expression is logged before the request.
        Logger.d(myCat);

        // Touching outside cannot dismiss the loading popup, so it stays until one of the
        // callbacks below closes it.
        final BasePopupView loadingPopup = new XPopup.Builder(getInstance()).dismissOnTouchOutside(false).asLoading(getString(R.string.loading)).show();
        // The request is asynchronous, and each callback path closes the popup before reporting
        // anything.
        ApiManager.getInstance().getSoReport(myCat, new Callback<ODataResults<List<SoReport>>>() {
            @Override
            public void onResponse(Call<ODataResults<List<SoReport>>> call, Response<ODataResults<List<SoReport>>> response) {
                // The isShow check avoids dismissing a popup that is already gone.
                if (loadingPopup.isShow()) loadingPopup.dismiss();
                // Retrofit gives a null body for a non-2xx response, which leads to the error
                // branch that reads errorBody instead.
                ODataResults<List<SoReport>> list = response.body();
                if (list != null) {

                    List<SoReport> listData = list.getD().getResults();
                    // An empty result keeps the previous adapter, or none, so the list and totals
                    // stay unchanged and only a toast appears.
                    if (listData.size() <= 0) {
                        XToastUtils.show(getString(R.string.NoData));
                    } else {
                        List<IndiaSoReportItem> listItems = new ArrayList<>();
                        // Totals are accumulated in the same loop that builds the rows. Each Qty
                        // and KGQty must parse as a float, otherwise the loop throws before any
                        // adapter is set.
                        float totalQty = 0, totalKGQty = 0;
                        for (int i = 0; i < listData.size(); i++) {
                            SoReport item = listData.get(i);
                            // Maps server fields to report columns: the sales id is the SO number,
                            // the sales taker is the distributor, the requested shipping date is
                            // the dispatch date and the sales name is the raiser.
                            String SoNo = item.getSalesId();
                            String SoDate = item.getOrderDate();
                            String Distributor = item.getSalesTaker();
                            String DispatchDate = item.getShippingDateRequested();
                            String Qty = item.getQty();
                            String RaisedBy = item.getSalesName();
                            String KGQty = item.getKgqty();
                            totalQty += Float.parseFloat(Qty);

                            totalKGQty += Float.parseFloat(KGQty);

                            String Status = item.getStatus();
                            listItems.add(new IndiaSoReportItem(SoNo, SoDate, Distributor, DispatchDate, Qty, RaisedBy, Status, KGQty));
                        }
                        // A fresh adapter replaces any earlier one. The header tags live on the
                        // views, so they keep their last sort direction across reloads.
                        adapter = new InidaSoReportAdapter(listItems, getApplicationContext(), null);
                        lv.setAdapter(adapter);

                        // DecimalFormat rounds HALF_EVEN by default. Quantities 2.5 and 4.0 total
                        // 6.5 and show as 6, while KG values 1.25 and 2.5 total 3.75 and show with
                        // two decimals as 3.75.
                        tvTotal.setText(new DecimalFormat("0").format(totalQty));
                        tvKGTotal.setText(new DecimalFormat("0.00").format(totalKGQty));
                    }

                } else {
                    // Starts empty so the toast still shows the generic message when the error
                    // body cannot be read.
                    String msg = "";
                    try {
                        // If errorBody is null or reading it throws, the catch leaves msg empty.
                        msg = "\n" + response.errorBody().string();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    XToastUtils.show(getString(R.string.can_not_connect_to_server) + msg);
                }
            }

            @Override
            public void onFailure(Call<ODataResults<List<SoReport>>> call, Throwable t) {
                // Handler() binds to the current thread's looper, so the popup closes 100 ms later
                // on that thread while the toast below appears at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingPopup.isShow()) loadingPopup.dismiss();
                    }
                }, 100);
                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                // Reports only the failure message to Bugly, wrapped in a new Throwable, so the
                // stack trace of the original error is not included.
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

}
