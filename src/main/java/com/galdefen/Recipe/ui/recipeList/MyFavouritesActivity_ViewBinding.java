/*
 * Finds seven views of a MyFavouritesActivity by id and assigns them to its fields, then nulls
 * those fields again in unbind, following ButterKnife's Unbinder contract. One constructor
 * searches the activity's decor view, and the other searches any root view it is given. Each
 * lookup fails if the view is missing or is not of the named class. unbind can run only once,
 * because it clears the target reference first.
 */
package com.galdefen.Recipe.ui.recipeList;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdefen.suzhou.R;

public class MyFavouritesActivity_ViewBinding implements Unbinder {
  private MyFavouritesActivity target;

  /**
   * The lookup root is the activity window's decor view, so the layout must already be set on the
   * activity before this runs.
   */
  public MyFavouritesActivity_ViewBinding(MyFavouritesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyFavouritesActivity_ViewBinding(MyFavouritesActivity target, View source) {
    this.target = target;

    target.sr = Utils.findRequiredViewAsType(source, R.id.sr, "field 'sr'", SwipeRefreshLayout.class);
    target.rvRecipe = Utils.findRequiredViewAsType(source, R.id.rv_recipe, "field 'rvRecipe'", RecyclerView.class);
    target.btnReload = Utils.findRequiredViewAsType(source, R.id.btn_reload, "field 'btnReload'", Button.class);
    target.llLoadFailed = Utils.findRequiredViewAsType(source, R.id.ll_load_failed, "field 'llLoadFailed'", LinearLayout.class);
    target.cvBottom = Utils.findRequiredViewAsType(source, R.id.cv_bottom, "field 'cvBottom'", CardView.class);
    target.tvRecipeChosenNum = Utils.findRequiredViewAsType(source, R.id.tv_recipe_chosen_num, "field 'tvRecipeChosenNum'", TextView.class);
    target.llRemove = Utils.findRequiredViewAsType(source, R.id.ll_remove, "field 'llRemove'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MyFavouritesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind call stops at the check above.
    this.target = null;

    // Nulling every bound field means the activity no longer points at views after unbind.
    target.sr = null;
    target.rvRecipe = null;
    target.btnReload = null;
    target.llLoadFailed = null;
    target.cvBottom = null;
    target.tvRecipeChosenNum = null;
    target.llRemove = null;
  }
}
