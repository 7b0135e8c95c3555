// Stand-in for ImagePicker's ProgressSceneEnum: what a progress dialog is shown for.
package com.ypx.imagepicker.data;

public enum ProgressSceneEnum {
    loadMediaItem, crop
}
