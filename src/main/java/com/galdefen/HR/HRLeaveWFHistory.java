/*
 * Shows the approval history of one leave ticket. The TicketNo extra is sent as strTicketNo to the
 * GetLeaveApplicationWorkflowHistory web method, with RunMyTickets as the callback and WFResult as
 * the key the reply is stored under. The request starts directly in onCreate while a progress
 * dialog is shown. RunMyTickets reports an error or an empty reply with a toast. Otherwise it
 * turns each JSON element into a WorkflowInfo entry and binds the entries to the ListView through
 * WFHisAdapter.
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

public class HRLeaveWFHistory extends RichBaseActivity {
    ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list_view_new);
        String TicketNo = getIntent().getStringExtra("TicketNo");

        initTitleBar("审批历史");
        lv = findViewById(R.id.lv);
        ProcessDlg.showProgressDialog(lv.getContext(), getApplicationContext().getString((R.string.Init)));
        Hashtable<String, Object> propertys = new Hashtable<String, Object>();
        // Hashtable rejects null values, so if the TicketNo extra is missing, this put throws
        // NullPointerException inside onCreate.
        propertys.put("strTicketNo",TicketNo);
        // The key WFResult is repeated as a literal in GetThreadValue and RemoveThreadValue. All
        // three uses must match.
        InvokeService.InvokeHttpsSrv("https://mobile.corp.example/hrleaveapplication.asmx?WSDL", "http://Rich/", "GetLeaveApplicationWorkflowHistory", propertys, RunMyTickets,this,"WFResult");
    }

    private Runnable RunMyTickets = new Runnable() {
        @Override
        public void run() {
            String strResult = "";

            strResult = Utility.GetThreadValue("WFResult");
            // A failure message takes priority over the empty check, so errors are never shown as
            // no data.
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
                JSONArray j = new JSONArray(strResult);
                int countNum = j.length();
                List<WorkflowInfo> list = new ArrayList<>();
                for (int i = 0; i < countNum; i++) {
                    // All five keys are read with getString. If any of them is missing, a
                    // JSONException goes to the catch block, and no adapter is set for that reply.
                    JSONObject object = j.getJSONObject(i);
                    String title = object.getString("Title");
                    String Body = object.getString("Body");
                    String WorkflowOutcome = object.getString("WorkflowOutcome");
                    String AssignedTo = object.getString("AssignedTo");
                    String Modified = object.getString("Modified");
                    // The arguments go to the constructor as title, AssignedTo, Body,
                    // WorkflowOutcome, Modified, which is not the order the keys are read in. Keep
                    // this order if either side changes.
                    list.add(new WorkflowInfo(title, AssignedTo, Body, WorkflowOutcome, Modified));
                }
                WFHisAdapter adapter = new WFHisAdapter(list, lv.getContext(), HRLeaveWFHistory.this);
                lv.setAdapter(adapter);

            } catch (JSONException ex) {
                ex.printStackTrace();
                XToastUtils.show(ex.getMessage());
            } finally {
                // The finally block runs on success and on a JSONException, removing the stored
                // reply and closing the dialog in both cases.
                Utility.RemoveThreadValue("WFResult");
                ProcessDlg.closeProgressDialog();
            }
        }
    };
}
