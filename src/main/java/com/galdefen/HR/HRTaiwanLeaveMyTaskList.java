/*
 * Lists the leave tasks assigned to the signed-in user and sends a tapped task to either the
 * resubmit page or the approval screen. onCreate only builds the list and its click listener. The
 * fetch runs from onResume, so the list is requested again each time the activity comes to the
 * front, including after returning from a task screen. RunMyTickets parses the JSON array reply
 * into rows. On an empty or unparsable reply it detaches the adapter, so rows from an earlier load
 * do not remain.
 */
package com.galdefen.HR;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Adapter.HRLeaveMyAppliedAdapter;
import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.TwoRowTwoColumnEntity;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 台湾假勤系统-我的任务列表
 */
public class HRTaiwanLeaveMyTaskList extends RichBaseActivity {

    /**
     * InitMyTickets and RunMyTickets use this key to store and read the reply.
     */
    private final String MyTicketsResult = "MyTicketsResult";
    private ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list_view_new);
        initTitleBar("我的任务");
        lv = findViewById(R.id.lv);
        // No fetch starts in onCreate; the first load happens in onResume, which follows creation.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The cast relies on the adapter holding the TwoRowTwoColumnEntity items that
                // RunMyTickets builds.
                TwoRowTwoColumnEntity item = (TwoRowTwoColumnEntity) adapterView.getItemAtPosition(i);
                if(item != null){
                    // Routing depends only on the row-2 value. "Resubmit", matched ignoring case,
                    // opens the resubmit page, and any other value opens the approval screen. Both
                    // screens receive the same TicketNo and Status extras.
                    if(item.GetRow2Value().equalsIgnoreCase("Resubmit")){
                        Intent intent = new Intent(getApplicationContext(), HRTaiwanLeaveResubmit.class);
                        intent.putExtra("TicketNo", item.GetTitle());
                        intent.putExtra("Status", item.GetRow2Value());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), HRTaiwanApproveActivity.class);
                        intent.putExtra("TicketNo", item.GetTitle());
                        intent.putExtra("Status", item.GetRow2Value());
                        startActivity(intent);
                    }
                }
            }
        });

    }

    private void InitMyTickets()
    {
        Hashtable<String, Object> inParam = new Hashtable<String, Object>();
        inParam.put("strUserName", Utility.GetUser(this).GetUserName());
        ProcessDlg.showProgressDialog(lv.getContext(), this.getApplicationContext().getString(R.string.Init));
        // Sends the user name to GetLeaveApplicationTasks. The reply text is later read by
        // RunMyTickets under MyTicketsResult.
        InvokeService.InvokeHttpsSrv("https://mobile.company.example/TaiwanLeave.asmx?WSDL", "http://Rich/", "GetLeaveApplicationTasks", inParam, RunMyTickets, this, MyTicketsResult);
    }

    private Runnable RunMyTickets = new Runnable() {
        @Override
        public void run() {
            String strJson = Utility.GetThreadValue(MyTicketsResult);
            if (Utility.IsException(strJson)){
                ProcessDlg.closeProgressDialog();
                XToastUtils.show(strJson);
            } else if (Utility.IsServiceMsgEmpty(strJson)){
                ProcessDlg.closeProgressDialog();
                XToastUtils.show(getString(R.string.NoData));
                // Detaching the adapter clears rows from a previous resume's load.
                lv.setAdapter(null);
            } else {
                try {
                    // A non-array reply throws here and is handled by the catch.
                    JSONArray json = new JSONArray(strJson);
                    int length = json.length();

                    List<TwoRowTwoColumnEntity> items = new ArrayList<>();

                    for(int i=0; i<length; i++){
                        JSONObject object = json.getJSONObject(i);
                        // The local names do not match the keys: ticketType is read from Title and
                        // applyFor from ApplyDate. A missing key aborts the whole list.
                        String ticketNo = object.getString("TicketNo");
                        String ticketType = object.getString("Title");
                        String applyFor = object.getString("ApplyDate");

                        items.add(new TwoRowTwoColumnEntity(ticketNo, "申请日期", applyFor, "当前状态", ticketType));
                    }
                    HRLeaveMyAppliedAdapter adapter = new HRLeaveMyAppliedAdapter(items, lv.getContext(), HRTaiwanLeaveMyTaskList.this, HRTaiwanApproveActivity.class);
                    // EnableClick(false) is set on the adapter. Taps are handled by the list
                    // listener registered in onCreate.
                    adapter.EnableClick(false);
                    lv.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure also clears any earlier rows.
                    lv.setAdapter(null);
                    XToastUtils.show(e.getMessage());
                } finally {
                    Utility.RemoveThreadValue(MyTicketsResult);
                    ProcessDlg.closeProgressDialog();
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded on every resume, and this also performs the first load after
        // onCreate.
        InitMyTickets();
    }
}
