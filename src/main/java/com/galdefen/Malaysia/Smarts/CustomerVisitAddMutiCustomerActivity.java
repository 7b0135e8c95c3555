/*
 * Lets the user tick several customers, give each a visit purpose and an optional comment, and
 * submit them all as visit plans for one date. onCreate starts five service calls: the customer
 * list, the visit purposes, and the customer-type, channel and region lookups that fill the filter
 * dialog. Each reply comes back through a Runnable that reads its result under the name it was
 * requested with, then removes it. Tapping a list row opens the purpose dialog and then the
 * comment dialog. tvDone gathers the checked customers into a confirm dialog, and its Confirm
 * button posts AddMultiVisitPlans, whose reply RunFinish handles. The Customer objects in lst are
 * shared by every list view, so a checkbox change in any view changes the same customer.
 */
package com.galdefen.Malaysia.Smarts;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.Adapter.SingleValueWithCheckBoxAdapter;
import com.Utils.ScreenUtils;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MultiClickListerner;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.SingleValueWithTag;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerVisitAddMutiCustomerActivity extends BaseActivity {
	TextView tvDone, tvDateConfirm;
	TextView tvCustomerType, tvArea, tvChannel, tvDate;
	EditText txtCondtion;
	ListView lv, lvCustomerType, lvRegion, lvChannel, lvMultiCustomer;

	ImageView imgDetail;
	/**
	 * Parallel arrays: index i of purposeArray is the label for id i of purposeIdArray.
	 * RunMyPurpose fills them; both row-click listeners swap a null purposeArray for an empty one
	 * before building the dialog.
	 */
	private String[] purposeArray, purposeIdArray;
	/**
	 * Read from the "GetAll" intent extra, default true. It picks the full customer queries or the
	 * not-visited-for-six-months queries, and is sent on submit as strCustomerTypeId "1" or "0".
	 */
	boolean isGetAll = true;
	/**
	 * Back the three filter pages. Each stays null until its lookup returns at least one row.
	 */
	List<SingleValueWithTag> lstCustomerType, lstRegion,lstChannel;
	/**
	 * lst is the whole customer list from the server, newList is the search result built from it,
	 * and lstConfirm is the checked subset shown in the confirm dialog.
	 */
	List<Customer> lst,newList,lstConfirm;
	/**
	 * Each of these views is inflated once and then reused for every showing of its dialog.
	 */
	View vConfirm, vFilter, vComments;
	Button btnCancel, btnConfirm, btnFilterCancel, btnFilterConfirm;
	EditText txtComment;
	AlertDialog dlg, dlgComment;
	private AlertDialog dlgFilter;
	// number of lookup tasks (purpose, customer type, region, channel) that must finish before the progress dialog closes
	private final int threadCount=4;
	/**
	 * Guards taskCount so that each lookup callback's increment and threshold check happen as one
	 * step.
	 */
	private Lock lck=new ReentrantLock();
	/**
	 * Counts lookup callbacks that have run, whether they succeeded or not. It is only ever
	 * incremented.
	 */
	int taskCount=0;
	/**
	 * Holds the row positions that were ticked. Only its size is read, by tvDone, to refuse an
	 * empty submission.
	 */
	List<Integer> listSelect;
	/**
	 * The adapter last set on lv by search or by a customer load. SetComments refreshes this one
	 * after saving a comment.
	 */
	myAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vn_customer_visit_add_muti_customer);
		AppSystem.HideKeybord(this.getApplicationContext());
		Utility.addBackFunction(this);
		listSelect = new ArrayList<Integer>();
		TextView tvTitle = (TextView) this.findViewById(R.id.tvTitle);
		tvTitle.setText(getResources().getString(R.string.Customers));
		txtCondtion = (EditText) this.findViewById(R.id.txtCondtion);
		txtCondtion.setHint(getResources().getString(R.string.plsInput));
		tvDate = (TextView) this.findViewById(R.id.tvDate);

		// The default plan date is one month from now. Calendar.add moves the month and clamps the
		// day to that month's last day when needed.
		Calendar c = Calendar.getInstance();
		Date cdate =new Date();
		c.setTime(cdate);
		c.add(Calendar.MONTH, 1);
		Date d= c.getTime();
		DateFormat dateFormat =new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		String strD = getIntent().getStringExtra("Date");
		isGetAll = getIntent().getBooleanExtra("GetAll", true);
		// A non-empty "Date" extra wins over the default one-month date.
		if(strD==null||strD.length()<=0)
			strD=dateFormat.format(d);
		tvDate.setText(strD);
		// The calendar screen is started with request code 100. onActivityResult copies the date
		// it returns into both tvDate and tvDateConfirm.
		tvDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it=new Intent(getInstance(), CustomerVisitNewPlanCalendarActivity.class);
				it.putExtra("isFromMain", false);
				startActivityForResult(it, 100);
			}
		});

		// The confirm view is inflated once here so that tvDateConfirm exists before any date
		// comes back from the calendar screen.
		vConfirm = getInstance().getLayoutInflater().inflate(R.layout.view_vn_multi_customer_confirm, null);
		tvDateConfirm=(TextView)vConfirm.findViewById(R.id.tvDateConfirm);
		tvDateConfirm.setText(strD);
		lvMultiCustomer = (ListView) vConfirm.findViewById(R.id.lvMultiCustomer);
		lvMultiCustomer.setOnItemClickListener(confirmViewCheckClick);
		lv = (ListView) findViewById(R.id.lv);
		lv.setOnItemClickListener(chkClick);

		// On each edit, newList is rebuilt from lst with a case-insensitive substring match on the
		// name, so key "an" matches "Hanna". An empty box puts lst back on the list. The rows are
		// the same Customer objects, so ticks survive filtering.
		txtCondtion.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (txtCondtion.getText().length() > 0) {
					if(newList==null)
						newList= new ArrayList<Customer>();
					if(lst==null)
						lst=new ArrayList<Customer>();
					newList.clear();
					String strKey =txtCondtion.getText().toString();
					for (Customer item : lst) {
						if (item.getName().toUpperCase(Locale.getDefault()).contains(strKey.toUpperCase(Locale.getDefault()))) {
							newList.add(item);
						}
					}
					adapter = new myAdapter(newList,getInstance());
					adapter.notifyDataSetChanged();
					lv.setAdapter(adapter);
				} else {
					adapter = new myAdapter(lst,getInstance());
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

		tvDone = (TextView) this.findViewById(R.id.tvDone);
		tvDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if(listSelect.size()<=0){
					MyMessage.AlertDialogMsg(getInstance(), getString(R.string.NotSelectAnyone));
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(getInstance(),R.style.BDAlertDialog);
				// A View can have only one parent, and vConfirm may still sit inside the last
				// confirm dialog. Detaching it first lets setView below attach it again.
				ViewGroup vg2 = (ViewGroup) vConfirm.getParent();
				if (vg2 != null)
					vg2.removeAllViews();
				if(lstConfirm==null)
					lstConfirm= new ArrayList<Customer>();
				lstConfirm.clear();
				// The checked customers are taken from lst, not newList, so picks hidden by the
				// current search are still confirmed.
				int listSize = lst.size();
				for(int i=0;i<listSize;i++){
					if(lst.get(i).getChekced())
						lstConfirm.add(lst.get(i));
				}
				myAdapter adapter = new myAdapter(lstConfirm,getInstance());
				lvMultiCustomer.setAdapter(adapter);
				builder.setPositiveButton(getString(R.string.Confirm), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The list is filtered again because rows can be unticked inside the
						// confirm dialog through confirmViewCheckClick.
						List<Customer> lstCobfirm= new ArrayList<Customer>();
						for(Customer item:lstConfirm){
							if(item.getChekced())
								lstCobfirm.add(item);
						}
						if(lstCobfirm.size()<=0){
							MyMessage.AlertDialogMsg(getInstance(), getString(R.string.NotSelectAnyone));
							return;
						}
						Date d=new Date();
						SimpleDateFormat ds=new SimpleDateFormat("yyyy-MM-dd");
						String strToday=ds.format(d);
						String strPlanDate=tvDate.getText().toString();
						// Both dates are fixed-width yyyy-MM-dd strings, so string order is date
						// order. A plan dated before today is refused, and today itself passes.
						if(strPlanDate.compareTo(strToday)<0){
							MyMessage.AlertMsg(getInstance(), getString(R.string.EndtimeGreaterthanBegin));
							return;
						}
						// tvDone stays hidden while the request is pending. RunFinish shows it
						// again on failure, and the Cancel button shows it again too.
						tvDone.setVisibility(View.GONE);
						ProcessDlg.ShowNocancelableProgressDialog(v.getContext(), getString(R.string.Processing));
						int listSize = lstCobfirm.size();
						String[] customerNameArray=new String[listSize];
						String[] strCustomerCodeArray=new String[listSize];
						String[] strPurposeArray=new String[listSize];
						String[] strPoupuseIdArray=new String[listSize];
						String[] commentsArray=new String[listSize];
						// Index i of every array refers to the same customer. PurposeId and
						// Comments are null for a customer whose dialogs were closed without a
						// choice.
						for(int i=0;i<listSize;i++){
							Customer customer = lstCobfirm.get(i);
							 customerNameArray[i]=customer.Name;
							strCustomerCodeArray[i]=customer.Code;
							 strPurposeArray[i]=customer.Purpose;
							 strPoupuseIdArray[i]=customer.getPurposeId();
							 commentsArray[i]=customer.getComments();
						}

						Hashtable<String,Object> ht=new Hashtable<String,Object>();
						ht.put("strCustomerNameArray", customerNameArray);
						ht.put("strpurposeIdArray", strPoupuseIdArray);
						ht.put("strCustomerCodeArray", strCustomerCodeArray);
						ht.put("strDate",tvDate.getText().toString());
						ht.put("strPurposeArray", strPurposeArray);
						ht.put("commentsArray", commentsArray);
						ht.put("UserName",GetCurrentUser().GetUserName());
						if(isGetAll)
							ht.put("strCustomerTypeId","1");
						else
							ht.put("strCustomerTypeId","0");
						ht.put("strEmpNo",AppSystem.getUserEmpNo(getApplicationContext()));
						ht.put("strAccountNo",GetCurrentUser().GetAccountNo());
						ht.put("strCountry",GetCurrentUser().GetCountry());
						InvokeService.InvokeHttpsSrv("https://mobile.visits.example/CustomerVisit.asmx?WSDL", "http://visits.example/", "AddMultiVisitPlans", ht, RunFinish , getInstance(), "finishResult");

					}
				});

				builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tvDone.setVisibility(View.VISIBLE);
					}
				});
				// A new dialog is built on each tap, but it always reuses the one vConfirm view
				// and its list.
				dlg = builder.create();
				dlg.setView(vConfirm, 0, 0, 0, 0);
				dlg.show();
			}
		});
		vFilter = getLayoutInflater().inflate(R.layout.view_customer_search_filter, null);
		lvCustomerType = (ListView) vFilter.findViewById(R.id.lvCustomerType);
		lvRegion = (ListView) vFilter.findViewById(R.id.lvRegion);
		lvChannel = (ListView) vFilter.findViewById(R.id.lvChannel);
		lvCustomerType.setOnItemClickListener(MultiClickListerner.ListViewWithCheckBoxListerner);
		lvRegion.setOnItemClickListener(MultiClickListerner.ListViewWithCheckBoxListerner);
		lvChannel.setOnItemClickListener(MultiClickListerner.ListViewWithCheckBoxListerner);

		tvCustomerType = (TextView) vFilter.findViewById(R.id.tvCustomerType);
		tvArea = (TextView) vFilter.findViewById(R.id.tvArea);
		tvChannel = (TextView) vFilter.findViewById(R.id.tvChannel);

		tvCustomerType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SwitchFilter((TextView)v);
			}
		});
		tvArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SwitchFilter((TextView)v);
			}
		});
		tvChannel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SwitchFilter((TextView)v);
			}
		});
		imgDetail=(ImageView)this.findViewById(R.id.imgDetail);
		imgDetail.setVisibility(View.VISIBLE);
		imgDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The size is set on every open so that the filter view fills the screen.
				if(vFilter!=null)
					vFilter.setMinimumWidth(ScreenUtils.getScreenWidth(v.getContext()));
				vFilter.setMinimumHeight(ScreenUtils.getScreenHeight(getInstance()));
				// The dialog is built only once, while both buttons are bound again on every open.
				if(dlgFilter==null)
					dlgFilter = new AlertDialog.Builder(getInstance())
							.setCancelable(false)
							.setView(vFilter).create();

				btnFilterCancel=(Button)vFilter.findViewById(R.id.btnCancel);
				btnFilterCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dlgFilter.dismiss();
					}
				});
				btnFilterConfirm=(Button)vFilter.findViewById(R.id.btnConfirm);
				btnFilterConfirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String[] strCustomerTypeIDArray=null,strRegionNoArray=null,strChannelArray=null;
						if(lstCustomerType!=null){
							// GetSelectdCondition returns only checked rows, so the array length
							// equals the number of checked rows. The "All" row has an empty tag,
							// so its slot stays null: ticking All plus types A and B gives [null,
							// A, B].
							List<SingleValueWithTag> items= GetSelectdCondition(lstCustomerType);
							if(items.size()<=0){
								MyMessage.AlertMsg(getInstance(), getString(R.string.pls_select_type));
								return;
							}
							strCustomerTypeIDArray=new String[items.size()];
							for(int i=0;i<strCustomerTypeIDArray.length;i++){
								SingleValueWithTag item = items.get(i);
								if(item.getChekced() & item.getTag()!=null && item.getTag().length()>0)
									strCustomerTypeIDArray[i]=item.getTag();
							}
						}
						if(lstRegion!=null){
							List<SingleValueWithTag> items= GetSelectdCondition(lstRegion);
							if(items.size()<=0){
								MyMessage.AlertMsg(getInstance(), getString(R.string.plsSelectArea));
								return;
							}
							strRegionNoArray=new String[items.size()];
							for(int i=0;i<strRegionNoArray.length;i++){
								SingleValueWithTag item = items.get(i);
								if(item.getChekced() & item.getTag()!=null && item.getTag().length()>0)
									strRegionNoArray[i]=item.getTag();
							}
						}
						if(lstChannel!=null){
							List<SingleValueWithTag> items= GetSelectdCondition(lstChannel);
							if(items.size()<=0){
								MyMessage.AlertMsg(getInstance(), getString(R.string.ChannelEmpty));
								return;
							}
							strChannelArray=new String[items.size()];
							for(int i=0;i<strChannelArray.length;i++){
								SingleValueWithTag item = items.get(i);
								if(item.getChekced() & item.getTag()!=null && item.getTag().length()>0)
									strChannelArray[i]=item.getTag();
							}
						}
						ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Processing));
						Hashtable<String,Object> ht=new Hashtable<String,Object>();
						ht.put("CustomerTypeArray",strCustomerTypeIDArray);
						ht.put("RegionArray",strRegionNoArray);
						ht.put("ChannelArray",strChannelArray);
						ht.put("strAccountNo",GetCurrentUser().GetAccountNo());
						ht.put("strCountry",GetCurrentUser().GetCountry());
						ht.put("strEmp",AppSystem.getUserEmpNo(getApplicationContext()));
						// Both queries deliver to RunMyCustomer under "Customers", the same path
						// as the first load, so the list is replaced by the filtered result.
						if(isGetAll)
							InvokeService.InvokeHttpsSrv("https://mobile.visits.example/CustomerVisit.asmx?WSDL", "http://visits.example/", "QueryCustomers", ht, RunMyCustomer, getInstance(), "Customers",60000);
						else
							InvokeService.InvokeHttpsSrv("https://mobile.visits.example/CustomerVisit.asmx?WSDL", "http://visits.example/", "QueryNonVisitedCustomersfor6months", ht,RunMyCustomer, getInstance(), "Customers",60000);
						dlgFilter.dismiss();
					}
				});
				dlgFilter.setView(vFilter, 0, 0, 0, 0);
				dlgFilter.show();
			}
		});
		// One progress dialog covers all the startup calls. RunMyCustomer closes it, and the
		// lookup callbacks close it once taskCount reaches threadCount.
		ProcessDlg.showProgressDialog(this, getString(R.string.Processing));
		Hashtable<String, Object> ht=new Hashtable<String, Object>();
		ht.put("strEmp", AppSystem.getUserEmpNo(getApplicationContext()));
		ht.put("strAccountNo", GetCurrentUser().GetAccountNo());
		// The not-visited query also gets today's date as strDate, while the full query gets only
		// the employee and account.
		if(isGetAll)
			InvokeService.InvokeHttpsSrv("https://mobile.visits.example/CustomerVisit.asmx?WSDL", "http://visits.example/", "QueryCustomerInfor", ht, RunMyCustomer, this, "Customers",60000);
		else{
			ht.put("strDate", dateFormat.format(new Date()));
			InvokeService.InvokeHttpsSrv("https://mobile.visits.example/CustomerVisit.asmx?WSDL", "http://visits.example/", "GetNonVisitedCustomersfor6months", ht,RunMyCustomer, this, "Customers",60000);
		}
		// The purpose list call takes no parameters.
		InvokeService.InvokeHttpsSrv("https://mobile.visits.example/CustomerVisit.asmx?WSDL", "http://visits.example/", "GetCustomerVisitPurpose", null, RunMyPurpose, this, "Purpose");

		// ht keeps growing and is reused. The type and channel calls get everything put so far
		// plus strCountry, and the region call also gets strEmpCode, so the order of these puts
		// decides what each call sends.
		ht.put("strCountry", GetCurrentUser().GetCountry());
		InvokeService.InvokeHttpsSrv("https://mobile.visits.example/CustomerVisit.asmx?WSDL", "http://visits.example/", "GetSerchCustomerType", ht, RunCustomerType, this, "CustomerType");
		InvokeService.InvokeHttpsSrv("https://mobile.visits.example/CustomerVisit.asmx?WSDL", "http://visits.example/", "GetSearchChannel", ht, RunChannels, this, "Channels");

		ht.put("strEmpCode", AppSystem.getUserEmpNo(getInstance()));
		InvokeService.InvokeHttpsSrv("https://mobile.visits.example/CustomerVisit.asmx?WSDL", "http://visits.example/", "GetSearchAreas", ht, RunRegions, this, "Regions");

	}
	/**
	 * Returns a new list of the checked items in their original order, or an empty list when none
	 * is checked.
	 */
	private  List<SingleValueWithTag> GetSelectdCondition(List<SingleValueWithTag> lstTemp){
		List<SingleValueWithTag> temp=new ArrayList<SingleValueWithTag>();
		for(SingleValueWithTag item:lstTemp){
			if(item.getChekced())
				temp.add(item);
		}
		return temp;
	}
	/**
	 * Everything is reset first: all three lists are hidden and every tab loses its highlight.
	 * Then the tapped tab is highlighted in orange and the list whose tab id matches is shown.
	 */
	private void SwitchFilter(TextView tvTemp){
		lvCustomerType.setVisibility(View.GONE);
		lvChannel.setVisibility(View.GONE);
		lvRegion.setVisibility(View.GONE);
		tvCustomerType.setBackgroundColor(Color.TRANSPARENT);
		tvChannel.setBackgroundColor(Color.TRANSPARENT);
		tvArea.setBackgroundColor(Color.TRANSPARENT);
		tvTemp.setBackgroundColor(Color.rgb(251, 160, 11));
		if(tvTemp.getId()==tvCustomerType.getId())
			lvCustomerType.setVisibility(View.VISIBLE);
		if(tvTemp.getId()==tvChannel.getId())
			lvChannel.setVisibility(View.VISIBLE);
		if(tvTemp.getId()==tvArea.getId())
			lvRegion.setVisibility(View.VISIBLE);

	}
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result for request code 100 that carries a non-null "Date" extra changes the
		// date, so backing out of the calendar keeps the current one.
		if (data != null) {
			if (requestCode == 100) {
				String strDate = data.getStringExtra("Date");
				if (strDate != null) {
					tvDate.setText(strDate);
					tvDateConfirm.setText(strDate);
				}
			}
		}
	}
	private Runnable RunFinish = new Runnable() {
		@Override
		public void run() {
			// The reply is read and removed under "finishResult", the name given to the
			// AddMultiVisitPlans call.
			String s = Utility.GetThreadValue("finishResult");
			Utility.RemoveThreadValue("finishResult");
			ProcessDlg.closeProgressDialog();
			// Any reply that contains "Success" counts as success. The monthly plan screen is then
			// opened with the plan date, the broadcast asks listeners to reload, and this screen
			// closes. Any other reply is shown to the user as it is.
			if (s.contains("Success")) {
				MyMessage.AlertMsg(getApplicationContext(), getResources().getString(R.string.AddVisitSuccess));
				Intent i=new Intent(getInstance(), CustomerVisitPlanMonthlyActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				i.putExtra("Date", tvDate.getText().toString());
				startActivity(i);
				AppSystem.SendBroadcast("action.loadVNMonthlyCustomerVisit", getInstance());
				finish();
			}
			else {
				MyMessage.AlertDialogMsg(getInstance(), s);
				tvDone.setVisibility(View.VISIBLE);
			}
		}
	};

	private Runnable RunMyPurpose = new Runnable() {
		@Override
		public void run() {
			// The counter is raised before anything is checked, so an error or empty reply still
			// counts toward closing the shared progress dialog in finally.
			lck.lock();
			taskCount++;
			String result = Utility.GetThreadValue("Purpose");
			try {
				if (Utility.IsException(result)) {
					MyMessage.AlertDialogMsg(getInstance(), result);
					return;
				}
				if (Utility.IsServiceMsgEmpty(result))
					return;

				JSONArray jsonArray = new JSONArray(result);
				int purposeSize = jsonArray.length();
				purposeArray = new String[purposeSize];
				purposeIdArray = new String[purposeSize];
				// Labels come from "Title" when the system language is English and from "VN_Title"
				// otherwise. The ids always come from "Id".
				if(AppSystem.isSystemEnglishLanguage(getApplicationContext())){
					for (int i = 0; i < purposeSize; i++) {
						JSONObject json = jsonArray.getJSONObject(i);
						purposeArray[i] = json.getString("Title");
						purposeIdArray[i] = json.getString("Id");
					}
				}else{
					for (int i = 0; i < purposeSize; i++) {
						JSONObject json = jsonArray.getJSONObject(i);
						purposeArray[i] = json.getString("VN_Title");
						purposeIdArray[i] = json.getString("Id");
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}finally {
				Utility.RemoveThreadValue("Purpose");
				if(taskCount>=threadCount)
					ProcessDlg.closeProgressDialog();
				lck.unlock();
			}
		}
	};
	private Runnable RunMyCustomer = new Runnable() {
		@Override
		public void run() {
			// The old rows are dropped and the view is refreshed before parsing, so an error or
			// empty reply leaves an empty list rather than stale customers.
			if(lst!=null){lst.clear();if(adapter!=null)adapter.notifyDataSetChanged();}
			String result = Utility.GetThreadValue("Customers");
			try {
				if (Utility.IsException(result)) {
					MyMessage.AlertDialogMsg(getInstance(), result);
					return;
				}

				if (Utility.IsServiceMsgEmpty(result)) {
					MyMessage.AlertMsg(getInstance(), getString(R.string.NoData));
					return;
				}
				JSONArray json_data = new JSONArray(result);
				int tableLength = json_data.length();
				// A fresh list replaces lst, and the adapter is rebuilt on it.
				lst = new ArrayList<Customer>();
				for (int i = 0; i < tableLength; i++) {
					JSONObject jsonTr = json_data.getJSONObject(i);

					String name = jsonTr.getString("RPS_SSS_CUSTNAME");
					String address = jsonTr.getString("Address");
					String code = jsonTr.getString("CUSTCODE");
					String addressStreet = jsonTr.getString("ADDRESSSTREET");
					String strPhone=jsonTr.getString("PHONE");
					String strMob=jsonTr.getString("MOBILEPHONE");
					// The constructor order is name, code, address, addressToShow, phone, mobile.
					// ADDRESSSTREET therefore becomes the address the rows display.
					lst.add(new Customer(name, code, address,addressStreet,strPhone,strMob));
				}
				adapter = new myAdapter(lst,getInstance());
				lv.setAdapter(adapter);
			} catch (JSONException e) {
				e.printStackTrace();
			}finally {
				Utility.RemoveThreadValue("Customers");
				// The progress dialog is closed here on every path, without regard to taskCount.
				// This also closes the dialog opened by the filter Confirm button.
				ProcessDlg.closeProgressDialog();
			}
		}
	};
	private Runnable RunCustomerType = new Runnable() {
		@Override
		public void run() {
			lck.lock();
			taskCount++;
			try {
				String result = Utility.GetThreadValue("CustomerType");
				if (Utility.IsException(result)) {
					MyMessage.AlertDialogMsg(getInstance(), result);
					return;
				}
				if (Utility.IsServiceMsgEmpty(result))
					return;
				SingleValueWithTag temp;
				JSONArray jsonArray = new JSONArray(result);
				int count = jsonArray.length();
				if (count > 0) {
					lstCustomerType = new ArrayList<SingleValueWithTag>();
					// An "All" row with an empty tag goes first, and every row starts checked, so
					// the filter selects everything by default.
					temp = new SingleValueWithTag(getString(R.string.All), "");
					temp.setChekced(true);
					lstCustomerType.add(temp);
					for (int i = 0; i < count; i++) {
						JSONObject json = jsonArray.getJSONObject(i);
						// CLASSIFICATION serves as both the label and the tag sent to the query.
						temp = new SingleValueWithTag(json.getString("CLASSIFICATION"), json.getString("CLASSIFICATION"));
						temp.setChekced(true);
						lstCustomerType.add(temp);
					}
					lvCustomerType.setAdapter(new SingleValueWithCheckBoxAdapter(lstCustomerType, getInstance(), getInstance()));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				Utility.RemoveThreadValue("CustomerType");
				if(taskCount>=threadCount)
					ProcessDlg.closeProgressDialog();
				lck.unlock();
			}
		}
	};
	private Runnable RunRegions = new Runnable() {
		@Override
		public void run() {
			lck.lock();
			taskCount++;
			try {
				String result = Utility.GetThreadValue("Regions");
				if (Utility.IsException(result)) {
					MyMessage.AlertDialogMsg(getInstance(), result);
					return;
				}
				if (Utility.IsServiceMsgEmpty(result))
					return;
				SingleValueWithTag temp;
				JSONArray jsonArray = new JSONArray(result);
				int count = jsonArray.length();
				if (count > 0) {
					lstRegion = new ArrayList<SingleValueWithTag>();
					temp = new SingleValueWithTag(getString(R.string.All), "");
					temp.setChekced(true);
					lstRegion.add(temp);
					for (int i = 0; i < count; i++) {
						JSONObject json = jsonArray.getJSONObject(i);
						// The region Title serves as both the label and the tag.
						temp = new SingleValueWithTag(json.getString("Title"), json.getString("Title"));
						temp.setChekced(true);
						lstRegion.add(temp);
					}
					lvRegion.setAdapter(new SingleValueWithCheckBoxAdapter(lstRegion, getInstance(), getInstance()));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				Utility.RemoveThreadValue("Regions");
				if(taskCount>=threadCount)
					ProcessDlg.closeProgressDialog();
				lck.unlock();
			}
		}
	};
	private Runnable RunChannels = new Runnable() {
		@Override
		public void run() {
			lck.lock();
			taskCount++;
			try {
				String result = Utility.GetThreadValue("Channels");
				if (Utility.IsException(result)) {
					MyMessage.AlertDialogMsg(getInstance(), result);
					return;
				}
				if (Utility.IsServiceMsgEmpty(result))
					return;

				SingleValueWithTag temp;
				JSONArray jsonArray = new JSONArray(result);
				int count = jsonArray.length();
				if (count > 0) {
					lstChannel = new ArrayList<SingleValueWithTag>();
					temp = new SingleValueWithTag(getString(R.string.All), "");
					temp.setChekced(true);
					lstChannel.add(temp);
					for (int i = 0; i < count; i++) {
						JSONObject json = jsonArray.getJSONObject(i);
						// The channel DESCRIPTION is the label, and NUM is the tag sent as the
						// filter value.
						temp = new SingleValueWithTag(json.getString("DESCRIPTION"), json.getString("NUM"));
						temp.setChekced(true);
						lstChannel.add(temp);
					}
					lvChannel.setAdapter(new SingleValueWithCheckBoxAdapter(lstChannel, getInstance(), getInstance()));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				Utility.RemoveThreadValue("Channels");
				if(taskCount>=threadCount)
					ProcessDlg.closeProgressDialog();
				lck.unlock();
			}
		}
	};
	AdapterView.OnItemClickListener chkClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
			if(purposeArray==null)
				purposeArray=new String[0];
			// Flipping the row's checkbox fires the listener set in myAdapter.getView, which
			// stores the new state on the Customer.
			CheckBox chk = (CheckBox) view.findViewById(R.id.chk);
			chk.setChecked(!chk.isChecked());
			if (chk.isChecked()) {
				listSelect.add(position);
				Activity activity=getInstance();
				Context context = new ContextThemeWrapper(activity, android.R.style.Theme_Light);
				// The single-choice list starts with nothing selected (-1). The dialog can be
				// cancelled, which leaves the customer ticked with no purpose.
				final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.custome_autocompletetextview_style, purposeArray);
				AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.BDAlertDialog);
				builder.setTitle(getString(R.string.Purpose));
				builder.setCancelable(true);
				builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						dialog.dismiss();
						Customer temp=(Customer)parent.getItemAtPosition(position);
						// The chosen index picks the label and the id from the parallel arrays.
						// The comment dialog then opens for this same customer.
						temp.setPurpose(purposeArray[item]);
						temp.setPurposeId(purposeIdArray[item]);
						((myAdapter)lv.getAdapter()).notifyDataSetChanged();
						SetComments(temp);
					}
				});
				AlertDialog alert = builder.create();
				alert.show();

			} else {
				// The position is looked up by value first, because remove(int) on a List<Integer>
				// removes by index, not by value.
				int index=listSelect.indexOf(position);
				if(index>=0)
					listSelect.remove(index);
				((Customer)parent.getItemAtPosition(position)).setPurpose("");
				((myAdapter)lv.getAdapter()).notifyDataSetChanged();
			}
		}
	};
	AdapterView.OnItemClickListener confirmViewCheckClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
			if(purposeArray==null)
				purposeArray=new String[0];
			try {
				// Works like chkClick, but on the confirm dialog's rows. A chosen purpose
				// refreshes both lists, and no comment dialog follows.
				CheckBox chk = (CheckBox) view.findViewById(R.id.chk);
				chk.setChecked(!chk.isChecked());
				if (chk.isChecked()) {
					listSelect.add(position);
					Activity activity = getInstance();
					Context context = new ContextThemeWrapper(activity, android.R.style.Theme_Light);
					final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.custome_autocompletetextview_style, purposeArray);
					AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.BDAlertDialog);
					// Not cancellable: once open, the dialog closes only through a choice. With no
					// purposes loaded it has no rows, so then it can be cancelled.
					builder.setCancelable(purposeArray.length == 0);
					builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							dialog.dismiss();
							Customer temp = (Customer) parent.getItemAtPosition(position);
							temp.setPurpose(purposeArray[item]);
							temp.setPurposeId(purposeIdArray[item]);
							((myAdapter)lvMultiCustomer.getAdapter()).notifyDataSetChanged();
							((myAdapter)lv.getAdapter()).notifyDataSetChanged();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();

				} else {
					// Unticking in the confirm dialog also unticks every lst entry with the same
					// Code, so the main list agrees and Confirm skips it.
					Customer parentCustomer = (Customer) parent.getItemAtPosition(position);
					parentCustomer.setChekced(false);
					((myAdapter)lvMultiCustomer.getAdapter()).notifyDataSetChanged();
					for(Customer item:lst){
						if(item.getCode().equals(parentCustomer.getCode())){
							item.setChekced(false);
						}
					}
					((myAdapter)lv.getAdapter()).notifyDataSetChanged();
				}
			}catch (Exception ex){
				// Any exception from a row tap is logged and the tap is ignored.
				Log.e("Exception",ex.getMessage());
			}
		}
	};
	private void SetComments(final Customer c){
		// The comment view and its dialog are created once and then reused.
		if(vComments==null){
			vComments = getLayoutInflater().inflate(R.layout.activity_common_comment, null);
			vComments.setMinimumWidth(ScreenUtils.getScreenWidth(getInstance()));
			txtComment=(EditText)vComments.findViewById(R.id.txtComment);
			txtComment.setHint(getResources().getString(R.string.PleaseInputComment));
		}
		if(dlgComment==null)
			dlgComment = new AlertDialog.Builder(getInstance(),R.style.BDAlertDialog)
					.setCancelable(false)
					.setView(vComments).create();

		// The buttons are bound again on every call so that their handlers capture the current
		// customer c.
		btnCancel = (Button) vComments.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgComment.dismiss();
				// Cancel discards the typed text, so the customer keeps any earlier comment.
				txtComment.setText("");
			}
		});
		btnConfirm = (Button) vComments.findViewById(R.id.btnConfirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // The comment is saved on the customer, and the box is cleared so the next
				 // customer starts empty.
				 c.setComments(txtComment.getText().toString());
				 dlgComment.dismiss();
				 txtComment.setText("");
				adapter.notifyDataSetChanged();
			}
		});
		dlgComment.setView(vComments, 0, 0, 0, 0);
		dlgComment.show();
	}
	/**
	 * Wraps a customer list without copying it, so Clear and checkbox changes act on the caller's
	 * list and objects. One CheckedItemState is kept per row, and all start unchecked.
	 */
	class myAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		List<Customer> lstCustomers;
		private List<CheckedItemState> list;

		boolean isShowImage=true;
		public myAdapter(List<Customer> lst,Context mcontext) {
			this.lstCustomers = lst;
			this.inflater = LayoutInflater.from(mcontext);
			list = new ArrayList<CheckedItemState>();
			if (lst != null) {
				int len = lst.size();
				for (int i = 0; i < len; i++) {
					list.add(new CheckedItemState("", CheckedItemState.TYPE_NOCHECKED));
				}
			}
		}

		@Override
		public int getCount() {
			return lstCustomers.size();
		}

		@Override
		public Object getItem(int i) {
			return lstCustomers.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}
		@Override
		public View getView(final int index, View view, ViewGroup viewGroup) {
			// Row views are inflated only when none is offered for reuse. Their child views are
			// cached in a ViewHolder tag.
			if (view == null) {
				view = inflater.inflate(R.layout.lv_vn_multi_customer, null);
				ViewHolder holder = new ViewHolder();
				holder.tvAddress = (TextView) view.findViewById(R.id.tvAddress);
				holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
				holder.chk = (CheckBox) view.findViewById(R.id.chk);
				holder.tvPurpose=(TextView)view.findViewById(R.id.tvPurpose);
				holder.imgPhone=(ImageView)view.findViewById(R.id.imgPhone);
				holder.tvComment=(TextView)view.findViewById(R.id.tvComment);
				view.setTag(holder);
			}
			final Customer entity = lstCustomers.get(index);
			final ViewHolder holder = (ViewHolder) view.getTag();
			holder.tvTitle.setText(entity.getName());
			// The listener is replaced before setChecked. A reused row would otherwise still carry
			// its old listener, and setting the box would write into the customer that row showed
			// before.
			holder.chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						list.get(index).type = CheckedItemState.TYPE_CHECKED;
						entity.setChekced(true);
					} else {
						list.get(index).type = CheckedItemState.TYPE_NOCHECKED;
						entity.setChekced(false);
					}
				}
			});
			holder.chk.setChecked(entity.getChekced());
			holder.tvPurpose.setText(entity.getPurpose());
			holder.tvAddress.setText(entity.getAddressToShow());
			holder.tvComment.setText(entity.getComments());
			String strMobile=entity.getMobile();
			String strPhone=entity.getPhone();
			List<String> lsPhone=new ArrayList<String>();
			// Mobile comes first, then the phone if it is non-empty and different. For example, a
			// mobile "123" and a phone "123" give one entry.
			if(strMobile.length()>0){
				lsPhone.add(strMobile);
			}
			if(strPhone.length()>0){
				if(!lsPhone.contains(strPhone))
					lsPhone.add(strPhone);
			}
			final String[] phoneArray=new String[lsPhone.size()];
			for(int i=0;i<lsPhone.size();i++)
				phoneArray[i]=lsPhone.get(i);
			// INVISIBLE rather than GONE, so the row keeps the same layout when there is no number
			// to call.
			if(lsPhone.size()<=0)
				holder.imgPhone.setVisibility(View.INVISIBLE);
			else
				holder.imgPhone.setVisibility(View.VISIBLE);
			holder.imgPhone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppSystem.showPhoneList(phoneArray,getInstance());
				}
			});
			return view;
		}
		public void Clear(){
			if(lstCustomers!=null)
				lstCustomers.clear();
		}

	}

	/**
	 * Caches one row's child views so that getView does not look them up on every bind.
	 */
	class ViewHolder {
		TextView tvAddress,tvTitle,tvPurpose,tvComment;
		CheckBox chk;
		ImageView imgPhone;
		Boolean bChecked;
	}

	/**
	 * Holds one server row plus the user's choices. Chekced starts false, and Purpose, PurposeId
	 * and Comments stay null until set.
	 */
	class Customer {
		private String Name,Code,Address,AddressToShow,Purpose,Comments,PurposeId,Mobile,Phone;
		private Boolean Chekced = false;

		public Customer(String name, String code, String address,String addressToShow,String phone,String mobile) {
			super();
			this.Name = name;
			this.Code = code;
			this.Address = address;
			this.AddressToShow=addressToShow;
			this.Phone=phone;
			this.Mobile=mobile;
		}
		public String getComments() {
			return Comments;
		}

		public void setComments(String comments) {
			Comments = comments;
		}
		public String getPurposeId() {
			return PurposeId;
		}
		public void setPurposeId(String purposeId) {
			PurposeId = purposeId;
		}
		public String getPurpose() {
			return Purpose;
		}
		public void setPurpose(String Purpose) {
			this.Purpose = Purpose;
		}
		public Boolean getChekced() {
			return Chekced;
		}

		public void setChekced(Boolean chekced) {
			Chekced = chekced;
		}
		public String getPhone() {
			return Phone;
		}
		public String getMobile() {
			return Mobile;
		}
		public String getAddressToShow() {
			return AddressToShow;
		}
		public String getName() {
			return Name;
		}
		public String getCode() {
			return Code;
		}
		public String getAddress() {
			return Address;
		}

	}
	/**
	 * Per-row check state kept by myAdapter. myAdapter always creates it with an empty name and
	 * TYPE_NOCHECKED, and the row checkbox listener switches the type between 0 and 1.
	 */
	class CheckedItemState {
		public static final int TYPE_NOCHECKED = 0;
		public static final int TYPE_CHECKED = 1;

		String name;
		int type;

		public CheckedItemState(String name, int type) {
			this.name = name;
			this.type = type;
		}
	}
}
