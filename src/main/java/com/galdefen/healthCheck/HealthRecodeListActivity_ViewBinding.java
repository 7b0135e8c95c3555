/*
 * Binds a HealthRecodeListActivity to its layout through ButterKnife. The constructor finds each
 * required view under the source view, assigns it to the activity's matching field, and attaches a
 * debounced click listener to the reload button that forwards to the activity's reload method.
 * unbind reverses this by nulling the fields and detaching the listener. It works only once per
 * binding, because a second call finds target already null and throws.
 */
package com.galdefen.healthCheck;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kennyc.view.MultiStateView;
import com.galdefen.suzhou.R;

public class HealthRecodeListActivity_ViewBinding implements Unbinder {
    /**
     * Held so unbind can clear the same activity's fields; it is null after unbind.
     */
    private HealthRecodeListActivity target;

    /**
     * Kept so unbind can remove the reload button's listener.
     */
    private View view7f0900d5;

    public HealthRecodeListActivity_ViewBinding(HealthRecodeListActivity target) {
        // Searches the whole window's view tree, so the activity's content view must already be
        // set or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    public HealthRecodeListActivity_ViewBinding(final HealthRecodeListActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has a different type, and the quoted
        // text names the field in that error.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.tvFunction = Utils.findRequiredViewAsType(source, R.id.tv_function, "field 'tvFunction'", TextView.class);
        target.ivFunction = Utils.findRequiredViewAsType(source, R.id.iv_function, "field 'ivFunction'", ImageView.class);
        target.ivBorder = Utils.findRequiredViewAsType(source, R.id.iv_border, "field 'ivBorder'", ImageView.class);
        target.rlFunction = Utils.findRequiredViewAsType(source, R.id.rl_function, "field 'rlFunction'", RelativeLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.rlTitleBar = Utils.findRequiredViewAsType(source, R.id.rl_title_bar, "field 'rlTitleBar'", RelativeLayout.class);
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
        target.multiStateView = Utils.findRequiredViewAsType(source, R.id.multi_state_view, "field 'multiStateView'", MultiStateView.class);
        target.sr = Utils.findRequiredViewAsType(source, R.id.sr, "field 'sr'", SwipeRefreshLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_reload, "method 'reload'");
        view7f0900d5 = view;
        // The debouncing listener suppresses a click that follows the previous one too closely, so
        // rapid taps do not call reload repeatedly.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.reload(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        HealthRecodeListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields means any later unbind reaches the check above and
        // throws instead of clearing twice.
        this.target = null;

        target.ivBack = null;
        target.tvFunction = null;
        target.ivFunction = null;
        target.ivBorder = null;
        target.rlFunction = null;
        target.tvTitle = null;
        target.rlTitleBar = null;
        target.rv = null;
        target.multiStateView = null;
        target.sr = null;

        // Detaching the listener stops the button from keeping the activity reachable through the
        // anonymous class.
        view7f0900d5.setOnClickListener(null);
        view7f0900d5 = null;
    }
}
