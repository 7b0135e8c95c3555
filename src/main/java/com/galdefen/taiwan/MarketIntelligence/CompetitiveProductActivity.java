/*
 * Collects a report about a competitor's product from a form and posts it, with attached pictures,
 * to web services. On start it fetches the type list and region list for the user's country.
 * Choosing a type fetches that type's sub types. Each list reply is parsed by a Runnable into
 * parallel name and code arrays, and the pickers read those arrays. The picture grid is backed by
 * lstImages, whose last entry is a placeholder with an empty path that opens the gallery; picked
 * files are inserted in front of it. On submit the form is checked, each picture is uploaded on
 * its own under a shared generated ID, and then the product JSON carrying the same ID is posted; a
 * "Successfully" reply closes the screen.
 */
package com.galdefen.taiwan.MarketIntelligence;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.Adapter.RichBaseAdapter;
import com.Utils.DateUtils;
import com.Utils.JSONHelper;
import com.Utils.ScreenUtils;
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
import com.galdefen.entity.RichUser;
import com.galdefen.entity.ScreenSize;
import com.galdefen.home.BaseActivity;
import com.galdefen.home.ImagesViewActivity;
import com.galdefen.home.MyDatePickerActivity;
import com.galdefen.suzhou.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompetitiveProductActivity extends BaseActivity{

    /**
     * Backs the picture grid. Picked pictures come first and one entry with an empty path stays
     * last as the add button, so the size always counts that placeholder too.
     */
    List<CustomerImages> lstImages = new ArrayList<CustomerImages>();
    MyGridView gvImages;
    ImageAdapter adapter;

    /**
     * Country of the current user. It is sent as strCountry on every list request and stored in
     * the submitted product.
     */
    String strCountry;
    /**
     * Month chooser dialog, built on the first tap of tvDate and reused afterwards. It is separate
     * from dialog, which is the region chooser.
     */
    private AlertDialog dlg;
    EditText txtCustomerName,txtBrandName,txtOldPrice,txtNewPrice,txtStoresPermonth,txtPromotionSolution,txtRemark;
    TextView tvType,tvSubType,tvRegion,tvChangePriceTime,tvDate;
    TextView btnSubmit;

    View viewDate;
    MyGridView gvCurYear,gvLastYear;
    List<String> lstCurYear,lstLastYear;

    AlertDialog dialog;

    /**
     * Codes of the current type, sub type and region choices. They are set only through the
     * pickers, while the submit checks look at the visible texts.
     */
    String strTypeCode,strSubTypeCode,strRegionCode;
    /**
     * Display names filled by RunTypes, RunSubTypes and RunRegions. Each shares its indexes with
     * the matching code array below, so index which in one picks the code at which in the other.
     * They stay null until their reply arrives.
     */
    String[] typeArray,subTypeArray,regionArray;
    String[] typeCodeArray,subTypeCodeArray,regionCodeArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tw_competitive_product);

        strCountry = GetCurrentUser().GetCountry();

        txtCustomerName = (EditText)findViewById(R.id.txtCustomerName);

        txtBrandName = (EditText)findViewById(R.id.txtBrandName);
        txtOldPrice = (EditText)findViewById(R.id.txtOldPrice);
        txtNewPrice = (EditText)findViewById(R.id.txtNewPrice);
        txtStoresPermonth = (EditText)findViewById(R.id.txtStoresPermonth);
        txtPromotionSolution = (EditText)findViewById(R.id.txtPromotionSolution);
        txtRemark = (EditText)findViewById(R.id.txtRemark);

        tvType = (TextView)findViewById(R.id.tvType);
        tvType.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSystem.PopSingleChoiceDialogWithTitle(getInstance(), getString(R.string.Please)+ " " +getString(R.string.Select) +" "+getString(R.string.Type),
                        -1,Color.parseColor("#d31145"),
                        typeArray, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                tvType.setText(typeArray[which]);
                                strTypeCode = typeCodeArray[which];
                                dialog.dismiss();

                                // Picking a type clears the sub type text, so submit demands a new
                                // sub type choice. The sub types for the chosen code are then
                                // fetched, and RunSubTypes replaces subTypeArray and
                                // subTypeCodeArray.
                                tvSubType.setText("");
                                ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));
                                InvokeService.InvokeHttpsGetWebApi("https://mobile.app.example/Api/getCompetitivePrdouctSubType?strCountry=" + strCountry+"&strTypeCode="+typeCodeArray[which], RunSubTypes, getInstance(), "SubTypeList");
                            }
                        });
            }
        });

        tvSubType = (TextView)findViewById(R.id.tvSubType);
        tvSubType.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lists whatever subTypeArray last held, which is the sub types of the most
                // recently chosen type once RunSubTypes has run.
                AppSystem.PopSingleChoiceDialogWithTitle(getInstance(), getString(R.string.Please)+ " " +getString(R.string.Select) +" "+getString(R.string.SubType),
                        -1,Color.parseColor("#d31145"),
                        subTypeArray, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                tvSubType.setText(subTypeArray[which]);
                                dialog.dismiss();
                                strSubTypeCode = subTypeCodeArray[which];
                            }
                        });
            }
        });

        tvRegion = (TextView)findViewById(R.id.tvRegion);
        tvRegion.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The region chooser is built once, on the first tap after the regions have
                // loaded. Before RunRegions fills regionArray the tap does nothing, and later taps
                // reuse the same dialog and grid.
                if (dialog == null) {
                    if (regionArray == null)
                        return;
                    GridView gridview = new GridView(getInstance());
                    List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                    // Wraps each region name in a one-key map so that SimpleAdapter can bind the
                    // key "Name" to region_text.
                    for (int i = 0; i < regionArray.length; i++) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("Name", regionArray[i]);
                        list.add(map);
                    }

                    SimpleAdapter saImageItems = new SimpleAdapter(getInstance(), list,
                            R.layout.region_gridview_item,//gridview的布局
                            new String[]{"Name"},//数组
                            new int[]{R.id.region_text});//gridview中布局里textview

                    //配置适配器
                    gridview.setAdapter(saImageItems);
                    gridview.setNumColumns(4);
                    gridview.setVerticalSpacing(10);
                    gridview.setPadding(10, 10, 10, 10);
                    gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            TextView tmpText = (TextView) view.findViewById(R.id.region_text);
                            tvRegion.setText(tmpText.getText());
                            // The position in the grid equals the index in regionArray, so it
                            // selects the matching code.
                            strRegionCode = regionCodeArray[position];
                            // dismiss closes the window; the dialog object is kept for reuse on
                            // the next click.
                            dialog.dismiss();
                        }
                    });

                    dialog = new AlertDialog.Builder(getInstance(), R.style.BDAlertDialog).setCancelable(true).setView(gridview).create();
                    // Setting the view again with zero spacing removes the padding the dialog
                    // would otherwise put around the grid.
                    dialog.setView(gridview, 0, 0, 0, 0);
                }
                dialog.show();
            }
        });

        tvChangePriceTime = (TextView)findViewById(R.id.tvChangePriceTime);
        tvChangePriceTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 10 lets onActivityResult recognise the picker's answer and write
                // its "DateTime" extra into tvChangePriceTime.
                Intent intent = new Intent(getInstance(), MyDatePickerActivity.class);
                startActivityForResult(intent, 10);
            }
        });

        tvDate = (TextView)findViewById(R.id.tvDate);
        tvDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The month view is built once and kept; later taps only show the dialog again.
                if(viewDate == null){
                    viewDate = getLayoutInflater().inflate(R.layout.view_tw_competitiveproduct_date, null);
                    viewDate.setMinimumWidth(ScreenUtils.getScreenWidth(v.getContext()));
                    gvCurYear = (MyGridView)viewDate.findViewById(R.id.gvCurYear);
                    gvLastYear = (MyGridView)viewDate.findViewById(R.id.gvLastYear);
                    gvCurYear.setNumColumns(4);
                    gvLastYear.setNumColumns(4);

                    // Two grids of twelve "year-MM" labels are built: gvCurYear for the current
                    // year and gvLastYear for curYear + 1. Months below 10 get a leading zero, so
                    // month 3 ends in "-03" and month 11 in "-11", which keeps every label seven
                    // characters long for a four-digit year.
                    int curYear =  DateUtils.GetCurrentYear();
                    int lastYear = curYear + 1;
                    lstCurYear = new ArrayList<String>();
                    lstLastYear = new ArrayList<String>();
                    for(int i = 1; i <= 12;i++){
                        if(i < 10){
                            lstCurYear.add(curYear + "-0" + String.valueOf(i));
                            lstLastYear.add(lastYear + "-0" + String.valueOf(i));
                        }else {
                            lstCurYear.add(curYear + "-" + String.valueOf(i));
                            lstLastYear.add(lastYear + "-" + String.valueOf(i));
                        }
                    }

                    // An empty strSelected means that no month label is highlighted.
                    gvCurYear.setAdapter(new yearAdapter(lstCurYear,""));
                    gvLastYear.setAdapter(new yearAdapter(lstLastYear,""));
                    gvCurYear.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // position indexes straight into lstCurYear because the adapter was
                            // built from that same list.
                            tvDate.setText(lstCurYear.get(position));
                            dlg.dismiss();

                        }
                    });
                    gvLastYear.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            tvDate.setText(lstLastYear.get(position));
                            dlg.dismiss();
                        }
                    });
                }
                if (dlg == null) {
                    // The dialog is not cancelable, so it closes only when a month is tapped.
                    dlg = new AlertDialog.Builder(getInstance(), R.style.BDAlertDialog).setCancelable(false).setView(viewDate).create();
                }
                // The view is set with zero spacing on every show, for the same padding reason as
                // in the region chooser.
                dlg.setView(viewDate,0, 0, 0, 0);
                dlg.show();
            }
        });

        gvImages = (MyGridView)findViewById(R.id.lv);
        gvImages.setNumColumns(4);
        // Seeds the grid with the placeholder entry. Its path is empty, so getView shows the add
        // icon and a tap on it opens the gallery.
        CustomerImages images = new CustomerImages("","");
        lstImages.add(images);
        adapter = new ImageAdapter(lstImages,this);
        gvImages.setAdapter(adapter);

        TextView btnDone = (TextView)findViewById(R.id.tvDone);
        btnDone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Done action runs the same validation and submit as btnSubmit. btnSubmit is
                // assigned below, and that happens before any click can arrive because onCreate
                // finishes first.
                btnSubmit.performClick();
            }
        });

        btnSubmit = (TextView)findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order and only the first missing value is reported. After
                // an alert nothing is sent.
                if(tvType.getText().length() <= 0){
                    MyMessage.AlertDialogMsg(getInstance(),getString(R.string.Please)+getString(R.string.Select)+getString(R.string.Type));
                    return;
                }

                if(tvDate.getText().length() <= 0){
                    MyMessage.AlertDialogMsg(getInstance(),getString(R.string.Please)+getString(R.string.Select)+getString(R.string.YearAndMonth));
                    return;
                }

                if(txtCustomerName.getText().length() <= 0){
                    MyMessage.AlertDialogMsg(getInstance(),getString(R.string.Please)+getString(R.string.Select)+getString(R.string.CPCustomerName));
                    return;
                }

                if(tvRegion.getText().length() <= 0){
                    MyMessage.AlertDialogMsg(getInstance(),getString(R.string.Please)+getString(R.string.Select)+getString(R.string.Region));
                    return;
                }

                if(tvSubType.getText().length() <= 0){
                    MyMessage.AlertDialogMsg(getInstance(),getString(R.string.Please)+getString(R.string.Select)+getString(R.string.SubType));
                    return;
                }

                if(txtBrandName.getText().length() <= 0){
                    MyMessage.AlertDialogMsg(getInstance(),getString(R.string.Please)+getString(R.string.Input)+getString(R.string.BrandName));
                    return;
                }

                if(txtOldPrice.getText().length() <= 0){
                    MyMessage.AlertDialogMsg(getInstance(),getString(R.string.Please)+getString(R.string.Input)+getString(R.string.OldPriceTax));
                    return;
                }

                // The prices and the store count are rejected when they start with a dot, such as
                // ".5". An empty new price or store count passes, because only the old price is
                // required.
                if(txtOldPrice.getText().toString().startsWith(".")){
                    MyMessage.AlertDialogMsg(getInstance(),getString(R.string.NumberFormatUnCorrect));
                    return;
                }

                if(txtNewPrice.getText().toString().startsWith(".")){
                    MyMessage.AlertDialogMsg(getInstance(),getString(R.string.NumberFormatUnCorrect));
                    return;
                }

                if(txtStoresPermonth.getText().toString().startsWith(".")){
                    MyMessage.AlertDialogMsg(getInstance(),getString(R.string.NumberFormatUnCorrect));
                    return;
                }

                // This progress dialog is closed by RunSubmit's finally block, or by the catch
                // below when preparing a picture fails.
                ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Processing));

                //add pictures
                int nSize = lstImages.size();
                // strPicID ties the uploaded pictures to the product record. It is 14 digits of
                // local time from this pattern followed by a number from 1000 to 1998, because
                // Math.random() * 999.0 truncates to 0..998 before 1000 is added. Every picture in
                // this submit carries the same ID.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

                String ranNum = String.valueOf((int) (Math.random() * 999.0) + 1000);

                String strPicID = sdf.format(new Date()) + ranNum;
                for (int i = 0; i < nSize; i++) {
                    // Only entries with tag "" and a non-empty path are sent, which skips the
                    // placeholder. Every entry this class creates has the tag "".
                    if (lstImages.get(i).getTag() == "" && !"".equals(lstImages.get(i).getImagePath())) {
                        String strPath = lstImages.get(i).getImagePath();

                        RequestParams params = new RequestParams();
                        try {
                            String strExe = Utility.GetFileExtention(strPath);

                            // The picture is downscaled with the bounds 480 and 800 and turned by
                            // the orientation read from the file. It is then re-encoded at quality
                            // 100, as PNG when the extension is .png and as JPEG otherwise.
                            Bitmap image = ImageHelper.CompressImage(strPath, 480, 800);
                            Bitmap rotaingBitmap = AppSystem.rotaingImageView(AppSystem.getPictureDegree(strPath),image);

                            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                            if(".png".equalsIgnoreCase(strExe))
                                rotaingBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                            else
                                rotaingBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);


                            ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());

                            // Each picture goes in its own request. The request holds the shared
                            // ID, the user name, and the bytes under "image1", named by the
                            // original path.
                            params.add("ID",  strPicID);
                            params.add("UserName",  GetCurrentUser().GetUserName());
                            params.put("image1", inputStream,strPath);

                        } catch (Exception ex) {
                            // If preparing a picture fails, the submit stops and the error is shown.
                            ex.printStackTrace();
                            ProcessDlg.closeProgressDialog();
                            MyMessage.AlertDialogMsg(getInstance(), ex.toString());
                            return;
                        }

                        // One upload is posted per picture and none is awaited; the product post
                        // below is sent right after all of them have been started.
                        HttpUtils.post(getInstance(),"https://mobile.app.example:8087/CompetitiveProductUpload.ashx", params,
                                new BaseResponseHandler(getInstance(),true, BaseResponseHandler.TOAST) {
                                    @Override
                                    public void onSuccess(int statusCode,Header[] headers, JSONObject response) {
                                        try {
                                            Log.i("Mobile/UploadImg", response.toString());
                                            // A returnCode of 0 is only logged. Any other value is
                                            // handed to the base handler, which was built with the
                                            // TOAST mode.
                                            if (response.getInt("returnCode")!= 0) {
                                                super.onSuccess(statusCode, headers, response);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                }

                RichUser user = GetCurrentUser();

                // Every form value is copied as entered. The codes come from the picker fields,
                // and ID repeats strPicID so that the server can match the pictures.
                CompetitiveProduct product = new CompetitiveProduct();
                product.setCreateBy(user.GetUserName());
                product.setCountry(strCountry);
                product.setCustomerName(txtCustomerName.getText().toString());
                product.setTypeCode(strTypeCode);
                product.setTypeName(tvType.getText().toString());
                product.setYearMonth(tvDate.getText().toString());
                product.setRegionCode(strRegionCode);
                product.setRegionName(tvRegion.getText().toString());
                product.setSubTypeCode(strSubTypeCode);
                product.setSubTypeName(tvSubType.getText().toString());

                product.setBrandName(txtBrandName.getText().toString());
                product.setOldPrice(txtOldPrice.getText().toString());
                product.setNewPrice(txtNewPrice.getText().toString());
                product.setChangePriceTime(tvChangePriceTime.getText().toString());
                product.setStoreMonthly(txtStoresPermonth.getText().toString());
                product.setPromotionSolution(txtPromotionSolution.getText().toString());
                product.setRemark(txtRemark.getText().toString());
                product.setID(strPicID);

                // The product is sent as one JSON string in the form field "data". RunSubmit
                // handles the reply under the key "Submit", the same key passed to the post call.
                String jsonStr = JSONHelper.toJSON(product);

                Hashtable<String,String> ht = new Hashtable<String,String>();
                ht.put("data",jsonStr);

                InvokeService.InvokeHttpsPostWebApi("https://mobile.app.example/Api/addCompetitiveProduct",  ht,
                        RunSubmit,getInstance(),"Submit");
            }
        });


        // One progress dialog covers both startup requests; RunTypes and RunRegions each close it
        // in their finally blocks.
        ProcessDlg.showProgressDialog(getInstance(),getString(R.string.Init));
        InvokeService.InvokeHttpsGetWebApi("https://mobile.app.example/Api/getCompetitiveProductType?strCountry="+strCountry,RunTypes,this,"TypeList");

        InvokeService.InvokeHttpsGetWebApi("https://mobile.app.example/Api/getCompetitiveProductRegion?strCountry="+strCountry,RunRegions,this,"RegionList");
    }

    //保存其它
    private Runnable RunSubmit = new Runnable(){
        // Handles the reply stored under "Submit". An exception text or an empty reply is shown as
        // an alert. Otherwise returnMsg is read, and the screen finishes only when it equals
        // "Successfully", ignoring case. Any other message, or a parse failure, is shown and the
        // user stays on the form.
        public void run() {
            try {
                String strReturn =  Utility.GetThreadValue("Submit");

                if(Utility.IsException(strReturn)) {
                    MyMessage.AlertDialogMsg(getInstance(), strReturn);
                    return;
                }

                if (Utility.IsServiceMsgEmpty(strReturn)){
                    MyMessage.AlertMsg(getInstance(),getString(R.string.NoData));
                    return;
                }

                JSONObject messageObj = new JSONObject(strReturn);
                String returnMsg = messageObj.getString("returnMsg");

                if("Successfully".equalsIgnoreCase(returnMsg)){
                    finish();
                }else
                    MyMessage.AlertDialogMsg(getInstance(),returnMsg);
            }catch (Exception ex){
                MyMessage.AlertDialogMsg(getInstance(), ex.getMessage());
                ex.printStackTrace();
            }finally {
                // The finally block closes the progress dialog and drops the stored reply, also
                // after the early returns above, so the next submit reads a fresh value.
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue("Submit");
            }
        }
    };

    private Runnable RunTypes = new Runnable() {
        public void run() {
            // Builds typeArray and typeCodeArray from a JSON array of objects with "TypeName" and
            // "TypeCode". For [{"TypeName":"A","TypeCode":"1"}], both arrays get length 1, with
            // "A" and "1" at index 0.
            String strResult = Utility.GetThreadValue("TypeList");
            try {
                if(Utility.IsException(strResult)) {
                    MyMessage.AlertDialogMsg(getInstance(), strResult);
                    return;
                }

                if (Utility.IsServiceMsgEmpty(strResult))
                    return;

                JSONArray json=new JSONArray(strResult);
                int size = json.length();
                typeArray = new String[size];
                typeCodeArray = new String[size];
                for(int i = 0;i < size;i++){
                    JSONObject object = json.getJSONObject(i);

                    String TypeName = object.getString("TypeName");

                    typeArray[i] = TypeName;
                    typeCodeArray[i] = object.getString("TypeCode");
                }
                // Opens the type chooser by itself as soon as the list is ready.
                tvType.performClick();

            } catch (JSONException e) {
            }finally {
                // A JSONException is swallowed. If it happens inside the loop, the new arrays stay
                // partly filled with nulls.
                Utility.RemoveThreadValue("TypeList");
                ProcessDlg.closeProgressDialog();
            }
        }
    };

    private Runnable RunSubTypes = new Runnable() {
        public void run() {
            // Parses sub types the same way, using the keys "SubTypeName" and "SubTypeCode".
            // Unlike RunTypes it does not open the chooser; the user taps tvSubType.
            String strResult = Utility.GetThreadValue("SubTypeList");
            try {
                if(Utility.IsException(strResult)) {
                    MyMessage.AlertDialogMsg(getInstance(), strResult);
                    return;
                }

                if (Utility.IsServiceMsgEmpty(strResult))
                    return;

                JSONArray json=new JSONArray(strResult);
                int size = json.length();
                subTypeArray = new String[size];
                subTypeCodeArray = new String[size];

                for(int i = 0;i < size;i++){
                    JSONObject object = json.getJSONObject(i);

                    String strName = object.getString("SubTypeName");

                    subTypeArray[i] = strName;
                    subTypeCodeArray[i] = object.getString("SubTypeCode");
                }

            } catch (JSONException e) {
            }finally {
                // Closes the progress dialog that the type choice opened before requesting sub
                // types.
                Utility.RemoveThreadValue("SubTypeList");
                ProcessDlg.closeProgressDialog();
            }
        }
    };

    private Runnable RunRegions = new Runnable() {
        public void run() {
            // Regions use the keys "Region" and "RegionCode". regionArray stays null until this
            // runs, and that keeps the region chooser from opening.
            String strResult = Utility.GetThreadValue("RegionList");
            try {
                if(Utility.IsException(strResult)) {
                    MyMessage.AlertDialogMsg(getInstance(), strResult);
                    return;
                }

                if (Utility.IsServiceMsgEmpty(strResult))
                    return;

                JSONArray json=new JSONArray(strResult);
                int size = json.length();
                regionArray = new String[size];
                regionCodeArray = new String[size];
                for(int i = 0;i < size;i++){
                    JSONObject object = json.getJSONObject(i);

                    String strName = object.getString("Region");

                    regionArray[i] = strName;
                    regionCodeArray[i] = object.getString("RegionCode");
                }
            } catch (JSONException e) {
            }finally {
                Utility.RemoveThreadValue("RegionList");
                ProcessDlg.closeProgressDialog();
            }
        }
    };

    /**
     * The adapter works over the same list object as lstImages, so removing through lstPhotos also
     * removes the entry from lstImages.
     */
    class ImageAdapter extends BaseAdapter {
        List<CustomerImages> lstPhotos;
        private LayoutInflater inflater;

        public ImageAdapter(List<CustomerImages> lstGridviewItems, Context context) {
            this.lstPhotos = lstGridviewItems;
            inflater = LayoutInflater.from(context);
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            // The listeners created below capture this entity and position.
            final CustomerImages entity = lstPhotos.get(position);
            if (convertView == null) {
                // A view is inflated only when none is recycled. The click and long-click
                // listeners are attached here, and the holder is stored as the view's tag.
                convertView = inflater.inflate(R.layout.lv_main_my_apps, null);
                ViewHolder holder = new ViewHolder();
                holder.imgCategory = (ImageView) convertView.findViewById(R.id.imgApp);
                holder.tvAppName = (TextView) convertView.findViewById(R.id.tvAppName);
                holder.tvAppName.setVisibility(View.GONE);

                holder.imgCategory.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // An empty path means the placeholder. It opens the multi-select gallery
                        // with a limit of 20 - size + 1: for example 20 when only the placeholder
                        // is present, and 16 with four pictures. It refuses once the list holds 20
                        // entries.
                        if (entity.getImagePath() == "") {
                            if(lstImages.size() >= 20){
                                MyMessage.AlertMsg(getInstance(),getResources().getString(R.string.MaxPicNumber) + " " + "20!");
                                return;
                            }

                            AppSystem.openGalleryMuti(getInstance(), 20 - lstImages.size() + 1);//多选
                        } else {
                            Intent intent = new Intent(getInstance(), ImagesViewActivity.class);

                            // Collects every path except the last entry, which is the placeholder,
                            // and passes them to the viewer under "ImagePathList".
                            ArrayList<String> pictures = new ArrayList<String>();
                            for (int i = 0; i < lstImages
                                    .size() - 1; i++) {
                                pictures.add(lstImages.get(i)
                                        .getImagePath());
                            }
                            intent.putStringArrayListExtra("ImagePathList",pictures);
                            ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Processing));

                            startActivity(intent);
                        }
                    }
                });

                holder.imgCategory.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The placeholder has nothing to delete, so a long press on it does
                        // nothing.
                        if (entity.getImagePath() == "") {

                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getInstance(), R.style.BDAlertDialog);
                            builder.setTitle(getString(R.string.DeleteConfirm));
                            builder.setIcon(R.drawable.question);
                            builder.setPositiveButton(getString(R.string.Delete),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // After the entry is removed, the adapter is set again
                                            // so that the grid rebuilds every cell.
                                            lstPhotos.remove(position);
                                            gvImages.setAdapter(adapter);
                                        }
                                    });
                            builder.setNegativeButton(getString(R.string.Cancel),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            return;
                                        }
                                    });
                            builder.create().show();
                        }
                        // Returning true consumes the long press.
                        return true;
                    }
                });

                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();

            // Placeholder cells show the add icon. The ImageView tag, "Add" or "", is separate
            // from the CustomerImages tag.
            if ("".equals(entity.getImagePath())) {
                holder.imgCategory.setImageDrawable(getResources().getDrawable(
                        R.drawable.add));
                holder.imgCategory.setTag("Add");
            } else {
                // For a real picture, the file is scaled to the screen size, rotated by its
                // orientation, and cropped to a 300 by 300 thumbnail. If the file no longer
                // exists, image stays null and the cell is cleared.
                Bitmap image = null;
                ScreenSize size = AppSystem.getScreenSize(getInstance());
                File file = new File(entity.getImagePath());
                if (file.exists()) {
                    Bitmap bm = ImageHelper.CompressImage(entity.getImagePath(),size.getWidth(),size.getHeight());

                    Bitmap rotaingBitmap = AppSystem.rotaingImageView(AppSystem.getPictureDegree(entity.getImagePath()),bm);

                    image = ThumbnailUtils.extractThumbnail(rotaingBitmap, 300, 300);

                    // The rotated bitmap is recycled only when extractThumbnail returned a
                    // different object, so the displayed thumbnail is never recycled.
                    if (null != image && null != rotaingBitmap && !image.equals(rotaingBitmap)) {
                        rotaingBitmap.recycle();
                        rotaingBitmap = null;
                    }

                }
                holder.imgCategory.setImageBitmap(image);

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
     * One grid entry: a file path, which is empty for the placeholder, and a tag that submit
     * requires to be "".
     */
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

        public CustomerImages(String imagePath, String tag) {
            this.ImagePath = imagePath;
            this.Tag = tag;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A pick that returns no data ends here, leaving the grid and the change-price date
        // untouched.
        if(data == null)
            return;

        // Request code 10 is the change-price date picker started from tvChangePriceTime.
        if(requestCode == 10){
            Bundle extras=data.getExtras();
            String strDate = extras.getString("DateTime");
            tvChangePriceTime.setText(strDate);
        }

        // Request code 0 carries picked paths under "picker_result". Missing files and files of
        // 100 bytes or less are skipped. Each kept path is inserted at index 0, which keeps the
        // placeholder after the pictures.
        if(requestCode == 0){
            List<String> path = data.getStringArrayListExtra("picker_result");
            if(path !=null){
                for(String imgPath : path){
                    File file = new File(imgPath);
                    if (file.exists()) {
                        if(file.length() > 100) {
                            CustomerImages image = new CustomerImages(imgPath, "");
                            lstImages.add(0, image);
                        }
                    }
                }
            }
                adapter.notifyDataSetChanged();
                // A fresh adapter over the same list is set, which rebuilds every cell with new
                // listeners that capture the current positions.
                adapter = new ImageAdapter(lstImages,this);
                gvImages.setAdapter(adapter);
        }
    }

    /**
     * Plain holder whose fields JSONHelper.toJSON turns into the "data" string. Every value is a
     * string, the prices included.
     */
    class CompetitiveProduct{
        String ID,TypeCode,TypeName,YearMonth,CustomerName,RegionCode,RegionName,SubTypeCode,SubTypeName,BrandName;
        String OldPrice,NewPrice,ChangePriceTime,StoreMonthly,PromotionSolution,Remark,Country,CreateBy;

        public String getID() {
            return ID;
        }

        public String getTypeCode() {
            return TypeCode;
        }

        public String getTypeName() {
            return TypeName;
        }

        public String getYearMonth() {
            return YearMonth;
        }

        public String getCustomerName() {
            return CustomerName;
        }

        public String getRegionCode() {
            return RegionCode;
        }

        public String getRegionName() {
            return RegionName;
        }

        public String getSubTypeCode() {
            return SubTypeCode;
        }

        public String getSubTypeName() {
            return SubTypeName;
        }

        public String getBrandName() {
            return BrandName;
        }

        public String getOldPrice() {
            return OldPrice;
        }

        public String getNewPrice() {
            return NewPrice;
        }

        public String getChangePriceTime() {
            return ChangePriceTime;
        }

        public String getStoreMonthly() {
            return StoreMonthly;
        }

        public String getPromotionSolution() {
            return PromotionSolution;
        }

        public String getRemark() {
            return Remark;
        }

        public String getCountry() {
            return Country;
        }

        public String getCreateBy() {
            return CreateBy;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public void setTypeCode(String typeCode) {
            TypeCode = typeCode;
        }

        public void setTypeName(String typeName) {
            TypeName = typeName;
        }

        public void setYearMonth(String yearMonth) {
            YearMonth = yearMonth;
        }

        public void setCustomerName(String customerName) {
            CustomerName = customerName;
        }

        public void setRegionCode(String regionCode) {
            RegionCode = regionCode;
        }

        public void setRegionName(String regionName) {
            RegionName = regionName;
        }

        public void setSubTypeCode(String subTypeCode) {
            SubTypeCode = subTypeCode;
        }

        public void setSubTypeName(String subTypeName) {
            SubTypeName = subTypeName;
        }

        public void setBrandName(String brandName) {
            BrandName = brandName;
        }

        public void setOldPrice(String oldPrice) {
            OldPrice = oldPrice;
        }

        public void setNewPrice(String newPrice) {
            NewPrice = newPrice;
        }

        public void setChangePriceTime(String changePriceTime) {
            ChangePriceTime = changePriceTime;
        }

        public void setStoreMonthly(String storeMonthly) {
            StoreMonthly = storeMonthly;
        }

        public void setPromotionSolution(String promotionSolution) {
            PromotionSolution = promotionSolution;
        }

        public void setRemark(String remark) {
            Remark = remark;
        }

        public void setCountry(String country) {
            Country = country;
        }

        public void setCreateBy(String createBy) {
            CreateBy = createBy;
        }
    }

    /**
     * Month grid adapter. It shows each "year-MM" label and colours it yellow when it equals
     * strSelected, ignoring case.
     */
    class yearAdapter extends RichBaseAdapter<String> {
        String strSelected = "";

        public yearAdapter(List<String> data,String strSelected) {
            super(data, getInstance());
            this.strSelected = strSelected;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                // A recycled view is reused without being inflated again; only its text and colour
                // are set.
                convertView = getInflater().inflate(R.layout.lv_vn_month, null);
            }

            final String data = getData().get(position);
            TextView tvTitle = (TextView) convertView.findViewById(R.id.tvMonth);
            tvTitle.setText(data);
            if(data.equalsIgnoreCase(strSelected))
                tvTitle.setTextColor(Color.YELLOW);

            return convertView;
        }
    }
}
