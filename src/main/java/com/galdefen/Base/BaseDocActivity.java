/*
 * Loads a document list from a web service, shows it in a ListView that can be filtered by name,
 * and lets the user open, share or recognise each entry. LoadDoc sends the request and RunUI
 * parses the JSON result into lst. The adapter binds each FileView row and attaches the click
 * handlers. Tapping a folder starts destClass with the folder's URL and name, and that activity's
 * LoadDoc then lists that folder. Tapping a video opens WebVideoActivity. Any other file is
 * downloaded once into a local cache on a worker thread, and myHandler or mySendMailHandler then
 * opens or mails it on the main thread. Callers must set SiteUrl and ListName before LoadDoc, and
 * onCreate must run first because RunUI writes to lv.
 */
package com.galdefen.Base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.Utils.XToastUtils;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyHandler;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.FileHelper.FileUtils;
import com.galdefen.NetHelper.HttpDownLoader;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.FileView;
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

public class  BaseDocActivity extends BaseActivity {

    /**
     * Start as empty strings, and LoadDoc and AddActionHistory send them unchanged, so a subclass
     * must set them through the setters below before loading.
     */
    private String SiteUrl = "";
    private String ListName = "";
    private String AppName="";
    private String FilterName = "";

    /**
     * Activity started for a tapped folder row. It receives the FolderUrl and FolderName extras
     * that onCreate and LoadDoc read, so the subclass normally passes its own class to get nested
     * browsing.
     */
    private Class<?> destClass;
    /**
     * lst holds the full result of the last load. newList is the filtered subset and is rebuilt on
     * every text change. adapter is replaced whenever either list is shown.
     */
    List<FileView> lst;
    List<FileView> newList;
    FileViewAdapter adapter;
    private ListView lv;
    EditText txtCondtion;
    TextView tvTitle;
    /**
     * URL of the file being downloaded or shared. The handlers and CreateSendMailIntent rebuild
     * the cached file name from it, so it is set before a download thread starts. It holds one URL
     * at a time, so they read whichever URL was stored last.
     */
    private String strFileUrl;
    /**
     * Set Process after webservice
     */
    private Runnable RunUI = new Runnable(){
        @Override
        public void run() {
            String strResult = Utility.GetThreadValue("FileResult");
            try
            {
                if(Utility.IsException(strResult)){
                    XToastUtils.show(getString(R.string.NoPermission));
                } else if (!Utility.IsServiceMsgEmpty(strResult)) {
                    JSONArray jsonArray = new JSONArray(strResult);
                    if(lst==null){
                        lst = new ArrayList<FileView>();
                    }
                    // Clearing the existing list, rather than appending to it, makes a reload
                    // replace the rows. The filter listener also reads this same list.
                    lst.clear();
                    for (int j = 0,lenqty=jsonArray.length(); j <lenqty ; j++) {
                        // getString throws JSONException when a key is missing. The catch below
                        // then shows its message and no adapter is set, so every row must carry
                        // all the keys read here.
                        JSONObject jb=(JSONObject)jsonArray.get(j);
                        String strFileName=jb.getString("FileLeafRef");
                        String strFileCount=jb.getString("FolderChildCount");
                        // A folder count of "0" falls back to the item count. For example,
                        // FolderChildCount "0" with ItemChildCount "5" gives "5", while
                        // FolderChildCount "2" keeps "2".
                        if("0".equalsIgnoreCase(strFileCount)){
                            strFileCount=jb.getString("ItemChildCount");
                        }
                        String strFileType=jb.getString("ContentType");
                        // The second row line is the Author and Modified values joined by " - ".
                        String strFileCreator=jb.getString("Author")+" - "+jb.getString("Modified");
                        String strFileUr=jb.getString("EncodedAbsUrl");
                        FileView fileView=new FileView(strFileName,strFileCreator,strFileCount,strFileType,strFileUr);
                        fileView.setID(jb.getString("ID"));
                        fileView.setShareQty(jb.getString("ShareQty"));
                        fileView.setViewQty(jb.getString("ViewQty"));
                        fileView.setRecognitaionQty(jb.getString("RecognitionQty"));
                        // Only the value "1" marks the entry as recognised by the current user.
                        // Any other value, including "0" or "", leaves it unrecognised.
                        if("1".equalsIgnoreCase(jb.getString("UserRecognition"))){
                            fileView.setUserRecoged(true);
                        }else{
                            fileView.setUserRecoged(false);
                        }
                        fileView.setExpaned(false);
                        lst.add(fileView);
                    }
                    // Only this path uses the four-argument constructor. The filter listener
                    // rebuilds adapters with the three-argument one.
                    adapter=new FileViewAdapter(lst,getInstance(),getInstance(),getInstance());
                    lv.setAdapter(adapter);
                } else {
                    XToastUtils.show(getString(R.string.NoData));
                }
            }
            catch (JSONException ex)
            {
                XToastUtils.show(ex.getMessage());
            }
            finally {
                // The finally block runs on every branch, so the dialog from LoadDoc always
                // closes. Removing the value keeps a later load from reading this reply again.
                ProcessDlg.closeProgressDialog();
                // Clear the temp value
                Utility.RemoveThreadValue("FileResult");
            }
        }
    };

    /**
     * Receives the download result for a view on the main thread and opens the file, or says that
     * the download failed. The progress dialog shown before the download is closed here.
     */
    MyHandler myHandler = new MyHandler(this) {
        // Only what == 0 is handled, which matches the tag the download threads set. The break
        // inside try leaves the switch, and finally still closes the progress dialog.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    try {
                        if (msg.obj != HttpDownLoader.DownLoadStatus.DownLoadCompleted) {
                            XToastUtils.show(getString(R.string.download_failed));
                            break;
                        }
                        String extension = strFileUrl.substring(strFileUrl.lastIndexOf("."));
                        // The cached name is the last URL segment with its extension appended
                        // again. For example, ".../Docs/report.pdf" gives the extension ".pdf" and
                        // the name "report.pdf.pdf". The row click, the share click and
                        // CreateSendMailIntent build the name the same way. All of them must stay
                        // identical, or the existence check, the download target and the opened
                        // file will point at different names.
                        String cachedName = strFileUrl.substring(strFileUrl.lastIndexOf("/")+1)+extension;
                        // Uses the same "RichApps/Files/" folder segment that is passed to
                        // DownLoadFile and isFileExist. Changing one of them without the others
                        // breaks the lookup.
                        String filepath = getExternalFilesDir(null).getPath()+"/RichApps/Files/"+cachedName;
                        Intent intent = getFileIntent(extension,filepath);
                        // getFileIntent returns null for extensions it does not list, such as
                        // ".zip". resolveActivity returns null when no installed app handles the
                        // intent. Either case shows the unsupported message instead of starting an
                        // activity.
                        if (intent != null && intent.resolveActivity(getPackageManager()) != null) {
                            getActivity().startActivity(intent);
                        } else {
                            Toast.makeText(RichApplication.getContext(), "Not support this style", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        XToastUtils.show(ex.getMessage());
                    } finally {
                        ProcessDlg.closeProgressDialog();
                    }
                    break;
            }
        }
    };
    /**
     * Receives the download result for a share on the main thread and starts the mail intent, or
     * says that the download failed.
     */
    MyHandler mySendMailHandler = new MyHandler(this) {
        // On failure this handler closes the dialog itself. On success it leaves the dialog open,
        // because CreateSendMailIntent closes it in its finally block.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (msg.obj != HttpDownLoader.DownLoadStatus.DownLoadCompleted) {
                        ProcessDlg.closeProgressDialog();
                        XToastUtils.show(getString(R.string.download_failed));
                        break;
                    }
                    Intent intent=CreateSendMailIntent();
                    if (intent != null) {
                        getActivity().startActivity(intent);
                    }
                    break;
            }
        }
    };
    public void SetSiteUrl(String url){
        SiteUrl=url;
    }

    public void SetListName(String name){
        ListName=name;
    }

    /**
     * Before onCreate, tvTitle is null, so only the field is stored. onCreate then shows it when
     * no FolderName extra is present.
     */
    public void SetAppName(String name){
        AppName = name;
        if(tvTitle!=null){
            tvTitle.setText(name);
        }
    }

    public void setDestClass(Class<?> destClass) {
        this.destClass = destClass;
    }

    /**
     * As with the title, the hint is set here only once the view exists. Otherwise onCreate
     * applies it from the stored FilterName.
     */
    public void SetFilterName(String name){
        FilterName = name;
        if(txtCondtion!=null){
            txtCondtion.setHint(getResources().getString(R.string.plsInput)+ FilterName);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_query_list);

        lv = (ListView) findViewById(R.id.lv);
        txtCondtion = (EditText)findViewById(R.id.txtCondtion);
        txtCondtion.setHint(getResources().getString(R.string.plsInput) + FilterName);
        String folderNameBySelect = getIntent().getStringExtra("FolderName");
        tvTitle = (TextView)findViewById(R.id.tvTitle);
        // A non-empty FolderName extra means this screen was opened from a folder row, so the
        // folder name is the title. Otherwise the app name is.
        if(folderNameBySelect!=null && !folderNameBySelect.equalsIgnoreCase("")){
            tvTitle.setText(folderNameBySelect);
        }else{
            tvTitle.setText(AppName);
        }

        // The dimension is read in pixels and applied with COMPLEX_UNIT_PX, so the size is not
        // scaled a second time.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.wheel_view_text_size));

        //Text changing event
        txtCondtion.addTextChangedListener(new TextWatcher(){ //TextWatcher is one handler class,Used to monitor Text changes in text box

            // Filters by a case-insensitive substring match on the file name, uppercasing both
            // sides in the default locale. For example, the key "rep" matches "Q1 Report.pdf"
            // because "Q1 REPORT.PDF" contains "REP". Clearing the box shows the full lst again.
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                //Using TextBox change event to filter listview
                if (txtCondtion.getText().length()>0){
                    if(newList == null){
                        newList = new ArrayList<FileView>();
                    }
                    newList.clear();
                    // Text can be typed before any load has finished, so an empty lst is created
                    // and the loop simply finds nothing.
                    if(lst == null){
                        lst = new ArrayList<FileView>();
                    }
                    String key = txtCondtion.getText().toString();
                    for (FileView fileView : lst) {
                        String strFileName = fileView.getFileName();
                        if (strFileName.toUpperCase(Locale.getDefault())
                                .contains(key.toUpperCase(Locale.getDefault()))) {
                            newList.add(fileView);
                        }
                    }
                    adapter = new FileViewAdapter(newList,getInstance(),getInstance());
                    adapter.notifyDataSetChanged();
                    lv.setAdapter(adapter);

                }else{
                    if(lst == null){
                        lst = new ArrayList<FileView>();
                    }
                    adapter = new FileViewAdapter(lst,getInstance(),getInstance());
                    lv.setAdapter(adapter);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Get doc list from backend
     */
    public void LoadDoc(){
        Hashtable<String, Object> htRequest = new Hashtable<String, Object>();
        htRequest.put("strSite", SiteUrl);
        htRequest.put("strListName", ListName);
        htRequest.put("strApplyCount", GetCurrentUser().GetAccountNo());
        // Add parameters to get foldername from intent
        String folderUrl=getIntent().getStringExtra("FolderUrl");
        // A non-empty FolderUrl extra scopes the request to that folder. Otherwise both folder and
        // file name go out empty.
        if(folderUrl!=null && !folderUrl.equalsIgnoreCase("")){
            htRequest.put("folderUrl", folderUrl);

            //By default, all the files of folder will list out
            htRequest.put("fileName", "test");
        }else{
            htRequest.put("folderUrl", "");
            htRequest.put("fileName", "");
        }
        // This dialog stays open until RunUI's finally block closes it.
        ProcessDlg.showProgressDialog(BaseDocActivity.this.getInstance(),getString(R.string.Init));
        // RunUI is the callback, and the reply is stored under "FileResult", which RunUI reads and
        // then removes.
        InvokeService.InvokeHttpsSrv("https://mobile.docservice.example/commonservice.asmx?WSDL", "http://Rich/","GetFile",htRequest,
                RunUI, getInstance(), "FileResult");
    }

    /**
     * Records a View, Share or Recognition action for the current user. The callback is null, so
     * nothing in this class reads the reply stored under "AddViewHistory".
     */
    private  void AddActionHistory(final String docName,final String docID,final String actionType){
        Hashtable<String, Object> htRequest = new Hashtable<String, Object>();
        htRequest.put("strUserName", GetCurrentUser().GetUserName());
        htRequest.put("strListName", ListName);
        htRequest.put("strSiteUrl", SiteUrl);
        htRequest.put("strCountry", GetCurrentUser().GetCountry());
        htRequest.put("strDocName", docName);
        htRequest.put("strDocID", docID);
        htRequest.put("strActionType", actionType);
        htRequest.put("strAccountNo", GetCurrentUser().GetAccountNo());
        InvokeService.InvokeHttpsSrv("https://mobile.docservice.example/commonservice.asmx?WSDL", "http://Rich/", "InsertDocViewHistory",  htRequest,
                null, getInstance(), "AddViewHistory");
    }

    /**
     * Binds FileView entries to the lv_file_view row layout. Each listener captures its row's
     * entity and views, and the recognition and expand state is written back to the entity.
     */
    public class FileViewAdapter extends BaseAdapter {

        List<FileView> lstFiles;
        Activity act;
        Activity actTo;
        private LayoutInflater inflater;

        public FileViewAdapter(List<FileView> lstFiles, Context ctx,Activity act,Activity actTo) {
            this.lstFiles = lstFiles;
            inflater = LayoutInflater.from(ctx);
            this.act=act;
            this.actTo=actTo;
        }
        public FileViewAdapter(List<FileView> lstFiles, Context ctx,Activity act) {
            this.lstFiles = lstFiles;
            inflater = LayoutInflater.from(ctx);
            this.act=act;
        }
        @Override
        public int getCount() {
            // lstFiles must not be null. Every caller passes lst or newList after making sure it
            // exists.
            return lstFiles.size();
        }

        @Override
        public Object getItem(int position) {
            return lstFiles.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position, so ids change when the filter changes the list.
            return position;
        }

        /**
         * Caches the child views of a row so that recycled rows skip the findViewById lookups.
         */
        class ViewHolder {
            TextView tvName;
            ImageView imgCategory;
            TextView tvUser;
            ImageView imgMail;
            ImageView imgAction;
            ImageView imgExpend;
            ImageView imgApplaud;
            LinearLayout layFileMain;
            TextView txtShareQty;
            TextView txtRecogQty;
            TextView txtViewQty;
            TableRow tbAction;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            final FileView entity = lstFiles.get(position);
            // A null convertView means no row is available to recycle, so one is inflated and
            // tagged with a new holder. Otherwise the cached holder is reused.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lv_file_view, null);
                holder = new ViewHolder();

                holder.tvName = convertView.findViewById(R.id.tvName);
                holder.tvUser = convertView.findViewById(R.id.tvUser);
                holder.imgCategory = convertView.findViewById(R.id.imgCategory);
                holder.imgMail = convertView.findViewById(R.id.imgMail);
                holder.imgAction = convertView.findViewById(R.id.imgAction);
                holder.imgApplaud = convertView.findViewById(R.id.imgApplaud);
                holder.imgExpend = convertView.findViewById(R.id.imgExpend);
                holder.layFileMain= convertView.findViewById(R.id.layFileMain);
                holder.txtShareQty=convertView.findViewById(R.id.txtShareQty);
                holder.txtRecogQty=convertView.findViewById(R.id.txtRecogQty);
                holder.txtViewQty=convertView.findViewById(R.id.txtViewQty);
                holder.tbAction=convertView.findViewById(R.id.tbAction);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every view made visible or hidden here is set on both branches, because a recycled
            // row may still show the other type's state.
            if(entity.getFileType().equalsIgnoreCase("folder")){
                holder.imgCategory.setBackgroundResource(R.drawable.folder);
                holder.imgMail.setVisibility(View.GONE);
                holder.imgAction.setVisibility(View.GONE);
                holder.imgExpend.setVisibility(View.VISIBLE);
            }else{
                holder.imgExpend.setVisibility(View.GONE);
                holder.imgMail.setVisibility(View.VISIBLE);
                holder.imgAction.setVisibility(View.VISIBLE);
                // Matching is case-insensitive, so "Plan.PDF" gets the pdf icon. Unknown
                // extensions get the generic icon.
                String extension = Utility.GetFileExtention(entity.getFileName());//.doc/.pdf/.xls
                if(extension.equalsIgnoreCase(".ppt")||extension.equalsIgnoreCase(".pptx")) {
                    holder.imgCategory.setBackgroundResource(R.drawable.ppt);
                }else if(extension.equalsIgnoreCase(".doc")||extension.equalsIgnoreCase(".docx")) {
                    holder.imgCategory.setBackgroundResource(R.drawable.word);
                } else if(extension.equalsIgnoreCase(".xls")||extension.equalsIgnoreCase(".xlsx")) {
                    holder.imgCategory.setBackgroundResource(R.drawable.word);
                } else if(extension.equalsIgnoreCase(".pdf")) {
                    holder.imgCategory.setBackgroundResource(R.drawable.pdf);
                }else if(extension.equalsIgnoreCase(".jpg")||extension.equalsIgnoreCase(".png")) {
                    holder.imgCategory.setBackgroundResource(R.drawable.imagegallery);
                }else if(extension.equalsIgnoreCase(".zip")) {
                    holder.imgCategory.setBackgroundResource(R.drawable.iconzip);
                } else if(extension.equalsIgnoreCase(".mp4")||extension.equalsIgnoreCase(".avi")||extension.equalsIgnoreCase(".mov")) {
                    holder.imgCategory.setBackgroundResource(R.drawable.iconvideo);
                } else {
                    holder.imgCategory.setBackgroundResource(R.drawable.iconother);
                }
            }
            if(!entity.getFileType().equalsIgnoreCase("folder")){
                holder.tvName.setText(entity.getFileName());
            }else {
                // Folders show their child count, for example "Reports(5)" for a folder named
                // Reports with FileCount "5".
                holder.tvName.setText(entity.getFileName() + "(" + entity.getFileCount() + ")");
            }

            if(entity.isUserRecoged()){
                holder.imgApplaud.setImageResource(R.drawable.applaud_red);
            }else{
                holder.imgApplaud.setImageResource(R.drawable.applaud);
            }
            holder.txtShareQty.setText(entity.getShareQty());
            holder.txtRecogQty.setText(entity.getRecognitaionQty());
            holder.txtViewQty.setText(entity.getViewQty());
            holder.tvUser.setText(entity.getCreator());
            // Final copies let the click listeners below update this row's views.
            final TextView tvViewQty=holder.txtViewQty;
            /**
             *   item click event
             * */

            holder.layFileMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Folder rows open another list screen instead of a file. The extras they pass
                    // are the ones onCreate and LoadDoc read.
                    if(entity.getFileType().equalsIgnoreCase("folder")){
                        Intent intent = new Intent(getInstance(), destClass);
                        intent.putExtra("FolderUrl",entity.getFileUrl());
                        intent.putExtra("FolderName",entity.getFileName());
                        startActivity(intent);
                    }else{
                        String fileUrl = entity.getFileUrl();
                        String extension = fileUrl.substring(fileUrl.lastIndexOf("."));//.doc/.pdf/.xls
                        String cachedName = fileUrl.substring(fileUrl.lastIndexOf("/")+1)+extension;
                        // Videos are opened by URL in WebVideoActivity. They are not downloaded
                        // and no view history is sent.
                        if(extension.equalsIgnoreCase(".mp4")||extension.equalsIgnoreCase(".avi")||extension.equalsIgnoreCase(".mov")){
                            Intent webVideoIntent= new Intent(BaseDocActivity.this, WebVideoActivity.class);
                            webVideoIntent.putExtra("VideoUrl", fileUrl);
                            startActivity(webVideoIntent);

                        }else{
                            //Add Click Event
                            AddActionHistory(entity.getFileName(),entity.getID(),"View");
                            // Adds one to the view count shown on the row, for example "7" becomes
                            // "8". parseInt needs the shown text to be a plain integer.
                            tvViewQty.setText(String.valueOf(Integer.parseInt(tvViewQty.getText().toString())+1));

                            FileUtils fileUtils = new FileUtils();

                            //Decide whether the file exists
                            if(!fileUtils.isFileExist("RichApps/Files/"+cachedName)){
                                // Set before the thread starts, because myHandler rebuilds the
                                // cached path from this field.
                                strFileUrl = entity.getFileUrl();
                                ProcessDlg.showProgressDialog(getInstance(),getInstance().getString(R.string.Init));
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        HttpDownLoader downLoader = new HttpDownLoader(getInstance());
                                        HttpDownLoader.DownLoadStatus downLoadStatus = downLoader.DownLoadFile(entity.getFileUrl(), "RichApps/Files/", cachedName, getInstance());
                                        Message message = new Message();
                                        message.what = 0;  //Set a tag value of Handler ,In order to differentiate who sent a message.
                                        message.obj = downLoadStatus;
                                        myHandler.sendMessage(message);
                                    }
                                }).start();
                            }else{
                                // A cached file opens immediately, with no progress dialog and no
                                // download.
                                String filepath = getExternalFilesDir(null).getPath()+"/RichApps/Files/"+cachedName;
                                try {
                                    Intent intent = getFileIntent(extension,filepath);
                                    if (intent != null && intent.resolveActivity(getPackageManager()) != null) {
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(RichApplication.getContext(), "Not support this style", Toast.LENGTH_LONG).show();
                                    }


                                } catch (Exception ex) {
                                    XToastUtils.show(ex.getMessage());
                                }
                            }
                        }
                    }
                }
            });
            holder.imgMail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String fileUrl = entity.getFileUrl();
                    String extension = fileUrl.substring(fileUrl.lastIndexOf("."));//.doc/.pdf/.xls
                    String cachedName = fileUrl.substring(fileUrl.lastIndexOf("/")+1)+extension;
                    FileUtils fileUtils = new FileUtils();
                    // Set before both branches, because CreateSendMailIntent reads it whether or
                    // not a download is needed.
                    strFileUrl = entity.getFileUrl();
                    // The share is recorded before the download starts, so it is sent even if the
                    // download later fails.
                    AddActionHistory(entity.getFileName(),entity.getID(),"Share");
                    //Decide whether the file exists
                    if(!fileUtils.isFileExist("RichApps/Files/"+cachedName)){

                        ProcessDlg.showProgressDialog(getInstance(),getInstance().getString(R.string.Init));
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                HttpDownLoader downLoader = new HttpDownLoader(getInstance());
                                HttpDownLoader.DownLoadStatus downLoadStatus = downLoader.DownLoadFile(entity.getFileUrl(), "RichApps/Files/", cachedName, getInstance());
                                Message message = new Message();
                                message.what = 0;  //Set a tag value of Handler ,In order to differentiate who sent a message.
                                message.obj = downLoadStatus;
                                // Sent to the mail handler rather than myHandler, so a completed
                                // download is attached to a mail instead of being opened.
                                mySendMailHandler.sendMessage(message);
                            }
                        }).start();
                    }else{
                        Intent emailIntent=CreateSendMailIntent();
                        if (emailIntent != null) {
                            startActivity(emailIntent);
                        }
                    }
                }
            });
            // The expanded state lives on the entity, so a recycled row shows the state of its
            // current entry.
            if(entity.isExpaned()){
                holder.tbAction.setVisibility(View.VISIBLE);
            }else{
                holder.tbAction.setVisibility(View.GONE);
            }
            final TableRow tbAction=holder.tbAction;
            holder.imgAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!entity.isExpaned()){
                        tbAction.setVisibility(View.VISIBLE);

                    }else{
                        tbAction.setVisibility(View.GONE);
                    }
                    // Flipped after the visibility change, so the next tap takes the other branch.
                    entity.setExpaned(!entity.isExpaned());
                }
            });
            final TextView tvRecog=holder.txtRecogQty;
            final ImageView img=holder.imgApplaud;
            holder.imgApplaud.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The new count comes from the entity's stored value, not the text, for
                    // example "3" becomes "4" on recognising and "4" becomes "3" on undoing. The
                    // entity is then updated so a rebound row shows the same number.
                    if(!entity.isUserRecoged()){
                        tvRecog.setText(String.valueOf(Integer.parseInt(entity.getRecognitaionQty())+1));
                        img.setImageResource(R.drawable.applaud_red);
                        entity.setUserRecoged(true);
                        entity.setRecognitaionQty(tvRecog.getText().toString());

                        AddActionHistory(entity.getFileName(),entity.getID(),"Recognition");
                    }else{
                        img.setImageResource(R.drawable.applaud);
                        entity.setUserRecoged(false);
                        tvRecog.setText(String.valueOf(Integer.parseInt(entity.getRecognitaionQty())-1));
                        entity.setRecognitaionQty(tvRecog.getText().toString());

                        // Undoing a recognition calls DeleteRecognition directly rather than
                        // AddActionHistory. Its reply is stored under "DeleteHistory" and is not
                        // read here.
                        Hashtable<String, Object> htRequest = new Hashtable<String, Object>();
                        htRequest.put("strListName", ListName);
                        htRequest.put("strCountry", GetCurrentUser().GetCountry());
                        htRequest.put("strDocID", entity.getID());
                        htRequest.put("strAccountNo", GetCurrentUser().GetAccountNo());
                        InvokeService.InvokeHttpsSrv("https://mobile.docservice.example/commonservice.asmx?WSDL", "http://Rich/", "DeleteRecognition",  htRequest,
                                null, getInstance(), "DeleteHistory");

                    }
                }
            });
            return convertView;
        }
    }
    /*
     * Build the viewer intent for the file type
     */
    private Intent getFileIntent(String extension, String filepath){
        // The extensions tested are disjoint, so at most one branch assigns. Any other extension,
        // such as zip or video, returns null.
        Intent intent = null;
        //ppt intent
        if(extension.equalsIgnoreCase(".ppt")||extension.equalsIgnoreCase(".pptx")){
            intent = AppSystem.getPptFileIntent(filepath);
        }
        if(extension.equalsIgnoreCase(".doc")||extension.equalsIgnoreCase(".docx")){
            intent = AppSystem.getWordFileIntent(filepath);
        }
        if(extension.equalsIgnoreCase(".xls")||extension.equalsIgnoreCase(".xlsx")){
            intent = AppSystem.getExcelFileIntent(filepath);
        }
        //pdf intent
        if(extension.equalsIgnoreCase(".pdf")){
            intent = AppSystem.getPdfFileIntent(filepath);
        }
        // Jpg intent
        if(extension.equalsIgnoreCase(".jpg")||extension.equalsIgnoreCase(".png")){
            intent = AppSystem.getImageFileIntent(filepath);
        }
        return  intent;
    }
    /**
     *   Send Mail with the attachment
     */
    private Intent CreateSendMailIntent(){
        // Rebuilds the cached path from strFileUrl and wraps that file in an ACTION_SEND intent
        // for mail apps.
        Intent emailIntent =null;
        try {

            String fileUrl = strFileUrl;
            // A URL with no "." makes substring throw here. The catch below shows the message and
            // returns null, and callers skip starting the activity.
            String extension = fileUrl.substring(fileUrl.lastIndexOf("."));//.doc/.pdf/.xls
            String cachedName = fileUrl.substring(fileUrl.lastIndexOf("/")+1)+extension;
            String filepath = getExternalFilesDir(null).getPath()+"/RichApps/Files/"+cachedName;
            File file  = new File(filepath);

            //email
            emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("application/octet-stream");
            // setType replaces the earlier type, so the intent carries message/rfc822.
            emailIntent.setType("message/rfc822");
            Uri uri = null;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(BaseDocActivity.this, getPackageName()+".fileprovider", file);
            }else{
                uri = Uri.fromFile(file);
            }
            //Grant read/write permissions on the uri
            emailIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
            Intent.createChooser(emailIntent, "");

        } catch (Exception ex) {
            // Errors here, such as a path the FileProvider does not cover, show their message and
            // return null.
            XToastUtils.show(ex.getMessage());
            return null;
        } finally {
            // This closes the dialog on every path, including the share that follows a download
            // through mySendMailHandler.
            ProcessDlg.closeProgressDialog();
        }
        return emailIntent;
    }
}
