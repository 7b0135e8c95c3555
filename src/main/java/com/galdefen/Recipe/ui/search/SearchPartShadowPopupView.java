/*
 * A drop-down filter panel built on XPopup's part-shadow popup, with two three-column grids:
 * SearchBu entries and products. Each grid is handled as having an "All" entry at index 0. Every
 * item carries a pending chosen flag and an applied chosenConfirm flag. On show, products are
 * copied in from the activity, and "All" is selected when nothing else is. Confirm and reset both
 * mark the close as confirmed and dismiss the popup. onDismiss then either commits chosen into
 * chosenConfirm and calls the activity's secondSearch if anything changed, or rolls chosen back to
 * chosenConfirm when the popup closed any other way.
 */
package com.galdefen.Recipe.ui.search;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.impl.PartShadowPopupView;
import com.galdefen.Recipe.data.model.SearchBu;
import com.galdefen.Recipe.data.model.SearchRecipeResult.Product;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.List;

public class SearchPartShadowPopupView extends PartShadowPopupView {

    /**
     * These list objects are handed to the adapters and are refilled in place, never replaced, so
     * the adapters keep seeing current data. Their elements are the same item objects the activity
     * returned.
     */
    private List<SearchBu> mBuList = new ArrayList<>(); // 事业部列表
    private List<Product> mProductList = new ArrayList<>(); // 货物列表
    private SearchBuAdapter mBuAdapter;
    private SearchProductAdapter mProductAdapter;

    private RecyclerView mRvBu;
    private RecyclerView mRvProduct;
    private TextView mTvReset;
    private TextView mTvConfirm;
    private RecipeSearchActivity mActivity;

    /**
     * Set only by the confirm and reset buttons. onDismiss reads it to choose between commit and
     * rollback, then clears it.
     */
    private boolean mIsClickConfirm;
    /**
     * Set in onDismiss when any item's chosen flag differs from its confirmed flag. Only then does
     * a confirmed close trigger a new search.
     */
    private boolean mIsChooseChange;

    public SearchPartShadowPopupView(@NonNull Context context) {
        super(context);
        // The context must be a RecipeSearchActivity; any other context fails this cast.
        mActivity = (RecipeSearchActivity) context;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        mRvBu = (RecyclerView) findViewById(R.id.rv_bu);
        mRvProduct = (RecyclerView) findViewById(R.id.rv_product);
        mTvReset = (TextView) findViewById(R.id.tv_reset);
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);

        // The SearchBu list is filled only here. Later shows just redraw it and do not reload it
        // from the activity.
        mBuList.addAll(mActivity.getBuList());
        mRvBu.setLayoutManager(new GridLayoutManager(mActivity, 3));
        mBuAdapter = new SearchBuAdapter(mBuList);
        mRvBu.setAdapter(mBuAdapter);

        mRvProduct.setLayoutManager(new GridLayoutManager(mActivity, 3));
        mProductAdapter = new SearchProductAdapter(mProductList);
        mRvProduct.setAdapter(mProductAdapter);

        mTvConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsClickConfirm = true;
                dismiss();
            }
        });

        mTvReset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset selects only index 0, the "All" entry. An empty list is skipped so get(0)
                // is never reached.
                if (!mBuList.isEmpty()) {
                    // 除了BUAll其余全不选
                    for (int i = 1; i < mBuList.size(); i++) {
                        mBuList.get(i).setChosen(false);
                    }
                    mBuList.get(0).setChosen(true);
                    mBuAdapter.notifyDataSetChanged();
                }
                if (!mProductList.isEmpty()) {
                    // 除了ProductAll其余全不选
                    for (int i = 1; i < mProductList.size(); i++) {
                        mProductList.get(i).setChosen(false);
                    }
                    mProductList.get(0).setChosen(true);
                    mProductAdapter.notifyDataSetChanged();
                }
                // Reset counts as a confirmed close, so the reset selection is committed in
                // onDismiss and a search runs if it changed anything.
                mIsClickConfirm = true;
                dismiss();
            }
        });

    }

    public void setProductList(List<Product> productList) {
        // Before initPopupContent has created the adapter, the incoming list is ignored and the
        // notify call does nothing.
        if (mProductAdapter != null) {
            mProductList.clear();
            mProductList.addAll(productList);
        }
        notifyProductList();
    }

    public void notifyBuList() {
        if (mBuAdapter != null) {
            mBuAdapter.notifyDataSetChanged();
        }
    }

    public void notifyProductList() {
        if (mProductAdapter != null) {
            mProductAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 都没有选中，则全选
     */
    private void setAllChoose() {
        // The flag starts true when only "All" exists, or when "All" is unchecked in a longer
        // list. Any other chosen item then clears it. For example, [All=false, A=false, B=false]
        // ends true, so All gets selected. An empty list starts false, which avoids get(0).
        boolean isBuAllUnChoose = mBuList.size() == 1 || (mBuList.size() > 1 && !mBuList.get(0).isChosen());
        for (int i = 1; i < mBuList.size(); i++) {
            if (mBuList.get(i).isChosen()) {
                isBuAllUnChoose = false;
                break;
            }
        }
        if (isBuAllUnChoose) {
            mBuList.get(0).setChosen(true);
            // The confirmed flag is set too, so a later non-confirmed dismiss does not roll this
            // default back.
            mBuList.get(0).setChosenConfirm(true);
        }

        boolean isProductAllUnChoose = mProductList.size() == 1 || (mProductList.size() > 1 && !mProductList.get(0).isChosen());
        for (int i = 1; i < mProductList.size(); i++) {
            if (mProductList.get(i).isChosen()) {
                isProductAllUnChoose = false;
                break;
            }
        }
        if (isProductAllUnChoose) {
            mProductList.get(0).setChosen(true);
            mProductList.get(0).setChosenConfirm(true);
        }
    }

    @Override
    protected void onShow() {
        super.onShow();

        // Products are reloaded on every show because they come from the activity. The SearchBu
        // grid is only redrawn.
        setProductList(mActivity.getProductList());
        notifyBuList();

        // This runs after the product list is refilled, so the "All" default is checked against
        // the current items.
        setAllChoose();
    }

    @Override
    protected void onDismiss() {

        // The same branch logic is applied to both lists. Without confirm, pending choices are
        // discarded by copying the confirmed flag back.
        for (SearchBu bu : mBuList) {
            if (mIsClickConfirm) {
                if (bu.isChosen() != bu.isChosenConfirm()) {
                    bu.setChosenConfirm(bu.isChosen());
                    mIsChooseChange = true;
                }
            } else {
                bu.setChosen(bu.isChosenConfirm());
                mBuAdapter.notifyDataSetChanged();
            }
        }
        for (Product product : mProductList) {
            if (mIsClickConfirm) {
                if (product.isChosen() != product.isChosenConfirm()) {
                    product.setChosenConfirm(product.isChosen());
                    mIsChooseChange = true;
                }
            } else {
                product.setChosen(product.isChosenConfirm());
                mProductAdapter.notifyDataSetChanged();
            }
        }

        // A confirmed close with no differences does not call secondSearch again.
        if (mIsClickConfirm && mIsChooseChange) {
            mActivity.secondSearch();
        }
        // Both flags are reset before the next show, so the next dismissal starts out as a
        // rollback unless confirm or reset is pressed.
        mIsClickConfirm = false;
        mIsChooseChange = false;
        super.onDismiss();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.search_part_shadow_popup_view;
    }

}
