/*
 * Displays one image full screen and closes on a tap, a double tap or an "action.finish"
 * broadcast. The image source is always AppShared's current path. When the "isLoalImage" extra is
 * true or absent, that path is read as a file, decoded with the screen size and turned by its EXIF
 * angle. Otherwise the same string is decoded as Base64 image bytes. onCreate registers the finish
 * receiver and onDestroy unregisters it.
 */
package com.galdefen.QA;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.galdefen.Common.AppShared;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.ImageHelper;
import com.galdefen.Common.MatrixImageView;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.OnDoubleClickListener;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.entity.ScreenSize;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.io.File;

import org.kobjects.base64.Base64;

public class PhotoViewActivity extends BaseActivity implements OnDoubleClickListener {
	MatrixImageView img;
	Bitmap bmp = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_photo_view);

		// Registered before the early return below, so even a screen that closes at once has a
		// receiver for onDestroy to remove.
		AppSystem.registerBroadcastReceiver("action.finish", this, mFinishBroadcastReceiver);

		// The path comes from AppShared, not from the intent. If a local file is missing, the screen
		// alerts and closes, and the return skips decoding.
		String photoPath = AppShared.getImagePath();
		File photoFile = new File(photoPath);
		// Remote images skip the existence check, because their path string holds Base64 data
		// rather than a file name.
		if (getIntent().getBooleanExtra("isLoalImage", true) && !photoFile.exists()) {
			MyMessage.AlertMsg(getInstance(), getString(R.string.pic_not_exist) + ":" + photoFile.getAbsolutePath());
			finish();
			return;
		}
		Boolean isLoalImage = getIntent().getBooleanExtra("isLoalImage", true);
		// 图片bitmap
		img = (MatrixImageView) findViewById(R.id.imgPreview);

		Bitmap bitmap;
		if (isLoalImage) {
			ScreenSize screenSize = AppSystem.getScreenSize(getInstance());
			// The screen width and height are passed so the decode can be sized to the display.
			// The angle comes from the same file, so a photo stored sideways is turned before it
			// is shown.
			Bitmap tmp_bmp = ImageHelper.CompressImage(photoPath, screenSize.getWidth(), screenSize.getHeight());
			bitmap = AppSystem.rotaingImageView(AppSystem.getPictureDegree(photoPath), tmp_bmp);
		} else {
			byte[] decode = Base64.decode(photoPath);
			// decodeByteArray returns null for bytes that are not an image, and the view is then
			// left empty.
			bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
		}

		img.setImageBitmap(bitmap);
		Utility.registerDoubleClickListener(img, this);
		// Closes a progress dialog that the calling screen may have opened before launching this
		// one.
		ProcessDlg.closeProgressDialog();
	}

	@Override
	public void onDestroy() {
		Bitmap bmp = this.bmp;
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; the empty catch keeps that from failing onDestroy.
		try {
			unregisterReceiver(mFinishBroadcastReceiver);
			unregisterReceiver(mFinishBroadcastReceiver);
		} catch (Exception e) {
		}
	}

	// 接收系统要求退出的消息
	private BroadcastReceiver mFinishBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action.finish")) {
				finish();
			}
		}
	};

	@Override
	public void OnSingleClick(View v) {
		// Single and double taps both close the viewer.
		finish();
	}

	@Override
	public void OnDoubleClick(View v) {
		finish();
	}
}
