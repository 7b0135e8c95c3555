/*
 * Fetches a product price list with a web API GET. Each JSON object becomes a product titled
 * "ItemCode : Name" that carries a list of label/value details, and the titles are listed. Text
 * typed in the box filters the titles without regard to case, and tapping a title opens a dialog
 * listing that product's details. onCreate inflates one detail view that every dialog shares,
 * registers the filter watcher, then shows the progress dialog and starts the request under the
 * key "PriceList", whose response RunUI parses. lst holds the full set and newList the current
 * matches; productAdapter wraps whichever of these is shown, and DetailAdapter renders one
 * product's details.
 */
package com.galdefen.taiwan.SalesOrder;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.Utils.RichBaseActivity;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductPriceList extends RichBaseActivity {
	/**
	 * lv lists the products. lvDetail sits inside vDetail, not in the activity layout.
	 */
	private ListView lv,lvDetail;
	/**
	 * Holds the most recent detail dialog; each tap overwrites it.
	 */
	AlertDialog dlg;
	EditText txtCondtion;
	
	/**
	 * The full list filled by RunUI. Filtering always reads from this list and writes its matches
	 * into newList.
	 */
	List<product> lst;
	List<product> newList;
	/**
	 * Inflated once in onCreate and reused by every detail dialog. A dialog can only take it after
	 * it has been detached from the previous dialog's parent.
	 */
	View vDetail;
	
	private Runnable RunUI=new Runnable() {

		@Override
		public void run() {
			String strData="";
			// This key must match the last argument passed to InvokeHttpsGetWebApi in onCreate.
			strData=Utility.GetThreadValue("PriceList");
			try {
				if (Utility.IsException(strData)) {
					MyMessage.AlertDialogMsg(getInstance(), strData);
				}else {
					if (!Utility.IsServiceMsgEmpty(strData)) {
						
						 JSONArray jsonArr=new JSONArray(strData);
	                	 {
	                		 // Cleared on each response so that filtering works only on the latest
	                		 // data.
	                		 if (lst==null) {
	                			 lst=new ArrayList<product>();
	                		 }
	                		 lst.clear();
	                		 String Title="";
	            			int QueryResultSize=jsonArr.length();
	            			// The system language decides whether the title uses EnglishName or
	            			// Name. Both names still appear in the detail list, because both are
	            			// in strLabel.
	            			boolean isEnglish=AppSystem.isSystemEnglishLanguage(getApplicationContext());
	            			// Each of the fourteen labels serves both as the JSON key that is read
	            			// and as the label shown in the detail dialog, in this order. Renaming
	            			// one changes both. Every object must hold all fourteen keys, or
	            			// getString throws JSONException and no adapter is set for the
	            			// response.
	            			String[] strLabel={"Title","ItemCode","EnglishName","Name","箱容","牌價单价","牌價成箱","經銷商進價-單價","經銷商進價-成箱","建議經銷商末端售價/直營售價 - 售價建議區間","針對直營客戶業務同仁最低售價","針對直營客戶業務主管最低售價","EffectiveDate","Stopped"};
	            			for (int i = 0; i < QueryResultSize; i++) {
	            				JSONObject jsonObj=(JSONObject)jsonArr.get(i);
	            				
	            				String ItemCode=jsonObj.getString("ItemCode");
	            				String Name="";
	            				if (isEnglish) {
									Name=jsonObj.getString("EnglishName");
								}else {
									Name=jsonObj.getString("Name");
								}
	            				List<detail> lstDetail=new ArrayList<detail>();
	            				for (int j = 0; j < strLabel.length; j++) {
	            					String label=strLabel[j];
	            					String Value=jsonObj.getString(label);
	            					detail d=new detail(label, Value);
	            					lstDetail.add(d);
								}
	            				// For example, ItemCode "A01" with Name "Soap" gives "A01 : Soap".
	            				// This is the text that is displayed and matched by the filter, so
	            				// a search can hit either the code or the name.
	            				Title=ItemCode+" : "+Name;
	            				product pd=new product(Title, lstDetail);
	            				lst.add(pd);
							}
	            			
	            			
						}
	                	 // This binds the full list even if filter text has already been typed;
	                	 // the filter is applied only on the next text change.
	                	 adapter=new productAdapter(lst);
	                	 lv.setAdapter(adapter);
	            		
					}else {
						MyMessage.AlertMsg(getInstance(), getString(R.string.NoData));
					}
					
				}
				
			} catch (JSONException e) {
				MyMessage.AlertMsg(getInstance(), e.getMessage());
			} finally{
				// Runs on every path, so the progress dialog is closed and the stored response
				// removed even after an error or an empty result.
				ProcessDlg.closeProgressDialog();
				Utility.RemoveThreadValue("PriceList");
			}
			
		}
	};
	 
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_query_list_new);
		initTitleBar(getString(R.string.TWProductPrice));
		// Inflated with no parent, so it stays detached until the first dialog takes it through
		// setView.
		vDetail=getInstance().getLayoutInflater().inflate(R.layout.view_list, null);
		lvDetail=(ListView)vDetail.findViewById(R.id.lv);
 
		 
		Utility.addBackFunction(this);
		lv=(ListView)findViewById(R.id.lv);
		txtCondtion=(EditText)findViewById(R.id.txtCondtion);
		txtCondtion.setHint(getResources().getString(R.string.plsInput));
		txtCondtion.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (txtCondtion.getText().length()>0) {
					// Both lists are created on demand, so typing before the response arrives
					// filters an empty list instead of failing on null.
					if (newList==null) {
						newList=new ArrayList<ProductPriceList.product>();
					}
					newList.clear();
					if (lst==null) {
						lst=new ArrayList<ProductPriceList.product>();
					}
					String strCondtion=txtCondtion.getText().toString();
					for (product pd : lst) { 
						// This is a substring match on the title, with both sides uppercased in
						// the default locale; for example "a0" matches "A01 : Soap".
						if (pd.getTitle().toUpperCase(Locale.getDefault()).contains(strCondtion.toUpperCase(Locale.getDefault()))) { 
							newList.add(pd);
	                	}
					}
		        	// Each keystroke builds a new adapter over newList, which is the same list
		        	// object being refilled.
		        	adapter=new productAdapter(newList); 
		        	adapter.notifyDataSetChanged();
		        	lv.setAdapter(adapter);
		         }else {
		        	 // Clearing the text binds the full list again.
		        	 if (lst==null) {
		        		 lst=new ArrayList<ProductPriceList.product>();
					}
		        	 adapter=new productAdapter(lst); 
		        	 lv.setAdapter(adapter);
		         }			
			} 
			@Override 
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		 
		ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));
		InvokeService.InvokeHttpsGetWebApi("https://mobile.company.example/Api/getTWProductPriceList", RunUI, this, "PriceList");
	}
	 
	 
	 public class DetailAdapter extends BaseAdapter { 

	        Activity act;
	        Activity actTo;
	        List<detail> lstDetails; 
	          
	        private LayoutInflater inflater; 
	        
	        public DetailAdapter(List<detail> lstDetails ) {
	            this.lstDetails = lstDetails; 
	            inflater=LayoutInflater.from(getInstance());		           
	        } 
	       
	        @Override
	        public int getCount() {
	            return lstDetails.size();
	        }

	        @Override
	        public Object getItem(int position) {
	            return lstDetails.get(position);
	        }

	        @Override
	        public long getItemId(int position) {
	            return position;
	        }

	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	            final detail entity = lstDetails.get(position);
	            if (convertView == null) {                      
	            	 convertView=inflater.inflate(R.layout.lv_oneline_onecolumn, null);    
	            	 ViewHolder holder=new ViewHolder();
	            	 holder.tvTitle=(TextView)convertView.findViewById(R.id.tvTitle);
	            	  	            	 
	                convertView.setTag(holder);
	            }
	            
	             ViewHolder holder=(ViewHolder)convertView.getTag();
	               
	             // Label in red, followed by the plain value
	             String strTitle="<font color='#c51140'>"+entity.getTitle()+":</font>";
	             strTitle+=entity.getValue();
	             holder.tvTitle.setText(Html.fromHtml(strTitle));
	             
	             	         	             
	            return convertView;
	        }

	        
	    }

	 
	 
	 /**
	  * This field is shared by RunUI and the text watcher; whichever ran last decides what is
	  * shown.
	  */
	 productAdapter adapter;
	 public class productAdapter extends BaseAdapter { 

	        Activity act;
	        Activity actTo;
	        List<product> lstProducts; 
	          
	        private LayoutInflater inflater; 
	        
	        public productAdapter(List<product> lstProducts ) {
	            this.lstProducts = lstProducts; 
	            inflater=LayoutInflater.from(getInstance());		           
	        } 
	       
	        @Override
	        public int getCount() {
	            return lstProducts.size();
	        }

	        @Override
	        public Object getItem(int position) {
	            return lstProducts.get(position);
	        }

	        @Override
	        public long getItemId(int position) {
	            return position;
	        }

	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	            final product entity = lstProducts.get(position); 
	           
	            if (convertView == null) {                      
	            	 convertView=inflater.inflate(R.layout.lv_oneline_onecolumn, null);    
	            	 ViewHolder holder=new ViewHolder();
	            	 holder.tvTitle=(TextView)convertView.findViewById(R.id.tvTitle);
	            	  	            	 
	                convertView.setTag(holder);
	            }
	            
	             ViewHolder holder=(ViewHolder)convertView.getTag();
	               
	             holder.tvTitle.setText(entity.getTitle());
	             
	             // The listener is set on every bind, which replaces the one left by a recycled
	             // row's earlier item, so a tap always opens the product at this position.
	             holder.tvTitle.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder=new AlertDialog.Builder(getInstance(), R.style.BDAlertDialog);
						// lvDetail gets a new adapter on each tap, so the shared view shows only
						// the tapped product's details.
						DetailAdapter adapterDetail=new DetailAdapter(entity.getDetailList());
						lvDetail.setAdapter(adapterDetail);
						// Detach the shared detail view from any previous dialog before reuse
						ViewGroup vg=(ViewGroup)vDetail.getParent();
						if (vg!=null) { 
							vg.removeAllViews(); 
						}
						
						// The handler is empty because AlertDialog dismisses itself when a button
						// is clicked.
						builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						dlg=builder.create();
						// The shared view is attached with zero spacing on every side; from then
						// on it belongs to this dialog until the next tap detaches it.
						dlg.setView(vDetail,0, 0, 0, 0);
						dlg.show();
						
					}
				});
	             	         	             
	            return convertView;
	        }

	        
	    }
	 class ViewHolder {
		 
		 TextView tvTitle;
	 }
	 /**
	  * Pairs the display title with the details built from the fourteen labels.
	  */
	 class product {
		 String Title="";
		 List<detail> DetailList=null; 
 
		public product(String title, List<detail> detailList) {
			super();
			Title = title;
			DetailList = detailList;
		}
		public String getTitle() {
			return Title;
		}
		public void setTitle(String title) {
			Title = title;
		}
		public List<detail> getDetailList() {
			return DetailList;
		}
		public void setDetailList(List<detail> detailList) {
			DetailList = detailList;
		}
		 
	 }
	 /**
	  * One label/value row of the detail dialog; the label is the JSON key that was read.
	  */
	 class detail {
		 String Title;
		 String Value;
		public String getTitle() {
			return Title;
		}
		public void setTitle(String title) {
			Title = title;
		}
		public String getValue() {
			return Value;
		}
		public void setValue(String value) {
			Value = value;
		}
		public detail(String title, String value) {
			super();
			Title = title;
			Value = value;
		}
		 
		 
	 }
}
