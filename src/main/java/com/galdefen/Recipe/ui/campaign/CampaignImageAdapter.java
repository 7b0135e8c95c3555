/*
 * Shows a list of image URLs, each drawn at full screen width with a height that keeps the image's
 * aspect ratio, and opens the shared GalleryView at the tapped index. Each bind first gives the
 * ImageView a provisional 320dp height and loads the bitmap at its original size into a custom
 * target. When the bitmap arrives, the view is resized from the bitmap's dimensions and the same
 * URL is loaded again straight into it. A position tag stored on the ImageView under its own id
 * ties each pending result to the row that started it, so a result that arrives after the holder
 * is recycled is dropped.
 */
package com.galdefen.Recipe.ui.campaign;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.Utils.DensityUtils;
import com.solneRo.view.GalleryView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.suzhou.R;

import java.util.List;

public class CampaignImageAdapter extends RecyclerView.Adapter<CampaignImageAdapter.ViewHolder> {
    private Activity mActivity;
    private List<String> mData;
    private GalleryView mGalleryView;

    public CampaignImageAdapter(Activity activity, List<String> data, GalleryView galleryView) {
        mActivity = activity;
        mData = data;
        mGalleryView = galleryView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_campaign_image, parent, false);
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Resetting the height on every bind stops a recycled holder from keeping the previous
        // image's computed height until the new bitmap arrives.
        holder.mIvImage.getLayoutParams().height = DensityUtils.dp2px(mActivity, 320);

        // The tag holds the position this holder was last bound to; if it differs from the new
        // position, the image load still attached to the view is cleared.
        Object object = holder.mIvImage.getTag(holder.mIvImage.getId());
        if (object != null && ((int) object != position)) {
            //复用会导致图片混乱，所以复用前先藏值
            Glide.with(holder.mIvImage.getContext())
                    .clear(holder.mIvImage);
        }

        // The same options are used for the measuring load and the display load, so both show the
        // same placeholder and error drawables.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.img_default)
                .fallback(R.drawable.img_default)
                .error(R.drawable.img_error);
        // The tag is set before the request starts so the callback can tell whether the holder
        // still shows this position.
        holder.mIvImage.setTag(holder.mIvImage.getId(), position);
        Glide.with(holder.mIvImage.getContext())
                .asBitmap()
                .load(mData.get(position))
                .apply(options)
                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        Object bound = holder.mIvImage.getTag(holder.mIvImage.getId());
                        // A result for a position the holder no longer shows is discarded, so it
                        // cannot resize or overwrite another row.
                        if (bound == null || (int) bound != position) {
                            return;
                        }
                        int width = resource.getWidth();
                        int height = resource.getHeight();
                        int screenWidth = ViewUtils.getScreenWidth();
                        // Multiplying before dividing keeps integer precision; for example, a
                        // 1080-pixel screen and an 800x600 image give 1080 * 600 / 800 = 810.
                        int targetHeight = screenWidth * height / width;
                        ViewGroup.LayoutParams layoutParams = holder.mIvImage.getLayoutParams();
                        layoutParams.height = targetHeight;//根据宽高比设置显示高度
                        layoutParams.width = screenWidth;//如果要满宽，这里的宽度就设置屏幕宽度。
                        holder.mIvImage.requestLayout();
                        // The second load draws into the view now that it has its final size; the
                        // bitmap delivered above is used only for measuring.
                        Glide.with(holder.mIvImage.getContext())
                                .load(mData.get(position))
                                .apply(options)
                                .into(holder.mIvImage);
                    }
                });

        holder.mIvImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGalleryView.setTvSaveVisibility(true);
                // The gallery gets the whole URL list and the tapped position, so it can page
                // through every image from there.
                mGalleryView.showPhotoGallery(position, mData, holder.mIvImage);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvImage;

        ViewHolder(View view, int viewType) {
            super(view);

            mIvImage = view.findViewById(R.id.iv_img);
        }

    }
}
