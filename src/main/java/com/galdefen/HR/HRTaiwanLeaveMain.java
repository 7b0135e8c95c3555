/*
 * Menu screen for the leave features. Five table rows each open one screen: annual summary, apply,
 * my applications, my tasks or processed items. A badge shows the pending task count. onResume
 * calls LoadTaskCount each time the screen comes back, which requests
 * GetLeaveApplicationTasksCount for the user. RunLoadTaskCount reads the reply stored under
 * "TaskCount" and either fills and shows the badge or shows a toast. Back does not call super and
 * only runs the reveal animation with false.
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

public class HRTaiwanLeaveMain extends RichBaseActivity {
    TextView tvTaskCount;
    private View mViewRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hr_leave_main);
        initTitleBar(getString(R.string.leave_apply));

        mViewRoot = findViewById(R.id.view_root);
        // Plays the opening reveal on the root view; onBackPressed runs the same call with false.
        ViewUtils.revealAnimation(getInstance(), true, mViewRoot);

        tvTaskCount = findViewById(R.id.tvTaskCount);

        TableRow tvLeaveAnnual = findViewById(R.id.tbHRLeaveAnnual);
        tvLeaveAnnual.setOnClickListener(Utility.startActivityListener(
                getApplicationContext(),
                HRTaiwanAnnual.class));

        TableRow tbLeaveApply = findViewById(R.id.tbLeaveApply);
        tbLeaveApply.setOnClickListener(Utility.startActivityListener(
                getApplicationContext(),
                HRTaiwanLeaveApply.class));

        TableRow tbLeaveMyApplied = findViewById(R.id.tbLeaveMyApplied);
        tbLeaveMyApplied.setOnClickListener(Utility.startActivityListener(
                getApplicationContext(),
                HRTaiwanLeaveMyApplied.class));

        TableRow tbLeaveMyTasks = findViewById(R.id.tbLeaveMyTasks);

        tbLeaveMyTasks.setOnClickListener(Utility.startActivityListener(
                getApplicationContext(),
                HRTaiwanLeaveMyTaskList.class));

        TableRow tbLeaveMyProcessed = findViewById(R.id.tbLeaveMyProcessed);
        tbLeaveMyProcessed.setOnClickListener(Utility.startActivityListener(
                getApplicationContext(),
                HRTaiwanLeaveMyProcessedList.class));
    }

    /**
     * Callback for LoadTaskCount. It must read and remove the same "TaskCount" key that the
     * request stores its reply under.
     */
    private Runnable RunLoadTaskCount = new Runnable() {
        @Override
        public void run() {
            try {
                String res = Utility.GetThreadValue("TaskCount");
                // Exception and empty replies both close the dialog and show a toast. Only a
                // non-empty reply is parsed, and a reply without "Count" leaves the badge as it
                // was.
                if (Utility.IsException(res)) {
                    ProcessDlg.closeProgressDialog();
                    XToastUtils.show(res);
                }
                else {
                    ProcessDlg.closeProgressDialog();
                    if (!Utility.IsServiceMsgEmpty(res)) {
                        JSONObject json = new JSONObject(res);
                        tvTaskCount.setText(json.getString("Count"));
                        tvTaskCount.setVisibility(View.VISIBLE);
                    } else {
                        XToastUtils.show(getString(R.string.NoData));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // The stored count is removed after every outcome, including a JSON error.
                Utility.RemoveThreadValue("TaskCount");
            }
        }
    };

    /**
     * Opens a progress dialog on every call. RunLoadTaskCount closes it before parsing, so a parse
     * error still leaves it closed.
     */
    private void LoadTaskCount() {
        Hashtable<String, Object> parmsTable = new Hashtable<>();
        parmsTable.put("strUserName", Utility.GetUser(getInstance()).GetUserName());
        ProcessDlg.showProgressDialog(this, getString(R.string.Init));
        InvokeService.InvokeHttpsSrv(
                "https://mobile.corp.example/TaiwanLeave.asmx?WSDL",
                "http://corp.example/",
                "GetLeaveApplicationTasksCount",
                parmsTable,
                RunLoadTaskCount,
                this,
                "TaskCount");
    }

    /**
     * Loading here rather than in onCreate refreshes the count each time the user returns from a
     * task screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        LoadTaskCount();
    }

    @Override
    public void onBackPressed() {
        // Without the super call, back does not finish the activity here; it only starts the
        // closing reveal animation.
        ViewUtils.revealAnimation(getInstance(), false, mViewRoot);
    }
}
