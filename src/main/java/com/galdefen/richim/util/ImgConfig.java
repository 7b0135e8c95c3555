package com.galdefen.richim.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;

import com.galdefen.Common.ImageHelper;
import com.galdefen.suzhou.R;

/**
 * Chat avatars: the picture saved as RichApps/Avator/<name>.jpg, else the default head.
 */
public class ImgConfig {

	public static void showHeadImg(String name, ImageView imageView) {
		Bitmap bmp = ImageHelper.CompressImage(Environment.getExternalStorageDirectory() + "/RichApps/Avator/" + name + ".jpg", 480, 800);
		if (bmp != null)
			imageView.setImageBitmap(bmp);
		else
			imageView.setImageResource(R.drawable.img_default);
	}
}
