/*
 * Lists priority customers fetched from a web service, lets the user narrow them by customer type
 * and by name, tick customers and give each a visit purpose and comment, then submits them as
 * visit plans for one date. onCreate starts the purpose download and opens the type filter dialog
 * at once. Confirming the filter queries customers, and RunMyCustomer fills lst and the list
 * adapter. A row click leads through chkClick to the purpose dialog and then SetComments, and
 * tvDone builds the confirm dialog whose Confirm button posts the plans and hands the reply to
 * RunFinish. Service replies pass through Utility thread values stored under a key, which each
 * runnable reads and then removes.
 */
package com.galdefen.Vietnam.Smarts.TravellingPlan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
 * The checked flag, purpose and comment live on the Customer objects themselves, so the full list,
 * the name-filtered list and the confirm list all show the same choices because they hold the same
 * objects.
 */
public class PrirorityListCustomer extends RichBaseActivity {
    ListView lv;
    Button btnConfirm, btnCancel;
    View vConfirm;
    AlertDialog dlg;
    /**
     * Row positions ticked in either list; tvDone only checks that it is non-empty, while the
     * customers actually sent are picked by their checked flag.
     */
    List<Integer> listSelect;
    /**
     * Full customer list from the last query; RunMyCustomer replaces it with a new list, and the
     * name filter and confirm dialog read from it.
     */
    List<Customer> lst;
    myAdapter adapter;
    ListView lvMultiCustomer;
    TextView tvDate, tvDateConfirm;
    Button btnFilterConfirm, btnFilterCancel;
    /**
     * Checked customers shown in the confirm dialog, rebuilt from lst each time Done is pressed.
     */
    List<Customer> lstConfirm;
    /**
     * Subset of lst whose names match the search text; it holds the same Customer objects, not
     * copies.
     */
    List<Customer> newList;
    TextView tvDone;
    EditText txtComment, txtCondtion;
    AlertDialog dlgComment;
    View vComments, vFilter;
    private AlertDialog dlgFilter;
    /**
     * Chooses the strCustomerTypeId sent with the plans: "1" while true, "0" otherwise.
     */
    boolean isGetAll = true;
    List<SingleValueWithTag> lstCustomerType;
    ListView lvCustomerType;
    /**
     * Purpose titles and their ids, filled together by RunMyPurpose so index i in one matches
     * index i in the other; the purpose dialogs show the titles and store the matching id.
     */
    private String[] purposeArray;
    private String[] purposeIdArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vn_customer_visit_add_muti_customer);
        initTitleBar(getString(R.string.Customers));
        initIvFunction();
        mIvFunction.setImageResource(R.drawable.detail_list);

        // The same 6dp value on all four sides keeps the filter icon centred and smaller than its
        // touch area.
        mIvFunction.setPadding(ViewUtils.dpToPx(getInstance(), 6.0F), ViewUtils.dpToPx(getInstance(), 6.0F), ViewUtils.dpToPx(getInstance(), 6.0F), ViewUtils.dpToPx(getInstance(), 6.0F));
        AppSystem.HideKeybord(getApplicationContext());
        listSelect = new ArrayList<>();
        txtCondtion = (EditText) findViewById(R.id.txtCondtion);
        txtCondtion.setHint(getResources().getString(R.string.plsInput));
        tvDate = (TextView) findViewById(R.id.tvDate);
        // Default plan date is today plus one calendar month, formatted as yyyy-MM-dd, used only
        // when the caller passes no "Date" extra.
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.MONTH, 1);
        Date dNextMonth = c.getTime();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String strDate = getIntent().getStringExtra("Date");
        String strDateFormat = "";
        if (strDate != null && strDate.length() > 0) {
            strDateFormat = strDate;
        } else {
            strDateFormat = format.format(dNextMonth);
        }
        tvDate.setText(strDateFormat);
        // Tapping the date opens the calendar screen with request code 100; onActivityResult
        // copies the picked date into both date labels.
        tvDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getInstance(), CustomerVisitNewPlanCalendarActivity.class);
                i.putExtra("isFromMain", false);
                startActivityForResult(i, 100);
            }
        });

        // The confirm view is inflated once and reused by every confirm dialog, which is why
        // tvDone detaches it from its old parent before showing it again.
        vConfirm = getInstance().getLayoutInflater().inflate(R.layout.view_vn_multi_customer_confirm, null);
        tvDateConfirm = (TextView) vConfirm.findViewById(R.id.tvDateConfirm);
        tvDateConfirm.setText(strDateFormat);
        lvMultiCustomer = (ListView) vConfirm.findViewById(R.id.lvMultiCustomer);
        lvMultiCustomer.setOnItemClickListener(confirmViewCheckClick);
        lv = (ListView) findViewById(R.id.lv);

        lv.setOnItemClickListener(chkClick);
        // Filters on each keystroke by a case-insensitive substring match on the name using the
        // default locale; for example the text "an" keeps a customer named "Anh" because both are
        // upper-cased before comparing.
        txtCondtion.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

                if (txtCondtion.getText().length() > 0) {

                    // Both lists are created if still null so typing before any customers load
                    // filters an empty list instead of failing.
                    if (newList == null) {
                        newList = new ArrayList<Customer>();
                    }
                    if (lst == null) {
                        lst = new ArrayList<Customer>();
                    }
                    newList.clear();
                    String strParam = txtCondtion.getText().toString();
                    for (Customer vt : lst) {

                        if (vt.getName().toUpperCase(Locale.getDefault()).contains(strParam.toUpperCase(Locale.getDefault()))) {
                            newList.add(vt);
                        }
                    }

                    // A new adapter is built for every change; checkmarks survive because they are
                    // read from each Customer's flag, not from the adapter's own state.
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
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        tvDone = (TextView) findViewById(R.id.tvDone);

        tvDone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Needs at least one ticked row before the confirm dialog opens.
                if (listSelect.size() <= 0) {
                    MyMessage.AlertDialogMsg(getInstance(), getString(R.string.NotSelectAnyone));
                    return;
                }
                AlertDialog.Builder adb = new AlertDialog.Builder(getInstance(),
                        R.style.BDAlertDialog);
                // A view can have only one parent, so the reused confirm view is removed from the
                // previous dialog's container before setView attaches it again.
                ViewGroup vg = (ViewGroup) vConfirm.getParent();
                if (vg != null) {
                    vg.removeAllViews();
                }
                // Rebuilt from lst on every press so customers ticked or unticked since the last
                // dialog are reflected.
                if (lstConfirm == null) {
                    lstConfirm = new ArrayList<Customer>();
                }
                lstConfirm.clear();
                int iSize = lst.size();
                for (int i = 0; i < iSize; i++) {
                    Customer vt = lst.get(i);
                    if (vt.getChekced()) {
                        lstConfirm.add(lst.get(i));
                    }
                }

                // This local adapter only serves the confirm list and leaves the main list's
                // adapter field untouched.
                myAdapter adapter = new myAdapter(lstConfirm, getInstance());
                lvMultiCustomer.setAdapter(adapter);
                adb.setPositiveButton(getString(R.string.Confirm),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface di, int whichButton) {
                                // Rows can be unticked inside the confirm dialog, so the checked
                                // flags are read again here rather than reusing lstConfirm as is.
                                List<Customer> lstSelected = new ArrayList<Customer>();
                                for (Customer vt : lstConfirm) {
                                    if (vt.getChekced()) {
                                        lstSelected.add(vt);
                                    }
                                }
                                if (lstSelected.size() <= 0) {
                                    MyMessage.AlertDialogMsg(getInstance(), getString(R.string.NotSelectAnyone));
                                    return;
                                }

                                Date curDate = new Date(); // 获取当前时间
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                String FormatTime = sdf.format(curDate);  // 当期日期
                                // Fixed-width yyyy-MM-dd strings sort lexicographically in date
                                // order, so a plain string compare rejects a plan date earlier
                                // than today.
                                if (tvDate.getText().toString().compareTo(FormatTime) < 0) {
                                    MyMessage.AlertMsg(getInstance(), getString(R.string.EndtimeGreaterthanBegin));

                                    return;
                                }
                                // Done is hidden while the request runs so the plans cannot be
                                // submitted twice; RunFinish shows it again on failure.
                                tvDone.setVisibility(View.GONE);
                                ProcessDlg.ShowNocancelableProgressDialog(v.getContext(),
                                        getString(R.string.Processing));
                                //每个字段的长度
                                int iLen = lstSelected.size();
                                // Five parallel arrays, one slot per selected customer, so index i
                                // in each array describes the same customer.
                                String[] strCustomerNameArray = new String[iLen];
                                String[] strCustomerCodeArray = new String[iLen];
                                String[] strpurposeArray = new String[iLen];
                                String[] strpurposeIdArray = new String[iLen];
                                String[] strcommentsArray = new String[iLen];

                                for (int i = 0; i < iLen; i++) {
                                    Customer vt = lstSelected.get(i);
                                    strCustomerNameArray[i] = vt.Name;
                                    strCustomerCodeArray[i] = vt.Code;
                                    strpurposeArray[i] = vt.Purpose;
                                    strpurposeIdArray[i] = vt.getPurposeId();
                                    strcommentsArray[i] = vt.getComments();
                                }
                                // Parameters for AddMultiVisitPlans; the plan date is read from
                                // tvDate at submit time, so a date changed after opening the
                                // dialog is the one sent.
                                Hashtable<String, Object> ht = new Hashtable<String, Object>();

                                ht.put("strCustomerNameArray", strCustomerNameArray);
                                ht.put("strpurposeIdArray", strpurposeIdArray);
                                ht.put("strCustomerCodeArray", strCustomerCodeArray);
                                ht.put("strDate", tvDate.getText().toString());
                                ht.put("strPurposeArray", strpurposeArray);
                                ht.put("commentsArray", strcommentsArray);

                                ht.put("UserName", Utility.GetUser(PrirorityListCustomer.this).GetUserName());
                                if (isGetAll)
                                    ht.put("strCustomerTypeId", "1");
                                else
                                    ht.put("strCustomerTypeId", "0");

                                ht.put("strEmpNo", AppSystem.getUserEmpNo(getApplicationContext()));


                                ht.put("strAccountNo", Utility.GetUser(PrirorityListCustomer.this).GetAccountNo());
                                ht.put("strCountry", Utility.GetUser(PrirorityListCustomer.this).GetCountry());
                                // The reply is stored under "finishResult" and RunFinish is run
                                // with it.
                                InvokeService.InvokeHttpsSrv(
                                        "https://service.example/CustomerVisit.asmx?WSDL", "http://vendor.example/", "AddMultiVisitPlans", ht,
                                        RunFinish,
                                        getInstance(), "finishResult");
                            }
                        }
                );
                adb.setNegativeButton(getString(R.string.Cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                tvDone.setVisibility(View.VISIBLE);
                            }
                        });

                dlg = adb.create();
                dlg.setView(vConfirm, 0, 0, 0, 0);
                dlg.show();

            }
        });
        // Filter dialog view holding the customer type list with a checkbox per row.
        vFilter = getLayoutInflater().inflate(
                R.layout.view_vn_priority_list_filter, null);

        lvCustomerType = (ListView) vFilter.findViewById(R.id.lvCustomerType);
        // Tapping a type row toggles its checkbox through the shared listener.
        lvCustomerType.setOnItemClickListener(MultiClickListerner.ListViewWithCheckBoxListerner);

        mIvFunction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stretches the filter view to the screen size so the dialog fills the screen.
                if (vFilter != null)
                    vFilter.setMinimumWidth(ScreenUtils.getScreenWidth(v
                            .getContext()));
                vFilter.setMinimumHeight(ScreenUtils.getScreenHeight(getInstance()));// 设置高度
                // The dialog is built only once and is not cancelable, so it closes only through
                // its Cancel or Confirm button.
                if (dlgFilter == null) {
                    dlgFilter = new AlertDialog.Builder(getInstance(),
                            R.style.BDAlertDialog).setCancelable(false)
                            .setView(vFilter).create();
                }
                // Button listeners are set again on every open; the latest set replaces the
                // earlier one.
                btnFilterCancel = (Button) vFilter
                        .findViewById(R.id.btnCancel);
                btnFilterCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dlgFilter.dismiss();
                    }
                });
                btnFilterConfirm = (Button) vFilter
                        .findViewById(R.id.btnConfirm);
                btnFilterConfirm
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                // Stays null when no type list exists, in which case the query is
                                // sent with no filter.
                                String[] filter = null;
                                if (lstCustomerType != null) {
                                    // 通过选中获取所选中的条件
                                    List<SingleValueWithTag> lstqQueryCondtions = GetSelectdCondition(lstCustomerType);
                                    // At least one type must be ticked; with none the user is told
                                    // to pick one and no query is sent.
                                    if (lstqQueryCondtions.size() > 0) {
                                        filter = new String[lstqQueryCondtions.size()];
                                        // Each ticked type's tag goes into the same slot; the
                                        // "All" entry has an empty tag, so its slot stays null.
                                        // For example ticking All and Leader gives the array
                                        // {null, "Leader"}.
                                        for (int i = 0; i < filter.length; i++) {
                                            SingleValueWithTag item = lstqQueryCondtions.get(i);
                                            if (item.getChekced() & item.getTag() != null && item.getTag().length() > 0) {
                                                filter[i] = item.getTag();
                                            }
                                        }
                                    } else {

                                        MyMessage.AlertMsg(
                                                getInstance(),
                                                getString(R.string.pls_select_type));
                                        return;
                                    }
                                }
                                // Shows the progress dialog that RunMyCustomer closes in its
                                // finally block.
                                ProcessDlg.showProgressDialog(
                                        getInstance(),
                                        getString(R.string.Processing));
                                Hashtable<String, Object> ht = new Hashtable<String, Object>();
                                ht.put("filter", filter);
                                ht.put("strAccountNo", Utility.GetUser(PrirorityListCustomer.this).GetAccountNo());
                                ht.put("strCountry", Utility.GetUser(PrirorityListCustomer.this).GetCountry());
                                ht.put("strEmp", AppSystem.getUserEmpNo(getApplicationContext()));
                                // The customer list reply is stored under "Customers" and
                                // RunMyCustomer is run with it.
                                InvokeService.InvokeHttpsSrv(
                                        "https://service.example/CustomerVisit.asmx?WSDL", "http://vendor.example/", "QueryPriorityCustomerList", ht,
                                        RunMyCustomer,
                                        getInstance(), "Customers",
                                        60 * 1000);
                                dlgFilter.dismiss();
                            }
                        });
                dlgFilter.setView(vFilter, 0, 0, 0, 0);
                dlgFilter.show();

            }
        });

        // Progress shown while purposes load; RunMyPurpose closes it once its task count reaches
        // threadCount.
        ProcessDlg.showProgressDialog(this,
                getString(R.string.Processing));
        Hashtable ht = new Hashtable();
        ht.put("strEmp", AppSystem.getUserEmpNo(getApplicationContext()));
        ht.put("strAccountNo", Utility.GetUser(PrirorityListCustomer.this).GetAccountNo());
        ht.put("strDate", format.format(new Date()));
        // Purposes are requested with no parameters; the reply is stored under "Purpose" for
        // RunMyPurpose.
        InvokeService.InvokeHttpsSrv("https://service.example/CustomerVisit.asmx?WSDL", "http://vendor.example/", "GetCustomerVisitPurpose", null,
                RunMyPurpose, this, "Purpose");
        ht.put("strCountry", Utility.GetUser(PrirorityListCustomer.this).GetCountry());


        // Customer type choices, all ticked by default: "All" with an empty tag and three named
        // types whose tag equals their label.
        lstCustomerType = new ArrayList<SingleValueWithTag>();

        SingleValueWithTag tagAll = new SingleValueWithTag(getString(R.string.All), "");
        tagAll.setChekced(true);
        lstCustomerType.add(tagAll);


        SingleValueWithTag tagLeader = new SingleValueWithTag("Leader", "Leader");
        tagLeader.setChekced(true);
        lstCustomerType.add(tagLeader);


        SingleValueWithTag tagNoSaleInL2M = new SingleValueWithTag("No sales in L2M", "No sales in L2M");
        tagNoSaleInL2M.setChekced(true);
        lstCustomerType.add(tagNoSaleInL2M);

        SingleValueWithTag tagYTD = new SingleValueWithTag("YTD CY<PY", "YTD CY<PY");
        tagYTD.setChekced(true);
        lstCustomerType.add(tagYTD);

        // The type list adapter works directly on lstCustomerType, so ticks made in the dialog are
        // read back from these same objects by GetSelectdCondition.
        lvCustomerType.setAdapter(new SingleValueWithCheckBoxAdapter(lstCustomerType, PrirorityListCustomer.this.getInstance(), PrirorityListCustomer.this.getInstance()));

        // Opens the filter dialog straight away, so the first customer query starts from the
        // filter's Confirm button.
        mIvFunction.performClick();
    }


    /**
     * Returns the ticked items in their original order, or an empty list when none are ticked.
     */
    private List<SingleValueWithTag> GetSelectdCondition(
            List<SingleValueWithTag> items) {
        List<SingleValueWithTag> lstqQueryCondtions;
        lstqQueryCondtions = new ArrayList<SingleValueWithTag>();

        for (SingleValueWithTag item : items) {
            if (item.getChekced()) {
                lstqQueryCondtions.add(item);
            }
        }
        return lstqQueryCondtions;
    }

    /**
     * Runs with the customer query reply: empties the old list, parses the JSON array into a new
     * lst and binds a new adapter; it always clears the stored reply and closes the progress
     * dialog, even when parsing fails.
     */
    private Runnable RunMyCustomer = new Runnable() {

        @Override
        public void run() {
            // The old list is cleared and its adapter refreshed first, so the screen is empty
            // while an error or no-data message is shown.
            if (lst != null) {
                lst.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
            }
            String strResult = Utility.GetThreadValue("Customers");
            try {
                // A service error comes back as text in the reply and is shown as it is.
                if (Utility.IsException(strResult)) {
                    MyMessage.AlertDialogMsg(getInstance(), strResult);
                } else {
                    if (!(Utility.IsServiceMsgEmpty(strResult))) {
                        JSONArray ja = new JSONArray(strResult);
                        int len = ja.length();
                        lst = new ArrayList<Customer>();
                        for (int i = 0; i < len; i++) {
                            JSONObject jo = ja.getJSONObject(i);
                            // Each element must have all six fields; a missing one throws
                            // JSONException, which is printed and leaves the list built so far
                            // unbound.
                            String name = jo.getString("RPS_SSS_CUSTNAME");
                            String address = jo.getString("Address");
                            String code = jo.getString("CUSTCODE");

                            String addressStreet = jo.getString("ADDRESSSTREET");
                            String phone = jo.getString("PHONE");
                            String mobile = jo.getString("MOBILEPHONE");

                            // ADDRESSSTREET becomes the address shown on the row, while the
                            // Address value is only kept on the Customer.
                            lst.add(new Customer(name, code, address, addressStreet, phone, mobile));
                        }


                        // Binding a new adapter over the new list also resets the name filter,
                        // which works from lst on its next keystroke.
                        adapter = new myAdapter(lst, getInstance());
                        lv.setAdapter(adapter);

                    } else {
                        MyMessage.AlertMsg(getInstance(),
                                getString(R.string.NoData));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("Customers");
                ProcessDlg.closeProgressDialog();
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 100) {
                //如果取到值
                String strDate = data.getStringExtra("Date");
                if (strDate != null) {
                    tvDate.setText(strDate);
                    tvDateConfirm.setText(strDate);
                }
            }
        }
    }

    /**
     * The purpose request is the only task counted, so threadCount is 1; taskCount and lck let
     * RunMyPurpose close the progress dialog only after every counted task has finished.
     */
    final int threadCount = 1;
    private Lock lck = new ReentrantLock();
    int taskCount = 0;

    /**
     * Runs with the plan submission reply; it reads and removes the stored value, closes the
     * progress dialog and treats any reply containing "Success" as success.
     */
    private Runnable RunFinish = new Runnable() {

        @Override
        public void run() {
            String strResult = Utility.GetThreadValue("finishResult");
            Utility.RemoveThreadValue("finishResult");
            ProcessDlg.closeProgressDialog();

            if (strResult.contains("Success")) {
                // add succeed

                MyMessage.AlertMsg(getApplicationContext(),
                        getResources().getString(R.string.AddVisitSuccess));
                Intent i = new Intent(getInstance(),
                        CustomerVisitPlanMonthlyActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing monthly plan screen to the front
                // with the new date instead of stacking another copy.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("Date", tvDate.getText().toString());
                startActivity(i);
                // The broadcast lets a monthly plan screen that is already open reload its visits,
                // and finish closes this screen so Back does not return to it.
                AppSystem.SendBroadcast("action.loadVNMonthlyCustomerVisit", getInstance());
                finish();
            } else {
                // On failure the reply text is shown and Done reappears so the user can try again.
                MyMessage.AlertDialogMsg(getInstance(), strResult);
                tvDone.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Fills purposeArray and purposeIdArray from the purpose reply, using the English title when
     * the system language is English and the VN title otherwise; ids come from the same element,
     * so titles and ids stay aligned.
     */
    private Runnable RunMyPurpose = new Runnable() {

        @Override

        public void run() {
            // The lock guards taskCount and the check that closes the progress dialog, and finally
            // always releases it.
            lck.lock();
            taskCount++;
            String strResult = Utility.GetThreadValue("Purpose");
            try {
                if (Utility.IsException(strResult)) {
                    MyMessage.AlertDialogMsg(getInstance(), strResult);
                } else {
                    if (!(Utility.IsServiceMsgEmpty(strResult))) {
                        JSONArray ja = new JSONArray(strResult);
                        int len = ja.length();
                        // Both arrays are created with the reply's length before filling, so a
                        // JSONException partway leaves later slots null.
                        purposeArray = new String[len];
                        purposeIdArray = new String[len];
                        String title = "";
                        if (AppSystem.isSystemEnglishLanguage(getApplicationContext())) {
                            for (int i = 0; i < len; i++) {
                                JSONObject jo = ja.getJSONObject(i);
                                title = jo.getString("Title");
                                purposeArray[i] = title;
                                String id = jo.getString("Id");
                                purposeIdArray[i] = id;
                            }
                        } else {
                            for (int i = 0; i < len; i++) {
                                JSONObject jo = ja.getJSONObject(i);
                                title = jo.getString("VN_Title");
                                purposeArray[i] = title;
                                String id = jo.getString("Id");
                                purposeIdArray[i] = id;
                            }
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("Purpose");
                // Closes the shared progress dialog only after every counted task has run; with
                // threadCount 1 that is after this first run.
                if (taskCount >= threadCount)
                    ProcessDlg.closeProgressDialog();

                lck.unlock();
            }
        }
    };


    /**
     * Row adapter for both the main list and the confirm list; it works directly on the list it is
     * given and draws each row from the Customer's own fields.
     */
    class myAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * One SelectionState per customer at construction, all unchecked, updated by each row's
         * checkbox listener by position.
         */
        private List<SelectionState> list;
        boolean isShowImage = true;
        List<Customer> lstCustomers;

        public myAdapter(List<Customer> lstCustomers, Context context) {
            this.lstCustomers = lstCustomers;
            inflater = LayoutInflater.from(context);

            list = new ArrayList<>();
            if (lstCustomers != null) {
                int iSize = lstCustomers.size();
                for (int i = 0; i < iSize; i++) {
                    list.add(new SelectionState("", SelectionState.TYPE_NOCHECKED));
                }
            }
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated only when no recycled view is offered; the holder keeps the child
            // views so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lv_vn_multi_customer, null);
                holder = new ViewHolder();
                holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                holder.chk = (CheckBox) convertView.findViewById(R.id.chk);
                holder.tvPurpose = (TextView) convertView.findViewById(R.id.tvPurpose);
                holder.imgPhone = (ImageView) convertView.findViewById(R.id.imgPhone);
                holder.tvComment = (TextView) convertView.findViewById(R.id.tvComment);

                convertView.setTag(holder);
            }

            final Customer entity = lstCustomers.get(position);
            holder = (ViewHolder) convertView.getTag();

            holder.tvTitle.setText(entity.getName());

            // The listener is replaced before setChecked runs, so the recycled checkbox's change
            // is written to this row's customer and not to the one the view showed before.
            holder.chk
                    .setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton arg0,
                                                     boolean isChecked) {

                            if (isChecked) {
                                list.get(position).type = SelectionState.TYPE_CHECKED;
                                entity.setChekced(true);
                            } else {
                                list.get(position).type = SelectionState.TYPE_NOCHECKED;
                                entity.setChekced(false);
                            }

                        }
                    });
            // The checkbox is set from the customer's flag, which keeps ticks across filtering,
            // scrolling and new adapters.
            holder.chk.setChecked(entity.getChekced());

            holder.tvPurpose.setText(entity.getPurpose());
            holder.tvAddress.setText(entity.getAddressToShow());
            holder.tvComment.setText(entity.getComments());

            final String strMobile = entity.getMobile();
            final String strPhone = entity.getPhone();
            // Mobile comes first and the phone is added only if non-empty and different; for
            // example mobile "123" with phone "123" gives one number, and both empty gives none.
            List<String> lstPhones = new ArrayList<String>();
            if (strMobile.length() > 0) {
                lstPhones.add(strMobile);
            }
            if (strPhone.length() > 0 && !lstPhones.contains(strPhone)) {
                lstPhones.add(strPhone);
            }
            final String[] phonearray = new String[lstPhones.size()];
            for (int i = 0; i < lstPhones.size(); i++) {
                phonearray[i] = lstPhones.get(i);
            }
            // INVISIBLE hides the phone icon but keeps its space, so rows keep the same layout.
            if (lstPhones.size() <= 0) {
                holder.imgPhone.setVisibility(View.INVISIBLE);
            } else {
                holder.imgPhone.setVisibility(View.VISIBLE);
            }
            // The click handler captures this row's number array, so each row offers only its own
            // numbers.
            holder.imgPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppSystem.showPhoneList(phonearray, getInstance());
                }
            });


            return convertView;
        }

        /**
         * Empties the list the adapter was given, which is the caller's list itself, such as lst.
         */
        public void Clear() {
            if (lstCustomers != null)
                lstCustomers.clear();

        }
    }

    /**
     * Cached child views of one row, stored in the row's tag.
     */
    class ViewHolder {
        TextView tvTitle, tvPurpose, tvAddress, tvComment;
        Boolean bChecked;
        CheckBox chk;
        ImageView imgPhone;

    }

    /**
     * Per-row tick state kept by myAdapter, with type TYPE_CHECKED or TYPE_NOCHECKED.
     */
    class SelectionState {
        public static final int TYPE_CHECKED = 1;
        public static final int TYPE_NOCHECKED = 0;

        String name;
        int type;

        public SelectionState(String name, int type) {
            this.name = name;
            this.type = type;
        }

    }

    /**
     * One customer row: the contact details come from the query reply, while the checked flag,
     * purpose, purpose id and comment are set on screen and sent with the plans.
     */
    class Customer {
        private String Comments;
        private String Purpose;
        private String PurposeId;
        /**
         * Starts unticked; purpose, purpose id and comment stay null until the user sets them.
         */
        private Boolean Chekced = false;
        private String Name;
        private String Code;
        private String Address;
        private String AddressToShow;
        private String Phone;
        private String Mobile;

        public Customer(String name, String code, String address, String addressToShow, String phone, String mobile) {
            Name = name;
            Code = code;
            Address = address;
            AddressToShow = addressToShow;
            Phone = phone;
            Mobile = mobile;
        }

        public String getComments() {
            return Comments;
        }

        public void setComments(String comments) {
            Comments = comments;
        }

        public String getPurposeId() {
            return PurposeId;
        }

        public void setPurposeId(String purposeId) {
            PurposeId = purposeId;
        }

        public String getPurpose() {
            return Purpose;
        }

        public void setPurpose(String virtureTitle) {
            Purpose = virtureTitle;
        }

        public Boolean getChekced() {
            return Chekced;
        }

        public void setChekced(Boolean chekced) {
            Chekced = chekced;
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
     * Main list row click: flips the row's checkbox, and on ticking asks for a purpose and then a
     * comment; on unticking it drops the position and blanks the purpose.
     */
    AdapterView.OnItemClickListener chkClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(final AdapterView<?> parent, View view,
                                final int position, long id) {
            // Before purposes load the array is null, so an empty one lets the dialog open with no
            // choices instead of failing.
            if (purposeArray == null) {
                purposeArray = new String[]{};
            }

            // Flipping the checkbox fires the row listener, which updates the customer's checked
            // flag before the branch below runs.
            CheckBox chk = (CheckBox) view.findViewById(R.id.chk);
            chk.setChecked(!chk.isChecked());
            if (chk.isChecked()) {
                listSelect.add(position);
                ContextThemeWrapper cxtWrapper = new ContextThemeWrapper(PrirorityListCustomer.this.getInstance(), android.R.style.Theme_Light);

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(cxtWrapper, R.layout.custome_autocompletetextview_style, purposeArray);
                AlertDialog.Builder adb = new AlertDialog.Builder(cxtWrapper,
                        R.style.BDAlertDialog);
                adb.setTitle(getString(R.string.Purpose));
                adb.setCancelable(true);
                // No item is preselected (-1); picking one stores the purpose title and its id at
                // the same index on the customer.
                adb.setSingleChoiceItems(adapter, -1,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();

                                // The item comes from the adapter now on the list, which may be
                                // the filtered one; it holds the same Customer object as lst, so
                                // the change is seen in both.
                                Customer vt = (Customer) parent.getItemAtPosition(position);
                                vt.setPurpose(purposeArray[which]);
                                vt.setPurposeId(purposeIdArray[which]);
                                ((myAdapter) (lv.getAdapter())).notifyDataSetChanged();


                                // The comment dialog follows the purpose choice; dismissing the
                                // purpose dialog without picking skips it and leaves the row
                                // ticked with no purpose.
                                SetComments(vt);

                            }
                        });
                adb.create().show();

            } else {
                // listSelect holds Integer values, and remove(int) removes by index, so the
                // value's index is found first; for example in [5, 2] unticking position 2 finds
                // index 1 and leaves [5].
                int idx = listSelect.indexOf(position);
                if (idx >= 0) {
                    listSelect.remove(idx);
                }
                Customer vt = (Customer) parent.getItemAtPosition(position);

                // Only the purpose text is blanked here; the row's comment and purpose id stay on
                // the customer.
                vt.setPurpose("");
                ((myAdapter) (lv.getAdapter())).notifyDataSetChanged();
            }
        }
    };

    /**
     * Confirm dialog row click: ticking again asks for a purpose and refreshes both lists, and
     * unticking clears the flag here and on the matching customer in lst, matched by Code.
     */
    AdapterView.OnItemClickListener confirmViewCheckClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(final AdapterView<?> parent, View view,
                                final int position, long id) {
            if (purposeArray == null) {
                purposeArray = new String[]{};
            }
            try {

                // As in the main list, flipping the checkbox runs the row listener, so the
                // customer's flag already matches the new state.
                CheckBox chk = (CheckBox) view.findViewById(R.id.chk);
                chk.setChecked(!chk.isChecked());
                if (chk.isChecked()) {
                    listSelect.add(position);
                    ContextThemeWrapper cxtWrapper = new ContextThemeWrapper(PrirorityListCustomer.this.getInstance(), android.R.style.Theme_Light);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(cxtWrapper, R.layout.custome_autocompletetextview_style, purposeArray);
                    AlertDialog.Builder purposeDlg = new AlertDialog.Builder(cxtWrapper,
                            R.style.BDAlertDialog);
                    // Not cancelable here, so a row checked again in the confirm list must get a
                    // purpose. With no purposes loaded it has no rows, so then it can be cancelled.
                    purposeDlg.setCancelable(purposeArray.length == 0);
                    purposeDlg.setSingleChoiceItems(adapter, -1,
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();

                                    Customer vt = (Customer) parent.getItemAtPosition(position);
                                    vt.setPurpose(purposeArray[which]);
                                    vt.setPurposeId(purposeIdArray[which]);

                                    ((myAdapter) (lvMultiCustomer.getAdapter())).notifyDataSetChanged();
                                    ((myAdapter) (lv.getAdapter())).notifyDataSetChanged();
                                }
                            });
                    purposeDlg.create().show();

                } else {
                    // The same customer may sit in both lists, so its flag is cleared and both
                    // adapters refreshed to keep the two lists in step.
                    Customer vt = (Customer) parent.getItemAtPosition(position);
                    vt.setChekced(false);
                    ((myAdapter) (lvMultiCustomer.getAdapter())).notifyDataSetChanged();

                    // Customers are matched by Code, so every entry in lst with that code is
                    // unticked.
                    for (Customer vtLv : lst) {
                        if (vtLv.getCode().equals(vt.getCode()))
                            vtLv.setChekced(false);

                    }
                    ((myAdapter) (lv.getAdapter())).notifyDataSetChanged();
                }
            } catch (Exception ex) {
                Log.e("Exception", ex.getMessage());
            }
        }
    };


    /**
     * Shows the comment dialog for one customer; the view and dialog are made once, while the
     * buttons are bound again on every call so they act on the customer passed in.
     */
    private void SetComments(final Customer vt) {
        // Lazily inflated on first use, and the text box is reused for every later comment.
        if (vComments == null) {
            vComments = getLayoutInflater().inflate(R.layout.activity_common_comment, null);
            vComments.setMinimumWidth(ScreenUtils.getScreenWidth(getInstance()));
            txtComment = (EditText) vComments.findViewById(R.id.txtComment);
            txtComment.setHint(getResources().getString(R.string.PleaseInputComment));
        }
        if (dlgComment == null) {
            dlgComment = new AlertDialog.Builder(getInstance(),
                    R.style.BDAlertDialog).setCancelable(false)
                    .setView(vComments).create();
        }
        // Cancel dismisses without saving and empties the box so the next customer starts blank.
        btnCancel = (Button) vComments
                .findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlgComment.dismiss();
                txtComment.setText("");
            }
        });
        btnConfirm = (Button) vComments
                .findViewById(R.id.btnConfirm);
        // Confirm saves the typed text, even if empty, as the comment, clears the box and
        // refreshes the main list to show it.
        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                vt.setComments(txtComment.getText().toString());
                dlgComment.dismiss();
                txtComment.setText("");
                adapter.notifyDataSetChanged();
            }
        });

        // Sets the reused view again with zero padding before each show.
        dlgComment.setView(vComments, 0, 0, 0, 0);

        dlgComment.show();
    }
}
