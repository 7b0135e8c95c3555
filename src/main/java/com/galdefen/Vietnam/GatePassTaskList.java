/*
 * Lists the signed-in user's gate-pass tasks and opens a tapped ticket in GatePassActivity. Each
 * onResume calls InitMyTickets, which sends the user name to GetGatePassTasks with RunMyTickets as
 * the callback and MyTicketsResult as the result key. RunMyTickets reads the reply stored under
 * that key and turns the JSON array into list rows. The item listener is registered once in
 * onCreate, while the adapter is rebuilt on every resume.
 */
package com.galdefen.Vietnam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Adapter.HRLeaveMyAppliedAdapter;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.TwoRowTwoColumnEntity;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GatePassTaskList extends BaseActivity {
    private ListView lv;
    /**
     * Key that links the request to its reply: InitMyTickets passes it to InvokeHttpsSrv and
     * RunMyTickets reads and removes the value stored under it, so both must use the same string.
     */
    private final String MyTicketsResult = "MyTicketsResult";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.galdefen.suzhou.R.layout.activity_common_list_view);
        Utility.addBackFunction(this);
        AppSystem.SetTextViewText(this, com.galdefen.suzhou.R.id.tvTitle, getString(com.galdefen.suzhou.R.string.MyTask));

        lv = (ListView) findViewById(com.galdefen.suzhou.R.id.lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast relies on the adapter returning the TwoRowTwoColumnEntity objects built
                // in RunMyTickets; a null item is ignored.
                TwoRowTwoColumnEntity ticket = (TwoRowTwoColumnEntity) parent.getItemAtPosition(position);
                if (null != ticket) {
                    Intent intent = new Intent(getApplicationContext(), GatePassActivity.class);
                    // The entity title holds the TicketNo field, because RunMyTickets passes it as
                    // the first constructor argument.
                    intent.putExtra("TicketNo", ticket.GetTitle());
                    startActivity(intent);
                }
            }
        });

    }
    private void InitMyTickets() {
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("strUserName", Utility.GetUser(this).GetUserName());
        // The dialog is closed by whichever path RunMyTickets takes: error, empty reply, success
        // or parse failure.
        ProcessDlg.showProgressDialog(lv.getContext(), getApplicationContext().getString(com.galdefen.suzhou.R.string.Init));
        InvokeService.InvokeHttpsSrv("https://mobile.service.example/gatepass.asmx?WSDL", "http://service.example/",
                "GetGatePassTasks", params, RunMyTickets, this, MyTicketsResult);

    }

    /**
     * Handles the GetGatePassTasks reply in one of three ways: error text is shown in a dialog, an
     * empty reply clears the list with a NoData message, and anything else is parsed as a JSON
     * array of tickets.
     */
    private Runnable RunMyTickets = new Runnable() {

        public void run() {
            String strResult = Utility.GetThreadValue(MyTicketsResult);
            if (Utility.IsException(strResult)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), strResult);
                return;
            }

            if (Utility.IsServiceMsgEmpty(strResult)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertMsg(getApplicationContext(), getString(com.galdefen.suzhou.R.string.NoData));
                // Clears rows left by an earlier resume, so tickets that are gone on the server
                // are not shown again.
                lv.setAdapter(null);
                return;
            }
            try {
                JSONArray jsonArray = new JSONArray(strResult);
                int len = jsonArray.length();
                JSONObject obj;
                List<TwoRowTwoColumnEntity> modellst = new ArrayList<TwoRowTwoColumnEntity>();
                String PostCode, PostDesc, startDate;
                for (int i = 0; i < len; i++) {
                    obj = jsonArray.getJSONObject(i);
                    PostCode = obj.getString("TicketNo");
                    PostDesc = obj.getString("ApplyName");
                    startDate = obj.getString("ApplyDate");
                    // Each row gets the ticket number as its title, then label/value pairs for the
                    // applicant and the apply date; for
                    // {"TicketNo":"T1","ApplyName":"A","ApplyDate":"D"} the row is T1 with
                    // ApplyName A and ApplyDate D.
                    modellst.add(new TwoRowTwoColumnEntity(PostCode,
                            lv.getContext().getString(R.string.ApplyName),
                            PostDesc, lv.getContext().getString(R.string.ApplyDate), startDate));
                }

                HRLeaveMyAppliedAdapter utAdapter = new HRLeaveMyAppliedAdapter(modellst, lv.getContext(), GatePassTaskList.this, GatePassTaskList.class);
                utAdapter.EnableClick(false);
                lv.setAdapter(utAdapter);
            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed reply empties the list as well as reporting the parse message.
                lv.setAdapter(null);
                MyMessage.AlertDialogMsg(getInstance(), e.getMessage());
            } finally {
                // The finally block runs after success or a parse failure, so the stored reply is
                // removed and the dialog closed on both paths.
                Utility.RemoveThreadValue(MyTicketsResult);
                ProcessDlg.closeProgressDialog();
            }
        }

    };

    @Override
    public void onResume() {
        super.onResume();
        // The list reloads on every resume, including the return from GatePassActivity, so status
        // changes made there show up.
        InitMyTickets();
    }
}
