/*
 * Builds and submits a market-intelligence application form. The user picks a segment, region and
 * area from lists loaded from a web service, types a name and a comment, and attaches up to nine
 * pictures shown in a grid. On submit, each local picture without a server id is compressed,
 * rotated and posted on its own, and then the form fields go to an add or update call that shares
 * the same MIID. Service replies reach Runnables, which read and clear a result stored in
 * Utility's thread-value store under a string key. The category and region loads share a lock and
 * a counter so the progress dialog closes after both are done; choosing a region starts the area
 * load.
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
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public  class ApplicationCreateActivity extends RichBaseActivity {
	/**
	 * Static, so it is shared by every instance; it serialises RunCategory and RunRegion while
	 * they update finishedCount.
	 */
	private static Lock lock=new ReentrantLock();
	EditText txtComment;
	EditText txtName;
	TextView tvSegment;
	TextView tvRegion;
	TextView tvArea;
	/**
	 * Extra key under which ImagesViewActivity receives the list of picture paths.
	 */
	public final String ImagePathList="ImagePathList";
	MyGridView myImageGrid;
	ImageAdapter adapter;
	Button btnAdd;
	/**
	 * threadCount is the number of startup loads (segments and regions); each load's Runnable
	 * increments finishedCount, and the dialog closes when the two are equal.
	 */
	int threadCount=2;
	int finishedCount=0;		
	String[] competitorArray =  null;
	String[] categoryArray=null;
	String[] regionArray=null;
	/**
	 * Parallel to regionArray, index for index, because RunRegion fills both in one loop;
	 * strRegionID holds the id of the chosen region and is sent as strRegionID.
	 */
	String[] regionIDArray=null;
	String strRegionID="";
	String[] areaArray=null;
	/**
	 * Model of the picture grid; the entry with an empty path is the add button and is kept last,
	 * because new pictures are inserted at index 0.
	 */
	List<CustomerImages> lstImages = new ArrayList<CustomerImages>();
	StringBuilder strImgPath = new StringBuilder();
	/**
	 * Parallel lists read from the intent in edit mode: a path and its server id at the same
	 * index.
	 */
	List<String> lstImagePath;
	List<String> lstImageID;
	/**
	 * Turns false when the activity is opened with isEdit, which switches submission to
	 * updateApplication and reuses the passed MIID.
	 */
	boolean isNew=true;
	/**
	 * Server ids of existing pictures the user removed; sent as toDeleteImageIDArray on update
	 * only.
	 */
	List<String> lstDelId=new ArrayList<String>(); 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vn_smarts_application_create);
		initTitleBar(getString(R.string.Application));
		initTvFunction(getResources().getString(R.string.Done));
		txtComment = (EditText) findViewById(R.id.txtComment);
		txtName = (EditText) findViewById(R.id.txtName);
		tvSegment = (TextView) findViewById(R.id.tvSegment);
		tvSegment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				AppSystem.PopSingleChoiceDialog(getInstance(), categoryArray, new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						tvSegment.setText(categoryArray[which]);
						dialog.dismiss();
					}

				});				
			}


		});

		tvRegion = (TextView) findViewById(R.id.tvRegion); 
		tvRegion.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				AppSystem.PopSingleChoiceDialog(getInstance(), regionArray, new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {						
						tvRegion.setText(regionArray[which]);
						strRegionID=regionIDArray[which];
						dialog.dismiss();
						// Areas belong to a region, so the old area text and list are cleared
						// until RunArea fills areaArray for the new region.
						tvArea.setText("");
						areaArray = null;
						ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));	 
						Hashtable<String, Object> ht = new Hashtable<String, Object>();   
						// The service is queried with the region's display text, not its id.
						ht.put("strRegion", regionArray[which]);
						InvokeService.InvokeHttpsSrv("https://mobile.app-service.example//VNMarketIntelligent.asmx?WSDL","http://service.example/","GetAreaListByRegion",ht,RunArea,getInstance(),"Area");						
					}
				});	
			}
		});
		tvArea = (TextView) findViewById(R.id.tvArea); 
		tvArea.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				AppSystem.PopSingleChoiceDialog(getInstance(), areaArray, new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						tvArea.setText(areaArray[which]);						
						dialog.dismiss();
					}
				});	
			}
		});
		myImageGrid = (MyGridView) findViewById(R.id.lv);
		myImageGrid.setNumColumns(4);
		CustomerImages ci = new CustomerImages("","");
		lstImages.add(ci);
		adapter = new ImageAdapter(lstImages, this);
		myImageGrid.setAdapter(adapter);
		mTvFunction.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Fields are checked in this order; the first empty one shows its message and
				// nothing is sent.
				if(tvRegion.getText().length()<=0){
					MyMessage.AlertMsg(ApplicationCreateActivity.this.getInstance(), getString(R.string.plsSelectRegion));
					return;
				}
				if(tvArea.getText().length()<=0){
					MyMessage.AlertMsg(ApplicationCreateActivity.this.getInstance(), getString(R.string.plsSelectArea));
					return;
				}
				if(tvSegment.getText().length()<=0){
					MyMessage.AlertMsg(ApplicationCreateActivity.this.getInstance(), getString(R.string.pls_select_category));
					return;
				}				
				if(txtName.getText().length()<=0){
					MyMessage.AlertMsg(ApplicationCreateActivity.this.getInstance(), getString(R.string.PlsInputApplicationName));
					return;
				}
				if(txtComment.getText().length()<=0){
					MyMessage.AlertMsg(ApplicationCreateActivity.this.getInstance(), getString(R.string.PleaseInputComment));
					return;
				}
				// The dialog stays open until RunFinish, or the catch block below, closes it.
				ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Processing));
				int iCount = lstImages.size();	
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
				// Math.random() is in [0,1), so the cast gives 0 to 998 and the sum is 1000 to
				// 1998; a 14-digit timestamp plus, say, 1523 gives an 18-character MIID.
				int randNumber =(int)(Math.random()*999 ) +1000;
				String miid=formatter.format(new Date())+String.valueOf(randNumber);
				if(!isNew){
					// Edit mode reuses the record's MIID so new uploads and the update attach to
					// the existing record.
					miid=getIntent().getStringExtra("MIID");
				}
				// Besides pictures already on the server, the add placeholder is skipped because
				// its path is empty.
				for (int i = 0; i < iCount; i++) {
					// only images without a server id are uploaded
					if(lstImages.get(i).getTag()!="" || "".equals(lstImages.get(i).getImagePath()))continue;
					String filePath=lstImages.get(i).getImagePath();
					RequestParams params = new RequestParams();
					try {
						String ext = Utility.GetFileExtention(filePath);
						// Decoded within 480 by 800, then turned by the angle getPictureDegree
						// reports for the file.
						Bitmap btp = ImageHelper.CompressImage(filePath, 480, 800);
						int degree=AppSystem.getPictureDegree(filePath);
						btp=AppSystem.rotaingImageView(degree, btp);
						ByteArrayOutputStream bos=new ByteArrayOutputStream();
						// PNG files stay PNG; every other extension is re-encoded as JPEG at
						// quality 100.
						if (".png".equalsIgnoreCase(ext)) {
							btp.compress(Bitmap.CompressFormat.PNG, 100, bos);
						}else{
							btp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
						}
						ByteArrayInputStream bs=new ByteArrayInputStream(bos.toByteArray());
						params.add("MIID", miid);
						params.add("UserName", Utility.GetUser(getInstance()).GetUserName());
						// Each request carries one picture plus the MIID and user name, so every
						// picture is a separate post.
						params.put("image"+1, bs, filePath);

					}catch (Exception ex) {
						ex.printStackTrace();
						// Any failure while preparing a picture ends the whole submit before the
						// form is sent; posts started earlier in the loop are not withdrawn.
						ProcessDlg.closeProgressDialog();
						MyMessage.AlertDialogMsg(getInstance(), ex.toString());
						return;
					}

					// The post is asynchronous; the loop and the form call below go on without
					// waiting for replies.
					HttpUtils.post(getInstance(), "https://mobile.app-service.example//MarketIntelligentUpload.ashx", params, new BaseResponseHandler(getInstance(),true,BaseResponseHandler.TOAST){
						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
							try{ 
								Log.i("Mobile/UploadImg", response.toString());
								int returnCode = response.getInt("returnCode");
								// A returnCode of zero is treated as success and stays silent; any
								// other code goes to the base handler, which was built in TOAST
								// mode.
								if(returnCode!=0)super.onSuccess(statusCode, headers, response);
							}catch(JSONException e){
								e.printStackTrace();
							}
						}
						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							// An upload failure is only logged and does not stop the form
							// submission.
							Log.e("UploadImage", statusCode+responseString);
						}
					});
				}
				Hashtable<String, Object> ht = new Hashtable<String, Object>();   
				ht.put("strMIID", miid);
				ht.put("strRegion",tvRegion.getText().toString());
				ht.put("strRegionID",strRegionID);
				ht.put("strArea",tvArea.getText().toString());
				ht.put("strCategory", tvSegment.getText().toString());
				ht.put("strProductName", txtName.getText().toString());
				ht.put("strUserName", Utility.GetUser(getInstance()).GetUserName());
				ht.put("strComments", txtComment.getText().toString());
				ht.put("strCountry", Utility.GetUser(getInstance()).GetCountry());			
				if(isNew){
					InvokeService.InvokeHttpsSrv("https://mobile.app-service.example//VNMarketIntelligent.asmx?WSDL","http://service.example/","AddApplication",ht,RunFinish,getInstance(),"finishResult");
				}else{
					// The list is copied into an array for the service parameter; it is empty if
					// nothing was deleted.
					String[] arrTemp = new String[lstDelId.size()];
					for (int i = 0; i < lstDelId.size(); i++) {
						arrTemp[i] = lstDelId.get(i);
					}
					ht.put("toDeleteImageIDArray", arrTemp);
					InvokeService.InvokeHttpsSrv("https://mobile.app-service.example//VNMarketIntelligent.asmx?WSDL","http://service.example/","updateApplication",ht,RunFinish,getInstance(),"finishResult");
				}
			
			}
		}
				);
		btnAdd=(Button)findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The bottom button runs the same validation and submit as the title-bar action.
				mTvFunction.performClick();
			}
		});
		Intent intent = getIntent();
		// Set after the listeners are registered but before any click can happen, so the handlers
		// see the right mode.
		isNew=!intent.getBooleanExtra("isEdit", false);
		if(!isNew){
			tvRegion.setText(getIntent().getStringExtra("Region"));
			tvArea.setText(getIntent().getStringExtra("Area"));
			txtName.setText(getIntent().getStringExtra("Name"));
			txtComment.setText(getIntent().getStringExtra("Comments"));
			tvSegment.setText(getIntent().getStringExtra("Category"));
			// Rebuilds the grid from the intent: each existing picture keeps its server id as tag,
			// and the placeholder is appended last; ImageIDList must be at least as long as
			// ImageList.
			lstImages.clear();
			ci = new CustomerImages("","");
			lstImagePath = getIntent().getStringArrayListExtra("ImageList");
			lstImageID = getIntent().getStringArrayListExtra("ImageIDList");
			for (int i = 0; i < lstImagePath.size(); i++) {		
				lstImages.add(new CustomerImages(lstImagePath.get(i),lstImageID.get(i)));
			}
			lstImages.add(ci);
			adapter = new ImageAdapter(lstImages, getInstance());
			myImageGrid.setAdapter(adapter);	
			btnAdd.setText(getString(R.string.Save));	
		}
		// Both loads share ht; each completion increments finishedCount under the lock.
		ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));
		Hashtable<String, Object> ht = new Hashtable<String, Object>(); 
		ht.put("strCountry", Utility.GetUser(getInstance()).GetCountry());		
		InvokeService.InvokeHttpsSrv("https://mobile.app-service.example//VNMarketIntelligent.asmx?WSDL","http://service.example/","GetAllSegment",ht,RunCategory,this,"Category");
		InvokeService.InvokeHttpsSrv("https://mobile.app-service.example//VNMarketIntelligent.asmx?WSDL","http://service.example/","GetAllRegions",ht,RunRegion,this,"Region");
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With no data only request code 100 is handled: a non-empty file at strImgPath is added,
		// an empty one is deleted and a missing one is ignored.
		if (data == null) {
			if (requestCode == 100) {
				File f = new File(strImgPath.toString());
				if (f.exists() && f.length() > 0) {
					CustomerImages ci = new CustomerImages(strImgPath.toString(),"");
					// Inserted at index 0 so the placeholder stays last.
					lstImages.add(0,ci);
					adapter = new ImageAdapter(lstImages, this);
					myImageGrid.setAdapter(adapter);
				} else if (f.exists()) {
					f.delete();
				}
			}
			return;
		}
		// Request code 0 returns paths under picker_result; files of 100 bytes or less are
		// skipped.
		if (requestCode == 0) {
			List<String> files = data
					.getStringArrayListExtra("picker_result");
			if (files != null) {
				for (String item : files) {
					File f = new File(item);
					if (f.exists() && f.length() > 100) {
						CustomerImages ci = new CustomerImages(item,"");
						lstImages.add(0,ci);
					}
				}
			}
			adapter.notifyDataSetChanged();
			adapter = new ImageAdapter(lstImages, this);
			myImageGrid.setAdapter(adapter);
			return;
		}
	}
	/**
	 * Holds the same list object as lstImages, so removals through lstPhotos also change what is
	 * uploaded and submitted.
	 */
	class ImageAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		List<CustomerImages> lstPhotos;

		public ImageAdapter(List<CustomerImages> lstFileInfor, Context context) {
			lstPhotos = lstFileInfor;
			inflater = LayoutInflater.from(context);
		}

		public void RemoveItem(int position) {
			lstPhotos.remove(position);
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
			// Position doubles as the item id; no stable ids are kept.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final int pos = position;
			final CustomerImages entity = lstPhotos.get(position);
			final ViewHolder holder;
			Bitmap img = null;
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
				// Listeners are set on every call because a recycled view may now show a different
				// entry; they capture this call's pos and entity.
				holder.imgCategory.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// the empty item is the "add picture" button
						if(entity.getImagePath()==""){
							// The size counts the placeholder, so 10 entries means 9 pictures; the
							// gallery may pick 10 minus size more, e.g. 3 pictures plus
							// placeholder gives size 4 and 6 more.
							if (lstImages.size() >= 10) {
								MyMessage.AlertMsg(getInstance(), getResources().getString(R.string.MaxPicNumber) + " 9!");
								return;
							}
							AppSystem.openGalleryMuti(getInstance(), (9 - lstImages.size() + 1));
							return;
						}						
						Intent i=new Intent(getInstance(), ImagesViewActivity.class);
						ArrayList<String> lst=new ArrayList<String>();
						// Stops before the last index to leave out the placeholder.
						for (int j = 0; j < lstImages.size()-1; j++) {							 
							lst.add(lstImages.get(j).getImagePath());
						}
						i.putStringArrayListExtra(ImagePathList, lst);
						ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Processing));
						startActivity(i);
					}
				});
				holder.imgCategory.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						// The placeholder cannot be deleted; a long press on it does nothing but
						// still consumes the event.
						if(entity.getImagePath()!=""){
							AlertDialog.Builder builder = new AlertDialog.Builder(getInstance(),R.style.BDAlertDialog);
							builder.setTitle(getString(R.string.DeleteConfirm));
							builder.setIcon(R.drawable.question);
							builder.setPositiveButton(getString(R.string.Delete), new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {									
									// Removes by the captured position and rebinds the grid to
									// redraw; only pictures with a server id are recorded for
									// deletion on update.
									lstPhotos.remove(pos);
									myImageGrid.setAdapter(adapter);
									if(entity.getTag()!="")lstDelId.add(entity.getTag());									
								}
							});
							builder.setNegativeButton(getString(R.string.Cancel), new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
							builder.create().show();			
						}
						return true;
					}
				});
			if ("".equals(entity.getImagePath() )) {
				holder.imgCategory.setImageDrawable(getResources().getDrawable(R.drawable.add));
				holder.imgCategory.setTag("Add");
			} else {
				// Decoded at screen size, rotated, then cut to a 300 by 300 thumbnail; the rotated
				// bitmap is recycled only when the thumbnail is a different object.
				ScreenSize ss = AppSystem.getScreenSize(getInstance());
				File f = new File(entity.getImagePath());
				// If the file is missing, img stays null and the cell shows no picture.
				if (f.exists()) {
					img = ImageHelper.CompressImage(entity.getImagePath(), ss.getWidth(), ss.getHeight());
					int degree=AppSystem.getPictureDegree(entity.getImagePath());
					Bitmap rotated=AppSystem.rotaingImageView(degree, img);
					img = ThumbnailUtils.extractThumbnail(rotated, 300, 300);
					if (img != null && rotated != null && !img.equals(rotated)) {
						rotated.recycle();
					}
				}
				holder.imgCategory.setImageBitmap(img);
				holder.imgCategory.setTag("");
			}
			return convertView;
		}

		class ViewHolder {
			ImageView imgCategory;
			TextView tvAppName;
		}

	}

	/**
	 * ImagePath is a file path, or empty for the add placeholder; Tag holds the server id, or
	 * empty for pictures not yet uploaded.
	 */
	class CustomerImages {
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

		private String ImagePath;
		private String Tag;
		
		
		public CustomerImages(String imagePath,String tag) {		
			this.ImagePath = imagePath;
			this.Tag=tag;
		}
	}
	/**
	 * Success means the reply contains Success; then it returns result code 100 with Finished set,
	 * broadcasts action.loadMarketIntelligent and closes the activity, otherwise it shows the
	 * reply.
	 */
	private Runnable RunFinish = new Runnable() {
		public void run() {
			String r=Utility.GetThreadValue("finishResult");
			Utility.RemoveThreadValue("finishResult");
			if(r.contains("Success")){
				MyMessage.AlertMsg(getInstance(), getResources().getString(R.string.SubmitSuccess));
				Intent rtn=new Intent();
				rtn.putExtra("Finished",true);
				ApplicationCreateActivity.this.setResult(100, rtn);
				AppSystem.SendBroadcast("action.loadMarketIntelligent", getInstance());
				ApplicationCreateActivity.this.finish();
				ProcessDlg.closeProgressDialog();
			}else{
				MyMessage.AlertDialogMsg(getInstance(), r);				
				ProcessDlg.closeProgressDialog();
			}
		}
	};
	private Runnable RunCategory = new Runnable() {
		public void run() {
			lock.lock();		
			finishedCount++;
			String r = Utility.GetThreadValue("Category");
			// On an error or empty reply the lock is released before returning and the dialog is
			// closed even if the region load is still pending; this call is already counted.
			if(Utility.IsException(r)){lock.unlock();ProcessDlg.closeProgressDialog();MyMessage.AlertDialogMsg(getInstance(), r);return;}
			if(Utility.IsServiceMsgEmpty(r)){lock.unlock();ProcessDlg.closeProgressDialog();return;}
			JSONArray obj;
			try {
				obj = new JSONArray(r);
				int length = obj.length();	
				categoryArray=new String[length];
				for(int i=0;i<length;i++){
					JSONObject _obj=obj.getJSONObject(i);
					categoryArray[i]=_obj.getString("Segment");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}finally{
				Utility.RemoveThreadValue("Category");
				if (finishedCount == threadCount) {
					ProcessDlg.closeProgressDialog();
				}
				lock.unlock();
			}
		}
	};
	private Runnable RunRegion = new Runnable() {
		public void run() {
			lock.lock();		
			finishedCount++;
			String r = Utility.GetThreadValue("Region");
			if(Utility.IsException(r)){lock.unlock();ProcessDlg.closeProgressDialog();MyMessage.AlertDialogMsg(getInstance(), r);return;}
			if(Utility.IsServiceMsgEmpty(r)){lock.unlock();ProcessDlg.closeProgressDialog();return;}
			JSONArray obj;
			try {
				obj = new JSONArray(r);
				int length = obj.length();	
				regionArray=new String[length];
				regionIDArray=new String[length];
				// Display names follow the system language, choosing Region or VN_Region.
				Boolean isEnglish = AppSystem.isSystemEnglishLanguage(getInstance());					
				String tvRegionString = tvRegion.getText().toString();
				for(int i=0;i<length;i++){
					JSONObject _obj=obj.getJSONObject(i);
					
					if(isEnglish){
						regionArray[i]=_obj.getString("Region");
					} else {
						regionArray[i]=_obj.getString("VN_Region");
					}
					regionIDArray[i]=_obj.getString("id");
					//match region id
					if(_obj.getString("Region").equalsIgnoreCase(tvRegionString) || _obj.getString("VN_Region").equalsIgnoreCase(tvRegionString)){
						strRegionID = regionIDArray[i];
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}finally{
				Utility.RemoveThreadValue("Region");
				if (finishedCount == threadCount) {
					ProcessDlg.closeProgressDialog();
				}
				lock.unlock();
			}
		}
	};
	
	/**
	 * Not counted in finishedCount; it closes the dialog itself in the finally block.
	 */
	private Runnable RunArea = new Runnable() {
		public void run() {
			String r = Utility.GetThreadValue("Area");
			if(Utility.IsException(r)){ProcessDlg.closeProgressDialog();MyMessage.AlertDialogMsg(getInstance(), r);return;}
			if(Utility.IsServiceMsgEmpty(r)){ProcessDlg.closeProgressDialog();return;}
			try {
				
				JSONArray obj = new JSONArray(r);
				int length = obj.length();	
				areaArray=new String[length];
				for(int i=0;i<length;i++){
					JSONObject _obj=obj.getJSONObject(i);
					areaArray[i]=_obj.getString("Area");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}finally{
				Utility.RemoveThreadValue("Area");
				ProcessDlg.closeProgressDialog();
			}
		}
	};
}
