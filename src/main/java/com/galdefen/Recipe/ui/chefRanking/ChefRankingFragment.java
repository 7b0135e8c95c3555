/*
 * Shows a chef leaderboard from the server in a pull-to-refresh list, plus a "my ranking" row for
 * the signed-in user. onActivityCreated runs initView, initListener and initData in that order.
 * initData reads the user and a cached avatar URL, then calls getChefRanking. A successful
 * response replaces mChefs, which the adapter shares, and then getMyRanking searches that list for
 * the user's row. Swipe refresh and the reload button both call getChefRanking again, and tapping
 * the user's own row opens ChefAchievementActivity with the account number.
 */
package com.galdefen.Recipe.ui.chefRanking;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.Utils.ClickUtils;
import com.Utils.SharedPreferenceUtils;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.data.model.Chef;
import com.galdefen.entity.RichUser;
import com.galdefen.global.RichApplication;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChefRankingFragment extends Fragment {

    /**
     * Root view from onCreateView; the init methods find every child view through it, so they can
     * only run after inflation.
     */
    private View mContentView;
    private SwipeRefreshLayout mSr;
    private RecyclerView mRvRanking;
    private ChefRankingAdapter mAdapter;
    /**
     * The same list instance is handed to ChefRankingAdapter and changed in place with clear and
     * addAll, so a notify is enough to show new rows without building a new adapter.
     */
    private List<Chef> mChefs = new ArrayList<>();
    /**
     * Loaded in initData and read later by the row click listener for the account number.
     */
    private RichUser mRichUser;
    private TextView mTvMyRanking, mTvMyName, mTvMyCountry, mTvMyNumber;
    private ImageView mIvMyAvatar;
    private RelativeLayout mRlRanking;
    /**
     * Avatar URL kept in shared preferences; it is loaded only when the user is not found in the
     * ranking list.
     */
    private String mAvatarUrl;
    private LinearLayout mLlLoadFailed;
    private Button mBtnReload;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_chef_ranking, container, false);
        return mContentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initListener needs the views found by initView, and initData fills those views and
        // starts the request, so it comes last.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        // 下拉刷新的控件
        mSr = (SwipeRefreshLayout) mContentView.findViewById(R.id.sr_ranking);
        mSr.setColorSchemeResources(R.color.colorMid, R.color.colorEnd, R.color.colorStart);

        // 厨师排名列表
        mRvRanking = (RecyclerView) mContentView.findViewById(R.id.rv_ranking);
        mRvRanking.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new ChefRankingAdapter(getActivity(), mChefs);
        mRvRanking.setAdapter(mAdapter);

        // 我的排名
        mRlRanking = mContentView.findViewById(R.id.rl_my_ranking);
        mTvMyRanking = mContentView.findViewById(R.id.tv_my_ranking);
        mIvMyAvatar = mContentView.findViewById(R.id.iv_my_avatar);
        mTvMyName = mContentView.findViewById(R.id.tv_my_name);
        mTvMyCountry = mContentView.findViewById(R.id.tv_my_country);
        mTvMyNumber = mContentView.findViewById(R.id.tv_my_number);

        // 加载失败重试布局
        mLlLoadFailed = mContentView.findViewById(R.id.ll_load_failed);
        mBtnReload = mContentView.findViewById(R.id.btn_reload);
    }

    private void initListener() {
        // 刷新
        mSr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getChefRanking();
            }
        });

        mBtnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getChefRanking();
            }
        });

        mRlRanking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the tap when ClickUtils reports a fast repeat click on this view id, so
                // one double tap does not open the achievement screen twice.
                if (!ClickUtils.isFastDoubleClick(view.getId())) {
                    Intent intent = new Intent(getActivity(), ChefAchievementActivity.class);
                    intent.putExtra("chefAccount", mRichUser.GetAccountNo());
                    startActivity(intent);
                }
            }
        });
    }

    private void initData() {
        mRichUser = Utility.GetUser(getActivity());
        // The stored value is turned into a String with toString, and "" is passed as the default
        // when nothing is stored.
        mAvatarUrl = SharedPreferenceUtils.get(getActivity(), "avatar_url", "").toString();

        mTvMyName.setText(mRichUser.GetUserName());
        mTvMyCountry.setText(mRichUser.GetCountry());

        getChefRanking();
    }

    private void getChefRanking() {
        // The spinner is turned on here for every caller, including the first load and the reload
        // button, not only for a swipe.
        mSr.setRefreshing(true);

        ApiManager.getInstance().getChefRank(new Callback<List<Chef>>() {
            @Override
            public void onResponse(Call<List<Chef>> call, Response<List<Chef>> response) {
                mSr.setRefreshing(false);

                List<Chef> chefRank = response.body();

                // Retrofit gives a null body for a non-2xx response; in that case the old rows and
                // the failure layout are left as they were, and only the spinner stops.
                if (chefRank != null) {
                    mChefs.clear();
                    mChefs.addAll(chefRank);
                    mAdapter.notifyDataSetChanged();

                    mLlLoadFailed.setVisibility(View.GONE);

                    // The user's rank can only be worked out after mChefs holds the new list,
                    // because getMyRanking searches it.
                    getMyRanking();
                }
            }

            @Override
            public void onFailure(Call<List<Chef>> call, Throwable throwable) {
                mSr.setRefreshing(false);
                // Shows the retry layout while keeping any rows already in the list.
                mLlLoadFailed.setVisibility(View.VISIBLE);
                XToastUtils.show(RichApplication.getContext().getString(R.string.can_not_connect_to_server) + "\n" + throwable.getMessage());

                // Sends the failure message to Bugly as a caught exception.
                CrashReport.postCatchedException(new Throwable(throwable.getMessage()));
            }
        });
    }

    private void getMyRanking() {
        RequestOptions options = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.avatar)
                .error(R.drawable.avatar);

        // The rank is the list position, so the server's order is taken as the ranking order.
        boolean hasMyRanking = false;
        for (int i = 0; i < mChefs.size(); i++) {
            Chef chef = mChefs.get(i);

            // The first chef whose owner equals the user's account wins, and the loop then breaks;
            // for example, a match at index 2 is shown as rank "3".
            if (Utility.GetUser(getActivity()).GetAccountNo().equals(chef.getOwner())) {
                hasMyRanking = true;
                Glide.with(this)
                        .load(chef.getOwnerPhoto())
                        .apply(options)
                        .into(mIvMyAvatar);

                mTvMyRanking.setText(String.valueOf(i + 1));
                // A number gets size 24, while the no_ranking text below uses 14.
                mTvMyRanking.setTextSize(24);
                mTvMyNumber.setText(chef.getRecipeNum());

                break;
            }
        }

        // When the user is absent, the row falls back to the cached avatar, the no_ranking text
        // and a count of "0". The activity checks guard Glide.with and getResources against an
        // activity that is gone.
        if (!hasMyRanking && getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
            Glide.with(this)
                    .load(mAvatarUrl)
                    .apply(options)
                    .into(mIvMyAvatar);

            mTvMyRanking.setText(getResources().getString(R.string.no_ranking));
            mTvMyRanking.setTextSize(14);
            mTvMyNumber.setText("0");
        }
    }
}
