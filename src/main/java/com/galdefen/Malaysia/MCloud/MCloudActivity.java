/*
 * Configures an inherited document-list screen. It plays a reveal animation on the root layout,
 * titles the screen from the FolderName extra or the MCloud string, and sets the filter, list,
 * site and destination values before LoadDoc runs.
 */
package com.galdefen.Malaysia.MCloud;

import android.os.Bundle;
import android.view.View;

import com.Utils.ViewUtils;
import com.galdefen.Base.BaseDocActivity;
import com.galdefen.suzhou.R;

public class MCloudActivity extends BaseDocActivity {

    private View mViewRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mViewRoot = findViewById(R.id.layMain);
        ViewUtils.revealAnimation(getInstance(), true, mViewRoot);

        String folderName = getIntent().getStringExtra("FolderName");
        // A missing or empty FolderName falls back to the MCloud string resource.
        if (folderName != null && !folderName.equalsIgnoreCase("")) {
            SetAppName(folderName);
        } else {
            SetAppName(getString(R.string.MCloud));
        }
        SetFilterName(" Name");

        SetListName("M Cloud");
        SetSiteUrl("http://docs.example/sites/malaysia");
        setDestClass(MCloudActivity.class);
        LoadDoc();
    }

    /**
     * Does not call super; back only runs the reveal animation in its false mode on the root view.
     */
    @Override
    public void onBackPressed() {
        ViewUtils.revealAnimation(getInstance(), false, mViewRoot);
    }
}
