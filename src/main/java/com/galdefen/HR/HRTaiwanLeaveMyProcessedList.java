/*
 * Lists the leave tickets linked to the signed-in user, using the service method
 * GetLeaveRelatedTickets. onCreate builds the list and calls InitMyTickets. InitMyTickets sends
 * the user name with a progress dialog up and stores the reply under MyTicketsResult. RunMyTickets
 * reads the reply back and turns each JSON array element into a two-row entry for the list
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

//我处理的
public class HRTaiwanLeaveMyProcessedList extends RichBaseActivity {

    /**
     * The service call and RunMyTickets find the same stored reply through this key.
     */
    private final String MyTicketsResult = "MyTicketsResult";
    private ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list_view_new);
        initTitleBar("我处理的");
        lv = findViewById(R.id.lv);
        // The list is fetched only once, here in onCreate, and is not refreshed on resume.
        InitMyTickets();
    }

    private void InitMyTickets()
    {
        Hashtable<String, Object> inParam = new Hashtable<String, Object>();
        inParam.put("strUserName", Utility.GetUser(this).GetUserName());
        ProcessDlg.showProgressDialog(lv.getContext(), this.getApplicationContext().getString(R.string.Init));
        // Asynchronous: RunMyTickets runs later, once the reply text has been stored under
        // MyTicketsResult.
        InvokeService.InvokeHttpsSrv("https://mobile.company.example/TaiwanLeave.asmx?WSDL", "http://Rich/", "GetLeaveRelatedTickets", inParam, RunMyTickets, this, MyTicketsResult);
    }

    private Runnable RunMyTickets = new Runnable() {
        @Override
        public void run() {
            String strJson = Utility.GetThreadValue(MyTicketsResult);
            // The error and empty branches close the dialog directly, because they are outside the
            // try/finally below.
            if (Utility.IsException(strJson)){
                ProcessDlg.closeProgressDialog();
                XToastUtils.show(strJson);
            } else if (Utility.IsServiceMsgEmpty(strJson)){
                ProcessDlg.closeProgressDialog();
                XToastUtils.show(getString(R.string.NoData));
            } else {
                try {
                    // The reply must be a JSON array. Anything else throws and falls to the catch.
                    JSONArray json = new JSONArray(strJson);
                    int length = json.length();

                    List<TwoRowTwoColumnEntity> items = new ArrayList<>();

                    for(int i=0; i<length; i++){
                        JSONObject object = json.getJSONObject(i);
                        // Each element needs all three keys: TicketNo gives the entry title, and
                        // ApplyName and ApplyDate give the two row values. A missing key aborts
                        // the whole list.
                        String ticketNo = object.getString("TicketNo");
                        String row1Value = object.getString("ApplyName");
                        String row2Value = object.getString("ApplyDate");

                        items.add(new TwoRowTwoColumnEntity(ticketNo, "我处理的", row1Value, "申请日期", row2Value));
                    }
                    HRLeaveMyAppliedAdapter adapter = new HRLeaveMyAppliedAdapter(items, lv.getContext(), HRTaiwanLeaveMyProcessedList.this, HRTaiwanLeaveView.class);
                    lv.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A fixed message is shown here, not the exception text.
                    XToastUtils.show("数据解析失败");
                } finally {
                    // The stored reply is removed after parsing, whether or not parsing succeeded.
                    Utility.RemoveThreadValue(MyTicketsResult);
                    ProcessDlg.closeProgressDialog();
                }
            }
        }
    };


}
