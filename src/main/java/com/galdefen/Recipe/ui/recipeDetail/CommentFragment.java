/*
 * Shows and posts comments for one recipe, whose id and owner come from the arguments set by
 * newInstance. getComment fetches the whole list, replaces mComments in place (the list
 * CommentAdapter also reads), notifies the adapter, posts an EventBus event carrying the owner and
 * reports the count to RecipeDetailActivity. sendComment posts the typed text with
 * mRefUserAccount, the account being replied to. replyComment sets that account when the adapter
 * starts a reply. It is cleared after a successful send, or when the user drags the list while the
 * input is empty. The host activity is cast to RecipeDetailActivity and RichBaseActivity.
 */
package com.galdefen.Recipe.ui.recipeDetail;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.Utils.ClickUtils;
import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.data.model.MessageEvent;
import com.galdefen.Recipe.data.model.RecipeComment;
import com.galdefen.Recipe.data.model.Result;
import com.galdefen.global.RichApplication;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentFragment extends Fragment {

    /**
     * These are the argument keys used by newInstance and read back in initData.
     */
    private static final String ID = "id";
    private static final String OWNER = "owner";
    private String mId;
    private String mOwner;
    /**
     * mRefUserAccount starts as null, so a comment sent before any reply passes null. After a send
     * or a drag reset it is the empty string.
     */
    private String mRefUserAccount;
    /**
     * The list is created once and handed to the adapter, so getComment must clear and refill it
     * instead of assigning a new list, or the adapter would keep showing the old one.
     */
    private List<RecipeComment> mComments = new ArrayList<>();
    private RecyclerView mRvComment;
    private CommentAdapter mAdapter;
    private SwipeRefreshLayout mSrComment;

    private TextView mTvSend;
    private EditText mEtComment;

    private LinearLayout mLlLoadFailed;
    private Button mBtnReload;

    public static CommentFragment newInstance(String id, String owner) {
        CommentFragment fragment = new CommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ID, id);
        bundle.putString(OWNER, owner);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recipe_detail_comment, null);
        // The order matters: initView creates the adapter and the refresh layout that getComment,
        // called from initData, uses straight away.
        initView(view);
        initData();
        initListener();
        return view;
    }

    private void initView(View view) {
        mRvComment = (RecyclerView) view.findViewById(R.id.rv_recipe_comment);
        mAdapter = new CommentAdapter(getActivity(), this, mComments);
        mRvComment.setAdapter(mAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRvComment.setLayoutManager(manager);
        mSrComment = (SwipeRefreshLayout) view.findViewById(R.id.sr_recipe_comment);
        mSrComment.setColorSchemeResources(R.color.colorMid, R.color.colorEnd, R.color.colorStart);

        mTvSend = (TextView) view.findViewById(R.id.tv_send);
        mEtComment = (EditText) view.findViewById(R.id.et_comment);

        mLlLoadFailed = (LinearLayout) view.findViewById(R.id.ll_load_failed);
        mBtnReload = (Button) view.findViewById(R.id.btn_reload);
    }

    private void initData() {
        // This needs the arguments bundle that newInstance sets. A fragment created any other way
        // has no arguments, and this line throws.
        mId = getArguments().getString(ID);
        mOwner = getArguments().getString(OWNER);
        getComment(false);
    }

    private void initListener() {
        mTvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastDoubleClick(mTvSend.getId())) {
                    ((RichBaseActivity) getActivity()).hideKeyBoard();
                    sendComment();
                }
            }
        });

        mEtComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND && !ClickUtils.isFastDoubleClick(mEtComment.getId())) {
                    sendComment();
                }
                // Returning false leaves the keyboard's default handling of the action in place.
                return false;
            }
        });

        mRvComment.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // hide the keyboard once the user starts dragging the list
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    ((RecipeDetailActivity) getActivity()).hideKeyBoard();
                    // Dragging with an empty input cancels reply mode by clearing the target
                    // account and restoring the normal hint. If there is typed text, the reply
                    // target is kept.
                    if (TextUtils.isEmpty(mEtComment.getText())) {
                        mRefUserAccount = "";
                        mEtComment.setHint(R.string.Recipe_Send_Comments);
                    }
                }
            }
        });

        mSrComment.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getComment(false);
            }
        });

        mBtnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getComment(false);
            }
        });
    }

    /**
     * needReturnTop is true only after a successful send, so the list scrolls up to show the new
     * comment. Refresh, reload and deletes pass false.
     */
    protected void getComment(final boolean needReturnTop) {
        // The spinner shows for every load, including the first one and the reload button.
        mSrComment.setRefreshing(true);
        ApiManager.getInstance().getRecipeComment(mId, new Callback<List<RecipeComment>>() {
            @Override
            public void onResponse(Call<List<RecipeComment>> call, Response<List<RecipeComment>> response) {
                mSrComment.setRefreshing(false);
                // A response without a body only stops the spinner. The list, the failure panel
                // and the count stay as they were.
                if (response.body() != null) {
                    mComments.clear();
                    mComments.addAll(response.body());
                    // An event carrying the recipe owner is posted to EventBus subscribers on each
                    // load that returns a body.
                    EventBus.getDefault().post(new MessageEvent(1011, mOwner));
                    mAdapter.notifyDataSetChanged();
                    if (needReturnTop)
                        mRvComment.smoothScrollToPosition(0);
                    mLlLoadFailed.setVisibility(View.GONE);
                    // The count update is skipped when the fragment has no activity or its
                    // activity is destroyed.
                    if (getActivity() != null && !getActivity().isDestroyed()) {
                        ((RecipeDetailActivity) getActivity()).setCommentNum(mComments.size());
                    }
                }
            }

            @Override
            public void onFailure(Call<List<RecipeComment>> call, Throwable t) {
                // A failure shows the reload panel and leaves the current list in place.
                mLlLoadFailed.setVisibility(View.VISIBLE);
                mSrComment.setRefreshing(false);
                // The message text is read through the application context, which still works if
                // the fragment has been detached.
                XToastUtils.show(RichApplication.getContext().getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

    private void sendComment() {
        // The text is trimmed, so whitespace-only input counts as empty. For example, "   "
        // becomes "" and only the toast appears.
        String comment = mEtComment.getText().toString().trim();
        if (TextUtils.isEmpty(comment)) {
            XToastUtils.show(getString(R.string.comment_content_not_empty));
            return;
        }
        final BasePopupView loadingPopup = new XPopup.Builder(getActivity())
                .dismissOnTouchOutside(false)
                .asLoading(getActivity().getString(R.string.in_sending)).show();
        // The request carries the recipe id, the current user's account number, the text and the
        // reply target, which may be null or empty.
        ApiManager.getInstance().saveRecipeComment(mId, Utility.GetUser(getActivity()).GetAccountNo(), comment, mRefUserAccount, new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (loadingPopup.isShow()) {
                    loadingPopup.dismiss();
                }
                Result result = response.body();
                if (result == null || !result.resultCode.equals("Y")) {
                    if (response.body() == null) {
                        XToastUtils.show(RichApplication.getContext().getString(R.string.send_failed) + "\n" + "result is null");
                    } else {
                        XToastUtils.show(RichApplication.getContext().getString(R.string.send_failed) + "\n" + response.body().getResultMsg());
                    }
                } else {
                    // On success the input is emptied and reply mode ends before the reload that
                    // scrolls back to the top.
                    mEtComment.setText("");
                    mEtComment.setHint(R.string.Recipe_Send_Comments);
                    mRefUserAccount = "";
                    getComment(true);
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                // As with deletes, a failed send closes the popup 100 ms later, while the toast
                // and the crash report go out at once.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (loadingPopup.isShow()) {
                            loadingPopup.dismiss();
                        }
                    }
                }, 100);

                XToastUtils.show(RichApplication.getContext().getString(R.string.send_failed) + "\n" + t.getMessage());
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

    /**
     * Called from CommentAdapter when another user's comment is tapped. It sets the reply target
     * and a hint with that user's name, then opens the keyboard on the input.
     */
    protected void replyComment(final String refUserAccount, String userName, final int position) {
        mRefUserAccount = refUserAccount;
        mEtComment.setHint(String.format(getString(R.string.reply_somebody), userName));
        ((RecipeDetailActivity) getActivity()).showKeyBoard(mEtComment);
        // The scroll to the tapped comment runs 400 ms after the keyboard request, not at once.
        mEtComment.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRvComment.smoothScrollToPosition(position);
            }
        }, 400);
    }
}
