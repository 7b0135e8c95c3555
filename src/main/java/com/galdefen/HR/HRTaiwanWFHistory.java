/*
 * Shows the approval history of one leave ticket as a list. onCreate reads the TicketNo extra,
 * shows a progress dialog and calls GetLeaveApplicationWorkflowHistory. RunMyTickets reads the
 * reply stored under the literal key "WFResult", turns each JSON array element into a WorkflowInfo
 * and attaches a WFHisAdapter.
 */
package com.galdefen.HR;

import android.os.Bundle;
import android.widget.ListView;

import com.Adapter.WFHisAdapter;
import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.WorkflowInfo;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 台湾假勤系统-工作流记录
 */
public class HRTaiwanWFHistory extends RichBaseActivity {
    /**
     * Assigned in onCreate before the request, because the callback needs it for both the context
     * and the adapter.
     */
    ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list_view_new);
        initTitleBar("审批历史");

        String strTicketNo = getIntent().getStringExtra("TicketNo");
        lv = findViewById(R.id.lv);
        ProcessDlg.showProgressDialog(lv.getContext(), this.getApplicationContext().getString(R.string.Init));
        Hashtable<String, Object> inParam = new Hashtable<String, Object>();
        inParam.put("strTicketNo", strTicketNo);
        // The key is a bare literal here and in the callback, so both must change together.
        InvokeService.InvokeHttpsSrv("https://mobile.company.example/TaiwanLeave.asmx?WSDL", "http://Rich/", "GetLeaveApplicationWorkflowHistory", inParam, RunMyTickets, this, "WFResult");


    }

    private Runnable RunMyTickets = new Runnable() {
        @Override
        public void run() {
            String strResult = Utility.GetThreadValue("WFResult");
            // Error and empty replies close the dialog and show a toast, and the list is left
            // without an adapter.
            if (Utility.IsException(strResult)){
                ProcessDlg.closeProgressDialog();
                XToastUtils.show(strResult);
            } else if (Utility.IsServiceMsgEmpty(strResult)){
                ProcessDlg.closeProgressDialog();
                XToastUtils.show(getString(R.string.NoData));
            } else {
                try {
                    // A non-array reply throws and is reported by the catch.
                    JSONArray json = new JSONArray(strResult);
                    int length = json.length();

                    List<WorkflowInfo> items = new ArrayList<>();

                    for(int i=0; i<length; i++){
                        // Every element needs all five keys. One missing key aborts the whole list
                        // and shows the exception text.
                        JSONObject object = json.getJSONObject(i);
                        String title = object.getString("Title");
                        String body = object.getString("Body");
                        String workflowOutcome = object.getString("WorkflowOutcome");
                        String assignedTo = object.getString("AssignedTo");
                        String modified = object.getString("Modified");

                        // The constructor takes title, assignedTo, body, workflowOutcome and
                        // modified, which is not the order the keys are read in. Keep this order
                        // when editing.
                        items.add(new WorkflowInfo(title, assignedTo, body, workflowOutcome, modified));
                    }
                    WFHisAdapter adapter = new WFHisAdapter(items, lv.getContext(), HRTaiwanWFHistory.this);
                    lv.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                    XToastUtils.show(e.toString());
                } finally {
                    // The stored reply is removed after parsing, on success or failure.
                    Utility.RemoveThreadValue("WFResult");
                    ProcessDlg.closeProgressDialog();
                }
            }
        }
    };
}
