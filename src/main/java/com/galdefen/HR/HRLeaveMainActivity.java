/*
 * Menu screen of the leave module with a badge for pending approval tasks. onCreate reveals the
 * root view and points five table rows at their sub-screens. Each onResume asks a SOAP service for
 * the user's task count. RunLoadTaskCount then reads the reply stored under "TaskCount", fills the
 * badge and removes the stored value.
 */
package com.galdefen.HR;

import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.Utils.RichBaseActivity;
import com.Utils.ViewUtils;
import com.Utils.XToastUtils;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.suzhou.R;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class HRLeaveMainActivity extends RichBaseActivity {
    TextView tvTaskCount;

    private View mViewRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hr_leave_main);

        initTitleBar(getString(R.string.leave_apply));

        mViewRoot = findViewById(R.id.view_root);

        ViewUtils.revealAnimation(this.getInstance(), true, mViewRoot);

        tvTaskCount = (TextView) findViewById(R.id.tvTaskCount);

        TableRow tb = (TableRow) findViewById(R.id.tbHRLeaveAnnual);
        // Each row's listener is built with the application context and opens one sub-screen.
        tb.setOnClickListener(Utility.startActivityListener(getApplicationContext(), HRLeaveAnnualLeaveViewActivity.class));
        tb = (TableRow) findViewById(R.id.tbLeaveApply);
        tb.setOnClickListener(Utility.startActivityListener(getApplicationContext(), HRLeaveApplyActivity.class));
        tb = (TableRow) findViewById(R.id.tbLeaveMyApplied);
        tb.setOnClickListener(Utility.startActivityListener(getApplicationContext(), HRLeaveMyAppliedTicketList.class));
        tb = (TableRow) findViewById(R.id.tbLeaveMyTasks);
        tb.setOnClickListener(Utility.startActivityListener(getApplicationContext(), HRLeaveMyTaskList.class));
        tb = (TableRow) findViewById(R.id.tbLeaveMyProcessed);
        tb.setOnClickListener(Utility.startActivityListener(getApplicationContext(), HRLeaveMyProcessedList.class));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, first start included, so the badge refreshes after returning from
        // a sub-screen.
        LoadTaskCount();
    }

    private void LoadTaskCount() {
        String strUrl = "https://mobile.company.example/hrleaveapplication.asmx?WSDL";
        String strNameSpace = "http://Rich/";
        String strMethodName = "GetLeaveApplicationTasksCount";
        Hashtable<String, Object> hashTb = new Hashtable<>();
        hashTb.put("strUserName", Utility.GetUser(this.getInstance()).GetUserName());

        // The dialog opened here is closed on both the error and the normal path of
        // RunLoadTaskCount, before any parsing.
        ProcessDlg.showProgressDialog(this, this.getString(R.string.Init));

        // The "TaskCount" key ties this call to GetThreadValue and RemoveThreadValue in
        // RunLoadTaskCount; all three must use the same string.
        InvokeService.InvokeHttpsSrv(strUrl, strNameSpace, strMethodName, hashTb, RunLoadTaskCount, this, "TaskCount");
    }

    private Runnable RunLoadTaskCount = new Runnable() {
        // 重写abstract void run()方法
        @Override
        public void run() {
            String strResult = "";

            try {
                strResult = Utility.GetThreadValue("TaskCount");
                // On an error message the progress dialog closes and the toast shows.
                if (Utility.IsException(strResult)) {
                    ProcessDlg.closeProgressDialog();

                    XToastUtils.show(strResult);
                    return;
                }

                ProcessDlg.closeProgressDialog();

                // 取得返回的内容
                if (!Utility.IsServiceMsgEmpty(strResult)) {
                    // For example {"Count":"3"} shows 3 and makes the badge visible; a reply
                    // without Count throws JSONException, which is only printed, and the badge
                    // stays as it was.
                    JSONObject jsf = new JSONObject(strResult);

                    tvTaskCount.setText(jsf.getString("Count"));
                    tvTaskCount.setVisibility(View.VISIBLE);
                } else {
                    // On an empty reply the badge keeps its earlier text and visibility.
                    XToastUtils.show(getString(R.string.NoData));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, including the early return and a parse failure, so a later
                // resume never reads a stale value.
                Utility.RemoveThreadValue("TaskCount");
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back isn't passed to super; it replays the reveal from onCreate with false on the same
        // root view.
        ViewUtils.revealAnimation(this.getInstance(), false, mViewRoot);
    }
}
