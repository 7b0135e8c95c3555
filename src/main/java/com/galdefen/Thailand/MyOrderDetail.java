/*
 * Shows the lines of one sales order. onCreate reads the order number and country from the
 * launching Intent, opens a progress dialog and calls the QuerySalesLine service method, passing
 * RunUI as the callback and "MyOrder" as the key under which the reply is stored. RunUI reads the
 * reply back under that key, parses it into OrderDetail rows in lst, binds them to the list
 * through orderAdapter and then calls calculateTotal for the two total labels. Amounts stay as the
 * service's text until display, when each is turned into a BigDecimal and rounded half-up to two
 * decimals.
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
import com.galdefen.suzhou.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderDetail extends RichBaseActivity
{
	private ListView lv;
	
	/**
	 * Rows of the current order, created on the first successful reply and read by RunUI,
	 * calculateTotal and the adapter.
	 */
	List<OrderDetail> lst;
	
	TextView tvTotalAfter,tvTotalBefore;
	
	String strSalesID,strCountry;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thailand_order_detail);

		Utility.addBackFunction(this);
		
		lv = (ListView)findViewById(R.id.lv);	
		
		tvTotalBefore = (TextView)findViewById(R.id.tvTotalBefore);
		
		tvTotalAfter = (TextView)findViewById(R.id.tvTotalAfter);
		
		// Absent extras come back as null, so the launching screen must supply SalesID and
		// Country; SalesID is also used as the title.
		strSalesID = getIntent().getStringExtra("SalesID");
		
		strCountry = getIntent().getStringExtra("Country");
		
		initTitleBar(strSalesID);
		
		 Hashtable<String,Object> ht = new Hashtable<String,Object>();
		 
		 ht.put("strSO", strSalesID);
		 
		 ht.put("strCountry", strCountry);

		 // The dialog opened here is closed in RunUI's finally block, whatever the reply was.
		 ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));
		 
		 InvokeService.InvokeHttpsSrv("https://mobile.sales-service.example/salesorder.asmx?WSDL", "http://Rich/", "QuerySalesLine", ht, RunUI, this, "MyOrder");
	}
	
	/**
	 * Runs when the QuerySalesLine call finishes. An exception reply is shown as a dialog and an
	 * empty reply as a No Data message. Any other reply must be a JSON array of objects with
	 * Itemid, Name, OrderQty, SalesPrice, SalesUnit, Amount and DeliverAddress; a missing field
	 * raises JSONException, and its message is shown instead.
	 */
	private Runnable RunUI = new Runnable() 
	{	
		@Override
		public void run() 
		{
			 String result = Utility.GetThreadValue("MyOrder");
			 
			try 
			{
				if (Utility.IsException(result))
				{
					MyMessage.AlertDialogMsg(getInstance(), result);
				} else 
				{
					if (!Utility.IsServiceMsgEmpty(result)) 
					{
						JSONArray arr = new JSONArray(result);
						
						// Clearing rather than appending means a second reply replaces the rows
						// instead of doubling them.
						if(lst == null){ lst = new ArrayList<OrderDetail>(); }
						
						lst.clear();
					
						
						int size = arr.length();
						
						for (int i = 0; i < size; i++) 
						{
							JSONObject tmpObj = (JSONObject) arr.get(i);
							
							String ItemID = tmpObj.getString("Itemid");
							
							String Name = tmpObj.getString("Name");
							
							String OrderQty = tmpObj.getString("OrderQty");
							
							String SalesPrice = tmpObj.getString("SalesPrice");
							
							String SalesUnit = tmpObj.getString("SalesUnit");
							
							String Amount = tmpObj.getString("Amount");
							
							String DeliverAddress = tmpObj.getString("DeliverAddress");
							
							OrderDetail od = new OrderDetail(ItemID,Name,OrderQty,SalesPrice,SalesUnit,Amount,DeliverAddress);
							
							lst.add(od);
						}
						
						// A new adapter is built over lst for each reply, and calculateTotal must
						// run only after lst is filled.
						adapter = new orderAdapter(lst);
						
						lv.setAdapter(adapter);
						
						calculateTotal();
								
					} else
					{
						MyMessage.AlertMsg(getInstance(),getString(R.string.NoData));
					}
				}
			} 
			catch (JSONException e) 
			{
				MyMessage.AlertMsg(getInstance(),e.getMessage());
			}finally
			{
				ProcessDlg.closeProgressDialog();
				
				// Removing the stored value stops a later read of "MyOrder" from seeing this reply
				// again.
				Utility.RemoveThreadValue("MyOrder");
			}
		}
	};
	
	/**
	 * Sums every row's Amount exactly in BigDecimal and rounds only for display. For amounts
	 * "10.005" and "5" the sum 15.005 shows as 15.01 before tax, and 15.005 × 1.07 = 16.05535
	 * shows as 16.06 after tax; because rounding comes after multiplying, this total can differ
	 * from the sum of the rounded per-row figures.
	 */
	private void calculateTotal()
	{
		BigDecimal b = new BigDecimal("0");
		
		for(OrderDetail od : lst)
		{
			b = b.add(new BigDecimal(od.getAmount()));
		}
		
		// total including 7% tax
		BigDecimal TaxRate = new BigDecimal("1.07");
		
		BigDecimal Amount = b.multiply(TaxRate);
		
		tvTotalBefore.setText(b.setScale(2,BigDecimal.ROUND_HALF_UP).toString());
		
		tvTotalAfter.setText(Amount.setScale(2,BigDecimal.ROUND_HALF_UP).toString());
	}
	
	orderAdapter adapter;
	
	/**
	 * Binds each OrderDetail to a row of lv_sales_thailand_order_detail and reuses recycled rows
	 * through a ViewHolder kept in the row's tag.
	 */
	public class orderAdapter extends BaseAdapter 
	{
		
		List<OrderDetail> lstOrderDetails;
	    private LayoutInflater inflater;
	   	Activity act,actTo;
      
		public orderAdapter(List<OrderDetail> lsts)
		{   
			 this.lstOrderDetails = lsts;
			 inflater = LayoutInflater.from(getInstance());
		}
	    
		@Override
		public int getCount() 
		{
			return lstOrderDetails.size();
		}
	
		@Override
		public Object getItem(int position) 
		{
			return lstOrderDetails.get(position);
		}
	
		@Override
		public long getItemId(int position) 
		{
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final OrderDetail detail = lstOrderDetails.get(position);
			
			ViewHolder holder = null;
			
			// Only a freshly inflated row looks up its TextViews; a recycled row takes them from
			// its tag, so every field below must be set again to overwrite the previous row's
			// values.
			if (convertView == null) 
			{
				convertView = inflater.inflate(R.layout.lv_sales_thailand_order_detail,null);
				
				holder = new ViewHolder();
			
				holder.tvProductName = (TextView) convertView.findViewById(R.id.tvProductName);
	
				holder.tvProductCode = (TextView) convertView.findViewById(R.id.tvProductCode);
				
				holder.tvQty = (TextView)convertView.findViewById(R.id.tvQty);
				
				holder.tvPrice = (TextView)convertView.findViewById(R.id.tvPrice);
				
				holder.tvUnit = (TextView)convertView.findViewById(R.id.tvUnit);
				
				holder.tvAmount = (TextView)convertView.findViewById(R.id.tvAmount);
				
				holder.tvAmountAfter = (TextView)convertView.findViewById(R.id.tvAmountAfter);
								
				holder.tvAddress = (TextView)convertView.findViewById(R.id.tvAddress);
				
				convertView.setTag(holder);
				
			} else 
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.tvProductName.setText(detail.getName());
			holder.tvProductCode.setText(detail.getItemID());
			holder.tvQty.setText(detail.getOrderQty());
			holder.tvPrice.setText(detail.getSalesPrice());
			holder.tvUnit.setText(detail.getSalesUnit());
			
			// Each row shows its own rounded amount and after-tax amount; an Amount of "100" shows
			// as 100.00 and 107.00.
			String strAmount = detail.getAmount();
			
			BigDecimal b = null;
			
			b = new BigDecimal(strAmount);
			
			holder.tvAmount.setText(b.setScale(2,BigDecimal.ROUND_HALF_UP).toString());
			
			// amount including 7% tax
			BigDecimal TaxRate = new BigDecimal("1.07");
			
			BigDecimal amountAfter = b.multiply(TaxRate);
			
			holder.tvAmountAfter.setText(amountAfter.setScale(2,BigDecimal.ROUND_HALF_UP).toString());
							
			holder.tvAddress.setText(detail.getDeliverAddress());
			
			return convertView;
		}
	}
	
	/**
	 * Holds one order line as the service's raw strings, with no parsing or checking.
	 */
	class OrderDetail
	{
		String ItemID;
		String Name;
		String OrderQty;
		String SalesPrice;
		String SalesUnit;
		String Amount;
		String DeliverAddress;
			
		public OrderDetail(String ItemID,String Name,String OrderQty,String SalesPrice,String SalesUnit,String Amount,String DeliverAddress)
		{
			this.ItemID= ItemID;
			this.Name = Name;
			this.OrderQty = OrderQty;
			this.SalesPrice = SalesPrice;
			this.SalesUnit = SalesUnit;
			this.Amount = Amount;
			this.DeliverAddress = DeliverAddress;
		}
		
		public String getItemID() 
		{
			return ItemID;
		}

		public String getName() 
		{
			return Name;
		}

		public String getOrderQty() 
		{
			return OrderQty;
		}
		
		public String getSalesPrice()
		{
			return SalesPrice;
		}

		public String getSalesUnit() 
		{
			return SalesUnit;
		}

		public String getAmount() 
		{
			return Amount;
		}

		public String getDeliverAddress() 
		{
			return DeliverAddress;
		}
	}
	
	
	class ViewHolder
	{
		TextView tvProductName,tvProductCode,tvQty,tvPrice,tvUnit,tvAmount,tvAmountAfter,tvAddress;
	}
}
