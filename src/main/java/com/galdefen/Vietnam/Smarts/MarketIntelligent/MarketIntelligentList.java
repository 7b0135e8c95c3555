/*
 * Shows a paged, pull-to-refresh list of market intelligence entries for the signed-in user,
 * loaded ten at a time from a web service. Each request names a runnable and a key: the runnable
 * reads the response stored under that key, parses it, appends to lstMI and refreshes the shared
 * adapter. The field total holds both the number of rows loaded and the start offset of the next
 * page; deletes and the reload broadcast adjust it. Each row has a nested grid of images, an
 * owner-only edit/delete menu, and a comments screen. Cached image files are cleared when the
 * activity is destroyed.
 */
package com.galdefen.Vietnam.Smarts.MarketIntelligent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.Utils.RichBaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyGridView;
import com.galdefen.Common.MyImageView;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.FileHelper.FileUtils;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.ViewSize;
import com.galdefen.home.ImagesViewActivity;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketIntelligentList extends RichBaseActivity {

    /**
     * Extra key under which the image viewer receives the list of local image paths.
     */
    public final String ImagePathList = "ImagePathList";

    /**
     * Name of the signed-in user, compared case-insensitively with each entry's CreatedBy to
     * decide whether the edit menu is offered.
     */
    String strUser;
    /**
     * Backing list for the adapter; MIAdapter keeps this same reference, so changes here show
     * after notifyDataSetChanged.
     */
    List<MarketIntelligent> lstMI = new ArrayList<MarketIntelligent>();
    MIAdapter adapter;
    PullToRefreshListView lv;
    TextView tvMore;
    /**
     * Count of rows loaded so far and the start offset of the next page request. For example,
     * after two full pages it is 20, so the next pull asks for start 20, RowNum 10.
     */
    int total = 0;
    /**
     * Position of the row whose delete request is pending; RunDelete removes this index when the
     * service reports success.
     */
    int delPos = -1;
    final int pageSize = 10;
    boolean mIsBottom = false;
    TableRow tbNewMsg;
    /**
     * Running sum of newReplyCount across every page parsed by RunList; any positive total shows
     * the new-message row.
     */
    int newMsgQty = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vn_market_intelligent_list);

        // The title bar's function icon becomes an add button that opens the create/filter menu
        // below.
        initTitleBar(getString(R.string.MarketIntelligent));
        initIvFunction();
        mIvFunction.setImageResource(R.drawable.title_add);
        mIvFunction.setPadding(ViewUtils.dpToPx(getInstance(), 6.0F),
                ViewUtils.dpToPx(getInstance(), 6.0F),
                ViewUtils.dpToPx(getInstance(), 6.0F),
                ViewUtils.dpToPx(getInstance(), 6.0F)
        );

        // Any broadcast with this action triggers ReloadMarketIntelligent, which reloads
        // everything shown so far.
        AppSystem.registerBroadcastReceiver(
                "action.loadMarketIntelligent",
                getInstance(), ReloadMarketIntelligent);

        strUser = Utility.GetUser(this).GetUserName();
        lv = (PullToRefreshListView) findViewById(R.id.lv);
        // Pulling only from the bottom fetches the next page; there is no pull-down refresh of the
        // top.
        lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lv.setScrollingWhileRefreshingEnabled(true);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Starts at total, so rows already loaded are not requested again.
                LoadMarketIntelligentList(total, pageSize);
            }
        });

        tvMore = (TextView)findViewById(R.id.tvMore);

        tbNewMsg = (TableRow)findViewById(R.id.tbNewMsg);
        tbNewMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                Intent ii = new Intent(getInstance(), NewCommentsList.class);
                Utility.SetNonResultIntentFlags(ii);
                startActivity(ii);
            }
        });

        tvMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Same next-page request as pulling up.
                LoadMarketIntelligentList(total, pageSize);
            }
        });
        mIvFunction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String[] dlgList = {getResources().getString(R.string.Create), getResources().getString(R.string.Filter)};
                AppSystem.PopSingleChoiceDialog(getInstance(), dlgList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                        switch (which) {
                            case 0:
                                // Second-level choice: the index picks which create screen opens.
                                String[] dlgList = {getResources().getString(R.string.Application), getResources().getString(R.string.Competitor), getResources().getString(R.string.Others)};
                                AppSystem.PopSingleChoiceDialog(getInstance(), dlgList, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intent = null;
                                        switch (which) {
                                            case 0:
                                                intent = new Intent(getInstance(), ApplicationCreateActivity.class);
                                                break;
                                            case 1:
                                                intent = new Intent(getInstance(), CompetitorCreateActivity.class);
                                                break;
                                            case 2:
                                                intent = new Intent(getInstance(), OthersActivity.class);
                                                break;
                                        }
                                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                });
                                break;

                            case 1:
                                // All three choices open the same filter screen; the chosen label,
                                // localized from resources, is sent as the Type extra to tell them
                                // apart.
                                final String[] filterList = new String[]{getResources().getString(R.string.Application), getResources().getString(R.string.Competitor), getResources().getString(R.string.Others)};
                                AppSystem.PopSingleChoiceDialog(getInstance(), filterList, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intent = null;
                                        switch (which) {
                                            case 0:
                                                intent = new Intent(getInstance(), MarketIntelligentFilterActivity.class);
                                                break;
                                            case 1:
                                                intent = new Intent(getInstance(), MarketIntelligentFilterActivity.class);
                                                break;
                                            case 2:
                                                intent = new Intent(getInstance(), MarketIntelligentFilterActivity.class);
                                                break;
                                        }
                                        intent.putExtra("Type", filterList[which]);
                                        Utility.SetNonResultIntentFlags(intent);
                                        startActivity(intent);
                                    }
                                });
                                break;
                        }

                    }
                });
            }
        });
        // First page: start 0, ten rows.
        LoadMarketIntelligentList(total, pageSize);

    }

    /**
     * On each resume, asks for the user's new comments; RunCommentlist shows or hides the
     * new-message row from the answer.
     */
    @Override
    public void onResume(){
        ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));
        Hashtable<String, Object> h = new Hashtable<String, Object>();
        h.put("strUserName", Utility.GetUser(this).GetUserName());
        InvokeService.InvokeHttpsSrv("https://mobile.company.example//VNMarketIntelligent.asmx?WSDL", "http://Rich/",
                "GetNewCommetsList", h, RunCommentlist, this, "CommentsList");
        super.onResume();
    }

    /**
     * Requests RowNum rows starting at offset start, scoped to the user's name and country;
     * RunList handles the answer stored under the key "List".
     */
    private void LoadMarketIntelligentList(int start, int RowNum) {
        ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));
        Hashtable<String, Object> h = new Hashtable<String, Object>();
        h.put("start", start);
        h.put("RowNum", RowNum);
        h.put("strUserName", Utility.GetUser(this).GetUserName());
        h.put("strCountry", Utility.GetUser(this).GetCountry());
        InvokeService.InvokeHttpsSrv("https://mobile.company.example//VNMarketIntelligent.asmx?WSDL", "http://Rich/",
                "GetLatestMarketIntelligentList", h, RunList, this, "List");
    }

    /**
     * Shows the new-message row when the service returns a non-empty JSON array and hides it when
     * the array is empty. RunList also sets this row from newMsgQty, so whichever response is
     * handled last decides its visibility.
     */
    private Runnable RunCommentlist = new Runnable() {

        @Override
        public void run() {
            String strResult = Utility.GetThreadValue("CommentsList");
            // On a service exception or an empty reply the row is left as it was and only the
            // progress dialog is closed.
            if (Utility.IsException(strResult)) {
                ProcessDlg.closeProgressDialog();
                return;
            }
            if (Utility.IsServiceMsgEmpty(strResult)) {
                ProcessDlg.closeProgressDialog();
                return;
            }
            try {
                JSONArray jArransw = new JSONArray(strResult);
                if (jArransw.length() > 0) {
                    tbNewMsg.setVisibility(View.VISIBLE);
                }else{
                    tbNewMsg.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Runs on every parse outcome, so the stored value is dropped and the dialog
                // closed even when the JSON is malformed.
                Utility.RemoveThreadValue("CommentsList");
                ProcessDlg.closeProgressDialog();
            }

        }
    };


    /**
     * Parses one page of entries, appends them to lstMI, bumps total per row and refreshes the
     * list. Every pass ends with onRefreshComplete so the pull indicator stops, whether the reply
     * was an error, empty or malformed.
     */
    private Runnable RunList = new Runnable() {

        @Override
        public void run() {
            String strResult = Utility.GetThreadValue("List");
            if (Utility.IsException(strResult)) {
                ProcessDlg.closeProgressDialog();
                // Errors are shown to the user as the raw result text.
                MyMessage.AlertDialogMsg(getInstance(), strResult);
                lv.onRefreshComplete();
                return;
            }
            if (Utility.IsServiceMsgEmpty(strResult)) {
                ProcessDlg.closeProgressDialog();
                lv.onRefreshComplete();
                return;
            }
            try {
                // Each getString below throws JSONException if its key is absent, which jumps to
                // the catch; rows already appended before the bad one stay in the list.
                JSONArray jArransw = new JSONArray(strResult);
                int len = jArransw.length();
                for (int i = 0; i < len; i++) {
                    JSONObject jObj = jArransw.getJSONObject(i);
                    String MIID = jObj.getString("MIID");
                    String Type = jObj.getString("Type");
                    String Competitor = jObj.getString("Competitor");
                    String Name = jObj.getString("Name");
                    String UserName = jObj.getString("CreatedBy");
                    String Date = jObj.getString("CreateTime");
                    String Region = jObj.getString("Region");
                    String Area = jObj.getString("Area");
                    String Category = jObj.getString("Category");
                    String UserImagePath = jObj.getString("UserImage");
                    String CommentsQty = jObj.getString("CommentsQty");
                    String Comments = jObj.getString("Comments");
                    String Reading = jObj.getString("reading");
                    String NewReplyCount = jObj.getString("newReplyCount");

                    List<mImage> imgList = new ArrayList<mImage>();
                    //MIImageLink
                    String MIImageLink = jObj.getString("Images");
                    if(MIImageLink != null && MIImageLink.length() > 0){
                        JSONArray jImage = new JSONArray(MIImageLink);
                        for (int j = 0; j < jImage.length(); j++) {
                            JSONObject jObjImage = jImage.getJSONObject(j);
                            String PictureUrl = jObjImage.getString("ImagePath");
                            String FileType = null;
                            FileType = Utility.GetFileExtention(PictureUrl);
                            // The local cache name is the md5 of the URL plus its extension,
                            // placed under RichApps/ImageCach/ on external storage, the same
                            // folder that onDestroy clears.
                            String PicturePath = Utility.md5(PictureUrl) + FileType;
                            PicturePath = Environment.getExternalStorageDirectory() + "/RichApps/ImageCach/" + PicturePath;
                            String ImageID = jObjImage.getString("ID");
                            imgList.add(new mImage(PictureUrl, PicturePath, ImageID));
                        }
                    }

                    // An empty newReplyCount counts as 0; otherwise its number is added to
                    // newMsgQty.
                    int icommentsQty = NewReplyCount.length() > 0 ? Integer.parseInt(NewReplyCount) : 0;
                    newMsgQty = newMsgQty + icommentsQty;
                    MarketIntelligent mi = new MarketIntelligent(MIID, Type, UserImagePath, UserName,
                            Date, Region, Area, Competitor, Name, Category, imgList, CommentsQty, Comments,
                            Reading, NewReplyCount);

                    lstMI.add(mi);
                    // One increment per parsed row, so total ends equal to the offset of the next
                    // page.
                    total++;

                }

                // The adapter is built once around lstMI; later pages only need a change
                // notification.
                if (adapter == null) {
                    adapter = new MIAdapter(lstMI);
                    lv.setAdapter(adapter);

                } else {
                    adapter.notifyDataSetChanged();

                }

                if (newMsgQty > 0) {
                    tbNewMsg.setVisibility(View.VISIBLE);
                }else{
                    tbNewMsg.setVisibility(View.GONE);
                }

                lv.onRefreshComplete();

            } catch (JSONException e) {
                e.printStackTrace();
                // Still refreshes so rows appended before the parse error become visible.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                lv.onRefreshComplete();
            } finally {
                Utility.RemoveThreadValue("List");
                ProcessDlg.closeProgressDialog();
            }

        }
    };

    /**
     * Handles the delete reply stored under "DeleteResult". A reply containing "Success" removes
     * the row at delPos and lowers total by one, so the next page's start offset stays in step
     * with the shorter list; any other reply is shown as an alert.
     */
    private Runnable RunDelete = new Runnable() {

        @Override
        public void run() {

            String strResult = Utility.GetThreadValue("DeleteResult");
            Utility.RemoveThreadValue("DeleteResult");
            ProcessDlg.closeProgressDialog();
            if (strResult.contains("Success")) {
                if (delPos >= 0) {
                    lstMI.remove(delPos);
                    adapter.notifyDataSetChanged();
                    total--;
                }
            } else {
                MyMessage.AlertDialogMsg(getInstance(), strResult);
            }

        }
    };

    private BroadcastReceiver ReloadMarketIntelligent = new BroadcastReceiver() {
        public void onReceive(Context paramContext, Intent intent) {
            if (intent.getAction().equals(
                    "action.loadMarketIntelligent")) { // reload everything loaded so far, at least one page
                // Empties the list and notifies the adapter first, so the old rows vanish before
                // the reload arrives.
                lstMI.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // Reloads from offset 0 as many rows as were loaded, with a minimum of 10. For
                // example 23 loaded rows reload as start 0, RowNum 23, and 4 reload as RowNum 10.
                // total is reset to 0 so RunList counts up again from the fresh rows.
                int tempTotal = total;
                total = 0;
                if(tempTotal < 10){
                    tempTotal = 10;
                }
                LoadMarketIntelligentList(0, tempTotal);
            }
        }
    };

    /**
     * Holds the row's views once found, stored as the row's tag so recycled rows skip the
     * findViewById lookups.
     */
    class ViewHolder {
        TextView tvTime, tvName, tvPlace, tvQty, tvNameLabel, tvCategory, tvUserName, tvComment,
                tvCategoryLabel, tvProductName, tvReadingQty, tvDot;
        TableRow tbProduct, tbEdit, tbComments, tbCategory, tbName;
        MyImageView img;
        ImageView imgExpend;
        MyGridView gv;
    }

    /**
     * Binds each MarketIntelligent from the shared list to a row; listeners and the image grid are
     * set again on every bind, because a recycled row must act on its new entity and position.
     */
    private class MIAdapter extends BaseAdapter {
        List<MarketIntelligent> lstMIEntries;
        private LayoutInflater inflater;

        public MIAdapter(List<MarketIntelligent> lstMIEntries) {
            this.lstMIEntries = lstMIEntries;
            inflater = LayoutInflater.from(getInstance());
        }

        public int getCount() {
            return lstMIEntries.size();
        }

        public Object getItem(int item) {
            return lstMIEntries.get(item);
        }

        public long getItemId(int id) {
            // The item id is simply the row position.
            return id;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            final MarketIntelligent entity = lstMIEntries.get(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lv_vn_marketintelligent, null);
                final ViewHolder viewHolder = new ViewHolder();
                viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                viewHolder.tvPlace = (TextView) convertView.findViewById(R.id.tvPlace);
                viewHolder.tvNameLabel = (TextView) convertView.findViewById(R.id.tvNameLabel);
                viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
                viewHolder.tvCategoryLabel = (TextView) convertView.findViewById(R.id.tvCategoryLabel);
                viewHolder.tvCategory = (TextView) convertView.findViewById(R.id.tvCategory);
                viewHolder.tbProduct = (TableRow) convertView.findViewById(R.id.tbProduct);
                viewHolder.tvProductName = (TextView) convertView.findViewById(R.id.tvProductName);
                viewHolder.tvQty = (TextView) convertView.findViewById(R.id.tvQty);
                viewHolder.tvComment = (TextView) convertView.findViewById(R.id.tvComments);
                viewHolder.img = (MyImageView) convertView.findViewById(R.id.img);
                viewHolder.imgExpend = (ImageView) convertView.findViewById(R.id.imgExpend);
                viewHolder.gv = (MyGridView) convertView.findViewById(R.id.gv);
                viewHolder.tbEdit = (TableRow) convertView.findViewById(R.id.tbEdit);
                viewHolder.tbComments = (TableRow) convertView.findViewById(R.id.tbComments);
                viewHolder.tvReadingQty = (TextView)convertView.findViewById(R.id.tvReadingQty);
                viewHolder.tvDot = (TextView)convertView.findViewById(R.id.tvDot);
                viewHolder.tbName = (TableRow)convertView.findViewById(R.id.tbName);
                viewHolder.tbCategory = (TableRow)convertView.findViewById(R.id.tbCategory);
                convertView.setTag(viewHolder);
            }
            final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.tvTime.setText(entity.getDate());
            viewHolder.tvCategory.setText(entity.getCategory());
            viewHolder.tvPlace.setText(entity.getRegion() + " - " + entity.getArea());
            viewHolder.tvUserName.setText(entity.getUserName());
            viewHolder.tvComment.setText(entity.getComments());
            viewHolder.tvQty.setText("(" + entity.getCommentsQty() + ")");

            // The Type field picks the layout: Competitor shows product, category and name rows
            // with competitor labels; Application hides the product row and uses segment labels;
            // any other type hides all three rows.
            if ("Competitor".equalsIgnoreCase(entity.getType())) {
                viewHolder.tvCategoryLabel.setText(getString(R.string.ProductCategory));
                viewHolder.tvNameLabel.setText(getString(R.string.Competitor));
                viewHolder.tbProduct.setVisibility(View.VISIBLE);
                viewHolder.tbCategory.setVisibility(View.VISIBLE);
                viewHolder.tbName.setVisibility(View.VISIBLE);
                viewHolder.tvProductName.setText(entity.getName());
                viewHolder.tvName.setText(entity.getCompetitor());
            } else if ("Application".equalsIgnoreCase(entity.getType())) {
                viewHolder.tvCategoryLabel.setText(getString(R.string.Segment));
                viewHolder.tvNameLabel.setText(getString(R.string.NameOfApplication));
                viewHolder.tbProduct.setVisibility(View.GONE);
                viewHolder.tbCategory.setVisibility(View.VISIBLE);
                viewHolder.tbName.setVisibility(View.VISIBLE);
                viewHolder.tvName.setText(entity.getName());
            }else{
                viewHolder.tbProduct.setVisibility(View.GONE);
                viewHolder.tbCategory.setVisibility(View.GONE);
                viewHolder.tbName.setVisibility(View.GONE);
            }

            // The expand icon appears only on the user's own entries, matching the ownership check
            // in the edit click handler.
            if(strUser.equalsIgnoreCase(entity.getUserName())){
                viewHolder.imgExpend.setVisibility(View.VISIBLE);
            }else{
                viewHolder.imgExpend.setVisibility(View.GONE);
            }

            if(entity.getReading() != null && entity.getReading().length() > 0){
                viewHolder.tvReadingQty.setText("(" + entity.getReading() + ")");
            }else{
                viewHolder.tvReadingQty.setText("(0)");
            }

            // Makes the new-reply dot square using the larger of its measured sides, e.g. 20 wide
            // by 14 high becomes 20 by 20.
            ViewSize size = AppSystem.GetViewSize(viewHolder.tvDot);
            int length = size.getWidth();
            int len = size.getHeight();
            if(len > length){
                length = len;
            }
            com.Utils.ViewUtils.changeWH(viewHolder.tvDot, length, length);

            // The dot shows for any newReplyCount other than the exact string "0", including an
            // empty one.
            if(!"0".equalsIgnoreCase(entity.getNewReplyCount())){
                viewHolder.tvDot.setVisibility(View.VISIBLE);
            }else{
                viewHolder.tvDot.setVisibility(View.GONE);
            }


            viewHolder.tbEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Entries created by other users get no edit/delete menu.
                    if(!strUser.equalsIgnoreCase(entity.getUserName())) {
                       return;
                    }

                    String[] dlgList = {getResources().getString(R.string.Edit), getResources().getString(R.string.Delete)};
                    AppSystem.PopSingleChoiceDialog(getInstance(), dlgList, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            switch (which) {
                                case 0:
                                    Intent ii = null;
                                    // The edit screen is chosen by Type, with any type other than
                                    // Application or Competitor going to the generic screen;
                                    // isEdit and MIID tell it to update an existing entry.
                                    if (entity.getType().equalsIgnoreCase("Application")) {
                                        ii = new Intent(getInstance(), ApplicationCreateActivity.class);
                                    } else if (entity.getType().equalsIgnoreCase("Competitor")) {
                                        ii = new Intent(getInstance(), CompetitorCreateActivity.class);
                                    } else {
                                        ii = new Intent(getInstance(), OthersActivity.class);
                                    }
                                    ii.putExtra("Name", entity.getName());
                                    ii.putExtra("Category", entity.getCategory());
                                    ii.putExtra("Region", entity.getRegion());
                                    ii.putExtra("Area", entity.getArea());
                                    ii.putExtra("Competitor", entity.getCompetitor());
                                    ii.putExtra("Comments", entity.getComments());
                                    ii.putExtra("isEdit", true);
                                    // Local cache paths and server image ids are sent as two
                                    // parallel lists in the same order.
                                    List<String> imgList = new ArrayList<String>();
                                    List<String> imgIDList = new ArrayList<String>();
                                    for (int j = 0; j < entity.getImageList().size(); j++) {
                                        imgList.add(entity.getImageList().get(j).PicturePath);
                                        imgIDList.add(entity.getImageList().get(j).getImageID());
                                    }
                                    ii.putStringArrayListExtra("ImageList", (ArrayList<String>) imgList);
                                    ii.putStringArrayListExtra("ImageIDList", (ArrayList<String>) imgIDList);
                                    ii.putExtra("MIID", entity.getMIID());
                                    Utility.SetNonResultIntentFlags(ii);
                                    startActivity(ii);

                                    break;
                                case 1:
                                    ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));
                                    Hashtable<String, Object> h = new Hashtable<String, Object>();
                                    h.put("strMIID", entity.getMIID());
                                    // Records which row to remove once RunDelete sees a successful
                                    // reply.
                                    delPos = position;
                                    InvokeService.InvokeHttpsSrv("https://mobile.company.example//VNMarketIntelligent.asmx?WSDL", "http://Rich/",
                                            "DeleteMarketIntelligent", h, RunDelete, getInstance(), "DeleteResult");
                                    break;

                            }
                        }
                    });
                }
            });

            viewHolder.tbComments.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View arg0) {
                    // Opens the comments screen with every field of the entry, including its image
                    // lists and reading count.
                    Intent intent = new Intent(getInstance(), MICommentsActivity.class);
                    intent.putExtra("Name", entity.getName());
                    intent.putExtra("Category", entity.getCategory());
                    intent.putExtra("Region", entity.getRegion());
                    intent.putExtra("Area", entity.getArea());
                    intent.putExtra("Competitor", entity.getCompetitor());
                    intent.putExtra("Comments", entity.getComments());
                    List<String> imgList = new ArrayList<String>();
                    List<String> imgIDList = new ArrayList<String>();
                    for (int j = 0; j < entity.getImageList().size(); j++) {
                        imgList.add(entity.getImageList().get(j).PicturePath);
                        imgIDList.add(entity.getImageList().get(j).getImageID());
                    }
                    intent.putStringArrayListExtra("ImageList", (ArrayList<String>) imgList);
                    intent.putStringArrayListExtra("ImageIDList", (ArrayList<String>) imgIDList);
                    intent.putExtra("MIID", entity.getMIID());
                    intent.putExtra("UserImagePath", entity.getUserImagePath());
                    intent.putExtra("Type", entity.getType());
                    intent.putExtra("UserName", entity.getUserName());
                    intent.putExtra("Time", entity.getDate());
                    intent.putExtra("ReadingQty", entity.getReading());

                    Utility.SetNonResultIntentFlags(intent);
                    startActivity(intent);
                }
            });

            // Avatars are drawn as circles; an empty image path falls back to the default avatar
            // drawable.
            viewHolder.img.isCircle = true;
            if (entity.getUserImagePath() != null && entity.getUserImagePath().length() > 0){
                viewHolder.img.LoadNTLMWebImage(entity.getUserImagePath(),
                        getInstance());
			} else {
				viewHolder.img.setImageResource(R.drawable.hr_recruit_avator);
			}

            // A new grid adapter is built for each bind so the grid shows this entry's images, not
            // those of the row the view last held.
            imgageAdapter adapter = new imgageAdapter(entity.getImageList());
            viewHolder.gv.setAdapter(adapter);


            return convertView;
        }

    }

    class imgViewHolder {
        MyImageView img;
    }

    /**
     * Grid adapter for one entry's images: each cell loads its picture from the remote URL, while
     * a tap opens the viewer with the local cache paths of all the entry's images.
     */
    public class imgageAdapter extends BaseAdapter {
        List<mImage> lstImages;
        private LayoutInflater inflater;

        public imgageAdapter(List<mImage> lstImages) {
            this.lstImages = lstImages;
            inflater = LayoutInflater.from(getInstance());
        }

        public int getCount() {
            return lstImages.size();
        }

        public Object getItem(int item) {
            return lstImages.get(item);
        }

        public long getItemId(int id) {
            return id;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            final mImage entity = lstImages.get(position);

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lv_vn_marketintelligent_image, null);
                final imgViewHolder imgViewHolder = new imgViewHolder();
                imgViewHolder.img = (MyImageView)convertView.findViewById(R.id.img);

                convertView.setTag(imgViewHolder);
            }

            final imgViewHolder viewHolder = (imgViewHolder) convertView.getTag();

            // Loads from the remote URL, not from PicturePath.
            viewHolder.img.LoadNTLMWebImage(entity.getPictureUrl(),
                    getInstance());
            viewHolder.img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getInstance(), ImagesViewActivity.class);

                    // Every image of the entry is passed, not only the tapped one, so the viewer
                    // can move among them.
                    ArrayList<String> imgPathList = new ArrayList<String>();
                    for (int i = 0; i < lstImages.size(); i++) {
                        String imgPath = lstImages.get(i).getPicturePath();
                        imgPathList.add(imgPath);
                    }

                    intent.putStringArrayListExtra(ImagePathList, imgPathList);
                    ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Processing));
                    startActivity(intent);
                    ProcessDlg.closeProgressDialog();
                }
            });

            return convertView;
        }

    }

    /**
     * One image of an entry: PictureUrl is the remote source, PicturePath its cache file path
     * built in RunList, and ImageID the server id passed to the edit and comments screens.
     */
    private class mImage {

        private String PictureUrl;
        private String PicturePath;
        private String ImageID;

        public mImage(String pictureUrl, String picturePath, String imageID) {
            this.PictureUrl = pictureUrl;
            this.PicturePath = picturePath;
            this.ImageID = imageID;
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

    /**
     * One entry as received from the service; every value, counts included, is kept as the string
     * read from the JSON.
     */
    class MarketIntelligent {
        String MIID, Type, UserImagePath, UserName, Date,
                Region, Area, Competitor, Name, Category, CommentsQty, Comments,
                Reading, NewReplyCount;

        public String getNewReplyCount() {
            return NewReplyCount;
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

        /**
         * Images parsed from the entry's Images field; empty when that field was empty.
         */
        List<mImage> ImageList;

        public List<mImage> getImageList() {
            return ImageList;
        }

        public String getMIID() {
            return MIID;
        }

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

        public MarketIntelligent(String mIID, String type, String userImagePath, String userName, String date,
                                 String region, String area, String competitor, String name, String category,
                                 List<mImage> imageList, String commentsQty, String comments, String reading, String newReplyCount) {
            this.MIID = mIID;
            this.Type = type;
            this.UserImagePath = userImagePath;
            this.UserName = userName;
            this.Date = date;
            this.Region = region;
            this.Area = area;
            this.Competitor = competitor;
            this.Name = name;
            this.Category = category;
            this.ImageList = imageList;
            this.CommentsQty = commentsQty;
            this.Comments = comments;
            this.Reading = reading;
            this.NewReplyCount = newReplyCount;
        }

    }

    /**
     * Deletes the image cache folder that RunList's cache paths point into, then unregisters the
     * reload receiver.
     */
    @Override
    protected void onDestroy() {
        FileUtils mFileUtils = new FileUtils();
        mFileUtils.ClearImageDirectory(
                "RichApps/ImageCach/",
                getInstance());
        super.onDestroy();
        unregisterReceiver(ReloadMarketIntelligent);
    }
}
