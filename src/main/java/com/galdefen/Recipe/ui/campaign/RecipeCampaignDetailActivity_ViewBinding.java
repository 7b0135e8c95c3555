/*
 * Binds RecipeCampaignDetailActivity's view fields to views found by id, then clears them again.
 * The one-argument constructor searches the activity's decor view, and the two-argument one
 * searches any given root view. Each lookup throws, naming the field, when the id is missing or
 * the view has another type. unbind drops every reference and may be called only once.
 */
package com.galdefen.Recipe.ui.campaign;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solneRo.view.GalleryView;
import com.kennyc.view.MultiStateView;
import com.galdefen.Recipe.util.GradientTextView;
import com.galdefen.suzhou.R;

public class RecipeCampaignDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set until unbind runs; null afterwards marks the binding as spent.
   */
  private RecipeCampaignDetailActivity target;

  public RecipeCampaignDetailActivity_ViewBinding(RecipeCampaignDetailActivity target) {
    // Searches the whole window's decor view, so it must run after setContentView has inflated the
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public RecipeCampaignDetailActivity_ViewBinding(RecipeCampaignDetailActivity target,
      View source) {
    this.target = target;

    // The quoted description goes into the exception message, so a missing or mistyped view names
    // the field that failed.
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
    target.tvJoin = Utils.findRequiredViewAsType(source, R.id.tv_join, "field 'tvJoin'", TextView.class);
    target.tvParticipants = Utils.findRequiredViewAsType(source, R.id.tv_participants, "field 'tvParticipants'", TextView.class);
    target.llParticipants = Utils.findRequiredViewAsType(source, R.id.ll_participants, "field 'llParticipants'", LinearLayout.class);
    target.iv1 = Utils.findRequiredViewAsType(source, R.id.iv_1, "field 'iv1'", ImageView.class);
    target.iv2 = Utils.findRequiredViewAsType(source, R.id.iv_2, "field 'iv2'", ImageView.class);
    target.iv3 = Utils.findRequiredViewAsType(source, R.id.iv_3, "field 'iv3'", ImageView.class);
    target.iv4 = Utils.findRequiredViewAsType(source, R.id.iv_4, "field 'iv4'", ImageView.class);
    target.iv5 = Utils.findRequiredViewAsType(source, R.id.iv_5, "field 'iv5'", ImageView.class);
    target.iv6 = Utils.findRequiredViewAsType(source, R.id.iv_6, "field 'iv6'", ImageView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'", ImageView.class);
    target.sr = Utils.findRequiredViewAsType(source, R.id.sr, "field 'sr'", SwipeRefreshLayout.class);
    target.rvImage = Utils.findRequiredViewAsType(source, R.id.rv_image, "field 'rvImage'", RecyclerView.class);
    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.multi_state_view, "field 'multiStateView'", MultiStateView.class);
    target.rvRecipe = Utils.findRequiredViewAsType(source, R.id.rv_recipe, "field 'rvRecipe'", RecyclerView.class);
    target.rlSeeMore = Utils.findRequiredViewAsType(source, R.id.rl_see_more, "field 'rlSeeMore'", RelativeLayout.class);
    target.tvSeeMore = Utils.findRequiredViewAsType(source, R.id.tv_see_more, "field 'tvSeeMore'", GradientTextView.class);
    target.mGalleryView = Utils.findRequiredViewAsType(source, R.id.photo_gallery_view, "field 'mGalleryView'", GalleryView.class);
  }

  @Override
  public void unbind() {
    RecipeCampaignDetailActivity target = this.target;
    // A second unbind throws IllegalStateException instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field releases the views once the screen is gone; the activity must not use
    // these fields after unbind.
    target.ivImg = null;
    target.tvJoin = null;
    target.tvParticipants = null;
    target.llParticipants = null;
    target.iv1 = null;
    target.iv2 = null;
    target.iv3 = null;
    target.iv4 = null;
    target.iv5 = null;
    target.iv6 = null;
    target.ivMore = null;
    target.sr = null;
    target.rvImage = null;
    target.multiStateView = null;
    target.rvRecipe = null;
    target.rlSeeMore = null;
    target.tvSeeMore = null;
    target.mGalleryView = null;
  }
}
