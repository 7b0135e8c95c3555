// Stand-in for ImagePicker's SingleCropControllerView: a piece of the picker screen that a PickerUiProvider hands out.
package com.ypx.imagepicker.views.base;

import android.content.Context;
import android.widget.FrameLayout;

public class SingleCropControllerView extends FrameLayout {
    public SingleCropControllerView(Context context) {
        super(context);
    }
}
