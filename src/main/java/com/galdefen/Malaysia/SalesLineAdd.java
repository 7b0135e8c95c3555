/*
 * Collects one sales line (product, quantity, unit and a price checkbox) and hands it back to the
 * calling screen as an activity result. Tapping the product area opens ProductQuery with request
 * code 30; a result with code 110 fills in the item code and name. The add button checks that a
 * product and a positive quantity are set, then returns the line with result code 110 and
 * finishes. The unit starts as "Case" and can be changed through a pick-list dialog.
 */
package com.galdefen.Malaysia;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.Utils.RichBaseActivity;
import com.galdefen.Common.MyMessage;
import com.galdefen.suzhou.R;

public class SalesLineAdd extends RichBaseActivity {
	TextView txtItemCode, txtItemName;
	EditText txtQty;
	CheckBox chkPrice;
	Button btnAdd;
	FrameLayout fmAddSalesLine;
	TextView tvUnit;
	FrameLayout framUnit;
	private String strERPAccount;
	String strCustAccount="";
	String[] unitArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sales_thailand_salesline_add);
		initTitleBar(getString(R.string.Thailand_Sales_Line));

		// These account values are only forwarded to ProductQuery so the product search can use
		// them.
		strERPAccount = getIntent().getStringExtra("ERPAccount");
		strCustAccount = getIntent().getStringExtra("CustAccount");
		txtItemCode = (TextView) findViewById(R.id.txtItemCode);
		txtItemName = (TextView) findViewById(R.id.txtItemName);
		tvUnit = (TextView) findViewById(R.id.tvUnit);
		fmAddSalesLine = (FrameLayout) findViewById(R.id.fmAddSalesLine);
		framUnit = (FrameLayout) findViewById(R.id.framUnit);

		framUnit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showUnit();
			}
		});
		// Grey background on the unit selector frame.
		framUnit.setBackgroundColor(Color.rgb(204, 204, 204));

		btnAdd = (Button) findViewById(R.id.btnAdd);
		txtQty = (EditText) findViewById(R.id.txtQty);
		chkPrice = (CheckBox) findViewById(R.id.chkPrice);

		fmAddSalesLine.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getInstance(), ProductQuery.class);
				i.putExtra("ERPAccount", strERPAccount);
				i.putExtra("CustAccount", strCustAccount);
				startActivityForResult(i, 30);
			}
		});

		// events
		btnAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: the product is required first, then the quantity text, then
				// a quantity above zero. Each failure shows an alert and keeps the screen open.
				if (txtItemCode.getText().length() <= 0) {
					MyMessage.AlertMsg(v.getContext(), getApplicationContext()
							.getString(R.string.Thailand_Sales_SO_NoProduct));
					return;
				}
				if (txtQty.getText().length() <= 0) {
					MyMessage.AlertMsg(v.getContext(), getApplicationContext()
							.getString(R.string.Thailand_Sales_SO_NoQty));
					return;
				}

				// The text is parsed as a decimal int; "0" passes the empty check but is rejected
				// by the next test.
				int qty = Integer.parseInt(txtQty.getText().toString());
				if (qty <= 0) {
					MyMessage.AlertMsg(
							v.getContext(),
							getApplicationContext().getString(
									R.string.Qty_must_greater_than_zero));
					return;
				}
				// Add products to SalesLine

				Intent i = new Intent();
				// The caller has to read these exact keys, "ProcutCode", "ProcutName", "Qty" (as a
				// string), "Unit" and "ContainPrice" (a boolean).
				i.putExtra("ProcutCode", txtItemCode.getText().toString());
				i.putExtra("ProcutName", txtItemName.getText().toString());
				i.putExtra("Qty", String.valueOf(qty));
				i.putExtra("Unit", tvUnit.getText().toString());
				i.putExtra("ContainPrice", chkPrice.isChecked());

				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Result code 110 is the same code this screen expects back from the product
				// picker.
				setResult(110, i);
				finish();

			}
		});

		tvUnit.setText("Case");

	}

	/**
	 * Shows the units in unitArray as a single-choice list on a light-themed context; while
	 * unitArray is null it returns without showing anything.
	 */
	private void showUnit() {
		Context mContext = new ContextThemeWrapper(this,
				android.R.style.Theme_Light);
		String mQuit = getApplicationContext().getString(R.string.Cancel);

		if (unitArray == null) {

			return;
		}

		ArrayAdapter<String> fungalAdapter = new ArrayAdapter<String>(mContext,
				R.layout.custome_autocompletetextview_style, unitArray);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
				R.style.BDAlertDialog);
		// -1 starts the list with no item checked; picking an item closes the dialog and writes
		// the chosen unit into tvUnit.
		builder.setSingleChoiceItems(fungalAdapter, -1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						String select = unitArray[which];

						tvUnit.setText(select);

					}
				});

		builder.setNegativeButton(mQuit, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data Intent, for example when the picker is left with Back, leaves the fields as
		// they are.
		if (data == null)
			return;

		// Only the result code is checked, not the request code; the picker returns the name under
		// "Value" and the code under "Title".
		if (resultCode == 110) {
			String strProName = data.getExtras().getString("Value");
			String strProCode = data.getExtras().getString("Title");
			txtItemName.setText(strProName);
			txtItemCode.setText(strProCode);

		}
	}

}
