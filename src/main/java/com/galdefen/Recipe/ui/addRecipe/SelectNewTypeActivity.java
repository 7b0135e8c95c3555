/*
 * Offers two actions for a chosen major and sub type, and is reached from SelectDetailTypeActivity
 * when newType is 0. onCreate must run initView and initData before initListener, because the
 * listeners use the views and ids those two steps set. "New recipe" opens InputNameActivity with
 * both ids and recipeType 0, while "upload picture" opens UploadImageToLibraryActivity with only
 * the sub type id.
 */
package com.galdefen.Recipe.ui.addRecipe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.Utils.ClickUtils;
import com.Utils.RichBaseActivity;
import com.galdefen.Recipe.data.model.MessageEvent;
import com.galdefen.Recipe.ui.imageLibrary.UploadImageToLibraryActivity;
import com.galdefen.suzhou.R;

public class SelectNewTypeActivity extends RichBaseActivity {
    /**
     * The same keys are used by SelectDetailTypeActivity when it starts this screen and
     * InputNameActivity, so the code that sends and the code that reads these extras must share
     * these constants.
     */
    public static final String MAJOR_TYPE_ID = "majorTypeID";
    public static final String SUB_TYPE_ID = "subTypeID";
    private TextView mTvNewRecipe;
    private TextView mTvUploadPicture;
    private String mMajorTypeId;
    private String mSubTypeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_new_type);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        this.initTitleBar(getString(R.string.new_something));
        mTvNewRecipe = (TextView) this.findViewById(R.id.tv_new_recipe);
        mTvUploadPicture = (TextView) this.findViewById(R.id.tv_upload_picture);
    }

    private void initData() {
        Intent intent = this.getIntent();
        mMajorTypeId = intent.getStringExtra(MAJOR_TYPE_ID);
        mSubTypeId = intent.getStringExtra(SUB_TYPE_ID);
    }

    private void initListener() {
        mTvNewRecipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap on the same view inside the ClickUtils window is ignored, so only
                // one InputNameActivity is started.
                if (ClickUtils.isFastDoubleClick(v.getId())) {
                    return;
                }
                Intent intent = new Intent(SelectNewTypeActivity.this, InputNameActivity.class);
                intent.putExtra(MAJOR_TYPE_ID, mMajorTypeId);
                intent.putExtra(SUB_TYPE_ID, mSubTypeId);
                intent.putExtra("recipeType", 0);
                startActivity(intent);
            }
        });
        mTvUploadPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same double-tap guard applies to the upload action.
                if (ClickUtils.isFastDoubleClick(v.getId())) {
                    return;
                }
                Intent intent = new Intent(SelectNewTypeActivity.this, UploadImageToLibraryActivity.class);
                intent.putExtra(SUB_TYPE_ID, mSubTypeId);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onReceiveEvent(MessageEvent event) {
        // Finishes on event code 1004, like the other selection screens.
        switch (event.getCode()) {
            case 1004:
                finish();
                break;
        }
    }
}
