/*
 * Shows one customer visit plan in two tabs: customer contact details, and a tracking tab with the
 * plan's action history and a photo grid. onCreate starts three web-service requests, for customer
 * detail, action list (only when an ID is given) and image list. Each result is read back in a
 * Runnable by the key name passed as the call's last argument. When the current user owns a
 * finished plan, Save uploads newly picked photos, then submits the comment with the IDs of
 * removed server photos. An approver sees an approve/reject bar that sends one decision through a
 * shared comment dialog.
 */
package com.galdefen.Malaysia.Smarts;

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
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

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
import com.galdefen.home.BaseActivity;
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

public class CustomerVisitPlanDetailActivity extends BaseActivity {
    ScrollView linCustomer;
    ScrollView linTracking;
    TextView tvCustomer;
    TextView tvTracking;
    TextView tvTitle;
    TextView tvPhone, tvMobile, tvContact, tvAddress;
    TextView tvCustName;
    TextView tvPurpose;
    ImageAdapter adapter;
    //special for approve plan
    TableRow tbActionBar;
    EditText txtComment;
    EditText txtComments;
    /**
     * Number of counted load callbacks after which the shared progress dialog may close; each of
     * the three load Runnables increments taskCount under lck and compares it with this value in
     * its finally block.
     */
    private final int threadCount = 2;
    /**
     * Guards taskCount and the close-dialog check, so each load callback's increment and test run
     * as one unit.
     */
    private Lock lck = new ReentrantLock();
    /**
     * Incremented once by each load callback, including callbacks that return early on an error or
     * empty result, so a failed load still counts toward closing the dialog.
     */
    int taskCount=0;
    Button btnSave;
    MyGridView gvImages;
    String strID,strTicketNo,strCustomerCode,strUserName,strEmpNo;
    boolean isApprove=false;
    //images
    private int imageThreadCount=0;
    ListView lv;
    View vTimer;
    /**
     * Approve and reject both reuse this one dialog and the inflated comment view vTimer, both
     * created on the first press of either button.
     */
    private AlertDialog dlg;
    Button btnApprove,btnReject,btnConfirm,btnCancel;
    /**
     * True only when the current user owns the plan and its status is Finished or
     * CustomerSurveyFinished; it enables photo deletion, the add tile and the Save button.
     */
    private boolean bCanEdit=false;
    /**
     * Photos shown in the grid, in display order; when editable, the last entry is an add tile
     * with empty path and empty ID.
     */
    List<CustomerImages> lstImages = new ArrayList<CustomerImages>();
    /**
     * Starts with every image ID returned by the server; Save removes the IDs of photos still in
     * lstImages, and the IDs that remain are sent as the images to delete.
     */
    List<String> lstImageId = new ArrayList<String>();
    /**
     * One grid entry: a non-empty ImageID marks a photo already on the server, loaded by path; an
     * empty ID with a path marks a local file still to upload; empty path and ID mark the add
     * tile.
     */
    class CustomerImages{
        private String ImagePath;
        private String ImageID;
        public CustomerImages(String path,String id){
            this.ImagePath = path;
            this.ImageID = id;
        }
        public String getImagePath(){
            return ImagePath;
        }
        public void setImagePath(String path){
            ImagePath = path;
        }
        public String  getImageID() {return ImageID;}
        public void setImageID(String id) {ImageID = id;}
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vn_customer_visist_plan_detail);
        AppSystem.SetBackFunction(CustomerVisitPlanDetailActivity.this, R.id.tbBack);
        AppShared.clear();
        linCustomer = (ScrollView)findViewById(R.id.linCustomer);
        linTracking = (ScrollView)findViewById(R.id.linTracking);
        tvCustomer = (TextView)findViewById(R.id.tvCustomer);
        tvCustomer.setTextColor(Color.parseColor("#FFFFFF"));
        tvCustomer.setBackgroundColor(Color.parseColor("#FF8405"));
        tvTracking = (TextView)findViewById(R.id.tvTracking);
        gvImages = (MyGridView)findViewById(R.id.gvImages);
        // The two tab headers toggle which ScrollView is visible and swap the orange-highlight and
        // plain colours between them, so exactly one tab looks selected.
        tvCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linCustomer.setVisibility(View.VISIBLE);
                linTracking.setVisibility(View.GONE);
                tvCustomer.setTextColor(Color.parseColor("#FFFFFF"));
                tvCustomer.setBackgroundColor(Color.parseColor("#FF8405"));
                tvTracking.setTextColor(Color.parseColor("#222222"));
                tvTracking.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
        });

        tvTracking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linTracking.setVisibility(View.VISIBLE);
                linCustomer.setVisibility(View.GONE);
                tvTracking.setTextColor(Color.parseColor("#FFFFFF"));
                tvCustomer.setTextColor(Color.parseColor("#222222"));
                tvTracking.setBackgroundColor(Color.parseColor("#FF8405"));
                tvCustomer.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
        });
        tvCustName = (TextView) findViewById(R.id.tvCustName);
        tvPurpose = (TextView) findViewById(R.id.tvPurpose);
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        //special for approve plan
        tbActionBar = (TableRow) findViewById(R.id.tbActionBar);
        txtComments = (EditText) findViewById(R.id.txtComment);
        txtComments.setText(getStringExtra("Comments"));
        strEmpNo = getIntent().getStringExtra("EmpNO");
        strCustomerCode = getIntent().getStringExtra("CustomerCode");
        strUserName = getIntent().getStringExtra("UserName");
        // The approve bar appears only when the caller passed isApprove and the plan status is
        // Submitted (any case); otherwise it keeps its layout visibility.
        isApprove  = getIntent().getBooleanExtra("isApprove",false);
        btnSave = (Button) findViewById(R.id.btnSave);
        if(isApprove) {
            String status = getIntent().getStringExtra("Status");
            if(status!=null && status.equalsIgnoreCase("Submitted"))
                tbActionBar.setVisibility(View.VISIBLE);
        }
        //cannot update, if it's not finished
        if(strEmpNo!=null && strEmpNo.equals( AppSystem.getUserEmpNo(getApplicationContext())))
        {
            // Editing needs both conditions: the plan's employee number equals the logged-in
            // user's, and the status is Finished or CustomerSurveyFinished. Every other case
            // disables the comment, clears its hint and hides Save.
            if(getStringExtra("Status").equalsIgnoreCase("Finished") || getStringExtra("Status").equalsIgnoreCase("CustomerSurveyFinished")){
                bCanEdit= true;
                txtComments.setEnabled(true);
                btnSave.setVisibility(View.VISIBLE);
            }
            else {
                txtComments.setEnabled(false);
                txtComments.setHint("");
                btnSave.setVisibility(View.GONE);
            }
        }
        else {
            txtComments.setEnabled(false);
            txtComments.setHint("");
            btnSave.setVisibility(View.GONE);
        }
        // Save first uploads each new local photo as its own asynchronous multipart post, then
        // issues the comment update. The update call is made right after the loop and does not
        // wait for the uploads to answer.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProcessDlg.showProgressDialog(getInstance(),getString(R.string.Processing));
                for (CustomerImages customerImages : lstImages){
                    // Every server photo still in the grid is removed from lstImageId here, so
                    // after the loop lstImageId holds only server photos the user deleted by
                    // long-press.
                    if(customerImages.getImageID() !=null && !customerImages.getImageID().equalsIgnoreCase(""))
                    {
                        lstImageId.remove(customerImages.getImageID());
                    }
                    // Server photos are already uploaded, so only entries with an empty ID go on
                    // to be uploaded.
                    if(customerImages.getImageID()!=null && customerImages.getImageID()!="")
                        continue;
                    String imagePath= customerImages.getImagePath();

                    // Skips the add tile, whose path is empty.
                    if(imagePath=="")
                        continue;
                    RequestParams params = new RequestParams();
                    try {
                        String ext = Utility.GetFileExtention(imagePath);
                        // Scales the picture down to fit 480 by 800, then rotates it by the file's
                        // recorded orientation so the upload appears upright.
                        Bitmap imageBitmap = ImageHelper.CompressImage(imagePath, 480, 800);
                        imageBitmap = AppSystem.rotaingImageView(AppSystem.getPictureDegree(imagePath), imageBitmap);
                        ByteArrayOutputStream  stream = new ByteArrayOutputStream ();
                        // Keeps PNG files as PNG and encodes everything else as JPEG, both at
                        // quality 100, into memory for the request body.
                        if(".png".equalsIgnoreCase(ext))
                            imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        else
                            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        ByteArrayInputStream fis = new ByteArrayInputStream(stream.toByteArray());
                        params.add("VisitID", strID);
                        params.add("UserName", GetCurrentUser().GetUserName());
                        params.add("TicketNo", strTicketNo);
                        // The file part is named image1 and takes the local path as its file name;
                        // the visit ID, user name and ticket number travel as form fields.
                        params.put("image1", fis,imagePath);
                    } catch (Exception exc) {
                        exc.printStackTrace();
                        ProcessDlg.closeProgressDialog();
                        MyMessage.AlertDialogMsg(getInstance(), exc.toString());
                        return;
                    }
                    HttpUtils.post(getInstance(), "https://service.example//CustomerFinishUpload.ashx", params, new BaseResponseHandler(getInstance(), true, BaseResponseHandler.TOAST) {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                Log.i("Mobile/UploadImg", response.toString());
                                // A returnCode of 0 means the upload succeeded and nothing is
                                // shown; any other code is handed to the base handler, which was
                                // built with the TOAST mode.
                                if (response.getInt("returnCode") == 0) {
                                } else {
                                    super.onSuccess(statusCode, headers, response);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                // The update sends the plan ID, the edited comment, and the leftover IDs as an
                // array. For example, with server photos A, B and C and B deleted, the array is
                // just B. RunFinish reads the reply under the key finishResult.
                Hashtable<String, Object> paramsFinish = new Hashtable<String, Object>();
                paramsFinish.put("strVisitPlanID", strID);
                paramsFinish.put("strComment", txtComments.getText().toString());
                //delete images
                String[] str =new String[lstImageId.size()];
                for(int i=0;i<str.length;i++) {
                    str[i] = lstImageId.get(i);
                }
                paramsFinish.put("deleteImageIdArray",str);
                InvokeService.InvokeHttpsSrv("https://service.example/CustomerVisit.asmx?WSDL", "http://Rich/", "UpdateVisitPlanResult",
                        paramsFinish, RunFinish, getInstance(), "finishResult");
            }
        });
        txtComments.setText(getStringExtra("Comments"));
        btnApprove = (Button) findViewById(R.id.btnApprove);
        btnReject = (Button) findViewById(R.id.btnReject);

        // The comment view and dialog are built only once; each press re-sets the hint and
        // re-binds the confirm listener, so Confirm performs whichever of approve or reject was
        // pressed last.
        btnApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (vTimer == null) {
                    LayoutInflater inflater = getLayoutInflater();
                    vTimer = inflater.inflate(R.layout.activity_common_comment, null);
                    vTimer.setMinimumWidth(ScreenUtils.getScreenWidth(v.getContext()));
                    txtComment = (EditText) vTimer.findViewById(R.id.txtComment);
                }
                if (dlg == null) {
                    dlg = new AlertDialog.Builder(getInstance(), R.style.BDAlertDialog)
                            .setCancelable(false).setView(vTimer).create();
                }
                // Hint is set after the dialog exists because the same text field serves both
                // actions and would otherwise keep the reject hint.
                txtComment.setHint(getResources().getString(R.string.ApproveComment));
                btnCancel =  (Button) vTimer.findViewById(R.id.btnCancel);
                btnCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                    }
                });
                btnConfirm =  (Button) vTimer.findViewById(R.id.btnConfirm);
                btnConfirm.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ProcessDlg.ShowNocancelableProgressDialog(v.getContext(),getString(R.string.Processing));
                        Hashtable<String, Object> parameters = new Hashtable<String, Object>();
                        parameters.put("strComments", txtComment.getText().toString());
                        // Y marks approval; the single plan ID and ticket number are sent as
                        // one-element arrays, and the reply is read by RunSubmit under the key
                        // Submit.
                        parameters.put("strYorN", "Y");
                        parameters.put("strApproverName", GetCurrentUser().GetUserName());
                        parameters.put("strUserName", strUserName);
                        String str[] = new String[]{strID};
                        parameters.put("idArray", str);
                        String str1[] = new String[]{strTicketNo};
                        parameters.put("strTicketNoArray", str1);
                        // Only approval sends the account number; the reject request carries the
                        // same fields without it.
                        parameters.put("strAccountNo", GetCurrentUser().GetAccountNo());
                        InvokeService.InvokeHttpsSrv("https://service.example/CustomerVisit.asmx?WSDL", "http://Rich/", "ApprovePlans",
                                parameters, RunSubmit, getInstance(), "Submit");
                    }
                });
                // Re-applies the shared comment view with zero spacing before showing the dialog.
                dlg.setView(vTimer, 0, 0, 0, 0);
                dlg.show();
            }
        });
        btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if(vTimer==null){
                    LayoutInflater inflater = getLayoutInflater();
                    vTimer = inflater.inflate(R.layout.activity_common_comment, null);
                    vTimer.setMinimumWidth(ScreenUtils.getScreenWidth(v.getContext()));
                    txtComment = (EditText) vTimer.findViewById(R.id.txtComment);
                }
                txtComment.setHint(getResources().getString(R.string.InputRejectReason));
                if (dlg == null) {
                    dlg = new AlertDialog.Builder(getInstance(), R.style.BDAlertDialog)
                            .setCancelable(false).setView(vTimer).create();
                }
                btnCancel =  (Button) vTimer.findViewById(R.id.btnCancel);
                btnCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                    }
                });
                btnConfirm =  (Button) vTimer.findViewById(R.id.btnConfirm);
                btnConfirm.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A reject must carry a reason: an empty comment shows a prompt and sends
                        // nothing, leaving the dialog open.
                        if(txtComment.getText().length()<=0)
                        {
                            MyMessage.AlertMsg(getApplicationContext(), getResources().getString(R.string.InputRejectReason));
                            return;
                        }
                        ProcessDlg.ShowNocancelableProgressDialog(v.getContext(),getString(R.string.Processing));
                        Hashtable<String, Object> parameters = new Hashtable<String, Object>();
                        parameters.put("strComments", txtComment.getText().toString());
                        // N marks rejection; the reply also goes to RunSubmit under the key
                        // Submit.
                        parameters.put("strYorN", "N");
                        parameters.put("strApproverName", GetCurrentUser().GetUserName());
                        parameters.put("strUserName", strUserName);
                        String str[] = new String[]{strID};
                        parameters.put("idArray", str);
                        String str1[] = new String[]{strTicketNo};
                        parameters.put("strTicketNoArray", str1);
                        InvokeService.InvokeHttpsSrv("https://service.example/CustomerVisit.asmx?WSDL", "http://Rich/", "ApprovePlans",
                                parameters, RunSubmit, getInstance(), "Submit");
                    }
                });

                dlg.setView(vTimer, 0, 0, 0, 0);
                dlg.show();
            }
        });
        // Plan ID and ticket number are read here, before the loads below use them and before any
        // click can reach the Save or approve handlers.
        strID = getIntent().getStringExtra("ID");
        strTicketNo = getIntent().getStringExtra("TicketNo");
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvMobile = (TextView) findViewById(R.id.tvMobile);
        lv =  (ListView) findViewById(R.id.lv);
        // Tapping a non-empty phone or mobile number offers it through the app's phone list; an
        // empty field does nothing.
        tvMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String TELEPHONE="";
                if (tvMobile.getText().length() > 0) {
                    TELEPHONE=tvMobile.getText().toString();
                    AppSystem.showPhoneList(new String[]{TELEPHONE},getInstance());
                }
            }
        });

        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String TELEPHONE="";
                if (tvPhone.getText().length() > 0) {
                    TELEPHONE=tvPhone.getText().toString();
                    AppSystem.showPhoneList(new String[]{TELEPHONE},getInstance());
                }
            }
        });
        tvContact = (TextView) findViewById(R.id.tvContact);
        tvAddress = (TextView) findViewById(R.id.tvAddress);

        tvCustName.setText(getIntent().getStringExtra("CustomerName"));
        tvPurpose.setText(getIntent().getStringExtra("Purpose"));
        tvTitle.setText(getIntent().getStringExtra("Date"));

        // One parameter table serves all three loads and only grows, so the action-list request
        // also carries the customer fields and the image request carries the customer fields and,
        // when set, the plan ID.
        final Hashtable<String, Object> parameters = new Hashtable<String, Object>();
        // The customer code is added only when present, since a Hashtable rejects null values.
        if(strCustomerCode!=null)
            parameters.put("strCustomerCode",strCustomerCode);
        parameters.put("strCustomerName", tvCustName.getText().toString());
        // This progress dialog stays open until a load callback sees taskCount reach threadCount.
        ProcessDlg.showProgressDialog(this, getResources().getString(R.string.Init));
        InvokeService.InvokeHttpsSrv("https://service.example/CustomerVisit.asmx?WSDL","http://Rich/", "GetCustomerDetail",
                parameters, RunCustomerDetail, this, "Region");
        // The action history is requested only for a known plan; without an ID, only the
        // customer-detail and image loads run and count toward closing the dialog.
        if(strID!=null) {
            parameters.put("strVisitPlanID", strID);
            InvokeService.InvokeHttpsSrv("https://service.example/CustomerVisit.asmx?WSDL", "http://Rich/", "GetPlanActionList",
                    parameters, RunActionList, CustomerVisitPlanDetailActivity.this, "Action");
        }
        parameters.put("strTicketNo", strTicketNo);
        InvokeService.InvokeHttpsSrv("https://service.example/CustomerVisit.asmx?WSDL", "http://Rich/", "GetCustomerVisitPlanImageList",
                parameters, RunShowImages, CustomerVisitPlanDetailActivity.this, "Images");
    }
    /**
     * Feeds the tracking ListView with one row per action, drawn as a numbered step on a vertical
     * timeline.
     */
    class ActionAdapter extends BaseAdapter {

        List<Action> lstVisitActions;
        private LayoutInflater inflater;
        public ActionAdapter(List<Action> lst, Context context) {
            lstVisitActions = lst;
            inflater = LayoutInflater.from(context);
        }
        public void RemoveItem(int position){
            lstVisitActions.remove(position);
        }
        @Override
        public int getCount() {
            return lstVisitActions.size();
        }

        @Override
        public Object getItem(int position){
            return this.lstVisitActions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            DetailViewHolder holder;
            if(view == null) {
                holder = new DetailViewHolder();
                view = inflater.inflate(R.layout.lv_vn_action_log, null);
                holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
                holder.tvDate = (TextView) view.findViewById(R.id.tvDate);
                holder.tvNumber = (TextView) view.findViewById(R.id.tvNumber);
                holder.tvName = (TextView) view.findViewById(R.id.tvName);
                holder.tvComment = (TextView) view.findViewById(R.id.tvComment);
                holder.vLineBottom =  view.findViewById(R.id.vLineBottom);
                holder.vLineTop = view.findViewById(R.id.vLineTop);
                view.setTag(holder);
            } else {
                holder = (DetailViewHolder) view.getTag();
            }
            Action entity = lstVisitActions.get(position);
            holder.tvTitle.setText(entity.getTitle());
            holder.tvDate.setText(entity.getDate());
            holder.tvName.setText(entity.getName());
            holder.tvComment.setText(entity.getComment());
            // Rows without a comment hide the comment line, so the title, date and name sit
            // together.
            if (entity.getComment() == null || entity.getComment().length() <= 0)
                holder.tvComment.setVisibility(View.GONE);
            holder.tvNumber.setText(entity.getIndex());
            // The step number is drawn in a square sized to the larger of its measured width and
            // height. For example, text measured at 20 by 30 gets a 30 by 30 box.
            ViewSize s = AppSystem.GetViewSize(holder.tvNumber);
            int width = s.getWidth();
            if (s.getHeight() > width)
                width = s.getHeight();
            // The timeline connector above the first step and below the last is hidden, so the
            // line runs only between steps. With three actions, row 1 has no top line and row 3
            // has no bottom line.
            if(holder.tvNumber.getText().toString().equals("1")){
                holder.vLineTop.setVisibility(View.INVISIBLE);
            }
            else
                holder.vLineTop.setVisibility(View.VISIBLE);
            if(holder.tvNumber.getText().toString().equals(String.valueOf(lstVisitActions.size())))
                holder.vLineBottom.setVisibility(View.INVISIBLE);
            else
                holder.vLineBottom.setVisibility(View.VISIBLE);
            ViewUtils.changeWH(holder.tvNumber, width, width);
            return view;
        }
    }
    /**
     * Feeds the photo grid from lstPhotos, which is the activity's lstImages list, so changes to
     * lstImages show after notifyDataSetChanged or a new adapter.
     */
    class ImageAdapter extends  BaseAdapter{
        List<CustomerImages> lstPhotos;
        private LayoutInflater inflater;
        public ImageAdapter(List<CustomerImages> lst,Context context){
            lstPhotos=lst;
            inflater = LayoutInflater.from(context);
        }
        public void RemoveItem(int position){
            lstPhotos.remove(position);
        }
        @Override
        public int getCount() {
            return lstPhotos.size();
        }

        @Override
        public Object getItem(int position){
            return this.lstPhotos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Click and long-click listeners are attached once, when a tile view is first inflated. A
         * reused tile finds its current position through the R.id.img tag set below, and its role
         * through the plain tag.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            Bitmap myBitmap = null;
            final CustomerImages entity=lstPhotos.get(position);
            if(view == null) {
                view = inflater.inflate(R.layout.lv_vn_marketintelligent_image, null);
                holder = new ViewHolder();
                holder.imgCategory = (MyImageView) view.findViewById(R.id.img);

                holder.imgCategory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The plain tag is Add on the add tile, which opens the gallery; on any
                        // other tile it holds the photo path, and the click opens the full-screen
                        // viewer.
                        if (((String) ((MyImageView) v).getTag()) == "Add") {
                            // lstImages includes the add tile, so nine entries mean eight photos,
                            // the stated maximum.
                            if (lstImages.size() >= 9) {
                                MyMessage.AlertMsg(getInstance(), getResources().getString(R.string.MaxPicNumber) + " 8!");
                                return;
                            }
                           // Lets the picker choose up to 9 minus the current entry count. For
                           // example, 2 photos plus the add tile give 3 entries, so 6 more can be
                           // picked, reaching 8 photos.
                           AppSystem.openGalleryMuti(getInstance(),8 - lstImages.size()+1);
                        } else {
                            Intent intent = new Intent(getInstance(), ImagesViewActivity.class);
                            ArrayList<String> lstImagePath = new ArrayList<String>();
                            // When editable, the last grid entry is the add tile and is left out
                            // of the viewer list; otherwise every entry is a photo.
                            int count = lstImages.size()-1;
                            if(!bCanEdit)
                                count=count+1;
                            // The viewer receives paths read from the grid's child tiles in order,
                            // preferring the image view's loaded path and falling back to the tag
                            // set in getView.
                            for (int i = 0; i < count; i++) {
                                MyImageView img = (MyImageView) gvImages.getChildAt(i).findViewById(R.id.img);
                                if(img.GetImagePath()!=null)
                                    lstImagePath.add(img.GetImagePath());
                                else
                                    lstImagePath.add((String) img.getTag());
                            }
                            intent.putStringArrayListExtra("ImagePathList", lstImagePath);
                            startActivity(intent);
                        }
                    }
                });
                // Long-press deletion works only when editable; returning false for read-only
                // plans leaves the event unconsumed.
                holder.imgCategory.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if(!bCanEdit)
                            return  false;
                        final int pos = (Integer) v.getTag(R.id.img);
                        // The add tile has an empty path and gets no delete prompt, but the
                        // long-press is still consumed.
                        if (lstImages.get(pos).getImagePath() != "") {
                            AlertDialog.Builder alert = new AlertDialog.Builder(getInstance(), R.style.BDAlertDialog);
                            alert.setTitle(getString(R.string.DeleteConfirm));
                            alert.setIcon(R.drawable.question);
                            alert.setPositiveButton(getString(R.string.Delete), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Deleting only drops the entry from lstImages; a server
                                    // photo's ID stays in lstImageId and is sent for deletion on
                                    // the next Save.
                                    lstImages.remove(pos);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            alert.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Canceled.
                                }
                            });
                            alert.create().show();
                        }
                        return true;
                    }
                });
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The tile's current position, read by the long-click listener of a reused view.
            holder.imgCategory.setTag(R.id.img, position);

            // An empty path marks the add tile, shown with the add drawable.
            if ("".equals(entity.getImagePath())) {
                holder.imgCategory.setImageDrawable(CustomerVisitPlanDetailActivity.this.getResources().getDrawable(R.drawable.add));
                holder.imgCategory.setTag("Add");
            }
            else {
                // Entries with a server ID are loaded from the web by path through MyImageView;
                // entries without one are local picks decoded from disk.
                if(!entity.getImageID().equalsIgnoreCase("")) {
                    holder.imgCategory.LoadNTLMWebImage(entity.getImagePath(), getInstance());
                    holder.imgCategory.setTag(holder.imgCategory.GetImagePath());
                }
                else {
                    ScreenSize screenSize = AppSystem.getScreenSize(getInstance());
                    File file1 = new File(entity.getImagePath());
                    if (file1.exists()) {
                        // Decodes the local file scaled to the screen size, corrects its rotation,
                        // then cuts a 300 by 300 centre thumbnail for the tile.
                        Bitmap bmp = ImageHelper.CompressImage(entity.getImagePath(), screenSize.getWidth(), screenSize.getHeight());
                        bmp = AppSystem.rotaingImageView(AppSystem.getPictureDegree(entity.getImagePath()), bmp);
                        myBitmap = ThumbnailUtils.extractThumbnail(bmp, 300, 300);
                        // The full-size bitmap is recycled once a separate thumbnail exists, since
                        // only the thumbnail is kept.
                        if (myBitmap != null && bmp != null && !myBitmap.equals(bmp))
                            bmp.recycle();
                    }
                    // If the file no longer exists, myBitmap is still null here and the tile shows
                    // no picture, though it keeps its path tag.
                    holder.imgCategory.setImageBitmap(myBitmap);
                    holder.imgCategory.setTag(entity.getImagePath());
                }
            }
            return view;
        }
    }
    class ViewHolder {
        MyImageView imgCategory;
    }
    class DetailViewHolder {
        TextView tvTitle;
        TextView tvDate;
        TextView tvNumber,tvName;
        TextView tvComment;
        View vLineBottom,vLineTop;
    }
    /**
     * One row of the action history: localized action text, date, acting user, comment and its
     * 1-based position as a string.
     */
    class Action {
        String Title,Date,Name,Comment,Index;

        public String getIndex() {
            return Index;
        }

        public String getName() {
            return Name;
        }

        public String getComment() {
            return Comment;
        }

        public String getTitle() {
            return Title;
        }

        public String getDate() {
            return Date;
        }

        public Action(String title,String date,String name, String comment,String index){
            this.Title = title;
            this.Date = date;
            this.Name = name;
            this.Comment = comment;
            this.Index =index;
        }
    }
    /**
     * Handles the reply to the comment update started by Save: a reply containing Success confirms
     * and closes the screen, and any other text is shown as is.
     */
    private Runnable RunFinish = new Runnable() {
        @Override
        public void run() {
            // Each reply is stored under its key until removed, so it is cleared right after
            // reading.
            String strResut = Utility.GetThreadValue("finishResult");
            Utility.RemoveThreadValue("finishResult");
            ProcessDlg.closeProgressDialog();
            if (strResut.contains("Success")) {
                MyMessage.AlertMsg(getInstance(), getResources().getString(R.string.SubmitSuccess));
                 finish();
            } else
                MyMessage.AlertDialogMsg(getInstance(), strResut);
        }
    };
    /**
     * Adds the server's photos to both lstImages and lstImageId, then rebuilds the grid adapter.
     */
    private Runnable RunShowImages = new Runnable() {
        @Override
        public void run() {
            CustomerVisitPlanDetailActivity.this.lck.lock();
            // Counted before any parsing, so errors and empty replies still let the progress
            // dialog close.
            taskCount++;
            String str = Utility.GetThreadValue("Images");
            try {
                if (Utility.IsException(str)) {
                    MyMessage.AlertDialogMsg(getInstance(), str);
                    return;
                }
                if (Utility.IsServiceMsgEmpty(str))
                    return;
                JSONArray j = new JSONArray(str);
                int count = j.length();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        JSONObject jj = j.getJSONObject(i);
                        // Each JSON entry must have ID and ImagePath; a missing field throws and
                        // is caught below, leaving the photos added so far in the lists without a
                        // new adapter.
                        String imageID = jj.getString("ID");
                        String strPath = jj.getString("ImagePath");
                        CustomerImages customerImages = new CustomerImages(strPath,imageID);
                        lstImages.add(customerImages);
                        lstImageId.add(imageID);
                    }
                }
                // The add tile is appended after the server photos and stays last, because newly
                // picked photos are inserted at the front.
                if(bCanEdit)
                    lstImages.add(new CustomerImages("",""));
                adapter = new ImageAdapter(lstImages, CustomerVisitPlanDetailActivity.this.getInstance());
                gvImages.setAdapter(adapter);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("Images");
                // Whichever callback raises taskCount to threadCount closes the dialog, regardless
                // of which loads came back first.
                if (taskCount >= threadCount && imageThreadCount <= 0) {
                    ProcessDlg.closeProgressDialog();
                }
                CustomerVisitPlanDetailActivity.this.lck.unlock();
            }
        }
    };
    //Action List
    private Runnable RunActionList = new Runnable() {
        @Override
        public void run() {
            // Builds the action history list under the same lock and counting as the other load
            // callbacks.
            CustomerVisitPlanDetailActivity.this.lck.lock();
            taskCount++;
            String str = Utility.GetThreadValue("Action");
            try {
                if (Utility.IsException(str)) {
                    MyMessage.AlertDialogMsg(getInstance(), str);
                    return;
                }
                if (Utility.IsServiceMsgEmpty(str))
                    return;
                JSONArray j = new JSONArray(str);
                List<Action> actions = new ArrayList<Action>();
                int count = j.length();
                String strAction = "";
                String strName = "";
                // Chooses the English Action field when the system language is English, and
                // VN_Action otherwise.
                boolean bEn = AppSystem.isSystemEnglishLanguage(getInstance());
                if(count>0) {
                    for (int i = 0; i < count; i++) {
                        JSONObject jj = j.getJSONObject(i);
                        strName = jj.getString("ActionUser");
                        String strDate = jj.getString("ActionDate");
                        if(bEn) {
                            strAction = jj.getString("Action");
                        }
                        else {
                                strAction = jj.getString("VN_Action");
                        }
                        String strComment = jj.getString("Comments");
                        // Steps are numbered from 1 in reply order; the adapter uses this number
                        // to trim the timeline at the first and last rows.
                        String index  = String.valueOf(i+1);
                        actions.add(new Action(strAction, strDate, strName, strComment,index));
                    }
                }
                ActionAdapter adapter = new ActionAdapter(actions, getInstance());
                lv.setAdapter(adapter);
                // The list sits inside a ScrollView, so its height is expanded to fit all rows
                // instead of scrolling by itself.
                Utility.setListViewHeightBasedOnChildren(lv);
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("Action");
                if (taskCount >= threadCount && imageThreadCount <= 0) {
                    ProcessDlg.closeProgressDialog();
                }
                CustomerVisitPlanDetailActivity.this.lck.unlock();
            }
        }
    };
    /**
     * Handles the approve or reject reply; it does no task counting because it is not one of the
     * initial loads.
     */
    private Runnable RunSubmit = new Runnable() {
        @Override
        public void run() {
            String str = Utility.GetThreadValue("Submit");
            // An error reply closes the progress dialog and is shown, and the comment dialog stays
            // open for another attempt.
            if (Utility.IsException(str)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), str);
                return;
            }
            try {
                // On success the action bar is hidden and the dialog dismissed, and a broadcast
                // tells the plan approval list to reload before this screen closes. A reply
                // without Success only closes the progress dialog.
                if (str.contains("Success")) {
                    tbActionBar.setVisibility(View.GONE);
                    if(dlg!=null)
                        dlg.dismiss();
                    AppSystem.SendBroadcast("action.loadVisitPlanToApprove",getInstance());
                    CustomerVisitPlanDetailActivity.this.finish();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }finally {
                Utility.RemoveThreadValue("Submit");
                // Runs on every path after the error check, so the progress dialog closes whether
                // or not the reply reported success.
                ProcessDlg.closeProgressDialog();
            }
        }
    };
    /**
     * Fills the customer tab from the first row of the customer detail reply; any further rows are
     * ignored.
     */
    private Runnable RunCustomerDetail = new Runnable() {
        @Override
        public void run() {
            CustomerVisitPlanDetailActivity.this.lck.lock();
            taskCount++;
            String str = Utility.GetThreadValue("Region");
            try {
                if (Utility.IsException(str)) {
                    MyMessage.AlertDialogMsg(getInstance(), str);
                    return;
                }
                if (Utility.IsServiceMsgEmpty(str))
                    return;
                JSONArray j = new JSONArray(str);
                if(j.length()>0) {
                    JSONObject jj = j.getJSONObject(0);
                    String phone = jj.getString("Phone");
                    tvPhone.setText(phone);
                    // Phone and mobile are underlined to show that tapping them offers the number.
                    tvPhone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    String mobile = jj.getString("Mobile");
                    tvMobile.setText(mobile);
                    tvMobile.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    String contact = jj.getString("Contact");
                    tvContact.setText(contact);
                    String address = jj.getString("Address");
                    tvAddress.setText(address);
                    // A non-empty classification is appended to the customer name in parentheses.
                    // For example, Name with classification A becomes Name(A).
                    String classification = jj.getString("CLASSIFICATION");
                    if(classification!=null && classification.length()>0)
                        tvCustName.setText(tvCustName.getText().toString()+"("+classification+")");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("Region");
                if (taskCount >= threadCount && imageThreadCount <= 0) {
                    ProcessDlg.closeProgressDialog();
                }
                CustomerVisitPlanDetailActivity.this.lck.unlock();
            }
        }
    };
    /**
     * Receives the picker's result; only request code 0 is handled, and a null result Intent is
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null)
            return;
        switch (requestCode) {
            case 0:
                ArrayList<String> select = data.getStringArrayListExtra("picker_result");
                if (select != null) {
                    for (String imagePath : select) {
                        CustomerImages customerImages = new CustomerImages(imagePath,"");
                        // Each pick is inserted at the front with an empty ID, which marks it for
                        // upload on Save. Inserting one by one at index 0 reverses the pick order:
                        // picks a then b give b, a, then the existing photos and the add tile.
                        lstImages.add(0,customerImages);
                    }
                }
                // The grid is then rebuilt with a new adapter over the same list, so every tile is
                // rebound with its new position.
                adapter.notifyDataSetChanged();
                adapter = new ImageAdapter(lstImages, this);
                gvImages.setAdapter(adapter);
                break;
        }
    }
}
