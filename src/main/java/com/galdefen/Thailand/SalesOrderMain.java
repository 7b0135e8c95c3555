/*
 * Entry menu for sales orders. Each table row opens its own screen through
 * Utility.startActivityListener: create order, product prices, customer targets, the order report
 * and the user's own orders. The root view is revealed with an animation on open, and Back runs
 * the reverse animation instead of the default handling.
 */
package com.galdefen.Thailand;

import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;

import com.Utils.RichBaseActivity;
import com.Utils.ViewUtils;
import com.galdefen.Common.Utility;
import com.galdefen.suzhou.R;

public class SalesOrderMain extends RichBaseActivity {

    private View mViewRoot;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_thailand_main);
        initTitleBar(getString(R.string.SalesOrder));
        mViewRoot = findViewById(R.id.view_root);
        // true plays the opening reveal; onBackPressed passes false for the reverse.
        ViewUtils.revealAnimation(getInstance(), true, mViewRoot);

        TableRow tbThailandCreateSO=(TableRow)findViewById(R.id.tbThailandCreateSO);
        // Listeners get the application context rather than the activity.
        tbThailandCreateSO.setOnClickListener(Utility.startActivityListener(getApplicationContext(), CreateSO.class));

        //produce price query
        TableRow tbProductPrice=(TableRow)findViewById(R.id.tbProductPrice);
        tbProductPrice.setOnClickListener(Utility.startActivityListener(getApplicationContext(), ThailandProductActivity.class));

        TableRow tbMyCustomers=(TableRow)findViewById(R.id.tbMyCustomers);
        tbMyCustomers.setOnClickListener(Utility.startActivityListener(getApplicationContext(), SalesTargetActivity.class));

        //SalesOrder report
        TableRow tbReport=(TableRow)findViewById(R.id.tbReport);
        tbReport.setOnClickListener(Utility.startActivityListener(getApplicationContext(), SalesOrderReportList.class));

        //select creatSO order record
        TableRow tbThailandMyOrder=(TableRow)findViewById(R.id.tbThailandMyOrder);
        tbThailandMyOrder.setOnClickListener(Utility.startActivityListener(getApplicationContext(), MyOrder.class));
    }

    @Override
    public void onBackPressed() {
        ViewUtils.revealAnimation(getInstance(), false, mViewRoot);
    }

}
