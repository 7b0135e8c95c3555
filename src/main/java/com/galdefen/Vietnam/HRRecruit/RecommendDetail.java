/*
 * Loads one recommendation by ID and country from the recruiting service and fills a read-only
 * copy of the recruit detail form. onCreate hides the submit button and the comment box, shows a
 * progress dialog and starts the call. RunDetail reads the reply stored under "RecDetail" and
 * parses it as a JSON object whose fields go into the text views, the gender radio buttons and the
 * round photo.
 */
package com.galdefen.Vietnam.HRRecruit;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.Utils.RichBaseActivity;
import com.galdefen.Common.MyImageView;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.suzhou.R;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Read-only detail of one of my recommendations (extra "ID"), from GetVNRecommendDetail; the same
 * form HR uses in HRRecruitDesc, without the status update.
 */
public class RecommendDetail extends RichBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vn_hr_recruit_detail);
        initTitleBar(getString(R.string.HR_Recruit_Personal_My_Recruit));
        findViewById(R.id.submitBtn).setVisibility(View.GONE);
        findViewById(R.id.etComment).setVisibility(View.GONE);
        ProcessDlg.showProgressDialog(this, getString(R.string.Init));
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("strID", getIntent().getStringExtra("ID"));
        params.put("strCountry", Utility.GetUser(this).GetCountry());
        InvokeService.InvokeHttpsSrv("https://mobile.service.example/HRJob.asmx?WSDL", "http://service.example/",
                "GetVNRecommendDetail", params, RunDetail, this, "RecDetail");
    }

    private Runnable RunDetail = new Runnable() {
        public void run() {
            String strResult = Utility.GetThreadValue("RecDetail");
            try {
                // An exception reply is shown in a dialog and an empty reply leaves the form
                // blank; only other text is parsed.
                if (Utility.IsException(strResult)) {
                    MyMessage.AlertDialogMsg(getInstance(), strResult);
                } else if (!Utility.IsServiceMsgEmpty(strResult)) {
                    JSONObject obj = new JSONObject(strResult);
                    ((TextView) findViewById(R.id.txtUserName)).setText(obj.getString("Name"));
                    ((TextView) findViewById(R.id.txtPhone)).setText(obj.getString("Phone"));
                    ((TextView) findViewById(R.id.txtExprience)).setText(obj.getString("Experience"));
                    ((TextView) findViewById(R.id.txtVideoLink)).setText(obj.getString("VideoLink"));
                    ((TextView) findViewById(R.id.tvStatus)).setText(obj.getString("Status"));
                    ((TextView) findViewById(R.id.tvJobTitle)).setText(obj.getString("JobTitle"));
                    RadioButton rdMale = (RadioButton) findViewById(R.id.rdMale);
                    // Gender is restored by comparing the stored text with the male button's
                    // label, because HRRecruitRecommandActivity sends that label; any other value
                    // checks female.
                    if (rdMale.getText().equals(obj.getString("Gender"))) {
                        rdMale.setChecked(true);
                    } else {
                        ((RadioButton) findViewById(R.id.rdFemale)).setChecked(true);
                    }
                    MyImageView imgUser = (MyImageView) findViewById(R.id.imgUser);
                    imgUser.isCircle = true;
                    imgUser.LoadNTLMWebImage(obj.getString("ImageURL"), getInstance());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // This runs on every path, including a parse failure, so the dialog always closes
                // and the slot is cleared.
                Utility.RemoveThreadValue("RecDetail");
                ProcessDlg.closeProgressDialog();
            }
        }
    };
}
