/*
 * Lets the user pick a batch number for an item. onCreate requests GetBatchNo with the ItemID and
 * MFGDate extras of the launching intent, and RunCustomer turns the JSON reply into
 * SingleValueWithTag rows in lst. Typing in txtCondtion filters lst into newList without a new
 * request. Tapping a row returns its value and tag to the caller and finishes.
 */
package com.galdefen.India;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.SingleValueWithTag;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HLBatchNoQuery extends BaseActivity{
	 /**
	  * lst holds every batch number from the last successful reply. newList holds the current
	  * filtered subset and is reused across keystrokes.
	  */
	 List<SingleValueWithTag> lst = new ArrayList<SingleValueWithTag>();
	 EditText txtCondtion;
	 ListView lv;
	 myAdapter adapter;
	 List<SingleValueWithTag> newList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_query_list);
		AppSystem.HideKeybord(getApplicationContext());
		Utility.addBackFunction(this);
		TextView tvTitle=(TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("Batch No");
		txtCondtion=(EditText) findViewById(R.id.txtCondtion);
		txtCondtion.setHint("Please input");
		lv = (ListView) findViewById(R.id.lv);

		txtCondtion.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty filter restores the full list. Otherwise each row whose value contains
				// the typed text, both upper-cased under the default locale, is copied into
				// newList. For example, typing "b12" keeps "B1203" and "XB12".
				if (txtCondtion.getText().length() > 0) {
					if (newList == null) newList = new ArrayList<SingleValueWithTag>();

					newList.clear();
					String temp = txtCondtion.getText().toString();
					for (SingleValueWithTag vt : lst) {
						if (vt.getValue().toUpperCase(Locale.getDefault()).contains(temp.toUpperCase(Locale.getDefault())))
							newList.add(vt);
					}

					// A fresh adapter over newList is bound on each keystroke, so the filtered
					// rows show at once.
					adapter = new myAdapter(newList, HLBatchNoQuery.this);
					adapter.notifyDataSetChanged();
					lv.setAdapter(adapter);
				} else {
					adapter = new myAdapter(lst, HLBatchNoQuery.this);
					lv.setAdapter(adapter);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		//Click ListView Item
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// getItemAtPosition reads through the current adapter, so with a filter active the
				// position refers to the filtered row.
				SingleValueWithTag x = (SingleValueWithTag) parent.getItemAtPosition(position);
				Intent i = new Intent();
				i.putExtra("Value", x.getValue());
				i.putExtra("Tag", x.getTag());
				// The caller gets Value and Tag as extras together with RESULT_CANCELED, so it has
				// to read the extras rather than test for RESULT_OK.
				HLBatchNoQuery.this.setResult(Activity.RESULT_CANCELED, i);
				HLBatchNoQuery.this.finish();
			}
		});


		ProcessDlg.showProgressDialog(this,getApplicationContext().getString(R.string.Init));
		Hashtable<String, Object> Params = new Hashtable<String, Object>();
		// Both extras are forwarded as given. getStringExtra yields null when the launching intent
		// lacks them.
		Params.put("strItemID",getIntent().getStringExtra("ItemID"));
		Params.put("strMFGDate",getIntent().getStringExtra("MFGDate"));
		// RunCustomer is the callback and reads its reply from the "Customer" key passed here.
		InvokeService.InvokeHttpsSrv("https://sales.example:8088/HelpLine.asmx?WSDL", "http://Rich/", "GetBatchNo",Params, RunCustomer,this,"Customer");

	}

	private Runnable RunCustomer = new Runnable(){
		public void run(){
			// The error and empty-result paths return before the finally block, so they remove the
			// "Customer" value themselves.
			String strWHList = Utility.GetThreadValue("Customer");
			if (Utility.IsException(strWHList))
			{
				Utility.RemoveThreadValue("Customer");
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertDialogMsg(HLBatchNoQuery.this.getInstance(),strWHList);
				return;
			}
			if (Utility.IsServiceMsgEmpty(strWHList)) {
				Utility.RemoveThreadValue("Customer");
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertMsg(HLBatchNoQuery.this.getApplicationContext(),getString(R.string.NoData));
				return;
			}
			try 
			{

				JSONArray json = new JSONArray(strWHList);
				int len = json.length();
				// lst is replaced rather than cleared, so an adapter built earlier keeps its own
				// list.
				lst = new ArrayList<SingleValueWithTag>();

				for (int i = 0; i < len; i++)
				{
					JSONObject jsonNote = json.getJSONObject(i);
					// Tag and value both come from BatchNo, so the caller receives the same text
					// in Value and Tag.
					String tag = jsonNote.getString("BatchNo").toString();
					String name = jsonNote.getString("BatchNo").toString();
					lst.add(new SingleValueWithTag(name,tag));
				}
				
				 adapter = new myAdapter(lst, HLBatchNoQuery.this);
				lv.setAdapter(adapter);
			} catch (JSONException e) {
				// On a parse failure the error is shown and no rows are kept.
				e.printStackTrace();
				lst = new ArrayList<SingleValueWithTag>();
				MyMessage.AlertDialogMsg(HLBatchNoQuery.this.getInstance(), e.toString());
			} finally {
				Utility.RemoveThreadValue("Customer");
				ProcessDlg.closeProgressDialog();
			}
		}
	};

	/**
	 * Shows each row's value in lv_oneline_onecolumn, reusing convertView when one is passed in.
	 */
	class myAdapter extends BaseAdapter { 
		private LayoutInflater inflater;
		List<SingleValueWithTag> lstBatchNos;
		boolean isShowImage= true;

		public myAdapter(List<SingleValueWithTag> lstBatchNos, Context context){ 
			this.lstBatchNos = lstBatchNos; 
			this.inflater = LayoutInflater.from(context);
		}

		public int getCount() { 
			return lstBatchNos.size(); 
		}
		public Object getItem(int position) { 
			return lstBatchNos.get(position); 
		}
		public long getItemId(int position) { 
			return position; 
		}

		public View getView(final int position, View convertView, ViewGroup parent) { 
			View view = convertView; 
			if (view == null) { 
				view = inflater.inflate(R.layout.lv_oneline_onecolumn, null);
			} 
			final SingleValueWithTag entity = lstBatchNos.get(position);
			TextView tvTwo = (TextView) view.findViewById(R.id.tvTitle); 
			tvTwo.setText(entity.getValue()); 
			return view; 
		}

		/**
		 * Empties the list the adapter was built with, either lst or newList, so the shared list
		 * itself is cleared.
		 */
		public void Clear(){
			if(lstBatchNos!=null)
				lstBatchNos.clear();
		}

	}
}
