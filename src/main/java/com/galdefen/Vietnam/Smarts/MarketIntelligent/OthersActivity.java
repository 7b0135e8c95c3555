/*
 * Creates or edits an "Others" market-intelligence entry: a required comment plus up to nine
 * photos shown in a four-column grid whose last cell is an add tile. The grid and the submit code
 * share lstImages, where each entry holds a local path and a Tag carrying the server image ID, or
 * "" for a photo not yet uploaded. On submit, each new photo is compressed and posted on its own
 * to an upload handler under one MIID. The comment is then sent to AddOthers or UpdateOthers; an
 * update also sends lstDelId, the server IDs of photos removed in the grid. RunFinish reads that
 * reply, and on success it closes the screen with result code 100 and a broadcast.
 */
package com.galdefen.Vietnam.Smarts.MarketIntelligent;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.Utils.RichBaseActivity;
import com.loopj.android.http.RequestParams;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.ImageHelper;
import com.galdefen.Common.MyGridView;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.BaseResponseHandler;
import com.galdefen.ServiceHelper.HttpUtils;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.ScreenSize;
import com.galdefen.home.ImagesViewActivity;
import com.galdefen.suzhou.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OthersActivity extends RichBaseActivity {

	EditText txtComment;

	MyGridView myImageGrid;

	ImageAdapter adapter;
	Button btnAdd;
	List<String> lstImagePath;
	List<String> lstImageID;
	/**
	 * Extra key under which the photo paths are passed to ImagesViewActivity.
	 */
	public final String ImagePathList = "ImagePathList";

	String strRegionID = "";

	/**
	 * Shared with ImageAdapter as the same list object; the entry with an empty path is the add
	 * tile, and it is kept last because new photos are inserted at index 0.
	 */
	List<CustomerImages> lstImages = new ArrayList<CustomerImages>();
	StringBuilder strImgPath = new StringBuilder();
	private static final int REQUEST_THUMBNAIL_CODE = 100;
	/**
	 * Set from the "isEdit" extra at the end of onCreate; the submit listener reads it only at
	 * click time, so the late assignment still takes effect.
	 */
	boolean isNew = true;

	/**
	 * Server image IDs of photos deleted while editing; sent as toDeleteImageIDArray only on the
	 * UpdateOthers path.
	 */
	List<String> lstDelId = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vn_mi_others);

		initTitleBar(getString(R.string.Others));
		initTvFunction(getResources().getString(R.string.Done));

		txtComment = (EditText) findViewById(R.id.txtComment);
		myImageGrid = (MyGridView) findViewById(R.id.lv);
		myImageGrid.setNumColumns(4);

		// An empty path and an empty tag make the add tile, so a new entry starts with just that
		// tile.
		CustomerImages ci = new CustomerImages("", "");
		lstImages.add(ci);
		adapter = new ImageAdapter(lstImages, this);
		myImageGrid.setAdapter(adapter);

		mTvFunction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (txtComment.getText().length() <= 0) {
					MyMessage.AlertMsg(getInstance(), getString(R.string.PleaseInputComment));
					return;
				}

				ProcessDlg.showProgressDialog(getInstance(),
						getString(R.string.Processing));

				int cnt = lstImages.size();
				// A new MIID is the 14-digit timestamp followed by a random 4-digit number:
				// Math.random() is in [0,1), so the value runs from 1000 to 1998, and 0.5 gives
				// 1499.5, cast to 1499.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				String strFileName = ""
						+ (int) (Math.random() * 999 + 1000);
				String strMIID = sdf.format(new Date()) + strFileName;

				// When editing, the MIID passed in by the caller is reused, so new uploads and the
				// update attach to the existing entry.
				if (!isNew) {
					strMIID = getIntent().getStringExtra("MIID");
				}

				for (int i = 0; i < cnt; i++) {
					// Images carrying a server ID are already uploaded, and the add tile (empty path) has no
					// file; both are skipped.
					if (lstImages.get(i).getTag() != "" || "".equals(lstImages.get(i).getImagePath()))
						continue;

					String strPath = lstImages.get(i).getImagePath();
					RequestParams params = new RequestParams();
					try {
						String strExt = Utility
								.GetFileExtention(strPath);

						// Each photo is loaded through ImageHelper with the 480 and 800 bounds,
						// turned by its stored orientation, then encoded at quality 100: as PNG
						// when the extension is ".png" in any case, otherwise as JPEG.
						Bitmap bitmap = ImageHelper.CompressImage(strPath, 480, 800);
						int degrees = AppSystem.getPictureDegree(strPath);
						Bitmap bmp = AppSystem.rotaingImageView(degrees, bitmap);
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						if(".png".equalsIgnoreCase(strExt)){
							bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
						}
						else{
							bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
						}
						ByteArrayInputStream buffer = new ByteArrayInputStream(baos.toByteArray());
						
						 params.add("MIID", strMIID);
						 params.add("UserName",
						 Utility.GetUser(getInstance()).GetUserName());
						 // The original path is sent as the file name of the "image1" part, and
						 // MIID and UserName tie the upload to the entry.
						 params.put("image1", buffer, strPath);
					} catch (Exception ex) {
						ex.printStackTrace();
						ProcessDlg.closeProgressDialog();
						MyMessage.AlertDialogMsg(getInstance(), ex.toString());
						return;
					}

					// Each upload is posted as soon as it is built; the service call below is
					// started in the same click, not from these callbacks.
					HttpUtils.post(getInstance(),
							"https://mobile.appservice.example//MarketIntelligentUpload.ashx",
							params, new BaseResponseHandler(getInstance(), true,
									BaseResponseHandler.TOAST) {
								@Override
								public void onSuccess(int statusCode,
										Header[] headers, JSONObject response) {
									try {

										Log.i("Mobile/UploadImg",
												response.toString());
										int code = response
												.getInt("returnCode");
										// A returnCode of 0 is only logged; any other code is
										// passed to the base handler's onSuccess with the TOAST
										// setting given above.
										if (code != 0) {
											super.onSuccess(statusCode, headers,
													response);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
				}

				Hashtable<String, Object> soapHashtable = new Hashtable<String, Object>();
				soapHashtable.put("strMIID", strMIID);
				soapHashtable.put("strUserName", Utility.GetUser(getInstance())
						.GetUserName());
				soapHashtable.put("strComments", txtComment.getText().toString());
				soapHashtable.put("strCountry", Utility.GetUser(getInstance()).GetCountry());

				if(isNew){
					InvokeService.InvokeHttpsSrv(
							"https://mobile.appservice.example//VNMarketIntelligent.asmx?WSDL",
							"http://service.example/", "AddOthers", soapHashtable, RunFinish, getInstance(),
							"finishResult");
				}
				else{

					// Copies the deleted IDs into a plain String array for the request; an empty
					// list gives an empty array.
					String[] strDelImgArray = new String[lstDelId.size()];
					for (int i = 0; i < lstDelId.size(); i++) {
						strDelImgArray[i] = lstDelId.get(i);
					}
					soapHashtable.put("toDeleteImageIDArray", strDelImgArray);

					InvokeService.InvokeHttpsSrv(
							"https://mobile.appservice.example//VNMarketIntelligent.asmx?WSDL",
							"http://service.example/", "UpdateOthers", soapHashtable, RunFinish, getInstance(),
							"finishResult");
				}
			}
		});

		btnAdd = (Button) findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both the title-bar action and this button run the same submit path.
				mTvFunction.performClick();
			}
		});
		
		isNew = !getIntent().getBooleanExtra("isEdit", false);
		if(!isNew){
			txtComment.setText(getIntent().getStringExtra("Comments"));
			lstImages.clear();
			CustomerImages customerImages = new CustomerImages("", "");

			// The two extras are paired by index, so ImageIDList needs at least as many entries as
			// ImageList; each existing photo gets its server ID as Tag, which keeps it out of
			// re-upload.
			lstImagePath = getIntent().getStringArrayListExtra("ImageList");
			lstImageID = getIntent().getStringArrayListExtra("ImageIDList");
			for(int i = 0; i< lstImagePath.size(); i++){
				lstImages.add(new CustomerImages(lstImagePath.get(i),lstImageID.get(i)));
			}
			// The add tile goes back on last, after the existing photos.
			lstImages.add(customerImages);
			adapter = new ImageAdapter(lstImages, getInstance());
			myImageGrid.setAdapter(adapter);
			
			btnAdd.setText(getString(R.string.Save));
		}
	}

	class CustomerImages {
		private String ImagePath;
		private String Tag;

		public String getImagePath() {
			return ImagePath;
		}

		public void setImagePath(String imagePath) {
			ImagePath = imagePath;
		}

		public String getTag() {
			return Tag;
		}

		public void setTag(String tag) {
			Tag = tag;
		}

		public CustomerImages(String strImagePath, String tag) {
			ImagePath = strImagePath;
			Tag = tag;
		}
	}

	class ImageAdapter extends BaseAdapter {

		List<CustomerImages> lstPhotos;
		private LayoutInflater inflater;

		public ImageAdapter(List<CustomerImages> lst, Context cxt) {
			this.lstPhotos = lst;
			inflater = LayoutInflater.from(cxt);
		}

		public void RemoveItem(int pos) {
			lstPhotos.remove(pos);
		}

		@Override
		public int getCount() {
			return lstPhotos.size();
		}

		@Override
		public Object getItem(int position) {
			return lstPhotos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final CustomerImages entity = lstPhotos.get(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.lv_main_my_apps, null);

				holder = new ViewHolder();
				holder.imgCategory = (ImageView) convertView
						.findViewById(R.id.imgApp);

				holder.tvAppName = (TextView) convertView
						.findViewById(R.id.tvAppName);

				holder.tvAppName.setVisibility(View.GONE);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

				// Listeners are set again on every bind, including recycled views, so each one
				// holds this call's entity and position rather than those of an earlier row.
				holder.imgCategory.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Pick Image
						if (entity.getImagePath() == "") {
							// The count includes the add tile, so size below 10 means at most 8
							// photos, and 10 - size is the number still allowed: with 3 photos the
							// size is 4 and up to 6 more can be picked, for a cap of 9.
							if (lstImages.size() < 10) {
								AppSystem.openGalleryMuti(getInstance(), (10 - lstImages.size()));
							} else {
								MyMessage.AlertMsg(getInstance(), getResources().getString(R.string.MaxPicNumber) + " 9!");
							}
						} else {
							// View Image
							Intent intent = new Intent(getInstance(), ImagesViewActivity.class);

							ArrayList<String> lstPic = new ArrayList<String>();

							// Stops before the last entry to leave out the add tile.
							for (int i = 0; i < lstImages.size() - 1; i++) {
								lstPic.add(lstImages.get(i).getImagePath());
							}

							intent.putStringArrayListExtra(ImagePathList, lstPic);
							ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Processing));
							startActivity(intent);
						}
					}
				});

				holder.imgCategory.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View arg0) {

						// Delete selected pic
						if (entity.getImagePath() != "") {
							AlertDialog.Builder dialog = new AlertDialog.Builder(getInstance(), R.style.BDAlertDialog);
							dialog.setTitle(getString(R.string.DeleteConfirm));
							dialog.setIcon(R.drawable.question);
							dialog.setPositiveButton(getString(R.string.Delete),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface arg0,
												int arg1) {
											// lstPhotos is the same list object as lstImages.
											// Setting the adapter again redraws the grid from the
											// shortened list.
											lstPhotos.remove(position);
											myImageGrid.setAdapter(adapter);
											// A non-empty Tag marks a photo already on the server,
											// so its ID is queued for deletion on update; a photo
											// added in this session is only dropped from the list.
											if(entity.getTag() != ""){
												lstDelId.add(entity.getTag());
											}
										}
									});
							dialog.setNegativeButton(getString(R.string.Cancel),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface arg0,
												int arg1) {
										}
									});
							AlertDialog alert = dialog.create();
							alert.show();
						}
						// End of Delete
						return true;
					}
				});

			if (("").equals(entity.getImagePath())) {
				holder.imgCategory.setImageDrawable(getResources().getDrawable(R.drawable.add));
				holder.imgCategory.setTag("Add");
			} else {
				Bitmap bitmapFinal = null;
				ScreenSize screenSize = AppSystem.getScreenSize(getInstance());
				// A path with no file behind it leaves bitmapFinal null, which clears the cell's
				// image.
				if(new File(entity.getImagePath()).exists()){
					Bitmap bitmap = ImageHelper.CompressImage(entity.getImagePath(),
							screenSize.getWidth(), screenSize.getHeight());
					int degrees = AppSystem.getPictureDegree(entity.getImagePath());
					Bitmap bmp = AppSystem.rotaingImageView(degrees, bitmap);
					// The screen-sized, rotated bitmap is cut down to a 300 by 300 thumbnail; the
					// larger bitmap is recycled only when extractThumbnail returned a different
					// object.
					bitmapFinal = ThumbnailUtils.extractThumbnail(bmp, 300, 300); 
					if (null != bitmapFinal && null != bmp) {
						if (!bitmapFinal.equals(bmp)) {
						    bmp.recycle();
						}	
					}
				}
				
				holder.imgCategory.setImageBitmap(bitmapFinal);

				holder.imgCategory.setTag("");

			}

			return convertView;
		}

		class ViewHolder {
			ImageView imgCategory;
			TextView tvAppName;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// Request code 0 is read as a picker result: the paths come from the "picker_result"
			// list extra.
			if (requestCode == 0) {

				List<String> lst = data.getStringArrayListExtra("picker_result");
				if (lst != null) {
					for (String item : lst) {
						
						File file = new File(item);
						// Only files that exist and are over 100 bytes are kept; each is inserted
						// at index 0, so the add tile stays last and the picked photos are shown
						// before the earlier ones.
						if(file.exists() && file.length() > 100){
							CustomerImages s = new CustomerImages(item, "");
							lstImages.add(0, s);
						}
					}
				}

				adapter.notifyDataSetChanged();
				adapter = new ImageAdapter(lstImages, this);

				myImageGrid.setAdapter(adapter);
			}
		} else{
			// With no data returned, a non-empty file at strImgPath is added as a new photo, and
			// an existing empty file there is deleted.
			if (requestCode == REQUEST_THUMBNAIL_CODE) { // 保存图片
				File file = new File(strImgPath.toString());
				if(file.exists() && file.length() > 0){

					CustomerImages s = new CustomerImages(strImgPath.toString(), "");
					lstImages.add(0, s);
					adapter = new ImageAdapter(lstImages, this);

					myImageGrid.setAdapter(adapter);
				}
				else{
					if(file.exists()){
						file.delete();
					}
				}
			}
		}
	}

	private Runnable RunFinish = new Runnable() {
		@Override
		public void run() {
			// The reply is removed as soon as it is read, and any reply that contains "Success"
			// counts as success.
			String str = Utility.GetThreadValue("finishResult");
			Utility.RemoveThreadValue("finishResult");
			if(str.contains("Success")) {
				MyMessage.AlertMsg(getInstance(), getResources().getString(R.string.SubmitSuccess));

				Intent intent = new Intent();
				intent.putExtra("Finished", true);
				// Result code 100 with "Finished" set to true tells the caller the entry was
				// saved; the broadcast lets other screens that listen for it reload.
				setResult(100, intent);
				
				AppSystem.SendBroadcast("action.loadMarketIntelligent", getInstance());
				finish();

				ProcessDlg.closeProgressDialog();
			} else {
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertDialogMsg(getInstance(), str);
			}
		}
	};
}
