/*
 * Collects a title and feedback text from the user and submits them to the AddFeedBack web method.
 * The confirm listener checks that both fields are filled in. It then shows a progress dialog,
 * hides the button, and sends the user name and both texts, naming RunUI as the callback and
 * recommendresult as the reply key. RunUI reads the reply, closes the dialog, and either clears
 * the form or shows the reply. The home icon returns to HRRecruitMainActivity.
 */
package com.galdefen.HR;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.Utils.RichBaseActivity;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.RichUser;
import com.galdefen.suzhou.R;

import java.util.Hashtable;

public class HRRecruitFeedbackActivity extends RichBaseActivity {

    /**
     * The confirm listener and RunUI both use these views. RunUI clears the text fields and
     * restores the button.
     */
    Button btnConfirm;
    EditText txtTitle;
    EditText txtFeedBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hr_recruit_feedback);
        initTitleBar(getString(R.string.HR_Recruit_Personal_FeedBack));
        initIvFunction();
        mIvFunction.setImageResource(R.drawable.home);
        mIvFunction.setPadding(ViewUtils.dpToPx(getInstance(), 4), ViewUtils.dpToPx(getInstance(), 4),
                ViewUtils.dpToPx(getInstance(), 4), ViewUtils.dpToPx(getInstance(), 4));
        mIvFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(view.getContext(), HRRecruitMainActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing HRRecruitMainActivity forward and
                // drops the screens above it. finish() then closes this form.
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(in);
                finish();
            }
        });
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        txtTitle = (EditText) findViewById(R.id.txtTitle);
        txtFeedBack = (EditText) findViewById(R.id.txtFeedBack);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is checked first, so when both fields are empty only the title prompt
                // appears. A length can never be negative, so the test is true only for an empty
                // field.
                if (txtTitle.getText().length() <= 0) {
                    MyMessage.AlertMsg(v.getContext(), "请填写主题！");
                } else if (txtFeedBack.getText().length() <= 0) {
                    MyMessage.AlertMsg(v.getContext(), "请填写意见反馈！");
                } else {
                    ProcessDlg.showProgressDialog(v.getContext(), getString(R.string.Processing));
                    // Hiding the button stops a second submit while the request is pending.
                    // INVISIBLE keeps its space in the layout. Only the failure paths in RunUI
                    // make it visible again.
                    v.setVisibility(View.INVISIBLE);
                    RichUser user = Utility.GetUser(v.getContext());

                    Hashtable<String, Object> propertys = new Hashtable<String, Object>();
                    propertys.put("strUserName", user.GetUserName());
                    propertys.put("strFeedbackTitle", txtTitle.getText().toString());
                    propertys.put("strFeedbackContent", txtFeedBack.getText().toString());

                    // The key recommendresult must be the same here and in both Utility calls
                    // inside RunUI.
                    InvokeService.InvokeHttpsSrv("https://mobile.corp.example/HRJob.asmx?WSDL", "http://Rich/", "AddFeedBack"
                            , propertys, RunUI, HRRecruitFeedbackActivity.this, "recommendresult");
                }
            }
        });
    }

    private Runnable RunUI = new Runnable() {
        @Override
        public void run() {
            try {
                String strResult;
                strResult = Utility.GetThreadValue("recommendresult");
                // The dialog is closed before the reply is examined, so it goes away whatever the
                // result. The catch block closes it again in case an exception is thrown before
                // this line.
                ProcessDlg.closeProgressDialog();
                // The check is a case-sensitive substring test, so any reply containing Success
                // counts as accepted. On success, the fields are cleared and the button stays
                // hidden.
                if (strResult.contains("Success")) {
                    MyMessage.AlertMsg(HRRecruitFeedbackActivity.this, "\ufffd\ufffd!\ufffd\u1f7b\ufffd\u0279\ufffd\ufffd\ufffd");
                    txtTitle.setText("");
                    txtFeedBack.setText("");

                } else {
                    MyMessage.AlertMsg(HRRecruitFeedbackActivity.this, strResult);
                    // On a reply without Success, the reply text is shown and the button returns
                    // so the user can submit again.
                    btnConfirm.setVisibility(View.VISIBLE);
                }

            } catch (Exception ex) {
                ProcessDlg.closeProgressDialog();
                btnConfirm.setVisibility(View.VISIBLE);
                MyMessage.AlertMsg(HRRecruitFeedbackActivity.this, "提交失败，请重试！");
            } finally {
                // The whole body is inside the try block, so the stored reply is removed on every
                // path.
                Utility.RemoveThreadValue("recommendresult");
            }
        }
    };

}
