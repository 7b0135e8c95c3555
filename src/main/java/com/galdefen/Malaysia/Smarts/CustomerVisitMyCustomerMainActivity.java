/*
 * Shows a searchable list of customers for the current account and opens a visit report list for
 * the customer the user taps. onCreate starts four service calls. The customer query hands its
 * result to RunCustomers, which rebuilds the shared lst and its adapter. Three lookup calls
 * (customer type, channel, region) each fill a checkbox list inside the filter view; they count
 * themselves in taskCount under lck, and the progress dialog closes after the third one. Typing in
 * the search box filters lst in memory. The filter dialog's confirm button sends a new customer
 * query whose result goes through the same RunCustomers path.
 */
package com.galdefen.Malaysia.Smarts;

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
import com.Utils.ScreenUtils;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MultiClickListerner;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.Vietnam.Smarts.Report.CustomerVisitCustomerReportList;
import com.galdefen.entity.SingleValueWithTag;
import com.galdefen.home.BaseActivity;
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

public class CustomerVisitMyCustomerMainActivity extends BaseActivity {

    /**
     * Master list of customers from the last service result; the text filter always searches this
     * list, not the filtered one.
     */
    List<Customer> lst;
    myAdapter adapter;
    ListView lv;
    EditText txtCondtion;
    /**
     * Reused buffer for text-filter matches. It is created on first use and cleared on each
     * keystroke.
     */
    List<Customer> newList;
    boolean isGetAll = false;
    /**
     * Number of lookup callbacks (type, region, channel) that must finish before the lookups close
     * the progress dialog.
     */
    private final int threadCount = 3;
    /**
     * Guards taskCount and serialises the three lookup callbacks, so each increment and threshold
     * check happens as one step.
     */
    private Lock lck = new ReentrantLock();
    TextView tvCustomerType, tvArea, tvChannel;
    List<SingleValueWithTag> lstCustomerType, lstRegion, lstChannel;
    ListView lvCustomerType, lvRegion, lvChannel;
    /**
     * Counts finished lookup callbacks and is compared with threadCount; nothing here resets it.
     */
    int taskCount = 0;
    /**
     * Lookup callback for customer types. It reads the response stored under the key
     * "CustomerType", the same key passed when the call was made.
     */
    private Runnable RunCustomerType = new Runnable() {
        public void run() {
            lck.lock();
            // The count goes up before the try, and the early returns inside the try still run the
            // finally block. An exception reply or an empty reply therefore still counts toward
            // closing the progress dialog.
            taskCount++;
            try {
                String msg = Utility.GetThreadValue("CustomerType");
                if (Utility.IsException(msg)) {
                    MyMessage.AlertDialogMsg(getInstance(), msg);
                    return;
                }
                if (Utility.IsServiceMsgEmpty(msg)) return;
                JSONArray oArray = new JSONArray(msg);
                int count = oArray.length();
                if (count > 0) {
                    lstCustomerType = new ArrayList<>();
                    // A leading "All" entry with an empty tag is added. Every entry, including
                    // this one, starts checked, so by default the filter selects everything.
                    SingleValueWithTag oDefault = new SingleValueWithTag(getString(R.string.All), "");
                    oDefault.setChekced(true);
                    lstCustomerType.add(oDefault);
                    for (int i = 0; i < count; i++) {
                        JSONObject oJsonObject = oArray.getJSONObject(i);
                        // For customer types the CLASSIFICATION value serves as both the shown
                        // text and the tag sent back in the query.
                        SingleValueWithTag oSingleValueWithTag = new SingleValueWithTag(oJsonObject.getString("CLASSIFICATION"), oJsonObject.getString("CLASSIFICATION"));
                        oSingleValueWithTag.setChekced(true);
                        lstCustomerType.add(oSingleValueWithTag);
                    }

                    lvCustomerType.setAdapter(new SingleValueWithCheckBoxAdapter(lstCustomerType, getInstance(), getInstance()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("CustomerType");
                // With threadCount 3, the dialog stays open after two callbacks (taskCount 2). It
                // closes when the third finishes, whichever lookup that is.
                if (taskCount >= threadCount) ProcessDlg.closeProgressDialog();
                lck.unlock();
            }

        }
    };
    /**
     * Region lookup callback. It works like RunCustomerType but uses the key "Regions", and the
     * "Title" field serves as both label and tag.
     */
    private Runnable RunRegions = new Runnable() {
        public void run() {
            lck.lock();
            taskCount++;
            try {
                String msg = Utility.GetThreadValue("Regions");
                if (Utility.IsException(msg)) {
                    MyMessage.AlertDialogMsg(getInstance(), msg);
                    return;
                }
                if (Utility.IsServiceMsgEmpty(msg)) return;
                JSONArray oArray = new JSONArray(msg);
                int count = oArray.length();
                if (count > 0) {
                    lstRegion = new ArrayList<>();
                    SingleValueWithTag oDefault = new SingleValueWithTag(getString(R.string.All), "");
                    oDefault.setChekced(true);
                    lstRegion.add(oDefault);
                    for (int i = 0; i < count; i++) {
                        JSONObject oJsonObject = oArray.getJSONObject(i);
                        SingleValueWithTag oSingleValueWithTag = new SingleValueWithTag(oJsonObject.getString("Title"), oJsonObject.getString("Title"));
                        oSingleValueWithTag.setChekced(true);
                        lstRegion.add(oSingleValueWithTag);
                    }
                    lvRegion.setAdapter(new SingleValueWithCheckBoxAdapter(lstRegion, getInstance(), getInstance()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("Regions");
                if (taskCount >= threadCount) ProcessDlg.closeProgressDialog();
                lck.unlock();
            }
        }
    };
    /**
     * Channel lookup callback, keyed "Channels". It follows the same counting and locking as the
     * other two lookups.
     */
    private Runnable RunChannels = new Runnable() {
        public void run() {
            lck.lock();
            taskCount++;
            try {
                String msg = Utility.GetThreadValue("Channels");
                if (Utility.IsException(msg)) {
                    MyMessage.AlertDialogMsg(getInstance(), msg);
                    return;
                }
                if (Utility.IsServiceMsgEmpty(msg)) return;
                JSONArray oArray = new JSONArray(msg);
                int count = oArray.length();
                if (count > 0) {
                    lstChannel = new ArrayList<>();
                    SingleValueWithTag oDefault = new SingleValueWithTag(getString(R.string.All), "");
                    oDefault.setChekced(true);
                    lstChannel.add(oDefault);
                    for (int i = 0; i < count; i++) {
                        JSONObject oJsonObject = oArray.getJSONObject(i);
                        // Unlike the other two lookups, the label (DESCRIPTION) and the tag (NUM)
                        // differ, so the channel filter sends the NUM values.
                        SingleValueWithTag oSingleValueWithTag = new SingleValueWithTag(oJsonObject.getString("DESCRIPTION"), oJsonObject.getString("NUM"));
                        oSingleValueWithTag.setChekced(true);
                        lstChannel.add(oSingleValueWithTag);
                    }
                    lvChannel.setAdapter(new SingleValueWithCheckBoxAdapter(lstChannel, getInstance(), getInstance()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("Channels");
                if (taskCount >= threadCount) ProcessDlg.closeProgressDialog();
                lck.unlock();
            }
        }
    };
    View vFilter;
    ImageView imgDetail;
    Button btnConfirm, btnCancel;
    /**
     * The filter dialog is built on first use and reused afterwards, so checkbox states persist
     * between openings.
     */
    private AlertDialog dlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_query_list);

        lst = new ArrayList<>();
        AppSystem.HideKeybord(getApplicationContext());

        Utility.addBackFunction(this);

        ((TextView) findViewById(R.id.tvTitle)).setText(getResources().getString(R.string.Customers));

        txtCondtion = (EditText) findViewById(R.id.txtCondtion);
        txtCondtion.setHint(getResources().getString(R.string.plsInput));
        lv = (ListView) findViewById(R.id.lv);

        // Read from the launching intent; the value defaults to false when the extra is absent.
        isGetAll = getIntent().getBooleanExtra("GetAll", false);

        txtCondtion.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Matching is a case-insensitive substring test on the name, using the default
                // locale. For example, "ab" matches "Tabor Ltd". An empty box restores the full
                // lst.
                if (txtCondtion.getText().length() > 0) {
                    if (newList == null) newList = new ArrayList<>();
                    newList.clear();
                    String strCondtion = txtCondtion.getText().toString();
                    for (Customer oCustomer : lst) {
                        if (oCustomer.getName().toUpperCase(Locale.getDefault()).contains(strCondtion.toUpperCase(Locale.getDefault())))
                            newList.add(oCustomer);
                    }
                    // A new adapter over newList is set on each keystroke; the list view shows the
                    // filtered rows instead of lst.
                    adapter = new myAdapter(newList, getInstance());
                    adapter.notifyDataSetChanged();
                    lv.setAdapter(adapter);
                } else {
                    adapter = new myAdapter(lst, getInstance());
                    lv.setAdapter(adapter);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from whichever adapter is current, so a tap on a filtered row
                // still resolves to the right Customer.
                Customer oCustomer = ((Customer) parent.getItemAtPosition(position));
                Intent oIntent = new Intent(getInstance(), CustomerVisitCustomerReportList.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing report screen if one is already in
                // the task, instead of stacking a new one.
                oIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                oIntent.putExtra("Code", oCustomer.getCode());
                oIntent.putExtra("Name", oCustomer.getName());
                startActivity(oIntent);
            }
        });

        // The filter view is inflated once with no parent. The three lookup callbacks later set
        // adapters on its list views, and the dialog is built around it.
        vFilter = getLayoutInflater().inflate(R.layout.view_customer_search_filter, null);
        lvCustomerType = (ListView) vFilter.findViewById(R.id.lvCustomerType);
        lvRegion = (ListView) vFilter.findViewById(R.id.lvRegion);
        lvChannel = (ListView) vFilter.findViewById(R.id.lvChannel);
        //multi-select listener
        lvCustomerType.setOnItemClickListener(MultiClickListerner.ListViewWithCheckBoxListerner);
        lvRegion.setOnItemClickListener(MultiClickListerner.ListViewWithCheckBoxListerner);
        lvChannel.setOnItemClickListener(MultiClickListerner.ListViewWithCheckBoxListerner);

        tvCustomerType = (TextView) vFilter.findViewById(R.id.tvCustomerType);
        tvArea = (TextView) vFilter.findViewById(R.id.tvArea);
        tvChannel = (TextView) vFilter.findViewById(R.id.tvChannel);

        // Each header tab shows only its own checkbox list through SwitchFilter.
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

        imgDetail = (ImageView) findViewById(R.id.imgDetail);
        imgDetail.setVisibility(View.VISIBLE);
        imgDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vFilter != null) {
                    // Sets the filter view's minimum size to the screen width and height, so the
                    // dialog fills the screen.
                    vFilter.setMinimumWidth(ScreenUtils.getScreenWidth(v.getContext()));
                }
                vFilter.setMinimumHeight(ScreenUtils.getScreenHeight(getInstance()));
                if (dlg == null) {
                    dlg = new AlertDialog.Builder(getInstance(), R.style.BDAlertDialog).setCancelable(false).setView(vFilter).create();
                }
                // The button listeners are reassigned every time the dialog opens. Each assignment
                // replaces the previous one, so only one handler is ever active.
                btnCancel = (Button) vFilter.findViewById(R.id.btnCancel);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                    }
                });
                btnConfirm = (Button) vFilter.findViewById(R.id.btnConfirm);
                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An array stays null when its lookup list never arrived (no reply yet, an
                        // error, or an empty result). It is then put into the parameters as null.
                        String[] customerTypeArray = null;
                        String[] regionArray = null;
                        String[] channelArray = null;
                        // Types, regions and channels are checked in that order. The first list
                        // with nothing checked shows its own message and returns, leaving the
                        // dialog open.
                        if (lstCustomerType != null) {
                            List<SingleValueWithTag> newLst = GetSelectdCondition(lstCustomerType);
                            if (newLst.size() <= 0) {
                                MyMessage.AlertMsg(getInstance(), getString(R.string.pls_select_type));
                                return;
                            }
                            // Each array is sized to the checked count, and entries fill matching
                            // positions. A checked "All" entry has an empty tag, so its slot stays
                            // null. For example, checked All, A and B gives [null, A, B].
                            customerTypeArray = new String[newLst.size()];
                            for (int i = 0; i < customerTypeArray.length; i++) {
                                SingleValueWithTag oSingleValueWithTag = newLst.get(i);
                                if (oSingleValueWithTag.getChekced() & oSingleValueWithTag.getTag() != null && oSingleValueWithTag.getTag().length() > 0) {
                                    customerTypeArray[i] = oSingleValueWithTag.getTag();
                                }
                            }
                        }

                        if (lstRegion != null) {
                            List<SingleValueWithTag> newLst = GetSelectdCondition(lstRegion);
                            if (newLst.size() <= 0) {
                                MyMessage.AlertMsg(getInstance(), getString(R.string.plsSelectArea));
                                return;
                            }
                            regionArray = new String[newLst.size()];

                            for (int i = 0; i < regionArray.length; i++) {
                                SingleValueWithTag oSingleValueWithTag = newLst.get(i);
                                if (oSingleValueWithTag.getChekced() & oSingleValueWithTag.getTag() != null && oSingleValueWithTag.getTag().length() > 0) {
                                    regionArray[i] = oSingleValueWithTag.getTag();
                                }
                            }
                        }

                        if (lstChannel != null) {
                            List<SingleValueWithTag> newLst = GetSelectdCondition(lstChannel);
                            if (newLst.size() <= 0) {
                                MyMessage.AlertMsg(getInstance(), getString(R.string.ChannelEmpty));
                                return;
                            }
                            channelArray = new String[newLst.size()];
                            for (int i = 0; i < channelArray.length; i++) {
                                SingleValueWithTag oSingleValueWithTag = newLst.get(i);
                                if (oSingleValueWithTag.getChekced() & oSingleValueWithTag.getTag() != null && oSingleValueWithTag.getTag().length() > 0) {
                                    channelArray[i] = oSingleValueWithTag.getTag();
                                }
                            }
                        }
                        // The filtered query uses the same callback and the same "Customers" key
                        // as the first load, so its result replaces lst through RunCustomers.
                        ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Processing));
                        Hashtable<String, Object> parameters = new Hashtable<String, Object>();
                        parameters.put("CustomerTypeArray", customerTypeArray);
                        parameters.put("RegionArray", regionArray);
                        parameters.put("ChannelArray", channelArray);
                        parameters.put("strAccountNo", GetCurrentUser().GetAccountNo());
                        parameters.put("strCountry", GetCurrentUser().GetCountry());
                        InvokeService.InvokeHttpsSrv("https://mobile.service.example/CustomerVisit.asmx?WSDL", "http://service.example/", "QueryCustomers", parameters, RunCustomers, getInstance(),"Customers",60000);
                        // Runs right after the query is started, without waiting for the result.
                        dlg.dismiss();
                    }
                });

                dlg.setView(vFilter, 0, 0, 0, 0);
                dlg.show();
            }
        });

        // One progress dialog covers the initial load. The layout listener below can close it once
        // a customer adapter is set, and the lookups close it after the third callback.
        ProcessDlg.showProgressDialog(this, getString(R.string.Processing));
        Hashtable<String, Object> parameters = new Hashtable<String, Object>();
        parameters.put("strEmp", AppSystem.getUserEmpNo(getApplicationContext()));
        parameters.put("strAccountNo", GetCurrentUser().GetAccountNo());
        // Each call gets its own copy of parameters, so later puts do not reach tables already
        // handed over. This call receives only strEmp and strAccountNo.
        InvokeService.InvokeHttpsSrv("https://mobile.service.example/CustomerVisit.asmx?WSDL", "http://service.example/", "QueryCustomerInfor", new Hashtable<String, Object>(parameters), RunCustomers, this,"Customers",60000);
        // Closes the progress dialog on the first layout after an adapter exists, which happens
        // once RunCustomers has set one.
        lv.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (lv.getAdapter() != null) {
                    ProcessDlg.closeProgressDialog();
                }
            }
        });
        // strCountry is added only now, so the type and channel lookups receive three parameters.
        // The region lookup also gets strEmpCode and receives the table itself, since nothing is
        // added after it.
        parameters.put("strCountry", GetCurrentUser().GetCountry());
        InvokeService.InvokeHttpsSrv("https://mobile.service.example/CustomerVisit.asmx?WSDL"
                , "http://service.example/", "GetSerchCustomerType", new Hashtable<String, Object>(parameters), RunCustomerType, this, "CustomerType");
        InvokeService.InvokeHttpsSrv("https://mobile.service.example/CustomerVisit.asmx?WSDL"
                , "http://service.example/", "GetSearchChannel", new Hashtable<String, Object>(parameters), RunChannels, this, "Channels");
        //region/area
        parameters.put("strEmpCode", AppSystem.getUserEmpNo(getInstance()));
        InvokeService.InvokeHttpsSrv("https://mobile.service.example/CustomerVisit.asmx?WSDL"
                , "http://service.example/", "GetSearchAreas", parameters, RunRegions, this, "Regions");
    }

    /**
     * Returns the checked entries of a filter list in their original order. An empty result tells
     * the confirm handler that nothing was selected.
     */
    private List<SingleValueWithTag> GetSelectdCondition(List<SingleValueWithTag> lst) {
        List<SingleValueWithTag> newLst = new ArrayList<>();
        for (SingleValueWithTag oSingleValueWithTag : lst) {
            if (oSingleValueWithTag.getChekced()) newLst.add(oSingleValueWithTag);
        }
        return newLst;
    }

    /**
     * Result handler for both the initial and the filtered customer query, reading the response
     * stored under "Customers".
     */
    private Runnable RunCustomers = new Runnable() {
        public void run() {
            // Empties lst before the result is read. An error or empty reply therefore leaves an
            // empty list on screen, not the previous customers.
            lst.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            String msg = Utility.GetThreadValue("Customers");
            if (Utility.IsException(msg)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), msg);
                return;
            }
            // An empty reply closes the progress dialog and shows a no-data message. The stored
            // value is not removed on this path, because the finally block below only covers the
            // try.
            if (Utility.IsServiceMsgEmpty(msg)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertMsg(getInstance(), getString(R.string.NoData));
                return;
            }
            try {
                JSONArray oArray = new JSONArray(msg);
                int count = oArray.length();
                for (int i = 0; i < count; i++) {
                    JSONObject oJsonObject = oArray.getJSONObject(i);
                    // Each getString throws JSONException when its field is absent. The catch then
                    // skips the rest of the loop and the adapter rebuild, and the customers added
                    // so far stay in lst.
                    String Name = oJsonObject.getString("RPS_SSS_CUSTNAME");
                    String Address = oJsonObject.getString("Address");
                    String Code = oJsonObject.getString("CUSTCODE");
                    String AddressToShow = oJsonObject.getString("ADDRESSSTREET");
                    String phone = oJsonObject.getString("PHONE");
                    String mobile = oJsonObject.getString("MOBILEPHONE");
                    lst.add(new Customer(Name, Code, Address, AddressToShow,phone,mobile));
                }
              // The new adapter wraps lst directly, so later changes to lst (such as the clear at
              // the start of this callback) show up after notifyDataSetChanged.
              adapter = new myAdapter(lst, getInstance());
              lv.setAdapter(adapter);
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Removes the stored response for this key once it has been parsed or has failed
                // to parse.
                Utility.RemoveThreadValue("Customers");
            }
        }
    };

    /**
     * Caches each row's views in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        public ImageView imgPhone;
        public TextView tvTitle;
        public TextView tvAddress;
    }

    //Adapter
    class myAdapter extends BaseAdapter {
        /**
         * The list this adapter displays and, through Clear, empties; it may be the activity's lst
         * itself.
         */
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
        public Object getItem(int position) {
            return lstCustomers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A row view is inflated only when there is none to recycle; after that, the same
            // holder is read back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lv_vn_customer, null);
                ViewHolder holder = new ViewHolder();
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
                holder.imgPhone = (ImageView) convertView.findViewById(R.id.imgPhone);
                convertView.setTag(holder);
            }
            Customer value = (Customer) getItem(position);
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.tvTitle.setText(value.getName());
            holder.tvAddress.setText(value.getAddressToShow());

            String mobile = value.getMobile();
            String phone = value.getPhone();
            //show mobile first
            List<String> phoneList = new ArrayList<>();
            if (mobile.length() > 0) phoneList.add(mobile);
            if (phone.length() > 0 && !phoneList.contains(phone)) phoneList.add(phone);
            final String[] phoneArray = new String[phoneList.size()];
            for (int i = 0; i < phoneList.size(); i++) {
                phoneArray[i] = phoneList.get(i);
            }
            // INVISIBLE hides the icon but keeps its space, so rows with and without phones stay
            // aligned.
            if (phoneList.size() <= 0) holder.imgPhone.setVisibility(View.INVISIBLE);
            else holder.imgPhone.setVisibility(View.VISIBLE);
            // The click listener is replaced on every bind because recycled rows must open the
            // current customer's numbers, not the numbers of the row they last showed.
            holder.imgPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AppSystem.showPhoneList(phoneArray,getInstance());
                }
            });

            return convertView;
        }

        /**
         * Empties the backing list itself. When the adapter wraps the activity's lst, this also
         * clears the master list.
         */
        public void Clear() {
            if (lstCustomers != null) lstCustomers.clear();
        }

    }

    /**
     * Row model built by RunCustomers from the service fields. Name drives search and display,
     * Code and Name go to the report screen, and AddressToShow is the shown address.
     */
    class Customer {
        private String Name;
        private String Code;
        private String Address;
        private String AddressToShow;
        private String Phone;
        private String Mobile;

        public Customer(String name, String code, String address, String AddressToShow, String phone, String mobile) {
            this.Name = name;
            this.Code = code;
            this.Address = address;
            this.AddressToShow = AddressToShow;
            this.Phone = phone;
            this.Mobile = mobile;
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


    /**
     * Works by resetting all three lists and header backgrounds first, then showing and
     * highlighting only the one that matches the tapped header by view id. The result is exactly
     * one visible list.
     */
    private void SwitchFilter(TextView oTextView) {
        lvCustomerType.setVisibility(View.GONE);
        lvChannel.setVisibility(View.GONE);
        lvRegion.setVisibility(View.GONE);
        tvCustomerType.setBackgroundColor(Color.TRANSPARENT);
        tvChannel.setBackgroundColor(Color.TRANSPARENT);
        tvArea.setBackgroundColor(Color.TRANSPARENT);

        // The orange highlight marks the active tab; the other headers were reset to transparent
        // above.
        oTextView.setBackgroundColor(Color.rgb(251, 160, 11));
        if (oTextView.getId() == tvCustomerType.getId())
            lvCustomerType.setVisibility(View.VISIBLE);
        if (oTextView.getId() == tvChannel.getId()) lvChannel.setVisibility(View.VISIBLE);
        if (oTextView.getId() == tvArea.getId()) lvRegion.setVisibility(View.VISIBLE);
    }
}
