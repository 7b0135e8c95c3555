/*
 * Lists job types for the signed-in user's country, each with a picture and a job count, and opens
 * HRRecruitJobList for the tapped type. onCreate asks GetHRJobTypes for the list only when Utility
 * returns a user. With no user, no request is sent, no dialog is shown and the list stays empty.
 * RunUI reads the reply stored under JobTypeResult and builds HRRecruitJobType rows. In its
 * finally block it closes the dialog and clears the key.
 */
package com.galdefen.HR;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Adapter.HRRecruitJobTypesAdapter;
import com.Utils.RichBaseActivity;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.HRRecruitJobType;
import com.galdefen.entity.RichUser;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

public class HRRecruitJobTypeViewActivity extends RichBaseActivity {
    private ListView lv;
    /**
     * The request and RunUI both refer to this field, so the reply is stored and read under one
     * key.
     */
    private final String JobTypeResult = "JobTypeReslutl";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hr_recruit_view_jobtype);
        initTitleBar(HRRecruitJobTypeViewActivity.this.getString(R.string.HR_Recruit_Job_Type));
        lv = (ListView) findViewById(R.id.lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HRRecruitJobType item = (HRRecruitJobType) parent.getItemAtPosition(position);
                if (item != null) {
                    Intent intentDetail = new Intent(getApplicationContext(), HRRecruitJobList.class);
                    // The type name becomes the JobType extra that HRRecruitJobList uses as its
                    // title and sends back to the service.
                    intentDetail.putExtra("JobType", item.getName());
                    startActivity(intentDetail);
                }
            }
        });
        RichUser richUser = Utility.GetUser(this);
        if (richUser != null) {
            Hashtable<String, Object> ht = new Hashtable<String, Object>();
            // The country from the stored user is the only request parameter.
            ht.put("strCountry", richUser.GetCountry());
            ProcessDlg.showProgressDialog(lv.getContext(), this.getApplicationContext().getString(R.string.Init));
            InvokeService.InvokeHttpsSrv("https://mobile.company.example/HRJob.asmx?WSDL", "http://ns.example/", "GetHRJobTypes", ht, RunUI, this,JobTypeResult);
        }
    }

    private Runnable RunUI = new Runnable() {
        @Override
        public void run() {
            String strResult = Utility.GetThreadValue(JobTypeResult);
            try {
                // Service errors are shown in a dialog tied to the activity, while empty results
                // and JSON errors go through AlertMsg with the application context.
                if (Utility.IsException(strResult)) {
                    MyMessage.AlertDialogMsg(HRRecruitJobTypeViewActivity.this.getInstance(), strResult);
                } else {
                    if (!Utility.IsServiceMsgEmpty(strResult)) {
                        JSONArray jsa = new JSONArray(strResult);
                        List<HRRecruitJobType> lstJobTypes = new ArrayList<HRRecruitJobType>();
                        int iCount = jsa.length();
                        for (int i = 0; i < iCount; i++) {
                            JSONObject jsoA = (JSONObject) jsa.get(i);
                            String strTypeName = jsoA.getString("JobType");
                            // Image holds the picture as Base64 text; it is decoded to bytes and
                            // then to a Bitmap. BitmapFactory returns null when the bytes are not
                            // a supported image, so a row can carry a null bitmap.
                            String strBase64 = jsoA.getString("Image");
                            byte[] bImage = Base64.decode(strBase64);
                            Bitmap bm = BitmapFactory.decodeByteArray(bImage, 0, bImage.length);

                            // JobCount is kept as the text returned, not parsed to a number.
                            String strJobCount = jsoA.getString("JobCount");
                            HRRecruitJobType hrRecruitJobType = new HRRecruitJobType(strTypeName, bm, strJobCount);
                            lstJobTypes.add(hrRecruitJobType);
                        }
                        HRRecruitJobTypesAdapter adapter = new HRRecruitJobTypesAdapter(lstJobTypes, getApplicationContext(), HRRecruitJobTypeViewActivity.this);
                        lv.setAdapter(adapter);
                    } else {
                        MyMessage.AlertMsg(HRRecruitJobTypeViewActivity.this.getApplicationContext(), HRRecruitJobTypeViewActivity.this.getApplicationContext().getString(R.string.NoData));
                    }
                }
            } catch (JSONException ex) {
                MyMessage.AlertMsg(HRRecruitJobTypeViewActivity.this.getApplicationContext(), ex.getMessage());
            } finally {
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue(JobTypeResult);
            }
        }
    };
}
