/*
 * Collects one sample line (product code, name, quantity and an optional remark) and hands it back
 * to the screen that started this one.
 */
package com.galdefen.QA;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galdefen.Common.MyMessage;
import com.galdefen.Common.Utility;
import com.galdefen.suzhou.R;

public class QAHelplineSamplesAddActivity extends Activity {

    EditText txtItemCode,txtItemName,txtQty,txtRemark;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa_helpline_samples_add);

        Utility.addBackFunction(this);

        txtItemCode = (EditText)findViewById(R.id.txtItemCode);
        txtItemName = (EditText)findViewById(R.id.txtItemName);
        txtQty = (EditText)findViewById(R.id.txtQty);
        txtRemark = (EditText)findViewById(R.id.txtRemark);

        Button btnAdd = (Button)findViewById(R.id.btnAdd);

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked in order: code, name, quantity; only the first empty field is reported,
                // and Remark may stay empty.
                if(txtItemCode.getText().length() <=0 ){
                    MyMessage.AlertMsg(v.getContext(),v.getContext().getString(R.string.ProdcutCodeEmpty));
                }else if(txtItemName.getText().length() <=0){
                    MyMessage.AlertMsg(v.getContext(),v.getContext().getString(R.string.ProdcutNameEmpty));
                }else if(txtQty.getText().length() <=0){
                    MyMessage.AlertMsg(v.getContext(),v.getContext().getString(R.string.QA_Helpline_add_Sample_qty_Empty));
                }else{

                    Intent i = new Intent();
                    i.putExtra("ItemCode", txtItemCode.getText().toString());
                    i.putExtra("ItemName", txtItemName.getText().toString());
                    i.putExtra("Qty", txtQty.getText().toString());
                    i.putExtra("Remark", txtRemark.getText().toString());

                    // The caller reads the four extras ItemCode, ItemName, Qty and Remark under
                    // result code 400; every value is sent as the typed text, with no number check
                    // on Qty.
                    setResult(400, i);

                    finish();

                }
            }
        });

    }
}
