/*
 * Collects a quantity and shipping details to exchange a gift for points, sends the order to the
 * ExchangeGift service and reacts to its reply. onCreate reads the gift extras and shows the gift
 * image in a WebView only for account-mode logins. It also prefills the recipient fields from
 * locally stored post info. The submit handler validates the input, saves the recipient on first
 * use, hides the button and calls the service with RunUI as callback under the key
 * "exchangeresult". RunUI reads that key, closes the dialog, and either finishes on success or
 * shows the reply and brings the button back.
 */
package com.galdefen.HR;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.Utils.SharedPreferenceUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.Common.xPopup.CommonConfirmPopupView;
import com.galdefen.DBHelper.HRPostDB;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.HRRecruitPostInfo;
import com.galdefen.entity.RichUser;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.util.Hashtable;

public class HRRecruitGiftExchangeCountActivity extends BaseActivity
{
    WebView view;
    Button btnRecruit;
    private EditText txtQty,txtUserName,txtPhone,txtAddress;
    /**
     * Filled once from the extras in onCreate; strQty is the stock on hand and strScore the points
     * per unit, and both are parsed as integers on submit.
     */
    private String strTitle,strImageUrl,strScore,strQty;
    /**
     * Local store of the recipient's name, phone and address; it prefills the form and is written
     * only while it is empty.
     */
    HRPostDB hrDB = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hr_recruit_gift_exchange_count);
        hrDB = new HRPostDB(this);
        Utility.addBackFunction(this);

        ImageView imgHome = (ImageView) this.findViewById(R.id.imgHome);
        imgHome.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(),HRRecruitMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });

        strTitle = getIntent().getStringExtra("Title");
        strImageUrl = getIntent().getStringExtra("ImageUrl");
        strScore = getIntent().getStringExtra("Score");
        strQty = getIntent().getStringExtra("Qty");

        view = (WebView) this.findViewById(R.id.webView1);
        AppSystem.SetWebViewSetting(view);

        String loginMode = (String) SharedPreferenceUtils.get(getInstance(),"loginMode","");
        if ("loginModeAccount".equalsIgnoreCase(loginMode)) {
            //记住账号密码的用户，继续访问该页面
            view.loadUrl("https://www.portal.example/sites/CN/HR/_layouts/richkm/mobileapp/hr/HRRecruitGiftImageView.aspx?ImageUrl=" + Uri.encode(strImageUrl));
        } else {
            //提示记住账号密码，然后直接finish退出
            CommonConfirmPopupView commonConfirmPopupView = new CommonConfirmPopupView(getInstance());
            // Confirming here finishes the activity; onCreate still goes on to build the form
            // below before that happens.
            new XPopup.Builder(getInstance())
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .asCustom(commonConfirmPopupView.hideCancelBtn()
                            .setTitleContent(getString(R.string.tips),getString(R.string.login_with_ad),null)
                            .setConfirmText(getString(R.string.Confirm))
                            .setListener(new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    finish();
                                }
                            },null))
                    .show();

        }


        TextView txtTitle = (TextView) this.findViewById(R.id.tvTitle);
        txtTitle.setText(getIntent().getStringExtra("Description"));


        //订阅数量文本框
        txtQty = (EditText) this.findViewById(R.id.txtQty);
        txtUserName = (EditText) this.findViewById(R.id.txtUserName);
        txtPhone = (EditText) this.findViewById(R.id.txtPhone);
        txtAddress = (EditText) this.findViewById(R.id.txtAddress);

        // Null when nothing has been saved yet, and the three fields then stay empty.
        HRRecruitPostInfo postInfo = hrDB.GetPostInfo();
        if(postInfo != null)
        {
            txtUserName.setText(postInfo.getUserName());
            txtPhone.setText(postInfo.getPhone());
            txtAddress.setText(postInfo.getAddress());
        }
        //订阅按钮
        btnRecruit = (Button) this.findViewById(R.id.btnRecruit);
        btnRecruit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The empty checks run before the integer parse below, so it never sees an empty
                // string; each failure shows a message and stops the submit.
                if(txtQty.getText().toString().length() <=0)
                {
                      MyMessage.AlertMsg(view.getContext(),"请填写数量！");
                      return;
                }
                if(txtUserName.getText().toString().length() <=0)
                {
                    MyMessage.AlertMsg(view.getContext(),"请填写收件人信息！");
                    return;
                }
                if(txtPhone.getText().toString().length() <=0)
                {
                    MyMessage.AlertMsg(view.getContext(),"请填写收件人电话！");
                    return;
                }
                if(txtAddress.getText().toString().length() <=0)
                {
                    MyMessage.AlertMsg(view.getContext(),"请填写收货地址！");
                    return;
                }
                // Example: quantity "3" with stock "5" passes both checks, "0" fails the next
                // check and "6" fails the stock check.
                int intCheck = Integer.valueOf(txtQty.getText().toString()) ;
                if(intCheck <= 0)
                {
                    MyMessage.AlertMsg(view.getContext(),"请填写数量！");
                    return;
                }
                if(intCheck > Integer.valueOf(strQty))
                {
                    MyMessage.AlertMsg(view.getContext(),"库存不足！");
                    return;
                }

                ProcessDlg.showProgressDialog(view.getContext(),getString(R.string.Processing));

                // Inserts only when no record exists, so later edits in the form are sent with the
                // order but not stored.
                if(hrDB.GetPostInfo() == null)
                    hrDB.InsertData(txtUserName.getText().toString(),txtPhone.getText().toString(),txtAddress.getText().toString());
                // Here view is the clicked button, since the parameter shadows the WebView field;
                // hiding it blocks repeat submits until RunUI makes btnRecruit visible again.
                view.setVisibility(View.INVISIBLE);
                RichUser richUser = Utility.GetUser(view.getContext());
                Hashtable<String,Object> params = new Hashtable<String, Object>();
                params.put("strUserName",richUser.GetUserName());
                params.put("strGiftTitle",strTitle);
                params.put("strQty",txtQty.getText().toString());
                params.put("strPostName",txtUserName.getText().toString());
                params.put("strPostPhone",txtPhone.getText().toString());
                params.put("strPostAddress",txtAddress.getText().toString());
                params.put("strGiftUrl",strImageUrl);
                // Total cost is points per unit times quantity, e.g. a score of 50 with quantity 3
                // sends the Integer 150.
                params.put("strScore",Integer.valueOf(strScore) * Integer.valueOf(txtQty.getText().toString()));

                // The final argument is the key under which the reply is stored for RunUI to read
                // back.
                InvokeService.InvokeHttpsSrv("https://mobile.portal.example/HRJob.asmx?WSDL","http://Rich/","ExchangeGift",params,RunUI,HRRecruitGiftExchangeCountActivity.this,"exchangeresult");
            }
        });

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        view.removeAllViews();
        view.destroy();
    }


    private Runnable RunUI = new Runnable() {
        @Override
        public void run() {
            try {
                String str = Utility.GetThreadValue("exchangeresult");

                // Closed before any branch, so every outcome dismisses the dialog opened on
                // submit.
                ProcessDlg.closeProgressDialog();
                // Any reply containing "Success" counts as success; the activity closes and the
                // button stays hidden.
                if(str.contains("Success"))
                {
                    //订阅成功，自动关闭窗口
                    MyMessage.AlertMsg(getApplicationContext(), getString(R.string.HR_Recruit_Gift_Exchange_Sucess));
                    finish();
                }
                else if(str.contains("\ufffd\ufffd\u05b2\ufffd\ufffd\ufffd"))
                {
                    MyMessage.AlertMsg(getApplicationContext(), "\ufffd\ufffd\u05b2\ufffd\ufffd\u38e1");
                    btnRecruit.setVisibility(View.VISIBLE);
                }
                else if(str.contains("\ufffd\ufffd\u6cbb\ufffd\ufffd"))
                {
                    MyMessage.AlertMsg(getApplicationContext(), "\ufffd\ufffd\u6cbb\ufffd\u38e1");
                    btnRecruit.setVisibility(View.VISIBLE);
                }
                else {
                    // Any other reply is shown to the user as it came back.
                    MyMessage.AlertMsg(getApplicationContext(), str);
                    btnRecruit.setVisibility(View.VISIBLE);
                }
            }
            catch (Exception ex){}
            finally {
                // The key is removed in finally so a later submit cannot pick up a stale reply.
                Utility.RemoveThreadValue("exchangeresult");
            }
        }
    };
}
