/*
 * Binds ThailandProductActivity's four annotated view fields by id and clears them again on
 * unbind. The one-argument constructor searches the window's decor view, and each lookup throws if
 * its view is missing or of another type.
 */
package com.galdefen.Thailand;

import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kennyc.view.MultiStateView;
import com.galdefen.suzhou.R;

public class ThailandProductActivity_ViewBinding implements Unbinder {
  private ThailandProductActivity target;

  public ThailandProductActivity_ViewBinding(ThailandProductActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ThailandProductActivity_ViewBinding(ThailandProductActivity target, View source) {
    this.target = target;

    target.expandList = Utils.findRequiredViewAsType(source, R.id.expand_list, "field 'expandList'", ExpandableListView.class);
    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.multi_state_view, "field 'multiStateView'", MultiStateView.class);
    target.sr = Utils.findRequiredViewAsType(source, R.id.sr, "field 'sr'", SwipeRefreshLayout.class);
    target.btnReload = Utils.findRequiredViewAsType(source, R.id.btn_reload, "field 'btnReload'", Button.class);
  }

  /**
   * Nulls every bound field and drops the target; a second call throws because the target is
   * already null.
   */
  @Override
  public void unbind() {
    ThailandProductActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.expandList = null;
    target.multiStateView = null;
    target.sr = null;
    target.btnReload = null;
  }
}
