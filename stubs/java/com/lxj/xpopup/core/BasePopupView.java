// Stand-in for XPopup's BasePopupView: a FrameLayout holding the popup's layout, shown in a plain Dialog.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo;
    private Dialog dialog;

    public BasePopupView(Context context) {
        super(context);
    }

    /** The layout inflated into the popup; 0 when the popup builds its views in code. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Runs once, after the layout is inflated and before the popup first shows. */
    protected void initPopupContent() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    /** Where the window sits on screen. */
    protected int getPopupGravity() {
        return Gravity.CENTER;
    }

    /** The window width: a share of the screen for centred popups. */
    protected int getPopupWidth() {
        return (int) (getResources().getDisplayMetrics().widthPixels * 0.85f);
    }

    public BasePopupView show() {
        if (popupInfo == null) popupInfo = new PopupInfo();
        if (dialog == null) {
            if (getImplLayoutId() != 0) {
                LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            }
            dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(this);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    BasePopupView.this.onDismiss();
                    if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onDismiss(BasePopupView.this);
                }
            });
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                    if (keyCode != KeyEvent.KEYCODE_BACK) return false;
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        boolean consumed = popupInfo.xPopupCallback != null
                                && popupInfo.xPopupCallback.onBackPressed(BasePopupView.this);
                        if (!consumed && popupInfo.isDismissOnBackPressed) dismiss();
                    }
                    return true;
                }
            });
            initPopupContent();
        }
        dialog.setCanceledOnTouchOutside(popupInfo.isDismissOnTouchOutside);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = getPopupGravity();
        lp.width = getPopupWidth();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Any popup with atView opens under that view, its left edge kept on screen; in XPopup
        // only attach popups follow atView, and they may open above it when there is no room
        // below.
        if (popupInfo.atView != null) {
            int[] loc = new int[2];
            popupInfo.atView.getLocationOnScreen(loc);
            lp.gravity = Gravity.TOP | Gravity.START;
            int room = getResources().getDisplayMetrics().widthPixels - Math.max(lp.width, 0);
            lp.x = lp.width == ViewGroup.LayoutParams.MATCH_PARENT ? 0 : Math.max(0, Math.min(loc[0], room));
            lp.y = loc[1] + popupInfo.atView.getHeight();
        }
        window.setAttributes(lp);
        int soft = popupInfo.isMoveUpToKeyboard ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE : 0;
        if (popupInfo.autoOpenSoftInput) soft |= WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        window.setSoftInputMode(soft);
        if (!dialog.isShowing()) {
            // The popup appears at once, with no animation and no shadow layer, unlike XPopup,
            // which animates it in over a shadow.
            dialog.show();
            onShow();
        }
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    public boolean isDismiss() {
        return !isShow();
    }
}
