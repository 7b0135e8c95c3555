/*
 * Offers four major recipe categories as icon labels and opens SelectDetailTypeActivity for the
 * one chosen. The shared click listener finds the category index by comparing the tapped label's
 * text with the strings in RecipeMajorType.typeNames. That index, as a string, becomes the major
 * type id. In modify mode the detail screen is started for a result with request 101, and the sub
 * type id it returns is passed back to this screen's caller. In all other cases the newType extra
 * and the campaign are forwarded and no result is expected.
 */
package com.galdefen.Recipe.ui.addRecipe;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.Utils.ClickUtils;
import com.Utils.RichBaseActivity;
import com.galdefen.Recipe.data.model.MessageEvent;
import com.galdefen.Recipe.data.model.RecipeCampaign;
import com.galdefen.Recipe.util.RecipeMajorType;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.suzhou.R;

public class SelectMajorTypeActivity extends RichBaseActivity {
    public static final String CAMPAIGN = "Campaign";
    /**
     * Read from the newType extra in onCreate, where it defaults to 0, and forwarded unchanged to
     * the detail screen.
     */
    private int mNewType;//0:新增配方," 1:营销活动",
    /**
     * When set, the chosen sub type id is returned to this screen's caller instead of the
     * new-recipe flow going on.
     */
    private boolean mIsModify;
    private RecipeCampaign mCampaign;

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (ClickUtils.isFastDoubleClick(v.getId())) {
                return;
            }
            TextView tv = (TextView) v;
            // The match is made on the displayed text, so a label whose text equals none of the
            // typeNames strings starts nothing.
            for (int i = 0; i < RecipeMajorType.typeNames.length; i++) {
                if (tv.getText().equals(SelectMajorTypeActivity.this.getResources().getString(RecipeMajorType.typeNames[i]))) {
                    if (mIsModify) {
                        Intent intent = new Intent(SelectMajorTypeActivity.this, SelectDetailTypeActivity.class);
                        intent.putExtra("isModify", true);
                        // The index is turned into a string id; for example, the third entry gives
                        // "2", which SelectDetailTypeActivity compares with the fetched type ids.
                        intent.putExtra(SelectDetailTypeActivity.MAJOR_TYPE_ID, "" + i);
                        intent.putExtra(SelectDetailTypeActivity.NAME, SelectMajorTypeActivity.this.getResources().getString(RecipeMajorType.typeNames[i]));
                        intent.putExtra(SelectDetailTypeActivity.CAMPAIGN, mCampaign);
                        // Request code 101 is the only one that onActivityResult passes back.
                        SelectMajorTypeActivity.this.startActivityForResult(intent, 101);
                    } else {
                        Intent intent = new Intent(SelectMajorTypeActivity.this, SelectDetailTypeActivity.class);
                        intent.putExtra("newType", mNewType);
                        intent.putExtra(SelectDetailTypeActivity.MAJOR_TYPE_ID, "" + i);
                        intent.putExtra(SelectDetailTypeActivity.NAME, SelectMajorTypeActivity.this.getResources().getString(RecipeMajorType.typeNames[i]));
                        intent.putExtra(SelectDetailTypeActivity.CAMPAIGN, mCampaign);
                        SelectMajorTypeActivity.this.startActivity(intent);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_major_type);
        this.initTitleBar(getString(R.string.recipe_category));
        mCampaign = (RecipeCampaign) this.getIntent().getSerializableExtra(CAMPAIGN);
        TextView cakeView = (TextView) this.findViewById(R.id.textView2);
        Drawable cakeIcon = this.getResources().getDrawable(R.drawable.cake);
        // Each icon is given explicit 70 dp square bounds because setCompoundDrawables draws with
        // the bounds already set, and the icon is placed above the label text.
        cakeIcon.setBounds(0, 0, ViewUtils.dpToPx(getInstance(), 70), ViewUtils.dpToPx(getInstance(), 70));
        cakeView.setCompoundDrawables(null, cakeIcon, null, null);
        cakeView.setOnClickListener(onClickListener);

        TextView breadView = (TextView) this.findViewById(R.id.textView3);
        Drawable breadIcon = this.getResources().getDrawable(R.drawable.bread);
        breadIcon.setBounds(0, 0, ViewUtils.dpToPx(getInstance(), 70), ViewUtils.dpToPx(getInstance(), 70));
        breadView.setCompoundDrawables(null, breadIcon, null, null);
        breadView.setOnClickListener(onClickListener);

        TextView culinaryView = (TextView) this.findViewById(R.id.textView4);
        Drawable culinaryIcon = this.getResources().getDrawable(R.drawable.culinary);
        culinaryIcon.setBounds(0, 0, ViewUtils.dpToPx(getInstance(), 70), ViewUtils.dpToPx(getInstance(), 70));
        culinaryView.setCompoundDrawables(null, culinaryIcon, null, null);
        culinaryView.setOnClickListener(onClickListener);

        TextView beverageView = (TextView) this.findViewById(R.id.textView5);
        Drawable beverageIcon = this.getResources().getDrawable(R.drawable.beverage);
        beverageIcon.setBounds(0, 0, ViewUtils.dpToPx(getInstance(), 70), ViewUtils.dpToPx(getInstance(), 70));
        beverageView.setCompoundDrawables(null, beverageIcon, null, null);
        beverageView.setOnClickListener(onClickListener);

        // These extras are read after the listeners are attached, which works because clicks can
        // only arrive after onCreate returns.
        mNewType = this.getIntent().getIntExtra("newType", 0);
        mIsModify = this.getIntent().getBooleanExtra("isModify", false);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 101 is passed on; a canceled result leaves this
        // screen open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    Intent intent = new Intent();
                    // The sub type id is wrapped again under the same "subTypeID" key, so the
                    // caller sees the same extra the detail screen produced.
                    intent.putExtra("subTypeID", data.getStringExtra("subTypeID"));
                    SelectMajorTypeActivity.this.setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    }

}
