/*
 * Lists the current user's sales orders and opens an order's detail screen when its row is tapped.
 * onCreate sends the user's country and account number to the QuerySalesOrder SOAP operation.
 * RunUI reads the reply stored under the MyOrder thread value, turns each JSON object into an
 * Order and hands the list to orderAdapter. orderAdapter binds each Order to a recycled row
 * through ViewHolder and starts MyOrderDetail with the order's SalesID and the user's country.
 */
package com.galdefen.Thailand;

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
import com.Utils.XToastUtils;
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
     * Orders from the last successful reply; RunUI clears and refills it, and orderAdapter keeps a
     * reference to it.
     */
    List<Order> lst;
    /**
     * Caches a row's views in the row's tag so that recycled rows skip findViewById.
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
    /**
     * One order from the reply; the fields keep the JSON strings as received, with no parsing of
     * dates or status.
     */
    class Order {
        /**
         * Arguments are stored in order: sales ID, customer account, customer name, shipping date,
         * create date, status.
         */
        public Order(String salesID, String customeraccount, String customerName, String shippingDate, String createDate, String status) {
            SalesID = salesID;
            CustomerAccount = customeraccount;
            CustomerName = customerName;
            ShippingDate = shippingDate;
            CreateDate = createDate;
            Stauts = status;
        }

        String Stauts;
        public String getStauts() { return Stauts; }
        String SalesID;
        String CustomerAccount;
        String CustomerName;
        String ShippingDate;
        String CreateDate;

        public String getSalesID() {
            return SalesID;
        }

        public String getCustomerAccount() {
            return CustomerAccount;
        }

        public String getCustomerName() {
            return CustomerName;
        }

        public String getShippingDate() {return ShippingDate;}

        public String getCreateDate() {
            return CreateDate;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list_view_new);
        initTitleBar(getString(R.string.MyOrder));
        Utility.addBackFunction(this);
        lv = (ListView) findViewById(R.id.lv);
        Hashtable<String, Object> m = new Hashtable<>();
        RichUser usr = Utility.GetUser(getInstance());
        m.put("strCountry", usr.GetCountry());
        m.put("strAccountNo", usr.GetAccountNo());
        ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));
        // RunUI's finally block closes the progress dialog shown above, whatever the reply.
        InvokeService.InvokeHttpsSrv("https://mobile.salesportal.example/salesorder.asmx?WSDL", "http://Rich/", "QuerySalesOrder", m, RunUI, this, "MyOrder");
    }
    /**
     * Handles the QuerySalesOrder reply. An error string or an empty reply is shown as a toast and
     * leaves the list as it was. Otherwise each object's SalesID, CustAccount, SalesName,
     * ShippingDate, CreateDate and Status fill one Order.
     */
    private Runnable RunUI = new Runnable() {

        @Override
        public void run() {
            String t = Utility.GetThreadValue("MyOrder");
            try {
                if (Utility.IsException(t))
                    XToastUtils.show(t);
                else if(Utility.IsServiceMsgEmpty(t))
                    XToastUtils.show(MyOrder.this.getString(R.string.NoData));
                else {
                    JSONArray ja = new JSONArray(t);
                    // Created once and cleared on each reply, so a later reply replaces the rows
                    // rather than appending to them.
                    if (lst == null)
                        lst = new ArrayList<>();
                    lst.clear();
                    int count = ja.length();
                    for (int i = 0; i < count; i++) {
                        // getString throws for a missing key, so one incomplete object aborts the
                        // reply with a toast of the JSON error, and no new adapter is set.
                        JSONObject jo = (JSONObject) ja.get(i);
                        String salesID = jo.getString("SalesID");
                        String custAccout = jo.getString("CustAccount");
                        String custName = jo.getString("SalesName");
                        String shippingDate = jo.getString("ShippingDate");
                        String createDate = jo.getString("CreateDate");
                        String stauts = jo.getString("Status");
                        Order lo = new Order(salesID, custAccout, custName, shippingDate, createDate,stauts);
                        lst.add(lo);
                    }
                    adapter = new orderAdapter(lst);
                    lv.setAdapter(adapter);
                }
            } catch (JSONException e) {
                XToastUtils.show(e.getMessage());
            }
            finally {
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue("MyOrder");
            }
        }
    };
    /**
     * Adapter over the order list it is given; getItemId returns the row position.
     */
    public class orderAdapter extends BaseAdapter {
        List<Order> lstOrders;
        Activity act;
        Activity actTo;
        private LayoutInflater inflater;

        public orderAdapter(List<Order> field) {
            this.lstOrders = field;
            inflater = LayoutInflater.from(MyOrder.this.getInstance());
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
        public View getView(int position, View convertView, ViewGroup parent) {
            final Order entity = lstOrders.get(position);
            ViewHolder viewHolder;
            // A new row is inflated, and its views cached, only when no recycled view is offered.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lv_sales_thailand_myorder, null);
                viewHolder = new ViewHolder();
                viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                viewHolder.tvCustAccount = (TextView) convertView.findViewById(R.id.tvCustAccount);
                viewHolder.tvCustName = (TextView) convertView.findViewById(R.id.tvCustName);
                viewHolder.tvDeliverDate = (TextView) convertView.findViewById(R.id.tvDeliverDate);
                viewHolder.tvCreateDate = (TextView) convertView.findViewById(R.id.tvCreateDate);
                viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
                viewHolder.linAll = (LinearLayout) convertView.findViewById(R.id.linAll);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tvStatus.setText(entity.getStauts());
            viewHolder.tvTitle.setText(entity.getSalesID());
            viewHolder.tvCustAccount.setText(entity.getCustomerAccount());
            viewHolder.tvCustName.setText(entity.getCustomerName());
            viewHolder.tvDeliverDate.setText(entity.getShippingDate());
            viewHolder.tvCreateDate.setText(entity.getCreateDate());
            // The listener is set on every bind, so a recycled row opens the order it now shows
            // and not the one it was created for.
            viewHolder.linAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyOrder.this.getInstance(), MyOrderDetail.class);
                    // With CLEAR_TOP and SINGLE_TOP, an existing MyOrderDetail in the task is
                    // brought forward with the activities above it closed, and it receives this
                    // intent instead of a new instance being created.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("SalesID", entity.getSalesID());
                    intent.putExtra("Country",Utility.GetUser(getInstance()).GetCountry());
                    startActivity(intent);
                }
            });
            return convertView;
        }


    }
}
