/*
 * Shows a searchable list of customers fetched from a web service, and opens the travel list for a
 * customer when it is tapped. onCreate wires up the search box, the row click and a filter dialog,
 * then starts four service calls. Their replies come back through Runnable callbacks that read the
 * result stored under a named key. RunCustomers fills lst and rebuilds the adapter, while the
 * three option callbacks build checkable lists that each start with an "All" item and share a lock
 * and a counter. Confirming the filter dialog gathers the checked tags and queries customers again
 * through RunCustomers, while typing filters lst locally by name.
 */
package com.galdefen.Vietnam.Smarts.Report;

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

//staff travel Report Choose Customer List page
public class TravellingReportCustomerList extends RichBaseActivity {

    /**
     * Full customer set from the latest customer reply. RunCustomers clears and refills it, and
     * the search watcher only reads it, copying matches into newList.
     */
    List<Customer> lst;
    /**
     * Replaced by a new instance whenever the visible rows change, whether from a keystroke or a
     * service reply, instead of being updated in place.
     */
    myAdapter adapter;
    ListView lv;
    EditText txtCondtion;
    ImageView imgDetail;
    View vFilter;
    /**
     * Created on the first tap of the function icon and reused on later taps, so vFilter keeps its
     * checkbox state between openings.
     */
    private AlertDialog dlg;
    Button btnConfirm, btnCancel;
    //control in AlertDialog
    ListView lvCustomerType, lvRegion, lvChannel;
    TextView tvCustomerType, tvArea, tvChannel;

    /**
     * Each list stays null until its service reply holds a non-empty array. Confirm skips a null
     * list, so that category's key is left out of the query.
     */
    List<SingleValueWithTag> lstCustomerType, lstRegion, lstChannel;
    /**
     * One holding list for search matches, cleared and refilled on every text change.
     */
    List<Customer> newList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_query_list_new);

        initTitleBar(getString(R.string.Customers));
        initIvFunction();
        mIvFunction.setImageResource(R.drawable.detail_list);
        // Pads the function icon by 6 dp on each side, converted to pixels for the current screen.
        mIvFunction.setPadding(ViewUtils.dpToPx(getInstance(),6), ViewUtils.dpToPx(getInstance(),6), ViewUtils.dpToPx(getInstance(),6), ViewUtils.dpToPx(getInstance(),6));

        // Created before any service call, so that RunCustomers and the search watcher always have
        // a list to clear or scan.
        lst = new ArrayList<Customer>();

        // 隐藏虚拟键盘
        AppSystem.HideKeybord(getApplicationContext());

        txtCondtion = (EditText) findViewById(R.id.txtCondtion);
        txtCondtion.setHint(getResources().getString(R.string.plsInput));
        lv = (ListView) findViewById(R.id.lv);

        txtCondtion.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text matches on a case-insensitive substring of the name, with both
                // sides upper-cased in the default locale. For example "ab" becomes "AB" and
                // matches "Cabin Ltd", which becomes "CABIN LTD". Empty text shows the full lst
                // again.
                if (txtCondtion.getText().length() > 0) {
                    if(newList == null) newList = new ArrayList<>();
                    newList.clear();

                    String keyword = txtCondtion.getText().toString();

                    for (Customer customer : lst) {
                        if (customer.getName().toUpperCase(Locale.getDefault()).contains(keyword.toUpperCase(Locale.getDefault()))) {
                            newList.add(customer);
                        }
                    }

                    // The new adapter wraps newList itself, so the next keystroke clears the same
                    // list object this adapter is reading.
                    adapter = new myAdapter(newList, getInstance());
                    adapter.notifyDataSetChanged();
                    lv.setAdapter(adapter);
                }
                else {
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
                // getItemAtPosition goes through the current adapter's getItem, so the tapped
                // customer is correct whether the list is filtered or not.
                Customer cc = (Customer) parent.getItemAtPosition(position);
                Intent intent = new Intent(getInstance(), TravellingListByCustomer.class);
                // Clears any activities above an existing TravellingListByCustomer and reuses it
                // if it is already on top. The customer's Code and Name travel as extras.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("Code", cc.getCode());
                intent.putExtra("Name", cc.getName());
                startActivity(intent);
            }
        });

        //Filter AlertDialog control
        vFilter = getLayoutInflater().inflate(R.layout.view_customer_search_filter, null);
        lvCustomerType = vFilter.findViewById(R.id.lvCustomerType);
        lvRegion = vFilter.findViewById(R.id.lvRegion);
        lvChannel = vFilter.findViewById(R.id.lvChannel);
        lvCustomerType.setOnItemClickListener(MultiClickListerner.ListViewWithCheckBoxListerner);
        lvRegion.setOnItemClickListener(MultiClickListerner.ListViewWithCheckBoxListerner);
        lvChannel.setOnItemClickListener(MultiClickListerner.ListViewWithCheckBoxListerner);

        tvCustomerType = vFilter.findViewById(R.id.tvCustomerType);
        tvArea = vFilter.findViewById(R.id.tvArea);
        tvChannel = vFilter.findViewById(R.id.tvChannel);

        tvCustomerType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each header shows only its own option list and highlights itself, through
                // SwitchFilter.
                SwitchFilter(tvCustomerType);
            }
        });

        tvArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwitchFilter(tvArea);
            }
        });

        tvChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwitchFilter(tvChannel);
            }
        });

        mIvFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stretches the filter view to the full screen size before the dialog is shown.
                if (vFilter != null)
                    vFilter.setMinimumWidth(ScreenUtils.getScreenWidth(v.getContext()));

                vFilter.setMinimumHeight(ScreenUtils.getScreenHeight(getInstance()));

                if (dlg == null)
                    dlg = new AlertDialog.Builder(getInstance(), R.style.BDAlertDialog).
                            setCancelable(false).
                            setView(vFilter).
                            create();

                // The buttons are looked up again and their listeners set on each opening.
                // setOnClickListener replaces the previous listener, so each click runs once.
                btnCancel = vFilter.findViewById(R.id.btnCancel);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                    }
                });

                btnConfirm = vFilter.findViewById(R.id.btnConfirm);
                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An array stays null when its option list never loaded, and a null array
                        // is not sent.
                        String[] strCustomerTypeArray = null, strRegion = null, strChannelArray = null;

                        if (lstCustomerType != null) {
                            // A category that loaded but has nothing checked stops the confirm
                            // with a message, so no query is sent with an empty selection.
                            List<SingleValueWithTag> lstSelected = GetSelectdCondition(lstCustomerType);
                            if (lstSelected.size() <= 0) {
                                MyMessage.AlertMsg(getInstance(), getString(R.string.pls_select_type));
                                return;
                            }

                            // The array is sized to the count of checked items, and index i
                            // follows lstSelected. An item with a null or empty tag leaves its
                            // slot null. For example, with "All" (tag "") and two types checked,
                            // the array has length 3 and slot 0 is null.
                            strCustomerTypeArray = new String[lstSelected.size()];
                            for (int i = 0, j = strCustomerTypeArray.length; i < j; i++) {
                                SingleValueWithTag svt = lstSelected.get(i);

                                if (svt.getChekced() & svt.getTag() != null && svt.getTag().length() > 0)
                                    strCustomerTypeArray[i] = svt.getTag();
                            }
                        }

                        if (lstRegion != null) {
                            List<SingleValueWithTag> lstSelected = GetSelectdCondition(lstRegion);
                            if (lstSelected.size() <= 0) {
                                MyMessage.AlertMsg(getInstance(), getString(R.string.plsSelectArea));
                                return;
                            }

                            strRegion = new String[lstSelected.size()];
                            for (int i = 0, j = strRegion.length; i < j; i++) {
                                SingleValueWithTag svt = lstSelected.get(i);

                                if (svt.getChekced() & svt.getTag() != null && svt.getTag().length() > 0)
                                    strRegion[i] = svt.getTag();
                            }
                        }

                        if (lstChannel != null) {
                            List<SingleValueWithTag> lstSelected = GetSelectdCondition(lstChannel);
                            if (lstSelected.size() <= 0) {
                                MyMessage.AlertMsg(getInstance(), getString(R.string.ChannelEmpty));
                                return;
                            }

                            strChannelArray = new String[lstSelected.size()];
                            for (int i = 0, j = strChannelArray.length; i < j; i++) {
                                SingleValueWithTag svt = lstSelected.get(i);

                                if (svt.getChekced() & svt.getTag() != null && svt.getTag().length() > 0)
                                    strChannelArray[i] = svt.getTag();
                            }
                        }

                        // The customer reply path closes this dialog, or the list's layout
                        // listener closes it once an adapter is set.
                        ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Processing));

                        Hashtable<String, Object> htparam = new Hashtable<>();
                        if (strCustomerTypeArray != null) htparam.put("CustomerTypeArray", strCustomerTypeArray);
                        if (strRegion != null) htparam.put("RegionArray", strRegion);
                        if (strChannelArray != null) htparam.put("ChannelArray", strChannelArray);

                        // Account number and country are always sent, whatever categories are
                        // included.
                        htparam.put("strAccountNo", Utility.GetUser(getInstance()).GetAccountNo());
                        htparam.put("strCountry", Utility.GetUser(getInstance()).GetCountry());
                        // The reply lands under the "Customers" key and is handled by
                        // RunCustomers, the same as the first load.
                        InvokeService.InvokeHttpsSrv("https://mobile.example/CustomerVisit.asmx?WSDL", "http://Rich/", "QueryCustomers", htparam, RunCustomers, getInstance(), "Customers", 60000);

                        // Dismissed as soon as the request is issued, not when its reply arrives.
                        dlg.dismiss();
                    }
                });

                // Sets the filter view with zero spacing on every side, so it fills the dialog.
                dlg.setView(vFilter, 0, 0, 0, 0);
                dlg.show();
            }
        });

        // First load: the customer list plus the three sets of filter options, all from the same
        // service.
        ProcessDlg.showProgressDialog(this, getString(R.string.Processing));
        Hashtable<String, Object> htparam = new Hashtable<String, Object>();
        // One parameter table is passed to all four calls. strEmpCode is put into it only after
        // the first three calls have been started.
        htparam.put("strEmp", AppSystem.getUserEmpNo(getApplicationContext()));

        htparam.put("strAccountNo",Utility.GetUser(getInstance()).GetAccountNo());
        htparam.put("strCountry", Utility.GetUser(getInstance()).GetCountry());
        InvokeService.InvokeHttpsSrv("https://mobile.example/CustomerVisit.asmx?WSDL","http://Rich/","QueryCustomerInfor",htparam,RunCustomers,this,"Customers",60000);
        // Each call names the key its Runnable reads: "CustomerType", "Channels" and "Regions".
        InvokeService.InvokeHttpsSrv("https://mobile.example/CustomerVisit.asmx?WSDL","http://Rich/","GetSerchCustomerType",htparam,RunCustomerType,this,"CustomerType");
        InvokeService.InvokeHttpsSrv("https://mobile.example/CustomerVisit.asmx?WSDL","http://Rich/","GetSearchChannel",htparam,RunChannels,this,"Channels");

        htparam.put("strEmpCode",AppSystem.getUserEmpNo(getInstance()));
        InvokeService.InvokeHttpsSrv("https://mobile.example/CustomerVisit.asmx?WSDL","http://Rich/","GetSearchAreas",htparam,RunRegions,this,"Regions");

        lv.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Fires on every relayout of the list. The progress dialog closes as soon as the
                // list has any adapter, for example after RunCustomers sets one.
                if(lv.getAdapter()!=null)
                    ProcessDlg.closeProgressDialog();
            }
        });
    }

    /**
     * Returns a new list of the checked items in their original order, leaving the input
     * unchanged. The result is empty when nothing is checked.
     */
    private List<SingleValueWithTag> GetSelectdCondition(List<SingleValueWithTag> lstSelected) {
        List lst = new ArrayList<SingleValueWithTag>();
        for (SingleValueWithTag susr : lstSelected) {
            if (susr.getChekced()) {
                lst.add(susr);
            }
        }

        return lst;
    }

    /**
     * Row adapter over the list it is given. It keeps the reference rather than copying it, so
     * changes to lst or newList show through it.
     */
    class myAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        boolean isShowImage = true;
        List<Customer> lstCustomers;

        public myAdapter(List<Customer> lst, Context context) {
            this.lstCustomers = lst;
            this.inflater = LayoutInflater.from(context);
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
            // The position doubles as the row id, so ids are not stable across filtering.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A row is inflated only when there is no recycled view. Its child views are cached in
            // a ViewHolder stored as the view's tag, so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lv_vn_customer, null);

                TravellingReportCustomerList.ViewHolder holder = new TravellingReportCustomerList.ViewHolder();
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
                holder.imgPhone = (ImageView) convertView.findViewById(R.id.imgPhone);

                convertView.setTag(holder);
            }

            Customer cc = lstCustomers.get(position);

            final TravellingReportCustomerList.ViewHolder holder = (TravellingReportCustomerList.ViewHolder) convertView.getTag();

            holder.tvTitle.setText(cc.getName());
            holder.tvAddress.setText(cc.getAddressToShow());

            // Builds the dial list with the mobile number first, then the other phone if it is
            // non-empty and not a duplicate. For example, mobile "123" and phone "123" give one
            // entry, and two empty strings give none.
            final String mPhone = cc.getMobile();
            final String oPhone = cc.getPhone();
            List<String> listPhone = new ArrayList<String>();
            if (mPhone.length() > 0) listPhone.add(mPhone);
            if (oPhone.length() > 0 && !listPhone.contains(oPhone)) listPhone.add(oPhone);

            final String[] phoneArray = new String[listPhone.size()];
            for (int i = 0, j = listPhone.size(); i < j; i++) {
                phoneArray[i] = listPhone.get(i);
            }

            if (listPhone.size() <= 0) {
                // INVISIBLE rather than GONE keeps the icon's space, so rows without a phone stay
                // aligned.
                holder.imgPhone.setVisibility(View.INVISIBLE);
            }
            else {
                holder.imgPhone.setVisibility(View.VISIBLE);
            }

            // Set on every bind, so a recycled row dials the numbers of the customer it now shows.
            holder.imgPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppSystem.showPhoneList(phoneArray, getInstance());
                }
            });

            return convertView;
        }

        public void Clear() {
            // Empties the backing list itself, which may be the activity's lst or newList.
            if (lstCustomers != null) lstCustomers.clear();
        }
    }

    /**
     * Cached child views of one customer row, attached to the row view as its tag.
     */
    class ViewHolder {
        TextView tvTitle;
        TextView tvAddress;
        ImageView imgPhone;
    }

    /**
     * Holds one customer row from the service, with all fields set once in the constructor. The
     * list row shows AddressToShow, while Address is stored for getAddress.
     */
    class Customer {
        private String Name;
        private String Code;
        private String Address;
        private String AddressToShow;
        private String Phone;
        private String Mobile;

        public Customer (String name, String code,String address, String addressToShow, String phone, String mobile)
        {
            Name = name;
            Code = code;
            Address = address;
            AddressToShow = addressToShow;
            Phone = phone;
            Mobile = mobile;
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

    /*外面的回调使用*/
    private final int threadCount = 3;
    /**
     * Lets only one of the three option callbacks run at a time, around both the counter and the
     * building of its list.
     */
    private Lock lck = new ReentrantLock();
    /**
     * Counts finished option callbacks. It is incremented before the try block, so a reply that
     * returns early or throws still counts.
     */
    int taskCount = 0;

    /**
     * Reads the "CustomerType" reply. An exception string is shown in an alert, and an empty reply
     * leaves lstCustomerType unchanged. Otherwise it puts "All" with an empty tag first, then each
     * CLASSIFICATION as both label and tag, all checked by default.
     */
    private Runnable RunCustomerType = new Runnable() {
        @Override
        public void run() {
            lck.lock();
            taskCount++;

            try {
                String strJson = Utility.GetThreadValue("CustomerType");
                if (Utility.IsException(strJson)) {
                    MyMessage.AlertDialogMsg(getInstance(), strJson);
                    return;
                }

                // The early returns still pass through the finally block, so the key is removed
                // and the counter is checked.
                if (Utility.IsServiceMsgEmpty(strJson)) return;
                JSONArray arr = new JSONArray(strJson);
                int len = arr.length();
                if (len > 0) {
                    lstCustomerType = new ArrayList<>();
                    SingleValueWithTag all = new SingleValueWithTag(getString(R.string.All), "");
                    all.setChekced(true);
                    lstCustomerType.add(all);

                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        SingleValueWithTag svt = new SingleValueWithTag(obj.getString("CLASSIFICATION"), obj.getString("CLASSIFICATION"));
                        svt.setChekced(true);
                        lstCustomerType.add(svt);
                    }

                    lvCustomerType.setAdapter(new SingleValueWithCheckBoxAdapter(lstCustomerType, getInstance(), getInstance()));
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Whichever of the three callbacks finishes last sees the count reach 3 and closes
                // the dialog, in any order of arrival.
                Utility.RemoveThreadValue("CustomerType");
                // Close the progress dialog once all tasks are completed
                if (taskCount >= threadCount) {
                    ProcessDlg.closeProgressDialog();
                }
                lck.unlock();
            }
        }
    };

    /**
     * Same flow as RunCustomerType, but reads "Regions" and uses each Title as both label and tag.
     */
    private Runnable RunRegions = new Runnable() {
        @Override
        public void run() {
            lck.lock();
            taskCount++;

            try {
                String strJson = Utility.GetThreadValue("Regions");
                if (Utility.IsException(strJson)) {
                    MyMessage.AlertDialogMsg(getInstance(), strJson);
                    return;
                }

                if (Utility.IsServiceMsgEmpty(strJson)) return;
                JSONArray arr = new JSONArray(strJson);
                int len = arr.length();
                if (len > 0) {
                    lstRegion = new ArrayList<>();
                    SingleValueWithTag all = new SingleValueWithTag(getString(R.string.All), "");
                    all.setChekced(true);
                    lstRegion.add(all);

                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        SingleValueWithTag svt = new SingleValueWithTag(obj.getString("Title"), obj.getString("Title"));
                        svt.setChekced(true);
                        lstRegion.add(svt);
                    }

                    lvRegion.setAdapter(new SingleValueWithCheckBoxAdapter(lstRegion, getInstance(), getInstance()));
                }
            }
            catch (Exception e) {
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
     * Same flow, but each item shows DESCRIPTION while its tag is NUM, so the confirm sends NUM
     * values in ChannelArray.
     */
    private Runnable RunChannels = new Runnable() {
        @Override
        public void run() {
            lck.lock();
            taskCount++;

            try {
                String strJson = Utility.GetThreadValue("Channels");
                if (Utility.IsException(strJson)) {
                    MyMessage.AlertDialogMsg(getInstance(), strJson);
                    return;
                }
                if (Utility.IsServiceMsgEmpty(strJson)) return;
                JSONArray arr = new JSONArray(strJson);
                int len = arr.length();
                if (len > 0) {
                    lstChannel = new ArrayList<>();
                    SingleValueWithTag all = new SingleValueWithTag(getString(R.string.All), "");
                    all.setChekced(true);
                    lstChannel.add(all);

                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        SingleValueWithTag svt = new SingleValueWithTag(obj.getString("DESCRIPTION"), obj.getString("NUM"));
                        svt.setChekced(true);
                        lstChannel.add(svt);
                    }
                    lvChannel.setAdapter(new SingleValueWithCheckBoxAdapter(lstChannel, getInstance(), getInstance()));
                }

            }
            catch (Exception e) {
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
     * Handles both the first load and each filtered query. lst is cleared first and the current
     * adapter is told, so old rows vanish before parsing. On an exception string or an empty reply
     * it closes the progress dialog, shows a message and returns, leaving lst empty.
     */
    private Runnable RunCustomers = new Runnable() {
        @Override
        public void run() {
            lst.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            String ret = Utility.GetThreadValue("Customers");

            if (Utility.IsException(ret)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(),ret);
                return;
            }

            if (Utility.IsServiceMsgEmpty(ret)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertMsg(getApplicationContext(),getString(R.string.NoData));
                return;
            }

            try {
                JSONArray arr = new JSONArray(ret);
                int len = arr.length();
                for (int i = 0; i < len; i++) {
                    JSONObject job = arr.getJSONObject(i);

                    // Each row must carry all six keys. getString throws JSONException on a
                    // missing key, which ends the loop, keeps the rows parsed so far in lst and
                    // sets no new adapter.
                    String name = job.getString("RPS_SSS_CUSTNAME");
                    String address = job.getString("Address");
                    String code = job.getString("CUSTCODE");
                    String at = job.getString("ADDRESSSTREET");
                    String phone = job.getString("PHONE");
                    String mobile = job.getString("MOBILEPHONE");

                    lst.add(new Customer(name,code,address,at, phone, mobile));
                }

                // A fresh adapter over the full lst. The search text is not applied to it again.
                adapter = new myAdapter(lst, getInstance());
                lv.setAdapter(adapter);

            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("Customers");
            }
        }
    };

    /**
     * Hides all three option lists and clears every header highlight, then highlights the tapped
     * header in orange and shows the list whose header id matches it.
     */
    private void SwitchFilter(TextView tv) {
        lvCustomerType.setVisibility(View.GONE);
        lvChannel.setVisibility(View.GONE);
        lvRegion.setVisibility(View.GONE);

        tvCustomerType.setBackgroundColor(Color.TRANSPARENT);
        tvChannel.setBackgroundColor(Color.TRANSPARENT);
        tvArea.setBackgroundColor(Color.TRANSPARENT);
        tv.setBackgroundColor(Color.rgb(251, 160, 11));

        if (tv.getId() == tvCustomerType.getId()) lvCustomerType.setVisibility(View.VISIBLE);
        if (tv.getId() == tvChannel.getId()) lvChannel.setVisibility(View.VISIBLE);
        if (tv.getId() == tvArea.getId()) lvRegion.setVisibility(View.VISIBLE);
    }
}
