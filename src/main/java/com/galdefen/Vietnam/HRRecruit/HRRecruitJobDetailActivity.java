/*
 * Shows the details of one job, chosen by the JobType, JobTitle and Location extras, and links on
 * to the recommendation screen. onCreate binds the six detail views and wires the links. It then
 * shows a progress dialog and calls GetVNJobDetail with RunUI and the JobDetailReslutl key. RunUI
 * reads the JSON reply stored under that key and fills the views from the first array element. On
 * every path it closes the dialog and removes the stored value.
 */
package com.galdefen.Vietnam.HRRecruit;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.Utils.RichBaseActivity;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.suzhou.R;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HRRecruitJobDetailActivity extends RichBaseActivity {

    private String strJobType = "";
    private String strJobTitle = "";
    private String strLocation = "";
    /**
     * Key shared by the service call and RunUI to pass the reply between them; both must use this
     * same string.
     */
    private final String JobDetailReslutl = "JobDetailReslutl";

    private TextView departmentTV;
    private TextView reporttoTV;
    private TextView baseinTV;
    private TextView deadlineTV;
    private TextView descriptionTV;
    private TextView requirementsTV;

    private Runnable RunUI = new Runnable() {
        public void run() {
            String strJson = Utility.GetThreadValue(JobDetailReslutl);
            try {
                // An exception reply is shown in a dialog instead of being parsed; the finally
                // block still closes the progress dialog.
                if (Utility.IsException(strJson)) {
                    MyMessage.AlertDialogMsg(getInstance(), strJson);
                } else {
                    if (!Utility.IsServiceMsgEmpty(strJson)) {
                        JSONArray jsonItems = new JSONArray(strJson);
                        // Only the first element is used; an empty array makes get(0) throw
                        // JSONException, and so does a missing field in getString. Both are
                        // reported by the catch block, and any views already filled keep their new
                        // text.
                        JSONObject jsonObject = (JSONObject) jsonItems.get(0);
                        departmentTV.setText(jsonObject.getString("Department"));
                        reporttoTV.setText(jsonObject.getString("ReportTo"));
                        baseinTV.setText(jsonObject.getString("Location"));
                        deadlineTV.setText(jsonObject.getString("Deadline"));
                        // Responsibility and JobRequirements are rendered from HTML markup, while
                        // the other four fields are shown as plain text.
                        descriptionTV.setText(Html.fromHtml(jsonObject.getString("Responsibility")));
                        requirementsTV.setText(Html.fromHtml(jsonObject.getString("JobRequirements")));
                    } else {
                        MyMessage.AlertMsg(getApplicationContext(), getApplicationContext().getString(R.string.NoData));
                    }
                }

            } catch (JSONException ex) {
              MyMessage.AlertMsg(getApplicationContext(),ex.getMessage());
            } finally {
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue(JobDetailReslutl);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hr_vn_recruit_job_detail);

        // A missing extra comes back as null; Hashtable rejects null values, so all three extras
        // must be supplied or the puts below throw NullPointerException.
        strJobType = getIntent().getStringExtra("JobType");
        strJobTitle = getIntent().getStringExtra("JobTitle");
        strLocation = getIntent().getStringExtra("Location");

        initTitleBar(strJobType);
        initIvFunction();
        mIvFunction.setImageResource(R.drawable.home);
        mIvFunction.setPadding(ViewUtils.dpToPx(getInstance(),4),
                ViewUtils.dpToPx(getInstance(),4), ViewUtils.dpToPx(getInstance(),4),
                ViewUtils.dpToPx(getInstance(),4));
        departmentTV = (TextView) findViewById(R.id.departmentTV);
        reporttoTV = (TextView) findViewById(R.id.reporttoTV);
        baseinTV = (TextView) findViewById(R.id.baseinTV);
        deadlineTV = (TextView) findViewById(R.id.deadlineTV);
        descriptionTV = (TextView) findViewById(R.id.descriptionTV);
        requirementsTV = (TextView) findViewById(R.id.requirementsTV);


        TextView tv = findViewById(R.id.tvOther);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转页面
                Intent _intent = new Intent(view.getContext(), HRRecruitRecommandActivity.class);
                _intent.putExtra("JobTitle", strJobTitle);
                _intent.putExtra("JobType", strJobType);
                // Both links start the same screen with the same title and type and differ only in
                // isMySelf: false for tvOther, true for tvMySelf; Location is not forwarded.
                _intent.putExtra("isMySelf", false);
                startActivity(_intent);
            }
        });

        TextView tv2 = findViewById(R.id.tvMySelf);
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转页面
                Intent _intent = new Intent(view.getContext(), HRRecruitRecommandActivity.class);
                _intent.putExtra("JobTitle", strJobTitle);
                _intent.putExtra("JobType", strJobType);
                _intent.putExtra("isMySelf", true);
                startActivity(_intent);
            }
        });


        Hashtable<String, Object> ht = new Hashtable<String, Object>();
        // The job type extra is sent as the department parameter, matching the Department value
        // that HRRecruitJobList forwards as JobType.
        ht.put("strDepartment", strJobType);
        ht.put("strJobTitle", strJobTitle);
        ht.put("strLocation", strLocation);
        // 显示进度
        ProcessDlg.showProgressDialog(this, getApplicationContext().getString(R.string.Init));
        // The request is issued after the views are bound, so RunUI has its targets set when it
        // fills them.
        InvokeService.InvokeHttpsSrv("https://mobile.service-host.example/HRJob.asmx?WSDL","http://Rich/", "GetVNJobDetail", ht,
                RunUI, this, JobDetailReslutl);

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
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
