/*
 * Shows one notification with its images and comment thread, and lets the user post comments or
 * reply to one. The intent supplies either a full Notification, which is drawn at once and then
 * refreshed quietly, or only an id, in which case nothing is drawn until the server detail
 * arrives. getNotificationDetail and getComment fetch through ApiManager with Retrofit callbacks,
 * refill the shared mImageUrls and mComments lists, and rebuild or notify
 * NotificationDetailAdapter. Comment and view counts are posted over EventBus in maps keyed by the
 * notification id.
 */
package com.galdefen.Recipe.ui.notification;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.Utils.ClickUtils;
import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.solneRo.view.GalleryView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.data.model.MessageEvent;
import com.galdefen.Recipe.data.model.Notification;
import com.galdefen.Recipe.data.model.RecipeComment;
import com.galdefen.Recipe.data.model.Result;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecipeNotificationDetailActivity extends RichBaseActivity {

    /**
     * Intent extra keys. initData checks NOTIFICATION first, and NOTIFICATION_ID is read only when
     * no Notification object was passed.
     */
    public static final String NOTIFICATION = "notification";
    public static final String NOTIFICATION_ID = "notificationId";
    public static final String IS_FROM_COMMENT = "isFromComment";

    private SwipeRefreshLayout mSrNotification;
    private RecyclerView mRvNotificationDetail;
    private Notification mNotification;
    private GalleryView mGalleryView;
    /**
     * The same list instance is handed to each adapter. It holds the thumbnail first, then the
     * attachment URLs, and is cleared before each refill.
     */
    private List<String> mImageUrls = new ArrayList<>();//图片地址
    /**
     * Shared with the adapter and refilled in place by getComment, so notifyDataSetChanged is
     * enough to show new comments.
     */
    private List<RecipeComment> mComments = new ArrayList<>();//Comments
    private NotificationDetailAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private LinearLayout mLlLoadFailed;
    private Button mBtnReload;
    private TextView mTvSendComment;
    private EditText mEtComment;
    private RelativeLayout mRlCommentNum;
    private TextView mTvCommentNum;
    /**
     * Account of the user being replied to, set by replyComment. It is reset to empty after a
     * successful send or a drag with empty input. It starts as null, so a first plain comment
     * passes null rather than an empty string.
     */
    private String mRefUserAccount;
    /**
     * Used by every request and as the key of every EventBus map.
     */
    private String mNotificationId;
    private boolean mIsFromComment;//是否跳转到评论区

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_notification_detail);

        // Views must be looked up before listeners attach to them, and initData relies on both, so
        // this order is required.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        initTitleBar(getString(R.string.notification_detail));

        mSrNotification = findViewById(R.id.sr_notification_detail);
        mSrNotification.setColorSchemeResources(R.color.colorMid, R.color.colorEnd, R.color.colorStart);

        mRvNotificationDetail = findViewById(R.id.rv_notification_detail);

        mGalleryView = findViewById(R.id.photo_gallery_view);

        mLayoutManager = new LinearLayoutManager(RecipeNotificationDetailActivity.this);
        mRvNotificationDetail.setLayoutManager(mLayoutManager);

        mLlLoadFailed = findViewById(R.id.ll_load_failed);

        mBtnReload = findViewById(R.id.btn_reload);

        mTvSendComment = findViewById(R.id.tv_send_comment);

        mEtComment = findViewById(R.id.et_comment);

        mRlCommentNum = findViewById(R.id.rl_comment_num);

        mTvCommentNum = findViewById(R.id.tv_comment_num);

    }

    private void initListener() {
        mTvSendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A repeated tap that ClickUtils reports for this view id is ignored, so one
                // comment is not posted twice.
                if (!ClickUtils.isFastDoubleClick(mTvSendComment.getId())) {//防抖动（双击）
                    hideKeyBoard();
                    sendComment();
                }
            }
        });

        mEtComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action posts. Returning false leaves the action unconsumed,
                // and unlike the button path the keyboard is not hidden here.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (!ClickUtils.isFastDoubleClick(mEtComment.getId())) {//防抖动（双击）
                        sendComment();
                    }
                }
                return false;
            }
        });

        mRvNotificationDetail.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //拖动列表，收起键盘
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideKeyBoard();
                    // The hint and reply target are reset only when nothing is typed, so a
                    // half-written reply keeps its target.
                    if (TextUtils.isEmpty(mEtComment.getText())) {
                        mRefUserAccount = "";
                        mEtComment.setHint(R.string.Recipe_Send_Comments);
                    }
                }
            }
        });

        mRlCommentNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter != null) {
                    // Comments count as showing once the first visible row is at or past the
                    // comment title. With the title at 3 and first visible row 5, the tap goes to
                    // the top. With first visible row 1 and more to scroll, it jumps to row 3.
                    boolean commentShowing = mLayoutManager.findFirstVisibleItemPosition() >= mAdapter.getCommentTitlePosition();
                    if (commentShowing || !mRvNotificationDetail.canScrollVertically(1)) {
                        // scrollToPosition only brings the row into view, and
                        // scrollToPositionWithOffset with 0 then pins its top to the list top.
                        mRvNotificationDetail.scrollToPosition(0);
                        mLayoutManager.scrollToPositionWithOffset(0, 0);
                    } else {
                        mRvNotificationDetail.scrollToPosition(mAdapter.getCommentTitlePosition());
                        mLayoutManager.scrollToPositionWithOffset(mAdapter.getCommentTitlePosition(), 0);
                    }
                }
            }
        });

        mSrNotification.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh rebuilds the whole screen but does not jump to the comments.
                getNotificationDetail(true, false);
            }
        });

        mBtnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button does not start the swipe animation itself, so the spinner is switched
                // on by hand before the same load runs.
                mSrNotification.setRefreshing(true);
                getNotificationDetail(true, false);
            }
        });
    }

    private void initData() {
        mIsFromComment = getIntent().getBooleanExtra(IS_FROM_COMMENT, false);
        if (getIntent().hasExtra(NOTIFICATION)) {
            // The passed object is drawn right away, so the screen has content before any request
            // returns.
            mNotification = (Notification) getIntent().getSerializableExtra(NOTIFICATION);
            mNotificationId = mNotification.getId();
            //加入顶部图
            if (!TextUtils.isEmpty(mNotification.getNotifThumbPic())) {
                mImageUrls.add(mNotification.getNotifThumbPic());
            }
            //添加图片
            if (mNotification.getAttachPics() != null) {
                for (Notification.AttachFile image : mNotification.getAttachPics()) {
                    mImageUrls.add(image.getFileUrl());
                }
            }
            mAdapter = new NotificationDetailAdapter(RecipeNotificationDetailActivity.this, mNotification, mImageUrls, mComments, mGalleryView);
            mRvNotificationDetail.setAdapter(mAdapter);
            if (mIsFromComment) {
                // The jump is delayed 400 ms instead of running straight after setAdapter, when
                // the list has not yet laid out its rows.
                new Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                mRvNotificationDetail.scrollToPosition(mAdapter.getCommentTitlePosition());
                                mLayoutManager.scrollToPositionWithOffset(mAdapter.getCommentTitlePosition(), 0);
                            }
                        }
                        , 400);
            }
            // Comments load here, and the detail is fetched with needUpdateData false. Its reply
            // then only posts the view count and replaces mNotification without rebuilding the
            // list.
            getComment(false);
            getNotificationDetail(false, false);
        } else if (getIntent().hasExtra(NOTIFICATION_ID)) {
            mNotificationId = getIntent().getStringExtra(NOTIFICATION_ID);
            // In the id-only path the spinner shows until the detail arrives. The adapter, the
            // comment load and any jump to the comments all happen in that callback.
            mSrNotification.setRefreshing(true);
            getNotificationDetail(true, mIsFromComment);
        }
    }

    /**
     * A non-null body replaces mComments in place, updates the count label and clears the
     * adapter's loading state. It then scrolls if asked, and posts event code 1012 with a map from
     * the id to the count. A null body changes nothing, and a failure only shows a toast and
     * reports.
     */
    protected void getComment(final boolean needReturnTop) {//needReturnTop是否需要滚动到评论区
        ApiManager.getInstance().getNotificationComment(mNotificationId, new Callback<List<RecipeComment>>() {
            @Override
            public void onResponse(Call<List<RecipeComment>> call, Response<List<RecipeComment>> response) {
                if (response.body() != null) {
                    mComments.clear();
                    mComments.addAll(response.body());
                    mTvCommentNum.setText(String.valueOf(mComments.size()));
                    mAdapter.setCommentsLoading(false);
                    mAdapter.notifyDataSetChanged();
                    // True only after a successful send, so the new comment is brought into view.
                    if (needReturnTop) {
                        mRvNotificationDetail.scrollToPosition(mAdapter.getCommentTitlePosition());
                        mLayoutManager.scrollToPositionWithOffset(mAdapter.getCommentTitlePosition(), 0);
                    }
                    Map<String, Integer> eventBusMap = new HashMap<>();
                    eventBusMap.put(mNotificationId, mComments.size());
                    EventBus.getDefault().post(new MessageEvent<>(1012, eventBusMap));
                }
            }

            @Override
            public void onFailure(Call<List<RecipeComment>> call, Throwable t) {
                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                // Only the message is wrapped in a new Throwable, so the report carries this
                // callback's stack, not the failed call's.
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

    private void sendComment() {
        // Text is trimmed first, so a comment of only spaces is rejected like an empty one.
        String comment = mEtComment.getText().toString().trim();
        if (TextUtils.isEmpty(comment)) {
            XToastUtils.show(getString(R.string.comment_content_not_empty));
            return;
        }
        // A modal loading popup that a touch outside cannot close. Each callback closes it.
        final BasePopupView loadingPopup = new XPopup.Builder(this).dismissOnTouchOutside(false).asLoading(getString(R.string.in_sending)).show();
        // The request sends the notification id, the current user's account, the text, and the
        // reply target, which may be empty or null.
        ApiManager.getInstance().saveNotificationComment(mNotificationId, Utility.GetUser(this).GetAccountNo(), comment
                , mRefUserAccount, new Callback<Result>() {
                    @Override
                    public void onResponse(Call<Result> call, Response<Result> response) {
                        if (loadingPopup.isShow()) {
                            loadingPopup.dismiss();
                        }
                        Result result = response.body();
                        // Only a body with resultCode "Y" counts as sent. Then the input, hint and
                        // reply target are reset, and comments reload and scroll to the comment
                        // title.
                        if (result != null && result.resultCode.equals("Y")) {
                            mEtComment.setText("");
                            mEtComment.setHint(R.string.Recipe_Send_Comments);
                            mRefUserAccount = "";
                            getComment(true);
                        } else {
                            if (result == null) {
                                XToastUtils.show(getString(R.string.send_failed) + "\nresult is null");
                            } else {
                                // The server's message is appended so the user sees why the send
                                // was refused.
                                XToastUtils.show(getString(R.string.send_failed) + "\n" + response.body().getResultMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Result> call, Throwable t) {
                        // The popup closes after a 100 ms delay, while the toast appears at once.
                        new Handler().postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        if (loadingPopup.isShow()) {
                                            loadingPopup.dismiss();
                                        }
                                    }
                                }
                                , 100);
                        XToastUtils.show(getString(R.string.send_failed) + "\n" + t.getMessage());
                        CrashReport.postCatchedException(new Throwable(t.getMessage()));
                    }
                });
    }

    /**
     * Sets the reply target and a hint naming the user, then opens the keyboard. After 400 ms it
     * smooth-scrolls to the comment at position so that comment stays in view once the keyboard is
     * open.
     */
    protected void replyComment(String id, String name, final int position) {
        mRefUserAccount = id;
        mEtComment.setHint(String.format(getString(R.string.reply_somebody), name));
        showKeyBoard(mEtComment);
        //滑动到被回复的评论
        mEtComment.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRvNotificationDetail.smoothScrollToPosition(position);
            }
        }, 400);
    }

    /**
     * needUpdateData says whether the reply rebuilds the screen. needGoComment, used only then,
     * jumps to the comments afterwards. A background check with both false only posts the view
     * count.
     */
    private void getNotificationDetail(final boolean needUpdateData, final boolean needGoComment) {
        ApiManager.getInstance().getNotificationDetail(Utility.GetUser(this).GetAccountNo(), mNotificationId, new Callback<Notification>() {
            @Override
            public void onResponse(Call<Notification> call, Response<Notification> response) {
                mNotification = response.body();
                if (mNotification != null) {
                    Map<String, Integer> eventBusMap = new HashMap<>();
                    // viewNum arrives as a string and is posted plus one under event code 1015, so
                    // "7" is sent as 8.
                    eventBusMap.put(mNotificationId, Integer.parseInt(mNotification.getViewNum()) + 1);
                    EventBus.getDefault().post(new MessageEvent<>(1015, eventBusMap));
                    if (needUpdateData) {
                        mSrNotification.setRefreshing(false);
                        mLlLoadFailed.setVisibility(View.GONE);
                        //加入顶部图
                        mImageUrls.clear();
                        if (!TextUtils.isEmpty(mNotification.getNotifThumbPic())) {
                            mImageUrls.add(mNotification.getNotifThumbPic());
                        }
                        //添加图片
                        if (mNotification.getAttachPics() != null) {
                            for (Notification.AttachFile image : mNotification.getAttachPics()) {
                                mImageUrls.add(image.getFileUrl());
                            }
                        }
                        // A new adapter is built because the notification is given to its
                        // constructor. The image and comment lists passed in are the same
                        // instances as before.
                        mAdapter = new NotificationDetailAdapter(getInstance(), mNotification, mImageUrls, mComments, mGalleryView);
                        mRvNotificationDetail.setAdapter(mAdapter);
                        // Comments reload after the new adapter is set, and their arrival updates
                        // that adapter's loading state.
                        getComment(false);
                        if (needGoComment) {
                            new Handler().postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            mRvNotificationDetail.scrollToPosition(mAdapter.getCommentTitlePosition());
                                            mLayoutManager.scrollToPositionWithOffset(mAdapter.getCommentTitlePosition(), 0);
                                        }
                                    }
                                    , 400);
                        }
                    }

                } else if (needUpdateData) {
                    // A null body shows the failure layout only for a visible load, and a
                    // background check leaves the screen unchanged.
                    mSrNotification.setRefreshing(false);
                    mLlLoadFailed.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<Notification> call, Throwable t) {
                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
                // Like a null body, a network failure shows the reload layout only when the
                // spinner was started for this load.
                if (needUpdateData) {
                    mSrNotification.setRefreshing(false);
                    mLlLoadFailed.setVisibility(View.VISIBLE);
                }
            }
        });
    }

}
