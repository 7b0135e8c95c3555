/*
 * Shows one image-library entry with its images, comments and like state, and lets the user
 * comment, reply to a comment and like or unlike the entry. onCreate binds the views, reads the
 * image id from the intent and calls getSubImages. That method fetches the detail, builds a new
 * adapter and layout manager, fills the counters and then calls getComment. getComment refills the
 * shared mComments list in place and posts the new count on EventBus. sendComment and
 * saveImageLikeState post to the server and, on success, reload the comments or update the like
 * counter, while mRefUserAccount carries the reply target from replyComment until a send succeeds
 * or a drag clears an empty input.
 */
package com.galdefen.Recipe.ui.imageLibrary;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.Utils.ClickUtils;
import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.galdefen.Common.RecyclerViewGridLayoutManager;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.data.model.LibraryImageDetail;
import com.galdefen.Recipe.data.model.MessageEvent;
import com.galdefen.Recipe.data.model.RecipeComment;
import com.galdefen.Recipe.data.model.Result;
import com.galdefen.Recipe.util.KeyboardUtils;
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

public class ImageLibraryDetailActivity extends RichBaseActivity {
    private RecyclerView mRvImage;
    /**
     * Handed to every adapter that getSubImages builds.
     */
    protected CustomGalleryView mGalleryView;

    private LinearLayout mLlLoadFailed;
    private Button mBtnReload;

    private String mLibraryImageId;
    private String mLibraryImageSubId;
    /**
     * Null until replyComment sets it, and reset to an empty string after a successful send or a
     * drag over an empty input; its value goes with every new comment.
     */
    private String mRefUserAccount;     // 评论的回复

    /**
     * Null until the first detail response with a body arrives, and replaced with a new instance
     * on every successful reload; only the comment-icon listener checks it for null.
     */
    private ImageLibraryDetailAdapter mAdapter;
    private LibraryImageDetail mLibraryImageDetail;
    /**
     * The same list object is given to every adapter, so getComment clears and refills it in place
     * rather than replacing it, and notifyDataSetChanged makes the adapter show the new entries.
     */
    private List<RecipeComment> mComments = new ArrayList<>();

    private SwipeRefreshLayout mSr;
    private TextView mTvSendComment;
    private EditText mEtComment;
    private LinearLayout llCommentOption;
    private ImageView ivComment;
    private LikeButton btnLike;
    private TextView tvCommentNum;
    private TextView tvLikeNum;

    /**
     * Intent extra keys read in initData.
     */
    public static final String LIBRARY_IMAGE_ID = "libraryImageId";
    public static final String LIBRARY_IMAGE_SUB_ID = "libraryImageSubId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_library_detail);
        // initView must run first because initData calls getSubImages, which at once uses mSr and
        // the other bound views.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        initTitleBar(getString(R.string.trend));

        mSr = findViewById(R.id.sr_image_detail);
        mSr.setColorSchemeResources(R.color.colorMid, R.color.colorEnd, R.color.colorStart);
        mRvImage = findViewById(R.id.rv_image_detail);
        mGalleryView = findViewById(R.id.photo_gallery_view);
        mLlLoadFailed = findViewById(R.id.ll_load_failed);
        mBtnReload = findViewById(R.id.btn_reload);
        mTvSendComment = findViewById(R.id.tv_send_comment);
        mEtComment = findViewById(R.id.et_comment);
        llCommentOption = findViewById(R.id.ll_comment_option);
        ivComment = findViewById(R.id.iv_comment);
        btnLike = findViewById(R.id.btn_like);
        tvCommentNum = findViewById(R.id.tv_comment_num);
        tvLikeNum = findViewById(R.id.tv_like_num);
    }

    private void initData() {
        Intent intent = getIntent();
        mLibraryImageId = intent.getStringExtra(LIBRARY_IMAGE_ID);
        mLibraryImageSubId = intent.getStringExtra(LIBRARY_IMAGE_SUB_ID);

        getSubImages();
    }

    private void initListener() {
        mBtnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSubImages();
            }
        });

        mSr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getSubImages();
            }
        });

        // A height above zero means the soft keyboard is open: the send text replaces the comment
        // and like options, and the options return once the keyboard closes.
        KeyboardUtils.registerSoftInputChangedListener(getInstance(), new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                if (height > 0) {
                    mTvSendComment.setVisibility(View.VISIBLE);
                    llCommentOption.setVisibility(View.GONE);
                } else {
                    mTvSendComment.setVisibility(View.GONE);
                    llCommentOption.setVisibility(View.VISIBLE);
                }
            }
        });
        mTvSendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends only when ClickUtils.isFastDoubleClick returns false for this view's id,
                // so a quick second tap does not post the same comment twice.
                if (!ClickUtils.isFastDoubleClick(mTvSendComment.getId())) {
                    // On this path the keyboard is hidden before sending, but the editor's send
                    // action below leaves it open.
                    hideKeyBoard();
                    sendComment();
                }
            }
        });
        mEtComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts only to the keyboard's send action; other editor actions fall through
                // untouched.
                if (actionId == EditorInfo.IME_ACTION_SEND && !ClickUtils.isFastDoubleClick(mEtComment.getId())) {
                    sendComment();
                }
                // Returning false marks the action as not consumed, so the editor still runs its
                // default handling.
                return false;
            }
        });
        mRvImage.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    hideKeyBoard();
                    // The reply target and hint are dropped only when the input is empty, so a
                    // reply that is partly typed keeps its target after a scroll.
                    if (TextUtils.isEmpty(mEtComment.getText())) {
                        mRefUserAccount = "";
                        mEtComment.setHint(R.string.Recipe_Send_Comments);
                    }
                }
            }
        });
        ivComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter != null) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRvImage.getLayoutManager();
                    // Example: with the comment title at position 5 and position 2 first on
                    // screen, isHeadVisible is true and the tap jumps to position 5; once the list
                    // cannot scroll further down, the comments are already visible, so the tap
                    // goes back to position 0. The cast holds for both layouts because
                    // GridLayoutManager is a LinearLayoutManager.
                    boolean isHeadVisible = linearLayoutManager.findFirstVisibleItemPosition() < mAdapter.getCommentTitlePosition();
                    // jump to the comments while above them, otherwise back to the top
                    if (isHeadVisible && mRvImage.canScrollVertically(1)) {
                        mRvImage.scrollToPosition(mAdapter.getCommentTitlePosition());
                        // An offset of 0 pins the item to the top edge, whereas scrollToPosition
                        // alone only brings it somewhere into view.
                        linearLayoutManager.scrollToPositionWithOffset(mAdapter.getCommentTitlePosition(), 0);
                    } else {
                        mRvImage.scrollToPosition(0);
                        linearLayoutManager.scrollToPositionWithOffset(0, 0);
                    }
                }
            }
        });
        btnLike.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                // These callbacks run after the button has already toggled itself on the user's
                // tap.
                saveImageLikeState(true);
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                saveImageLikeState(false);
            }
        });
    }

    private void getSubImages() {
        // The spinner is turned off in both callbacks.
        mSr.setRefreshing(true);
        ApiManager.getInstance().getSubImageDetail(mLibraryImageId, Utility.GetUser(this).GetAccountNo(), new Callback<LibraryImageDetail>() {
            @Override
            public void onResponse(@NonNull Call<LibraryImageDetail> call, @NonNull Response<LibraryImageDetail> response) {
                mLlLoadFailed.setVisibility(response.body() != null ? View.GONE : View.VISIBLE);
                mSr.setRefreshing(false);
                // If the body is null, the reload panel is shown, as on a failure.
                if (response.body() != null) {
                    mLibraryImageDetail = response.body();
                    // A fresh adapter is built on each load; until getComment refills mComments it
                    // shows the comments of the previous load.
                    mAdapter = new ImageLibraryDetailAdapter(ImageLibraryDetailActivity.this, mLibraryImageId, mLibraryImageDetail, mComments, mGalleryView);
                    mRvImage.setAdapter(mAdapter);

                    // Fewer than 4 images give a one-column list. From 4 up, a 3-column grid is
                    // used where position 0 and every position after the last image span all three
                    // columns, while each image takes one cell. Example: with 6 images, positions
                    // 1 to 6 form two rows of three, and positions 0 and 7 onward are full width.
                    if (mLibraryImageDetail.getImages().size() < 4) {
                        LinearLayoutManager layoutManager = new LinearLayoutManager(ImageLibraryDetailActivity.this);
                        mRvImage.setLayoutManager(layoutManager);
                    } else {
                        GridLayoutManager gridLayoutManager = new RecyclerViewGridLayoutManager(ImageLibraryDetailActivity.this, 3);
                        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                if (position == 0 || position >= mLibraryImageDetail.getImages().size() + 1) {
                                    return 3;
                                } else {
                                    return 1;
                                }
                            }
                        });
                        mRvImage.setLayoutManager(gridLayoutManager);
                    }

                    // Counters are shown as the server returns them; getComment later replaces the
                    // comment count with the size of the loaded list.
                    tvCommentNum.setText(mLibraryImageDetail.getCommentsNum());
                    tvLikeNum.setText(mLibraryImageDetail.getLikesNum());
                    // Only "Y" in any letter case marks the entry as liked; any other value, or
                    // null, leaves it unliked.
                    btnLike.setLiked("Y".equalsIgnoreCase(mLibraryImageDetail.getIsLiked()));

                    // Stops before loading comments if the activity has gone away. Comments can
                    // only load after a detail has arrived, because getComment uses mAdapter.
                    if (getInstance() == null || getInstance().isFinishing() || getInstance().isDestroyed()) {
                        return;
                    }
                    getComment(false);
                }
            }

            @Override
            public void onFailure(@NonNull Call<LibraryImageDetail> call, @NonNull Throwable t) {
                mSr.setRefreshing(false);
                mLlLoadFailed.setVisibility(View.VISIBLE);
                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                // The failure is shown to the user and also reported through Bugly.
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

    /**
     * needReturnTop is true only after a comment is sent, so the new comment's section is scrolled
     * into view. The adapter's loading flag is set here and cleared in every outcome, on success,
     * on a null body and on failure.
     */
    protected void getComment(boolean needReturnTop) {
        mAdapter.setCommentsLoading(true);
        ApiManager.getInstance().getImageCommentV2(mLibraryImageId, new Callback<List<RecipeComment>>() {
            @Override
            public void onResponse(@NonNull Call<List<RecipeComment>> call, @NonNull Response<List<RecipeComment>> response) {
                if (response.body() != null) {
                    mComments.clear();
                    mComments.addAll(response.body());

                    // The counter now shows the number of loaded comments, for example "12" for a
                    // list of 12, instead of the server's count.
                    tvCommentNum.setText(String.valueOf(mComments.size()));
                    mAdapter.setCommentsLoading(false);
                    mAdapter.notifyDataSetChanged();

                    if (needReturnTop) {
                        mRvImage.scrollToPosition(mAdapter.getCommentTitlePosition());
                        ((LinearLayoutManager) mRvImage.getLayoutManager()).scrollToPositionWithOffset(mAdapter.getCommentTitlePosition(), 0);
                    }

                    // 通知对应评论数量变更
                    Map<String, String> data = new HashMap<>();
                    // The map is keyed by image id and holds the new count as a string. The event
                    // code is the one that onReceiveEvent answers by refreshing the adapter.
                    data.put(mLibraryImageId, String.valueOf(mComments.size()));
                    EventBus.getDefault().post(new MessageEvent<Map<String, String>>(1006, data));
                } else {
                    mAdapter.setCommentsLoading(false);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<RecipeComment>> call, @NonNull Throwable t) {
                mAdapter.setCommentsLoading(false);
                mAdapter.notifyDataSetChanged();
                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

    private void sendComment() {
        // Input is trimmed first, so text made only of spaces counts as empty and is not sent.
        String content = mEtComment.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            XToastUtils.show(getString(R.string.comment_content_not_empty));
        } else {
            // Outside taps cannot close the popup; it is closed in both callbacks.
            final BasePopupView loadingPopup = new XPopup.Builder(this)
                    .dismissOnTouchOutside(false)
                    .asLoading(getString(R.string.in_sending))
                    .show();
            ApiManager.getInstance().saveImageCommentV2(mLibraryImageId, Utility.GetUser(this).GetAccountNo(), content, mRefUserAccount, new Callback<Result>() {
                @Override
                public void onResponse(@NonNull Call<Result> call, @NonNull Response<Result> response) {
                    if (loadingPopup.isShow()) {
                        loadingPopup.dismiss();
                    }
                    Result result = response.body();
                    // Success needs resultCode to equal "Y" exactly, with case counting here,
                    // unlike the like handlers. It clears the input, hint and reply target, then
                    // reloads the comments and scrolls to them.
                    if (result != null && result.resultCode.equals("Y")) {
                        mEtComment.setText("");
                        mEtComment.setHint(R.string.Recipe_Send_Comments);
                        mRefUserAccount = "";
                        getComment(true);
                    } else if (result == null) {
                        XToastUtils.show(getString(R.string.send_failed) + "\nresult is null");
                    } else {
                        XToastUtils.show(getString(R.string.send_failed) + "\n" + response.body().getResultMsg());
                    }
                }

                @Override
                public void onFailure(@NonNull Call<Result> call, @NonNull Throwable t) {
                    // On failure the popup is closed 100 ms later through a Handler on the current
                    // thread's looper, not at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingPopup.isShow()) {
                                loadingPopup.dismiss();
                            }
                        }
                    }, 100L);
                    XToastUtils.show(getString(R.string.send_failed) + "\n" + t.getMessage());
                    CrashReport.postCatchedException(new Throwable(t.getMessage()));
                }
            });
        }
    }

    /**
     * Starts a reply: stores the target account, puts the nickname in the hint and opens the
     * keyboard, then smooth-scrolls to position 400 ms later.
     */
    protected void replyComment(String refUserAccount, String nickname, final int position) {
        mRefUserAccount = refUserAccount;
        mEtComment.setHint(String.format(getString(R.string.reply_somebody), nickname));
        showKeyBoard(mEtComment);
        mEtComment.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRvImage.smoothScrollToPosition(position);
            }
        }, 400);
    }

    /**
     * The button has already changed state when this runs; any failure sets it back. The new count
     * is the current likes number plus or minus one, kept in the detail: "10" shows "11" after a
     * like and "10" again after the unlike. getLikesNum must hold a decimal integer, or parseInt
     * throws NumberFormatException.
     */
    private void saveImageLikeState(boolean isLiked) {
        if (isLiked) {
            ApiManager.getInstance().saveImageLikeLogV2(mLibraryImageId, Utility.GetUser(this).GetAccountNo(), new Callback<Result>() {
                @Override
                public void onResponse(Call<Result> call, Response<Result> response) {
                    Result result = response.body();
                    if (result != null && "Y".equalsIgnoreCase(result.resultCode)) {
                        btnLike.setLiked(true);
                        String newLikesNum = String.valueOf(Integer.parseInt(mLibraryImageDetail.getLikesNum()) + 1);
                        mLibraryImageDetail.setLikesNum(newLikesNum);
                        tvLikeNum.setText(newLikesNum);
                    } else {
                        btnLike.setLiked(false);
                        if (result == null) {
                            XToastUtils.show(getString(R.string.Submit_Error) + "\nresult is null");
                        } else {
                            XToastUtils.show(getString(R.string.Submit_Error) + "\n" + result.getResultMsg());
                        }
                    }
                }

                @Override
                public void onFailure(Call<Result> call, Throwable t) {
                    btnLike.setLiked(false);
                    XToastUtils.show(getString(R.string.Submit_Error) + "\n" + t.getMessage());
                    CrashReport.postCatchedException(new Throwable(t.getMessage()));
                }
            });
        } else {
            ApiManager.getInstance().cancelImageLikeLogV2(mLibraryImageId, Utility.GetUser(this).GetAccountNo(), new Callback<Result>() {
                @Override
                public void onResponse(Call<Result> call, Response<Result> response) {
                    Result result = response.body();
                    if (result != null && "Y".equalsIgnoreCase(result.resultCode)) {
                        btnLike.setLiked(false);
                        String newLikesNum = String.valueOf(Integer.parseInt(mLibraryImageDetail.getLikesNum()) - 1);
                        mLibraryImageDetail.setLikesNum(newLikesNum);
                        tvLikeNum.setText(newLikesNum);
                    } else {
                        btnLike.setLiked(true);
                        if (result == null) {
                            XToastUtils.show(getString(R.string.Submit_Error) + "\nresult is null");
                        } else {
                            XToastUtils.show(getString(R.string.Submit_Error) + "\n" + result.getResultMsg());
                        }
                    }
                }

                @Override
                public void onFailure(Call<Result> call, Throwable t) {
                    btnLike.setLiked(true);
                    XToastUtils.show(getString(R.string.Submit_Error) + "\n" + t.getMessage());
                    CrashReport.postCatchedException(new Throwable(t.getMessage()));
                }
            });
        }
    }

    /**
     * Code 1006 refreshes the list. For code 1014 the data must be a map of String to Integer, and
     * each entry is checked without comparing its key to this image's id: a positive value
     * refreshes the list, while zero or less closes the activity. For example, {"x": 0} closes it.
     */
    @Override
    public void onReceiveEvent(MessageEvent event) {
        if (1006 == event.getCode()) {
            mAdapter.notifyDataSetChanged();
        }
        if (1014 == event.getCode()) {
            Map<String, Integer> map = (Map<String, Integer>) event.getData();
            for (Map.Entry<String, Integer> entry : map.entrySet()) {
                if(entry.getValue() > 0) {
                    mAdapter.notifyDataSetChanged();
                }else{
                    finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the keyboard listener registered in initListener before the window is torn down.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
        super.onDestroy();
    }
}
