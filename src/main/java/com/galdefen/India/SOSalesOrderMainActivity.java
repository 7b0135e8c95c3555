/*
 * Builds the sales-order menu screen, where each table row opens another activity. The
 * create-order row uses an explicit intent with single-top, clear-top and new-task flags, and the
 * other rows use listeners from Utility.startActivityListener built on the application context.
 * The root view is reveal-animated in on create, and the same helper is called with false when
 * back is pressed. Three rows are hidden with GONE but still get listeners.
 */
package com.galdefen.India;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;

import com.Utils.RichBaseActivity;
import com.Utils.ViewUtils;
import com.galdefen.Common.Utility;
import com.galdefen.suzhou.R;

public class SOSalesOrderMainActivity extends RichBaseActivity {

    /**
     * Kept as a field so onBackPressed can run the reveal animation on the same root view that
     * onCreate animated in.
     */
    private View mViewRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_india_sales_order_main);

        initTitleBar(getString(R.string.SalesOrder));
        mViewRoot = findViewById(R.id.view_root);
        ViewUtils.revealAnimation(getInstance(), true, mViewRoot);

        Utility.addBackFunction(this);

        ((TableRow) findViewById(R.id.tbCreateSO)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SOSalesOrderMainActivity.this, SOCreateSOActivity.class);
                // Clear-top together with single-top means an SOCreateSOActivity already in the
                // task is brought forward and handed this intent rather than stacked again.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        ((TableRow) findViewById(R.id.tbSOReport)).setOnClickListener(Utility.startActivityListener(getApplicationContext(), SOReportFilterActivity.class));

        ((TableRow) findViewById(R.id.tbBlockedDistributor)).setOnClickListener(Utility.startActivityListener(getApplicationContext(), SOBlockedDistributorsFilterActivity.class));

        ((TableRow) findViewById(R.id.tbActiveDistributor)).setOnClickListener(Utility.startActivityListener(getApplicationContext(), SOActiveDistributorsFilterActivity.class));

        // Hidden rows still get their click listeners, so setting them visible is all it takes to
        // enable them.
        TableRow tb = (TableRow) findViewById(R.id.tbSODocuments);
        tb.setVisibility(View.GONE);
        tb.setOnClickListener(Utility.startActivityListener(getApplicationContext(), Activity_DocFolders.class));

        tb = (TableRow) findViewById(R.id.tbCreateDSR);
        tb.setVisibility(View.GONE);
        tb.setOnClickListener(Utility.startActivityListener(getApplicationContext(), CreateDSR.class));

        tb = (TableRow) findViewById(R.id.tbIncentive);
        tb.setVisibility(View.GONE);
        tb.setOnClickListener(Utility.startActivityListener(getApplicationContext(), MyIncentive.class));


        tb = (TableRow) findViewById(R.id.tbPrimarySO);
        tb.setOnClickListener(Utility.startActivityListener(getApplicationContext(), SOPrimarySOReportFilterActivity.class));

    }

    /**
     * Replaces the default back handling without calling super; only the reveal helper runs, with
     * false.
     */
    @Override
    public void onBackPressed() {
        ViewUtils.revealAnimation(getInstance(), false, mViewRoot);
    }
}
