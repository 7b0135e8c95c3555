/*
 * Shows the travelling-plan home screen: a round user avatar, three rows that open the planner
 * calendar, the task list and the team screen, and a badge with the count of tasks awaiting
 * approval. The avatar and rows are wired once in onCreate. The badge is refreshed on every
 * onResume through CheckIcons, which shows a progress dialog and calls the GetMyApproveTasksCount
 * service. RunMyTask then reads the reply under the key "NewMI", updates the badge, closes the
 * dialog and clears that key.
 */
package com.galdefen.Malaysia.Smarts;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Utils.RichBaseActivity;
import com.Utils.SharedPreferenceUtils;
import com.Utils.ViewUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.ViewSize;
import com.galdefen.suzhou.R;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class TravellingMainActivity extends RichBaseActivity {
    /**
     * Badge for the pending approval count; hidden when the service reports an error, an empty
     * message or a count of "0".
     */
    TextView tvNonsubmittedNumber;
    LinearLayout linPlan;    // movement planner
    LinearLayout llTask;     // my task
    LinearLayout linMyTeam;  // my team

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vn_travelling_main);

        String planningTitle = getString(R.string.TravellingPlan);
        initTitleBar(planningTitle);

        ImageView iv = findViewById(R.id.imgUser);
        String _imageUrl = SharedPreferenceUtils.get(this, "avatar_url", "").toString();
        // The circle-cropped avatar drawable is shown while loading and also when the stored URL
        // fails to load.
        RequestOptions mRequstOptions = new RequestOptions().circleCrop()
                .placeholder(R.drawable.avatar).error(R.drawable.avatar);
        Glide.with(this).load(_imageUrl).apply(mRequstOptions).into(iv);

        tvNonsubmittedNumber = findViewById(R.id.tvNonsubmittedNumber);

        linPlan = findViewById(R.id.linPlan);
        linPlan.setOnClickListener(Utility.startActivityListener(this, CustomerVisitNewPlanCalendarActivity.class));

        llTask = findViewById(R.id.llTask);
        linMyTeam = findViewById(R.id.linMyTeam);

        llTask.setOnClickListener(Utility.startActivityListener(this, CustomerVisitMyTaskActivity.class));
        linMyTeam.setOnClickListener(Utility.startActivityListener(this, CustomerVisitMyTeam.class));
    }

    /**
     * Sends the employee number and account number to the approval-count service, with RunMyTask
     * as the callback and "NewMI" as the key it later reads the reply from.
     */
    private void CheckIcons() {
        ProcessDlg.showProgressDialog(this, getResources().getString(R.string.Init));

        String strEmpNo = AppSystem.getUserEmpNo(getInstance());
        Hashtable<String, Object> htInputParam = new Hashtable<String, Object>();
        htInputParam.put("strEmpNo", strEmpNo);
        htInputParam.put("strAccountNo", Utility.GetUser(this).GetAccountNo());
        InvokeService.InvokeHttpsSrv("https://mobile.company.example/CustomerVisit.asmx?WSDL", "http://Rich/", "GetMyApproveTasksCount", htInputParam, RunMyTask, this, "NewMI");
    }

    private Runnable RunMyTask = new Runnable() {
        public void run() {
            // Reads the reply stored under the same key that CheckIcons passed to InvokeHttpsSrv.
            String Result = Utility.GetThreadValue("NewMI");
            try {
                if (Utility.IsException(Result)) {
                    tvNonsubmittedNumber.setVisibility(View.GONE);
                    MyMessage.AlertDialogMsg(getInstance(), Result);
                } else {
                    if (!Utility.IsServiceMsgEmpty(Result)) {
                        JSONObject oj = new JSONObject(Result);
                        String TaskCount = oj.getString("TaskCount");
                        // Squares the badge to the larger of its two sides, so a view 20 wide and
                        // 24 high becomes 24 by 24.
                        ViewSize vz = AppSystem.GetViewSize(tvNonsubmittedNumber);
                        int iSize = vz.getWidth();
                        if (vz.getHeight() > iSize) {
                            iSize = vz.getHeight();
                        }
                        ViewUtils.changeWH(tvNonsubmittedNumber, iSize, iSize);

                        // Compared as text, so only an exact "0" hides the badge and any other
                        // count is shown as sent.
                        if (TaskCount.equalsIgnoreCase("0")) {
                            tvNonsubmittedNumber.setVisibility(View.GONE);
                        } else {
                            tvNonsubmittedNumber.setText(TaskCount);
                            tvNonsubmittedNumber.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tvNonsubmittedNumber.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                // A malformed reply or a missing TaskCount lands here and leaves the badge's
                // visibility as it was.
                e.printStackTrace();
            } finally {
                // Runs on every path through run, so the dialog opened in CheckIcons is closed and
                // the stored reply is dropped before the next refresh.
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue("NewMI");
            }
        }
    };

    @Override
    public void onResume() {
        // Refreshes the badge each time the screen returns to the front, for example after coming
        // back from the task list.
        CheckIcons();
        super.onResume();
    }
}
