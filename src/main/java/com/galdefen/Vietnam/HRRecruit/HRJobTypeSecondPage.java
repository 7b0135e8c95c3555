/*
 * Lists department job types for one location, passed as the "JobType" extra, for the user's
 * country. onCreate sends country and location to GetVNHRDepartmentJobTypesByLocation with RunUI
 * as the callback. RunUI builds one entry per JSON object from JobType and JobCount. Tapping an
 * entry opens HRRecruitJobList with this location as Location and the tapped name as Department.
 */
package com.galdefen.Vietnam.HRRecruit;

import android.content.Intent;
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

public class HRJobTypeSecondPage extends RichBaseActivity {
    private ListView lv;
    /**
     * This key string has the same value as the one in HRJobTypeSecondLevel.
     */
    private final String JobTypeResult = "JobTypeReslutl";
    /**
     * Holds the location from the intent; it is both the request filter and the Location forwarded
     * on tap.
     */
    private String strJobType ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hr_recruit_view_jobtype);
        strJobType = getIntent().getStringExtra("JobType");
        initTitleBar(strJobType);

        lv = (ListView) findViewById(R.id.lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HRRecruitJobType jobType = (HRRecruitJobType) parent.getItemAtPosition(position);
                if(jobType!=null){
                    Intent intent = new Intent(getApplicationContext(), HRRecruitJobList.class);
                    // The page's own value goes out as the location and the tapped entry as the
                    // department, the mirror of HRJobTypeSecondLevel.
                    intent.putExtra("Location",strJobType);
                    intent.putExtra("Department", jobType.getName());
                    startActivity(intent);
                }
            }
        });
        RichUser user = Utility.GetUser(this);
        // Without a user no request is made and no progress dialog is shown, so the list stays
        // empty.
        if(user!=null){
            Hashtable<String, Object> params = new Hashtable<String, Object>();
            params.put("strCountry", user.GetCountry());
            params.put("strLocation",strJobType );
            ProcessDlg.showProgressDialog(lv.getContext(), getApplicationContext().getString(R.string.Init));
            InvokeService.InvokeHttpsSrv("https://mobile.service.example/HRJob.asmx?WSDL", "http://service.example/",
                    "GetVNHRDepartmentJobTypesByLocation", params, RunUI, this, JobTypeResult);
        }
    }

    /**
     * The early return sits inside try, so the finally block closes the dialog and removes the
     * stored reply on every path, including service error text.
     */
    private Runnable RunUI = new Runnable() {

        public void run() {
            String strResult = Utility.GetThreadValue(JobTypeResult);
            try {
                if (Utility.IsException(strResult)) {
                    MyMessage.AlertDialogMsg(getInstance(), strResult);
                    return;
                }
                if (!Utility.IsServiceMsgEmpty(strResult)) {

                    JSONArray jsonArray = new JSONArray(strResult);
                    List<HRRecruitJobType> jobTypeList = new ArrayList<HRRecruitJobType>();
                    int len = jsonArray.length();
                    for (int i = 0; i < len; i++) {
                        // Each element is cast to JSONObject; a missing JobType or JobCount raises
                        // JSONException, and no partial list is shown.
                        JSONObject obj = (JSONObject) jsonArray.get(i);
                        String JobType = obj.getString("JobType");
                        String JobCount = obj.getString("JobCount");
                        // JobType becomes the entry's name, which the click handler sends on as
                        // the department; JobCount is the third argument and the second is left
                        // null.
                        HRRecruitJobType jobType = new HRRecruitJobType(JobType,null,JobCount);
                        jobTypeList.add(jobType);
                    }
                    HRRecruitJobTypesAdapter adapter = new HRRecruitJobTypesAdapter(jobTypeList, getApplicationContext(),getInstance(), false);
                    lv.setAdapter(adapter);
                } else {
                    MyMessage.AlertMsg(getApplicationContext(), getString(R.string.NoData));
                }

            } catch (JSONException e) {
                // Parse errors appear as a short message rather than the dialog used for service
                // errors.
                MyMessage.AlertMsg(getApplicationContext(), e.getMessage());
            } finally {
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue(JobTypeResult);
            }
        }

    };
}
