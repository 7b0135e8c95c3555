/*
 * Shows the members of one group. The group id is read from the launching intent, and the member
 * list is requested from ApiManager with the current account number and that id. The reply is
 * copied into a list that the adapter holds by reference. Pull-to-refresh and the reload button
 * both re-run the same request, and the reply toggles the empty and failed panels. initView must
 * run before initListener and initData, because both use the views it finds and the request needs
 * mGroupId.
 */
package com.galdefen.Recipe.ui.recipeCheck;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.data.model.GroupMember;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupMemberActivity extends RichBaseActivity {

    public static final String GROUP_ID = "groupId";

    private SwipeRefreshLayout mSrGroup;
    private RecyclerView mRvGroup;
    private GroupMemberAdapter mAdapter;
    private LinearLayout mLlLoadNoData;
    private LinearLayout mLlLoadFailed;
    private Button mBtnReload;

    /**
     * This is the same list object the adapter reads from, so it is only changed in place with
     * clear and addAll, and the adapter is notified afterwards.
     */
    private List<GroupMember> mData = new ArrayList<>();
    private String mGroupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member);

        initView();
        initListener();
        initData();
    }

    private void initView() {
        initTitleBar(getString(R.string.group_member));

        mSrGroup = findViewById(R.id.sr_group);
        mSrGroup.setColorSchemeResources(R.color.colorMid, R.color.colorEnd, R.color.colorStart);

        mRvGroup = findViewById(R.id.rv_group);
        mRvGroup.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new GroupMemberAdapter(mData);
        mRvGroup.setAdapter(mAdapter);

        mLlLoadNoData = findViewById(R.id.ll_load_no_data);
        mLlLoadFailed = findViewById(R.id.ll_load_failed);
        mBtnReload = findViewById(R.id.btn_reload);

        // Read before initData runs, since every request sends this id; the literal key has the
        // same value as GROUP_ID.
        mGroupId = getIntent().getStringExtra("groupId");
    }

    private void initListener() {
        mSrGroup.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });

        mBtnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    private void initData() {
        // Covers the reload-button path as well as the swipe path; every current reply, success or
        // failure, turns the spinner off again.
        mSrGroup.setRefreshing(true);
        //獲取群組成員
        getGroupMember();
    }

    //獲取群組成員
    private void getGroupMember() {
        ApiManager.getInstance().getAdminGroupMemberList(Utility.GetUser(this).GetAccountNo(), mGroupId,
                new Callback<List<GroupMember>>() {
                    @Override
                    public void onResponse(Call<List<GroupMember>> call, Response<List<GroupMember>> response) {
                        // A null body only stops the spinner and leaves the rows and panels as
                        // they were. Otherwise 0 members clears the list and shows the no-data
                        // panel, while 5 members hides both panels and shows 5 rows.
                        List<GroupMember> data = response.body();
                        mSrGroup.setRefreshing(false);
                        if (data != null) {
                            mData.clear();
                            mLlLoadFailed.setVisibility(View.GONE);
                            if (data.size() > 0) {
                                mLlLoadNoData.setVisibility(View.GONE);
                                mData.addAll(response.body());
                                mAdapter.notifyDataSetChanged();
                            } else {
                                mLlLoadNoData.setVisibility(View.VISIBLE);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<List<GroupMember>> call, Throwable t) {
                        // On failure the previous rows stay. The failed panel with its reload
                        // button appears, and the error message is shown in a toast and sent to
                        // the crash reporter.
                        mLlLoadFailed.setVisibility(View.VISIBLE);
                        mSrGroup.setRefreshing(false);
                        XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                        CrashReport.postCatchedException(new Throwable(t.getMessage()));
                    }
                });
    }

}
