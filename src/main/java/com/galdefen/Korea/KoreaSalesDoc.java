/*
 * Shows a remote document library as a searchable list whose folders can be browsed and whose
 * files can be opened or mailed. onCreate asks a web service for the items of the folder named in
 * the launching intent, or of the root when none is given, and RunUI parses the JSON reply into
 * lst and binds it to the list. Typing in the search box filters lst into newList. Tapping a
 * folder starts another instance of this activity for that folder. Tapping a file or its mail icon
 * downloads the file into the app's external files folder when it is not there yet, then opens it
 * or builds a send intent. strFileUrl is shared between the tap handlers, the two download
 * handlers and CreateSendMailIntent, which all rebuild the local file path from it.
 */
package com.galdefen.Korea;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.Utils.ViewUtils;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyHandler;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.FileHelper.FileUtils;
import com.galdefen.NetHelper.HttpDownLoader;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.global.RichApplication;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KoreaSalesDoc extends BaseActivity {
    private ListView lv;
    /**
     * lst holds every item from the last service reply and newList holds the search matches; both
     * are created lazily, so either can still be null until first used.
     */
    List<FileView> lst;
    List<FileView> newList;
    EditText txtCondtion;
    FileViewAdapter adapter;
    /**
     * URL of the file most recently tapped; each tap sets it before a download starts, and the
     * handlers read it back after the download to locate the saved file.
     */
    private String strFileUrl;

    private View mViewRoot;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_query_list);
        Utility.addBackFunction(this);
        mViewRoot = findViewById(R.id.layMain);
        ViewUtils.revealAnimation(getInstance(),true,mViewRoot);
        lv = (ListView) findViewById(R.id.lv);
        txtCondtion = (EditText) findViewById(R.id.txtCondtion);
        txtCondtion.setHint(getResources().getString(R.string.plsInput));
        // Both extras are null when the screen is opened at the root, and null is handled the same
        // as an empty string below.
        String strFolderUrl = getIntent().getStringExtra("FolderUrl");
        String strFolderName = getIntent().getStringExtra("FolderName");

        TextView tvTitle = findViewById(R.id.tvTitle);
        // An empty or missing folder name falls back to the fixed title string.
        if (strFolderName != null && !strFolderName.equalsIgnoreCase(""))
            tvTitle.setText(strFolderName);
        else
            tvTitle.setText(getString(R.string.KoreaSalesDoc));

        txtCondtion.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // Runs on every keystroke and rebuilds the adapter, so the list always shows either
            // the matches or the full lst.
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                /**
                 * 获取更新后的数据
                 */
                // 查询的模糊条件
                if (txtCondtion.getText().length() > 0) {
                    // newList is reused and cleared each time, so matches from the previous query
                    // never linger.
                    if (newList == null)
                        newList = new ArrayList<FileView>();
                    newList.clear();
                    // The user can type before the service reply arrives; an empty lst then yields
                    // no matches instead of a null dereference.
                    if (lst == null)
                        lst = new ArrayList<FileView>();
                    String strCondition = txtCondtion.getText().toString();
                    for (FileView fileView : lst) {
                        // Both sides are upper-cased, so the match ignores case: the query "plan"
                        // keeps "Plan.pptx" because "PLAN.PPTX" contains "PLAN".
                        if(fileView.getFileName().toUpperCase(Locale.getDefault()).contains(strCondition.toUpperCase(Locale.getDefault())))
                            newList.add(fileView);
                    }
                    adapter = new FileViewAdapter(newList, getInstance(), getInstance());

                    adapter.notifyDataSetChanged();
                    lv.setAdapter(adapter);
                }
                else {
                    // An emptied search box puts the full, unfiltered list back.
                    if (lst == null)
                        lst = new ArrayList<FileView>();

                    adapter = new FileViewAdapter(lst, getInstance(), getInstance());
                    lv.setAdapter(adapter);
                }
            }
        });

        // The request carries the site, the list name and the current user's account number.
        Hashtable<String, Object> rpc = new Hashtable<String, Object>();
        rpc.put("strSite", "http://www.corp.example/sites/Korea/sales");
        rpc.put("strListName", "SalesDOC");
        rpc.put("strApplyCount", GetCurrentUser().GetAccountNo());
        // With a folder URL the service is asked for that folder's contents; with empty strings it
        // returns the root level.
        if (strFolderUrl != null  && !strFolderUrl.equalsIgnoreCase("")) {
            rpc.put("folderUrl", strFolderUrl);
            rpc.put("fileName", "test");
        } else {
            rpc.put("folderUrl", "");
            rpc.put("fileName", "");
        }

        // The progress dialog stays up until RunUI closes it in its finally block.
        ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));
        // The reply is stored under the key "FileResult", which RunUI reads back; RunUI is passed
        // as the callback to run once the call is done.
        InvokeService.InvokeHttpsSrv("https://mobile.corp.example/commonservice.asmx?WSDL", "http://Rich/", "GetFile", rpc, RunUI, this, "FileResult");
    }

    /**
     * Handles three outcomes: an exception text is shown in a dialog, a non-empty reply is parsed
     * into lst, and an empty reply shows the no-data message.
     */
    private Runnable RunUI = new Runnable() {
        public void run() {
            String return_value = Utility.GetThreadValue("FileResult");
            try {
                if (Utility.IsException(return_value)) {
                    MyMessage.AlertDialogMsg(getInstance(), return_value);
                } else if (!Utility.IsServiceMsgEmpty(return_value)) {
                    JSONArray rootObj = new JSONArray(return_value);

                    if (lst == null)
                        lst = new ArrayList<FileView>();
                    // lst is cleared and refilled rather than replaced, so the search filter
                    // always reads the latest reply.
                    lst.clear();
                    int iCount = rootObj.length();
                    for (int i = 0; i < iCount; i++) {
                        JSONObject jsonObj = (JSONObject) rootObj.get(i);
                        String fileName = jsonObj.getString("FileLeafRef");
                        // When FolderChildCount is "0" the ItemChildCount is used instead:
                        // FolderChildCount "0" with ItemChildCount "5" gives a count of "5", shown
                        // as "Name(5)" on a folder row.
                        String fileCount = jsonObj.getString("FolderChildCount");
                        if ("0".equalsIgnoreCase(fileCount))
                            fileCount = jsonObj.getString("ItemChildCount");

                        String fileType = jsonObj.getString("ContentType");
                        // The second row line is the author and modified value joined by " - ".
                        String creatorDate = jsonObj.getString("Author") + " - " + jsonObj.getString("Modified");
                        String fileUrl = jsonObj.getString("EncodedAbsUrl");
                        String Flag = jsonObj.getString("Flag");
                        String Message = jsonObj.getString("Message");
                        FileView fileView = new FileView(fileName, creatorDate, fileCount, fileType, fileUrl,Flag, Message);
                        fileView.setID(jsonObj.getString("ID"));
                        lst.add(fileView);
                    }
                    adapter = new FileViewAdapter(lst, getInstance(), getInstance(), getInstance());
                    lv.setAdapter(adapter);
                } else {
                    MyMessage.AlertMsg(getInstance(), getString(R.string.NoData));
                }
            } catch (JSONException ex) {
                MyMessage.AlertMsg(getInstance(), ex.getMessage());
            }
            finally {
                // Runs on every path, so the dialog is closed and the stored reply removed, and a
                // later call never reads this reply again.
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue("FileResult");
            }
        }
    };


    /**
     * Binds FileView items to rows and attaches the open and mail actions to each row.
     */
    public class FileViewAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        List<FileView> lstFiles;
        Activity act;
        Activity actTo;

        public FileViewAdapter(List<FileView> lstFiles, Context context, Activity act) {
            this.lstFiles = lstFiles;
            inflater = LayoutInflater.from(context);
            this.act = act;
        }

        public FileViewAdapter(List<FileView> lstFiles, Context context, Activity act, Activity actTo) {
            this.lstFiles = lstFiles;
            inflater = LayoutInflater.from(context);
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
            // The position doubles as the row id, since items carry no numeric id of their own.
            return position;
        }

        /**
         * Inflates a row only when there is no recycled view, and keeps the child views in a
         * ViewHolder stored as the row's tag.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            FileView entity = lstFiles.get(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lv_korea_file_view, null);
                ViewHolder holder = new ViewHolder();
                //表示
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                holder.tvUser = (TextView) convertView.findViewById(R.id.tvUser);
                holder.tvMessage = (TextView) convertView.findViewById(R.id.tvMessage);
                holder.tvMessage.setVisibility(View.VISIBLE);
                holder.imgCategory = (ImageView) convertView.findViewById(R.id.imgCategory);
                holder.imgMail = (ImageView) convertView.findViewById(R.id.imgMail);
                holder.layFileMain = (LinearLayout) convertView.findViewById(R.id.layFileMain);
                convertView.setTag(holder);
            }
            final ViewHolder holder = (ViewHolder) convertView.getTag();

            // recycled rows may have hidden the icon
            holder.imgCategory.setVisibility(View.VISIBLE);
            // Folder rows show the folder icon and hide the mail icon; file rows show the mail
            // icon and choose an icon by extension.
            if (entity.getFileType().equalsIgnoreCase("folder")) {
                holder.imgCategory.setBackgroundResource(R.drawable.folder);
                holder.imgMail.setVisibility(View.GONE);
            } else {
                holder.imgMail.setVisibility(View.VISIBLE);
                String fileName = entity.getFileName();
                // The extension runs from the last dot, inclusive: "Plan.v2.pptx" gives ".pptx".
                String extension = fileName.substring(fileName.lastIndexOf("."));
                if (extension.equalsIgnoreCase(".ppt") || extension.equalsIgnoreCase(".pptx"))
                    holder.imgCategory.setBackgroundResource(R.drawable.ppt);
                else if (extension.equalsIgnoreCase(".doc") || extension.equalsIgnoreCase(".docx"))
                    holder.imgCategory.setBackgroundResource(R.drawable.word);
                else if (extension.equalsIgnoreCase(".xls") || extension.equalsIgnoreCase(".xlsx"))
                    holder.imgCategory.setBackgroundResource(R.drawable.word);
                else if (extension.equalsIgnoreCase(".pdf"))
                    holder.imgCategory.setBackgroundResource(R.drawable.pdf);
                else if (extension.equalsIgnoreCase(".jpg") || extension.equalsIgnoreCase(".png"))
                    holder.imgCategory.setBackgroundResource(R.drawable.imagegallery);
                else {
                    // For an unrecognised extension the icon is hidden with INVISIBLE, so it still
                    // takes up its space and the row text stays aligned.
                    holder.imgCategory.setBackgroundResource(R.drawable.ppt);
                    holder.imgCategory.setVisibility(View.INVISIBLE);
                }
            }

            // Folders show their child count in parentheses, as in "Reports(5)"; files show only
            // their name.
            if (!entity.getFileType().equalsIgnoreCase("folder")) {
                holder.tvName.setText(entity.getFileName());
            } else {
                holder.tvName.setText(entity.getFileName() + "(" + entity.getFileCount() + ")");
            }
            // The message shows only when Flag is "Yes", ignoring case; otherwise the text is
            // cleared and the view removed, so a recycled row keeps no earlier message.
            if(entity.getFlag() != null && entity.getFlag().equalsIgnoreCase("Yes")) {
                holder.tvMessage.setText(entity.getMessage());
                holder.tvMessage.setVisibility(View.VISIBLE);
            }
            else {
                holder.tvMessage.setText("");
                holder.tvMessage.setVisibility(View.GONE);
            }
            holder.tvUser.setText(entity.getCreator());
            // Listeners are attached on every bind, so each one captures the entity now shown in
            // this row and not one from a recycled row.
            holder.layFileMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A folder opens a new KoreaSalesDoc, which reads these two extras in onCreate
                    // to load and title that folder.
                    if (entity.getFileType().equalsIgnoreCase("folder")) {
                        Intent intent = new Intent(getInstance(), KoreaSalesDoc.class);
                        intent.putExtra("FolderUrl", entity.getFileUrl());
                        intent.putExtra("FolderName", entity.getFileName());
                        startActivity(intent);
                    } else {
                        // Here the extension is taken from the URL, not from the display name.
                        String fileUrl = entity.getFileUrl();
                        String extension = fileUrl.substring(fileUrl.lastIndexOf("."));
                        Hashtable<String, Object> rpc = new Hashtable<String, Object>();
                        rpc.put("strUserName", GetCurrentUser().GetUserName());
                        rpc.put("strListName", "SalesDOC");
                        rpc.put("strSiteUrl", "http://www.corp.example/sites/Korea/sales");
                        rpc.put("strCountry", GetCurrentUser().GetCountry());
                        rpc.put("strDocName", entity.getFileName());
                        rpc.put("strDocID", entity.getID());
                        rpc.put("strActionType", "View");
                        // Records a view in the history on every file tap; the callback is null,
                        // so no result is read.
                        InvokeService.InvokeHttpsSrv("https://mobile.corp.example/commonservice.asmx?WSDL", "http://Rich/", "InsertDocViewHistory", rpc, null, getInstance(), "AddViewHistory");

                        // The local name is the last URL segment with the extension appended
                        // again: ".../Plan.pptx" is saved as "Plan.pptx.pptx". The handlers and
                        // CreateSendMailIntent build the same name.
                        String fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1) + extension;
                        FileUtils fileUtils = new FileUtils();

                        // A file already saved locally is opened straight away and not downloaded
                        // again.
                        if (!fileUtils.isFileExist("RichApps/Files/" + fileName)) {
                            // Set before the thread starts, because myHandler rebuilds the local
                            // path from this field.
                            strFileUrl = entity.getFileUrl();
                            ProcessDlg.showProgressDialog(getInstance(),getInstance().getString(R.string.Init));
                            // The download runs on a new thread. Its status is posted to
                            // myHandler, which opens the file or says that the download failed.
                            new Thread(new Runnable() {
                                public void run() {
                                    HttpDownLoader httpDownLoader = new HttpDownLoader(getInstance());
                                    HttpDownLoader.DownLoadStatus status = httpDownLoader.DownLoadFile(entity.getFileUrl(), "RichApps/Files/", fileName, getInstance());
                                    Message message = new Message();
                                    // what 0 is the only value both handlers act on.
                                    message.what = 0;
                                    message.obj = status;
                                    myHandler.sendMessage(message);
                                }
                            }).start();
                        } else {
                            // This path must match the one built in myHandler, so an open works
                            // the same whether or not a download came first.
                            String filePath = RichApplication.getContext().getExternalFilesDir(null).getPath() + "/RichApps/Files/" + fileName;
                            Intent intent = null;
                            try {
                                // Any exception while building or starting the viewer intent is
                                // shown as an alert.
                                intent = getFileIntent(extension, filePath);
                                startActivity(intent);
                            } catch (Exception e) {
                                MyMessage.AlertMsg(getInstance(), e.getMessage());
                            }
                        }
                    }
                }
            });
            // The mail icon follows the same local-file rule as a row tap but records no view
            // history.
            holder.imgMail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String fileUrl = entity.getFileUrl();
                    String extension = fileUrl.substring(fileUrl.lastIndexOf("."));
                    String fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1) + extension;
                    FileUtils fileUtils = new FileUtils();
                    // Set before the existence check, since CreateSendMailIntent reads it in both
                    // branches.
                    strFileUrl = entity.getFileUrl();
                    if (!fileUtils.isFileExist("RichApps/Files/" + fileName)) {
                        // 状态
                        ProcessDlg.showProgressDialog(getInstance(),getInstance().getString(R.string.Init));
                        new Thread(new Runnable() {
                            public void run() {
                                HttpDownLoader httpDownLoader = new HttpDownLoader(getInstance());
                                HttpDownLoader.DownLoadStatus status = httpDownLoader.DownLoadFile(entity.getFileUrl(), "RichApps/Files/", fileName, getInstance());
                                Message message = new Message();
                                message.what = 0;
                                message.obj = status;
                                // Posts to the mail handler, which builds the send intent only
                                // after a completed download.
                                mySendMailHandler.sendMessage(message);
                            }
                        }).start();
                    } else {
                        // A null result means the intent could not be built; CreateSendMailIntent
                        // has already shown the error.
                        Intent mailIntent = CreateSendMailIntent();
                        if (mailIntent != null)
                            startActivity(mailIntent);
                    }
                }
            });
            return convertView;
        }

        /**
         * Holds a row's child views so getView does not look them up again on every bind.
         */
        class ViewHolder {
            TextView tvName;
            TextView tvUser;
            TextView tvMessage;
            ImageView imgCategory;
            ImageView imgMail;
            LinearLayout layFileMain;
        }
    }

    /**
     * The checks are independent and at most one matches; any other extension returns null.
     * Matching ignores case, so ".PDF" opens as a PDF.
     */
    private Intent getFileIntent(String extension, String filePath) {
        Intent intent = null;
        if (extension.equalsIgnoreCase(".ppt") || extension.equalsIgnoreCase(".pptx"))
            intent = AppSystem.getPptFileIntent(filePath);
        if (extension.equalsIgnoreCase(".doc") || extension.equalsIgnoreCase(".docx"))
            intent = AppSystem.getWordFileIntent(filePath);
        if (extension.equalsIgnoreCase(".xls") || extension.equalsIgnoreCase(".xlsx"))
            intent = AppSystem.getExcelFileIntent(filePath);
        if (extension.equalsIgnoreCase(".pdf"))
            intent = AppSystem.getPdfFileIntent(filePath);
        if (extension.equalsIgnoreCase(".jpg") || extension.equalsIgnoreCase(".png"))
            intent = AppSystem.getImageFileIntent(filePath);
        return intent;
    }

    /**
     * Handles the result posted by the open-file download thread.
     */
    MyHandler myHandler = new MyHandler(this) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                try {
                    // Any status other than DownLoadCompleted shows the failure message; the
                    // return still runs the finally block, which closes the dialog.
                    if (msg.obj != HttpDownLoader.DownLoadStatus.DownLoadCompleted) {
                        MyMessage.AlertMsg(getInstance(), getString(R.string.download_failed));
                        return;
                    }
                    Intent intent = null;
                    // Rebuilds the same local name the download thread used, from the strFileUrl
                    // set at tap time.
                    String extension = strFileUrl.substring(strFileUrl.lastIndexOf("."));
                    String fileName = strFileUrl.substring(strFileUrl.lastIndexOf("/") + 1) + extension;
                    String filePath = RichApplication.getContext().getExternalFilesDir(null).getPath() + "/RichApps/Files/" + fileName;
                    intent = getFileIntent(extension, filePath);
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    MyMessage.AlertMsg(getInstance(), e.getMessage());
                } finally {
                    ProcessDlg.closeProgressDialog();
                }
            }
        }
    };

    /**
     * Handles the result posted by the mail download thread. On failure it closes the dialog
     * itself; on success CreateSendMailIntent closes it.
     */
    MyHandler mySendMailHandler = new MyHandler(this) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (msg.obj != HttpDownLoader.DownLoadStatus.DownLoadCompleted) {
                    ProcessDlg.closeProgressDialog();
                    MyMessage.AlertMsg(getInstance(), getString(R.string.download_failed));
                    return;
                }
                Intent mailIntent = CreateSendMailIntent();
                if (mailIntent != null)
                    getActivity().startActivity(mailIntent);
            }
        }
    };

    /**
     * Builds an ACTION_SEND intent with the saved file attached. It closes the progress dialog on
     * every path and returns null after an alert when anything throws.
     */
    private Intent CreateSendMailIntent() {
        Intent intent = null;
        try {
            String extension = strFileUrl.substring(strFileUrl.lastIndexOf("."));
            String fileName = strFileUrl.substring(strFileUrl.lastIndexOf("/") + 1) + extension;
            String filePath = RichApplication.getContext().getExternalFilesDir(null).getPath() + "/RichApps/Files/" + fileName;
            File file = new File(filePath);
            intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("application/octet-stream");
            intent.setType("message/rfc822");
            Intent.createChooser(intent, "");
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(RichApplication.getContext(), RichApplication.getContext().getPackageName() + ".fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            // The grant flags let the receiving app open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        } catch (Exception e) {
            MyMessage.AlertMsg(getInstance(), e.getMessage());
            return null;
        } finally {
            ProcessDlg.closeProgressDialog();
        }
        return intent;
    }


    /**
     * Plays the reveal animation with false in place of the default back handling.
     */
    @Override
    public void onBackPressed() {
        ViewUtils.revealAnimation(getInstance(),false, mViewRoot);
    }

    /**
     * One library item, with every field held as the string the service sent.
     */
    public class FileView {
        private String fileName;
        private String creator;
        private String fileCount;
        private String fileType;
        private String fileUrl;
        /**
         * Starts empty and is filled by setID after construction; it is sent as the document id in
         * the view history request.
         */
        private String ID = "";
        private String Flag;
        private String Message;

        public FileView(String fileName, String creator, String fileCount, String fileType, String fileUrl, String Flag, String Message) {
            this.fileName = fileName;
            this.creator = creator;
            this.fileCount = fileCount;
            this.fileType = fileType;
            this.fileUrl = fileUrl;
            this.Flag = Flag;
            this.Message = Message;
        }

        public void setID(String id)
        {
            ID = id;
        }

        public String getID()
        {
            return ID;
        }

        public String getFlag() {
            return Flag;
        }

        public void setFlag(String flag) {
            Flag = flag;
        }

        public String getMessage() {
            return Message;
        }

        public void setMessage(String message) {
            Message = message;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getCreator() {
            return creator;
        }

        public void setCreator(String creator) {
            this.creator = creator;
        }

        public String getFileCount() {
            return fileCount;
        }

        public void setFileCount(String fileCount) {
            this.fileCount = fileCount;
        }

        public String getFileType() {
            return fileType;
        }

        public void setFileType(String fileType) {
            this.fileType = fileType;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }
    }

}
