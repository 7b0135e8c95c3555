/*
 * Lets the user attach one photo, taken with the camera or chosen from the gallery, and uploads it
 * as a multipart form with fixed file name and post ID fields. strImgPath is the shared state
 * between these steps. The camera branch sets it as soon as the target file is created, and the
 * gallery branch sets it in onActivityResult. The OK button reads it when building the upload. A
 * response with returnCode 0 closes the screen, and any other code is handed to the base handler,
 * which was built to show toasts.
 */
package com.galdefen.Test;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.loopj.android.http.RequestParams;
import com.galdefen.Common.AppShared;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.PhotoUtils;
import com.galdefen.Common.Utility;
import com.galdefen.FileHelper.FileUtils;
import com.galdefen.ServiceHelper.BaseResponseHandler;
import com.galdefen.ServiceHelper.HttpUtils;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Test extends BaseActivity {

	/**
	 * Path of the image to upload; null until a photo option is used, and overwritten by each
	 * later choice.
	 */
	String			strImgPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);

		Button btnAdd = (Button) findViewById(R.id.btnAdd);

		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doPickPhotoAction();
			}
		});


		Button btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				RequestParams params = new RequestParams();

				// Any exception while filling the form, such as from an unset or missing path, is
				// only printed, and the post below is still sent with whatever fields were added.
				try {
					File myFileMul = new File(strImgPath);

					params.add("FileName", "124.jpg");
					params.add("PostID", "testID");
					params.put("image1", myFileMul);
				} catch (Exception e) {
					e.printStackTrace();
				}

				HttpUtils.post(getInstance(), "http://203.0.113.60:8081/fileupload.ashx", params, new BaseResponseHandler(getInstance(), true, BaseResponseHandler.TOAST) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							Log.i("Mobile/UploadImg", response.toString());
							if (response.getInt("returnCode") == 0) {
								Test.this.finish();
							} else {
								super.onSuccess(statusCode, headers, response);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});

	}

	private void doPickPhotoAction() {
		final ContextThemeWrapper cw = new ContextThemeWrapper(this, android.R.style.Theme_Light);
		String cancel = getApplicationContext().getString(R.string.Cancel);
		String[] items = { getString(R.string.take_photo), getString(R.string.pick_photo) };
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(cw, R.layout.custome_autocompletetextview_style, items);

		AlertDialog.Builder builder = new AlertDialog.Builder(cw, R.style.BDAlertDialog);
		builder.setSingleChoiceItems(arrayAdapter, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int pos) {
				dialog.dismiss();
				switch (pos) {
				case 0:
					// Take photo
					String ext_storage_state = Environment.getExternalStorageState();
					// The camera's target file lives on external storage, so without mounted
					// storage the user is told and nothing else happens.
					if (!ext_storage_state.equals(Environment.MEDIA_MOUNTED)) {
						MyMessage.AlertMsg(getApplicationContext(), getApplicationContext().getString(R.string.AddSDCard));
						return;
					}

					Date date = new Date();
					// A name stamped to the second keeps each capture separate: IMG_ followed by
					// fourteen digits and .jpg.
					String filename = "IMG_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(date) + ".jpg";
					File file;
					try {
						file = new FileUtils().creatSDFile("RichApps/Photos/" + filename);
						// The path is recorded before the camera runs; request code 100 is not
						// handled in onActivityResult, so this is the only place the camera path
						// is set.
						strImgPath = file.getAbsolutePath();
						AppShared.addImagePath(strImgPath);
						PhotoUtils.invokeSystemCamera(getInstance(), 100, file);
					} catch (IOException e) {
						e.printStackTrace();
					}

					break;
				case 1:
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					// Request code 0 marks the gallery pick that onActivityResult turns into a
					// file path.
					startActivityForResult(intent, 0);
					break;
				default:
					break;
				}
			}
		});

		builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});

		AlertDialog dlg = builder.create();
		dlg.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// A null Intent leaves the previous path unchanged.
		if (intent == null)
			return;
		if (requestCode == 0) {
			strImgPath = Utility.GetAlbumImagePath(requestCode, resultCode, intent, getInstance());
		}
	}

}
