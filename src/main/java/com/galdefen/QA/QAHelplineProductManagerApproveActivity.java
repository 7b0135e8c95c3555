/*
 * Shows one QA helpline ticket to a product manager and sends their decision on it. onCreate
 * starts three service calls, for the ticket details, the picture IDs and the list of engineers.
 * Each call is answered on a callback Runnable that reads its result from Utility's thread-value
 * store under its own key. The picture callback starts further downloads into AppShared, tagged
 * with the generation that onCreate got from AppShared.clear(). A button press checks the solution
 * text, hides the three buttons and calls TaskApproval. Its callback, runApproval, either restores
 * the buttons on failure or finishes the activity with result 20.
 */
package com.galdefen.QA;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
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

public class QAHelplineProductManagerApproveActivity extends Activity {
    TextView tvApplyName, tvApplyDate, tvCountry, tvCustomerName, tvProductName, tvProductCode, tvDistributor,
            lvFactory, lvStoreTemp, lvReceiveTemp, tvQty, lvIsReserverd, tvDepartment, tvRegion, tvProductDate, tvChannel;
    ImageView tvviewList;
    EditText txtComment, txtSolution, txtCostCode;
    Button btnOK, btnFinish, btnReject;
    RichUser user;
    /**
     * Ticket number from the "TicketNo" extra. Being static, it is shared by every instance and
     * keeps the last ticket opened. It is sent with every service call and passed on to the sample
     * view.
     */
    private static String strTicketNo = "";
    /**
     * Value returned by AppShared.clear() in onCreate, passed with each downloaded picture to
     * AppShared.addImagePath.
     */
    private int myGeneration;
    Spinner spProductManager;
    /**
     * Threads of the three service calls started in onCreate; the callbacks compare iAnswered with
     * its size to decide when to close the progress dialog.
     */
    List<Thread> lstThread = new ArrayList<>();
    // Answers of the request threads handled so far; the last one closes the progress dialog.
    int iAnswered = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // hide title
        setContentView(R.layout.activity_qa_helpline_product_manager_approve);
        Utility.addBackFunction(this);
        // The dialog stays up until the last of the three onCreate callbacks has counted its
        // answer.
        ProcessDlg.showProgressDialog(this, getString(R.string.Init));
        this.user = Utility.GetUser(getApplicationContext());
        //清空文件上传列表
        myGeneration = AppShared.clear();
        strTicketNo = this.getIntent().getStringExtra("TicketNo");
        tvApplyName = (TextView) findViewById(R.id.tvName);
        tvApplyDate = (TextView) findViewById(R.id.lvApplyDate);
        tvDepartment = (TextView) findViewById(R.id.tvDepartment);
        lvFactory = (TextView) findViewById(R.id.lvFactory);
        tvCountry = (TextView) findViewById(R.id.tvCountry);
        tvRegion = (TextView) findViewById(R.id.lvRegion);
        tvChannel = (TextView) findViewById(R.id.tvChannel);
        tvCustomerName = (TextView) findViewById(R.id.txtCustomerName);
        tvDistributor = (TextView) findViewById(R.id.txtDistributor);
        tvQty = (TextView) findViewById(R.id.lvQty);
        tvProductCode = (TextView) findViewById(R.id.txtItemCode);
        tvProductName = (TextView) findViewById(R.id.txtItemName);
        tvProductDate = (TextView) findViewById(R.id.tvProductDate);
        lvIsReserverd = (TextView) findViewById(R.id.lvIsReserved);
        lvStoreTemp = (TextView) findViewById(R.id.lvStoreTemp);
        lvReceiveTemp = (TextView) findViewById(R.id.lvReceiveTemp);
        txtComment = (EditText) findViewById(R.id.txtComment);
        spProductManager = (Spinner) findViewById(R.id.spProductManager);
        AppSystem.SetSpinnerTextBlackColor(spProductManager);
        btnOK = (Button) findViewById(R.id.btnOK);
        btnFinish = (Button) findViewById(R.id.btnFinish);
        btnReject = (Button) findViewById(R.id.btnReject);
        txtSolution = (EditText) findViewById(R.id.txtSolution);
        txtCostCode = (EditText) findViewById(R.id.txtCostCode);

        // All three buttons share one listener, which tells them apart by view ID.
        btnOK.setOnClickListener(approvalClickListener);
        btnFinish.setOnClickListener(approvalClickListener);
        btnReject.setOnClickListener(approvalClickListener);

        ImageView tvSample = (ImageView) findViewById(R.id.imgViewSample);

        this.tvviewList = (ImageView) findViewById(R.id.tvviewList);

        // The same table serves all three calls; strCountry is added only just before the engineer
        // request.
        Hashtable<String, Object> hashTable2 = new Hashtable<>();
        hashTable2.put("strAccount", this.user.GetAccountNo());
        hashTable2.put("strTicketNo", strTicketNo);
        // Each call gets a callback and a result key, and the callback reads the service answer
        // from Utility under that key.
        lstThread.add(InvokeService.InvokeHttpsSrv("https://mobile.helpline.example/HelpLineService.asmx?WSDL", "http://service.example/", "GetQAHelplineInfo", hashTable2, RunMainInfo, this, "MainInfoResult"));
        lstThread.add(InvokeService.InvokeHttpsSrv("https://mobile.helpline.example/HelpLineService.asmx?WSDL", "http://service.example/", "GetQAHelpLinePictureCount", hashTable2, RunLoadImanges, this, "ImageCountResult"));

        hashTable2.put("strCountry", this.user.GetCountry());
        lstThread.add(InvokeService.InvokeHttpsSrv("https://mobile.helpline.example/HelpLineService.asmx?WSDL", "http://service.example/", "GetQAHelpLineEngineer", hashTable2, runnableManager, this, "ManagerResult"));
    }

    /**
     * 样品信息
     *
     * @param view 控件
     */
    public void ViewSample(View view) {
        Intent intent = new Intent(getApplicationContext(), QAHelplineSampleViewActivity.class);
        // Passes the static ticket number so the sample screen works on the same ticket.
        intent.putExtra("TicketNo", strTicketNo);
        ProcessDlg.showProgressDialog(view.getContext(), getApplicationContext().getString(R.string.Init));
        startActivity(intent);
    }


    /**
     * 主要数据绑定事件
     */
    private Runnable RunMainInfo = new Runnable() {
        public void run() {
            // Counts this answer before any check, so a failed call still counts towards closing
            // the dialog.
            if (++iAnswered == lstThread.size()) ProcessDlg.closeProgressDialog();
            String strJson = Utility.GetThreadValue("MainInfoResult");
            if (Utility.IsException(strJson)) {
                MyMessage.AlertMsg(getApplicationContext(), strJson);
                return;
            }

            try {
                // An empty answer or the text "[]" means no ticket data, and NoData is shown
                // instead of filling the fields.
                if (strJson.length() > 0 && !strJson.equalsIgnoreCase("[]")) {
                    JSONObject jsonObj = new JSONObject(strJson);
                    tvApplyName.setText(jsonObj.getString("ApplyName"));
                    String strApplayDate = jsonObj.getString("ApplyDate");
                    // Keeps the text before the first space, so a value like "D T" shows only "D";
                    // a value with no space is kept whole.
                    strApplayDate = strApplayDate.split(" ")[0];
                    tvApplyDate.setText(strApplayDate);
                    tvDepartment.setText(jsonObj.getString("Department"));
                    lvFactory.setText(jsonObj.getString("Plant"));

                    tvCountry.setText(jsonObj.getString("Country"));
                    tvRegion.setText(jsonObj.getString("Region"));
                    tvCustomerName.setText(jsonObj.getString("Customer"));
                    tvDistributor.setText(jsonObj.getString("Distributor"));
                    tvProductCode.setText(jsonObj.getString("ProductCode"));
                    tvProductName.setText(jsonObj.getString("ProductName"));
                    tvProductDate.setText(jsonObj.getString("ProductDate"));
                    lvStoreTemp.setText(jsonObj.getString("StoreTmp"));
                    lvReceiveTemp.setText(jsonObj.getString("AcceptTmp"));
                    tvChannel.setText(jsonObj.getString("Channel"));
                    // The ticket description fills the comment box, while the text that gets sent
                    // with a decision comes from txtSolution.
                    txtComment.setText(jsonObj.getString("Description"));
                    tvQty.setText(jsonObj.getString("Qty"));
                    lvIsReserverd.setText(jsonObj.getString("IsSample"));

                } else {
                    MyMessage.AlertMsg(getApplicationContext(), getString(R.string.NoData));
                }
            } catch (JSONException e) {
                // A missing key throws at that field, so fields set before it keep their values
                // and later ones stay unfilled.
                e.printStackTrace();
            }
            finally {
                // Clears the stored answer on every path through the try block.
                Utility.RemoveThreadValue("MainInfoResult");
            }
        }
    };

    /**
     * 返回图片
     */
    private Runnable RunLoadImanges = new Runnable() {
        public void run() {
            if (++iAnswered == lstThread.size()) ProcessDlg.closeProgressDialog();
            String strJson = Utility.GetThreadValue("ImageCountResult");
            // Removed at once, before any check, so every path of this callback clears it.
            Utility.RemoveThreadValue("ImageCountResult");
            //去除异常情况
            if (Utility.IsException(strJson)) {
                MyMessage.AlertMsg(getApplicationContext(), strJson);
                return;
            }

            // No picture IDs means no downloads, and AppShared stays as onCreate left it.
            if (Utility.IsServiceMsgEmpty(strJson))
                return;

            try {
                JSONArray JsonArray = new JSONArray(strJson);
                int iCount = JsonArray.length();
                for (int iIndex = 0; iIndex < iCount; iIndex++) {
                    // Each ID is copied into a final local so the download thread below can use
                    // it.
                    final String strID = JsonArray.getJSONObject(iIndex).getString("ID");
                    // Starts one download thread per picture ID, and each appends its result to
                    // AppShared, which onCreate emptied. These threads are not in lstThread, so
                    // the progress dialog does not wait for them and pictures can still be
                    // arriving when ViewImages runs.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            RichUser user = Utility.GetUser(getApplicationContext());
                            // Each thread reads the stored user again and asks
                            // GetQAHelpLinePictures for one picture by its ID, using that account
                            // and password.
                            HttpsServiceUtility httpsSer = new HttpsServiceUtility("GetQAHelpLinePictures", "http://service.example/", Utility.FormatServiceAddress("https://mobile.helpline.example/HelpLineService.asmx?WSDL"), user.GetAccountNo(), user.GetPassword());
                            httpsSer.AddPara("strID", strID);
                            Object strImages = httpsSer.CallService();
                            // Tags the result with myGeneration, the value AppShared.clear() gave
                            // in onCreate.
                            AppShared.addImagePath(myGeneration, Utility.GetJsonStringFromService(strImages));
                        }
                    }).start();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    public void ViewImages(View view) {
        Intent intent = new Intent(view.getContext(), QAHelplineImageListActivity.class);
        intent.putExtra("isLoalImage", false);
        ProcessDlg.showProgressDialog(view.getContext(), view.getContext().getString(R.string.Init));
        startActivity(intent);
    }

    private Runnable runnableManager = new Runnable() {
        public void run() {
            if (++iAnswered == lstThread.size()) ProcessDlg.closeProgressDialog();
            String strJson = Utility.GetThreadValue("ManagerResult");
            Utility.RemoveThreadValue("ManagerResult");

            if (Utility.IsException(strJson)) {
                MyMessage.AlertMsg(getApplicationContext(), strJson);
                return;
            }

            try {
                // With no engineers the spinner never gets an adapter, so getCount() stays 0 and
                // the OK button asks for a next person.
                if (strJson.length() <= 0 || strJson.equalsIgnoreCase("[]"))
                    return;

                JSONArray jsonArr = new JSONArray(strJson);
                int iCount = jsonArr.length();

                // Has one slot more than there are engineers, with an empty first entry so the
                // spinner starts on no choice; two engineers give three items.
                String[] manager = new String[iCount + 1];
                manager[0] = "";
                for (int i = 0; i < iCount; i++) {
                    JSONObject jsonObject = (JSONObject) jsonArr.get(i);
                    String Name = jsonObject.getString("Name");
                    String Title = jsonObject.getString("Title");
                    // Entries look like "A(B)" for Name A and Title B. TaskApproval splits this
                    // text on "(", so the two formats must stay in step.
                    manager[i + 1] = Name + "(" + Title + ")";
                }
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_item, manager);
                arrayAdapter.setDropDownViewResource(R.layout.myspinner_dropdown);
                spProductManager.setAdapter(arrayAdapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };


    private View.OnClickListener approvalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A solution text is required for every action, and it is checked before the buttons
            // are hidden.
            if (txtSolution.getText().length() <= 0) {
                MyMessage.AlertMsg(v.getContext(), getString(com.galdefen.suzhou.R.string.QA_Helpline_Approval_add_comment));
                return;
            }

            // Hiding the buttons blocks a second press while the request runs; runApproval shows
            // them again on failure.
            btnOK.setVisibility(View.INVISIBLE);
            btnFinish.setVisibility(View.INVISIBLE);
            btnReject.setVisibility(View.INVISIBLE);

            switch (v.getId()) {
                case R.id.btnOK:
                    // OK needs a spinner entry other than the blank first one. Otherwise the
                    // buttons come back and nothing is sent.
                    if (spProductManager.getCount() <= 0 || spProductManager.getSelectedItem().toString() == "") {
                        MyMessage.AlertMsg(v.getContext(), getString(R.string.SelectNextPerson));
                        btnOK.setVisibility(View.VISIBLE);
                        btnFinish.setVisibility(View.VISIBLE);
                        btnReject.setVisibility(View.VISIBLE);
                        return;
                    }

                    // OK sends "Next" with the chosen person, while Finish and Reject send "Done"
                    // and "Reject" with no spinner check.
                    TaskApproval("Next", "");
                    break;
                case R.id.btnFinish:
                    TaskApproval("Done", "No");
                    break;
                case R.id.btnReject:
                    TaskApproval("Reject", "No");
                    break;
            }
        }
    };

    /**
     * Builds the request from the stored user, the ticket, the texts typed here and the chosen
     * spinner entry, then sends it to QAHelpLineManagerApprove.
     */
    private void TaskApproval(String strAction, String strCC) {
        Hashtable<String, Object> hashTable2 = new Hashtable<>();
        hashTable2.put("strAccount", this.user.GetAccountNo());
        hashTable2.put("strUserName", this.user.GetUserName());
        hashTable2.put("strPwd", this.user.GetPassword());
        hashTable2.put("strTicketNo", strTicketNo);
        hashTable2.put("strComments", txtSolution.getText().toString());
        hashTable2.put("strActionTitle","Product Manager");
        hashTable2.put("strAction", strAction);
        hashTable2.put("strCC", "Yes");
        hashTable2.put("strCostCode", txtCostCode.getText().toString());

        // Splits the spinner text built in runnableManager as Name + "(" + Title + ")". For
        // "X(Y)", strPM[0] is "X" and strPM[1] is "Y)", which loses its ")" before being sent as
        // strPMAccount. With no one chosen (""), or no engineer list at all, it is sent empty.
        Object selectedItem = spProductManager.getSelectedItem();
        String[] strPM = (selectedItem == null ? "" : selectedItem.toString()).split("\\(");
        hashTable2.put("strPM", strPM[0]);
        hashTable2.put("strPMAccount", strPM.length > 1 ? strPM[1].replace(")", "") : "");
        // This call is not added to lstThread, so its answer does not touch iAnswered; runApproval
        // reads it under "approveresult".
        InvokeService.InvokeHttpsSrv("https://mobile.helpline.example/HelpLineService.asmx?WSDL", "http://service.example/", "QAHelpLineManagerApprove", hashTable2, runApproval, this, "approveresult");
    }

    private Runnable runApproval = new Runnable() {
        @Override
        public void run() {
            String strResult = Utility.GetThreadValue("approveresult");
            Utility.RemoveThreadValue("approveresult");

            // Success means only that "SUCCESS" appears, in any case, somewhere in the answer.
            // Anything else is shown to the user as the message.
            if (Utility.IsException(strResult) || !strResult.toUpperCase().contains("SUCCESS")) {
                ProcessDlg.closeProgressDialog();

                MyMessage.AlertMsg(getApplicationContext(), strResult);
                btnOK.setVisibility(View.VISIBLE);
                btnFinish.setVisibility(View.VISIBLE);
                btnReject.setVisibility(View.VISIBLE);
                return;
            }

            ProcessDlg.closeProgressDialog();
            // Result code 20 goes back to the activity that started this one.
            setResult(20);
            finish();

            // Runs even after finish(), since finish() does not end this method; the broadcast
            // goes out through the application context.
            AppSystem.SendBroadcast("action.qahelpline.initTasks", getApplicationContext());
        }
    };

}
