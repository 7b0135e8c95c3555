/*
 * Binds recipe tips, each a product card with a photo, name, description, feature and storage
 * text. A nested horizontal list shows third-party certification entries. Which texts are shown
 * depends on whether the signed-in user's country matches the tip's country: on a match the local
 * fields are used; otherwise the English fields are preferred and the local ones fill in when the
 * English ones are empty. Tapping the photo opens the shared gallery over mImages.
 */
package com.galdefen.Recipe.ui.recipeDetail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solneRo.view.GalleryView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.data.model.RecipeTip;
import com.galdefen.suzhou.R;

import java.util.List;

public class TipsAdapter extends RecyclerView.Adapter<TipsAdapter.ViewHolder> {
    private List<RecipeTip> mData;
    /**
     * List of photo URLs for the gallery; a tip's position in it is found by URL with indexOf.
     */
    private List<String> mImages;
    private Context mContext;
    private GalleryView mGalleryView;


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTvName;
        public TextView mTvDescription;
        public TextView mTvFeature;
        public TextView mTvStorage;
        public TextView mTvFeatureLabel;
        public TextView mTvStorageLabel;
        public ImageView mIvPhoto;
        /**
         * Nested horizontal list that gets a new layout manager and AuthenAdapter on every bind.
         */
        public RecyclerView mRvAuthen;

        public ViewHolder(View itemView) {
            super(itemView);
            mIvPhoto = (ImageView)itemView.findViewById(R.id.iv_photo);
            mTvName = (TextView)itemView.findViewById(R.id.tv_name);
            mTvDescription = (TextView)itemView.findViewById(R.id.tv_description);
            mTvFeature = (TextView)itemView.findViewById(R.id.tv_feature);
            mTvStorage = (TextView)itemView.findViewById(R.id.tv_storage);
            mTvFeatureLabel = (TextView)itemView.findViewById(R.id.tv_feature_label);
            mTvStorageLabel = (TextView)itemView.findViewById(R.id.tv_storage_label);
            mRvAuthen = (RecyclerView)itemView.findViewById(R.id.rv_authen);
        }
    }

    public TipsAdapter(List<RecipeTip> data, Context context, List<String> images, GalleryView galleryView) {
        mData = data;
        mContext = context;
        mImages = images;
        mGalleryView = galleryView;
    }

    @Override
    public TipsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_tip, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TipsAdapter.ViewHolder holder, final int position) {

        // Read again on every bind, so a change of the user's country shows up on the next rebind.
        String country = Utility.GetUser(mContext).GetCountry();

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.img_default)
                .fallback(R.drawable.img_default)
                .error(R.drawable.img_error);
        Glide.with(mContext).load(mData.get(position).getProductPhoto()).apply(options).into(holder.mIvPhoto);
        holder.mIvPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mGalleryView.setTvSaveVisibility(true);
                // Looks up the item at the position captured when the row was bound; indexOf picks
                // the first matching URL in mImages.
                mGalleryView.showPhotoGallery(mImages.indexOf(mData.get(position).getProductPhoto()),
                        mImages, holder.mIvPhoto);

            }
        });

        // The feature row and its label are hidden together, and only when both the local and the
        // English feature are empty; if just one exists, the country branch below falls back to
        // it.
        if (TextUtils.isEmpty(mData.get(position).getProductFeature()) && TextUtils.isEmpty(mData.get(position).getProductEngFeature())) {
            holder.mTvFeature.setVisibility(View.GONE);
            holder.mTvFeatureLabel.setVisibility(View.GONE);
        }
        else {
            holder.mTvFeature.setVisibility(View.VISIBLE);
            holder.mTvFeatureLabel.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(mData.get(position).getStorage()) && TextUtils.isEmpty(mData.get(position).getEngStorage())) {
            holder.mTvStorage.setVisibility(View.GONE);
            holder.mTvStorageLabel.setVisibility(View.GONE);
        }
        else {
            holder.mTvStorage.setVisibility(View.VISIBLE);
            holder.mTvStorageLabel.setVisibility(View.VISIBLE);
        }

        // Case-insensitive match between the user's country and the tip's country; when they
        // match, only the local fields are shown, even if they are empty.
        if (country.equalsIgnoreCase(mData.get(position).getCountry())) {
            holder.mTvName.setText(mData.get(position).getProductName());
            holder.mTvDescription.setText(mData.get(position).getProductDesc());
            holder.mTvFeature.setText(mData.get(position).getProductFeature());
            holder.mTvStorage.setText(mData.get(position).getStorage());
        }
        else {
            // Each English field falls back to its local counterpart when empty. Example: a tip
            // with an empty ProductEngName but a filled ProductName shows ProductName here.
            if (TextUtils.isEmpty(mData.get(position).getProductEngName()))
                holder.mTvName.setText(mData.get(position).getProductName());
            else
                holder.mTvName.setText(mData.get(position).getProductEngName());

            if (TextUtils.isEmpty(mData.get(position).getProductEngDesc()))
                holder.mTvDescription.setText(mData.get(position).getProductDesc());
            else
                holder.mTvDescription.setText(mData.get(position).getProductEngDesc());

            if (TextUtils.isEmpty(mData.get(position).getProductEngFeature()))
                holder.mTvFeature.setText(mData.get(position).getProductFeature());
            else
                holder.mTvFeature.setText(mData.get(position).getProductEngFeature());

            if (TextUtils.isEmpty(mData.get(position).getEngStorage()))
                holder.mTvStorage.setText(mData.get(position).getStorage());
            else
                holder.mTvStorage.setText(mData.get(position).getEngStorage());
        }

        List<RecipeTip.ThreePartAuthenInfo> threePartAuthenInfos = mData.get(position).getThreePartAuthenInfos();

        // A new manager is needed on each bind because a RecyclerView cannot share one
        // LayoutManager with another list, and the holder may be recycled from another tip.
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.mRvAuthen.setLayoutManager(mLinearLayoutManager);

        // Replacing the adapter discards the previous tip's certification rows from this recycled
        // holder.
        AuthenAdapter authenAdapter = new AuthenAdapter(threePartAuthenInfos, mContext);
        holder.mRvAuthen.setAdapter(authenAdapter);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

}
