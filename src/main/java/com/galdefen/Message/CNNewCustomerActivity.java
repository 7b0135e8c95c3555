/*
 * Shows the new-customer screen by inflating its layout, with no further behaviour of its own.
 */
package com.galdefen.Message;

import android.os.Bundle;

import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

public class CNNewCustomerActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cn_new_customer);
    }
}
