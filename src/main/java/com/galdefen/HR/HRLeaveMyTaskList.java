/*
 * Shows the leave applications that are waiting on the signed-in user, fetched from the
 * GetLeaveApplicationTasks web method. onCreate only builds the view. The fetch runs from
 * onResume, so the list is requested again each time the activity returns to the foreground.
 * InitMyTickets shows a progress dialog and sends the user name with RunMyTickets and a result
 * key. RunMyTickets reads the reply, reports errors or no data, or binds the rows through
 * HRLeaveMyAppliedAdapter, which is given HRLeaveApprove.class.
 */
package com.galdefen.HR;

import android.os.Bundle;
import android.widget.ListView;

import com.Adapter.HRLeaveMyAppliedAdapter;
import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.RichUser;
import com.galdefen.entity.TwoRowTwoColumnEntity;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HRLeaveMyTaskList extends RichBaseActivity {
    private ListView lv;
    /**
     * This key must match in the call to InvokeHttpsSrv and in both Utility lookups inside
     * RunMyTickets.
     */
    private final String MyTicketsResult="MyTicketsResult";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list_view_new);
        initTitleBar("我的任务");
        lv = findViewById(R.id.lv);
    }
    /**
     * Loading here instead of in onCreate means the list is refreshed after any screen opened from
     * it closes. It also runs on the first start, because onResume always follows onCreate.
     */
    @Override
    public void onResume(){
        super.onResume();
        InitMyTickets();
    }

    /**
     * 获取我的待办
     */
    private void InitMyTickets(){
        RichUser user = Utility.GetUser(this);
        Hashtable<String, Object> propertys = new Hashtable<String, Object>();
        propertys.put("strUserName",user.GetUserName());
        // Because this runs on every resume, a new dialog is opened on each return, and
        // RunMyTickets closes it on each of its exits.
        ProcessDlg.showProgressDialog(lv.getContext(), getApplicationContext().getString((R.string.Init)));
        InvokeService.InvokeHttpsSrv("https://mobile.corp.example/hrleaveapplication.asmx?WSDL", "http://Rich/", "GetLeaveApplicationTasks",
                propertys, RunMyTickets, this, MyTicketsResult);
    }
    private Runnable RunMyTickets = new Runnable() {
        @Override
        public void run() {
            String strResult = "";

            strResult = Utility.GetThreadValue(MyTicketsResult);
            // Exceptions are checked before empty replies, so a failed call shows its error text
            // instead of the no-data message.
            if (Utility.IsException(strResult)) {
                ProcessDlg.closeProgressDialog();
                XToastUtils.show(strResult);
                return;
            }
            if (Utility.IsServiceMsgEmpty(strResult)) {
                ProcessDlg.closeProgressDialog();
                XToastUtils.show(getString(R.string.NoData));
                return;
            }

            try {
                // Each element must carry TicketNo, ApplyName and ApplyDate. A JSONException is
                // shown and the list is emptied.
                JSONArray j = new JSONArray(strResult);
                int countNum = j.length();
                List<TwoRowTwoColumnEntity> list = new ArrayList<>();
                for (int i = 0; i < countNum; i++) {
                    JSONObject object = j.getJSONObject(i);
                    String TicketNo = object.getString("TicketNo");
                    String ApplyName = object.getString("ApplyName");
                    String ApplyDate = object.getString("ApplyDate");
                    list.add(new TwoRowTwoColumnEntity(TicketNo,"申请人",ApplyName,"申请日期",ApplyDate));
                }
                // Unlike the other two lists, the adapter here is given HRLeaveApprove.class
                // instead of HRLeaveView.class.
                HRLeaveMyAppliedAdapter adapter = new HRLeaveMyAppliedAdapter(list, lv.getContext(), HRLeaveMyTaskList.this, HRLeaveApprove.class);
                lv.setAdapter(adapter);

            } catch (JSONException ex) {
                ex.printStackTrace();
                // Since the list is reloaded on every resume, clearing the adapter removes rows
                // left over from an earlier load, so stale tasks are not shown under the error
                // toast.
                lv.setAdapter(null);
                XToastUtils.show(ex.getMessage());
            } finally {
                Utility.RemoveThreadValue(MyTicketsResult);
                ProcessDlg.closeProgressDialog();
            }
        }
    };
}
