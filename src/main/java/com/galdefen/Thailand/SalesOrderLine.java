/*
 * Lists the lines of one sales order. onCreate takes the sales ID from the intent, shows it as the
 * title and issues a GET for that order's lines, filtered by the signed-in user's country. RunUI
 * reads the reply stored under "ItemList", parses each JSON element into an OrderLine and binds
 * the list through orderAdapter. orderAdapter reuses row views through ViewHolder tags.
 */
package com.galdefen.Thailand;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Utils.RichBaseActivity;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.RichUser;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesOrderLine extends RichBaseActivity {
    private ListView lv;
    orderAdapter adapter;

    List<OrderLine> lst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_th_sales_line_list);

        lv = (ListView) findViewById(R.id.lv);
        // The sales ID is both the screen title and the order key in the request.
        String strSalesID = getIntent().getStringExtra("SalesID");
        initTitleBar(strSalesID);

        // The user's country is sent with the sales ID, so the reply is limited to that country.
        RichUser onUser = Utility.GetUser(getInstance());

        ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));
        String url = "https://mobile.vendor.example/Api/getSalesLine?strSalesID=" + strSalesID + "&strCountry=" + onUser.GetCountry();
        // "ItemList" is the key RunUI reads the reply from and later removes.
        InvokeService.InvokeHttpsGetWebApi(url,RunUI,this,"ItemList");
    }

    /*************************************** Define Functrion ***************************************************/
    private Runnable
            RunUI = new Runnable() {
        @Override
        public void run() {


            String result = Utility.GetThreadValue("ItemList");

            // The early returns sit inside the try, so the finally block still closes the progress
            // dialog and removes the stored reply on error and empty results.
            try {
                if (Utility.IsException(result)) {
                    MyMessage.AlertDialogMsg(getInstance(), result);
                    return;
                }

                if (Utility.IsServiceMsgEmpty(result)) {
                    MyMessage.AlertMsg(getInstance(), getString(R.string.NoData));
                    return;
                }

                JSONArray arry = new JSONArray(result);

                if (lst == null) {
                    lst = new ArrayList<>();
                }
                lst.clear();

                int len = arry.length();
                JSONObject json;

                for (int i = 0; i < len; i++) {
                    json = (JSONObject) arry.get(i);

                    String itemCode;
                    String ItemName;
                    String qty;
                    String price;

                    // The keys are case-sensitive and mixed ("ITEMID", "NAME", "qty",
                    // "UnitPrice"). A missing key throws JSONException, which shows an alert and
                    // leaves the previous adapter in place.
                    itemCode = json.getString("ITEMID");
                    ItemName = json.getString("NAME");
                    qty = json.getString("qty");
                    price = json.getString("UnitPrice");

                    OrderLine item = new OrderLine(itemCode, ItemName, qty, price);
                    lst.add(item);
                }

                // The adapter wraps lst itself, so the rows show the list as refilled by this
                // pass.
                adapter = new orderAdapter(lst);
                lv.setAdapter(adapter);

            } catch (JSONException e) {
                MyMessage.AlertMsg(getInstance(), e.getMessage());
            } finally {
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue("ItemList");
            }


        }
    };


    /*define adapter*/
    public class orderAdapter extends BaseAdapter {
        Activity act;
        Activity actTo;
        private LayoutInflater inflater;
        /**
         * Holds the same list reference passed in; the constructor does not copy it.
         */
        List<OrderLine> lstOrderLines;

        public orderAdapter(List<OrderLine> orderLines) {
            lstOrderLines = orderLines;
            // The inflater is taken from the activity so rows use its theme.
            inflater = LayoutInflater.from(getInstance());
        }

        @Override
        public int getCount() {
            return lstOrderLines.size();
        }

        @Override
        public Object getItem(int i) {
            return lstOrderLines.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id, since OrderLine has no numeric key.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            final OrderLine c = lstOrderLines.get(i);
            ViewHolder holder;
            // New row views are inflated only when the list has none to recycle; the holder caches
            // the four TextViews so findViewById runs once per view.
            if (view == null) {
                view = inflater.inflate(R.layout.lv_sales_line, null);
                holder = new ViewHolder();

                holder.tvItemCode = (TextView) view.findViewById(R.id.tvItemCode);
                holder.tvItemName = (TextView) view.findViewById(R.id.tvItemName);
                holder.tvQty = (TextView) view.findViewById(R.id.tvQty);
                holder.tvPrice = (TextView) view.findViewById(R.id.tvPrice);

                view.setTag(holder);
            }

            // The holder is read back from the tag for both new and recycled views, and every
            // field is reset so recycled rows show no stale data.
            holder = (ViewHolder) view.getTag();
            holder.tvItemCode.setText(c.getItemCode());
            holder.tvItemName.setText(c.getItemName());
            holder.tvPrice.setText(c.getPrice());
            holder.tvQty.setText(c.getQty());

            return view;
        }
    }

    /**
     * Cached child views of one lv_sales_line row, stored as the row's tag.
     */
    class ViewHolder {
        TextView tvItemCode;
        TextView tvItemName;
        TextView tvQty;
        TextView tvPrice;
    }

    /**
     * One sales line as received from the service. Quantity and price stay as the reply's strings
     * and are shown without any numeric formatting.
     */
    class OrderLine {

        String ItemCode, ItemName, Qty, Price;

        public String getItemCode() {
            return ItemCode;
        }

        public String getItemName() {
            return ItemName;
        }

        public String getQty() {
            return Qty;
        }

        public String getPrice() {
            return Price;
        }

        public OrderLine(String strItemCode, String strItemName, String strQty, String strPrice) {
            ItemCode = strItemCode;
            ItemName = strItemName;
            Qty = strQty;
            Price = strPrice;

        }
    }
}
