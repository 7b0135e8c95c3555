package com.galdefen.India;

import android.os.Bundle;

import com.Utils.RichBaseActivity;
import com.galdefen.suzhou.R;

/**
 * Create DSR (daily sales report) screen, opened from the sales-order menu row that
 * SOSalesOrderMainActivity keeps hidden. Nothing in the program names its fields or service
 * call, so it shows only its title bar.
 */
public class CreateDSR extends RichBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_india_create_dsr);
        initTitleBar("Create DSR");
    }
}
