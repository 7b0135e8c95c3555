/*
 * Shows the workflow history of one gate pass, identified by the "TicketNo" intent extra. onCreate
 * shows a progress dialog and requests GetGatePassWorkflowHistory under the key "WFResult" with
 * RunMyTickets as the callback. The callback turns each JSON object into a WorkflowInfo and shows
 * the list through WFHisAdapter. The request runs once per creation, not on resume.
 */
package com.galdefen.Vietnam;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.Adapter.WFHisAdapter;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.WorkflowInfo;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GatePassWFHistory extends BaseActivity {
    ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.galdefen.suzhou.R.layout.activity_common_list_view);
        // The extra must be present, because Hashtable rejects a null value with
        // NullPointerException when it is put into params below.
        String strTicketNo = getIntent().getStringExtra("TicketNo");
        ((TextView) findViewById(com.galdefen.suzhou.R.id.tvTitle)).setText(getString(com.galdefen.suzhou.R.string.WFHistory));
        Utility.addBackFunction(this);
        lv = (ListView) findViewById(com.galdefen.suzhou.R.id.lv);
        ProcessDlg.showProgressDialog(lv.getContext(), getApplicationContext().getString(com.galdefen.suzhou.R.string.Init));
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("strTicketNo", strTicketNo);
        InvokeService.InvokeHttpsSrv("https://mobile.service.example/gatepass.asmx?WSDL", "http://service.example/",
                "GetGatePassWorkflowHistory", params, RunMyTickets, this, "WFResult");
    }

    /**
     * Despite its name, this callback parses workflow history entries, not tickets.
     */
    private Runnable RunMyTickets = new Runnable() {

        public void run() {
            // The literal must match the key passed to InvokeHttpsSrv in onCreate.
            String strResult = Utility.GetThreadValue("WFResult");
            if (Utility.IsException(strResult)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), strResult);
                return;

            }

            // An empty reply leaves the list without an adapter, because this is the only load.
            if (Utility.IsServiceMsgEmpty(strResult)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertMsg(getApplicationContext(), getString(com.galdefen.suzhou.R.string.NoData));
                return;
            }
            try {
                JSONArray jsonArray = new JSONArray(strResult);
                int len = jsonArray.length();
                JSONObject obj;
                List<WorkflowInfo> modellst = new ArrayList<WorkflowInfo>();
                String Title, Body, AssignTo, Outcome, Modified;
                for (int i = 0; i < len; i++) {
                    obj = jsonArray.getJSONObject(i);
                    Title = obj.getString("Title");
                    Body = obj.getString("Body");
                    Outcome = obj.getString("WorkflowOutcome");
                    AssignTo = obj.getString("AssignedTo");
                    Modified = obj.getString("Modified");
                    // The fields are read in one order but passed in constructor order: title,
                    // assignee, body, outcome, modified.
                    modellst.add(new WorkflowInfo(Title, AssignTo, Body, Outcome, Modified));
                }
                WFHisAdapter utAdapter = new WFHisAdapter(modellst, lv.getContext(), GatePassWFHistory.this);

                lv.setAdapter(utAdapter);

            } catch (JSONException e) {
                e.printStackTrace();
                // toString is shown instead of getMessage, so the dialog also includes the
                // exception class name.
                MyMessage.AlertDialogMsg(getInstance(), e.toString());
            } finally {
                // The cleanup covers the success and parse-failure paths; the two early returns
                // above close the dialog themselves.
                Utility.RemoveThreadValue("WFResult");
                ProcessDlg.closeProgressDialog();
            }
        }

    };

}
