/*
 * Shows the detail of one sales order. Header fields come from intent extras, and the order number
 * is then read back from its text view to build OData filters for two requests: one for the sales
 * lines that fill the list, and one for invoice data that runs only when the status is "C". Each
 * request shows its own modal loading popup and dismisses it when a response arrives. Empty
 * results, error bodies and failures are reported as toasts, and failures are also posted to Bugly
 * crash reporting. The two requests are started back to back and finish independently.
 */
package com.galdefen.India;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.Adapter.IndiaSoSalesLineAdapter;
import com.Utils.DateUtils;
import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.galdefen.India.model.InvoiceInformation;
import com.galdefen.India.model.ODataResults;
import com.galdefen.India.model.SoSalesLine;
import com.galdefen.entity.TwoColumnEntity;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SOViewActivity extends RichBaseActivity {

	private TextView tvSoNo, tvSODate, tvDistributor, tvDispatchDate, tvQty, tvKGQty, tvStatus, tvInvoiceNo, tvInvoiceDate,tvRaisedBy;
	private ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_india_so_view);

        initTitleBar("Sales Order Detail");

		tvSoNo = (TextView)findViewById(R.id.tvSoNo);
		tvSODate = (TextView)findViewById(R.id.tvSODate);
		tvDistributor = (TextView)findViewById(R.id.tvDistributor);
        tvDispatchDate = (TextView)findViewById(R.id.tvDispatchDate);
		tvQty = (TextView)findViewById(R.id.tvQty);
		tvKGQty = (TextView)findViewById(R.id.tvKGQty);
		tvStatus = (TextView)findViewById(R.id.tvStatus);
        tvRaisedBy = (TextView)findViewById(R.id.tvRasiedBy);
        tvInvoiceNo = (TextView)findViewById(R.id.tvInvoiceNo);
        tvInvoiceDate = (TextView)findViewById(R.id.tvInvoiceDate);


        tvSoNo.setText(getIntent().getStringExtra("SoNo"));
        // OrderDate must arrive as "/Date(ms)/". Stripping the wrapper leaves epoch milliseconds,
        // so "/Date(1500000000000)/" becomes 1500000000000 before formatting as yyyy-MM-dd
        // HH:mm:ss. A missing extra or a non-numeric value throws here.
        tvSODate.setText(DateUtils.transferLongToDate("yyyy-MM-dd HH:mm:ss", Long.valueOf(getIntent().getStringExtra("OrderDate").replace("/Date(", "").replace(")/", ""))));
		tvDistributor.setText(getIntent().getStringExtra("Distributor"));
        tvDispatchDate.setText(getIntent().getStringExtra("DispatchDate"));
		tvQty.setText(getIntent().getStringExtra("Qty"));
		tvKGQty.setText(getIntent().getStringExtra("KGQty"));
		tvStatus.setText(getIntent().getStringExtra("Status"));
        tvRaisedBy.setText(getIntent().getStringExtra("RaisedBy"));

		lv = (ListView)findViewById(R.id.lv);

		//table_title
		ViewGroup tab = (ViewGroup)findViewById(R.id.table_title);
		tab.setBackgroundColor(Color.rgb(211,17,69));

		Hashtable<String,String> searchFilters = new Hashtable<>();
		searchFilters.put("strSalesId",tvSoNo.getText().toString());
        searchFilters.put("strSalesID",tvSoNo.getText().toString());

		// The status is compared case-insensitively, so "c" also counts. For any other status, the
		// invoice rows and their separator views are hidden and no invoice request is made.
		if(tvStatus.getText().toString().equalsIgnoreCase("C"))
		{
            getInvoiceInformation();
		}
		else
		{
            TableRow trInvoiceDate = (TableRow)findViewById(R.id.trInvoiceDate);
            TableRow trInvoiceNo = (TableRow) findViewById(R.id.trInvoiceNo);
            View vInvoiceNo = (View) findViewById(R.id.vInvoiceNo);
            View vInvoiceDate = (View) findViewById(R.id.vInvoiceDate);
            trInvoiceDate.setVisibility(View.GONE);
            trInvoiceNo.setVisibility(View.GONE);
            vInvoiceNo.setVisibility(View.GONE);
            vInvoiceDate.setVisibility(View.GONE);
        }
        // Sales lines are fetched whatever the status, so for status "C" two popups and two
        // requests are active at once.
        getSoSalesLine();
	}

    /**
     * Fetches invoice data by order number and fills the two invoice fields from the first result
     * only.
     */
    private void getInvoiceInformation(){
        String queryCondition = "";
        // quotes are doubled so the order number stays an OData string literal
        queryCondition += "(strSalesID eq '" + tvSoNo.getText().toString().replace("'", "''") + "')";

        // Touching outside does not close the loading popup, so it stays up until a callback
        // dismisses it.
        BasePopupView basePopupView = new XPopup.Builder(SOViewActivity.this.getInstance()).dismissOnTouchOutside(false).asLoading(getString(R.string.loading)).show();
        ApiManager.getInstance().getInvoiceInformation(queryCondition, new Callback<ODataResults<List<InvoiceInformation>>>() {
            @Override
            public void onResponse(Call<ODataResults<List<InvoiceInformation>>> call, Response<ODataResults<List<InvoiceInformation>>> response) {
                // Guarded by isShow so a popup that is already gone is not dismissed twice.
                if(basePopupView.isShow()){
                    basePopupView.dismiss();
                }
                com.galdefen.India.model.ODataResults<List<InvoiceInformation>> body = response.body();
                String errDetail = "";
                if  (body != null) {
                    // A non-null body is assumed to carry a d wrapper with a results list.
                    List<InvoiceInformation> myOrders = body.getD().getResults();
                    // With no results, a NoData toast is shown and the invoice fields stay blank.
                    if (myOrders.size() <= 0) {
                        XToastUtils.show(getString(R.string.NoData));
                        return;
                    } else {
                        // When several invoices match, only the first one in the response is
                        // shown.
                        InvoiceInformation invoiceInformation = myOrders.get(0);

                        tvInvoiceNo.setText(invoiceInformation.getInvoiceNo());
                        // The invoice date uses the same "/Date(ms)/" unwrapping and format as the
                        // order date.
                        tvInvoiceDate.setText(DateUtils.transferLongToDate("yyyy-MM-dd HH:mm:ss", Long.valueOf(invoiceInformation.getInvoiceDate().replace("/Date(", "").replace(")/", ""))));
                    }
                } else {
                    // Reading the error body can throw, so it is wrapped in a try. If the read
                    // fails, errDetail stays empty and the toast shows only the generic message.
                    try {
                        errDetail = "\n"+response.errorBody().string();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    XToastUtils.show(getString(R.string.can_not_connect_to_server) + errDetail);
                }
            }

            @Override
            public void onFailure(Call<ODataResults<List<InvoiceInformation>>> call, Throwable t) {
                // Dismissal is posted with a 100 ms delay through a Handler on the current
                // thread's looper, while the toast below is shown at once.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (basePopupView.isShow()) {
                            basePopupView.dismiss();
                        }
                    }
                }, 100);
                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                // Only the message is wrapped in a new Throwable, so the report carries this call
                // site's stack rather than the failure's own.
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
	}

	/**
	 * Fetches the order's lines and maps each one to a TwoColumnEntity holding name and quantity
	 * ordered, with the kilogram quantity kept in its tag for IndiaSoSalesLineAdapter.
	 */
	private void getSoSalesLine() {

	    String queryCondition = "";

        // Single quotes are doubled as in the invoice query, so order SO'1 gives (strSalesID eq
        // 'SO''1').
        queryCondition += "(strSalesID eq '" + tvSoNo.getText().toString().replace("'", "''") + "')";

        BasePopupView basePopupView = new XPopup.Builder(SOViewActivity.this.getInstance()).dismissOnTouchOutside(false).asLoading(getString(R.string.loading)).show();
        ApiManager.getInstance().getSoSalesLine(queryCondition, new Callback<ODataResults<List<SoSalesLine>>>() {
            @Override
            public void onResponse(Call<ODataResults<List<SoSalesLine>>> call, Response<ODataResults<List<SoSalesLine>>> response) {
                if(basePopupView.isShow()){
                    basePopupView.dismiss();
                }
                com.galdefen.India.model.ODataResults<List<SoSalesLine>> body = response.body();
                String errDetail = "";
                if  (body != null) {
                    List<SoSalesLine> myOrders = body.getD().getResults();
                    // An empty result leaves the list with no adapter, so it shows nothing besides
                    // the toast.
                    if (myOrders.size() <= 0) {
                        XToastUtils.show(getString(R.string.NoData));
                        return;
                    } else {
                        List<TwoColumnEntity> list = new ArrayList<>();
                        for (int i = 0; i < myOrders.size(); i++) {
                            SoSalesLine salesLine = myOrders.get(i);
                            TwoColumnEntity entity = new TwoColumnEntity(salesLine.getName(), salesLine.getQtyOrdered());
                            entity.setTag(salesLine.getKgOrdered());
                            list.add(entity);
                        }
                        // A new adapter is built from the mapped list on each successful response.
                        IndiaSoSalesLineAdapter adapter = new IndiaSoSalesLineAdapter(list, getApplicationContext(), null);
                        lv.setAdapter(adapter);
                    }
                } else {
                    try {
                        errDetail = "\n"+response.errorBody().string();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    XToastUtils.show(getString(R.string.can_not_connect_to_server) + errDetail);
                }
            }

            @Override
            public void onFailure(Call<ODataResults<List<SoSalesLine>>> call, Throwable t) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (basePopupView.isShow()) {
                            basePopupView.dismiss();
                        }
                    }
                }, 100);
                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
	}

	private Lock lck = new ReentrantLock();
	private int taskCount=0;
	private int threadCount=2;

}
