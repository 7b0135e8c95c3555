// Stand-in for XPopup's PopupInfo: the options a Builder gives a popup.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.interfaces.SimpleCallback;

public class PopupInfo {
    public boolean isDismissOnBackPressed = true;
    public boolean isDismissOnTouchOutside = true;
    /** Whether a list row or confirm button closes the popup after its listener ran. */
    public boolean autoDismiss = true;
    public boolean autoOpenSoftInput = false;
    public boolean isMoveUpToKeyboard = true;
    /** The view the popup opens under (atView / watchView); null centres it. */
    public View atView;
    public SimpleCallback xPopupCallback;
}
