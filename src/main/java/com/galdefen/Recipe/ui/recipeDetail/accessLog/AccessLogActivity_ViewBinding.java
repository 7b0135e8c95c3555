/*
 * Connects AccessLogActivity to its layout: it looks up four views by id, stores them in the
 * activity's fields and routes taps on the thumbnail to clickImg. unbind reverses this, clearing
 * the fields and the click listener so the views and activity are no longer referenced. A binding
 * is good for one unbind only.
 */
package com.galdefen.Recipe.ui.recipeDetail.accessLog;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solneRo.view.GalleryView;
import com.galdefen.suzhou.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class AccessLogActivity_ViewBinding implements Unbinder {
  private AccessLogActivity target;

  /**
   * Kept so unbind can remove the click listener after the activity's field has been cleared.
   */
  private View ivImgView;

  @UiThread
  public AccessLogActivity_ViewBinding(AccessLogActivity target) {
    // Uses the window's decor view as the root for lookups, so the content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccessLogActivity_ViewBinding(final AccessLogActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout, naming the field and method in the message.
    view = Utils.findRequiredView(source, R.id.iv_img, "field 'ivImg' and method 'clickImg'");
    target.ivImg = Utils.castView(view, R.id.iv_img, "field 'ivImg'", ImageView.class);
    ivImgView = view;
    // The debouncing listener drops taps that come too close together before calling clickImg.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickImg(v);
      }
    });
    target.photoGalleryView = Utils.findRequiredViewAsType(source, R.id.photo_gallery_view, "field 'photoGalleryView'", GalleryView.class);
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccessLogActivity target = this.target;
    // A second unbind, or one after the target was cleared, ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImg = null;
    target.photoGalleryView = null;
    target.magicIndicator = null;
    target.vp = null;

    ivImgView.setOnClickListener(null);
    ivImgView = null;
  }
}
