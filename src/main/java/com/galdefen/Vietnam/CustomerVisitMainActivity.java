package com.galdefen.Vietnam;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.galdefen.Vietnam.Smarts.MarketIntelligent.MarketIntelligentList;
import com.galdefen.Vietnam.Smarts.Report.ReportMainActivity;
import com.galdefen.Vietnam.Smarts.TravellingPlan.NotificationList;
import com.galdefen.Vietnam.Smarts.TravellingPlan.TravellingMainActivity;
import com.galdefen.Vietnam.Smarts.TravellingPlan.VisitProductProfileActivity;
import com.galdefen.entity.ViewSize;
import com.galdefen.suzhou.R;

import java.util.Hashtable;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerVisitMainActivity extends RichBaseActivity {
    LinearLayout linPlan;
    LinearLayout linReport;
    RelativeLayout productprofileRL;
    RelativeLayout mRlFunction;
    TextView tvNonReadMI;
    TextView tvNonsubmittedNumber;
    TextView tvNumber;
    TextView tvNewNotification;
    private View mViewRoot;

    private final int threadCount = 2;
    private Lock lck = new ReentrantLock();
    int taskCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vn_customer_visit_main);
        initTitleBar(getString(R.string.CustomerVisit));
        initIvFunction();

        mViewRoot = findViewById(R.id.view_root);
        ViewUtils.revealAnimation(getInstance(), true, mViewRoot);

        ImageView imgUser = (ImageView) findViewById(R.id.imgUser);

        String avatar = SharedPreferenceUtils.get(this, "avatar_url", "").toString();
        RequestOptions options = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.avatar)
                .error(R.drawable.avatar);

        Glide.with(this)
                .load(avatar)
                .apply(options)
                .into(imgUser);

        linPlan = (LinearLayout) findViewById(R.id.linPlan);
        linReport = (LinearLayout) findViewById(R.id.linReport);
        productprofileRL = (RelativeLayout) findViewById(R.id.productprofileRL);
        linReport.setOnClickListener(Utility.startActivityListener(this, ReportMainActivity.class));
        linPlan.setOnClickListener(Utility.startActivityListener(this, TravellingMainActivity.class));
        ((LinearLayout) findViewById(R.id.linMarket)).setOnClickListener(Utility.startActivityListener(this, MarketIntelligentList.class));

        tvNonReadMI = (TextView) findViewById(R.id.tvNonReadMI);
        tvNewNotification = (TextView) findViewById(R.id.tvNewNotification);
        mRlFunction = (RelativeLayout) findViewById(R.id.rl_function);
        mRlFunction.setOnClickListener(Utility.startActivityListener(this, NotificationList.class));
        productprofileRL.setOnClickListener(Utility.startActivityListener(this, VisitProductProfileActivity.class));
    }

    private void CheckIcons() {
        ProcessDlg.showProgressDialog(this, getResources().getString(R.string.Init));

        Hashtable<String, Object> param = new Hashtable<String, Object>();
        param.put("strUserName", Utility.GetUser(this).GetUserName());
        param.put("strAccountNo", Utility.GetUser(this).GetAccountNo());

        InvokeService.InvokeHttpsSrv("https://svc.example//VNMarketIntelligent.asmx?WSDL",
                "http://Rich/", "GetNonReadingMarketIntelligentCount", param, RunNewMI, this, "NewMI");

        InvokeService.InvokeHttpsSrv("https://svc.example/CustomerVisit.asmx?WSDL",
                "http://Rich/", "GetNonReadNotificationCount", param, RunNotifyCount, this, "NotifyCount");
    }

    private Runnable RunNewMI = new Runnable() {
        public void run() {
            //加锁
            lck.lock();
            taskCount++;


            String result = Utility.GetThreadValue("NewMI");
            try {
                if (Utility.IsException(result)) {
                    tvNonReadMI.setVisibility(View.GONE);
                    MyMessage.AlertDialogMsg(getInstance(), result);
                } else {
                    if (Utility.IsServiceMsgEmpty(result)) {
                        tvNonReadMI.setVisibility(View.GONE);
                    } else {
                        JSONObject json = new JSONObject(result);
                        String strCount = json.getString("Count");

                        ViewSize size = AppSystem.GetViewSize(tvNonReadMI);
                        int intSide = size.getWidth();
                        int intHeight = size.getHeight();
                        if (intHeight > intSide)
                            intSide = intHeight;

                        ViewUtils.changeWH(tvNonReadMI, intSide, intSide);
                        if (strCount.equalsIgnoreCase("0")) {
                            tvNonReadMI.setVisibility(View.GONE);
                        } else {
                            tvNonReadMI.setText(strCount);
                            tvNonReadMI.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("NewMI");
                if (taskCount >= threadCount) {
                    ProcessDlg.closeProgressDialog();
                }

                //最後別忘記解鎖
                lck.unlock();
            }
        }
    };

    private Runnable RunNotifyCount = new Runnable() {
        public void run() {
            //加锁
            lck.lock();
            taskCount++;

            String result = Utility.GetThreadValue("NotifyCount");
            try {
                if (Utility.IsException(result)) {
                    tvNewNotification.setVisibility(View.GONE);
                    MyMessage.AlertDialogMsg(getInstance(), result);
                } else {
                    if (Utility.IsServiceMsgEmpty(result)) {
                        tvNewNotification.setVisibility(View.GONE);
                    } else {
                        JSONObject json = new JSONObject(result);
                        String strCount = json.getString("Count");

                        ViewSize size = AppSystem.GetViewSize(tvNewNotification);
                        int intSide = size.getWidth();
                        int intHeight = size.getHeight();
                        if (intHeight > intSide)
                            intSide = intHeight;

                        ViewUtils.changeWH(tvNewNotification, intSide, intSide);
                        if (strCount.equalsIgnoreCase("0")) {
                            tvNewNotification.setVisibility(View.GONE);
                        } else {
                            tvNewNotification.setVisibility(View.VISIBLE);
                            ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.4f, 0.0f, 1.4f,
                                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            scaleAnimation.setDuration(3000);
                            scaleAnimation.setRepeatCount(4);
                            mIvFunction.setAnimation(scaleAnimation);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("NotifyCount");
                if (taskCount >= threadCount) {
                    ProcessDlg.closeProgressDialog();
                }

                //最後別忘記解鎖
                lck.unlock();
            }
        }
    };

    @Override
    public void onResume() {
        taskCount = 0;
        CheckIcons();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        ViewUtils.revealAnimation(getInstance(), false, mViewRoot);
    }
}
