/*
 * Shows the market intelligence menu and opens one screen per entry. onCreate plays the opening
 * reveal on the root view and wires five rows to start their activities through
 * Utility.startActivityListener with the application context; onBackPressed plays the reveal in
 * reverse.
 */
package com.galdefen.taiwan.MarketIntelligence;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;

import com.Utils.ViewUtils;
import com.galdefen.Common.Utility;
import com.galdefen.Vietnam.Smarts.MarketIntelligent.MarketIntelligentList;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

public class MarketIntelligenceMain extends BaseActivity {

    /**
     * Kept so that onBackPressed runs the closing reveal on the same view that opened.
     */
    private View mViewRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taiwan_market_intelligence_main);
        Utility.addBackFunction(this);
        mViewRoot = findViewById(R.id.view_root);
        ViewUtils.revealAnimation(getInstance(),true,mViewRoot);
        TableRow tb= (TableRow) findViewById(R.id.tbMarketIntelligent);
        tb.setOnClickListener(Utility.startActivityListener(getApplicationContext(), MarketIntelligentList.class));
        LinearLayout linSalesShare= (LinearLayout) findViewById(R.id.linSalesShare);
        linSalesShare.setOnClickListener(Utility.startActivityListener(getApplicationContext(), SalesShare.class));
        LinearLayout linProdcutinfoRecord  = (LinearLayout) findViewById(R.id.linProdcutinfoRecord );
        linProdcutinfoRecord.setOnClickListener(Utility.startActivityListener(getApplicationContext(), ProductInfoRecord.class));
        LinearLayout linCompetitiveProduct  = (LinearLayout) findViewById(R.id.linCompetitiveProduct);
        linCompetitiveProduct.setOnClickListener(Utility.startActivityListener(getApplicationContext(), CompetitiveProductActivity.class));
        LinearLayout linProductDynamics  = (LinearLayout) findViewById(R.id.linProductDynamics);
        linProductDynamics.setOnClickListener(Utility.startActivityListener(getApplicationContext(), ProductDynamicsActivity.class));
    }

    @Override
    public void onBackPressed() {
        // The default back handling is not called, so the reverse reveal replaces it.
        ViewUtils.revealAnimation(getInstance(),false,mViewRoot);
    }
}
