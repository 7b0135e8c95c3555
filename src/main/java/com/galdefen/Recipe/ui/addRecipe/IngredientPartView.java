/*
 * A LinearLayout that edits one named group of ingredients: a name field, a list of ingredient
 * rows, and buttons to add a row, save the group as a template, and delete the group. New rows
 * come from an AddIngredientDialog opened by addNewRow, and tapping a row reopens the dialog to
 * replace it. Every add, edit or delete changes mData, notifies the adapter and recomputes the
 * list height. getData wraps the trimmed name and mData for the host and for the template save.
 * The host must be an InputIngredientActivity and should call setIndex, because delete removes
 * this part by its index.
 */
package com.galdefen.Recipe.ui.addRecipe;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Utils.ClickUtils;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyListView;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.data.model.RecipeIngredient;
import com.galdefen.Recipe.data.model.Result;
import com.galdefen.Recipe.util.ActivityUtils;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IngredientPartView extends LinearLayout {
    private MyListView mListView;
    private List<RecipeIngredient.Ingredient> mData;
    private IngredientAdapter mAdapter;
    private EditText mEtName;
    private TextView mTvSave;
    private Activity mActivity;
    private ImageView mTvDelete;
    private TextView mTvIndex;
    /**
     * 1-based position of this part in the host, shown in mTvIndex; stays 1 until setIndex is
     * called.
     */
    private int mIndex = 1;
    /**
     * A value of 2 hides the save-as-template button in init.
     */
    private int mRecipeType;
    private String mAccountNo, mAccountCountry;

    /**
     * Units from the last confirmed new row, passed to the next add dialog as defaults; both are
     * null until the first row is added.
     */
    private String mCurrentPriceUnit;
    private String mCurrentQuantityUnit;

    /**
     * The layout is inflated into this view before init, because init finds its children by id.
     */
    public IngredientPartView(Activity ctx, int recipeType, String accountNo, String accountCountry) {
        super(ctx);
        LayoutInflater.from(ctx).inflate(R.layout.ingredient_part, this);
        mActivity = ctx;
        mRecipeType = recipeType;
        mAccountNo = accountNo;
        mAccountCountry = accountCountry;
        init();
    }

    /**
     * The base constructor builds the empty list first, then the given group is copied into it.
     */
    public IngredientPartView(Activity ctx, int recipeType, String accountNo, String accountCountry, RecipeIngredient recipeIngredient) {
        this(ctx, recipeType, accountNo, accountCountry);
        initWidthData(recipeIngredient);
    }

    public void setIndex(int index) {
        mTvIndex.setText(String.valueOf(index)+ ".");
        mIndex = index;
    }

    public void setName(String name) {
        mEtName.setText(name.trim());
    }


    /**
     * The field shows the trimmed name while its tag keeps the name as given; each ingredient is
     * appended to mData, the list the adapter reads.
     */
    private void initWidthData(RecipeIngredient recipeIngredient) {
        mEtName.setText(recipeIngredient.getName().trim());
        mEtName.setTag(recipeIngredient.getName());
        for (int i = 0; i < recipeIngredient.getIngredients().size(); i++)
        {
            mData.add(recipeIngredient.getIngredients().get(i));
            mAdapter.notifyDataSetChanged();
            ActivityUtils.setListViewHeightBasedOnChildren(mListView);
        }
    }

    /**
     * Replaces mData with the caller's list and binds a new adapter to it, so later adds, edits
     * and deletes change that list and getData returns it.
     */
    public void SetIngredients(List<RecipeIngredient.Ingredient> data) {
        mData = data;
        mAdapter = new IngredientAdapter(mData);
        mListView.setAdapter(mAdapter);
    }

    private void init() {
        mListView = (MyListView) findViewById(R.id.lv);
        mEtName = findViewById(R.id.name);
        TextView tvAdd = findViewById(R.id.add_step);
        mTvSave = findViewById(R.id.save_template);
        mTvDelete = findViewById(R.id.delete);
        mTvIndex = findViewById(R.id.tvIndex);

        if (mRecipeType == 2) {
            mTvSave.setVisibility(GONE);
        } else {
            mTvSave.setVisibility(VISIBLE);
        }
        mData = new ArrayList<>();
        mAdapter = new IngredientAdapter(mData);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Rapid repeated taps on the same view id are ignored so only one dialog opens.
                if (ClickUtils.isFastDoubleClick(view.getId())) return;

                final int position = i;

                // The dialog starts from the tapped ingredient; on confirm its result replaces the
                // item at the same position, so the row count does not change.
                AddIngredientDialog alertDialog = new AddIngredientDialog(mActivity, mData.get(i),
                        mAccountNo, mAccountCountry, new AddIngredientDialog.OnCloseListener() {

                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            AddIngredientDialog ctx = (AddIngredientDialog) dialog;
                            mData.set(position, ctx.getIngredient());
                            mAdapter.notifyDataSetChanged();
                            ActivityUtils.setListViewHeightBasedOnChildren(mListView);
                            ctx.dismiss();
                            AppSystem.HideKeybord(mActivity);
                        }
                    }
                });
                alertDialog.show();
                alertDialog.showKeyboard();
            }
        });
        tvAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isFastDoubleClick(view.getId())) return;
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                view.requestFocus();
                addNewRow();
            }
        });
        mTvSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no rows, a toast is shown and no request is sent.
                if (mData.size() <= 0) {
                    XToastUtils.show(mActivity.getString(R.string.please_add_ingredient));
                    return;
                }
                // Sends getData (trimmed name plus all rows) as JSON with the account number.
                ApiManager.getInstance().saveIngredientTemplate(mAccountNo, ViewUtils.object2Json(getData()), new Callback<Result>() {
                    @Override
                    public void onResponse(Call<Result> call, Response<Result> response) {
                        Result result = response.body();
                        // Success needs a non-null body whose resultCode is "Y"; otherwise the
                        // toast adds the server message, or a "result is null" note when there is
                        // no body.
                        if (result != null && result.resultCode.equals("Y")) {
                            XToastUtils.show(mActivity.getString(R.string.Save_Success));
                        } else {
                            if (result != null)
                                XToastUtils.show(mActivity.getString(R.string.Save_Failed) + "\n" + result.getResultMsg());
                            else
                                XToastUtils.show(mActivity.getString(R.string.Save_Failed) + "\nresult is null");
                        }
                    }

                    @Override
                    public void onFailure(Call<Result> call, Throwable t) {
                        // A network failure shows the error message and also reports it to Bugly.
                        XToastUtils.show(mActivity.getString(R.string.Save_Failed) + "\n" + t.getMessage());
                        CrashReport.postCatchedException(new Throwable(t.getMessage()));
                    }
                });
            }

        });
        // The cast means this view only works inside an InputIngredientActivity.
        mTvDelete.setOnClickListener(new OnClickListener() {

            // tvIndex is current index (start from 1)
            // mData index start with 0
            // minus 1
            @Override
            public void onClick(View view) {
                    ((InputIngredientActivity)mActivity).RemoveIngredientPart(mIndex-1);
            }
        });
    }

    /**
     * Opens an empty dialog prefilled with the last used units; on confirm it stores the new row's
     * units and then appends the row.
     */
    public  void addNewRow() {
        AddIngredientDialog alertDialog = new AddIngredientDialog(mActivity, mAccountNo, mAccountCountry,
                new AddIngredientDialog.OnCloseListener() {

                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            AddIngredientDialog ctx = (AddIngredientDialog) dialog;

                            RecipeIngredient.Ingredient ingredient = ctx.getIngredient();
                            // remember the price and quantity units for the next new row
                            mCurrentPriceUnit = ingredient.getPriceUnit();
                            mCurrentQuantityUnit = ingredient.getQuantityUnit();

                            mData.add(ingredient);
                            mAdapter.notifyDataSetChanged();
                            Utility.setListViewHeightBasedOnChildren(mListView);
                            ctx.dismiss();
                            AppSystem.HideKeybord(mActivity);
                        }
                    }
                });
        // On the first call both units are null.
        alertDialog.setDefaultUnit(mCurrentQuantityUnit, mCurrentPriceUnit);
        alertDialog.show();
        alertDialog.showKeyboard();
    }

    public RecipeIngredient getData() {
        RecipeIngredient recipeIngredient = new RecipeIngredient();
        recipeIngredient.setName(mEtName.getText().toString().trim());

        recipeIngredient.setIngredients(mData);
        return recipeIngredient;
    }

    /**
     * Called from a row's delete button with the row's position as the index.
     */
    private void deleteData(int position) {
        mData.remove(position);
        mAdapter.notifyDataSetChanged();
        ActivityUtils.setListViewHeightBasedOnChildren(mListView);
    }

    /**
     * Reads the same list object as the outer view, so changes to mData show once
     * notifyDataSetChanged is called.
     */
    class IngredientAdapter extends BaseAdapter {
        private List<RecipeIngredient.Ingredient> mList;

        public IngredientAdapter(List<RecipeIngredient.Ingredient> data) {
            mList = data;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row returns id 0.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            RecipeIngredient.Ingredient ingredient = mList.get(i);
            // A new row view is inflated on each call and the recycled view is ignored, so the
            // click listener is bound again each time.
            View viewSaved = LayoutInflater.from(mActivity).inflate(R.layout.ingredient_edit_item, null);
            TextView name = viewSaved.findViewById(R.id.name);
            TextView weight = viewSaved.findViewById(R.id.weight);
            TextView price = viewSaved.findViewById(R.id.price);
            TextView cost = viewSaved.findViewById(R.id.cost);

            LinearLayout vDelete = viewSaved.findViewById(R.id.linDelete);
            name.setText(ingredient.getName());

            String qtyUnit = ingredient.getQuantityUnit();
            // For these five unit words only the unit is shown, with no quantity.
            if ("适量".equals(qtyUnit)
            ||  "少许".equals(qtyUnit)
            ||  "若干".equals(qtyUnit)
                    ||  "適量".equals(qtyUnit)
                    ||  "少許".equals(qtyUnit)) {
                weight.setText(qtyUnit);
            }
            else {
                // If the quantity text is not a number, for example "abc", the catch shows the raw
                // text without the unit.
                try {
                    weight.setText(Utility.numberAddComma(ingredient.getQuantity()) + " " + qtyUnit);
                } catch (NumberFormatException ex) {
                    weight.setText(ingredient.getQuantity());
                }
            }

            // Price and cost fall back to their raw text in the same way when they are not
            // numeric.
            try {
                price.setText(Utility.numberAddComma(ingredient.getPrice()));
            } catch (NumberFormatException ex) { price.setText(ingredient.getPrice()); }

            try {
                cost.setText(Utility.numberAddComma(ingredient.getCost()));
            } catch (NumberFormatException ex) { cost.setText(ingredient.getCost()); }

            // The tag carries the row index, so the listener deletes the row that was tapped.
            vDelete.setTag(i);
            vDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteData((int) view.getTag());
                }
            });
            return viewSaved;
        }
    }
}
