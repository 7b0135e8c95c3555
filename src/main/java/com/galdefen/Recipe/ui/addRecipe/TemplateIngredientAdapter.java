/*
 * Shows the ingredients of one template as rows of name, quantity, unit price and cost. The name
 * shown depends on whether the user's country equals the template's country. Quantity, price and
 * cost go through Utility.numberAddComma. When that throws NumberFormatException, the raw string
 * is shown instead, so values that are not numbers still appear.
 */
package com.galdefen.Recipe.ui.addRecipe;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdefen.Common.Utility;
import com.galdefen.Recipe.data.model.RecipeIngredient;
import com.galdefen.suzhou.R;

import java.util.List;

public class TemplateIngredientAdapter extends BaseAdapter {
    private Activity mActivity;
    private List<RecipeIngredient.Ingredient> mIngredients;
    /**
     * Country the template belongs to; on every bind it is compared, ignoring case, with the
     * logged-in user's country.
     */
    private String mCountry;

    public TemplateIngredientAdapter(Activity activity, List<RecipeIngredient.Ingredient> ingredients, String country) {
        mActivity = activity;
        mIngredients = ingredients;
        mCountry = country;
    }

    @Override
    public int getCount() {
        return mIngredients.size();
    }

    @Override
    public Object getItem(int position) {
        return mIngredients.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RecipeIngredient.Ingredient ingredient = mIngredients.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.list_item_ingredient_detail, null);
            ViewHolder holder = new ViewHolder();
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.mTvQuantity = (TextView) convertView.findViewById(R.id.tv_quantity);
            holder.mTvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.mTvCost = (TextView) convertView.findViewById(R.id.tv_cost);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        String thisCountry = Utility.GetUser(mActivity).GetCountry();
        // If the countries match, the stored name is shown. Otherwise the English name is shown,
        // or the stored name when the English one is empty or null, since TextUtils.isEmpty treats
        // null as empty.
        if (thisCountry.equalsIgnoreCase(mCountry)) {
            holder.mTvName.setText(ingredient.getName());
        } else {
            holder.mTvName.setText(ingredient.getEngName());
            if (TextUtils.isEmpty(ingredient.getEngName())) {
                holder.mTvName.setText(ingredient.getName());
            } else {
                holder.mTvName.setText(ingredient.getEngName());
            }
        }
        String quantityUnit = ingredient.getQuantityUnit();
        // A quantity whose unit is one of a fixed set of words is shown as that word alone, with
        // no number; any other unit is shown after the formatted quantity, separated by a space.
        if ("适量".equals(quantityUnit) || "少许".equals(quantityUnit) ||
                "若干".equals(quantityUnit) || "適量".equals(quantityUnit) || "少許".equals(quantityUnit)) {
            holder.mTvQuantity.setText(quantityUnit);
        } else {
            try {
                holder.mTvQuantity.setText(Utility.numberAddComma(ingredient.getQuantity()) + " " + quantityUnit);
            } catch (NumberFormatException e) {
                // On a format failure the raw quantity is shown without its unit.
                holder.mTvQuantity.setText(ingredient.getQuantity());
            }
        }
        try {
            holder.mTvPrice.setText(Utility.numberAddComma(ingredient.getPrice()));
        } catch (NumberFormatException e) {
            holder.mTvPrice.setText(ingredient.getPrice());
        }
        String priceUnit = ingredient.getPriceUnit();
        String priceUnitShow;
        // Only the part before the first "/" of the price unit is put in front of the cost; for
        // example, "USD/kg" gives "USD", and a unit without "/" is used whole.
        if (priceUnit.contains("/")) {
            priceUnitShow = priceUnit.split("/")[0];
        } else {
            priceUnitShow = priceUnit;
        }
        try {
            String costStr = priceUnitShow + Utility.numberAddComma(ingredient.getCost());
            holder.mTvCost.setText(costStr);
        } catch (NumberFormatException e) {
            // On a format failure the raw cost is shown without the unit prefix.
            holder.mTvCost.setText(ingredient.getCost());
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, as in TemplateAdapter.
        return position;
    }

    public class ViewHolder {
        public TextView mTvName;
        public TextView mTvQuantity;
        public TextView mTvPrice;
        public TextView mTvCost;
    }
}
