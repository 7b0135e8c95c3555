/*
 * Shows the sales order menu under a title bar and opens one screen per entry. onCreate plays the
 * opening reveal on the root view and wires five rows to their activities through
 * Utility.startActivityListener with the application context; onBackPressed replays the reveal in
 * reverse.
 */
package com.galdefen.taiwan;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.Utils.RichBaseActivity;
import com.Utils.ViewUtils;
import com.galdefen.Common.Utility;
import com.galdefen.Thailand.SalesOrderReportList;
import com.galdefen.suzhou.R;
import com.galdefen.taiwan.SalesOrder.CreateSO;
import com.galdefen.taiwan.SalesOrder.MyCustomers;
import com.galdefen.taiwan.SalesOrder.MyOrder;
import com.galdefen.taiwan.SalesOrder.ProductPriceList;

public class SalesOrderMain extends RichBaseActivity {

    /**
     * Held so that the closing reveal in onBackPressed runs on the same view that opened.
     */
    private View mViewRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taiwan_sales_main);
        initTitleBar(getString(R.string.SalesOrder));
        mViewRoot = findViewById(R.id.view_root);
        ViewUtils.revealAnimation(getInstance(), true, mViewRoot);
        LinearLayout lin1 = (LinearLayout) findViewById(R.id.linCreateSo);
        lin1.setOnClickListener(Utility.startActivityListener(getApplicationContext(), CreateSO.class));
        LinearLayout lin2 = (LinearLayout) findViewById(R.id.linProductPrice);
        lin2.setOnClickListener(Utility.startActivityListener(getApplicationContext(), ProductPriceList.class));
        LinearLayout lin3 = (LinearLayout) findViewById(R.id.linMyOrder);
        lin3.setOnClickListener(Utility.startActivityListener(getApplicationContext(), MyOrder.class));
        LinearLayout linReport = (LinearLayout) findViewById(R.id.linReport);
        linReport.setOnClickListener(Utility.startActivityListener(getApplicationContext(), SalesOrderReportList.class));
        LinearLayout linMyCustomer = (LinearLayout) findViewById(R.id.linMyCustomer);
        linMyCustomer.setOnClickListener(Utility.startActivityListener(getApplicationContext(), MyCustomers.class));
    }

    @Override
    public void onBackPressed() {
        // The default back handling is not called, so the reverse reveal replaces it.
        ViewUtils.revealAnimation(getInstance(), false, mViewRoot);
    }
}
