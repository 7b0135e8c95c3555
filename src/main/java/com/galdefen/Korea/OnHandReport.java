/*
 * Shows an on-hand stock list fetched from a web API for the current user's country, and lets the
 * user filter it by typing. onCreate wires the views and a text listener, shows a progress dialog
 * and starts the request. RunUI runs once the background call finishes: it reads the response
 * stored under the "Report" key, parses the JSON array into Report rows in lstReport and binds
 * them through ReportAdapter. The text listener filters lstReport into lstSearchReport by
 * case-insensitive substring on item name or item ID. Tapping a row opens OnHandReportDetail with
 * that row's four values as extras.
 */
package com.galdefen.Korea;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.Adapter.RichBaseAdapter;
import com.Utils.ViewUtils;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnHandReport extends BaseActivity {
    ListView lv;
    ReportAdapter adapter;
    EditText txtCondition;
    /**
     * lstReport holds every row loaded from the service, and lstSearchReport is refilled from it
     * on each non-empty change, so filtering never alters the full list.
     */
    List<Report> lstReport = new ArrayList<Report>();
    List<Report> lstSearchReport = new ArrayList<Report>();
    private View mViewRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_korea_onhandreport);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(getStringExtra("AppName"));
        mViewRoot = (View) findViewById(R.id.layMain);
        // Passing true plays the reveal animation on the root layout as the screen opens;
        // onBackPressed runs the same call with false.
        ViewUtils.revealAnimation(getInstance(), true, mViewRoot);
        lv = (ListView) findViewById(R.id.lv);
        txtCondition = (EditText) findViewById(R.id.txtCondtion);
        txtCondition.setHint(getResources().getString(R.string.plsInput)+" "+getString(R.string.ItemName));

        txtCondition.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A row matches when the typed text appears anywhere in its item name (Value2) or
                // item ID (Value1), both upper-cased with the default locale; e.g. typing "ab"
                // matches an ID "XAB-1". Clearing the box binds the full list again.
                if (txtCondition.getText().length() > 0) {
                    // The shared search list is emptied before refilling so earlier matches do not
                    // carry over between keystrokes.
                    lstSearchReport.clear();
                    String strInput = txtCondition.getText().toString();
                    for (Report report : lstReport) {
                        if (report.getValue2().toUpperCase(Locale.getDefault()).contains(strInput.toUpperCase(Locale.getDefault())) ||
                                report.getValue1().toUpperCase(Locale.getDefault()).contains(strInput.toUpperCase(Locale.getDefault()))) {
                            lstSearchReport.add(report);
                        }
                    }
                    adapter = new ReportAdapter(lstSearchReport, getInstance());
                    adapter.notifyDataSetChanged();
                    lv.setAdapter(adapter);
                }
                else {
                    adapter = new ReportAdapter(lstReport, getInstance());
                    lv.setAdapter(adapter);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The dialog stays up until RunUI's finally block closes it, whichever branch the result
        // takes; the last argument "Report" is the key RunUI reads the response back from.
        ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));
        InvokeService.InvokeHttpsGetWebApi("https://mobile.example/Api/getOnhand?strCountry=" + GetCurrentUser().GetCountry(), RunUI, getInstance(), "Report");
    }

    @Override
    public void onBackPressed() {
        // The press is not passed to super, so only the reverse reveal animation runs here.
        ViewUtils.revealAnimation(getInstance(), false, mViewRoot);
    }

    Runnable RunUI = new Runnable() {   //Called after InvokeHttpsGetWebApi() completed in another thread
        @Override
        public void run() {
            try {
                // An exception string is shown in a dialog and an empty service message as a "no
                // data" alert; otherwise each element must carry ItemID, ItemName, Qty and
                // itemgroup, or getString throws and the catch shows the error.
                String jsonValue = Utility.GetThreadValue("Report");
                if (Utility.IsException(jsonValue))
                    MyMessage.AlertDialogMsg(getInstance(), jsonValue);
                else if (Utility.IsServiceMsgEmpty(jsonValue))
                    MyMessage.AlertMsg(getInstance(), getApplicationContext().getString(R.string.NoData));
                else {
                    JSONArray jRoot = new JSONArray(jsonValue);
                    int size = jRoot.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject json = (JSONObject) jRoot.get(i);
                        String itemId = json.getString("ItemID");
                        String itemName = json.getString("ItemName");
                        String qty = json.getString("Qty");
                        String itemgroup = json.getString("itemgroup");
                        // Field order is item ID, item name, quantity, item group; the filter and
                        // the detail extras both rely on this order.
                        lstReport.add(new Report(itemId, itemName, qty, itemgroup));
                    }
                    adapter = new ReportAdapter(lstReport, getInstance());
                    lv.setAdapter(adapter);
                }
            } catch (Exception e) {
                MyMessage.AlertDialogMsg(getInstance(), e.toString());
            } finally {
                // Runs on every outcome, so the dialog always closes and the stored value under
                // "Report" is cleared.
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue("Report");
            }
        }
    };

    /**
     * Binds Report rows to the lv_three_column layout, caching each row's views in a ViewHolder.
     */
    class ReportAdapter extends RichBaseAdapter<Report> {

        public ReportAdapter(List<Report> data, Activity act) {
            super(data, act);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Report entity = getData().get(position);
            View inflate = convertView;
            ViewHolder viewInflate;
            // With no row to recycle, the layout is inflated once and its views stored in the tag;
            // a recycled row reuses that cached holder.
            if (convertView == null) {
                inflate = getInflater().inflate(R.layout.lv_three_column, null);
                viewInflate = new ViewHolder();
                viewInflate.tvCol1 = ((TextView) inflate.findViewById(R.id.tvCol1));
                viewInflate.tvCol2 = ((TextView) inflate.findViewById(R.id.tvCol2));
                viewInflate.tvCol3 = ((TextView) inflate.findViewById(R.id.tvCol3));
                viewInflate.tvCol4 = ((TextView) inflate.findViewById(R.id.tvCol4));
                viewInflate.tbRow = (TableRow) inflate.findViewById(R.id.tbRow);
                inflate.setTag(viewInflate);
            } else {
                viewInflate = (ViewHolder) inflate.getTag();
            }

            viewInflate.tvCol1.setText(entity.getValue1());
            viewInflate.tvCol2.setText(entity.getValue2());
            viewInflate.tvCol3.setText(entity.getVaule3());
            viewInflate.tvCol4.setText(entity.getVaule4());

            // Odd positions get light grey and even ones white; both branches set a colour because
            // a recycled row would otherwise keep its previous one.
            if (position % 2 == 1)
                viewInflate.tbRow.setBackgroundColor(Color.parseColor("#F2F2F2"));
            else
                viewInflate.tbRow.setBackgroundColor(Color.parseColor("#FFFFFF"));

            // The listener captures this position's entity, so a recycled row always opens the
            // detail for the data it currently shows.
            viewInflate.tbRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getInstance(), OnHandReportDetail.class);
                    Utility.SetNonResultIntentFlags(intent);
                    intent.putExtra("ItemCode", entity.getValue1());
                    intent.putExtra("ItemName", entity.getValue2());
                    intent.putExtra("Qty", entity.getVaule3());
                    intent.putExtra("ItemGroup", entity.getVaule4());
                    startActivity(intent);
                }
            });

            return inflate;
        }
    }

    /**
     * Holds one row as four strings: item ID, item name, quantity and item group.
     */
    class Report {
        String Value1 = "", Value2 = "", Vaule3 = "", Vaule4 = "";

        public Report(String Value1, String Value2, String Vaule3, String Value4) {
            this.Value1 = Value1;
            this.Value2 = Value2;
            this.Vaule3 = Vaule3;
            this.Vaule4 = Value4;
        }

        public String getValue1() {
            return Value1;
        }

        public String getValue2() {
            return Value2;
        }

        public String getVaule3() {
            return Vaule3;
        }

        public String getVaule4(){
            return Vaule4;
        }
    }

    class ViewHolder {
        TextView tvCol1, tvCol2, tvCol3, tvCol4;
        TableRow tbRow;
    }
}
