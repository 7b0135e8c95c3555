/*
 * Runs a form for recording one brand-dynamics entry: brand name, store count, region, year-month,
 * channel, message source, reference title and link, remark, and a grid of up to about twenty
 * photos. onCreate finds the views, attaches the picker and save listeners, and starts four
 * background requests. Their Runnable callbacks read each reply from a Utility thread value stored
 * under a fixed key and fill the arrays the pickers show. Saving checks the required fields,
 * builds one ID, posts each chosen photo with that ID and then submits the form fields; RunFinish
 * reports the result. lstImages is shared by the activity, onActivityResult and ImageAdapter, and
 * its last entry is always an empty-path "add" placeholder.
 */
package com.galdefen.taiwan.MarketIntelligence;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.Adapter.RichBaseAdapter;
import com.Utils.DateUtils;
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
import com.galdefen.entity.ScreenSize;
import com.galdefen.home.BaseActivity;
import com.galdefen.home.ImagesViewActivity;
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

/*-----品牌動態-----*/
public class ProductDynamicsActivity extends BaseActivity {

    //選擇日期的對話框
    private AlertDialog dlg;
    /**
     * Month picker view, inflated on the first date click and reused by every later click.
     */
    View viewDate;
    /**
     * Month grids inside viewDate: one for the current year and one for the year after it.
     */
    MyGridView gvCurYear, gvLastYear;

    //品牌動態(用來新增或是刪除的Grid)
    MyGridView lv;
    /**
     * Replaced with a new instance each time photos come back in onActivityResult.
     */
    ImageAdapter adapter;
    /**
     * Starts with one placeholder entry in onCreate; ImageAdapter keeps this same list, so
     * removals made through the adapter change it too.
     */
    List<CustomerImages> lstImages = new ArrayList<CustomerImages>();
    StringBuilder strImgPath = new StringBuilder();  //使用者所登錄的商品圖片路徑
    ////選擇地區的對話框
    AlertDialog dialog;
    String strRegionCode;
	/*
	 * 宣告參數用來接收
	 */

    TextView tvUser, tvMessageFrom, tvDate, tvDone;
    EditText tvBrandName, tvStoresQty, txtRemark;
    TextView tvRegion, tvReferenceLink, tvReferenceTitle;
    TextView tvChannel;
    /**
     * Built on the first date click; lstLastYear holds the months of the year after the current
     * one.
     */
    List<String> lstLastYear, lstCurYear;
    String strCountry;
    /**
     * Filled by the RunRegions, RunChannel, RunMessageFrom and RunItem callbacks and null until
     * each reply has been parsed; region/code and item name/code pairs share indexes.
     */
    String[] regionArray, regionCodeArray, strChannelArray, strMessageFrom, ItemNameArray, ItemCodeArray;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tw_product_dynamics);

        tvUser = (TextView) findViewById(R.id.tvUser);
        // The name shown here is also sent as strUser when the form is saved.
        tvUser.setText(GetCurrentUser().GetUserName());
        tvBrandName = (EditText) findViewById(R.id.tvBrandName);
        tvStoresQty = (EditText) findViewById(R.id.tvShopNum);
        tvRegion = (TextView) findViewById(R.id.tvRegion);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvChannel = (TextView) findViewById(R.id.tvChannel);
        tvMessageFrom = (TextView) findViewById(R.id.tvMessageFrom);
        tvReferenceTitle = (EditText) findViewById(R.id.tvReferenceTitle);
        tvReferenceLink = (EditText) findViewById(R.id.tvReferenceLink);
        tvChannel = (TextView) findViewById(R.id.tvChannel);

        txtRemark = (EditText) findViewById(R.id.txtRemark);
        // Sent as the strCountry query value in the region request.
        strCountry = GetCurrentUser().GetCountry();

        lv = (MyGridView) findViewById(R.id.lv);//產品動態
        lv.setNumColumns(4);//設定GridView顯示的格數
        // Placeholder with an empty path and tag; getView draws it as the add icon, and since new
        // photos go in at index 0 it stays last.
        CustomerImages CM = new CustomerImages("", "");
        lstImages.add(CM);
        adapter = new ImageAdapter(lstImages, this);
        lv.setAdapter(adapter);


        //選擇通道
        tvChannel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppSystem.PopSingleChoiceDialog(getInstance(), strChannelArray, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tvChannel.setText(strChannelArray[which]);
                        dialog.dismiss();
                    }
                });
            }
        });

        //選擇區域
        tvRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built once, on the first click after regions have loaded; until
                // RunRegions fills regionArray, a click does nothing.
                if (dialog == null) {
                    if (regionArray == null) {
                        return;
                    }
                    GridView gv = new GridView(getInstance());
                    List<Map<String, Object>> lstData = new ArrayList<Map<String, Object>>();

                    // Each region name becomes a one-key map so SimpleAdapter can bind "Name" to
                    // region_text.
                    for (int i = 0; i < regionArray.length; i++) {
                        Map<String, Object> item = new HashMap<String, Object>();
                        item.put("Name", regionArray[i]);
                        lstData.add(item);
                    }

                    SimpleAdapter sa = new SimpleAdapter(
                            getInstance(),
                            lstData,
                            R.layout.region_gridview_item,
                            new String[]{"Name"},
                            new int[]{R.id.region_text}

                    );

                    gv.setAdapter(sa);
                    gv.setNumColumns(4); // 設定顯示欄數
                    gv.setVerticalSpacing(10);
                    gv.setPadding(10, 10, 10, 10);

                    gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                            // Copies the clicked cell's displayed name, not its code; that name is
                            // later sent as strRegionCode.
                            TextView tvRegion1 = (TextView) v.findViewById(R.id.region_text);
                            tvRegion.setText(tvRegion1.getText());
                            // dismiss() closes the window; the dialog is kept so the next click can
                            // show it again without rebuilding it.
                            dialog.dismiss();
                        }
                    });

                    dialog = new AlertDialog.Builder(getInstance(), R.style.BDAlertDialog)
                            .setCancelable(true)
                            .setView(gv)
                            .create();

                    // Sets the same grid again with zero spacing around it inside the dialog.
                    dialog.setView(gv, 0, 0, 0, 0);
                }

                dialog.show();
            }
        });

        //選擇通道
        tvChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSystem.PopSingleChoiceDialog(getInstance(), strChannelArray, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tvChannel.setText(strChannelArray[which]);
                        dialog.dismiss();
                    }
                });
            }
        });

        //選擇訊息來源
        tvMessageFrom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Offers the sources loaded by RunMessageFrom; the chosen text itself is what gets
                // submitted.
                AppSystem.PopSingleChoiceDialog(getInstance(), strMessageFrom, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        tvMessageFrom.setText(strMessageFrom[which]);
                        dialog.dismiss();
                    }
                });
            }
        });

        //選擇日期
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The month view and its grids are built only once; later clicks reuse them along
                // with their item listeners.
                if (viewDate == null) {
                    viewDate = getLayoutInflater().inflate(R.layout.view_tw_competitiveproduct_date, null);
                    viewDate.setMinimumWidth(ScreenUtils.getScreenWidth(v.getContext()));
                    gvCurYear = (MyGridView) viewDate.findViewById(R.id.gvCurYear);
                    gvLastYear = (MyGridView) viewDate.findViewById(R.id.gvLastYear);

                    gvCurYear.setNumColumns(4);
                    gvLastYear.setNumColumns(4);
                    int intCurYear = DateUtils.GetCurrentYear();
                    // For current year Y this holds Y + 1.
                    int intLastYear = intCurYear + 1;
                    lstCurYear = new ArrayList<String>();
                    lstLastYear = new ArrayList<String>();
                    // Builds "year-MM" labels with a two-digit month: i = 3 gives "-03" and i = 11
                    // gives "-11".
                    for (int i = 1; i <= 12; i++) {
                        if (i < 10) {
                            lstCurYear.add(String.valueOf(intCurYear) + "-" + "0" + String.valueOf(i));
                            lstLastYear.add(String.valueOf(intLastYear) + "-" + "0" + String.valueOf(i));
                        } else {
                            lstCurYear.add(String.valueOf(intCurYear) + "-" + String.valueOf(i));
                            lstLastYear.add(String.valueOf(intLastYear) + "-" + String.valueOf(i));
                        }
                    }
                    // An empty selection string matches no label, so no month starts highlighted.
                    gvCurYear.setAdapter(new yearAdapter(lstCurYear, ""));
                    gvLastYear.setAdapter(new yearAdapter(lstLastYear, ""));

                    gvCurYear.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                            tvDate.setText(lstCurYear.get(position));
                            // dlg is created further down in this same first click, so it already
                            // exists by the time a month can be tapped.
                            dlg.dismiss();
                        }
                    });

                    gvLastYear.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                            tvDate.setText(lstLastYear.get(position));
                            dlg.dismiss();
                        }
                    });
                }

                // Not cancelable, so the dialog closes only when a month is picked.
                if (dlg == null) {
                    dlg = new AlertDialog.Builder(getInstance(), R.style.BDAlertDialog)
                            .setCancelable(false)
                            .setView(viewDate)
                            .create();
                }
                dlg.setView(viewDate, 0, 0, 0, 0);
                dlg.show();
            }
        });
        //儲存資料
        tvDone = (TextView) findViewById(R.id.tvDone);
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks brand name, region, date and message source in that order and reports
                // only the first empty one; store count, channel, reference fields and remark may
                // be left empty.
                if (tvBrandName.getText().toString().length() <= 0) {
                    MyMessage.AlertMsg(getInstance(), "請輸入" + getString(R.string.BrandMartName));
                } else if (tvRegion.getText().toString().length() <= 0) {
                    MyMessage.AlertMsg(getInstance(), "請輸入" + getString(R.string.Region));
                } else if (tvDate.getText().toString().length() <= 0) {
                    MyMessage.AlertMsg(getInstance(), "請輸入" + getString(R.string.Date));
                } else if (tvMessageFrom.getText().toString().length() <= 0) {
                    MyMessage.AlertMsg(getInstance(), "請輸入" + getString(R.string.MessageFrom));
                } else {
                    // Closed by RunFinish, or by the catch below if an image cannot be prepared.
                    ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Processing));

                    int PictotalCount = lstImages.size();//計算產品圖片總數
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");//設定時間格式
                    // Math.random() * 999 truncates to 0..998, and adding 1000 gives a four-digit
                    // value from 1000 to 1998.
                    String randomValue = String.valueOf(((int) (Math.random() * 999)) + 1000);//加上隨機亂數3碼數字
                    // 14 timestamp digits plus the four random digits, e.g. a timestamp followed
                    // by 1457; the photos and the form record share this ID.
                    final String strID = sdf.format(new Date()) + randomValue;//用時間產生的單號


                    //圖片檔上傳
                    for (int i = 0; i < PictotalCount; i++) {

                        // Only entries with an empty tag and a non-empty path are uploaded, so the
                        // trailing placeholder, whose path is empty, is skipped.
                        if (lstImages.get(i).getTag() == "" && !"".equals(lstImages.get(i).getImagePath())) {

                            String ImagePath = lstImages.get(i).getImagePath();

                            RequestParams imageParams = new RequestParams();
                            try {

                                String strFileExtention = Utility.GetFileExtention(ImagePath);

                                // Decodes the file scaled to the 480 and 800 bounds, then rotates
                                // it by the degree read for that file.
                                Bitmap bt = ImageHelper.CompressImage(ImagePath, 480, 800);

                                int degree = AppSystem.getPictureDegree(ImagePath);
                                // 旋转照片
                                bt = AppSystem.rotaingImageView(degree, bt);

                                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                                // A ".png" extension in any letter case keeps PNG; every other
                                // extension is re-encoded as JPEG at quality 100.
                                if (".png".equalsIgnoreCase(strFileExtention)) {
                                    bt.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                } else {
                                    bt.compress(Bitmap.CompressFormat.JPEG, 100, baos);//也可以改成png或其他編碼
                                }

                                ByteArrayInputStream input = new ByteArrayInputStream(baos.toByteArray());
                                imageParams.add("ID", strID);
                                imageParams.add("UserName", GetCurrentUser().GetUserName());
                                // The image goes in the part named image1, using the local path as
                                // its file name, next to the shared ID and the user name.
                                imageParams.put("image1", input, ImagePath);

                            } catch (Exception e) {
                                // A failure on any photo closes the progress dialog, shows the
                                // error and leaves the whole click handler: photos already posted
                                // stay sent and the form is not submitted.
                                e.printStackTrace();
                                ProcessDlg.closeProgressDialog();
                                MyMessage.AlertDialogMsg(getInstance(), e.toString());
                                return;
                            }


                            // Each photo is a separate request whose reply comes back through the
                            // handler; the loop moves on without waiting, so the form request
                            // below follows right after the posts.
                            HttpUtils.post(
                                    getInstance(),
                                    "https://mobile.app-service.example/handler/IndustryDynamicsUpload.ashx",
                                    imageParams, new BaseResponseHandler(getInstance(), true, BaseResponseHandler.TOAST) {

                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                            try {
                                                Log.i("Mobile/UploadImg", response.toString());
                                                // A zero returnCode is only logged; any other value
                                                // is handed to the base handler, which was created
                                                // in TOAST mode.
                                                if (response.getInt("returnCode") != 0) {
                                                    super.onSuccess(statusCode, headers, response);
                                                    return;
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                        }
                    }

                /*
                 * 存檔參數1.strID  2.品牌名稱 3.店數 4.地區 5.年月 6.通道 7.訊息來源 8.參考標題
				 * 9.參考連結 10.備註 11.登入者姓名
				 */

                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    // Region, channel and message source are sent as the displayed text, even
                    // under keys named as codes or IDs.
                    params.put("strID", strID);
                    params.put("strBrandName", tvBrandName.getText().toString());
                    params.put("strStoreQty", tvStoresQty.getText().toString());
                    params.put("strRegionCode", tvRegion.getText().toString());
                    params.put("strYearAndMonth", tvDate.getText().toString());
                    params.put("strChannelId", tvChannel.getText().toString());
                    params.put("strMsgSourceID", tvMessageFrom.getText().toString());
                    params.put("strRefference", tvReferenceTitle.getText().toString());
                    params.put("strRefferenceLink", tvReferenceLink.getText().toString());
                    params.put("strRemark", txtRemark.getText().toString());
                    params.put("strUser", tvUser.getText().toString());


                    // The service reply is stored under "finishResult", which RunFinish reads.
                    InvokeService.InvokeHttpsSrv("https://mobile.app-service.example/TaiwanApp.asmx?WSDL", "http://Rich/", "AddIndustryDynamic", params, RunFinish,
                            getInstance(), "finishResult");
                }
            }
        });

        // The second button only triggers tvDone, so both buttons go through the same checks and
        // save.
        final TextView tvDone1 = (TextView) findViewById(R.id.btnDone);
        tvDone1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvDone.performClick();
            }
        });
        //讀取通道、品項、地區與訊息來源
        ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));
        InvokeService.InvokeHttpsGetWebApi("https://mobile.app-service.example/Api/getProductChannelTW", RunChannel, this, "ChannelList");
        // The account number is URL-encoded before it is placed in the query string.
        String strUserId = (Uri.encode(GetCurrentUser().GetAccountNo()));

        InvokeService.InvokeHttpsGetWebApi("https://mobile.app-service.example/Api/getProductInfo?strADAccount=" + strUserId + "&strCountry=" + GetCurrentUser().GetCountry(), RunItem, this, "ItemList");
        InvokeService.InvokeHttpsGetWebApi("https://mobile.app-service.example/Api/getCompetitiveProductRegion?strCountry=" + strCountry, RunRegions, this, "RegionList");
        InvokeService.InvokeHttpsSrv("https://mobile.app-service.example/TaiwanApp.asmx?WSDL", "http://Rich/", "GetIndustryMessageSource", null, RunMessageFrom, this, "MessageFrom");
    }

    //圖片上傳完成
    private Runnable ImageUploadFinish = new Runnable() {

        @Override
        public void run() {
            String strResult = Utility.GetThreadValue("ImageUpload");
            Utility.RemoveThreadValue("ImageUpload");
            Log.i("ImageUpload", strResult);
        }
    };

    //存檔完成
    private Runnable RunFinish = new Runnable() {

        @Override
        public void run() {
            // The key is removed right after reading so no reply stays in the thread values after
            // this run.
            String strResult = Utility.GetThreadValue("finishResult");
            Utility.RemoveThreadValue("finishResult");
            // Any reply containing "Success" counts as saved: the result code 100 with
            // Finished=true goes to the caller, the action.loadMarketIntelligent broadcast is
            // sent, and the screen closes.
            if (strResult.contains("Success")) {
                MyMessage.AlertMsg(getInstance(), getResources().getString(R.string.SubmitSuccess));
                Intent intent = new Intent();
                intent.putExtra("Finished", true);
                setResult(100, intent);
                AppSystem.SendBroadcast("action.loadMarketIntelligent", getInstance());
                finish();// 完成後回上一頁
            } else {
                // Any other reply is shown as it is, and the screen stays open so the user can try
                // again.
                MyMessage.AlertDialogMsg(getInstance(), strResult);
            }
            ProcessDlg.closeProgressDialog();
        }
    };

    private Runnable RunMessageFrom = new Runnable() {

        // Every return, including the early ones, passes through finally, which removes the key
        // and closes the progress dialog.
        public void run() {
            String strResult = Utility.GetThreadValue("MessageFrom");
            try {
                if (Utility.IsException(strResult)) {
                    MyMessage.AlertDialogMsg(getInstance(), strResult);
                    return;
                }

                if (Utility.IsServiceMsgEmpty(strResult))
                    return;


                // Expects a JSON array of objects and takes each "Message" field, in order, as one
                // source label.
                JSONArray jsonArray = new JSONArray(strResult);
                String strName;

                int iLenght = jsonArray.length();
                strMessageFrom = new String[iLenght];

                for (int i = 0; i < iLenght; i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);

                    strName = jsonObj.getString("Message");
                    strMessageFrom[i] = strName;
                }


            } catch (JSONException e1) {
            } finally {
                Utility.RemoveThreadValue("MessageFrom");
                ProcessDlg.closeProgressDialog();
            }
        }
    };

    //讀取地區
    private Runnable RunRegions = new Runnable() {

        // Follows the same pattern as RunMessageFrom; a parse error is caught and nothing is
        // shown.
        public void run() {
            String strResult = Utility.GetThreadValue("RegionList");
            try {
                if (Utility.IsException(strResult)) {
                    MyMessage.AlertDialogMsg(getInstance(), strResult);
                    return;
                }

                if (Utility.IsServiceMsgEmpty(strResult))
                    return;

                JSONArray jsonArray = new JSONArray(strResult);
                String strName;
                String strId;
                int iLenght = jsonArray.length();
                // Both arrays are given the reply's length and filled at the same index from
                // "Region" and "RegionCode".
                regionArray = new String[iLenght];
                regionCodeArray = new String[iLenght];

                for (int i = 0; i < iLenght; i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);

                    strName = jsonObj.getString("Region");
                    regionArray[i] = strName;
                    strId = jsonObj.getString("RegionCode");
                    regionCodeArray[i] = strId;

                }

            } catch (JSONException e1) {
            } finally {
                Utility.RemoveThreadValue("RegionList");
                ProcessDlg.closeProgressDialog();
            }
        }
    };

    //讀取通道
    private Runnable RunChannel = new Runnable() {

        // Here the early returns come before the try, so each one closes the progress dialog
        // itself.
        public void run() {
            String strResult = Utility.GetThreadValue("ChannelList");

            if (Utility.IsException(strResult)) {
                ProcessDlg.closeProgressDialog();
                // The error is shown with the application context instead of the activity.
                MyMessage.AlertMsg(getApplicationContext(), strResult);
                return;
            }

            if (Utility.IsServiceMsgEmpty(strResult)) {
                ProcessDlg.closeProgressDialog();
                return;
            }
            try {
                JSONArray jsonArray = new JSONArray(strResult);
                int iLenght = 0;
                String strName;

                iLenght = jsonArray.length();
                // One channel name per array element, taken from each object's "Name" field.
                strChannelArray = new String[iLenght];

                for (int i = 0; i < iLenght; i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);

                    strName = jsonObj.getString("Name");
                    strChannelArray[i] = strName;

                }
            } catch (JSONException e) {
            } finally {
                Utility.RemoveThreadValue("ChannelList");
                ProcessDlg.closeProgressDialog();
            }
        }
    };

    private Runnable RunItem = new Runnable() {

        public void run() {
            // Same shape as RunChannel, but it fills the item code and name arrays from "ItemID"
            // and "ItemName".
            String strResult = Utility.GetThreadValue("ItemList");
            if (Utility.IsException(strResult)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), strResult);
                return;
            }

            if (Utility.IsServiceMsgEmpty(strResult)) {
                ProcessDlg.closeProgressDialog();
                return;
            }

            try {
                JSONArray jsonArray = new JSONArray(strResult);

                int iLenght = jsonArray.length();
                ItemCodeArray = new String[iLenght];
                ItemNameArray = new String[iLenght];

                for (int i = 0; i < iLenght; i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    String ItemCode = jsonObj.getString("ItemID");
                    String ItemName = jsonObj.getString("ItemName");
                    ItemNameArray[i] = ItemName;
                    ItemCodeArray[i] = ItemCode;
                }

            } catch (JSONException e) {
            } finally {
                Utility.RemoveThreadValue("ItemList");
                ProcessDlg.closeProgressDialog();
            }
        }
    };

    //選取或拍攝圖片
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data Intent, as when nothing is returned, changes nothing.
        if (data == null) {
            return;
        }

        // Request code 0 is the photo picker; its "picker_result" extra holds the chosen file
        // paths.
        if (requestCode == 0) {
            List<String> photos = data.getStringArrayListExtra("picker_result");
            if (photos != null) {
                for (String imgFile : photos) {
                    File chkPhoto = new File(imgFile);
                    // Paths whose file is missing, or is 100 bytes or smaller, are dropped.
                    if (!(chkPhoto.exists() && chkPhoto.length() > 100))
                        continue;

                    CustomerImages cu = new CustomerImages(imgFile, "");
                    // Inserting at index 0 keeps the placeholder last and reverses the picked
                    // order: picking A then B gives [B, A, placeholder].
                    lstImages.add(0, cu);
                }
            }

            adapter.notifyDataSetChanged();
            // A new adapter over the same list is set so the grid redraws every cell.
            adapter = new ImageAdapter(lstImages, this);
            lv.setAdapter(adapter);
        }

    }


    /**
     * Shows one cell per CustomerImages entry in the list it is given, which here is lstImages
     * itself.
     */
    class ImageAdapter extends BaseAdapter {
        List<CustomerImages> lstPhotos;
        private LayoutInflater inflater;

        public ImageAdapter(List<CustomerImages> lstPhotos, Context context) {
            this.lstPhotos = lstPhotos;
            this.inflater = LayoutInflater.from(context);
        }

        public void RemoveItem(int position) {
            this.lstPhotos.remove(position);
        }

        @Override
        public int getCount() {
            return lstPhotos.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return lstPhotos.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // The click and long-click listeners are attached only when a cell is first inflated,
            // and they keep the entity and position from that call.
            final CustomerImages entity = lstPhotos.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lv_main_my_apps, null);
                holder = new ViewHolder();
                holder.imgCategory = (ImageView) convertView.findViewById(R.id.imgApp);
                holder.tvAppName = (TextView) convertView.findViewById(R.id.tvAppName);
                holder.tvAppName.setVisibility(View.GONE);

                holder.imgCategory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //增加新的圖片
                        if (entity.getImagePath() == "") {
                            // The size includes the placeholder, so 19 photos plus the placeholder
                            // already blocks further picking.
                            if (lstImages.size() >= 20) {
                                MyMessage.AlertMsg(getInstance(), getResources().getString(R.string.MaxPicNumber) + " 20!");
                            } else {
                                // Passes 20 minus the size plus one: with 3 photos the size is 4,
                                // so 17 more may be chosen, for 20 in all.
                                AppSystem.openGalleryMuti(getInstance(), (20 - lstImages.size()) + 1);
                            }
                        } else {
                            //檢視大圖
                            Intent intent = new Intent(getInstance(), ImagesViewActivity.class);
                            //把圖片路徑傳到ImagesViewActivity
                            ArrayList<String> Images = new ArrayList<String>();
                            // Stops one short of the end to leave out the placeholder: with size
                            // 4, indexes 0 to 2 are sent.
                            for (int i = 0; i < lstImages.size() - 1; i++) {
                                Images.add(lstImages.get(i).getImagePath());
                            }
                            intent.putStringArrayListExtra("ImagePathList", Images);
                            ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Processing));
                            startActivity(intent);
                        }
                    }
                });

                holder.imgCategory.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The placeholder has an empty path, so it cannot be deleted; the long
                        // press is consumed either way.
                        if (entity.getImagePath() != "") {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getInstance(), R.style.BDAlertDialog);
                            builder.setTitle(getString(R.string.DeleteConfirm));
                            builder.setIcon(R.drawable.question);//定義dialog icon
                            //定義dialog的YES和NO按鈕的onclick事件
                            builder.setPositiveButton(getString(R.string.Delete), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //移除此圖片
                                    lstPhotos.remove(position);
                                    // Setting the adapter again makes the grid redraw after the
                                    // entry is removed from the shared list.
                                    lv.setAdapter(adapter);
                                }
                            });
                            builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            //產生一個Dialog通知用戶點選
                            builder.create().show();
                        }
                        // Returning true consumes the long press.
                        return true;
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The empty-path placeholder gets the add icon and the view tag "Add"; photo cells get
            // an empty view tag.
            if ("".equals(entity.getImagePath())) {
                holder.imgCategory.setImageDrawable(getResources().getDrawable(R.drawable.add));
                holder.imgCategory.setTag("Add");
            } else {
                // Decodes within the screen size, rotates by the file's degree and crops a 300 x
                // 300 thumbnail; a missing file leaves bitmap null, so the cell shows no image.
                ScreenSize size = AppSystem.getScreenSize(getInstance());
                Bitmap bitmap = null;

                File file = new File(entity.getImagePath());
                if (file.exists()) {
                    Bitmap bt = ImageHelper.CompressImage(entity.getImagePath(), size.getWidth(), size.getHeight());
                    int degree = AppSystem.getPictureDegree(entity.getImagePath());
                    // 旋转照片
                    Bitmap bt1 = AppSystem.rotaingImageView(degree, bt);
                    bitmap = ThumbnailUtils.extractThumbnail(bt1, 300, 300);

                    // The full rotated bitmap is recycled only when the thumbnail is a different
                    // object, so the one being shown is never recycled.
                    if (bt1 != null && bitmap != null && !bitmap.equals(bt1)) {
                        bt1.recycle();
                    }
                }

                holder.imgCategory.setImageBitmap(bitmap);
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
     * Pairs a local image path with a tag; an empty path marks the add placeholder, and every
     * entry created here gets an empty tag.
     */
    class CustomerImages {
        private String ImagePath;
        private String Tag;

        public String getImagePath() {
            return ImagePath;
        }

        public void setImagePath(String strImagePath) {
            this.ImagePath = strImagePath;
        }

        public String getTag() {
            return Tag;
        }

        public void setTag(String strTag) {
            this.Tag = strTag;
        }

        public CustomerImages(String strImagePath, String strTag) {
            this.ImagePath = strImagePath;
            this.Tag = strTag;
        }
    }

    //點選日期時，月份會改變顏色
    class yearAdapter extends RichBaseAdapter<String> {

        /**
         * The label to highlight, compared ignoring case; an empty string highlights nothing.
         */
        String strSelected = "";

        public yearAdapter(List<String> data, String s) {
            super(data, getInstance());
            strSelected = s;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                // A layout is inflated only when the grid has no recycled view to reuse.
                convertView = this.getInflater().inflate(R.layout.lv_vn_month, null);
            }

            String tag = getData().get(position);
            TextView tvMonth = (TextView) convertView.findViewById(R.id.tvMonth);
            tvMonth.setText(tag);

            // Yellow is applied only on a match; other cells keep whatever color their layout or
            // earlier use gave them.
            if (tag.equalsIgnoreCase(strSelected))
                tvMonth.setTextColor(Color.YELLOW);

            return convertView;
        }
    }

}
