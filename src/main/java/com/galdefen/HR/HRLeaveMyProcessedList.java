/*
 * Lists the leave tickets that the signed-in user has handled, fetched from the
 * GetLeaveRelatedTickets web method. It follows the same request and callback pattern as the
 * applied-ticket list. onCreate calls InitMyTickets, which shows a progress dialog and sends the
 * user name along with RunMyTickets and a result key. When RunMyTickets runs, it reads the stored
 * reply and either shows a toast or fills the ListView. Rows go through HRLeaveMyAppliedAdapter
 * with HRLeaveView.class, and the fetch happens only once, when the activity is created.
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

public class HRLeaveMyProcessedList extends RichBaseActivity {
    private ListView lv;
    /**
     * The callback looks up the reply by this name. InvokeHttpsSrv, GetThreadValue and
     * RemoveThreadValue must all receive the same key text, or RunMyTickets reads nothing.
     */
    private final String MyTicketsResult="MyTicketsResult";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list_view_new);
        initTitleBar("我处理的");
        lv = findViewById(R.id.lv);
        InitMyTickets();
    }

    /**
     * 获取我处理过的单据
     */
    private void InitMyTickets(){
        RichUser user = Utility.GetUser(this);
        Hashtable<String, Object> propertys = new Hashtable<String, Object>();
        propertys.put("strUserName",user.GetUserName());
        // This dialog stays open until RunMyTickets closes it on one of its three exits: an error
        // reply, an empty reply, or the finally block.
        ProcessDlg.showProgressDialog(lv.getContext(), getApplicationContext().getString((R.string.Init)));
        InvokeService.InvokeHttpsSrv("https://mobile.corp.example/hrleaveapplication.asmx?WSDL", "http://Rich/", "GetLeaveRelatedTickets",
                propertys, RunMyTickets, this, MyTicketsResult);
    }
    private Runnable RunMyTickets = new Runnable() {
        @Override
        public void run() {
            String strResult = "";

            strResult = Utility.GetThreadValue(MyTicketsResult);
            // Error text is tested first, so a failed request is never reported as no data.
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
                // Each element must carry TicketNo, ApplyName and ApplyDate. A missing key throws
                // JSONException, which is shown, and no adapter is set.
                JSONArray j = new JSONArray(strResult);
                int countNum = j.length();
                List<TwoRowTwoColumnEntity> list = new ArrayList<>();
                for (int i = 0; i < countNum; i++) {
                    JSONObject object = j.getJSONObject(i);
                    String TicketNo = object.getString("TicketNo");
                    String ApplyName = object.getString("ApplyName");
                    String ApplyDate = object.getString("ApplyDate");
                    // Unlike the applied list, each row here shows the applicant instead of a
                    // status. An element with TicketNo N1, ApplyName p and ApplyDate d becomes a
                    // row headed N1 with 申请人 p and 申请日期 d.
                    list.add(new TwoRowTwoColumnEntity(TicketNo,"申请人",ApplyName,"申请日期",ApplyDate));
                }
                // The adapter is given this activity and HRLeaveView.class, the same screen class
                // the applied-ticket list passes.
                HRLeaveMyAppliedAdapter adapter = new HRLeaveMyAppliedAdapter(list, lv.getContext(), HRLeaveMyProcessedList.this, HRLeaveView.class);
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
