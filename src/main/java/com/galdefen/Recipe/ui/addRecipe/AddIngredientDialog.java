/*
 * Shows a dialog for entering or editing one recipe ingredient: its name, a quantity with a unit
 * picked from a horizontal list, and a price that is divided or multiplied by a count.
 * initContentView builds the views and, when an existing ingredient was passed in, fills them from
 * it. onCreate then sizes the window and requests the country's ingredient list, whose callback
 * RunIngredients adds name suggestions that prefill the price. Done checks the fields and passes
 * the dialog to OnCloseListener, which can read the result through getIngredient.
 */
package com.galdefen.Recipe.ui.addRecipe;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Utils.XToastUtils;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.HorizontalListView;
import com.galdefen.Common.LanguageUtil;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.data.model.RecipeIngredient;
import com.galdefen.Recipe.ui.addRecipe.BaiduVoiceRecog.IngredientFilterAdapter;
import com.galdefen.Recipe.util.EditTextWatcher;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.global.RichApplication;
import com.galdefen.suzhou.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddIngredientDialog extends Dialog implements View.OnClickListener {

    private AutoCompleteTextView mEtName;
    private EditText mEtQuantity;
    private EditText mEtPrice;
    private EditText mEtNumber;
    private HorizontalListView mHorizontalListView;
    private TextView mTvSign;
    private LinearLayout mLlPriceUnitContainer;
    private TextView mTvCancel;
    private TextView mTvDone;
    private TextView mTvCurrency;
    /**
     * Null when adding a new ingredient; when set by the second constructor, initContentView
     * preselects its unit and fills the fields from it.
     */
    private RecipeIngredient.Ingredient mIngredient;

    /**
     * Units read from the country's resource array; exactly one is normally flagged selected, and
     * getIngredient takes the first flagged one as the quantity unit.
     */
    private List<RecipeUnit> mUnitList;
    /**
     * Read by initContentView to highlight a label in the price-unit container, so setDefaultUnit
     * has to run before the dialog is first shown to have any effect; unit-list taps also
     * overwrite it.
     */
    private String mSelectPriceUnit;
    private String mSelectQuantityUnit;
    /**
     * Index of the preselected unit, used to scroll the list once the window gains focus.
     */
    private int mUnitSelPosition;

    private List<String> mIngredientNameList;
    /**
     * Ingredient name to price string from the service; a repeated name keeps the last price,
     * while the name list keeps every copy.
     */
    private Map<String, String> mIngredientMap;

    private Activity mActivity;
    private String mAccountNo;
    private String mAccountCountry;
    private OnCloseListener mOnCloseListener;


    private UnitAdapter mUnitAdapter;

    public AddIngredientDialog(Activity activity, String account, String country, OnCloseListener onCloseListener) {
        super(activity, R.style.RecipeDialogStyle);
        this.mActivity = activity;
        this.mAccountNo = account;
        this.mAccountCountry = country;
        this.mOnCloseListener = onCloseListener;
    }

    /**
     * Editing variant: the given ingredient is only stored here, and its values reach the views
     * when onCreate calls initContentView.
     */
    public AddIngredientDialog(Activity activity, RecipeIngredient.Ingredient ingredient, String account, String country,
                               OnCloseListener onCloseListener) {
        this(activity, account, country, onCloseListener);
        this.mIngredient = ingredient;
    }

    public void setDefaultUnit(String quantityUnit, String priceUnit) {
        mSelectQuantityUnit = quantityUnit;
        mSelectPriceUnit = priceUnit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        setCancelable(false);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager wm = mActivity.getWindowManager();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // The dialog is 40 pixels narrower than the screen and offset 20 pixels vertically from
        // the centred position.
        lp.width = metrics.widthPixels - 40;
        lp.y = 20;
        window.setAttributes(lp);
        // Created after initContentView but before the request is sent, so RunIngredients always
        // has both collections to fill.
        mIngredientNameList = new ArrayList<>();
        mIngredientMap = new HashMap<>();
        String m_WebApiUrl = "https://portal.example/Recipe/home/GetAllIngredientItemApi?Country=" + mAccountCountry + "&max=&key=";
        //商品接口
        InvokeService.InvokeHttpsNTLMGetWebApi(m_WebApiUrl, RunIngredients, RichApplication.getActivity(), "Ingredients");

    }


    private void initContentView() {
        View dialogView = LayoutInflater.from(mActivity).inflate(R.layout.recipe_add_ingredient_dialog, null);
        mEtName = (AutoCompleteTextView) dialogView.findViewById(R.id.name);
        mEtQuantity = (EditText) dialogView.findViewById(R.id.quantity);
        mEtPrice = (EditText) dialogView.findViewById(R.id.price);
        mEtNumber = (EditText) dialogView.findViewById(R.id.txtNumber);
        mTvCancel = (TextView) dialogView.findViewById(R.id.cancel);
        mTvDone = (TextView) dialogView.findViewById(R.id.done);
        mTvCurrency = (TextView) dialogView.findViewById(R.id.currency);
        mHorizontalListView = (HorizontalListView) dialogView.findViewById(R.id.hlv_Unit);
        mTvCurrency.setText(Utility.getCurrency(mAccountCountry));
        mTvSign = (TextView) dialogView.findViewById(R.id.tvSign);
        mTvSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between divide and multiply; any text other than "/" switches back to
                // "/".
                if (mTvSign.getText().toString().equalsIgnoreCase("/")) {
                    mTvSign.setText("*");
                } else {
                    mTvSign.setText("/");
                }

            }
        });
        mEtQuantity.addTextChangedListener(new EditTextWatcher(mEtQuantity));
        mEtPrice.addTextChangedListener(new EditTextWatcher(mEtPrice));
        mEtNumber.addTextChangedListener(new EditTextWatcher(mEtNumber));
        // Vietnam accounts get integer-only quantity and price fields, matching the zero-decimal
        // division in getIngredient.
        if ("Vietnam".equalsIgnoreCase(mAccountCountry)) {
            mEtQuantity.setInputType(InputType.TYPE_CLASS_NUMBER);
            mEtPrice.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            mEtQuantity.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            mEtPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }

        mLlPriceUnitContainer = (LinearLayout) dialogView.findViewById(R.id.price_unit_container);

        // The current locale is captured before the country resources are loaded and passed back
        // to updateResource after the unit array is read.
        Locale locale = (mActivity.getResources().getConfiguration()).locale;
        Resources res = LanguageUtil.GetCountryResource(mAccountCountry);
        String[] arrRecipeUnit = res.getStringArray(R.array.Recipe_Unit);

        LanguageUtil.updateResource(mActivity.getResources(), locale);

        mUnitList = new ArrayList<>();
        for (String item : arrRecipeUnit) {
            mUnitList.add(new RecipeUnit(item, false));
        }
        // The first unit is the default; the editing branch below may move the selection.
        if (mUnitList.size() > 0) {
            mUnitList.get(0).setSelected(true);
        }
        int position = 0;
        // When editing, only the unit equal (ignoring case) to the ingredient's quantity unit
        // stays selected; if none matches, every flag is cleared, including the default, and
        // getIngredient then returns an empty unit.
        if (mUnitList.size() > 0 && mIngredient != null) {
            for (int i = 0; i < mUnitList.size(); i++) {
                if (mUnitList.get(i).getUnit().equalsIgnoreCase(mIngredient.getQuantityUnit())) {
                    mUnitList.get(i).setSelected(true);
                    position = i;
                } else {
                    mUnitList.get(i).setSelected(false);
                }
            }
        }


        mUnitAdapter = new UnitAdapter(mUnitList, LayoutInflater.from(mActivity));
        mHorizontalListView.setAdapter(mUnitAdapter);
        mUnitSelPosition = position;
        mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView mTvUnit = (TextView) view.findViewById(R.id.tvUnit);
                for (int i = 0; i < mUnitList.size(); i++) {
                    mUnitList.get(i).setSelected(false);
                    // getItemId returns the position, so id equals the tapped index and exactly
                    // that entry becomes selected.
                    if (id == i) {
                        mUnitList.get(i).setSelected(true);
                    }
                }
                mTvUnit.setTextColor(Color.parseColor("#000000"));
                mSelectPriceUnit = mTvUnit.getText().toString();
                // The refresh recolours every row from the isSelected flags in
                // UnitAdapter.getView.
                mUnitAdapter.notifyDataSetChanged();
            }
        });

        bindChangeEvent(mLlPriceUnitContainer);
        setSelectedPriceUnit(mSelectPriceUnit);
        mTvCancel.setOnClickListener(this);
        mTvDone.setOnClickListener(this);
        // Fill the fields when editing an existing ingredient
        if (mIngredient != null) {
            mEtName.setText(mIngredient.getName().trim());
            mEtName.setSelection(mIngredient.getName().trim().length());
            mEtQuantity.setText(Utility.decimalFormat(mIngredient.getQuantity()));
            mEtPrice.setText(Utility.decimalFormat(mIngredient.getPrice()));
            // Only the first character of the stored price unit is used to find the matching
            // label.
            setSelectedPriceUnit(mIngredient.getPriceUnit().substring(0, 1));
        }

        setContentView(dialogView);
    }

    /**
     * Every child of the container is assumed to be a TextView; tapping one selects it by its own
     * text.
     */
    private void bindChangeEvent(final LinearLayout unitContainer) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tvUnit = (TextView) view;
                setSelectUnit(tvUnit.getText().toString(), unitContainer);
            }
        };

        for (int i = 0; i < unitContainer.getChildCount(); i++) {
            TextView tvUnit = (TextView) unitContainer.getChildAt(i);
            tvUnit.setOnClickListener(onClickListener);
        }
    }

    public void setSelectedPriceUnit(String priceUnit) {
        if (priceUnit != null) {
            // Only the first character is compared, so a longer stored unit still matches a
            // one-character label.
            setSelectUnit(priceUnit.substring(0, 1), mLlPriceUnitContainer);
        }
    }

    /**
     * Exact, case-sensitive match: the matching label gets the dark colour and the "selected" tag,
     * all others the light colour and an empty tag; no match leaves every label unselected.
     */
    private void setSelectUnit(String unit, LinearLayout container) {
        if (unit == null) {
            return;
        }

        for (int i = 0; i < container.getChildCount(); i++) {
            TextView tvUnit = (TextView) container.getChildAt(i);
            if (tvUnit.getText().toString().equals(unit)) {
                tvUnit.setTextColor(0xff666666);
                tvUnit.setTag("selected");
            } else {
                tvUnit.setTextColor(0xffcccccc);
                tvUnit.setTag("");
            }
        }
    }

    /**
     * Builds a new ingredient from the current field values; nothing in the dialog is changed.
     */
    public RecipeIngredient.Ingredient getIngredient() {
        RecipeIngredient.Ingredient ingredient = new RecipeIngredient.Ingredient();
        // The price unit stored is the currency label set from the account country, not the label
        // chosen in the price-unit container.
        String selectedPriceUnit = mTvCurrency.getText().toString();
        String selectedQuantityUnit = "";
        String qty = "";
        for (RecipeUnit item : mUnitList) {
            if (item.isSelected()) {
                selectedQuantityUnit = item.getUnit();
                break;
            }
        }

        ingredient.setName(mEtName.getText().toString().trim());
        qty = mEtQuantity.getText().toString();
        if (TextUtils.isEmpty(qty)) {
            // An empty quantity counts as zero for the cost.
            qty = "0";
        }
        // For these five unit names the quantity is forced to 1, so the cost equals the unit
        // price.
        if ("适量".equals(selectedQuantityUnit) || "少许".equals(selectedQuantityUnit) || "若干".equals(selectedQuantityUnit) || "適量".equals(selectedQuantityUnit) || "少許".equals(selectedQuantityUnit)) {
            qty = "1";
        }
        ingredient.setQuantity(qty);
        // Defaults: count 1 and price 0 when the fields are empty, so an empty count divides by
        // one.
        String txtNumber = "1";
        String txtPrice = "0";
        if (mEtNumber.getText().length() > 0)
            txtNumber = mEtNumber.getText().toString();
        if (mEtPrice.getText().length() > 0)
            txtPrice = mEtPrice.getText().toString();
        BigDecimal mPrice;

        // Unit price from the sign: with "*", price 10 and count 3 give 30; with "/", they give
        // 3.333333 (six decimals, half-up), or 3 for Vietnam (no decimals).
        if (mTvSign.getText().toString().equalsIgnoreCase("*")) {

            mPrice = new BigDecimal(txtPrice).multiply(new BigDecimal(txtNumber));
        } else {
            if ("Vietnam".equalsIgnoreCase(mAccountCountry)) {
                mPrice = new BigDecimal(txtPrice).divide(new BigDecimal(txtNumber), 0, BigDecimal.ROUND_HALF_UP);
            } else {
                mPrice = new BigDecimal(txtPrice).divide(new BigDecimal(txtNumber), 6, BigDecimal.ROUND_HALF_UP);
            }
        }
        ingredient.setPrice(String.valueOf(mPrice));

        ingredient.setQuantityUnit(selectedQuantityUnit);
        ingredient.setPriceUnit(selectedPriceUnit);
        try {
            BigDecimal mCost;
            // Cost is quantity times unit price, e.g. quantity 2 with unit price 3.333333 gives
            // 6.666666; if the quantity text cannot be parsed, the cost falls back to "0".
            mCost = new BigDecimal(qty).multiply(mPrice);
            ingredient.setCost(String.valueOf(mCost));
        } catch (Exception e) {
            ingredient.setCost("0");
        }

        return ingredient;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                // Cancel tells the listener first and then always dismisses the dialog.
                if (mOnCloseListener != null) {
                    mOnCloseListener.onClick(this, false);
                }
                this.dismiss();
                break;
            case R.id.done:
                if (mOnCloseListener != null) {
                    // Checked first: a count of zero or less is rejected only when dividing, since
                    // with "*" it is only a multiplier.
                    if (mEtNumber.getText().length() > 0 && !mTvSign.getText().toString().equalsIgnoreCase("*")) {
                        if (Float.parseFloat(mEtNumber.getText().toString()) <= 0) {
                            XToastUtils.show(mActivity.getString(R.string.DividerZero));
                            return;
                        }
                    }

                    if (TextUtils.isEmpty(mEtName.getText().toString().trim())) {
                        XToastUtils.show(mActivity.getString(R.string.ingredient_name_empty));
                        return;
                    }
                    if (TextUtils.isEmpty(mEtQuantity.getText().toString().trim())) {
                        XToastUtils.show(mActivity.getString(R.string.quantity_empty));
                        return;
                    }
                    // Done never dismisses the dialog here; with no listener set, none of the
                    // checks run and only the keyboard is hidden.
                    mOnCloseListener.onClick(this, true);
                }
                AppSystem.HideKeybord(view.getContext());
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Scrolls the unit list to the preselected unit once the window has focus.
            mHorizontalListView.setSelection(mUnitSelPosition);
        }
    }

    public void showKeyboard() {
        // Focus is requested and the keyboard shown only after the views exist, that is, after
        // onCreate has run.
        if (mEtName != null) {
            mEtName.setFocusable(true);
            mEtName.setFocusableInTouchMode(true);
            mEtName.requestFocus();
            AppSystem.Showkeybord(mEtName);
        }
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    // Fills the name suggestions and prices from the ingredient list response
    Runnable RunIngredients = new Runnable()
    {
        @Override
        public void run() {
            String itemDatas = Utility.GetThreadValue("Ingredients");
            // An error or empty response leaves the name field without suggestions.
            if (Utility.IsException(itemDatas) || Utility.IsServiceMsgEmpty(itemDatas)) {
                return;
            }

            try {
                JSONArray ja = new JSONArray(itemDatas);
                int doneSize = ja.length();
                for (int i = 0; i < doneSize; i++) {
                    // Each element must hold ItemName and ItemPrice; a missing key throws, ends
                    // the loop and skips setting the adapter, though names added before it stay in
                    // the list.
                    JSONObject jo = (JSONObject) ja.get(i);
                    String mName = jo.getString("ItemName");
                    String mPrice = jo.getString("ItemPrice");
                    mIngredientMap.put(mName, mPrice);
                    mIngredientNameList.add(mName);
                }

                IngredientFilterAdapter<String> arrayAdapter = new IngredientFilterAdapter<String>(mActivity, R.layout.custome_autocompletetextview_style, mIngredientNameList);
                mEtName.setAdapter(arrayAdapter);
                mEtName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Looks up the tapped suggestion's price and copies it into the price
                        // field, unless it is empty or the text "null".
                        String selectedItemValue = mIngredientMap.get(adapterView.getItemAtPosition(i));
                        if (!TextUtils.isEmpty(selectedItemValue) && !"null".equalsIgnoreCase(selectedItemValue))
                            mEtPrice.setText(Utility.decimalFormat(selectedItemValue));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * One entry of the unit list: its label and whether it is the chosen quantity unit.
     */
    class RecipeUnit {
        String Unit;

        public RecipeUnit(String unit, boolean selected) {
            this.Unit = unit;
            this.isSelected = selected;
        }

        public String getUnit() {
            return Unit;
        }

        boolean isSelected = false;

        public boolean isSelected() {
            return isSelected;
        }

        public void setUnit(String Unit) {
            this.Unit = Unit;
        }

        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }
    }

    /**
     * Adapter over the same list object as mUnitList, so changes to the selection flags show up
     * after notifyDataSetChanged.
     */
    public class UnitAdapter extends BaseAdapter {

        List<RecipeUnit> lstUnit;
        LayoutInflater inflater;

        public UnitAdapter(List<RecipeUnit> lstUnit, LayoutInflater inflater) {
            super();
            this.lstUnit = lstUnit;
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return lstUnit.size();
        }

        @Override
        public Object getItem(int position) {
            return lstUnit.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RecipeUnit item = lstUnit.get(position);
            // A new row is inflated only when none is recycled; its holder is kept in the view tag
            // for reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.hlv_recipe_unit, null);
                ViewHolder hold = new ViewHolder();
                hold.tvUnit = (TextView) convertView.findViewById(R.id.tvUnit);
                convertView.setTag(hold);
            }
            ViewHolder hold = (ViewHolder) convertView.getTag();
            hold.tvUnit.setText(item.getUnit());
            // Selected units are drawn dark and the others light grey, so every refresh repaints
            // the whole selection.
            if (item.isSelected) {
                hold.tvUnit.setTextColor(Color.parseColor("#333333"));
            } else {
                hold.tvUnit.setTextColor(Color.parseColor("#CCCCCC"));
            }
            return convertView;
        }
    }

    /**
     * Holds the unit label of one row so getView can rebind a reused view without searching it
     * again.
     */
    class ViewHolder {
        TextView tvUnit;

    }
}
