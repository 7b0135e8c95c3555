/*
 * Shows a recipe's description and its images in one RecyclerView. Position 0 is a header with the
 * description and its copy and translate actions, and each later position shows one image URL from
 * the list. The owner passes in the list and description, can swap the description with
 * setDescription, and refreshes with notifyDataSetChanged. The header's translation state is held
 * by the visibility of the revoke icon: selectLanguageAndTranslate shows it, clearTranslation
 * hides it, and results that arrive while it is hidden are dropped. Each image row loads its
 * bitmap once to size the view, then loads it into the view, and a tap opens the shared gallery at
 * that image.
 */
package com.galdefen.Recipe.ui.recipeDetail;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Utils.ClickUtils;
import com.Utils.DensityUtils;
import com.Utils.TranslateUtils;
import com.Utils.XToastUtils;
import com.solneRo.view.GalleryView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.suzhou.R;

import java.util.List;

public class OverAllAdapter extends RecyclerView.Adapter<OverAllAdapter.ViewHolder> {
    /**
     * View types returned by getItemViewType: 0 marks the description header, 1 an image row.
     */
    private static final int HEAD_VIEW = 0;
    private static final int NORMAL_VIEW = 1;

    private Activity mActivity;
    /**
     * Kept by reference, so the caller's later changes to this list show up after a
     * notifyDataSetChanged.
     */
    private List<String> mImages;
    private String mDescription;
    /**
     * Gallery shared with the caller, opened when an image is tapped.
     */
    private GalleryView mGalleryView;

    public OverAllAdapter(Activity activity, List<String> imageList, String description, GalleryView galleryView){
        this.mActivity = activity;
        this.mImages = imageList;
        this.mDescription = description;
        this.mGalleryView = galleryView;

    }

    /**
     * Changes only the field, so the caller must also notify the adapter before the header shows
     * the new text.
     */
    public void setDescription(String description) {
        this.mDescription = description;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The layout is picked by view type, and the ViewHolder constructor uses the same type to
        // look up the matching child views.
        if(viewType == HEAD_VIEW){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_over_all_description,parent,false);
        }
        else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_over_all_image,parent,false);
        }
        return new ViewHolder(view,viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if(getItemViewType(position) == HEAD_VIEW){
            // With no description, the text, the translate label and any translation are all
            // hidden, so the header takes no visible space.
            if(TextUtils.isEmpty(mDescription)){
                holder.mTvDescription.setVisibility(View.GONE);
                holder.mTvTranslate.setVisibility(View.GONE);
                holder.mTvDescriptionTranslation.setVisibility(View.GONE);
            }
            else {
                holder.mTvDescription.setVisibility(View.VISIBLE);
                holder.mTvDescription.setText(mDescription);

                holder.mTvTranslate.setVisibility(View.VISIBLE);
                // The label is reset on each bind, and clearTranslation restores this same text.
                holder.mTvTranslate.setText(mActivity.getString(R.string.translate) + "  >");
                holder.mTvTranslate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps that ClickUtils reports as a fast repeat for this view id return
                        // early, so one tap starts only one language selection.
                        if (ClickUtils.isFastDoubleClick(v.getId())) {
                            return;
                        }
                        selectLanguageAndTranslate(holder);
                    }
                });

                // The builder watches the description view so the attached list opens at the point
                // that was touched.
                XPopup.Builder builder = new XPopup.Builder(mActivity).watchView(holder.mTvDescription);

                holder.mTvDescription.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The description is tinted while the menu is open, and the onDismiss
                        // callback below sets it back to transparent.
                        holder.mTvDescription.setBackgroundColor(mActivity.getResources().getColor(R.color.bg_default));
                        builder.setPopupCallback(new SimpleCallback(){
                            @Override
                            public void onDismiss(BasePopupView dialog) {
                                holder.mTvDescription.setBackgroundColor(Color.TRANSPARENT);
                            }

                            @Override
                            public boolean onBackPressed(BasePopupView popupView) {
                                return false;
                            }
                        }).asAttachList(new String[]{mActivity.getString(R.string.copy), mActivity.getString(R.string.translate), mActivity.getString(R.string.hide_translation)}, null,
                                new OnSelectListener() {
                                    @Override
                                    public void onSelect(int position, String text) {
                                        // The index follows the order of the string array above: 0
                                        // copy, 1 translate, 2 hide translation.
                                        if (position == 0) {
                                            copy();
                                        } else if (position == 1) {
                                            selectLanguageAndTranslate(holder);
                                        } else if (position == 2) {
                                            clearTranslation(holder);
                                        }
                                    }
                                })
                                .show();
                        // Returning false leaves the long click unconsumed.
                        return false;
                    }
                });
                holder.mIvRevoke.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtils.isFastDoubleClick(v.getId())) {
                            return;
                        }
                        clearTranslation(holder);
                    }
                });
            }

        } else{
            // No image load is started once the activity is destroyed.
            if (!mActivity.isDestroyed()) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.img_default)
                        .fallback(R.drawable.img_default)
                        .error(R.drawable.img_error);
                // Index 0 of the list belongs to the row at position 1, because position 0 is the
                // header; with 3 images, position 3 reads index 2.
                final String url = mImages.get(position-1);
                // The URL is stored on the view under its own id, and the callbacks below compare
                // against it. A recycled holder that is rebound to another URL therefore ignores
                // late results from its earlier request.
                holder.mIvImg.setTag(R.id.iv_over_all_img, url);
                // Clearing cancels any earlier request on this view before the placeholder is set
                // and the new load begins.
                Glide.with(mActivity).clear(holder.mIvImg);
                holder.mIvImg.setImageResource(R.drawable.img_default);
                // The first load asks for the bitmap at full size only to learn its width and
                // height.
                Glide.with(mActivity).asBitmap().load(url).apply(options).into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        if (!TextUtils.equals(url, (String) holder.mIvImg.getTag(R.id.iv_over_all_img))) {
                            return;
                        }
                        holder.mIvImg.setImageDrawable(errorDrawable);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (!TextUtils.equals(url, (String) holder.mIvImg.getTag(R.id.iv_over_all_img))) {
                            return;
                        }
                        int width = resource.getWidth();
                        int height = resource.getHeight();

                        // Scale the image to the screen width minus margins, keeping its aspect ratio
                        int desiredWidth = ViewUtils.getScreenWidth() - DensityUtils.dp2px(mActivity, 32);
                        // Multiplying before dividing keeps integer precision: a 1000x500 image
                        // with a desiredWidth of 984 gets a height of 500*984/1000 = 492.
                        int desiredHeight = (height * desiredWidth / width);

                        // The layout params are changed in place, and the load on the next line
                        // makes the view take the new size.
                        ViewGroup.LayoutParams layoutParams = holder.mIvImg.getLayoutParams();
                        layoutParams.height = desiredHeight;
                        layoutParams.width = desiredWidth;
                        // A second load puts the image into the view itself, using the same
                        // placeholder and error images.
                        Glide.with(mActivity).load(mImages.get(position-1)).apply(options).into(holder.mIvImg);
                    }
                });

                holder.mIvImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mGalleryView.setTvSaveVisibility(true);
                        // The gallery opens on this image's list index, with the tapped view
                        // passed along with it.
                        mGalleryView.showPhotoGallery(position - 1, mImages, holder.mIvImg);
                    }
                });

            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty image list still shows the description.
        return mImages.size()+1;
    }



    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return HEAD_VIEW;
        }
        return NORMAL_VIEW;
    }

    /**
     * Restores the plain translate label and hides the translation and the revoke icon. Hiding the
     * icon also makes a pending translation result be ignored.
     */
    private void clearTranslation(ViewHolder holder) {
        holder.mTvTranslate.setText(mActivity.getString(R.string.translate) + "  >");
        holder.mTvDescriptionTranslation.setVisibility(View.GONE);
        holder.mIvRevoke.setVisibility(View.GONE);
    }

    /**
     * Puts the current description on the system clipboard as plain text and shows a toast to
     * confirm.
     */
    private void copy() {
        ClipboardManager mClipboard = (ClipboardManager) mActivity.getSystemService(Activity.CLIPBOARD_SERVICE);
        ClipData mClip = ClipData.newPlainText("text", mDescription);
        mClipboard.setPrimaryClip(mClip);
        XToastUtils.show(mActivity.getString(R.string.copied_successfully));
    }

    /**
     * TranslateUtils lets the user choose a language and reports back in two steps: the chosen
     * language first, then the translated text.
     */
    private void selectLanguageAndTranslate(ViewHolder holder) {
        TranslateUtils.selectLanguageAndTranslate(mActivity, mDescription, new TranslateUtils.StateListenerInterface() {
            @Override
            public void onSelectLanguage(String language) {
                // Showing the revoke icon marks a translation as active, and onCompleteTranslate
                // checks it before showing the result.
                holder.mTvTranslate.setText(mActivity.getString(R.string.translate) + "  >  " + language);
                holder.mIvRevoke.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCompleteTranslate(String result) {
                // A result that returns after the translation was revoked is dropped.
                if (holder.mIvRevoke.getVisibility() != View.VISIBLE) {
                    return;
                }
                holder.mTvDescriptionTranslation.setVisibility(View.VISIBLE);
                holder.mTvDescriptionTranslation.setText(result);
            }
        });
    }

    /**
     * The fields that get filled depend on the view type: header holders have only the text views
     * and the revoke icon, and image holders have only the image view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvDescription, mTvTranslate, mTvDescriptionTranslation;
        ImageView mIvImg, mIvRevoke;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);

            if(viewType == HEAD_VIEW){
                mTvDescription = itemView.findViewById(R.id.tv_over_all_description);
                mTvTranslate = itemView.findViewById(R.id.tv_translate);
                mTvDescriptionTranslation = itemView.findViewById(R.id.tv_description_translation);
                mIvRevoke = itemView.findViewById(R.id.iv_revoke);
            }
            else {
                mIvImg = itemView.findViewById(R.id.iv_over_all_img);
            }
        }
    }
}
