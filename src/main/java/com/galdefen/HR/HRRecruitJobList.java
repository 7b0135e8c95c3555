/*
 * Shows the job titles of one job type, taken from the "JobType" intent extra, and opens a detail
 * screen for the tapped title. onCreate sets up the title bar, a home button and the list, then
 * shows a progress dialog and starts the GetHRJobs request with that job type. RunUI is handed to
 * InvokeService together with the key JobListReslutl. It reads the reply back from Utility under
 * that same key, fills the list, then closes the dialog and removes the key.
 */
package com.galdefen.HR;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Adapter.SingleColumnAdapter;
import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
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
     * Key under which RunUI reads the GetHRJobs reply; it must match the key passed to
     * InvokeHttpsSrv, and it is removed after each reply is handled.
     */
    private final String JobListReslutl = "JobListReslutl";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hr_recruit_job_list);

        // Overwrites the "" default; if the starting intent has no JobType extra, this becomes
        // null, and that null is used as the title and sent as the request parameter.
        strJobType = this.getIntent().getStringExtra("JobType");
        initTitleBar(strJobType);

        initIvFunction();
        mIvFunction.setImageResource(R.drawable.home);
        // Sets 4 dp of padding on each side, converted to pixels for the current screen density.
        mIvFunction.setPadding(ViewUtils.dpToPx(getInstance(),4),
                ViewUtils.dpToPx(getInstance(),4),
                ViewUtils.dpToPx(getInstance(),4),
                ViewUtils.dpToPx(getInstance(),4));

        lv = (ListView) findViewById(R.id.lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SingleColumn item = (SingleColumn) parent.getItemAtPosition(position);
                if (item != null) {
                    // The detail screen gets both the job type of this list and the tapped row's
                    // name as JobTitle.
                    Intent intentDetail = new Intent(getApplicationContext(), HRRecruitJobDetailActivity.class);
                    intentDetail.putExtra("JobType", strJobType);
                    intentDetail.putExtra("JobTitle", item.getName());
                    startActivity(intentDetail);
                }
            }
        });
        mIvFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), HRRecruitMainActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings back an existing HRRecruitMainActivity from the
                // back stack and drops the activities above it, instead of stacking a new copy;
                // finish() also closes this one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });

        Hashtable<String,Object> ht = new Hashtable<String, Object>();
        ht.put("strJobType",this.strJobType);
        ProcessDlg.showProgressDialog(lv.getContext(),this.getApplicationContext().getString(R.string.Init));
        InvokeService.InvokeHttpsSrv("https://mobile.company.example/HRJob.asmx?WSDL","http://ns.example/","GetHRJobs", ht,RunUI,this,JobListReslutl);
    }
    private Runnable RunUI = new Runnable() {
        @Override
        public void run() {
            String strResult = Utility.GetThreadValue(JobListReslutl);

            // This return comes before the try block, so the dialog close and key removal are
            // done here on this path.
            if(Utility.IsException(strResult)) {
                XToastUtils.show(strResult);
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue(JobListReslutl);
                return;
            }

            try {
                // The reply is expected as a JSON array of objects; each object's Title becomes
                // one row with an empty second field, so a two-element array gives two rows. A
                // missing Title throws JSONException, which skips setting the adapter and shows
                // the message instead.
                if (!Utility.IsServiceMsgEmpty(strResult)) {
                    JSONArray jsa = new JSONArray(strResult);
                    List<SingleColumn> lstJobs = new ArrayList<SingleColumn>();
                    int iCount = jsa.length();
                    for(int i = 0;i<iCount;i++) {
                        JSONObject jso = (JSONObject) jsa.get(i);
                        String strTitle = jso.getString("Title");
                        lstJobs.add(new SingleColumn(strTitle,""));
                    }
                    SingleColumnAdapter adapter = new SingleColumnAdapter(lstJobs,getApplicationContext(), HRRecruitJobList.this,false);
                    lv.setAdapter(adapter);
                } else {
                    XToastUtils.show(getString(R.string.NoData));
                }
            } catch (JSONException ex) {
                XToastUtils.show(ex.getMessage());
            } finally {
                // Runs on every path past the exception check, so the dialog is closed and the key
                // cleared whether the list loaded, was empty or failed to parse.
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue(JobListReslutl);
            }
        }
    };
}
