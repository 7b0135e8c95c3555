/*
 * Turns each loaded image into a centre-cropped bitmap of the requested size, rounding only the
 * corners the CornerType names. The radius is used as given, in pixels, without dp conversion. One
 * key string made of the radius and corner type feeds equals, hashCode and the disk cache key, so
 * Glide caches a separate result for each radius and corner choice.
 */
package com.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * A Glide transformation that crops the image to the target size and rounds the chosen
 * corners by a radius in pixels.
 */
public class RoundCornersTransform extends BitmapTransformation {

    public enum CornerType {
        ALL, TOP, BOTTOM, LEFT_TOP, RIGHT_TOP
    }

    /**
     * Already in pixels; the context passed to the constructor plays no part in it.
     */
    private final float radius;
    private final CornerType cornerType;

    public RoundCornersTransform(Context context, float radius, CornerType cornerType) {
        this.radius = radius;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // The corners left undrawn must stay transparent, so the result bitmap is marked as having
        // alpha.
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = radius;
        float[] radii;
        switch (cornerType) {
            case TOP:
                // Path.addRoundRect takes an x and a y radius for each corner in the order
                // top-left, top-right, bottom-right, bottom-left; TOP sets the first two pairs to
                // r and the rest to 0.
                radii = new float[]{r, r, r, r, 0, 0, 0, 0};
                break;
            case BOTTOM:
                radii = new float[]{0, 0, 0, 0, r, r, r, r};
                break;
            case LEFT_TOP:
                radii = new float[]{r, r, 0, 0, 0, 0, 0, 0};
                break;
            case RIGHT_TOP:
                radii = new float[]{0, 0, r, r, 0, 0, 0, 0};
                break;
            default:
                // ALL, and any other value, rounds all four corners.
                radii = new float[]{r, r, r, r, r, r, r, r};
        }
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, width, height), radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
        return result;
    }

    /**
     * Two transforms are equal exactly when radius and corner type match, for example 12.0 and TOP
     * on both.
     */
    private String key() {
        return "com.Utils.RoundCornersTransform:" + radius + ":" + cornerType;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundCornersTransform && key().equals(((RoundCornersTransform) o).key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(key().getBytes(Charset.forName("UTF-8")));
    }
}
