/*
 * ButterKnife binding that fills the four @BindView fields of CampaignRecipeListActivity from a
 * view tree and sets them back to null on unbind. Each lookup throws, naming the field, if the id
 * is missing or the view has the wrong type.
 */
package com.galdefen.Recipe.ui.campaign;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdefen.suzhou.R;

public class CampaignRecipeListActivity_ViewBinding implements Unbinder {
    private CampaignRecipeListActivity target;

    public CampaignRecipeListActivity_ViewBinding(CampaignRecipeListActivity target) {
        // Uses the window's decor view as the source, so it must run after setContentView has
        // built the layout.
        this(target, target.getWindow().getDecorView());
    }

    public CampaignRecipeListActivity_ViewBinding(CampaignRecipeListActivity target, View source) {
        this.target = target;

        target.sr = Utils.findRequiredViewAsType(source, R.id.sr, "field 'sr'", SwipeRefreshLayout.class);
        target.rvRecipe = Utils.findRequiredViewAsType(source, R.id.rv_recipe, "field 'rvRecipe'", RecyclerView.class);
        target.btnReload = Utils.findRequiredViewAsType(source, R.id.btn_reload, "field 'btnReload'", Button.class);
        target.llLoadFailed = Utils.findRequiredViewAsType(source, R.id.ll_load_failed, "field 'llLoadFailed'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        CampaignRecipeListActivity target = this.target;
        // Unbinding works only once; a second call throws because the target has already been
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sr = null;
        target.rvRecipe = null;
        target.btnReload = null;
        target.llLoadFailed = null;
    }
}
