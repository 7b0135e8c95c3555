// Stand-in for ImagePicker's ImageItem: one picked file, by content Uri and path.
package com.ypx.imagepicker.bean;

import android.net.Uri;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
    public String mimeType;
    private transient Uri uri;

    public ImageItem(Uri uri, String mimeType) {
        this.uri = uri;
        this.path = uri.toString();
        this.mimeType = mimeType;
    }

    public Uri getUri() {
        return uri;
    }
}
