/*
 * Fetches the signed-in user's own leave tickets from the leave web service and shows them as a
 * list. onCreate inflates the shared list layout and calls InitMyTickets. InitMyTickets sends the
 * user name, shows a progress dialog, and passes the service call RunMyTickets as its callback and
 * MyTicketsResult as the key for the stored response. RunMyTickets reads that text back and either
 * shows a toast for an error or empty reply, or parses a JSON array into rows and attaches an
 * adapter.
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
import com.galdefen.entity.TwoRowTwoColumnEntity;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 台湾假勤系统-我的申请列表
 */
public class HRTaiwanLeaveMyApplied extends RichBaseActivity{
    /**
     * The service call and the callback must use this same key, or the callback will not find the
     * response.
     */
    private final String MyTicketsResult = "MyTicketsResult";
    private ListView lv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list_view_new);
        initTitleBar("我的考勤单");
        lv = findViewById(R.id.lv);
        // The request is sent once per creation, so the list is not reloaded on resume.
        InitMyTickets();
    }

    private void InitMyTickets()
    {
        Hashtable<String, Object> inParam = new Hashtable<String, Object>();
        inParam.put("strUserName", Utility.GetUser(this).GetUserName());
        ProcessDlg.showProgressDialog(lv.getContext(), this.getApplicationContext().getString(R.string.Init));
        // The call returns at once. RunMyTickets runs later, after the response has been stored
        // under MyTicketsResult.
        InvokeService.InvokeHttpsSrv("https://mobile.company.example/TaiwanLeave.asmx?WSDL", "http://Rich/", "GetLeaveAppliedTickets", inParam, RunMyTickets, this, MyTicketsResult);
    }

    private Runnable RunMyTickets = new Runnable() {
        @Override
        public void run() {
            String strJson = Utility.GetThreadValue(MyTicketsResult);
            // The error and empty branches close the dialog themselves, because the finally block
            // below covers only the parsing branch.
            if (Utility.IsException(strJson)){
                ProcessDlg.closeProgressDialog();
                XToastUtils.show(strJson);
            } else if (Utility.IsServiceMsgEmpty(strJson)){
                ProcessDlg.closeProgressDialog();
                XToastUtils.show(getString(R.string.NoData));
            } else {
                try {
                    // A top-level JSON array is required. An object or plain text throws
                    // JSONException and is reported by the catch.
                    JSONArray json = new JSONArray(strJson);
                    int length = json.length();

                    List<TwoRowTwoColumnEntity> items = new ArrayList<>();

                    for(int i=0; i<length; i++){
                        JSONObject object = json.getJSONObject(i);
                        // getString throws when a key is absent, so one incomplete element aborts
                        // the whole list and no adapter is set. For example,
                        // [{"Title":"T1","Created":"d","Status":"s"}] yields one row titled T1.
                        String ticketNo = object.getString("Title");
                        String ticketName = object.getString("Created");
                        String ticketStatus = object.getString("Status");

                        items.add(new TwoRowTwoColumnEntity(ticketNo, "申请日期", ticketName, "当前状态", ticketStatus));
                    }
                    HRLeaveMyAppliedAdapter adapter = new HRLeaveMyAppliedAdapter(items, lv.getContext(), HRTaiwanLeaveMyApplied.this, HRTaiwanLeaveView.class);
                    lv.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The toast shows the raw exception text.
                    XToastUtils.show(e.toString());
                } finally {
                    Utility.RemoveThreadValue(MyTicketsResult);
                    ProcessDlg.closeProgressDialog();
                }
            }
        }
    };

}
