/*
 * Collects a feedback subject and body and submits them, with the logged-in user's name, to the
 * AddVNHRJobFeedBack service operation. The confirm handler checks both fields, shows a progress
 * dialog and hides the button, then passes RunUI and the key "recommendresult" to InvokeService.
 * RunUI reads the reply stored under that same key, reports it and clears the stored value.
 */
package com.galdefen.Vietnam.HRRecruit;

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
    EditText txtTitle;
    EditText txtFeedBack;
    Button btnConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hr_recruit_feedback);//设置资源页面
        initTitleBar(getString(R.string.HR_Recruit_Personal_Center));
        initIvFunction();
        mIvFunction.setImageResource(R.drawable.home);
        // Applies the same dpToPx(4) value as padding on all four sides of the home icon.
        mIvFunction.setPadding(ViewUtils.dpToPx(getInstance(),4),
                ViewUtils.dpToPx(getInstance(),4), ViewUtils.dpToPx(getInstance(),4),
                ViewUtils.dpToPx(getInstance(),4));
        mIvFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //重新回到主页面
                Intent _intent = new Intent(view.getContext(), HRRecruitMainActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing HRRecruitMainActivity forward and
                // drops the screens above it instead of stacking a new copy; finish() then closes
                // this one too.
                _intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(_intent);
                finish();
            }
        });
        btnConfirm = (Button)this.findViewById(R.id.btnConfirm);
        txtTitle = (EditText)this.findViewById(R.id.txtTitle);
        txtFeedBack = (EditText)this.findViewById(R.id.txtFeedBack);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in order, so an empty subject is reported first, and either
                // failure returns before any dialog or request starts.
                if (txtTitle.getText().length()<=0) {
                    MyMessage.AlertMsg(v.getContext(),getString(R.string.plsInput)+getString(R.string.HR_Recruit_Subject));
                    return;
                }
                if (txtFeedBack.getText().length()<=0) {
                    MyMessage.AlertMsg(v.getContext(),getString(R.string.plsInput)+getString(R.string.HR_Recruit_Personal_FeedBack));
                    return;
                }
                ProcessDlg.showProgressDialog(v.getContext(),getString(R.string.Processing));
                // Hiding the button blocks a second submission while the request runs; RunUI shows
                // it again only on the failure and exception paths, so after success it stays
                // hidden.
                v.setVisibility(View.INVISIBLE); //置按钮不可用
                //执行提交
                RichUser richUser =  Utility.GetUser(v.getContext());
                Hashtable<String,Object> ht = new Hashtable<String ,Object>();
                ht.put("strUserName",richUser.GetUserName());
                ht.put("strFeedbackTitle",txtTitle.getText().toString());
                ht.put("strFeedbackContent",txtFeedBack.getText().toString());
                // The last argument is the key the reply is stored under; it must match the key
                // RunUI reads and removes.
                InvokeService.InvokeHttpsSrv("https://mobile.service-host.example/HRJob.asmx?WSDL","http://Rich/", "AddVNHRJobFeedBack", ht,
                        RunUI, HRRecruitFeedbackActivity.this, "recommendresult");
            }
        })   ;

    }

    private Runnable RunUI = new Runnable() {
        public void run() {
            try {
                // If nothing was stored, result is null and contains() throws, which lands in the
                // catch block and restores the button.
                String	result = Utility.GetThreadValue("recommendresult");
                ProcessDlg.closeProgressDialog();
                // Any reply containing the text Success counts as success; any other reply is
                // shown to the user as the error.
                if(result.contains("Success"))
                {
                    //显示成功
                    MyMessage.AlertMsg(getApplicationContext(), getString(R.string.HR_Recruit_Upload_Success) );
                    txtTitle.setText("");
                    txtFeedBack.setText("");
                }
                else{
                    //显示出错信息
                    MyMessage.AlertMsg(getApplicationContext(), result);
                    btnConfirm.setVisibility(View.VISIBLE); //置按钮可用
                }

            }catch (Exception e)
            {
                ProcessDlg.closeProgressDialog();
                btnConfirm.setVisibility(View.VISIBLE); //置按钮可用
                MyMessage.AlertMsg(getApplicationContext(), e.toString());
            }finally {
                // Removing the key in finally, whatever the outcome, keeps a later submission from
                // reading this reply.
                Utility.RemoveThreadValue("recommendresult");
            }

        }
    };



}
