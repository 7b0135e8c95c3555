/*
 * Connects ProductListActivity's annotated fields to views in its layout and later releases them.
 * Construction looks up each required view by id and assigns it to the matching field. unbind
 * nulls those fields and forgets the target, so it can succeed only once.
 */
package com.galdefen.Recipe.ui.product;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.galdefen.suzhou.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class ProductListActivity_ViewBinding implements Unbinder {
  private ProductListActivity target;

  @UiThread
  public ProductListActivity_ViewBinding(ProductListActivity target) {
    // Uses the window's decor view as the root to search, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProductListActivity_ViewBinding(ProductListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has the wrong class; the
    // quoted field name appears in that error.
    target.magicIndicatorOne = Utils.findRequiredViewAsType(source, R.id.magic_indicator_one, "field 'magicIndicatorOne'", MagicIndicator.class);
    target.magicIndicatorTwo = Utils.findRequiredViewAsType(source, R.id.magic_indicator_two, "field 'magicIndicatorTwo'", MagicIndicator.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.viewMaskOne = Utils.findRequiredView(source, R.id.view_mask_one, "field 'viewMaskOne'");
    target.viewMaskTwo = Utils.findRequiredView(source, R.id.view_mask_two, "field 'viewMaskTwo'");
  }

  @Override
  public void unbind() {
    ProductListActivity target = this.target;
    // A second call fails here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.magicIndicatorOne = null;
    target.magicIndicatorTwo = null;
    target.vp = null;
    target.appBarLayout = null;
    target.viewMaskOne = null;
    target.viewMaskTwo = null;
  }
}
