/*
 * Shows a recipe's steps as one scrolling list that mixes step headers (title, text, optional
 * translation) with step photos. The header rows support copying and translating the step text.
 * Each image row is sized to the screen width at the image's own aspect ratio, and tapping it
 * opens the shared gallery. mData holds RecipeStepHeader and RecipeStepImage objects in display
 * order, and getItemViewType picks the layout from each object's class. Translation state is
 * stored on the RecipeStepHeader itself, so a recycled row shows it again when rebound. Async
 * results check isBoundTo before they touch a holder.
 */
package com.galdefen.Recipe.ui.recipeDetail;

import static com.bumptech.glide.request.target.Target.SIZE_ORIGINAL;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.Utils.ClickUtils;
import com.Utils.DensityUtils;
import com.Utils.TranslateUtils;
import com.Utils.XToastUtils;
import com.solneRo.view.GalleryView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.galdefen.Recipe.data.model.RecipeStepHeader;
import com.galdefen.Recipe.data.model.RecipeStepImage;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.suzhou.R;

import java.util.List;

public class StepsAdapter extends RecyclerView.Adapter<StepsAdapter.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and passed through onCreateViewHolder into the
     * ViewHolder constructor, which decides which child views to look up.
     */
    private static final int HEAD_VIEW = 0;
    private static final int IMAGE_VIEW = 1;

    /**
     * Mixed list of RecipeStepHeader and RecipeStepImage in display order; positions index
     * straight into it.
     */
    private List<Object> mData;
    /**
     * Flat list of every step image URL in order, passed whole to the gallery so that swiping
     * moves across all steps' photos.
     */
    private List<String> mImages;
    private Activity mActivity;
    private GalleryView mGalleryView;

    public StepsAdapter(Activity context, List<Object> data, List<String> images, GalleryView galleryView) {
        mActivity = context;
        mData = data;
        mImages = images;
        mGalleryView = galleryView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        if (viewType == HEAD_VIEW) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_step_header, parent, false);
        }else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_step_image, parent, false);
        }
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        if (getItemViewType(position) == HEAD_VIEW) {

            final RecipeStepHeader recipeStepHeader = (RecipeStepHeader) mData.get(position);

            holder.mTvTitle.setText(recipeStepHeader.getTitle());

            // Recycled holders keep the visibility of their previous item, so both branches set
            // the visibility of every header view explicitly.
            if (TextUtils.isEmpty(recipeStepHeader.getContent())) {
                holder.mTvContent.setVisibility(View.GONE);
                holder.mTvTranslate.setVisibility(View.GONE);
                holder.mIvRevoke.setVisibility(View.GONE);
                holder.mTvTranslation.setVisibility(View.GONE);
            }else {
                holder.mTvContent.setVisibility(View.VISIBLE);
                holder.mTvContent.setText(recipeStepHeader.getContent());
                holder.mTvTranslate.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(recipeStepHeader.getTranslation())) {
                    holder.mTvTranslation.setVisibility(View.GONE);
                }else {
                    holder.mTvTranslation.setVisibility(View.VISIBLE);
                    holder.mTvTranslation.setText(recipeStepHeader.getTranslation());
                }
                if (TextUtils.isEmpty(recipeStepHeader.getTranslationLanguage())) {
                    // With no chosen language the button reads "Translate  >" and the revoke icon
                    // is hidden; with one it reads, for example, "Translate  >  French".
                    holder.mTvTranslate.setText(mActivity.getString(R.string.translate) + "  >");
                    holder.mIvRevoke.setVisibility(View.GONE);
                }else {
                    holder.mTvTranslate.setText(mActivity.getString(R.string.translate) + "  >  " + recipeStepHeader.getTranslationLanguage());
                    holder.mIvRevoke.setVisibility(View.VISIBLE);
                }
                holder.mTvTranslate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A second tap that ClickUtils.isFastDoubleClick reports as too fast is
                        // ignored, so a quick double tap does not open the language picker twice.
                        if (ClickUtils.isFastDoubleClick(v.getId())) {
                            return;
                        }
                        selectLanguageAndTranslate(recipeStepHeader, holder);
                    }
                });

                // The builder is made once per bind and reused for every long press on this row;
                // the popup callback is set again before each show.
                XPopup.Builder builder = new XPopup.Builder(mActivity).watchView(holder.mTvContent);
                holder.mTvContent.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Highlights the pressed text while the menu is open; onDismiss puts the
                        // transparent background back.
                        holder.mTvContent.setBackgroundColor(mActivity.getResources().getColor(R.color.bg_default));

                        builder.setPopupCallback(new SimpleCallback() {
                            @Override
                            public void onDismiss(BasePopupView popupView) {
                                holder.mTvContent.setBackgroundColor(Color.TRANSPARENT);
                            }

                            @Override
                            public boolean onBackPressed(BasePopupView popupView) {
                                return false;
                            }
                        }).asAttachList(new String[]{mActivity.getString(R.string.copy), mActivity.getString(R.string.translate), mActivity.getString(R.string.hide_translation)}, null, new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                // Positions follow the order of the string array above: 0 copy, 1
                                // translate, 2 hide translation.
                                if (position == 0) {
                                    copy(recipeStepHeader.getContent());
                                } else if (position == 1){
                                    selectLanguageAndTranslate(recipeStepHeader, holder);
                                } else if (position == 2){
                                    clearTranslation(recipeStepHeader, holder);
                                }
                            }
                        }).show();

                        // Returning false reports the long click as not consumed.
                        return false;
                    }
                });
                holder.mIvRevoke.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtils.isFastDoubleClick(v.getId())) {
                            return;
                        }
                        clearTranslation(recipeStepHeader, holder);
                    }
                });
            }

        }else {

            final RecipeStepImage recipeStepImage = (RecipeStepImage) mData.get(position);

            final RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.img_default)
                    .fallback(R.drawable.img_default)
                    .error(R.drawable.img_error);
            // The first request loads the bitmap at its original size only to read its dimensions.
            // The second request displays it in the ImageView after the layout params are resized.
            Glide.with(mActivity).asBitmap().load(recipeStepImage.getImageUrl()).apply(options)
                    .into(new SimpleTarget<Bitmap>(SIZE_ORIGINAL, SIZE_ORIGINAL) {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // The load finishes later, and by then the holder may be showing
                            // another item; the result is dropped unless the holder still shows
                            // this exact object.
                            if (!isBoundTo(holder, recipeStepImage)) {
                                return;
                            }
                            int with = resource.getWidth();//原图宽
                            int height = resource.getHeight();//原图高
                            int dstWidth = ViewUtils.getScreenWidth() - DensityUtils.dp2px(mActivity, 32f);
                            //获取缩放比例。按屏幕宽度来缩放。
                            int dstHeight = height * dstWidth / with;
                            ViewGroup.LayoutParams para = holder.mIvPhoto.getLayoutParams();
                            para.height = dstHeight;
                            para.width = dstWidth;
                            // 并且显示图片。
                            Glide.with(mActivity).load(recipeStepImage.getImageUrl()).apply(options).into(holder.mIvPhoto);
                        }
                    });

            holder.mIvPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mGalleryView.setTvSaveVisibility(true);
                    // indexOf finds the first matching URL, so when one URL appears twice the
                    // gallery opens at its first occurrence.
                    mGalleryView.showPhotoGallery(mImages.indexOf(recipeStepImage.getImageUrl()), mImages, holder.mIvPhoto);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Chooses the type from the runtime class; any other object falls through to IMAGE_VIEW.
        if (mData.get(position) instanceof RecipeStepHeader) {
            return HEAD_VIEW;
        }else if (mData.get(position) instanceof RecipeStepImage) {
            return IMAGE_VIEW;
        }
        return IMAGE_VIEW;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Only the fields for the holder's own view type are looked up; the others stay null, so
         * header code must only touch header holders and image code only mIvPhoto.
         */
        TextView mTvTitle;
        TextView mTvContent;
        TextView mTvTranslate;
        TextView mTvTranslation;
        ImageView mIvPhoto;
        ImageView mIvRevoke;

        public ViewHolder(View itemView, int type) {
            super(itemView);
            if (type == HEAD_VIEW) {
                mTvTitle = itemView.findViewById(R.id.tv_title);
                mTvContent = itemView.findViewById(R.id.tv_content);
                mTvTranslate = itemView.findViewById(R.id.tv_translate);
                mTvTranslation = itemView.findViewById(R.id.tv_translation);
                mIvRevoke = itemView.findViewById(R.id.iv_revoke);
            }else {
                mIvPhoto = itemView.findViewById(R.id.iv_photo);
            }

        }

    }

    /**
     * Uses TranslateUtils to let the user pick a target language and translate the step content.
     * The language and the translation are written to the model first, and the row views are
     * updated only if this holder is still bound to the same header.
     */
    private void selectLanguageAndTranslate(final RecipeStepHeader recipeStepHeader, final ViewHolder holder) {
        TranslateUtils.selectLanguageAndTranslate(mActivity, recipeStepHeader.getContent(), new TranslateUtils.StateListenerInterface() {
            @Override
            public void onSelectLanguage(String to) {
                // Stored before the binding check so that a row that scrolled away and back still
                // shows the chosen language.
                recipeStepHeader.setTranslationLanguage(to);
                if (!isBoundTo(holder, recipeStepHeader)) {
                    return;
                }
                holder.mTvTranslate.setText(mActivity.getString(R.string.translate) + "  >  " + to);
                holder.mIvRevoke.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCompleteTranslate(String translation) {
                // An empty result leaves any earlier translation in place, and a result that
                // returns after the translation was revoked is dropped.
                if (!TextUtils.isEmpty(translation) && !TextUtils.isEmpty(recipeStepHeader.getTranslationLanguage())) {
                    recipeStepHeader.setTranslation(translation);
                    if (!isBoundTo(holder, recipeStepHeader)) {
                        return;
                    }
                    holder.mTvTranslation.setVisibility(View.VISIBLE);
                    holder.mTvTranslation.setText(translation);

                }
            }
        });
    }

    /**
     * Compares by reference, not equals, so two headers with equal text are never mixed up.
     * NO_POSITION (a holder that is not in the adapter) and an out-of-range position both count as
     * not bound.
     */
    private boolean isBoundTo(ViewHolder holder, Object item) {
        int pos = holder.getAdapterPosition();
        return pos != RecyclerView.NO_POSITION && pos < mData.size() && mData.get(pos) == item;
    }

    private void clearTranslation(RecipeStepHeader recipeStepHeader, ViewHolder holder) {
        // Empty strings, not null, are stored; onBindViewHolder treats either as "no translation"
        // through TextUtils.isEmpty. The holder views are updated directly because this is only
        // called from this row's own controls.
        recipeStepHeader.setTranslationLanguage("");
        recipeStepHeader.setTranslation("");
        holder.mTvTranslate.setText(mActivity.getString(R.string.translate) + "  >");
        holder.mTvTranslation.setVisibility(View.GONE);
        holder.mIvRevoke.setVisibility(View.GONE);
    }

    private void copy(String text) {
        // Puts the text on the clipboard as plain text with the label "text", then confirms with a
        // toast.
        ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        //创建ClipData对象
        ClipData clipData = ClipData.newPlainText("text", text);
        //添加ClipData对象到剪切板中
        cmb.setPrimaryClip(clipData);

        XToastUtils.show(mActivity.getString(R.string.copied_successfully));
    }

}
