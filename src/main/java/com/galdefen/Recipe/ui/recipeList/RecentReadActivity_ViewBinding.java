/*
 * Finds the four views that RecentReadActivity declares with @BindView, looking each up by id
 * under a root view and assigning it to its field. unbind nulls those fields again. The
 * one-argument constructor searches the activity's decor view, and unbind throws if it is called
 * after the target has been cleared.
 */
package com.galdefen.Recipe.ui.recipeList;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdefen.suzhou.R;

public class RecentReadActivity_ViewBinding implements Unbinder {
  private RecentReadActivity target;

  public RecentReadActivity_ViewBinding(RecentReadActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RecentReadActivity_ViewBinding(RecentReadActivity target, View source) {
    this.target = target;

    // Each id must resolve to a view of the given class, or construction fails with a message that
    // names the quoted field.
    target.sr = Utils.findRequiredViewAsType(source, R.id.sr, "field 'sr'", SwipeRefreshLayout.class);
    target.rvRecipe = Utils.findRequiredViewAsType(source, R.id.rv_recipe, "field 'rvRecipe'", RecyclerView.class);
    target.btnReload = Utils.findRequiredViewAsType(source, R.id.btn_reload, "field 'btnReload'", Button.class);
    target.llLoadFailed = Utils.findRequiredViewAsType(source, R.id.ll_load_failed, "field 'llLoadFailed'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RecentReadActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sr = null;
    target.rvRecipe = null;
    target.btnReload = null;
    target.llLoadFailed = null;
  }
}
