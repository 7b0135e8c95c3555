/*
 * Screen for building and submitting one sales order. On start it loads the distributors mapped to
 * the signed-in employee number into the autocomplete field. Picking a distributor loads its
 * delivery addresses into the spinner, and the chosen address sets the country and ship-to type.
 * Each line added through SOAddItemsActivity comes back in onActivityResult and is merged into the
 * in-memory line list and the running totals. The date pickers also return through
 * onActivityResult. Submit checks the form, asks for confirmation, then createNewSo posts the JSON
 * built by createNewSoJson and closes the screen on success.
 */
package com.galdefen.India;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.Adapter.FilterAdapter;
import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.orhanobut.logger.Logger;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyListView;
import com.galdefen.Common.xPopup.CommonConfirmPopupView;
import com.galdefen.India.model.CreateSoPayload;
import com.galdefen.India.model.DeliveryAddress;
import com.galdefen.India.model.Distributor;
import com.galdefen.India.model.ODataD;
import com.galdefen.India.model.ODataResults;
import com.galdefen.India.model.SalesLineItem;
import com.galdefen.India.model.SalesOrderNo;
import com.galdefen.home.MyDatePickerActivity;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The order lives only in memory. lstSalesLines and lstItemCode are parallel lists: entry i of one
 * belongs to entry i of the other, so an item code found in lstItemCode gives the index of its
 * line.
 */
public class SOCreateSOActivity extends RichBaseActivity {
    AutoCompleteTextView atvDistributor;
    FrameLayout fmAddSalesLine;
    TextView tvEndDate, tvQty, tvKGQty;
    Button btnSubmit;
    MyListView lv;
    /**
     * These request codes tell onActivityResult which child screen returned: the item picker, the
     * dispatch date picker or the PO date picker.
     */
    private static final int ADD_ITEM_REQUEST_CODE = 10000;
    private static final int DISPATCH_DATE_REQUEST_CODE = 10001;
    private static final int PO_DATE_REQUEST_CODE = 10002;
    Spinner spAddress;
    SoAddSalesLineAdapter adapter;
    List<SalesLineItem> lstSalesLines;
    List<String> lstItemCode;
    /**
     * Filled together in one loop, so the name at index i belongs to the distributor code at index
     * i. Codes are always found with indexOf on the typed name.
     */
    private List<String> lstDistributorName = new ArrayList<>();
    private List<String> lstDistributorCode = new ArrayList<>();
    private String strDateFormat = "yyyy-MM-dd";
    /**
     * Running sums of case quantity and kilograms, shown in tvQty and tvKGQty. They are reset only
     * when a different distributor is picked.
     */
    int total = 0;
    float kgTotal = 0;
    private String mDeliveryCountry;
    private String mDeliveryType;
    /**
     * Overwritten by every added item, so the payload carries the division of the item added last.
     */
    private String mDivision;
    /**
     * Name of the last distributor picked. It is compared ignoring case to detect a change of
     * distributor.
     */
    String strDistributor = "";
    private TextView mTvPODate;
    private EditText mEtPONumber;
    /**
     * Set in getAllNonDistributorsMapped. When it is empty, submit stops at the first check.
     */
    private String mEmpNo;
    /**
     * Index-aligned with the entries of the address spinner, so a spinner position reads its
     * country and type from here.
     */
    private List<String> mDeliveryCountries = new ArrayList<>();
    private List<String> mDeliveryTypes = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_india_create_so);
        initTitleBar("Create Sales Order");
        lstSalesLines = new ArrayList<>();
        lstItemCode = new ArrayList<>();

        atvDistributor = findViewById(R.id.atvDistributor);
        atvDistributor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                hideKeyBoard();
                // A different distributor drops every line and zeroes both totals, because lines
                // were added using the previous distributor's code. Re-picking the same name, in
                // any letter case, keeps them.
                if(!atvDistributor.getText().toString().equalsIgnoreCase(strDistributor)){
                    lstSalesLines.clear();
                    lstItemCode.clear();

                    adapter.notifyDataSetChanged();
                    tvQty.setText("0");
                    tvKGQty.setText("0");
                    total = 0;
                    kgTotal = 0;
                    strDistributor = atvDistributor.getText().toString();
                }

                // Addresses are reloaded on every pick, even when the distributor is unchanged.
                getDeliveryAddress();
            }
        });
        tvEndDate = findViewById(R.id.tvEndDate);
        Calendar c=Calendar.getInstance();
        DateFormat simpleDateFormat = new SimpleDateFormat(strDateFormat,Locale.getDefault());
        c.setTime(new Date());
        Date curDate = new Date();
        // From 18:00 on, the default ship date moves one day further out
        if(curDate.getHours() <= 17){
            // Example: opened on the 10th at 17:45, the default is the 12th; at 18:05, it is the
            // 13th.
            c.add(Calendar.DAY_OF_YEAR,2);
        }else{
            c.add(Calendar.DAY_OF_YEAR,3);
        }
        // This date also becomes the default PO date when mTvPODate is set up further down.
        Date ShipDate = c.getTime();
        tvEndDate.setText(simpleDateFormat.format(ShipDate));
        tvQty = findViewById(R.id.tvQty);
        tvKGQty = findViewById(R.id.tvKGQty);

        mEtPONumber = findViewById(R.id.txtPONumber);

        btnSubmit = findViewById(R.id.btnConfirm);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each check shows a toast and returns. Only when all of them pass does the
                // confirmation dialog appear, so createNewSo is never reached with a missing rep
                // code, distributor, address or line.
                if (TextUtils.isEmpty(mEmpNo)) {
                    XToastUtils.show("Sales representative code is missing");
                    return;
                }
                if (atvDistributor.getText().length() <= 0) {
                    XToastUtils.show("Please select distributor!");
                    return;
                } else {
                    // The typed text must match a loaded name exactly (contains is
                    // case-sensitive). This is what keeps the indexOf lookup in createNewSoJson
                    // from returning -1.
                    if (!lstDistributorName.contains(atvDistributor.getText().toString())) {
                        atvDistributor.setText("");
                        XToastUtils.show("Distributor not exist, please check!");
                        return;
                    }
                }
                if (spAddress.getCount() <= 0) {
                    XToastUtils.show("No delivery address!");
                    return;
                }
                if(lstSalesLines.size() <= 0){
                    XToastUtils.show("Please add sales line!");
                    return;
                }
                // Limits the PO number field to 34 characters.
                if (mEtPONumber.getText().length() > 34) {
                    XToastUtils.show("Please limit the length of remark to 34 characters");
                    return;
                }

                new XPopup.Builder(getInstance())
                        .asCustom(new CommonConfirmPopupView(getInstance())
                                .setTitleContent(getString(R.string.tips), "Confirm to submit?", null)
                                .setConfirmText(getString(R.string.Confirm))
                                .setCancelText(getString(R.string.Cancel))
                                .setListener(new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        // Runs only on confirm. The cancel listener is null, so
                                        // cancelling just closes the dialog.
                                        createNewSo();
                                    }
                                }, null))
                        .show();
            }
        });
        tvEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), MyDatePickerActivity.class);
                startActivityForResult(intent, DISPATCH_DATE_REQUEST_CODE);

            }
        });

        spAddress = findViewById(R.id.txtAddress);
        AppSystem.SetSpinnerShowTextSize(spAddress, getResources().getDimension(R.dimen.Label_Text_Size));
        // Gives the spinner and the autocomplete the height of the date field, as measured by
        // AppSystem.GetViewSize.
        spAddress.setMinimumHeight(AppSystem.GetViewSize(tvEndDate).getHeight());
        atvDistributor.setHeight(AppSystem.GetViewSize(tvEndDate).getHeight());

        fmAddSalesLine = findViewById(R.id.fmAddSalesLine);
        fmAddSalesLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (atvDistributor.getText().length() <= 0) {
                    XToastUtils.show("Please select distributor!");
                } else {
                    // Same existence check as submit. Once contains passes, indexOf is a valid
                    // position into the parallel code list, and that code is sent as
                    // "distributorCode".
                    if (lstDistributorName == null || !lstDistributorName.contains(atvDistributor.getText().toString())) {
                        atvDistributor.setText("");
                        XToastUtils.show("Distributor not exist, please check!");
                    } else {
                        int position = lstDistributorName.indexOf(atvDistributor.getText().toString());
                        Intent intent = new Intent(SOCreateSOActivity.this, SOAddItemsActivity.class);
                        intent.putExtra("distributorCode", lstDistributorCode.get(position));
                        startActivityForResult(intent, ADD_ITEM_REQUEST_CODE);
                    }
                }
            }
        });
        lv = findViewById(R.id.lv);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A row click changes no data; it only forces the list to measure and draw again.
                lv.requestLayout();
                adapter.notifyDataSetChanged();
                lv.invalidate();
            }
        });
        // The adapter holds lstSalesLines itself, so clearing or adding to that list and then
        // calling notifyDataSetChanged refreshes the rows.
        adapter = new SoAddSalesLineAdapter(lstSalesLines, this);
        lv.setAdapter(adapter);
        // Started after the adapter exists, because the distributor pick listener calls
        // adapter.notifyDataSetChanged.
        getAllNonDistributorsMapped();

        mTvPODate = findViewById(R.id.tvPODate);
        mTvPODate.setText(simpleDateFormat.format(ShipDate));
        mTvPODate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), MyDatePickerActivity.class);
                startActivityForResult(intent, PO_DATE_REQUEST_CODE);
            }
        });
    }

    private void getAllNonDistributorsMapped() {
        // The employee number gets a "000" prefix when present, so "1234" becomes "0001234". A
        // missing number stays "", which later blocks submit.
        mEmpNo = TextUtils.isEmpty(AppSystem.getUserEmpNo(getInstance())) ? "" : "000" + AppSystem.getUserEmpNo(getInstance());
        // Example filter: (strAccountNo eq '0001234'). Doubling quotes keeps the value inside the
        // OData string literal.
        String $filter = "(strAccountNo eq '" + mEmpNo.replace("'", "''") + "')";
        BasePopupView loadingPopup = new XPopup.Builder(getInstance())
                .dismissOnTouchOutside(false)
                .asLoading(getString(R.string.loading))
                .show();
        ApiManager.getInstance().getAllNonDistributorsMapped($filter, new Callback<ODataResults<List<Distributor>>>() {
            @Override
            public void onResponse(Call<ODataResults<List<Distributor>>> call, Response<ODataResults<List<Distributor>>> response) {
                if (loadingPopup.isShow()){
                    loadingPopup.dismiss();
                }
                ODataResults<List<Distributor>> result = response.body();
                if (result != null) {
                    // An empty result still clears both lists and installs an empty adapter, after
                    // the NoData toast.
                    List<Distributor> lstDistributor = result.getD().getResults();
                    if (lstDistributor.size() <= 0) {
                        XToastUtils.show(getString(R.string.NoData));
                    }
                    // Both lists are cleared before refilling, so a repeated load does not
                    // duplicate entries or shift their pairing.
                    lstDistributorName.clear();
                    lstDistributorCode.clear();
                    for (int i = 0; i < lstDistributor.size(); i++) {
                        lstDistributorName.add(lstDistributor.get(i).getDistributorName());
                        lstDistributorCode.add(lstDistributor.get(i).getDistributor());
                    }
                    FilterAdapter<String> adapter = new FilterAdapter<>(SOCreateSOActivity.this, R.layout.custome_autocompletetextview_style, lstDistributorName);
                    atvDistributor.setAdapter(adapter);
                } else {
                    // A null body is treated as an error. The server's error text is appended when
                    // it can be read; if reading it throws, the toast shows without detail.
                    String errorMsg = "";
                    try {
                        errorMsg = "\n" + response.errorBody().string();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    XToastUtils.show(getString(R.string.can_not_connect_to_server) + errorMsg);
                }
            }

            @Override
            public void onFailure(Call<ODataResults<List<Distributor>>> call, Throwable t) {
                // On failure the loading popup is dismissed after a 100 ms delay, and the toast
                // and crash report go out right away.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (loadingPopup.isShow()){
                            loadingPopup.dismiss();
                        }
                    }
                }, 100);

                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                // Sends the failure message to Bugly as a caught exception; it does not crash the
                // app.
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

    private void getDeliveryAddress() {
        // single quotes are doubled so the name stays inside the OData string literal
        String $filter = "(strDistributorName eq '" + atvDistributor.getText().toString().replace("'", "''") + "')";
        // Example of the filter above: X'Y becomes (strDistributorName eq 'X''Y').
        BasePopupView loadingPopup = new XPopup.Builder(getInstance())
                .dismissOnTouchOutside(false)
                .asLoading(getString(R.string.loading))
                .show();
        ApiManager.getInstance().getDeliveryAddress($filter, new Callback<ODataResults<List<DeliveryAddress>>>() {
            @Override
            public void onResponse(Call<ODataResults<List<DeliveryAddress>>> call, Response<ODataResults<List<DeliveryAddress>>> response) {
                if (loadingPopup.isShow()){
                    loadingPopup.dismiss();
                }
                ODataResults<List<DeliveryAddress>> result = response.body();
                if (result != null) {
                    List<DeliveryAddress> lstAddress = result.getD().getResults();
                    // The first address becomes the default country and type before the spinner
                    // reports any selection. An empty list leaves the previous values in place.
                    if (!lstAddress.isEmpty()) {
                        mDeliveryCountry = lstAddress.get(0).getDeliveryCountry();
                        mDeliveryType = lstAddress.get(0).getType();
                    }
                    mDeliveryCountries.clear();
                    mDeliveryTypes.clear();
                    // The address text, country and type are filled at the same index, so spinner
                    // position i matches all three.
                    String strAddress[] = new String[lstAddress.size()];
                    for (int i = 0; i < strAddress.length; i++) {
                        strAddress[i] = lstAddress.get(i).getAddress();
                        mDeliveryCountries.add(lstAddress.get(i).getDeliveryCountry());
                        mDeliveryTypes.add(lstAddress.get(i).getType());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(SOCreateSOActivity.this, android.R.layout.simple_spinner_item, strAddress);
                    adapter.setDropDownViewResource(R.layout.myspinner_dropdown);
                    // Each selection copies the matching country and type, which createNewSoJson
                    // then uses for doc type, channel and ship-to party.
                    spAddress.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            mDeliveryCountry = mDeliveryCountries.get(i);
                            mDeliveryType = mDeliveryTypes.get(i);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                    spAddress.setAdapter(adapter);
                } else {
                    String errorMsg = "";
                    try {
                        errorMsg = "\n" + response.errorBody().string();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    XToastUtils.show(getString(R.string.can_not_connect_to_server) + errorMsg);
                }
            }

            @Override
            public void onFailure(Call<ODataResults<List<DeliveryAddress>>> call, Throwable t) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (loadingPopup.isShow()){
                            loadingPopup.dismiss();
                        }
                    }
                }, 100);

                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                CrashReport.postCatchedException(t);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null result, for example when a picker is left with Back, changes nothing. resultCode
        // is not checked, so any returned data is applied.
        if(data == null){
            return;
        }

        if(requestCode == ADD_ITEM_REQUEST_CODE) {
            String itemName = data.getStringExtra("ItemName");
            String qty = data.getStringExtra("Qty");
            String qtyKg = data.getStringExtra("QtyKg");
            String itemCode = data.getStringExtra("ItemCode");
            mDivision = data.getStringExtra("Division");

            // A result of -1 means the item is not on the order yet. Otherwise it is the index of
            // that item's line in lstSalesLines.
            int index = lstItemCode.indexOf(itemCode);
            int i = Integer.parseInt(qty);
            // Kilograms for this addition are the per-unit weight times the quantity, kept to two
            // decimals: QtyKg "2.5" and Qty "4" give "10.00". Locale.ROOT keeps '.' as the
            // separator so Float.parseFloat can read the string again below.
            String kg = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(Float.parseFloat(qtyKg) * i);
            // A repeated item is merged into its existing line. With "4" cases and "10.00" kg
            // already there, adding 2 at 2.5 gives "6" and "15.00".
            if(index >= 0) {
                SalesLineItem salesLineItem = lstSalesLines.get(index);
                salesLineItem.setQty(String.valueOf(Integer.parseInt(salesLineItem.getQty()) + i));
                salesLineItem.setQtyKg(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(Float.parseFloat(salesLineItem.getQtyKg()) + Float.parseFloat(kg)));
            } else {
                SalesLineItem salesLineItem = new SalesLineItem(itemCode, itemName, mDivision, qty, kg);
                lstSalesLines.add(salesLineItem);
                lstItemCode.add(itemCode);
            }

            // Only this addition's amounts are added, so the totals stay equal to the sums over
            // all lines.
            total = total + i;
            kgTotal = kgTotal + Float.parseFloat(kg);
            lv.requestLayout();
            adapter.notifyDataSetChanged();
            lv.invalidate();
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            // The on-screen total uses the default locale's separator, unlike the stored line
            // strings.
            tvKGQty.setText(decimalFormat.format(kgTotal));

            tvQty.setText(String.valueOf(total));
        } else if(requestCode == DISPATCH_DATE_REQUEST_CODE) {
            String selectDate = data.getStringExtra("DateTime");

            // java.sql.Date.valueOf needs a yyyy-[m]m-[d]d string and throws
            // IllegalArgumentException for anything else.
            Date date = java.sql.Date.valueOf(selectDate);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
            Calendar c2 = Calendar.getInstance();
            c2.setTime(new Date());

            // Formatting and parsing back cuts today down to midnight, so picking today compares
            // equal.
            Date today = java.sql.Date.valueOf(sdf.format(c2.getTime()));

            DateFormat simpleDateFormat = new SimpleDateFormat(strDateFormat,Locale.getDefault());
            // A past date shows a toast and leaves the field as it was. For today or later, from
            // 18:30 on (hour above 18, or 18 with minute 30 or more) the field becomes today plus
            // two days whatever was picked. At 19:10 on the 10th, picking the 20th shows the 12th.
            // Before 18:30 the picked date is used. The cutoff and offset here differ from the
            // default set in onCreate.
            if (date.after(today) || today.equals(date)) {
                Time t = new Time();
                t.setToNow(); // 取得系統時間
                int hour = t.hour; // 0-23
                int minute = t.minute;

                if (hour > 18){

                    Calendar c=Calendar.getInstance();
                    c.setTime(new Date());
                    c.add(Calendar.DAY_OF_YEAR,2);
                    tvEndDate.setText(simpleDateFormat.format(c.getTime()));

                } else if (hour == 18 && minute >= 30){
                    Calendar c=Calendar.getInstance();
                    c.setTime(new Date());
                    c.add(Calendar.DAY_OF_YEAR,2);
                    tvEndDate.setText(simpleDateFormat.format(c.getTime()));
                } else{
                    tvEndDate.setText(simpleDateFormat.format(date));
                }
            } else {
                XToastUtils.show("Dispatch Date must be greater or equal than today!");
            }
        } else if(requestCode == PO_DATE_REQUEST_CODE) {
            String selectDate = data.getStringExtra("DateTime");

            Date date = java.sql.Date.valueOf(selectDate);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
            Calendar c2 = Calendar.getInstance();
            c2.setTime(new Date());

            Date today = java.sql.Date.valueOf(sdf.format(c2.getTime()));

            DateFormat simpleDateFormat = new SimpleDateFormat(strDateFormat,Locale.getDefault());
            // Same rules as the dispatch date, applied to the PO date field.
            if (date.after(today) || today.equals(date)) {
                Time t = new Time();
                t.setToNow(); // 取得系統時間
                int hour = t.hour; // 0-23
                int minute = t.minute;

                if (hour > 18){

                    Calendar c=Calendar.getInstance();
                    c.setTime(new Date());
                    c.add(Calendar.DAY_OF_YEAR,2);
                    mTvPODate.setText(simpleDateFormat.format(c.getTime()));

                } else if (hour == 18 && minute >= 30){
                    Calendar c=Calendar.getInstance();
                    c.setTime(new Date());
                    c.add(Calendar.DAY_OF_YEAR,2);
                    mTvPODate.setText(simpleDateFormat.format(c.getTime()));
                } else{
                    mTvPODate.setText(simpleDateFormat.format(date));
                }
            } else {
                XToastUtils.show("PO Date must be greater or equal than today!");
            }
        }
    }

    /**
     * Builds the create-order body from the current form and line list. It relies on the checks in
     * the submit handler having passed.
     */
    private String createNewSoJson() {
        List<CreateSoPayload.NavSOHeaderToItem> list = new ArrayList<>();
        for (int i = 0; i < lstSalesLines.size(); i++) {
            CreateSoPayload.NavSOHeaderToItem item = new CreateSoPayload.NavSOHeaderToItem();
            // Item numbers step by ten in list order: three lines become "10", "20" and "30". The
            // unit is always "CS".
            item.setSalesItemNo(String.valueOf((i + 1) * 10));
            item.setItemId(lstSalesLines.get(i).getItemId());
            item.setQty(lstSalesLines.get(i).getQty());
            item.setUnit("CS");
            list.add(item);
        }
        CreateSoPayload payload = new CreateSoPayload();
        // "Ind" in any letter case gives ZDOM on channel 10. Anything else, including a null
        // country when no address was loaded, gives ZEXP on channel 20.
        if ("Ind".equalsIgnoreCase(mDeliveryCountry)) {
            payload.setDocType("ZDOM");
            payload.setDistributionCh("10");
        } else {
            payload.setDocType("ZEXP");
            payload.setDistributionCh("20");
        }
        payload.setSalesOrg("1000");
        payload.setDivision(mDivision);
        // The screen dates are yyyy-MM-dd, and each gets T00:00:00 appended to make a date-time
        // string.
        payload.setStrShipDate(tvEndDate.getText().toString() + "T00:00:00");
        payload.setRefPONumber(mEtPONumber.getText().toString());
        payload.setRefPODate(mTvPODate.getText().toString() + "T00:00:00");
        payload.setSalRepCode(mEmpNo);
        payload.setShipToParty(mDeliveryType);

        // Looked up from the typed name, which submit has confirmed is in lstDistributorName.
        int indexOf = lstDistributorName.indexOf(atvDistributor.getText().toString());
        payload.setStrCustomerID(lstDistributorCode.get(indexOf));
        payload.setNavSOHeaderToItems(list);

        ODataD<CreateSoPayload> oData = new ODataD<>();
        oData.setD(payload);

        String json = new Gson().toJson(oData);
        // Logs the full request body.
        Logger.d(json);
        return json;
    }

    private void createNewSo() {
        // The JSON is built before the popup is shown, from the form as it is at confirm time.
        String json = createNewSoJson();

        BasePopupView loadingPopup = new XPopup.Builder(getInstance())
                .dismissOnTouchOutside(false)
                .asLoading(getString(R.string.in_submission))
                .show();
        ApiManager.getInstance().createNewSo(json, new Callback<ODataD<SalesOrderNo>>() {
            @Override
            public void onResponse(Call<ODataD<SalesOrderNo>> call, Response<ODataD<SalesOrderNo>> response) {
                if (loadingPopup.isShow()){
                    loadingPopup.dismiss();
                }
                // Success needs a body with a non-empty sales order number. The result dialog then
                // has no cancel button and ignores Back and outside taps, so confirming always
                // finishes the screen.
                if (response.body() != null) {
                    SalesOrderNo salesOrderNo = response.body().getD();

                    if (salesOrderNo != null && !TextUtils.isEmpty(salesOrderNo.getSalesOrderNo())) {
                        new XPopup.Builder(getInstance())
                                .dismissOnTouchOutside(false)
                                .dismissOnBackPressed(false)
                                .asCustom(new CommonConfirmPopupView(getInstance())
                                        .hideCancelBtn()
                                        .setTitleContent(getString(R.string.Submit_Success),
                                                "Sales ID : " + salesOrderNo.getSalesOrderNo() +
                                                        "\nStatus : " + salesOrderNo.getStatus(),
                                                null)
                                        .setConfirmText(getString(R.string.Confirm))
                                        .setListener(new OnConfirmListener() {
                                            @Override
                                            public void onConfirm() {
                                                finish();
                                            }
                                        }, null))
                                .show();
                        return;
                    }
                }
                // Reached both on HTTP errors and on a successful response with no order number.
                // In the second case Retrofit's errorBody() is null, so the exception is caught
                // and the toast shows no detail.
                String errorMsg = "";
                try {
                    errorMsg = "\n" + response.errorBody().string();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                XToastUtils.show(getString(R.string.Submit_Error) + errorMsg);
            }

            @Override
            public void onFailure(Call<ODataD<SalesOrderNo>> call, Throwable t) {
                // As in the loaders, the popup closes 100 ms after a failure, the error toast
                // shows at once and the exception goes to Bugly.
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        if (loadingPopup.isShow()){
                            loadingPopup.dismiss();
                        }
                    }
                }, 100);

                XToastUtils.show(getString(R.string.Submit_Error) + "\n" + t.getMessage());
                CrashReport.postCatchedException(t);
            }
        });
    }
}
