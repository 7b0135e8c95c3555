/*
 * Attaches ProductListFragment's views by id and routes reload-button taps to clickReload; unbind
 * undoes both. There is no constructor that takes only the target, so the caller must pass the
 * fragment's root view as the place to search.
 */
package com.galdefen.Recipe.ui.product;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdefen.suzhou.R;

public class ProductListFragment_ViewBinding implements Unbinder {
  private ProductListFragment target;

  private View btnReloadView;

  @UiThread
  public ProductListFragment_ViewBinding(final ProductListFragment target, View source) {
    this.target = target;

    target.rvProduct = Utils.findRequiredViewAsType(source, R.id.rv_product, "field 'rvProduct'", RecyclerView.class);
    target.ivLoadFailed = Utils.findRequiredViewAsType(source, R.id.iv_load_failed, "field 'ivLoadFailed'", ImageView.class);
    // The button is looked up once and kept both in the typed field and in btnReloadView, so
    // unbind can still detach its listener after the target's field is nulled.
    View view = Utils.findRequiredView(source, R.id.btn_reload, "field 'btnReload' and method 'clickReload'");
    target.btnReload = Utils.castView(view, R.id.btn_reload, "field 'btnReload'", Button.class);
    btnReloadView = view;
    // DebouncingOnClickListener ignores clicks that arrive right after one it has just handled, so
    // a quick double tap triggers only one reload.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickReload(v);
      }
    });
    target.llLoadFailed = Utils.findRequiredViewAsType(source, R.id.ll_load_failed, "field 'llLoadFailed'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ProductListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvProduct = null;
    target.ivLoadFailed = null;
    target.btnReload = null;
    target.llLoadFailed = null;

    // Removing the listener drops the button's reference to target, which would otherwise keep the
    // fragment reachable through the button.
    btnReloadView.setOnClickListener(null);
    btnReloadView = null;
  }
}
