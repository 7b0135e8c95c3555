/*
 * Shows the signed-in user's pending customer-visit tasks, one row per entry returned by the
 * GetMySubordinatesToApprove service. onCreate and onResume both show a progress dialog and call
 * the service with the user's employee and account numbers, passing RunMyPurpose and the key
 * "Purpose". RunMyPurpose reads the response stored under that key, parses the JSON array into
 * Subordinate objects and installs a new myAdapter on the list. Tapping a row opens either an
 * approval screen or, for the user's own entry, a list of plans still to finish, passing the row's
 * name, date, employee number and account number as extras.
 */
package com.galdefen.Malaysia.Smarts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyImageView;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerVisitMyTaskActivity extends BaseActivity {
    /**
     * Set once in onCreate and compared with each row's name on tap to decide which screen that
     * row opens.
     */
    String strCurrentUserName = "";
    ListView lv;
    TextView tvTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list_view);
        Utility.addBackFunction(this);
        strCurrentUserName = GetCurrentUser().GetUserName();
        lv = (ListView)findViewById(R.id.lv);
        tvTitle =(TextView)findViewById(R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.MyTask));
        // The dialog stays open until one of RunMyPurpose's branches closes it.
        ProcessDlg.showProgressDialog(CustomerVisitMyTaskActivity.this, getResources().getString(R.string.Init));
        Hashtable<String, Object> p = new Hashtable<String, Object>();
        p.put("strEmpNo", AppSystem.getUserEmpNo(getApplicationContext()));
        p.put("strAccountNo", GetCurrentUser().GetAccountNo());
        // The final argument "Purpose" is the same key RunMyPurpose passes to
        // Utility.GetThreadValue and Utility.RemoveThreadValue, so the strings must stay
        // identical.
        InvokeService.InvokeHttpsSrv(
                "https://mobile.app.example/CustomerVisit.asmx?WSDL", "http://Rich/",
                "GetMySubordinatesToApprove", p, RunMyPurpose,
                CustomerVisitMyTaskActivity.this,"Purpose");
    }

    @Override
    public void onResume(){
        super.onResume();
        ProcessDlg.showProgressDialog(CustomerVisitMyTaskActivity.this, getResources().getString(R.string.Init));
        Hashtable<String, Object> p = new Hashtable<String, Object>();
        p.put("strEmpNo", AppSystem.getUserEmpNo(getApplicationContext()));
        p.put("strAccountNo", GetCurrentUser().GetAccountNo());
        InvokeService.InvokeHttpsSrv(
            "https://mobile.app.example/CustomerVisit.asmx?WSDL", "http://Rich/",
            "GetMySubordinatesToApprove", p, RunMyPurpose,
            CustomerVisitMyTaskActivity.this,"Purpose");
    }

    /**
     * One row of the service response; every field is kept as the raw JSON string, so Qty is shown
     * in tvNumber exactly as received.
     */
    class Subordinate{
        String Name,Date,EmpNo,Picture,AccountNo,Qty;
        public Subordinate(String Name,String Date,String EmpNo,String Picture ,String AccountNo,String Qty) {
            this.Name = Name ;
            this.Date = Date ;
            this.EmpNo = EmpNo ;
            this.Picture = Picture ;
            this.AccountNo = AccountNo ;
            this.Qty = Qty ;
        }
        public String getQty() {
            return Qty;
        }
        public String getAccountNo() {
            return AccountNo;
        }
        public String getEmpNo() {
            return EmpNo;
        }
        public String getName() {
            return Name;
        }
        public String getDate() {
            return Date;
        }

        public String getPicture() {
            return Picture;
        }

    }
    /**
     * Holds a row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    class ViewHolder {
        TextView tvName,tvDate,tvNumber;
        MyImageView imgUser;
        LinearLayout linAction;
    }

    /**
     * Serves the list built by RunMyPurpose; each successful load creates a new adapter rather
     * than updating this one.
     */
    class myAdapter extends BaseAdapter {
        List<Subordinate> lstSubordinates;
        private LayoutInflater inflater;
        boolean isShowImage = true;

        public myAdapter( List<Subordinate> lstSubordinates ,Context context) {
            this.lstSubordinates = lstSubordinates;
            inflater =LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return lstSubordinates.size();
        }

        @Override
        public Object getItem(int position) {
            return lstSubordinates.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A null convertView means no recycled row is available, so a row is inflated and its
            // holder stored in the tag; otherwise the stored holder is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.lv_vn_subordinates, null);
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
                holder.tvNumber = (TextView) convertView.findViewById(R.id.tvNumber);
                holder.imgUser = (MyImageView) convertView.findViewById(R.id.imgUser);
                holder.linAction = (LinearLayout) convertView.findViewById(R.id.linAction);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Subordinate entity = lstSubordinates.get(position);
            holder.tvDate.setText(entity.getDate());
            holder.tvName.setText(entity.getName());
            holder.tvNumber.setText(entity.getQty());

            // The PictureURL value is passed as read, with no null or empty check.
            holder.imgUser.LoadNTLMWebImage(entity.Picture, getInstance());

            // A new listener is attached on every bind, so a recycled row always acts on the
            // entity at its current position.
            holder.linAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it;
                    // The comparison ignores case: with a current user "JSmith", a row named
                    // "jsmith" opens the to-finish list, and any other name opens the approval
                    // screen.
                    if(!entity.getName().equalsIgnoreCase( strCurrentUserName)) {
                        it = new Intent(getInstance(), CustomerVisitPlanApprove.class);
                    }
                    else {//check your own task;
                        it = new Intent(getInstance(), CustomerVisitPlanListToFinishActivity.class) ;
                    }
                    it.putExtra("UserName",entity.getName());
                    it.putExtra("Date", entity.getDate());
                    it.putExtra("EmpNO", entity.getEmpNo());
                    it.putExtra("AccountNo", entity.AccountNo);
                    // If the target activity is already in the task, CLEAR_TOP with SINGLE_TOP
                    // removes the activities above it and delivers this intent to that instance
                    // instead of creating another one.
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(it);
                }
            });
            return convertView;
        }
    }

    /**
     * Callback handed to InvokeHttpsSrv; it has three outcomes: an error alert, an empty result,
     * or a parsed list.
     */
    private Runnable RunMyPurpose = new Runnable() {
        @Override
        public void run() {
            String result = Utility.GetThreadValue("Purpose");
            // On an error result the dialog is closed and the result text is shown in an alert,
            // and the current list is left unchanged.
            if (Utility.IsException(result)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), result);
            } else if (Utility.IsServiceMsgEmpty(result)) {
                ProcessDlg.closeProgressDialog();
            } else {
                try {
                    JSONArray jsnArr = new JSONArray(result);
                    int len = jsnArr.length();
                    List<Subordinate> arlData = new ArrayList<Subordinate>();
                    for (int i = 0; i < len; i++) {
                        JSONObject jsnObj = jsnArr.getJSONObject(i);
                        // getString throws JSONException when a key is missing, which ends the
                        // loop, so no rows from this response are shown.
                        String UserName =jsnObj.getString("UserName") ;
                        String Date =jsnObj.getString("Date") ;
                        String Picture = jsnObj.getString("PictureURL") ;
                        String EmpNo = jsnObj.getString("EmpNo") ;
                        String AccountNo = jsnObj.getString("AccountNo") ;
                        String Qty = jsnObj.getString("Qty") ;

                        Subordinate t = new Subordinate(UserName,Date ,EmpNo,Picture, AccountNo, Qty) ;
                        arlData .add(t) ;
                    }

                    myAdapter adapter = new myAdapter(arlData, getInstance());
                    lv.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether or not parsing succeeded, clearing the stored response and
                    // closing the dialog.
                    Utility.RemoveThreadValue("Purpose");
                    ProcessDlg.closeProgressDialog();
                }
            }
        }
    };
}
