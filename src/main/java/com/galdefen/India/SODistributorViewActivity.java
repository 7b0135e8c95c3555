/*
 * Shows one distributor's details. onCreate reads the distributor name and credit from the intent
 * and binds six text views, then getDistributorsInfo queries ApiManager with an OData filter on
 * that name while a loading popup blocks the screen. The first matching record fills five of the
 * views, and the sixth shows the credit taken from the intent. No results, an error response or a
 * network failure each end in a toast.
 */
package com.galdefen.India;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.galdefen.India.model.DistributorInfo;
import com.galdefen.India.model.ODataResults;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SODistributorViewActivity extends RichBaseActivity {
    private final String MyTicketsResult = "DistributorDetail";
    private String mDistributorName;
    private String mAppCredit;
    private TextView tvName;
    private TextView tvCode;
    private TextView tvAddress;
    private TextView tvOA;
    private TextView tvOSAT;
    private TextView tvAppCredit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_india_distributor_view);
        initTitleBar(getString(R.string.DistributorInfo));
        // If the extra is missing this is null, and the string concatenation in
        // getDistributorsInfo then puts the text null inside the quotes of the filter.
        mDistributorName = getIntent().getStringExtra("DistributorName");
        // The credit is never fetched; it is shown exactly as the caller passed it.
        mAppCredit = getIntent().getStringExtra("AppCredit");
        tvName = findViewById(R.id.tvName);
        tvCode = findViewById(R.id.tvCode);
        tvAddress = findViewById(R.id.tvAddress);
        tvOA = findViewById(R.id.tvOA);
        tvOSAT = findViewById(R.id.tvOSAT);
        tvAppCredit = findViewById(R.id.tvAppCredit);

        // Runs only after every view field is assigned, because the callback writes straight into
        // them.
        getDistributorsInfo();
    }

    // OData string literals escape a single quote by doubling it
    private static String escapeODataLiteral(String value) {
        // Example: O'Neil becomes O''Neil, so the quote cannot end the literal in the filter.
        return value == null ? null : value.replace("'", "''");
    }

    private void getDistributorsInfo(){
        // Example: the name A'B gives the filter (strDistributorName eq 'A''B').
        String filter = "(strDistributorName eq '"+ escapeODataLiteral(mDistributorName)+"')";

        // Touching outside cannot close the popup; only the callbacks below dismiss it.
        BasePopupView loadingPopup = new XPopup.Builder(getInstance())
                .dismissOnTouchOutside(false)
                .asLoading(getString(R.string.loading))
                .show();
        // On Android, Retrofit delivers both callbacks on the main thread, so they can touch the
        // views directly.
        ApiManager.getInstance().getDistributorsInfo(filter, new Callback<ODataResults<List<DistributorInfo>>>() {
            @Override
            public void onResponse(Call<ODataResults<List<DistributorInfo>>> call, Response<ODataResults<List<DistributorInfo>>> response) {
                if (loadingPopup.isShow()) {
                    loadingPopup.dismiss();
                }
                // body() is null for a non-2xx response, which sends control to the error branch
                // below.
                ODataResults<List<DistributorInfo>> apiResponse = response.body();
                if (apiResponse != null) {
                    // Unwraps the OData envelope: the list sits under d, then results.
                    List<DistributorInfo> lst = apiResponse.getD().getResults();
                    if (lst.size() <= 0) {
                        XToastUtils.show(getString(R.string.NoData));
                    } else {
                        // When several distributors match, only the first is shown.
                        DistributorInfo distributorInfo = lst.get(0);
                        tvName.setText(distributorInfo.getName());
                        tvCode.setText(distributorInfo.getAccountNum());
                        tvAddress.setText(distributorInfo.getAddress());
                        tvOA.setText(distributorInfo.getDue());
                        tvOSAT.setText(distributorInfo.getOsamt());
                        tvAppCredit.setText(mAppCredit);
                    }
                } else {
                    String str = "";
                    try {
                        // The server's error text is appended on a new line. If reading it fails,
                        // the toast shows only the base message.
                        str = "\n" + response.errorBody().string();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    XToastUtils.show(getString(R.string.can_not_connect_to_server) + str);
                }
            }

            @Override
            public void onFailure(Call<ODataResults<List<DistributorInfo>>> call, Throwable t) {
                // The popup is closed 100 ms later on this thread's looper, while the toast
                // appears at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingPopup.isShow()) {
                            loadingPopup.dismiss();
                        }
                    }
                }, 100);
                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                // Only the message is reported to Bugly, so the stack trace of t is not included.
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }
}
