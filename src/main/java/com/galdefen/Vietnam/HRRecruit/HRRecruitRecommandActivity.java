/*
 * Collects a candidate's details for one job and posts them to the recruiting web service.
 * onCreate reads the job and the isMySelf flag from the intent, prefills the signed-in user's name
 * and phone when applying for oneself, and wires up the confirm button. The button checks the two
 * required fields, hides itself and starts the call. RunUI later picks up the reply stored under
 * the key "recommendresult" and either closes the screen or shows the error and brings the button
 * back.
 */
package com.galdefen.Vietnam.HRRecruit;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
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
 * Recommends a candidate for the job named by the JobType (department) and JobTitle extras, or
 * applies for it when isMySelf is true. Sends the fields that the recommendation detail shows
 * (name, phone, gender, experience, video link) to AddVNRecommend.
 */
public class HRRecruitRecommandActivity extends RichBaseActivity {

    EditText txtName, txtPhone, txtExperience, txtVideoLink;
    RadioButton rdMale;
    Button btnConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vn_hr_recruit_recommand);
        final String strJobType = getIntent().getStringExtra("JobType");
        final String strJobTitle = getIntent().getStringExtra("JobTitle");
        final boolean isMySelf = getIntent().getBooleanExtra("isMySelf", false);
        initTitleBar(getString(isMySelf ? R.string.vb_hr_apply_myself : R.string.vb_hr_recommend_other));
        ((TextView) findViewById(R.id.tvJobTitle)).setText(strJobTitle);
        txtName = (EditText) findViewById(R.id.txtName);
        txtPhone = (EditText) findViewById(R.id.txtPhone);
        txtExperience = (EditText) findViewById(R.id.txtExperience);
        txtVideoLink = (EditText) findViewById(R.id.txtVideoLink);
        rdMale = (RadioButton) findViewById(R.id.rdMale);
        final RadioButton rdFemale = (RadioButton) findViewById(R.id.rdFemale);
        // The same user supplies the prefill and the strUserName and strCountry parameters, so the
        // recommender sent is the signed-in account even when the candidate is someone else.
        final RichUser user = Utility.GetUser(this);
        if (isMySelf) {
            txtName.setText(user.GetUserName());
            txtPhone.setText(user.GetPhone());
        }
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only name and phone are required; experience and video link may be sent empty.
                if (txtName.getText().length() <= 0) {
                    MyMessage.AlertMsg(v.getContext(), getString(R.string.plsInput) + getString(R.string.vb_hr_candidate));
                    return;
                }
                if (txtPhone.getText().length() <= 0) {
                    MyMessage.AlertMsg(v.getContext(), getString(R.string.plsInput) + getString(R.string.vb_hr_phone));
                    return;
                }
                ProcessDlg.showProgressDialog(v.getContext(), getString(R.string.Processing));
                // Hiding the button keeps a second tap from sending the same recommendation twice
                // while the call runs; RunUI shows the button again only on failure.
                v.setVisibility(View.INVISIBLE);
                Hashtable<String, Object> params = new Hashtable<String, Object>();
                params.put("strUserName", user.GetUserName());
                params.put("strCountry", user.GetCountry());
                params.put("strDepartment", strJobType == null ? "" : strJobType);
                params.put("strJobTitle", strJobTitle == null ? "" : strJobTitle);
                params.put("strCandidate", txtName.getText().toString());
                params.put("strContactDetails", txtPhone.getText().toString());
                // The label text of the checked radio button is sent, and the male label whenever
                // female is not checked. RecommendDetail compares this text with the male label to
                // restore the choice.
                params.put("strGender", rdFemale.isChecked() ? rdFemale.getText().toString() : rdMale.getText().toString());
                params.put("strExperience", txtExperience.getText().toString());
                params.put("strVideoLink", txtVideoLink.getText().toString());
                params.put("strIsMySelf", isMySelf ? "Y" : "N");
                // The last argument names the slot the reply is stored in; it must match the key
                // that RunUI reads and removes.
                InvokeService.InvokeHttpsSrv("https://mobile.service.example/HRJob.asmx?WSDL", "http://service.example/",
                        "AddVNRecommend", params, RunUI, HRRecruitRecommandActivity.this, "recommendresult");
            }
        });
    }

    private Runnable RunUI = new Runnable() {
        @Override
        public void run() {
            try {
                String strResult = Utility.GetThreadValue("recommendresult");
                ProcessDlg.closeProgressDialog();
                // A reply that contains "Success" anywhere counts as accepted; any other text is
                // shown to the user as the error message.
                if (strResult.contains("Success")) {
                    MyMessage.AlertMsg(getApplicationContext(), getString(R.string.vb_hr_recommend_success));
                    finish();
                } else {
                    MyMessage.AlertMsg(getApplicationContext(), strResult);
                    btnConfirm.setVisibility(View.VISIBLE);
                }
            } finally {
                // The slot is cleared in every outcome, so a later submission cannot read this
                // reply.
                Utility.RemoveThreadValue("recommendresult");
            }
        }
    };
}
