/*
 * Runs a helpline complaint form: it fills the applicant details from the current user and loads
 * the factory, complaint-site, problem-type and hub lists from a web service. Each picker row
 * opens a selection activity under its own request code, and onActivityResult writes the chosen
 * value back into the form. Photos taken with the camera or picked from the gallery are kept as
 * file paths in the shared AppShared list. The OK button checks the required fields, asks for
 * confirmation, then encodes every photo as base64 JPEG and sends everything in one SubmitHelpLine
 * call, whose reply RunFinish handles. The loaded lists and picked values are written to the
 * saved-instance bundle as comma-joined strings and split back in onCreate after recreation.
 */
package com.galdefen.India;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galdefen.Common.AppShared;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.ImageHelper;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.PhotoUtils;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.FileHelper.FileUtils;
import com.galdefen.QA.MyDateTimeActivity;
import com.galdefen.QA.QAHelplineImageListActivity;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.RichUser;
import com.galdefen.entity.ScreenSize;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

public class HLApplyActivity extends BaseActivity {

    /**
     * Read-only fields that are filled by pickers, by the current user or by the apply-date stamp;
     * the submit handler reads their text directly as service parameters.
     */
    TextView tvApplyName, tvDepartment, tvApplyDate, tvCountry, tvRegion , tvFactory,
             tvComplaintSite ,tvProblem , tvSubProblem,
             txtDistributor , txtCustomer , txtItemName, tvMFGDate, tvDeliveryDate,
            tvHubName;

    TextView  txtBatchNo;

    /**
     * Free-text inputs; their text is sent as typed, and every one except the vehicle number is
     * checked for emptiness before submit.
     */
    EditText txtSiteTemp, txtCustObservation, txtAssociateObservation, txtBacthNoDesc , txtInvoiceNo , txtVehicleNo;

    TextView btnAddPhoto;
    ImageView tvviewList;
    /**
     * Date-only display pattern used for MFG and delivery dates. The delivery check parses the MFG
     * text with it, so a shown value that includes a time is read only up to the date, because
     * DateFormat.parse(String) stops after the leading match.
     */
    private String strDateFormat = "dd/MM/yyyy";
    private final int threadCount = 4;
    /**
     * Lets the four list-loading callbacks take turns at updating taskCount and their arrays.
     */
    private Lock lck = new ReentrantLock();
    /**
     * Counts the list-loading callbacks that got past the lock; the progress dialog opened for the
     * initial load closes once it reaches 4, one each for factory, site, problem and hubs.
     */
    private int taskCount = 0;
    /**
     * Absolute path of the file handed to the camera; it is kept in the saved state so the camera
     * result can still be processed if the activity is recreated while the camera is open.
     */
    private String strImgPath ="";

    Button btnOK;
    ImageView imgBack;
    TableRow tbFactory, tbSite , tbProblem, tbSubProblem , tbBatchNo , tbHubName , tbHubRegion;
    View vHub;
    /**
     * Parallel to problemArray: the same index gives the ID that the sub-type lookup needs for a
     * chosen problem title.
     */
    String[] problemIdArray;
    /**
     * Request code for the camera; its result is handled only in the branch of onActivityResult
     * where the returned intent is null.
     */
    private final int take_photoCode =50;
    Boolean bspFactory = false;
    /**
     * Each list stays null until its service callback fills it, and the matching row's click
     * handler treats null as no data and opens no picker.
     */
    String[] factoryArray =null;
    String[] complaintArray =null;
    String[] problemArray =null;
    String[] subproblemArray =null;
    /**
     * hubNameArray and hubIDArray are filled together by RunHubs, so one index links a hub title
     * to its ID for the submit call.
     */
    String[] hubNameArray = null;
    String[] hubIDArray = null;
    /**
     * Set once a submit has been confirmed; it blocks any further submit until that submit fails.
     */
    boolean bIsSubmited =false;

    /**
     * Wires the views and pickers, then either starts the four list lookups on a fresh start or
     * rebuilds the lists and picked values from the bundle on recreation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_india_hl_apply);
        imgBack = (ImageView)findViewById(R.id.imgBack);

        // The back arrow returns to the main helpline screen; CLEAR_TOP removes activities above
        // it, and finish closes this form in any case.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(v.getContext(), HLHelpLineMainActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
                finish();
            }
        });

        tvApplyName = (TextView) findViewById(R.id.tvName);
        tvDepartment = (TextView) findViewById(R.id.tvDepartment);
        tvApplyDate = (TextView) findViewById(R.id.tvApplyDate);

        tvCountry = (TextView) findViewById(R.id.tvCountry);
        tvRegion = (TextView) findViewById(R.id.tvRegion);
        tvFactory = (TextView) findViewById(R.id.tvFactory);
        tvComplaintSite = (TextView) findViewById(R.id.tvComplaintSite);
        tvProblem = (TextView) findViewById(R.id.tvProblem);
        tvSubProblem = (TextView) findViewById(R.id.tvSubProblem);

        txtDistributor = (TextView) findViewById(R.id.txtDistributor);
        txtCustomer = (TextView) findViewById(R.id.txtCustomer);
        txtItemName = (TextView) findViewById(R.id.txtItemName);
        tvMFGDate = (TextView) findViewById(R.id.tvMFGDate);
        tvDeliveryDate = (TextView) findViewById(R.id.tvDeliveryDate);
        txtBatchNo = (TextView) findViewById(R.id.txtBatchNo);

        txtSiteTemp = (EditText) findViewById(R.id.txtSiteTemp);
        txtCustObservation = (EditText) findViewById(R.id.txtCustObservation);
        txtAssociateObservation = (EditText) findViewById(R.id.txtAssociateObservation);
        txtBacthNoDesc = (EditText) findViewById(R.id.txtBacthNoDesc);

        txtInvoiceNo = (EditText) findViewById(R.id.txtInvoiceNo);
        txtVehicleNo = (EditText) findViewById(R.id.txtVehicleNo);
        tvHubName = (TextView) findViewById(R.id.tvHubName);
        tbHubRegion = (TableRow) findViewById(R.id.tbHubRegion);


        btnAddPhoto = (TextView) findViewById(R.id.btnAddPhoto);
        tvviewList = (ImageView) findViewById(R.id.tvviewList);
        btnOK = (Button) findViewById(R.id.btnOK);
        vHub = findViewById(R.id.vHub);

        tvviewList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The image list screen opens only when at least one path is stored; a progress
                // dialog is shown before it starts.
                List<String> pathList = AppShared.getAllImagePath();
                if (pathList.size() > 0) {
                    Intent i = new Intent(getApplicationContext(), QAHelplineImageListActivity.class);
                    i.putExtra("isLoalImage", true);
                    ProcessDlg.showProgressDialog(HLApplyActivity.this,getApplicationContext().getString(R.string.Init) );
                    startActivity(i);
                }
                else
                {
                    MyMessage.AlertMsg(getApplicationContext(),getApplicationContext().getString(R.string.NoData));
                }
            }
        });

        // setFlags replaces all paint flags with the underline flag, so the label is drawn
        // underlined like a link.
        btnAddPhoto.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        btnAddPhoto.setOnClickListener(addPic);

        // The current user supplies the name, department and country shown here and sent again at
        // submit.
        RichUser currUser = this.GetCurrentUser();

        Date dat = new Date();
        SimpleDateFormat simpleDate = new SimpleDateFormat(strDateFormat, Locale.getDefault());
        // The apply date carries seconds and is sent unchanged as strApplyDate; because onCreate
        // runs again after recreation, the stamp is taken again at that point.
        tvApplyDate.setText(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(dat));


        tvApplyName.setText(currUser.GetUserName());
        tvDepartment.setText(currUser.GetDepartment());

        tvCountry.setText(currUser.GetCountry());
        tvRegion.setText(AppSystem.getUserRegion(getApplicationContext()));

        // The distributor picker is scoped to the displayed region; its choice comes back under
        // request code 100.
        txtDistributor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(v.getContext() , HLDistributorQuery.class);
                it.putExtra("Region" , tvRegion.getText().toString());
                startActivityForResult(it,100);
            }
        });

        // The customer picker is also scoped by region and returns under request code 200.
        txtCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(v.getContext() , HLCustomerQuery.class);
                it.putExtra("Region" , tvRegion.getText().toString());
                startActivityForResult(it,200);
            }
        });

        // The product picker returns under 300; the result handler also stores the returned Tag as
        // the shared ItemID that the batch-number query reads.
        txtItemName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(v.getContext() , HLProductQuery.class);
                startActivityForResult(it,300);
            }
        });

        // The MFG date picker returns a DateTime string under request code 400.
        tvMFGDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(v.getContext() , MyDateTimeActivity.class);
                startActivityForResult(it,400);
            }
        });

        // The delivery date needs an MFG date first, because its result handler parses tvMFGDate
        // to reject a delivery that falls before it.
        tvDeliveryDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvMFGDate.getText().toString().length() <=0){
                    MyMessage.AlertMsg(getApplicationContext(), "Please select MFG Date first!");
                    return;
                }

                Intent it = new Intent(v.getContext() , MyDateTimeActivity.class);
                startActivityForResult(it,500);
            }
        });

        // Opens the generic list picker with the factory titles loaded by RunFactory; the choice
        // returns under 600.
        tbFactory = (TableRow) findViewById(R.id.tbFactory);
        tbFactory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (factoryArray == null) {
                    MyMessage.AlertMsg(getApplicationContext(), "No factory Data");
                    return;
                }

                Intent it = new Intent(getApplicationContext() , HLItemListSelectActivity.class);

                it.putExtra("DataArray" , factoryArray);
                it.putExtra("Title" , "Factory");
                startActivityForResult(it,600);

            }
        });

        // Site choices return under 700, where the value decides which of the distributor and
        // customer fields stay editable.
        tbSite = (TableRow) findViewById(R.id.tbSite);
        tbSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (complaintArray == null) {
                    MyMessage.AlertMsg(getApplicationContext(), "No Complaint Site Data");
                    return;
                }

                Intent it = new Intent(getApplicationContext() , HLItemListSelectActivity.class);

                it.putExtra("DataArray" , complaintArray);
                it.putExtra("Title" , "Complaint Site");
                startActivityForResult(it,700);

            }
        });


        // Hub titles come from RunHubs; the chosen title returns under 1200 and is mapped back to
        // its ID only at submit.
        tbHubName = (TableRow) findViewById(R.id.tbHubName);
        tbHubName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (hubNameArray == null) {
                    MyMessage.AlertMsg(getApplicationContext(), "No Hub name data!");
                    return;
                }

                Intent it = new Intent(getApplicationContext() , HLItemListSelectActivity.class);

                it.putExtra("DataArray" , hubNameArray);
                it.putExtra("Title" , "Hub List");
                startActivityForResult(it,1200);

            }
        });

         // A problem choice returns under 800 and starts a sub-type lookup for that problem's ID.
         tbProblem =(TableRow) findViewById(R.id.tbProblem);
        tbProblem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (problemArray == null) {
                    MyMessage.AlertMsg(getApplicationContext(), "No Problem Data");
                    return;
                }

                Intent it = new Intent(getApplicationContext() , HLItemListSelectActivity.class);

                it.putExtra("DataArray" , problemArray);
                it.putExtra("Title" , "Problem");
                startActivityForResult(it,800);

            }
        });

        // Sub-problem titles exist only after a problem has been picked and RunSubProblem has
        // filled them; the choice returns under 900.
        tbSubProblem =(TableRow) findViewById(R.id.tbSubProblem);
        tbSubProblem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (subproblemArray == null) {
                    MyMessage.AlertMsg(getApplicationContext(), "No Sub Problem");
                    return;
                }

                Intent it = new Intent(getApplicationContext() , HLItemListSelectActivity.class);

                it.putExtra("DataArray" , subproblemArray);
                it.putExtra("Title" , "Sub Problem");
                startActivityForResult(it,900);

            }
        });

        // The batch query takes the ItemID and MFGDate shared values written when the product and
        // MFG date were picked, so both fields must be filled first; it returns under 1100.
        tbBatchNo = (TableRow) findViewById(R.id.tbBatchNo);
        tbBatchNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (txtItemName.getText().length() <= 0 || tvMFGDate.getText().length() <=0 ){
                    MyMessage.AlertMsg(getApplicationContext(), "Please select product and MFG Date!");
                    return;
                }

                Intent it = new Intent(v.getContext() , HLBatchNoQuery.class);
                it.putExtra("ItemID" ,  AppSystem.getSharedValue(getApplicationContext(), "ItemID"));
                it.putExtra("MFGDate" ,  AppSystem.getSharedValue(getApplicationContext(), "MFGDate"));
                startActivityForResult(it,1100);
            }
        });



        // All four startup lookups send the same parameter table of user country and region; only
        // the method name and the result tag change between calls.
        String strMethod = "GetQAHelpLineFactory";
        String strQAUrl = "https://helpline.example:8088/HelpLine.asmx?WSDL";
        String strSrvNameSpace = "http://Rich/";
        Hashtable<String, Object> hashParam = new Hashtable<String, Object>();
        hashParam.put("strCountry" , currUser.GetCountry());
        hashParam.put("strRegion" , AppSystem.getUserRegion(getApplicationContext()));

        // On a fresh start the form clears the shared image list and the stored sub-problem value,
        // then fires the four lookups. Each callback later reads its reply under the tag string
        // passed as the last argument.
        if (savedInstanceState == null) {
            AppShared.clear();
            AppSystem.removeSharedValue(getApplicationContext(), "IndiaHelplineSubProblem");
            ProcessDlg.showProgressDialog(HLApplyActivity.this, getApplicationContext().getString(R.string.Init));
            InvokeService.InvokeHttpsSrv(strQAUrl, strSrvNameSpace, strMethod, hashParam, RunFactory, this, "Factory");

            strMethod = "GetQAHelpLineSite";
            InvokeService.InvokeHttpsSrv(strQAUrl, strSrvNameSpace, strMethod, hashParam, RunComplaintSite, this, "ComplaintSite");

            strMethod = "GetQAHelpLineProblemType";
            InvokeService.InvokeHttpsSrv(strQAUrl, strSrvNameSpace, strMethod, hashParam, RunProblem, this, "Problem");

            strMethod = "GetHubsByRegion";
            InvokeService.InvokeHttpsSrv(strQAUrl, strSrvNameSpace, strMethod, hashParam, RunHubs, this, "Hubs");
        }
        else
        {


            // After recreation each list string is split on commas; String.split drops trailing
            // empty strings, so a saved "A,B," becomes two entries, while a saved empty string
            // becomes one empty entry.
            strImgPath = savedInstanceState.getString("ImagePath", "");
            txtDistributor.setText(savedInstanceState.getString("Distributor"));
            txtCustomer.setText(savedInstanceState.getString("Customer"));
            txtItemName.setText(savedInstanceState.getString("Product"));
            tvMFGDate.setText(savedInstanceState.getString("MFGDate"));
            tvDeliveryDate.setText(savedInstanceState.getString("DeliveryDte"));
            // Rebuilds the shared image list from the saved string. With no images saved this adds
            // a single empty path, which the submit step removes because a File for it does not
            // exist.
            if ( savedInstanceState.containsKey("ImageList")) {
                String strTmp = savedInstanceState.getString("ImageList");
                String[] aInArray = strTmp.split(",");
                AppShared.clear();
                for(String strBean : aInArray) {
                    AppShared.addImagePath(strBean);
                }
            }

            // The key spelling must match the key written in onSaveInstanceState, or the factory
            // list is not restored.
            if ( savedInstanceState.containsKey("FacotryArray")) {
                String strTmp = savedInstanceState.getString("FacotryArray");
                factoryArray = strTmp.split(",");
            }

            // Problem titles and IDs are restored together so their indices stay aligned for the
            // lookup in the 800 handler.
            if ( savedInstanceState.containsKey("ProblemArray")) {
                String strTmp = savedInstanceState.getString("ProblemArray");
                problemArray = strTmp.split(",");

                String strTmp2 = savedInstanceState.getString("ProblemIdArray");
                problemIdArray = strTmp2.split(",");
            }

            if ( savedInstanceState.containsKey("ComplaintSiteArray")) {
                String strTmp = savedInstanceState.getString("ComplaintSiteArray");
                complaintArray = strTmp.split(",");
            }


            if ( savedInstanceState.containsKey("SubProblem")) {
                String strTmp = savedInstanceState.getString("SubProblem");
                subproblemArray = strTmp.split(",");
            }

            // Hub names and IDs are saved only as a pair, so the ID string is read whenever the
            // name string is present.
            if ( savedInstanceState.containsKey("HubNameArray")) {
                String strTmp = savedInstanceState.getString("HubNameArray");
                hubNameArray = strTmp.split(",");

                String strTmp2 = savedInstanceState.getString("HubIDArray");
                hubIDArray = strTmp2.split(",");
            }

        }


        // Checks the required fields in a fixed order and shows the first message that applies,
        // then prunes the image list and asks for confirmation.
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (tvFactory.getText().length() <=0) {
                    MyMessage.AlertMsg(getApplicationContext(), "Please select factory!");
                    return;
                }

                if (tvComplaintSite.getText().length() <=0) {
                    MyMessage.AlertMsg(getApplicationContext(), "Please select complaint site!");
                    return;
                }

                // A Customer site needs both distributor and customer; a Distributor site needs
                // only the distributor, and a Hub site needs neither, since the 700 handler clears
                // and disables both fields.
                if (tvComplaintSite.getText().toString().equalsIgnoreCase("Customer")) {
                    if (txtDistributor.getText().length() <=0) {
                        MyMessage.AlertMsg(getApplicationContext(), "Please input distributor!");
                        return;
                    }

                    if (txtCustomer.getText().length() <=0) {
                        MyMessage.AlertMsg(getApplicationContext(), "Please input Customer!");
                        return;
                    }
                }

                if (tvComplaintSite.getText().toString().equalsIgnoreCase("Distributor")) {
                    if (txtDistributor.getText().length() <=0) {
                        MyMessage.AlertMsg(getApplicationContext(), "Please input distributor!");
                        return;
                    }
                }

                {
                    // The hub name is required whatever complaint site was chosen.
                    if (tvHubName.getText().length() <= 0) {
                        MyMessage.AlertMsg(getApplicationContext(), "Please select Hub Name!");
                        return;
                    }
                }

                if (txtItemName.getText().length() <=0) {
                    MyMessage.AlertMsg(getApplicationContext(), "Please input product!");
                    return;
                }

                if (tvMFGDate.getText().length() <=0) {
                    MyMessage.AlertMsg(getApplicationContext(), "Please input MFG Date!");
                    return;
                }

                if (tvDeliveryDate.getText().length() <=0) {
                    MyMessage.AlertMsg(getApplicationContext(), "Please input delivery date!");
                    return;
                }

                if (txtInvoiceNo.getText().length() <=0) {
                    MyMessage.AlertMsg(getApplicationContext(), "Please input Invoice No!");
                    return;
                }

                if (tvProblem.getText().length() <=0) {
                    MyMessage.AlertMsg(getApplicationContext(), "Please select problem!");
                    return;
                }

                // A sub problem is required only when the last sub-type lookup returned entries;
                // RunSubProblem leaves the array null on an error or an empty reply, which drops
                // this check.
                if (subproblemArray!=null && subproblemArray.length > 0) {
                    if (tvSubProblem.getText().length() <=0) {
                        MyMessage.AlertMsg(getApplicationContext(), "Please select sub problem!");
                        return;
                    }
                }

                if (txtSiteTemp.getText().length() <=0) {
                    MyMessage.AlertMsg(getApplicationContext(), "Please input product temp at site!");
                    return;
                }

                // Either a picked batch number or a typed batch description is enough.
                if (txtBatchNo.getText().length() <=0 &&
                    txtBacthNoDesc.getText().length() <=0){
                    MyMessage.AlertMsg(getApplicationContext(), "Please input batch no or batch no description!");
                    return;
                }



                if (txtCustObservation.getText().length() <=0) {
                    MyMessage.AlertMsg(getApplicationContext(), "Please input customer observations!");
                    return;
                }

                if (txtAssociateObservation.getText().length() <=0) {
                    MyMessage.AlertMsg(getApplicationContext(), "Please input associate observations!");
                    return;
                }

                // Drops paths whose files are missing or empty, such as a camera file left at zero
                // bytes, so that the encoding loop only reads real images.
                List<String> pathList = AppShared.getAllImagePath();
                for (final String strPath : pathList) {
                    File f = new File(strPath);
                    if (!f.exists() || f.length() <=0)
                    {
                        AppShared.RemoveAt(strPath);
                        f.delete();
                    }
                }


                // Ask for confirmation before submitting
                AlertDialog.Builder confirmSubBuilder = new AlertDialog.Builder(v.getContext() , R.style.BDAlertDialog);

                confirmSubBuilder.setTitle(
                        "Confirm to submit?");
                confirmSubBuilder.setPositiveButton(getString(R.string.Confirm),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The flag stops a second confirmation from sending the form
                                // twice; only a failed reply in RunFinish clears it again.
                                if (bIsSubmited) return;
                                // The dialog cannot be cancelled, so the user waits until
                                // RunFinish closes it.
                                ProcessDlg.ShowNocancelableProgressDialog(v.getContext(), getString(R.string.Processing));


                                bIsSubmited = true;
                                RichUser currUser = GetCurrentUser();
                                Hashtable<String, Object> hashParam = new Hashtable<String, Object>();
                                // The keys in this table are the parameter names of
                                // SubmitHelpLine, so they must match what the service expects.
                                hashParam.put("strApplyAccount", currUser.GetAccountNo());
                                hashParam.put("strApplyName", currUser.GetUserName());
                                hashParam.put("strApplyDate", tvApplyDate.getText().toString());

                                hashParam.put("strCustomer", txtCustomer.getText().toString());

                                hashParam.put("strCountry", currUser.GetCountry());
                                hashParam.put("strDistributor", txtDistributor.getText().toString());

                                hashParam.put("strProductCode", txtItemName.getText().toString());

                                hashParam.put("strFactory", tvFactory.getText().toString());
                                hashParam.put("strDescription", txtCustObservation.getText().toString());

                                hashParam.put("strMFGDate", tvMFGDate.getText().toString());
                                hashParam.put("strRegion", tvRegion.getText().toString());

                                hashParam.put("strDeliverDate", tvDeliveryDate.getText().toString());
                                hashParam.put("strTmpSite", txtSiteTemp.getText().toString());

                                hashParam.put("strDepartment", currUser.GetDepartment());
                                hashParam.put("strAssociatesDes", txtAssociateObservation.getText().toString());

                                hashParam.put("strBatchNo", txtBatchNo.getText().toString());
                                hashParam.put("strBatchNoDesc", txtBacthNoDesc.getText().toString());

                                hashParam.put("strProblemType", tvProblem.getText().toString());
                                hashParam.put("strSubType", tvSubProblem.getText().toString());
                                hashParam.put("strSite", tvComplaintSite.getText().toString());

                                hashParam.put("strInvoiceNo", txtInvoiceNo.getText().toString());
                                hashParam.put("strVehicleNo", txtVehicleNo.getText().toString());

                                // The phone number comes from a shared value stored elsewhere in
                                // the app and is sent as stored.
                                String strPhone =  AppSystem.getSharedValue(getApplicationContext() , "MobilePhone");
                                hashParam.put("strPhone" ,strPhone);

                                hashParam.put("strHubName", tvHubName.getText().toString());

                                // Maps the shown hub name to its ID with a case-insensitive match.
                                // With names North and South and IDs 7 and 9, a shown "south"
                                // gives index 1 and ID 9; with no match or no hub list the ID
                                // stays empty.
                                String strHubID="";
                                int iSelectIndx = -1;
                                if (hubNameArray != null) {
                                    for (int ix = 0; ix < hubNameArray.length; ix++) {
                                        if (hubNameArray[ix].equalsIgnoreCase(tvHubName.getText().toString())) {
                                            iSelectIndx = ix;
                                            break;
                                        }
                                    }
                                    if (iSelectIndx >= 0) {
                                        strHubID = hubIDArray[iSelectIndx];
                                    }
                                }

                                hashParam.put("strHubID",strHubID);

                                // Each image is scaled down against the screen size, rotated by
                                // the degree that getPictureDegree reports, re-encoded as JPEG at
                                // quality 75 and stored as a base64 string; the contents order
                                // follows the path list.
                                List<String> pathList = AppShared.getAllImagePath();
                                String[] contents = new String[pathList.size()];


                                ScreenSize screen = AppSystem.getScreenSize(HLApplyActivity.this);
                                for (int iUnit = 0; iUnit < pathList.size(); iUnit++){
                                    Bitmap bitmap = ImageHelper.CompressImage(pathList.get(iUnit) , screen.getWidth() , screen.getHeight());
                                    bitmap = AppSystem.rotaingImageView(AppSystem.getPictureDegree(pathList.get(iUnit)),
                                            bitmap);
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                                    // store it to array
                                    contents[iUnit] = new String( Base64.encode(baos.toByteArray()));
                                }
                                hashParam.put("contents",contents);

                                // Sends the form, with the reply stored under the tag finishResult
                                // that RunFinish reads; this call passes 60000 as an extra
                                // argument that the lookup calls do not pass.
                                InvokeService.InvokeHttpsSrv("https://helpline.example:8088/HelpLine.asmx?WSDL", "http://Rich/", "SubmitHelpLine", hashParam, RunFinish, HLApplyActivity.this, "finishResult", 60000);
                            }

                        });
                // Cancel only closes the dialog; bIsSubmited is still false, so the form can be
                // confirmed later.
                confirmSubBuilder.setNegativeButton(getString(R.string.Cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }

                        });
                AlertDialog alertDialogSc = confirmSubBuilder.create();
                alertDialogSc.show();
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            if (requestCode == 100) {
                txtDistributor.setText(data.getStringExtra("Value"));
            } else if (requestCode == 200) {
                txtCustomer.setText(data.getStringExtra("Value"));
            } else if (requestCode == 300) {
                // The old ItemID is removed before the new product's Tag is saved, so the batch
                // query always reads the Tag of the latest product.
                AppSystem.removeSharedValue(getApplicationContext(), "ItemID");
                txtItemName.setText(data.getStringExtra("Value"));
                AppSystem.saveSharedValue(getApplicationContext(), "ItemID", data.getStringExtra("Tag"));
            } else if (requestCode == 400) {

                try {
                    // A string longer than 10 characters is parsed as date plus time with
                    // "yyyy-MM-dd HH:mm"; a 10-character string goes through
                    // java.sql.Date.valueOf, which takes the yyyy-[m]m-[d]d form.
                    String strDate = data.getStringExtra("DateTime");
                    Date date;
                    if (strDate.length() > 10) {
                        date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(strDate);
                    } else {

                        date = java.sql.Date.valueOf(strDate);
                    }

                    DateFormat df1 = new SimpleDateFormat(strDateFormat, Locale.getDefault());

                    Calendar calCurrDate = Calendar.getInstance();
                    Date dCurrDate = new Date();
                    calCurrDate.setTime(dCurrDate);
                    // The MFG date is accepted only when the current time is after it; it is shown
                    // with a time when the picker returned one, and the raw picker string is saved
                    // as MFGDate for the batch query.
                    if (calCurrDate.getTime().after(date)) {
                        AppSystem.removeSharedValue(getApplicationContext(), "MFGDate");
                        if (strDate.length() > 10) {
                            DateFormat df2 = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
                            tvMFGDate.setText(df2.format(date));
                        } else {
                            tvMFGDate.setText(df1.format(date));
                        }
                        AppSystem.saveSharedValue(getApplicationContext(), "MFGDate", strDate);
                    } else {
                        MyMessage.AlertMsg(getApplicationContext(), "MFG Date must can not be greater than current date!");
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                    // an unparsable date falls back to the picked-image handling
                    String strUploadFile = Utility.GetAlbumImagePath(requestCode, resultCode, data, HLApplyActivity.this);
                    if (!"".equals(strUploadFile)) {
                        AppShared.addImagePath(strUploadFile);
                    }
                }


            } else if (requestCode == 600) {
                tvFactory.setText(data.getStringExtra("Value"));
            } else if (requestCode == 700) {
                // The site choice sets which party fields are open: Hub clears and greys out both,
                // Distributor opens the distributor and greys out the customer, and Customer opens
                // both but clears the customer; the grey value marks a disabled field.
                String strSelVal = data.getStringExtra("Value");
                tvComplaintSite.setText(strSelVal);

                if ("Hub".equalsIgnoreCase(strSelVal)) {
                    txtDistributor.setText("");
                    txtDistributor.setEnabled(false);
                    txtDistributor.setBackgroundColor(Color.parseColor("#cccccc"));

                    txtCustomer.setText("");
                    txtCustomer.setEnabled(false);
                    txtCustomer.setBackgroundColor(Color.parseColor("#cccccc"));

                    // Every recognised site enables the hub row and resets the hub name background
                    // to white.
                    tbHubRegion.setEnabled(true);
                    tvHubName.setBackgroundColor( Color.WHITE);

                }

                if ("Distributor".equalsIgnoreCase(strSelVal)) {
                    tbHubRegion.setEnabled(true);
                    tvHubName.setBackgroundColor( Color.WHITE);


                    txtDistributor.setEnabled(true);
                    txtDistributor.setBackgroundColor(Color.WHITE);

                    txtCustomer.setText("");
                    txtCustomer.setEnabled(false);
                    txtCustomer.setBackgroundColor(Color.parseColor("#cccccc"));
                }

                if ("Customer".equalsIgnoreCase(strSelVal)) {
                    tbHubRegion.setEnabled(true);
                    txtDistributor.setEnabled(true);

                    txtCustomer.setText("");
                    txtCustomer.setEnabled(true);

                    tvHubName.setBackgroundColor( Color.WHITE);
                    txtDistributor.setBackgroundColor(Color.WHITE);
                    txtCustomer.setBackgroundColor(Color.WHITE);
                }



            }else if (requestCode == 800) {
                // The progress dialog opened here is closed by RunSubProblem once the sub-type
                // reply arrives.
                ProcessDlg.showProgressDialog(HLApplyActivity.this, getApplicationContext().getString(R.string.Init));
                String current = data.getStringExtra("Value");
                tvProblem.setText(current);
                // The old sub problem belonged to the previous problem, so it is cleared before
                // the new sub-types load.
                tvSubProblem.setText("");
                int iSelectIndx = -1;
                // The chosen title is matched case-insensitively against problemArray to find its
                // index in problemIdArray; the lookup runs only when a match is found.
                for (int ix = 0; ix < problemArray.length; ix++) {

                    if (problemArray[ix].equalsIgnoreCase(current)) {
                        iSelectIndx = ix;
                        break;
                    }
                }

                String strID =""  ;
                if (iSelectIndx >= 0) {
                    strID = problemIdArray[iSelectIndx];

                    String strMethod = "GetQAHelpLineProblemSubType";
                    String strQAUrl = "https://helpline.example:8088/HelpLine.asmx?WSDL";
                    String strSrvNameSpace = "http://Rich/";
                    Hashtable<String, Object> hashParam = new Hashtable<String, Object>();
                    hashParam.put("strTypeID" , strID);

                    InvokeService.InvokeHttpsSrv(strQAUrl, strSrvNameSpace, strMethod, hashParam, RunSubProblem, this, "SubProblem");
                }

            }else if (requestCode == 900) {
                // Sub-problem, batch-number and hub choices are copied into their fields without
                // further checks.
                String current = data.getStringExtra("Value");
                tvSubProblem.setText(current);
            }else if (requestCode == 1100) {

                String current = data.getStringExtra("Value");
                txtBatchNo.setText(current);
            }else if (requestCode == 1200) {

                String current = data.getStringExtra("Value");
                tvHubName.setText(current);
            }else if (requestCode == 500) {

                // The delivery string is parsed the same way as the MFG string, then compared with
                // the MFG date read back from its text. A delivery on the same day as a date-only
                // MFG is accepted, because after() is false for equal times.
                try {
                    String strDate = data.getStringExtra("DateTime");
                    Date date;
                    if (strDate.length() > 10) {
                        date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(strDate);
                    } else {

                        date = java.sql.Date.valueOf(strDate);
                    }

                    DateFormat df = new SimpleDateFormat(strDateFormat, Locale.getDefault());

                    try {
                        Date mfgDate =df.parse(tvMFGDate.getText().toString());
                        if (mfgDate.after(date)){
                            MyMessage.AlertMsg(getApplicationContext(), "Delivery Date must can not be greater than current date!");
                        }
                        else
                        {

                            if (strDate.length() > 10) {
                                DateFormat df2 = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
                                tvDeliveryDate.setText(df2.format(date));
                            } else {
                                tvDeliveryDate.setText(df.format(date));
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
            else
            {
                // Any other request code, including 0 from the gallery intent, is resolved to a
                // file path by Utility.GetAlbumImagePath; an empty path adds nothing.
                String strUploadFile = Utility.GetAlbumImagePath(requestCode, resultCode, data, HLApplyActivity.this);
                if ("".equals(strUploadFile))
                {
                    return;
                }

                AppShared.addImagePath(strUploadFile);
            }



        }
        else
        {
            // The camera result is checked on disk: a missing file is ignored, and a zero-length
            // file, left when no photo was taken, is deleted.
            if (take_photoCode ==requestCode){
                File file = new File(strImgPath);
                if (!file.exists()){

                    return;
                }

                if (file.length() <= 0) {
                    file.delete();
                    return;
                }
                ScreenSize screen = AppSystem.getScreenSize(this);
                // The photo is scaled down against the screen size, rotated, and written back over
                // the same file as JPEG at quality 90, so later reads see the smaller, rotated
                // image.
                Bitmap bitmap = ImageHelper.CompressImage(strImgPath , screen.getWidth() , screen.getHeight());

                if (file.exists()) {
                    try {
                        bitmap = AppSystem.rotaingImageView(AppSystem.getPictureDegree(strImgPath), bitmap);
                        FileOutputStream fos = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        fos.flush();
                        fos.close();
                        // The path was already added before the camera started, so this check
                        // keeps the list free of a duplicate entry.
                        if (!AppShared.getAllImagePath().contains(strImgPath)) {
                            AppShared.addImagePath(strImgPath);
                        }

                    } catch (FileNotFoundException ex) {
                        ex.printStackTrace() ;
                        MyMessage.AlertMsg(getApplicationContext(),  ex.toString());
                    } catch (IOException e) {
                        e.printStackTrace();
                        MyMessage.AlertMsg(getApplicationContext(),  e.toString());
                    }
                }
            }
        }
    }


    /**
     * Opens the take-or-pick chooser from the add-photo label.
     */
    View.OnClickListener addPic = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            doPickPhotoAction();
        }
    };

    /**
     * Shows a two-item chooser: item 0 starts the camera with a new file, and item 1 opens the
     * gallery under request code 0.
     */
    private void doPickPhotoAction() {


        Context context = new ContextThemeWrapper(this, android.R.style.Theme_Light);
        String cancel = getApplicationContext().getString(R.string.Cancel);
        final String[] choices;
        choices = new String[2];
        choices[0] = getString(R.string.take_photo); // take photo
        choices[1] = getString(R.string.pick_photo); // pick from folder/gallery
        final ListAdapter adapter = new ArrayAdapter<String>(context, R.layout.custome_autocompletetextview_style, choices);

        // Picking an item dismisses the dialog before acting, so only one action runs for each
        // selection.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.BDAlertDialog );
        builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {


                dialog.dismiss();
                switch (item) {
                    case 0:
                        // take photo

                        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            MyMessage.AlertMsg(getApplicationContext(),
                                    getApplicationContext().getString(R.string.AddSDCard));
                            return;
                        }


                        Date date = new Date();
                        // The file name is stamped to the second, so two photos taken within the
                        // same second get the same name.
                        String strFileName = "IMG_" + (new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(date)) + ".jpg";
                        try {
                            FileUtils sdUtil = new FileUtils();
                            // The photo file is created under RichApps/Photos before the camera
                            // opens, and its path is recorded in strImgPath and in the shared list
                            // right away; an unused empty file is therefore cleaned up later by
                            // onActivityResult or by the submit pruning.
                            File file = sdUtil.creatSDFile("RichApps/Photos/" + strFileName);
                            strImgPath = file.getAbsolutePath();
                            AppShared.addImagePath(strImgPath);
                            PhotoUtils.invokeSystemCamera(HLApplyActivity.this, take_photoCode, file);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:

                        // Any image type can be picked; the result comes back under request code 0
                        // and is handled by the album branch of onActivityResult.
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        startActivityForResult(intent, 0);
                    default:
                        break;
                }
            }
        });

        builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
   }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The back key shows an exit confirmation that returns to the main helpline screen; the method
     * returns false for every key without calling the superclass handler.
     */
    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event) {
        if ((KeyCode == KeyEvent.KEYCODE_BACK)) {

            AlertDialog.Builder builder = AppSystem.CreateConfirmBuilder(getInstance(), "Do you want to exit?");
            builder.setPositiveButton(getString(R.string.Confirm),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent it = new Intent(getApplicationContext() , HLHelpLineMainActivity.class);
                            it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(it);
                            finish();
                        }
                    });
            builder.setNegativeButton(getString(R.string.Cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();

        }
        return false;
    }






    /**
     * Handles the factory lookup reply: an exception alerts the raw text, an empty reply shows
     * NoData, and otherwise each JSON object's Title fills factoryArray.
     */
    private Runnable RunFactory = new Runnable() {
        @Override
        public void run() {

            // The lock is taken before taskCount is raised, so the four startup callbacks each add
            // to the count one at a time.
            lck.lock();
            taskCount++;
            String strVal = Utility.GetThreadValue("Factory");
            if (Utility.IsException(strVal)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), strVal);
                return;
            }

            if (Utility.IsServiceMsgEmpty(strVal)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertMsg(getApplicationContext(),getString(R.string.NoData));
                return;
            }

            try {

                JSONArray jsonArray = new JSONArray(strVal);
                int iTotalDept = jsonArray.length();
                factoryArray = new String[iTotalDept];

                for (int i = 0; i < iTotalDept; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    factoryArray[i] = jsonObject.getString("Title");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            finally {
                // The reply is removed from the thread-value store so a later lookup under the
                // same tag does not read it again.
                Utility.RemoveThreadValue("Factory");

                // Only the fourth callback to reach this point closes the dialog; for example,
                // after factory, site and problem the count is 3, and the hubs callback raises it
                // to 4 and closes it.
                if (taskCount >= 4) {
                    ProcessDlg.closeProgressDialog();
                }

                lck.unlock();
            }

        }
    };


    /**
     * Handles the hub lookup reply, filling names from Title and IDs from HubID at the same index;
     * an empty reply closes the dialog without a message.
     */
    private Runnable RunHubs = new Runnable() {
        @Override
        public void run() {

            lck.lock();
            taskCount++;
            String strVal = Utility.GetThreadValue("Hubs");
            if (Utility.IsException(strVal)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), strVal);
                return;
            }

            if (Utility.IsServiceMsgEmpty(strVal)) {
                ProcessDlg.closeProgressDialog();
                return;
            }

            try {

                JSONArray jsonArray = new JSONArray(strVal);
                int iTotalDept = jsonArray.length();
                hubNameArray = new String[iTotalDept];
                hubIDArray = new String[iTotalDept];

                for (int i = 0; i < iTotalDept; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    hubNameArray[i] = jsonObject.getString("Title");
                    hubIDArray[i] = jsonObject.getString("HubID");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            finally {
                Utility.RemoveThreadValue("Hubs");

                if (taskCount >= 4) {
                    ProcessDlg.closeProgressDialog();
                }

                lck.unlock();
            }

        }
    };


    /**
     * Handles the complaint-site reply in the same way as the factory reply, filling
     * complaintArray from each object's Title.
     */
    private Runnable RunComplaintSite = new Runnable() {
        @Override
        public void run() {

            lck.lock();
            taskCount++;
            String strVal = Utility.GetThreadValue("ComplaintSite");
            if (Utility.IsException(strVal)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), strVal);
                return;
            }

            if (Utility.IsServiceMsgEmpty(strVal)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertMsg(getApplicationContext(),getString(R.string.NoData));
                return;
            }

            try {

                JSONArray jsonArray = new JSONArray(strVal);
                int iTotalDept = jsonArray.length();
                complaintArray = new String[iTotalDept];

                for (int i = 0; i < iTotalDept; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    complaintArray[i] = jsonObject.getString("Title");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            finally {
                Utility.RemoveThreadValue("ComplaintSite");

                if (taskCount >= 4) {
                    ProcessDlg.closeProgressDialog();
                }

                lck.unlock();
            }

        }
    };

    /**
     * Handles the problem-type reply, filling problemArray from Title and problemIdArray from ID
     * at the same index; an error or an empty reply also clears the shown sub problem.
     */
    private Runnable RunProblem = new Runnable() {
        @Override
        public void run() {
            lck.lock();
            taskCount++;
            String strVal = Utility.GetThreadValue("Problem");
            if (Utility.IsException(strVal)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), strVal);
                tvSubProblem.setText("");
                return;
            }

            if (Utility.IsServiceMsgEmpty(strVal)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertMsg(getApplicationContext(),getString(R.string.NoData));
                tvSubProblem.setText("");
                return;
            }

            try {

                JSONArray jsonArray = new JSONArray(strVal);
                int iTotalDept = jsonArray.length();
                problemArray = new String[iTotalDept];
                problemIdArray = new String[iTotalDept];

                for (int i = 0; i < iTotalDept; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    problemArray[i] = jsonObject.getString("Title");
                    problemIdArray[i] = jsonObject.getString("ID");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            finally {
                Utility.RemoveThreadValue("Problem");

                if (taskCount >= 4) {
                    ProcessDlg.closeProgressDialog();
                }

                lck.unlock();
            }
        }
    };

    /**
     * Handles the sub-type reply for a single problem pick; it runs apart from the startup
     * lookups, so it uses neither the lock nor taskCount.
     */
    private Runnable RunSubProblem = new Runnable() {
        @Override
        public void run() {

            String strVal = Utility.GetThreadValue("SubProblem");

            if (Utility.IsException(strVal)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), strVal);
                // Setting the array to null on an error or an empty reply makes the submit check
                // treat the problem as having no sub-types and disables the sub-problem picker.
                subproblemArray  = null;
                return;
            }

            if (Utility.IsServiceMsgEmpty(strVal)) {
                ProcessDlg.closeProgressDialog();
                subproblemArray = null;
                return;
            }

            try {

                JSONArray jsonArray = new JSONArray(strVal);
                int iTotalDept = jsonArray.length();
                subproblemArray = new String[iTotalDept];

                for (int i = 0; i < iTotalDept; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    subproblemArray[i] = jsonObject.getString("Title");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            finally {
                Utility.RemoveThreadValue("SubProblem");

                // The dialog opened in the 800 handler is closed and the sub problem cleared after
                // every reply that gets this far, whether or not the JSON parsed.
                ProcessDlg.closeProgressDialog();

                tvSubProblem.setText("");
            }
        }
    };


    /**
     * Handles the submit reply: any reply containing "Success" counts as accepted and returns to
     * the main helpline screen; any other reply is shown as a message and re-enables submit.
     */
    private Runnable RunFinish = new Runnable() {
        @Override
        public void run() {
            String strVal = Utility.GetThreadValue("finishResult");
            Utility.RemoveThreadValue("finishResult");
            ProcessDlg.closeProgressDialog();
            if (strVal.contains("Success")) {
                MyMessage.AlertMsg(getApplicationContext() , "Submit Successfully!");
                Intent it = new Intent(getApplicationContext() , HLHelpLineMainActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
                finish();
            }
            else
            {
                MyMessage.AlertMsg(getApplicationContext(),strVal);
                // Clearing the flag and showing the OK button lets the user correct the form and
                // submit again.
                bIsSubmited = false;
                btnOK.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Saves the picked values, each loaded list and the image paths as strings; each list is
     * joined with a trailing comma, so titles A and B become "A,B,".
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("Distributor", txtDistributor.getText().toString());
        savedInstanceState.putString("Customer", txtCustomer.getText().toString());
        savedInstanceState.putString("Product", txtItemName.getText().toString());
        savedInstanceState.putString("MFGDate", tvMFGDate.getText().toString());
        savedInstanceState.putString("DeliveryDte", tvDeliveryDate.getText().toString());

        if (factoryArray != null) {
            String strTmp = "";
            for (String bean : factoryArray) {
                strTmp += bean;
                strTmp += ",";
            }
            savedInstanceState.putString("FacotryArray", strTmp);
        }

        if (complaintArray != null) {
            String strTmp = "";
            for (String bean : complaintArray) {
                strTmp += bean;
                strTmp += ",";
            }
            savedInstanceState.putString("ComplaintSiteArray", strTmp);
        }

        // problemIdArray is written whenever problemArray is, because RunProblem creates both
        // together.
        if (problemArray != null) {
            String strTmp = "";
            String strIDTmp = "";
            for (String bean : problemArray) {
                strTmp += bean;
                strTmp += ",";
            }

            for (String bean : problemIdArray) {
                strIDTmp += bean;
                strIDTmp += ",";
            }
            savedInstanceState.putString("ProblemArray", strTmp);
            savedInstanceState.putString("ProblemIdArray", strIDTmp);
        }

        if (subproblemArray != null) {
            String strTmp = "";

            for (String bean : subproblemArray) {
                strTmp += bean;
                strTmp += ",";
            }

            savedInstanceState.putString("SubProblem", strTmp);

        }

        // Hub names and IDs are written only as a pair, since restoring one without the other
        // would break the index link used at submit.
        if (hubNameArray != null && hubIDArray != null) {
            String strTmp = "";
            String strIDTmp = "";
            for (String bean : hubNameArray) {
                strTmp += bean;
                strTmp += ",";
            }

            for (String bean : hubIDArray) {
                strIDTmp += bean;
                strIDTmp += ",";
            }
            savedInstanceState.putString("HubNameArray", strTmp);
            savedInstanceState.putString("HubIDArray", strIDTmp);
        }


        // The camera file path and the full image list are always written, even when empty, so
        // that a recreated activity still sees the same photos.
        savedInstanceState.putString("ImagePath", strImgPath);

        String strTmp = "";
        List<String> pathList = AppShared.getAllImagePath();
        for (String bean : pathList) {
            strTmp += bean;
            strTmp += ",";
        }
        savedInstanceState.putString("ImageList", strTmp);



        super.onSaveInstanceState(savedInstanceState);
    }

}
