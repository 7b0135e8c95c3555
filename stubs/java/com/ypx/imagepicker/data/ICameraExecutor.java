// Stand-in for ImagePicker's ICameraExecutor: handed to a presenter that intercepts the camera tile.
package com.ypx.imagepicker.data;

public interface ICameraExecutor {
}
