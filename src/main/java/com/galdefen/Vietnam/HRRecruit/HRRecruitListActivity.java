/*
 * Shows a list of recruitment recommendation records fetched from a remote HR web service, and
 * lets the user narrow it with a department, location and status filter dialog. onCreate requests
 * the current user's list and starts three lookup requests. Each request names a result key and a
 * Runnable, and that Runnable reads the value stored under its key with Utility.GetThreadValue,
 * then removes it. The lookup Runnables fill checkbox lists that the filter's confirm button turns
 * into "$"-joined parameters for a new list request under the same "Purpose" key, so RunMyHis
 * renders both initial and filtered results. Each row opens HRRecruitDesc with its record ID and
 * the status names collected by RunStatus, and a broadcast with the module's action reloads the
 * unfiltered list.
 */
package com.galdefen.Vietnam.HRRecruit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.Adapter.SingleValueWithCheckBoxAdapter;
import com.Utils.ScreenUtils;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.ImageHelper;
import com.galdefen.Common.MultiClickListerner;
import com.galdefen.Common.MyImageView;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.SingleValueWithTag;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HRRecruitListActivity extends BaseActivity {

    TextView tvTitle;
    private TextView nodataTV;
    private ListView lv;
    WebView view;

    /**
     * Filter option lists and their views; each list stays null until its lookup Runnable gets a
     * non-empty result, and the confirm handler skips null lists.
     */
    ListView lvDepartment,lvLocation,lvStatus;
    View vFilter;
    TextView tvDepartment,tvLocation,tvStatus;
    List<SingleValueWithTag> lstDepartment,lstLocation,lstStatus;
    /**
     * Result keys that pair each lookup request with the Runnable that reads its value; each
     * Runnable removes its key in a finally block after reading.
     */
    final  String locationKey="Location";
    final  String departmentKey="Department";
    final  String statusKey="Status";
    private AlertDialog dlgFilter;
    ImageView imgDetail;
    Button btnFilterConfirm,btnFilterCancel;
    /**
     * Status names in server order, without the "All" entry, passed to the detail screen; null
     * until RunStatus parses a non-empty result.
     */
    private String[] statusArray;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list_view);
        Utility.addBackFunction(this);
        tvTitle=(TextView)findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.HR_Recruit_Personal_My_Recruit);
        nodataTV=(TextView)findViewById(R.id.nodataTV);
        lv=(ListView) findViewById(R.id.lv);
        // The list request shows the progress dialog; the three lookups that follow share no key
        // with it, so their results are handled independently by their own Runnables.
        requestAllHis();
        InvokeService.InvokeHttpsSrv("https://mobile.example/HRJob.asmx?WSDL","http://ns.example/","GetVnAllLocation" , null,RunLocation,this,locationKey);
        InvokeService.InvokeHttpsSrv("https://mobile.example/HRJob.asmx?WSDL","http://ns.example/","GetVnAllDepartment" , null,RunDepartment,this,departmentKey);
        InvokeService.InvokeHttpsSrv("https://mobile.example/HRJob.asmx?WSDL","http://ns.example/","GetVNStatusList" , null,RunStatus,this,statusKey);

        // The filter view is inflated once and reused for every dialog opening, so checkbox states
        // in its lists carry over between openings until a lookup Runnable installs a new adapter.
        vFilter = getLayoutInflater().inflate(R.layout.vnhr_recruit_search_filter, null);
        lvDepartment=(ListView)vFilter.findViewById(R.id.lvDepartment);
        lvLocation=(ListView)vFilter.findViewById(R.id.lvLocation);
        lvStatus=(ListView)vFilter.findViewById(R.id.lvStatus);
        // All three option lists share the same item-click listener from MultiClickListerner.
        lvDepartment.setOnItemClickListener(MultiClickListerner.ListViewWithCheckBoxListerner);
        lvLocation.setOnItemClickListener(MultiClickListerner.ListViewWithCheckBoxListerner);
        lvStatus.setOnItemClickListener(MultiClickListerner.ListViewWithCheckBoxListerner);
        tvDepartment=(TextView)vFilter.findViewById(R.id.tvDepartment);
        tvLocation=(TextView)vFilter.findViewById(R.id.tvLocation);
        tvStatus=(TextView)vFilter.findViewById(R.id.tvStatus);
        // The three headers act as tabs: tapping one calls SwitchFilter so only its list is shown.
        tvDepartment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwitchFilter(tvDepartment);
            }
        });
        tvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwitchFilter(tvLocation);
            }
        });
        tvStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwitchFilter(tvStatus);
            }
        });
        imgDetail = (ImageView) findViewById(R.id.imgDetail);
        // Opens the filter dialog sized to the full screen, wiring its buttons each time it is
        // shown.
        imgDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vFilter != null) vFilter.setMinimumWidth(ScreenUtils.getScreenWidth(v.getContext()));
                vFilter.setMinimumHeight(ScreenUtils.getScreenHeight(getInstance()));
                // The dialog is built only on the first tap and reused afterwards; with
                // setCancelable(false), back presses and outside taps do not close it, so only the
                // two buttons dismiss it.
                if (dlgFilter == null)
                    dlgFilter = new AlertDialog.Builder(
                            getInstance(), R.style.BDAlertDialog)
                            .setCancelable(false)
                            .setView(vFilter).create();
                // Listeners are set again on every opening, replacing the ones set before.
                btnFilterCancel=(Button)vFilter.findViewById(R.id.btnCancel);
                btnFilterCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlgFilter.dismiss();
                    }
                });
                btnFilterConfirm=(Button)vFilter.findViewById(R.id.btnConfirm);
                btnFilterConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each parameter stays empty when its list is not loaded or has no checked
                        // entry with a tag.
                        String strDepartment = "";
                        String strLocation = "";
                        String strStatus = "";
                        if(lstDepartment!=null) {
                            List<SingleValueWithTag> lstSelectedDepartment = GetSelectdCondition(lstDepartment);
                            for (int i = 0; i < lstSelectedDepartment.size(); i++) {
                                SingleValueWithTag temp = lstSelectedDepartment.get(i);
                                // The "All" entry has an empty tag, so it never adds to the string
                                // even when checked; with "All", "HR" and "IT" checked the loop
                                // builds "HR$IT$".
                                if (temp.getChekced() & temp.getTag()!=null && temp.getTag().length()>0)
                                    strDepartment += temp.getTag() + "$";
                            }//end for
                            // Drops the trailing "$", turning "HR$IT$" into "HR$IT"; a lone
                            // one-character tag such as "A$" has length 2 and becomes "A".
                            if (strDepartment.length() > 1)
                                strDepartment = strDepartment.substring(0, strDepartment.length() - 1);
                        }
                        if(lstLocation!=null) {
                            List<SingleValueWithTag> lstSelectedLocation = GetSelectdCondition(lstLocation);
                            for (int i = 0; i < lstSelectedLocation.size(); i++) {
                                SingleValueWithTag temp = lstSelectedLocation.get(i);
                                if (temp.getChekced() & temp.getTag()!=null && temp.getTag().length()>0)
                                    strLocation += temp.getTag() + "$";
                            }//end for
                            if (strLocation.length() > 1)
                                strLocation = strLocation.substring(0, strLocation.length() - 1);
                        }
                        if(lstStatus!=null) {
                            List<SingleValueWithTag> lstSelectedStatus = GetSelectdCondition(lstStatus);
                            for (int i = 0; i < lstSelectedStatus.size(); i++) {
                                SingleValueWithTag temp = lstSelectedStatus.get(i);
                                if (temp.getChekced() & temp.getTag()!=null && temp.getTag().length()>0)
                                    strStatus += temp.getTag() + "$";
                            }//end for
                            if (strStatus.length() > 1)
                                strStatus = strStatus.substring(0, strStatus.length() - 1);
                        }
                        ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Processing));
                        // Unlike requestAllHis, this request sends only the three filter strings
                        // and no user name.
                        Hashtable<String, Object> hashTable = new Hashtable<String, Object>();
                        hashTable.put("strDepartment", strDepartment);
                        hashTable.put("strLocation", strLocation);
                        hashTable.put("strStatus", strStatus);

                        // Uses the same "Purpose" key as requestAllHis, so RunMyHis replaces the
                        // list with the filtered result; the extra argument passes a timeout of
                        // 60000.
                        InvokeService.InvokeHttpsSrv("https://mobile.example/HRJob.asmx?WSDL","http://ns.example/","GetVNHRRecruitList" , hashTable,RunMyHis,getInstance(),"Purpose",60000);
                        // The dialog closes as soon as the request starts; the result arrives
                        // later through RunMyHis.
                        dlgFilter.dismiss();
                    }
                });
                // Sets the same view again with zero spacing on all four sides before showing.
                dlgFilter.setView(vFilter, 0, 0, 0, 0);
                dlgFilter.show();
            }
        });
        // Registers the refresh receiver for the module's action; onDestroy unregisters it.
        AppSystem.registerBroadcastReceiver("com.galdefen.Vietnam.HRRecruit",this,mRefreshBroadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRefreshBroadcastReceiver);
    }

    /**
     * Hides all three lists and clears all header highlights, then highlights the tapped header
     * and shows only its list, matching headers by view id.
     */
    private void SwitchFilter(TextView tvTemp)
    {
        lvDepartment.setVisibility(View.GONE);
        lvLocation.setVisibility(View.GONE);
        lvStatus.setVisibility(View.GONE);
        tvDepartment.setBackgroundColor(Color.TRANSPARENT);
        tvLocation.setBackgroundColor(Color.TRANSPARENT);
        tvStatus.setBackgroundColor(Color.TRANSPARENT);
        tvTemp.setBackgroundColor(Color.rgb(251, 160, 11));
        if(tvTemp.getId()==tvDepartment.getId())
        {
            lvDepartment.setVisibility(View.VISIBLE);
        }
        if(tvTemp.getId()==tvLocation.getId())
        {
            lvLocation.setVisibility(View.VISIBLE);
        }
        if(tvTemp.getId()==tvStatus.getId())
        {
            lvStatus.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Returns a new list of the checked entries in their original order, including "All" if it is
     * checked; an empty list when nothing is checked.
     */
    private List<SingleValueWithTag> GetSelectdCondition(List<SingleValueWithTag> lstTemp) {
        List<SingleValueWithTag> lstResult = new ArrayList<SingleValueWithTag>();
        for (SingleValueWithTag tmp :lstTemp) {
            if (tmp.getChekced()) {
                lstResult.add(tmp);
            }
        }
        return lstResult;
    }
    // Reloads the list when a refresh broadcast arrives
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The reload calls requestAllHis, so any filter applied through the dialog is dropped.
            if (action.equals("com.galdefen.Vietnam.HRRecruit")) {
                requestAllHis();
            }
        }
    };

    /**
     * Handles results of both the initial and the filtered list request, which share the "Purpose"
     * key.
     */
    private Runnable RunMyHis=new Runnable()
    {

        @Override
        public void run() {
            String result=Utility.GetThreadValue("Purpose");
            // A service exception is shown to the user and the current list stays as it was.
            if(Utility.IsException(result))
            {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), result);
                return;
            }
            // An empty service reply only closes the progress dialog, leaving the previous adapter
            // and the no-data label unchanged.
            if(Utility.IsServiceMsgEmpty(result))
            {
                ProcessDlg.closeProgressDialog();
                return;
            }
            try
            {
                // Every element must carry all six string fields; a missing field makes getString
                // throw, which aborts the whole list and shows the parser's message.
                JSONArray array=new JSONArray(result);
                int Count=array.length();
                List<RecommendHis> lstObj=new ArrayList<RecommendHis>();
                for(int i=0;i<Count;i++)
                {
                    JSONObject obj=array.getJSONObject(i);
                    String userName=obj.getString("Candidate");
                    String phone=obj.getString("ContactDetails");
                    String date=obj.getString("RecommendDate");
                    String image=obj.getString("EncodedAbsUrl");
                    String id=obj.getString("ID");
                    String title=obj.getString("Title");
                    // Arguments follow the constructor order (name, date, title, phone, image,
                    // id), not the order the fields are read.
                    lstObj.add(new RecommendHis(userName, date,title, phone, image,id));
                }
                // An empty array still installs an empty adapter and shows the no-data label.
                if(lstObj.size() == 0){
                	nodataTV.setVisibility(View.VISIBLE);
                } else {
                	nodataTV.setVisibility(View.GONE);
                }
                AppSystem.saveSharedValue(getApplicationContext(), "VNSubordinates", "");  //reset the value
                // A new adapter is built for each result, replacing the previous rows.
                myAdapter adpt=new myAdapter(lstObj,getInstance());
                lv.setAdapter(adpt);
            }catch (JSONException ex){
                ex.printStackTrace();
                MyMessage.AlertDialogMsg(getInstance(), ex.getMessage());
            }finally {
                // Runs on both success and parse failure, so the key is removed and the progress
                // dialog closed either way.
                Utility.RemoveThreadValue("Purpose");
                ProcessDlg.closeProgressDialog();
            }
        }
    };

    //Location
    private Runnable RunLocation=new Runnable()
    {

        @Override
        public void run() {
            String result=Utility.GetThreadValue(locationKey);
            if(Utility.IsException(result))
            {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), result);
                return;
            }
            if(Utility.IsServiceMsgEmpty(result))
            {
                ProcessDlg.closeProgressDialog();
                return;
            }
            try
            {
                JSONArray array=new JSONArray(result);
                int Count=array.length();
                // With zero elements, lstLocation keeps its earlier value, null on first load, and
                // the list view keeps its previous adapter.
                if(Count>0)
                {
                    lstLocation =new ArrayList<SingleValueWithTag>();
                    // The "All" entry comes first with an empty tag, so confirming never sends it
                    // as a condition.
                    SingleValueWithTag all=new SingleValueWithTag(getString(R.string.All),"");
                    all.setChekced(true);
                    lstLocation.add(all);
                    for(int i=0;i<Count;i++)
                    {
                        JSONObject obj=array.getJSONObject(i);
                        // Display text and tag are both the Location string, so the names shown
                        // are the values sent back in the filter.
                        SingleValueWithTag temp = new SingleValueWithTag(obj.getString("Location"), obj.getString("Location"));
                        temp.setChekced(true);
                        lstLocation.add(temp);
                    }
                    SingleValueWithCheckBoxAdapter adapter=new SingleValueWithCheckBoxAdapter(lstLocation,getInstance(),getInstance());
                    lvLocation.setAdapter(adapter);
                }
            }catch (JSONException ex){
                ex.printStackTrace();
            }finally {
                Utility.RemoveThreadValue(locationKey);
                ProcessDlg.closeProgressDialog();
            }
        }
    };

    //Department
    private Runnable RunDepartment=new Runnable()
    {

        @Override
        public void run() {
            // Same flow as RunLocation, reading the "Department" field of each element.
            String result=Utility.GetThreadValue(departmentKey);
            if(Utility.IsException(result))
            {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), result);
                return;
            }
            if(Utility.IsServiceMsgEmpty(result))
            {
                ProcessDlg.closeProgressDialog();
                return;
            }
            try
            {
                JSONArray array=new JSONArray(result);
                int Count=array.length();
                // Zero elements leave lstDepartment and the list's adapter as they were.
                if(Count>0)
                {
                    lstDepartment =new ArrayList<SingleValueWithTag>();
                    SingleValueWithTag all=new SingleValueWithTag(getString(R.string.All),"");
                    all.setChekced(true);
                    lstDepartment.add(all);

                    for(int i=0;i<Count;i++)
                    {
                        JSONObject obj=array.getJSONObject(i);
                        // Department name doubles as the tag sent when the filter is confirmed.
                        SingleValueWithTag temp = new SingleValueWithTag(obj.getString("Department"), obj.getString("Department"));
                        temp.setChekced(true);
                        lstDepartment.add(temp);
                    }
                    SingleValueWithCheckBoxAdapter adapter=new SingleValueWithCheckBoxAdapter(lstDepartment,getInstance(),getInstance());
                    lvDepartment.setAdapter(adapter);
                }
            }catch (JSONException ex){
                ex.printStackTrace();
            }finally {
                Utility.RemoveThreadValue(departmentKey);
                ProcessDlg.closeProgressDialog();
            }
        }
    };

    //AllStatus
    private Runnable RunStatus=new Runnable()
    {

        @Override
        public void run() {
            // Same flow as RunLocation, and it also fills statusArray for the detail screen.
            String result=Utility.GetThreadValue(statusKey);
            if(Utility.IsException(result))
            {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), result);
                return;
            }
            if(Utility.IsServiceMsgEmpty(result))
            {
                ProcessDlg.closeProgressDialog();
                return;
            }
            try
            {
                JSONArray array=new JSONArray(result);
                int Count=array.length();
                if(Count>0)
                {
                    lstStatus =new ArrayList<SingleValueWithTag>();
                    SingleValueWithTag all=new SingleValueWithTag(getString(R.string.All),"");
                    all.setChekced(true);
                    lstStatus.add(all);
                    // Sized to the element count, so index i holds the i-th status in server order
                    // and the "All" entry is not included.
                    statusArray=new String[Count];
                    for(int i=0;i<Count;i++)
                    {
                        JSONObject obj=array.getJSONObject(i);
                        // Status name doubles as the tag sent when the filter is confirmed.
                        SingleValueWithTag temp = new SingleValueWithTag(obj.getString("Status"), obj.getString("Status"));
                        temp.setChekced(true);
                        lstStatus.add(temp);
                        statusArray[i] = obj.getString("Status");
                    }
                    SingleValueWithCheckBoxAdapter adapter=new SingleValueWithCheckBoxAdapter(lstStatus,getInstance(),getInstance());
                    lvStatus.setAdapter(adapter);
                }
            }catch (JSONException ex){
                ex.printStackTrace();
            }finally {
                Utility.RemoveThreadValue(statusKey);
                // Closes the progress dialog even if the list request is still running, since all
                // four Runnables share it.
                ProcessDlg.closeProgressDialog();
            }
        }
    };

    /**
     * Requests the unfiltered list for the signed-in user under the "Purpose" key, whose result
     * RunMyHis renders.
     */
    private void requestAllHis()
    {
        ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));
        Hashtable<String, Object> hasTable=new Hashtable<String, Object>();
        hasTable.put("strUserName",GetCurrentUser().GetUserName());
        InvokeService.InvokeHttpsSrv("https://mobile.example/HRJob.asmx?WSDL","http://ns.example/","GetVNHRRecruitList" , hasTable,RunMyHis,this,"Purpose");
    }

    /**
     * Binds RecommendHis records to rows, reusing row views through ViewHolder tags.
     */
    class myAdapter extends BaseAdapter
    {
        List<RecommendHis> lstEndity;
        private LayoutInflater inflater;
        /**
         * Not read by any method of this adapter.
         */
        boolean isShowImage=true;
        public myAdapter(List<RecommendHis> lstEndity, Context context) {
            this.lstEndity = lstEndity;
            inflater=LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            return lstEndity.size();
        }

        @Override
        public Object getItem(int position) {
            return lstEndity.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the row position as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates and caches child views only when no recycled row is offered; recycled rows
            // get their holder back from the tag.
            if(convertView ==null)
            {
                holder = new ViewHolder();
                convertView =inflater.inflate(R.layout.lv_hr_recruit_my_recruit_his, null);
                holder.tvName=(TextView)convertView.findViewById(R.id.tvName);
                holder.tvDate=(TextView)convertView.findViewById(R.id.tvDate);
                holder.tvPhone=(TextView)convertView.findViewById(R.id.tvPhone);
                holder.imgUser=(MyImageView)convertView.findViewById(R.id.imgUser);
                holder.linAction=(LinearLayout)convertView.findViewById(R.id.linAction);
                convertView.setTag(holder);
            }
            else
                holder=(ViewHolder)convertView.getTag();
            // Texts and click listeners are set on every bind because a recycled row would
            // otherwise keep the previous record's data.
            final RecommendHis entity=lstEndity.get(position);
            holder.tvDate.setText(entity.getDate());
            holder.tvName.setText(entity.getUserName());
            holder.tvPhone.setText(entity.getPhone());
            holder.imgUser.isCircle=true;
            if(entity.getImageURL()!=null && entity.getImageURL().length()>0) {
                // Spaces in the image address are encoded before loading, so "a b.jpg" becomes
                // "a%20b.jpg".
                holder.imgUser.LoadNTLMWebImage(entity.getImageURL().replace(" ", "%20"),getInstance());
            }
            else
            {
                // Without an image address the row shows the bundled avatar cut into a circle.
                Bitmap bp=ImageHelper.GetCircleImage(BitmapFactory.decodeResource(getResources(),
                        R.drawable.avatar));
                holder.imgUser.setImageBitmap(bp);
            }
            //set phone
            holder.tvPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the phone text does nothing when the record has no phone number.
                    if(entity.getPhone()!=null && entity.getPhone().length()>0)
                        AppSystem.showPhoneList(new String[]{entity.getPhone()},
                                getInstance());

                }
            });
            holder.linAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(getInstance(),HRRecruitDesc.class);
                    intent.putExtra("ID",entity.getID());
                    // The cast selects the Serializable overload of putExtra; statusArray is null
                    // if the status lookup has not yet returned a non-empty result.
                    intent.putExtra("StatusList",(Serializable) statusArray);
                    Utility.SetNonResultIntentFlags(intent);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Holds one row's child views so getView avoids repeated findViewById calls.
     */
    class ViewHolder
    {
        MyImageView imgUser;
        TextView tvName,tvDate,tvPhone;
        LinearLayout linAction;
    }
    /**
     * One parsed list record; every field holds the raw string from the service reply.
     */
    class RecommendHis
    {
        String UserName,Date,Title,Phone,ImageURL,ID;

        public RecommendHis(String userName, String date,String title, String phone, String imageURL,String id) {
            UserName = userName;
            Date = date;
            Title=title;
            Phone=phone;
            ImageURL=imageURL;
            ID=id;
        }
        public String getID()
        {
            return ID;
        }

        public String getUserName() {
            return UserName;
        }

        public String getDate() {
            return Date;
        }

        public String getTitle() {
            return Title;
        }

        public String getPhone() {
            return Phone;
        }

        public String getImageURL() {
            return ImageURL;
        }
    }
}
