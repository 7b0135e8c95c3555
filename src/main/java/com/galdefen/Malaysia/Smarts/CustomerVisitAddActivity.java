/*
 * Collects a new customer visit plan (name, phone, contact, region, area, purpose, date, begin
 * time, comment and up to eight photos) and sends it to a web service method through
 * InvokeService. On creation it requests the purpose list and the region list; their callbacks
 * RunMyPurpose and RunRegion share lck and taskCount, so the progress dialog closes only after
 * both have run. Picking a region clears the area and starts a third request, whose callback
 * RunArea fills areaArray. Child screens return values through onActivityResult, keyed by request
 * code. The Done action validates the fields, asks for confirmation, packs everything (photos as
 * Base64 JPEG) into a Hashtable and leaves the reply to RunFinish.
 */
package com.galdefen.Malaysia.Smarts;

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

import com.Utils.ScreenUtils;
import com.galdefen.Common.AppShared;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.ArrayWheelAdapter;
import com.galdefen.Common.ImageHelper;
import com.galdefen.Common.MyGridView;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.Common.WheelView;
import com.galdefen.India.HLItemListSelectActivity;
import com.galdefen.QA.PhotoViewActivity;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.ScreenSize;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

public class CustomerVisitAddActivity extends BaseActivity {	
	TextView tvCancel,tvBeginTime,tvDate,tvPurpose,tvDone,tvArea,tvRegion;
	EditText txtComment,txtName,txtPhone,txtContact;
	Button btnAdd;
	MyGridView myImageGrid; 
	String strCustomerName="",strBeginTime="",strCustomerTypeId;
	ImageView imgAdd;
	/**
	 * Number of initial loads (purpose and region) whose callbacks must both run before the init
	 * progress dialog is closed.
	 */
	private final int threadCount=2;
	/**
	 * Serialises the increment and check of taskCount across the two initial-load callbacks.
	 */
	private Lock lck = new ReentrantLock();
	private String[] purposeArray,regionArray,areaArray;
	private String[] purposeIdArray;
	int taskCount=0;
	String strCustomerCode;
	String strImgPath;
	/**
	 * Id matching the chosen purpose title; stays empty until a returned purpose is matched in
	 * purposeArray.
	 */
	private String strPurposeId="";
	private String strRegion="";
	ImageAdapter adapter;
	/**
	 * The last element is always an entry with an empty path, which is the add tile in the grid;
	 * real photos are inserted before it at index 0.
	 */
	List<CustomerImages> lstImages = new ArrayList<CustomerImages>();
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vn_customer_visit_add); 
		tvCancel=(TextView)findViewById(R.id.tvCancel);
		tvDone=(TextView)findViewById(R.id.tvDone);    
		tvBeginTime=(TextView)findViewById(R.id.tvBeginTime);
		tvDate=(TextView)findViewById(R.id.tvDate);   
		tvPurpose=(TextView)findViewById(R.id.tvPurpose); 
		txtComment =(EditText)findViewById(R.id.txtComment); 
		btnAdd =(Button)findViewById(R.id.btnAdd);
		myImageGrid=(MyGridView)findViewById(R.id.lv);
		tvRegion=(TextView)findViewById(R.id.tvRegion); 
		tvArea=(TextView)findViewById(R.id.tvArea);
		txtPhone=(EditText)findViewById(R.id.txtPhone);
		txtName=(EditText)findViewById(R.id.txtName);
		txtContact=(EditText)findViewById(R.id.txtContact);
		
		tvRegion.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), HLItemListSelectActivity.class);
				intent.putExtra("DataArray", regionArray);
				intent.putExtra("Title", "Region");
				startActivityForResult(intent,400);	 
			}
		});
		
		tvArea.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// The area list depends on the region, because areaArray is only filled by RunArea
				// after a region has been chosen.
				if(tvRegion.getText().toString().length()>0){
					Intent intent = new Intent(getApplicationContext(), HLItemListSelectActivity.class);
					intent.putExtra("DataArray", areaArray);
					intent.putExtra("Title", "Area");
					startActivityForResult(intent,300);	
				}else{
					MyMessage.AlertMsg(getInstance(), getString(R.string.plsSelectRegionFirst));
				}
			}
		});
		
		//add ImageAdapter
      	CustomerImages entity=new CustomerImages("",""); 
      	// Seeds the list with the add-tile placeholder so the grid shows the add button even with
      	// no photos.
      	lstImages.add(entity);  	
      	adapter = new ImageAdapter(lstImages, this); 
      	myImageGrid.setNumColumns(3);
      	myImageGrid.setAdapter(adapter);
      	
		// vHours and vMinutes are still null here, so this call has no effect until
		// SetTextViewTime has inflated the wheel views.
		InitWheelView();
		btnAdd.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				// btnAdd goes through exactly the same validation and submit path as tvDone.
				tvDone.performClick();
			}
			
		});
		String strDate=getIntent().getStringExtra("Date");
		if(strDate!=null) tvDate.setText(strDate);
		
		//strBeginTime
		Date date=new Date();
		// Hours and minutes are zero-padded, so 9:05 becomes "09:05"; this default strBeginTime is
		// sent unless the begin-time screen (request 600) replaces it.
		String strHour=String.valueOf(date.getHours());
		String strMinute=String.valueOf(date.getMinutes());
		if(strHour.length()==1) strHour="0"+strHour;
		if(strMinute.length()==1) strMinute="0"+strMinute;
		strBeginTime=strHour+":"+strMinute;
		// The begin-time view shows the date passed in, while the clock time is kept separately in
		// strBeginTime.
		tvBeginTime.setText(strDate);
		tvDate.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getInstance(), CustomerVisitNewPlanCalendarActivity.class);
	      		intent.putExtra("isFromMain", false);
	      		startActivityForResult(intent,100);	
			}
		});
		tvPurpose.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), HLItemListSelectActivity.class);
				intent.putExtra("DataArray", purposeArray);
				intent.putExtra("Title", getString(R.string.Purpose));
				startActivityForResult(intent,200);	 
			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}			
		});
		
		tvBeginTime.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getInstance(), CustomerVisitAddCalendarActivity.class);
	      		startActivityForResult(intent,600);	
			}
		});
		
		tvDone.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first empty field, so only one message is
				// shown per tap.
				if(tvRegion.getText().length()<=0){
					MyMessage.AlertMsg(getApplicationContext(), getResources().getString(R.string.plsSelectRegion));
					return;
				}
				if(tvArea.getText().length()<=0){
					MyMessage.AlertMsg(getApplicationContext(), getResources().getString(R.string.plsSelectArea));
					return;
				}
				if(tvPurpose.getText().length()<=0){
					MyMessage.AlertMsg(getApplicationContext(), getResources().getString(R.string.plsSelectPurpose));
					return;
				}
				if(tvBeginTime.getText().length()<=0){
					MyMessage.AlertMsg(getInstance(), getResources().getString(R.string.plsSetBeginEndTime));
					return;
				}
				//验证开始时间不能小于今天
            	Date curDate    =   new Date();      
  		  		// Both strings use zero-padded yyyy-MM-dd, so plain string comparison orders them
  		  		// by date and any begin date before today is rejected.
  		  		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
  		  		String strToday = format.format(curDate);
  		  		if(tvBeginTime.getText().toString().compareTo(strToday)<0){
  		  			MyMessage.AlertMsg(getInstance(), getString(R.string.EndtimeGreaterthanBegin));
  		  			return;
  		  		}
  		  		//检查评论框
  		  		String strPurpose=tvPurpose.getText().toString();
  		  		// A comment is required only when the purpose equals "Others" or the other listed
  		  		// literal, compared without regard to case.
  		  		if(strPurpose.equalsIgnoreCase("Others")||strPurpose.equalsIgnoreCase(" L\u00fd do kh\u00e1c")){
  		  			if(txtComment.getText().length()<=0){
  		  				MyMessage.AlertMsg(getInstance(), getString(R.string.PleaseInputComment));
  		  	  			return;
  		  			}
  		  		}
  		  		AlertDialog.Builder builder= AppSystem.CreateConfirmBuilder(v.getContext(),getString(R.string.ConfirmAdd));
	        	builder.setPositiveButton(getString(R.string.Confirm), new DialogInterface.OnClickListener() {
	        		@Override
	        		public void onClick(DialogInterface dialog, int which) {
	        			// Both submit controls are hidden to block a second submission while the
	        			// request runs; RunFinish shows them again on failure.
	        			tvDone.setVisibility(View.GONE);
	        			btnAdd.setVisibility(View.GONE);
	        			ProcessDlg.ShowNocancelableProgressDialog(v.getContext(),getString(R.string.Processing));
	        			Hashtable<String, Object> htValues = new Hashtable<String, Object>();
	        			htValues.put("strCustomerName", txtName.getText().toString());
	        			htValues.put("strPhone", txtPhone.getText().toString());
	        			htValues.put("strRegion", tvRegion.getText().toString());
	        			htValues.put("strArea", tvArea.getText().toString());
	        			htValues.put("strContact", txtContact.getText().toString());
	  		  		
	        			//Pictures
	        			if(lstImages.size()>1)
	        			{
	        				// The array leaves out the last entry of lstImages, which is the add
	        				// placeholder; three photos give four entries and three strings.
	        				String[] arrStrImage = new String[lstImages.size()-1];
	        				//Send Image
	        	      		ScreenSize mScreenSize = AppSystem.getScreenSize(getInstance());
	        				for(int i=0;i<lstImages.size()-1;i++){
	        					CustomerImages entity=lstImages.get(i); 
	        					// Each photo is scaled to the screen size, turned by the degree
	        					// from AppSystem.getPictureDegree and saved as JPEG at quality 75,
	        					// then Base64-encoded. If the bitmap is null, its slot stays null.
	        					Bitmap orgImage = ImageHelper.CompressImage(entity.getImagePath(), mScreenSize.getWidth(), mScreenSize.getHeight());
	        					int rotaingImageView = AppSystem.getPictureDegree(entity.getImagePath());
	        					orgImage = AppSystem.rotaingImageView(rotaingImageView, orgImage);
	        					ByteArrayOutputStream baos=new ByteArrayOutputStream();
	        		      		if(orgImage!=null){
	        		      			orgImage.compress(Bitmap.CompressFormat.JPEG, 75, baos); 
	        		      			arrStrImage[i]=Base64.encode(baos.toByteArray());
	        		      		}
	        				}
	        				// pictureBuffer is only added when at least one photo exists.
	        				htValues.put("pictureBuffer", arrStrImage);
	        			} 
	        			htValues.put("strDate", tvDate.getText().toString());
	        			htValues.put("strBeginTime", strBeginTime); 
	  		  		    // The end time is always sent empty.
	  		  		    htValues.put("strEndTime", "");
	  		  		    htValues.put("strComments", txtComment.getText().toString());
	  		  		    htValues.put("strPurpose", tvPurpose.getText().toString());
	  		  		    htValues.put("UserName", GetCurrentUser().GetUserName());
	  		  		    htValues.put("strEmpNo", AppSystem.getUserEmpNo(getApplicationContext()));
	  		  		    htValues.put("strAccountNo", GetCurrentUser().GetAccountNo());
	  		  		    htValues.put("strPurposeId", strPurposeId);
	  		  		    htValues.put("strCountry", GetCurrentUser().GetCountry());
						// The reply is stored under "finishResult", which RunFinish reads.
						InvokeService.InvokeHttpsSrv("https://mobile.service.example/CustomerVisit.asmx?WSDL", "http://Rich/", "AddNewCustomerVisitPlan", htValues,RunFinish,CustomerVisitAddActivity.this,"finishResult");
	        		} 
	        	});
	        	builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
	        		@Override
	        		public void onClick(DialogInterface dialog, int which) {
	        		} 
	        	});
	        	builder.create().show();
			}  	 
		});
		
		//get Purpose and Region
		ProcessDlg.showProgressDialog(this, getResources().getString(R.string.Init)); 
		// Purpose and region load under one progress dialog; each callback increments taskCount,
		// and the one that brings it to threadCount closes the dialog.
		InvokeService.InvokeHttpsSrv("https://mobile.service.example/CustomerVisit.asmx?WSDL", "http://Rich/", "GetCustomerVisitPurpose", null,RunMyPurpose,this,"Purpose");
		Hashtable<String, Object> htValues = new Hashtable<String, Object>();
	 	htValues.put("strEmpCode", AppSystem.getUserEmpNo(this));
	 	htValues.put("strAccountNo", GetCurrentUser().GetAccountNo());
	    InvokeService.InvokeHttpsSrv("https://mobile.service.example/CustomerVisit.asmx?WSDL", "http://Rich/", "GetRegionListByEmpCode", htValues,RunRegion,this,"Region");
		
	}
	
	/**
	 * Inflates the hour and minute wheels and builds the dialog only once, then reuses them.
	 * Confirm writes the picked time into tv as zero-padded HH:mm; hour 7 and minute 5 give
	 * "07:05".
	 */
	private void SetTextViewTime(final TextView tv){
		if(vTimer==null){
			vTimer=getLayoutInflater().inflate(R.layout.activity_common_time_picker, null);
			vTimer.setMinimumWidth(ScreenUtils.getScreenWidth(tv.getContext()));
			vHours = (WheelView) vTimer.findViewById(R.id.vHours);
			vMinutes = (WheelView) vTimer.findViewById(R.id.vMinutes);
			vHours.SetTextSize((int)getResources().getDimension(R.dimen.wheel_view_text_size));
			vMinutes.SetTextSize((int)getResources().getDimension(R.dimen.wheel_view_text_size));
		}  
		// The wheels are reset to their defaults every time the dialog opens.
		InitWheelView();
		if(dlg==null){
			dlg = new AlertDialog.Builder(this, R.style.BDAlertDialog)
			.setCancelable(false)
			.setView(vTimer)
			.create();
		} 
		dlg.setView(vTimer, 0, 0, 0, 0);
		dlg.show();

		// Listeners are rebound on each call and capture the current tv, so confirm always writes
		// to the view passed most recently.
		btnCancel = (Button) vTimer.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {          
			public void onClick(View v) { 
				dlg.dismiss(); 
	    	} 
		});
		 
		btnConfirm = (Button) vTimer.findViewById(R.id.btnConfirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {          
			public void onClick(View v) {   
				String strHour=String.valueOf(vHours.getCurrentItem());
				String strMinute=String.valueOf(vMinutes.getCurrentItem()); 
				if(strHour.length()==1) strHour="0"+strHour;
				if(strMinute.length()==1) strMinute="0"+strMinute; 
				tv.setText(strHour+":"+strMinute); 
				dlg.dismiss();
	    	} 
		}); 
	}
	 
	//init Time and Date Switch Button
	private AlertDialog dlg;
	Button btnCancel,btnConfirm;
	/**
	 * Fills the hour wheel with 0 to 23 and the minute wheel with 0 to 59, both cyclic with seven
	 * visible rows.
	 */
	private void InitWheelView(){
		if(vHours!=null){
			String[] hourStrings=new String[24];
			for(int i=0;i<24;i++) hourStrings[i]=String.valueOf(i);
			vHours.setAdapter(new ArrayWheelAdapter<String>(hourStrings));
			vHours.setVisibleItems(7);
			vHours.setCyclic(true);  
			if(strBeginTime!=null&&strBeginTime.length()>0){  
	    		String[] arrayTime=strBeginTime.split(":");
	        	if(arrayTime!=null&&arrayTime.length>0){
	        		// The default hour is the begin hour plus two, set to 0 once that reaches 24.
	        		// "09:30" gives 11, while hours 22 and 23 both give 0.
	        		int minHour=Integer.parseInt(arrayTime[0])+2;
	        		if(minHour>=24) minHour=0;
		        	vHours.setCurrentItem(minHour);
	        	}
	    	}else{
	    		Date date=new Date();
	    		int minHour=date.getHours()+2;
	    		if(minHour>=24) minHour=0;
	    		vHours.setCurrentItem(minHour);
	    	}
		}
		if(vMinutes!=null){
			String[] minuteStrings=new String[60];
			for(int i=0;i<60;i++) minuteStrings[i]=String.valueOf(i);
			vMinutes.setAdapter(new ArrayWheelAdapter<String>(minuteStrings));
			vMinutes.setVisibleItems(7);
			vMinutes.setCyclic(true); 
			// The minute wheel starts at the current minute regardless of strBeginTime.
			vMinutes.setCurrentItem(new Date().getMinutes());
		} 
	} 
	
	WheelView vHours,vMinutes;
	View vTimer; 
	//on activityResult etc.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes handled: 0 gallery picks, 100 visit date, 200 purpose, 300 area, 400
		// region, 600 begin date and time, and 1000 a photo file at strImgPath. Results without
		// data are ignored.
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			if (requestCode == 0) {
				List<String> pathList = data.getStringArrayListExtra("picker_result");
				if(pathList!=null){
					for(String strPath:pathList){
						CustomerImages entity=new CustomerImages(strPath,""); 
						// Each path is inserted at index 0, keeping the placeholder last; picks A
						// then B end up ordered B, A.
						lstImages.add(0,entity);
					}
				}
				adapter.notifyDataSetChanged();
				// A fresh adapter is set so the grid rebinds every tile.
				adapter = new ImageAdapter(lstImages, this);
				myImageGrid.setAdapter(adapter);
			}
			
			if(requestCode==100)
			{
				String mDate=data.getStringExtra("Date");
				if(mDate!=null)	tvDate.setText(mDate);
			}
			
			if(requestCode==200){
				String strPurposeValue=data.getStringExtra("Value");
				if(strPurposeValue!=null){
					tvPurpose.setText(strPurposeValue);
					// purposeArray and purposeIdArray are filled in the same loop, so the index
					// found for the title selects its Id. If nothing matches, strPurposeId keeps
					// its earlier value.
					int currentItem=-1;
					for(int i=0;i<purposeArray.length;i++){
						if(purposeArray[i].equalsIgnoreCase(strPurposeValue)){
							currentItem=i;
							break;
						}
					}
					if(currentItem>=0)strPurposeId=purposeIdArray[currentItem];
				}
			}
			if(requestCode==400){
				tvRegion.setText(data.getStringExtra("Value"));
				// A region change clears the area and areaArray, so an area of the old region
				// can't be kept or picked until RunArea refills the list.
				tvArea.setText("");
				areaArray = null;
				ProcessDlg.showProgressDialog(this, getResources().getString(R.string.Init)); 
				Hashtable<String, Object> htValues = new Hashtable<String, Object>();
			 	htValues.put("strRegion", tvRegion.getText().toString());  
			    InvokeService.InvokeHttpsSrv("https://mobile.service.example/CustomerVisit.asmx?WSDL", "http://Rich/", "GetAreaListByRegion", htValues,RunArea,this,"Area");
			}
			if(requestCode==300){
				tvArea.setText(data.getStringExtra("Value"));
			}
			//add time
			if(requestCode==600)
			{
				String mDate=data.getStringExtra("Date");
				// The begin-time screen returns both a date and a time; the date is shown in both
				// the begin-time and the visit-date views.
				strBeginTime=data.getStringExtra("Time");
				tvBeginTime.setText(mDate);		 
				tvDate.setText(mDate);
			}
			if (requestCode == 1000) {
				if (strImgPath != null && strImgPath.length() > 0) {
					Log.i("测试", strImgPath);
					File file = new File(strImgPath);
					// Only an existing, non-empty file is added, so an empty or absent result
					// leaves the list unchanged.
					if (file.exists() && file.length() > 0) {
						CustomerImages entity = new CustomerImages(strImgPath, "");
						lstImages.add(0, entity);
						adapter = new ImageAdapter(lstImages, this);
						myImageGrid.setAdapter(adapter);
					}
				}
			}
			 
		}
	}
	
	/**
	 * Binds lstImages to the grid. It holds the same list object as the activity, so removals here
	 * also change what gets uploaded.
	 */
	class ImageAdapter extends BaseAdapter {
	    private LayoutInflater inflater; 
	    List<CustomerImages> lstPhotos; 
	    public ImageAdapter(List<CustomerImages> lstPhotos, Context context) {
	    	this.lstPhotos = lstPhotos;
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
	        return position;
	    }

	    @Override
	    public View getView(final int position, View convertView, final ViewGroup parent) {
	        // Listeners are attached only when a view is first inflated. They read
	        // holder.position, which is rewritten on every bind, so a recycled view acts on the
	        // row it currently shows.
	        View view = convertView; 
	        final CustomerImages entity = lstPhotos.get(position);
	        Bitmap thumbnail=null;
	        if (convertView == null) {
	        	view = inflater.inflate(R.layout.lv_main_my_apps, null);
	            final ViewHolder holder = new ViewHolder();
	            holder.imgCategory = (ImageView) view.findViewById(R.id.imgApp);
	            holder.tvAppName = (TextView) view.findViewById(R.id.tvAppName);
	            holder.tvAppName.setVisibility(View.GONE); 
	            holder.imgCategory.setOnClickListener(new View.OnClickListener() {          
					public void onClick(View v) { 
						CustomerImages entity = lstPhotos.get(holder.position);
						if(entity.getImagePath()==""){
							// Nine entries means eight photos plus the add tile, which is the
							// limit. Otherwise the gallery may return 8 - size + 1 photos; two
							// photos (size 3) allow six more.
							if(lstImages.size()>=9){
								MyMessage.AlertMsg(getApplicationContext(), getResources().getString(R.string.MaxPicNumber)+"8!");
								return;
							}
							AppSystem.openGalleryMuti(getInstance(), 8-lstImages.size()+1);
						} else { 
		        			Intent intent = new Intent(getInstance(), PhotoViewActivity.class);
		        			// The path is handed over through AppShared before PhotoViewActivity
		        			// starts.
		        			AppShared.setImagePath(entity.getImagePath());
		        			intent.putExtra("isLoalImage", true);
		        			ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Processing)); 
							startActivity(intent);
		        		}
			    	} 
				});
	            holder.imgCategory.setOnLongClickListener(new View.OnLongClickListener() {           
				    public boolean onLongClick(View v) {   
				        final int pos = holder.position;
				        CustomerImages entity = lstPhotos.get(pos);
	    	            // Only photo tiles offer deletion. Returning true consumes the long press,
	    	            // so the click listener does not also fire.
	    	            if(entity.getImagePath()!=""){
	    	            	AlertDialog.Builder builder= new AlertDialog.Builder(getInstance(),R.style.BDAlertDialog);
		    	        	builder.setTitle(getString(R.string.DeleteConfirm));
		    	        	builder.setIcon(R.drawable.question);
		    	        	builder.setPositiveButton(getString(R.string.Delete), new DialogInterface.OnClickListener() {
		    	        		@Override
		    	        		public void onClick(DialogInterface dialog, int which) {		        		
		    	        			lstPhotos.remove(pos);
		    	        			// Re-setting the adapter makes the grid redraw without the
		    	        			// removed entry.
		    	        			myImageGrid.setAdapter(adapter);
		    	        		} 
		    	        	});
		    	        	builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
		    	        		@Override
		    	        		public void onClick(DialogInterface dialog, int which) {
		    	        		} 
		    	        	});
		    	        	builder.create().show();
	    	        	 
	    	            }
				        return true; 
				    }
	            });
	            view.setTag(holder);
	        }
	 
	        final ViewHolder holder = (ViewHolder) view.getTag();
	        holder.position = position;
	        // The add placeholder shows the add drawable instead of a thumbnail.
	        if ("".equals(entity.getImagePath())) {
	        	holder.imgCategory.setImageDrawable(getResources().getDrawable(R.drawable.add)); 
	            holder.imgCategory.setTag("Add");
	        }else{
	        	ScreenSize mScreenSize = AppSystem.getScreenSize(getInstance());
	        	File file = new File(entity.getImagePath());
	        	Log.i("测试", entity.getImagePath());
	        	if(file.exists() && file.length() > 0)
	        	{
		        	// A 300 by 300 thumbnail is cut from the scaled, rotated bitmap, and the
		        	// larger bitmap is recycled when a separate thumbnail was created. A missing
		        	// file or failed decode leaves thumbnail null, and the tile shows no image.
		        	Bitmap bitmap = ImageHelper.CompressImage(entity.getImagePath(), mScreenSize.getWidth(), mScreenSize.getHeight()); 
		        	if(bitmap!=null){
			        	int rotaingImageView = AppSystem.getPictureDegree(entity.getImagePath()); 
						bitmap = AppSystem.rotaingImageView(rotaingImageView, bitmap);	
						thumbnail = ThumbnailUtils.extractThumbnail(bitmap, 300, 300);
						if(!thumbnail.equals(bitmap)){
							bitmap.recycle();
						}
		        	}
	        	}
	        	holder.imgCategory.setImageBitmap(thumbnail);	        
	        	holder.imgCategory.setTag(""); 
	        } 
	        return view;
	    }
	    
	    
	    /**
	     * position is rewritten on each bind and read by the click and long-click listeners.
	     */
	    class ViewHolder {
	        TextView tvAppName;
	        ImageView imgCategory;  
	        int position;
	    }
	}
	
	/**
	 * Holds the path of a local photo, or an empty path for the add tile; every instance built
	 * here gets an empty Tag.
	 */
	class CustomerImages{
		private String ImagePath;

		public String getImagePath() {
			return ImagePath;
		}

		public void setImagePath(String imagePath) {
			ImagePath = imagePath;
		}
		private String Tag;

		public String getTag() {
			return Tag;
		}

		public void setTag(String tag) {
			Tag = tag;
		}

		public CustomerImages(String imagePath,String tag) {
			ImagePath = imagePath;
			Tag=tag;
		}
	}
	
	private Runnable RunArea=new Runnable(){
		public void run(){
			//see if it is success
			String strResult=Utility.GetThreadValue("Area");
			// On an error or an empty reply, areaArray stays empty until another region is picked.
			if(Utility.IsException(strResult)){
				ProcessDlg.closeProgressDialog();
        		MyMessage.AlertDialogMsg(getInstance(),strResult);
        		return;
        	}
			if(Utility.IsServiceMsgEmpty(strResult)){
				ProcessDlg.closeProgressDialog();
				return;
			}
			try {
				// Each element's "Area" string becomes one entry; a parse error leaves the array
				// null or with unfilled entries.
				JSONArray jSonResults = new JSONArray(strResult);				
				int j = jSonResults.length();
				areaArray=new String[j];
				for(int i=0;i<j;i++){
					JSONObject jsonObj = jSonResults.getJSONObject(i);	
					areaArray[i]=jsonObj.getString("Area");
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			} finally{
				// The stored reply is removed and the dialog closed whether or not parsing
				// succeeded.
				Utility.RemoveThreadValue("Area");
				ProcessDlg.closeProgressDialog();
			}
		}
	};
	
private Runnable RunMyPurpose=new Runnable(){
		public void run(){
			// The lock covers the counter, so the Purpose and Region callbacks see distinct
			// taskCount values, and only the one reaching threadCount closes the dialog; each exit
			// path unlocks.
			lck.lock();
			taskCount++;
			//see if it is success
			String strResult=Utility.GetThreadValue("Purpose");
			// An error reply is shown to the user but still counts toward taskCount, so the dialog
			// is closed all the same.
			if(Utility.IsException(strResult)){
        		MyMessage.AlertDialogMsg(getInstance(),strResult);
				Utility.RemoveThreadValue("Purpose");
				if(taskCount>=threadCount){
					ProcessDlg.closeProgressDialog();
				}
				lck.unlock();
        		return;
        	}
			if(Utility.IsServiceMsgEmpty(strResult)){
				Utility.RemoveThreadValue("Purpose");
				if(taskCount>=threadCount){
					ProcessDlg.closeProgressDialog();
					lck.unlock();
				}else{
					lck.unlock();
				}
				return;
			}
			try {
				JSONArray jSonResults = new JSONArray(strResult);				
				int j = jSonResults.length();
				purposeArray=new String[j];
				purposeIdArray=new String[j];
				// An English system language reads "Title", any other reads "VN_Title"; "Id" is
				// read in both branches, keeping the two arrays parallel.
				if(AppSystem.isSystemEnglishLanguage(getApplicationContext())){
					for(int i=0;i<j;i++){
						JSONObject jsonObj = jSonResults.getJSONObject(i);	
						purposeArray[i]=jsonObj.getString("Title");
						purposeIdArray[i]=jsonObj.getString("Id");
					} 
				}else{
					for(int i=0;i<j;i++){
						JSONObject jsonObj = jSonResults.getJSONObject(i);	
						purposeArray[i]=jsonObj.getString("VN_Title");
						purposeIdArray[i]=jsonObj.getString("Id");
					} 
				}
				
			} catch (JSONException e1) {
				e1.printStackTrace();
			} finally{
				Utility.RemoveThreadValue("Purpose");
				if(taskCount>=threadCount){
					ProcessDlg.closeProgressDialog();
					lck.unlock();
				}else{
					lck.unlock();
				}
			}
		}
	};
	
	private Runnable RunRegion=new Runnable(){
		public void run(){
			// Uses the same lock and counter as RunMyPurpose, so whichever of the two finishes
			// second closes the dialog.
			lck.lock();
			taskCount++;
			//see if it is success
			String strResult=Utility.GetThreadValue("Region");
			if(Utility.IsException(strResult)){
        		MyMessage.AlertDialogMsg(getInstance(),strResult);
				Utility.RemoveThreadValue("Region");
				if(taskCount>=threadCount){
					ProcessDlg.closeProgressDialog();
				}
				lck.unlock();
        		return;
        	}
			if(Utility.IsServiceMsgEmpty(strResult)){
				Utility.RemoveThreadValue("Region");
				if(taskCount>=threadCount){
					ProcessDlg.closeProgressDialog();
					lck.unlock();
				}else{
					lck.unlock();
				}
				return;
			}
			try {
				JSONArray jSonResults = new JSONArray(strResult);				
				int j = jSonResults.length();
				regionArray=new String[j]; 
				for(int i=0;i<j;i++){
					JSONObject jsonObj = jSonResults.getJSONObject(i);	
					// Each element's "Title" becomes one region entry offered by the region list
					// screen.
					regionArray[i]=jsonObj.getString("Title");
				} 
			} catch (JSONException e1) {
				e1.printStackTrace();
			} finally{
				Utility.RemoveThreadValue("Region");
				if(taskCount>=threadCount){
					ProcessDlg.closeProgressDialog();
					lck.unlock();
				}else{
					lck.unlock();
				}
			}
		}
	};
	
	private Runnable RunFinish=new Runnable(){
		public void run(){
			//see if it is success
			String strResult=Utility.GetThreadValue("finishResult");
			Utility.RemoveThreadValue("finishResult");
			ProcessDlg.closeProgressDialog();
			// Any reply containing "Success" counts as success. CLEAR_TOP with SINGLE_TOP returns
			// to an existing monthly screen, and the broadcast asks listeners to reload the
			// monthly visits.
			if(strResult.contains("Success")){
				Intent i = new Intent(getInstance(), CustomerVisitPlanMonthlyActivity.class);	
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);    			
				i.putExtra("Date", tvDate.getText().toString());
				startActivity(i);
				AppSystem.SendBroadcast("action.loadVNMonthlyCustomerVisit", CustomerVisitAddActivity.this);
				finish();
				return;
			}else{
				// On failure the reply text is shown and the submit controls hidden at confirm are
				// made visible again.
				MyMessage.AlertDialogMsg(getInstance(), strResult);
				tvDone.setVisibility(View.VISIBLE);
				btnAdd.setVisibility(View.VISIBLE);
				return;
			}
		}
	};
}
