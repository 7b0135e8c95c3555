/*
 * Collects one sales order line: a product, a quantity, a unit and a price flag. It then hands
 * these back to the screen that opened it. Tapping the product frame starts ProductQuery, and its
 * result fills the item code and name and moves focus to quantity. Tapping the unit frame offers a
 * single-choice dialog that writes into tvUnit. The add button checks the inputs, returns them
 * with result code 110 and finishes.
 */
package com.galdefen.taiwan.SalesOrder;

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

/**
 * Description:
 * <p>
 * sales order的SalesLine新增
 */

public class SalesLineAdd extends RichBaseActivity {

    TextView txtItemCode ;
    TextView txtItemName;
    EditText txtQty;
    FrameLayout fmAddSalesLine,framUnit;
    Button btnAdd;
    CheckBox chkPrice;
    /**
     * Both accounts come from the launching intent and are only passed on to ProductQuery.
     */
    private String strERPAccount;
    String strCustAccount = "";
    TextView tvUnit;
    /**
     * Choices for the unit dialog. While this is null, showUnit shows nothing.
     */
    String unitArray[];
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_thailand_salesline_add);
        initTitleBar(getString(R.string.Thailand_Sales_Line));
        strERPAccount = getIntent().getStringExtra("ERPAccount");
        strCustAccount = getIntent().getStringExtra("CustAccount");
        txtItemCode = (TextView) this.findViewById(R.id.txtItemCode);
        txtItemName = (TextView) this.findViewById(R.id.txtItemName);
        tvUnit = (TextView) this.findViewById(R.id.tvUnit);
        fmAddSalesLine = (FrameLayout) this.findViewById(R.id.fmAddSalesLine);

        framUnit = (FrameLayout)this.findViewById(R.id.framUnit);
        framUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnit();
            }
        });
        // Paints the unit frame gray: red, green and blue are each 204 of 255.
        int ful = 204;
        framUnit.setBackgroundColor(Color.rgb(ful, ful, ful));
        btnAdd = (Button) this.findViewById(R.id.btnAdd);
        txtQty = (EditText) this.findViewById(R.id.txtQty);
        chkPrice = (CheckBox) this.findViewById(R.id.chkPrice);
        fmAddSalesLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getInstance(), ProductQuery.class);
                intent.putExtra("ERPAccount", strERPAccount);
                intent.putExtra("CustAccount", strCustAccount);
                // Request code 30. onActivityResult does not check it; it only checks for result
                // code 110 and non-null data.
                startActivityForResult(intent, 30);
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: a product is chosen, a quantity is entered, and the
                // quantity is above zero. The first failure shows its message and keeps the screen
                // open.
                if (txtItemCode.getText().length() > 0) {
                    if (txtQty.getText().length() > 0) {
                        // Leading zeros are dropped on parsing, so "007" becomes 7 and is returned
                        // as "7".
                        int iQty = Integer.parseInt(txtQty.getText().toString());
                        if (iQty > 0) {
                            Intent intent = new Intent();
                            // The caller must read these exact extra keys. "ContainPrice" is a
                            // boolean; the others are strings.
                            intent.putExtra("ProcutCode", txtItemCode.getText().toString());
                            intent.putExtra("ProcutName", txtItemName.getText().toString());
                            intent.putExtra("Qty", String.valueOf(iQty));
                            intent.putExtra("Unit", tvUnit.getText().toString());
                            intent.putExtra("ContainPrice", chkPrice.isChecked());
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // 110 is the result code the caller looks for to accept the new line.
                            setResult(110, intent);
                            finish();
                        }
                        else
                            MyMessage.AlertMsg(v.getContext(), getApplicationContext().getString(R.string.Qty_must_greater_than_zero));
                    } else {
                        MyMessage.AlertMsg(v.getContext(), getApplicationContext().getString(R.string.Thailand_Sales_SO_NoQty));
                    }
                } else {
                    MyMessage.AlertMsg(v.getContext(), getApplicationContext().getString(R.string.Thailand_Sales_SO_NoProduct));
                }
            }
        });
        // The unit defaults to "Case" unless a choice is made in the unit dialog.
        tvUnit.setText("Case");
    }

    /**
     * Description:
     * <p>
     * 顯示单位
     */
    private void showUnit() {
        // A light-themed context is used for both the dialog and its list rows.
        Context context = new ContextThemeWrapper(this, android.R.style.Theme_Light);
        String btnCancel = getApplicationContext().getString(R.string.Cancel);
        if (unitArray == null)
            return;
        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.custome_autocompletetextview_style, unitArray);
        AlertDialog.Builder singleChoiceDialog =
                new AlertDialog.Builder(context, R.style.BDAlertDialog);
        // Passing -1 leaves no item preselected. Choosing an item closes the dialog and copies
        // that unit into tvUnit.
        singleChoiceDialog.setSingleChoiceItems(adapter, -1,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        String strSelectedUnit = unitArray[which];
                        tvUnit.setText(strSelectedUnit);
                    }
                });

        singleChoiceDialog.setNegativeButton(btnCancel,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        singleChoiceDialog.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning without a result intent gives null data, so the current product stays
        // unchanged.
        if (data == null)
            return;
        if (resultCode == 110) {
            // ProductQuery returns the product code under "Title" and the name under "Value". The
            // keyboard is then opened on the quantity field as the next input.
            String strTitle = data.getExtras().getString("Title");
            String strContact = data.getExtras().getString("Value");
            txtItemName.setText(strContact);
            txtItemCode.setText(strTitle);
            AppSystem.Showkeybord(txtQty);
        }
    }

}
