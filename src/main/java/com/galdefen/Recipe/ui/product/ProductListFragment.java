/*
 * onCreateView inflates the layout, binds the fields with ButterKnife and gives the list a
 * vertical LinearLayoutManager with a ProductAdapter. The reload click only swaps the failed panel
 * for the list and asks the adapter to redraw; it requests no new data itself.
 */
package com.galdefen.Recipe.ui.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdefen.suzhou.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

/**
 * One product page of ProductListActivity: a list of product rows with a load-failed panel whose
 * reload button shows the list again.
 */
public class ProductListFragment extends Fragment {

    private static final String ARG_TYPE = "type";

    @BindView(R.id.rv_product)
    RecyclerView rvProduct;
    @BindView(R.id.iv_load_failed)
    ImageView ivLoadFailed;
    @BindView(R.id.btn_reload)
    Button btnReload;
    @BindView(R.id.ll_load_failed)
    LinearLayout llLoadFailed;

    private Unbinder mUnbinder;

    /**
     * The type goes into the fragment's arguments, which the framework keeps when it recreates the
     * fragment, unlike a constructor parameter.
     */
    public static ProductListFragment newInstance(String type) {
        ProductListFragment fragment = new ProductListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_list, container, false);
        // Binding must come before the field uses below, because the fields are null until then.
        // The Unbinder is kept so that onDestroyView can release the views.
        mUnbinder = ButterKnife.bind(this, view);
        rvProduct.setLayoutManager(new LinearLayoutManager(getContext()));
        rvProduct.setAdapter(new ProductAdapter(getContext()));
        return view;
    }

    @OnClick(R.id.btn_reload)
    public void clickReload(View v) {
        llLoadFailed.setVisibility(View.GONE);
        rvProduct.setVisibility(View.VISIBLE);
        // getAdapter() is the ProductAdapter set in onCreateView, so it is not null while the view
        // exists.
        rvProduct.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound fields back to null, so the fragment holds no views after its
        // view is destroyed, even while the fragment itself lives on.
        mUnbinder.unbind();
    }
}
