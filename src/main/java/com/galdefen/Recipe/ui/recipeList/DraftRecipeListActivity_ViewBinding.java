/*
 * ButterKnife binder that looks up the activity's swipe layout, list, reload button and
 * load-failed panel by view id and stores them in its fields; unbind nulls those fields again and
 * may run only once.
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

public class DraftRecipeListActivity_ViewBinding implements Unbinder {
  private DraftRecipeListActivity target;

  public DraftRecipeListActivity_ViewBinding(DraftRecipeListActivity target) {
    // Without an explicit root, the views are searched for under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public DraftRecipeListActivity_ViewBinding(DraftRecipeListActivity target, View source) {
    this.target = target;

    // The quoted field name is used in the error raised when the id is missing or the view has
    // another type.
    target.sr = Utils.findRequiredViewAsType(source, R.id.sr, "field 'sr'", SwipeRefreshLayout.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.btnReload = Utils.findRequiredViewAsType(source, R.id.btn_reload, "field 'btnReload'", Button.class);
    target.llLoadFailed = Utils.findRequiredViewAsType(source, R.id.ll_load_failed, "field 'llLoadFailed'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DraftRecipeListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind hit the exception above.
    this.target = null;

    target.sr = null;
    target.rv = null;
    target.btnReload = null;
    target.llLoadFailed = null;
  }
}
