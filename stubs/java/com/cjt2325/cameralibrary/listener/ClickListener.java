// Stand-in for the camera library's ClickListener: the view's left (back) button.
package com.cjt2325.cameralibrary.listener;

public interface ClickListener {
    void onClick();
}
