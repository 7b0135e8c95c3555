/*
 * Shows the current user's sales orders in a list. onCreate sends the user's country and account
 * number to the QuerySalesOrder service call, along with the RunUI runnable and the key "MyOrder".
 * RunUI reads the reply stored under that key, turns the JSON array into Order objects and binds
 * them to the ListView through orderAdapter. Tapping a row starts MyOrderDetail with that order's
 * SalesID and the user's country. The progress dialog opened before the call is closed by RunUI's
 * finally block.
 */
package com.galdefen.Malaysia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.RichUser;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrder extends BaseActivity {

    private ListView lv;
    orderAdapter adapter;
    /**
     * Holds the orders parsed from the last reply. RunUI creates it on the first reply and clears
     * it before each refill, and the adapter is handed this same list instance.
     */
    List<Order> lst;
    EditText txtCondtion;

    /**
     * Plain holder for one order row: six strings copied as-is from one JSON object of the reply,
     * with no parsing of dates or status.
     */
    class Order {
        String SalesID;
        String CustomerAccount;
        String CustomerName;
        String ShippingDate;
        String CreateDate;
        String Stauts;

        public Order(String SalesID, String CustomerAccount,String CustomerName,String ShippingDate,String CreateDate,String Stauts) {
            this.SalesID=SalesID;
            this.CustomerAccount=CustomerAccount;
            this.CustomerName=CustomerName;
            this.ShippingDate=ShippingDate;
            this.CreateDate=CreateDate;
            this.Stauts=Stauts;
        }

        public String getStauts() {
            return Stauts;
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
     * Caches a row's view lookups so findViewById runs only when a row view is first inflated, not
     * on every rebind.
     */
    class ViewHolder {
        TextView tvTitle,tvCustAccount,tvCustName,tvDeliverDate,tvCreateDate,tvStatus;
        LinearLayout linAll;
    }


    /**
     * Adapter that keeps the list reference it is given rather than a copy, so each bind reads
     * whatever that list holds at that moment.
     */
    public class orderAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        List<Order> lstOrders;
        Activity act;
        Activity actTo;

        public orderAdapter(List<Order> lst) {
            this.lstOrders = lst;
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
            // Row ids are just positions, so they are not stable across refills.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder tag;
            final Order entity=lstOrders.get(position);
            // A null view means no recycled row is available, so one is inflated and a new
            // ViewHolder is stored in its tag. Otherwise the holder stored when that view was
            // first inflated is reused.
            if (null == view) {
                view = inflater.inflate(R.layout.lv_sales_thailand_myorder,null);
                tag = new ViewHolder();
                tag.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
                tag.tvCustAccount = (TextView) view.findViewById(R.id.tvCustAccount);

                tag.tvCustName = (TextView) view.findViewById(R.id.tvCustName);
                tag.tvDeliverDate = (TextView) view.findViewById(R.id.tvDeliverDate);
                tag.tvCreateDate = (TextView) view.findViewById(R.id.tvCreateDate);
                tag.tvStatus = (TextView) view.findViewById(R.id.tvStatus);

                tag.linAll = (LinearLayout) view.findViewById(R.id.linAll);
                view.setTag(tag);
            } else {
                tag = (ViewHolder) view.getTag();
            }
            // Every field is rebound on each call because a recycled view still shows the previous
            // row's text.
            tag.tvTitle.setText(entity.getSalesID());
            tag.tvCustAccount.setText(entity.getCustomerAccount());
            tag.tvCustName.setText(entity.getCustomerName());
            tag.tvDeliverDate.setText(entity.getShippingDate());
            tag.tvCreateDate.setText(entity.getCreateDate());
            tag.tvStatus.setText(entity.getStauts());
            // The listener is replaced on every bind so it captures this position's entity. A
            // recycled row that kept its old listener would open the wrong order.
            tag.linAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(getInstance(), MyOrderDetail.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // MyOrderDetail reads these two extras under the same keys in its onCreate and
                    // sends them as the line query's parameters.
                    i.putExtra("SalesID",entity.getSalesID());
                    i.putExtra("Country",GetCurrentUser().GetCountry());
                    startActivity(i);
                }
            });

            return view;
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list_view);
        Utility.addBackFunction(this);
        lv = (ListView) findViewById(R.id.lv);

        TextView tvTitle=(TextView)findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.MyOrder));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.wheel_view_text_size));
        // The keys are the service's argument names. The user's country and account number select
        // which orders come back.
        final Hashtable<String, Object> ents = new Hashtable<String, Object>();

        RichUser user = GetCurrentUser();
        ents.put("strCountry",user.GetCountry());
        ents.put("strAccountNo",user.GetAccountNo());
        // The dialog opened here is closed only in RunUI's finally block, so the service call has
        // to end by running RunUI.
        ProcessDlg.showProgressDialog(getInstance(),getString(R.string.Init));
        // RunUI and the key "MyOrder" go together. The runnable reads the reply with
        // Utility.GetThreadValue under this same key and then removes it, so changing one means
        // changing the other.
        InvokeService.InvokeHttpsSrv("https://mobile.company.example/salesorder.asmx?WSDL", "http://Rich/", "QuerySalesOrder", ents, RunUI, this, "MyOrder");
    }

    /**
     * 异步在UI上展示结果
     */
    private Runnable RunUI = new Runnable() {
        @Override
        public void run() {

            String strRslt = Utility.GetThreadValue("MyOrder");
            try {
                // Error and empty replies are checked before parsing. These returns still pass
                // through the finally block, so the dialog closes and the stored value is removed
                // in these cases too.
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
                // run replaces the old orders instead of appending to them.
                if(lst==null) {lst = new ArrayList<Order>();}
                lst.clear();
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    // Each element must be a JSON object with all six keys. The reply keys
                    // CustAccount and SalesName fill CustomerAccount and CustomerName. getString
                    // throws JSONException on a missing key, which stops the loop before the
                    // adapter is set and shows the exception message instead.
                    JSONObject json = (JSONObject) jsonArray.get(i);
                    String SalesID = json.getString("SalesID");
                    String CustomerAccount = json.getString("CustAccount");
                    String CustomerName= json.getString("SalesName");
                    String ShippingDate = json.getString("ShippingDate");
                    String CreateDate = json.getString("CreateDate");
                    String Stauts = json.getString("Status");

                    Order od = new Order(SalesID,CustomerAccount,CustomerName,ShippingDate,CreateDate,Stauts);
                    lst.add(od);
                }

                adapter = new orderAdapter(lst);
                lv.setAdapter(adapter);
            } catch (JSONException e) {
                MyMessage.AlertMsg(getInstance(), e.getMessage());
                return;
            } finally {
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue("MyOrder");
            }

        }
    };

}
