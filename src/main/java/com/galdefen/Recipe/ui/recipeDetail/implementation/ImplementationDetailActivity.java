/*
 * Shows one recipe implementation that arrives in the intent extra "implementation": its customer,
 * apply period, notes, uploader, creation time, and an auto-playing picture banner whose taps open
 * a full-screen gallery. onCreate finds the views, then wires the listeners, then fills the views
 * from the extra. The edit and copy actions both open ImplementationEditActivity with the same
 * record and differ only in the isEdit flag. Banner autoplay follows onStart and onStop, and an
 * event with code 1019 closes the screen.
 */
package com.galdefen.Recipe.ui.recipeDetail.implementation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Utils.BannerImageLoader;
import com.Utils.ClickUtils;
import com.Utils.DateUtils;
import com.Utils.RichBaseActivity;
import com.solneRo.view.GalleryView;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.data.model.MessageEvent;
import com.galdefen.Recipe.data.model.RecipeImplementation;
import com.galdefen.suzhou.R;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

public class ImplementationDetailActivity extends RichBaseActivity {
    /**
     * Intent key under which callers put the serialized RecipeImplementation; the edit and copy
     * intents below pass the same literal string.
     */
    public static final String IMPLEMENTATION = "implementation";

    private TextView mTvCustomer;
    private TextView mTvApplyTime;
    private TextView mTvInfo;
    private TextView mTvUploadedBy;
    private TextView mTvCreateTime;
    private LinearLayout mLlEdit;
    private TextView mTvCopy;
    private TextView mTvEdit;
    private Banner mBanner;
    protected GalleryView mGalleryView;

    /**
     * Set once in initData from the intent extra, and read later by the banner, edit and copy
     * listeners.
     */
    private RecipeImplementation mRecipeImplementation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_implementation_detail);

        // The views must be looked up first, because both initListener and initData call methods
        // on them.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        initTitleBar(getString(R.string.implementation));

        mTvCustomer = findViewById(R.id.tv_customer);
        mTvApplyTime = findViewById(R.id.tv_apply_time);
        mTvInfo = findViewById(R.id.tv_info);
        mTvUploadedBy = findViewById(R.id.tv_upload_by);
        mTvCreateTime = findViewById(R.id.tv_create_time);
        mLlEdit = findViewById(R.id.ll_edit);
        mTvCopy = findViewById(R.id.tv_copy);
        mTvEdit = findViewById(R.id.tv_edit);
        mBanner = findViewById(R.id.banner);
        // The banner gets its style and image loader here, before initData hands it images and
        // calls start.
        mBanner.setBannerStyle(2);
        mBanner.setImageLoader(new BannerImageLoader());
        mGalleryView = findViewById(R.id.photo_gallery_view);

    }

    private void initData() {
        mRecipeImplementation = (RecipeImplementation) getIntent().getSerializableExtra(IMPLEMENTATION);
        if (null != mRecipeImplementation) {
            mTvCustomer.setText(mRecipeImplementation.getCustomerName());
            // With an empty end the field shows only the start; otherwise both ends are joined, so
            // start "A" and end "B" become "A ~ B".
            String timeString = TextUtils.isEmpty(mRecipeImplementation.getApplyEnd()) ? mRecipeImplementation.getApplyStart() :
                    mRecipeImplementation.getApplyStart() + " ~ " + mRecipeImplementation.getApplyEnd();
            mTvApplyTime.setText(timeString);
            // Empty notes leave the info view with whatever text the layout gives it.
            if (!TextUtils.isEmpty(mRecipeImplementation.getNotes())) {
                mTvInfo.setText(mRecipeImplementation.getNotes());
            }
            mTvUploadedBy.setText(String.format(getString(R.string.upload_by), mRecipeImplementation.getCreatorName()));
            // The creation time arrives as "/Date(<millis>)/"
            mTvCreateTime.setText(DateUtils.transferLongToTodayOrYesterday(Long.valueOf(mRecipeImplementation.getCreated().replace("/Date(", "").replace(")/", "")), getInstance()));
            mBanner.setImages(mRecipeImplementation.getPics());
            mBanner.start();
            // The edit and copy container is shown only when the logged-in account number equals
            // the record's creator; otherwise it keeps the visibility the layout sets.
            if (Utility.GetUser(getInstance()).GetAccountNo().equals(mRecipeImplementation.getCreatedBy()))
                mLlEdit.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Use the banner's current image view as the gallery's starting view
                int index = Math.min(position, 1);
                // Position 0 picks child 0 of the banner's inner group, and every later position
                // picks child 1. That view is only the starting view for the gallery, which itself
                // opens at the tapped position.
                ViewGroup viewGroup = (ViewGroup) ((ViewGroup) mBanner.getChildAt(0)).getChildAt(0);
                ImageView imageView = (ImageView) viewGroup.getChildAt(index);
                mGalleryView.setTvSaveVisibility(true);
                mGalleryView.showPhotoGallery(position, mRecipeImplementation.getPics(), imageView);
            }
        });

        mTvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps that ClickUtils reports as a fast double click on this view are
                // dropped, so only one edit screen opens.
                if (ClickUtils.isFastDoubleClick(v.getId())) {
                    return;
                }
                Intent intent = new Intent(getInstance(), ImplementationEditActivity.class);
                intent.putExtra("recipeId", mRecipeImplementation.getRecipeId());
                intent.putExtra("implementation", mRecipeImplementation);
                intent.putExtra("isEdit", true);
                startActivity(intent);
            }
        });

        mTvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick(v.getId())) {
                    return;
                }
                Intent intent = new Intent(getInstance(), ImplementationEditActivity.class);
                intent.putExtra("recipeId", mRecipeImplementation.getRecipeId());
                intent.putExtra("implementation", mRecipeImplementation);
                // The isEdit value of false is the only difference from the edit action above.
                intent.putExtra("isEdit", false);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Autoplay runs only while the activity is visible; onStop stops it again.
        mBanner.startAutoPlay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mBanner.stopAutoPlay();
    }

    @Override
    public void onReceiveEvent(MessageEvent event) {
        // Any other event code is ignored.
        if (1019 == event.getCode()) {
            finish();
        }
    }
}
