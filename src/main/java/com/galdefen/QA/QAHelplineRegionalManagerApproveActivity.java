/*
 * Shows one helpline ticket to a regional sales manager and sends that manager's decision.
 * onCreate opens a progress dialog and starts two service calls keyed by the ticket number. The
 * main-record callback fills the form and then starts a third call for the product managers of the
 * record's country and channel. The picture-count callback starts one download thread per picture
 * ID. Each loading callback raises the shared iAnswered against lstThread to decide when the
 * dialog closes. Once a solution text is entered, a decision button hides the buttons and posts
 * the action through TaskApproval, and runApproval then either finishes the screen or restores the
 * buttons.
 */
package com.galdefen.QA;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galdefen.Common.AppShared;
import com.galdefen.Common.AppSystem;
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

public class QAHelplineRegionalManagerApproveActivity extends Activity {

    /**
     * Read once in onCreate; TaskApproval takes the account number and user name from it.
     */
    RichUser user;
    /**
     * Threads returned by InvokeService.InvokeHttpsSrv for the loading queries; its size is the
     * number of answers the progress dialog waits for. The approval call and the picture download
     * threads are not added to it.
     */
    List<Thread> lstThread = new ArrayList<Thread>();
    // Answers of the service threads handled so far; the progress dialog closes when every thread
    // in lstThread, the product manager query that RunMainInfo adds included, has answered.
    int iAnswered = 0;
    /**
     * Static, so it is shared by every instance of this class and holds the ticket of the instance
     * created last; ViewSample and TaskApproval both read it.
     */
    private static String strTicketNo="";
    /**
     * Value returned by AppShared.clear() in onCreate, handed to AppShared.addImagePath with each
     * downloaded picture result.
     */
    private int myGeneration;

    Button btnOK,btnFinish,btnReject;
    TextView tvApplyName, tvApplyDate,tvDepartment, lvFactory, tvCountry,tvRegion,tvChannel, tvDistributor, tvQty, tvCustomerName;
    TextView tvProductCode,tvProductName,tvProductDate,lvIsReserverd,lvStoreTemp,lvReceiveTemp;
    EditText txtComment,txtSolution;
    Spinner spProductManager;
    CheckBox chkCCSalesLeader;

    ImageView tvviewList;

    /**
     * Callback for the product manager query started from RunMainInfo; it fills spProductManager
     * from the answer stored under ManagerResult.
     */
    private Runnable runnableManager = new Runnable() {
        @Override
        public void run() {
            if (++iAnswered == lstThread.size()) ProcessDlg.closeProgressDialog();
            String msg = Utility.GetThreadValue("ManagerResult");
            Utility.RemoveThreadValue("ManagerResult");

            // On an exception answer, or an empty or "[]" answer, no adapter is set here, so the
            // spinner count stays 0 and the approve button asks for a next person.
            if(Utility.IsException(msg)){
                MyMessage.AlertMsg(getApplicationContext(),msg);
            }else {
                try {
                    if (msg.length() > 0 && !msg.equalsIgnoreCase("[]")){
                        JSONArray jArray = new JSONArray(msg);
                        int rowSum = jArray.length();

                        // One slot more than the rows: index 0 stays an empty entry so the spinner
                        // can start with no manager chosen, and row i goes to index i+1.
                        String data[]=new String[rowSum+1];

                        data[0]="";

                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject json = (JSONObject) jArray.get(i);

                            String Code=json.getString("Name");
                            String Name=json.getString("Title");
                            // Entries read Name(Title); for Name A and Title b the entry is A(b),
                            // which TaskApproval splits back at the parenthesis.
                            data[i+1]=Code+"("+Name+")";
                        }

                        ArrayAdapter<String> adapter;
                        adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, data);
                        adapter.setDropDownViewResource(R.layout.myspinner_dropdown);
                        spProductManager.setAdapter(adapter);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Callback for the approval call made in TaskApproval. A reply counts as success only when it
     * is not an exception and contains SUCCESS in any letter case.
     */
    private Runnable runApproval=new Runnable() {
        @Override
        public void run() {
            String jsonResult = Utility.GetThreadValue("approveresult");
            Utility.RemoveThreadValue("approveresult");

            if(Utility.IsException(jsonResult) || !jsonResult.toUpperCase().contains("SUCCESS")){
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertMsg(getApplicationContext(),jsonResult);
                // Shows again the three buttons that the click listener hid, so the user can
                // correct the input and send again.
                btnOK.setVisibility(View.VISIBLE);
                btnFinish.setVisibility(View.VISIBLE);
                btnReject.setVisibility(View.VISIBLE);
            }else {
                ProcessDlg.closeProgressDialog();
                // Hands result code 20 to the activity that started this one before the screen
                // closes.
                setResult(20);
                finish();

                //发送广播刷新待办任务
                AppSystem.SendBroadcast("action.qahelpline.initTasks", getApplicationContext());
            }
        }
    };


    /**
     * Callback for the ticket's main record stored under MainInfoResult; it fills the read-only
     * fields and then queries product managers.
     */
    private Runnable RunMainInfo = new Runnable() {
        @Override
        public void run() {
            if (++iAnswered == lstThread.size()) ProcessDlg.closeProgressDialog();

            String sResult = Utility.GetThreadValue("MainInfoResult");

            if(Utility.IsException(sResult)){
                MyMessage.AlertMsg(getApplicationContext(),sResult);
            }else {
                try {
                    if (sResult.length() > 0 && !sResult.equalsIgnoreCase("[]")) {

                        JSONObject jObject= new JSONObject(sResult);

                        //申请人
                        tvApplyName.setText(jObject.getString("ApplyName"));
                        //申请日期
                        String tempArray[]=jObject.getString("ApplyDate").split(" ");
                        // Keeps only the text before the first space of ApplyDate; a value with no
                        // space is shown whole.
                        tvApplyDate.setText(tempArray[0]);
                        //部门
                        tvDepartment.setText(jObject.getString("Department"));
                        //工厂
                        lvFactory.setText(jObject.getString("Plant"));
                        //国家
                        tvCountry.setText(jObject.getString("Country"));
                        //地区
                        tvRegion.setText(jObject.getString("Region"));
                        //客户名称
                        tvCustomerName.setText(jObject.getString("Customer"));
                        //经销商名称
                        tvDistributor.setText(jObject.getString("Distributor"));
                        //产品编号
                        tvProductCode.setText(jObject.getString("ProductCode"));
                        //产品名称
                        tvProductName.setText(jObject.getString("ProductName"));
                        //生产日期
                        tvProductDate.setText(jObject.getString("ProductDate"));
                        //存储温度
                        lvStoreTemp.setText(jObject.getString("StoreTmp"));
                        //收货温度
                        lvReceiveTemp.setText(jObject.getString("AcceptTmp"));
                        //渠道
                        tvChannel.setText(jObject.getString("Channel"));
                        //问题描述
                        txtComment.setText(jObject.getString("Description"));
                        //数量
                        tvQty.setText(jObject.getString("Qty"));
                        //是否为留样
                        lvIsReserverd.setText(jObject.getString("IsSample"));


                        // The manager query needs the record's Country and Channel, so it can only
                        // start once this record has been parsed.
                        Hashtable<String,Object> heData = new Hashtable<String,Object>();

                        heData.put("strCountry",jObject.getString("Country"));
                        heData.put("strChannel",jObject.getString("Channel"));

                        // Its answer is stored under ManagerResult and handled by runnableManager,
                        // following the same pattern as the two queries from onCreate.
                        lstThread.add(InvokeService.InvokeHttpsSrv("https://mobile.helpline.example/HelpLineService.asmx?WSDL","http://service.example/","GetQAHelpLineProductManager",heData,runnableManager,QAHelplineRegionalManagerApproveActivity.this, "ManagerResult"));

                    } else {
                        // An empty or "[]" record shows the no-data message and starts no manager
                        // query, so lstThread keeps its two entries.
                        MyMessage.AlertMsg(getApplicationContext(), getString(R.string.NoData));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    // Inside the non-exception branch, so this runs whether parsing succeeded or
                    // threw a JSONException, clearing the stored answer in both cases.
                    Utility.RemoveThreadValue("MainInfoResult");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_qa_helpline_regional_manager_approve);

        Utility.addBackFunction(this);

        // Opened before any query starts; it is closed by whichever loading callback brings
        // iAnswered up to the size of lstThread.
        ProcessDlg.showProgressDialog(QAHelplineRegionalManagerApproveActivity.this,getString(R.string.Init));

        user= Utility.GetUser(getApplicationContext());
        // Called before the loading queries start, so the picture results they lead to are added
        // after it.
        myGeneration = AppShared.clear();

        //获取任务单编号
        strTicketNo=getIntent().getStringExtra("TicketNo");

        tvApplyName = (TextView)findViewById(R.id.tvName);
        tvApplyDate = (TextView)findViewById(R.id.lvApplyDate);
        tvDepartment = (TextView)findViewById(R.id.tvDepartment);
        lvFactory = (TextView)findViewById(R.id.lvFactory);
        tvCountry = (TextView)findViewById(R.id.tvCountry);
        tvRegion = (TextView)findViewById(R.id.lvRegion);
        tvChannel = (TextView)findViewById(R.id.tvChannel);
        tvCustomerName = (TextView)findViewById(R.id.txtCustomerName);
        tvDistributor = (TextView)findViewById(R.id.txtDistributor);
        tvQty = (TextView)findViewById(R.id.lvQty);

        tvProductCode = (TextView)findViewById(R.id.txtItemCode);
        tvProductName = (TextView)findViewById(R.id.txtItemName);
        tvProductDate = (TextView)findViewById(R.id.tvProductDate);
        lvIsReserverd = (TextView)findViewById(R.id.lvIsReserved);
        lvStoreTemp = (TextView)findViewById(R.id.lvStoreTemp);
        lvReceiveTemp = (TextView)findViewById(R.id.lvReceiveTemp);

        txtComment = (EditText)findViewById(R.id.txtComment);

        spProductManager = (Spinner)findViewById(R.id.spProductManager);
        // Paints the selected row's text black on each choice; the cast to TextView holds for the
        // simple_spinner_item layout that runnableManager uses.
        spProductManager.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView tv=(TextView)view;
                tv.setTextColor(Color.BLACK);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnOK = (Button)findViewById(R.id.btnOK);
        btnFinish= (Button)findViewById(R.id.btnFinish);
        btnReject = (Button)findViewById(R.id.btnReject);
        txtSolution = (EditText)findViewById(R.id.txtSolution);
        chkCCSalesLeader = (CheckBox)findViewById(R.id.chkCCSalesLeader);

        // All three buttons share one listener, which tells them apart by view id.
        btnOK.setOnClickListener(approvalClickListener);
        btnFinish.setOnClickListener(approvalClickListener);
        btnReject.setOnClickListener(approvalClickListener);

        chkCCSalesLeader.setVisibility(View.VISIBLE);

        //查看抓样留样
        ImageView tvViewTry=(ImageView)findViewById(R.id.imgViewSample);


        tvviewList = (ImageView)findViewById(R.id.tvviewList);


        //初始化界面，并加载数据
        Hashtable<String,Object> heData = new Hashtable<String,Object>();

        // One parameter table carries the ticket number for both calls below.
        heData.put("strTicketNo",strTicketNo);

        lstThread.add(InvokeService.InvokeHttpsSrv("https://mobile.helpline.example/HelpLineService.asmx?WSDL","http://service.example/","GetQAHelplineInfo", heData, RunMainInfo,
                QAHelplineRegionalManagerApproveActivity.this,
                "MainInfoResult"));

        lstThread.add(InvokeService.InvokeHttpsSrv("https://mobile.helpline.example/HelpLineService.asmx?WSDL","http://service.example/","GetQAHelpLinePictureCount", heData, RunLoadImanges,
                QAHelplineRegionalManagerApproveActivity.this,
                "ImageCountResult"));
    }

    /**
     * Callback for the picture count query stored under ImageCountResult. For each element of the
     * returned array it reads ID and starts a separate thread that fetches that picture through
     * GetQAHelpLinePictures with the current user's credentials.
     */
    private Runnable RunLoadImanges = new Runnable()
    {

        @Override
        public void run() {
            if (++iAnswered == lstThread.size()) ProcessDlg.closeProgressDialog();

            String sResult= Utility.GetThreadValue("ImageCountResult");
            Utility.RemoveThreadValue("ImageCountResult");

            if(Utility.IsException(sResult)){
                MyMessage.AlertMsg(getApplicationContext(),sResult);
            }else {
                try {

                    if (!Utility.IsServiceMsgEmpty(sResult)){

                        JSONArray array = new JSONArray(sResult);

                        int size = array.length();

                        for (int i = 0; i < size; i++) {
                            JSONObject object = array.getJSONObject(i);

                            // Final so the anonymous Runnable below can capture this element's ID;
                            // each thread gets its own copy.
                            final String strID = object.getString("ID");

                            // Plain threads, not added to lstThread, so the progress dialog does
                            // not wait for the downloads, and their results go to AppShared
                            // instead of a UI callback.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    RichUser user = Utility.GetUser(getApplicationContext());

                                    HttpsServiceUtility hsu = new HttpsServiceUtility(
                                            "GetQAHelpLinePictures",
                                            "http://service.example/",
                                            Utility.FormatServiceAddress("https://mobile.helpline.example/HelpLineService.asmx?WSDL"),
                                            user.GetAccountNo(),
                                            user.GetPassword()
                                    );

                                    hsu.AddPara("strID",strID);

                                    String jsonResult = Utility.GetJsonStringFromService(hsu.CallService());

                                    AppShared.addImagePath(myGeneration, jsonResult);
                                }
                            }).start();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Shared by the three decision buttons. A non-empty solution text is required before any
     * action; the buttons are then hidden so that no second decision is sent while one is pending.
     */
    private View.OnClickListener approvalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(txtSolution.getText().length()<=0){
                MyMessage.AlertMsg(v.getContext(), getString(R.string.QA_Helpline_Approval_add_comment));

            } else {

                btnOK.setVisibility(View.INVISIBLE);
                btnFinish.setVisibility(View.INVISIBLE);
                btnReject.setVisibility(View.INVISIBLE);

                switch (v.getId()) {
                    case R.id.btnOK: {
                        //未选择产品经理时不触发“同意”事件
                        if(spProductManager.getCount() > 0 && spProductManager.getSelectedItem().toString() != "" ){
                            // Copy to the sales leader is Yes only when the box is ticked; Finish
                            // and Reject always send No.
                            String strCC="No";
                            if(chkCCSalesLeader.isChecked()){
                                strCC="Yes";
                            }
                            TaskApproval("Next", strCC);
                        }else{
                            MyMessage.AlertMsg(v.getContext(), getString(R.string.SelectNextPerson));

                            // The buttons hidden above come back, since nothing was sent.
                            btnOK.setVisibility(View.VISIBLE);
                            btnFinish.setVisibility(View.VISIBLE);
                            btnReject.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                    case R.id.btnFinish: {
                        TaskApproval("Done", "No");
                    }

                    break;
                    case R.id.btnReject: {
                        TaskApproval("Reject", "No");
                    }

                    break;
                }
            }
        }
    };

    /**
     * Builds the approval parameters for strAction (Next, Done or Reject from the listener) and
     * posts them; runApproval handles the reply.
     */
    private void TaskApproval(String strAction,String strCC){
        Hashtable<String,Object> heData = new Hashtable<String,Object>();

        heData.put("strAccount",user.GetAccountNo());
        heData.put("strUserName",user.GetUserName());
        heData.put("strTicketNo", strTicketNo);
        heData.put("strComments", txtSolution.getText().toString());
        heData.put("strActionTitle", "Regional Sales Manager");
        heData.put("strAction", strAction);
        heData.put("strCC",strCC);
        Object selectedItem = spProductManager.getSelectedItem();
        // Splits the spinner entry at "(": "A(b)" gives strPM "A" and strPMAccount "b" once the
        // closing parenthesis is dropped; the blank first entry or no selection gives [""], so
        // both become empty.
        String data[]=(selectedItem == null ? "" : selectedItem.toString()).split("\\(");

        //未选择产品经理时没有账号部分
        heData.put("strPM",data[0]);
        heData.put("strPMAccount",data.length > 1 ? data[1].replace(")","") : "");

        // The returned thread is not added to lstThread, so this answer does not touch iAnswered.
        InvokeService.InvokeHttpsSrv("https://mobile.helpline.example/HelpLineService.asmx?WSDL","http://service.example/","QAHelpLineManagerApprove",heData,runApproval,
                QAHelplineRegionalManagerApproveActivity.this, "approveresult");
    }

    /**
     * Public with a single View parameter, the form Android needs for an onClick handler named in
     * a layout; it opens the sample view for the current ticket.
     */
    public void ViewSample(View v) {
        Intent retService = new Intent(getApplicationContext(), QAHelplineSampleViewActivity.class);

        retService.putExtra("TicketNo",strTicketNo);

        // The progress dialog opens before the sample screen starts; that screen's RunUI calls
        // ProcessDlg.closeProgressDialog on each of its paths.
        ProcessDlg.showProgressDialog(v.getContext(),getApplicationContext().getString(R.string.Init));
        startActivity(retService);
    }

    /**
     * Same handler form as ViewSample; opens the picture list with the flag set to false.
     */
    public void ViewImages(View v){
        Intent retService = new Intent(v.getContext(), QAHelplineImageListActivity.class);

        //false 读取远程图片
        retService.putExtra("isLoalImage", false);

        ProcessDlg.showProgressDialog(v.getContext(),v.getContext().getString(R.string.Init));
        startActivity(retService);
    }

}
