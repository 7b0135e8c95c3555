/*
 * Binds the views of a health-check screen onto fields of MexicoHealthCheckActivity and sends
 * clicks on eight views to its click methods, following ButterKnife's Unbinder contract. The
 * constructor looks up each view by resource id under a root view and casts it to the field's
 * widget type. Click handlers are wrapped in DebouncingOnClickListener. Every view that gets a
 * listener is also kept in a private field, so that unbind() can detach the listener later.
 * unbind() works once per binding; a second call throws.
 */
package com.galdefen.healthCheck;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solneRo.view.GalleryView;
import com.galdefen.Recipe.ui.addRecipe.AudioVolumnView.AudioVolumnView;
import com.galdefen.suzhou.R;

public class MexicoHealthCheckActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; unbind() sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private MexicoHealthCheckActivity target;

  /**
   * Keeps the microphone-1 view so unbind() can remove its click listener; the other view fields
   * below do the same for their own clickable views.
   */
  private View view7f09028a;

  private View view7f09028b;

  private View view7f090766;

  private View view7f0900d8;

  private View view7f090899;

  private View view7f0904b0;

  private View view7f09032e;

  private View view7f0907a2;

  /**
   * Searches from the window's decor view, so every id below must be somewhere in the activity's
   * current content; this constructor only works after setContentView has run.
   */
  public MexicoHealthCheckActivity_ViewBinding(MexicoHealthCheckActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup fails with an exception that names the field when the id is missing, so a
   * layout without any one of these ids stops the whole binding partway through.
   */
  public MexicoHealthCheckActivity_ViewBinding(final MexicoHealthCheckActivity target,
      View source) {
    this.target = target;

    View view;
    target.layoutRoot = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'layoutRoot'", RelativeLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDepartment = Utils.findRequiredViewAsType(source, R.id.tv_department, "field 'tvDepartment'", TextView.class);
    // A view that is both a field and a click target is found once as a plain View, cast for the
    // field, and kept for later listener removal.
    view = Utils.findRequiredView(source, R.id.iv_microphone_1, "field 'ivMicrophone1' and method 'clickMicrophone1'");
    target.ivMicrophone1 = Utils.castView(view, R.id.iv_microphone_1, "field 'ivMicrophone1'", ImageView.class);
    view7f09028a = view;
    // DebouncingOnClickListener drops clicks that arrive while an earlier click is still pending,
    // so a quick double tap calls clickMicrophone1 only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMicrophone1(p0);
      }
    });
    target.etTemperature = Utils.findRequiredViewAsType(source, R.id.et_temperature, "field 'etTemperature'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_microphone_2, "field 'ivMicrophone2' and method 'clickMicrophone2'");
    target.ivMicrophone2 = Utils.castView(view, R.id.iv_microphone_2, "field 'ivMicrophone2'", ImageView.class);
    view7f09028b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMicrophone2(p0);
      }
    });
    target.etInfo = Utils.findRequiredViewAsType(source, R.id.et_info, "field 'etInfo'", EditText.class);
    target.llImageContainer = Utils.findRequiredViewAsType(source, R.id.ll_image_container, "field 'llImageContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_add_picture, "field 'tvAddPicture' and method 'clickAddPicture'");
    target.tvAddPicture = Utils.castView(view, R.id.tv_add_picture, "field 'tvAddPicture'", TextView.class);
    view7f090766 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAddPicture(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'clickSubmit'");
    target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    view7f0900d8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSubmit(p0);
      }
    });
    target.acv1 = Utils.findRequiredViewAsType(source, R.id.acv1, "field 'acv1'", AudioVolumnView.class);
    view = Utils.findRequiredView(source, R.id.voice_done, "field 'voiceDone' and method 'clickVoiceDone'");
    target.voiceDone = Utils.castView(view, R.id.voice_done, "field 'voiceDone'", Button.class);
    view7f090899 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickVoiceDone(p0);
      }
    });
    target.acv2 = Utils.findRequiredViewAsType(source, R.id.acv2, "field 'acv2'", AudioVolumnView.class);
    target.voiceInputPanel = Utils.findRequiredViewAsType(source, R.id.voice_input_panel, "field 'voiceInputPanel'", LinearLayout.class);
    target.ivLocation = Utils.findRequiredViewAsType(source, R.id.iv_location, "field 'ivLocation'", ImageView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_location, "field 'rlLocation' and method 'clickLocation'");
    target.rlLocation = Utils.castView(view, R.id.rl_location, "field 'rlLocation'", RelativeLayout.class);
    view7f0904b0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLocation(p0);
      }
    });
    target.photoGalleryView = Utils.findRequiredViewAsType(source, R.id.photo_gallery_view, "field 'photoGalleryView'", GalleryView.class);
    view = Utils.findRequiredView(source, R.id.ll_pdf, "field 'llPdf' and method 'clickPdf'");
    target.llPdf = Utils.castView(view, R.id.ll_pdf, "field 'llPdf'", LinearLayout.class);
    view7f09032e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPdf(p0);
      }
    });
    target.cb = Utils.findRequiredViewAsType(source, R.id.cb, "field 'cb'", CheckBox.class);
    // tv_function has no field on the activity; it is bound only for clickFunction, so
    // view7f0907a2 holds the only reference to it.
    view = Utils.findRequiredView(source, R.id.tv_function, "method 'clickFunction'");
    view7f0907a2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFunction(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The field is copied and then cleared before anything else, so a second call finds null and
    // throws instead of working on views that were already released.
    MexicoHealthCheckActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to views of a layout that may no longer
    // be shown.
    target.layoutRoot = null;
    target.tvName = null;
    target.tvDepartment = null;
    target.ivMicrophone1 = null;
    target.etTemperature = null;
    target.ivMicrophone2 = null;
    target.etInfo = null;
    target.llImageContainer = null;
    target.tvAddPicture = null;
    target.btnSubmit = null;
    target.acv1 = null;
    target.voiceDone = null;
    target.acv2 = null;
    target.voiceInputPanel = null;
    target.ivLocation = null;
    target.tvLocation = null;
    target.rlLocation = null;
    target.photoGalleryView = null;
    target.llPdf = null;
    target.cb = null;

    // Removing each listener also releases the anonymous listener, and with it the final target
    // reference captured in the constructor.
    view7f09028a.setOnClickListener(null);
    view7f09028a = null;
    view7f09028b.setOnClickListener(null);
    view7f09028b = null;
    view7f090766.setOnClickListener(null);
    view7f090766 = null;
    view7f0900d8.setOnClickListener(null);
    view7f0900d8 = null;
    view7f090899.setOnClickListener(null);
    view7f090899 = null;
    view7f0904b0.setOnClickListener(null);
    view7f0904b0 = null;
    view7f09032e.setOnClickListener(null);
    view7f09032e = null;
    view7f0907a2.setOnClickListener(null);
    view7f0907a2 = null;
  }
}
