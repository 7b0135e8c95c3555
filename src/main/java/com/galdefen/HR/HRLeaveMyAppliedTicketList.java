/*
 * Lists the leave tickets the signed-in user has applied for. onCreate sets the layout and title,
 * then InitMyTickets sends the user name to the GetLeaveAppliedTickets web method. It passes
 * RunMyTickets as the callback and MyTicketsResult as the key the reply is stored under.
 * RunMyTickets reads that key and shows a toast for an error or an empty reply. Otherwise it turns
 * each JSON element into one row and binds the rows to the ListView through an adapter that is
 * also given HRLeaveView.class. The list is fetched once, when the activity is created.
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

public class HRLeaveMyAppliedTicketList extends RichBaseActivity {
    private ListView lv;
    /**
     * The request and the callback share this key: InvokeHttpsSrv receives it, and RunMyTickets
     * reads and then removes the same name. All three uses must keep the same text.
     */
    private final String MyTicketsResult="MyTicketsResult";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list_view_new);
        initTitleBar("我的考勤单");
        lv = findViewById(R.id.lv);
        InitMyTickets();
    }

    /**
     * 获取我申请的考勤单
     */
    private void InitMyTickets(){
        RichUser user = Utility.GetUser(this);
        Hashtable<String, Object> propertys = new Hashtable<String, Object>();
        propertys.put("strUserName",user.GetUserName());
        // The dialog is hosted by the ListView's context, so lv must be bound before this call.
        // Every exit of RunMyTickets closes the dialog again: the two early returns close it, and
        // so does the finally block.
        ProcessDlg.showProgressDialog(lv.getContext(), getApplicationContext().getString((R.string.Init)));
        InvokeService.InvokeHttpsSrv("https://mobile.corp.example/hrleaveapplication.asmx?WSDL", "http://Rich/", "GetLeaveAppliedTickets",
                propertys, RunMyTickets, this, MyTicketsResult);
    }
    private Runnable RunMyTickets = new Runnable() {
        @Override
        public void run() {
            String strResult = "";

            strResult = Utility.GetThreadValue(MyTicketsResult);
            // The exception check runs before the emptiness check, so a failed call shows its own
            // message instead of the no-data toast.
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
                // Each element must carry Title, Created and Status. A missing key throws
                // JSONException, which is shown, and no adapter is set.
                JSONArray j = new JSONArray(strResult);
                int countNum = j.length();
                List<TwoRowTwoColumnEntity> list = new ArrayList<>();
                for (int i = 0; i < countNum; i++) {
                    JSONObject object = j.getJSONObject(i);
                    String TicketNo = object.getString("Title");
                    String ApplyDate = object.getString("Created");
                    String Status = object.getString("Status");
                    // Each row is headed by the Title value and carries two labelled values, the
                    // apply date and the status. For example, an element with Title A1, Created d
                    // and Status s becomes a row headed A1 with 申请日期 d and 当前状态 s.
                    list.add(new TwoRowTwoColumnEntity(TicketNo,"申请日期",ApplyDate,"当前状态",Status));
                }
                HRLeaveMyAppliedAdapter adapter = new HRLeaveMyAppliedAdapter(list, lv.getContext(), HRLeaveMyAppliedTicketList.this, HRLeaveView.class);
                lv.setAdapter(adapter);

            } catch (JSONException ex) {
                ex.printStackTrace();
                XToastUtils.show(ex.getMessage());
            } finally {
                Utility.RemoveThreadValue(MyTicketsResult);
                ProcessDlg.closeProgressDialog();
            }
        }
    };
}
