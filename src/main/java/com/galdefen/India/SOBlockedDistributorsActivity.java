/*
 * Lists blocked distributors for the signed-in employee, filtered by the state and distributor
 * passed in the intent, and opens a detail screen for the one that is tapped. onCreate wires the
 * list click and calls getBlockedDistributors, whose callback installs BlockedDistributorAdapter
 * over the returned rows. The click handler reads a row back through the adapter's getItem, so
 * both must use the BlockedDistributor type.
 */
package com.galdefen.India;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Utils.ClickUtils;
import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.galdefen.Common.AppSystem;
import com.galdefen.India.model.BlockedDistributor;
import com.galdefen.India.model.ODataResults;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SOBlockedDistributorsActivity extends RichBaseActivity {

    private ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_india_blocked_distributors);

        initTitleBar(getString(R.string.BlockedDistributor));

        lv = findViewById(R.id.lv);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The detail screen opens only when ClickUtils.isFastDoubleClick returns false for
                // this view's id.
                if (!ClickUtils.isFastDoubleClick(v.getId())) {
                    Intent intent = new Intent(SOBlockedDistributorsActivity.this, SODistributorViewActivity.class);
                    // getItem returns a BlockedDistributor, so this cast holds for rows from
                    // BlockedDistributorAdapter; only the name and AppCredit are passed on.
                    BlockedDistributor blockedDistributor = (BlockedDistributor) (parent.getItemAtPosition(position));

                    intent.putExtra("DistributorName", blockedDistributor.getName());
                    intent.putExtra("AppCredit", blockedDistributor.getAppCredit());
                    startActivity(intent);
                }
            }
        });

        getBlockedDistributors();
    }

    // Quotes inside an OData string literal are escaped by doubling them
    private static String escapeODataLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    private void getBlockedDistributors() {
        String empNo = TextUtils.isEmpty(AppSystem.getUserEmpNo(getInstance())) ? "" : "000" + AppSystem.getUserEmpNo(getInstance());
        // State and distributor come from intent extras with quotes doubled, and the employee
        // number gets a 000 prefix when present, so 42 becomes 00042. A missing extra puts the
        // text null between its quotes.
        String fileter = "(strAccountNo eq '" + empNo + "' and strState eq '" + escapeODataLiteral(getIntent().getStringExtra("State")) + "' and strDistributor eq '" + escapeODataLiteral(getIntent().getStringExtra("Distributors")) + "')";

        BasePopupView loadingPopup = new XPopup.Builder(getInstance()).dismissOnTouchOutside(false).asLoading(getString(R.string.loading)).show();
        ApiManager.getInstance().getBlockedDistributors(fileter, new Callback<ODataResults<List<BlockedDistributor>>>() {
            @Override
            public void onResponse(Call<ODataResults<List<BlockedDistributor>>> call, Response<ODataResults<List<BlockedDistributor>>> response) {
                // A null body, as Retrofit gives for an unsuccessful HTTP status, goes to the
                // error branch, which adds the error body text when it can be read.
                if (loadingPopup.isShow())
                    loadingPopup.dismiss();
                ODataResults<List<BlockedDistributor>> obj = response.body();
                if (obj != null) {
                    List<BlockedDistributor> resultList = obj.getD().getResults();
                    // An empty result still installs an adapter, so the list shows no rows
                    // alongside the no-data toast.
                    if (resultList.size() <= 0) {
                        XToastUtils.show(getString(R.string.NoData));
                    }
                    lv.setAdapter(new BlockedDistributorAdapter(resultList, getInstance()));
                } else {
                    String errorMsg = "";
                    try {
                        errorMsg = "\n" + response.errorBody().string();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    XToastUtils.show(getString(R.string.can_not_connect_to_server) + errorMsg);
                }
            }

            @Override
            public void onFailure(Call<ODataResults<List<BlockedDistributor>>> call, Throwable t) {
                // On failure the popup is dismissed after a 100 ms delay instead of at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingPopup.isShow())
                            loadingPopup.dismiss();
                    }
                }, 100);
                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

    /**
     * Binds each row to one BlockedDistributor from the list it was given, keeping a reference to
     * that list rather than a copy.
     */
    class BlockedDistributorAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<BlockedDistributor> blockedDistributors;
        Activity act;

        public BlockedDistributorAdapter(List<BlockedDistributor> blockedDistributors, Activity act) {
            this.blockedDistributors = blockedDistributors;
            this.inflater = LayoutInflater.from(act);
            this.act = act;
        }

        @Override
        public int getCount() {
            return blockedDistributors.size();
        }

        @Override
        public Object getItem(int position) {
            return blockedDistributors.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; all three text fields are looked up and overwritten on
            // each call, so a reused row shows no values from its previous item.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lv_inida_blocked_distributor, null);
            }

            BlockedDistributor model = blockedDistributors.get(position);
            TextView tvTitle = convertView.findViewById(R.id.tvTitle);
            tvTitle.setText(model.getName());
            TextView tvOSTA = convertView.findViewById(R.id.tvOSTA);
            // The getOsamt value and the due value are shown as text exactly as the model returns
            // them.
            tvOSTA.setText(model.getOsamt());

            TextView tvDua = convertView.findViewById(R.id.tvDua);
            tvDua.setText(model.getDue());
            return convertView;
        }
    }
}
