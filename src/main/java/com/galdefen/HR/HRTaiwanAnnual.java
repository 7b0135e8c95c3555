/*
 * Shows the signed-in user's annual leave summary. onCreate binds six text views, shows a progress
 * dialog and asks the leave web service for GetAnnualLeaveInfo, passing the user name. The service
 * helper stores its reply under the LevaBaseInof key and then runs RunMyTickets. RunMyTickets
 * reads that value and shows an error or empty reply as a toast; otherwise it fills the views from
 * the fields of the JSON object.
 */
package com.galdefen.HR;

import android.os.Bundle;
import android.widget.TextView;

import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.suzhou.R;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class HRTaiwanAnnual extends RichBaseActivity {
    TextView tvDepartment;
    TextView tvName;
    TextView tvArrivalDate;
    TextView tvLeftLastYear;
    TextView tvNewDaysThisYear;
    TextView tvLeftThisYear;

    /**
     * Key under which the service reply is stored, then read and removed. The call in onCreate and
     * RunMyTickets must use the same key, or the callback reads nothing.
     */
    private final String LevaBaseInof = "LevaBaseInof";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hr_taiwan_annual);
        initTitleBar("考勤明细");
        tvDepartment = (TextView)findViewById(R.id.tvDepartment);
        tvName = (TextView)findViewById(R.id.tvName);
        tvArrivalDate = (TextView)findViewById(R.id.tvArrivalDate);
        tvLeftLastYear = (TextView)findViewById(R.id.tvLeftLastYear);
        tvNewDaysThisYear = (TextView)findViewById(R.id.tvNewDaysThisYear);
        tvLeftThisYear = (TextView)findViewById(R.id.tvLeftThisYear);

        Hashtable<String, Object> parmsTable = new Hashtable<>();
        parmsTable.put("strUserName",Utility.GetUser(getInstance()).GetUserName());
        // Every branch of RunMyTickets closes the dialog opened here.
        ProcessDlg.showProgressDialog(tvDepartment.getContext(), getApplicationContext().getString(R.string.Init));
        InvokeService.InvokeHttpsSrv("https://mobile.corp.example/TaiwanLeave.asmx?WSDL","http://corp.example/","GetAnnualLeaveInfo",parmsTable,RunMyTickets,this,LevaBaseInof);
    }
    /**
     * Callback handed to the service call. It takes no argument and reads the reply stored under
     * LevaBaseInof instead.
     */
    private Runnable RunMyTickets = new Runnable() {
        @Override
        public void run()  {
            String msg = Utility.GetThreadValue(LevaBaseInof);
            if (Utility.IsException(msg)) {
                ProcessDlg.closeProgressDialog();
                XToastUtils.show(msg);
            }
            else if ( Utility.IsServiceMsgEmpty(msg) ) {
                ProcessDlg.closeProgressDialog();
                XToastUtils.show(getString(R.string.NoData));
            }
            else {
                // getString throws on a missing key, so views set before that field keep their new
                // text and later ones stay as they were. The finally block still clears the stored
                // reply and closes the dialog.
                try {
                    JSONObject json = new JSONObject(msg);
                    tvName.setText(json.getString("Title"));
                    tvDepartment.setText(json.getString("Department"));
                    tvArrivalDate.setText(json.getString("daozhiri"));
                    tvLeftLastYear.setText(json.getString("shangniandushengyutianshu"));
                    tvNewDaysThisYear.setText(json.getString("bennianduxinzengtianshu"));
                    tvLeftThisYear.setText(json.getString("benniandushengyutianshu"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    Utility.RemoveThreadValue(LevaBaseInof);
                    ProcessDlg.closeProgressDialog();
                }
            }
        }
    };
}
