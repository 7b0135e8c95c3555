/*
 * Lets the user finish a planned customer visit. It shows customer details passed in the launching
 * Intent and fills in more from the GetCustomerDetail service. It collects photos and a comment
 * and submits them through FinishVisitPlan. lstImages starts with one empty-path placeholder that
 * ImageAdapter draws as the add button, and new photos are inserted at index 0 so that placeholder
 * stays last. Both service calls are asynchronous: InvokeService stores the response under a
 * thread-value key ("Region" or "finishResult") and then runs RunRegion or RunFinish, which read
 * that key. On a successful finish the activity returns result code 100 with Finished=true and
 * closes.
 */
package com.galdefen.Vietnam.Smarts.TravellingPlan;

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

public class CustomerVisitFinishActivity extends RichBaseActivity {

    MyGridView myImageGrid;
    /**
     * Shared by reference with every ImageAdapter built here, so adding or removing entries
     * changes what the grid shows once it is rebound; the photo limit and the submit loop both
     * count the placeholder as one entry.
     */
    List<CustomerImages> lstImages = new ArrayList<CustomerImages>();
    ImageAdapter adapter;
    /**
     * Path checked when a requestCode 100 result arrives with no data: a non-empty file there
     * becomes a photo, and an empty one is deleted.
     */
    String strImgPath;
    EditText txtComment;
    Button btnFinish;
    /**
     * strID identifies the plan and is sent as strPlanId when loading details and as strID when
     * finishing; strCustomerTypeId decides whether the customer fields are editable.
     */
    String strID, strTicketNo, strCustomerCode, strCustomerTypeId;
    TextView tvPurpose, tvCustName, tvPhone, tvMobile, tvContact, tvAddress;

    /**
     * Created by the finish button and dismissed by RunFinish after the service replies.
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
        // Placeholder entry that shows the "add picture" button
        CustomerImages e = new CustomerImages("", "");
        lstImages.add(e);
        adapter = new ImageAdapter(lstImages, this);
        myImageGrid.setNumColumns(3);
        myImageGrid.setAdapter(adapter);

        tvCustName = (TextView) findViewById(R.id.tvCustName);
        tvPurpose = (TextView) findViewById(R.id.tvPurpose);
        tvPhone = findViewById(R.id.tvPhone);
        tvMobile = findViewById(R.id.tvMobile);
        // Tapping the mobile or phone text offers that single number through
        // AppSystem.showPhoneList; an empty field does nothing.
        tvMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(tvMobile.getText().length() > 0)
                    AppSystem.showPhoneList(new String[]{tvMobile.getText().toString()}, getInstance());
            }
        });
        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tvPhone.getText().length() > 0)
                    AppSystem.showPhoneList(new String[]{tvPhone.getText().toString()}, getInstance());
            }
        });
        tvContact = findViewById(R.id.tvContact);
        tvAddress = findViewById(R.id.tvAddress);
        tvCustName.setText(getIntent().getStringExtra("CustomerName"));
        // Any type id other than "4", compared case-insensitively and including null, shows name,
        // phone, contact and address without a border and disables them; tvMobile is left enabled
        // either way.
        if (!"4".equalsIgnoreCase(strCustomerTypeId)) {
            tvCustName.setBackgroundResource(R.drawable.noborder);
            tvPhone.setBackgroundResource(R.drawable.noborder);
            tvContact.setBackgroundResource(R.drawable.noborder);
            tvAddress.setBackgroundResource(R.drawable.noborder);
            tvPhone.setEnabled(false);
            tvCustName.setEnabled(false);
            tvContact.setEnabled(false);
            tvAddress.setEnabled(false);
        } else
            tvCustName.setHint(getString(R.string.CustomerName));
        tvPurpose.setText(getIntent().getStringExtra("Purpose"));

        strID = getIntent().getStringExtra("ID");
        strTicketNo = getIntent().getStringExtra("TicketNo");
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "4" requires a customer name; the check returns before the loading popup
                // appears, so nothing is left to dismiss.
                if ("4".equalsIgnoreCase(strCustomerTypeId) && tvCustName.getText().length() <= 0) {
                    MyMessage.AlertMsg(getInstance(), getString(R.string.plsInputName));
                    return;
                }
                mLoadingPopup = new XPopup.Builder(getInstance())
                        .dismissOnTouchOutside(false)
                        .asLoading(getString(R.string.Processing)).show();
                Hashtable<String, Object> hashTable = new Hashtable<String, Object>();
                hashTable.put("strID", strID);
                hashTable.put("strComment", txtComment.getText().toString());
                hashTable.put("strUserName", Utility.GetUser(getInstance()).GetUserName());
                hashTable.put("strAccountNo", Utility.GetUser(getInstance()).GetAccountNo());
                // Example: with two photos the list holds 3 entries, so the loop runs for i = 0
                // and 1 and the placeholder at index 2 is never read; with only the placeholder,
                // no imageArray key is sent at all.
                if (lstImages.size() > 1) {
                    // The last entry is the "add" placeholder and is skipped
                    List<String> imageArray = new ArrayList<String>();
                    ScreenSize mScreen = AppSystem.getScreenSize(getInstance());
                    // Each photo is scaled to the screen size and rotated by its stored
                    // orientation, then sent as Base64 JPEG at quality 75. If decoding yields no
                    // bitmap, that photo is left out.
                    for (int i = 0; i < lstImages.size() - 1; i++) {
                        Bitmap bm1 = ImageHelper.CompressImage(lstImages.get(i).getImagePath(), mScreen.getWidth(), mScreen.getHeight());
                        bm1 = AppSystem.rotaingImageView(AppSystem.getPictureDegree(lstImages.get(i).getImagePath()), bm1);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        if (bm1 != null) {
                            bm1.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                            imageArray.add(Base64.encode(baos.toByteArray()));
                        }
                    }
                    hashTable.put("imageArray", imageArray.toArray(new String[0]));
                }
                hashTable.put("strTicketNo", strTicketNo);
                // Name, phone, contact and address are sent from the views even when they are
                // disabled, so the server receives whatever the details lookup put there.
                hashTable.put("strCustomerName", tvCustName.getText().toString());
                hashTable.put("strPhone", tvPhone.getText().toString());
                hashTable.put("strContact", tvContact.getText().toString());
                hashTable.put("strCustomerTypeId", strCustomerTypeId);
                hashTable.put("strAddress", tvAddress.getText().toString());
                // The reply is stored under "finishResult", the same key RunFinish reads and then
                // removes.
                InvokeService.InvokeHttpsSrv("https://mobile.company.example/CustomerVisit.asmx?WSDL", "http://Rich/", "FinishVisitPlan", hashTable, RunFinish,
                        getInstance(), "finishResult");
            }
        });

        // Detail lookup parameters: code and plan id are added only when the Intent supplied them,
        // and the name is the one just set from the Intent.
        Hashtable<String, Object> hashTable = new Hashtable<String, Object>();
        if (strCustomerCode != null)
            hashTable.put("strCustomerCode", strCustomerCode);
        if (strID != null)
            hashTable.put("strPlanId", strID);
        hashTable.put("strCustomerName", tvCustName.getText().toString());
        // RunRegion closes this dialog on each of its exit paths.
        ProcessDlg.showProgressDialog(this,
                getResources().getString(R.string.Init));
        InvokeService.InvokeHttpsSrv("https://mobile.company.example/CustomerVisit.asmx?WSDL", "http://Rich/", "GetCustomerDetail", hashTable, RunRegion,
                CustomerVisitFinishActivity.this, "Region");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-null data Intent with requestCode 0 carries the picked paths under
        // "picker_result"; a null data Intent is only handled for requestCode 100.
        if (data != null) {
            if (requestCode == 0) {
                ArrayList<String> returnedPhotos = data.getStringArrayListExtra("picker_result");
                if (returnedPhotos != null) {
                    for (String sUri : returnedPhotos) {
                        CustomerImages e = new CustomerImages(sUri, "");
                        // Each path goes to index 0, so a pick of [a, b] onto [placeholder] gives
                        // [b, a, placeholder], keeping the placeholder last.
                        lstImages.add(0, e);
                    }
                }
                adapter.notifyDataSetChanged();
                // A fresh adapter over the same list is rebound so the grid redraws every cell.
                adapter = new ImageAdapter(lstImages, CustomerVisitFinishActivity.this);
                myImageGrid.setAdapter(adapter);
            }
        } else {
            if (requestCode == 100) {
                File f = new File(strImgPath);
                // A zero-length file is deleted rather than shown, so an empty capture adds no
                // entry.
                if (f.exists() && f.length() > 0) {
                    CustomerImages e = new CustomerImages(strImgPath, "");
                    lstImages.add(0, e);
                    adapter = new ImageAdapter(lstImages, CustomerVisitFinishActivity.this);
                    myImageGrid.setAdapter(adapter);
                } else {
                    if (f.exists()) {
                        f.delete();
                    }
                }
            }
        }
    }

    /**
     * One grid entry; an empty ImagePath marks the add placeholder, and every construction in this
     * activity passes an empty Tag.
     */
    class CustomerImages {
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

        public CustomerImages(String imagePath, String Tag1) {
            ImagePath = imagePath;
            Tag = Tag1;
        }
    }

    /**
     * Draws lstImages in the three-column grid: the placeholder opens the picker, a photo opens a
     * full view on tap, and a long press offers to delete it.
     */
    class ImageAdapter extends BaseAdapter {
        List<CustomerImages> lstPhotos;
        private LayoutInflater inflater;

        public ImageAdapter(List<CustomerImages> lstPhotos, Context con) {
            this.lstPhotos = lstPhotos;
            inflater = LayoutInflater.from(con);
        }

        public void RemoveItem(int _position) {
            this.lstPhotos.remove(_position);
        }

        public int getCount() {
            return lstPhotos.size();
        }

        public Object getItem(int position) {
            return lstPhotos.get(position);
        }

        public long getItemId(int position) {
            // The position doubles as the id because entries have no key of their own.
            return position;
        }

        class ViewHolder {
            TextView tvAppName;
            ImageView imgCategory;
        }

        /**
         * Listeners are attached only when a new cell is inflated; a recycled convertView keeps
         * the listeners it already has and only gets its image reset below.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            final CustomerImages entity = lstPhotos.get(position);
            ViewHolder holder;
            Bitmap bmp = null;
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.lv_main_my_apps, null);
                holder = new ViewHolder();
                holder.imgCategory = (ImageView) convertView
                        .findViewById(R.id.imgApp);
                holder.tvAppName = (TextView) convertView
                        .findViewById(R.id.tvAppName);
                holder.tvAppName.setVisibility(View.GONE);
                holder.imgCategory.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (entity.getImagePath() == "") {
                            // The size includes the placeholder, so 9 entries means 8 photos.
                            // Otherwise the picker may return 8 - size + 1 more; for example, 3
                            // entries (2 photos) allow 6.
                            if (lstImages.size() >= 9) {
                                MyMessage.AlertMsg(getApplicationContext(),
                                        getResources().getString(R.string.MaxPicNumber) + "8!");
                                return;
                            } else {
                                AppSystem.openGalleryMuti(getInstance(), 8 - lstImages.size() + 1);
                            }
                        } else {
                            Intent intent = new Intent(getInstance(), PhotoViewActivity.class);
                            // The path goes to PhotoViewActivity through AppShared rather than as
                            // an Intent extra, and only the "isLoalImage" flag travels in the
                            // Intent.
                            AppShared.setImagePath(entity.getImagePath());
                            intent.putExtra("isLoalImage", true);
                            ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Processing));
                            startActivity(intent);
                        }
                    }
                });
                holder.imgCategory
                        .setOnLongClickListener(new View.OnLongClickListener() {

                            @Override
                            public boolean onLongClick(View v) {
                                // Placeholder cells skip the dialog, yet the press is still
                                // consumed.
                                if (entity.getImagePath() != "") {
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                                            getInstance(), R.style.BDAlertDialog);
                                    alertDialog
                                            .setTitle(getString(R.string.DeleteConfirm));
                                    alertDialog.setIcon(R.drawable.question);
                                    alertDialog
                                            .setPositiveButton(getString(R.string.Delete),
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(
                                                                DialogInterface dialog, int which) {
                                                            // Removes from the shared list and rebinds the
                                                            // existing adapter so the grid redraws without that
                                                            // entry.
                                                            lstPhotos.remove(position);
                                                            myImageGrid.setAdapter(adapter);
                                                        }
                                                    });
                                    alertDialog
                                            .setNegativeButton(getString(R.string.Cancel),
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(
                                                                DialogInterface dialog, int which) {
                                                        }
                                                    });
                                    AlertDialog alert = alertDialog.create();
                                    alert.show();
                                }
                                // Returning true consumes the long press.
                                return true;
                            }
                        });
                convertView.setTag(holder);
            }
            holder = (ViewHolder) convertView.getTag();
            // The placeholder shows the add drawable and is tagged "Add"; photo cells are tagged
            // with an empty string.
            if ("".equals(entity.getImagePath())) {
                holder.imgCategory.setImageDrawable(getResources().getDrawable(
                        R.drawable.add));
                holder.imgCategory.setTag("Add");
            } else {
                ScreenSize mScreen = AppSystem.getScreenSize(getInstance());
                File f = new File(entity.getImagePath());
                // If the file is gone, bmp stays null and setImageBitmap clears the cell instead
                // of showing a stale picture.
                if (f.exists()) {
                    Bitmap bitmap = ImageHelper.CompressImage(
                            entity.getImagePath(),
                            mScreen.getWidth(),
                            mScreen.getHeight());
                    bitmap = AppSystem.rotaingImageView(AppSystem.getPictureDegree(entity.getImagePath()), bitmap);
                    // A 300x300 thumbnail is shown; the scaled source is recycled only when the
                    // thumbnail is a different bitmap, so the one being displayed is never
                    // recycled.
                    bmp = ThumbnailUtils.extractThumbnail(bitmap, 300,
                            300);
                    if (bmp != null && bitmap != null && !bmp.equals(bitmap))
                        bitmap.recycle();
                }
                holder.imgCategory.setImageBitmap(bmp);
                holder.imgCategory.setTag("");
            }
            return convertView;
        }
    }

    /**
     * Runs after FinishVisitPlan replies; the popup is dismissed 100 ms later through a Handler
     * tied to the current thread's Looper, while the result is handled at once.
     */
    private Runnable RunFinish = new Runnable() {
        public void run() {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mLoadingPopup.isShow())
                        mLoadingPopup.dismiss();
                }
            }, 100);
            String sResult = Utility
                    .GetThreadValue("finishResult");
            Utility.RemoveThreadValue("finishResult");
            // Any reply containing "Success" counts as done: the caller gets result code 100 with
            // Finished=true and the activity closes. An empty reply is replaced by the
            // network-problem text before it is shown.
            if (sResult.contains("Success")) {
                MyMessage.AlertMsg(getApplicationContext(), getResources().getString(R.string.FinishSuccess));
                Intent i = new Intent();
                i.putExtra("Finished", true);
                setResult(100, i);
                finish();
            } else {
                if (TextUtils.isEmpty(sResult))
                    sResult = getString(R.string.Network_Problem);
                MyMessage.AlertDialogMsg(getInstance(), sResult);
            }
        }
    };

    /**
     * Runs after GetCustomerDetail replies and fills the detail fields from the first element of
     * the returned JSON array.
     */
    private Runnable RunRegion = new Runnable() {
        public void run() {
            String sResult = Utility
                    .GetThreadValue("Region");
            // Error and empty replies close the progress dialog and return early, before the try
            // block, so the finally clause does not run for them.
            if (Utility.IsException(sResult)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(),
                        sResult);
                return;
            }

            if (Utility.IsServiceMsgEmpty(sResult)) {
                ProcessDlg.closeProgressDialog();
                return;
            }
            try {
                JSONArray jArray = new JSONArray(sResult);
                if (jArray.length() > 0) {
                    JSONObject jsonObject = jArray.getJSONObject(0);
                    // getString throws JSONException when a key is absent, which jumps to the
                    // catch block and leaves any later fields unset.
                    tvPhone.setText(jsonObject.getString("Phone"));
                    tvMobile.setText(jsonObject.getString("Mobile"));
                    tvContact.setText(jsonObject.getString("Contact"));
                    tvAddress.setText(jsonObject.getString("Address"));
                    String classification = jsonObject.getString("CLASSIFICATION");
                    if (classification != null && classification.length() > 0)
                        tvCustName.setText(tvCustName.getText().toString() + '(' + classification + ')');
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // On the parse path the stored reply is removed and the dialog closed whether or
                // not parsing succeeded.
                Utility.RemoveThreadValue("Region");
                ProcessDlg.closeProgressDialog();
            }
        }
    };

}
