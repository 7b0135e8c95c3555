/*
 * Shows the details of one QA helpline ticket, whose number arrives in the "TicketNo" intent
 * extra. onCreate binds the views and starts two service requests with the same parameter table.
 * The first fetches the ticket's main fields, which RunMainInfo reads back. The second fetches the
 * ticket's picture list, which RunLoadImanges reads back. Each runnable counts its answer, and the
 * one that brings the count up to the size of lstThread closes the progress dialog opened in
 * onCreate. RunLoadImanges then starts one thread per picture ID, and each thread hands its result
 * to AppShared with the generation number taken in onCreate.
 */
package com.galdefen.QA;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galdefen.Common.AppShared;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.HttpsServiceUtility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.RichUser;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QAHelplineMyAppliedTicketInfoActivity extends Activity {

    /**
     * Holds the threads returned by the two service calls in onCreate; its size is the number of
     * answers the callbacks count to before closing the progress dialog.
     */
    List<Thread> lstThread = new ArrayList<Thread>();
    // Answers of the service threads handled so far; the last one closes the progress dialog.
    int iAnswered = 0;

    TextView tvApplyDate;
    TextView tvDepartment;
    TextView lvFactory;
    TextView tvCountry;
    TextView tvRegion;
    TextView tvChannel;
    TextView tvCustomerName;
    TextView tvDistributor;
    TextView tvQty;
    TextView tvProductCode;
    TextView tvProductName;
    TextView tvProductDate;
    TextView lvIsReserverd;
    TextView lvStoreTemp;
    TextView lvReceiveTemp;
    TextView tvUnint;


    EditText txtComment;
    EditText txtSolution;
    TextView tvTicketNO;


    ImageView tvviewList;

    Spinner spProductManager;

    /**
     * Being static, this value is shared by every instance of the activity, and each onCreate
     * overwrites it; the OK button and ViewSample read it later.
     */
    private static String strTicketNo="";
    private int myGeneration;
    RichUser user;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_qa_helpline_my_applied_ticket_info);
        Utility.addBackFunction(this);
        // The dialog opened here is closed by whichever of RunMainInfo or RunLoadImanges answers
        // last, not by onCreate.
        ProcessDlg.showProgressDialog(this,getString(R.string.Init));

        user=Utility.GetUser(getApplicationContext());
        // The number returned here is passed with every picture result the per-picture threads
        // give to AppShared.addImagePath.
        myGeneration = AppShared.clear();

        strTicketNo=getIntent().getStringExtra("TicketNo");
        tvApplyDate=(TextView)findViewById(R.id.lvApplyDate);
        tvDepartment=(TextView)findViewById(R.id.tvDepartment);
        lvFactory=(TextView)findViewById(R.id.lvFactory);
        tvCountry=(TextView)findViewById(R.id.tvCountry);
        tvRegion=(TextView)findViewById(R.id.lvRegion);
        tvChannel=(TextView)findViewById(R.id.tvChannel);
        tvCustomerName=(TextView)findViewById(R.id.txtCustomerName);
        tvDistributor=(TextView)findViewById(R.id.txtDistributor);
        tvQty=(TextView)findViewById(R.id.lvQty);
        tvProductCode=(TextView)findViewById(R.id.txtItemCode);
        tvProductName=(TextView)findViewById(R.id.txtItemName);
        tvProductDate=(TextView)findViewById(R.id.tvProductDate);
        lvIsReserverd=(TextView)findViewById(R.id.lvIsReserved);
        lvStoreTemp=(TextView)findViewById(R.id.lvStoreTemp);
        lvReceiveTemp=(TextView)findViewById(R.id.lvReceiveTemp);
        txtComment=(EditText) findViewById(R.id.txtComment);
        tvTicketNO=(TextView)findViewById(R.id.tvTicketNO);
        txtSolution=(EditText)findViewById(R.id.txtSolution);

        tvTicketNO.setText(strTicketNo);


        ImageView myImageView = (ImageView)findViewById(R.id.imgViewSample);
        tvUnint=(TextView)findViewById(R.id.tvUnint);
        tvviewList=(ImageView)findViewById(R.id.tvviewList);



        Button btnOK = (Button) findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The workflow screen receives the ticket number under the "Title" extra, not
                // under "TicketNo".
                Intent intent = new Intent(getApplicationContext(), QAHelplineWorkflowActivity.class);
                intent.putExtra("Title", strTicketNo);
                startActivity(intent);
            }
        });

        // The same table, holding only the ticket number, serves as the parameters for both
        // service calls below.
        Hashtable ht = new Hashtable();
        ht.put("strTicketNo",strTicketNo);
        // The key "MainInfoResult" must match the one RunMainInfo reads and removes, or the
        // callback finds no value.
        Thread netThread = InvokeService.InvokeHttpsSrv(
                "https://mobile.helpline.example/HelpLineService.asmx?WSDL",
                "http://service.example/",
                "GetQAHelplineInfo",
                ht,
                RunMainInfo,
                this, "MainInfoResult");

        lstThread.add(netThread);

        // The picture-list result goes under "ImageCountResult", which RunLoadImanges reads. This
        // thread is added to lstThread, so the dialog waits for its answer as well.
        Thread netThreadImage = InvokeService.InvokeHttpsSrv(
                "https://mobile.helpline.example/HelpLineService.asmx?WSDL",
                "http://service.example/",
                "GetQAHelpLinePictureCount",
                ht,
                this.RunLoadImanges,
                QAHelplineMyAppliedTicketInfoActivity.this, "ImageCountResult");
        lstThread.add(netThreadImage);
    }



    private Runnable RunMainInfo =new Runnable() {
        @Override
        public void run() {
            // The answer is counted before the result is checked, so an error or empty answer
            // still counts toward closing the dialog.
            if (++iAnswered == lstThread.size()) ProcessDlg.closeProgressDialog();

            String strRtnValue=Utility.GetThreadValue("MainInfoResult");

            if (Utility.IsException(strRtnValue)) {
                MyMessage.AlertMsg(getApplicationContext(),strRtnValue);
            } else {
                try {
                    // Both an empty string and an empty JSON array "[]" count as no data and show
                    // the NoData alert instead of filling the views.
                    if ((strRtnValue.length()> 0) && (!strRtnValue.equalsIgnoreCase("[]"))) {
                        JSONObject jo = new JSONObject(strRtnValue);

                        // getString throws JSONException when a key is missing. Filling then stops
                        // at that field: earlier views keep their new text and later ones keep
                        // what they had.
                        String ApplyDate=jo.getString("ApplyDate");
                        // Only the text before the first space is kept, so a value with a time
                        // part after a space shows just its first part; a value with no space is
                        // kept whole.
                        ApplyDate = ApplyDate.split(" ")[0];


                        tvApplyDate.setText(ApplyDate);
                        tvDepartment.setText(jo.getString("Department"));
                        lvFactory.setText(jo.getString("Plant"));

                        tvCountry.setText(jo.getString("Country"));
                        tvRegion.setText(jo.getString("Region"));
                        tvCustomerName.setText(jo.getString("Customer"));
                        tvDistributor.setText(jo.getString("Distributor"));
                        tvProductCode.setText(jo.getString("ProductCode"));
                        tvProductName.setText(jo.getString("ProductName"));
                        tvProductDate.setText(jo.getString("ProductDate"));
                        lvStoreTemp.setText(jo.getString("StoreTmp"));
                        lvReceiveTemp.setText(jo.getString("AcceptTmp"));
                        tvChannel.setText(jo.getString("Channel"));
                        txtComment.setText(jo.getString("Description"));

                        tvQty.setText(jo.getString("Qty"));
                        lvIsReserverd.setText(jo.getString("IsSample"));
                        tvUnint.setText(jo.getString("Unit"));

                    } else {
                        MyMessage.AlertMsg(getApplicationContext(), getString(R.string.NoData));
                    }

                } catch (JSONException e) {
                    // A parse failure is only printed; no alert is shown to the user.
                    e.printStackTrace();
                } finally {
                    // The key is removed on the data, no-data and parse-failure paths alike.
                    Utility.RemoveThreadValue("MainInfoResult");
                }
            }

        }
    };



    /**
     * Passes the static ticket number to the sample screen and shows a progress dialog on the
     * tapped view's context before starting it.
     */
    public void ViewSample(View view) {
        Intent intent=new Intent(getApplicationContext(), QAHelplineSampleViewActivity.class);
        intent.putExtra("TicketNo",strTicketNo);
        ProcessDlg.showProgressDialog(view.getContext(),getApplicationContext().getString(R.string.Init));
        startActivity(intent);

    }


    /**
     * No ticket number is passed here; the image list screen gets only "isLoalImage" set to false.
     */
    public void ViewImages(View view){

        Intent intent=new Intent(view.getContext(),QAHelplineImageListActivity.class);
        intent.putExtra("isLoalImage",false);
        ProcessDlg.showProgressDialog(view.getContext(), view.getContext().getString(R.string.Init));
        startActivity(intent);
    }




    /**
     * Unlike RunMainInfo, this removes its key right after reading it, so the exception and
     * empty-message returns below also leave no value behind.
     */
    private Runnable RunLoadImanges=new Runnable() {
        public void run() {
            if (++iAnswered == lstThread.size()) ProcessDlg.closeProgressDialog();

            String strReturnValue =Utility.GetThreadValue("ImageCountResult");

            Utility.RemoveThreadValue("ImageCountResult");

            if (Utility.IsException(strReturnValue)) {
                MyMessage.AlertMsg(getApplicationContext(),strReturnValue);
                return;
            }

            // An empty service message ends the callback silently, with no alert and no picture
            // threads started.
            if (Utility.IsServiceMsgEmpty(strReturnValue)){
                return;
            }
            try{

                // Each entry must be an object with an "ID" key. If entry i lacks it, the
                // JSONException stops the loop, but the threads for entries before i are already
                // running.
                JSONArray jsonarray = new JSONArray(strReturnValue);
                int length = jsonarray.length();

                // Fetch each picture on its own thread
                for (int i = 0; i < length; i++) {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    final String strID=jsonobject.getString("ID");

                    // These threads are not added to lstThread, so the progress dialog does not
                    // wait for them.
                    final Thread t=new Thread(new Runnable() {
                        @Override
                        public void run() {
                             // Each thread reads the user again and sends its account number and
                             // password with the picture request.
                             final RichUser user=Utility.GetUser(getApplicationContext());
                             // Here the WSDL address goes through Utility.FormatServiceAddress,
                             // while the InvokeHttpsSrv calls in onCreate pass it unchanged.
                             HttpsServiceUtility ht=new HttpsServiceUtility("GetQAHelpLinePictures","http://service.example/",Utility.FormatServiceAddress("https://mobile.helpline.example/HelpLineService.asmx?WSDL"),user.GetAccountNo(),user.GetPassword());
                             ht.AddPara("strID",strID);
                            String returnval=Utility.GetJsonStringFromService(ht.CallService());

                            // The threads run at the same time, so results reach AppShared in
                            // whatever order the calls finish, not in ID order.
                            AppShared.addImagePath(myGeneration, returnval);

                        }
                    });
                    t.start();
                }

            }catch (JSONException e) {
                e.printStackTrace();

            }


        }
    };


}
