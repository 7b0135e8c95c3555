/*
 * Looks up a product by item code, for the stored user's country and the plant passed in as the
 * "Factory" extra, and shows the match in a list. The OK button checks the code, hides the
 * keyboard, shows a progress dialog and calls QueryProduct, which sends the request. The answer
 * comes back on RunUI under the key "productResult". RunUI clears the list first, shows at most
 * one row of item ID and name, and closes the dialog on each of its paths. onDestroy releases the
 * background image that onCreate set.
 */
package com.galdefen.QA;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;

import com.Adapter.TwoColumnAdapter;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.DBHelper.DBHelper;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.RichUser;
import com.galdefen.entity.ScreenSize;
import com.galdefen.entity.TwoColumnEntity;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QAHelplineProductQueryActivity extends Activity {
    LinearLayout layMain;
    ListView lvTasks;
    EditText txtItemCode;
    Button btnOK;
    /**
     * Plant from the caller's "Factory" extra, sent as strPlant with each query.
     */
    String strFactory = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // hide title
        setContentView(R.layout.activity_qa_helpline_product_query);
        layMain = (LinearLayout) findViewById(R.id.layMain);
        ScreenSize mScreenSize = AppSystem.getScreenSize(QAHelplineProductQueryActivity.this);
        //设置背景图片
        AppSystem.SetBackground(layMain, R.drawable.login_bg, mScreenSize.getWidth(), mScreenSize.getHeight());

        // Becomes null if the caller gave no "Factory" extra.
        strFactory = getIntent().getStringExtra("Factory");

        btnOK = (Button) findViewById(R.id.btnOK);
        txtItemCode = (EditText) findViewById(R.id.txtItemCode);
        lvTasks = (ListView) findViewById(R.id.lv);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code stops here, before the dialog is shown.
                if (txtItemCode.getText().toString().length() <= 0) {
                    MyMessage.AlertMsg(QAHelplineProductQueryActivity.this, getString(R.string.ProdcutCodeEmpty));
                    return;
                }

                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                ProcessDlg.showProgressDialog(QAHelplineProductQueryActivity.this, getString(R.string.Init));
                QueryProduct();
            }
        });

        LinearLayout linearLayout = (LinearLayout) findViewById(com.lxj.xpopup.R.id.layout);
        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams();
        // Pushes the layout down by an eighth of the screen height, for example 240 on a height of
        // 1920.
        layoutParams.topMargin = AppSystem.getScreenSize(QAHelplineProductQueryActivity.this).getHeight() / 8;
        linearLayout.setLayoutParams(layoutParams);
    }

    private void QueryProduct() {
        // The user comes from the local database here, not from Utility.GetUser; with no stored
        // user nothing is sent and RunUI never runs.
        DBHelper dbHelper = new DBHelper(this);
        RichUser user = dbHelper.GetUser();
        if (user != null) {
            Hashtable<String, Object> hashTable1 = new Hashtable<>();
            hashTable1.put("strCountry", user.GetCountry());
            hashTable1.put("strPlant", strFactory);
            hashTable1.put("strProductCode", txtItemCode.getText().toString());
            InvokeService.InvokeHttpsSrv("https://mobile.helpline.example/HelpLineService.asmx?WSDL", "http://service.example/", "GetQAhelpLinePrduct", hashTable1, RunUI, this, "productResult");
        }
    }

    private Runnable RunUI = new Runnable() {

        @Override
        public void run() {

            // Clears the previous result first, so an error or an empty answer leaves the list
            // empty.
            lvTasks.setAdapter(null);
            String strJson = Utility.GetThreadValue("productResult");

            //去除异常情况
            if (Utility.IsException(strJson)) {
                ProcessDlg.closeProgressDialog();

                MyMessage.AlertMsg(QAHelplineProductQueryActivity.this, strJson);
                return;
            }

            if (Utility.IsServiceMsgEmpty(strJson)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertMsg(QAHelplineProductQueryActivity.this, getString(R.string.NoData));
                return;
            }

            try {
                List<TwoColumnEntity> lstTwoColumnEntity = new ArrayList<TwoColumnEntity>();
                // The answer is read as one JSON object, so the list never holds more than one
                // row.
                JSONObject obj = new JSONObject(strJson);

                String id = obj.getString("ITEMID");
                String name = obj.getString("ITEMNAME");

                TwoColumnEntity entity = new TwoColumnEntity(id, name);
                lstTwoColumnEntity.add(entity);
                TwoColumnAdapter adapter = new TwoColumnAdapter(lstTwoColumnEntity, getApplicationContext(), QAHelplineProductQueryActivity.this);
                lvTasks.setAdapter(adapter);

            } catch (JSONException e) {
                // A parse error is shown to the user as well as logged, and finally still closes
                // the dialog.
                MyMessage.AlertMsg(QAHelplineProductQueryActivity.this, e.getMessage());
                e.printStackTrace();
            } finally {
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue("productResult");
            }
        }
    };

    @Override
    protected void onDestroy() {
        //解决图片占用的问题
        BitmapDrawable bitDraw = (BitmapDrawable) layMain.getBackground();
        // Clearing the resource and the drawable's callback drops the links between the background
        // bitmap and the view before the activity goes.
        layMain.setBackgroundResource(0);
        bitDraw.setCallback(null);

        super.onDestroy();
    }
}
