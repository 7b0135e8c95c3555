/*
 * Shows a just-captured image file full screen and lets the user discard or accept it. The path
 * arrives in the "ImagePath" extra. Cancel deletes that file and closes. OK records the path in
 * AppShared and launches the activity named by the "ClassName" extra, sending the path on to it.
 * The two helper methods read an EXIF rotation angle and make a rotated copy of a bitmap; onCreate
 * does not call them.
 */
package com.galdefen.QA;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.galdefen.Common.AppShared;
import com.galdefen.suzhou.R;

import java.io.File;
import java.io.IOException;

/**
 * PhotoPreviewActivity预览图片
 */
public class PhotoPreviewActivity extends Activity {
	/**
	 * Overwritten in onCreate with the extra's value, which is null when the extra is absent; both
	 * button handlers read it.
	 */
	private String strImgPath = "";
	private String strClassName;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_qa_photo_preview);

		// 图片bitmap
		Intent intent = getIntent();
		strImgPath = intent.getStringExtra("ImagePath");

		strClassName = getIntent().getStringExtra("ClassName");

		ImageView imgPhotoPreview = (ImageView) findViewById(R.id.imgPreview);

		// The file is decoded at full size and with no EXIF rotation applied, so the preview shows
		// the pixels as stored.
		Bitmap bitmap = BitmapFactory.decodeFile(strImgPath);

		imgPhotoPreview.setImageBitmap(bitmap);

		ImageView btnCancelit = (ImageView) findViewById(R.id.btnCancelit);
		btnCancelit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Discarding removes the file before closing, so nothing is recorded in AppShared.
				new File(strImgPath).delete();
				PhotoPreviewActivity.this.finish();
			}
		});

		ImageView btnOK = (ImageView) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// 保存当前拍摄的图片
				AppShared.setImagePath(strImgPath);
				// Both AppShared calls run before the class lookup, so the path is recorded even
				// if loading the target class fails below.
				AppShared.addImagePath(strImgPath);

				try {
					// Turns a ComponentName string into a plain class name, e.g.
					// "ComponentInfo{com.galdefen/com.galdefen.X}" becomes "com.galdefen.X". Needs a
					// non-null ClassName extra.
					strClassName = strClassName.replace(
							"ComponentInfo{com.galdefen/", "").replace("}", "");

					// An unknown class name throws ClassNotFoundException, which is only printed,
					// so this screen stays open.
					Class<?> classes = v
							.getContext()
							.getClassLoader()
							.loadClass(strClassName);

					Intent intent = new Intent(getApplicationContext(),
							classes);

					intent.putExtra("ImagePath", strImgPath);

					PhotoPreviewActivity.this.startActivity(intent);

					// Finishing after startActivity takes the preview off the back stack, so Back
					// from the target screen does not return here.
					PhotoPreviewActivity.this.finish();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/** 
	 * 读取图片属性：旋转的角度 
	 * @param path 图片绝对路径 
	 * @return degree旋转的角度 
	 */  
	public int readPictureDegree(String path) {  
		// Zero is returned for normal orientation, for any other value such as a flip, and when
		// the file cannot be read.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);   
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotations map to angles: ROTATE_90 gives 90, ROTATE_180 gives
			// 180 and ROTATE_270 gives 270.
			switch (orientation) {    
			case ExifInterface.ORIENTATION_ROTATE_90:              
				degree = 90;             
				break;   
			case ExifInterface.ORIENTATION_ROTATE_180:     
				degree = 180;         
				break;      
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;         
				break;      
			}
		} catch (IOException e) {  
			e.printStackTrace();  
		}   
		return degree;  
	}
	/** 
	 * 旋转图片 
	 * @param angle 
	 * @param bitmap 
	 * @return Bitmap 
	 */  
	public Bitmap rotaingImageView(int angle, Bitmap bitmap) {  
		// 旋转图片 动作  
		Matrix matrix = new Matrix();  
		// createBitmap sizes the result to the rotated bounds, so turning a 400x300 bitmap by 90
		// yields a 300x400 one.
		matrix.postRotate(angle);  
		System.out.println("angle2=" + angle);  
		// 创建新的图片  
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,  
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);  
		return resizedBitmap;  
	}  
}
