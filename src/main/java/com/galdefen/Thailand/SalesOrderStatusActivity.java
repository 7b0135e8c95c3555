/*
 * Shows a sales-order status report for a chosen date range, set of employees and set of
 * customers, and opens an order's lines when a row is tapped. At start-up it sets the range from
 * the first of the current month to today, shows a loading popup and starts two web requests, one
 * for employees and one for customers. Their callbacks share a lock and a counter, so the report
 * request goes out once both have finished. The report request posts the range as yyyy-MM-dd plus
 * the comma-joined tags of the checked employees and customers. Its callback fills the main list
 * and closes the popup. A filter panel opened from the title-bar icon holds three tabs: two check
 * lists and the date pickers, which feed the next report when Confirm is pressed.
 */
package com.galdefen.Thailand;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.Adapter.SingleValueWithCheckBoxAdapter;
import com.Utils.DateUtils;
import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.RichUser;
import com.galdefen.entity.SingleValueWithTag;
import com.galdefen.home.MyDatePickerActivity;
import com.galdefen.suzhou.R;

import java.text.DateFormat;
import java.text.ParseException;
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
import org.json.JSONObject;

/**
 * The filter state lives in lstEmp and lstCustomer, each headed by an "All" row with an empty tag;
 * LoadReport reads these lists when it builds a request.
 */
public class SalesOrderStatusActivity extends RichBaseActivity {

    ListView lv, lvSubordinate, lvCustomer;
    SalesOrderStatusAdapter adapter;
    private BasePopupView mInitPopup;
    TextView tvDateStart, tvDateEnd, tvDateStartLabel, tvDateEndLabel;

    /**
     * Both lists are filled in RunEmployee in step with lstEmp and start with the "All" label;
     * lstEmpID holds URI-encoded IDs.
     */
    List<String> empArray, lstEmpID;
    /**
     * lstCustomerQuery holds the lstCustomer entries that match the search text and is rebuilt on
     * each keystroke. Its entries are the same objects as in lstCustomer, so any state set on an
     * entry through the filtered list is the state LoadReport later reads.
     */
    List<SingleValueWithTag> lstEmp, lstCustomer, lstCustomerQuery;
    TableRow tbDateStart, tbDateEnd;
    TextView tvMyTeam, tvCustomers, tvDate;
    LinearLayout linDate, linCustSearch;
    EditText txtCondtion;
    ScrollView sv;
    Button btnCancel, btnConfirm;

    /**
     * This is the number of start-up requests (employees and customers) that must finish before
     * the first report loads; taskCount counts the finished ones under lck.
     */
    private final int threadCount = 2;
    private Lock lck = new ReentrantLock();
    int taskCount = 0;

    /**
     * This is the display format for every date on screen, and the format the date fields are
     * parsed back from.
     */
    DateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_th_sales_order_status);
        initTitleBar("");
        initIvFunction();
        mIvFunction.setImageResource(R.drawable.detail_list);
        mIvFunction.setPadding(ViewUtils.dpToPx(getInstance(), 6f), ViewUtils.dpToPx(getInstance(), 6f),
                ViewUtils.dpToPx(getInstance(), 6f), ViewUtils.dpToPx(getInstance(), 6f));
        // The title comes from the launching intent; without it the bar keeps the empty title set
        // above.
        String title = getIntent().getStringExtra("Title");
        if (title != null) {
            mTvTitle.setText(title);
        }

        lv = (ListView) findViewById(R.id.lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the order-lines screen for the tapped row, passing its sales order number
                // as "SalesID".
                SalesOrderStatus model = (SalesOrderStatus) parent.getItemAtPosition(position);
                Intent sales = new Intent(getInstance(), SalesOrderLine.class);
                sales.putExtra("SalesID", model.getSalesOrder());
                Utility.SetNonResultIntentFlags(sales);
                startActivity(sales);
            }
        });

        // The popup cannot be dismissed by an outside touch. It is closed either by LoadReport
        // when a selection list is missing or by RunUI after the report reply.
        mInitPopup = new XPopup.Builder(getInstance())
                .dismissOnTouchOutside(false)
                .asLoading(getString(R.string.Init));

        lvSubordinate = (ListView) findViewById(R.id.lvSubordinate);
        lvCustomer = (ListView) findViewById(R.id.lvCustomer);

        // Both selection lists share lClick, which toggles the row's checkbox and keeps the "All"
        // row in step.
        lvSubordinate.setOnItemClickListener(lClick);
        lvCustomer.setOnItemClickListener(lClick);

        linDate = (LinearLayout) findViewById(R.id.linDate);
        linCustSearch = (LinearLayout) findViewById(R.id.linCustSearch);
        tvDateStart = (TextView) findViewById(R.id.tvDateStart);
        tvDateEnd = (TextView) findViewById(R.id.tvDateEnd);

        tbDateStart = (TableRow) findViewById(R.id.tbDateStart);
        tbDateEnd = (TableRow) findViewById(R.id.tbDateEnd);

        tvDateEndLabel = (TextView) findViewById(R.id.tvDateEndLabel);
        tvDateStartLabel = (TextView) findViewById(R.id.tvDateStartLabel);

        txtCondtion = (EditText) findViewById(R.id.txtCondtion);
        txtCondtion.setHint(getResources().getString(R.string.plsInput));
        txtCondtion.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Filters customers by a case-insensitive substring match on the displayed value,
                // which has the form "name(account)", so part of either the name or the account
                // code finds the customer. For example, "c0" matches "Shop(C01)" because both
                // sides are upper-cased. A fresh adapter is set on every change.
                if (txtCondtion.getText().length() > 0) {
                    if (lstCustomerQuery == null) {
                        lstCustomerQuery = new ArrayList<>();
                    }
                    lstCustomerQuery.clear();


                    String strQuery = txtCondtion.getText().toString();

                    if (lstCustomer != null) {
                        for (SingleValueWithTag model : lstCustomer) {
                            if (model.getValue().toUpperCase(Locale.getDefault()).contains(strQuery.toUpperCase(Locale.getDefault()))) {
                                lstCustomerQuery.add(model);
                            }
                        }
                    }

                    SingleValueWithCheckBoxAdapter adap =
                            new SingleValueWithCheckBoxAdapter(lstCustomerQuery, getInstance(), getInstance());
                    adap.notifyDataSetChanged();
                    lvCustomer.setAdapter(adap);


                } else {

                    // Empty search text restores the full customer list; lstCustomer is created
                    // empty if the customer request has not filled it yet.
                    if (lstCustomer == null) {
                        lstCustomer = new ArrayList<>();
                    }

                    SingleValueWithCheckBoxAdapter adap = new SingleValueWithCheckBoxAdapter(lstCustomer, getInstance(), getInstance());
                    lvCustomer.setAdapter(adap);
                }
            }
        });

        tbDateStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dateIntent = new Intent(getInstance(), MyDatePickerActivity.class);
                // Request code 10 marks the start-date pick and 20 below marks the end-date pick;
                // onActivityResult tells them apart by this code.
                startActivityForResult(dateIntent, 10);
            }
        });

        tbDateEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dateIntent = new Intent(getInstance(), MyDatePickerActivity.class);
                startActivityForResult(dateIntent, 20);
            }
        });

        tvMyTeam = (TextView) findViewById(R.id.tvMyTeam);
        tvCustomers = (TextView) findViewById(R.id.tvCustomers);
        tvDate = (TextView) findViewById(R.id.tvDate);

        tvMyTeam.setOnClickListener(tvClick);
        tvCustomers.setOnClickListener(tvClick);
        tvDate.setOnClickListener(tvClick);

        sv = (ScrollView) findViewById(R.id.sv);

        // The title-bar icon opens the filter panel; Confirm or Cancel hides it again.
        mIvFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sv.setVisibility(View.VISIBLE);
            }
        });

        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both dates must be set, and the start must not be later than the end when both
                // are parsed as dd-MM-yyyy and compared in milliseconds. Equal dates pass.
                if (tvDateStart.getText().length() <= 0) {
                    XToastUtils.show(getString(R.string.msg_select_start_date));
                    return;
                }

                if (tvDateEnd.getText().length() <= 0) {
                    XToastUtils.show(getString(R.string.msg_select_end_date));
                    return;
                }

                // 比较时间大小
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                Date date1;
                Date date2;
                try {
                    date1 = formatter.parse(tvDateStart.getText().toString());
                    date2 = formatter.parse(tvDateEnd.getText().toString());
                    if (date1.getTime() > date2.getTime()) {
                        XToastUtils.show(getString(R.string.EndtimeGreaterthanBegin));
                        return;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                // Runs the report with the current filters, then closes the panel; LoadReport also
                // copies the dates into the summary labels.
                LoadReport();
                sv.setVisibility(View.GONE);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sv.setVisibility(View.GONE);
            }
        });


        //日期部分赋初值
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        Date end = c.getTime();
        // The end date defaults to today in df's format.
        tvDateEnd.setText(df.format(end));
        c.add(Calendar.MONTH, -1);
        // The start date defaults to the first of the current month, built by hand as dd-MM-yyyy.
        // Months below 10 get a leading zero, so month 3 gives "01-03-" followed by the year,
        // which matches df.
        int m = DateUtils.GetCurrentMonth();
        if (m < 10) {
            tvDateStart.setText("01-0" + m + "-" + DateUtils.GetCurrentYear());
        } else {
            tvDateStart.setText("01-" + m + "-" + DateUtils.GetCurrentYear());
        }

        // The popup stays up until the report callback, or LoadReport's early exit, dismisses it.
        mInitPopup.show();

        RichUser rUser = Utility.GetUser(getInstance());
        // Both requests start together. Each callback increments taskCount, and whichever finishes
        // second triggers LoadReport.
        InvokeService.InvokeHttpsGetWebApi("https://mobile.example/Api//getEmployee?strADAccount=" +
                        Uri.encode(rUser.GetAccountNo()),
                RunEmployee, SalesOrderStatusActivity.this, "Employee");

        InvokeService.InvokeHttpsGetWebApi("https://mobile.example/Api//getCustomerInfo?strADAccount=" +
                        Uri.encode(rUser.GetAccountNo()) + "&strCountry=" + rUser.GetCountry(),
                RunCustomer, SalesOrderStatusActivity.this, "Customer");
    }

    /**
     * Copies the chosen dates into the summary labels, then posts the report request. While either
     * selection list is still null, which is the case after a start-up request failed or returned
     * no rows, it only closes the popup and returns.
     */
    private void LoadReport() {
        tvDateStartLabel.setText(tvDateStart.getText().toString());
        tvDateEndLabel.setText(tvDateEnd.getText().toString());
        if (lstEmp == null || lstCustomer == null) {
            if (mInitPopup != null && mInitPopup.isShow()) {
                mInitPopup.dismiss();
            }
            return;
        }

        // The server expects year-month-day, so each dd-MM-yyyy field is parsed with df and
        // re-formatted in that order.
        SimpleDateFormat entity = new SimpleDateFormat("yyyy-MM-dd");
        Hashtable<String, String> params = new Hashtable<>();

        try {
            params.put("strStartDate", entity.format(df.parse(tvDateStart.getText().toString())));
            params.put("strEndDate", entity.format(df.parse(tvDateEnd.getText().toString())));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Only checked rows with a non-empty tag are sent, so the "All" row, whose tag is empty,
        // never appears. For example, checked tags C01 and C02 give "C01,C02", and nothing checked
        // gives an empty string.
        List<String> strList = new ArrayList<>();
        for (SingleValueWithTag model : lstCustomer) {
            if (model.getChekced()) {
                if (model.getTag() != null && model.getTag().length() > 0) {
                    strList.add(model.getTag());
                }
            }
        }
        params.put("strCustomer", TextUtils.join(",", strList));

        strList = new ArrayList<>();
        for (SingleValueWithTag model : lstEmp) {
            // Both sides of & are evaluated and both must be true; a null tag is therefore caught
            // before length() is called.
            if (model.getChekced() & model.getTag() != null) {
                if (model.getTag().length() > 0) {
                    strList.add(model.getTag());
                }
            }
        }
        params.put("strEmp", TextUtils.join(",", strList));

        // 取用户所在的国家
        RichUser rUser = Utility.GetUser(getInstance());
        params.put("strCountry", rUser.GetCountry());

        // RunUI handles the reply, reading it under the thread value key "ItemList".
        InvokeService.InvokeHttpsPostWebApi("https://mobile.example/Api/getsalesorderreport"
                , params, RunUI, SalesOrderStatusActivity.this, "ItemList");
    }

    /**
     * SwitchView first hides every panel and highlights the tapped tab; only then is the matching
     * panel shown, so one panel is visible at a time.
     */
    View.OnClickListener tvClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SwitchView(view.getId());

            if (view.getId() == R.id.tvMyTeam) {
                lvSubordinate.setVisibility(View.VISIBLE);
            }
            if (view.getId() == R.id.tvCustomers) {
                linCustSearch.setVisibility(View.VISIBLE);
                lvCustomer.setVisibility(View.VISIBLE);
            }
            if (view.getId() == R.id.tvDate) {
                linDate.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Tapping a row flips its checkbox. Tapping "All" copies its new state to every position: a
     * child view at that index gets its checkbox set, and otherwise the model is set directly.
     * Tapping another row keeps the "All" row's model in step. After a check, it becomes checked
     * when every later position is checked; after an uncheck, it is cleared.
     */
    AdapterView.OnItemClickListener lClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CheckBox chk = (CheckBox) view.findViewById(R.id.chk);
            chk.setChecked(!chk.isChecked());

            TextView tv = (TextView) view.findViewById(R.id.tvTitle);
            // The "All" row is recognised by its displayed text matching the All string, ignoring
            // case.
            if (tv.getText().toString().equalsIgnoreCase(getString(R.string.All))) {
                for (int i = 0; i < parent.getCount(); ++i) {
                    View v = ((ListView) view.getParent()).getChildAt(i);
                    if (v == null) {
                        ((SingleValueWithTag) parent.getItemAtPosition(i)).setChekced(chk.isChecked());
                    } else {
                        CheckBox cbx = (CheckBox) v.findViewById(R.id.chk);
                        if (cbx != null) {
                            cbx.setChecked(chk.isChecked());
                        }
                    }
                }
            } else {
                if (chk.isChecked()) {
                    boolean isAll = true;
                    // The scan starts at 1 because position 0 holds the "All" row in the full
                    // lists.
                    for (int i = 1; i < parent.getCount(); ++i) {
                        SingleValueWithTag model = (SingleValueWithTag) parent.getItemAtPosition(i);
                        if (!model.getChekced()) {
                            isAll = false;
                            break;
                        }
                    }
                    if (isAll) {
                        //选择全部
                        if (!tv.getText().toString().equalsIgnoreCase(getString(R.string.All))) {
                            SingleValueWithTag model = (SingleValueWithTag) parent.getItemAtPosition(0);
                            // Row 0 is changed only when its value really is the All label; in a
                            // filtered customer list the first row may be an ordinary customer.
                            if (getString(R.string.All).equalsIgnoreCase(model.getValue())) {
                                model.setChekced(true);
                            }
                        } else {
                            chk = (CheckBox) view.findViewById(R.id.chk);
                            chk.setChecked(true);
                        }
                    }
                } else {
                    //去除全部选定
                    if (!tv.getText().toString().equalsIgnoreCase(getString(R.string.All))) {
                        SingleValueWithTag model = (SingleValueWithTag) parent.getItemAtPosition(0);
                        if (getString(R.string.All).equalsIgnoreCase(model.getValue())) {
                            model.setChekced(false);
                        }
                    } else {
                        chk = (CheckBox) view.findViewById(R.id.chk);
                        chk.setChecked(false);
                    }
                }
            }
        }
    };

    /**
     * Hides all three filter panels and the customer search box.
     */
    private void HideListView() {
        lvSubordinate.setVisibility(View.GONE);
        lvCustomer.setVisibility(View.GONE);
        linDate.setVisibility(View.GONE);
        linCustSearch.setVisibility(View.GONE);
    }

    /**
     * Resets every tab to the light background before the chosen one turns orange, so only the
     * tapped tab stays highlighted.
     */
    private void SwitchView(int id) {
        tvMyTeam.setBackgroundColor(Color.rgb(234, 240, 249));
        tvDate.setBackgroundColor(Color.rgb(234, 240, 249));
        tvCustomers.setBackgroundColor(Color.rgb(234, 240, 249));
        HideListView();
        HighLightTextView(id);
    }

    private void HighLightTextView(int id) {
        TextView tv = (TextView) findViewById(id);
        tv.setBackgroundColor(Color.rgb(251, 160, 11));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picker that returns no data leaves both dates unchanged.
        if (data == null) {
            return;
        }
        if (requestCode == 10) {
            // The picker returns "DateTime" as yyyy-MM-dd, and it is shown in the screen's
            // dd-MM-yyyy form. An unparseable value leaves the field as it was.
            String strDate = data.getExtras().getString("DateTime");
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = formatter.parse(strDate);
                tvDateStart.setText(df.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (requestCode == 20) {
            String strDate = data.getExtras().getString("DateTime");
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = formatter.parse(strDate);
                tvDateEnd.setText(df.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This is the callback for the employee request. It takes lck and increments taskCount before
     * anything else. The finally block also runs after the early returns, so an error or an empty
     * reply still counts toward threadCount and can trigger LoadReport.
     */
    private Runnable RunEmployee = new Runnable() {
        @Override
        public void run() {
            lck.lock();
            ++taskCount;
            try {
                // The reply text is stored under the key "Employee" and removed in finally, so a
                // later read does not pick it up.
                String apiResult = Utility.GetThreadValue("Employee");
                if (Utility.IsException(apiResult)) {
                    XToastUtils.show(apiResult);
                    return;
                }

                if (Utility.IsServiceMsgEmpty(apiResult)) {
                    return;
                }

                JSONArray array = new JSONArray(apiResult);
                int numOfEl = array.length();
                if (numOfEl > 0) {
                    empArray = new ArrayList<>();
                    empArray.add(getString(R.string.All));

                    lstEmpID = new ArrayList<>();
                    lstEmpID.add(getString(R.string.All));

                    lstEmp = new ArrayList<SingleValueWithTag>();
                    // The "All" row has an empty tag, so LoadReport never sends it. Every employee
                    // starts checked, so the first report covers the whole team.
                    SingleValueWithTag tag = new SingleValueWithTag(getString(R.string.All), "");
                    tag.setChekced(true);
                    lstEmp.add(tag);

                    for (int i = 0; i < numOfEl; ++i) {
                        JSONObject object = array.getJSONObject(i);
                        empArray.add(object.getString("Name"));
                        // lstEmpID holds the ID URI-encoded, while the tag in lstEmp holds it raw;
                        // LoadReport reads the tag in lstEmp.
                        lstEmpID.add(Uri.encode(object.getString("ID")));

                        tag = new SingleValueWithTag(object.getString("Name"), object.getString("ID"));
                        tag.setChekced(true);
                        lstEmp.add(tag);
                    }
                }

                lvSubordinate.setAdapter(new SingleValueWithCheckBoxAdapter(lstEmp, getInstance(), getInstance()));
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("Employee");

                // This runs in whichever of the two callbacks finishes second, while that callback
                // still holds lck, so taskCount cannot change between the increment and this
                // check.
                if (taskCount >= threadCount) {
                    LoadReport();
                }
                lck.unlock();
            }
        }
    };

    /**
     * Customers follow the same counting scheme as employees. Each row shows
     * "custname(custaccount)" and is tagged with the account, which is what the report request
     * sends. The adapter is replaced only on a non-empty reply.
     */
    private Runnable RunCustomer = new Runnable() {
        @Override
        public void run() {
            lck.lock();
            ++taskCount;
            try {
                String apiResult = Utility.GetThreadValue("Customer");
                if (Utility.IsException(apiResult)) {
                    XToastUtils.show(apiResult);
                    return;
                }

                if (Utility.IsServiceMsgEmpty(apiResult)) {
                    return;
                }

                JSONArray array = new JSONArray(apiResult);
                int numOfEl = array.length();
                if (numOfEl > 0) {
                    lstCustomer = new ArrayList<SingleValueWithTag>();

                    SingleValueWithTag tag = new SingleValueWithTag(getString(R.string.All), "");
                    tag.setChekced(true);
                    lstCustomer.add(tag);

                    for (int i = 0; i < numOfEl; ++i) {
                        JSONObject object = array.getJSONObject(i);
                        tag = new SingleValueWithTag(
                                object.getString("custname") + "(" + object.getString("custaccount") + ")",
                                object.getString("custaccount"));
                        tag.setChekced(true);
                        lstCustomer.add(tag);
                    }

                    lvCustomer.setAdapter(new SingleValueWithCheckBoxAdapter(lstCustomer, getInstance(), getInstance()));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("Customer");

                if (taskCount >= threadCount) {
                    LoadReport();
                }
                lck.unlock();
            }
        }
    };

    /**
     * This is the callback for the report request. Each JSON object becomes one SalesOrderStatus
     * in reply order, and a new adapter replaces the list. Any JSON or date-parse error shows its
     * message and leaves the previous rows on screen.
     */
    private Runnable RunUI = new Runnable() {
        @Override
        public void run() {
            String resultApi = Utility.GetThreadValue("ItemList");
            try {
                if (Utility.IsException(resultApi)) {
                    XToastUtils.show(resultApi);
                    return;
                }

                // An empty reply shows the no-data message and keeps the earlier rows on screen.
                if (Utility.IsServiceMsgEmpty(resultApi)) {
                    XToastUtils.show(getString(R.string.NoData));
                    return;
                }

                JSONArray jArray = new JSONArray(resultApi);
                int numOfEl = jArray.length();

                // Server dates put the month first, unlike the dd-MM-yyyy screen format, so each
                // date is parsed here and re-formatted with df.
                SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
                List<SalesOrderStatus> port = new ArrayList<>();
                for (int i = 0; i < numOfEl; ++i) {
                    JSONObject object = (JSONObject) jArray.get(i);
                    String customerName = object.getString("CustomerName");
                    Date orderDate = formatter.parse(object.getString("OrderDate"));
                    Date deliveryDate = formatter.parse(object.getString("deliverdate"));

                    String status = object.getString("Status");
                    String salesOrder = object.getString("SalesOrder");

                    SalesOrderStatus sos = new
                            SalesOrderStatus(df.format(orderDate), df.format(deliveryDate), status, customerName, salesOrder);
                    port.add(sos);
                }
                adapter = new SalesOrderStatusAdapter(port);
                lv.setAdapter(adapter);
            } catch (Exception e) {
                XToastUtils.show(e.getMessage());
            } finally {
                Utility.RemoveThreadValue("ItemList");
                // The loading popup opened in onCreate is dismissed here, after a 100 ms
                // delay. This happens whatever the reply was.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mInitPopup != null && mInitPopup.isShow()) {
                            mInitPopup.dismiss();
                        }
                    }
                }, 100);
            }
        }
    };

    /**
     * This adapter works over one reply's rows, and each row's position doubles as its item ID.
     */
    private class SalesOrderStatusAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        List<SalesOrderStatus> lstOrderStatuses;

        public SalesOrderStatusAdapter(List<SalesOrderStatus> orderStatuses) {
            this.lstOrderStatuses = orderStatuses;
            inflater = LayoutInflater.from(getInstance());
        }

        @Override
        public int getCount() {
            return lstOrderStatuses.size();
        }

        @Override
        public Object getItem(int index) {
            return lstOrderStatuses.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View view, ViewGroup arg2) {
            SalesOrderStatus cls = lstOrderStatuses.get(index);
            ViewHolder viewHolder;
            // A recycled row keeps its holder in its tag, so view lookups happen once per inflated
            // row. Every field is rewritten on each call because a reused view still shows its old
            // values.
            if (view == null) {
                // 获取xml中的view
                view = inflater.inflate(R.layout.lv_sales_order_status, null);
                viewHolder = new ViewHolder();

                viewHolder.tvCustomer = (TextView) view.findViewById(R.id.tvCustomerName);
                viewHolder.tvStatus = (TextView) view.findViewById(R.id.tvStatus);
                viewHolder.tvOrderDate = (TextView) view.findViewById(R.id.tvOrderDate);
                viewHolder.tvDeliveryDate = (TextView) view.findViewById(R.id.tvDeliveryDate);
                viewHolder.tvSalesOrder = (TextView) view.findViewById(R.id.tvSalesOrder);

                view.setTag(viewHolder);
            }
            viewHolder = (ViewHolder) view.getTag();

            viewHolder.tvCustomer.setText(cls.getCustomerName());
            viewHolder.tvStatus.setText(cls.getStatus());
            viewHolder.tvOrderDate.setText(cls.getOrderDate());
            viewHolder.tvDeliveryDate.setText(cls.getDeliveryDate());
            viewHolder.tvSalesOrder.setText(cls.getSalesOrder());
            return view;
        }
    }

    /**
     * The holder caches the five text views of one inflated row.
     */
    class ViewHolder {
        TextView tvCustomer, tvStatus, tvOrderDate, tvDeliveryDate, tvSalesOrder;
    }

    /**
     * Each instance is one display row for an order, with its dates already formatted as
     * dd-MM-yyyy text. The constructor takes the order date, delivery date, status, customer and
     * order number, in that order.
     */
    private class SalesOrderStatus {
        String OrderDate, DeliveryDate, Status, CustomerName, SalesOrder;

        public String getOrderDate() {
            return OrderDate;
        }

        public String getDeliveryDate() {
            return DeliveryDate;
        }

        public String getStatus() {
            return Status;
        }

        public String getCustomerName() {
            return CustomerName;
        }

        public String getSalesOrder() {
            return SalesOrder;
        }

        public SalesOrderStatus(String sd, String ed, String st, String cn, String so) {
            OrderDate = sd;
            DeliveryDate = ed;
            Status = st;
            CustomerName = cn;
            SalesOrder = so;
        }
    }
}
