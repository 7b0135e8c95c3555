/*
 * Shows the health records for the logged-in phone number in a pull-to-refresh list. onCreate
 * inflates and binds the layout, then loads the records. The initial load, the refresh gesture and
 * the reload button all go through getRecord. getRecord sends the phone number, a millisecond
 * timestamp and an encrypted copy of both, then refills the shared list the adapter displays. A
 * MultiStateView switches between content, empty and error depending on the result.
 */
package com.galdefen.healthCheck;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Utils.ClickUtils;
import com.Utils.DesUtil;
import com.Utils.RichBaseActivity;
import com.Utils.SharedPreferenceUtils;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.kennyc.view.MultiStateView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.galdefen.Common.xPopup.CommonConfirmPopupView;
import com.galdefen.healthCheck.model.HealthRecord;
import com.galdefen.home.model.HttpResult;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HealthRecodeListActivity extends RichBaseActivity {

    @BindView(R.id.sr)
    SwipeRefreshLayout sr;
    @BindView(R.id.multi_state_view)
    MultiStateView multiStateView;
    @BindView(R.id.rv)
    RecyclerView rv;


    @BindView(R.id.rl_title_bar)
    RelativeLayout rlTitleBar;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_border)
    ImageView ivBorder;
    @BindView(R.id.tv_function)
    TextView tvFunction;
    @BindView(R.id.iv_function)
    ImageView ivFunction;
    @BindView(R.id.rl_function)
    RelativeLayout rlFunction;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Read once in initView from shared preferences with an empty default. Every request in
     * getRecord uses this value.
     */
    private String mPhoneNum;


    /**
     * This same list instance is handed to the adapter. getRecord clears and refills it in place
     * rather than replacing it, so the adapter keeps seeing the current data.
     */
    private List<HealthRecord> mData = new ArrayList<>();
    private HealthRecordAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come first, because getRecord uses sr, mPhoneNum and mAdapter, which
        // initView sets.
        initView();
        loadData();
    }

    private void initView() {
        // The content view has to be set before ButterKnife.bind, which looks the @BindView fields
        // up in it.
        setContentView(R.layout.activity_record_list);
        ButterKnife.bind(this);
        initTitleBar(getString(R.string.health_check_record));
        sr.setColorSchemeResources(
                R.color.colorMid,
                R.color.colorEnd,
                R.color.colorStart
        );
        sr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getRecord();
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(getInstance()));
        mAdapter = new HealthRecordAdapter(this, mData);
        rv.setAdapter(mAdapter);


        mPhoneNum = (String) SharedPreferenceUtils.get(getInstance(), "loginPhoneNum", "");
        // With no stored phone number, a popup that ignores outside touches and back presses
        // offers only a confirm button, and confirming finishes the activity.
        if (TextUtils.isEmpty(mPhoneNum)) {
            // 重新登录一遍
            new XPopup.Builder(getInstance())
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .asCustom(new CommonConfirmPopupView(getInstance())
                            .hideCancelBtn()
                            .setTitleContent(getString(R.string.tips), getString(R.string.health_check_relogin), null)
                            .setConfirmText(getString(R.string.Confirm))
                            .setListener(new OnConfirmListener() {
                                             @Override
                                             public void onConfirm() {
                                                 finish();
                                             }
                                         },
                                    null)
                    )
                    .show();
        }
    }

    private void loadData() {
        getRecord();
    }

    @OnClick(R.id.btn_reload)
    public void reload(View view) {
        // The click is ignored when ClickUtils.isFastDoubleClick reports a repeat for this view
        // id.
        if (!ClickUtils.isFastDoubleClick(view.getId())) {
            getRecord();
        }
    }

    private void getRecord() {
        // The spinner is turned on for every request, including the initial load and reload, and
        // each callback turns it off again.
        sr.setRefreshing(true);
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The plain query has the form "phone=<number>&time=<millis>". The same timestamp string
        // goes into both the plain argument and the encrypted payload.
        String params = "phone=" + mPhoneNum + "&time=" + timestamp;
        String encrytParams = DesUtil.encrypt(params);
        ApiManager.getInstance().healthRecord(mPhoneNum, timestamp, encrytParams, new Callback<HttpResult<List<HealthRecord>>>() {
            @Override
            public void onResponse(Call<HttpResult<List<HealthRecord>>> call, Response<HttpResult<List<HealthRecord>>> response) {
                sr.setRefreshing(false);
                // A missing body shows the error state but leaves the current rows in mData,
                // unlike onFailure, which clears them.
                if (response == null || response.body() == null) {
                    XToastUtils.show("result == null");
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                } else {
                    // Code 0 is treated as success. The list is replaced, then EMPTY or CONTENT is
                    // chosen by the new size.
                    if (response.body().getCode() == 0) {
                        List<HealthRecord> data = response.body().getData();
                        mData.clear();
                        mData.addAll(data);
                        mAdapter.notifyDataSetChanged();
                        if (data.size() <= 0) {
                            multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        } else {
                            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        }
                    } else {
                        // A non-zero code shows the server's message and the error state, and the
                        // previous rows stay in the list.
                        XToastUtils.show("get failed \n" + response.body().getMessage());
                        multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    }
                }
            }

            @Override
            public void onFailure(Call<HttpResult<List<HealthRecord>>> call, Throwable t) {
                sr.setRefreshing(false);
                // Clearing the list keeps stale rows from sitting behind the error view. The crash
                // report gets a new Throwable that carries only the message, not the original
                // stack.
                mData.clear();
                mAdapter.notifyDataSetChanged();
                multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }
}
