/*
 * Android screen that loads next month's sales targets for the customer codes passed in the
 * intent, lets the user type or batch-set targets for rows that have none yet, and submits them.
 * onCreate wires the select-all checkbox, the batch-edit dialog and the submit button, then calls
 * QueryThTarget. RunReport parses that JSON reply into lstTarget and builds myAdapter over the
 * same list. The adapter writes typed text straight into those Target objects, so submission reads
 * lstTarget directly. RunSubmit handles the AddTarget reply and, on success, clears the list and
 * queries again; each runnable reads its reply under the key given to InvokeHttpsSrv.
 */
package com.galdefen.Thailand;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.Utils.RichBaseActivity;
import com.Utils.ScreenUtils;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.suzhou.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesTargetEditActivity extends RichBaseActivity {
	Button btnSubmit;
	ListView lv;
	CheckBox chk;
	myAdapter adapter;
	/**
	 * Row models shown in the list; the same list instance is handed to myAdapter, so edits made
	 * through the adapter are visible here and vice versa.
	 */
	List<Target> lstTarget;
	/**
	 * Indices into lstTarget of the rows checked when the edit button was last pressed; rebuilt on
	 * each press and read later by the confirm button.
	 */
	List<Integer> lst;
	/**
	 * Customer codes from the intent, kept so the same query can be sent again after a successful
	 * submit.
	 */
	String[] custArray;
	/**
	 * Next month as "year/month", shown in every row.
	 */
	String strDate;
	Button btnCancel;
	Button btnConfirm;
	/**
	 * The batch-edit view and dialog are built on the first edit press and then reused.
	 */
	View viewTarget;
	EditText txtTarget;
	private AlertDialog dlg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_th_sales_target_edit);
		initTitleBar(getString(R.string.SalesTarget));
		initTvFunction(getString(R.string.Edit));

		ProcessDlg.showProgressDialog(getInstance(),  getString(R.string.Init));

		lstTarget = new ArrayList<Target>();
		lst=new ArrayList<Integer>();
		lv = (ListView) findViewById(R.id.lv);	
		chk=(CheckBox)findViewById(R.id.chk);
		// Select-all also flags rows that cannot be edited; those are skipped later by the confirm
		// handler and by submit.
		chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				int s=lstTarget.size();
				for(int i=0;i<s;i++)
				{
					lstTarget.get(i).setChekced(isChecked);
				}
				// The adapter stays null until the first query reply arrives.
				if(adapter!=null)
					adapter.notifyDataSetChanged();
			}
		});
		mTvFunction.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				lst.clear();
				int s=lstTarget.size();
				for(int i=0;i<s;i++)
				{
					if(lstTarget.get(i).getChekced())
						lst.add(i);
				}
				// With nothing checked, no dialog is shown.
				if(lst.size()<=0){
					MyMessage.AlertMsg(getInstance(),getString(R.string.NotSelectAnyone));
					return;
				}
				if(viewTarget==null){
					viewTarget = getLayoutInflater().inflate(R.layout.view_th_edit_target, null);
					viewTarget.setMinimumWidth(ScreenUtils.getScreenWidth(v.getContext()));
					txtTarget=(EditText)viewTarget.findViewById(R.id.txtTarget);
				}
				if(dlg==null){
					dlg =new AlertDialog.Builder(getInstance(),R.style.BDAlertDialog)
				    .setCancelable(false)
					.setView(viewTarget)
					.create();
				}			
				// Button listeners are set again on every press; they read lst and txtTarget when
				// clicked, so they act on the current selection.
				btnCancel=(Button)viewTarget.findViewById(R.id.btnCancel);
				btnCancel.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dlg.dismiss();
					}
				});
				btnConfirm=(Button)viewTarget.findViewById(R.id.btnConfirm);
				btnConfirm.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String t=txtTarget.getText().toString();
						// getText().toString() yields an empty string rather than null, so this
						// length check is what blocks a blank target.
						if(t==null||t.length()<=0){
							MyMessage.AlertMsg(getInstance(),getString(R.string.pls_input_target));
							return;
						}
						// Checked rows that already had a target from the server are skipped. For
						// example, with rows 0 and 2 checked and row 2 locked, only row 0 receives
						// t.
						for(int i=0;i<lst.size();i++){
							if(!lstTarget.get(lst.get(i)).getCanEdit())
								continue;
							lstTarget.get(lst.get(i)).setThisTarget(t);
							// The adapter keeps its own copy of each row's text and fills the
							// EditText from that copy in getView, so both copies must be updated
							// or the old text would reappear on redraw.
							adapter.SetTargetText(lst.get(i), t);
						}						
						adapter.notifyDataSetChanged();
						dlg.dismiss();
					}
				});
				dlg.setView(viewTarget, 0, 0, 0, 0);
				dlg.show();
			}
		});
		
		btnSubmit = (Button) findViewById(R.id.btnAdd);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext(),R.style.BDAlertDialog);
				builder.setTitle(getString(R.string.ConfirmSubmit));
				builder.setPositiveButton(getString(R.string.Confirm),
											new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// The button is hidden while the request runs to stop a second
								// submission; every failure path and the reply handler make it
								// visible again.
								btnSubmit.setVisibility(View.INVISIBLE);
								ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Processing));
								// The ListView's count matches lstTarget's size because the
								// adapter wraps that list; before any reply has set an adapter the
								// count is 0, so nothing is collected and the alert below is
								// shown.
								int c=lv.getCount();
								List<String> lstCustCode=new ArrayList<String>();
								List<String> lstQty=new ArrayList<String>();
								Target t;
								for(int i=0;i<c;i++){
									t=lstTarget.get(i);
									if(!t.getCanEdit())
										continue;
									// Only editable rows with non-empty text are sent, and the
									// text goes out as typed. Codes and quantities are added
									// together, so index i of each list refers to the same
									// customer.
									if(t.getThisTarget().length()>0){									
										lstCustCode.add(t.getCustomerCode());
										lstQty.add(t.getThisTarget().toString());
									}
								}
								if(lstCustCode.size()<=0){
									MyMessage.AlertMsg(getInstance(),getString(R.string.pls_input_target));
									ProcessDlg.closeProgressDialog();
									btnSubmit.setVisibility(View.VISIBLE);
									return;
								}
								Hashtable<String, Object> param = new Hashtable<String, Object>();	
								String[] arrayCustCode={};
								arrayCustCode=new String[lstCustCode.size()];
								String[] arrayQty={};
								arrayQty=new String[lstQty.size()];
								for(int i=0;i<lstCustCode.size();i++){
									arrayCustCode[i]=lstCustCode.get(i);
									arrayQty[i]=lstQty.get(i);
								}
								param.put("CustCodeArray", arrayCustCode);
								param.put("QtyArray", arrayQty);
								// The employee number of the signed-in user accompanies the target
								// arrays.
								param.put("strEmpCode", AppSystem.getUserEmpNo(getInstance()));

								// The reply is handled by RunSubmit under the key "AddTarget".
								InvokeService.InvokeHttpsSrv(
										"https://service.example/salesorder.asmx?WSDL",
										"http://namespace.example/",
										"AddTarget", param, RunSubmit,
										getInstance(), "AddTarget",
										60000);
							}
						});
				builder.setNegativeButton(getString(R.string.Cancel),
	                    new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog,int i) {
								// Cancel restores the submit button.
								btnSubmit.setVisibility(View.VISIBLE);           
	                        }
	                    });
				AlertDialog alert = builder.create();
				alert.show();

				return;
			}
		});
		
		// The "Name" extra carries the customer codes that are sent as strCustomerCode.
		ArrayList<String> cuslst = getIntent().getStringArrayListExtra("Name");
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// The targets are for next month. Calendar.MONTH is zero-based, hence the +1. For example,
		// a current date in December moves to January of the next year, giving "year+1/1".
		calendar.add(Calendar.MONTH, 1);
		strDate = String.valueOf(calendar.get(Calendar.YEAR)) + "/" + String.valueOf(calendar.get(Calendar.MONTH)+1);
		        
		Hashtable<String, Object> param = new Hashtable<String, Object>();
		custArray = new String[cuslst.size()];
		for(int t=0; t<cuslst.size(); t++){
			custArray[t] = cuslst.get(t);
		}
		
		param.put("strCustomerCode", custArray);
		param.put("strYear", String.valueOf(calendar.get(Calendar.YEAR)));
		param.put("strMonth", String.valueOf(calendar.get(Calendar.MONTH)+1));          
		param.put("strCountry", Utility.GetUser(getInstance()).GetCountry());

		// The reply is handled by RunReport under the key "TargetList".
		InvokeService.InvokeHttpsSrv(
						"https://service.example/salesorder.asmx?WSDL",
						"http://namespace.example/",
						"QueryThTarget", param, RunReport,
						this, "TargetList",
						60000);
	}
	/**
	 * Runs after the AddTarget call and handles the server reply stored under that key.
	 */
	private Runnable RunSubmit = new Runnable(){
		@Override
		public void run() {
			String strResponse = Utility.GetThreadValue("AddTarget");
			try {
                if (Utility.IsException(strResponse)) {
                    ProcessDlg.closeProgressDialog();
                    MyMessage.AlertDialogMsg(getInstance(), strResponse);
                    btnSubmit.setVisibility(View.VISIBLE);
                } else {
                    // An empty service message is treated as no data, and the button is restored.
                    if (Utility.IsServiceMsgEmpty(strResponse)) {
                        ProcessDlg.closeProgressDialog();
                        MyMessage.AlertMsg(getInstance(),getString(R.string.NoData));
                        btnSubmit.setVisibility(View.VISIBLE);
                        return;
                    }
                    // Success is detected by the substring "Success" in the reply; any other reply
                    // text is shown to the user as is.
                    if(strResponse.contains("Success")){
                    	MyMessage.AlertMsg(getInstance(),getString(R.string.SubmitSuccess));
                    	// The list is cleared before re-querying because RunReport appends to
                    	// lstTarget; without this, every row would appear twice.
                    	lstTarget.clear();
                    	adapter.notifyDataSetChanged();

                		Calendar calendar = Calendar.getInstance();
                		calendar.setTime(new Date());
                		calendar.add(Calendar.MONTH, 1);
                        Hashtable<String, Object> param = new Hashtable<String, Object>();
                        
                        param.put("strCustomerCode", custArray);
                        param.put("strYear", String.valueOf(calendar.get(Calendar.YEAR)));
                        param.put("strMonth", String.valueOf(calendar.get(Calendar.MONTH) + 1));
                        param.put("strCountry", Utility.GetUser(getInstance()).GetCountry());

                        // The fresh query marks the just-submitted rows as locked, since they now
                        // come back with a non-empty Target.
                        InvokeService.InvokeHttpsSrv(
                                "https://service.example/salesorder.asmx?WSDL",
                                "http://namespace.example/",
                                "QueryThTarget", param, RunReport,
                                getInstance(), "TargetList",
                                60000);
                    	btnSubmit.setVisibility(View.VISIBLE);
                    } else {
                        MyMessage.AlertDialogMsg(getInstance(), strResponse);
                        btnSubmit.setVisibility(View.VISIBLE);
                    }
                    
                }
            } catch (Exception e) {
                // Any exception is shown as a message; the finally block still runs.
                MyMessage.AlertMsg(getInstance(), e.getMessage());
                return;

            } finally {               
                // The progress dialog is always closed and the stored reply is removed, so a later
                // call cannot read a stale value.
                ProcessDlg.closeProgressDialog();             
                Utility.RemoveThreadValue("AddTarget");
                
            }   
		}		
	};
	
	/**
	 * Runs after QueryThTarget, turning the JSON reply into rows and attaching a new adapter.
	 */
	private Runnable RunReport = new Runnable(){
		@Override
		public void run() {
			String strResponse = Utility.GetThreadValue("TargetList");
			try {
                if (Utility.IsException(strResponse)) {
                    ProcessDlg.closeProgressDialog();
                    MyMessage.AlertDialogMsg(getInstance(), strResponse);
                } else {
                    if (Utility.IsServiceMsgEmpty(strResponse)) {
                        ProcessDlg.closeProgressDialog();
                        MyMessage.AlertMsg(getInstance(),getString(R.string.NoData));
                        return;
                    }
                   // Expects a JSON array of objects with Name, CustomerCode, ActQty and Target;
                   // getString throws JSONException when a key is missing, which the catch below
                   // reports.
                   JSONArray reportArray = new JSONArray(strResponse);
                   
                   JSONObject child = null;
                   String tmp_name="";
                   String tmp_code="";
                   String tmp_ActQty="";
                   String tmp_target="";
                   
                   int length = reportArray.length();
				
                   // Last actual quantity is shown with two decimals. For example, "1234.5"
                   // becomes "1234.50", while an empty value is left empty.
                   DecimalFormat format = new DecimalFormat( "###0.00" );
                   for (int i = 0; i < length; i++) {
                       child = (JSONObject) reportArray.get(i);
                       
                       tmp_name = child.getString("Name");
                       tmp_code = child.getString("CustomerCode");
                       tmp_ActQty = child.getString("ActQty");
                       
                       if (tmp_ActQty != null && tmp_ActQty.length()>0){
                       	tmp_ActQty = format.format(Float.parseFloat(tmp_ActQty));
           			}
                		
                       tmp_target = child.getString("Target");
                       // A row that already has a target from the server is locked: no checkbox
                       // and a disabled input.
                       Boolean canEdit=true;
                       if (tmp_target.length()>0)
                       	canEdit=false;
                       // New rows always start unchecked.
                       lstTarget.add(new Target(tmp_name,tmp_code,tmp_ActQty,tmp_target,false, canEdit));
                   }
                   // A new adapter is built for each reply, which also resets its per-row text
                   // copy.
                   adapter = new myAdapter(lstTarget, getInstance());
                   lv.setAdapter(adapter);                	
                }
            } catch (JSONException e) {
                MyMessage.AlertMsg(getInstance(), e.getMessage());
                return;

            } finally {               
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue("TargetList");
                
            }   
		}		
	};
	
	/**
	 * One list row: customer name and code, last actual quantity, the target being edited, the
	 * selection flag and whether it may be edited.
	 */
	class Target{
		private Boolean Chekced = false;
		private Boolean canEdit = true;
		String CustomerName;
		String CustomerCode;
		String LastActual;
		String ThisTarget;
		/**
		 * canEdit is fixed at construction; no setter exists, so only a fresh query changes it.
		 */
		public Target(String CustomerName,String CustomerCode,String LastActual,String ThisTarget,Boolean Chekced, Boolean canEdit){
			this.CustomerName = CustomerName;
			this.CustomerCode = CustomerCode;
			this.LastActual = LastActual;
			this.ThisTarget = ThisTarget;
			this.Chekced = Chekced;
			this.canEdit = canEdit;
		}
		public Boolean getCanEdit() {
			return canEdit;
		}		
		public Boolean getChekced(){
			return Chekced;
		}
		public void setChekced(Boolean value){
			Chekced = value;
		}		
		public String getCustomerName() {
			return CustomerName;
		}
		public void setCustomerName(String customerName) {
			CustomerName = customerName;
		}
		public String getCustomerCode() {
			return CustomerCode;
		}
		public void setCustomerCode(String customerCode) {
			CustomerCode = customerCode;
		}
		public String getLastActual() {
			return LastActual;
		}
		public void setLastActual(String lastActual) {
			LastActual = lastActual;
		}
		public String getThisTarget() {
			return ThisTarget;
		}
		public void setThisTarget(String thisTarget) {
			ThisTarget = thisTarget;
		}
		
	}
	
	/**
	 * Adapter over lstTarget that keeps each row's input text and selection in step with the
	 * Target objects as views are reused.
	 */
	class myAdapter extends BaseAdapter {
		List<Target> lstData;
		/**
		 * Text for each row's EditText, indexed by position in parallel with lstData and seeded
		 * from ThisTarget.
		 */
		List<String> lstTargetText;
        private LayoutInflater inflater;
        /**
         * One CheckItem per row, mirroring its checked state; it is written by the checkbox
         * listener.
         */
        private List<CheckItem> list;
        boolean isShowImage = true;
 
        public myAdapter(List<Target> lstData, Context context) {
               this.lstData = lstData;
               inflater = LayoutInflater.from(context);
               list = new ArrayList<CheckItem>();
               lstTargetText = new ArrayList<String>();
               if(lstData != null){
                     int length = lstData.size();
                     for(int i = 0; i < length; i++){
                            // Both per-row lists get exactly one entry per row so that positions
                            // line up with lstData.
                            list.add(new CheckItem("", CheckItem.TYPE_NOCHECKED));
                            lstTargetText.add(lstData.get(i).getThisTarget());
                     }
               }
        }
        public void SetTargetText(int position,String text){
        	// Throws IndexOutOfBoundsException if position is outside the list built in the
        	// constructor.
        	lstTargetText.set(position, text);
        }
        @Override
        public int getCount() {
               return lstData.size();
        }
 
        @Override
        public Object getItem(int position) {
               return lstData.get(position);
        }
 
        @Override
        public long getItemId(int position) {
               return position;
        }
 
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
               // Row views are recycled, so every field and listener below must be reset for the
               // current position.
               ViewHolder holder;
               final Target Target = lstData.get(position);
               
               if (convertView == null )
               {
                       convertView = inflater.inflate(R.layout.lv_sales_target_edit, null);
                       holder = new ViewHolder();
                       
                       holder.tvDate = (TextView)convertView.findViewById(R.id.tvDate);
                       holder.tvCustomer = (TextView)convertView.findViewById(R.id.tvCustomerName);
                       holder.tvLastYear = (TextView)convertView.findViewById(R.id.tvLastYear);
                       holder.txtTarget = (EditText)convertView.findViewById(R.id.txtTarget);
                       holder.chk = (CheckBox) convertView.findViewById(R.id.chk);
                       convertView.setTag(holder);
               }else {
                       holder = (ViewHolder) convertView.getTag();
               }

               holder.tvDate.setText(strDate);
               holder.tvCustomer.setText(Target.getCustomerName()+"("+Target.getCustomerCode()+")");
               holder.tvLastYear.setText(Target.getLastActual());
               
             //设置位置,以后复用使用
               holder.txtTarget.setTag(position);
               // Replacing the listener before setChecked below means that call updates the
               // current row's flag, not that of the row this view showed before.
               holder.chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                     @Override
                     public void onCheckedChanged(CompoundButton arg0,
                                   boolean isChecked) {
                            if (isChecked){
                                   list.get(position).type = CheckItem.TYPE_CHECKED;
                                   Target.setChekced(true);
                            }
                            else{
                                   list.get(position).type = CheckItem.TYPE_NOCHECKED;
                                   Target.setChekced(false);
                            }
                     }
               });
              
               //添加TextWatcher
               final EditText txt=holder.txtTarget;
               // addTextChangedListener adds watchers rather than replacing them, so they pile up
               // on a reused EditText. Each one reads the position from the tag when the text
               // changes, so all of them write to the row currently shown.
               holder.txtTarget.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
						int pos = Integer.parseInt(txt.getTag().toString());
						lstTargetText.set(pos, s.toString());
						lstData.get(pos).setThisTarget(s.toString());
					}
					
					@Override
					public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
					}
					
					@Override
					public void afterTextChanged(Editable arg0) {
					}
				});
               // setText fires the watchers, which write the same text back into lstTargetText and
               // the Target for this position.
               holder.txtTarget.setText(lstTargetText.get(position));
               
                 // Editable rows get their checkbox state and an enabled input; locked rows hide
                 // the checkbox and disable typing.
                 if (Target.getCanEdit()){
                	holder.chk.setChecked(Target.getChekced());
                	holder.txtTarget.setEnabled(true);
                	holder.chk.setVisibility(View.VISIBLE);
                 }
                else{
                	holder.chk.setVisibility(View.INVISIBLE);
                	holder.txtTarget.setEnabled(false);
                 }
                 return convertView;
        }
	}
	/**
	 * Caches one row's views in its tag so findViewById runs only when a row view is first
	 * inflated.
	 */
	class ViewHolder{		
		TextView tvDate;
		TextView tvCustomer;
		TextView tvLastYear;
		EditText txtTarget;
		CheckBox chk;
	}
	/**
	 * Checked state of one row, where type holds TYPE_CHECKED or TYPE_NOCHECKED.
	 */
	class CheckItem{
        // 两种样式
		public final static int TYPE_CHECKED = 1;
		public final static int TYPE_NOCHECKED = 0;
		String name;
		int type;
		public CheckItem(String name, int type) {
			super();
			this.name = name;
			this.type = type;
		}
	}
}
