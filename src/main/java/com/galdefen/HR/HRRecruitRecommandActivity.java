/*
 * Collects a candidate's name, phone and remark for the job given in the intent and sends them to
 * the AddRecommend web service. When isMySelf is set, the name and phone start filled in from the
 * signed-in user. The confirm click checks name and phone, shows a progress dialog, hides the
 * button and hands RunUI and the key "recommendresult" to InvokeService. RunUI reads the answer
 * stored under that key, closes the dialog, and then either finishes or shows the answer and
 * brings the button back.
 */
package com.galdefen.HR;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.Utils.RichBaseActivity;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.RichUser;
import com.galdefen.suzhou.R;

import java.util.Hashtable;

/**
 * Recommends a candidate for the job named by the JobType and JobTitle extras, or applies for it
 * when isMySelf is true (the candidate is then the signed-in user). Sent to AddRecommend.
 */
public class HRRecruitRecommandActivity extends RichBaseActivity {

    Button btnConfirm;
    EditText txtName;
    EditText txtPhone;
    EditText txtRemark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hr_recruit_recommand);
        // Missing JobType or JobTitle extras give null; the request sends those as empty strings.
        final String strJobType = getIntent().getStringExtra("JobType");
        final String strJobTitle = getIntent().getStringExtra("JobTitle");
        final boolean isMySelf = getIntent().getBooleanExtra("isMySelf", false);
        initTitleBar(getString(isMySelf ? R.string.hrqa_apply_myself : R.string.hrqa_recommend_friend));

        ((TextView) findViewById(R.id.tvTitle)).setText(strJobTitle);
        txtName = (EditText) findViewById(R.id.txtName);
        txtPhone = (EditText) findViewById(R.id.txtPhone);
        txtRemark = (EditText) findViewById(R.id.txtRemark);
        // The user is read once here. Its name is sent as strUserName even when the candidate is
        // someone else.
        final RichUser user = Utility.GetUser(this);
        if (isMySelf) {
            txtName.setText(user.GetUserName());
            txtPhone.setText(user.GetPhone());
        }

        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name is checked before phone, so only the first empty field is reported; the
                // remark may be empty.
                if (txtName.getText().length() <= 0) {
                    MyMessage.AlertMsg(v.getContext(), getString(R.string.hrqa_candidate_empty));
                } else if (txtPhone.getText().length() <= 0) {
                    MyMessage.AlertMsg(v.getContext(), getString(R.string.hrqa_phone_empty));
                } else {
                    ProcessDlg.showProgressDialog(v.getContext(), getString(R.string.Processing));
                    // Hiding the button stops a second submit while the request runs; RunUI shows
                    // it again only when the answer is not a success.
                    v.setVisibility(View.INVISIBLE);
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("strUserName", user.GetUserName());
                    params.put("strJobType", strJobType == null ? "" : strJobType);
                    params.put("strJobTitle", strJobTitle == null ? "" : strJobTitle);
                    params.put("strCandidate", txtName.getText().toString());
                    params.put("strContactDetails", txtPhone.getText().toString());
                    params.put("strRemark", txtRemark.getText().toString());
                    // The service takes this flag as the text Yes or No.
                    params.put("strIsMySelf", isMySelf ? "Yes" : "No");
                    InvokeService.InvokeHttpsSrv("https://mobile.corp.example/HRJob.asmx?WSDL", "http://Rich/", "AddRecommend",
                            params, RunUI, HRRecruitRecommandActivity.this, "recommendresult");
                }
            }
        });
    }

    /**
     * Runs when the request ends. Any answer containing Success, wherever it appears in the text,
     * shows the success message and closes the screen; any other answer is shown as it is, so the
     * user can correct the input and retry.
     */
    private Runnable RunUI = new Runnable() {
        @Override
        public void run() {
            try {
                String strResult = Utility.GetThreadValue("recommendresult");
                ProcessDlg.closeProgressDialog();
                if (strResult.contains("Success")) {
                    MyMessage.AlertMsg(getApplicationContext(), getString(R.string.hrqa_recommend_success));
                    finish();
                } else {
                    MyMessage.AlertMsg(getApplicationContext(), strResult);
                    btnConfirm.setVisibility(View.VISIBLE);
                }
            } finally {
                // Removing the key in finally clears the answer even if the handling above throws,
                // so no stale answer is left under it.
                Utility.RemoveThreadValue("recommendresult");
            }
        }
    };
}
