/*
 * Connects RichUserInfoActivity's @BindView fields to their views. The constructors look up each
 * id in a source view and assign it to the activity, and unbind clears them again.
 * ButterKnife.bind on the activity finds this class by its name and takes the first constructor,
 * which searches the activity's whole window.
 */
package com.galdefen.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdefen.suzhou.R;

public class RichUserInfoActivity_ViewBinding implements Unbinder {
  private RichUserInfoActivity target;

  @UiThread
  public RichUserInfoActivity_ViewBinding(RichUserInfoActivity target) {
    // The decor view is the root of the whole window, so any id in the activity's layout is found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RichUserInfoActivity_ViewBinding(RichUserInfoActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // field name appears only in that error message.
    target.sr = Utils.findRequiredViewAsType(source, R.id.sr, "field 'sr'", SwipeRefreshLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tvAccount'", TextView.class);
    target.tvWorkId = Utils.findRequiredViewAsType(source, R.id.tv_work_id, "field 'tvWorkId'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvMobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile, "field 'tvMobile'", TextView.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tvEmail'", TextView.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
    target.tvDepartment = Utils.findRequiredViewAsType(source, R.id.tv_department, "field 'tvDepartment'", TextView.class);
    target.tvManager = Utils.findRequiredViewAsType(source, R.id.tv_manager, "field 'tvManager'", TextView.class);
    target.tvDepartmentManager = Utils.findRequiredViewAsType(source, R.id.tv_department_manager, "field 'tvDepartmentManager'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RichUserInfoActivity target = this.target;
    // target is nulled before the fields, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is reset to null here, so a newly bound field needs a
    // line in both places.
    target.sr = null;
    target.tvName = null;
    target.tvAddress = null;
    target.ivAvatar = null;
    target.tvAccount = null;
    target.tvWorkId = null;
    target.tvPhone = null;
    target.tvMobile = null;
    target.tvEmail = null;
    target.tvPosition = null;
    target.tvDepartment = null;
    target.tvManager = null;
    target.tvDepartmentManager = null;
  }
}
