/*
 * Shows a list of recipe videos in a RecyclerView, with one footer row appended after the data.
 * Each data row gets an inline video player sized to 16:9, a thumbnail, a like toggle and
 * counters, and tapping the row or its comment area opens RecipeVideoDetailActivity. Starting
 * playback and toggling the like call the remote API asynchronously. On success the callbacks
 * change the shared RecipeVideo object and the counter text; on a rejected or failed call a like
 * toggle is set back. The footer text depends on the flags that setFooterMode sets, and the footer
 * is left as inflated until that method has been called once.
 */
package com.galdefen.Recipe.ui.video;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.Utils.ClickUtils;
import com.Utils.DensityUtils;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.galdefen.Common.CustomJzvdStd;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.data.model.RecipeVideo;
import com.galdefen.Recipe.data.model.Result;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecipeVideoAdapter extends RecyclerView.Adapter<RecipeVideoAdapter.ViewHolder> {

    /**
     * View type codes; getItemViewType returns FOOT_VIEW only for the final adapter position and
     * NORMAL_VIEW for all others.
     */
    private static final int NORMAL_VIEW = 0;
    private static final int FOOT_VIEW = 1;

    private Activity mActivity;
    private List<RecipeVideo> mData;
    /**
     * Read once in the constructor and passed to all three API calls, so a change of user after
     * construction is not seen here.
     */
    private String mAccountNo;
    /**
     * Chooses between the loading footer and the end-of-list footer once mIsInitial is false.
     */
    private boolean mHasMoreData;
    /**
     * Stays true until the first setFooterMode call, and while it is true the footer bind does
     * nothing.
     */
    private boolean mIsInitial = true;

    public RecipeVideoAdapter(Activity activity, List<RecipeVideo> data) {
        this.mActivity = activity;
        this.mData = data;
        mAccountNo = Utility.GetUser(mActivity).GetAccountNo();
    }

    /**
     * One holder class serves both row types, so only the fields for its own view type are looked
     * up; the other group stays null and must not be touched for that type.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mLlRoot;
        TextView mTvName;
        CustomJzvdStd mVideoPlayer;
        LikeButton mLikeButton;
        TextView mTvLikeNum;
        TextView mTvViewNum;
        TextView mTvCommentNum;
        LinearLayout mLlComment;

        TextView mTvFooter;
        ProgressBar mPbFooter;

        ViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            if (viewType == NORMAL_VIEW) {
                mLlRoot = itemView.findViewById(R.id.ll_root);
                mTvName = itemView.findViewById(R.id.tv_name);
                mVideoPlayer = itemView.findViewById(R.id.video_player);
                // The root item view is stored on the player so onBindViewHolder can look the
                // player up again from it.
                mVideoPlayer.setTag(itemView);
                mLikeButton = itemView.findViewById(R.id.like_button);
                mTvLikeNum = itemView.findViewById(R.id.tv_like_num);
                mTvViewNum = itemView.findViewById(R.id.tv_view_num);
                mTvCommentNum = itemView.findViewById(R.id.tv_comment_num);
                mLlComment = itemView.findViewById(R.id.ll_comment);
            } else {
                mTvFooter = itemView.findViewById(R.id.footer_text);
                mPbFooter = itemView.findViewById(R.id.footer_progressbar);
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == NORMAL_VIEW) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycle_item_recipe_video, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_footer, parent, false);
        }
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        if (getItemViewType(position) == NORMAL_VIEW) {
            // Safe to index here because the footer takes the last position, so a normal position
            // is always below mData.size().
            final RecipeVideo recipeVideo = mData.get(position);
            holder.mTvName.setText(recipeVideo.getVideoEngTitle());
            // The counts are held as strings, which the API callbacks later parse and replace.
            holder.mTvLikeNum.setText(recipeVideo.getLikesNum());
            holder.mTvCommentNum.setText(recipeVideo.getCommentsNum());
            holder.mTvViewNum.setText(recipeVideo.getViewNum());

            // The match ignores case and is false for null, so any value other than "Y" shows the
            // button as not liked.
            if ("Y".equalsIgnoreCase(recipeVideo.getIsLiked())) {
                holder.mLikeButton.setLiked(true);
            } else {
                holder.mLikeButton.setLiked(false);
            }

            // Re-reads the player from the tagged root view and replaces the holder field before
            // it is used below.
            if (holder.mVideoPlayer.getTag() != null) {
                holder.mVideoPlayer = ((View) holder.mVideoPlayer.getTag())
                        .findViewById(R.id.video_player);
            }

            // Worked example: a 1080 px screen with 16 dp at density 3 (48 px) gives width 1032
            // and height 1032 * 9 / 16 = 580 after integer division.
            int screenWidth = ViewUtils.getScreenWidth();
            int paddingPx = DensityUtils.dp2px(mActivity, 16.0F);
            int itemWidth = screenWidth - paddingPx;
            int itemHeight = itemWidth * 9 / 16;
            // The cast requires the player's parent to be a LinearLayout, and the existing params
            // object is changed in place.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.mVideoPlayer
                    .getLayoutParams();
            layoutParams.height = itemHeight;
            layoutParams.width = itemWidth;

            // Each bind sets up the player with this row's smooth URL and title, in the list
            // window mode.
            holder.mVideoPlayer.setUp(recipeVideo.getSmoothURL(),
                    recipeVideo.getVideoEngTitle(), Jzvd.SCREEN_WINDOW_LIST);

            holder.mVideoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.img_default)
                    .error(R.drawable.img_error)
                    .centerCrop();
            Glide.with(holder.mVideoPlayer.getContext())
                    .load(recipeVideo.getThumbnail())
                    .apply(options)
                    .into(holder.mVideoPlayer.thumbImageView);

            // The listener is replaced on every bind so it points at the RecipeVideo of the
            // current position, not one from an earlier bind of a recycled holder.
            holder.mVideoPlayer.setEventListener(new CustomJzvdStd.EventListenerInterface() {
                @Override
                public void onStartVideo() {
                    saveVideoViewLog(recipeVideo, holder.mTvViewNum);
                }
            });

            // Both callbacks pass the holder's own views, so the API callbacks update whatever row
            // the holder shows when the response arrives.
            holder.mLikeButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    saveVideoLike(recipeVideo, holder.mTvLikeNum, holder.mLikeButton);
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    cancelVideoLike(recipeVideo, holder.mTvLikeNum, holder.mLikeButton);
                }
            });

            holder.mLlComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The double-click guard is keyed by the view id, so repeated taps close
                    // together do not start the activity more than once.
                    if (!ClickUtils.isFastDoubleClick(v.getId())) {
                        Intent intent = new Intent(mActivity, RecipeVideoDetailActivity.class);
                        intent.putExtra("recipeVideo", recipeVideo);
                        // Both click handlers start the same activity with the same video; only
                        // this flag differs, true for the comment area and false for the rest of
                        // the row.
                        intent.putExtra("isFromComment", true);
                        mActivity.startActivity(intent);
                    }
                }
            });

            holder.mLlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickUtils.isFastDoubleClick(v.getId())) {
                        Intent intent = new Intent(mActivity, RecipeVideoDetailActivity.class);
                        intent.putExtra("recipeVideo", recipeVideo);
                        intent.putExtra("isFromComment", false);
                        mActivity.startActivity(intent);
                    }
                }
            });

        } else if (!mIsInitial) {
            // While more data is expected the footer shows the loading text with the progress bar.
            if (mHasMoreData) {
                holder.mTvFooter.setText(mActivity.getString(R.string.loading));
                holder.mTvFooter.setVisibility(View.VISIBLE);
                holder.mPbFooter.setVisibility(View.VISIBLE);
            } else {
                // With an empty list the footer becomes the only row and shows the no-data text.
                if (mData.size() == 0) {
                    holder.mTvFooter.setText(mActivity.getString(R.string.NoData));
                    holder.mTvFooter.setVisibility(View.VISIBLE);
                } else {
                    holder.mTvFooter.setText(mActivity.getString(R.string.all_shown));
                    // Example: with no more data, 2 items keep the "all shown" text hidden, while
                    // 5 items show it.
                    if (mData.size() <= 3) {
                        holder.mTvFooter.setVisibility(View.GONE);
                    } else {
                        holder.mTvFooter.setVisibility(View.VISIBLE);
                    }
                }
                // In both end-of-data cases the progress bar is hidden.
                holder.mPbFooter.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // getItemCount is mData.size() + 1, so with an empty list position 0 is the footer.
        if (position == getItemCount() - 1) {
            return FOOT_VIEW;
        } else {
            return NORMAL_VIEW;
        }
    }

    @Override
    public int getItemCount() {
        // last item for footer
        return mData.size() + 1;
    }

    /**
     * Runs after the like button has already been switched on. On success the model and counter
     * are updated; on a null body, a code other than "Y" or a network failure, the button is
     * switched back off and a toast explains why.
     */
    private void saveVideoLike(RecipeVideo recipeVideo, final TextView textView,
                               final LikeButton likeButton) {
        ApiManager.getInstance().saveVideoLikeLog(recipeVideo.getId(), mAccountNo,
                new Callback<Result>() {
                    @Override
                    public void onResponse(Call<Result> call, Response<Result> response) {
                        Result result = response.body();
                        if (result != null && "Y".equalsIgnoreCase(result.resultCode)) {
                            recipeVideo.setIsLiked("Y");
                            // parseInt needs likesNum to hold a decimal integer; for example "12"
                            // becomes "13", which is stored back as a string and shown.
                            recipeVideo.setLikesNum(String.valueOf(Integer.parseInt(recipeVideo.getLikesNum()) + 1));
                            textView.setText(String.valueOf(recipeVideo.getLikesNum()));
                        } else {
                            likeButton.setLiked(false);
                            if (response.body() == null) {
                                // A missing body and a rejected result both produce the
                                // submit-error toast, with a different second line.
                                XToastUtils.show(mActivity.getString(R.string.Submit_Error) + "\nresult is null");
                            } else {
                                XToastUtils.show(mActivity.getString(R.string.Submit_Error) + "\n" + response.body().getResultMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Result> call, Throwable t) {
                        likeButton.setLiked(false);
                        XToastUtils.show(mActivity.getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                        // Network failures are also sent to the crash reporter with only the
                        // message kept.
                        CrashReport.postCatchedException(new Throwable(t.getMessage()));
                    }
                });
    }

    /**
     * Mirrors saveVideoLike for an unlike: success sets isLiked to "N" and lowers the count by
     * one, and any failure switches the button back on.
     */
    private void cancelVideoLike(RecipeVideo recipeVideo, final TextView textView,
                                 final LikeButton likeButton) {
        ApiManager.getInstance().cancelVideoLikeLog(recipeVideo.getId(), mAccountNo,
                new Callback<Result>() {
                    @Override
                    public void onResponse(Call<Result> call, Response<Result> response) {
                        Result result = response.body();
                        if (result != null && "Y".equalsIgnoreCase(result.resultCode)) {
                            recipeVideo.setIsLiked("N");
                            // For example "13" becomes "12"; the same integer precondition as in
                            // saveVideoLike applies.
                            recipeVideo.setLikesNum(String.valueOf(Integer.parseInt(recipeVideo.getLikesNum()) - 1));
                            textView.setText(String.valueOf(recipeVideo.getLikesNum()));
                        } else {
                            likeButton.setLiked(true);
                            if (response.body() == null) {
                                XToastUtils.show(mActivity.getString(R.string.Submit_Error) + "\nresult is null");
                            } else {
                                XToastUtils.show(mActivity.getString(R.string.Submit_Error) + "\n" + response.body().getResultMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Result> call, Throwable t) {
                        likeButton.setLiked(true);
                        XToastUtils.show(mActivity.getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                        CrashReport.postCatchedException(new Throwable(t.getMessage()));
                    }
                });
    }

    /**
     * Called when playback starts. Only a "Y" result raises the view count; a rejected result
     * changes nothing, and a network failure is only reported to the crash reporter, with no
     * toast.
     */
    private void saveVideoViewLog(RecipeVideo recipeVideo, final TextView textView) {
        ApiManager.getInstance().saveVideoLog(mAccountNo, recipeVideo.getId(), new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                Result result = response.body();
                if (result != null && "Y".equalsIgnoreCase(result.resultCode)) {
                    // For example viewNum "40" becomes "41", in both the model and the bound text
                    // view.
                    recipeVideo.setViewNum(String.valueOf(Integer.parseInt(recipeVideo.getViewNum()) + 1));
                    textView.setText(String.valueOf(recipeVideo.getViewNum()));
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

    /**
     * Only sets the flags; it does not notify the adapter, so the footer shows the new mode the
     * next time it is bound.
     */
    public void setFooterMode(boolean hasMoreData) {
        mHasMoreData = hasMoreData;
        mIsInitial = false;
    }
}
