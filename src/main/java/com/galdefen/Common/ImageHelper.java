/*
 * Static helpers that shrink images for upload or display and crop them to circles. Most first
 * decode with inJustDecodeBounds to read only outWidth and outHeight, then pick an inSampleSize
 * from those bounds and decode for real. Some also re-encode at falling JPEG or PNG quality, in
 * steps of 10, until a kilobyte limit is met. GetCircleImage(String) chains CompressImage(String,
 * ...) with a 300x300 thumbnail and a circular shader. The methods share no state.
 */
package com.galdefen.Common;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.media.ThumbnailUtils;

import com.DorriRia.utils.PhotoUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageHelper {

    /**
     * Re-encodes as JPEG at quality 100, then retries at 90, 80 … 10 until the result is at most
     * 100 KB; at 10 the next step would be 0, so the loop stops and keeps the quality-10 bytes.
     */
    public static Bitmap compressImageByQuality(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Integer division makes 102,000 bytes count as 99 KB, so anything under 101 × 1024 bytes
        // passes.
        while (baos.toByteArray().length / 1024 > 100) {
            options -= 10;
            if (options <= 0)
                break;
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inSampleSize = 1;
        newOpts.inPurgeable = true;
        // ARGB_4444 uses two bytes per pixel, half of ARGB_8888, at the cost of colour depth.
        newOpts.inPreferredConfig = Bitmap.Config.ARGB_4444;
        newOpts.inInputShareable = true;
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        try {
            baos.close();
            isBm.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns null when the file is missing. The first decode only fills opts.outWidth and
     * opts.outHeight, and the bitmap it returns is null.
     */
    public static Bitmap CompressImage(String imagePath, int maxWidth, int maxHeight) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        File file = new File(imagePath);
        if (!file.exists())
            return null;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, opts);

        opts.inJustDecodeBounds = false;
        int w, h;
        // For a photo whose EXIF rotation is 90 degrees, width and height are swapped before the
        // orientation tests.
        int degree = PhotoUtils.readPictureDegree(imagePath);
        if (degree == 90) {
            w = opts.outHeight;
            h = opts.outWidth;
        } else {

            w = opts.outWidth;
            h = opts.outHeight;
        }
        int rate;
        if (w > h && w > 480)
            rate = opts.outWidth / 480;
        else if (w < h && h > 800)
            rate = opts.outHeight / 800;

        // The sample size here is fixed at 2 whatever the dimensions, so a 4000x3000 photo decodes
        // as 2000x1500.
        opts.inSampleSize = 2;//压缩到原来的（1/2）,压缩也会图片对分辨率有影响，但影响效果一般。
    /*
     * 下面两个字段需要组合使用
     */
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        opts.inTempStorage = new byte[16 * 1024];

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(imagePath);
            // If opening the stream fails, bitmap still holds the null from the bounds-only pass,
            // so the method returns null.
            bitmap = BitmapFactory.decodeStream(fis, null, opts);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        return bitmap;
    }

    /**
     * @param image     要压缩的Bitmap
     * @param maxWidth  未使用，按480x800的上限压缩
     * @param maxHeight 未使用，按480x800的上限压缩
     * @return bitmap
     */
    public static Bitmap CompressImage(Bitmap image, int maxWidth, int maxHeight) {
        // Encodes as JPEG at quality 100, and if that exceeds 1024 KB re-encodes once at quality
        // 50, before downsampling.
        Bitmap bitmap = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        if (baos.toByteArray().length / 1024 > 1024) {
            baos.reset();
            options = 50;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }


        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        try {
            isBm.close();
            newOpts.inJustDecodeBounds = false;
            int w, h;
            w = newOpts.outWidth;
            h = newOpts.outHeight;
            int rate = 1;

            // Landscape images wider than 480 divide by 480, portrait images taller than 800
            // divide by 800, and square images are not reduced; 2000x1000 gives rate 4 and decodes
            // as 500x250.
            if (w > h && w > 480)
                rate = newOpts.outWidth / 480;
            else if (w < h && h > 800)
                rate = newOpts.outHeight / 800;
            else rate = 1;

            if (rate <= 0)
                rate = 1;
            newOpts.inSampleSize = rate;//按比例缩小，压缩也会图片对分辨率有影响，但影响效果一般。

        /*
         * 下面两个字段需要组合使用
         */
            newOpts.inPurgeable = true;
            newOpts.inPreferredConfig = Bitmap.Config.ARGB_4444;
            newOpts.inInputShareable = true;

            // The bounds pass already read the first stream, so a fresh stream over the same bytes
            // feeds the full decode.
            isBm = new ByteArrayInputStream(baos.toByteArray());
            bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);

            baos.close();
            isBm.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /*
    * 将图片缩成指定大小
    */
    public static Bitmap zoomImage(Bitmap bgimage, int newWidth, int newHeight) {
        Bitmap bitmap = null;
        int width = bgimage.getWidth();
        int height = bgimage.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        bitmap = Bitmap.createBitmap(bgimage, 0, 0, width, height, matrix, true);
        return bitmap;
    }

    /*
  * 获取圆形图片的方法
  *
  */
    public static Bitmap GetCircleImage(String imagepath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;//压缩到原来的（1/2）,压缩也会图片对分辨率有影响，但影响效果一般。
        Bitmap bitmap = ImageHelper.CompressImage(imagepath, 480, 800);//压缩
        if (bitmap != null) {

            Bitmap mPhoto = null;
            // extractThumbnail scales and centre-crops to 300x300.
            mPhoto = ThumbnailUtils.extractThumbnail(bitmap, 300, 300);//调整大小
            // The source is recycled only when a different object came back, because recycling the
            // returned bitmap would invalidate mPhoto.
            if (!mPhoto.equals(bitmap)) {
                bitmap.recycle();//将不用的bitmap释放
            }

            int width = mPhoto.getWidth();
            // With a square 300x300 thumbnail the radius is 150, so the circle touches all four
            // edges and the corners of the ARGB_8888 output stay transparent.
            int rudis = width / 2;//圆的半径
            BitmapShader mBitmapShader = new BitmapShader(mPhoto, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);//图片的渲染器
            Bitmap output = Bitmap.createBitmap(mPhoto.getWidth(), mPhoto.getHeight(), Bitmap.Config.ARGB_8888); //图形划过的区域可显示图片 new bitmap.ARGB_8888将图片的文件创建出来，
            Canvas c = new Canvas(output);//画布初始化;
            Paint paint = new Paint();//画笔
            paint.setAntiAlias(true);//消除锯齿；设置画笔的锯齿效果。
            paint.setShader(mBitmapShader);//利用新的图片创建一个渲染，然后渲染图片。
            c.drawCircle(rudis, rudis, rudis, paint); //用适配好的画笔，将渲染的图片，画在画布上。
            return output;
        } else
            return null;


    }

    /*
  * 获取圆形图片的方法
  *
  */
    public static Bitmap GetCircleImage(Bitmap bitmap) {
        if (bitmap != null) {

            Bitmap mPhoto = null;
            mPhoto = ThumbnailUtils.extractThumbnail(bitmap, 300, 300);//调整大小


            int width = mPhoto.getWidth();
            int rudis = width / 2;//圆的半径
            BitmapShader mBitmapShader = new BitmapShader(mPhoto, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);//图片的渲染器
            Bitmap output = Bitmap.createBitmap(mPhoto.getWidth(), mPhoto.getHeight(), Bitmap.Config.ARGB_8888); //图形划过的区域可显示图片 new bitmap.ARGB_8888将图片的文件创建出来，
            Canvas c = new Canvas(output);//画布初始化;
            Paint paint = new Paint();//画笔
            paint.setAntiAlias(true);//消除锯齿；设置画笔的锯齿效果。
            paint.setShader(mBitmapShader);//利用新的图片创建一个渲染，然后渲染图片。
            c.drawCircle(rudis, rudis, rudis, paint); //用适配好的画笔，将渲染的图片，画在画布上。
            return output;
        } else
            return null;


    }

    /*
 *
 * 按质量和宽或高最大值来压缩图片
 */
    public static byte[] CompressImageToBuffer(String imagepath, int CompressKB, int maxWidth, int maxHeight) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagepath, opts);

        opts.inJustDecodeBounds = false;
        int w = opts.outWidth;
        int h = opts.outHeight;
        int rate;
        if (w > h && w > maxWidth)
            rate = opts.outWidth / maxWidth;
        else if (w < h && h > maxHeight)
            rate = opts.outHeight / maxHeight;
        else
            rate = 1;
        if (rate <= 0) {
            rate = 1;
        }
        opts.inSampleSize = rate;//按比例缩小，压缩也会图片对分辨率有影响，但影响效果一般。
	/*
	 * 下面两个字段需要组合使用
	 */
        opts.inPurgeable = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
        opts.inInputShareable = true;
        Bitmap bitmap1 = BitmapFactory.decodeFile(imagepath, opts);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        String extensionname;
        // An empty path is treated as PNG. Otherwise the extension decides: only ".png", in any
        // letter case, stays PNG, and every other extension is encoded as JPEG.
        if (imagepath.equalsIgnoreCase(""))
            extensionname = ".png";
        else
            extensionname = Utility.GetFileExtention(imagepath);//截出图片扩展类型

        if (extensionname.equalsIgnoreCase(".png"))
            bitmap1.compress(Bitmap.CompressFormat.PNG, 100, stream);
        else
            bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, stream);

        //按质量逐步压缩，直到不超过CompressKB
        int options = 100;
        // Quality steps down from 90 to 10 as in compressImageByQuality; once the next step would
        // reach 0, the last encoding is returned even if it still exceeds CompressKB.
        while (stream.toByteArray().length / 1024 > CompressKB) {
            options -= 10;
            if (options <= 0)
                break;
            stream.reset();
            if (extensionname.equalsIgnoreCase(".png"))
                bitmap1.compress(Bitmap.CompressFormat.PNG, options, stream);
            else
                bitmap1.compress(Bitmap.CompressFormat.JPEG, options, stream);
        }
        return stream.toByteArray();
    }

    /**
     * Decodes the resource twice: first for its bounds only, then with a sample size from the same
     * 480 and 800 thresholds as the other helpers. For example, a 1600x900 image gives rate 3.
     */
    public static Bitmap GetCompressImageFromResouce(Resources res, int ResouceID, int maxWidth, int maxHeight) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, ResouceID, opts);

        opts.inJustDecodeBounds = false;
        int w = opts.outWidth;
        int h = opts.outHeight;
        int rate;
        if (w > h && w > 480)
            rate = opts.outWidth / 480;
        else if (w < h && h > 800)
            rate = opts.outHeight / 800;
        else
            rate = 1;
        if (rate <= 0) {
            rate = 1;
        }
        opts.inSampleSize = rate;//按比例缩小，压缩也会图片对分辨率有影响，但影响效果一般。
	/*
	 * 下面两个字段需要组合使用
	 */
        opts.inPurgeable = true;

        opts.inInputShareable = true;
        return BitmapFactory.decodeResource(res, ResouceID, opts);
    }

}
