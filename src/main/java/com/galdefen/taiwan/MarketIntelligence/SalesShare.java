/*
 * Sets up the inherited document screen for one list and site, then loads it with LoadDoc once all
 * settings are in place.
 */
package com.galdefen.taiwan.MarketIntelligence;

import android.os.Bundle;

import com.galdefen.Base.BaseDocActivity;
import com.galdefen.suzhou.R;

public class SalesShare extends BaseDocActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String AppName = getIntent().getStringExtra("FolderName");
        // An absent or empty "FolderName" extra falls back to the SalesShare string as the title.
        if (AppName == null || AppName.equalsIgnoreCase(""))
            SetAppName(getString(R.string.SalesShare));
        else
            SetAppName(AppName);

        SetFilterName(getString(R.string.SalesShareName));
        SetListName("行銷部資訊分享");
        SetSiteUrl("http://www.vendor.example/sites/Taiwan");
        setDestClass(SalesShare.class);
        LoadDoc();
    }
}
