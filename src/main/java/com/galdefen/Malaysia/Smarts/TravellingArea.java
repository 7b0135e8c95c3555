/*
 * Lets the user pick one area name from the full list returned by the GetAllAreas service,
 * narrowed as they type. onCreate opens the progress dialog and starts the request. RunAreas fills
 * lst from the reply and builds the adapter, and the text watcher swaps in a filtered adapter over
 * newList on each edit. A tap returns the chosen name as the Name extra with result code 10 and
 * closes the screen.
 */
package com.galdefen.Malaysia.Smarts;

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
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravellingArea extends BaseActivity {
	
	myAdapter adapter;
	ListView lv;
	EditText txtCondtion;
	List<String> lst;
	List<String> newList;
	boolean isGetAll = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_common_query_list);
		
		// The list exists before the request, so typing before the areas arrive scans an empty
		// list and shows no matches.
		lst = new ArrayList<String>();
		AppSystem.HideKeybord(getApplicationContext());
		Utility.addBackFunction(this);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getResources().getString(R.string.Area));
		
		this.txtCondtion = (EditText) findViewById(R.id.txtCondtion);
		this.txtCondtion.setHint(getResources().getString(R.string.plsInput));
		this.lv = (ListView) findViewById(R.id.lv);
		
		this.txtCondtion.addTextChangedListener(new TextWatcher() {
			

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,int arg3) {
				// Non-empty text rebuilds newList in place and wraps it in a new adapter; empty
				// text shows all of lst again.
				if (txtCondtion.getText().length()>0) {
					if (newList == null) {
						newList = new ArrayList<String>();
					}
					newList.clear();
					String strCondition = txtCondtion.getText().toString();
					// case-insensitive filter of the loaded areas
					for (String item : lst) {
						// Both strings are uppercased with the default locale, so typing "or"
						// matches both "North" and "NORTH".
						if(item.toUpperCase(Locale.getDefault()).contains(strCondition.toUpperCase(Locale.getDefault()))){
							newList.add(item);
						}
					}
					adapter = new myAdapter(newList,getInstance());
					adapter.notifyDataSetChanged();
					lv.setAdapter(adapter);
				}else {
					adapter = new myAdapter(lst,getInstance());
					lv.setAdapter(adapter);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {

				
			}
		});
		
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItemAtPosition goes through the current adapter's getItem, so when a filter
				// is active the position indexes the filtered list.
				String strTemp = (String) parent.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.putExtra("Name", strTemp);
				// TravellingActivity reads only the request code and the Name extra, not this
				// result code.
				setResult(10, intent);
				finish();
			}
		});
		
		lv.addOnLayoutChangeListener(new android.view.View.OnLayoutChangeListener() {
			
			@Override
			public void onLayoutChange(View arg0, int arg1, int arg2, int arg3,
					int arg4, int arg5, int arg6, int arg7, int arg8) {
				// Closes the progress dialog once the list lays out with an adapter attached, in
				// addition to the close in RunAreas.
				if (lv.getAdapter() != null) {
					ProcessDlg.closeProgressDialog();
				}				
			}
		});
		
		ProcessDlg.showProgressDialog(this, getResources().getString(R.string.Init));
		InvokeService.InvokeHttpsSrv("https://mobile.service.example/CustomerVisit.asmx?WSDL", "http://Rich/",
				"GetAllAreas",null, RunAreas, this, "Areas");
	}

	private Runnable RunAreas=new Runnable(){
		public void run(){
			
			// Detaching the adapter first means a failed or empty reply leaves the list blank.
			lv.setAdapter(null);
			
			String ThreadName = "Areas";
			String strMsg = Utility.GetThreadValue(ThreadName);		
			
			if (Utility.IsException(strMsg)) {
				ProcessDlg.closeProgressDialog();
	    		MyMessage.AlertDialogMsg(getInstance(), strMsg);
				return;
			}
			
			if(Utility.IsServiceMsgEmpty(strMsg))
			{
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertMsg(getInstance(), getApplicationContext().getString(R.string.NoData));
				return;		
			} 
			
			try{				
				// lst and newList are cleared rather than replaced, so an adapter already built
				// over them sees the new contents.
				if (lst==null) {
					lst = new ArrayList<String>();
				}
				lst.clear();
				
				if (newList==null) {
					newList = new ArrayList<String>();
				}
				newList.clear();
				
				JSONArray Jsona = new JSONArray(strMsg);
				int arrLength = Jsona.length();
				for (int i=0;i<arrLength;i++){
					JSONObject Jsono = Jsona.getJSONObject(i);		
					// Each element needs an Area string. A missing key throws JSONException, which
					// ends the loop before an adapter is set, so the list stays blank and the
					// message is shown.
					lst.add(Jsono.getString("Area"));
				}
		
				adapter = new myAdapter(lst,getInstance());
				lv.setAdapter(adapter);
				
			}catch (JSONException e) {
				MyMessage.AlertMsg(getApplicationContext(), e.getMessage());
				e.printStackTrace();
			} finally {
				ProcessDlg.closeProgressDialog();
				Utility.RemoveThreadValue(ThreadName);
			}
		}
		
	};	
	
	
	/**
	 * Holds the list it is given rather than a copy, so changes to lst or newList appear on the
	 * next refresh, and Clear empties that same list.
	 */
	class myAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		List<String> lstAreas;
		boolean isShowImage = true;

		public myAdapter(List<String> lstAreas, Context context) {
			this.lstAreas = lstAreas;
			this.inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return this.lstAreas.size();
		}

		public Object getItem(int position) {
			return this.lstAreas.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a row is inflated and given a ViewHolder tag only when there is
			// no view to reuse, and every call rewrites the title.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.lv_oneline_onecolumn,
						null);
				ViewHolder holder = new ViewHolder();
				holder.tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);
				convertView.setTag(holder);
			}
			String strCon = lstAreas.get(position);
			((ViewHolder)convertView.getTag()).tvTitle.setText(strCon);
			return convertView;
		}

		public void Clear() {
			if (lstAreas != null)
				this.lstAreas.clear();
		}
	}

	/**
	 * Caches the row's title view so a recycled row skips findViewById.
	 */
	class ViewHolder {
		TextView tvTitle;
	}

}
