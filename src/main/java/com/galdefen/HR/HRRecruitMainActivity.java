/*
 * Drives the recruiting home screen: three image buttons open the job type list, the user's scores
 * and the personal area, and a panel opens HRRecruitRules. onCreate shows one progress dialog and
 * starts up to four service calls, each paired with a Runnable and a result key: the score list
 * for lvStarRank, the latest scores, the job count and a login score. The last two run only when a
 * stored user exists. Each Runnable reads its reply by key, updates its own view, clears the key
 * on its normal path and calls closeProgressDialog. onDestroy drops image and list references, and
 * a back press plays the closing reveal animation.
 */
package com.galdefen.HR;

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
import com.Utils.XToastUtils;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.Common.VerticalScrollTextView;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.HRRecruitScore;
import com.galdefen.entity.RichUser;
import com.galdefen.entity.ScreenSize;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HRRecruitMainActivity extends RichBaseActivity {
    ImageView tvMyScore;
    ImageView tvViewJobType;
    ImageView tvPersonal;
    List<HRRecruitScore> lstTicket;
    ListView lvStarRank;
    TextView tvTaskCount;
    LinearLayout layContainer;
    VerticalScrollTextView autoScrollTextView;
    /**
     * Result keys for the score-list and latest-score calls; TaskCount and LoginResult are written
     * inline at both their request and callback, so each such pair must be edited together.
     */
    private final String myTaskResult="HRScoreRank";
    private final String strLatstScores="HRLatestScore";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hr_recruit_main);
        registerBack();
        setTitleBarMargin();
        layContainer = (LinearLayout) findViewById(R.id.layContainer);
        tvTaskCount = (TextView) findViewById(R.id.tvTaskCount);
        lvStarRank = (ListView) findViewById(R.id.lvStarRank);

        autoScrollTextView = (VerticalScrollTextView) findViewById(R.id.TextViewNotice);
        autoScrollTextView.SetViewText("");

        tvViewJobType = (ImageView) findViewById(R.id.tvViewJobType);
        // Plays the opening reveal on layContainer; onBackPressed runs the same animation with
        // false.
        ViewUtils.revealAnimation(this.getInstance(), true, layContainer);

        TextView txtViewRecruit = (TextView) findViewById(R.id.txtViewRecruit);
        // Matches the caption width to the width AppSystem reports for the job type button.
        txtViewRecruit.setWidth(AppSystem.GetViewSize(tvViewJobType).getWidth());

        ScreenSize screenSize =  AppSystem.getScreenSize(HRRecruitMainActivity.this);
        LinearLayout layMain = (LinearLayout) findViewById(R.id.layMain);
        int horizontalMargin = (int) getResources().getDimension(R.dimen.activity_horizontal_margin);
        // Top padding scales with screen height using integer division: on a 1920 px tall screen
        // this is 1920/30 = 64 px. The action row below gets 1920/24 = 80 px above and below.
        layMain.setPadding(horizontalMargin,screenSize.getHeight()/30,horizontalMargin,0);
        TableRow tbAction = (TableRow)findViewById(R.id.tbAction);

        tbAction.setPadding(0,screenSize.getHeight()/24,0,screenSize.getHeight()/24);

        tvViewJobType.setOnClickListener(Utility.startActivityListener(this, HRRecruitJobTypeViewActivity.class));

        tvMyScore = (ImageView) findViewById(R.id.tvMyScore);
        tvMyScore.setOnClickListener(Utility.startActivityListener(this, HRRecruitMyScoresActivity.class));

        tvPersonal = (ImageView) findViewById(R.id.tvPersonal);
        tvPersonal.setOnClickListener(Utility.startActivityListener(this, HRRecruitPersonalMainActivity.class));

        TextView txtViewMy = (TextView) findViewById(R.id.txtPersonal);
        txtViewMy.setWidth(AppSystem.GetViewSize(tvPersonal).getWidth());

        RelativeLayout rl_function = (RelativeLayout)findViewById(R.id.rl_function);
        rl_function.setOnClickListener(Utility.startActivityListener(this, HRRecruitRules.class));

        // One table is reused for every call and only grows. The first two calls are made while it
        // is still empty, GetJobCount after strCountry is put, and AddLoginScore after strUserName
        // is added as well, so it receives both entries.
        Hashtable<String,Object> ht = new Hashtable<String, Object>();
        // Only one dialog is shown, but all four callbacks call closeProgressDialog.
        ProcessDlg.showProgressDialog(lvStarRank.getContext(),HRRecruitMainActivity.this.getApplicationContext().getString(R.string.Init));
        InvokeService.InvokeHttpsSrv("https://mobile.company.example/HRJob.asmx?WSDL","http://ns.example/","GetHRJobSocoreTotalQty", ht,RunMyTask,this,myTaskResult);
        InvokeService.InvokeHttpsSrv("https://mobile.company.example/HRJob.asmx?WSDL","http://ns.example/","GetLatestScores", ht,RunLatestScore,this,strLatstScores);

        RichUser richUser = Utility.GetUser(getApplicationContext());
        // Without a stored user, only the score-list and latest-score calls are sent; the task
        // count and login score are skipped.
        if (richUser == null) {
            return;
        }
        ht.put("strCountry",richUser.GetCountry());
        InvokeService.InvokeHttpsSrv("https://mobile.company.example/HRJob.asmx?WSDL","http://ns.example/","GetJobCount", ht,RunLoadTaskCount,this,"TaskCount");
        ht.put("strUserName",richUser.GetUserName());
        InvokeService.InvokeHttpsSrv("https://mobile.company.example/HRJob.asmx?WSDL","http://ns.example/","AddLoginScore", ht,RunLogin,this,"LoginResult");
    }

    @Override
    protected void onDestroy() {
        // Resource id 0 removes each button's image before the references are dropped.
        tvViewJobType.setImageResource(0);
        tvMyScore.setImageResource(0);
        tvPersonal.setImageResource(0);
        tvMyScore=null;
        tvViewJobType=null;
        tvPersonal=null;

        // lstTicket is only set once RunMyTask parses a reply, so it can still be null here.
        if (lstTicket!=null){
            lstTicket.clear();
        }
        lvStarRank=null;

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling that finishes the activity does not
        // run here; only the closing reveal animation is started.
        ViewUtils.revealAnimation(this.getInstance(),false,layContainer);
    }
    private Runnable RunMyTask = new Runnable() {
        @Override
        public void run() {

            String strMsg = Utility.GetThreadValue(myTaskResult);
            // The error and empty replies return before the try block, so these paths close the
            // dialog themselves and leave the key in place, since the finally block is not
            // reached.
            if (Utility.IsException(strMsg)){
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), strMsg);
                return;
            }

            if (Utility.IsServiceMsgEmpty(strMsg))
            {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertMsg(getInstance(), getString(R.string.NoData));
                return;
            }
            try {
                JSONArray ja = new JSONArray(strMsg);
                int rowl = ja.length();

                // Each reply replaces lstTicket with a new list. Every object must supply Name,
                // Score and PictureUrl; a missing field raises JSONException, which is only
                // printed, and the adapter is left unchanged.
                lstTicket = new ArrayList<HRRecruitScore>();
                for(int i=0;i<rowl;i++) {
                    JSONObject jsonObject =ja.getJSONObject(i);
                    String strName =jsonObject.getString("Name");
                    String strScore =jsonObject.getString("Score");
                    String strHR =jsonObject.getString("PictureUrl");
                    lstTicket.add(new HRRecruitScore(strName,strScore,strHR));
                }

                HRRecruitScoreAdapter hrRecruitScoreAdapter = new HRRecruitScoreAdapter(lstTicket,lvStarRank.getContext(), HRRecruitMainActivity.this);
                lvStarRank.setAdapter(hrRecruitScoreAdapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            finally {
                Utility.RemoveThreadValue(myTaskResult);
                ProcessDlg.closeProgressDialog();
            }
        }
    };
    private Runnable RunLatestScore = new Runnable() {
        @Override
        public void run() {

            String strMsg = Utility.GetThreadValue(strLatstScores);
            if (Utility.IsException(strMsg)){
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), strMsg);
                return;
            }

            // An empty reply leaves the scrolling text at the empty string set in onCreate and
            // shows no message.
            if (Utility.IsServiceMsgEmpty(strMsg))
            {
                ProcessDlg.closeProgressDialog();
                return;
            }

            try {
                JSONArray ja = new JSONArray(strMsg);
                int rowl = ja.length();
                String strScrollText = "";

                for(int i=0;i<rowl;i++) {
                    JSONObject jsonObject =ja.getJSONObject(i);
                    String strJob =jsonObject.getString("Title");
                    String strScore =jsonObject.getString("Score");
                    String strReason =jsonObject.getString("Reason");
                    String strReckonTime =jsonObject.getString("Date");

                    // Builds one line per entry: Title and Reason joined with no space, then fixed
                    // text, Score, more fixed text, a space, Date and CRLF. Two entries give two
                    // lines in one string.
                    strScrollText = strScrollText+strJob+strReason+",获得了"+strScore+"星 "+strReckonTime+"\r\n";
                }

                autoScrollTextView.SetViewText(strScrollText);
                autoScrollTextView.updateUI();


            } catch (JSONException e) {
                e.printStackTrace();
            }
            finally {
                Utility.RemoveThreadValue(strLatstScores);
                ProcessDlg.closeProgressDialog();
            }
        }
    };
    private Runnable RunLoadTaskCount = new Runnable() {
        @Override
        public void run() {
            try {
                String strResult = Utility.GetThreadValue("TaskCount");
                if (Utility.IsException(strResult)) {
                    MyMessage.AlertDialogMsg(getInstance(), strResult);
                } else {
                    if (!Utility.IsServiceMsgEmpty(strResult)) {
                        // The job count reply is one JSON object, not an array; its JobCount text
                        // is shown. The badge is made visible only here, so after an error or an
                        // empty reply it keeps its layout visibility.
                        JSONObject jobCountJson = new JSONObject(strResult);
                        tvTaskCount.setText(jobCountJson.getString("JobCount"));
                        tvTaskCount.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("TaskCount");
                ProcessDlg.closeProgressDialog();
            }
        }
    };
    private Runnable RunLogin = new Runnable() {
        @Override
        public void run() {
            try {
                String iLogin = Utility.GetThreadValue("LoginResult");
                if (Utility.IsException(iLogin)) {
                    MyMessage.AlertDialogMsg(getInstance(), iLogin);
                } else {
                    if (!Utility.IsServiceMsgEmpty(iLogin)) {
                        // Only the exact text {"Success":"1"} triggers the toast; any other
                        // non-error reply, including the same JSON with different spacing, shows
                        // nothing.
                        if(iLogin.equals("{\"Success\":\"1\"}")){
                           XToastUtils.show("获得首次登录积分3");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("LoginResult");
                ProcessDlg.closeProgressDialog();
            }
        }
    };
}
