/*
 * Turns a list of RecipeMessage entries into RecyclerView rows, followed by one extra footer row
 * that reports paging state. getItemViewType treats only the last adapter position as the footer,
 * and onCreateViewHolder uses that type to inflate either the message layout or the footer layout.
 * onBindViewHolder then fills the row. For a message row it loads the avatar and content image
 * with Glide and formats the time. It then switches on the subject type to build a colored title
 * and a click handler that opens the matching detail screen. The footer reads the mHasMoreData and
 * mIsInitial flags that setFooterMode writes, and the data list is shared with the caller by
 * reference.
 */
package com.galdefen.Recipe.ui.notification;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Utils.DateUtils;
import com.Utils.XToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galdefen.Recipe.data.model.Recipe;
import com.galdefen.Recipe.data.model.RecipeMessage;
import com.galdefen.Recipe.ui.imageLibrary.ImageLibraryDetailActivity;
import com.galdefen.Recipe.ui.recipeCheck.RecipeCheckActivity;
import com.galdefen.Recipe.ui.recipeDetail.RecipeDetailActivity;
import com.galdefen.Recipe.ui.video.RecipeVideoDetailActivity;
import com.galdefen.suzhou.R;

import java.util.List;

/**
 * Holds an Activity rather than a plain context because the click handlers call startActivity on
 * it and the titles read string and color resources from it.
 */
public class RecipeMessageAdapter extends RecyclerView.Adapter<RecipeMessageAdapter.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and passed into ViewHolder so that it looks up
     * only the views its own layout contains.
     */
    private static final int NORMAL_VIEW = 0x00;
    private static final int FOOT_VIEW = 0x01;
    /**
     * Subject type values that the switch in onBindViewHolder compares exactly against
     * RecipeMessage.getSubjectType to pick how a row is titled and where a tap leads; a value
     * matching none of them falls to the default branch.
     */
    private static final String RECIPE_COMMENT = "RecipeComment";
    private static final String RECIPE_REPLIED = "RecipeReplied";
    private static final String RECIPE_LIKE = "RecipeLike";
    private static final String RECIPE_CHECK = "RecipeCheck";
    private static final String RECIPE_APPROVE = "RecipeApprove";
    private static final String RECIPE_REJECT = "RecipeReject";
    private static final String IMAGE_LIKE = "ImageLike";
    private static final String IMAGE_COMMENT = "ImageComment";
    private static final String IMAGE_REPLIED = "ImageReplied";
    private static final String VIDEO_COMMENT = "VideoComment";
    private static final String NOTIFICATION_COMMENT = "NotificationComment";
    private static final String NOTIFICATION_REPLIED = "NotificationReplied";

    /**
     * Kept by reference, so additions or removals made by the caller show up only after the caller
     * notifies the adapter; a size of zero still yields one row, the footer.
     */
    private List<RecipeMessage> mData;
    private Activity mActivity;
    /**
     * True while more pages are expected; it makes the footer show the loading text and the
     * progress bar.
     */
    private boolean mHasMoreData;
    /**
     * Starts true so that, until setFooterMode is first called, the footer is bound without any
     * text or visibility changes and keeps the layout's own defaults.
     */
    private boolean mIsInitial = true;

    public RecipeMessageAdapter(Activity activity, List<RecipeMessage> data) {
        mActivity = activity;
        mData = data;
    }

    /**
     * Inflates the row layout for the given type without attaching it, since RecyclerView attaches
     * it itself; the same type is handed to ViewHolder so it binds the matching view ids.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == NORMAL_VIEW) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycle_item_recipe_message, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_footer, parent, false);
        }

        return new ViewHolder(view, viewType);
    }

    /**
     * Message rows are rebuilt from mData.get(position), and the last position fills the footer
     * from the paging flags. Every visibility that a branch may change is reset first, because a
     * recycled holder still carries the state of the row it showed before.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == NORMAL_VIEW) {
            // Captured by the click listeners below, so each listener acts on the message bound
            // during this call, not on whatever the holder shows later.
            RecipeMessage message = mData.get(position);

            // The avatar view stores the position it was last bound to, keyed by its own view id.
            // If a holder last used for position 3 is now bound to position 15, the tag reads 3,
            // so the earlier Glide request is cleared and its image cannot land on the new row.
            Object objAvatar = holder.mIvAvatar.getTag(holder.mIvAvatar.getId());
            if (objAvatar != null) {
                if ((int)objAvatar != position) {
                    Glide.with(holder.mIvAvatar.getContext()).clear(holder.mIvAvatar);
                }
            }
            // Avatars are cropped to a circle, and the default avatar drawable shows both while
            // loading and when the load fails.
            RequestOptions optionsAvatar = new RequestOptions().circleCrop()
                    .placeholder(R.drawable.avatar)
                    .error(R.drawable.avatar);
            Glide.with(holder.mIvAvatar.getContext())
                    .load(message.getCommentUserPhoto())
                    .apply(optionsAvatar)
                    .into(holder.mIvAvatar);
            // Recorded after starting the load so the next bind of this holder can tell whether
            // the view is being reused for another position.
            holder.mIvAvatar.setTag(holder.mIvAvatar.getId(), position);

            // Reset to the image state; only image messages with an empty module URL switch to the
            // text label further down.
            holder.mIvContent.setVisibility(View.VISIBLE);
            holder.mTvContent.setVisibility(View.GONE);
            // Same position-tag check as for the avatar, applied to the content image.
            Object objContent = holder.mIvContent.getTag(holder.mIvContent.getId());
            if (objContent != null) {
                if ((int)objContent != position) {
                    Glide.with(holder.mIvContent.getContext()).clear(holder.mIvContent);
                }
            }
            // Content images use a default drawable while loading and a separate error drawable
            // when the load fails.
            RequestOptions optionsContent = new RequestOptions()
                    .placeholder(R.drawable.img_default)
                    .error(R.drawable.img_error);
            Glide.with(holder.mIvContent.getContext())
                    .load(message.getModuleUrl())
                    .apply(optionsContent)
                    .into(holder.mIvContent);
            holder.mIvContent.setTag(holder.mIvContent.getId(), position);
            // An empty or null comment hides the comment line instead of showing a blank one;
            // several subject types hide it again below when the item id is empty or "0".
            if (TextUtils.isEmpty(message.getComment())) {
                holder.mTvComment.setVisibility(View.GONE);
            } else {
                holder.mTvComment.setVisibility(View.VISIBLE);
                holder.mTvComment.setText(message.getComment());
            }
            // The like icon and the deleted-comment label start hidden and are shown only by the
            // branches that need them.
            holder.mIvLike.setVisibility(View.GONE);
            holder.mTvCommentDelete.setVisibility(View.GONE);
            // The created value arrives in the form "/Date(n)/". Stripping the wrapper, for
            // example "/Date(1234)/" to "1234", leaves digits that Long.valueOf parses and
            // DateUtils formats with the given pattern.
            holder.mTvTime.setText(DateUtils.transferLongToDate("yyyy-MM-dd HH:mm:ss",
                    Long.valueOf(message.getCreated().replace("/Date(", "").replace(")/", ""))));
            // Java switches on a String with equals, so the match is exact and case-sensitive;
            // paired labels that fall through share one branch and are told apart inside it.
            switch (message.getSubjectType()) {
                case RECIPE_COMMENT:
                case RECIPE_REPLIED:
                    String str;
                    // Picks the comment or reply template; both are filled with the commenting
                    // user as the first argument and the module name as the second.
                    if (message.getSubjectType().equalsIgnoreCase(RECIPE_COMMENT)) {
                        str = String.format(mActivity.getString(R.string.message_commented_on_your_post), message.getCommentUser(), message.getModuleName());
                    } else {
                        str = String.format(mActivity.getString(R.string.message_reply_comment), message.getCommentUser(), message.getModuleName());
                    }
                    // The commenting user and the module name are colored blue at their first
                    // occurrence in the formatted text. If the text read "Chef commented on Soup",
                    // indexOf returns 0 for "Chef", which colors characters 0 to 4, and 18 for
                    // "Soup", which colors 18 to 22. INCLUSIVE_EXCLUSIVE lets text inserted at a
                    // span's start join it, while text added at its end does not.
                    SpannableString spannableStringReply = new SpannableString(str);
                    // String.format writes a null argument as "null", and that text stays
                    // uncolored because its span is skipped.
                    if (message.getCommentUser() != null) {
                        spannableStringReply.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.comment_blue)), str.indexOf(message.getCommentUser()), str.indexOf(message.getCommentUser()) + message.getCommentUser().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    if (message.getModuleName() != null) {
                        spannableStringReply.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.comment_blue)), str.indexOf(message.getModuleName()), str.indexOf(message.getModuleName()) + message.getModuleName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    holder.mTvTitle.setText(spannableStringReply);

                    // An empty or "0" module item id makes the row show the deleted-comment label
                    // in place of the comment text, overriding the visibility set earlier.
                    if (TextUtils.isEmpty(message.getModuleItemId()) || "0".equals(message.getModuleItemId())) {
                        holder.mTvComment.setVisibility(View.GONE);
                        holder.mTvCommentDelete.setVisibility(View.VISIBLE);
                    }

                    // setOnClickListener replaces the listener from the holder's previous binding,
                    // so each branch that should react to taps sets its own.
                    holder.mLlRoot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The detail screen receives a Recipe with only its id set, taken from
                            // the module id, plus a flag marking that it was opened from a comment
                            // message.
                            Intent detailIntent = new Intent(mActivity, RecipeDetailActivity.class);
                            Recipe recipe = new Recipe();
                            recipe.setId(message.getModuleId());
                            detailIntent.putExtra("recipe", recipe);
                            detailIntent.putExtra("isFromComment", true);
                            mActivity.startActivity(detailIntent);
                        }
                    });
                    break;
                // Likes show the like icon and put no comment flag on the intent; the comment line
                // still depends only on the comment text.
                case RECIPE_LIKE:
                    String strLike = String.format(mActivity.getString(R.string.message_like_recipe), message.getCommentUser(), message.getModuleName());
                    SpannableString spannableStringLike = new SpannableString(strLike);
                    if (message.getCommentUser() != null) {
                        spannableStringLike.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.comment_blue)), strLike.indexOf(message.getCommentUser()), strLike.indexOf(message.getCommentUser()) + message.getCommentUser().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    if (message.getModuleName() != null) {
                        spannableStringLike.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.comment_blue)), strLike.indexOf(message.getModuleName()), strLike.indexOf(message.getModuleName()) + message.getModuleName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    holder.mTvTitle.setText(spannableStringLike);
                    holder.mIvLike.setVisibility(View.VISIBLE);

                    holder.mLlRoot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent detailIntent = new Intent(mActivity, RecipeDetailActivity.class);
                            Recipe recipe = new Recipe();
                            recipe.setId(message.getModuleId());
                            detailIntent.putExtra("recipe", recipe);
                            mActivity.startActivity(detailIntent);
                        }
                    });
                    break;
                // Check messages open RecipeCheckActivity with no extras, so none of the tapped
                // message's ids are passed on.
                case RECIPE_CHECK:
                    String strCheck = String.format(mActivity.getString(R.string.message_check_recipe), message.getCommentUser(), message.getModuleName());
                    SpannableString spannableStringCheck = new SpannableString(strCheck);
                    if (message.getCommentUser() != null) {
                        spannableStringCheck.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.comment_blue)), strCheck.indexOf(message.getCommentUser()), strCheck.indexOf(message.getCommentUser()) + message.getCommentUser().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    if (message.getModuleName() != null) {
                        spannableStringCheck.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.comment_blue)), strCheck.indexOf(message.getModuleName()), strCheck.indexOf(message.getModuleName()) + message.getModuleName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    holder.mTvTitle.setText(spannableStringCheck);

                    holder.mLlRoot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent detailIntent = new Intent(mActivity, RecipeCheckActivity.class);
                            mActivity.startActivity(detailIntent);
                        }
                    });
                    break;
                // Approval and rejection messages both open the recipe detail by module id without
                // the comment flag; only their title template differs.
                case RECIPE_APPROVE:
                    String strApprove = String.format(mActivity.getString(R.string.message_approve_recipe), message.getCommentUser(), message.getModuleName());
                    SpannableString spannableStringApprove = new SpannableString(strApprove);
                    if (message.getCommentUser() != null) {
                        spannableStringApprove.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.comment_blue)), strApprove.indexOf(message.getCommentUser()), strApprove.indexOf(message.getCommentUser()) + message.getCommentUser().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    if (message.getModuleName() != null) {
                        spannableStringApprove.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.comment_blue)), strApprove.indexOf(message.getModuleName()), strApprove.indexOf(message.getModuleName()) + message.getModuleName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    holder.mTvTitle.setText(spannableStringApprove);

                    holder.mLlRoot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent detailIntent = new Intent(mActivity, RecipeDetailActivity.class);
                            Recipe recipe = new Recipe();
                            recipe.setId(message.getModuleId());
                            detailIntent.putExtra("recipe", recipe);
                            mActivity.startActivity(detailIntent);
                        }
                    });
                    break;
                case RECIPE_REJECT:
                    String strReject = String.format(mActivity.getString(R.string.message_reject_recipe), message.getCommentUser(), message.getModuleName());
                    SpannableString spannableStringReject = new SpannableString(strReject);
                    if (message.getCommentUser() != null) {
                        spannableStringReject.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.comment_blue)), strReject.indexOf(message.getCommentUser()), strReject.indexOf(message.getCommentUser()) + message.getCommentUser().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    if (message.getModuleName() != null) {
                        spannableStringReject.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.comment_blue)), strReject.indexOf(message.getModuleName()), strReject.indexOf(message.getModuleName()) + message.getModuleName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    holder.mTvTitle.setText(spannableStringReject);

                    holder.mLlRoot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent detailIntent = new Intent(mActivity, RecipeDetailActivity.class);
                            Recipe recipe = new Recipe();
                            recipe.setId(message.getModuleId());
                            detailIntent.putExtra("recipe", recipe);
                            mActivity.startActivity(detailIntent);
                        }
                    });
                    break;
                // Image likes show the like icon. When the module URL is empty, the deleted-image
                // label replaces the content image, and the Glide request already started for that
                // URL stays hidden.
                case IMAGE_LIKE:
                    String strImageLike = String.format(mActivity.getString(R.string.message_like_image), message.getCommentUser(), message.getModuleName());
                    SpannableString spannableStringImageLike = new SpannableString(strImageLike);
                    if (message.getCommentUser() != null) {
                        spannableStringImageLike.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.comment_blue)), strImageLike.indexOf(message.getCommentUser()), strImageLike.indexOf(message.getCommentUser()) + message.getCommentUser().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    if (message.getModuleName() != null) {
                        spannableStringImageLike.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.comment_blue)), strImageLike.indexOf(message.getModuleName()), strImageLike.indexOf(message.getModuleName()) + message.getModuleName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    holder.mTvTitle.setText(spannableStringImageLike);
                    holder.mIvLike.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(message.getModuleUrl())) {
                        holder.mIvContent.setVisibility(View.GONE);
                        holder.mTvContent.setVisibility(View.VISIBLE);
                        holder.mTvContent.setText(mActivity.getString(R.string.image_library_deleted));
                    }

                    // The URL is checked again at click time. An empty one shows a toast with the
                    // same deleted-image text; otherwise the image library detail opens with both
                    // the module id and the sub id.
                    holder.mLlRoot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(message.getModuleUrl())) {
                                XToastUtils.show(mActivity.getString(R.string.image_library_deleted));
                            } else {
                                Intent detailIntent = new Intent(mActivity, ImageLibraryDetailActivity.class);
                                detailIntent.putExtra("libraryImageId", message.getModuleId());
                                detailIntent.putExtra("libraryImageSubId", message.getModuleSubId());
                                mActivity.startActivity(detailIntent);
                            }
                        }
                    });
                    break;
                // Image comments and replies apply both rules, the deleted-comment label for an
                // empty or "0" item id and the deleted-image label for an empty URL, so both
                // labels can show at once.
                case IMAGE_COMMENT:
                case IMAGE_REPLIED:
                    String strImage;
                    if (message.getSubjectType().equalsIgnoreCase(IMAGE_COMMENT)) {
                        strImage = String.format(mActivity.getString(R.string.message_commented_on_your_post), message.getCommentUser(), message.getModuleName());
                    } else {
                        strImage = String.format(mActivity.getString(R.string.message_reply_comment), message.getCommentUser(), message.getModuleName());
                    }
                    SpannableString spannableStringImage = new SpannableString(strImage);
                    if (message.getCommentUser() != null) {
                        spannableStringImage.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.comment_blue)), strImage.indexOf(message.getCommentUser()), strImage.indexOf(message.getCommentUser()) + message.getCommentUser().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    if (message.getModuleName() != null) {
                        spannableStringImage.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.comment_blue)), strImage.indexOf(message.getModuleName()), strImage.indexOf(message.getModuleName()) + message.getModuleName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    holder.mTvTitle.setText(spannableStringImage);

                    if (TextUtils.isEmpty(message.getModuleItemId()) || "0".equals(message.getModuleItemId())) {
                        holder.mTvComment.setVisibility(View.GONE);
                        holder.mTvCommentDelete.setVisibility(View.VISIBLE);
                    }

                    if (TextUtils.isEmpty(message.getModuleUrl())) {
                        holder.mIvContent.setVisibility(View.GONE);
                        holder.mTvContent.setVisibility(View.VISIBLE);
                        holder.mTvContent.setText(mActivity.getString(R.string.image_library_deleted));
                    }

                    // Same click rule as image likes; no comment flag is passed to the image
                    // detail screen.
                    holder.mLlRoot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(message.getModuleUrl())) {
                                XToastUtils.show(mActivity.getString(R.string.image_library_deleted));
                            } else {
                                Intent detailIntent = new Intent(mActivity, ImageLibraryDetailActivity.class);
                                detailIntent.putExtra("libraryImageId", message.getModuleId());
                                detailIntent.putExtra("libraryImageSubId", message.getModuleSubId());
                                mActivity.startActivity(detailIntent);
                            }
                        }
                    });
                    break;
                // Video comments format with the reply template, keep the content image, and open
                // the video detail with the module id as the video id and the comment flag set.
                case VIDEO_COMMENT:
                    String strVideo = String.format(mActivity.getString(R.string.message_reply_comment), message.getCommentUser(), message.getModuleName());
                    SpannableString spannableStringVideo = new SpannableString(strVideo);
                    if (message.getCommentUser() != null) {
                        spannableStringVideo.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.comment_blue)), strVideo.indexOf(message.getCommentUser()), strVideo.indexOf(message.getCommentUser()) + message.getCommentUser().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    if (message.getModuleName() != null) {
                        spannableStringVideo.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.comment_blue)), strVideo.indexOf(message.getModuleName()), strVideo.indexOf(message.getModuleName()) + message.getModuleName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    holder.mTvTitle.setText(spannableStringVideo);

                    if (TextUtils.isEmpty(message.getModuleItemId()) || "0".equals(message.getModuleItemId())) {
                        holder.mTvComment.setVisibility(View.GONE);
                        holder.mTvCommentDelete.setVisibility(View.VISIBLE);
                    }

                    holder.mLlRoot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent detailIntent = new Intent(mActivity, RecipeVideoDetailActivity.class);
                            detailIntent.putExtra("videoId", message.getModuleId());
                            detailIntent.putExtra("isFromComment", true);
                            mActivity.startActivity(detailIntent);
                        }
                    });
                    break;
                // Notification comments and replies follow the recipe comment branch, but a tap
                // opens the notification detail with the module id as the notification id.
                case NOTIFICATION_COMMENT:
                case NOTIFICATION_REPLIED:
                    String strNotification;
                    if (message.getSubjectType().equalsIgnoreCase(NOTIFICATION_COMMENT)) {
                        strNotification = String.format(mActivity.getString(R.string.message_commented_on_your_post), message.getCommentUser(), message.getModuleName());
                    } else {
                        strNotification = String.format(mActivity.getString(R.string.message_reply_comment), message.getCommentUser(), message.getModuleName());
                    }
                    SpannableString spannableStringNotification = new SpannableString(strNotification);
                    if (message.getCommentUser() != null) {
                        spannableStringNotification.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.comment_blue)), strNotification.indexOf(message.getCommentUser()), strNotification.indexOf(message.getCommentUser()) + message.getCommentUser().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    if (message.getModuleName() != null) {
                        spannableStringNotification.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.comment_blue)), strNotification.indexOf(message.getModuleName()), strNotification.indexOf(message.getModuleName()) + message.getModuleName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    holder.mTvTitle.setText(spannableStringNotification);

                    if (TextUtils.isEmpty(message.getModuleItemId()) || "0".equals(message.getModuleItemId())) {
                        holder.mTvComment.setVisibility(View.GONE);
                        holder.mTvCommentDelete.setVisibility(View.VISIBLE);
                    }

                    holder.mLlRoot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent detailIntent = new Intent(mActivity, RecipeNotificationDetailActivity.class);
                            detailIntent.putExtra("notificationId", message.getModuleId());
                            detailIntent.putExtra("isFromComment", true);
                            mActivity.startActivity(detailIntent);
                        }
                    });
                    break;
                default:
                    break;
            }
        } else {
            // Before setFooterMode has been called, the footer keeps its layout defaults; after
            // that, it reflects the most recent mode.
            if (!mIsInitial) {
                if (mHasMoreData) {
                    holder.mTvFooter.setText(mActivity.getString(R.string.loading));
                    holder.mTvFooter.setVisibility(View.VISIBLE);
                    holder.mPbFooter.setVisibility(View.VISIBLE);
                } else {
                    // With no more data, an empty list shows the no-data text; otherwise the
                    // all-shown text is set but hidden for ten or fewer messages. With 8 messages
                    // the footer text is gone, with 25 it is visible, and in both cases the
                    // progress bar is hidden.
                    if (mData.size() == 0) {
                        holder.mTvFooter.setText(mActivity.getString(R.string.NoData));
                        holder.mTvFooter.setVisibility(View.VISIBLE);
                    } else {
                        holder.mTvFooter.setText(mActivity.getString(R.string.all_shown));
                        if (mData.size() <= 10) {
                            holder.mTvFooter.setVisibility(View.GONE);
                        } else {
                            holder.mTvFooter.setVisibility(View.VISIBLE);
                        }
                    }
                    holder.mPbFooter.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Only the last adapter position is the footer. With 5 messages the count is 6, so positions 0
     * to 4 are messages and 5 is the footer; with no messages, position 0 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            return FOOT_VIEW;
        } else {
            return NORMAL_VIEW;
        }
    }

    /**
     * Adds one for the footer, so the count is never zero, even for an empty list.
     */
    @Override
    public int getItemCount() {
        return mData.size() + 1;
    }

    /**
     * Caches the child views of one row. Only the fields for its view type are set and the rest
     * stay null, so message fields must not be used on a footer holder, or the reverse.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mLlRoot;
        ImageView mIvAvatar;
        TextView mTvContent;
        ImageView mIvContent;
        TextView mTvTitle;
        TextView mTvComment;
        ImageView mIvLike;
        TextView mTvCommentDelete;
        TextView mTvTime;
        TextView mTvFooter;
        ProgressBar mPbFooter;

        ViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == NORMAL_VIEW) {
                mLlRoot = itemView.findViewById(R.id.ll_root);
                mIvAvatar = itemView.findViewById(R.id.iv_avatar);
                mTvContent = itemView.findViewById(R.id.tv_content);
                mIvContent = itemView.findViewById(R.id.iv_content);
                mTvTitle = itemView.findViewById(R.id.tv_title);
                mTvComment = itemView.findViewById(R.id.tv_comment);
                mIvLike = itemView.findViewById(R.id.iv_like);
                mTvCommentDelete = itemView.findViewById(R.id.tv_comment_delete);
                mTvTime = itemView.findViewById(R.id.tv_time);
            } else {
                mTvFooter = itemView.findViewById(R.id.footer_text);
                mPbFooter = itemView.findViewById(R.id.footer_progressbar);
            }
        }
    }

    /**
     * Records the paging state for the footer and clears the initial state; nothing in this
     * adapter sets that state back to true. It does not notify the adapter, so the footer changes
     * only when its row is next bound, such as after the caller notifies a change.
     */
    public void setFooterMode(boolean hasMoreData) {
        mHasMoreData = hasMoreData;
        mIsInitial = false;
    }
}
