/*
 * Builds one sales order line and hands it back to the activity that started this one. Tapping
 * fmAddSalesLine opens ProductQuery with the same accounts. The chosen product comes back through
 * onActivityResult into the code and name fields, and focus moves to the quantity box. The Add
 * button validates product and quantity, then returns them with the unit and the price checkbox as
 * result code 110. The unit defaults to "Case" and can only be changed through showUnit once
 * unitArray holds choices.
 */
package com.galdefen.Thailand;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.Utils.RichBaseActivity;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyMessage;
import com.galdefen.suzhou.R;

public class SalesLineAdd extends RichBaseActivity {
    FrameLayout fmAddSalesLine;
    FrameLayout framUnit;
    EditText txtQty;
    Button btnAdd;
    /**
     * Choices for the unit dialog; showUnit does nothing while this is null.
     */
    String[] unitArray;
    CheckBox chkPrice;
    TextView tvUnit, txtItemCode, txtItemName;
    private String strERPAccount;
    String strCustAccount = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_thailand_salesline_add);

        initTitleBar(getString(R.string.Thailand_Sales_Line));

        // Used here only to forward to ProductQuery, which needs both to query products.
        strERPAccount = getIntent().getStringExtra("ERPAccount");
        strCustAccount = getIntent().getStringExtra("CustAccount");

        txtItemCode = (TextView) findViewById(R.id.txtItemCode);
        txtItemName = (TextView) findViewById(R.id.txtItemName);
        tvUnit = (TextView) findViewById(R.id.tvUnit);

        fmAddSalesLine = (FrameLayout) findViewById(R.id.fmAddSalesLine);
        framUnit = (FrameLayout) findViewById(R.id.framUnit);
        framUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUnit();
            }
        });

        // Grey background on the unit selector row.
        framUnit.setBackgroundColor(Color.rgb(204, 204, 204));
        btnAdd = (Button) findViewById(R.id.btnAdd);
        txtQty = (EditText) findViewById(R.id.txtQty);
        chkPrice = (CheckBox) findViewById(R.id.chkPrice);// 是否含价

        fmAddSalesLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getInstance(), ProductQuery.class);
                intent.putExtra("ERPAccount", strERPAccount);
                intent.putExtra("CustAccount", strCustAccount);
                // Request code 30. onActivityResult checks only the result code, not this value.
                startActivityForResult(intent, 30);
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int qtys;
                //check if select the product
                if (txtItemCode.getText().length() <= 0) {
                    MyMessage.AlertMsg(view.getContext(), getApplicationContext().getString(R.string.Thailand_Sales_SO_NoProduct));
                    return;
                }
                //check if select the qty
                if (txtQty.getText().length() <= 0) {
                    MyMessage.AlertMsg(view.getContext(), getApplicationContext().getString(R.string.Thailand_Sales_SO_NoQty));
                    return;
                }
                // Quantities with a leading dot such as ".5" get the number-format message up
                // front; Integer.parseInt below would reject them with the same message anyway.
                if (txtQty.getText().toString().startsWith(".")){
                    MyMessage.AlertMsg(view.getContext(), getApplicationContext().getString(R.string.msg_Number_format_error));
                    return;
                }
                try {
                    // Only whole numbers pass: "12.5" or a value past int range such as
                    // "99999999999" throws NumberFormatException and shows the format message.
                    qtys = Integer.parseInt(txtQty.getText().toString());
                } catch (NumberFormatException e) {
                    MyMessage.AlertMsg(view.getContext(), getApplicationContext().getString(R.string.msg_Number_format_error));
                    return;
                }
                // parseInt accepts signs, so "0" and "-3" get through parsing and are stopped
                // here.
                if (qtys <= 0) {
                    MyMessage.AlertMsg(view.getContext(), getApplicationContext().getString(R.string.Qty_must_greater_than_zero));
                    return;
                }
                Intent intent = new Intent();
                // The extra keys are spelled "ProcutCode" and "ProcutName", and whoever reads this
                // result must use exactly these spellings.
                intent.putExtra("ProcutCode", txtItemCode.getText().toString());
                intent.putExtra("ProcutName", txtItemName.getText().toString());
                // Sending the parsed int rather than the raw text normalizes the value, so "007"
                // is returned as "7".
                intent.putExtra("Qty", String.valueOf(qtys));
                intent.putExtra("Unit", tvUnit.getText().toString());
                intent.putExtra("ContainPrice", chkPrice.isChecked());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Result code 110 is the same code this activity accepts back from ProductQuery.
                setResult(110, intent);
                finish();
            }
        });

        // Default unit, so a line can be added without opening the unit dialog.
        tvUnit.setText("Case");
    }

    private void showUnit() {
        // The dialog is built on a light-themed wrapper of this activity rather than the
        // activity's own theme.
        final Context ct = new ContextThemeWrapper(this, android.R.style.Theme_Light);
        String cancel = getApplicationContext().getString(R.string.Cancel);

        if (unitArray == null) {
            return;
        }

        final ArrayAdapter<String> arr = new ArrayAdapter<>(ct, R.layout.custome_autocompletetextview_style, unitArray);
        AlertDialog.Builder builder = new AlertDialog.Builder(ct, R.style.BDAlertDialog);
        // -1 means no row starts checked. Choosing a row closes the dialog and copies that unit
        // into tvUnit.
        builder.setSingleChoiceItems(arr, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                tvUnit.setText(unitArray[which]);
            }
        });

        builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();


    }

    /**
     * Receives the product selected in the product query.
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data is null when the product screen closes without setting a result, for example on
        // Back; returning early avoids calling getExtras on null.
        if (data == null) {
            return;
        }

        // Any request that ends with 110 is treated as a product pick. The code arrives under
        // "Title" and the name under "Value".
        if (resultCode == 110) {
            //Get the value which transfers from the product query
            String strCode = data.getExtras().getString("Title");
            String strData = data.getExtras().getString("Value");
            txtItemName.setText(strData);
            txtItemCode.setText(strCode);
            // Opens the keyboard on the quantity field, since quantity is the next thing to enter.
            AppSystem.Showkeybord(txtQty);
        }


    }
}
