/*
 * Shows one recipe video with a player above a comment list, and lets the user post new comments
 * or reply to existing ones. onCreate binds views, wires listeners, then initData either takes a
 * serialized RecipeVideo from the intent or fetches it by id through getVideoDetail; both paths
 * end in setUpVideo, which configures the player, creates the adapter over the shared mComments
 * list and loads comments. mVideoId is the key for the detail, comment-list and comment-save
 * requests, while mRefUserAccount holds the account a new comment replies to. After comment or
 * view counts change, they are broadcast on EventBus as a map from video id to count.
 */
package com.galdefen.Recipe.ui.video;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

import com.Utils.ClickUtils;
import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.galdefen.Common.CustomJzvdStd;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.data.model.MessageEvent;
import com.galdefen.Recipe.data.model.RecipeComment;
import com.galdefen.Recipe.data.model.RecipeVideo;
import com.galdefen.Recipe.data.model.Result;
import com.galdefen.Recipe.util.ViewUtils;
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

public class RecipeVideoDetailActivity extends RichBaseActivity {

    private CustomJzvdStd mVideoPlayer;
    private RecyclerView mRv;
    private EditText mEtComment;
    private TextView mTvCommentNum;
    private TextView mTvSendComment;
    /**
     * The adapter holds this same list instance, so getComment clears and refills it in place
     * rather than replacing it, and notifyDataSetChanged makes the new contents show.
     */
    private List<RecipeComment> mComments = new ArrayList<>();
    private RecipeVideoDetailAdapter mAdapter;
    private String mVideoId;
    /**
     * Set by replyComment and reset to an empty string after a successful send or an abandoned
     * reply; it starts as null and is passed to saveVideoComment as it stands.
     */
    private String mRefUserAccount;
    private RecipeVideo mRecipeVideo;
    public static final String VIDEO_ID = "videoId";
    public static final String RECIPE_VIDEO = "recipeVideo";
    public static final String IS_FROM_COMMENT = "isFromComment";
    private boolean mIsFromComment;
    private LinearLayoutManager mLayoutManager;
    private RelativeLayout mRlCommentNum;
    /**
     * Adapter position that the scroll handlers align to the top of the list as the start of the
     * comments, with position 0 being the item above it.
     */
    private static final int COMMENT_TITLE_POSITION = 1;
    private Button mBtnReload;
    private LinearLayout mLlLoadFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_video_detail);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        initTitleBar(getString(R.string.video_detail));
        mRv = findViewById(R.id.rv);
        mLayoutManager = new LinearLayoutManager(this);
        mRv.setLayoutManager(mLayoutManager);
        mTvSendComment = findViewById(R.id.tv_send_comment);
        mEtComment = findViewById(R.id.et_comment);
        mRlCommentNum = findViewById(R.id.rl_comment_num);
        mTvCommentNum = findViewById(R.id.tv_comment_num);
        mVideoPlayer = findViewById(R.id.video_player);
        mLlLoadFailed = findViewById(R.id.ll_load_failed);
        mBtnReload = findViewById(R.id.btn_reload);
        // The player height is 9/16 of the screen width, using integer division: a 1080 px wide
        // screen gives 9720 / 16 = 607 px. The layout params object is changed in place before the
        // first layout pass.
        int screenWidth = ViewUtils.getScreenWidth();
        int videoHeight = screenWidth * 9 / 16;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mVideoPlayer.getLayoutParams();
        layoutParams.height = videoHeight;
    }

    private void initListener() {
        // Each time playback starts, a view log is sent, which may raise the view count.
        mVideoPlayer.setEventListener(new CustomJzvdStd.EventListenerInterface() {
            @Override
            public void onStartVideo() {
                saveVideoViewLog();
            }
        });
        mTvSendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fast-double-click check is keyed by this view's id so one tap cannot submit
                // the same comment twice; the keyboard is hidden before the request starts.
                if (!ClickUtils.isFastDoubleClick(mTvSendComment.getId())) {
                    hideKeyBoard();
                    sendComment();
                }
            }
        });

        mEtComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action triggers a send; returning false leaves the editor's
                // default handling of the action in place.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // 单击软键盘上的发送按钮要执行的逻辑代码
                    if (!ClickUtils.isFastDoubleClick(mEtComment.getId()))
                        sendComment();
                }
                return false;
            }
        });

        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging the list hides the keyboard, and if nothing was typed the pending reply
                // target and its hint are dropped, so an abandoned reply does not attach to the
                // next comment.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideKeyBoard();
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
                // mAdapter stays null until setUpVideo runs, so taps before the video is loaded do
                // nothing.
                if (mAdapter != null) {
                    // Acts as a toggle: if the first visible position is below 1 and the list can
                    // still scroll down, jump to the comment header; otherwise jump back to the
                    // top. For example, first visible 0 goes to position 1, first visible 3 goes
                    // to position 0. The offset call with 0 puts the target item's top at the
                    // list's top, which scrollToPosition alone does not guarantee.
                    int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                    boolean isItVisible = firstVisibleItemPosition >= COMMENT_TITLE_POSITION;
                    if (!isItVisible && mRv.canScrollVertically(1)) {//当前子项不可见,并且可以向下滑动
                        mRv.scrollToPosition(COMMENT_TITLE_POSITION);
                        mLayoutManager.scrollToPositionWithOffset(COMMENT_TITLE_POSITION, 0);
                    } else {//当前子项可见或者向下不可滑动，则滑动到第一子项
                        mRv.scrollToPosition(0);
                        mLayoutManager.scrollToPositionWithOffset(0, 0);
                    }
                }
            }
        });

        mBtnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries the fetch with the stored mVideoId; the failure panel is hidden again
                // only if the retry returns a body.
                getVideoDetail();
            }
        });
    }

    private void initData() {
        // Read before setUpVideo runs, since setUpVideo uses it to decide whether to scroll to the
        // comments. A passed RecipeVideo takes priority over a bare id; with neither extra,
        // nothing is loaded.
        mIsFromComment = getIntent().getBooleanExtra(IS_FROM_COMMENT, false);
        if (getIntent().hasExtra(RECIPE_VIDEO)) {
            mRecipeVideo = (RecipeVideo) getIntent().getSerializableExtra(RECIPE_VIDEO);
            mVideoId = mRecipeVideo.getId();
            setUpVideo();
        } else if (getIntent().hasExtra(VIDEO_ID)) {
            mVideoId = getIntent().getStringExtra(VIDEO_ID);
            getVideoDetail();
        }
    }

    private void setUpVideo() {
        // Plays the smooth-quality URL with the English title, in list-window screen mode.
        mVideoPlayer.setUp(mRecipeVideo.getSmoothURL(), mRecipeVideo.getVideoEngTitle(), Jzvd.SCREEN_WINDOW_LIST);
        mVideoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RequestOptions requestOptions = new RequestOptions()//请求配置
                .placeholder(R.drawable.img_default)
                .error(R.drawable.img_error)
                .centerCrop();
        Glide.with(this)
                .load(mRecipeVideo.getThumbnail())
                .apply(requestOptions)
                .into(mVideoPlayer.thumbImageView);
        // This sets the media interface statically on Jzvd, so it applies to players in general
        // rather than only to this one.
        Jzvd.setMediaInterface(new JZMediaSystem());
        // RecyclerView
        mAdapter = new RecipeVideoDetailAdapter(this, mRecipeVideo, mComments);
        mRv.setAdapter(mAdapter);
        // The scroll to the comment header is posted 400 ms later, after the adapter has just been
        // attached, so the list has laid out items to scroll to.
        if (mIsFromComment) {
            //延迟滚动到评论标题
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mRv.scrollToPosition(COMMENT_TITLE_POSITION);
                    mLayoutManager.scrollToPositionWithOffset(COMMENT_TITLE_POSITION, 0);
                }
            }, 400);
        }
        // Comments are requested only after mAdapter exists, because the response handler calls
        // into the adapter.
        getComment(false);
    }

    private void getVideoDetail() {
        // The loading popup cannot be dismissed by touching outside; both callbacks close it if it
        // is still showing.
        BasePopupView loadingPopup = new XPopup.Builder(getInstance()).dismissOnTouchOutside(false).asLoading(getString(R.string.loading)).show();
        ApiManager.getInstance().getVideoDetail(Utility.GetUser(this).GetAccountNo(), mVideoId, new Callback<RecipeVideo>() {
            @Override
            public void onResponse(Call<RecipeVideo> call, Response<RecipeVideo> response) {
                if (loadingPopup.isShow())
                    loadingPopup.dismiss();
                // A null body, as Retrofit gives for a non-success HTTP response, shows the
                // failure panel with its reload button instead of setting up the video.
                mRecipeVideo = response.body();
                if (mRecipeVideo != null) {
                    mLlLoadFailed.setVisibility(View.GONE);
                    setUpVideo();
                } else {
                    mLlLoadFailed.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<RecipeVideo> call, Throwable t) {
                // On network failure the popup is closed after 100 ms, while the failure panel and
                // toast appear at once; the error is reported to Bugly as a new Throwable that
                // keeps only the message.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (loadingPopup.isShow())
                            loadingPopup.dismiss();
                    }
                }, 100);
                mLlLoadFailed.setVisibility(View.VISIBLE);
                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

    /**
     * needReturnTopPosition is true after a comment is sent, so the refreshed list opens at the
     * comment header. If the body is null, the list, count and loading state are left unchanged.
     */
    protected void getComment(boolean needReturnTopPosition) {
        ApiManager.getInstance().getVideoComment(mVideoId, new Callback<List<RecipeComment>>() {
            @Override
            public void onResponse(Call<List<RecipeComment>> call, Response<List<RecipeComment>> response) {
                if (response.body() != null) {
                    mComments.clear();
                    mComments.addAll(response.body());
                    mTvCommentNum.setText(String.valueOf(mComments.size()));
                    mAdapter.setCommentsLoading(false);
                    mAdapter.notifyDataSetChanged();
                    if (needReturnTopPosition) {
                        mRv.scrollToPosition(COMMENT_TITLE_POSITION);
                        mLayoutManager.scrollToPositionWithOffset(COMMENT_TITLE_POSITION, 0);
                    }
                    //通知更新视频评论数
                    Map<String, Integer> videoCommentNumMap = new HashMap<>();
                    videoCommentNumMap.put(mVideoId, mComments.size());
                    // Event 1017 carries the new comment count for this video id, so other screens
                    // showing it can update their counters.
                    EventBus.getDefault().post(new MessageEvent(1017, videoCommentNumMap));
                }
            }

            @Override
            public void onFailure(Call<List<RecipeComment>> call, Throwable t) {
                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

    /**
     * 发送留言
     */
    private void sendComment() {
        // Trimming makes whitespace-only input count as empty and show the empty-comment toast
        // instead of sending.
        String comment = mEtComment.getText().toString().trim();
        if (TextUtils.isEmpty(comment)) {
            XToastUtils.show(getString(R.string.comment_content_not_empty));
        } else {
            BasePopupView loadingPopup = new XPopup.Builder(this).dismissOnTouchOutside(false).asLoading(getString(R.string.in_sending)).show();
            ApiManager.getInstance().saveVideoComment(mVideoId, Utility.GetUser(this).GetAccountNo(), comment, mRefUserAccount, new Callback<Result>() {
                @Override
                public void onResponse(Call<Result> call, Response<Result> response) {
                    if (loadingPopup.isShow())
                        loadingPopup.dismiss();
                    Result result = response.body();
                    // Success requires resultCode to equal "Y" exactly, case-sensitively here,
                    // unlike the case-insensitive check in saveVideoViewLog. On success the input,
                    // hint and reply target are reset and comments are reloaded with a scroll to
                    // the header; otherwise the server message or a null-body notice is shown.
                    if (result != null && result.resultCode.equals("Y")) {
                        mEtComment.setText("");
                        mEtComment.setHint(R.string.Recipe_Send_Comments);
                        mRefUserAccount = "";
                        getComment(true);
                    } else if (response.body() == null) {
                        XToastUtils.show(getString(R.string.send_failed) + "\n" + "result is null");
                    } else {
                        XToastUtils.show(getString(R.string.send_failed) + "\n" + response.body().getResultMsg());
                    }
                }

                @Override
                public void onFailure(Call<Result> call, Throwable t) {
                    // On failure two toasts are shown: a generic send failure and one with the
                    // connection error message. The popup is closed 100 ms later.
                    XToastUtils.show(getString(R.string.send_failed));
                    new Handler().postDelayed(new Runnable() {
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
    }

    /**
     * 回复留言
     */
    protected void replyComment(String refUserAccount, String nickName, int position) {
        // Stores the target account so the next send is a reply, puts the nickname into the hint
        // and opens the keyboard; after 400 ms the list smooth-scrolls to the given position so
        // the comment being answered stays in view as the keyboard appears.
        mRefUserAccount = refUserAccount;
        mEtComment.setHint(String.format(getString(R.string.reply_somebody), nickName));
        showKeyBoard(mEtComment);
        mEtComment.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRv.smoothScrollToPosition(position);
            }
        }, 400);
    }

    private void saveVideoViewLog() {
        // Uses the id from mRecipeVideo rather than mVideoId; in both load paths they start out
        // equal.
        ApiManager.getInstance().saveVideoLog(Utility.GetUser(this).GetAccountNo(), mRecipeVideo.getId(), new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                Result result = response.body();
                if (result != null && "Y".equalsIgnoreCase(result.resultCode)) {
                    // The view count is kept as a string, so it is parsed, incremented and stored
                    // back locally, e.g. "41" becomes "42". The new number is then posted as event
                    // 1018 keyed by video id.
                    int videoViewNum = Integer.parseInt(mRecipeVideo.getViewNum()) + 1;
                    mRecipeVideo.setViewNum(String.valueOf(videoViewNum));
                    //通知更新视频浏览数
                    Map<String, Integer> videoViewNumMap = new HashMap<>();
                    videoViewNumMap.put(mVideoId, videoViewNum);
                    EventBus.getDefault().post(new MessageEvent(1018, videoViewNumMap));
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                // Log failures are only reported to Bugly; the user sees nothing and the count is
                // not changed.
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when the player handled the back press itself, such as
        // leaving fullscreen, and in that case the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing all videos on pause stops playback when the screen is left or covered.
        Jzvd.releaseAllVideos();
    }
}
