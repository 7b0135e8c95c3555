/*
 * Shows a searchable list of customers fetched from a web service and lets the user narrow it in
 * two ways: typing filters the loaded list locally by name, and a filter dialog of customer type,
 * region and channel choices queries the service again. onCreate starts four requests.
 * RunCustomers handles the initial customer list. RunCustomerType, RunChannels and RunRegions fill
 * the dialog's checkbox lists and count themselves under a shared lock, so the progress dialog
 * closes once all three have run. RunCustomers refills lst and replays the search text so the
 * adapter shows the right subset, and tapping a row opens the report list for that customer's code
 * and name.
 */
package com.galdefen.Vietnam.Smarts.TravellingPlan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.Adapter.SingleValueWithCheckBoxAdapter;
import com.Utils.RichBaseActivity;
import com.Utils.ScreenUtils;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MultiClickListerner;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.Vietnam.Smarts.Report.CustomerVisitCustomerReportList;
import com.galdefen.entity.SingleValueWithTag;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Customer-related display and query activity.
 * Mainly displays the customer query list.
 * Displays customers matching certain conditions, and all by default.
 * Provides a button for filtering.
 */

public class CustomerVisitMyCustomerMainActivity extends RichBaseActivity {

    /**
     * Number of filter-option callbacks (type, region, channel) that must run before they close
     * the progress dialog; each callback compares taskCount against it.
     */
    private final int threadCount = 3;
    /**
     * Guards taskCount so the three option callbacks raise and test it one at a time.
     */
    private Lock lck = new ReentrantLock();
    int taskCount = 0;

    /**
     * Full customer list from the last query. The adapter shown with an empty search box wraps
     * this same list object, so clearing or filling it changes the rows after
     * notifyDataSetChanged.
     */
    List<Customer> lst;
    /**
     * Reused buffer for the customers whose name matches the search text; it is rebuilt on each
     * text change.
     */
    List<Customer> newList;
    ListView lv;
    EditText txtCondtion;
    myAdapter adapter;
    /**
     * Checkbox options for the filter dialog. Each stays null until its service reply arrives with
     * at least one row, and a null list leaves that condition out of the filter query.
     */
    List<SingleValueWithTag> lstCustomerType;
    List<SingleValueWithTag> lstRegion;
    List<SingleValueWithTag> lstChannel;
    private AlertDialog dlg;

    boolean isGetAll = false;

    View vFilter;
    ListView lvCustomerType, lvRegion, lvChannel;
    TextView tvCustomerType, tvArea, tvChannel;
    Button btnConfirm,btnCancel;

    ImageView imgDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_query_list_new);

        initTitleBar(getString(R.string.Customers));
        initIvFunction();
        mIvFunction.setImageResource(R.drawable.detail_list);
        mIvFunction.setPadding(ViewUtils.dpToPx(getInstance(),6), ViewUtils.dpToPx(getInstance(),6), ViewUtils.dpToPx(getInstance(),6), ViewUtils.dpToPx(getInstance(),6));

        lst = new ArrayList<Customer>();
        AppSystem.HideKeybord(getApplicationContext());

        txtCondtion = (EditText) findViewById(R.id.txtCondtion);
        txtCondtion.setHint(getResources().getString(R.string.plsInput));
        lv = (ListView) findViewById(R.id.lv);

        isGetAll = this.getIntent().getBooleanExtra("GetAll", false);

        txtCondtion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Matching is a case-insensitive substring test on the name, with both sides
                // uppercased in the default locale: typing "ha" keeps "Hanoi Shop" and "Shah",
                // since both uppercase forms contain "HA". A fresh adapter is set on each change
                // rather than updating the old one.
                if (txtCondtion.getText().length() > 0) {
                    if (newList == null) newList = new ArrayList<Customer>();
                    newList.clear();
                    String nameWithFilter = txtCondtion.getText().toString();
                    for (Customer c : lst) {
                        if (c.getName().toUpperCase(Locale.getDefault()).contains(nameWithFilter.toUpperCase(Locale.getDefault())))
                            newList.add(c);
                    }
                    adapter = new myAdapter(newList, getInstance());
                    adapter.notifyDataSetChanged();
                    lv.setAdapter(adapter);
                } else {
                    // With an empty box the full list is shown again.
                    adapter = new myAdapter(lst, getInstance());
                    lv.setAdapter(adapter);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Takes the adapter's item, so the position maps into the filtered list while a
                // search is active.
                Customer customer = (Customer)adapterView.getItemAtPosition(position);
                // With CLEAR_TOP and SINGLE_TOP, an existing report screen already in the task is
                // brought to the top instead of another copy being stacked.
                Intent intent = new Intent(getInstance(), CustomerVisitCustomerReportList.class);intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("Code", customer.getCode());
                intent.putExtra("Name", customer.getName());
                startActivity(intent);
            }
        });

        // Create a Dialog for setting conditions.
        vFilter = getLayoutInflater().inflate(R.layout.view_customer_search_filter, null);
        lvCustomerType = (ListView) vFilter.findViewById(R.id.lvCustomerType);
        lvRegion = (ListView) vFilter.findViewById(R.id.lvRegion);
        lvChannel = (ListView) vFilter.findViewById(R.id.lvChannel);

        // All three option lists share one item-click listener.
        lvCustomerType.setOnItemClickListener(MultiClickListerner.ListViewWithCheckBoxListerner);
        lvRegion.setOnItemClickListener(MultiClickListerner.ListViewWithCheckBoxListerner);
        lvChannel.setOnItemClickListener(MultiClickListerner.ListViewWithCheckBoxListerner);


        tvCustomerType = (TextView) vFilter.findViewById(R.id.tvCustomerType);
        tvArea = (TextView) vFilter.findViewById(R.id.tvArea);
        tvChannel = (TextView) vFilter.findViewById(R.id.tvChannel);

        // Each header works as a tab that shows only its own list; see SwitchFilter.
        tvCustomerType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SwitchFilter(tvCustomerType);
            }
        });

        tvArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SwitchFilter(tvArea);
            }
        });

        tvChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SwitchFilter(tvChannel);
            }
        });

        // Opens the filter dialog. It is built once and reused, so checkbox states from earlier
        // openings carry over. The button listeners are reattached on every opening.
        mIvFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (vFilter != null) vFilter.setMinimumWidth(ScreenUtils.getScreenWidth(view.getContext()));
                vFilter.setMinimumHeight(ScreenUtils.getScreenHeight(getInstance()));
                if (dlg == null) {
                    dlg = new AlertDialog.Builder(getInstance(), R.style.BDAlertDialog).setCancelable(false).setView(vFilter).create();
                }

                btnCancel = (Button) vFilter.findViewById(R.id.btnCancel);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dlg.dismiss();
                    }
                });

                btnConfirm = (Button) vFilter.findViewById(R.id.btnConfirm);
                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Each condition list that has loaded must have at least one checked
                        // entry, or the user is alerted and the dialog stays open. The array has
                        // one slot per checked entry, and the All entry carries an empty tag, so
                        // its slot stays null. Example: All and Retail checked gives a two-slot
                        // array, null then Retail. The getChekced test always passes here, since
                        // GetSelectdCondition returns only checked entries.
                        String[] customerType=null;
                        if (lstCustomerType != null) {
                            List<SingleValueWithTag> lstChoosed = GetSelectdCondition(lstCustomerType);
                            if (lstChoosed.size() <= 0) {
                                MyMessage.AlertMsg(getInstance(), getString(R.string.pls_select_type));
                                return;
                            }
                            customerType = new String[lstChoosed.size()];
                            for (int i = 0; i < customerType.length; i++) {
                                SingleValueWithTag temp = lstChoosed.get(i);
                                if (temp.getChekced() == true) {
                                    if (temp.getTag() != null && temp.getTag().length() > 0) {
                                        customerType[i] = temp.getTag();
                                    }
                                }
                            }
                        }

                        // Regions follow the same rules as customer types.
                        String[] region = null;
                        if (lstRegion != null) {
                            List<SingleValueWithTag> lstChoosed = GetSelectdCondition(lstRegion);
                            if (lstChoosed.size() <= 0) {
                                MyMessage.AlertMsg(getInstance(), getString(R.string.plsSelectArea));
                                return;
                            }
                            region = new String[lstChoosed.size()];
                            for (int i = 0; i < region.length; i++) {
                                SingleValueWithTag temp = lstChoosed.get(i);
                                if (temp.getChekced() == true) {
                                    if (temp.getTag() != null && temp.getTag().length() > 0) {
                                        region[i] = temp.getTag();
                                    }
                                }
                            }
                        }

                        // Channels use the tag taken from NUM, not the label shown.
                        String[] channel = null;
                        if (lstChannel != null) {
                            List<SingleValueWithTag> lstChoosed = GetSelectdCondition(lstChannel);
                            if (lstChoosed.size() <= 0) {
                                MyMessage.AlertMsg(getInstance(), getString(R.string.ChannelEmpty));
                                return;
                            }
                            channel = new String[lstChoosed.size()];
                            for (int i = 0; i < channel.length; i++) {
                                SingleValueWithTag temp = lstChoosed.get(i);
                                if (temp.getChekced() == true) {
                                    if (temp.getTag() != null && temp.getTag().length() > 0) {
                                        channel[i] = temp.getTag();
                                    }
                                }
                            }
                        }

                        ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Processing));

                        // Conditions whose list never loaded are left out of the request. The
                        // reply goes to RunCustomers under the same Customers key as the first
                        // load, so it replaces the shown list, with a 60-second timeout.
                        Hashtable<String, Object> par = new Hashtable();
                        if (customerType != null) par.put("CustomerTypeArray", customerType);
                        if (region != null) par.put("RegionArray", region);
                        if (channel != null) par.put("ChannelArray", channel);
                        par.put("strAccountNo", Utility.GetUser(getInstance()).GetAccountNo());
                        par.put("strCountry", Utility.GetUser(getInstance()).GetCountry());
                        InvokeService.InvokeHttpsSrv("https://mobile.service.example/CustomerVisit.asmx?WSDL", "http://Rich/", "QueryCustomers", par, RunCustomers, getInstance(), "Customers", 60 * 1000);

                        // Dismissed only after the request is sent; the early returns above keep
                        // the dialog open so the user can correct the choice.
                        dlg.dismiss();
                    }
                });

                dlg.setView(vFilter, 0, 0, 0, 0);
                dlg.show();
            }
        });

        // This progress dialog is closed in one of two ways: by the layout listener once the list
        // has an adapter, or by an option callback once all three have run.
        ProcessDlg.showProgressDialog(this, getString(R.string.Processing));

        // One parameter table grows step by step and is copied for each call, so each request sees
        // only the keys added so far. QueryCustomerInfor gets strEmp and strAccountNo. The type
        // and channel requests also get strCountry. The region request gets the table itself, with
        // strEmpCode added as well.
        Hashtable<String, Object> par = new Hashtable<String, Object>();
        par.put("strEmp", AppSystem.getUserEmpNo(getApplicationContext()));
        par.put("strAccountNo", Utility.GetUser(getInstance()).GetAccountNo());
        InvokeService.InvokeHttpsSrv("https://mobile.service.example/CustomerVisit.asmx?WSDL", "http://Rich/", "QueryCustomerInfor", new Hashtable<String, Object>(par), RunCustomers, this, "Customers", 60 * 1000);
        // Any layout pass after an adapter is set closes the progress dialog, which covers the
        // first customer load finishing.
        lv.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                if (null != lv.getAdapter()) {
                    ProcessDlg.closeProgressDialog();
                }
            }
        });

        par.put("strCountry", Utility.GetUser(getInstance()).GetCountry());
        InvokeService.InvokeHttpsSrv("https://mobile.service.example/CustomerVisit.asmx?WSDL", "http://Rich/", "GetSerchCustomerType", new Hashtable<String, Object>(par), RunCustomerType, this, "CustomerType");
        InvokeService.InvokeHttpsSrv("https://mobile.service.example/CustomerVisit.asmx?WSDL", "http://Rich/", "GetSearchChannel", new Hashtable<String, Object>(par), RunChannels, this, "Channels");
        par.put("strEmpCode", AppSystem.getUserEmpNo(getInstance()));
        InvokeService.InvokeHttpsSrv("https://mobile.service.example/CustomerVisit.asmx?WSDL", "http://Rich/", "GetSearchAreas", par, RunRegions, this, "Regions");
    }

    /**
     * 查询到客户列表后的Runnable
     */
    private Runnable RunCustomers = new Runnable() {
        @Override
        public void run() {
            // Clearing and notifying first empties the shown list before the reply is checked, so
            // an error or empty reply leaves no old rows on screen.
            lst.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            String msg = Utility.GetThreadValue("Customers");
            // An error reply or an empty one stops here with a message, and lst stays empty.
            if (Utility.IsException(msg)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), msg);
                return;
            }

            if (Utility.IsServiceMsgEmpty(msg)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertMsg(getInstance(), getString(R.string.NoData));
                return;
            }
            try {
                JSONArray customers = new JSONArray(msg);
                int count = customers.length();
                for (int i = 0; i < count; i++) {
                    JSONObject res = customers.getJSONObject(i);
                    // Each row needs all six fields. A missing one throws JSONException, which
                    // ends the loop with only the rows read so far in lst and skips the search
                    // replay below.
                    String CustomerName = res.getString("RPS_SSS_CUSTNAME");
                    String Address = res.getString("Address");
                    String CustomerCode = res.getString("CUSTCODE");
                    String AddressStreet = res.getString("ADDRESSSTREET");
                    String Phone = res.getString("PHONE");
                    String Mobile = res.getString("MOBILEPHONE");
                    // ADDRESSSTREET is passed as AddressToShow, which is the address each row
                    // displays.
                    lst.add(new Customer(CustomerName, CustomerCode, Address, AddressStreet, Phone,Mobile));
                }

                // Setting the search text again runs its watcher, which filters the new list.
                txtCondtion.setText(txtCondtion.getText());
                // Moves the cursor to the end of the replayed text.
                txtCondtion.setSelection(txtCondtion.length());
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // The thread value is removed whether parsing succeeded or not, so the key is
                // cleared before the next query.
                Utility.RemoveThreadValue("Customers");
            }
        }
    };

    /**
     * Works like tabs: it hides all three option lists and clears all header highlights, then
     * highlights the tapped header in orange and shows its list, matched by view id.
     */
    private void SwitchFilter(TextView tv) {
        lvCustomerType.setVisibility(View.GONE);
        lvChannel.setVisibility(View.GONE);
        lvRegion.setVisibility(View.GONE);
        tvCustomerType.setBackgroundColor(Color.TRANSPARENT);
        tvChannel.setBackgroundColor(Color.TRANSPARENT);
        tvArea.setBackgroundColor(Color.TRANSPARENT);
        tv.setBackgroundColor(Color.rgb(251, 160, 11));
        if (tv.getId() == tvCustomerType.getId()) {
            lvCustomerType.setVisibility(View.VISIBLE);
        }
        if (tv.getId() == tvChannel.getId()) {
            lvChannel.setVisibility(View.VISIBLE);
        }
        if (tv.getId() == tvArea.getId()) {
            lvRegion.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Caches a row's views in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView tvTitle, tvAddress;
        ImageView imgPhone;
    }

    /**
     * 获取筛选条件
     */
    private Runnable RunCustomerType = new Runnable() {
        // Fills the customer type options. The count is raised before any early return, and the
        // finally block still runs on those returns, so every reply, failed or not, counts toward
        // closing the progress dialog. An empty reply leaves lstCustomerType null, which drops the
        // condition from the filter query.
        @Override
        public void run() {
            lck.lock();
            taskCount += 1;
            try {
                String msg = Utility.GetThreadValue("CustomerType");
                if (Utility.IsException(msg)) {
                    MyMessage.AlertDialogMsg(getInstance(), msg);
                    return;
                }
                if (Utility.IsServiceMsgEmpty(msg)) {
                    return;
                }
                JSONArray arr = new JSONArray(msg);
                int count = arr.length();
                if (count > 0) {
                    // A leading All entry with an empty tag comes first, and every entry starts
                    // checked, so confirming without changes sends every type's tag.
                    lstCustomerType = new ArrayList<SingleValueWithTag>();

                    SingleValueWithTag svt = new SingleValueWithTag(getString(R.string.All), "");
                    svt.setChekced(true);
                    lstCustomerType.add(svt);
                    for (int i = 0; i < count; i++) {
                        JSONObject temp = arr.getJSONObject(i);
                        // The classification text is both the label and the value sent.
                        svt = new SingleValueWithTag(temp.getString("CLASSIFICATION"), temp.getString("CLASSIFICATION"));
                        svt.setChekced(true);
                        lstCustomerType.add(svt);
                    }
                    lvCustomerType.setAdapter(new SingleValueWithCheckBoxAdapter(lstCustomerType, getInstance(), getInstance()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("CustomerType");
                if (taskCount >= threadCount) {
                    ProcessDlg.closeProgressDialog();
                }
                lck.unlock();
            }
        }
    };

    /**
     * 获取营销片区筛选条件
     */
    private Runnable RunRegions = new Runnable() {
        // Same flow as RunCustomerType for regions, with Title as both label and value.
        @Override
        public void run() {
            lck.lock();
            taskCount += 1;
            try {
                String msg = Utility.GetThreadValue("Regions");
                if (Utility.IsException(msg)) {
                    MyMessage.AlertDialogMsg(getInstance(), msg);
                    return;
                }
                if (Utility.IsServiceMsgEmpty(msg)) {
                    return;
                }
                JSONArray arr = new JSONArray(msg);
                int count = arr.length();
                if (count > 0) {
                    lstRegion = new ArrayList<SingleValueWithTag>();
                    SingleValueWithTag svt = new SingleValueWithTag(getString(R.string.All), "");
                    svt.setChekced(true);
                    lstRegion.add(svt);
                    for (int i = 0; i < count; i++) {
                        JSONObject temp = arr.getJSONObject(i);
                        svt = new SingleValueWithTag(temp.getString("Title"), temp.getString("Title"));
                        svt.setChekced(true);
                        lstRegion.add(svt);
                    }
                    lvRegion.setAdapter(new SingleValueWithCheckBoxAdapter(lstRegion, getInstance(), getInstance()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("Regions");
                if (taskCount >= threadCount) {
                    ProcessDlg.closeProgressDialog();
                }
                lck.unlock();
            }
        }
    };

    /**
     * 获取渠道筛选条件
     */
    private Runnable RunChannels = new Runnable() {
        // Same flow as RunCustomerType for channels.
        @Override
        public void run() {
            lck.lock();
            taskCount += 1;
            try {
                String msg = Utility.GetThreadValue("Channels");
                if (Utility.IsException(msg)) {
                    MyMessage.AlertDialogMsg(getInstance(), msg);
                    return;
                }
                if (Utility.IsServiceMsgEmpty(msg)) {
                    return;
                }
                JSONArray arr = new JSONArray(msg);
                int count = arr.length();
                if (count > 0) {
                    lstChannel = new ArrayList<SingleValueWithTag>();
                    SingleValueWithTag svt = new SingleValueWithTag(getString(R.string.All), "");
                    svt.setChekced(true);
                    lstChannel.add(svt);
                    for (int i = 0; i < count; i++) {
                        JSONObject temp = arr.getJSONObject(i);
                        // The label comes from DESCRIPTION and the tag from NUM, so the query
                        // sends channel numbers.
                        svt = new SingleValueWithTag(temp.getString("DESCRIPTION"), temp.getString("NUM"));
                        svt.setChekced(true);
                        lstChannel.add(svt);
                    }
                    lvChannel.setAdapter(new SingleValueWithCheckBoxAdapter(lstChannel, getInstance(), getInstance()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("Channels");
                if (taskCount >= threadCount) {
                    ProcessDlg.closeProgressDialog();
                }
                lck.unlock();
            }
        }
    };

    /**
     * Returns the checked entries in list order as a new list; an empty result means nothing is
     * checked.
     */
    private List<SingleValueWithTag> GetSelectdCondition(List<SingleValueWithTag> lst) {
        List<SingleValueWithTag> result = new ArrayList<SingleValueWithTag>();
        for (SingleValueWithTag temp : lst) {
            if (temp.getChekced() == true) {
                result.add(temp);
            }
        }
        return result;
    }

    /**
     * List adapter that shows the given list object directly, so changes to that list appear after
     * notifyDataSetChanged.
     */
    class myAdapter extends BaseAdapter {
        List<Customer> lstCustomers;
        private LayoutInflater inflater;
        boolean isShowImage = true;

        public myAdapter(List<Customer> lstCustomers, Context context) {
            this.lstCustomers = lstCustomers;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return lstCustomers.size();
        }

        @Override
        public Object getItem(int index) {
            return lstCustomers.get(index);
        }

        @Override
        public long getItemId(int index) {
            // The position doubles as the id, so ids change whenever the list is filtered.
            return index;
        }

        @Override
        public View getView(int index, View view, ViewGroup viewgroup) {
            // Inflates a row only when no recycled view is offered.
            if (view == null) {
                view = inflater.inflate(R.layout.lv_vn_customer, null);
                ViewHolder holder = new ViewHolder();
                holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
                holder.tvAddress = (TextView) view.findViewById(R.id.tvAddress);
                holder.imgPhone = (ImageView) view.findViewById(R.id.imgPhone);
                view.setTag(holder);
            }

            Customer temp = lstCustomers.get(index);
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.tvTitle.setText(temp.getName());
            holder.tvAddress.setText(temp.getAddressToShow());
            // Builds the phone choices: mobile first, then the landline unless it is empty or
            // equal to the mobile. Example: both set to 0901 gives one entry. Both empty hides the
            // icon but keeps its space, since INVISIBLE still takes layout room.
            String mobile=temp.getMobile();
            String phone=temp.getPhone();
            List<String> lst=new ArrayList<String>();
            if (mobile.length()>0)lst.add(mobile);
            if (phone.length()>0 && !lst.contains(phone))lst.add(phone);
            final String []phoneArray=new String[lst.size()];
            for(int i=0;i<lst.size();i++)phoneArray[i]=lst.get(i);
            if (lst.size()<=0)holder.imgPhone.setVisibility(View.INVISIBLE);
            else holder.imgPhone.setVisibility(View.VISIBLE);
            // A new listener is bound on each call, so a recycled row offers the numbers of the
            // customer it now shows.
            holder.imgPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppSystem.showPhoneList(phoneArray,getInstance());
                }
            });

            return view;
        }

        /**
         * Empties the wrapped list itself, which may be the activity's lst.
         */
        public void Clear() {
            if (lstCustomers != null) {
                lstCustomers.clear();
            }
        }
    }

    /**
     * Holds one customer row. AddressToShow is the street address shown in the list, and Address
     * is kept alongside it.
     */
    class Customer {
        private String Phone;
        private String Mobile;
        private String Name;
        private String Code;
        private String Address;
        private String AddressToShow;

        public Customer(String Name, String Code, String Address, String AddressToShow,String Phone,String Mobile) {
            this.Name = Name;
            this.Code = Code;
            this.Address = Address;
            this.AddressToShow = AddressToShow;
            this.Phone=Phone;
            this.Mobile=Mobile;
        }

        public String getPhone() {
            return Phone;
        }
        public String getMobile() {
            return Mobile;
        }
        public String getAddressToShow() {
            return AddressToShow;
        }

        public String getName() {
            return Name;
        }

        public String getCode() {
            return Code;
        }

        public String getAddress() {
            return Address;
        }
    }
}
