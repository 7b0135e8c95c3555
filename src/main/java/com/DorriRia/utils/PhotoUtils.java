/*
 * Starts the camera app with a target file, reads how much a photo must be turned from its EXIF
 * orientation, and rotates a bitmap by that many degrees. The usual order is to read the degree
 * from the saved file or stream, then pass it with the decoded bitmap to rotaingImageView. Any
 * EXIF read failure gives 0, so the photo is left as it is.
 */
package com.DorriRia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.InputStream;

/**
 * Camera and photo orientation helpers.
 */
public class PhotoUtils {

    /** Opens the camera app; the photo is written to file and onActivityResult gets requestCode. */
    public static void invokeSystemCamera(Activity activity, int requestCode, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Context ctx = activity.getApplicationContext();
            uri = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The rotation, in degrees, stored in a photo's EXIF data; 0 when there is none. */
    public static int readPictureDegree(String path) {
        try {
            return readPictureDegree(new ExifInterface(path));
        } catch (Exception e) {
            return 0;
        }
    }

    /** The same, read from the photo's own bytes, such as a content stream. */
    public static int readPictureDegree(InputStream in) {
        try {
            return readPictureDegree(new ExifInterface(in));
        } catch (Exception e) {
            return 0;
        }
    }

    private static int readPictureDegree(ExifInterface exif) {
        // A missing tag reads as normal; mirrored and transposed orientations also fall through to
        // 0.
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
        // Null, 0 or any multiple of 360 returns the same bitmap; other degrees build a new
        // rotated bitmap, and at 90 or 270 its width and height swap.
        if (bitmap == null || degree % 360 == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
