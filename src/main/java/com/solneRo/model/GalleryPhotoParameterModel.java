package com.solneRo.model;

import android.widget.ImageView;

/**
 * The tapped thumbnail a gallery zooms from: what to load, its page index, where it sits on the
 * screen, the view size and the photo (drawable) size.
 */
public class GalleryPhotoParameterModel {
    public Object photoObj;
    public int index;
    public int[] locOnScreen;
    public int imageWidth;
    public int imageHeight;
    public int photoWidth;
    public int photoHeight;
    public ImageView.ScaleType scaleType;
}
