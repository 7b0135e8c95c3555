/*
 * Connects AppServiceAgreement's wv and pb fields to the views webView1 and pb, and sets them back
 * to null on unbind.
 */
package com.galdefen.home;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdefen.suzhou.R;

public class AppServiceAgreement_ViewBinding implements Unbinder {
  private AppServiceAgreement target;

  public AppServiceAgreement_ViewBinding(AppServiceAgreement target) {
    // The one-argument form searches the activity's decor view for the views.
    this(target, target.getWindow().getDecorView());
  }

  public AppServiceAgreement_ViewBinding(AppServiceAgreement target, View source) {
    this.target = target;

    // Throws if a view with that id is missing or has the wrong type; the field name is included
    // in the error message.
    target.wv = Utils.findRequiredViewAsType(source, R.id.webView1, "field 'wv'", WebView.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    AppServiceAgreement target = this.target;
    // A second unbind throws, because the first call sets target to null before clearing the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wv = null;
    target.pb = null;
  }
}
