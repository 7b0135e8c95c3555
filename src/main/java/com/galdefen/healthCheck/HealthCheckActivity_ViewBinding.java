/*
 * Connects the views of a health-check layout to fields on a HealthCheckActivity and sends clicks
 * on sixteen of those views to handler methods on that activity. The constructor looks up each
 * view under one source view and casts it to the field's type. For a clickable view it also stores
 * the view in a field of its own and attaches a debouncing listener that calls the matching target
 * method. unbind undoes all of this in one pass: it nulls the activity's fields, removes the
 * listeners and drops the stored views. unbind can succeed only once per binding.
 */
package com.galdefen.healthCheck;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solneRo.view.GalleryView;
import com.kennyc.view.MultiStateView;
import com.galdefen.Recipe.ui.addRecipe.AudioVolumnView.AudioVolumnView;
import com.galdefen.Recipe.util.GradientTextView;
import com.galdefen.suzhou.R;

/**
 * A non-null target means the bindings are live; unbind sets it back to null, which is how a
 * repeated unbind is detected.
 */
public class HealthCheckActivity_ViewBinding implements Unbinder {
    private HealthCheckActivity target;

    /**
     * Each of these sixteen fields holds one clickable view. unbind needs it to remove that view's
     * listener, because by then the matching field on the activity has already been nulled.
     */
    private View view7f0900d5;

    private View view7f09028a;

    private View view7f09028b;

    private View view7f090766;

    private View view7f0900d8;

    private View view7f090899;

    private View view7f0904b0;

    private View view7f0907a2;

    private View view7f0907a6;

    private View view7f0907a8;

    private View view7f0907a7;

    private View view7f0907a5;

    private View view7f0904ae;

    private View view7f09080a;

    private View view7f09080b;

    private View view7f090809;

    /**
     * Binds against the window's decor view, so the activity's content view must already be set.
     * Every lookup below is required and fails when its id is not found.
     */
    public HealthCheckActivity_ViewBinding(HealthCheckActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Every lookup here is required. A missing id, or a view that is not the field's type, throws
     * during construction, and the quoted description string names the field, and the method where
     * there is one, in that error. The calls run top to bottom, so the first missing view stops
     * the binding and the fields after it stay unassigned.
     */
    public HealthCheckActivity_ViewBinding(final HealthCheckActivity target, View source) {
        this.target = target;

        // Scratch slot for the clickable views. Each one is found once, then the same instance is
        // cast into the activity field, kept in its own field and given a listener.
        View view;
        target.layoutRoot = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'layoutRoot'", RelativeLayout.class);
        target.multiStateView = Utils.findRequiredViewAsType(source, R.id.multi_state_view, "field 'multiStateView'", MultiStateView.class);
        view = Utils.findRequiredView(source, R.id.btn_reload, "field 'btnReload' and method 'reload'");
        target.btnReload = Utils.castView(view, R.id.btn_reload, "field 'btnReload'", Button.class);
        view7f0900d5 = view;
        // ButterKnife's debouncing listener drops rapid repeat clicks and calls doClick only for
        // the clicks it lets through.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is passed straight through, so reload receives the btnReload
                // instance.
                target.reload(p0);
            }
        });
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvDepartment = Utils.findRequiredViewAsType(source, R.id.tv_department, "field 'tvDepartment'", TextView.class);
        // Same pattern as the reload button, but the click goes to clickMicrophone1. The second
        // microphone view below has its own handler, clickMicrophone2.
        view = Utils.findRequiredView(source, R.id.iv_microphone_1, "field 'ivMicrophone1' and method 'clickMicrophone1'");
        target.ivMicrophone1 = Utils.castView(view, R.id.iv_microphone_1, "field 'ivMicrophone1'", ImageView.class);
        view7f09028a = view;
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
        // etInfo and the image container are only assigned; neither gets a listener here.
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
        // The submit click goes to clickSubmit through the same debounced path as every other
        // handler in this constructor.
        view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'clickSubmit'");
        target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", Button.class);
        view7f0900d8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSubmit(p0);
            }
        });
        // acv1 and acv2 are typed as AudioVolumnView. If the layout declares another class at
        // these ids, the cast inside findRequiredViewAsType fails.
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
        // The whole rlLocation container takes the click, not ivLocation or tvLocation inside it.
        // Those two are bound only as fields.
        view = Utils.findRequiredView(source, R.id.rl_location, "field 'rlLocation' and method 'clickLocation'");
        target.rlLocation = Utils.castView(view, R.id.rl_location, "field 'rlLocation'", RelativeLayout.class);
        view7f0904b0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLocation(p0);
            }
        });
        // The three descriptions must be GradientTextView instances in the layout, or binding
        // throws.
        target.tvDescription1 = Utils.findRequiredViewAsType(source, R.id.tv_description1, "field 'tvDescription1'", GradientTextView.class);
        target.tvDescription2 = Utils.findRequiredViewAsType(source, R.id.tv_description2, "field 'tvDescription2'", GradientTextView.class);
        target.tvDescription3 = Utils.findRequiredViewAsType(source, R.id.tv_description3, "field 'tvDescription3'", GradientTextView.class);
        target.photoGalleryView = Utils.findRequiredViewAsType(source, R.id.photo_gallery_view, "field 'photoGalleryView'", GalleryView.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        // Only tvFunction gets a click handler. ivFunction, ivBorder and rlFunction, bound next,
        // are plain fields.
        view = Utils.findRequiredView(source, R.id.tv_function, "field 'tvFunction' and method 'clickFunction'");
        target.tvFunction = Utils.castView(view, R.id.tv_function, "field 'tvFunction'", TextView.class);
        view7f0907a2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickFunction(p0);
            }
        });
        target.ivFunction = Utils.findRequiredViewAsType(source, R.id.iv_function, "field 'ivFunction'", ImageView.class);
        target.ivBorder = Utils.findRequiredViewAsType(source, R.id.iv_border, "field 'ivBorder'", ImageView.class);
        target.rlFunction = Utils.findRequiredViewAsType(source, R.id.rl_function, "field 'rlFunction'", RelativeLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.rlTitleBar = Utils.findRequiredViewAsType(source, R.id.rl_title_bar, "field 'rlTitleBar'", RelativeLayout.class);
        // Green, yellow and red each get a separate handler method, so the activity tells the
        // three choices apart by which method runs, not by inspecting the view.
        view = Utils.findRequiredView(source, R.id.tv_health_code_green, "field 'tvHealthCodeGreen' and method 'clickHealthCodeGreen'");
        target.tvHealthCodeGreen = Utils.castView(view, R.id.tv_health_code_green, "field 'tvHealthCodeGreen'", TextView.class);
        view7f0907a6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickHealthCodeGreen(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_health_code_yellow, "field 'tvHealthCodeYellow' and method 'clickHealthCodeYellow'");
        target.tvHealthCodeYellow = Utils.castView(view, R.id.tv_health_code_yellow, "field 'tvHealthCodeYellow'", TextView.class);
        view7f0907a8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickHealthCodeYellow(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_health_code_red, "field 'tvHealthCodeRed' and method 'clickHealthCodeRed'");
        target.tvHealthCodeRed = Utils.castView(view, R.id.tv_health_code_red, "field 'tvHealthCodeRed'", TextView.class);
        view7f0907a7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickHealthCodeRed(p0);
            }
        });
        target.llHealthCode = Utils.findRequiredViewAsType(source, R.id.ll_health_code, "field 'llHealthCode'", LinearLayout.class);
        target.ivLocationArrow = Utils.findRequiredViewAsType(source, R.id.iv_location_arrow, "field 'ivLocationArrow'", ImageView.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
        target.llHealthCodeImageContainer = Utils.findRequiredViewAsType(source, R.id.ll_health_code_image_container, "field 'llHealthCodeImageContainer'", LinearLayout.class);
        // The health-code picture button calls clickAddHealthCodePicture, a different handler from
        // the general clickAddPicture bound earlier.
        view = Utils.findRequiredView(source, R.id.tv_health_code_add_picture, "field 'tvHealthCodeAddPicture' and method 'clickAddHealthCodePicture'");
        target.tvHealthCodeAddPicture = Utils.castView(view, R.id.tv_health_code_add_picture, "field 'tvHealthCodeAddPicture'", TextView.class);
        view7f0907a5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickAddHealthCodePicture(p0);
            }
        });
        target.tvLastReportTime = Utils.findRequiredViewAsType(source, R.id.tv_last_report_time, "field 'tvLastReportTime'", TextView.class);
        // The radio group and both radio buttons are bound without listeners here. Only the
        // rlLastVoucherTime row below forwards a click.
        target.rgVoucher = Utils.findRequiredViewAsType(source, R.id.rg_voucher, "field 'rgVoucher'", RadioGroup.class);
        target.rdHasVoucher = Utils.findRequiredViewAsType(source, R.id.rd_has_voucher, "field 'rdHasVoucher'", RadioButton.class);
        target.rdNoVoucher = Utils.findRequiredViewAsType(source, R.id.rd_no_voucher, "field 'rdNoVoucher'", RadioButton.class);
        target.llLastVoucherTime = Utils.findRequiredViewAsType(source, R.id.ll_last_voucher_time, "field 'llLastVoucherTime'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.rl_last_voucher_time, "field 'rlLastVoucherTime' and method 'clickLastVoucherTime'");
        target.rlLastVoucherTime = Utils.castView(view, R.id.rl_last_voucher_time, "field 'rlLastVoucherTime'", RelativeLayout.class);
        view7f0904ae = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLastVoucherTime(p0);
            }
        });
        target.tvLastVoucherTime = Utils.findRequiredViewAsType(source, R.id.tv_last_voucher_time, "field 'tvLastVoucherTime'", TextView.class);
        // The travel code has only green and red, each routed to its own handler, plus its own
        // image container and add-picture handler below.
        view = Utils.findRequiredView(source, R.id.tv_travel_code_green, "field 'tvTravelCodeGreen' and method 'clickTravelCodeGreen'");
        target.tvTravelCodeGreen = Utils.castView(view, R.id.tv_travel_code_green, "field 'tvTravelCodeGreen'", TextView.class);
        view7f09080a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickTravelCodeGreen(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_travel_code_red, "field 'tvTravelCodeRed' and method 'clickTravelCodeRed'");
        target.tvTravelCodeRed = Utils.castView(view, R.id.tv_travel_code_red, "field 'tvTravelCodeRed'", TextView.class);
        view7f09080b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickTravelCodeRed(p0);
            }
        });
        target.llTravelCode = Utils.findRequiredViewAsType(source, R.id.ll_travel_code, "field 'llTravelCode'", LinearLayout.class);
        target.llTravelCodeImageContainer = Utils.findRequiredViewAsType(source, R.id.ll_travel_code_image_container, "field 'llTravelCodeImageContainer'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_travel_code_add_picture, "field 'tvTravelCodeAddPicture' and method 'clickAddTravelCodePicture'");
        target.tvTravelCodeAddPicture = Utils.castView(view, R.id.tv_travel_code_add_picture, "field 'tvTravelCodeAddPicture'", TextView.class);
        view7f090809 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickAddTravelCodePicture(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied to a local and the field is cleared before any other work. A second
        // unbind therefore finds null and throws "Bindings already cleared." instead of repeating
        // the teardown.
        HealthCheckActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every field the constructor assigned, so the activity no longer references any
        // view after unbinding.
        target.layoutRoot = null;
        target.multiStateView = null;
        target.btnReload = null;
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
        target.tvDescription1 = null;
        target.tvDescription2 = null;
        target.tvDescription3 = null;
        target.photoGalleryView = null;
        target.ivBack = null;
        target.tvFunction = null;
        target.ivFunction = null;
        target.ivBorder = null;
        target.rlFunction = null;
        target.tvTitle = null;
        target.rlTitleBar = null;
        target.tvHealthCodeGreen = null;
        target.tvHealthCodeYellow = null;
        target.tvHealthCodeRed = null;
        target.llHealthCode = null;
        target.ivLocationArrow = null;
        target.scrollView = null;
        target.llHealthCodeImageContainer = null;
        target.tvHealthCodeAddPicture = null;
        target.tvLastReportTime = null;
        target.rgVoucher = null;
        target.rdHasVoucher = null;
        target.rdNoVoucher = null;
        target.llLastVoucherTime = null;
        target.rlLastVoucherTime = null;
        target.tvLastVoucherTime = null;
        target.tvTravelCodeGreen = null;
        target.tvTravelCodeRed = null;
        target.llTravelCode = null;
        target.llTravelCodeImageContainer = null;
        target.tvTravelCodeAddPicture = null;

        // Listeners are removed through the stored views, because the activity's fields were
        // nulled above. Nulling each stored view afterwards drops this binding's own reference to
        // it.
        view7f0900d5.setOnClickListener(null);
        view7f0900d5 = null;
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
        view7f0907a2.setOnClickListener(null);
        view7f0907a2 = null;
        view7f0907a6.setOnClickListener(null);
        view7f0907a6 = null;
        view7f0907a8.setOnClickListener(null);
        view7f0907a8 = null;
        view7f0907a7.setOnClickListener(null);
        view7f0907a7 = null;
        view7f0907a5.setOnClickListener(null);
        view7f0907a5 = null;
        view7f0904ae.setOnClickListener(null);
        view7f0904ae = null;
        view7f09080a.setOnClickListener(null);
        view7f09080a = null;
        view7f09080b.setOnClickListener(null);
        view7f09080b = null;
        view7f090809.setOnClickListener(null);
        view7f090809 = null;
    }
}
