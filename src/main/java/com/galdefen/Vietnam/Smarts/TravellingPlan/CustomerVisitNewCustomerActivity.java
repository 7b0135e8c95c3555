/*
 * Lets a user plan a visit to a new customer by collecting name, phone, contact, region, area,
 * customer type, segment, purpose, date, comment and up to eight photos, then sending them all in
 * one service call. onCreate wires the views and starts five lookups. Their Runnable callbacks
 * fill the choice arrays (purposes with parallel ids, regions, segments, customer types) and the
 * list of known new customers used for name autocomplete. Areas are fetched only after a region is
 * chosen. Purpose, region, area and date are picked in child activities whose results come back
 * through onActivityResult by request code. Each service call is paired with its callback by a
 * string key, which the callback uses to read and then remove the reply, and both the photo grid
 * and the submission rely on lstImages ending with one empty-path placeholder entry.
 */
package com.galdefen.Vietnam.Smarts.TravellingPlan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.Adapter.FilterAdapter;
import com.galdefen.Common.AppShared;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.ImageHelper;
import com.galdefen.Common.MyGridView;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.India.HLItemListSelectActivity;
import com.galdefen.QA.PhotoViewActivity;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.CustomerImages;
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

public class CustomerVisitNewCustomerActivity extends BaseActivity {

    ImageView imgAdd;
    Button btnAdd, btnCancel, btnConfirm;
    MyGridView myImageGrid;
    ImageAdapter adapter;
    TextView tvCancel, tvDone, tvBeginTime, tvPurpose, tvRegion, tvArea, tvCustomerType, tvSegment;
    EditText txtComment, txtPhone, txtContact;
    AutoCompleteTextView txtName;

    String strCustomerName = "";
    String strCustomerCode;
    String strBeginTime = "";
    /**
     * Path read when the request-code-1000 result arrives; a photo is added from it only when the
     * file at this path exists and is non-empty.
     */
    String strImgPath;
    /**
     * Sent as strPurposeId. It is set from purposeIdArray at the index where the chosen title
     * matches purposeArray, and it keeps its previous value when no title matches.
     */
    String strPurposeId = "";
    String strCustomerTypeId;
    String strRegion = "";
    /**
     * The same list object is handed to ImageAdapter. New photos are inserted at index 0, so the
     * empty-path placeholder added in onCreate stays at the end.
     */
    List<CustomerImages> lstImages = new ArrayList<>();
    /**
     * purposeArray and purposeIdArray are filled together by RunMyPurpose, so the same index gives
     * a title and its id.
     */
    private String[] purposeArray;
    private String[] purposeIdArray;
    /**
     * regionArray is loaded once at startup; areaArray is set to null on every region change and
     * reloaded by RunArea for the new region.
     */
    private String[] regionArray;
    private String[] areaArray;
    /**
     * Both arrays are filled by their lookup callbacks and are used directly as the items of the
     * single-choice dialogs, so the selected index maps straight into them.
     */
    String[] customerTypeArray;
    String[] segmentArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vn_customer_visit_add);
        // From API 21 the content is laid out behind a transparent status bar, so the title bar
        // gets a top margin equal to the status bar height to stay visible below it.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            FrameLayout fl_title_bar = findViewById(R.id.fl_title_bar);
            // The cast requires the title bar's parent to be a LinearLayout; any other layout
            // params type would throw ClassCastException here.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fl_title_bar.getLayoutParams();
            layoutParams.setMargins(0, ViewUtils.getStatusBarHeight(this), 0, 0);
            fl_title_bar.setLayoutParams(layoutParams);
        }

        tvCancel= findViewById(R.id.tvCancel);
        tvDone= findViewById(R.id.tvDone);
        tvBeginTime = findViewById(R.id.tvBeginTime);
        tvPurpose = findViewById(R.id.tvPurpose);
        txtComment= findViewById(R.id.txtComment);
        btnAdd= findViewById(R.id.btnAdd);
        myImageGrid=  findViewById(R.id.lv);
        tvRegion = findViewById(R.id.tvRegion);
        tvArea = findViewById(R.id.tvArea);
        txtPhone= findViewById(R.id.txtPhone);
        txtName= findViewById(R.id.txtName);

        TextView titleRegion = findViewById(R.id.titleRegion);
        TextView titleArea = findViewById(R.id.titleArea);
        TextView titleCustomerType = findViewById(R.id.titleCustomerType);
        TextView titleSegment = findViewById(R.id.titleSegment);
        TextView titlePurpose = findViewById(R.id.titlePurpose);
        TextView titleDate = findViewById(R.id.titleDate);
        // Each required field's label gets a red asterisk in brackets through Html.fromHtml; these
        // are the same six fields the done handler refuses to leave empty.
        titleRegion.setText(Html.fromHtml(getResources().getString(R.string.Region)+ "(<font color='#FF0000'>*</font>)"));
        titleArea.setText(Html.fromHtml(getResources().getString(R.string.Area)+ "(<font color='#FF0000'>*</font>)"));
        titleCustomerType.setText(Html.fromHtml(getResources().getString(R.string.CustomerType)+ "(<font color='#FF0000'>*</font>)"));
        titleSegment.setText(Html.fromHtml(getResources().getString(R.string.Segment)+ "(<font color='#FF0000'>*</font>)"));
        titlePurpose.setText(Html.fromHtml(getResources().getString(R.string.Purpose)+ "(<font color='#FF0000'>*</font>)"));
        titleDate.setText(Html.fromHtml(getResources().getString(R.string.Date)+ "(<font color='#FF0000'>*</font>)"));

        // When a suggestion is picked, the first entry of lstCustomer whose name equals the field
        // text, ignoring case, fills area, region, type, segment, phone and contact; later entries
        // with the same name are never reached. txtContact is assigned further down in onCreate,
        // which finishes before any click can run.
        txtName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String strName= txtName.getText().toString();
                for (NewCustomer customer : lstCustomer) {
                    if (customer.getCustomerName().equalsIgnoreCase(strName)) {
                        tvArea.setText(customer.getArea());
                        tvRegion.setText(customer.getRegion());
                        tvCustomerType.setText(customer.getCustomerType());
                        tvSegment.setText(customer.getSegment());
                        txtPhone.setText(customer.getPhone());
                        txtContact.setText(customer.getContact());
                        break;
                    }
                }
            }
        });
        txtContact= findViewById(R.id.txtContact);
        tvSegment = findViewById(R.id.tvSegment);
        tvCustomerType = findViewById(R.id.tvCustomerType);
        // The options are whatever segmentArray holds at tap time, so they depend on the
        // GetAllCustomerSegment callback having run first.
        tvSegment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSystem.PopSingleChoiceDialogWithTitle(getInstance(), getString(R.string.Segment), -1, Color.parseColor("#d31145"), segmentArray, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tvSegment.setText(segmentArray[which]);
                        dialog.dismiss();
                    }
                });
            }
        });
        // Same pattern as the segment dialog, reading customerTypeArray as filled by
        // RunCustomerTypeList.
        tvCustomerType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSystem.PopSingleChoiceDialogWithTitle(getInstance(), getString(R.string.CustomerType), -1, Color.parseColor("#d31145"), customerTypeArray, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tvCustomerType.setText(customerTypeArray[which]);
                        dialog.dismiss();
                    }
                });
            }
        });
        // Opens the list picker over regionArray with request code 400; that result clears the
        // area and starts the area lookup.
        tvRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(), HLItemListSelectActivity.class);
                intent.putExtra("DataArray", regionArray);
                intent.putExtra("Title", "Region");
                startActivityForResult(intent, 400);
            }
        });
        tvArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An area can be picked only once some region text is present, because the area
                // list is loaded per region; the choice comes back with request code 300.
                if (tvRegion.getText().toString().length() > 0) {
                    Intent intent = new Intent(getApplicationContext(), HLItemListSelectActivity.class);
                    intent.putExtra("DataArray", areaArray);
                    intent.putExtra("Title", "Area");
                    startActivityForResult(intent, 300);
                } else {
                    MyMessage.AlertMsg(getInstance(), getString(R.string.plsSelectRegionFirst));
                }
            }
        });

        // The entry with an empty path is the add-photo tile. It stays last, and the upload loop
        // stops one index short of it.
        CustomerImages img= new CustomerImages("","");
        lstImages.add(img);

        adapter = new ImageAdapter(lstImages, this);

        myImageGrid.setNumColumns(3);
        myImageGrid.setAdapter(adapter);

        // Routes the button through tvDone so both controls share the same validation and
        // confirmation path.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvDone.performClick();
            }
        });

        // The initial visit date comes from the Date extra of the launching intent; the calendar
        // picker can replace it later.
        Intent intent = getIntent();
        String strDate = intent.getStringExtra("Date");
        tvBeginTime.setText(strDate);

        // Opens the list picker over purposeArray with request code 200; the result also resolves
        // the matching purpose id.
        tvPurpose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(), HLItemListSelectActivity.class);
                intent.putExtra("DataArray", purposeArray);
                intent.putExtra("Title", getString(R.string.Purpose));
                startActivityForResult(intent, 200);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The calendar screen returns its choice in the Date extra under request code 600.
        tvBeginTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getInstance(), CustomerVisitAddCalendarActivity.class);
                startActivityForResult(intent, 600);
            }
        });

        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Checks run in display order and stop at the first empty field with one message
                // each. Nothing is sent until the confirmation dialog's positive button is
                // pressed.
                if (tvRegion.getText().length() <= 0) {
                    MyMessage.AlertMsg(getApplicationContext(), getResources().getString(R.string.plsSelectRegion));
                    return;
                }
                if (tvArea.getText().length() <= 0) {
                    MyMessage.AlertMsg(getApplicationContext(), getResources().getString(R.string.plsSelectArea));
                    return;
                }

                if (tvCustomerType.getText().length() <= 0) {
                    MyMessage.AlertMsg(getInstance(), getString(R.string.Please)+getString(R.string.Select)+getString(R.string.CustomerType));
                    return;
                }
                if (tvSegment.getText().length() <= 0) {
                    MyMessage.AlertMsg(getInstance(), getString(R.string.Please)+getString(R.string.Select)+getString(R.string.Segment));
                    return;
                }
                if (tvPurpose.getText().length() <= 0) {
                    MyMessage.AlertMsg(getApplicationContext(), getResources().getString(R.string.plsSelectPurpose));
                    return;
                }
                if (tvBeginTime.getText().length() <= 0) {
                    MyMessage.AlertMsg(getInstance(), getResources().getString(R.string.plsSetBeginEndTime));
                    return;
                }
                // The date text is compared as a string with today formatted as yyyy-MM-dd.
                // Zero-padded year-month-day text sorts in calendar order, so an earlier day sorts
                // lower and is rejected, while today itself passes because compareTo returns 0.
                // This requires the date field to hold the same format.
                Date today= new Date();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                if (tvBeginTime.getText().toString().compareTo(format.format(today))<0)
                {
                    MyMessage.AlertMsg(getInstance(), getString(R.string.EndtimeGreaterthanBegin));
                    return;
                }
                String strPurpose= tvPurpose.getText().toString();
                // When the purpose text equals either listed value, ignoring case, the comment
                // becomes mandatory.
                if (strPurpose.equalsIgnoreCase("Others") || strPurpose.equalsIgnoreCase(" Lý do khác")) {
                    if (txtComment.getText().length() <= 0) {
                        MyMessage.AlertMsg(getInstance(), getString(R.string.PleaseInputComment));
                        return;
                    }
                }
                AlertDialog.Builder builder = AppSystem.CreateConfirmBuilder(
                        v.getContext(), getString(R.string.ConfirmAdd));
                builder.setPositiveButton(getString(R.string.Confirm),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // Both submit controls are hidden before the request so the form
                                // cannot be sent twice while it is pending; RunFinish shows them
                                // again only when the reply is not a success.
                                tvDone.setVisibility(View.GONE);
                                btnAdd.setVisibility(View.GONE);
                                ProcessDlg.ShowNocancelableProgressDialog(v.getContext(), getString(R.string.Processing));
                                Hashtable<String, Object> params = new Hashtable<String, Object>();
                                params.put("strCustomerName", txtName.getText().toString());
                                params.put("strPhone", txtPhone.getText().toString());
                                params.put("strRegion", tvRegion.getText().toString());
                                params.put("strArea", tvArea.getText().toString());
                                params.put("strContact", txtContact.getText().toString());
                                // Photos are sent only when the list holds more than the
                                // placeholder. For example, two photos plus the placeholder give
                                // size 3, so picUrls gets 2 slots and indices 0 and 1 are encoded.
                                if (lstImages.size() > 1)
                                {
                                    String picUrls[] = new String[lstImages.size() - 1];
                                    ScreenSize size =AppSystem.getScreenSize(getInstance());
                                    for (int i = 0; i < lstImages.size() -1; i++)
                                    {
                                        // Each photo is scaled against the screen size, rotated by
                                        // the degree AppSystem.getPictureDegree reports for its
                                        // file, JPEG-compressed at quality 75 and Base64-encoded.
                                        // If the rotated bitmap is null, that slot of picUrls
                                        // stays null.
                                        Bitmap bitmap = ImageHelper.CompressImage(lstImages.get(i).getImagePath(), size.getWidth(), size.getHeight());
                                        Bitmap btm =AppSystem.rotaingImageView(AppSystem.getPictureDegree(lstImages.get(i).getImagePath()), bitmap);
                                        ByteArrayOutputStream os = new ByteArrayOutputStream();
                                        if(btm!=null)
                                        {
                                            btm.compress(Bitmap.CompressFormat.JPEG, 75, os);
                                            picUrls[i] = Base64.encode(os.toByteArray());
                                        }
                                    }
                                    params.put("pictureBuffer", picUrls);
                                }
                                params.put("strDate", tvBeginTime.getText().toString());
                                params.put("strComments", txtComment.getText().toString());
                                params.put("strPurpose", tvPurpose.getText().toString());
                                // The user name, account number and country come from the current
                                // user, and the employee number comes from AppSystem.
                                params.put("UserName", GetCurrentUser().GetUserName());
                                params.put("strEmpNo", AppSystem.getUserEmpNo(getApplicationContext()));
                                params.put("strAccountNo", GetCurrentUser().GetAccountNo());
                                params.put("strPurposeId", strPurposeId);
                                params.put("strCustomerType",tvCustomerType.getText().toString());
                                params.put("strSegment",tvSegment.getText().toString());
                                params.put("strCountry", GetCurrentUser().GetCountry());
                                // finishResult is the key RunFinish reads back through
                                // Utility.GetThreadValue.
                                InvokeService.InvokeHttpsSrv("https://mobile.service.example/CustomerVisit.asmx?WSDL", "http://service.example/", "AddNewCustomerVisitPlan", params, RunFinish, CustomerVisitNewCustomerActivity.this, "finishResult");
                            }
                        });
                builder.setNegativeButton(getString(R.string.Cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {

                            }
                        });
                builder.create().show();
            }
        });

        // One parameter table is shared by all five startup lookups, and one progress dialog
        // covers them. Each callback reads its reply by the key passed as the last argument.
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("strEmpCode",  AppSystem.getUserEmpNo(this));
        params.put("strAccountNo",  GetCurrentUser().GetAccountNo());
        params.put("strCountry",  GetCurrentUser().GetCountry());
        params.put("strUserName",  GetCurrentUser().GetUserName());
        ProcessDlg.showProgressDialog(this, getResources().getString(R.string.Init));
        InvokeService.InvokeHttpsSrv("https://mobile.service.example/CustomerVisit.asmx?WSDL", "http://service.example/", "GetCustomerVisitPurpose", params, RunMyPurpose, this, "Purpose");
        InvokeService.InvokeHttpsSrv("https://mobile.service.example/CustomerVisit.asmx?WSDL", "http://service.example/", "GetRegionListByEmpCode", params, RunRegion, this, "Region");
        InvokeService.InvokeHttpsSrv("https://mobile.service.example/CustomerVisit.asmx?WSDL", "http://service.example/", "GetAllCustomerSegment", params, RunSegment, this, "Segment");
        InvokeService.InvokeHttpsSrv("https://mobile.service.example/CustomerVisit.asmx?WSDL", "http://service.example/", "GetNewCustomerList", params, RunNewCustomerList, this, "NewCustomerList");
        InvokeService.InvokeHttpsSrv("https://mobile.service.example/CustomerVisit.asmx?WSDL", "http://service.example/", "GetCustomerTypeList", params, RunCustomerTypeList, this, "CustomerTypeList");
    }

    /**
     * taskCount is incremented under lck by the customer-type, purpose and region callbacks, and
     * in their finally blocks they close the shared progress dialog only once it has reached
     * threadCount.
     */
    private final int threadCount = 5;
    private Lock lck = new ReentrantLock();
    int taskCount = 0;
    /**
     * Both lists are appended in the same order by RunNewCustomerList. lstCustomerName feeds the
     * autocomplete, and lstCustomer is searched when a suggestion is chosen.
     */
    List<NewCustomer> lstCustomer = new ArrayList<>();
    List<String> lstCustomerName = new ArrayList<>();

    /**
     * Takes lck before counting and releases it on each exit: the two early returns unlock
     * explicitly, and the parse path unlocks in finally. Each entry's Type value becomes one
     * option. After a JSON error the array keeps the entries parsed so far, with null from the
     * failing index on.
     */
    private Runnable RunCustomerTypeList = new Runnable() {
        public void run() {
            lck.lock();
            taskCount++;
            String msg = Utility.GetThreadValue("CustomerTypeList");
            if (Utility.IsException(msg)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), msg);
                Utility.RemoveThreadValue("CustomerTypeList");
                lck.unlock();
                return;
            } else {
                if (Utility.IsServiceMsgEmpty(msg)) {
                    ProcessDlg.closeProgressDialog();
                    Utility.RemoveThreadValue("CustomerTypeList");
                    lck.unlock();
                    return;
                }
                try
                {
                    JSONArray jsonArray= new JSONArray(msg);
                    int nSize= jsonArray.length();
                    customerTypeArray= new String[nSize];
                    for (int i= 0; i< nSize; i++)
                    {
                        JSONObject jsonObject= jsonArray.getJSONObject(i);
                        String strType= jsonObject.getString("Type");
                        customerTypeArray[i]= strType;
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    Utility.RemoveThreadValue("CustomerTypeList");
                    if (taskCount >= threadCount)
                    {
                        ProcessDlg.closeProgressDialog();
                    }
                    lck.unlock();
                }
            }
        }
    };

    /**
     * The lists are never cleared, so each run appends to them. The autocomplete adapter is built
     * only after every entry parses, so a missing field in any entry keeps earlier entries in the
     * lists but leaves the adapter unset. The finally block removes the key and closes the dialog
     * even after an early return.
     */
    private Runnable RunNewCustomerList = new Runnable() {
        public void run()
        {
            try
            {
                String msg = Utility.GetThreadValue("NewCustomerList");
                if (Utility.IsException(msg)) {
                    MyMessage.AlertDialogMsg(getInstance(), msg);
                    return;
                } else {
                    if (Utility.IsServiceMsgEmpty(msg)) return;
                    JSONArray jsonArray= new JSONArray(msg);
                    int nSize= jsonArray.length();
                    for (int i= 0; i< nSize; i++)
                    {
                        JSONObject jsonObject= jsonArray.getJSONObject(i);
                        String strCustomerName= jsonObject.getString("CustomerName");
                        String strPhone= jsonObject.getString("Phone");
                        String strRegion= jsonObject.getString("Region");
                        String strArea= jsonObject.getString("Area");
                        String strAddr= jsonObject.getString("Address");
                        String strContact= jsonObject.getString("Contact");
                        String strSegment= jsonObject.getString("Segment");
                        String strCustomerType= jsonObject.getString("CustomerType");
                        NewCustomer newCustomer= new NewCustomer(strCustomerName, strPhone, strRegion, strArea, strContact, strSegment, strAddr, strCustomerType);
                        lstCustomer.add(newCustomer);
                        lstCustomerName.add(strCustomerName);
                    }

                    FilterAdapter<String> adapter= new FilterAdapter<String>(getInstance(), R.layout.custome_autocompletetextview_style, lstCustomerName);
                    txtName.setAdapter(adapter);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            finally
            {
                Utility.RemoveThreadValue("NewCustomerList");
                ProcessDlg.closeProgressDialog();
            }
        }
    };

    /**
     * Closes the progress dialog on each path and leaves taskCount untouched. Each entry's Segment
     * value becomes one dialog option.
     */
    private Runnable RunSegment = new Runnable() {
        public void run() {
            String msg = Utility.GetThreadValue("Segment");
            if (Utility.IsException(msg)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), msg);
                return;
            } else {
                if (Utility.IsServiceMsgEmpty(msg)) {
                    ProcessDlg.closeProgressDialog();
                    return;
                }
                try
                {
                    JSONArray jsonArray= new JSONArray(msg);
                    int nSize= jsonArray.length();
                    segmentArray= new String[nSize];
                    for (int i= 0; i< nSize; i++)
                    {
                        JSONObject jsonObject= jsonArray.getJSONObject(i);
                        String strTitle= jsonObject.getString("Segment");
                        segmentArray[i]= strTitle;
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    Utility.RemoveThreadValue("Segment");
                    ProcessDlg.closeProgressDialog();
                }
            }
        }
    };

    /**
     * lck.lock() sits inside the try, and the early returns still pass through the finally, which
     * removes the key, closes the dialog once taskCount reaches threadCount and unlocks. Titles
     * come from Title on an English system and from VN_Title otherwise, while the Id is always
     * stored at the same index so a chosen title maps back to it.
     */
    private Runnable RunMyPurpose = new Runnable() {
        public void run() {
            try
            {
                lck.lock();
                taskCount++;
                String msg = Utility.GetThreadValue("Purpose");
                if (Utility.IsException(msg)) {
                    MyMessage.AlertDialogMsg(getInstance(), msg);
                    return;
                } else {
                    if (Utility.IsServiceMsgEmpty(msg)) {
                        return;
                    }
                    JSONArray jsonArray= new JSONArray(msg);
                    int nSize= jsonArray.length();
                    purposeArray= new String[nSize];
                    purposeIdArray= new String[nSize];
                    boolean isEnglish = AppSystem.isSystemEnglishLanguage(getApplicationContext());
                    if(isEnglish)
                    {
                        for (int i= 0; i< nSize; i++)
                        {
                            JSONObject jsonObject= jsonArray.getJSONObject(i);
                            String strTitle= jsonObject.getString("Title");
                            String strId= jsonObject.getString("Id");
                            purposeArray[i]= strTitle;
                            purposeIdArray[i]= strId;
                        }
                    }else{
                        for (int i= 0; i< nSize; i++)
                        {
                            JSONObject jsonObject= jsonArray.getJSONObject(i);
                            String strTitle= jsonObject.getString("VN_Title");
                            String strId= jsonObject.getString("Id");
                            purposeArray[i]= strTitle;
                            purposeIdArray[i]= strId;
                        }
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            finally
            {
                Utility.RemoveThreadValue("Purpose");
                if (taskCount >= threadCount)
                    ProcessDlg.closeProgressDialog();
                lck.unlock();
            }
        }
    };
    /**
     * Follows the same lock, count and finally pattern as RunMyPurpose, filling regionArray from
     * each entry's Title.
     */
    private Runnable RunRegion = new Runnable() {
        public void run() {
            try
            {
                lck.lock();
                taskCount++;
                String msg = Utility.GetThreadValue("Region");
                if (Utility.IsException(msg)) {
                    MyMessage.AlertDialogMsg(getInstance(), msg);
                    return;
                } else {
                    if (Utility.IsServiceMsgEmpty(msg)) {
                        return;
                    }
                    JSONArray jsonArray= new JSONArray(msg);
                    int nSize= jsonArray.length();
                    regionArray= new String[nSize];
                    for (int i= 0; i< nSize; i++)
                    {
                        JSONObject jsonObject= jsonArray.getJSONObject(i);
                        String strTitle= jsonObject.getString("Title");
                        regionArray[i]= strTitle;
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            finally
            {
                Utility.RemoveThreadValue("Region");
                if (taskCount >= threadCount)
                    ProcessDlg.closeProgressDialog();
                lck.unlock();
            }
        }
    };

    /**
     * Replaces areaArray with the Area values for the region just chosen, and closes on every path
     * the progress dialog that onActivityResult opened for this lookup.
     */
    private Runnable RunArea = new Runnable() {
        public void run() {
            String msg = Utility.GetThreadValue("Area");
            if (Utility.IsException(msg)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), msg);
                return;
            } else {
                if (Utility.IsServiceMsgEmpty(msg)) {
                    ProcessDlg.closeProgressDialog();
                    return;
                }
                try
                {
                    JSONArray jsonArray= new JSONArray(msg);
                    int nSize= jsonArray.length();
                    areaArray= new String[nSize];
                    for (int i= 0; i< nSize; i++)
                    {
                        JSONObject jsonObject= jsonArray.getJSONObject(i);
                        String strArea= jsonObject.getString("Area");
                        areaArray[i]= strArea;
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    Utility.RemoveThreadValue("Area");
                    ProcessDlg.closeProgressDialog();
                }
            }
        }
    };

    /**
     * A reply counts as success when it contains the text Success anywhere. The monthly plan
     * screen then opens on the visit date, the broadcast lets listeners reload, and this screen
     * finishes. Any other reply is shown as a message and the submit controls return so the user
     * can retry.
     */
    private Runnable RunFinish = new Runnable() {
        public void run() {
            String msg = Utility.GetThreadValue("finishResult");
            Utility.RemoveThreadValue("finishResult");
            ProcessDlg.closeProgressDialog();
            if (msg.contains("Success"))
            {
                Intent intent = new Intent(getInstance(), CustomerVisitPlanMonthlyActivity.class);
                Utility.SetNonResultIntentFlags(intent);
                intent.putExtra("Date", tvBeginTime.getText().toString());
                startActivity(intent);
                // 发送广播
                AppSystem.SendBroadcast("action.loadVNMonthlyCustomerVisit", CustomerVisitNewCustomerActivity.this);
                finish();
            }
            else
            {
                MyMessage.AlertDialogMsg(getInstance(), msg);
                tvDone.setVisibility(View.VISIBLE);
                btnAdd.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an intent changes nothing, whatever its request code.
        if (data == null)
        {
            return;
        }
        // Each picked path is inserted at index 0, which keeps the placeholder last but reverses
        // the pick order: picking A then B gives B, A, placeholder. A new adapter is then built
        // over the same list.
        if (requestCode == 0) {
            List<String> path = data
                    .getStringArrayListExtra("picker_result");
            if (path != null) {
                for ( String item :  path)
                {
                    CustomerImages img= new CustomerImages(item, "");
                    lstImages.add(0, img);
                }
            }
            adapter.notifyDataSetChanged();
            adapter = new ImageAdapter(lstImages, this);
            myImageGrid.setAdapter(adapter);
        } else if (requestCode== 200) {
            String strValue= data.getStringExtra("Value");
            if (strValue != null)
            {
                tvPurpose.setText(strValue);
                int nIndex = -1;
                for (int i= 0; i< purposeArray.length; i++)
                {
                    if (purposeArray[i].equalsIgnoreCase(strValue))
                    {
                        nIndex = i;
                        break;
                    }
                }
                if (nIndex >= 0)
                    strPurposeId= purposeIdArray[nIndex];
            }
        }

        // A new region clears the area text and areaArray, so an area from the previous region
        // cannot be kept or offered. The areas for the new region are then fetched into RunArea
        // under the Area key.
        if (requestCode== 400) {
            tvRegion.setText(data.getStringExtra("Value"));
            tvArea.setText("");
            areaArray = null;
            ProcessDlg.showProgressDialog(this, getResources().getString(R.string.Init));
            Hashtable<String, Object> params = new Hashtable<String, Object>();
            params.put("strRegion",  tvRegion.getText().toString());
            InvokeService.InvokeHttpsSrv("https://mobile.service.example/CustomerVisit.asmx?WSDL", "http://service.example/", "GetAreaListByRegion", params, RunArea, this, "Area");
        }
        if (requestCode== 300) {
            tvArea.setText(data.getStringExtra("Value"));
        }
        // Replaces the visit date with the calendar choice; the done handler later checks that it
        // is not before today.
        if (requestCode == 600) {
            String strDate = data.getStringExtra("Date");
            tvBeginTime.setText(strDate);
        }
        // The camera photo's path comes from strImgPath rather than from the intent, and it is
        // added ahead of the placeholder only when the file exists and is non-empty.
        if (requestCode == 1000)
        {
            if (strImgPath != null && strImgPath.length() > 0)
            {
                Log.i("测试",  strImgPath);
                File file= new File(strImgPath);
                if (file.exists() && file.length() > 0)
                {
                    CustomerImages img= new CustomerImages(strImgPath, "");
                    lstImages.add(0, img);
                    adapter = new ImageAdapter(lstImages, this);
                    myImageGrid.setAdapter(adapter);
                }
            }
        }
    }

    /**
     * Grid adapter over the list it is given. Here that list is lstImages itself, so a change
     * through either name changes both.
     */
    class ImageAdapter extends BaseAdapter {
        List<CustomerImages> lstPhotos;
        private LayoutInflater inflater; // 得到一个LayoutInfalter对象用来导入布局

        /* 构造函数 */
        public ImageAdapter(List<CustomerImages> lstPhotos,
                            Context context) {
            this.lstPhotos = lstPhotos;
            this.inflater = LayoutInflater.from(context);

        }

        /**
         * Removes by index from the shared list; the grid is not refreshed here.
         */
        public void RemoveItem(int nPos)
        {
            lstPhotos.remove(nPos);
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
            // A cell view and its listeners are created only when no recycled view is passed in;
            // the image itself is bound on every call.
            final CustomerImages entity = lstPhotos.get(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lv_main_my_apps, null);
                ViewHolder holder = new ViewHolder();
                holder.imgCategory = convertView.findViewById(R.id.imgApp);
                holder.tvAppName = convertView.findViewById(R.id.tvAppName);
                holder.tvAppName.setVisibility(View.GONE);
                holder.imgCategory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the placeholder opens multi-select gallery picking while fewer
                        // than nine entries exist. The count passed is 9 minus the list size, so
                        // with two photos and the placeholder (size 3) six more may be picked,
                        // keeping the total at eight photos.
                        if (entity.getImagePath() == "") {
                            if (lstImages.size() >= 9) {
                                MyMessage.AlertMsg(getApplicationContext(),
                                        getResources().getString(R.string.MaxPicNumber)+"8!");
                                return;
                            }
                            AppSystem.openGalleryMuti(getInstance(), 8 - lstImages.size() + 1);
                        } else {
                            // The photo's path is handed over through AppShared before the viewer
                            // starts, together with a flag telling it the image is local.
                            Intent intent = new Intent(getInstance(), PhotoViewActivity.class);
                            AppShared.setImagePath(entity.getImagePath());
                            intent.putExtra("isLoalImage",true);
                            ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Processing));
                            startActivity(intent);
                        }
                    }
                });
                holder.imgCategory.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Only real photos offer deletion. A long press on the placeholder does
                        // nothing but still returns true, which consumes the event.
                        if (entity.getImagePath() != "") {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getInstance(), R.style.BDAlertDialog);
                            builder.setTitle(getString(R.string.DeleteConfirm));
                            builder.setIcon(R.drawable.question);
                            builder.setPositiveButton(getString(R.string.Delete),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            // lstPhotos is the same list object as lstImages,
                                            // so this delete also removes the photo from upload.
                                            // Setting the adapter again redraws the grid.
                                            lstPhotos.remove(position);
                                            myImageGrid.setAdapter(adapter);
                                        }
                                    });
                            builder.setNegativeButton(getString(R.string.Cancel),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {

                                        }
                                    });
                            builder.create().show();
                        }
                        return true;
                    }
                });
                convertView.setTag(holder); // 绑定ViewHolder对象
            }
            ViewHolder holder= (ViewHolder) convertView.getTag(); // 获取ViewHolder对象
            // The placeholder shows the add drawable and is tagged Add, while photo cells are
            // tagged with empty text.
            if ("".equals(entity.getImagePath())) {
                holder.imgCategory.setImageDrawable(getResources().getDrawable(R.drawable.add));
                holder.imgCategory.setTag("Add");
            } else {
                Bitmap bitmap = null;
                ScreenSize size =AppSystem.getScreenSize(getInstance());
                File file= new File(entity.getImagePath());
                Log.i("测试", entity.getImagePath());
                // When the file is missing or empty the bitmap stays null, so the cell shows no
                // image instead of an old one.
                if (file.exists() && file.length() > 0)
                {
                    bitmap = ImageHelper.CompressImage( entity.getImagePath(), size.getWidth(), size.getHeight());
                    if (bitmap != null)
                    {
                        Bitmap btm= AppSystem.rotaingImageView(AppSystem.getPictureDegree( entity.getImagePath()), bitmap);
                        // The rotated bitmap is recycled only when the thumbnail is a different
                        // object, so the bitmap being shown is never freed.
                        bitmap = ThumbnailUtils.extractThumbnail(btm, 300, 300);
                            if(!bitmap.equals(btm))
                            {
                                btm.recycle();
                            }
                    }
                }
                holder.imgCategory.setImageBitmap(bitmap);
                holder.imgCategory.setTag("");
            }
            return convertView; // 返回加载好的layout
        }

        class ViewHolder {
            TextView tvAppName;
            ImageView imgCategory;
        }
    }

    /**
     * Holds one known customer from GetNewCustomerList; every field starts as empty text.
     */
    class NewCustomer
    {
        String CustomerName= "";
        String Phone= "";
        String Region= "";
        String Area= "";
        String Contact= "";
        String Segment = "";
        String Address = "";
        String CustomerType= "";

        /**
         * Arguments are ordered name, phone, region, area, contact, segment, address, type, which
         * differs from the field order. RunNewCustomerList passes them in exactly this order.
         */
        public NewCustomer(String strCustomerName, String strPhone, String strRegion, String strArea, String strContact, String strSegment, String strAddr, String strType)
        {
            CustomerName= strCustomerName;
            Phone= strPhone;
            Region= strRegion;
            Area= strArea;
            Contact= strContact;
            Segment= strSegment;
            Address= strAddr;
            CustomerType= strType;
        }

        public String getCustomerName() {
            return CustomerName;
        }

        public String getPhone() {
            return Phone;
        }

        public String getRegion() {
            return Region;
        }

        public String getArea() {
            return Area;
        }

        public String getContact() {
            return Contact;
        }

        public String getSegment() {
            return Segment;
        }

        public String getAddress() {
            return Address;
        }

        public String getCustomerType() {
            return CustomerType;
        }
    }
}
