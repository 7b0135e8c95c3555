package com.solneRo.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.solneRo.view.GalleryItemView;

import java.util.List;

/**
 * Pages of a photo gallery, one GalleryItemView each; a page starts loading its photo when the
 * pager attaches it.
 */
public class GalleryPhotoAdapter extends PagerAdapter {

    private final List<GalleryItemView> mViewList;

    public GalleryPhotoAdapter(List<GalleryItemView> viewList) {
        mViewList = viewList;
    }

    @Override
    public int getCount() {
        return mViewList == null ? 0 : mViewList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        GalleryItemView itemView = mViewList.get(position);
        container.addView(itemView);
        itemView.startGlide();
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
