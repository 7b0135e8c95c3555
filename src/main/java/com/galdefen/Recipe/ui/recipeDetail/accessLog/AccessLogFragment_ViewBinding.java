/*
 * Fills the fragment's annotated view fields by id from the inflated layout and wires the reload
 * button to clickReload through a debouncing listener. unbind reverses this by nulling those
 * fields and removing the listener. Every lookup is required, so a missing id or a wrong view type
 * fails during binding.
 */
package com.galdefen.Recipe.ui.recipeDetail.accessLog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdefen.suzhou.R;

public class AccessLogFragment_ViewBinding implements Unbinder {
  private AccessLogFragment target;

  private View btnReloadView;

  public AccessLogFragment_ViewBinding(final AccessLogFragment target, View source) {
    this.target = target;

    View view;
    target.tvPageTitle = Utils.findRequiredViewAsType(source, R.id.tv_page_title, "field 'tvPageTitle'", TextView.class);
    target.rvLog = Utils.findRequiredViewAsType(source, R.id.rv_log, "field 'rvLog'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_reload, "field 'btnReload' and method 'clickReload'");
    target.btnReload = Utils.castView(view, R.id.btn_reload, "field 'btnReload'", Button.class);
    // The button is also kept here so unbind can still remove its listener after the fragment's
    // field is nulled.
    btnReloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickReload(v);
      }
    });
    target.llLoadFailed = Utils.findRequiredViewAsType(source, R.id.ll_load_failed, "field 'llLoadFailed'", LinearLayout.class);
    target.ivLoadFailed = Utils.findRequiredViewAsType(source, R.id.iv_load_failed, "field 'ivLoadFailed'", ImageView.class);
  }

  @Override
  public void unbind() {
    AccessLogFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPageTitle = null;
    target.rvLog = null;
    target.btnReload = null;
    target.llLoadFailed = null;
    target.ivLoadFailed = null;

    btnReloadView.setOnClickListener(null);
    btnReloadView = null;
  }
}
