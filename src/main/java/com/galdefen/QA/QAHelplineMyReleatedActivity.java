/*
 * Lists the QA helpline tickets related to the current user and opens a ticket's details when its
 * row is tapped. onCreate sends the user's account number and user name to the
 * "GetMyRelatedTicketsQA" service and opens a progress dialog. RunMyTask then reads the answer
 * stored under myTaskResult and turns each JSON entry into a TicketInfo for a TicketAdapter. Every
 * path through RunMyTask closes the dialog.
 */
package com.galdefen.QA;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Adapter.TicketAdapter;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.RichUser;
import com.galdefen.entity.TicketInfo;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QAHelplineMyReleatedActivity extends Activity {

    ListView lv = null;
    /**
     * Key used only by this screen. Results are stored and removed under
     * this name.
     */
    private final String myTaskResult = "MyReleatedTicketsResult";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa_helpline_my_releated);
        Utility.addBackFunction(this);

        lv = (ListView) findViewById(R.id.lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's item is the TicketInfo built in RunMyTask, so its ticket number is the
                // "TicketNo" value from the service.
                TicketInfo ft = (TicketInfo) parent.getItemAtPosition(position);

                Intent intent = new Intent(view.getContext(), QAHelplineTicktInfoActivity.class);
                intent.putExtra("TicketNo", ft.GetTicketNo());
                startActivity(intent);


            }
        });

        // The service receives the account number under "strAccount" and the user name under
        // "strUserName".
        Hashtable ht = new Hashtable();
        RichUser user = Utility.GetUser(QAHelplineMyReleatedActivity.this);
        ht.put("strAccount", user.GetAccountNo());
        ht.put("strUserName", user.GetUserName());

        ProcessDlg.showProgressDialog(lv.getContext(),getApplicationContext().getString(R.string.Init));
        InvokeService.InvokeHttpsSrv(
                "https://mobile.helpline.example/HelpLineService.asmx?WSDL",
                "http://service.example/",
                "GetMyRelatedTicketsQA",
                ht, RunMyTask, QAHelplineMyReleatedActivity.this, myTaskResult);


    }

    private Runnable RunMyTask = new Runnable() {
        public void run() {

            String strReturnValue = Utility.GetThreadValue(myTaskResult);


            // An error string closes the dialog and is shown as is; the list keeps whatever
            // adapter it had.
            if (Utility.IsException(strReturnValue)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertMsg(getApplicationContext(),strReturnValue);
                return;
            }

            // An empty answer shows the NoData alert and also leaves the current list unchanged.
            if (Utility.IsServiceMsgEmpty(strReturnValue)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertMsg(getApplicationContext(), getString(R.string.NoData));
                return;
            }

            try {
                JSONArray jsonarray = new JSONArray(strReturnValue);
                int length = jsonarray.length();

                List<TicketInfo> lstTickets = new ArrayList<TicketInfo>();
                for (int i = 0; i <length; i++) {

                    JSONObject jsonobject = jsonarray.getJSONObject(i);

                    // Each entry needs "TicketNo", "ApplyName" and "ApplyDate"; a missing key
                    // throws and jumps to the catch, so no partial list is shown.
                    String strTicketNo = jsonobject.getString("TicketNo");
                    String strCreatedBY = jsonobject.getString("ApplyName");
                    String strApplyDate = jsonobject.getString("ApplyDate");


                    // TicketInfo takes the apply date before the applicant name, the reverse of
                    // the order in which they are read above.
                    TicketInfo ft = new TicketInfo(strTicketNo, strApplyDate, strCreatedBY);
                    lstTickets.add(ft);

                }
                TicketAdapter adapter = new TicketAdapter(lstTickets, lv.getContext(), QAHelplineMyReleatedActivity.this);
                lv.setAdapter(adapter);

            } catch (JSONException e) {
                // The parse error's message goes to the user, and setAdapter is never reached, so
                // the old list stays.
                e.printStackTrace();
                MyMessage.AlertMsg(getApplicationContext(), e.getMessage());
            } finally {
                // The result key is removed and the dialog closed on both the success and the
                // parse-failure paths.
                Utility.RemoveThreadValue(myTaskResult);
                ProcessDlg.closeProgressDialog();
            }


        }
    };


}
