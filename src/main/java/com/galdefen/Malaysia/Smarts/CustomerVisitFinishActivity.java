/*
 * Lets the user close out a customer visit: it fills a details form from intent extras and a
 * GetCustomerDetail service call, and collects photos from the gallery or camera into a
 * three-column grid. On Finish it sends the comment, contact fields and Base64 JPEG photos to
 * FinishVisitPlan. Both service calls finish in Runnables that read their reply from a thread
 * value stored under a fixed key ("Region" or "finishResult") and then remove it. The photo list
 * lstImages is shared by the activity and its adapter, and its last entry is always a placeholder
 * with an empty path that draws the add button; new photos are inserted at index 0 to keep it
 * last.
 */
package com.galdefen.Malaysia.Smarts;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.galdefen.Common.AppShared;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.ImageHelper;
import com.galdefen.Common.MyGridView;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.QA.PhotoViewActivity;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.ScreenSize;
import com.galdefen.suzhou.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

/**
 * Activity that finishes one visit, identified by the "ID" and "TicketNo" intent extras, and
 * returns result code 100 with "Finished" set to true on success.
 */
public class CustomerVisitFinishActivity extends RichBaseActivity {
    ImageAdapter adapter;
    MyGridView myImageGrid;

    String strCustomerCode;
    Button btnFinish;
    TextView tvCustName,tvPurpose, tvPhone,tvMobile,tvContact,tvAddress;
    EditText txtComment;
    String strID;
    String strTicketNo;
    String strCustomerTypeId;
    /**
     * Same list object the adapter holds as lstPhotos, so deletes in the grid also change what
     * Finish uploads; onCreate seeds it with the empty-path add placeholder.
     */
    List<CustomerImages> lstImages = new ArrayList<CustomerImages>();
    /**
     * Path of the camera output that onActivityResult checks for request code 100.
     */
    String strImgPath;
    /**
     * Loading popup shown by the Finish click and dismissed by RunFinish.
     */
    BasePopupView mLoadingPopup;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vn_customer_visit_finish);
        initTitleBar(getIntent().getStringExtra("Date"));
        myImageGrid = (MyGridView) findViewById(R.id.lv);
        strCustomerCode = getIntent().getStringExtra("CustomerCode");
        strCustomerTypeId = getIntent().getStringExtra("CustomerTypeId");
        txtComment = (EditText) findViewById(R.id.txtComment);
        btnFinish = (Button) findViewById(R.id.btnFinish);
        CustomerImages images = new CustomerImages("","");
        lstImages.add(images);
        adapter = new ImageAdapter(lstImages, this);
        myImageGrid.setNumColumns(3);
        myImageGrid.setAdapter(adapter);
        tvCustName = (TextView)findViewById(R.id.tvCustName);
        tvPurpose = (TextView)findViewById(R.id.tvPurpose);
        tvPhone = (TextView)findViewById(R.id.tvPhone);
        tvMobile = (TextView)findViewById(R.id.tvMobile);
        // Only non-empty numbers open the phone list, passed as a one-element array; tvMobile
        // stays clickable for every customer type.
        tvMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tvMobile.getText().length() > 0){
                    AppSystem.showPhoneList(new String[]{tvMobile.getText().toString()}, getInstance());
                }
            }
        });
        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tvPhone.getText().length() > 0){
                    AppSystem.showPhoneList(new String[]{tvPhone.getText().toString()}, getInstance());
                }
            }
        });
        tvContact = (TextView)findViewById(R.id.tvContact);
        tvAddress = (TextView)findViewById(R.id.tvAddress);
        
        tvCustName.setText(getIntent().getStringExtra("CustomerName"));
        // For any customer type id other than "4", the name, phone, contact and address views lose
        // their border and are disabled; for "4" they stay editable and the name gets a hint.
        if(!"4".equalsIgnoreCase(strCustomerTypeId)){
            tvCustName.setBackgroundResource(R.drawable.noborder);
            tvPhone.setBackgroundResource(R.drawable.noborder);
            tvContact.setBackgroundResource(R.drawable.noborder);
            tvAddress.setBackgroundResource(R.drawable.noborder);

            tvPhone.setEnabled(false);
            tvCustName.setEnabled(false);
            tvContact.setEnabled(false);
            tvAddress.setEnabled(false);
        }else{
            tvCustName.setHint(getString(R.string.CustomerName));
        }
        tvPurpose.setText(getIntent().getStringExtra("Purpose"));
        strID = getIntent().getStringExtra("ID");
        strTicketNo = getIntent().getStringExtra("TicketNo");
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "4" needs a typed name before submitting, since for that type the name is
                // entered by hand.
                if("4".equalsIgnoreCase(strCustomerTypeId)&&tvCustName.getText().length() <= 0){
                    MyMessage.AlertMsg(getInstance(), getString(R.string.plsInputName));
                }else{
                    mLoadingPopup = new XPopup.Builder(getInstance()).dismissOnTouchOutside(false)
                            .asLoading(getString(R.string.Processing)).show();
                    Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
                    hashtable.put("strID", strID);
                    hashtable.put("strComment", txtComment.getText().toString());
                    hashtable.put("strUserName", Utility.GetUser(getInstance()).GetUserName());
                    hashtable.put("strAccountNo", Utility.GetUser(getInstance()).GetAccountNo());
                    //由于最后一个为添加按钮，所以长度需要减一
                    if(lstImages.size()>1){
                        List<String> arrImages = new ArrayList<String>();
                        ScreenSize screenSize = AppSystem.getScreenSize(getInstance());
                        // Stops at size - 1 to skip the trailing placeholder; for example three
                        // entries upload indexes 0 and 1.
                        for (int i = 0; i < lstImages.size() - 1; i++) {
                            // Each photo is scaled to the screen size, rotated by the angle from
                            // getPictureDegree, then saved as JPEG at quality 75 and
                            // Base64-encoded.
                            Bitmap getSFE_Image = ImageHelper.CompressImage(lstImages.get(i).getImagePath(), screenSize.getWidth(), screenSize.getHeight());
                            Bitmap saveSFE_Image = AppSystem.rotaingImageView(
                                    AppSystem.getPictureDegree(lstImages.get(i).getImagePath()), getSFE_Image);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // A photo that fails to decode is skipped, so the array can be shorter
                            // than the photo count, or even empty.
                            if(null == saveSFE_Image){
                                continue;
                            }
                            saveSFE_Image.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                            arrImages.add(Base64.encode(baos.toByteArray()));
                        }
                        hashtable.put("imageArray", arrImages.toArray(new String[0]));
                    }

                    hashtable.put("strTicketNo", strTicketNo);
                    hashtable.put("strCustomerName", tvCustName.getText().toString());
                    hashtable.put("strPhone", tvPhone.getText().toString());
                    hashtable.put("strContact", tvContact.getText().toString());
                    hashtable.put("strCustomerTypeId", strCustomerTypeId);
                    hashtable.put("strAddress", tvAddress.getText().toString());
                    // The reply arrives through RunFinish under the key "finishResult".
                    InvokeService.InvokeHttpsSrv("https://service.example/CustomerVisit.asmx?WSDL",
                            "http://service.example/", "FinishVisitPlan", hashtable, RunFinish,getInstance(), "finishResult");
                }
            }
        });
        Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
        // Hashtable rejects null values, so the code is added only when the intent supplied one.
        if(null!=strCustomerCode){
            hashtable.put("strCustomerCode", strCustomerCode);
        }
        // The name sent here is the intent's CustomerName that was just set on tvCustName.
        hashtable.put("strCustomerName", tvCustName.getText().toString());
        ProcessDlg.showProgressDialog(this, getResources().getString(R.string.Init));
        InvokeService.InvokeHttpsSrv("https://service.example/CustomerVisit.asmx?WSDL",
                "http://service.example/", "GetCustomerDetail", hashtable, RunRegion,this, "Region");
    }

    /**
     * Runs after FinishVisitPlan: it schedules the popup dismissal 100 ms later, takes and clears
     * the reply, and treats any reply containing "Success" as done.
     */
    private Runnable RunFinish = new Runnable() {
        public void run() {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (mLoadingPopup.isShow())
                        mLoadingPopup.dismiss();
                }
            }, 100);
            String res = Utility.GetThreadValue("finishResult");
            Utility.RemoveThreadValue("finishResult");
            // On success a toast is shown, result code 100 with "Finished" true is set, and the
            // activity closes.
            if (res.contains("Success")) {
                MyMessage.AlertMsg(getApplicationContext(), getResources().getString(R.string.FinishSuccess));
                Intent intent = new Intent();
                intent.putExtra("Finished", true);
                setResult(100, intent);
                finish();
            } else {
                // An empty reply is shown as a network problem instead of a blank dialog.
                if(TextUtils.isEmpty(res)){
                    res = getString(R.string.Network_Problem);
                }
                MyMessage.AlertDialogMsg(getInstance(), res);
            }
        }
    };

    /**
     * Runs after GetCustomerDetail: exception replies open a dialog, empty replies just close the
     * progress dialog, and otherwise the first object of the JSON array fills the contact fields.
     */
    private Runnable RunRegion = new Runnable() {
        public void run() {
            String res = Utility.GetThreadValue("Region");
            if (Utility.IsException(res)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), res);
                return;
            }
            if (Utility.IsServiceMsgEmpty(res)) {
                ProcessDlg.closeProgressDialog();
                return;
            }
            try {
                JSONArray jData = new JSONArray(res);
                if(jData.length()>0){
                    JSONObject data = jData.getJSONObject(0);
                    // getString throws if a key is absent, so a missing field leaves the remaining
                    // fields unset and lands in the catch.
                    tvPhone.setText(data.getString("Phone"));
                    tvMobile.setText(data.getString("Mobile"));
                    tvContact.setText(data.getString("Contact"));
                    tvAddress.setText(data.getString("Address"));
                    String currCustName = data.getString("CLASSIFICATION");
                    // A non-empty CLASSIFICATION is appended in parentheses, for example name
                    // "ABC" and "Gold" give "ABC(Gold)".
                    if(null!=currCustName&&currCustName.length()>0){
                        tvCustName.setText(tvCustName.getText().toString() + "(" + currCustName + ")");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }finally {
                Utility.RemoveThreadValue("Region");
                ProcessDlg.closeProgressDialog();
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery picks return with data; the camera return is handled in the branch where data is
        // null.
        if (data != null) {
            switch (requestCode) {
                //选择照片返回
                case 0:
                    List<String> lst = data.getStringArrayListExtra("picker_result");
                    if(null!=lst){
                        // Each path is inserted at index 0, so picks come out in reverse order
                        // before the placeholder: [a, b] gives [b, a, add].
                        for (String s:lst
                        ) {
                            CustomerImages images = new CustomerImages(s,"");
                            lstImages.add(0, images);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // A fresh adapter over the same list is set so the grid redraws every cell.
                    adapter = new ImageAdapter(lstImages, this);
                    myImageGrid.setAdapter(adapter);
                    break;
                default:
                    break;
            }
        }else{
            switch (requestCode) {
                //拍照返回
                case 100:
                    File f = new File(strImgPath);
                    // A missing or zero-length file means no picture was taken; an empty file is
                    // deleted and the list is unchanged.
                    boolean istrue = f.exists() && f.length() > 0;
                    if (istrue) {
                        CustomerImages images = new CustomerImages(strImgPath,"");
                        lstImages.add(0, images);
                        adapter = new ImageAdapter(lstImages, this);
                        myImageGrid.setAdapter(adapter);
                    } else {
                        if (f.exists())
                            f.delete();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Grid adapter over the shared photo list; getView draws the add icon for the empty-path entry
     * and a 300x300 thumbnail for every other entry.
     */
    class ImageAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        List<CustomerImages> lstPhotos;

        public ImageAdapter(List<CustomerImages> lstData, Context ctx) {
            lstPhotos = lstData;
            inflater = LayoutInflater.from(ctx);
        }

        /**
         * Removes from the shared list without notifying the grid; callers must refresh it.
         */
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
            // Item ids are positions, so they shift when an earlier photo is removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final CustomerImages entity = lstPhotos.get(position);
            ViewHolder viewHolder;
            Bitmap icoNormMap = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lv_main_my_apps, null);
                viewHolder = new ViewHolder();
                viewHolder.imgCategory = (ImageView) convertView.findViewById(R.id.imgApp);
                viewHolder.tvAppName = (TextView) convertView.findViewById(R.id.tvAppName);
                viewHolder.tvAppName.setVisibility(View.GONE);
                // Tapping the placeholder opens the multi-picker and tapping a photo opens
                // PhotoViewActivity through the path stored in AppShared.
                viewHolder.imgCategory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(entity.getImagePath() == "") {
                            // The list holds the placeholder too, so size 9 means 8 photos, the
                            // limit in the message.
                            if(lstImages.size() >= 9){
                                MyMessage.AlertMsg(getApplicationContext(), getResources().getString(R.string.MaxPicNumber) + "8!");
                                return;
                            }
                            // Asks for 9 - size more pictures; with two photos plus placeholder
                            // (size 3) up to 6 more can be picked.
                            AppSystem.openGalleryMuti(getInstance(), 8 - lstImages.size() + 1);
                        }
                        else{
                            Intent iBigImg = new Intent(getInstance(), PhotoViewActivity.class);
                            AppShared.setImagePath(entity.getImagePath());
                            iBigImg.putExtra("isLoalImage", true);
                            ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Processing));
                            startActivity(iBigImg);
                        }
                    }
                });
                viewHolder.imgCategory.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // Long press on a real photo asks to confirm deletion; on the placeholder
                        // it does nothing but still consumes the press.
                        if(entity.getImagePath() != "") {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getInstance(), R.style.BDAlertDialog);
                            builder.setTitle(getString(R.string.DeleteConfirm));
                            builder.setIcon(R.drawable.question);
                            builder.setPositiveButton(getString(R.string.Delete), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Removes from the shared list and re-sets the adapter so the
                                    // grid redraws without the entry.
                                    lstPhotos.remove(position);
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
                        // Returning true consumes the long press.
                        return true;
                    }
                });
                // Listeners are attached only when a new view is inflated; recycled views reuse
                // the holder from the tag.
                convertView.setTag(viewHolder);
            }
            viewHolder = (ViewHolder) convertView.getTag();
            // The "Add" or empty tag on the ImageView marks whether the cell shows the add icon or
            // a photo.
            if ("".equals(entity.getImagePath())) {

                viewHolder.imgCategory.setImageDrawable(getResources().getDrawable(R.drawable.add));
                viewHolder.imgCategory.setTag("Add");
            } else {
                ScreenSize screenSize = AppSystem.getScreenSize(getInstance());
                File imgFile = new File(entity.getImagePath());
                // When the file is gone icoNormMap stays null, which clears the image in the cell.
                if(imgFile.exists()) {
                    Bitmap getImage = ImageHelper.CompressImage(entity.getImagePath(), screenSize.getWidth(), screenSize.getHeight());
                    Bitmap saveImage = AppSystem.rotaingImageView(
                            AppSystem.getPictureDegree(entity.getImagePath()), getImage);
                    icoNormMap = ThumbnailUtils.extractThumbnail(saveImage, 300, 300);
                    // The full-size bitmap is recycled only when extractThumbnail returned a
                    // different object, since recycling a returned bitmap would break the cell
                    // image.
                    if (icoNormMap != null && saveImage != null && !icoNormMap.equals(saveImage))
                        saveImage.recycle();
                }
                viewHolder.imgCategory.setImageBitmap(icoNormMap);
                viewHolder.imgCategory.setTag("");
            }
            return convertView;
        }

        class ViewHolder {
            ImageView imgCategory;
            TextView tvAppName;
        }
    }
    /**
     * One grid entry: an image file path, where an empty path marks the add placeholder, plus a
     * tag that the shown code always sets to an empty string.
     */
    class CustomerImages{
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

        public CustomerImages(String mImagePath, String mTag){
            this.ImagePath = mImagePath;
            this.Tag = mTag;
        }
    }
}
