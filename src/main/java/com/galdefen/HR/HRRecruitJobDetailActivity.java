/*
 * Shows a job's description fetched from the GetHRJobDetail service, with buttons to recommend
 * someone or to apply. onCreate reads the JobType and JobTitle extras and uses the type as the
 * title bar text. It wires the home icon and both recommend buttons, then starts the request with
 * RunUI as callback under the key held in JobDetailReslutl. RunUI joins the Description fields of
 * the returned JSON array into one HTML page and loads it into the WebView, or shows an error or
 * no-data message. onDestroy detaches and destroys the WebView and nulls the field, which RunUI
 * checks before loading.
 */
package com.galdefen.HR;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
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

public class HRRecruitJobDetailActivity extends RichBaseActivity
{
    WebView webView;
    private String strJobType = "";
    private String strJobTitle = "";
    /**
     * The key shared by the service call and RunUI; both must use this same string for the reply
     * to be found.
     */
    private final String JobDetailReslutl = "JobDetailReslutl";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hr_recruit_job_detail);
        strJobType = this.getIntent().getStringExtra("JobType");
        strJobTitle = this.getIntent().getStringExtra("JobTitle");

        initTitleBar(strJobType);
        initIvFunction();
        mIvFunction.setImageResource(R.drawable.home);
        // Gives the home icon 4 dp of padding on every side.
        mIvFunction.setPadding(ViewUtils.dpToPx(getInstance(),4.0F),ViewUtils.dpToPx(getInstance(),4.0F)
                ,ViewUtils.dpToPx(getInstance(),4.0F),ViewUtils.dpToPx(getInstance(),4.0F));
        //推荐好友
        TextView tvOther = (TextView) this.findViewById(R.id.tvOther);
        tvOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //推荐
                Intent intent = new Intent(view.getContext(),HRRecruitRecommandActivity.class);
                intent.putExtra("JobTitle",strJobTitle);
                intent.putExtra("JobType",strJobType);
                // Both buttons open HRRecruitRecommandActivity with the same job extras; only
                // isMySelf differs, false for recommending a friend here and true for applying
                // below.
                intent.putExtra("isMySelf",false);
                startActivity(intent);
            }
        });
        //我要投递
        TextView tvMySelf = (TextView) this.findViewById(R.id.tvMySelf);
        tvMySelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(),HRRecruitRecommandActivity.class);
                intent.putExtra("JobTitle",strJobTitle);
                intent.putExtra("JobType",strJobType);
                intent.putExtra("isMySelf",true);
                startActivity(intent);
            }
        });

        //WebView
        webView = (WebView) this.findViewById(R.id.webView);

        Hashtable<String,Object> params = new Hashtable<String,Object>();
        params.put("strJobType",strJobType);
        params.put("strJobTitle",strJobTitle);

        // Opened here and closed in RunUI's finally block, whatever the reply.
        ProcessDlg.showProgressDialog(webView.getContext(), getApplicationContext().getString(R.string.Init));
        InvokeService.InvokeHttpsSrv("https://mobile.portal.example/HRJob.asmx?WSDL","http://Rich/","GetHRJobDetail",params,RunUI,HRRecruitJobDetailActivity.this,JobDetailReslutl);
        mIvFunction.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(),HRRecruitMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });

    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        ((LinearLayout)webView.getParent()).removeAllViews();
        webView.removeAllViews();
        webView.destroy();
        // Nulled so a reply that arrives after destruction skips the load in RunUI.
        webView = null;

    }

    private Runnable RunUI = new Runnable() {
        @Override
        public void run() {
            String strCBServiceResult = Utility.GetThreadValue(JobDetailReslutl);

            try {
                if(Utility.IsException(strCBServiceResult))
                    MyMessage.AlertDialogMsg(getInstance(), strCBServiceResult);
                else if(!Utility.IsServiceMsgEmpty(strCBServiceResult))
                {
                    JSONArray jsonArray = new JSONArray(strCBServiceResult);

                    // The viewport meta tag makes the joined fragments scale to the device width.
                    String strHtml = "<html><head><meta name='viewport' content='width=device-width, initial-scale=1'></head><body>";

                    int i, nLen = jsonArray.length();
                    for (i = 0; i < nLen; ++i) {
                        JSONObject data = (JSONObject) jsonArray.get(i);
                        // Example: two records with "<p>A</p>" and "<p>B</p>" produce a body of
                        // "<p>A</p><p>B</p>".
                        strHtml += data.getString("Description");
                    }

                    strHtml += "</body></html>";

                    if (webView != null)
                        webView.loadDataWithBaseURL(null,strHtml,"text/html","utf-8",null);
                }
                else
                    MyMessage.AlertMsg(getApplicationContext(),getApplicationContext().getString(R.string.NoData));
            }
            catch (JSONException ex)
            {
                MyMessage.AlertMsg(getApplicationContext(),ex.getMessage());
            }
            finally {
                // Runs on every path, including a JSON error, so the dialog never stays open and
                // the stored reply is cleared.
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue(JobDetailReslutl);
            }
        }
    };
}
