/*
 * Shows the sample shipment recorded for one ticket: onCreate reads TicketNo from the intent,
 * opens a progress dialog and calls GetHelplineSamples, and RunUI handles the answer. From the
 * first element of the returned array it fills the address, arrival date, contact, phone and fax
 * fields, then parses that element's Detail into QAHelplineSample items for the list adapter.
 * RunUI closes the progress dialog on each path, whether error, empty or parsed.
 */
package com.galdefen.QA;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.Adapter.QAHelplineSampleAdapter;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.QAHelplineSample;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QAHelplineSampleViewActivity extends Activity {

    /**
     * Empty until onCreate copies the TicketNo extra into it.
     */
    String strTicketNo="";
    TextView tvSendTo;
    TextView tvArrivalDate;
    TextView tvContactor;
    TextView tvPhone;
    TextView tvFax;
    ListView lvTasks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa_helpline_sample_view);
        Utility.addBackFunction(this);
        strTicketNo=getIntent().getStringExtra("TicketNo");

        tvSendTo=(TextView)findViewById(R.id.txtSendTo);
        tvArrivalDate=(TextView)findViewById(R.id.txtArrivalDate);
        tvContactor=(TextView)findViewById(R.id.txtContactor);
        tvPhone=(TextView)findViewById(R.id.txtPhone);
        tvFax=(TextView)findViewById(R.id.txtFax);
        lvTasks =(ListView)findViewById(R.id.lv);

        ProcessDlg.showProgressDialog(this,getString(R.string.Init));

        QueryProduct();
    }

    /**
     * The answer is stored under productResult, and RunUI is posted to handle it.
     */
    private void QueryProduct(){
        Hashtable<String,Object> heData = new Hashtable<String,Object>();
        heData.put("strTicketNo",strTicketNo);

        InvokeService.InvokeHttpsSrv("https://mobile.helpline.example/HelpLineService.asmx?WSDL","http://service.example/","GetHelplineSamples", heData, RunUI, QAHelplineSampleViewActivity.this, "productResult");

    }

    private Runnable RunUI = new Runnable() {

        @Override
        public void run() {

            // Cleared first, so the list shows no rows unless this answer parses fully.
            lvTasks.setAdapter(null);
            String productResult =  Utility.GetThreadValue("productResult");
            if(Utility.IsException(productResult)){
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertMsg(getApplicationContext(),productResult);

            }else if(Utility.IsServiceMsgEmpty(productResult)){
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertMsg(getApplicationContext(),getString(R.string.NoData));

            }else{
                try {
                    JSONArray arr = new JSONArray(productResult);

                    // An empty array leaves the fields and list blank; the finally block still
                    // closes the dialog.
                    if(arr.length()>0){

                        // Only the first element is read; any further elements are not shown.
                        JSONObject mainJson = arr.getJSONObject(0);

                        tvSendTo.setText(mainJson.getString("Address"));
                        tvArrivalDate.setText(mainJson.getString("ArrivalDate"));
                        tvContactor.setText(mainJson.getString("Contact"));
                        tvPhone.setText(mainJson.getString("Phone"));
                        tvFax.setText(mainJson.getString("Fax"));


                        // Detail is read as text and parsed as a second array, one element per
                        // sample line with ProductCode, ProductName, Qty and Remark.
                        JSONArray json = new JSONArray(mainJson.getString("Detail"));

                        List<QAHelplineSample> samples = new ArrayList<QAHelplineSample>();

                        int len = json.length();

                        for(int i=0;i<len;i++){
                            JSONObject jsonObj = json.getJSONObject(i);

                            String strItemCode = jsonObj.getString("ProductCode");
                            String strItemName = jsonObj.getString("ProductName");
                            String strQty = jsonObj.getString("Qty");
                            String strRemark = jsonObj.getString("Remark");

                            QAHelplineSample sample = new QAHelplineSample();
                            sample.setProductCode(strItemCode);
                            sample.setProductName(strItemName);
                            sample.setQty(strQty);
                            sample.setRemark(strRemark);

                            samples.add(sample);
                        }

                        QAHelplineSampleAdapter adapter = new QAHelplineSampleAdapter(samples, getApplicationContext(), QAHelplineSampleViewActivity.this);
                        lvTasks.setAdapter(adapter);
                    }

                } catch (JSONException e) {
                    // A missing key or malformed text shows the parser's message; fields set
                    // before the failure stay filled.
                    MyMessage.AlertMsg(getApplicationContext(),e.getMessage());
                    e.printStackTrace();
                }
                finally {
                    // Runs after success, an empty array or a JSON error, so the dialog closes and
                    // the stored answer is cleared in each of these cases.
                    ProcessDlg.closeProgressDialog();
                    Utility.RemoveThreadValue("productResult");
                }

            }
        }
    };
}
