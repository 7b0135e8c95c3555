/*
 * Shows the lines of one sales order. onCreate takes SalesID and Country from the launching
 * intent, titles the screen with the SalesID and sends both to the QuerySalesLine service call,
 * along with the RunUI runnable and the key "MyOrder". RunUI reads the reply under that key,
 * builds an OrderDetail from each JSON object and binds the list to the ListView through
 * orderAdapter. The progress dialog opened in onCreate is closed in RunUI's finally block.
 */
package com.galdefen.Malaysia;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderDetail extends BaseActivity {

    private ListView lv;
    orderAdapter adapter;
    List<OrderDetail> lst;
    String strSalesID,strCountry;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list_view);

        Utility.addBackFunction(this);
        lv = (ListView) findViewById(R.id.lv);

        // Both extras are put there by the row click in MyOrder, under these same keys.
        strSalesID=getIntent().getStringExtra("SalesID");
        strCountry=getIntent().getStringExtra("Country");

        TextView tvTitle=(TextView)findViewById(R.id.tvTitle);
        // The order's SalesID serves as the screen title in place of a fixed string.
        tvTitle.setText(strSalesID);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.wheel_view_text_size));
        final Hashtable<String, Object> ents = new Hashtable<String, Object>();

        // strSO and strCountry are the service's argument names. The SalesID selects which order's
        // lines are returned.
        ents.put("strSO",strSalesID);
        ents.put("strCountry",strCountry);

        ProcessDlg.showProgressDialog(getInstance(),getString(R.string.Init));
        // The key passed here has to match the one RunUI reads and then removes.
        InvokeService.InvokeHttpsSrv("https://mobile.company.example/salesorder.asmx?WSDL", "http://Rich/", "QuerySalesLine", ents, RunUI, this, "MyOrder");
    }

    /**
     * One order line. Every value is kept as the string the service sent, so quantity, price and
     * amount are displayed unformatted and are never computed here.
     */
    class OrderDetail {
        String ItemID, Name, OrderQty, SalesPrice,SalesUnit,Amount,DeliverAddress;

        public OrderDetail(String ItemID, String Name,String OrderQty,String SalesPrice,String SalesUnit,String Amount,String DeliverAddress) {
            this.ItemID=ItemID;
            this.Name=Name;
            this.OrderQty=OrderQty;
            this.SalesPrice=SalesPrice;
            this.SalesUnit=SalesUnit;
            this.Amount=Amount;
            this.DeliverAddress=DeliverAddress;
        }

        public String getItemID() {
            return ItemID;
        }

        public String getName() {
            return Name;
        }

        public String getOrderQty() {
            return OrderQty;
        }

        public String getSalesPrice() {
            return SalesPrice;
        }

        public String getSalesUnit() {
            return SalesUnit;
        }

        public String getAmount() {
            return Amount;
        }

        public String getDeliverAddress() {
            return DeliverAddress;
        }
    }


    /**
     * Caches a row's view lookups so findViewById runs only when a row view is first inflated.
     */
    class ViewHolder {
        TextView tvProductName,tvProductCode,tvQty,tvPrice,tvUnit,tvAmount,tvAddress;
    }


    /**
     * Adapter that keeps the list reference it is given and reads from it at bind time. Unlike the
     * order list, its rows have no click handling.
     */
    public class orderAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        List<OrderDetail> lstOrderDetails;
        Activity act;
        Activity actTo;

        public orderAdapter(List<OrderDetail> lst) {
            this.lstOrderDetails = lst;
            inflater = LayoutInflater.from(getInstance());
        }

        @Override
        public int getCount() {
            return lstOrderDetails.size();
        }

        @Override
        public Object getItem(int position) {
            return lstOrderDetails.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they are not stable across refills.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder tag;
            OrderDetail entity=lstOrderDetails.get(position);
            // Inflates a row and stores a new holder only when no recycled view is passed in.
            // Otherwise it reuses the holder saved in the recycled view's tag.
            if (null == view) {
                view = inflater.inflate(R.layout.lv_sales_thailand_order_detail,null);
                tag = new ViewHolder();
                tag.tvProductName = (TextView) view.findViewById(R.id.tvProductName);
                tag.tvProductCode = (TextView) view.findViewById(R.id.tvProductCode);
                tag.tvQty = (TextView) view.findViewById(R.id.tvQty);
                tag.tvPrice = (TextView) view.findViewById(R.id.tvPrice);

                tag.tvUnit = (TextView) view.findViewById(R.id.tvUnit);
                tag.tvAmount = (TextView) view.findViewById(R.id.tvAmount);
                tag.tvAddress = (TextView) view.findViewById(R.id.tvAddress);

                view.setTag(tag);
            } else {
                tag = (ViewHolder) view.getTag();
            }
            // Name goes to tvProductName and ItemID to tvProductCode. All seven fields are rebound
            // on every call because a recycled view still holds the previous line's text.
            tag.tvProductName.setText(entity.getName());
            tag.tvProductCode.setText(entity.getItemID());
            tag.tvQty.setText(entity.getOrderQty());
            tag.tvPrice.setText(entity.getSalesPrice());

            tag.tvUnit.setText(entity.getSalesUnit());
            tag.tvAmount.setText(entity.getAmount());
            tag.tvAddress.setText(entity.getDeliverAddress());


            return view;
        }
    }

    /**
     * 异步在UI上展示结果
     */
    private Runnable RunUI = new Runnable() {
        @Override
        public void run() {
            String strRslt = Utility.GetThreadValue("MyOrder");
            try {
                // Error and empty replies return before parsing. The finally block still runs, so
                // the dialog closes and the stored reply is removed.
                if (Utility.IsException(strRslt)) {
                    MyMessage.AlertDialogMsg(getInstance(), strRslt);
                    return;
                }
                if (Utility.IsServiceMsgEmpty(strRslt) ) {
                    MyMessage.AlertMsg(getInstance(), getString(R.string.NoData));
                    return;
                }

                JSONArray jsonArray = new JSONArray(strRslt);
                // The list is created on the first reply and cleared before refilling, so a repeat
                // run replaces the lines instead of adding to them.
                if(lst==null) {lst = new ArrayList<OrderDetail>();}
                lst.clear();
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    // The item code is read from the key "Itemid", spelled that way in the reply.
                    // A missing key makes getString throw JSONException, which skips setting the
                    // adapter and shows the exception message.
                    JSONObject json = (JSONObject) jsonArray.get(i);
                    String ItemID = json.getString("Itemid");
                    String Name = json.getString("Name");
                    String OrderQty= json.getString("OrderQty");
                    String SalesPrice = json.getString("SalesPrice");
                    String SalesUnit = json.getString("SalesUnit");
                    String Amount = json.getString("Amount");
                    String DeliverAddress = json.getString("DeliverAddress");

                    OrderDetail od = new OrderDetail(ItemID,Name,OrderQty,SalesPrice,SalesUnit,Amount,DeliverAddress);
                    lst.add(od);
                }

                adapter = new orderAdapter(lst);
                lv.setAdapter(adapter);
            } catch (JSONException e) {
                MyMessage.AlertMsg(getInstance(), e.getMessage());
                return;
            } finally {
                // This runs on every exit, including the early returns, so each run closes the
                // progress dialog and removes the stored reply once.
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue("MyOrder");
            }

        }
    };

}
