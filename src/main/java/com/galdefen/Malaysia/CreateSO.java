/*
 * Builds a sales order on one screen and sends it to a SOAP web service. On start it loads the
 * user's ERP accounts and preselects the first one. The user then picks a customer through
 * CustomerQuery, which reloads that customer's delivery addresses, and sets shipping and receive
 * dates and adds sales lines through activities whose results come back to onActivityResult by
 * request code. An ERP account must be set before a customer or a line can be chosen, and changing
 * the customer empties the line list. On submit the lines go out as parallel arrays, and the
 * returned sales ID is shown before the screen closes.
 */
package com.galdefen.Malaysia;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.Adapter.SalesThailandSalesLineAdapter;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyListView;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.RichUser;
import com.galdefen.entity.SalesThailandSalesLine;
import com.galdefen.home.BaseActivity;
import com.galdefen.home.MyDatePickerActivity;
import com.galdefen.suzhou.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateSO extends BaseActivity {
    EditText txtRemark,txtCustomerRequistition;
    FrameLayout fmAddSalesLine;
    TextView tvName,tvERPAccount, tvApplyDate,tvDepartment, tvCountry, tvCustAccount, tvThailandCustomer, tvShippingDate,tvReceiveDate,tvAddress;
    RichUser usr = null;
    MyListView lvSalesLine;
    /**
     * Sales lines shown in lvSalesLine and sent on submit, in display order; emptied whenever a
     * new customer is picked.
     */
    List<SalesThailandSalesLine> lstLine = new ArrayList<SalesThailandSalesLine>();
    /**
     * Filled by RunERPAccount in reply order, together with Accounts; the picker dialog reads
     * Accounts, not this list.
     */
    List<String>  lstERPAccount = new ArrayList<String>();
    /**
     * lstAddress and lstRECID are parallel: index n of one belongs with index n of the other, as
     * filled by RunAddress.
     */
    List<String>  lstAddress = new ArrayList<String>();
    List<String>  lstRECID = new ArrayList<String>();
    /**
     * Address record id sent on submit: empty while no address is loaded, "0" for the first
     * address, otherwise the RECID from the service at the chosen index.
     */
    String strRecid ="";
    Button btnOK;
    String[] Accounts;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_sales_create_so);
        Utility.addBackFunction(CreateSO.this);
        AppSystem.HideKeybord(getInstance());


        tvName=(TextView)findViewById(R.id.tvName);
        tvDepartment=(TextView)findViewById(R.id.tvDepartment);
        tvApplyDate=(TextView)findViewById(R.id.tvApplyDate);
        tvCountry =(TextView) findViewById(R.id.tvCountry);
        tvCustAccount =(TextView) findViewById(R.id.tvThailandCustAccount);
        tvThailandCustomer =(TextView)findViewById(R.id.tvThailandCustomer);
        tvShippingDate =(TextView)findViewById(R.id.tvShippingDate);
        tvReceiveDate=(TextView)findViewById(R.id.tvReceiveDate);
        tvERPAccount=(TextView)findViewById(R.id.tvERPAccount);
        lvSalesLine=(MyListView)findViewById(R.id.lv);
        tvAddress=(TextView)findViewById(R.id.tvAddress);
        // Opens a single-choice list of the loaded addresses; with no addresses loaded the list is
        // empty and nothing can be picked.
        tvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContextThemeWrapper themedContext = new ContextThemeWrapper(CreateSO.this.getInstance(), android.R.style.Theme_Light);
                String cancelString = getApplicationContext().getString(R.string.Cancel);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(themedContext,R.layout.custome_autocompletetextview_style, lstAddress);
                AlertDialog.Builder builder = new AlertDialog.Builder(themedContext,R.style.BDAlertDialog);
                builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        tvAddress.setText(lstAddress.get(which));
                        // Index 0 gives "0" rather than its RECID, matching the value RunAddress
                        // sets when it preselects the first address.
                        if (which ==0 ){
                            strRecid ="0";
                        }else {
                            strRecid =lstRECID.get(which);
                        }
                    }
                });
                builder.setNegativeButton(cancelString, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        txtCustomerRequistition = (EditText) findViewById(R.id.txtCustomerRequistition);
        txtRemark = (EditText) findViewById(R.id.txtRemark);

        TableRow tbShipDate =(TableRow)findViewById(R.id.tbShipDate);
        TableRow tbReveiveDate =(TableRow)findViewById(R.id.tbReveiveDate);
        tvERPAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowERPAccount() ;
            }
        });
        fmAddSalesLine=(FrameLayout) findViewById(R.id.fmAddSalesLine);
        fmAddSalesLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A line needs both the ERP account and the customer account, since both are
                // passed to SalesLineAdd; the new line comes back under request code 30.
                if ( tvERPAccount.getText().length() <=0){
                    MyMessage.AlertMsg(getInstance(),getString(R.string.TWPlsSelectERPAccount));
                    return;
                }
                if ( tvCustAccount.getText().length() ==0   ){
                    MyMessage.AlertMsg(getApplicationContext(), getString(R.string.TWPleaseSelectCustomer));
                }else {
                    Intent i = new Intent(getInstance(), SalesLineAdd.class);
                    i.putExtra("ERPAccount",tvERPAccount.getText().toString());
                    i.putExtra("CustAccount",tvCustAccount.getText().toString());
                    startActivityForResult(i, 30);
                }
            }
        });
        // Request codes 40 and 50 let onActivityResult tell the shipping date apart from the
        // receive date, since both use the same date picker.
        tbShipDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getInstance(), MyDatePickerActivity.class);
                startActivityForResult(i, 40);
            }
        });
        tbReveiveDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getInstance(), MyDatePickerActivity.class);
                startActivityForResult(i, 50);
            }
        });
        usr = Utility.GetUser(CreateSO.this);
        tvName.setText(usr.GetUserName());
        tvDepartment.setText(usr.GetDepartment());
        tvCountry.setText(usr.GetCountry());
        Date now = new Date();
        // Apply time is the device's current time in the pattern year-month-day
        // hour:minute:second, sent on submit as shown.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        tvApplyDate.setText(sdf.format(now));


        TableRow tbCust=(TableRow)findViewById(R.id.tbCust);
        tbCust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The customer query is scoped by the user's account and the selected ERP account,
                // so an ERP account is required first; the result returns under request code 20.
                if ( tvERPAccount.getText().length() ==0    ){
                    MyMessage.AlertMsg(getApplicationContext(), getString(R.string.TWPlsSelectERPAccount));
                   return;
                }
                Intent i = new Intent(getInstance(), CustomerQuery.class);
                i.putExtra("Account", usr.GetAccountNo());
                i.putExtra("ERPAccount", tvERPAccount.getText().toString());
                startActivityForResult(i, 20);
            }
        });
        btnOK =(Button)findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order and the first failing one shows its message and stops;
                // the remark is the only field that may be left empty.
                if (tvCustAccount.getText().length() <= 0) {
                    MyMessage.AlertMsg(v.getContext(), v.getContext().getString(R.string.Thailand_Sales_SO_NoCustAccount));
                    return;
                }
                if (tvShippingDate.getText().length() <= 0) {
                    MyMessage.AlertMsg(v.getContext(), v.getContext().getString(R.string.Thailand_Sales_SO_NoShippingDate));
                    return;
                }
                if (tvReceiveDate.getText().length() <= 0) {
                    MyMessage.AlertMsg(v.getContext(), v.getContext().getString(R.string.Thailand_Sales_SO_NoReceiveDate));
                    return;
                }
                if (txtCustomerRequistition.getText().length() <= 0) {
                    MyMessage.AlertMsg(v.getContext(), v.getContext().getString(R.string.input_Customer_Requisition));
                    return;
                }
                if (lstLine.size() <= 0) {
                    MyMessage.AlertMsg(v.getContext(), v.getContext().getString(R.string.Thailand_Sales_SO_NoSalesLine));
                    return;
                }
                // Hiding the button keeps it from being tapped again while the confirmation is
                // open; Cancel, dismissing the dialog, or the end of RunSubmit shows it again.
                v.setVisibility(View.INVISIBLE);
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext(), R.style.BDAlertDialog);
                builder.setTitle(getString(R.string.ConfirmSubmit));
                builder.setPositiveButton(getString(R.string.Confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The button stays hidden during the call; RunSubmit restores it when the
                        // reply arrives.
                        CreateSalseOrder();
                    }
                });
                builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        btnOK.setVisibility(View.VISIBLE);
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        btnOK.setVisibility(View.VISIBLE);
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        // Long-pressing a line asks for confirmation and removes that line from lstLine.
        lvSalesLine.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, final View view, final int i, long l) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), R.style.BDAlertDialog);
                builder.setTitle(getString(R.string.DeleteConfirm));
                builder.setPositiveButton(getString(R.string.Delete), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // i is the position captured at the long press, and it indexes lstLine
                        // because the adapter is built over that same list.
                        lstLine.remove(i);
                        // A fresh adapter is set and the list height recomputed from its children
                        // so the view matches the shortened list.
                        lvSalesLine.setAdapter(new SalesThailandSalesLineAdapter(lstLine, CreateSO.this, CreateSO.this));
                        lvSalesLine.requestLayout();
                        lvSalesLine.invalidate();
                        Utility.setListViewHeightBasedOnChildren(lvSalesLine);
                    }
                });
                builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();


                return false;
            }
        });

        // Loads the ERP accounts for the user's country and account; the progress dialog is closed
        // in RunERPAccount.
        ProcessDlg.showProgressDialog(this, getString(R.string.Init));
        Hashtable<String, Object> rpc = new Hashtable<String, Object>();

        rpc.put("strCountry", usr.GetCountry());
        rpc.put("strAccount", usr.GetAccountNo());
        // The reply is stored under the key "ERPAccounts", and RunERPAccount reads it under that
        // same key.
        InvokeService.InvokeHttpsSrv("https://mobile.example/salesorder.asmx?WSDL", "http://Rich/", "QueryERPAccounts", rpc, RunERPAccount, this, "ERPAccounts");
    }
    /**
     * Parses the reply as a JSON array of objects, each with an "ERPAccount" string. The accounts
     * go into Accounts and lstERPAccount in the same order, and the first one is preselected. For
     * example, a reply of two objects gives an array of length 2, and the first object's account
     * is shown in tvERPAccount. An empty array leaves Accounts at length 0 and the field
     * unchanged.
     */
    private Runnable RunERPAccount = new Runnable() {
        public void run() {

            String strReturn = Utility.GetThreadValue("ERPAccounts");
            try {
                if (Utility.IsException(strReturn) || Utility.IsServiceMsgEmpty(strReturn)) {
                    ProcessDlg.closeProgressDialog();
                    MyMessage.AlertDialogMsg(CreateSO.this.getInstance(), strReturn);
                }

                lstERPAccount.clear();
                JSONArray jsons = new JSONArray(strReturn);
                int count = jsons.length();
                Accounts=new String[count];
                for (int i = 0; i < count; i++) {

                    JSONObject ret3 = (JSONObject) jsons.get(i);
                    String ERPAccount = ret3.getString("ERPAccount");
                    Accounts[i]=ERPAccount;

                    lstERPAccount.add(ERPAccount);
                }

                if (lstERPAccount.size() > 0) {
                    tvERPAccount.setText(lstERPAccount.get(0));
                }

            } catch (Exception ex) {

            } finally {

                // Runs on every path: closes the progress dialog and drops the stored reply so the
                // key holds no stale value.
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue("ERPAccounts");
            }
        }
    };
    /**
     * Parses the reply as a JSON array of objects with "ADDRESS" and "RECID", filling lstAddress
     * and lstRECID at matching indexes.
     */
    private Runnable RunAddress = new Runnable() {
        public void run() {
            String strReturn = Utility.GetThreadValue("Address");

            try {

                if (Utility.IsException(strReturn) || Utility.IsServiceMsgEmpty(strReturn)) {
                    ProcessDlg.closeProgressDialog();
                    MyMessage.AlertDialogMsg(getInstance(), strReturn);
                }

                // Both lists and strRecid are reset before parsing, so a reply with no entries
                // leaves no address chosen.
                lstAddress.clear();
                lstRECID.clear();
                strRecid ="";
                JSONArray jsons = new JSONArray(strReturn);
                int count = jsons.length();

                for (int i = 0; i < count; i++) {
                    JSONObject ret3 = (JSONObject) jsons.get(i);

                    String Address= ret3.getString("ADDRESS");
                    lstAddress.add(Address);
                    lstRECID.add(ret3.getString("RECID"));
                }
                // Preselects the first address and sets strRecid to "0", the same value the
                // address picker gives for index 0.
                if (lstAddress.size()>0) {
                    tvAddress.setText(lstAddress.get(0));
                    strRecid ="0";
                }
            } catch (Exception ex) {

            } finally {
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue("Address");

            }
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Focus is taken off both text fields whenever a picked activity returns.
        txtRemark.clearFocus();
        txtCustomerRequistition.clearFocus();

        // A returning activity that sends no intent changes nothing here.
        if (data==null)return;

        // Customer picked: "Title" is the display name and "Value1" the customer account code.
        if (requestCode == 20) {
            String strCustomer = data.getExtras().getString("Title");
            String strAccount = data.getExtras().getString("Value1");
            tvCustAccount.setText(strAccount);
            tvThailandCustomer.setText(strCustomer);

            // Lines are emptied because they were added under the previous customer's account.
            lstLine.clear();
            SalesThailandSalesLineAdapter adpater = new SalesThailandSalesLineAdapter(lstLine, this, this);
            lvSalesLine.setAdapter(adpater);
            Utility.setListViewHeightBasedOnChildren(lvSalesLine);
            // The address is cleared until RunAddress loads the new customer's list and preselects
            // its first entry.
            tvAddress.setText("");
            strRecid="";
            ProcessDlg.showProgressDialog(this, getString(R.string.Init));
            Hashtable<String, Object> rpc = new Hashtable<String, Object>();
            rpc.put("strCustomerCode", strAccount);
            rpc.put("strCountry",usr.GetCountry());
            // The reply is stored under "Address" for RunAddress to read.
            InvokeService.InvokeHttpsSrv("https://mobile.example/salesorder.asmx?WSDL", "http://Rich/", "QueryCustAddress", rpc, RunAddress, this, "Address");
        }
        if (requestCode == 40) {
            tvShippingDate.setText(data.getExtras().getString("DateTime"));
        }
        if (requestCode == 50) {
            tvReceiveDate.setText(data.getExtras().getString("DateTime"));
        }
        // A sales line came back from SalesLineAdd; it is appended and the list is rebuilt and
        // resized.
        if (requestCode == 30) {

            String strProcutCode = data.getExtras().getString("ProcutCode");
            String strProcutName = data.getExtras().getString("ProcutName");
            String strQty = data.getExtras().getString("Qty");
            String strUnit = data.getExtras().getString("Unit");
            // Bundle.getBoolean gives false when the key is missing, so such a line is sent with
            // "N".
            Boolean bContainPrice = data.getExtras().getBoolean("ContainPrice");
            SalesThailandSalesLine slt = new SalesThailandSalesLine();
            slt.setProductCode(strProcutCode);
            slt.setProductName(strProcutName);
            slt.setQty(strQty);
            slt.setUnit(strUnit);
            slt.setContainsPrice(bContainPrice);
            lstLine.add(slt);
            SalesThailandSalesLineAdapter adpater = new SalesThailandSalesLineAdapter(lstLine, this, this);
            lvSalesLine.setAdapter(adpater);
            Utility.setListViewHeightBasedOnChildren(lvSalesLine);

        }
    }
    /**
     * Gathers the header fields and the lines into one request and calls the service; the progress
     * dialog is closed in RunSubmit.
     */
    public void CreateSalseOrder() {
        ProcessDlg.showProgressDialog(this, getString(R.string.Init));
        Hashtable<String, Object> rpc = new Hashtable<String, Object>();
        // A later put with the same key replaces this entry with the name shown in tvName.
        rpc.put("strApplyName", usr.GetUserName());
        rpc.put("strDataAreaID",  tvERPAccount.getText().toString());
        rpc.put("strCustomerID", tvCustAccount.getText().toString());
        rpc.put("strReceiveDate", tvReceiveDate.getText().toString());
        rpc.put("strShipDate", tvShippingDate.getText().toString());

        // All four arrays have one slot per line, and index i of each describes lstLine.get(i).
        int iLen = lstLine.size();

        String ItemIdArray[] = new String[iLen];

        String QtyArray[] = new String[iLen];
        String UnitArray[] = new String[iLen];
        String priceArray[] = new String[iLen];
        for (int i = 0; i < iLen; i++) {
            SalesThailandSalesLine s = lstLine.get(i);
            ItemIdArray[i] = s.getProductCode();
            QtyArray[i] = s.getQty();
            UnitArray[i] = s.getUnit();
            // Whether a line contains a price is sent as "Y" or "N".
            if (s.isContainsPrice()) {
                priceArray[i] = "Y";
            } else {
                priceArray[i] = "N";
            }

        }
        rpc.put("ItemIdArray", ItemIdArray);
        rpc.put("priceArray", priceArray);
        rpc.put("QtyArray", QtyArray);
        rpc.put("UnitArray", UnitArray);
        rpc.put("strCustomerRequisition", txtCustomerRequistition.getText().toString());
        rpc.put("strRemark", txtRemark.getText().toString());
        rpc.put("strApplyName",tvName.getText().toString());
        rpc.put("strCustomerName",tvThailandCustomer.getText().toString());
        rpc.put("strApplyDate",tvApplyDate.getText().toString());
        rpc.put("strDepartment",tvDepartment.getText().toString());
        rpc.put("strAddress",tvAddress.getText().toString());
        rpc.put("strRecid",strRecid);
        // The reply is stored under "CreateSO" and read by RunSubmit.
        InvokeService.InvokeHttpsSrv("https://mobile.example/salesorder.asmx?WSDL", "http://Rich/", "CreateMaNewSO", rpc, RunSubmit, this, "CreateSO",60000);

    }
    /**
     * Reads the submit reply. If it is an exception or empty service message, the reply is shown
     * and the method returns; otherwise the sales ID is shown and confirming it closes the screen.
     */
    private Runnable RunSubmit = new Runnable() {
        public void run() {
            String strReturn = Utility.GetThreadValue("CreateSO");
            try {
                if (Utility.IsException(strReturn) || Utility.IsServiceMsgEmpty(strReturn)) {
                    ProcessDlg.closeProgressDialog();
                    MyMessage.AlertDialogMsg(CreateSO.this.getInstance(), strReturn);
                    return;
                }

                // Takes the text after the first ':' and strips every '}'; for example
                // "{SalesId:SO001}" gives "SO001". With no ':', indexOf is -1 and the whole reply
                // is kept.
                String SONumber = strReturn.substring(strReturn.indexOf(":") + 1);
                SONumber = SONumber.replace("}", "");
                AlertDialog.Builder builder = new AlertDialog.Builder(CreateSO.this.getInstance(), R.style.BDAlertDialog);
                builder.setTitle("Sales ID:" + SONumber);
                builder.setPositiveButton(CreateSO.this.getString(R.string.Confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        CreateSO.this.finish();
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();

            } catch (Exception ex) {

            } finally {
                // Also runs after the early return, so the button is shown again after a failed
                // submit as well.
                ProcessDlg.closeProgressDialog();
                btnOK.setVisibility(View.VISIBLE);
                Utility.RemoveThreadValue("CreateSO");
            }

        }
    };
    /**
     * Shows the ERP accounts loaded by RunERPAccount and writes the chosen one to tvERPAccount.
     */
    private void ShowERPAccount() {
        Activity com= this.getInstance();
        // Accounts stays null until the account reply has been parsed, so a tap before then does
        // nothing.
        if(Accounts==null)return;
        ContextThemeWrapper themedContext = new ContextThemeWrapper(com, android.R.style.Theme_Light);
        String cancelString = getApplicationContext().getString(R.string.Cancel);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(themedContext,R.layout.custome_autocompletetextview_style, Accounts);
        AlertDialog.Builder builder = new AlertDialog.Builder(themedContext,R.style.BDAlertDialog);
        builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // which indexes Accounts directly, since the adapter is built over that array.
                tvERPAccount.setText(Accounts[which]);
            }
        });
        builder.setNegativeButton(cancelString, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
