// Stand-in for ImagePicker's PickerUiConfig: colours and views of the picker screen. This stand-in picks
// through Android's own document picker, which draws itself, so these settings are accepted and not used.
package com.ypx.imagepicker.views;

public class PickerUiConfig {
    public void setThemeColor(int color) {
    }

    public void setShowStatusBar(boolean show) {
    }

    public void setStatusBarColor(int color) {
    }

    public void setPickerBackgroundColor(int color) {
    }

    public void setSingleCropBackgroundColor(int color) {
    }

    public void setPreviewBackgroundColor(int color) {
    }

    public void setFolderListOpenDirection(int direction) {
    }

    public void setFolderListOpenMaxMargin(int margin) {
    }

    public void setCropViewBackgroundColor(int color) {
    }

    public void setPickerUiProvider(PickerUiProvider provider) {
    }
}
