/*
 * Lets the user tick several customers, give each a visit purpose and an optional comment, and
 * submit them together as visit plans for one date through a web service. onCreate wires the views
 * and starts five service calls. One is the customer query, whose result RunMyCustomer turns into
 * the main list. The other four are lookups for purposes, customer types, channels and regions;
 * their callbacks share a lock and a counter so the progress dialog closes once all four have run.
 * The done action copies ticked customers into a confirmation dialog, whose Confirm sends
 * index-aligned arrays; RunFinish then returns to the monthly plan screen or shows the server's
 * message. The filter dialog re-runs the customer query restricted to the ticked types, regions
 * and channels.
 */
package com.galdefen.Vietnam.Smarts.TravellingPlan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all screen state in fields shared by the click listeners and the service callbacks. Each
 * callback is a Runnable handed to InvokeService, and it reads its response from Utility's thread
 * value store under the key passed next to it, e.g. RunMyCustomer with "Customers".
 */
public class CustomerVisitAddMutiCustomerActivity extends RichBaseActivity {
    ListView lv;
    ListView lvMultiCustomer;

    /**
     * Adapter currently set on lv; rebuilt on each filter keystroke and each customer load, and
     * refreshed by SetComments after a comment is saved.
     */
    myAdapter adapter;
    /**
     * Full customer list from the latest query, replaced by RunMyCustomer. Checked state, purpose
     * and comment live on its Customer objects, so every adapter showing them sees the same edits.
     */
    List<Customer> lst;
    /**
     * Rows of lst whose name contains the search text; it holds the same Customer objects, so
     * ticks made while filtered are still there when the filter is cleared.
     */
    List<Customer> newList;
    /**
     * tvDate holds the plan date that is submitted; tvDateConfirm shows the same value inside the
     * confirmation view, and onCreate and onActivityResult always set both.
     */
    TextView tvDate;
    TextView tvDateConfirm;
    View vConfirm;
    AlertDialog dlg;
    EditText txtComment;
    AlertDialog dlgComment;
    Button btnCancel;



    /**
     * Purpose labels and their ids, filled by RunMyPurpose at the same indexes, so one picker
     * index selects matching entries from both arrays.
     */
    private String[] purposeArray;
    private String[] purposeIdArray;
    Button btnConfirm;
    Button btnFilterCancel;
    Button btnFilterConfirm;
    /**
     * Customers copied from lst when the done action opens the confirmation; entries can still be
     * unticked there before submission.
     */
    List<Customer> lstConfirm;
    boolean isGetAll = true; // true: query all customers; false: only customers not visited for 6 months
    /**
     * Row positions added whenever a row gets ticked; the done action only tests whether it is
     * empty. Positions refer to whichever list the tapped view was showing.
     */
    List<Integer> listSelect;
    EditText txtCondtion;
    TextView tvDone;
    private AlertDialog dlgFilter;
    View vFilter;
    ListView lvCustomerType;
    ListView lvRegion;
    ListView lvChannel;

    List<SingleValueWithTag> lstCustomerType;
    List<SingleValueWithTag> lstRegion;
    List<SingleValueWithTag> lstChannel;
    TextView tvCustomerType;
    TextView tvArea;
    TextView tvChannel;
    /**
     * Number of lookup callbacks (purposes, types, regions, channels); once taskCount reaches it,
     * those callbacks close the progress dialog shown by onCreate.
     */
    private final int threadCount = 4;
    /**
     * Held for the whole of each lookup callback, so the increment and the test of taskCount
     * happen as one step.
     */
    private Lock lck = new ReentrantLock();
    int taskCount = 0;

    /**
     * Builds the screen, wires every listener, then starts the startup requests. The callbacks
     * fill the lists later, so the handlers must cope with lists and purposes that are still null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vn_customer_visit_add_muti_customer);
        initTitleBar(getString(R.string.Customers));
        initIvFunction();
        mIvFunction.setImageResource(R.drawable.detail_list);
        mIvFunction.setPadding(
                ViewUtils.dpToPx(getInstance(), 6.0F),
                ViewUtils.dpToPx(getInstance(), 6.0F),
                ViewUtils.dpToPx(getInstance(), 6.0F),
                ViewUtils.dpToPx(getInstance(), 6.0F));

        AppSystem.HideKeybord(getApplicationContext());
        listSelect = new ArrayList<>();
        txtCondtion = (EditText) findViewById(R.id.txtCondtion);
        txtCondtion.setHint(getResources().getString(R.string.plsInput));
        tvDate = (TextView) findViewById(R.id.tvDate);
        // The default plan date is one month from today. Calendar.add keeps the day inside the
        // target month, so day 31 followed by a 30-day month gives day 30.
        final Calendar c = Calendar.getInstance();
        Date date = new Date();
        c.setTime(date);
        c.add(Calendar.MONTH, 1);
        date = c.getTime();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
        String monthCenterDateStr = getIntent().getStringExtra("Date");
        // A non-empty Date extra from the caller wins; an absent or empty one falls back to the
        // default computed above.
        String dateStr = monthCenterDateStr != null && 0 < monthCenterDateStr.length() ? monthCenterDateStr : dateFormat.format(date);
        tvDate.setText(dateStr);
        // Opens the calendar screen with request code 100, the only code onActivityResult handles
        // to take the chosen date back.
        tvDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent nintent = new Intent(getInstance(),
                        CustomerVisitNewPlanCalendarActivity.class);
                nintent.putExtra("isFromMain", false);
                startActivityForResult(nintent, 100);
            }
        });
        // The confirmation view is inflated once and reused by every confirmation dialog; its date
        // label starts with the same date as tvDate.
        vConfirm = getInstance().getLayoutInflater().inflate(R.layout.view_vn_multi_customer_confirm, null);
        tvDateConfirm = (TextView) vConfirm.findViewById(R.id.tvDateConfirm);
        tvDateConfirm.setText(dateStr);
        lvMultiCustomer =   (ListView) vConfirm.findViewById(R.id.lvMultiCustomer);
        // The confirmation list and the main list use different click handlers; only the main one
        // asks for a comment after the purpose.
        lvMultiCustomer.setOnItemClickListener(confirmViewCheckClick);

        lv = (ListView) findViewById(R.id.lv);
        lv.setOnItemClickListener(chkClick);
        // Filters on every text change with a case-insensitive substring match on the name; typing
        // "an" matches a name "ANNA" because both sides are upper-cased.
        txtCondtion.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (txtCondtion.getText().length() > 0) {
                    if (newList == null) {
                        newList = new ArrayList<>();
                    }
                    // Either list may still be null before the first customer response, so both
                    // are created here to let the loop run over an empty list.
                    if (lst == null) {
                        lst = new ArrayList<Customer>();
                    }
                    newList.clear();
                    String current = txtCondtion.getText().toString();
                    current = current.toUpperCase(Locale.getDefault());
                    for (Customer item : lst) {
                        if (item.getName().toUpperCase(Locale.getDefault()).contains(current))
                            newList.add(item);
                    }
                    // A fresh adapter is set for each keystroke; rows take their state from the
                    // Customer objects, so discarding the previous adapter loses no ticks.
                    adapter = new myAdapter(newList, getInstance());
                    adapter.notifyDataSetChanged();
                    lv.setAdapter(adapter);
                } else {
                    // An empty search box shows the full list again.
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


        tvDone = (TextView) findViewById(R.id.tvDone);
        tvDone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Positions are added on each tick and removed on untick in the main list, so an
                // empty listSelect means no tick is recorded.
                if (listSelect.size() <= 0) {
                    MyMessage.AlertDialogMsg(getInstance(), getString(R.string.NotSelectAnyone));
                    return;
                }
                AlertDialog.Builder alert = new AlertDialog.Builder(getInstance(),
                        R.style.BDAlertDialog);
                // A view can have only one parent and the previous dialog still holds vConfirm, so
                // it is detached before the new dialog adopts it; adding it again while attached
                // would throw IllegalStateException.
                ViewGroup v_parent = (ViewGroup) vConfirm.getParent();
                if (v_parent != null)
                    v_parent.removeAllViews();
                if (lstConfirm==null) {
                    lstConfirm=new ArrayList<Customer>();
                }
                // Rebuilt from the full list lst, not the filtered one, so ticked rows hidden by
                // the search text are still included.
                lstConfirm.clear();
                for (int i=0; i< lst.size();i++) {
                    if(lst.get(i).getChekced()) {
                        lstConfirm.add(lst.get(i));
                    }
                }
                myAdapter confirmAdapter = new myAdapter(lstConfirm, getInstance());
                lvMultiCustomer.setAdapter(confirmAdapter);
                alert.setPositiveButton(getString(R.string.Confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {

                        // Rows unticked in the confirmation list have their Customer flag cleared,
                        // so only those still ticked are sent. AlertDialog buttons dismiss the
                        // dialog after this handler, including after the early returns below.
                        List<Customer> lstSelect = new ArrayList<>();
                        for (Customer item : lstConfirm) {
                            if (item.getChekced()) {
                                lstSelect.add(item);
                            }
                        }
                        if (lstSelect.size() <= 0) {
                            MyMessage.AlertDialogMsg(getInstance(), getString(R.string.NotSelectAnyone));
                            return;
                        }

                        Date now = new Date();
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        String reportDateStr = tvDate.getText().toString();
                        // Both strings are zero-padded in year, month, day order, so string order
                        // equals date order; a plan date before today is refused, while today
                        // itself passes.
                        if (reportDateStr.compareTo(dateFormat.format(now)) < 0) {

                            MyMessage.AlertMsg(getInstance(), getString(R.string.EndtimeGreaterthanBegin));
                            return;
                        }
                        // The done action is hidden while the request runs so it cannot be
                        // submitted twice; RunFinish shows it again on failure.
                        tvDone.setVisibility(View.GONE);
                        ProcessDlg.ShowNocancelableProgressDialog(v.getContext(), getString(R.string.Processing));
                        // Five parallel arrays with one slot per selected customer in the same
                        // order, so the service pairs them by index. Purpose, purpose id and
                        // comment are null for a customer that never got one.
                        String[] customerNames = new String[lstSelect.size()];
                        String[] customerCodes = new String[lstSelect.size()];
                        String[] purposes = new String[lstSelect.size()];
                        String[] purposeIdList = new String[lstSelect.size()];
                        String[] comments = new String[lstSelect.size()];
                        for (int i = 0; i < customerNames.length; i++) {
                            Customer item = lstSelect.get(i);
                            customerNames[i] = item.Name;
                            customerCodes[i] = item.Code;
                            purposes[i] = item.Purpose;
                            purposeIdList[i] = item.getPurposeId();
                            comments[i] = item.getComments();
                        }
                        Hashtable<String, Object> h = new Hashtable<String, Object>();
                        h.put("strCustomerNameArray", customerNames);
                        h.put("strpurposeIdArray", purposeIdList);
                        h.put("strCustomerCodeArray", customerCodes);
                        h.put("strDate", tvDate.getText().toString());
                        h.put("strPurposeArray", purposes);
                        h.put("commentsArray", comments);
                        h.put("UserName", Utility.GetUser(CustomerVisitAddMutiCustomerActivity.this).GetUserName());
                        // Encodes isGetAll as "1" or "0".
                        if (isGetAll) {
                            h.put("strCustomerTypeId", "1");
                        } else {
                            h.put("strCustomerTypeId", "0");
                        }
                        h.put("strEmpNo",AppSystem.getUserEmpNo(getApplicationContext()));
                        String strUser = Utility.GetUser(CustomerVisitAddMutiCustomerActivity.this).GetAccountNo();
                        h.put("strAccountNo",strUser);
                        h.put("strCountry", Utility.GetUser(CustomerVisitAddMutiCustomerActivity.this).GetCountry());
                        // The reply is stored under finishResult, which RunFinish reads and then
                        // removes.
                        InvokeService.InvokeHttpsSrv("https://mobile.company.example/CustomerVisit.asmx?WSDL", "http://Rich/", "AddMultiVisitPlans", h, RunFinish, getInstance(), "finishResult");

                    }
                });


                // Cancelling restores the done action; ticks changed in the confirmation list stay
                // on the Customer objects.
                alert.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tvDone.setVisibility(View.VISIBLE);
                    }
                });
                dlg = alert.create();
                // Zero spacing lets vConfirm fill the dialog's content area.
                dlg.setView(vConfirm, 0, 0, 0, 0);
                dlg.show();
            }
        });

        // The filter view and its three checkbox lists are built once; their adapters arrive later
        // from the lookup callbacks, so until then the lists are empty.
        vFilter = getLayoutInflater().inflate(R.layout.view_customer_search_filter, null);
        lvCustomerType = (ListView) vFilter.findViewById(R.id.lvCustomerType);
        lvRegion = (ListView) vFilter.findViewById(R.id.lvRegion);
        lvChannel = (ListView) vFilter.findViewById(R.id.lvChannel);
        lvCustomerType.setOnItemClickListener(MultiClickListerner.ListViewWithCheckBoxListerner);
        lvRegion.setOnItemClickListener(MultiClickListerner.ListViewWithCheckBoxListerner);
        lvChannel.setOnItemClickListener(MultiClickListerner.ListViewWithCheckBoxListerner);
        tvCustomerType = (TextView) vFilter.findViewById(R.id.tvCustomerType);
        tvArea = (TextView) vFilter.findViewById(R.id.tvArea);
        tvChannel = (TextView) vFilter.findViewById(R.id.tvChannel);
        // Each tab header shows its own list through SwitchFilter.
        tvCustomerType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

                // The filter view is sized to the full screen each time the dialog opens.
                if (vFilter != null) vFilter.setMinimumWidth(ScreenUtils.getScreenWidth(v.getContext()));
                vFilter.setMinimumHeight(ScreenUtils.getScreenHeight(getInstance()));
                // Created once and reused, while the cancel and confirm listeners are reattached
                // on every opening.
                if (dlgFilter == null) {
                    dlgFilter = new AlertDialog.Builder(getInstance(), R.style.BDAlertDialog).setCancelable(false).setView(vFilter).create();
                }

                btnFilterCancel  = (Button) vFilter.findViewById(R.id.btnCancel);
                btnFilterCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlgFilter.dismiss();
                    }
                });
                btnFilterConfirm  = (Button) vFilter.findViewById(R.id.btnConfirm);
                btnFilterConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each dimension whose list has loaded must have at least one ticked row,
                        // or the request is refused; a dimension whose lookup returned nothing
                        // stays null and is sent as null.
                        String[] customerTypes = null;
                        if (lstCustomerType != null) {
                            List<SingleValueWithTag> items = GetSelectdCondition(lstCustomerType);
                            if (items.size() <= 0) {
                                MyMessage.AlertMsg(getInstance(), getString(R.string.pls_select_type));
                                return;
                            }
                            customerTypes = new String[items.size()];
                            for (int i = 0; i < customerTypes.length; i++) {
                                SingleValueWithTag item = items.get(i);
                                // Slot i holds the tag of the i-th ticked row; the All row has an
                                // empty tag, so its slot stays null. With All and two types
                                // ticked, the array has three slots and slot 0 is null.
                                if (item.getChekced() & item.getTag() != null && item.getTag().length() > 0) {
                                    customerTypes[i] = item.getTag();
                                }
                            }
                        }

                        String[] areas = null;
                        if (lstRegion != null) {
                            List<SingleValueWithTag> items = GetSelectdCondition(lstRegion);
                            if (items.size() <= 0) {
                                MyMessage.AlertMsg(getInstance(), getString(R.string.plsSelectArea));
                                return;
                            }
                            areas = new String[items.size()];
                            for (int i = 0; i < areas.length; i++) {
                                SingleValueWithTag item = items.get(i);
                                if (item.getChekced() & item.getTag() != null && item.getTag().length() > 0) {
                                    areas[i] = item.getTag();
                                }
                            }
                        }

                        String[] channels = null;
                        if (lstChannel != null) {
                            List<SingleValueWithTag> items = GetSelectdCondition(lstChannel);
                            if (items.size() <= 0) {
                                MyMessage.AlertMsg(getInstance(), getString(R.string.ChannelEmpty));
                                return;
                            }
                            channels = new String[items.size()];
                            for (int i = 0; i < channels.length; i++) {
                                SingleValueWithTag item = items.get(i);
                                if (item.getChekced() & item.getTag() != null && item.getTag().length() > 0) {
                                    channels[i] = item.getTag();
                                }
                            }
                        }
                        // The filtered query reuses RunMyCustomer and the Customers key, so its
                        // result replaces the list exactly as the first load did, and
                        // RunMyCustomer closes this progress dialog.
                        ProcessDlg.showProgressDialog(getInstance(),getString(R.string.Processing));
                        Hashtable<String, Object> h = new Hashtable<>();
                        h.put("CustomerTypeArray", customerTypes);
                        h.put("RegionArray", areas);
                        h.put("ChannelArray", channels);
                        String strUser = Utility.GetUser(CustomerVisitAddMutiCustomerActivity.this).GetAccountNo();
                        h.put("strAccountNo",strUser);
                        h.put("strCountry", Utility.GetUser(CustomerVisitAddMutiCustomerActivity.this).GetCountry());
                        h.put("strEmp",AppSystem.getUserEmpNo(getApplicationContext()));
                        // isGetAll chooses between the plain query and the six-month non-visited
                        // query.
                        if (isGetAll) {
                            InvokeService.InvokeHttpsSrv("https://mobile.company.example/CustomerVisit.asmx?WSDL", "http://Rich/", "QueryCustomers", h, RunMyCustomer, getInstance(), "Customers",60000);
                        } else {
                            InvokeService.InvokeHttpsSrv("https://mobile.company.example/CustomerVisit.asmx?WSDL", "http://Rich/", "QueryNonVisitedCustomersfor6months", h, RunMyCustomer, getInstance(), "Customers",60000);
                        }
                        dlgFilter.dismiss();
                        return;
                    }
                });
                dlgFilter.setView(vFilter, 0, 0, 0, 0);
                dlgFilter.show();
            }
        });

        // One progress dialog covers all startup requests. RunMyCustomer closes it when the
        // customers arrive, and the lookup callbacks close it once taskCount reaches threadCount.
        ProcessDlg.showProgressDialog(this, getString(R.string.Processing));
        Hashtable<String, Object> h = new Hashtable<>();
        h.put("strEmp", AppSystem.getUserEmpNo(getApplicationContext()));
        String strUser = Utility.GetUser(CustomerVisitAddMutiCustomerActivity.this).GetAccountNo();
        h.put("strAccountNo",strUser);
        if (isGetAll) {

            InvokeService.InvokeHttpsSrv("https://mobile.company.example/CustomerVisit.asmx?WSDL","http://Rich/",
                    "QueryCustomerInfor",h,RunMyCustomer,this,"Customers",60000);
        } else {
            // The six-month variant also sends today's date, formatted with the same yyyy-MM-dd
            // pattern as the default plan date.
            String todayDate = dateFormat.format(new Date());
            h.put("strDate", todayDate);
            InvokeService.InvokeHttpsSrv("https://mobile.company.example/CustomerVisit.asmx?WSDL","http://Rich/",
                    "GetNonVisitedCustomersfor6months",h,RunMyCustomer,this,"Customers",60000);
        }
        // The purpose request takes no parameters.
        InvokeService.InvokeHttpsSrv("https://mobile.company.example/CustomerVisit.asmx?WSDL", "http://Rich/", "GetCustomerVisitPurpose",
                null,  RunMyPurpose, this,"Purpose");

        // strCountry is put into the same table before the type and channel requests, and
        // strEmpCode only before the region request.
        h.put("strCountry", Utility.GetUser(CustomerVisitAddMutiCustomerActivity.this).GetCountry());
        InvokeService.InvokeHttpsSrv("https://mobile.company.example/CustomerVisit.asmx?WSDL","http://Rich/", "GetSerchCustomerType", h, RunCustomerType, this,"CustomerType");
        InvokeService.InvokeHttpsSrv("https://mobile.company.example/CustomerVisit.asmx?WSDL","http://Rich/", "GetSearchChannel", h, RunChannels, this,"Channels");
        h.put("strEmpCode", AppSystem.getUserEmpNo(getInstance()));
        InvokeService.InvokeHttpsSrv("https://mobile.company.example/CustomerVisit.asmx?WSDL", "http://Rich/", "GetSearchAreas", h, RunRegions, this,"Regions");

    }
    /**
     * Returns the ticked entries in list order as a new list; an empty or fully unticked input
     * gives an empty list, which the filter confirm treats as no selection.
     */
    private List<SingleValueWithTag> GetSelectdCondition(List<SingleValueWithTag> items) {
        List<SingleValueWithTag> list = new ArrayList<>();
        for (SingleValueWithTag item : items) {
            if (item.getChekced()) {
                list.add(item);
            }
        }
        return list;
    }
    /**
     * Hides all three lists and clears all three highlights, then shows only the list whose tab id
     * matches tv and highlights tv. A view matching none of the ids is highlighted but shows no
     * list.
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
    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the calendar screen closes without setting a result, and the date is
        // then left unchanged.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 100:
                // Both labels are updated so the confirmation dialog shows the chosen date and the
                // submitted strDate, read from tvDate, matches it; a missing Date extra keeps the
                // old date.
                String datetime = data.getStringExtra("Date");
                if (datetime != null) {
                    tvDate.setText(datetime);
                    tvDateConfirm.setText(datetime);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Comment view, inflated on the first SetComments call and reused after that.
     */
    View vComments;

    /**
     * Opens the comment dialog for one customer. The view and dialog are created once, but the
     * button listeners are rebound on each call because they capture this call's item; without
     * that a save would go to the first customer commented.
     */
    private void SetComments(final Customer item) {
        if (vComments == null) {
            vComments = getLayoutInflater().inflate(R.layout.activity_common_comment, null);
            vComments.setMinimumWidth(ScreenUtils.getScreenWidth(getInstance()));
            txtComment = (EditText) vComments.findViewById(R.id.txtComment);
            txtComment.setHint(getResources().getString(R.string.PleaseInputComment));
        }
        if (dlgComment == null) {
            dlgComment = new AlertDialog.Builder(getInstance(), R.style.BDAlertDialog).setCancelable(false).setView(vComments).create();

        }
        btnCancel  = (Button) vComments.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel discards the typed text and leaves the Customer's comment unchanged.
                dlgComment.dismiss();
                txtComment.setText("");
            }
        });
        btnConfirm  = (Button) vComments.findViewById(R.id.btnConfirm);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving stores the text on the Customer and clears the box for the next one. The
                // refresh goes through the adapter field, i.e. whatever adapter lv currently
                // holds.
                item.setComments(txtComment.getText().toString());
                dlgComment.dismiss();
                txtComment.setText("");
                adapter.notifyDataSetChanged();

            }
        });

        dlgComment.setView(vComments, 0, 0, 0, 0);
        dlgComment.show();
    }

    /**
     * Runs when AddMultiVisitPlans answers. A reply containing Success anywhere counts as success;
     * any other text is shown to the user as the error.
     */
    private final Runnable RunFinish = new Runnable() {
        @Override
        public void run() {

            String msg = Utility.GetThreadValue("finishResult");
            Utility.RemoveThreadValue("finishResult");
            ProcessDlg.closeProgressDialog();
            if (msg.contains("Success")) {
                MyMessage.AlertMsg(getApplicationContext(), getResources().getString(R.string.AddVisitSuccess));
                Intent returnIntent = new Intent(getInstance(), CustomerVisitPlanMonthlyActivity.class);
                // CLEAR_TOP with SINGLE_TOP returns to an existing monthly screen instead of
                // stacking a new one, and the Date extra tells it which date to show; the
                // broadcast action is sent before this screen finishes.
                returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                returnIntent.putExtra("Date", tvDate.getText().toString());
                startActivity(returnIntent);
                AppSystem.SendBroadcast("action.loadVNMonthlyCustomerVisit", getInstance());
                finish();
            } else {
                MyMessage.AlertDialogMsg(getInstance(), msg);
                tvDone.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Counts as one of the four lookups whatever the outcome. taskCount rises before parsing, and
     * the finally block clears the Purpose value, closes the progress dialog if this was the
     * fourth, and releases the lock even on the early returns.
     */
    private final Runnable RunMyPurpose = new Runnable() {
        @Override
        public void run() {
            lck.lock();
            taskCount++;
            String purposes = Utility.GetThreadValue("Purpose");
            try {
                if (Utility.IsException(purposes)) {
                    MyMessage.AlertDialogMsg(getInstance(), purposes);
                    return;
                }
                if (Utility.IsServiceMsgEmpty(purposes)) {
                    return;
                }
                // Each element supplies an Id and a label; the label comes from Title when the
                // system language is English and from VN_Title otherwise.
                JSONArray js = new JSONArray(purposes);
                int length = js.length();

                // Both arrays have the response length and are filled at the same index. An error
                // or empty reply leaves the earlier arrays in place, or null, which the click
                // handlers replace with an empty label array.
                purposeArray = new String[length];
                purposeIdArray  = new String[length];
                if (AppSystem.isSystemEnglishLanguage(getApplicationContext())) {
                    for (int i = 0; i < length; i++) {
                        JSONObject jo = js.getJSONObject(i);

                        purposeArray[i] = jo.getString("Title");
                        purposeIdArray[i] = jo.getString("Id");
                    }
                } else {
                    for (int i = 0; i < length; i++) {
                        JSONObject jo = js.getJSONObject(i);

                        purposeArray[i] = jo.getString("VN_Title");
                        purposeIdArray[i] = jo.getString("Id");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }  finally {
                Utility.RemoveThreadValue("Purpose");
                if (taskCount >= threadCount) {
                    ProcessDlg.closeProgressDialog();
                }
                lck.unlock();
            }

        }
    };

    /**
     * Per-row record kept by myAdapter; getView's checkbox listener sets its type to TYPE_CHECKED
     * or TYPE_NOCHECKED.
     */
    class ItemState {
        String name;
        int type;
        public static final int TYPE_CHECKED = 1;
        public static final int TYPE_NOCHECKED = 0;

        public ItemState(String name, int type) {
            this.name = name;
            this.type = type;
        }
    }

    /**
     * Builds the customer-type filter list: an All row with an empty tag first, then one row per
     * CLASSIFICATION, used as both label and tag. An empty array, an error or an empty reply
     * leaves lstCustomerType as it was (null on first load), and the filter confirm then skips
     * this dimension.
     */
    private final Runnable RunCustomerType = new Runnable() {
        @Override
        public void run() {
            lck.lock();
            taskCount++;
            try {
                String json = Utility.GetThreadValue("CustomerType");
                if (Utility.IsException(json)) {
                    MyMessage.AlertDialogMsg(getInstance(), json);
                    return;
                }
                if (Utility.IsServiceMsgEmpty(json)) return;
                JSONArray jsonArray = new JSONArray(json);
                int length = jsonArray.length();
                if (length > 0) {
                    lstCustomerType = new ArrayList<SingleValueWithTag>();
                    // Every row, All included, starts ticked, so an untouched filter selects every
                    // type.
                    SingleValueWithTag item = new SingleValueWithTag(getString(R.string.All), "");
                    item.setChekced(true);
                    lstCustomerType.add(item);
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonobject = jsonArray.getJSONObject(i);
                        item = new SingleValueWithTag(jsonobject.getString("CLASSIFICATION"), jsonobject.getString("CLASSIFICATION"));
                        item.setChekced(true);
                        lstCustomerType.add(item);
                    }
                    lvCustomerType.setAdapter(new SingleValueWithCheckBoxAdapter(lstCustomerType, getInstance(), getInstance()));


                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                Utility.RemoveThreadValue("CustomerType");
                if (taskCount >= threadCount) {
                    ProcessDlg.closeProgressDialog();
                }
                lck.unlock();
            }

        }
    };

    /**
     * Same pattern as RunCustomerType, with each region's Title as both label and tag and an All
     * row with an empty tag first.
     */
    private final Runnable RunRegions = new Runnable() {
        @Override
        public void run() {
            lck.lock();
            taskCount++;
            try {
                String json = Utility.GetThreadValue("Regions");
                if (Utility.IsException(json)) {
                    MyMessage.AlertDialogMsg(getInstance(), json);
                    return;
                }
                if (Utility.IsServiceMsgEmpty(json)) return;
                JSONArray jsonArray = new JSONArray(json);
                int length = jsonArray.length();
                if (length > 0) {
                    lstRegion = new ArrayList<SingleValueWithTag>();
                    SingleValueWithTag item = new SingleValueWithTag(getString(R.string.All), "");
                    item.setChekced(true);
                    lstRegion.add(item);
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonobject = jsonArray.getJSONObject(i);
                        item = new SingleValueWithTag(jsonobject.getString("Title"), jsonobject.getString("Title"));
                        item.setChekced(true);
                        lstRegion.add(item);
                    }
                    lvRegion.setAdapter(new SingleValueWithCheckBoxAdapter(lstRegion, getInstance(), getInstance()));


                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                Utility.RemoveThreadValue("Regions");
                if (taskCount >= threadCount) {
                    ProcessDlg.closeProgressDialog();
                }
                lck.unlock();
            }

        }
    };
    /**
     * Same pattern again, except that the label is DESCRIPTION and the tag is NUM, so the filter
     * sends channel numbers rather than their names.
     */
    private final Runnable RunChannels = new Runnable() {
        @Override
        public void run() {
            lck.lock();
            taskCount++;
            try {
                String json = Utility.GetThreadValue("Channels");
                if (Utility.IsException(json)) {
                    MyMessage.AlertDialogMsg(getInstance(), json);
                    return;
                }
                if (Utility.IsServiceMsgEmpty(json)) return;
                JSONArray jsonArray = new JSONArray(json);
                int length = jsonArray.length();
                if (length > 0) {
                    lstChannel = new ArrayList<SingleValueWithTag>();
                    SingleValueWithTag item = new SingleValueWithTag(getString(R.string.All), "");
                    item.setChekced(true);
                    lstChannel.add(item);
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonobject = jsonArray.getJSONObject(i);
                        item = new SingleValueWithTag(jsonobject.getString("DESCRIPTION"), jsonobject.getString("NUM"));
                        item.setChekced(true);
                        lstChannel.add(item);
                    }
                    lvChannel.setAdapter(new SingleValueWithCheckBoxAdapter(lstChannel, getInstance(), getInstance()));


                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                Utility.RemoveThreadValue("Channels");
                if (taskCount >= threadCount) {
                    ProcessDlg.closeProgressDialog();
                }
                lck.unlock();
            }

        }
    };

    /**
     * Handles both the first load and the filter queries. The old rows are cleared and redrawn
     * first, so a failed or empty reply leaves an empty list rather than stale customers; the
     * progress dialog is closed in finally.
     */
    private final Runnable RunMyCustomer = new Runnable() {
        @Override
        public void run() {
            if (lst != null) {
                lst.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
            }
            String CustomerJson = Utility.GetThreadValue("Customers");
            try {
                if (Utility.IsException(CustomerJson)) {
                    MyMessage.AlertDialogMsg(getInstance(), CustomerJson);
                    return;
                }
                if (Utility.IsServiceMsgEmpty(CustomerJson)) {
                    MyMessage.AlertMsg(getInstance(), getString(R.string.NoData));
                    return;
                }
                JSONArray js = new JSONArray(CustomerJson);
                int length = js.length();
                // A new list object replaces lst; the text filter rebuilds newList from it only on
                // the next change of the search text.
                lst = new ArrayList<CustomerVisitAddMutiCustomerActivity.Customer>();
                JSONObject jo;
                for (int i = 0; i < length; i++) {
                    jo = js.getJSONObject(i);
                    // Each record must carry all six keys; getString throws JSONException for a
                    // missing one, which ends the loop in the catch before the new adapter is set.
                    String name = jo.getString("RPS_SSS_CUSTNAME");
                    String addr =  jo.getString("Address");
                    String code = jo.getString("CUSTCODE");
                    String addrShow = jo.getString("ADDRESSSTREET");
                    String phone = jo.getString("PHONE");
                    String mobile = jo.getString("MOBILEPHONE");

                    // A new Customer starts unticked with null purpose, purpose id and comment, so
                    // ticks from before a reload do not carry over.
                    Customer item = new Customer(name, code, addr, addrShow, phone, mobile);
                    lst.add(item);
                }
                adapter = new myAdapter(lst, getInstance());
                lv.setAdapter(adapter);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            finally {
                Utility.RemoveThreadValue("Customers");
                ProcessDlg.closeProgressDialog();
            }
        }
    };


    /**
     * Child views of one row, cached in the row's tag by myAdapter.getView so recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        TextView tvTitle;
        TextView tvAddress;
        TextView tvPurpose;
        TextView tvComment;
        CheckBox chk;
        Boolean bChecked;
        ImageView imgPhone;
    }

    /**
     * Tapping a confirmation row flips its checkbox. The row's OnCheckedChangeListener from
     * myAdapter.getView copies the new state into the Customer, which is what the Confirm button
     * later reads.
     */
    AdapterView.OnItemClickListener confirmViewCheckClick = new AdapterView.OnItemClickListener()  {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

            // Until RunMyPurpose succeeds, the picker gets an empty array and shows no rows.
            if (purposeArray==null) {
                purposeArray=new String[0];
            }
            try {
                final CheckBox chk = (CheckBox) view.findViewById(R.id.chk);
                chk.setChecked(!chk.isChecked());
                if (chk.isChecked()) {
                    listSelect.add(position);
                    ContextThemeWrapper cw=new ContextThemeWrapper(getInstance(),android.R.style.Theme_Light);
                    ArrayAdapter<String> itemsAdapter = new ArrayAdapter<String>(
                            cw, R.layout.custome_autocompletetextview_style, purposeArray);
                    AlertDialog.Builder builder = new AlertDialog.Builder(cw, R.style.BDAlertDialog);
                    // Not cancelable, so a row checked here always gets a purpose. With no
                    // purposes loaded it has no rows, so then it can be cancelled.
                    builder.setCancelable(purposeArray.length == 0);
                    builder.setSingleChoiceItems(itemsAdapter,-1,new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int purposeIndex) {
                            // The dialog closes before the choice is applied. Both adapters are
                            // refreshed because the same Customer appears in the confirmation list
                            // and in the main list.
                            dialog.dismiss();
                            final Customer item =( Customer)parent.getItemAtPosition(position);
                            item.setPurpose(purposeArray[purposeIndex]);
                            item.setPurposeId(purposeIdArray[purposeIndex]);
                            myAdapter adapter = (myAdapter)lvMultiCustomer.getAdapter();
                            adapter.notifyDataSetChanged();
                            adapter =  (myAdapter)lv.getAdapter();
                            adapter.notifyDataSetChanged();
                        }
                    });

                    AlertDialog alertDialogObject = builder.create();
                    alertDialogObject.show();
                } else {
                    // Unticking clears the flag on the tapped Customer and on every lst entry with
                    // the same code, then refreshes both lists; the purpose is kept.
                    Customer item =(Customer)parent.getItemAtPosition(position);
                    item.setChekced(false);
                    myAdapter adapter = (myAdapter)lvMultiCustomer.getAdapter();
                    adapter.notifyDataSetChanged();
                    for (Customer i : lst) {
                        if (i.getCode().equals(item.getCode())) {
                            i.setChekced(false);
                        }
                    }
                    adapter =  (myAdapter)lv.getAdapter();
                    adapter.notifyDataSetChanged();

                }
            } catch (Exception e) {
             // Any exception in this handler is logged instead of propagating, and the tap has no
             // further effect.
             Log.e("Exception",e.getMessage());
            }

        }
    };

    /**
     * Main list tap: flips the checkbox, which sets the Customer's flag through the row listener,
     * records the position, and on ticking asks for a purpose and then a comment.
     */
    AdapterView.OnItemClickListener chkClick = new AdapterView.OnItemClickListener() {


        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
            if (purposeArray==null) {
                purposeArray=new String[0];
            }
            final CheckBox chk = (CheckBox) view.findViewById(R.id.chk);
            chk.setChecked(!chk.isChecked());
            if (chk.isChecked()) {
                listSelect.add(position);
                ContextThemeWrapper cw=new ContextThemeWrapper(getInstance(),android.R.style.Theme_Light);
                ArrayAdapter<String> itemsAdapter = new ArrayAdapter<String>(
                        cw, R.layout.custome_autocompletetextview_style, purposeArray);
                AlertDialog.Builder builder = new AlertDialog.Builder(cw, R.style.BDAlertDialog);
                builder.setTitle(getString(R.string.Purpose));
                // Unlike the confirmation picker this one can be cancelled; the row then stays
                // ticked without a purpose.
                builder.setCancelable(true);
                // -1 means no purpose is preselected; picking a row applies it and dismisses the
                // dialog.
                builder.setSingleChoiceItems(itemsAdapter,-1,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int purposeIndex) {
                        dialog.dismiss();
                        Customer item =(Customer)parent.getItemAtPosition(position);
                        item.setPurpose(purposeArray[purposeIndex]);
                        item.setPurposeId(purposeIdArray[purposeIndex]);

                        myAdapter adapter = (myAdapter)lv.getAdapter();
                        adapter.notifyDataSetChanged();
                        // The comment dialog opens only after a purpose is chosen, and for the
                        // same Customer.
                        SetComments(item);

                    }
                });


                AlertDialog alertDialogObject = builder.create();
                alertDialogObject.show();
            } else {
                // indexOf finds the stored Integer and remove(int) then drops it by index, because
                // remove(position) would treat the position as an index. With listSelect [5, 2]
                // and position 2, indexOf gives 1, leaving [5].
                int index = listSelect.indexOf(position);
                if (index >= 0) {
                    listSelect.remove(index);
                }
                Customer item =(Customer)parent.getItemAtPosition(position);
                // Unticking clears the purpose; purpose id and comment stay on the Customer but
                // are only sent if it is ticked again.
                item.setPurpose("");
                myAdapter adapter = (myAdapter)lv.getAdapter();
                adapter.notifyDataSetChanged();
            }


        }
    };

    /**
     * Adapter used by both the main list and the confirmation list. It keeps a reference to the
     * caller's list rather than a copy, so changes to that list show after notifyDataSetChanged
     * and Clear empties the caller's list.
     */
    class myAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        /**
         * One ItemState per customer, created when the adapter is built and indexed by row
         * position.
         */
        private List<ItemState> list;
        List<Customer> lstCustomers;
        boolean isShowImage = true;

        public myAdapter(List<Customer> lstCustomers, Context ctx) {
            this.lstCustomers = lstCustomers;
            inflater = LayoutInflater.from(ctx);
            list = new ArrayList<ItemState>();
            if (lstCustomers != null) {
                int length = lstCustomers.size();
                for (int i = 0; i < length; i++) {
                    ItemState state = new ItemState("", ItemState.TYPE_NOCHECKED);
                    list.add(state);
                }
            }


        }

        public void Clear() {
            if (lstCustomers != null) {
                lstCustomers.clear();
            }

        }

        @Override
        public int getCount() {
            // Reads lstCustomers live, so the row count follows the shared list.
            return lstCustomers.size();
        }

        @Override
        public Object getItem(int pos) {
            return lstCustomers.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Rows are inflated only when no recycled view is offered, and their child views are
            // stored in the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lv_vn_multi_customer,
                        null);
                ViewHolder holder = new ViewHolder();
                holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                holder.chk = (CheckBox) convertView.findViewById(R.id.chk);
                holder.tvPurpose = (TextView) convertView.findViewById(R.id.tvPurpose);
                holder.imgPhone = (ImageView) convertView.findViewById(R.id.imgPhone);
                holder.tvComment = (TextView) convertView.findViewById(R.id.tvComment);


                convertView.setTag(holder);
            }
            final Customer entity = lstCustomers.get(position);
            final ViewHolder holder = (ViewHolder)convertView.getTag();
            holder.tvTitle.setText(entity.getName());
            // The listener is replaced before setChecked below, so that call drives this row's
            // listener, which writes back the Customer's own value. With the old listener still
            // attached, a recycled view would copy the new state into the previous row's Customer.
            holder.chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (isChecked) {
                        list.get(position).type = ItemState.TYPE_CHECKED;
                        entity.setChekced(true);
                    } else {
                        list.get(position).type = ItemState.TYPE_NOCHECKED;
                        entity.setChekced(false);
                    }

                }
            });

            holder.chk.setChecked(entity.getChekced());
            holder.tvPurpose.setText(entity.getPurpose());
            holder.tvAddress.setText(entity.getAddressToShow());
            holder.tvComment.setText(entity.getComments());
            // The mobile number comes first and the phone is added only if it differs: mobile X
            // with phone X gives [X], an empty mobile with phone Y gives [Y].
            String mobile = entity.getMobile();
            String phone = entity.getPhone();
            final List<String> lstPhone = new ArrayList<String>();
            if (mobile.length() > 0) {
                lstPhone.add(mobile);
            }

            if (phone.length() > 0) {
                if (!lstPhone.contains(phone)) {
                    lstPhone.add(phone);
                }
            }
            // Copied to an array that the icon's click listener captures for this row.
            final String[] cells = new String[lstPhone.size()];
            for (int i=0; i<lstPhone.size();i++) {
                cells[i] = lstPhone.get(i);
            }

            // phone logo enable
            if (lstPhone.size() <= 0) {
                holder.imgPhone.setVisibility(View.INVISIBLE); //当没有电话的时候设置成看不见,还是占位的
            }
            else {
                holder.imgPhone.setVisibility(View.VISIBLE);
            }

            // phone click event
            holder.imgPhone.setOnClickListener(new View.OnClickListener() {
                // Passes this row's collected numbers to AppSystem.showPhoneList.
                @Override
                public void onClick(View v) {
                    AppSystem.showPhoneList(cells,getInstance());
                }
            });
            return convertView;
        }

    }
    /**
     * Data for one row. Name, code, addresses and phones are fixed at construction, while purpose,
     * purpose id, comment and the checked flag are edited by the list handlers and submitted by
     * the done action.
     */
    class Customer {
        private String Name;
        private String Code;
        private String Address;
        private String AddressToShow;
        private String Phone;
        private String Mobile;
        private String Purpose;
        private String PurposeId;
        /**
         * Boxed flag starting false; the if conditions that read it unbox it.
         */
        private Boolean Chekced = false;
        private String Comments;
        public String getComments() {
            return  Comments;
        }
        public void setComments(String value) {
            Comments = value;
        }
        public String getPurposeId() {
            return  PurposeId;
        }
        public void setPurposeId(String value) {
            PurposeId = value;
        }
        public String getPurpose() {
            return  Purpose;
        }
        public void setPurpose(String value) {
            Purpose = value;
        }
        public Boolean getChekced() {
            return  Chekced;
        }
        public void setChekced(Boolean value) {
            Chekced = value;
        }

        public String getPhone() {
            return  Phone;
        }
        public String getMobile() {
            return  Mobile;
        }
        public String getAddressToShow() {
            return  AddressToShow;
        }
        public String getName() {
            return  Name;
        }
        public String getCode() {
            return  Code;
        }
        public String getAddress() {
            return  Address;
        }
        /**
         * Address is stored, but rows display AddressToShow.
         */
        public Customer(String name, String code, String addr, String addrToshow, String phone, String mobile) {

            Name = name;
            Code = code;
            Address = addr;
            AddressToShow = addrToshow;
            Phone = phone;
            Mobile = mobile;


        }
    }
}
