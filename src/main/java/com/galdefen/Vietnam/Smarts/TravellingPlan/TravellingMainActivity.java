/*
 * Shows the travelling-plan home screen, with the user's avatar, tiles that open the plan
 * calendar, my-task and my-team screens, and a badge with the count of tasks awaiting approval.
 * onCreate loads the avatar and wires the tiles. onResume calls CheckIcons on every return to the
 * screen, which requests GetMyApproveTasksCount for the current employee and account. RunMyTask
 * then reads the reply under the key NewMI and shows or hides the badge.
 */
package com.galdefen.Vietnam.Smarts.TravellingPlan;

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
    TextView tvNonsubmittedNumber;
    LinearLayout linPlan, llTask, linMyTeam;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vn_travelling_main);
        initTitleBar(getString(R.string.TravellingPlan));
        ImageView userAvatar = (ImageView) findViewById(R.id.imgUser);
        // The avatar URL comes from shared preferences and defaults to an empty string; Glide
        // shows the avatar drawable as both placeholder and error image, so a missing URL still
        // leaves a picture.
        String headUrl = SharedPreferenceUtils.get(this, "avatar_url", "").toString();
        RequestOptions options = new RequestOptions().circleCrop().placeholder(R.drawable.avatar).error(R.drawable.avatar);
        Glide.with(this).load(headUrl).apply(options).into(userAvatar);


        tvNonsubmittedNumber = (TextView) findViewById(R.id.tvNonsubmittedNumber);
        linPlan = (LinearLayout) findViewById(R.id.linPlan);
        linPlan.setOnClickListener(Utility.startActivityListener(this, CustomerVisitNewPlanCalendarActivity.class));

        llTask = (LinearLayout) findViewById(R.id.llTask);
        linMyTeam = (LinearLayout) findViewById(R.id.linMyTeam);

        llTask.setOnClickListener(Utility.startActivityListener(this, CustomerVisitMyTaskActivity.class));
        linMyTeam.setOnClickListener(Utility.startActivityListener(this, CustomerVisitMyTeam.class));
    }

    /**
     * Shows the progress dialog and requests the pending-approval count; RunMyTask closes the
     * dialog when the reply arrives.
     */
    private void CheckIcons(){
        ProcessDlg.showProgressDialog(this,
                this.getResources().getString(R.string.Init));

        Hashtable<String, Object> param = new Hashtable<String, Object>();
        param.put("strEmpNo", AppSystem.getUserEmpNo(this.getInstance()));
        param.put("strAccountNo", Utility.GetUser(this).GetAccountNo());

        InvokeService.InvokeHttpsSrv("https://service.example/CustomerVisit.asmx?WSDL",
                "http://Rich/", "GetMyApproveTasksCount", param, RunMyTask,
                this, "NewMI");
    }

    /**
     * An exception reply hides the badge and shows the error, an empty reply just hides it, and
     * otherwise the TaskCount field is shown; the dialog is closed and the stored reply removed on
     * every path.
     */
    private Runnable RunMyTask = new Runnable() {
        public void run() {
            //Explain the JSON and binding data.



            String thValue = Utility.GetThreadValue("NewMI");
            try {
                if (Utility.IsException(thValue)) {
                    tvNonsubmittedNumber.setVisibility(View.GONE);
                    MyMessage.AlertDialogMsg(TravellingMainActivity.this.getInstance(), thValue);
                } else if (Utility.IsServiceMsgEmpty(thValue)) {
                    tvNonsubmittedNumber.setVisibility(View.GONE);

                } else {
                    JSONObject jsonObj = new JSONObject(thValue);
                    String taskCount = jsonObj.getString("TaskCount");

                    // The badge is made square using the larger of its two sides: a 20 by 24 view
                    // becomes 24 by 24, so the count sits in a circle rather than an oval.
                    ViewSize imgViewSize = AppSystem.GetViewSize(tvNonsubmittedNumber);
                    int imgSize = imgViewSize.getWidth();
                    if (imgViewSize.getHeight() > imgSize) {
                        imgSize = imgViewSize.getHeight();
                    }
                    ViewUtils.changeWH(tvNonsubmittedNumber, imgSize, imgSize);

                    // A count of "0" hides the badge instead of showing a zero.
                    if (taskCount.equalsIgnoreCase("0")) {
                        tvNonsubmittedNumber.setVisibility(View.GONE);
                    } else {

                        tvNonsubmittedNumber.setText(taskCount);
                        tvNonsubmittedNumber.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue("NewMI");
            }
        }
    };

    /**
     * The count is fetched again on each resume, so the badge reflects tasks approved on the
     * screens opened from here.
     */
    @Override
    public void onResume()
    {
        CheckIcons();
        super.onResume();
    }

}
