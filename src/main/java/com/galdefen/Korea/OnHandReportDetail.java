/*
 * Shows the PO lines for one item. Its header fields come from the extras OnHandReport sets, and
 * the item code is URL-encoded into a web API request. RunUI runs after the background call: it
 * reads the response stored under "Report", parses each element's DeliverDate, PO and Qty into a
 * Report and binds them through ReportAdapter. An empty message or an empty array shows tvNoData
 * instead. Tapping any row reopens this screen with the same four extras.
 */
package com.galdefen.Korea;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.Adapter.RichBaseAdapter;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnHandReportDetail extends BaseActivity {
    ListView lv;
    /**
     * tvNoData is made visible only when RunUI finds no rows to show.
     */
    TextView tvItemCode, tvItemName, tvQty, tvNoData, tvItemGroup;
    ReportAdapter adapter;
    List<Report> lstReport = new ArrayList<Report>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_korea_on_hand_report_detail);
        tvItemName = (TextView) findViewById(R.id.tvItemName);
        tvItemCode = (TextView) findViewById(R.id.tvItemCode);
        tvQty = (TextView) findViewById(R.id.tvQty);
        tvNoData = (TextView) findViewById(R.id.tvNoData);
        tvItemGroup=(TextView) findViewById(R.id.tvItemGroup);

        lv = (ListView) findViewById(R.id.lv);

        // The header is filled from the extras first, because the request below reads the item
        // code back out of tvItemCode.
        tvItemName.setText(getStringExtra("ItemName"));
        tvItemCode.setText(getStringExtra("ItemCode"));
        tvQty.setText(getStringExtra("Qty"));
        tvItemGroup.setText(getStringExtra("ItemGroup"));

        ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));
        // Uri.encode escapes characters such as spaces or "&" so the code stays a single query
        // value; e.g. "A B" becomes "A%20B".
        InvokeService.InvokeHttpsGetWebApi("https://mobile.example/Api/getPO?strItemCode=" + android.net.Uri.encode(tvItemCode.getText().toString()), RunUI, getInstance(), "Report");
    }


    Runnable RunUI = new Runnable() {   //Called after InvokeHttpsGetWebApi() completed in another thread
        @Override
        public void run() {
            try {
                // An exception string is shown in a dialog, while an empty service message only
                // reveals tvNoData with no alert. Each element must carry DeliverDate, PO and Qty,
                // or getString throws and the catch shows the error.
                String jsonValue = Utility.GetThreadValue("Report");
                if (Utility.IsException(jsonValue))
                    MyMessage.AlertDialogMsg(getInstance(), jsonValue);
                else if (Utility.IsServiceMsgEmpty(jsonValue))
                    tvNoData.setVisibility(View.VISIBLE);
                else {
                    JSONArray jRoot = new JSONArray(jsonValue);
                    int size = jRoot.length();
                    // A parsed array with no elements is handled the same as an empty message and
                    // shows tvNoData.
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            JSONObject json = (JSONObject) jRoot.get(i);
                            String deliverDate = json.getString("DeliverDate");
                            String po = json.getString("PO");
                            String qty = json.getString("Qty");

                            // Value1 is the deliver date, Value2 the PO and Vaule3 the quantity,
                            // matching columns one to three.
                            lstReport.add(new Report(deliverDate, po, qty));
                        }
                        adapter = new ReportAdapter(lstReport, getInstance());
                        lv.setAdapter(adapter);
                    } else {
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                MyMessage.AlertDialogMsg(getInstance(), e.toString());
            } finally {
                // Runs on every outcome, so the dialog always closes and the value stored under
                // "Report" is cleared for the next request.
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue("Report");  // Remove object from thread.
            }
        }
    };

    /**
     * Binds PO rows to the lv_on_hand_report_detail layout, caching each row's three columns and
     * table row in a ViewHolder.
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
            // With no row to recycle, the layout is inflated once and its views kept in the tag; a
            // recycled row reuses that holder.
            if (convertView == null) {
                inflate = getInflater().inflate(R.layout.lv_on_hand_report_detail, null);
                viewInflate = new ViewHolder();
                viewInflate.tvCol1 = ((TextView) inflate.findViewById(R.id.tvCol1));
                viewInflate.tvCol2 = ((TextView) inflate.findViewById(R.id.tvCol2));
                viewInflate.tvCol3 = ((TextView) inflate.findViewById(R.id.tvCol3));
                viewInflate.tbRow = (TableRow) inflate.findViewById(R.id.tbRow);
                inflate.setTag(viewInflate);
            } else {
                viewInflate = (ViewHolder) inflate.getTag();
            }

            viewInflate.tvCol1.setText(entity.getValue1());
            viewInflate.tvCol2.setText(entity.getValue2());
            viewInflate.tvCol3.setText(entity.getVaule3());

            // Odd positions get light grey and even ones white; both branches set a colour so a
            // recycled row never keeps the stripe of its previous position.
            if (position % 2 == 1)
                viewInflate.tbRow.setBackgroundColor(Color.parseColor("#F2F2F2"));
            else
                viewInflate.tbRow.setBackgroundColor(Color.parseColor("#FFFFFF"));

            viewInflate.tbRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens this same screen again for the item it shows, with the extras it was
                    // opened with: every PO row belongs to that item.
                    Intent intent = new Intent(getInstance(), OnHandReportDetail.class);
                    Utility.SetNonResultIntentFlags(intent);
                    intent.putExtra("ItemCode", getStringExtra("ItemCode"));
                    intent.putExtra("ItemName", getStringExtra("ItemName"));
                    intent.putExtra("Qty", getStringExtra("Qty"));
                    intent.putExtra("ItemGroup", getStringExtra("ItemGroup"));
                    startActivity(intent);
                }
            });

            return inflate;
        }
    }

    /**
     * Holds one PO line as three strings: deliver date, PO number and quantity.
     */
    class Report {
        String Value1 = "", Value2 = "", Vaule3 = "";

        public Report(String Value1, String Value2, String Vaule3) {
            this.Value1 = Value1;
            this.Value2 = Value2;
            this.Vaule3 = Vaule3;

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
    }

    /**
     * Caches the three column views and the row so getView does not look them up again on recycled
     * rows.
     */
    class ViewHolder {
        TextView tvCol1, tvCol2, tvCol3;
        TableRow tbRow;
    }

}
