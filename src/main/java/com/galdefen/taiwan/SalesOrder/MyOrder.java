/*
 * Lists the signed-in user's sales orders and opens an order's detail screen when its row is
 * tapped. onCreate sends the order query with the user's country and account number and shows a
 * progress dialog. RunUI reads the reply stored under "MyOrder", parses it into Order objects in
 * lst and binds an orderAdapter. Each row's click starts MyOrderDetail with that order's SalesID
 * and the user's country.
 */
package com.galdefen.taiwan.SalesOrder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrder extends RichBaseActivity {

    private ListView lv;

    orderAdapter adapter;
    /**
     * Stays null until the first non-empty reply arrives; after that it is cleared and refilled on
     * each reply.
     */
    List<Order> lst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list_view_new);

        initTitleBar(getString(R.string.MyOrder));

        lv = (ListView) findViewById(R.id.lv);

        // The country and account number select which orders the service returns. RunUI must read
        // the reply under the same key, "MyOrder", that is given below.
        Hashtable<String, Object> args = new Hashtable<String, Object>();
        RichUser user = Utility.GetUser(getInstance());

        args.put("strCountry", user.GetCountry());
        args.put("strAccountNo", user.GetAccountNo());

        // Closed in RunUI's finally block on every outcome.
        ProcessDlg.showProgressDialog(getInstance(),getString(R.string.Init));

        InvokeService.InvokeHttpsSrv("https://mobile.example/salesorder.asmx?WSDL", "http://sales.example/", "QuerySalesOrder", args, RunUI, MyOrder.this, "MyOrder");
    }

    private Runnable RunUI = new Runnable() {
        @Override
        public void run() {
            String strRes =  Utility.GetThreadValue("MyOrder");
            try {
                // Exception text goes to a dialog, a non-empty reply is parsed, and an empty reply
                // shows the no-data message.
                if (Utility.IsException(strRes)) {
                    MyMessage.AlertDialogMsg(getInstance(), strRes);
                } else if (!Utility.IsServiceMsgEmpty(strRes)) {
                    JSONArray array = new JSONArray(strRes);
                    if (lst == null) {
                        lst = new ArrayList<Order>();
                    }

                    // Cleared so the list holds only this reply's orders.
                    lst.clear();
                    int count = array.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject oj = (JSONObject) array.get(i);

                        // Every key is required. getString throws on a missing key, the catch
                        // shows the message, and the adapter is left as it was.
                        String salesID = oj.getString("SalesID");

                        String customerAccount = oj.getString("CustAccount");
                        String customerName = oj.getString("SalesName");
                        String shippingDate = oj.getString("ShippingDate");
                        String createDate = oj.getString("CreateDate");
                        String status = oj.getString("Status");

                        // SalesName is stored as the customer name shown in the row.
                        Order order = new Order(salesID, customerAccount, customerName, shippingDate, createDate, status);
                        lst.add(order);
                    }

                    adapter = new orderAdapter(lst);
                    lv.setAdapter(adapter);
                } else {
                    MyMessage.AlertMsg(getInstance(), getString(R.string.NoData));
                }
            } catch (JSONException e) {
                MyMessage.AlertMsg(getInstance(),  e.getMessage());
            } finally {
                ProcessDlg.closeProgressDialog();
                // Removes the stored reply whether or not parsing succeeded.
                Utility.RemoveThreadValue("MyOrder");
            }
        }
    };

    /**
     * Binds Order rows to lv_sales_taiwan_myorder views, using the list passed in as given.
     */
    public class orderAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        List<Order> lstOrders;
        Activity act;
        Activity actTo;

        public orderAdapter(List<Order> orders) {
            lstOrders = orders;
            inflater = LayoutInflater.from(getInstance());
        }

        @Override
        public int getCount() {
            return lstOrders.size();
        }

        @Override
        public Object getItem(int position) {
            return lstOrders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final Order entity = lstOrders.get(position);

            // A row view is inflated only when none is recycled; its ViewHolder is kept in the tag
            // for reuse.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.lv_sales_taiwan_myorder, null);
                ViewHolder hold = new ViewHolder();

                hold.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                hold.tvCustAccount = (TextView) convertView.findViewById(R.id.tvCustAccount);
                hold.tvCustName = (TextView) convertView.findViewById(R.id.tvCustName);
                hold.tvDeliverDate = (TextView) convertView.findViewById(R.id.tvDeliverDate);
                hold.tvCreateDate = (TextView) convertView.findViewById(R.id.tvCreateDate);
                hold.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);

                hold.linAll = (LinearLayout) convertView.findViewById(R.id.linAll);
                convertView.setTag(hold);
            }

            ViewHolder vh = (ViewHolder) convertView.getTag();
            vh.tvTitle.setText(entity.getSalesID());
            vh.tvCustAccount.setText(entity.getCustomerAccount());
            vh.tvCustName.setText(entity.getCustomerName());
            vh.tvDeliverDate.setText(entity.getShippingDate());
            vh.tvCreateDate.setText(entity.getCreateDate());
            vh.tvStatus.setText(entity.getStauts());

            // Attached again on each bind so a recycled row opens the order it now shows.
            vh.linAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent itGoTo = new Intent(getInstance(), MyOrderDetail.class);
                    // With CLEAR_TOP and SINGLE_TOP, an existing MyOrderDetail in the task is
                    // reused and the activities above it are removed, instead of another instance
                    // being stacked.
                    itGoTo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    itGoTo.putExtra("SalesID", entity.getSalesID());
                    itGoTo.putExtra("Country", Utility.GetUser(getInstance()).GetCountry());
                    startActivity(itGoTo);
                }
            });

            return convertView;
        }
    }

    /**
     * Holds one order's display fields; the status is stored in Stauts and read through getStauts.
     */
    class Order {
        String SalesID;
        String CustomerAccount;
        String CustomerName;
        String ShippingDate;
        String CreateDate;

        public String getStauts() {
            return Stauts;
        }

        String Stauts;

        public Order(String SalesID, String CustomerAccount,
                     String CustomerName, String ShippingDate, String CreateDate, String Status) {
            this.SalesID = SalesID;
            this.CustomerAccount = CustomerAccount;
            this.CustomerName = CustomerName;
            this.ShippingDate = ShippingDate;
            this.CreateDate = CreateDate;
            this.Stauts = Status;
        }

        public String getSalesID() {
            return SalesID;
        }

        public String getCustomerAccount() {
            return CustomerAccount;
        }

        public String getCustomerName() {
            return CustomerName;
        }

        public String getShippingDate() {
            return ShippingDate;
        }

        public String getCreateDate() {
            return CreateDate;
        }
    }

    /**
     * Caches the child views of one order row so getView can rebind them on reuse.
     */
    class ViewHolder {
        TextView tvTitle;
        TextView tvCustAccount;
        TextView tvCustName;
        TextView tvDeliverDate;
        TextView tvCreateDate;
        TextView tvStatus;
        LinearLayout linAll;
    }
}
