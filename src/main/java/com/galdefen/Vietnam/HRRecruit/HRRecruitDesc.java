/*
 * Shows one recommended candidate, chosen by the "ID" extra, and lets the user set a new status
 * and comment. onCreate binds the views and requests GetVNRecommendDetail under "RecDetail";
 * RunMyHis fills the fields from the reply. Tapping the status row offers the choices from the
 * "StatusList" extra. Submit sends the ID, the displayed status and the comment to
 * UpdateVNRecommendStatus, and RunUpdateStatus reports the outcome. On success it broadcasts and
 * closes the screen.
 */
package com.galdefen.Vietnam.HRRecruit;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.Utils.XToastUtils;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyImageView;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.RichUser;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class HRRecruitDesc extends BaseActivity {
    TextView txtUserName;
    EditText commentET;
    TextView txtPhone;
    TextView txtExprience;
    TextView txtVideoLink;
    TextView tvJobTitle;
    TextView tvStatus;
    RadioButton rdMale;
    RadioButton rdFemale;
    MyImageView imgUser;
    Button submitBtn;
    TableRow statusTBRow;
    private String ID = "";
    /**
     * Choices for the status dialog; the click handler reads its length, so the extra must be
     * supplied.
     */
    String[] status;
    /**
     * Key shared by the submit request and RunUpdateStatus.
     */
    final String updateStatus="updateStatus";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vn_hr_recruit_detail);
        ID = getStringExtra("ID");
        status = (String[])getIntent().getSerializableExtra("StatusList");
        txtUserName = (TextView)findViewById(R.id.txtUserName);
        txtPhone = (TextView)findViewById(R.id.txtPhone);
        txtExprience = (TextView)findViewById(R.id.txtExprience);
        txtVideoLink = (TextView)findViewById(R.id.txtVideoLink);
        tvJobTitle = (TextView)findViewById(R.id.tvJobTitle);
        tvStatus = (TextView)findViewById(R.id.tvStatus);
        rdMale = (RadioButton)findViewById(R.id.rdMale);
        rdFemale = (RadioButton)findViewById(R.id.rdFemale);
        imgUser = (MyImageView)findViewById(R.id.imgUser);
        statusTBRow = (TableRow)findViewById(R.id.statusTBRow);
        submitBtn = (Button)findViewById(R.id.submitBtn);
        commentET = (EditText)findViewById(R.id.etComment);
        ProcessDlg.showProgressDialog(getInstance(),getString(R.string.Init));
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        // The user is dereferenced without a null check, so a current user must exist when this
        // screen opens.
        RichUser user = GetCurrentUser();
        params.put("strID", ID);
        params.put("strCountry",user.GetCountry());

        InvokeService.InvokeHttpsSrv("https://mobile.service.example/HRJob.asmx?WSDL", "http://service.example/",
                "GetVNRecommendDetail", params, RunMyHis, this, "RecDetail");
        statusTBRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty choice list means tapping the row does nothing.
                if(status.length>0){
                    AppSystem.PopSingleChoiceDialogWithTitle(getInstance(),getString(R.string.HRSelectStatus),-1
                            ,Color.parseColor("#d31145"),status,new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The picked index maps straight into status, and the chosen text goes
                            // into tvStatus, which submit later reads.
                            String statusText = status[which];
                            tvStatus.setText(statusText);
                        }
                    });
                }

            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProcessDlg.showProgressDialog(getInstance(),getString(R.string.Init));
                Hashtable<String, Object> params = new Hashtable<String, Object>();
                params.put("strID",ID);
                // The status sent is whatever tvStatus shows: the server value loaded by RunMyHis,
                // or the last choice picked.
                params.put("strStatus",tvStatus.getText().toString());
                params.put("strComments",commentET.getText().toString().length()>0?commentET.getText().toString():"");
                InvokeService.InvokeHttpsSrv("https://mobile.service.example/HRJob.asmx?WSDL", "http://service.example/",
                        "UpdateVNRecommendStatus", params, RunUpdateStatus, HRRecruitDesc.this, updateStatus);
            }
        });
    }
    /**
     * Fills the detail fields from a single JSON object; an empty reply just closes the dialog and
     * leaves the fields blank.
     */
    private Runnable RunMyHis = new Runnable() {

        public void run() {
            final String strResult = Utility.GetThreadValue("RecDetail");
            if (Utility.IsException(strResult)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), strResult);
                return;
            }
            if (Utility.IsServiceMsgEmpty(strResult)) {
                ProcessDlg.closeProgressDialog();
                return;
            }

            try {
                JSONObject obj = new JSONObject(strResult);
                // Fields are set one by one, so a missing key stops partway: if "Status" is
                // absent, name, phone, experience and video link are filled but status, gender,
                // job title and image are not.
                txtUserName.setText(obj.getString("Name"));
                txtPhone.setText(obj.getString("Phone"));
                txtExprience.setText(obj.getString("Experience"));
                txtVideoLink.setText(obj.getString("VideoLink"));
                tvStatus.setText(obj.getString("Status"));
                String gender = obj.getString("Gender");
                // Gender is compared with the male radio's label text; any other value, including
                // an empty one, checks the female option.
                if(rdMale.getText().equals(gender)){
                    rdMale.setChecked(true);
                }else{
                    rdFemale.setChecked(true);
                }
                tvJobTitle.setText(obj.getString("JobTitle"));
                String ImgUrl = obj.getString("ImageURL");
                imgUser.isCircle = true;
                imgUser.LoadNTLMWebImage(ImgUrl, getInstance());
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("RecDetail");
                ProcessDlg.closeProgressDialog();
            }
        }

    };
    /**
     * Handles the status update reply: only a Success value of "1" counts as success.
     */
    private Runnable RunUpdateStatus = new Runnable() {

        public void run() {
            final String strResult = Utility.GetThreadValue(updateStatus);
            if (Utility.IsException(strResult)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), strResult);
                return;
            }
            if (Utility.IsServiceMsgEmpty(strResult)) {
                ProcessDlg.closeProgressDialog();
                return;
            }

            try {
                JSONObject obj = new JSONObject(strResult);
               // Any other Success value closes only the progress dialog, with no message, and the
               // screen stays open.
               if(obj.getString("Success").equalsIgnoreCase("1")){
                   XToastUtils.show("Update Success!");
                   // Receivers registered for this action are told that a recommendation changed
                   // before the screen closes.
                   AppSystem.SendBroadcast("com.galdefen.Vietnam.HRRecruit",getInstance());
                   finish();
               }
            } catch (JSONException e) {
                e.printStackTrace();
                // The failure message appears only when the reply cannot be parsed or lacks
                // "Success".
                XToastUtils.show("Update Failed!");
            } finally {
                Utility.RemoveThreadValue(updateStatus);
                ProcessDlg.closeProgressDialog();


            }

        }

    };
}
