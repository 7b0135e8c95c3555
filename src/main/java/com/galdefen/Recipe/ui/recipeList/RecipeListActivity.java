/*
 * Hosts a recipe list fragment and a recipe type fragment in the same container, set up from the
 * launching intent's type id, title, show type and user account. The title bar's right icon
 * switches the list between line and grid layouts. A double tap on the title bar scrolls the list
 * to the top. changeCurrentType updates the title and the region label and asks the list fragment
 * to reload, while events 1009 and 1020 reload the list or refresh a single recipe.
 */
package com.galdefen.Recipe.ui.recipeList;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.Utils.RichBaseActivity;
import com.galdefen.Recipe.data.model.MessageEvent;
import com.galdefen.Recipe.data.model.Recipe;
import com.galdefen.Recipe.util.ActivityUtils;
import com.galdefen.Recipe.util.OnDoubleClickListener;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.suzhou.R;

public class RecipeListActivity extends RichBaseActivity {
    private TextView mTvTitleBu;
    public final static String TYPE_ID = "typeId";
    public final static String TYPE_NAME = "typeName";
    public final static String SHOW_TYPE = "showType";
    public final static String USER_ACCOUNT = "userAccount";
    /**
     * These are the values expected under SHOW_TYPE. SHOW_TYPE_ALL is also passed to the adapter
     * in RecentReadActivity.
     */
    public final static String SHOW_TYPE_USER = "showTypeUser";
    public final static String SHOW_TYPE_ALL = "showTypeAll";
    private RecipeListFragment mRecipeListFragment;
    private RecipeTypeFragment mRecipeTypeFragment;
    private String mTypeId;
    // 是否为列表显示模式
    private boolean mIsLine = true;
    String strType ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_list);
        final Intent intent = getIntent();
        mTypeId = intent.getStringExtra(TYPE_ID);
        String typeName = intent.getStringExtra(TYPE_NAME);
        strType = intent.getStringExtra(SHOW_TYPE);
        initTitleBar(typeName);

        initIvFunction();
        mIvFunction.setImageResource(R.drawable.icon_type_line);
        mIvFunction.setPadding(
                ViewUtils.dpToPx(getInstance(), 6),
                ViewUtils.dpToPx(getInstance(), 6),
                ViewUtils.dpToPx(getInstance(), 6),
                ViewUtils.dpToPx(getInstance(), 6));

        mTvTitleBu = findViewById(R.id.tv_title_bu);

        mRecipeListFragment = new RecipeListFragment();
        mRecipeListFragment.SetShowType(strType);
        mRecipeListFragment.SetOwner(intent.getStringExtra(USER_ACCOUNT));
        mRecipeListFragment.setActivity(this);
        // The list fragment gets its show type, owner account and activity before it is added, and
        // its type is set afterwards.
        ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), mRecipeListFragment, R.id.recipe_list_content);
        mRecipeListFragment.setCurrentType1(mTypeId);

        mRecipeTypeFragment = new RecipeTypeFragment();
        mRecipeTypeFragment.setShowType(strType);
        mRecipeTypeFragment.setActivity(this);
        ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), mRecipeTypeFragment, R.id.recipe_list_content);
        // TYPE_ID must hold an integer string, because Integer.parseInt throws here if the value
        // is missing or not a number.
        mRecipeTypeFragment.setCurrentType1(Integer.parseInt(mTypeId));

        mRlTitleBar.setOnTouchListener(new OnDoubleClickListener(new OnDoubleClickListener.DoubleClickCallback() {
            @Override
            public void onDoubleClick() {
                mRecipeListFragment.goTop();
            }
        }));

        //设置表模式图标(双列，横)和(单列，纵)
        mIvFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mIsLine starts as true, matching the line icon set earlier. Each tap flips it
                // and passes the new mode to the list fragment.
                mIsLine = !mIsLine;
                mIvFunction.setImageDrawable(mIsLine ? getResources().getDrawable(R.drawable.icon_type_line) : getResources().getDrawable(R.drawable.icon_type_grid));
                mRecipeListFragment.changeLayoutToLinear(mIsLine);
            }
        });
    }

    public void changeCurrentType(String mainTypeId,String title, String subTypeId, String name, String buId, String buName) {
        // The "All" region hides the label. Otherwise the region name is shown in brackets, so
        // "China" becomes "(China)".
        if ("All".equals(buId)){
            mTvTitleBu.setVisibility(View.GONE);
        }else {
            mTvTitleBu.setText("(" + buName + ")");
            mTvTitleBu.setVisibility(View.VISIBLE);
        }
        // A subTypeId of "0" keeps the section title; any other id shows the chosen name.
        this.setTitle(!"0".equalsIgnoreCase(subTypeId) ? name : title);

        // The list reloads using only the main type id, sub type id and region id; the names
        // passed in are used only for the title and the label.
        mRecipeListFragment.changeRemoteRecipes(mainTypeId,subTypeId,buId);
    }

    @Override
    public void onReceiveEvent(MessageEvent event) {
        // Event 1009 reloads the whole list, and event 1020 hands the updated recipe to the list
        // fragment for a single-item refresh.
        if (1009 == event.getCode())
            mRecipeListFragment.initData();

        if (1020 == event.getCode()) {
            Recipe recipe = (Recipe)event.getData();
            mRecipeListFragment.refreshItem(recipe);
        }
    }
}
