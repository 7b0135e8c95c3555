/*
 * Shows the team ranking list with its summed recipe total, loading it from the server on start,
 * on swipe-to-refresh and from the reload button. getTeamRanking is the single request path: it
 * shows the spinner, and its callback either refills the list shared with TeamRankingAdapter and
 * recomputes the total, or shows the load-failed layout. onActivityCreated runs view setup, then
 * listener setup, then the first load, because the listeners and the request use the views that
 * initView looks up.
 */
package com.galdefen.Recipe.ui.chefRanking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.data.model.Team;
import com.galdefen.global.RichApplication;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeamRankingFragment extends Fragment {
    private View mContentView;
    private SwipeRefreshLayout mSr;
    private RecyclerView mRvRanking;
    private TeamRankingAdapter mAdapter;
    /**
     * Created once and passed to the adapter in initView. Later loads clear and refill this same
     * instance, which is what lets notifyDataSetChanged show the new rows.
     */
    private List<Team> mTeams = new ArrayList<>();
    private TextView mTvTotal;
    private LinearLayout mLlLoadFailed;
    private Button mBtnReload;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_team_ranking, container, false);
        return mContentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        mSr = mContentView.findViewById(R.id.sr_ranking);
        mSr.setColorSchemeResources(R.color.colorMid, R.color.colorEnd, R.color.colorStart);
        mRvRanking = mContentView.findViewById(R.id.rv_ranking);
        mRvRanking.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new TeamRankingAdapter(getActivity(), mTeams);
        mRvRanking.setAdapter(mAdapter);
        mLlLoadFailed = mContentView.findViewById(R.id.ll_load_failed);
        mBtnReload = mContentView.findViewById(R.id.btn_reload);
        mTvTotal = mContentView.findViewById(R.id.tv_total);
    }

    private void initListener() {
        mSr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getTeamRanking();
            }
        });
        mBtnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getTeamRanking();
            }
        });
    }

    private void initData() {
        getTeamRanking();
    }

    private void getTeamRanking() {
        // The spinner is switched on here as well, because the first load and the reload button do
        // not come from a swipe gesture.
        mSr.setRefreshing(true);
        ApiManager.getInstance().getTeamRank(Utility.GetUser(getActivity()).GetAccountNo(), new Callback<List<Team>>() {
            @Override
            public void onResponse(Call<List<Team>> call, Response<List<Team>> response) {
                mSr.setRefreshing(false);
                List<Team> teams = response.body();
                // A response without a body only stops the spinner; the previous rows, the total
                // and the load-failed layout stay as they were.
                if (teams != null) {
                    mTeams.clear();
                    mTeams.addAll(teams);
                    mAdapter.notifyDataSetChanged();
                    mLlLoadFailed.setVisibility(View.GONE);
                    setTotalNum();
                }
            }

            @Override
            public void onFailure(Call<List<Team>> call, Throwable t) {
                mSr.setRefreshing(false);
                // mTeams is not cleared on failure, so the adapter still holds the rows of the
                // last successful load.
                mLlLoadFailed.setVisibility(View.VISIBLE);
                XToastUtils.show(RichApplication.getContext().getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                // The failure message is also reported to the crash reporter as a caught
                // exception.
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

    private void setTotalNum() {
        // Adds up the recipe count of every team, each parsed from its string form. For example,
        // counts "3", "5" and "12" give 20, and an empty list gives 0. Integer.parseInt throws
        // NumberFormatException on a count that is not an integer.
        int total = 0;
        for (int i = 0; i < mTeams.size(); i++) {
            total += Integer.parseInt(mTeams.get(i).getRecipeNum());
        }
        mTvTotal.setText(String.valueOf(total));
    }
}
