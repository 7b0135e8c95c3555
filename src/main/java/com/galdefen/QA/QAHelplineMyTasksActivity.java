/*
 * Lists the QA helpline approval tasks for the current user and opens the matching approval screen
 * when a task is tapped. InitTasks sends the user's account number and user name to the
 * "GetQAHelpLineTasks" service, and RunMyTask builds the list from the answer. onCreate calls
 * InitTasks once, and the receiver calls it again each time the "action.qahelpline.initTasks"
 * broadcast arrives. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.galdefen.QA;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Adapter.TaskAdapter;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.RichUser;
import com.galdefen.entity.TaskInfo;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QAHelplineMyTasksActivity extends Activity {

    /**
     * Adding hashCode() gives each instance its own key, so two open task screens do not read or
     * remove each other's result.
     */
    private final String myTaskResult = "MyQATasksResult" + hashCode();

    /**
     * Reloads the task list on each broadcast; onDestroy unregisters it.
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action triggers a reload; any other action reaching the receiver is
            // ignored.
            if (intent.getAction().equals("action.qahelpline.initTasks")) {
                InitTasks();
            }

        }
    };
    ListView lv = null;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa_helpline_my_tasks);
        Utility.addBackFunction(this);
        // Registration must come before InitTasks so a broadcast sent during the first load is not
        // missed; onDestroy undoes it.
        AppSystem.registerBroadcastReceiver("action.qahelpline.initTasks", this, mRefreshBroadcastReceiver);
        lv = (ListView) findViewById(R.id.lv);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TaskInfo ft = (TaskInfo) parent.getItemAtPosition(position);


                // The match is exact and case-sensitive. Calling equals on the literal means a
                // null title does not throw; a null title, like any other title, opens the product
                // manager screen.
                if ("Regional Sales Manager".equals(ft.GetTitle())) {
                    Intent intent = new Intent(view.getContext(), QAHelplineRegionalManagerApproveActivity.class);
                    intent.putExtra("TicketNo", ft.GetTicketNo());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(view.getContext(), QAHelplineProductManagerApproveActivity.class);
                    intent.putExtra("TicketNo", ft.GetTicketNo());
                    startActivity(intent);
                }


            }
        });

        InitTasks();

    }



    /**
     * Each call opens a progress dialog and starts a new request; RunMyTask reads the answer under
     * myTaskResult and closes the dialog.
     */
    private void InitTasks() {
        Hashtable ht = new Hashtable();
        RichUser user = Utility.GetUser(QAHelplineMyTasksActivity.this);
        ht.put("strUserAccount", user.GetAccountNo());
        ht.put("strUserName", user.GetUserName());

        ProcessDlg.showProgressDialog(lv.getContext(), getApplicationContext().getString(R.string.Init));
        InvokeService.InvokeHttpsSrv(
                "https://mobile.helpline.example/HelpLineService.asmx?WSDL",
                "http://service.example/",
                "GetQAHelpLineTasks",
                ht, RunMyTask, QAHelplineMyTasksActivity.this, myTaskResult);


    }

    private Runnable RunMyTask = new Runnable() {
        public void run() {

            String strReturnValue = Utility.GetThreadValue(myTaskResult);


            // An error string closes the dialog and is shown as is; the current list is left
            // unchanged.
            if (Utility.IsException(strReturnValue)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertMsg(getApplicationContext(), strReturnValue);
                return;
            }

            // Unlike the error path, an empty answer also clears the list, so tasks handled since
            // the last load disappear on refresh.
            if (Utility.IsServiceMsgEmpty(strReturnValue)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertMsg(getApplicationContext(), getString(R.string.NoData));
                lv.setAdapter(null);
                return;
            }

            try {
                JSONArray jsonarray = new JSONArray(strReturnValue);
                int length = jsonarray.length();

                List<TaskInfo> lstTasks = new ArrayList<TaskInfo>();
                for (int i = 0; i < length; i++) {

                    JSONObject jsonobject = jsonarray.getJSONObject(i);

                    String strTicketNo = jsonobject.getString("TicketNo");
                    String strCreatedBY = jsonobject.getString("ApplyName");
                    String strApplyDate = jsonobject.getString("ApplyDate");

                    // This title drives the routing in the row click handler.
                    String strtitle = jsonobject.getString("Title");


                    // The last TaskInfo argument is always passed as an empty string here.
                    TaskInfo ft = new TaskInfo(strTicketNo, strCreatedBY, strApplyDate, strtitle, "");
                    lstTasks.add(ft);

                }
                TaskAdapter adapter = new TaskAdapter(lstTasks, lv.getContext(), QAHelplineMyTasksActivity.this);
                lv.setAdapter(adapter);

            } catch (JSONException e) {
                // On a parse error the message is shown and setAdapter is skipped, so the previous
                // list stays.
                e.printStackTrace();
                MyMessage.AlertMsg(getApplicationContext(), e.getMessage());
            } finally {
                // The key is removed and the dialog closed whether parsing succeeded or failed.
                Utility.RemoveThreadValue(myTaskResult);
                ProcessDlg.closeProgressDialog();
            }


        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onCreate, so the receiver stops
        // calling InitTasks once the activity is destroyed.
        unregisterReceiver(mRefreshBroadcastReceiver);
    }
}
