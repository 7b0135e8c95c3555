/*
 * Lets the user add a planned visit either to a distributor, when the "TypeCode" extra is "003",
 * or to a customer from another region. onCreate sets up the form and starts two service calls,
 * for visit purposes and regions. Their callbacks, RunMyPurpose and RunRegion, share a lock and a
 * counter so the startup progress dialog closes only after both have run. Picking a region clears
 * the later fields and loads distributors through RunDistributor or areas through RunArea, and
 * those lists feed the pick dialogs. Dates and the purpose come back from other screens through
 * onActivityResult. tvDone checks the form and sends the plan, and RunFinish handles the reply.
 */
package com.galdefen.Vietnam.Smarts.TravellingPlan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.Utils.DateUtils;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.ArrayWheelAdapter;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.Common.WheelView;
import com.galdefen.India.HLItemListSelectActivity;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerVisitMainFromOthersActivity extends BaseActivity {

    /**
     * Number of startup callbacks, RunRegion and RunMyPurpose, that must run before the startup
     * progress dialog is closed.
     */
    private final int threadCount = 2;
    /**
     * Held by each startup callback while it increments taskCount and compares it with
     * threadCount, so the two callbacks never interleave those steps.
     */
    private Lock lck = new ReentrantLock();
    /**
     * Counts finished startup callbacks and is never reset. After the first callback it is 1 and
     * the dialog stays open; after the second it is 2 and the dialog closes.
     */
    int taskCount = 0;

	TextView tvCancel;
	TextView tvAppName;
	TextView tvDate;
    TextView tvDone;
	EditText txtName;
	TextView tvPurpose;
	EditText txtComment;
    EditText txtRegion;
    EditText txtArea;

	TextView tvBeginTime;

	Button btnAdd;
	Button btnConfirm;
	Button btnCancel;
    View vTimer;
    WheelView vHours;
    WheelView vMinutes;
	String strCustomerName = "";
	/**
	 * Holds a code only after a distributor is picked in ShowDistributor. Choosing a new region
	 * resets it to empty, so other-region visits are sent with an empty code.
	 */
	String strCustomerCode = "";
	/**
	 * Holds the time returned by the begin-time picker (request 600). InitWheelView reads it, but
	 * at that point it is still empty because onCreate runs first.
	 */
	String strBeginTime = "";
	/**
	 * Id matching the chosen purpose title, found by index in onActivityResult.
	 */
	String strPurposeId = "";
	/**
	 * "003" switches the screen into distributor mode. That mode changes the name field, hides the
	 * area row, skips the area check and changes which region list is loaded.
	 */
	String strTypeCode;
    String strRegion = "";
    String strCustomerTypeId;
    /**
     * Index-aligned with purposeArray. Both arrays are filled together by RunMyPurpose.
     */
    private String[] purposeIdArray;
    private String[] purposeArray;
    /**
     * Display names, index-aligned with distributorCodeArray. Both are filled by RunDistributor
     * and cleared when the region changes.
     */
    String[] distributorArray;
    String[] distributorCodeArray;
    private String[] areaArray;
    String[] regionArray;
    TableRow tbArea;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vn_customer_visit_from_other_main);

        // On API 21 and up the layout is drawn under a transparent status bar. The title bar is
        // pushed down by the status bar height so the bar does not cover it.
        if(Build.VERSION.SDK_INT >= 21)
        {
            //透明状态栏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);

            LinearLayout linearLayout = (LinearLayout)findViewById(R.id.ll_title_bar);
            LinearLayout.LayoutParams marginParams = (LinearLayout.LayoutParams)linearLayout.getLayoutParams();
            marginParams.setMargins(0, ViewUtils.getStatusBarHeight(this),0,0);
            linearLayout.setLayoutParams(marginParams);
        }

		tvAppName = (TextView) findViewById(R.id.tvAppName);
		// The screen title text is also compared with the vn_Distributor string when the form is
		// submitted, to choose the customer type id.
		tvAppName.setText(getStringExtra("Type"));
		strTypeCode = getStringExtra("TypeCode");

		tvCancel = (TextView) findViewById(R.id.tvCancel);
		tvDone = (TextView) findViewById(R.id.tvDone);

		tvBeginTime = (TextView) findViewById(R.id.tvBeginTime);
		tvDate = (TextView) findViewById(R.id.tvDate);

		txtName = (EditText) findViewById(R.id.txtName);
        tvPurpose = (TextView) findViewById(R.id.tvPurpose);
        txtRegion = (EditText) findViewById(R.id.txtRegion);
        txtArea = (EditText) findViewById(R.id.txtArea);
        tbArea = (TableRow) findViewById(R.id.tbArea);
        txtRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowRegion();
            }
        });

        txtArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowArea();
            }
        });

		TextView lb = (TextView)findViewById(R.id.tvName);


		//如果是经销商类型,选择后,不允许修改客户名称.
		if (strTypeCode.equalsIgnoreCase("003")) {
			// The name cannot be typed in distributor mode. A tap opens the distributor list
			// instead, so the shown name and strCustomerCode always come from the same list entry.
			txtName.setFocusable(false);
			txtName.setFocusableInTouchMode(false);
			txtName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShowDistributor();
				}
			});
            // The area row is hidden because the submit check does not require an area for "003".
            tbArea.setVisibility(View.GONE);
			lb.setText(Html.fromHtml(getResources().getString(R.string.vn_distributor_name) + "(<font color='#FF0000'>*</font>)"));
		}else
        {
            lb.setText(Html.fromHtml(getResources().getString(R.string.vn_other_region_customer_name)+ "(<font color='#FF0000'>*</font>)"));
            tbArea.setVisibility(View.VISIBLE);
        }


		txtComment = (EditText) findViewById(R.id.txtComment);

		btnAdd = (Button) findViewById(R.id.btnAdd);
		InitWheelView();

		// Sends the add button through tvDone's handler so both controls share one validation and
		// submit path.
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvDone.performClick();
			}
		});
		// A date passed by the caller fills both the visit date and the begin field. The begin
		// field is the one checked against today on submit.
		String strDate = getIntent().getStringExtra("Date");

		if (strDate != null)
			tvDate.setText(strDate);

		tvBeginTime.setText(strDate);

		tvDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 100 is handled in onActivityResult, which copies the returned date
				// into both date fields.
				Intent intent = new Intent(getInstance(),
                        com.galdefen.Vietnam.Smarts.TravellingPlan.CustomerVisitNewPlanCalendarActivity.class);
                intent.putExtra("isFromMain",false);
				startActivityForResult(intent, 100);
			}
		});

		tvPurpose.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("rawtypes")
			@Override
			public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),
                        HLItemListSelectActivity.class);
                // purposeArray stays null until RunMyPurpose has parsed the service reply.
                intent.putExtra("DataArray", purposeArray);
                intent.putExtra("Title", "Purpose");
                startActivityForResult(intent, 200);
			}
		});

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tvBeginTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Request code 600 returns both a date and a time.
                Intent intent = new Intent(getInstance(),
                        CustomerVisitAddCalendarActivity.class);
                startActivityForResult(intent, 600);
			}
		});

		tvDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Checks run in the order region, area (not in distributor mode), name, purpose,
                // begin date, and the first failure shows its message and stops the submit.
                if(txtRegion.getText().length() <= 0){
                    MyMessage.AlertMsg(getInstance(),
                            getResources().getString(R.string.plsSelectRegion));
					return;
				}
                if (!strTypeCode.equalsIgnoreCase("003") && txtArea.getText().length() <= 0) {
                    MyMessage.AlertMsg(getInstance(),
                            getResources().getString(R.string.plsSelectArea));
                    return;
                }

				if (txtName.getText().length() <= 0) {
					MyMessage.AlertMsg(getInstance(),
							getResources().getString(R.string.plsInputName));
					return;
				}
				if (tvPurpose.getText().length() <= 0) {
					MyMessage.AlertMsg(getInstance(),
							getResources().getString(R.string.plsSelectPurpose));
					return;
				}
				if (tvBeginTime.getText().length() <= 0) {
					MyMessage.AlertMsg(getInstance(),
							getResources().getString(R.string.plsSetBeginEndTime));
					return;
				}
                Date date = new Date();
                // yyyy-MM-dd is fixed-width and zero-padded, so comparing the strings character by
                // character orders them as dates. This only holds if the begin field contains a
                // date in that exact form.
                SimpleDateFormat curFormatter = new SimpleDateFormat("yyyy-MM-dd");
                if (tvBeginTime.getText().toString().compareTo(curFormatter.format(date)) < 0) {
                    MyMessage.AlertMsg(getInstance(),
                            getResources().getString(R.string.EndtimeGreaterthanBegin));
                    return;
                }
                // Hiding both submit controls stops a second submission while the request is
                // pending. RunFinish shows them again if the reply is not a success.
                tvDone.setVisibility(View.GONE);
                btnAdd.setVisibility(View.GONE);

				ProcessDlg.ShowNocancelableProgressDialog(v.getContext(),
						getString(R.string.Processing));

				Hashtable<String, Object> params = new Hashtable<String, Object>();
				params.put("strCustomerName", txtName.getText().toString());
				params.put("strCustomerCode", strCustomerCode);
				params.put("strDate", tvDate.getText().toString());
				// Only the date is sent; begin and end times go as empty strings.
				params.put("strBeginTime", "");
                params.put("strEndTime", "");
				params.put("strComments", txtComment.getText().toString());
				params.put("strPurpose", tvPurpose.getText().toString());
				params.put("UserName", GetCurrentUser().GetUserName());
				params.put("strEmpNo", AppSystem.getUserEmpNo(CustomerVisitMainFromOthersActivity.this.getApplicationContext()));
				params.put("strAccountNo", GetCurrentUser().GetAccountNo());
                params.put("strPurposeId", strPurposeId);
                // The type id comes from the title text, not from strCustomerTypeId or
                // strTypeCode. A title equal to vn_Distributor gives "2" and any other title gives
                // "3".
                if(tvAppName.getText().toString().equalsIgnoreCase(getString(R.string.vn_Distributor))) {
                    strCustomerTypeId = "2";
                }else {
                    strCustomerTypeId = "3";
                }
                params.put("strCustomerTypeId", strCustomerTypeId);
                params.put("strRegion", txtRegion.getText().toString());
                params.put("strArea", txtArea.getText().toString());
                params.put("strCountry", GetCurrentUser().GetCountry());


                // The reply is stored under "finishResult" and RunFinish then runs, so the key
                // here must match the key RunFinish reads.
                InvokeService.InvokeHttpsSrv("https://mobile.company.example/CustomerVisit.asmx?WSDL", "http://service.example/", "AddCustomerVisitPlan", params,
						RunFinish, getInstance(),
						"finishResult");

			}
		});
        // This dialog is closed by whichever of RunRegion and RunMyPurpose runs second.
        ProcessDlg.showProgressDialog(this, getResources().getString(R.string.Init));

        Hashtable<String, Object> params = new Hashtable<String, Object>();
        String strEmpCode = AppSystem.getUserEmpNo(this);
        params.put("strEmpCode", strEmpCode);
        params.put("strAccountNo", GetCurrentUser().GetAccountNo());
        // The purpose call takes no parameters. The params built above are used only by the region
        // call.
        InvokeService.InvokeHttpsSrv("https://mobile.company.example/CustomerVisit.asmx?WSDL", "http://service.example/", "GetCustomerVisitPurpose", null,
                RunMyPurpose, this,
                "Purpose");

        // Distributor mode asks for the regions linked to this employee; other modes ask for all
        // regions.
        if (strTypeCode.equalsIgnoreCase("003")) {
            InvokeService.InvokeHttpsSrv("https://mobile.company.example/CustomerVisit.asmx?WSDL", "http://service.example/", "GetRegionListByEmpCode", params,
                    RunRegion, this,
                    "Region");
        }else
        {
            InvokeService.InvokeHttpsSrv("https://mobile.company.example/CustomerVisit.asmx?WSDL", "http://service.example/", "GetAllRegions", params,
                    RunRegion, this,
                    "Region");
        }

        TextView tvRegion = (TextView)findViewById(R.id.titleRegion);
        // The red asterisk marks required fields. Region, name, purpose and date are checked in
        // tvDone, and area is checked outside distributor mode.
        tvRegion.setText(Html.fromHtml(getResources().getString(R.string.Region)+ "(<font color='#FF0000'>*</font>)"));
        TextView tvArea = (TextView)findViewById(R.id.titleArea);
        tvArea.setText(Html.fromHtml(getResources().getString(R.string.Area)+ "(<font color='#FF0000'>*</font>)"));
        TextView tvPupose = (TextView)findViewById(R.id.titlePurpose);
        tvPupose.setText(Html.fromHtml(getResources().getString(R.string.Purpose)+ "(<font color='#FF0000'>*</font>)"));
        TextView tvD = (TextView)findViewById(R.id.titleDate);
        tvD.setText(Html.fromHtml(getResources().getString(R.string.Date)+ "(<font color='#FF0000'>*</font>)"));
	}

	/**
	 * Sets up the hour and minute wheels only if they exist. The hour wheel starts two hours ahead
	 * and the minute wheel starts at the current minute.
	 */
	private void InitWheelView() {
		int i;
		if (vHours != null) {
			String[] items = new String[24];
			for (i = 0; i < 24; i++) {
				items[i] = String.valueOf(i);
			}
			vHours.setAdapter(new ArrayWheelAdapter<String>(items));
			vHours.setVisibleItems(7);
			vHours.setCyclic(true);

			if (strBeginTime != null && strBeginTime.length() > 0) {
				String[] sArray = strBeginTime.split(":");
				if (sArray != null && sArray.length > 0) {
					// Start hour is the stored hour plus two. A result of 24 or more is set to 0
					// rather than wrapped, so stored hours 22 and 23 both give 0.
					i=Integer.parseInt(sArray[0])+2;
					if(i>=24)
						i=0;
					vHours.setCurrentItem(i);
				}
			} else{
				i=DateUtils.GetCurrentHour()+2;
				if(i>=24)
					i=0;
				vHours.setCurrentItem(i);
			}

		}

		if (vMinutes != null) {
			String[] items = new String[60];
			for (i = 0; i < 60; i++) {
				items[i] = String.valueOf(i);
			}
			vMinutes.setAdapter(new ArrayWheelAdapter<String>(items));
			vMinutes.setVisibleItems(7);
			vMinutes.setCyclic(true);
			vMinutes.setCurrentItem(DateUtils.GetCurrentMinutes());
		}

	}

    /**
     * Does nothing until RunRegion has filled regionArray.
     */
    private void ShowRegion() {
        Context context = new ContextThemeWrapper(getInstance(),
                android.R.style.Theme_Light);
        String strCancel = getApplicationContext().getString(R.string.Cancel);

        if (regionArray == null)
            return;

        ArrayAdapter<String> ad = new ArrayAdapter<String>(context,
                R.layout.custome_autocompletetextview_style, regionArray);

        AlertDialog.Builder dialog = new AlertDialog.Builder(context,R.style.BDAlertDialog);
        dialog.setSingleChoiceItems(ad, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                txtRegion.setText(regionArray[which]);
                // Clears the name, code, area and cached lists. This way a distributor or area
                // loaded for an earlier region cannot be submitted with the new one.
                strCustomerCode = "";
                txtName.setText("");
                txtArea.setText("");
                distributorArray = null;
                distributorCodeArray = null;
                areaArray = null;

                // Distributor mode loads the region's distributors; other modes load its areas.
                // Each request shows a progress dialog that its callback closes.
                if (strTypeCode.equalsIgnoreCase("003")) {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("strRegion", regionArray[which]);

                    ProcessDlg.showProgressDialog(getInstance(),
                            getResources().getString(R.string.Init));
                    InvokeService.InvokeHttpsSrv("https://mobile.company.example/CustomerVisit.asmx?WSDL", "http://service.example/", "GetDistributorsByRegion", params,
                            RunDistributor, getInstance(), "Distributor");
                }else
                {
                    ProcessDlg.showProgressDialog(getInstance(),
                            getString(R.string.Init));

                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    // Reads the region from the text field set just above, which equals
                    // regionArray[which].
                    params.put("strRegion", txtRegion.getText().toString());
                    InvokeService.InvokeHttpsSrv("https://mobile.company.example/CustomerVisit.asmx?WSDL", "http://service.example/", "GetAreaListByRegion", params,
                            RunArea, getInstance(), "Area");
                }
            }
        });

        dialog.setNegativeButton(strCancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    /**
     * Does nothing until RunArea has filled areaArray for the current region.
     */
    private void ShowArea() {
        Context context = new ContextThemeWrapper(getInstance(),
                android.R.style.Theme_Light);
        String strCancel = getApplicationContext().getString(R.string.Cancel);

        if (areaArray == null)
            return;

        ArrayAdapter<String> ad = new ArrayAdapter<String>(context,
                R.layout.custome_autocompletetextview_style, areaArray);

        AlertDialog.Builder dialog = new AlertDialog.Builder(context,R.style.BDAlertDialog);
        dialog.setSingleChoiceItems(ad, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                txtArea.setText(areaArray[which]);
                // A new area clears the customer name, so a name entered for another area is not
                // kept.
                txtName.setText("");


            }
        });

        dialog.setNegativeButton(strCancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    private void ShowDistributor() {
		Context context = new ContextThemeWrapper(getInstance(),
				android.R.style.Theme_Light);
		String strCancel = getApplicationContext().getString(R.string.Cancel);

		// Stays silent until a region has been picked and RunDistributor has filled the list.
		if (distributorArray == null)
			return;

		ArrayAdapter<String> ad = new ArrayAdapter<String>(context,
				R.layout.custome_autocompletetextview_style, distributorArray);

        AlertDialog.Builder dialog = new AlertDialog.Builder(context,R.style.BDAlertDialog);
        dialog.setSingleChoiceItems(ad, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                txtName.setText(distributorArray[which]);
                // The same index is used in both arrays, and this is why they must stay aligned.
                strCustomerCode = distributorCodeArray[which];
            }
        });

        dialog.setNegativeButton(strCancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data != null) {
			// The begin picker sets both date fields and keeps the returned time in strBeginTime.
			if (requestCode == 600) {
				String strValue = data.getStringExtra("Date");
				String strValueTime = data.getStringExtra("Time");
				strBeginTime=strValueTime;
				tvBeginTime.setText(strValue);
				tvDate.setText(strValue);
			}
			// A date picked from the visit date field fills the visit date and the begin field.
			if (requestCode == 100) {
				String strValue = data.getStringExtra("Date");
				if (strValue != null) {
					tvBeginTime.setText(strValue);
					tvDate.setText(strValue);
				}
			}
			// Looks up the id for the chosen title by a case-insensitive match. For example,
			// titles ["A","B"] with ids ["1","2"] and a returned "b" give index 1 and id "2". If
			// nothing matches, strPurposeId keeps its earlier value.
			if (requestCode == 200) {
				String strValue = data.getStringExtra("Value");
				if (strValue != null) {
					tvPurpose.setText(strValue);
					int index = -1;
					for (int i = 0; i < purposeArray.length; i++) {
						if (purposeArray[i].equalsIgnoreCase(strValue)) {
							index = i;
							break;
						}
					}
					if (index >= 0)
						strPurposeId = purposeIdArray[index];
				}
			}

		}
	}

    /**
     * Parses the region list into regionArray. Even on the error and empty returns, the finally
     * block still removes the stored value, counts toward closing the dialog and releases the
     * lock.
     */
    private Runnable RunRegion = new Runnable() {

        @Override
        public void run() {
            lck.lock();
            taskCount ++;

            String strValue = Utility.GetThreadValue("Region");

            try {
                if (Utility.IsException(strValue)) {
                    MyMessage.AlertDialogMsg(getInstance(), strValue);
                    return;
                } else if (Utility.IsServiceMsgEmpty(strValue)) {
                    return;
                }

                JSONArray arrayItems ;
                arrayItems = new JSONArray(strValue);
                final int len = arrayItems.length();
                regionArray = new String[len];
                for (int i = 0; i < len; i++) {
                    JSONObject jsonItem = arrayItems.getJSONObject(i);
                    // Only each item's "Title" is kept, and it is both shown and sent as the
                    // region.
                    regionArray[i] = jsonItem.getString("Title");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            finally {
                Utility.RemoveThreadValue("Region");
                if (taskCount >= threadCount) {
                    ProcessDlg.closeProgressDialog();
                }
                lck.unlock();
            }
        }
    };

    /**
     * Runs after a region is picked, outside the startup count, so it closes the progress dialog
     * itself on every path.
     */
    private Runnable RunArea = new Runnable() {

        @Override
        public void run() {
            String strValue = Utility.GetThreadValue("Area");
            if (Utility.IsException(strValue)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), strValue);
                return;
            } else if (Utility.IsServiceMsgEmpty(strValue)) {
                ProcessDlg.closeProgressDialog();
                return;
            }
            try {
                JSONArray arrayItems ;
                arrayItems = new JSONArray(strValue);
                final int len = arrayItems.length();
                areaArray = new String[len];
                for (int i = 0; i < len; i++) {
                    JSONObject jsonItem = arrayItems.getJSONObject(i);
                    // Each item's "Area" field becomes one choice in ShowArea.
                    areaArray[i] = jsonItem.getString("Area");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            finally {
                Utility.RemoveThreadValue("Area");
                ProcessDlg.closeProgressDialog();
            }
        }
    };

	/**
	 * Parses purposes into the two aligned arrays under the same lock and counter as RunRegion, so
	 * the startup dialog closes only after both have run.
	 */
	private Runnable RunMyPurpose = new Runnable() {

		@Override
		public void run() {
            lck.lock();
            taskCount ++;

            String strValue = Utility.GetThreadValue("Purpose");

            try {
                if (Utility.IsException(strValue)) {
                    MyMessage.AlertDialogMsg(getInstance(), strValue);
                    return;
                } else if (Utility.IsServiceMsgEmpty(strValue)) {
                    return;
                }

                JSONArray arrayItems ;
                arrayItems = new JSONArray(strValue);
                final int len = arrayItems.length();
                purposeArray = new String[len];
                purposeIdArray = new String[len];
                // An English system language shows "Title" and any other language shows
                // "VN_Title". The "Id" is taken the same way in both cases, so ids line up with
                // the shown titles.
                if (AppSystem.isSystemEnglishLanguage(getApplicationContext())) {
                    for (int i = 0; i < len; i++) {
                        JSONObject jsonItem = arrayItems.getJSONObject(i);
                        purposeArray[i] = jsonItem.getString("Title");
                        purposeIdArray[i] = jsonItem.getString("Id");
                    }
                }else
                {
                    for (int i = 0; i < len; i++) {
                        JSONObject jsonItem = arrayItems.getJSONObject(i);
                        purposeArray[i] = jsonItem.getString("VN_Title");
                        purposeIdArray[i] = jsonItem.getString("Id");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            finally {
                Utility.RemoveThreadValue("Purpose");
                if (taskCount >= threadCount) {
                    ProcessDlg.closeProgressDialog();
                }
                lck.unlock();
            }
		}
	};

    /**
     * Handles the add-plan reply. A reply containing "Success" anywhere counts as success; any
     * other reply is shown as an alert.
     */
    private Runnable RunFinish = new Runnable() {

        @Override
        public void run() {
            String strValue = Utility.GetThreadValue("finishResult");
            Utility.RemoveThreadValue("finishResult");
            ProcessDlg.closeProgressDialog();

            if (strValue.contains("Success")) {
                Intent intent = new Intent(getInstance(),
                        CustomerVisitPlanMonthlyActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings back an existing monthly plan screen instead of
                // stacking a new one, and the visit date is passed so it opens on that date.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("Date", tvDate.getText().toString());
                startActivity(intent);
                // The broadcast lets listeners for this action reload the monthly visit list
                // before this screen closes.
                AppSystem.SendBroadcast("action.loadVNMonthlyCustomerVisit", getInstance());
                finish();
            } else
            {
                MyMessage.AlertDialogMsg(getInstance(), strValue);
                // Shows the submit controls again, because tvDone hid them before sending.
                tvDone.setVisibility(View.VISIBLE);
                btnAdd.setVisibility(View.VISIBLE);
            }

        }
    };

    /**
     * Loads the distributors of the picked region into the aligned name and code arrays. The
     * progress dialog started in ShowRegion is closed on every path.
     */
    private Runnable RunDistributor = new Runnable() {

        @Override
        public void run() {
            String strValue = Utility.GetThreadValue("Distributor");
            if (Utility.IsException(strValue)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), strValue);
                return;
            } else if (Utility.IsServiceMsgEmpty(strValue)) {
                ProcessDlg.closeProgressDialog();
                return;
            }
            try {
                JSONArray arrayItems ;
                arrayItems = new JSONArray(strValue);
                final int len = arrayItems.length();
                distributorArray = new String[len];
                distributorCodeArray = new String[len];
                for (int i = 0; i < len; i++) {
                    JSONObject jsonItem = arrayItems.getJSONObject(i);
                    // The name is shown in ShowDistributor, and the code at the same index becomes
                    // strCustomerCode when that name is picked.
                    distributorArray[i] = jsonItem.getString("RPS_SSS_CUSTNAME");
                    distributorCodeArray[i] = jsonItem.getString("RPS_SSS_CUSTOMERCODE");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            finally {
                Utility.RemoveThreadValue("Distributor");
                ProcessDlg.closeProgressDialog();
            }

        }

    };
}
