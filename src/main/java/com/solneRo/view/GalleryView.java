package com.solneRo.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.Utils.XToastUtils;
import com.galdefen.suzhou.R;
import com.solneRo.adapter.GalleryPhotoAdapter;
import com.solneRo.util.GalleryDownLoadCallBack;
import com.solneRo.util.GalleryDownloadThread;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen photo viewer laid over a screen. It stays GONE until showPhotoGallery opens it at a
 * photo; the user pages through the photos (zoomable), a tap closes it, and the optional Save
 * button stores the shown photo in the phone's Pictures folder.
 */
public class GalleryView extends RelativeLayout {

    private final ViewPager mViewPager;
    private final TextView mTvPhotoNumber;
    private final TextView mTvSave;
    private List<String> mUrls = new ArrayList<>();

    public GalleryView(Context context) {
        this(context, null);
    }

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        setVisibility(GONE);
        // Taps on the overlay never reach the screen underneath.
        setClickable(true);

        mViewPager = new ViewPager(context);
        mViewPager.setId(R.id.gallery_view_main_viewpager);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mTvPhotoNumber = newLabel(context);
        LayoutParams numberParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        numberParams.addRule(ALIGN_PARENT_TOP);
        numberParams.addRule(CENTER_HORIZONTAL);
        addView(mTvPhotoNumber, numberParams);

        mTvSave = newLabel(context);
        mTvSave.setText(R.string.save);
        LayoutParams saveParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        saveParams.addRule(ALIGN_PARENT_BOTTOM);
        saveParams.addRule(ALIGN_PARENT_RIGHT);
        addView(mTvSave, saveParams);
        mTvSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                savePhoto(mUrls.get(mViewPager.getCurrentItem()));
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showNumber(position);
            }
        });
    }

    private static TextView newLabel(Context context) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    public void setTvSaveVisibility(boolean visible) {
        mTvSave.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Opens the viewer on photo index of urls. imageView is the thumbnail that was tapped.
     */
    public void showPhotoGallery(int index, List<String> urls, ImageView imageView) {
        mUrls = urls;
        List<GalleryItemView> pages = new ArrayList<>();
        for (String url : urls) {
            GalleryItemView page = new GalleryItemView(getContext(), url);
            page.findViewById(R.id.photo_view).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setVisibility(GONE);
                }
            });
            pages.add(page);
        }
        mViewPager.setAdapter(new GalleryPhotoAdapter(pages));
        mViewPager.setCurrentItem(index, false);
        showNumber(index);
        setVisibility(VISIBLE);
        bringToFront();
    }

    private void showNumber(int position) {
        // Page 2 of 5 shows "3/5".
        mTvPhotoNumber.setText((position + 1) + "/" + mUrls.size());
    }

    private void savePhoto(String url) {
        mTvSave.setEnabled(false);
        new Thread(new GalleryDownloadThread(getContext(), url, new GalleryDownLoadCallBack() {
            @Override
            public void onDownLoadSuccess() {
                done(R.string.Save_Success);
            }

            @Override
            public void onDownLoadFailed() {
                done(R.string.Save_Failed);
            }
        })).start();
    }

    private void done(final int message) {
        post(new Runnable() {
            @Override
            public void run() {
                mTvSave.setEnabled(true);
                XToastUtils.show(getContext().getString(message));
            }
        });
    }
}
