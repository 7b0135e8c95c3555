/*
 * Shows one customer visit plan. It loads the customer's contact details, the plan's action
 * history and its images from a web service. The user whose employee number matches the plan can
 * add or remove photos and edit the comment; an approver can approve or reject the plan. Each
 * service call names a result slot, and the matching Runnable reads that slot with
 * Utility.GetThreadValue, fills the views and removes the slot. The three loading callbacks share
 * a lock and a counter that decide when the startup progress dialog closes. lstImages feeds both
 * the image grid and the save step, while lstImageId holds the server image IDs so that save can
 * work out which ones were removed.
 */
package com.galdefen.Vietnam.Smarts.TravellingPlan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.Utils.RichBaseActivity;
import com.Utils.ScreenUtils;
import com.Utils.ViewUtils;
import com.loopj.android.http.RequestParams;
import com.galdefen.Common.AppShared;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.ImageHelper;
import com.galdefen.Common.MyGridView;
import com.galdefen.Common.MyImageView;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.BaseResponseHandler;
import com.galdefen.ServiceHelper.HttpUtils;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.ScreenSize;
import com.galdefen.entity.ViewSize;
import com.galdefen.home.ImagesViewActivity;
import com.galdefen.suzhou.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerVisitPlanDetailActivity extends RichBaseActivity {
	TextView tvCustomer, tvTracking, tvCustomerLine, tvTrackingLine, tvCustName, tvPurpose;
	ScrollView linCustomer, linTracking;
	Button btnSave, btnApprove, btnReject, btnCancel, btnConfirm;
	EditText txtComment;
	MyGridView gvImages;
	/**
	 * All five are read from the launching intent in onCreate; strID and strTicketNo identify the
	 * plan in every upload, update, approve and image request.
	 */
	String strCustomerCode, strTicketNo, strID, strEmpNo, strUserName;
	/**
	 * dlg and the inflated comment view are created on first use and then shared by the approve
	 * and reject buttons, so one dialog instance serves both actions.
	 */
	private AlertDialog dlg;
	View vTimer;
	ExpandListView lv;
	TextView tvPhone, tvMobile, tvContact, tvAddress;
	TableRow tbActionBar;
	EditText txtComments;
	/**
	 * Intent extra key under which the list of image paths is handed to ImagesViewActivity.
	 */
	public final String ImagePathList = "ImagePathList";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vn_customer_visist_plan_detail);
		initTitleBar(getIntent().getStringExtra("Date"));
		AppShared.clear();
		linCustomer = (ScrollView) findViewById(R.id.linCustomer);
		linTracking = (ScrollView) findViewById(R.id.linTracking);
		tvCustomer = (TextView) findViewById(R.id.tvCustomer);
		tvTracking = (TextView) findViewById(R.id.tvTracking);

		tvCustomerLine = (TextView) findViewById(R.id.tvCustomerLine);
		tvTrackingLine = (TextView) findViewById(R.id.tvTrackingLine);

		gvImages = (MyGridView) findViewById(R.id.gvImages);
		// The two header labels act as tabs: each shows its own scroll view, hides the other and
		// colours its own underline while resetting the other underline to white.
		tvCustomer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				linCustomer.setVisibility(View.VISIBLE);
				linTracking.setVisibility(View.GONE);
				tvCustomerLine.setBackgroundColor(Color.parseColor("#d31145"));
				tvTrackingLine.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}
		});
		tvTracking.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				linTracking.setVisibility(View.VISIBLE);
				linCustomer.setVisibility(View.GONE);
				tvTrackingLine.setBackgroundColor(Color.parseColor("#d31145"));
				tvCustomerLine.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}
		});
		tvCustName = (TextView) findViewById(R.id.tvCustName);
		tvPurpose = (TextView) findViewById(R.id.tvPurpose);
		tbActionBar = (TableRow) findViewById(R.id.tbActionBar);
		txtComments=(EditText)findViewById(R.id.txtComment);
		txtComments.setText(getIntent().getStringExtra("Comments"));
		strEmpNo = getIntent().getStringExtra("EmpNO");
		strCustomerCode = getIntent().getStringExtra("CustomerCode");
		strUserName = getIntent().getStringExtra("UserName");
		// isApprove only decides, together with the status, whether the approve/reject bar is
		// shown; editing is decided separately below.
		isApprove = getIntent().getBooleanExtra("isApprove", false);

		btnSave = (Button) findViewById(R.id.btnSave);
		
		// The action bar appears only for an approval launch whose status is "Submitted", compared
		// without regard to case.
		if(isApprove){
			String strStatus = getIntent().getStringExtra("Status");
			if(strStatus!=null&&strStatus.equalsIgnoreCase("Submitted")){
				tbActionBar.setVisibility(View.VISIBLE);
			}
		}
		//final user can edit to upload
		if(strEmpNo != null && strEmpNo.equals(AppSystem.getUserEmpNo(getApplicationContext()))){
			// Editing needs both a matching employee number and a status of "Finished" or
			// "CustomerSurveyFinished". bCanEdit is set here, before the image list arrives,
			// because RunShowImages uses it to decide whether to append the add tile.
			if(getIntent().getStringExtra("Status").equalsIgnoreCase("Finished")||getIntent().getStringExtra("Status").equalsIgnoreCase("CustomerSurveyFinished")){
				bCanEdit=true;
				txtComments.setEnabled(true);
				
				btnSave.setVisibility(View.VISIBLE);
			}else{
				txtComments.setEnabled(false);
				txtComments.setHint("");
				btnSave.setVisibility(View.GONE);
			}
		}else{
			txtComments.setEnabled(false);
			txtComments.setHint("");
			btnSave.setVisibility(View.GONE);
		}

		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Save runs in two stages: each locally picked image is posted on its own, then a
				// single update request sends the comment and the IDs of deleted server images.
				// The update is issued right after the loop and does not wait for the upload
				// responses.
				ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Processing));
				//上传图片
				for (CustomerImages customerImages : lstImages) {
					// Every server image still in the grid is struck from lstImageId, so what
					// remains lists the server images removed by long press. Example: the server
					// returned A, B and C and the user deleted B; the loop removes A and C, and
					// deleteImageIdArray becomes [B].
					if(customerImages.getImageID()!=null && !customerImages.getImageID().equalsIgnoreCase("")){
						lstImageId.remove(customerImages.getImageID());
					}
					// An image with no ID was picked on the device and still needs uploading; the
					// add tile has an empty path and is skipped.
					if(customerImages.getImageID()==null||customerImages.getImageID()==""){
						String path=customerImages.getImagePath();
						if(path=="")continue;
						RequestParams params = new RequestParams();
						try {
							String fileType = Utility.GetFileExtention(path);
							// The picture is scaled with a 480 by 800 bound, turned by the
							// rotation AppSystem reports for the file, and encoded at quality 100,
							// as PNG for a ".png" extension and as JPEG otherwise.
							Bitmap bitmap = ImageHelper.CompressImage(path, 480, 800);
							int degree = AppSystem.getPictureDegree(path);
							bitmap = AppSystem.rotaingImageView(degree, bitmap);

							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							if(".png".equalsIgnoreCase(fileType)){
								bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
							}else{
								bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
							}
							ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
							// Each upload is tagged with the plan ID, the signed-in user and the
							// ticket number, and the image bytes are attached under "image1" with
							// the local path as file name.
							params.add("VisitID",strID);
							params.add("UserName", Utility.GetUser(getInstance()).GetUserName());
							params.add("TicketNo",strTicketNo);

							params.put("image1", isBm, path);
						} catch (Exception e) {
							e.printStackTrace();
							ProcessDlg.closeProgressDialog();
							MyMessage.AlertDialogMsg(getInstance(), e.toString());
							return;
						}

						HttpUtils.post(getInstance(), "https://mobile.example//CustomerFinishUpload.ashx", params,
								new BaseResponseHandler(getInstance(), true, BaseResponseHandler.TOAST) {
									@Override
									public void onSuccess(int statusCode,
											Header[] headers,
											JSONObject responseJson) {
										try {
											Log.i("Mobile/UploadImg",responseJson.toString());
											int code = responseJson.getInt("returnCode");

											// Only a non-zero returnCode is passed on to the base
											// handler; a zero code is treated as a successful
											// upload and nothing more is done.
											if (code != 0) {
												super.onSuccess(statusCode, headers, responseJson);
												return;
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
					}
				}
				//更新文本
				
				Hashtable<String, Object> hsTalbe = new Hashtable<String, Object>();
				hsTalbe.put("strVisitPlanID", strID);
				hsTalbe.put("strComment", txtComments.getText().toString());
				// lstImageId is copied into a plain String array, because the service parameter is
				// sent as an array.
				String[] aryString = new String[lstImageId.size()];
				for (int i=0;i<aryString.length;i++) {
					aryString[i]=lstImageId.get(i);
				}
				hsTalbe.put("deleteImageIdArray", aryString);
				// The reply is stored under "finishResult" and handled by RunFinish.
				InvokeService.InvokeHttpsSrv("https://mobile.example/CustomerVisit.asmx?WSDL", "http://Rich/", "UpdateVisitPlanResult", hsTalbe,RunFinish, getInstance(),"finishResult");
			}
		});
		txtComments.setText(getIntent().getStringExtra("Comments"));
		btnApprove=(Button)findViewById(R.id.btnApprove);
		btnReject=(Button)findViewById(R.id.btnReject);
		
		btnApprove.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The comment view is inflated only once and sized to the screen width; the same
				// EditText is reused, so text typed for one action is still there when the other
				// opens.
				if (vTimer == null) {
					vTimer = getLayoutInflater().inflate(R.layout.activity_common_comment,null);
					vTimer.setMinimumWidth(ScreenUtils.getScreenWidth(v.getContext()));
					txtComment=(EditText)vTimer.findViewById(R.id.txtComment);
				}
				if (dlg == null) {
					dlg = new AlertDialog.Builder(getInstance(), R.style.BDAlertDialog).setCancelable(false).setView(vTimer).create();
				}
				txtComment.setHint(getResources().getString(R.string.ApproveComment));
				// The cancel and confirm listeners are set again on every open, so confirm always
				// sends the decision of the button that opened the dialog.
				btnCancel = (Button)vTimer.findViewById(R.id.btnCancel);
				btnCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dlg.dismiss();
							}
						});
				btnConfirm = (Button)vTimer.findViewById(R.id.btnConfirm);
				btnConfirm.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ProcessDlg.ShowNocancelableProgressDialog(v.getContext(), getString(R.string.Processing));
								Hashtable<String, Object> hsTable = new Hashtable<String, Object>();
								hsTable.put("strComments", txtComment.getText().toString());
								// "Y" marks approval. The plan ID and ticket number go in
								// one-element arrays, and approval also sends the approver's
								// account number.
								hsTable.put("strYorN", "Y");
								hsTable.put("strApproverName", Utility.GetUser(getInstance()).GetUserName());
								hsTable.put("strUserName", strUserName);
								String[] idArray=new String[1];
								String[] ticketNoArray=new String[1];
								idArray[0]=strID;
								ticketNoArray[0]=strTicketNo;
								hsTable.put("idArray", idArray);
								hsTable.put("strTicketNoArray", ticketNoArray);
								hsTable.put("strAccountNo", Utility.GetUser(getInstance()).GetAccountNo());
								// Approve and reject both store their reply under "Submit" for
								// RunSubmit.
								InvokeService.InvokeHttpsSrv("https://mobile.example/CustomerVisit.asmx?WSDL","http://Rich/","ApprovePlans", hsTable, RunSubmit, getInstance(),"Submit");
							}
						});
				dlg.setView(vTimer, 0, 0, 0, 0);
				dlg.show();
			}
		});
		btnReject.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (vTimer == null) {
					vTimer = getLayoutInflater().inflate(R.layout.activity_common_comment,null);
					vTimer.setMinimumWidth(ScreenUtils.getScreenWidth(v.getContext()));
					txtComment=(EditText)vTimer.findViewById(R.id.txtComment);
				}
				txtComment.setHint(getResources().getString(R.string.InputRejectReason));
				if (dlg == null) {
					dlg = new AlertDialog.Builder(getInstance(), R.style.BDAlertDialog).setCancelable(false).setView(vTimer).create();
				}
				btnCancel = (Button)vTimer.findViewById(R.id.btnCancel);
				btnCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dlg.dismiss();
							}
						});
				btnConfirm = (Button)vTimer.findViewById(R.id.btnConfirm);
				btnConfirm.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// A rejection needs a reason: with an empty comment only a message
								// is shown and no request is made.
								if(txtComment.getText().length()<=0){
									MyMessage.AlertMsg(getApplicationContext(), getResources().getString(R.string.InputRejectReason));
								}else{
									ProcessDlg.ShowNocancelableProgressDialog(v.getContext(), getString(R.string.Processing));
									Hashtable<String, Object> hsTable = new Hashtable<String, Object>();
									hsTable.put("strComments", txtComment.getText().toString());
									// "N" marks rejection; unlike approval, no account number is
									// sent.
									hsTable.put("strYorN", "N");
									hsTable.put("strApproverName", Utility.GetUser(getInstance()).GetUserName());
									hsTable.put("strUserName", strUserName);
									String[] idArray=new String[1];
									String[] ticketNoArray=new String[1];
									idArray[0]=strID;
									ticketNoArray[0]=strTicketNo;
									hsTable.put("idArray", idArray);
									hsTable.put("strTicketNoArray", ticketNoArray);
									InvokeService.InvokeHttpsSrv("https://mobile.example/CustomerVisit.asmx?WSDL","http://Rich/","ApprovePlans", hsTable, RunSubmit, getInstance(),"Submit");
								}
							}
						});
				dlg.setView(vTimer, 0, 0, 0, 0);
				dlg.show();
			}
		});
		// strID and strTicketNo are read here, after the button listeners are set; those listeners
		// read the fields only when clicked, so they see these values.
		strID = getIntent().getStringExtra("ID");
		strTicketNo = getIntent().getStringExtra("TicketNo");
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		tvMobile = (TextView) findViewById(R.id.tvMobile);

		lv = (ExpandListView) findViewById(R.id.lv);
		tvMobile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping a number hands it to AppSystem.showPhoneList only when the field has
				// text, that is, once the customer detail callback has filled it.
				if(tvMobile.getText().length()>0){
					String[] phones = new String[1];
					phones[0] = tvMobile.getText().toString();
					AppSystem.showPhoneList(phones, getInstance());
				}
			}
		});

		tvPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(tvPhone.getText().length()>0){
					String[] phones = new String[1];
					phones[0] = tvPhone.getText().toString();
					AppSystem.showPhoneList(phones, getInstance());
				}
			}
		});

		tvContact = (TextView) findViewById(R.id.tvContact);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		
		tvCustName.setText(getIntent().getStringExtra("CustomerName"));
		tvPurpose.setText(getIntent().getStringExtra("Purpose"));
		// A single table is built up across the three startup requests: each later request also
		// carries every key added before it. The image list request therefore carries
		// strCustomerCode, strCustomerName, strPlanId, strVisitPlanID and strTicketNo, when each
		// is present.
		Hashtable<String, Object> hsTable = new Hashtable<String, Object>();
		if(strCustomerCode!=null)
		hsTable.put("strCustomerCode", strCustomerCode);
		hsTable.put("strCustomerName", tvCustName.getText().toString());
		if(strID!=null)
		hsTable.put("strPlanId", strID);
		// This progress dialog is closed by the loading callbacks once the counter check in their
		// finally blocks passes.
		ProcessDlg.showProgressDialog(this, getResources().getString(R.string.Init));
		InvokeService.InvokeHttpsSrv("https://mobile.example/CustomerVisit.asmx?WSDL",
				"http://Rich/",
				"GetCustomerDetail",
				hsTable, RunCustomerDetail, this,"Region");
		// The action history is requested only when a plan ID was passed, so a launch without one
		// makes two loading requests instead of three.
		if(strID!=null){
			hsTable.put("strVisitPlanID", strID);
			InvokeService.InvokeHttpsSrv("https://mobile.example/CustomerVisit.asmx?WSDL",
					"http://Rich/",
					"GetPlanActionList",
					hsTable, RunActionList, this,"Action");	
		}
		hsTable.put("strTicketNo", strTicketNo);
		InvokeService.InvokeHttpsSrv("https://mobile.example/CustomerVisit.asmx?WSDL", "http://Rich/","GetCustomerVisitPlanImageList", hsTable, RunShowImages,this, "Images");
	}
	/**
	 * The loading callbacks close the dialog once two of them have finished. With a plan ID, three
	 * requests run and the dialog closes when the second one finishes; without one, both requests
	 * must finish.
	 */
	private final int threadCount = 2;
	/**
	 * The lock covers the counter increment, the slot handling and the closing check in each
	 * loading callback, so two callbacks never update taskCount at the same time.
	 */
	private Lock lck = new ReentrantLock();

	int taskCount = 0;

	private Runnable RunCustomerDetail = new Runnable() {
		@Override
		public void run() {
			lck.lock();
			// The counter is bumped before any early return, and the finally block still runs on
			// those returns, so an error or empty reply still counts toward closing the dialog and
			// still releases the lock.
			taskCount++;
			String strData = Utility.GetThreadValue("Region");
			try {
				if (Utility.IsException(strData)) {
					MyMessage.AlertDialogMsg(getInstance(), strData);
					return;
				}
				// An empty service reply leaves the contact fields as they were.
				if (Utility.IsServiceMsgEmpty(strData)) {

					return;
				}
				JSONArray aryTerritories = new JSONArray(strData);
				if (aryTerritories.length() > 0) {

					JSONObject dataObj = aryTerritories.getJSONObject(0);

					tvPhone.setText(dataObj.getString("Phone"));
					// Phone and mobile are underlined to show they can be tapped; only the first
					// row of the reply is used.
					tvPhone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					tvMobile.setText(dataObj.getString("Mobile"));
					tvMobile.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					tvContact.setText(dataObj.getString("Contact"));
					tvAddress.setText(dataObj.getString("Address"));

					// A non-empty classification is appended to the customer name in brackets, for
					// example a name "ABC" with class "A" becomes "ABC(A)".
					String strClass = dataObj.getString("CLASSIFICATION");
					if (strClass != null && strClass.length() > 0) {
						tvCustName.setText(tvCustName.getText().toString() + "(" + strClass + ")");
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				Utility.RemoveThreadValue("Region");
				if (taskCount >= threadCount && imageThreadCount <= 0) {
					ProcessDlg.closeProgressDialog();
				}
				lck.unlock();
			}

		}
	};

	/**
	 * Fills the action history list from the "Action" slot; each row gets a 1-based step number
	 * that the adapter uses to draw the timeline.
	 */
	private Runnable RunActionList = new Runnable() {
		@Override
		public void run() {
			lck.lock();
			taskCount++;
			String strData = Utility.GetThreadValue("Action");
			try {
				if (Utility.IsException(strData)) {
					MyMessage.AlertDialogMsg(getInstance(), strData);
					return;
				}
				if (Utility.IsServiceMsgEmpty(strData)) {

					return;
				}
				JSONArray aryData = new JSONArray(strData);
				List<Action> lstActions = new ArrayList<Action>();
				int iLen = aryData.length();
				// The title comes from the "Action" field when the system language is English and
				// from "VN_Action" otherwise.
				boolean isEnglish = AppSystem.isSystemEnglishLanguage(getInstance());
				if (iLen > 0) {

					for (int i = 0; i < iLen; i++) {
						JSONObject dataObj = aryData.getJSONObject(i);

						String strUser = dataObj.getString("ActionUser");
						String strDate = dataObj.getString("ActionDate");

						String strTitle = "";
						if (isEnglish) {
							strTitle = dataObj.getString("Action");
						} else {
							strTitle = dataObj.getString("VN_Action");
						}
						String strComment = dataObj.getString("Comments");
						// The step number is stored as text, i + 1, so the first action is "1" and
						// the last equals the list size.
						Action action = new Action(strTitle, strDate, strUser,strComment, String.valueOf(i + 1));
						lstActions.add(action);
					}
				}
				ActionAdapter adapter = new ActionAdapter(lstActions, CustomerVisitPlanDetailActivity.this.getInstance());
				lv.setAdapter(adapter);
				Utility.setListViewHeightBasedOnChildren(lv);
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				Utility.RemoveThreadValue("Action");
				if (taskCount >= threadCount && imageThreadCount <= 0) {
					ProcessDlg.closeProgressDialog();
				}
				lck.unlock();
			}

		}
	};

	/**
	 * Renders the action timeline and reuses row views through a DetailViewHolder kept in the view
	 * tag.
	 */
	class ActionAdapter extends BaseAdapter {
		List<Action> lstVisitActions;
		private LayoutInflater inflater;

		public ActionAdapter(List<Action> lstVisitActions, Context context) {
			this.lstVisitActions = lstVisitActions;
			inflater = LayoutInflater.from(context);
		}

		public void RemoveItem(int iPosition) {
			lstVisitActions.remove(iPosition);
		}

		@Override
		public int getCount() {
			return lstVisitActions.size();
		}

		@Override
		public Object getItem(int position) {
			return lstVisitActions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DetailViewHolder holder = null;
			if (convertView != null) {
				holder = (DetailViewHolder) convertView.getTag();
			} else {
				holder = new DetailViewHolder();
				convertView = inflater.inflate( R.layout.lv_vn_action_log, null);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
				holder.tvNumber = (TextView) convertView.findViewById(R.id.tvNumber);
				holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				holder.tvComment = (TextView) convertView.findViewById(R.id.tvComment);
				holder.vLineBottom = (View) convertView.findViewById(R.id.vLineBottom);
				holder.vLineTop = (View) convertView.findViewById(R.id.vLineTop);
				convertView.setTag(holder);
			}
			final Action entity = lstVisitActions.get(position);
			holder.tvTitle.setText(entity.getTitle());
			holder.tvDate.setText(entity.getDate());
			holder.tvName.setText(entity.getName());
			holder.tvComment.setText(entity.getComment());
			if(entity.getComment()!=null&&entity.getComment().length()>0){
				holder.tvComment.setVisibility(View.VISIBLE);
			}else{
				holder.tvComment.setVisibility(View.GONE);
			}
			holder.tvNumber.setText(entity.getIndex());
			// The number badge is made square using the larger of its measured width and height;
			// for example 20 wide by 28 high becomes 28 by 28.
			ViewSize viewSize = AppSystem.GetViewSize(holder.tvNumber);
			int iWidth = viewSize.getWidth();
			if (viewSize.getHeight() > viewSize.getWidth()) {
				iWidth = viewSize.getHeight();
			}
			// The connecting line above step "1" and the line below the last step are hidden, so
			// the timeline starts and ends at a badge. Both are set explicitly in every call,
			// because rows are reused.
			if (holder.tvNumber.getText().toString().equals("1")) {
				holder.vLineTop.setVisibility(View.INVISIBLE);
			} else {
				holder.vLineTop.setVisibility(View.VISIBLE);
			}

			if (holder.tvNumber.getText().toString().equals(String.valueOf(lstVisitActions.size()))) {
				holder.vLineBottom.setVisibility(View.INVISIBLE);
			} else {
				holder.vLineBottom.setVisibility(View.VISIBLE);
			}
			ViewUtils.changeWH(holder.tvNumber, iWidth, iWidth);

			return convertView;
		}
	}

	class DetailViewHolder {
		TextView tvDate;
		TextView tvNumber;
		TextView tvName;
		TextView tvTitle;
		TextView tvComment;
		View vLineTop;
		View vLineBottom;
	}

	/**
	 * One row of the action history: a title, date, user name, comment, and the step number as
	 * text.
	 */
	class Action {

		String Title;
		String Date;
		String Name;
		String Comment;

		public String getIndex() {
			return Index;
		}

		public String getName() {
			return Name;
		}
		
		public String getComment(){
			return Comment;
		}

		public String getTitle() {
			return Title;
		}

		public String getDate() {
			return Date;
		}

		String Index;

		public Action(String strTitle, String strDate, String strName,String strComment, String index) {
			Title = strTitle;
			Date = strDate;
			Name = strName;
			Comment=strComment;
			Index = index;
		}
	}

	/**
	 * Handles the approve or reject reply. Any reply containing "Success" hides the action bar,
	 * closes the dialog, broadcasts "action.loadVisitPlanToApprove" and closes this screen; any
	 * other reply only closes the progress dialog.
	 */
	private Runnable RunSubmit = new Runnable() {
		@Override
		public void run() {
			String strData = Utility.GetThreadValue("Submit");
			// An exception reply is shown and returns before the try block, so this path closes
			// the progress dialog itself.
			if (Utility.IsException(strData)) {
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertDialogMsg(getInstance(), strData);
				return;
			}
			try {
				if (strData.contains("Success")) {
					tbActionBar.setVisibility(View.GONE);
					if (dlg != null) {
						dlg.dismiss();
					}
					AppSystem.SendBroadcast("action.loadVisitPlanToApprove", getInstance());
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				Utility.RemoveThreadValue("Submit");
				ProcessDlg.closeProgressDialog();
			}
		}
	};
	ImageAdapter adapter;
	/**
	 * lstImages holds server images (with ID), locally picked images (empty ID) and, when editing
	 * is allowed, one trailing add tile with empty path and ID. lstImageId starts as the IDs
	 * returned by the server.
	 */
	List<CustomerImages> lstImages = new ArrayList<CustomerImages>();
	List<String> lstImageId = new ArrayList<String>();
	private int imageThreadCount = 0;

	/**
	 * Fills the image grid from the "Images" slot. Unlike the other callbacks, an empty reply is
	 * treated as an empty array, so the grid and the add tile are still built.
	 */
	private Runnable RunShowImages = new Runnable() {
		@Override
		public void run() {
			lck.lock();
			taskCount++;
			String strData = Utility.GetThreadValue("Images");
			try {
				if (Utility.IsException(strData)) {
					MyMessage.AlertDialogMsg(getInstance(), strData);
					return;
				}
				if (Utility.IsServiceMsgEmpty(strData)) {

					strData = "[]";
				}
				JSONArray aryData = new JSONArray(strData);
				int iLen = aryData.length();
				if (iLen > 0) {

					for (int i = 0; i < iLen; i++) {
						JSONObject dataObj = aryData.getJSONObject(i);
						String strID = dataObj.getString("ID");
						String path = dataObj.getString("ImagePath");

						CustomerImages customer = new CustomerImages(path,strID);
						lstImages.add(customer);
						// Every server image ID is remembered here so that save can later tell
						// which ones were removed from the grid.
						lstImageId.add(strID);
					}
				}
				// The add tile is appended last, so real images occupy the positions before it.
				if(bCanEdit){
					lstImages.add(new CustomerImages("",""));
				}
				adapter = new ImageAdapter(lstImages, getInstance());
				gvImages.setAdapter(adapter);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				Utility.RemoveThreadValue("Images");
				if (taskCount >= threadCount && imageThreadCount <= 0) {
					ProcessDlg.closeProgressDialog();
				}
				lck.unlock();
			}
		}
	};
	boolean isApprove = false;
	private boolean bCanEdit = false;

	/**
	 * Image grid adapter over lstImages. The view tag holds either the text "Add" for the add tile
	 * or the image's path, and the click handler branches on it. A separate keyed tag holds the
	 * position for long-press deletion.
	 */
	class ImageAdapter extends BaseAdapter {
		List<CustomerImages> lstPhotos;
		private LayoutInflater inflater;

		public ImageAdapter(List<CustomerImages> lstPhotos, Context context) {
			this.lstPhotos = lstPhotos;
			inflater = LayoutInflater.from(context);
		}

		public void RemoveItem(int iPosition) {
			lstPhotos.remove(iPosition);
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			final CustomerImages entity = lstPhotos.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.lv_vn_marketintelligent_image, null);
				holder = new ViewHolder();
				holder.imgCategory = (MyImageView) convertView.findViewById(R.id.img);
				holder.imgCategory.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MyImageView img = (MyImageView) v;
						String strTag = (String) img.getTag();
						if (strTag == "Add") {
							// Because the add tile is in the list, a size of 9 means 8 real
							// images, the most allowed.
							if(lstImages.size()>=9){
								MyMessage.AlertMsg(getInstance(), getResources().getString(R.string.MaxPicNumber)+" "+8+"!");
								return;
							}
							// The picker may return up to 9 minus the list size; for example 3
							// images plus the add tile give a size of 4, so 5 more can be picked.
							AppSystem.openGalleryMuti(getInstance(), 8-lstImages.size()+1);
						} else {
							Intent in = new Intent(getInstance(), ImagesViewActivity.class);
							ArrayList<String> lstPathStrings=new ArrayList<String>();
							// When editing is allowed, the last entry is the add tile and is left
							// out of the paths sent to the viewer.
							int iLen=lstImages.size()-1;
							if(!bCanEdit){iLen=lstImages.size();}
							for(int iIndex=0;iIndex<iLen;iIndex++){
								// Paths come from the grid's child views: the loaded web image
								// path when MyImageView has one, otherwise the path stored in the
								// tag.
								MyImageView img2 = (MyImageView)gvImages.getChildAt(iIndex).findViewById(R.id.img);
								if(img2.GetImagePath()!=null){
									lstPathStrings.add(img2.GetImagePath());
								}else{
									lstPathStrings.add((String)img2.getTag());
								}
							}
							in.putStringArrayListExtra(ImagePathList, lstPathStrings);
							startActivity(in);
						}
					}
				});
				holder.imgCategory.setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								// Only an editable screen offers deletion; otherwise the long
								// press is not consumed.
								if(  !bCanEdit ){
									return false;
								}
								// The position is read from the keyed tag set in getView, since
								// this listener is attached once per view and the view may since
								// show a different item.
								final int pos = (Integer) v.getTag(R.id.img);
								if(lstImages.get(pos).getImagePath()!="")
								{
								AlertDialog.Builder builder = new AlertDialog.Builder(getInstance(),R.style.BDAlertDialog);
								builder.setTitle(getString(R.string.DeleteConfirm));
								builder.setIcon(R.drawable.question);
								builder.setPositiveButton(getString(R.string.Delete), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										
										// Deleting only drops the entry from the grid; a server
										// image is deleted on save, because its ID then stays in
										// lstImageId.
										lstImages.remove(pos);
										adapter.notifyDataSetChanged();
									}
								});
								builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									}
								});
								AlertDialog dialog = builder.create();
								dialog.show();
								}
								return true;
							}
						});
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();
			// The tile's current position, read by the long-click listener of a reused view.
			holder.imgCategory.setTag(R.id.img, position);
			if ("".equals(entity.getImagePath())) {
				holder.imgCategory.setImageDrawable(getResources().getDrawable(R.drawable.add));
				holder.imgCategory.setTag("Add");
			} else {
				// A non-empty ID marks a server image, loaded through LoadNTLMWebImage; its tag is
				// set from GetImagePath right after that call.
				if(!entity.getImageID().equalsIgnoreCase("")){
					holder.imgCategory.LoadNTLMWebImage(entity.getImagePath(), getInstance());
					holder.imgCategory.setTag(holder.imgCategory.GetImagePath());
				}else{
					// A locally picked file is scaled to the screen size, turned by its rotation
					// and cut to a 300 by 300 thumbnail. If the file is missing, a null bitmap is
					// set.
					ScreenSize size = AppSystem.getScreenSize(getInstance());
					Bitmap bitmap = null;
					File file = new File(entity.getImagePath());
					if (file.exists()) {
						Bitmap compressed = ImageHelper.CompressImage(entity.getImagePath(), size.getWidth(), size.getHeight());
						int degree = AppSystem.getPictureDegree(entity.getImagePath());
						Bitmap rotated = AppSystem.rotaingImageView(degree, compressed);
						bitmap = ThumbnailUtils.extractThumbnail(rotated, 300, 300);
						// The rotated bitmap is released only when the thumbnail is a separate
						// bitmap, so the one being displayed is never recycled.
						if (bitmap != null && rotated != null && !bitmap.equals(rotated)) {
							rotated.recycle();
						}
					}
					holder.imgCategory.setImageBitmap(bitmap);
					holder.imgCategory.setTag(entity.getImagePath());
				}
			}
			return convertView;
		}
	}

	class ViewHolder {
		MyImageView imgCategory;
	}

	/**
	 * One grid entry: ImagePath is a web path, a local file path, or empty for the add tile;
	 * ImageID is the server ID, or empty for images not yet uploaded.
	 */
	class CustomerImages {

		public String getImagePath() {
			return ImagePath;
		}

		public void setImagePath(String imagePath) {
			ImagePath = imagePath;
		}
		public String getImageID() {
			return ImageID;
		}

		public void setImageID(String imageID) {
			ImageID = imageID;
		}
		private String ImagePath;
		private String ImageID;

		public CustomerImages(String imagePath,String imageID) {
			super();
			ImagePath = imagePath;
			ImageID = imageID;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 with a result intent is handled; the picked paths are read from
		// "picker_result".
		if(data!=null){
			if (requestCode == 0) {
				List<String> lstImagePath = data.getStringArrayListExtra("picker_result");
				if(lstImagePath!=null){
					for (String path : lstImagePath) {
						CustomerImages customer = new CustomerImages(path,"");
						// Each pick is inserted at the front, so picks p1, p2, p3 end up as p3,
						// p2, p1 ahead of the existing images, and the add tile stays last.
						lstImages.add(0, customer);//倒叙添加
					}
				}
				adapter.notifyDataSetChanged();
				// A new adapter is built over the same list and set on the grid, so every tile is
				// laid out again with the new positions.
				adapter = new ImageAdapter(lstImages, this);
				gvImages.setAdapter(adapter);
			}
		}
	}

	/**
	 * Handles the comment update sent by save: it closes the progress dialog, then on a reply
	 * containing "Success" shows a message and closes the screen; any other reply is shown as it
	 * is.
	 */
	private Runnable RunFinish = new Runnable() {
		public void run() {
			String strData = Utility.GetThreadValue("finishResult");
			Utility.RemoveThreadValue("finishResult");
			ProcessDlg.closeProgressDialog();
			if (strData.contains("Success")) {
				MyMessage.AlertMsg(getInstance(), getResources().getString(R.string.SubmitSuccess));
				finish();
			} else {
				MyMessage.AlertDialogMsg(getInstance(), strData);
			}
		}
	};
}
