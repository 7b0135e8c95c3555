/*
 * Builds a two-level recipe category picker: a row of major-type tabs, plus one pop-up grid that
 * shows either the second-level types of a tab or a fixed list of regions. onActivityCreated runs
 * initMainType, initLevel2Type and initView in that order, and setActivity must be called before
 * it, because the tabs are built with that activity and it receives every selection. The category
 * tree is fetched asynchronously and cached in RecipeTypeData, with that cache as the fallback on
 * failure. Each selection is passed to changeCurrentType as major index and name, second-level id
 * and name, and region id and name.
 */
package com.galdefen.Recipe.ui.recipeList;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.data.RecipeTypeData;
import com.galdefen.Recipe.data.model.RecipeType;
import com.galdefen.Recipe.util.GradientTextView;
import com.galdefen.Recipe.util.RecipeMajorType;
import com.galdefen.global.RichApplication;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecipeTypeFragment extends Fragment {
    /**
     * Second-level selection reported to the activity; id "0" with an empty name stands for the
     * synthetic "All" entry.
     */
    private String mCurrentType2Name;
    private String mCurrentType2Id;
    /**
     * Stays null until the server responds or the failure fallback runs; until then clicks on tabs
     * other than 0 do nothing.
     */
    private List<RecipeType> recipeTypes;
    private View view;
    /**
     * Committed major tab index, which selections report; currentShowType1 is the tab whose
     * subtypes the grid is showing.
     */
    private int currentType1 = 0;
    private int currentShowType1 = 0;
    private List<GradientTextView> mMainTypes;
    private GridView typeLevel2Panel;
    private FrameLayout back_cover;
    private TypePanelAdapter adapter;
    private List<RecipeType.SecondLevelType> mTypeData;
    /**
     * Region choices; position in this list is the value kept in mCurrentTypeBu, and index 0 is
     * "All".
     */
    private List<RecipeType.SecondLevelType> mBuTypes = new ArrayList<>();
    private RecipeListActivity activity;
    /**
     * "showTypeAll" shows the region selector and "showTypeUser" hides it; any other value leaves
     * the layout's own visibility.
     */
    private String mShowType = "";

    public void setCurrentType1(int currentType1) {
        this.currentType1 = currentType1;
    }

    public void setActivity(RecipeListActivity activity) {
        this.activity = activity;
    }

    public void setShowType(String showType) {
        // The views may not exist yet; in that case initView applies the same rule once they are
        // found.
        mShowType = showType;
        if (null != mViewBuLine && null != mLlBu) {
            if (mShowType.equalsIgnoreCase("showTypeAll")) {
                mViewBuLine.setVisibility(View.VISIBLE);
                mLlBu.setVisibility(View.VISIBLE);
            } else if (mShowType.equalsIgnoreCase("showTypeUser")) {
                mViewBuLine.setVisibility(View.GONE);
                mLlBu.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Index into mBuTypes of the chosen region; mIsBu is true while the grid lists regions rather
     * than subtypes.
     */
    private int mCurrentTypeBu = 0;
    private boolean mIsBu = false;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recipe_type, container, false);
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: the tab click listener uses the grid, back_cover and adapter created in
        // initLevel2Type, and it reads mBuTypes, which initView fills.
        initMainType();
        initLevel2Type();
        initView();
    }
    private void initMainType() {
        LinearLayout container = view.findViewById(R.id.main_type);
        mMainTypes = new ArrayList<>();
        for (int i = 0; i < RecipeMajorType.typeNames.length; i++) {
            GradientTextView tv_major = new GradientTextView(activity);
            tv_major.setOnClickListener(mainTypeItemClickListener);
            tv_major.setText(RecipeMajorType.typeNames[i]);
            tv_major.setTextSize(14);
            tv_major.setTextColor(RecipeTypeFragment.this.getResources().getColor(R.color.text_black));
            tv_major.setGradientState(false);
            tv_major.setPadding(20, 10, 20, 10);
            tv_major.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            tv_major.setLayoutParams(params);
            // The tag is the tab's index, which the click listener reads back as the major type
            // number.
            tv_major.setTag(i);

            // Highlights the tab given by setCurrentType1, so the first tab is highlighted when
            // nothing was set.
            if (i == currentType1 && RecipeTypeFragment.this.getResources() != null) {
                tv_major.setGradientState(true);
            }

            container.addView(tv_major);
            mMainTypes.add(tv_major);
        }
    }


    View.OnClickListener mainTypeItemClickListener =  new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Highlights only the clicked tab, then either reports tab 0 directly or opens that
            // tab's subtype grid.
            TextView item = (TextView)v;
            int type = (int)item.getTag();
            for (int i = 0; i < mMainTypes.size(); ++i) {
                if (type == i) {
                    mMainTypes.get(i).setGradientState(true);
                } else {
                    mMainTypes.get(i).setGradientState(false);
                }
            }

            // Tab 0 means all types: no grid is shown and it is reported at once with second-level
            // id "0" and the current region.
            if (type == 0) {
                mIsBu = false;
                currentShowType1 = type;
                typeLevel2Panel.setVisibility(View.GONE);
                back_cover.setVisibility(View.GONE);
                mCurrentType2Id = "0";
                mCurrentType2Name = "";
                activity.changeCurrentType("0", mMainTypes.get(0).getText().toString(), mCurrentType2Id, mCurrentType2Name, mBuTypes.get(mCurrentTypeBu).getId(), mBuTypes.get(mCurrentTypeBu).getName());
                currentType1 = 0;
                return;
            }
            if (recipeTypes == null) {
                return;
            }
            RecipeType t = null;
            // Server types are matched by id against the tab index as text, e.g. tab 3 selects the
            // RecipeType whose id is "3".
            for (int i = 0; i < recipeTypes.size(); i++) {
                if (recipeTypes.get(i).getId().equals(String.valueOf(type))) {
                    t = recipeTypes.get(i);
                    break;
                }
            }
            if (t == null) {
                XToastUtils.show(getString(R.string.can_not_connect_to_server));
                return;
            }

            // Clicking the tab whose subtypes are already open closes the grid without changing
            // the selection.
            if (!mIsBu && type == currentShowType1 && typeLevel2Panel.getVisibility() == View.VISIBLE) {
                typeLevel2Panel.setVisibility(View.GONE);
                back_cover.setVisibility(View.GONE);
            } else {
                mIsBu = false;
                currentShowType1 = type;
                adapter.setSelectedItem(0);
                // Prepends an "All" entry with id "0", so grid position 0 is All and position 1 is
                // the first real subclass.
                List<RecipeType.SecondLevelType> data = new ArrayList<>();
                RecipeType.SecondLevelType all = new RecipeType.SecondLevelType();
                all.Name = activity.getResources().getString(R.string.type_all);
                all.Id = "0";
                data.clear();
                data.addAll( t.getSubClass());
                data.add(0, all);
                adapter.setData(data);
                adapter.notifyDataSetChanged();
                typeLevel2Panel.setVisibility(View.VISIBLE);
                back_cover.setVisibility(View.VISIBLE);
                // Commits "All" of the new tab immediately but keeps the grid open so a subtype
                // can still be picked.
                selectSubType(0, true);
            }

        }
    };

    private LinearLayout mLlBu;
    private View mViewBuLine;
    private void initLevel2Type() {
        typeLevel2Panel = view.findViewById(R.id.type_level2_panel);
        String lang = AppSystem.GetLanguageCode(getActivity());
        String country = Utility.GetUser(getActivity()).GetCountry();
        // Callbacks run after this method returns, so the adapter and listeners below are set up
        // before any category data exists.
        ApiManager.getInstance().getRecipeType(lang, country, new Callback<List<RecipeType>>() {
            @Override
            public void onResponse(Call<List<RecipeType>> call, Response<List<RecipeType>> response) {
                if (response.body() != null) {
                    recipeTypes = response.body();
                    RecipeTypeData.getInstance().clearData();
                    RecipeTypeData.getInstance().addData(lang, country, recipeTypes);
                }
            }

            @Override
            public void onFailure(Call<List<RecipeType >> call, Throwable t) {
                // On failure the previously cached list for the same language and country is used
                // instead.
                recipeTypes = RecipeTypeData.getInstance().getData(lang, country);
                XToastUtils.show(RichApplication.getContext().getString(R.string.can_not_connect_to_server)+ "\n" + t.getMessage());
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });

        mTypeData = new ArrayList<>();
        mCurrentType2Name = "";
        mCurrentType2Id = "0";
        // The adapter keeps mTypeData as its list, and setData replaces that list's contents in
        // place.
        adapter = new TypePanelAdapter(R.layout.recipe_type_panel_item, mTypeData, activity);
        typeLevel2Panel.setAdapter(adapter);
        typeLevel2Panel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // A grid click commits the item at that position and closes the grid.
                selectSubType(pos, false);
            }
        });
        back_cover = view.findViewById(R.id.back_cover);
        // Tapping outside the grid closes it and re-highlights the committed tab, undoing any
        // highlight left by a tab that was only opened.
        back_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeLevel2Panel.setVisibility(View.GONE);
                back_cover.setVisibility(View.GONE);
                for (int i = 0; i < mMainTypes.size(); ++i) {
                    if (i == currentType1) {
                        mMainTypes.get(i).setGradientState(true);
                    } else {
                        mMainTypes.get(i).setGradientState(false);
                    }
                    mMainTypes.get(i).setBackground(null);
                }
            }
        });
    }
    private void initView() {
        // Region order is fixed here; mCurrentTypeBu indexes this list, so reordering it changes
        // which region a stored index means.
        RecipeType.SecondLevelType bu0 = new RecipeType.SecondLevelType();
        bu0.setId("All");
        bu0.setName(getString(R.string.all));
        mBuTypes.add(bu0);
        RecipeType.SecondLevelType bu00 = new RecipeType.SecondLevelType();
        bu00.setId("China");
        bu00.setName(getString(R.string.region_China));
        mBuTypes.add(bu00);
        RecipeType.SecondLevelType bu01 = new RecipeType.SecondLevelType();
        bu01.setId("India");
        bu01.setName(getString(R.string.region_India));
        mBuTypes.add(bu01);
        RecipeType.SecondLevelType bu02 = new RecipeType.SecondLevelType();
        bu02.setId("Indonesia");
        bu02.setName(getString(R.string.region_Indonesia));
        mBuTypes.add(bu02);
        RecipeType.SecondLevelType bu03 = new RecipeType.SecondLevelType();
        bu03.setId("Korea");
        bu03.setName(getString(R.string.region_Korea));
        mBuTypes.add(bu03);
        RecipeType.SecondLevelType bu04 = new RecipeType.SecondLevelType();
        bu04.setId("Malaysia");
        bu04.setName(getString(R.string.region_Malaysia));
        mBuTypes.add(bu04);
        RecipeType.SecondLevelType bu05 = new RecipeType.SecondLevelType();
        bu05.setId("Taiwan");
        bu05.setName(getString(R.string.region_Taiwan));
        mBuTypes.add(bu05);
        RecipeType.SecondLevelType bu06 = new RecipeType.SecondLevelType();
        bu06.setId("Thailand");
        bu06.setName(getString(R.string.region_Thailand));
        mBuTypes.add(bu06);
        RecipeType.SecondLevelType bu07 = new RecipeType.SecondLevelType();
        bu07.setId("Vietnam");
        bu07.setName(getString(R.string.region_Vietnam));
        mBuTypes.add(bu07);
        RecipeType.SecondLevelType bu08 = new RecipeType.SecondLevelType();
        bu08.setId("Mexico");
        bu08.setName(getString(R.string.region_Mexico));
        mBuTypes.add(bu08);
        RecipeType.SecondLevelType bu09 = new RecipeType.SecondLevelType();
        bu09.setId("Peru");
        bu09.setName(getString(R.string.region_Peru));
        mBuTypes.add(bu09);
        RecipeType.SecondLevelType bu10 = new RecipeType.SecondLevelType();
        bu10.setId("Brazil");
        bu10.setName(getString(R.string.region_Brazil));
        mBuTypes.add(bu10);
        RecipeType.SecondLevelType bu11 = new RecipeType.SecondLevelType();
        bu11.setId("Colombia");
        bu11.setName(getString(R.string.region_Colombia));
        mBuTypes.add(bu11);
        RecipeType.SecondLevelType bu12 = new RecipeType.SecondLevelType();
        bu12.setId("Turkey");
        bu12.setName(getString(R.string.region_Turkey));
        mBuTypes.add(bu12);

        mViewBuLine = view.findViewById(R.id.view_bu_line);
        mLlBu = view.findViewById(R.id.ll_bu);
        if (mShowType.equalsIgnoreCase("showTypeAll")) {
            mViewBuLine.setVisibility(View.VISIBLE);
            mLlBu.setVisibility(View.VISIBLE);
        } else if (mShowType.equalsIgnoreCase("showTypeUser")) {
            mViewBuLine.setVisibility(View.GONE);
            mLlBu.setVisibility(View.GONE);
        }
        mLlBu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the region selector while regions are already shown closes the grid;
                // otherwise it loads the regions with the current one highlighted.
                if (mIsBu && typeLevel2Panel.getVisibility() == View.VISIBLE) {
                    typeLevel2Panel.setVisibility(View.GONE);
                    back_cover.setVisibility(View.GONE);
                } else {
                    mIsBu = true;
                    adapter.setSelectedItem(mCurrentTypeBu);
                    adapter.setData(mBuTypes);
                    adapter.notifyDataSetChanged();
                    typeLevel2Panel.setVisibility(View.VISIBLE);
                    back_cover.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    /**
     * justShowPanel true keeps the grid visible, which is used when a tab is opened and its "All"
     * entry is committed by default.
     */
    private void selectSubType(int pos, boolean justShowPanel) {
        // Any subtype or region pick also commits the tab whose grid was open.
        currentType1 = currentShowType1;
        if (!justShowPanel) {
            typeLevel2Panel.setVisibility(View.GONE);
            back_cover.setVisibility(View.GONE);
        }

        if (mIsBu) {
            // A region pick changes only the region; the second-level id and name keep their
            // previous values.
            mCurrentTypeBu = pos;
        } else {
            // Builds a fresh row for the position and reads the id and name the adapter bound into
            // it, so the values match the grid's current data.
            View t = typeLevel2Panel.getAdapter().getView(pos, null, null);
            mCurrentType2Name = ((TextView) t.findViewById(R.id.type_2_name)).getText().toString();
            mCurrentType2Id = ((TextView) t.findViewById(R.id.type_2_id)).getText().toString();
        }
        // Reports the full combined selection, including the unchanged half of subtype and region.
        activity.changeCurrentType(currentType1 +"", mMainTypes.get(currentType1).getText().toString(), mCurrentType2Id, mCurrentType2Name, mBuTypes.get(mCurrentTypeBu).getId(), mBuTypes.get(mCurrentTypeBu).getName());
    }
}
