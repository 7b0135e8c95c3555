/*
 * Shows the lines of one sales order. onCreate reads the sales ID and country from the launching
 * Intent, shows a progress dialog and calls the QuerySalesLine SOAP operation with them, handing
 * over RunUI and the key "MyOrder". RunUI reads the response stored under that same key, parses
 * the JSON array into OrderDetail rows and binds them to the ListView through orderAdapter. On
 * every path it then closes the progress dialog and removes the stored value. orderAdapter fills
 * each row's seven TextViews through a ViewHolder kept in the row's tag.
 */
package com.galdefen.taiwan.SalesOrder;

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
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderDetail extends RichBaseActivity  {
	private ListView lv;
	
	/**
	 * Both come from Intent extras. The sales ID is sent as "strSO" and also used as the title;
	 * the country is sent as "strCountry".
	 */
	String strSalesID="", strCountry="";
	/**
	 * The backing list is created once and cleared on each response, so the rows from a second
	 * response replace the old ones rather than being appended to them.
	 */
	List<OrderDetail> lst;
	
	
	private Runnable RunUI=new Runnable() {

		@Override
		public void run() {
			String strData="";
			// This key must match the last argument given to InvokeHttpsSrv in onCreate, or no
			// response is found.
			strData=Utility.GetThreadValue("MyOrder");
			try {
				// An exception text is checked first and shown as a dialog, with no parsing; the
				// finally block still closes the progress dialog.
				if (Utility.IsException(strData)) {
					MyMessage.AlertDialogMsg(getInstance(), strData);
				}else {
					if (!Utility.IsServiceMsgEmpty(strData)) {
						 JSONArray jsonArr=new JSONArray(strData);
						
						 if (lst==null) {
							 lst=new ArrayList<OrderDetail>();
						 }
						 lst.clear();
						 
						 
							String ItemID="",Name="",OrderQty="", 
									SalesPrice="",SalesUnit="", Amount="", DeliverAddress="";
							
							final int QueryResultSize=jsonArr.length();
							// Each element must be a JSON object holding all seven keys. If one is
							// missing, getString throws JSONException, the loop stops, no new
							// adapter is set and only the exception message is shown.
							for (int i = 0; i < QueryResultSize; i++) {
								JSONObject jsonObj=(JSONObject)jsonArr.get(i);
								
								// JSONObject keys are case-sensitive, so the lowercase "id" in
								// "Itemid" must match the service's field name exactly.
								ItemID=jsonObj.getString("Itemid");
								Name=jsonObj.getString("Name");
								OrderQty=jsonObj.getString("OrderQty");
								SalesPrice=jsonObj.getString("SalesPrice");
								SalesUnit=jsonObj.getString("SalesUnit");
								Amount=jsonObj.getString("Amount");
								DeliverAddress=jsonObj.getString("DeliverAddress");
								
								
								OrderDetail detail=new OrderDetail(ItemID, Name, OrderQty, SalesPrice, SalesUnit, Amount, DeliverAddress);
								lst.add(detail);
							}
							// A new adapter wrapping the same lst is created for each response.
							adapter=new orderAdapter(lst);
							lv.setAdapter(adapter);
	                   	 
	            		
					}else {
						MyMessage.AlertMsg(getInstance(), getString(R.string.NoData));
					}
					
				}
				
			} catch (JSONException e) {
				MyMessage.AlertMsg(getInstance(), e.getMessage());
			} finally{
				// This runs on the exception, empty and parse-failure paths as well. The progress
				// dialog shown in onCreate is therefore always closed, and a later read of
				// "MyOrder" does not see this response.
				ProcessDlg.closeProgressDialog();
				Utility.RemoveThreadValue("MyOrder");
			}
			
		}
	};
	 
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_list_view_new);
		Utility.addBackFunction(this);
		lv=(ListView)findViewById(R.id.lv);
		 
		// getStringExtra returns null when an extra is absent, which replaces the "" initial
		// value.
		strSalesID=getIntent().getStringExtra("SalesID");
		strCountry=getIntent().getStringExtra("Country");
		
		initTitleBar(strSalesID);
		// Hashtable rejects null values, so a missing "SalesID" or "Country" extra makes put throw
		// NullPointerException before any request is sent.
		Hashtable<String,Object> ht=new Hashtable<String,Object>();
		ht.put("strSO", strSalesID);
		ht.put("strCountry", strCountry);
		 
		
		// The dialog is shown before the call because RunUI closes it on every path.
		ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));
		// The arguments after the URL are the SOAP namespace, the operation name, the parameters,
		// the callback, the owning activity and the key under which the result is stored.
		InvokeService.InvokeHttpsSrv("https://mobile.company.example/salesorder.asmx?WSDL", "http://Rich/", "QuerySalesLine", ht, RunUI, this,"MyOrder");
		 
	}
	 
	 
	 orderAdapter adapter;
	 public class orderAdapter extends BaseAdapter { 

	        Activity act;
	        Activity actTo;
	        List<OrderDetail> lstOrderDetails; 
	          
	        private LayoutInflater inflater; 
	        
	        public orderAdapter(List<OrderDetail> lstOrderDetails ) {
	            this.lstOrderDetails = lstOrderDetails; 
	            inflater=LayoutInflater.from(getInstance());		           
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
	            // The position doubles as the row ID, so IDs change whenever the list is reloaded.
	            return position;
	        }

	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	            final OrderDetail entity = lstOrderDetails.get(position); 
	           
	            // Only newly inflated rows look up their views. Recycled rows reuse the holder
	            // from their tag, so the row layout must contain all seven IDs.
	            if (convertView == null) {                      
	            	 convertView=inflater.inflate(R.layout.lv_sales_thailand_order_detail, null);    
	            	 ViewHolder holder=new ViewHolder();
	            	 holder.tvProductName=(TextView)convertView.findViewById(R.id.tvProductName);
	            	 holder.tvProductCode=(TextView)convertView.findViewById(R.id.tvProductCode);
	            	 holder.tvQty=(TextView)convertView.findViewById(R.id.tvQty);
	            	 holder.tvPrice=(TextView)convertView.findViewById(R.id.tvPrice);
	            	 holder.tvUnit=(TextView)convertView.findViewById(R.id.tvUnit);
	            	 holder.tvAmount=(TextView)convertView.findViewById(R.id.tvAmount);
	            	 holder.tvAddress=(TextView)convertView.findViewById(R.id.tvAddress);
	            	 	            	 
	                convertView.setTag(holder);
	            }
	            
	             ViewHolder holder=(ViewHolder)convertView.getTag();
	              	             
	             // All seven fields are set on every call, so a recycled row never keeps text from
	             // the item it showed before.
	             holder.tvProductName.setText(entity.getName());
	             holder.tvProductCode.setText(entity.getItemID());
	             holder.tvQty.setText(entity.getOrderQty());
	             holder.tvPrice.setText(entity.getSalesPrice());
	             holder.tvUnit.setText(entity.getSalesUnit());
	             holder.tvAmount.setText(entity.getAmount());
	             holder.tvAddress.setText(entity.getDeliverAddress());
	             	             
	            return convertView;
	        }

	        
	    }
	 class ViewHolder {
		 TextView tvProductName,tvProductCode,tvQty,tvPrice,tvUnit,tvAmount,tvAddress; 
	 }
	 /**
	  * Holds the seven values exactly as the strings the service returned. Quantities, prices and
	  * amounts are never parsed as numbers and are displayed as given.
	  */
	 class OrderDetail {
		 String ItemID="",Name="",OrderQty="", 
					SalesPrice="",SalesUnit="", Amount="", DeliverAddress="";
		 public OrderDetail(String mItemID, String mName, String mOrderQty,
				String mSalesPrice, String mSalesUnit, String mAmount,
				String mDeliverAddress) {
			ItemID = mItemID;
			Name = mName;
			OrderQty = mOrderQty;
			SalesPrice = mSalesPrice;
			SalesUnit = mSalesUnit;
			Amount = mAmount;
			DeliverAddress = mDeliverAddress;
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
}
