/*
 * Builds the sales menu screen, where each table row handles one tap. The create-order,
 * rich-experience and my-order rows each start their own activity through a listener from Utility.
 * The product-price and report rows only show a "not supported" dialog. The back action is added
 * through Utility.addBackFunction before any row is wired.
 */
package com.galdefen.Malaysia;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TableRow;

import com.galdefen.Common.MyMessage;
import com.galdefen.Common.Utility;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

public class SalesOrderMain extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_sales_main);
		Utility.addBackFunction(this);

		TableRow tr = (TableRow) findViewById(R.id.tbThailandCreateSO);
		tr.setOnClickListener(Utility.startActivityListener(getApplicationContext(), CreateSO.class));

		tr = (TableRow) findViewById(R.id.tbProductPrice);
		// Product price is not available from this menu, so the tap only shows the not-supported
		// message.
		tr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyMessage.AlertDialogMsg(getInstance(), getString(R.string.NoSupport));
			}
		});

		tr = (TableRow) findViewById(R.id.tbRichExperience);
		tr.setOnClickListener(Utility.startActivityListener(getApplicationContext(), RichExperence.class));

		tr = (TableRow) findViewById(R.id.tbThailandMyOrder);
		tr.setOnClickListener(Utility.startActivityListener(getApplicationContext(), MyOrder.class));

		tr = (TableRow) findViewById(R.id.tbReport);
		// Report behaves like product price and only shows the not-supported message.
		tr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyMessage.AlertDialogMsg(getInstance(), getString(R.string.NoSupport));
			}
		});
	}
}
