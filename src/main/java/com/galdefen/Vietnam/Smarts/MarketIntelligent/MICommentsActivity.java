/*
 * Shows one market-intelligence entry with its photos, its reading list and its comment thread,
 * and lets the user post comments or replies to it. onCreate fills the header either from intent
 * extras or, when FromCommentsList is "Y", from a detail service call. It then starts three
 * service calls: one for the comments, one to clear unread comments and one for the reading list.
 * Each call names a key, and the Runnable passed with it reads the response stored under that key,
 * updates the views and removes the key. Reply state lives in strRefId, strRefUser and strRootId:
 * a comment row's reply icon sets them, and sending, cancelling or tapping the comments row clears
 * them.
 */
package com.galdefen.Vietnam.Smarts.MarketIntelligent;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.Utils.RichBaseActivity;
import com.Utils.ScreenUtils;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.ImageHelper;
import com.galdefen.Common.MyGridView;
import com.galdefen.Common.MyImageView;
import com.galdefen.Common.MyListView;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.ScreenSize;
import com.galdefen.home.ImagesViewActivity;
import com.galdefen.suzhou.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen activity whose helper types are inner classes, so their listeners reach the activity's
 * fields such as the reply state, the image list and the inline comment box.
 */
public class MICommentsActivity extends RichBaseActivity {


    TextView tvUserName,tvProductName,tvName,tvReadingQty,tvQty,tvTime,tvPlace,tvComments,tvCategory;
    MyImageView imgUser;
    MyListView lv;
    MyGridView  myImageGrid;
    ImageAdapter adapter;
    /**
     * Photos shown in the grid. They come from the ImageList extra or, on the detail path, from
     * cached file paths, and this list is also the source of the paths handed to the image viewer.
     */
    List<CustomerImages> lstImages = new ArrayList<CustomerImages>();
    List<String> lstImagePath;
    ImageView imgReading,imgSend;
    Button btnConfirm,btnCancel;
    EditText txtComment,txtPostComment;
    List<Comments> lstComments=new ArrayList<Comments>();
    TextView tvCategoryLabel,tvNameLabel,tvPostTitle;
    /**
     * User names from the reading-list call; null until RunReading has parsed a response, and the
     * list both reading controls pop up.
     */
    String[] readingPersonArray;
    TableRow tbComments,tbProduct;
    /**
     * strMIID identifies the entry in every service call. The other three hold the comment being
     * replied to (its id, its author and its thread root); empty strings mean a top-level comment
     * and are sent as such.
     */
    String strMIID,strRefId="",strRefUser="",strRootId="";
    /**
     * Built on the first ShowCommentDlg call and reused on later opens, together with dlg.
     */
    View vComment;
    private AlertDialog dlg;
    /**
     * Intent extra key under which ImagesViewActivity receives the photo paths.
     */
    public final String ImagePathList = "ImagePathList";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vn_smarts_mi_comments);
        initTitleBar(getString(R.string.Comment));
        initIvFunction();
        mIvFunction.setImageResource(R.drawable.post);
        mIvFunction.setPadding(ViewUtils.dpToPx(getInstance(),6),ViewUtils.dpToPx(getInstance(),6),
                ViewUtils.dpToPx(getInstance(),6),ViewUtils.dpToPx(getInstance(),6));
        // The post icon is hidden here, so its click handler, and with it the comment dialog, runs
        // only once the icon is made visible.
        mIvFunction.setVisibility(View.GONE);
        strMIID=getIntent().getStringExtra("MIID");
        String strFromList=getIntent().getStringExtra("FromCommentsList");
        tvUserName=(TextView)findViewById(R.id.tvUserName);
        tvCategoryLabel=(TextView)findViewById(R.id.tvCategoryLabel);
        tvNameLabel=(TextView)findViewById(R.id.tvNameLabel);
        tvProductName=(TextView)findViewById(R.id.tvProductName);
        tbProduct=(TableRow)findViewById(R.id.tbProduct);
        tvName=(TextView)findViewById(R.id.tvName);
        tvReadingQty=(TextView)findViewById(R.id.tvReadingQty);
        tvQty=(TextView)findViewById(R.id.tvQty);
        tvTime=(TextView)findViewById(R.id.tvTime);
        imgUser=(MyImageView)findViewById(R.id.img);
        tvPlace=(TextView)findViewById(R.id.tvPlace);
        tvComments=(TextView)findViewById(R.id.tvComments);
        tvCategory=(TextView)findViewById(R.id.tvCategory);
        myImageGrid=(MyGridView)findViewById(R.id.gv);
        myImageGrid.setNumColumns(4);
        imgReading=(ImageView)findViewById(R.id.imgReading);
        txtPostComment=(EditText)findViewById(R.id.txtComment);
        txtPostComment.setHint(getResources().getString(R.string.PleaseInputComment));
        tbComments=(TableRow)findViewById(R.id.tbComments);
        imgSend=(ImageView)findViewById(R.id.imgSend);
        lv=(MyListView)findViewById(R.id.lv);
        // Opened from the comments list, only the entry id is known, so the header comes from the
        // detail call handled by RunDetail; otherwise the caller passes every header field as an
        // extra.
        if("Y".equalsIgnoreCase(strFromList))
        {
            final Hashtable<String, Object> params=new Hashtable<String,Object>();
            params.put("strMIID",strMIID);
            // The last argument is the key under which the response is stored; RunDetail reads and
            // removes the same key.
            InvokeService.InvokeHttpsSrv("https://service.example//VNMarketIntelligent.asmx?WSDL",
                    "http://Rich/",
                    "GetMarketIntelligentDetail",
                    params,
                    RunDetail,
                    getInstance(),"Detail");
        }else
        {
            tvUserName.setText(getIntent().getStringExtra("UserName"));
            imgUser.isCircle=true;
            imgUser.LoadNTLMWebImage(getIntent().getStringExtra("UserImagePath"),getInstance());
            tvTime.setText(getIntent().getStringExtra("Time"));
            // Region and area are joined by a dash, so region "A" and area "B" show as "A-B".
            tvPlace.setText(getIntent().getStringExtra("Region")+"-"+getIntent().getStringExtra("Area"));
            String type=getIntent().getStringExtra("Type");
            // For competitor entries Name is the product and Competitor fills the name row; for
            // application entries Name fills the name row. Other types set neither, and
            // SetViewVisiblltyByType hides those rows.
            if("Competitor".equalsIgnoreCase(type))
            {
                tvProductName.setText(getIntent().getStringExtra("Name"));
                tvName.setText(getIntent().getStringExtra("Competitor"));
            }
            if("Application".equalsIgnoreCase(type))
            {
                tvName.setText(getIntent().getStringExtra("Name"));
            }
            SetViewVisiblltyByType(type);
            tvComments.setText(getIntent().getStringExtra("Comments"));
            tvCategory.setText(getIntent().getStringExtra("Category"));
            tvReadingQty.setText(getIntent().getStringExtra("ReadingQty"));
            // Each path becomes a grid item with an empty tag; a non-empty path is what makes
            // ImageAdapter draw a picture rather than the add icon.
            lstImagePath=getIntent().getStringArrayListExtra("ImageList");
            for(int i=0;i<lstImagePath.size();i++){
                lstImages.add(new CustomerImages(lstImagePath.get(i), ""));
            }
            adapter=new ImageAdapter(lstImages,getInstance());
            myImageGrid.setAdapter(adapter);
        }

        // Both reading controls show the same reader list, tapped with no selection callback.
        tvReadingQty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSystem.PopSingleChoiceDialog(getInstance(),readingPersonArray,null);
            }
        });

        mIvFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowCommentDlg();
            }
        });

        imgReading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppSystem.PopSingleChoiceDialog(getInstance(),readingPersonArray,null);
            }
        });

        imgSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty box only shows a prompt, and nothing is sent.
                if(txtPostComment.getText().length()<=0)
                {
                    MyMessage.AlertMsg(getInstance(),getString(R.string.PleaseInputComment));
                    return;
                }
                // This progress dialog is closed by RunPost when the response arrives.
                ProcessDlg.ShowNocancelableProgressDialog(getInstance(),getString(R.string.Processing));
                Hashtable<String, Object> params=new Hashtable<String,Object>();
                params.put("strMIID",strMIID);
                // The reply state is copied into the request before it is cleared below, so this
                // request keeps its reply target while the next one defaults to a top-level
                // comment.
                params.put("strReplyUser",strRefUser);
                params.put("strQuoteId",strRefId);
                params.put("strUserName", Utility.GetUser(getInstance()).GetUserName());
                params.put("strComments",txtPostComment.getText().toString());
                params.put("strRootID",strRootId);
                txtPostComment.setText("");
                txtPostComment.setHint(getString(R.string.PleaseInputComment));
                strRootId="";
                strRefUser="";
                strRefId="";
                InvokeService.InvokeHttpsSrv("https://service.example//VNMarketIntelligent.asmx?WSDL",
                        "http://Rich/",
                        "PostComments",
                        params,
                        RunPost,
                        getInstance(),"Post");
            }
        });

        // Tapping the comments row cancels a pending reply: the box is emptied and the reply state
        // cleared, so the next send is a top-level comment.
        tbComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtPostComment.setText("");
                txtPostComment.setHint(getString(R.string.PleaseInputComment));
                strRootId="";
                strRefUser="";
                strRefId="";
            }
        });

        // The comment list, the unread cleanup and the reading list are requested independently,
        // so their responses can arrive in any order, each handled by its own Runnable.
        LoadComments();
        final Hashtable<String, Object> params=new Hashtable<String,Object>();
        params.put("strMIID",strMIID);
        params.put("strUserName",Utility.GetUser(getInstance()).GetUserName());
        // No callback is given, so the response to clearing this user's unread comments is never
        // read here.
        InvokeService.InvokeHttpsSrv("https://service.example//VNMarketIntelligent.asmx?WSDL",
                "http://Rich/",
                "DeleteNonReadComments",
                params,
                null,
                getInstance(),"DeleteNonReadComments");

        // Reuses the same params table, which holds the entry id and user name.
        InvokeService.InvokeHttpsSrv("https://service.example//VNMarketIntelligent.asmx?WSDL",
                "http://Rich/",
                "GetMarketIntelligentReadingList",
                params,
                RunReading,
                getInstance(),"ReadingList");
    }

    /**
     * Sets labels and row visibility for the entry type. "Competitor" shows the product row and
     * uses category and competitor labels; "Application" hides the product row and uses segment
     * and application labels; any other type hides the name, category and product rows.
     */
    private void SetViewVisiblltyByType(String type) {
        if("Competitor".equalsIgnoreCase(type)){
            tvCategoryLabel.setText(getString(R.string.ProductCategory));
            tvNameLabel.setText(getString(R.string.Competitor));
            tbProduct.setVisibility(View.VISIBLE);
        }else if("Application".equalsIgnoreCase(type)){
            tvCategoryLabel.setText(getString(R.string.Segment));
            tvNameLabel.setText(getString(R.string.NameOfApplication));
            tbProduct.setVisibility(View.GONE);
        }else{
            ((TableRow)findViewById(R.id.tbName)).setVisibility(View.GONE);
            ((TableRow)findViewById(R.id.tbCategory)).setVisibility(View.GONE);
            tbProduct.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the modal post dialog. Its view and the dialog are created once, but the title and
     * button listeners are set again on every open, so the title always follows the current reply
     * target.
     */
    private void ShowCommentDlg() {
        if(vComment==null){
            vComment = getLayoutInflater().inflate(R.layout.view_post_comments, null);
            vComment.setMinimumWidth(ScreenUtils.getScreenWidth(getInstance()));
            txtComment=(EditText)vComment.findViewById(R.id.txtComment);
            txtComment.setHint(getResources().getString(R.string.PleaseInputComment));
            tvPostTitle=(TextView)vComment.findViewById(R.id.tvTitle);
        }

        // With a reply target the title reads the reply text followed by that user's name; with
        // the default empty target it reads the plain post title.
        if(strRefUser==""){
            tvPostTitle.setText(getString(R.string.PostComment));
        }else {
            tvPostTitle.setText(getString(R.string.Reply)+" "+strRefUser);
        }


        if(dlg == null) {
            dlg = new AlertDialog.Builder(getInstance(), R.style.BDAlertDialog).setCancelable(false).setView(vComment).create();
        }

        // Listeners are rebound on each open, and each new one replaces the previous one on the
        // same button.
        btnCancel=(Button)vComment.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                     // Cancelling drops the reply target, so the next post is a top-level comment.
                     dlg.dismiss();
                strRefId="";
                strRefUser="";
                strRootId="";
            }
        });

        btnConfirm=(Button)vComment.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                    // Empty text only shows a prompt, and the dialog stays open.
                    if(txtComment.getText().length()<=0)
                    {
                        MyMessage.AlertMsg(getInstance(),getString(R.string.PleaseInputComment));
                        return;
                    }
                    ProcessDlg.ShowNocancelableProgressDialog(v.getContext(),getString(R.string.Processing));
                    Hashtable<String, Object> params=new Hashtable<String,Object>();
                    params.put("strMIID",strMIID);
                    params.put("strReplyUser",strRefUser);
                    params.put("strQuoteId",strRefId);
                    params.put("strUserName", Utility.GetUser(getInstance()).GetUserName());
                    params.put("strComments",txtComment.getText().toString());
                    params.put("strRootID",strRootId);
                    // Only the text is cleared here; RunPost dismisses the dialog on success, so
                    // after a failed post it stays open for another try.
                    txtComment.setText("");
                    InvokeService.InvokeHttpsSrv("https://service.example//VNMarketIntelligent.asmx?WSDL",
                            "http://Rich/",
                            "PostComments",
                            params,
                            RunPost,
                            getInstance(),"Post");
            }
        });
        // Sets the view again with zero spacing on all sides before showing.
        dlg.setView(vComment, 0, 0, 0, 0);
        dlg.show();
    }
    /**
     * Requests the full comment list for this entry and user; RunList replaces the shown list with
     * the response. Called on create and again after each successful post.
     */
    private void LoadComments() {
        // The progress dialog opened here is closed in RunList's finally block.
        ProcessDlg.showProgressDialog(getInstance(),getString(R.string.Init));
        Hashtable<String, Object> params=new Hashtable<String,Object>();
        params.put("strMIID",strMIID);
        params.put("strUserName",Utility.GetUser(getInstance()).GetUserName());
        InvokeService.InvokeHttpsSrv("https://service.example//VNMarketIntelligent.asmx?WSDL",
                "http://Rich/",
                "GetCommetsList",
                params,
                RunList,
                getInstance(),"CommentList");

    }

    /**
     * Handles the detail response: fills the header from the first JSON object and adds the
     * entry's photos to the grid.
     */
    private Runnable RunDetail = new Runnable()
    {

        public void run()
        {
            try {
                String response = Utility.GetThreadValue("Detail");
                // A service error is shown and an empty reply sets the count to "(0)"; both leave
                // the header as laid out.
                if (Utility.IsException(response)) {
                    MyMessage.AlertDialogMsg(getInstance(), response);
                    tvQty.setText("(0)");
                } else if (Utility.IsServiceMsgEmpty(response)) {
                    tvQty.setText("(0)");
                } else {
                    // Clears the comment list only while RunList has not yet built an adapter, so
                    // a list it already shows is kept.
                    if (cAdapter == null) {
                        lstComments.clear();
                    }
                    JSONArray data = new JSONArray(response);
                    if (data.length() > 0) {
                        // Only the first object is used; later ones are ignored.
                        JSONObject entity = (JSONObject) data.get(0);
                        String type = entity.getString("Type");
                        SetViewVisiblltyByType(type);
                        tvUserName.setText(entity.getString("CreatedBy"));
                        tvTime.setText(entity.getString("CreateTime"));
                        tvCategory.setText(entity.getString("Category"));
                        tvPlace.setText(entity.getString("Region") + "-" + entity.getString("Area"));
                        if ("Competitor".equalsIgnoreCase(type)) {
                            tvProductName.setText(entity.getString("Name"));
                            tvName.setText(entity.getString("Competitor"));
                        }
                        if ("Application".equalsIgnoreCase(type)) {
                            tvName.setText(entity.getString("Name"));
                        }
                        tvComments.setText(entity.getString("Comments"));
                        tvReadingQty.setText(entity.getString("readingQty"));
                        imgUser.isCircle = true;
                        imgUser.LoadNTLMWebImage(entity.getString("UserImage"), getInstance());
                        // Images is a JSON array held as a string inside the entity; an empty
                        // string adds no photos and leaves the grid unchanged.
                        String images = entity.getString("Images");
                        if (images != null && images.length() > 0) {
                            JSONArray data1 = new JSONArray(images);
                            for (int j = 0; j < data1.length(); j++) {
                                JSONObject imageEntity = data1.getJSONObject(j);
                                String imgUrl = imageEntity.getString("ImagePath");
                                // Images are read from the local cache, named by the MD5 of their URL
                                String ext = Utility.GetFileExtention(imgUrl);
                                // The cache name is the MD5 of the full URL plus the URL's text
                                // from its last dot when that dot lies in the final path segment,
                                // else nothing. For example, "…/a/b.jpg" becomes "<md5 hex of
                                // the URL>.jpg".
                                String savedFileName = Utility.md5(imgUrl) + ext;
                                // The cached file may not exist yet; ImageAdapter then shows an
                                // empty cell for it.
                                String tempPathInSys = Environment.getExternalStorageDirectory() + "/RichApps/ImageCach/" + savedFileName;
                                lstImages.add(new CustomerImages(tempPathInSys, ""));
                            }
                            // A new adapter over the grown list replaces the old one, so the grid
                            // shows every added photo.
                            adapter = new ImageAdapter(lstImages, getInstance());
                            myImageGrid.setAdapter(adapter);
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every outcome, so the stored response is dropped and the progress dialog
                // closed even after a parse error.
                Utility.RemoveThreadValue("Detail");
                ProcessDlg.closeProgressDialog();
            }
        }


    };


    /**
     * Handles the comment-list response: rebuilds lstComments, rebinds the list view and shows the
     * count.
     */
    private Runnable RunList = new Runnable()
    {

        public void run()
        {
            try {
                String response = Utility.GetThreadValue("CommentList");
                if(Utility.IsException(response))
                {
                    MyMessage.AlertDialogMsg(getInstance(),response);
                    tvQty.setText("(0)");
                }else if(Utility.IsServiceMsgEmpty(response)) {
                    tvQty.setText("(0)");
                } else
                {
                    // The list is rebuilt from scratch on every load, so reloading after a post
                    // shows no duplicates.
                    lstComments.clear();
                    JSONArray data = new JSONArray(response);
                    // The count shown in brackets is the number of rows, e.g. three rows give
                    // "(3)".
                    int qty=data.length();
                    String comments,userName,replyUser,quoteId,createTime,id,userImage,rootId;
                    // A row missing any of these keys makes getString throw; the catch only logs
                    // it, so the adapter and count are not updated for that load.
                    for(int i=0;i<data.length();i++)
                    {
                        JSONObject entity = (JSONObject)data.get(i);
                        comments = entity.getString("Comments");
                        userName = entity.getString("UserName");
                        replyUser = entity.getString("ReplyUser");
                        quoteId = entity.getString("QuoteId");
                        createTime = entity.getString("CreateTime");
                        id = entity.getString("id");
                        userImage= entity.getString("UserImage");
                        rootId= entity.getString("RootID");
                        Comments c=new Comments(comments,userName,replyUser,quoteId,createTime,userImage,id,rootId);
                        lstComments.add(c);
                    }

                    // A fresh adapter is built over the same lstComments list on each load.
                    cAdapter = new CommentAdapter(lstComments, getInstance());
                    lv.setAdapter(cAdapter);
                    // Recomputes the list view's height after its rows change.
                    Utility.setListViewHeightBasedOnChildren(lv);
                    tvQty.setText("("+String.valueOf(qty)+")");

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("CommentList");
                ProcessDlg.closeProgressDialog();
            }
        }


    };
    /**
     * Handles the reading-list response by storing one user name per row in readingPersonArray. A
     * response that does not parse as a JSON array leaves the previous array, which is null at
     * first.
     */
    private Runnable RunReading = new Runnable()
    {

        public void run()
        {
            try {
                String response = Utility.GetThreadValue("ReadingList");
                JSONArray data = new JSONArray(response);
                int qty=data.length();
                // The array is sized from the row count before filling, so zero rows give an empty
                // list.
                readingPersonArray = new String[qty];
                for(int i=0;i<qty;i++)
                {
                    JSONObject entity = data.getJSONObject(i);
                    readingPersonArray[i] = entity.getString("UserName");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("ReadingList");
            }
        }


    };


    /**
     * Null until the first successful comment load; RunDetail checks it to tell whether comments
     * are already shown.
     */
    CommentAdapter cAdapter;

    /**
     * Caches the views of one recycled comment row so getView need not look them up again.
     */
    class commentViewHolder {
        MyImageView img;
        TextView tvComments,tvName,tvDate;
        ImageView imgReply;
        View view;
    }
    /**
     * Binds comments to rows. It keeps the list it is given, not a copy, so it shows the same list
     * object RunList fills.
     */
    class CommentAdapter extends BaseAdapter {

        List<Comments> lstShownComments=new ArrayList<Comments>();
        private LayoutInflater inflater;

        public CommentAdapter(List<Comments> lst, Context context) {
            this.lstShownComments=lst;
            inflater = LayoutInflater.from(context);
        }
        /**
         * Removes from that shared list too; the view is not refreshed by this call.
         */
        public void RemoveItem(int i)
        {
            this.lstShownComments.remove(i);
        }
        @Override
        public int getCount() {
            return lstShownComments.size();
        }

        @Override
        public Object getItem(int position) {
            return lstShownComments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Comments entity= lstShownComments.get(position);
            // Inflates and caches views only for a new row; recycled rows reuse their holder.
            if (convertView == null) {
                convertView=inflater.inflate(R.layout.lv_common_comments, null);
                commentViewHolder holder=new commentViewHolder();
                holder.img=(MyImageView)convertView.findViewById(R.id.img);
                holder.tvName=(TextView)convertView.findViewById(R.id.tvName);
                holder.tvDate=(TextView)convertView.findViewById(R.id.tvDate);
                holder.tvComments=(TextView)convertView.findViewById(R.id.tvComments);
                holder.imgReply=(ImageView)convertView.findViewById(R.id.imgReply);
                holder.view=convertView.findViewById(R.id.view);
                convertView.setTag(holder);
            }
            commentViewHolder holder=(commentViewHolder)convertView.getTag();
            holder.img.isCircle=true;
            holder.img.LoadNTLMWebImage(entity.getUserImagePath(),getInstance());
            holder.tvComments.setText(entity.getComments());
            holder.tvDate.setText(entity.getCreateTime());
            holder.tvName.setText(entity.getUserName());
            // The quote marker is shown only for comments with a non-empty quote id, that is,
            // replies.
            if(entity.getQutoeId()!=null && entity.getQutoeId().length()>0)
            {
                holder.view.setVisibility(View.VISIBLE);
            }else{
                holder.view.setVisibility(View.GONE);
            }

            // The listener is set on every bind so it captures this row's comment; tapping it
            // makes that comment the reply target of the inline box.
            holder.imgReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    strRefId=entity.getID();
                    strRefUser=entity.getUserName();
                    strRootId=entity.getRootID();
                    txtPostComment.setHint(getString(R.string.WriteReply));
                    txtPostComment.requestFocus();
                    // Gives the box focus and opens the keyboard so the reply can be typed at
                    // once.
                    AppSystem.Showkeybord(txtPostComment);
                }
            });
            return convertView;
        }

    }

    class ViewHolder {
        ImageView imgCategory;
        TextView tvAppName;
    }
    /**
     * Shows the photo grid as 300 by 300 thumbnails; an item with an empty path shows the add icon
     * instead.
     */
    class ImageAdapter extends BaseAdapter {

        List<CustomerImages> lstPhotos=new ArrayList<CustomerImages>();
        private LayoutInflater inflater;

        public ImageAdapter(List<CustomerImages> lst, Context context) {
            this.lstPhotos=lst;
            inflater = LayoutInflater.from(context);
        }
        public void RemoveItem(int i)
        {
            this.lstPhotos.remove(i);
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
        public View getView(int position, View convertView, ViewGroup parent) {
            final CustomerImages entity= lstPhotos.get(position);
            if (convertView == null) {
                convertView=inflater.inflate(R.layout.lv_main_my_apps, null);
                ViewHolder holder=new ViewHolder();
                holder.imgCategory=(ImageView)convertView.findViewById(R.id.imgApp);
                holder.tvAppName=(TextView)convertView.findViewById(R.id.tvAppName);
                holder.tvAppName.setVisibility(View.GONE);
                // Set once per new cell and independent of position, so every tap opens the viewer
                // with all photos in lstImages.
                holder.imgCategory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Processing));
                        Intent intent = new Intent(getInstance(), ImagesViewActivity.class);
                        ArrayList<String> imageList=new ArrayList<String>();
                        for(int i=0;i<lstImages.size();i++){
                            imageList.add(lstImages.get(i).getImagePath());
                        }
                        intent.putStringArrayListExtra(ImagePathList,imageList);
                        startActivity(intent);
                        ProcessDlg.closeProgressDialog();
                    }
                });
                convertView.setTag(holder);
            }
            ViewHolder holder=(ViewHolder)convertView.getTag();
            // Empty path marks the add placeholder; the view is tagged "Add" so it can be told
            // apart from a photo.
            if("".equals(entity.getImagePath())){
                holder.imgCategory.setImageDrawable(getResources().getDrawable(R.drawable.add));
                holder.imgCategory.setTag("Add");
            }else{
                Bitmap b=null;
                final ScreenSize ss= AppSystem.getScreenSize(getInstance());
                // Only existing files are decoded; a missing file leaves b null.
                if(new File(entity.getImagePath()).exists())
                {
                    // Decodes the file scaled to the screen size, then turns it by the degree that
                    // getPictureDegree reads from that file.
                    Bitmap source=ImageHelper.CompressImage(entity.getImagePath(),ss.getWidth(),ss.getHeight());
                    int degree=AppSystem.getPictureDegree(entity.getImagePath());
                    Bitmap rotated=AppSystem.rotaingImageView(degree,source);
                    // extractThumbnail scales and centre-crops to exactly this size, so every cell
                    // is square whatever the photo's shape.
                    int w=300;
                    int h=300;
                    b= ThumbnailUtils.extractThumbnail(rotated, w, h);
                    // Frees the rotated bitmap once a distinct thumbnail exists, so the cell holds
                    // only the small copy.
                    if(b!=null && rotated!=null &&  !b.equals(rotated) && !rotated.isRecycled())
                    {
                        rotated.recycle();
                    }
                }
                // A null bitmap clears the cell, so a recycled cell does not keep showing an
                // earlier photo.
                holder.imgCategory.setImageBitmap(b);
                holder.imgCategory.setTag("");
            }

            return convertView;
        }

    }


    /**
     * One grid item: a file path, where an empty path stands for the add placeholder, and a tag
     * string.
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

        public CustomerImages(String imagePath, String tag) {
            ImagePath = imagePath;
            Tag = tag;
        }
    }

    /**
     * One comment as parsed by RunList. A non-empty QutoeId marks a reply; ID and RootID are what
     * the reply icon copies into the reply state.
     */
    class Comments{
        String Comments,UserName,ReplyUser,QutoeId,CreateTime,UserImagePath,ID,RootID;
        public Comments(String comments, String userName, String replyUser,String quoteId,
                        String createTime,String userImagePath,String id,String rootid) {
            this.Comments=comments;
            this.UserName=userName;
            this.ReplyUser=replyUser;
            this.QutoeId=quoteId;
            this.CreateTime=createTime;
            this.UserImagePath=userImagePath;
            this.ID=id;
            this.RootID=rootid;
        }

        public String getRootID() {
            return RootID;
        }

        public String getComments() {
            return Comments;
        }

        public String getUserName() {
            return UserName;
        }

        public String getReplyUser() {
            return ReplyUser;
        }

        public String getQutoeId() {
            return QutoeId;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public String getUserImagePath() {
            return UserImagePath;
        }

        public String getID() {
            return ID;
        }

    }

    /**
     * Handles the post response from both the inline box and the dialog. On success it closes the
     * dialog, clears the reply target, reloads the comments and broadcasts a change; otherwise it
     * shows the message.
     */
    private Runnable RunPost = new Runnable()
    {

        public void run()
        {
            String response = Utility.GetThreadValue("Post");
            // An error reply closes the progress dialog and shows the text.
            if(Utility.IsException(response))
            {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(),response);
            }else{
                try{
                    // Success is judged by the substring "Success" anywhere in the reply; any
                    // other reply is shown to the user.
                    if(response.contains("Success")){
                        if(dlg!=null){
                            dlg.dismiss();
                        }
                        strRefId="";
                        strRefUser="";
                        // Reloads so the new comment and count appear; LoadComments opens its own
                        // progress dialog.
                        LoadComments();
                        // Broadcasts the action so receivers registered for it can reload their
                        // entries.
                        AppSystem.SendBroadcast("action.loadMarketIntelligent",getInstance());
                    }else{
                        MyMessage.AlertDialogMsg(getInstance(),response);
                    }

                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally {
                    // Drops the stored response and closes the progress dialog whether or not the
                    // handling above threw.
                    Utility.RemoveThreadValue("Post");
                    ProcessDlg.closeProgressDialog();
                }
            }
        }

    };


}
