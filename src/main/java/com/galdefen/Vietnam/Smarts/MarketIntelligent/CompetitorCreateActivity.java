/*
 * Builds the form for creating or editing one competitor record, with its picker lists, an image
 * grid, and submission to a remote service. On start it requests the competitor, category and
 * region lists through InvokeService.InvokeHttpsSrv. Each call names a key, and the matching
 * Runnable reads the reply under that key from Utility's thread values, fills a String array for a
 * single-choice picker, and then removes the key. Choosing a region starts a fourth lookup that
 * loads the areas for that region. Images live in lstImages, whose last entry is always an empty
 * add tile. On submit, the fields are checked, each image not yet on the server is posted, and the
 * record is then added or updated, with RunFinish handling the reply.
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

public class CompetitorCreateActivity extends RichBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vn_smarts_competitor_create);
        initTitleBar(getString(R.string.Competitor));
        initTvFunction(getResources().getString(R.string.Done));
        txtComment = (EditText) findViewById(R.id.txtComment);

        txtProductName = (EditText) findViewById(R.id.txtProductName);

        tvCompetitor = (TextView) findViewById(R.id.tvCompetitor);
        tvCompetitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppSystem.PopSingleChoiceDialog(getInstance(), competitorArray, new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The index `which` points into the same competitorArray the dialog was
                        // built from, so the chosen name lines up with the row the user tapped.
                        tvCompetitor.setText(competitorArray[which]);
                        dialog.dismiss();
                    }
                });

            }
        });

        tvProductCategory = (TextView) findViewById(R.id.tvProductCategory);
        tvProductCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppSystem.PopSingleChoiceDialog(getInstance(), categoryArray, new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tvProductCategory.setText(categoryArray[which]);
                        dialog.dismiss();
                    }
                });

            }
        });

        tvRegion = (TextView) findViewById(R.id.tvRegion);
        tvRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppSystem.PopSingleChoiceDialog(getInstance(), regionArray, new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tvRegion.setText(regionArray[which]);
                        // RunRegion fills regionArray and regionIDArray in parallel, so the same
                        // index gives the id of the chosen region name.
                        strRegionID = regionIDArray[which];
                        dialog.dismiss();
                        // Areas depend on the region, so the old area text and list are cleared.
                        // The submit check on tvArea then forces the user to pick an area from the
                        // new region.
                        tvArea.setText("");
                        areaArray = null;
                        ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));
                        Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
                        // The area lookup is keyed by the displayed region name, not by
                        // strRegionID.
                        hashtable.put("strRegion", regionArray[which]);
                        // The reply is stored under "Area" and read by RunArea, which closes the
                        // progress dialog shown just above in every path.
                        InvokeService.InvokeHttpsSrv(
                                "https://mobile.vendor.example//VNMarketIntelligent.asmx?WSDL",
                                "http://Rich/", "GetAreaListByRegion", hashtable, RunArea,
                                getInstance(), "Area");

                    }
                });

            }
        });
        tvArea = (TextView) findViewById(R.id.tvArea);
        tvArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppSystem.PopSingleChoiceDialog(getInstance(), areaArray, new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tvArea.setText(areaArray[which]);
                        dialog.dismiss();
                    }
                });

            }
        });

        myImageGrid = (MyGridView) findViewById(R.id.lv);
        // A CustomerImages entry with an empty path and an empty tag is the add tile, and it is
        // kept as the last entry of lstImages.
        myImageGrid.setNumColumns(4);
        CustomerImages addImage = new CustomerImages("", "");
        lstImages.add(addImage);
        adapter = new ImageAdapter(lstImages, CompetitorCreateActivity.this);
        myImageGrid.setAdapter(adapter);

        // Submit handler. It validates the fields, uploads new images, then sends the record to
        // the service.
        mTvFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are checked in order: region, area, competitor, category, product
                // name, comment. The first empty one shows its message and stops the submit before
                // any progress dialog or network call.
                if (CompetitorCreateActivity.this.tvRegion.getText().length() <= 0) {
                    MyMessage.AlertMsg(getInstance(), getString(R.string.plsSelectRegion));
                    return;
                }
                if (CompetitorCreateActivity.this.tvArea.getText().length() <= 0) {
                    MyMessage.AlertMsg(getInstance(), getString(R.string.plsSelectArea));
                    return;
                }
                if (CompetitorCreateActivity.this.tvCompetitor.getText().length() <= 0) {
                    MyMessage.AlertMsg(getInstance(), getString(R.string.pls_select_competitor));
                    return;
                }

                if (CompetitorCreateActivity.this.tvProductCategory.getText().length() <= 0) {
                    MyMessage.AlertMsg(getInstance(), getString(R.string.pls_select_category));
                    return;
                }

                if (CompetitorCreateActivity.this.txtProductName.getText().length() <= 0) {
                    MyMessage.AlertMsg(getInstance(), getString(R.string.ProdcutNameEmpty));
                    return;
                }
                if (CompetitorCreateActivity.this.txtComment.getText().length() <= 0) {
                    MyMessage.AlertMsg(getInstance(), getString(R.string.PleaseInputComment));
                    return;
                }
                ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Processing));

                int count = lstImages.size();
                SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMddHHmmss");
                // Math.random() is in [0,1), so ranNum falls in 1000..1998. For example, 0.5 gives
                // 1499.5, which truncates to 1499. The new id is the 14-digit timestamp followed
                // by these four digits, 18 characters in all.
                int ranNum = (int) (Math.random() * 999 + 1000);
                String id = simpleDate.format(new Date()) + String.valueOf(ranNum);
                // When editing, the id from the MIID extra replaces the generated one, so uploads
                // and updateCompetitor refer to the existing record.
                if (!isNew) {
                    id = getIntent().getStringExtra("MIID");
                }
                // upload only images that are not yet on the server (empty tag)
                for (int i = 0; i < count; i++) {
                    // An empty tag marks an image picked on this device, because server images
                    // carry their image id as the tag. The non-empty path check skips the add
                    // tile.
                    if (lstImages.get(i).getTag() == "" && !"".equals(lstImages.get(i).getImagePath())) {
                        String strfileName = lstImages.get(i).getImagePath();

                        RequestParams params = new RequestParams();
                        try {
                            String suffix = Utility.GetFileExtention(strfileName);
                            // The image is decoded within 480x800 bounds and then rotated by the
                            // degree AppSystem.getPictureDegree reports for the file. The upload
                            // therefore matches how the grid shows it.
                            Bitmap bitmap1 = ImageHelper.CompressImage(strfileName, 480, 800);

                            int thunbDegree = AppSystem.getPictureDegree(strfileName);

                            bitmap1 = AppSystem.rotaingImageView(thunbDegree, bitmap1);

                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // Files with a .png suffix are re-encoded as PNG; every other suffix
                            // is re-encoded as JPEG at quality 100.
                            if (".png".equalsIgnoreCase(suffix)) {
                                bitmap1.compress(Bitmap.CompressFormat.PNG, 100, baos);
                            } else {
                                bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            }
                            ByteArrayInputStream bais = new ByteArrayInputStream(
                                    baos.toByteArray());

                            // Each upload carries the record id and the user name, and the bytes
                            // go in a part named image1 with the local path as its file name.
                            params.add("MIID", id);
                            params.add("UserName", Utility.GetUser(CompetitorCreateActivity.this.getInstance()).GetUserName());
                            params.put("image1", bais, strfileName);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ProcessDlg.closeProgressDialog();
                            MyMessage.AlertDialogMsg(getInstance(), e.toString());
                            return;
                        }

                        // The record call after the loop is sent straight away and does not wait
                        // for these upload callbacks.
                        HttpUtils.post(CompetitorCreateActivity.this.getInstance(), "https://mobile.vendor.example//MarketIntelligentUpload.ashx", params, new BaseResponseHandler(CompetitorCreateActivity.this.getInstance(), true, BaseResponseHandler.TOAST) {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                try {
                                    Log.i("Mobile/UploadImg", response.toString());
                                    // A returnCode of 0 is only logged. Any other code goes to the
                                    // base handler, which was built with the TOAST mode.
                                    if (response.getInt("returnCode") != 0) {
                                        super.onSuccess(statusCode, headers, response);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            }
                        });
                    }
                }


                Hashtable<String, Object> hashtable = new Hashtable<String, Object>();

                hashtable.put("strMIID", id);
                hashtable.put("strRegion", tvRegion.getText().toString());
                // strRegionID comes either from the region picker or from RunRegion matching the
                // region text restored in edit mode.
                hashtable.put("strRegionID", strRegionID);
                hashtable.put("strArea", tvArea.getText().toString());
                hashtable.put("strCompetitor", tvCompetitor.getText().toString());
                hashtable.put("strCategory", tvProductCategory.getText().toString());
                hashtable.put("strProductName", txtProductName.getText().toString());
                hashtable.put("strUserName", Utility.GetUser(CompetitorCreateActivity.this.getInstance()).GetUserName());
                hashtable.put("strComments", txtComment.getText().toString());
                hashtable.put("strCountry", Utility.GetUser(CompetitorCreateActivity.this.getInstance()).GetCountry());
                // New records go to AddCompetitor. Edits go to updateCompetitor, which also
                // receives the ids of server images the user deleted.
                if (isNew) {
                    InvokeService.InvokeHttpsSrv(
                            "https://mobile.vendor.example//VNMarketIntelligent.asmx?WSDL",
                            "http://Rich/", "AddCompetitor", hashtable, RunFinish,
                            getInstance(), "finishResult");
                } else {
                    // Copies lstDelId into a String array. lstDelId is filled only by long-press
                    // deletes of images that carry a server id.
                    String[] ss = new String[lstDelId.size()];
                    for (int i = 0; i < lstDelId.size(); i++) {
                        ss[i] = lstDelId.get(i);
                    }
                    hashtable.put("toDeleteImageIDArray", ss);
                    InvokeService.InvokeHttpsSrv(
                            "https://mobile.vendor.example//VNMarketIntelligent.asmx?WSDL",
                            "http://Rich/", "updateCompetitor", hashtable, RunFinish,
                            getInstance(), "finishResult");
                }

            }
        });

        btnAdd = (Button) findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bottom button reuses the title-bar submit handler, so both run the same
                // validation and upload steps.
                mTvFunction.performClick();
            }
        });

        // One progress dialog covers all three list loads. A loader closes it early on an error or
        // an empty reply; otherwise it closes once finishedCount reaches threadCount.
        ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));


        Hashtable<String, Object> hashtable = new Hashtable<String, Object>();


        // The same map, holding only the user's country, is passed to all three list calls.
        hashtable.put("strCountry", Utility.GetUser(CompetitorCreateActivity.this.getInstance()).GetCountry());


        InvokeService.InvokeHttpsSrv(
                "https://mobile.vendor.example//VNMarketIntelligent.asmx?WSDL",
                "http://Rich/", "GetAllCompetitors", hashtable, RunCompetitor,
                CompetitorCreateActivity.this, "Competitor");

        InvokeService.InvokeHttpsSrv(
                "https://mobile.vendor.example//VNMarketIntelligent.asmx?WSDL",
                "http://Rich/", "GetProductCategoryList", hashtable, RunCategory,
                CompetitorCreateActivity.this, "Category");

        InvokeService.InvokeHttpsSrv(
                "https://mobile.vendor.example//VNMarketIntelligent.asmx?WSDL",
                "http://Rich/", "GetAllRegions", hashtable, RunRegion,
                CompetitorCreateActivity.this, "Region");

        Intent intent = getIntent();
        // A missing or false isEdit extra means a new record.
        isNew = !intent.getBooleanExtra("isEdit", false);

        if (!isNew) {
            tvRegion.setText(getIntent().getStringExtra("Region"));
            tvArea.setText(getIntent().getStringExtra("Area"));
            txtProductName.setText(getIntent().getStringExtra("Name"));
            txtComment.setText(getIntent().getStringExtra("Comments"));
            tvProductCategory.setText(getIntent().getStringExtra("Category"));
            tvCompetitor.setText(getIntent().getStringExtra("Competitor"));
            // Edit mode rebuilds the image list from the two parallel extras: entry i pairs
            // ImageList[i] with ImageIDList[i] as its tag. The add tile is appended last.
            lstImages.clear();
            CustomerImages emptyImage = new CustomerImages("", "");
            lstImagePath = getIntent().getStringArrayListExtra("ImageList");
            lstImageID = getIntent().getStringArrayListExtra("ImageIDList");
            for (int i = 0; i < lstImagePath.size(); i++) {
                lstImages.add(new CustomerImages(lstImagePath.get(i), lstImageID.get(i)));
            }
            lstImages.add(emptyImage);
            adapter = new ImageAdapter(lstImages, CompetitorCreateActivity.this.getInstance());
            myImageGrid.setAdapter(adapter);
            // In edit mode the bottom button reads Save instead of its layout text.
            btnAdd.setText(getString(R.string.Save));
        }
    }


    EditText txtProductName, txtComment;

    TextView tvProductCategory, tvRegion;
    Button btnAdd;
    MyGridView myImageGrid;
    ImageAdapter adapter;
    List<String> lstImagePath, lstImageID;

    /**
     * Being static, this one lock is shared by every instance of the activity. Each of the three
     * list loaders takes it at the start of its run.
     */
    private static Lock lck = new ReentrantLock();


    /**
     * threadCount is the number of startup list loads: competitors, categories and regions. Each
     * loader increments finishedCount as it starts handling its reply.
     */
    int threadCount = 3;
    int finishedCount = 0;


    /**
     * Handles the reply from AddCompetitor or updateCompetitor stored under "finishResult". Any
     * reply containing "Success" counts as success.
     */
    private Runnable RunFinish = new Runnable() {
        @Override
        public void run() {
            String strResult = Utility.GetThreadValue("finishResult");
            Utility.RemoveThreadValue("finishResult");
            ProcessDlg.closeProgressDialog();
            if (strResult.contains("Success")) {
                // show success

                MyMessage.AlertMsg(CompetitorCreateActivity.this.getApplicationContext(), getResources().getString(R.string.SubmitSuccess));
                // On success it returns result code 100 with Finished=true and broadcasts
                // action.loadMarketIntelligent so receivers can reload. It then closes the form.
                // On failure the service text is shown and the form stays open for another try.
                Intent intent = new Intent();
                intent.putExtra("Finished", true);
                setResult(100, intent);

                AppSystem.SendBroadcast("action.loadMarketIntelligent",getInstance());

                finish();

            } else {
                // show error
                MyMessage.AlertDialogMsg(getInstance(), strResult);
            }
        }
    };

    String[] competitorArray = null;
    /**
     * Fills competitorArray from the "Competitor" reply. An exception or empty reply closes the
     * shared dialog at once and returns before parsing.
     */
    private Runnable RunCompetitor = new Runnable() {
        @Override
        public void run() {
            lck.lock();
            finishedCount++;
            String strResult = Utility.GetThreadValue("Competitor");
            if (Utility.IsException(strResult)) {
                // show error msg
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), strResult);
                return;
            }

            if (Utility.IsServiceMsgEmpty(strResult)) {
                ProcessDlg.closeProgressDialog();
                // data is empty
                return;
            }

            try {
                // The reply is a JSON array of objects, and the CompetitorName of each becomes one
                // picker entry in the same order. A JSONException is only printed, and the finally
                // block still clears the key and checks the count.
                JSONArray array = new JSONArray(strResult);
                int length = array.length();
                competitorArray = new String[length];
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObj = array.getJSONObject(i);

                    competitorArray[i] = jsonObj.getString("CompetitorName");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("Competitor");
                // Only the loader that brings the count to threadCount closes the dialog, so it
                // stays open until all three replies have been handled.
                if (finishedCount == threadCount) {
                    ProcessDlg.closeProgressDialog();
                }
            }
        }
    };

    String[] categoryArray = null;
    /**
     * Same pattern as RunCompetitor, filling categoryArray from the RPS_SSS_ProductsValueType
     * field of each object under the "Category" key.
     */
    private Runnable RunCategory = new Runnable() {
        @Override
        public void run() {
            lck.lock();
            finishedCount++;
            String strResult = Utility.GetThreadValue("Category");
            if (Utility.IsException(strResult)) {
                // show error msg
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), strResult);
                return;
            }

            if (Utility.IsServiceMsgEmpty(strResult)) {
                ProcessDlg.closeProgressDialog();
                // data is empty
                return;
            }

            try {
                JSONArray array = new JSONArray(strResult);
                int length = array.length();
                categoryArray = new String[length];
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObj = array.getJSONObject(i);

                    categoryArray[i] = jsonObj.getString("RPS_SSS_ProductsValueType");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("Category");
                if (finishedCount == threadCount) {
                    ProcessDlg.closeProgressDialog();
                }
            }
        }

    };

    String[] regionArray = null;
    String[] regionIDArray = null;
    String strRegionID = "";
    /**
     * Fills the region names and their ids in parallel arrays from the "Region" reply, and
     * recovers strRegionID for a region already shown.
     */
    private Runnable RunRegion = new Runnable() {
        @Override
        public void run() {
            lck.lock();
            finishedCount++;
            String strResult = Utility.GetThreadValue("Region");
            if (Utility.IsException(strResult)) {
                // show error msg
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), strResult);
                return;
            }

            if (Utility.IsServiceMsgEmpty(strResult)) {
                ProcessDlg.closeProgressDialog();
                // data is empty
                return;
            }

            try {
                JSONArray array = new JSONArray(strResult);
                int length = array.length();
                regionArray = new String[length];
                regionIDArray = new String[length];
                // The device language picks the displayed name: the Region field in English,
                // VN_Region otherwise. The id always comes from the id field.
                Boolean isEnglish = AppSystem.isSystemEnglishLanguage(getInstance());
                String strCurrRegion = tvRegion.getText().toString();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObj = array.getJSONObject(i);
                    if (isEnglish) {
                        regionArray[i] = jsonObj.getString("Region");
                    } else {
                        regionArray[i] = jsonObj.getString("VN_Region");
                    }
                    regionIDArray[i] = jsonObj.getString("id");

                    // The current tvRegion text is compared case-insensitively with both name
                    // fields, so a region restored in edit mode gets its id whichever language it
                    // was saved in. If several rows match, the last one wins.
                    if (jsonObj.getString("Region").equalsIgnoreCase(strCurrRegion) || jsonObj.getString("VN_Region").equalsIgnoreCase(strCurrRegion)) {
                        strRegionID = regionIDArray[i];
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("Region");
                if (finishedCount == threadCount) {
                    ProcessDlg.closeProgressDialog();
                }
            }
        }

    };

    String[] areaArray = null;

    /**
     * Fills areaArray from the "Area" reply. It is not counted toward threadCount and closes the
     * dialog itself in every path, because it runs alone after a region choice.
     */
    private Runnable RunArea = new Runnable() {
        @Override
        public void run() {
            String strResult = Utility.GetThreadValue("Area");
            if (Utility.IsException(strResult)) {
                // show error msg
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), strResult);
                return;
            }

            if (Utility.IsServiceMsgEmpty(strResult)) {
                ProcessDlg.closeProgressDialog();
                // data is empty
                return;
            }

            try {
                JSONArray array = new JSONArray(strResult);
                int length = array.length();
                areaArray = new String[length];
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObj = array.getJSONObject(i);

                    areaArray[i] = jsonObj.getString("Area");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("Area");
                ProcessDlg.closeProgressDialog();
            }

        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // gallery picker result
            if (requestCode == 0) {
                List<String> mSelectPath = data.getStringArrayListExtra("picker_result");
                if (mSelectPath != null) {
                    for (String strfileName : mSelectPath) {
                        File file = new File(strfileName);
                        // Only existing, non-empty files are added, each inserted at index 0 so
                        // the add tile stays last. Picking A then B gives [B, A, ...older images,
                        // add tile].
                        if (file.exists() && file.length() > 0) {
                            CustomerImages image = new CustomerImages(strfileName, "");
                            lstImages.add(0, image);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                // A new adapter over the same list is set, so the grid rebuilds every cell.
                adapter = new ImageAdapter(lstImages, CompetitorCreateActivity.this);
                myImageGrid.setAdapter(adapter);
            }
        } else if (requestCode == 100) {
            // camera result written to strImgPath
            File file = new File(strImgPath.toString());
            if (file.exists() && file.length() > 0) {
                CustomerImages image = new CustomerImages(strImgPath.toString(), "");
                lstImages.add(0, image);
                adapter = new ImageAdapter(lstImages, CompetitorCreateActivity.this);
                myImageGrid.setAdapter(adapter);
            } else {
                // If the capture left nothing usable, an empty file at that path is deleted and
                // nothing is added to the list.
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * ImagePath is a local or server file path, empty for the add tile. Tag holds the server image
     * id for stored images and is empty for newly picked images and for the add tile.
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
            ImagePath = imagePath;
            Tag = tag;
        }

    }

    /**
     * The adapter keeps the very list it is given, which is lstImages, so removing through
     * lstPhotos also changes what submit and the picker limits see.
     */
    class ImageAdapter extends BaseAdapter {
        List<CustomerImages> lstPhotos;
        private LayoutInflater inflater;

        public ImageAdapter(List<CustomerImages> lstPhotos, Context context) {

            this.lstPhotos = lstPhotos;
            inflater = LayoutInflater.from(context);
        }

        public void RemoveItem(int position) {
            this.lstPhotos.remove(position);
        }

        public int getCount() {
            return lstPhotos.size();
        }

        public Object getItem(int position) {
            return lstPhotos.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Listeners are set on every call, not just when the cell is inflated, because they
         * capture this position and entity and reused cells would otherwise act on a stale entry.
         */
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            final CustomerImages entity = lstPhotos.get(position);
            ViewHolder holder = null;
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.lv_main_my_apps, null);
                holder = new ViewHolder();
                holder.imgCategory = (ImageView) convertView.findViewById(R.id.imgApp);
                holder.tvAppName = (TextView) convertView.findViewById(R.id.tvAppName);
                holder.tvAppName.setVisibility(View.GONE);
                convertView.setTag(holder);
            }
            holder = (ViewHolder) convertView.getTag();
                holder.imgCategory.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        if (entity.getImagePath() == "") {
                            // lstImages includes the add tile, so a size of 10 means nine images.
                            // Otherwise the gallery allows 9 - size + 1 more; with three images
                            // plus the tile, size is 4, so 6 more.
                            if (lstImages.size() >= 10) {
                                MyMessage.AlertMsg(getInstance(), getResources().getString(R.string.MaxPicNumber) + "9!");
                            } else {
                                AppSystem.openGalleryMuti(getInstance(), 9 - lstImages.size() + 1);
                            }


                        } else {
                            //查看图
                            Intent i = new Intent(getInstance(), ImagesViewActivity.class);
                            // Stopping at size - 1 leaves out the add tile, so the viewer gets
                            // only real image paths in grid order.
                            ArrayList<String> lst = new ArrayList<String>();
                            for (int i1 = 0; i1 < lstImages.size() - 1; i1++) {
                                lst.add(lstImages.get(i1).getImagePath());
                            }
                            i.putStringArrayListExtra("ImagePathList", lst);
                            ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Processing));
                            CompetitorCreateActivity.this.startActivity(i);
                        }
                    }
                });
                holder.imgCategory.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Only real images offer deletion, but the long press is consumed by
                        // returning true even on the add tile.
                        if (entity.getImagePath() != "") {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getInstance(), R.style.BDAlertDialog);
                            builder.setTitle(getString(R.string.DeleteConfirm));
                            builder.setIcon(R.drawable.question);

                            builder.setPositiveButton(getString(R.string.Delete), new AlertDialog.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The entry is removed from the shared list by position, and
                                    // the adapter is set again to rebuild the grid. A server
                                    // image's id is queued in lstDelId for updateCompetitor; local
                                    // images are simply dropped.
                                    lstPhotos.remove(position);

                                    myImageGrid.setAdapter(adapter);

                                    if (entity.getTag() != "") {
                                        lstDelId.add(entity.getTag());
                                    }
                                }
                            });
                            builder.setNegativeButton(getString(R.string.Cancel), new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });


                            builder.create().show();
                        }


                        return true;
                    }
                });

            Bitmap bmScale = null;
            // The add tile shows the add drawable. A real image is decoded within the screen size,
            // rotated, and center-cropped to a 300x300 thumbnail.
            if ("".equals(entity.getImagePath())) {
                holder.imgCategory.setImageDrawable(getResources().getDrawable(R.drawable.add));
                holder.imgCategory.setTag("Add");
            } else {
                ScreenSize ss = AppSystem.getScreenSize(getInstance());
                File f = new File(entity.getImagePath());
                if (f.exists()) {
                    Bitmap bmSrc = ImageHelper.CompressImage(entity.getImagePath(), ss.getWidth(), ss.getHeight());
                    int thunbDegree = AppSystem.getPictureDegree(entity.getImagePath());
                    bmSrc = AppSystem.rotaingImageView(thunbDegree, bmSrc);

                    bmScale = ThumbnailUtils.extractThumbnail(bmSrc, 300, 300);
                    if (null != bmScale && null != bmSrc) {
                        // The source bitmap is recycled only when extractThumbnail returned a
                        // different object, so a bitmap still in use is never freed. A missing
                        // file leaves bmScale null, and the cell shows no image.
                        if (!bmScale.equals(bmSrc)) {
                            bmSrc.recycle();
                        }
                    }
                }
                holder.imgCategory.setImageBitmap(bmScale);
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
     * Holds the same extra name that the grid uses when opening ImagesViewActivity.
     */
    public final String ImagePathList = "ImagePathList";
    TextView tvCompetitor, tvArea;

    /**
     * Its text is read as the camera output path when onActivityResult gets request code 100.
     */
    StringBuilder strImgPath = new StringBuilder();

    /**
     * The add tile is kept as the last entry: every insert goes to index 0, and edit mode appends
     * the tile after the server images.
     */
    List<CustomerImages> lstImages = new ArrayList<CustomerImages>();
    boolean isNew = true;
    /**
     * Server image ids removed by the user, sent as toDeleteImageIDArray only when updating an
     * existing record.
     */
    List<String> lstDelId = new ArrayList<String>();
}
