// Stand-in for XPopup's SimpleCallback: lifecycle callbacks of a popup (override what you need).
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public class SimpleCallback {
    public void onDismiss(BasePopupView popupView) {
    }

    /** Returns true to consume the back key; false lets the popup handle it. */
    public boolean onBackPressed(BasePopupView popupView) {
        return false;
    }
}
