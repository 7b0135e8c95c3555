/*
 * Library input dialog that only swaps in this app's popup_view_common_input layout.
 */
package com.galdefen.Common.xPopup;

import android.content.Context;

import com.lxj.xpopup.impl.InputConfirmPopupView;
import com.galdefen.suzhou.R;

public class CommonInputPopupView extends InputConfirmPopupView {
    public CommonInputPopupView(Context context) {
        super(context, R.layout.popup_view_common_input);
    }
}
