/*
 * Library confirm dialog drawn with this app's layout; hideCancelBtn sets the library's
 * isHideCancel flag and returns the popup for chaining.
 */
package com.galdefen.Common.xPopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.impl.ConfirmPopupView;
import com.galdefen.suzhou.R;

public class CommonConfirmPopupView  extends ConfirmPopupView implements View.OnClickListener {
    public CommonConfirmPopupView(Context context) {
        super(context, R.layout.popup_view_common_confirm);
    }

    /**
     * 隐藏取消按钮
     */
    public ConfirmPopupView hideCancelBtn(){
        this.isHideCancel=true;
        return this;
    }
}
