/*
 * Lists a customer's visit records for the current year, each row showing date, result, purpose,
 * comments and a grid of photos. onCreate shows a progress dialog and calls
 * GetCustomerVisitDetailByYear with the year, the customer code from the intent and the signed-in
 * user's account. RunReports is passed to that call and reads the reply stored under the key
 * "reports". It turns each JSON record into a Report with its mImage list and binds them through
 * ReportAdapter, which gives every row its own imgageAdapter. The image adapters share the
 * activity's MemoryCache, keyed by each image's local path, so a bitmap already in the cache is
 * shown without a new request.
 */
package com.galdefen.Vietnam.Smarts.Report;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Utils.DateUtils;
import com.Utils.RichBaseActivity;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MemoryCache;
import com.galdefen.Common.MyGridView;
import com.galdefen.Common.MyImageView;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.home.ImagesViewActivity;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 客戶拜訪記錄列表
 *
 */
public class TravellingListByCustomer extends RichBaseActivity {
    ListView lv;
    String strName;
    String strCode;
    /**
     * Pairs the remote image URL with the local file path built from it in RunReports; the path is
     * the cache key and is what the image viewer receives.
     */
    private class mImage {
        private String PictureUrl;
        private String PicturePath;
        public mImage(String pPictureUrl, String pPicturePath) {
            PictureUrl = pPictureUrl;
            PicturePath = pPicturePath;
        }
        public String getPictureUrl() {
            return PictureUrl;
        }
        public String getPicturePath() {
            return PicturePath;
        }
    }

    /**
     * One visit record; Result holds the service's FinishComment field and Comment its Comments
     * field.
     */
    private class Report {
        String Date;
        String Result;
        String Purpose;
        List<mImage> ImageList;
        String Comment;

        public String getComment() {
            return Comment;
        }
        public String getPurpose() {
            return Purpose;
        }
        public String getDate() {
            return Date;
        }
        public String getResult() {
            return Result;
        }
        public List<mImage> getImageList() {
            return ImageList;
        }

        public Report(String pDate, String pResult, String pPurpose, List<mImage> pImageList, String pComment) {
            Date = pDate;
            Result = pResult;
            Purpose = pPurpose;
            ImageList = pImageList;
            Comment = pComment;
        }
    }

    /**
     * Bitmap cache shared by every image grid on this screen, created in onCreate before any
     * adapter can use it.
     */
    MemoryCache cach;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list_view_new);
        // The title starts blank and is replaced by the Name extra only when the intent carries
        // one.
        initTitleBar("");
        ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));
        cach = new MemoryCache();
        strName = getIntent().getStringExtra("Name");
        strCode = getIntent().getStringExtra("Code");
        if (strName != null) {
            mTvTitle.setText(strName);
        }


        lv = (ListView) findViewById(R.id.lv);
        // 建立Hashtable物件, 準備要傳遞參數值到後台Web Service
        Hashtable<String, Object> request = new Hashtable<String, Object>();
        request.put("year", DateUtils.GetCurrentYear());
        request.put("strCustomerCode", strCode);
        request.put("strUserAccount", Utility.GetUser(getInstance()).GetAccountNo());
        // The last argument is the key the reply is stored under; RunReports reads and removes the
        // value under the same "reports" key.
        InvokeService.InvokeHttpsSrv("https://mobile.reports-service.example/CustomerVisit.asmx?WSDL", "http://Rich/", "GetCustomerVisitDetailByYear", request, RunReports, this, "reports");
    }

    private Runnable RunReports = new Runnable() {

        @Override
        public void run() {
            // 抓取Thread裡的內容
            String strResult = Utility.GetThreadValue("reports");

            // 判斷是否為例外訊息
            if (Utility.IsException(strResult)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), strResult);
                return;
            }

            // 判斷回傳資料時候為空的
            if (Utility.IsServiceMsgEmpty(strResult)) {
                // An empty reply only closes the dialog; no adapter is set, so the list stays
                // blank with no message.
                ProcessDlg.closeProgressDialog();
                return;
            }

            try {
                // 將訊息內容轉譯為JSONArray
                JSONArray jArray = new JSONArray(strResult);

                // 取得JSON資料長度
                int totalItem = jArray.length();
                List<Report> reports = new ArrayList<Report>();
                // The device language picks which purpose field is read: Purpose in English,
                // VN_Prupose otherwise.
                boolean Eng = AppSystem.isSystemEnglishLanguage(getInstance());
                if (totalItem > 0) {
                    for (int i = 0; i < totalItem; i++) {
                        JSONObject object = jArray.getJSONObject(i);

                        String date = object.getString("Date");

                        String finishComment = object.getString("FinishComment");

                        String imgUrls = object.getString("Images");

                        List<mImage> images = new ArrayList<mImage>();

                        // Images arrives as a string; an empty string means no photos, otherwise
                        // it is parsed as a JSON array of objects with an ImagePath field.
                        if (imgUrls.length() > 0) {

                            JSONArray childArray = new JSONArray(imgUrls);

                            for (int j = 0; j < childArray.length(); j++) {

                                JSONObject imgObject = childArray.getJSONObject(j);

                                String url = imgObject.getString("ImagePath");

                                // The extension runs from the last "." onward when that dot lies
                                // in the final path segment; otherwise the extension is empty.
                                String extension = Utility.GetFileExtention(url);

                                // The local file name is the MD5 of the full URL plus its
                                // extension, so a URL ending in photo.jpg becomes the hash
                                // followed by .jpg, and equal URLs map to the same local path.
                                String encryptionUrl = Utility.md5(url)+extension;

                                // Files sit under RichApps/ImageCach in the external storage root.
                                String imagePath = Environment.getExternalStorageDirectory() + "/RichApps/ImageCach/" + encryptionUrl;

                                images.add(new mImage(url, imagePath));
                            }

                        }
                        String purpose;
                        if(Eng){
                             purpose = object.getString("Purpose");
                        }else{
                             purpose = object.getString("VN_Prupose");
                        }

                        String comment = object.getString("Comments");

                        reports.add(new Report(date, finishComment, purpose, images, comment));

                    }

                    // The adapter is set only when at least one record arrived; a zero-length
                    // array leaves the list empty.
                    ReportAdapter adapter = new ReportAdapter(reports);
                    lv.setAdapter(adapter);
                }
            } catch (Exception e) {
                // Any parse error, such as a missing field, is shown to the user, and the records
                // built so far are not displayed.
                MyMessage.AlertDialogMsg(getInstance(), e.getMessage());
                e.printStackTrace();
            } finally {
                // 回收資源
                Utility.RemoveThreadValue("reports");
                // Clears the stored reply and closes the dialog after parsing, whether it
                // succeeded or not.
                ProcessDlg.closeProgressDialog();
            }
        }

    };

    /**
     * Keeps a row's child views on the row itself, so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView tvDate;
        TextView tvResult;
        TextView tvPurpose;
        TextView tvComment;
        MyGridView gv;
    }

    private class ReportAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        List<Report> lstReports;
        public ReportAdapter(List<Report> pLstReports) {
            lstReports = pLstReports;
            inflater = LayoutInflater.from(getInstance());
        }

        public int getCount() {
            return lstReports.size();
        }

        public Object getItem(int position) {
            return lstReports.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            final Report report = lstReports.get(position);

            ViewHolder holder = null;

            // A null convertView means no recycled row is available, so a new one is inflated and
            // its holder stored as the tag; otherwise the holder is read back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lv_vn_customer_detail, null);
                holder = new ViewHolder();
                holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
                holder.tvResult = (TextView) convertView.findViewById(R.id.tvResult);
                holder.tvPurpose = (TextView) convertView.findViewById(R.id.tvPurpose);
                holder.tvComment = (TextView) convertView.findViewById(R.id.tvComment);
                holder.gv = (MyGridView) convertView.findViewById(R.id.gv);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Set value
            holder.tvDate.setText(report.getDate());
            holder.tvResult.setText(report.getResult());
            holder.tvPurpose.setText(report.getPurpose());
            holder.tvComment.setText(report.getComment());
            // A new image adapter is built on every bind because a recycled row may have shown
            // another report's photos.
            imgageAdapter adapter = new imgageAdapter(report.getImageList());
            holder.gv.setAdapter(adapter);
            return convertView;
        }
    }

    /**
     * Holds the single image view of a grid cell for reuse, like ViewHolder does for list rows.
     */
    class imgViewHolder {
        MyImageView img;
    }

    public class imgageAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        List<mImage> lstImages;
        public imgageAdapter(List<mImage> pLstImages) {
            lstImages = pLstImages;
            inflater = LayoutInflater.from(getInstance());
        }

        public int getCount() {
            return lstImages.size();
        }

        public Object getItem(int position) {
            return lstImages.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            final mImage image = lstImages.get(position);

            imgViewHolder holder = null;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lv_myimage_view, null);
                holder = new imgViewHolder();
                holder.img = (MyImageView) convertView.findViewById(R.id.img);

                convertView.setTag(holder);
            } else {
                holder = (imgViewHolder) convertView.getTag();
            }

            // The callback is set again on each bind, so a web load that finishes later puts its
            // bitmap into the shared cache under the path the image view reports.
            holder.img.SetLoadWebImageCompleted(new MyImageView.ICallBack() {

                @Override
                public void LoadWebImageCompleted(MyImageView img) {
                    cach.put(img.GetImagePath(),img.GetBitmap());
                }
            });
            Bitmap bitmap;

            // Cache lookups use the local path built in RunReports, not the URL.
            bitmap = cach.get(image.getPicturePath());

            // On a miss the image is requested with LoadNTLMWebImage; if the view already holds a
            // bitmap right after the call, it is cached at once under the picture path.
            if (bitmap == null) {
                holder.img.LoadNTLMWebImage(image.getPictureUrl(), getInstance());

                if (holder.img.GetBitmap()!=null) {
                        cach.put(image.getPicturePath(), holder.img.GetBitmap());
                }
            } else {
                // On a hit the cached bitmap is shown directly and no request is made.
                holder.img.setImageBitmap(bitmap);
            }

            // Set Click event
            holder.img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getInstance(), ImagesViewActivity.class);

                    // The viewer receives the local paths of all photos in this report, in list
                    // order, not only the tapped one.
                    ArrayList<String> urls = new ArrayList<String>();

                    for (int i = 0; i < lstImages.size(); i++) {

                        urls.add(lstImages.get(i).getPicturePath());
                    }

                    intent.putStringArrayListExtra("ImagePathList", urls);
                    // startActivity returns before the new screen appears, so the dialog is shown
                    // and closed within this click handler.
                    ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Processing));
                    startActivity(intent);
                    ProcessDlg.closeProgressDialog();
                }
            });

            return convertView;
        }
    }

    /**
     * Holds the same text as the extra key passed to ImagesViewActivity above, which uses the
     * literal rather than this field.
     */
    public final String ImagePathList = "ImagePathList";
}
