/*
 * Builds the Vietnam HR recruiting home screen and loads its data from three web-service calls.
 * onCreate sizes the padding from the screen height and wires the icons to the job-type, personal,
 * rules and recommendation screens. It then shows a progress dialog and starts the calls for the
 * top recommenders, the job count and the HR check. Each call's Runnable reads the result stored
 * under the key passed to InvokeHttpsSrv, updates its part of the screen, removes that key and
 * increments taskCount while holding lck. The dialog closes once taskCount reaches threadCount, or
 * earlier on an error or empty result in RunMyTask.
 */
package com.galdefen.Vietnam.HRRecruit;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.Adapter.HRRecruitScoreAdapter;
import com.Utils.RichBaseActivity;
import com.Utils.ViewUtils;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.HRRecruitScore;
import com.galdefen.entity.RichUser;
import com.galdefen.entity.ScreenSize;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HRRecruitMainActivity extends RichBaseActivity {
    LinearLayout layContainer;// 布局
    ListView lvStarRank;
    ImageView tvViewJobType;
    ImageView tvPersonal;
    TextView tvTaskCount;
    List<HRRecruitScore> lstTicket;
    /**
     * These three keys are the result keys passed to InvokeHttpsSrv, and each callback reads its
     * own result back with the same key.
     */
    private final String myTaskResult = "HRScoreRank";
    private final String strLatstScores = "HRLatestScore";
    private final String isVNHR = "isVNHR";
    /**
     * Three callbacks increment taskCount, so with this value the threshold checks close the
     * dialog as soon as any two of them have finished.
     */
    private final int threadCount = 2;
    LinearLayout recruitLL;//推荐
    ImageView recruitIV;
    /**
     * Shared by all three callbacks so that taskCount is changed, and the dialog close decided, by
     * one callback at a time.
     */
    private Lock lck = new ReentrantLock();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vn_hrrecruit_main);
        registerBack();
        setTitleBarMargin();
        layContainer = findViewById(R.id.layContainer);

        tvTaskCount = findViewById(R.id.tvTaskCount);

        lvStarRank = findViewById(R.id.lvStarRank);

        tvViewJobType = findViewById(R.id.tvViewJobType);

        ViewUtils.revealAnimation(getInstance(), true, layContainer);

        TextView viewTV = findViewById(R.id.txtViewRecruit);
        // Sets the caption to the measured width of the icon it belongs with, so the label matches
        // the icon's size.
        viewTV.setWidth(AppSystem.GetViewSize(tvViewJobType).getWidth());


        ScreenSize screenSize = AppSystem.getScreenSize(this);

        LinearLayout layMain = findViewById(R.id.layMain);
        int padding = (int) getResources().getDimension(R.dimen.activity_horizontal_margin);
        // Top padding is one thirtieth of the screen height, for example 1920 / 30 = 64 px.
        layMain.setPadding(padding, screenSize.getHeight() / 30, padding, 0);

        TableRow tb = findViewById(R.id.tbAction);
        // On a 1920 px screen this gives 80 px above and below the action row.
        tb.setPadding(0, screenSize.getHeight() / 24, 0, screenSize.getHeight() / 24);


        tvViewJobType.setOnClickListener(Utility.startActivityListener(
                this, HRRecruitJobTypeMainActivity.class));

        tvPersonal = findViewById(R.id.tvPersonal);

        tvPersonal.setOnClickListener(Utility.startActivityListener(
                this, HRRecruitPersonalMainActivity.class));

        TextView txtView = findViewById(R.id.txtPersonal);
        txtView.setWidth(AppSystem.GetViewSize(tvPersonal).getWidth());

        //规则
        RelativeLayout rl = findViewById(R.id.rl_function);
        rl.setOnClickListener(Utility.startActivityListener(
                this, HRRecruitRules.class));

        //推荐
        recruitLL = findViewById(R.id.recruitLL);
        recruitIV = findViewById(R.id.tvRecruit);
        recruitIV.setOnClickListener(Utility.startActivityListener(this,
                HRRecruitListActivity.class));

        // The top-5 call gets this table before strCountry is added to it for the job-count call.
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        String strUrl = "https://mobile.service.example/";
        // The dialog opened here is closed by the callbacks once enough of them have run.
        ProcessDlg.showProgressDialog(lvStarRank.getContext(),
                getApplicationContext()
                        .getString(R.string.Init));
        InvokeService.InvokeHttpsSrv(
                strUrl + "HRJob.asmx?WSDL", "http://soap.example/",
                "GetVNHRJobTop5RecommendUsers",
                params, RunMyTask, this, myTaskResult);

        RichUser user = Utility.GetUser(getApplicationContext());
        params.put("strCountry", user.GetCountry());
        InvokeService.InvokeHttpsSrv(strUrl + "HRJob.asmx?WSDL",
                "http://soap.example/", "GetVNHRJobCount",
                params, RunLoadTaskCount, this, "TaskCount");

        //判断是否是HR
        Hashtable<String, Object> params2 = new Hashtable<String, Object>();
        params2.put("strAccountNo", user.GetAccountNo());
        params2.put("strUserName", user.GetUserName());
        InvokeService.InvokeHttpsSrv(strUrl + "HRJob.asmx?WSDL",
                "http://soap.example/", "IsVNHR",
                params2, VNHRCallBack, this, this.isVNHR);
    }

    /**
     * Parses a JSON array of objects with Name, Count and PictureUrl into lstTicket and binds it
     * to lvStarRank through HRRecruitScoreAdapter.
     */
    private Runnable RunMyTask = new Runnable() {

        @Override
        public void run() {
            lck.lock();
            taskCount += 1;
            // call back main UI
            String result = Utility.GetThreadValue(myTaskResult);
            if (Utility.IsException(result)) {
                // The error and empty branches close the dialog at once, whatever taskCount is.
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), result);
                Utility.RemoveThreadValue(myTaskResult);
                // These early returns sit outside the try/finally, so each must remove its key and
                // unlock by hand; otherwise lck would stay held and the other callbacks would
                // block on it.
                lck.unlock();
                return;
            }
            if (Utility.IsServiceMsgEmpty(result)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertMsg(getInstance(),
                        getString(R.string.NoData));
                Utility.RemoveThreadValue(myTaskResult);
                lck.unlock();
                return;
            }

            try {
                JSONArray jsonList = new JSONArray(result);
                int count = jsonList.length();
                lstTicket = new ArrayList<HRRecruitScore>();
                for (int i = 0; i < count; i++) {
                    JSONObject jsonObj = jsonList.getJSONObject(i);
                    String strName = jsonObj.getString("Name");
                    String strCount = jsonObj.getString("Count");
                    String strPictureUrl = jsonObj.getString("PictureUrl");
                    lstTicket.add(new HRRecruitScore(strName, strCount, strPictureUrl));
                }
                HRRecruitScoreAdapter mAdapter =
                        new HRRecruitScoreAdapter(lstTicket, lvStarRank.getContext(), HRRecruitMainActivity.this);
                lvStarRank.setAdapter(mAdapter);

            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                Utility.RemoveThreadValue(myTaskResult);
                if (taskCount >= threadCount)
                    ProcessDlg.closeProgressDialog();
                lck.unlock();
            }

        }
    };

    @Override
    protected void onDestroy() {
        // Clears the icon drawables and drops the view and list references before the activity is
        // torn down.
        tvViewJobType.setImageResource(0);
        tvPersonal.setImageResource(0);
        tvViewJobType = null;
        tvPersonal = null;
        if (lstTicket != null)
            lstTicket.clear();
        lvStarRank = null;
        super.onDestroy();

    }

    /**
     * Starts at 0 and goes up by one in each callback, always while lck is held.
     */
    int taskCount = 0;

    /**
     * Expects a JSON object whose JobCount value is shown in tvTaskCount. The lock is taken inside
     * the try, so the finally block unlocks it on every path. An empty result leaves the count
     * view as it was.
     */
    private Runnable RunLoadTaskCount = new Runnable() {

        @Override
        public void run() {
            try {
                lck.lock();
                taskCount += 1;
                String result = Utility.GetThreadValue("TaskCount");
                if (Utility.IsException(result)) {
                    MyMessage.AlertDialogMsg(getInstance(), result);
                } else if (Utility.IsServiceMsgEmpty(result)) {

                } else {

                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result);
                        tvTaskCount.setText(jsonObject.getString("JobCount"));
                        tvTaskCount.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } finally {
                Utility.RemoveThreadValue("TaskCount");
                if (taskCount >= threadCount)
                    ProcessDlg.closeProgressDialog();
                lck.unlock();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so leaving the screen is handled by the reverse
        // reveal animation in ViewUtils.
        ViewUtils.revealAnimation(getInstance(), false, layContainer);
    }

    /**
     * Shows the recommendation section only when the service answers "Y", in any letter case.
     */
    private Runnable VNHRCallBack = new Runnable() {
        @Override
        public void run() {
            lck.lock();
            try {
                taskCount += 1;
                String result = Utility.GetThreadValue(isVNHR);
                if (Utility.IsException(result)) {
                    MyMessage.AlertDialogMsg(getInstance(), result);
                    // Because the returns are inside the try, the finally block still removes the
                    // key, checks the count and unlocks.
                    return;
                }
                if (Utility.IsServiceMsgEmpty(result)) {
                    return;
                }
                if (result.equalsIgnoreCase("Y")) {
                    recruitLL.setVisibility(View.VISIBLE);
                }
            } finally {
                Utility.RemoveThreadValue(isVNHR);
                if (taskCount >= threadCount)
                    ProcessDlg.closeProgressDialog();
                lck.unlock();
            }
        }
    };


}
