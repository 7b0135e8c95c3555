/*
 * Shows market intelligence entries for a chosen year and optional month, fetched from a web
 * service and listed with their images and comment counts. onCreate builds the year and month
 * grids and wires the slide-in filter panel, then calls LoadMarketIntelligent. That call names
 * RunList and the key "List" for the reply, and RunList parses the JSON into lstMI and binds
 * MIAdapter. Grid clicks write strYear and strMonth, which the confirm button reads to reload. Row
 * actions can open an editor, delete through RunDelete using delPos, open comments, or view images
 * through imgageAdapter.
 */
package com.galdefen.Vietnam.Smarts.MarketIntelligent;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.Adapter.RichBaseAdapter;
import com.Utils.DateUtils;
import com.Utils.RichBaseActivity;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyGridView;
import com.galdefen.Common.MyImageView;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.home.ImagesViewActivity;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketIntelligentFilterActivity extends RichBaseActivity {
    /**
     * layout is the filter panel that the function icon slides in and the confirm and cancel
     * buttons hide; lv holds the entry list; the two grids list selectable years and months.
     */
    FrameLayout layout; ListView lv;MyGridView gvMonth, gvYear;
    /**
     * Login name of the current user, compared ignoring case with each entry's author to show the
     * edit icon and to allow edit or delete.
     */
    String strUser;
    /**
     * Intent extra key under which the image viewer receives the list of cached image paths.
     */
    public final String ImagePathList = "ImagePathList";
    /**
     * strYear starts as the current year; strMonth holds the month's display text, and empty means
     * no month is chosen.
     */
    String strYear = "", strMonth = "";
    /**
     * Backs MIAdapter directly, so RunList and RunDelete change this same list and then call
     * notifyDataSetChanged instead of building a new adapter.
     */
    List<MarketIntelligent> lstMI = new ArrayList<MarketIntelligent>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vn_market_intelligent_filter);
        initTitleBar(getString(R.string.MarketIntelligent));
        initIvFunction();
        mIvFunction.setImageResource(R.drawable.detail_list);
        // Gives the icon 6dp of padding on every side, converted to pixels for this screen's
        // density.
        mIvFunction.setPadding(ViewUtils.dpToPx(getInstance(), 6), ViewUtils.dpToPx(getInstance(), 6), ViewUtils.dpToPx(getInstance(), 6), ViewUtils.dpToPx(getInstance(), 6));
        strUser = Utility.GetUser(getInstance()).GetUserName();
        // An optional "Type" extra replaces the title, and LoadMarketIntelligent later reads the
        // title to pick the service type, so the extra decides which kind of entry is listed.
        String strType = getIntent().getStringExtra("Type");
        if (strType != null){
            mTvTitle.setText(strType);
        }
        gvMonth = (MyGridView)findViewById(R.id.gvMonth);
        gvYear = (MyGridView)findViewById(R.id.gvYear);
        gvYear.setNumColumns(3);
        gvMonth.setNumColumns(3);
        List<String> lstYear = new ArrayList<String>();
        // With current year Y the grid gets Y-2, Y-1 and Y, three entries that fill the three
        // columns in one row.
        int iCurrentYear = DateUtils.GetCurrentYear();
        strYear = String.valueOf(iCurrentYear);
        for (int i = iCurrentYear - 2; i <= iCurrentYear; i++){
            lstYear.add(String.valueOf(i));
        }
        // Passing strYear as the selected value makes the current year start out yellow.
        yearAdapter yAdapter = new yearAdapter(lstYear, strYear);
        gvYear.setAdapter(yAdapter);
        gvYear.setSelection(lstYear.indexOf(strYear));
        gvYear.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Walks every item and recolours only the child views that exist, since getChildAt
                // gives null for an index with no child view; the clicked one turns yellow and its
                // text becomes strYear.
                for (int i = 0; i < parent.getCount(); i++) {
                    View child = ((MyGridView) view.getParent()).getChildAt(i);
                    if (child != null) {
                        TextView tvMonth = (TextView)child.findViewById(R.id.tvMonth);
                        if (i == position) {
                            tvMonth.setTextColor(Color.YELLOW);
                            strYear = tvMonth.getText().toString();
                        } else {
                            // The clicked branch uses tvMonth without a check, while here a
                            // missing text view is skipped.
                            if (tvMonth != null) {
                                tvMonth.setTextColor(Color.WHITE);
                            }
                        }
                    }
                }
            }
        });
        // The MonthArray resource must hold at least twelve entries, or months[i] throws
        // ArrayIndexOutOfBoundsException; only the first twelve are used.
        String[] months = getResources().getStringArray(R.array.MonthArray);
        final List<String> lstMonths = new ArrayList<String>();
        for (int i = 0; i < 12; i++) {
            lstMonths.add(months[i]);
        }
        // The year adapter class is reused for months; strMonth is still empty here, so no month
        // starts highlighted.
        yearAdapter mAdapter = new yearAdapter(lstMonths,strMonth);
        gvMonth.setAdapter(mAdapter);
        gvMonth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same recolouring walk as the year grid, but a second click on the selected month
                // clears strMonth back to empty.
                for (int i = 0; i < parent.getCount(); i++) {
                    View child = ((MyGridView) view.getParent()).getChildAt(i);
                    if (child != null) {
                        TextView tvMonth = (TextView)child.findViewById(R.id.tvMonth);
                        if (i == position) {
                            // clicking toggles the month selection on and off
                            if (!strMonth.equals(tvMonth.getText().toString())) {
                                tvMonth.setTextColor(Color.YELLOW);
                                strMonth = tvMonth.getText().toString();
                            }
                            else{
                                tvMonth.setTextColor(Color.WHITE);
                                strMonth = "";
                            }
                        } else {
                            if (tvMonth != null) {
                                tvMonth.setTextColor(Color.WHITE);
                            }
                        }
                    }
                }
            }
        });

        // The filter panel is shown and hidden by visibility alone; the grids keep their selection
        // between openings.
        layout = (FrameLayout)findViewById(R.id.layout);
        mIvFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The panel is made visible before the slide-in animation starts, so the animation
                // runs on a view that is shown.
                layout.setVisibility(View.VISIBLE);
                Animation animSlide = AnimationUtils.loadAnimation(getInstance(), R.anim.slide_right_in);
                layout.startAnimation(animSlide);
            }
        });
        Button btnCancel = (Button)findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only hides the panel and does not reload, but any year or month clicked
                // while it was open stays in strYear and strMonth and is used by the next confirm.
                layout.setVisibility(View.GONE);
            }
        });
        lv = (ListView)findViewById(R.id.lv);
        Button btnConfirm = (Button)findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout.setVisibility(View.GONE);
                // The month number is its index plus one, so picking the third entry of MonthArray
                // sends "3"; the year goes as its display text.
                LoadMarketIntelligent(strYear, String.valueOf(lstMonths.indexOf(strMonth) + 1));
            }
        });
        // month "0" means no month is selected
        LoadMarketIntelligent(strYear, String.valueOf(lstMonths.indexOf(strMonth) + 1));
    }

    /**
     * Shows a progress dialog, which RunList closes, then sends year, month, type and country to
     * the service. The parameters shadow the fields of the same names.
     */
    private void LoadMarketIntelligent(String strYear, String strMonth){
        ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));
        Hashtable<String,Object> htcValue = new Hashtable<String,Object>();
        htcValue.put("strYear",strYear);
        htcValue.put("strMonth",strMonth);
        // The title is compared ignoring case with the localized Application and Competitor
        // strings; any other title, including the default one, sends "Others".
        if (getResources().getString(R.string.Application).equalsIgnoreCase(mTvTitle.getText().toString())){
            htcValue.put("strType","Application");
        }
        else if (getResources().getString(R.string.Competitor).equalsIgnoreCase(mTvTitle.getText().toString())){
            htcValue.put("strType","Competitor");
        }
        else{
            htcValue.put("strType","Others");
        }
        // Scopes the list to the logged-in user's country.
        htcValue.put("strCountry",Utility.GetUser(getInstance()).GetCountry());
        // The key "List" must match the one RunList reads and removes, and RunList is handed over
        // as the callback for the reply.
        InvokeService.InvokeHttpsSrv("https://service.example//VNMarketIntelligent.asmx?WSDL", "http://ns.example/", "GetMarketIntelligentList", htcValue, RunList,this,"List");
    }

    /**
     * Grid adapter used for both years and months; it highlights in yellow the item whose text
     * equals strSelected, ignoring case.
     */
    class yearAdapter extends RichBaseAdapter<String>
    {
        String strSelected = "";
        public yearAdapter(List<String> data, String strSelected) {
            super(data, getInstance());
            this.strSelected = strSelected;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final String strData = getData().get(position);
            // Inflates lv_vn_month only when no view is offered for reuse; a reused view is filled
            // again below.
            if(convertView==null){
                convertView=getInflater().inflate(R.layout.lv_vn_month, null);
            }
            TextView tvMonth = (TextView)convertView.findViewById(R.id.tvMonth);
            tvMonth.setText(strData);
            if (strData.equalsIgnoreCase(strSelected)) {
                tvMonth.setTextColor(Color.YELLOW);
            }
            return convertView;
        }
    }

    /**
     * Position in lstMI of the row whose delete request is pending; it is set just before the
     * delete call, and -1 means no row is pending.
     */
    int delPos = -1;
    /**
     * Reads and removes the "DeleteResult" reply, then closes the progress dialog. A reply
     * containing "Success" drops the row at delPos from lstMI and refreshes the list, and any
     * other reply is shown as an alert.
     */
    private Runnable RunDelete = new Runnable() {
        @Override
        public void run() {
            String strReturn = Utility.GetThreadValue("DeleteResult");
            Utility.RemoveThreadValue("DeleteResult");
            ProcessDlg.closeProgressDialog();
            if (strReturn.contains("Success"))
            {
                if (delPos >= 0) {
                    lstMI.remove(delPos);
                    adapter.notifyDataSetChanged();
                }
            }
            else {
                MyMessage.AlertDialogMsg(getInstance(), strReturn);}
        }
    };

    /**
     * Created on the first reply that parses, holding lstMI; null until then.
     */
    MIAdapter adapter;
    /**
     * Handles the "List" reply: an exception text is shown as an alert, an empty reply empties the
     * list, and anything else is parsed as a JSON array of entries.
     */
    private Runnable RunList = new Runnable() {
        @Override
        public void run() {
            String strMsg= Utility.GetThreadValue("List");
            // Returns straight after the alert, so the list keeps whatever it showed before.
            if(Utility.IsException(strMsg)){
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(),strMsg);
                return;
            }
            else if (Utility.IsServiceMsgEmpty(strMsg)) {
                // Clearing is enough to empty the screen only when an adapter exists; before the
                // first parsed reply nothing is bound yet.
                lstMI.clear();
                if (adapter != null) {adapter.notifyDataSetChanged();}
                ProcessDlg.closeProgressDialog();
                return;
            }
            try {
                // Clearing first makes each load replace the entries rather than append to them.
                lstMI.clear();
                JSONArray jsonArr=new JSONArray(strMsg);
                int Cnt = jsonArr.length();
                for (int i = 0; i < Cnt; i++) {
                    JSONObject jsonObj = jsonArr.getJSONObject(i);
                    // getString throws JSONException when a key is missing, which ends the loop
                    // and jumps to the catch with only the entries read so far in lstMI.
                    String MIID = jsonObj.getString("MIID");
                    String Type = jsonObj.getString("Type");
                    String Competitor = jsonObj.getString("Competitor");
                    String Name = jsonObj.getString("Name");
                    String CreatedBy = jsonObj.getString("CreatedBy");
                    String CreateTime = jsonObj.getString("CreateTime");
                    String Region = jsonObj.getString("Region");
                    String Area = jsonObj.getString("Area");
                    String Category = jsonObj.getString("Category");
                    String UserImage = jsonObj.getString("UserImage");
                    // The comment count arrives as "CommentsQty" and the reading count under the
                    // lowercase key "reading"; both stay as text.
                    String Qty = jsonObj.getString("CommentsQty");
                    String Comments = jsonObj.getString("Comments");
                    String ReadingQty = jsonObj.getString("reading");
                    List<mImage> lstImage = new ArrayList<mImage>();
                    // "Images" holds a JSON array written as a string, so it is parsed again as
                    // its own array; an empty string gives an entry with no images.
                    String json = jsonObj.getString("Images");
                    if(json != null && json.length()>0){
                        JSONArray array = new JSONArray(json);
                        for (int j= 0;j<array.length();j++){
                                JSONObject jsonSub = array.getJSONObject(j);
                                String ImagePath = jsonSub.getString("ImagePath");
                                // cached file name is the md5 of the url plus the original extension
                                String ext = Utility.GetFileExtention(ImagePath);
                                String md5 = Utility.md5(ImagePath) + ext;
                                // For example, a path ending in ".jpg" is cached as the md5 hex of
                                // the path plus ".jpg" in RichApps/ImageCach on external storage.
                                // A path with no '.' in its last segment gets no extension.
                                String PathCach = Environment.getExternalStorageDirectory() + "/RichApps/ImageCach/" + md5;
                                // Each image object supplies "ImagePath", used both as the load
                                // address and as the base of the cache name, and "ID", sent to the
                                // edit and comments screens.
                                String ImageID = jsonSub.getString("ID");
                                lstImage.add(new mImage(ImagePath,PathCach,ImageID));
                        }
                    }
                    // The constructor order differs from the read order: CreatedBy becomes the
                    // user name and CreateTime the date.
                    MarketIntelligent mi = new MarketIntelligent(MIID,Type,UserImage,CreatedBy,CreateTime,Region,Area,Competitor,Name,Category,lstImage,Qty,Comments,ReadingQty);
                    lstMI.add(mi);
                }
                // The adapter keeps a reference to lstMI, so later loads only notify it after
                // refilling the list.
                if(adapter == null) {
                    adapter = new MIAdapter(lstMI);
                    lv.setAdapter(adapter);
                } else {adapter.notifyDataSetChanged();}
            } catch (JSONException e) {
                e.printStackTrace();
            }
            finally {
                // The finally block removes the "List" value and closes the progress dialog
                // whether parsing succeeded or threw.
                Utility.RemoveThreadValue("List");
                ProcessDlg.closeProgressDialog();
            }
        }
    };

    /**
     * Builds one row per entry: author, time, place, type-dependent labels, counts, images and the
     * edit and comments actions.
     */
    private class MIAdapter extends RichBaseAdapter<MarketIntelligent> {
        public MIAdapter(List<MarketIntelligent> data) { super(data, getInstance()); }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final MarketIntelligent entity = getData().get(position);
            // The row's views are looked up once, when it is inflated, and kept in a ViewHolder
            // tag; reused rows skip the lookups.
            if(convertView==null){convertView=getInflater().inflate(R.layout.lv_vn_marketintelligent, null);
                ViewHolder holder = new ViewHolder();
                holder.tvTime = (TextView)convertView.findViewById(R.id.tvTime);
                holder.tvName = (TextView)convertView.findViewById(R.id.tvName);
                holder.tvPlace = (TextView)convertView.findViewById(R.id.tvPlace);
                holder.tvNameLabel = (TextView)convertView.findViewById(R.id.tvNameLabel);
                holder.tvUserName = (TextView)convertView.findViewById(R.id.tvUserName);
                holder.tvCategoryLabel = (TextView)convertView.findViewById(R.id.tvCategoryLabel);
                holder.tvCategory = (TextView)convertView.findViewById(R.id.tvCategory);
                holder.tbProduct = (TableRow)convertView.findViewById(R.id.tbProduct);
                holder.tvProductName = (TextView)convertView.findViewById(R.id.tvProductName);
                holder.tvQty = (TextView)convertView.findViewById(R.id.tvQty);
                holder.tvComment = (TextView)convertView.findViewById(R.id.tvComments);
                holder.img = (MyImageView) convertView.findViewById(R.id.img);
                holder.imgExpend = (ImageView)convertView.findViewById(R.id.imgExpend);
                holder.gv = (MyGridView)convertView.findViewById(R.id.gv);
                holder.tbEdit = (TableRow)convertView.findViewById(R.id.tbEdit);
                holder.tbComments = (TableRow)convertView.findViewById(R.id.tbComments);
                holder.tvReadingQty = (TextView)convertView.findViewById(R.id.tvReadingQty);
                holder.tbName = (TableRow)convertView.findViewById(R.id.tbName);
                holder.tbCategory = (TableRow)convertView.findViewById(R.id.tbCategory);
                convertView.setTag(holder);
            }
            final ViewHolder holder = (ViewHolder)convertView.getTag();
            holder.tvTime.setText(entity.getDate());
            holder.tvCategory.setText(entity.getCategory());
            // Place is shown as region and area joined by " - ", for example "North - Hanoi".
            holder.tvPlace.setText(entity.getRegion() + " - " + entity.getArea());
            holder.tvUserName.setText(entity.getUserName());
            holder.tvComment.setText(entity.getComments());
            holder.tvQty.setText("(" + entity.getCommentsQty() + ")");
            // A null or empty reading count is shown as "(0)", so the brackets always contain a
            // number.
            if (entity.getReading() != null && entity.getReading().length() > 0){
                holder.tvReadingQty.setText("(" + entity.getReading() + ")");
            }
            else {
                holder.tvReadingQty.setText("(0)");
            }
            // Competitor entries show the product row with the entry name and put the competitor
            // in the name field. Application entries label the category as a segment, and every
            // other type hides the product, category and name rows.
            if ("Competitor".equalsIgnoreCase(entity.getType())) {
                holder.tvCategoryLabel.setText(getString(R.string.ProductCategory));
                holder.tvNameLabel.setText(getString(R.string.Competitor));
                holder.tbProduct.setVisibility(View.VISIBLE);
                holder.tvProductName.setText(entity.getName());
                holder.tvName.setText(entity.getCompetitor());
            }
            else if ("Application".equalsIgnoreCase(entity.getType())){
                holder.tvCategoryLabel.setText(getString(R.string.Segment));
                holder.tvNameLabel.setText(getString(R.string.NameOfApplication));
                holder.tbProduct.setVisibility(View.GONE);
                holder.tvName.setText(entity.getName());
            }
            else {
                holder.tbProduct.setVisibility(View.GONE);
                holder.tbCategory.setVisibility(View.GONE);
                holder.tbName.setVisibility(View.GONE);
            }
            // The edit icon is only a hint; the click handler below checks authorship again before
            // offering any action.
            if (strUser.equalsIgnoreCase(entity.getUserName())){
                holder.imgExpend.setVisibility(View.VISIBLE);
            }
            else {holder.imgExpend.setVisibility(View.GONE);
            }
            // Listeners are bound again on each getView so they capture this call's entity and
            // position rather than those of the row the view last showed.
            holder.tbEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // only the author may edit or delete an entry
                    if (!strUser.equalsIgnoreCase(entity.getUserName())) {
                        return;
                    }
                    // Choice 0 is Edit and choice 1 is Delete, matching the switch cases below.
                    final String[] strItem = {getResources().getString(R.string.Edit),
                            getResources().getString(R.string.Delete)};
                    AppSystem.PopSingleChoiceDialog(getInstance(),strItem, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            switch (i) {
                                case 0:
                                    Intent obj;
                                    // Picks the editor by the entry type with the same three-way
                                    // split used for the labels, and "Others" covers every
                                    // unmatched type.
                                    if (entity.getType().equalsIgnoreCase("Application")){
                                        obj = new Intent(getInstance(),ApplicationCreateActivity.class);
                                    }
                                    else if (entity.getType().equalsIgnoreCase("Competitor")){
                                        obj = new Intent(getInstance(),CompetitorCreateActivity.class);
                                    }
                                    else {
                                        obj = new Intent(getInstance(),OthersActivity.class);
                                    }
                                    obj.putExtra("Name", entity.getName());
                                    obj.putExtra("Category", entity.getCategory());
                                    obj.putExtra("Region", entity.getRegion());
                                    obj.putExtra("Area", entity.getArea());
                                    obj.putExtra("Competitor", entity.getCompetitor());
                                    obj.putExtra("Comments",entity.getComments());
                                    obj.putExtra("isEdit",true);
                                    // The two lists run in parallel, with each image's cached path
                                    // and its ID at the same index.
                                    ArrayList<String> al = new ArrayList<String>();
                                    ArrayList<String> alImageID = new ArrayList<String>();
                                    for (int j = 0;j<entity.getImageList().size();j++){
                                        al.add(entity.getImageList().get(j).PicturePath);
                                        alImageID.add(entity.getImageList().get(j).getImageID());
                                    }
                                    obj.putStringArrayListExtra("ImageList",al);
                                    obj.putStringArrayListExtra("ImageIDList",alImageID);
                                    obj.putExtra("MIID", entity.getMIID());
                                    Utility.SetNonResultIntentFlags(obj);
                                    startActivity(obj);
                                    break;
                                case 1:
                                    // delPos is recorded before the call so that RunDelete,
                                    // reading "DeleteResult", knows which row to remove on
                                    // success.
                                    ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));
                                    Hashtable<String,Object> htcValue = new Hashtable<String,Object>();
                                    htcValue.put("strMIID", entity.getMIID());
                                    delPos = position;
                                    InvokeService.InvokeHttpsSrv("https://service.example//VNMarketIntelligent.asmx?WSDL", "http://ns.example/", "DeleteMarketIntelligent", htcValue, RunDelete,getInstance(),"DeleteResult");
                                    break;
                            }
                        }
                    });
                }
            });
            holder.tbComments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The comments screen gets the same entry fields as the editor, plus the
                    // author's picture, type, name, time and reading count.
                    Intent obj = new Intent(getInstance(),MICommentsActivity.class);
                    obj.putExtra("Name", entity.getName());
                    obj.putExtra("Category", entity.getCategory());
                    obj.putExtra("Region", entity.getRegion());
                    obj.putExtra("Area", entity.getArea());
                    obj.putExtra("Competitor", entity.getCompetitor());
                    obj.putExtra("Comments",entity.getComments());
                    ArrayList<String>al = new ArrayList<String>();
                    ArrayList<String> alImageID = new ArrayList<String>();
                    for (int i = 0;i<entity.getImageList().size();i++){
                        al.add(entity.getImageList().get(i).PicturePath);
                        alImageID.add(entity.getImageList().get(i).getImageID());
                    }
                    obj.putStringArrayListExtra("ImageList",al);
                    obj.putStringArrayListExtra("ImageIDList",alImageID);
                    obj.putExtra("MIID",entity.getMIID());
                    obj.putExtra("UserImagePath",entity.getUserImagePath());
                    obj.putExtra("Type",entity.getType());
                    obj.putExtra("UserName",entity.getUserName());
                    obj.putExtra("Time",entity.getDate());
                    obj.putExtra("ReadingQty",entity.getReading());
                    Utility.SetNonResultIntentFlags(obj);
                    startActivity(obj);
                }
            });

            // The author picture is drawn as a circle and loaded from the entry's user image
            // address.
            holder.img.isCircle = true;
            holder.img.LoadNTLMWebImage(entity.getUserImagePath(),getInstance());
            // A new image adapter is made on every bind, so a reused row always shows the images
            // of its current entry.
            imgageAdapter mImageAdapter = new imgageAdapter(entity.getImageList());
            holder.gv.setAdapter(mImageAdapter);
            return convertView;
        }
    }


    /**
     * Caches a row's views so getView can fill a reused row without searching its view tree again.
     */
    class ViewHolder{
        TextView tvTime, tvName, tvPlace, tvUserName, tvNameLabel, tvCategoryLabel, tvCategory, tvProductName, tvComment, tvQty, tvReadingQty;
        TableRow tbProduct, tbEdit, tbComments, tbName, tbCategory;
        MyImageView img; ImageView imgExpend; MyGridView gv;
    }
    /**
     * Shows an entry's images as thumbnails loaded from their addresses; a tap opens the image
     * viewer with the cached paths of all images of that same entry.
     */
    public class imgageAdapter extends RichBaseAdapter<mImage> {
        public imgageAdapter(List<mImage> data) { super(data, getInstance());}
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final mImage entity = getData().get(position);

            if(convertView==null){convertView=getInflater().inflate(R.layout.lv_vn_marketintelligent_image, null);
                imgViewHolder holder = new imgViewHolder();
                holder.img = (MyImageView)convertView.findViewById(R.id.img);
                convertView.setTag(holder);
            }
            imgViewHolder holder = (imgViewHolder)convertView.getTag();
            holder.img.LoadNTLMWebImage(entity.getPictureUrl(),getInstance());
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intPic = new Intent(getInstance(), ImagesViewActivity.class);
                    ArrayList<String> lstImage = new ArrayList<String>();
                    // The viewer gets every image of the entry, not only the tapped one, in server
                    // order.
                    for(int i = 0; i < getData().size(); i++){
                        lstImage.add(getData().get(i).getPicturePath());
                    }
                    intPic.putStringArrayListExtra(ImagePathList, lstImage);
                    // The progress dialog is shown and closed around startActivity inside the same
                    // click handler.
                    ProcessDlg.showProgressDialog(getInstance(),getString(R.string.Processing));
                    startActivity(intPic);
                    ProcessDlg.closeProgressDialog();
                }
            });
            return  convertView;
        }
    }
    class imgViewHolder{
        MyImageView img;
    }

    /**
     * Holds one entry exactly as the service sent it, every field as a string, plus its list of
     * images.
     */
    class MarketIntelligent{
        /**
         * CommentsQty and Reading stay as text and are shown inside parentheses without any
         * parsing.
         */
        String MIID, Type, UserImagePath, UserName, Date, Region, Area, Competitor, Name, Category, CommentsQty, Comments, Reading;
        List<mImage> ImageList;
        public MarketIntelligent(String MIID, String Type, String UserImagePath, String UserName, String Date, String Region, String Area, String Competitor, String Name, String Category,  List<mImage> ImageList,String CommentsQty,String Comments,String Reading) {
            this.MIID = MIID;this.Type = Type; this.UserImagePath = UserImagePath; this.UserName = UserName; this.Date = Date; this.Region = Region; this.Area = Area; this.Competitor = Competitor;
            this.Name = Name; this.Category = Category; this.ImageList = ImageList; this.CommentsQty = CommentsQty; this.Comments = Comments;this.Reading = Reading;
        }

        public String getReading() {
            return Reading;
        }
        public String getComments() {
            return Comments;
        }
        public String getCommentsQty() {
            return CommentsQty;
        }
        public List<mImage> getImageList() {
            return ImageList;
        }
        public String getMIID() {return MIID;}
        public String getType() {
            return Type;
        }
        public String getUserImagePath() {
            return UserImagePath;
        }
        public String getUserName() {
            return UserName;
        }
        public String getDate() {
            return Date;
        }
        public String getRegion() {
            return Region;
        }
        public String getArea() {
            return Area;
        }
        public String getCompetitor() {
            return Competitor;
        }
        public String getName() {
            return Name;
        }
        public String getCategory() {
            return Category;
        }
    }

    /**
     * PictureUrl is the server path used to load a thumbnail; PicturePath is the local cache path
     * built in RunList from the md5 of that path; ImageID is the server's image ID.
     */
    private class mImage{
        private String PictureUrl, PicturePath, ImageID;
        public mImage(String PictureUrl, String PicturePath, String ImageID) {
            this.PictureUrl = PictureUrl; this.PicturePath = PicturePath; this.ImageID = ImageID;
        }
        public String getPictureUrl() {
            return PictureUrl;
        }

        public String getPicturePath() {
            return PicturePath;
        }

        public String getImageID() {
            return ImageID;
        }
    }

}
