/*
 * Shows one folder level of a document list fetched from a web service, and opens files in an
 * external viewer. onCreate sends a GetFile request with RunUI as the callback, and RunUI parses
 * the JSON reply into FileView items shown through FileViewAdapter. Tapping a folder starts a new
 * instance of this screen for that folder. Tapping a file opens the local copy if one exists;
 * otherwise a worker thread downloads it and posts the status to myHandler, which opens it. The
 * worker thread and myHandler share the strFileUrl field, so the click listener must set it before
 * the download thread starts.
 */
package com.galdefen.regional;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyHandler;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.FileHelper.FileUtils;
import com.galdefen.NetHelper.HttpDownLoader;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.FileView;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketingDocListActivity extends BaseActivity {
    private ListView lv;
    /**
     * URL of the file being downloaded, written by the click listener and read back by myHandler
     * to rebuild the local file name; a second download started before the first finishes
     * overwrites it.
     */
    private String strFileUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regional_marketing_doc_list);
        Utility.addBackFunction(this);
        lv = (ListView) findViewById(R.id.lv);
        // Both extras are absent on the top-level screen; a null or empty FolderUrl makes the
        // request below ask for the list's root instead of a subfolder.
        String strFolderUrl = getIntent().getStringExtra("FolderUrl");
        String strFolderName = getIntent().getStringExtra("FolderName");
        TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
        // Without a folder name the title keeps the text set in the layout.
        if(strFolderName!=null && !strFolderName.equalsIgnoreCase("")){
            tvTitle.setText(strFolderName);
        }
        // The dimension is already in pixels, so COMPLEX_UNIT_PX stops it from being scaled a
        // second time.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.wheel_view_text_size));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                final FileView selectedFile = (FileView) (parent.getItemAtPosition(position));
                // Folders open as a new activity on the back stack, so the back key returns to the
                // parent level without reloading it.
                if(selectedFile.getFileType().equalsIgnoreCase("folder")) {
                    Intent i2Folder = new Intent(MarketingDocListActivity.this, MarketingDocListActivity.class);
                    i2Folder.putExtra("FolderUrl",selectedFile.getFileUrl());
                    i2Folder.putExtra("FolderName",selectedFile.getFileName());
                    startActivity(i2Folder);
                }
                else{
                    String strFileUrl = selectedFile.getFileUrl();
                    // The extension, dot included, is taken from the last dot in the whole URL;
                    // for example, ".../Plan.pptx" gives ".pptx".
                    String strExt = strFileUrl.substring(strFileUrl.lastIndexOf("."));
                    // Naming the local copy by the MD5 of its URL maps each URL to one fixed file,
                    // so files with the same name in different folders do not collide; the handler
                    // rebuilds this same name to find the download.
                    final String strFileName = Utility.md5(strFileUrl) +strExt;
                    FileUtils fu = new FileUtils();
                    if (!fu.isFileExist("RichApps/Files/" + strFileName)) {
                        // Stored in the field because myHandler has no other way to learn which
                        // file the finished download belongs to.
                        MarketingDocListActivity.this.strFileUrl = selectedFile.getFileUrl();
                        MarketingDocListActivity mycontext = MarketingDocListActivity.this;
                        // This dialog is closed in myHandler's finally block, whatever the
                        // download status.
                        ProcessDlg.showProgressDialog(mycontext, mycontext.getApplicationContext().getString(R.string.Init));
                        Runnable FlashRun = new Runnable() {
                            @Override
                            public void run() {
                                HttpDownLoader downFile = new HttpDownLoader(MarketingDocListActivity.this.getApplicationContext());
                                // The download blocks, so it runs off the main thread; its
                                // DownLoadStatus is returned and sent as msg.obj.
                                HttpDownLoader.DownLoadStatus item = downFile.DownLoadFile(selectedFile.getFileUrl(), "RichApps/Files/", strFileName, MarketingDocListActivity.this.getInstance());
                                Message msg = new Message();
                                msg.what = 0;
                                msg.obj = item;
                                // what = 0 is the only code myHandler acts on, and the handler
                                // opens the viewer outside this worker thread.
                                MarketingDocListActivity.this.myHandler.sendMessage(msg);
                            }
                        };
                        new Thread(FlashRun).start();
                    } else {
                        // The file is opened from the app's external files directory, under the
                        // same relative folder that the existence check and the download use.
                        File data = getExternalFilesDir(null);
                        String strFilePath = data.toString() + "/RichApps/Files/" + strFileName;
                        // View history is recorded only on this branch, where a local copy already
                        // exists; a file opened right after downloading goes through myHandler,
                        // which sends no history record.
                        Hashtable<String, Object> strPara = new Hashtable<String, Object>();
                        strPara.put("strUserName", GetCurrentUser().GetUserName());
                        strPara.put("strListName", "Key Accounts & Competitors");
                        strPara.put("strSiteUrl", "http://www.company.example/sites/regional/marketing");
                        strPara.put("strCountry", GetCurrentUser().GetCountry());
                        strPara.put("strDocName", selectedFile.getFileName());
                        strPara.put("strDocID", selectedFile.getID());
                        strPara.put("strActionType", "View");

                        // The callback is null, so nothing is done with the service's reply; the
                        // view is logged under the key "AddViewHistory" and the file opens without
                        // waiting.
                        InvokeService.InvokeHttpsSrv("https://mobile.company.example/commonservice.asmx?WSDL", "http://Rich/", "InsertDocViewHistory", strPara, null, MarketingDocListActivity.this.getInstance(), "AddViewHistory");
                        Intent intent = null;
                        // The extensions are checked separately; any other extension leaves intent
                        // null, and the call below then ends in the catch block.
                        if (strExt.equalsIgnoreCase(".ppt") || strExt.equalsIgnoreCase(".pptx")) {
                            intent = AppSystem.getPptFileIntent(strFilePath);
                        }
                        if (strExt.equalsIgnoreCase(".doc") || strExt.equalsIgnoreCase(".docx")) {
                            intent = AppSystem.getWordFileIntent(strFilePath);
                        }
                        if (strExt.equalsIgnoreCase(".xls") || strExt.equalsIgnoreCase(".xlsx")) {
                            intent = AppSystem.getExcelFileIntent(strFilePath);
                        }
                        if (strExt.equalsIgnoreCase(".pdf")) {
                            intent = AppSystem.getPdfFileIntent(strFilePath);
                        }
                        if (strExt.equalsIgnoreCase(".jpg") || strExt.equalsIgnoreCase(".png")) {
                            intent = AppSystem.getImageFileIntent(strFilePath);
                        }
                        // Any failure to launch a viewer, including when no installed app handles
                        // the type, is reported through MyMessage.AlertMsg instead of ending the
                        // activity.
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            MyMessage.AlertMsg(MarketingDocListActivity.this.getApplicationContext(), e.getMessage());
                        }
                    }
                }
            }
        });

        // Request parameters for GetFile; the account number is sent as strApplyCount.
        Hashtable<String,Object> strPara = new Hashtable<String, Object>();
        strPara.put("strSite","http://www.company.example/sites/regional/marketing");
        strPara.put("strListName","Key Accounts & Competitors");
        strPara.put("strApplyCount",GetCurrentUser().GetAccountNo());
        // With a folder URL, the request targets that folder and sends a fixed placeholder file
        // name; otherwise both values are empty.
        if(strFolderUrl!=null && !strFolderUrl.equalsIgnoreCase("")) {
            strPara.put("folderUrl",strFolderUrl);
            strPara.put("fileName","test");
        }
        else{
            strPara.put("folderUrl","");
            strPara.put("fileName","");
        }
        // RunUI's finally block closes this dialog, whether the reply is data, empty, an exception
        // text or unparsable JSON.
        ProcessDlg.showProgressDialog(MarketingDocListActivity.this, MarketingDocListActivity.this.getApplicationContext().getString(R.string.Init));
        // The reply is stored under "FileResult", where RunUI reads it and then removes it.
        InvokeService.InvokeHttpsSrv("https://mobile.company.example/commonservice.asmx?WSDL","http://Rich/","GetFile", strPara,RunUI, MarketingDocListActivity.this.getInstance(),"FileResult");

    }

    /**
     * Turns a FileView list into rows that show a type icon, the name (with a child count for
     * folders) and the creator.
     */
    public class FileViewAdapter extends BaseAdapter {

        List<FileView> lstFiles;
        Activity act;
        Activity actTo;
        private LayoutInflater inflater;


        public FileViewAdapter(List<FileView> lstFiles, Context context, Activity act) {
            this.lstFiles = lstFiles;
            this.inflater = LayoutInflater.from(context);
            this.act = act;
        }

        public FileViewAdapter(List<FileView> lstFiles, Context context, Activity act,Activity actTo) {
            this.lstFiles = lstFiles;
            this.inflater = LayoutInflater.from(context);
            this.act = act;
            this.actTo = actTo;
        }

        @Override
        public int getCount() {
            return lstFiles.size();
        }

        @Override
        public Object getItem(int position) {
            return lstFiles.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the id; the list has no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder myHolder;
            final FileView item = lstFiles.get(position);
            // Views are looked up once per inflated row and kept in a ViewHolder tag, so recycled
            // rows skip findViewById.
            if(convertView==null)
            {
                convertView = inflater.inflate(R.layout.lv_file_view, null);

                myHolder = new ViewHolder();
                myHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                myHolder.tvUser = (TextView) convertView.findViewById(R.id.tvUser);
                myHolder.imgCategory = (ImageView) convertView.findViewById(R.id.imgCategory);
                myHolder.tbRow = (TableRow) convertView.findViewById(R.id.tbRow);
                myHolder.imgMail = (ImageView) convertView.findViewById(R.id.imgMail);

                convertView.setTag(myHolder);
            }
            myHolder = (ViewHolder) convertView.getTag();

            // The mail icon is hidden on every row.
            myHolder.imgMail.setVisibility(View.GONE);
            // a recycled row may have hidden the icon for an unknown file type
            myHolder.imgCategory.setVisibility(View.VISIBLE);
            if (item.getFileType().equalsIgnoreCase("folder")) {
                myHolder.imgCategory.setBackgroundResource(R.drawable.folder);
            } else {

                String filename = item.getFileName();
                int extIndex = filename.lastIndexOf(".");
                // Here the extension comes from the file name, not the URL; a name with no dot
                // gives "" and falls through to the hidden-icon case.
                String strExt = extIndex >= 0 ? filename.substring(extIndex) : "";
                if (strExt.equalsIgnoreCase(".ppt")
                        || strExt.equalsIgnoreCase(".pptx")) {
                    myHolder.imgCategory.setBackgroundResource(R.drawable.ppt);
                } else if (strExt.equalsIgnoreCase(".doc")
                        || strExt.equalsIgnoreCase(".docx")) {
                    myHolder.imgCategory.setBackgroundResource(R.drawable.word);
                } else if (strExt.equalsIgnoreCase(".xls")
                        || strExt.equalsIgnoreCase(".xlsx")) {
                    myHolder.imgCategory.setBackgroundResource(R.drawable.word);
                } else if (strExt.equalsIgnoreCase(".pdf")) {
                    myHolder.imgCategory.setBackgroundResource(R.drawable.pdf);
                }
                else if (strExt.equalsIgnoreCase(".jpg") || strExt.equalsIgnoreCase(".png")) {
                    myHolder.imgCategory.setBackgroundResource(R.drawable.imagegallery);
                }
                else {
                    myHolder.imgCategory.setBackgroundResource(R.drawable.ppt);
                    // INVISIBLE rather than GONE keeps the icon's space, so names of unknown file
                    // types stay aligned with the other rows.
                    myHolder.imgCategory.setVisibility(View.INVISIBLE);
                }
            }

            if (!item.getFileType().equalsIgnoreCase("folder")) {
                myHolder.tvName.setText(item.getFileName());
            } else {
                // Folders show their child count after the name; for example, "Reports" with count
                // "12" shows as "Reports(12)".
                myHolder.tvName.setText(item.getFileName()+"("+item.getFileCount()+")");
            }
            myHolder.tvUser.setText(item.getCreator());
            return convertView;
        }

        class ViewHolder {
            ImageView imgCategory;
            ImageView imgMail;
            TextView tvName;
            TextView tvUser;
            TableRow tbRow;
        }
    }
    /**
     * Callback for the GetFile request: reads the reply stored under "FileResult" and fills the
     * list, or shows an error or a no-data message.
     */
    private Runnable RunUI = new Runnable() {
        public void run() {
            String strReturn = Utility.GetThreadValue("FileResult");
            try {
                // An exception text from the service is shown in a dialog; an empty reply leaves
                // the current list as it is and shows the NoData message.
                if (Utility.IsException(strReturn)) {
                    MyMessage.AlertDialogMsg(MarketingDocListActivity.this.getInstance(), strReturn);
                } else {
                    if (!Utility.IsServiceMsgEmpty(strReturn)) {
                        JSONArray lst;
                        lst = new JSONArray(strReturn);
                        List<FileView> lstFile = new ArrayList<FileView>();
                        for (int i = 0, len = lst.length(); i < len; i++) {
                            JSONObject jsonObject = (JSONObject) lst.get(i);
                            String filename = jsonObject.getString("FileLeafRef");
                            String strCount = jsonObject.getString("FolderChildCount");
                            // When FolderChildCount is "0", ItemChildCount is used instead; for
                            // example, "0" and "7" give a count of "7".
                            if("0".equalsIgnoreCase(strCount)){
                                strCount = jsonObject.getString("ItemChildCount");
                            }
                            String fileType = jsonObject.getString("ContentType");
                            String creator = jsonObject.getString("Author");
                            String fileUrl = jsonObject.getString("EncodedAbsUrl");
                            // Constructor order is name, creator, count, content type, URL; the
                            // content type is what the click listener and the adapter compare with
                            // "folder".
                            FileView item = new FileView(filename, creator, strCount, fileType, fileUrl);
                            item.setID(jsonObject.getString("ID"));
                            lstFile.add(item);
                        }
						// Each reply builds a new adapter, replacing the old list rather than
						// adding to it.
						FileViewAdapter lstAdapter = new FileViewAdapter(lstFile,
								MarketingDocListActivity.this.getApplicationContext(),MarketingDocListActivity.this,MarketingDocListActivity.this);
                        lv.setAdapter(lstAdapter);
                    }
                    else{
                        MyMessage.AlertMsg(MarketingDocListActivity.this.getApplicationContext(), MarketingDocListActivity.this.getApplicationContext().getString(R.string.NoData));
                    }
                }

            } catch (JSONException ex) {
                MyMessage.AlertMsg(MarketingDocListActivity.this.getApplicationContext(), ex.getMessage());
            } finally {
                // Clearing the key stops a later read from picking up this reply again.
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue("FileResult");
            }
        }
    };

    /**
     * Receives download results posted by the worker thread and opens the downloaded file.
     */
    MyHandler myHandler = new MyHandler(MarketingDocListActivity.this){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0){
                try {
                    // Any status other than DownLoadCompleted shows a failure message; the return
                    // still runs the finally block, so the progress dialog is closed.
                    if (msg.obj != HttpDownLoader.DownLoadStatus.DownLoadCompleted) {
                        MyMessage.AlertMsg(getApplicationContext(), getString(R.string.download_failed));
                        return;
                    }
                    String strImgPath = "";
                    String strExt = strFileUrl.substring(strFileUrl.lastIndexOf("."));
                    // Rebuilds the MD5-plus-extension name from the strFileUrl field exactly as
                    // the click listener did, so it points at the file just downloaded.
                    String strFileName = Utility.md5(strFileUrl) +strExt;
                    File data = getExternalFilesDir(null);
                    strImgPath = data.toString() + "/RichApps/Files/" + strFileName;
                    Intent intent = null;
                    if (strExt.equalsIgnoreCase(".ppt") || strExt.equalsIgnoreCase(".pptx")) {
                        intent = AppSystem.getPptFileIntent(strImgPath);
                    }
                    if (strExt.equalsIgnoreCase(".doc") || strExt.equalsIgnoreCase(".docx")) {
                        intent = AppSystem.getWordFileIntent(strImgPath);
                    }
                    if (strExt.equalsIgnoreCase(".xls") || strExt.equalsIgnoreCase(".xlsx")) {
                        intent = AppSystem.getExcelFileIntent(strImgPath);
                    }
                    if (strExt.equalsIgnoreCase(".pdf")) {
                        intent = AppSystem.getPdfFileIntent(strImgPath);
                    }
                    if (strExt.equalsIgnoreCase(".jpg") || strExt.equalsIgnoreCase(".png")) {
                        intent = AppSystem.getImageFileIntent(strImgPath);
                    }
                    // For an unsupported extension, intent is still null here, and the catch below
                    // shows the exception's message.
                    startActivity(intent);
                } catch (Exception ex) {
                    MyMessage.AlertMsg(getApplicationContext(), ex.getMessage());
                } finally {
                    ProcessDlg.closeProgressDialog();
                }
            }
        }
    };
}
