/*
 * Lists the job titles for one department and location and opens the detail screen for the tapped
 * title. onCreate reads the Department and Location extras, shows a progress dialog and calls
 * GetVNHRJobs with RunUI and the JobListReslutl key. RunUI reads the JSON reply stored under that
 * key and turns each element's Title into a list row. On every path it closes the dialog and
 * removes the stored value.
 */
package com.galdefen.Vietnam.HRRecruit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Adapter.SingleColumnAdapter;
import com.Utils.RichBaseActivity;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.SingleColumn;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HRRecruitJobList extends RichBaseActivity {
    private ListView lv;
    private String strJobType = "";
    /**
     * Key shared by the service call and RunUI to pass the reply between them.
     */
    private final String JobListReslutl = "JobListReslutl";
    private String strLocation = "";

    private Runnable RunUI = new Runnable() {
        public void run() {
            String strJson = Utility.GetThreadValue(JobListReslutl);
            // This branch sits outside the try/finally below, so it closes the dialog and removes
            // the stored value itself before showing the error.
            if (Utility.IsException(strJson)) {
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue(JobListReslutl);
                MyMessage.AlertDialogMsg(getInstance(), strJson);
            } else {
                try {
                    if (!Utility.IsServiceMsgEmpty(strJson)) {
                        JSONArray jsonItems = new JSONArray(strJson);
                        List<SingleColumn> nameSet = new ArrayList<SingleColumn>();
                        int i = 0;
                        int count = jsonItems.length();
                        // Builds one row per array element, in order: a reply of three jobs gives
                        // three rows. An element without Title throws JSONException, so no adapter
                        // is set.
                        while (i < count) {
                            JSONObject jsonObject = (JSONObject) jsonItems.get(i);
                            String strName = jsonObject.getString("Title");
                            // Only the title is kept and the second column is left empty; the
                            // tapped row's name is what the detail screen receives as JobTitle.
                            nameSet.add(new SingleColumn(strName,""));
                            i++;
                        }
                        SingleColumnAdapter adapter1 = new SingleColumnAdapter(nameSet, getApplicationContext(),HRRecruitJobList.this,false);
                        lv.setAdapter(adapter1);
                    } else {
                        // An empty reply sets no adapter and only shows a short no-data message.
                        MyMessage.AlertMsg(getApplicationContext(), getApplicationContext().getString(R.string.NoData));

                    }

                } catch (JSONException ex) {
                    MyMessage.AlertMsg(getApplicationContext(),ex.getMessage());
                   
                } finally {
                    ProcessDlg.closeProgressDialog();
                    Utility.RemoveThreadValue(JobListReslutl);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hr_recruit_job_list);

        // The department extra is stored as strJobType, shown as the title and passed on as
        // JobType, which the detail screen sends back as the department parameter.
        strJobType = getIntent().getStringExtra("Department");
        strLocation = getIntent().getStringExtra("Location");
        initTitleBar(strJobType);
        initIvFunction();
        mIvFunction.setImageResource(R.drawable.home);
        mIvFunction.setPadding(ViewUtils.dpToPx(getInstance(),4),
                ViewUtils.dpToPx(getInstance(),4), ViewUtils.dpToPx(getInstance(),4),
                ViewUtils.dpToPx(getInstance(),4));
        lv = (ListView) findViewById(R.id.lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SingleColumn data = (SingleColumn) parent.getItemAtPosition(position);
                // A null item at the tapped position is ignored.
                if (null != data) {
                    Intent intent = new Intent(getApplicationContext(), HRRecruitJobDetailActivity.class);
                    intent.putExtra("JobType", strJobType);
                    intent.putExtra("Location", strLocation);
                    intent.putExtra("JobTitle", data.getName());
                    startActivity(intent);
                }
            }
        });

        mIvFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //重新回到主页面
                Intent _intent = new Intent(view.getContext(), HRRecruitMainActivity.class);
                _intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(_intent);
                finish();
            }
        });

        // Hashtable rejects null values, so both extras must be present or these puts throw
        // NullPointerException.
        Hashtable<String, Object> ht = new Hashtable<String, Object>();
        ht.put("strDepartment", strJobType);
        ht.put("strLocation", strLocation);
        // 显示进度
        ProcessDlg.showProgressDialog(lv.getContext(), getApplicationContext().getString(R.string.Init));
        InvokeService.InvokeHttpsSrv("https://mobile.service-host.example/HRJob.asmx?WSDL","http://Rich/", "GetVNHRJobs", ht,
                RunUI, this, JobListReslutl);

    }
}
