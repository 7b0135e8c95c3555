/*
 * Lists the active distributors for the signed-in account, filtered by the state and distributor
 * passed in the launching intent. onCreate registers the row click handler and then calls
 * getActiveDistributors. That method builds an OData filter string, shows a loading popup and
 * sends the request through ApiManager. The callback dismisses the popup and either binds the
 * results to ActiveDistributorAdapter or shows an error toast; transport failures are also
 * reported to Bugly. Tapping a row opens SOActiveDistributorViewActivity with that row's
 * ActiveDistributor as "Distributor".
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
import com.galdefen.India.model.ActiveDistributor;
import com.galdefen.India.model.ODataResults;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SOActiveDistributorsActivity extends RichBaseActivity {
    private ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_india_active_distributors);

        initTitleBar("Active Distributors");

        lv = (ListView)findViewById(R.id.lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A second tap in quick succession is ignored, so only one detail screen opens.
                if (ClickUtils.isFastDoubleClick(view.getId())) {
                    return;
                }
                Intent intent=new Intent(SOActiveDistributorsActivity.this,
                        SOActiveDistributorViewActivity.class);
                // The cast selects the Serializable putExtra overload, which matches
                // getSerializableExtra on the detail screen.
                intent.putExtra("Distributor", (ActiveDistributor)parent.getItemAtPosition(position));
                startActivity(intent);
            }
        });

        getActiveDistributors();
    }

    // Doubles single quotes so the value stays inside an OData string literal; null is passed through.
    private static String escapeODataLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    private void getActiveDistributors() {
        // An empty employee number gives an empty account number. Otherwise "000" is prefixed, so
        // "1234" becomes "0001234".
        String strAccountNo = (TextUtils.isEmpty(AppSystem.getUserEmpNo(getInstance())) ? "" : ("000" + AppSystem.getUserEmpNo(getInstance())));
        // This produces text such as (strAccountNo eq '0001234' and strState eq 'X' and
        // strDistributor eq 'Y'). A state of O'Neil becomes 'O''Neil'. A missing intent extra
        // stays null and is concatenated as the text "null".
        String condition = "(strAccountNo eq '" + escapeODataLiteral(strAccountNo)
                + "' and strState eq '" + escapeODataLiteral(getIntent().getStringExtra("State"))
                + "' and strDistributor eq '" + escapeODataLiteral(getIntent().getStringExtra("Distributors")) + "')";
        // Touching outside does not dismiss the loading popup. Both callbacks capture p so they
        // can close it.
        BasePopupView p = new XPopup.Builder(getInstance())
                .dismissOnTouchOutside(false)
                .asLoading(getString(R.string.loading)).show();

        ApiManager.getInstance().getActiveDistributors(condition, new Callback<ODataResults<List<ActiveDistributor>>>() {
            @Override
            public void onResponse(Call<ODataResults<List<ActiveDistributor>>> call, Response<ODataResults<List<ActiveDistributor>>> response) {
                // Checking isShow avoids dismissing a popup that is already closed.
                if (p.isShow()) {
                    p.dismiss();
                }
                ODataResults<List<ActiveDistributor>> result = response.body();
                // A null body, as for a non-success HTTP status, falls through to the error
                // branch. A non-null body is assumed to contain d with its results.
                if (result != null) {
                    List<ActiveDistributor> records = result.getD().getResults();
                    // An empty result still binds an adapter, which clears any earlier rows, and
                    // also shows a no-data toast.
                    if (records.size() <= 0) {
                        XToastUtils.show(getString(R.string.NoData));
                    }
                    lv.setAdapter(new ActiveDistributorAdapter(records, getInstance()));
                } else {
                    String msg = "";
                    try {
                        // If reading the error body throws, msg stays empty and the toast shows
                        // only the generic message.
                        msg = "\n" + response.errorBody().string();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    XToastUtils.show(getString(R.string.can_not_connect_to_server) + msg);
                }
            }

            @Override
            public void onFailure(Call<ODataResults<List<ActiveDistributor>>> call, Throwable t) {
                // On failure the popup is closed 100 ms later, while the toast and the crash
                // report are sent immediately.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (p.isShow()) {
                            p.dismiss();
                        }
                    }
                }, 100);
                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                // Only the message is reported, wrapped in a new Throwable, so the original
                // exception's stack trace is not sent.
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }
    /**
     * Each row shows the name, outstanding amount and overdue amount. getItem returns the
     * ActiveDistributor that the click handler casts and passes on.
     */
    class ActiveDistributorAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        List<ActiveDistributor> activeDistributors;
        Activity act;

        public ActiveDistributorAdapter(List<ActiveDistributor> activeDistributors, Activity act) {
            this.activeDistributors = activeDistributors;
            inflater = LayoutInflater.from(act);
            this.act = act;
        }

        @Override
        public int getCount() {
            return activeDistributors.size();
        }

        @Override
        public Object getItem(int position) {
            return activeDistributors.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused, and all three text fields are set again for each
            // position.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lv_inida_active_distributor, null);
            }
            ActiveDistributor r = activeDistributors.get(position);
            ((TextView) convertView.findViewById(R.id.tvTitle)).setText(r.getName());
            ((TextView) convertView.findViewById(R.id.tvOSAmt)).setText(r.getOSAmt());
            ((TextView) convertView.findViewById(R.id.tvDua)).setText(r.getOverdueAmount());
            return convertView;
        }
    }
}
