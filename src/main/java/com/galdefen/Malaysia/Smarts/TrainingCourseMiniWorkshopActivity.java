/*
 * An Android screen collects a training course or mini workshop entry and sends it to a web
 * service. The entry holds a type, a from and to date, a region, area, place and purpose, and an
 * optional comment. Region names load when the screen opens, and picking a region fetches its
 * areas. Picking an area fetches its places, and picking a type fetches its purposes. The same key
 * string is passed to each service call and read by the matching Runnable, which parses the JSON
 * reply into one of the option arrays that the pickers show. The add button checks every required
 * field, posts the entry and, on success, opens the monthly plan screen.
 */
package com.galdefen.Malaysia.Smarts;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.Utils.DateUtils;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.RichUser;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrainingCourseMiniWorkshopActivity extends BaseActivity {

	/**
	 * Fields shared by the click listeners in onCreate and by the reply Runnables; the listeners
	 * read the text views when validating and submitting.
	 */
	TextView tvType;
	TextView tvFromDate;
	TextView tvToDate;
	TextView tvRegion;
	TextView tvArea;
	TextView tvPlace;
	TextView tvPurpose;

	EditText txtComment;
	Button btnAdd;
	/**
	 * Option lists filled from service replies by RunRegion, RunPurpose, RunArea and RunPlace;
	 * while a list is null, tapping its field returns at once without opening a dialog.
	 */
	String[] regionArray;
	String[] purposeArray;
	String[] areaArray;
	String[] placeArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vn_training_course_mini_workshop);

		tvType = (TextView) findViewById(R.id.tvType);
		tvType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Context context = getInstance();
				// Wrapping the activity in a light theme context styles the adapter rows and the
				// dialog built from it; the same pattern repeats in every picker below.
				context = new ContextThemeWrapper(context,
						android.R.style.Theme_Light);
				String strCancel = getApplicationContext().getString(
						R.string.Cancel);

				// The order matters: index 0 is the training course label and index 1 the mini
				// workshop label, and the selection callback tests which == 0 to choose the value
				// it sends.
				String[] arrays = { getResources().getString(R.string.TrainingCourse), getResources().getString(R.string.MiniWorkshop) };

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
						R.layout.custome_autocompletetextview_style, arrays);
				AlertDialog.Builder bldg = new AlertDialog.Builder(context,
						R.style.BDAlertDialog);

				// A checked item of -1 opens the list with nothing preselected.
				bldg.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
						// The label shown to the user is in the current language, but the value
						// sent to the service is looked up separately below.
						tvType.setText(arrays[which]);
						ProcessDlg.showProgressDialog(getInstance(),
								getResources().getString(R.string.Init));
						Hashtable<String, Object> paramTable = new Hashtable<String, Object>();
						Locale myLocale = getResources().getConfiguration().locale;
						// The type is sent as the string from the "es" locale resources rather
						// than the displayed label, so the service receives the same value
						// whatever language the user runs.
						if (which == 0) {
							Resources RM_EN = AppSystem.getResourcesByLocale(
									getResources(), "es");
							paramTable.put("strType",
									RM_EN.getString(R.string.TrainingCourse));
						} else {
							Resources RM_EN = AppSystem.getResourcesByLocale(
									getResources(), "es");
							paramTable.put("strType",
									RM_EN.getString(R.string.MiniWorkshop));
						}
						// Restores the locale captured above, so later getString calls on this
						// activity's resources return the user's language again.
						AppSystem.resetLocale(getResources(), myLocale);
						// "Purpose" is the key RunPurpose reads to find this reply; the progress
						// dialog shown above is closed there.
						InvokeService.InvokeHttpsSrv(
								"https://mobile.service.example/CustomerVisit.asmx?WSDL",
								"http://ns.example/",
								"GetTraingOrWorkshopPurposeType", paramTable,
								RunPurpose, getInstance(), "Purpose");
						// The purpose chosen earlier belonged to the old type, so it is cleared
						// while the new list loads.
						tvPurpose.setText("");
					}
				});

				bldg.setNegativeButton(strCancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();

					}
				});
				bldg.create().show();
			}
		});

		tvFromDate = (TextView) findViewById(R.id.tvFromDate);
		// A "Date" extra from the caller pre-fills the from date; without it the field stays empty
		// until the user picks one.
		String strDate = getIntent().getStringExtra("Date");
		if (strDate != null)
			tvFromDate.setText(strDate);

		tvToDate = (TextView) findViewById(R.id.tvToDate);

		// Request code 100 marks the calendar result as the from date in onActivityResult; the to
		// date listener below uses 200.
		tvFromDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getInstance(),
						CustomerVisitNewPlanCalendarActivity.class);
				intent.putExtra("isFromMain", false);
				startActivityForResult(intent, 100);

			}
		});

		tvToDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getInstance(),
						CustomerVisitNewPlanCalendarActivity.class);
				intent.putExtra("isFromMain", false);
				startActivityForResult(intent, 200);

			}
		});

		tvRegion = (TextView) findViewById(R.id.tvRegion);

		tvRegion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The region list is still loading or failed to load, so there is nothing to offer
				// yet.
				if (regionArray == null)
					return;
				Context context = getInstance();
				context = new ContextThemeWrapper(context,
						android.R.style.Theme_Light);

				String strCancel = getApplicationContext().getString(
						R.string.Cancel);

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
						R.layout.custome_autocompletetextview_style, regionArray);
				AlertDialog.Builder bldg = new AlertDialog.Builder(context,
						R.style.BDAlertDialog);

				bldg.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
						tvRegion.setText(regionArray[which]);

						ProcessDlg.showProgressDialog(getInstance(),
								getResources().getString(R.string.Init));

						Hashtable<String, Object> paramTable = new Hashtable<String, Object>();
						// The chosen region title, as received in RunRegion, is sent back to look
						// up its areas.
						paramTable.put("strRegion", regionArray[which]);
						InvokeService
								.InvokeHttpsSrv(
										"https://mobile.service.example/CustomerVisit.asmx?WSDL",
										"http://ns.example/", "GetAreaListByRegion",
										paramTable, RunArea, getInstance(),
										"Area");

						// The area and place picked for the previous region no longer apply, so
						// both are cleared. Nulling areaArray stops the old region's areas from
						// being offered before RunArea refills the list.
						tvArea.setText("");
						tvPlace.setText("");
						areaArray = null;

					}
				});

				bldg.setNegativeButton(strCancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();

					}
				});
				bldg.create().show();

			}
		});

		tvArea = (TextView) findViewById(R.id.tvArea);

		tvArea.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Stays inert until a region has been chosen and RunArea has filled the list.
				if (areaArray == null)
					return;
				Context context = getInstance();
				context = new ContextThemeWrapper(context,
						android.R.style.Theme_Light);

				String strCancel = getApplicationContext().getString(
						R.string.Cancel);

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
						R.layout.custome_autocompletetextview_style, areaArray);
				AlertDialog.Builder bldg = new AlertDialog.Builder(context,
						R.style.BDAlertDialog);

				bldg.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
						tvArea.setText(areaArray[which]);

						ProcessDlg.showProgressDialog(getInstance(),
								getResources().getString(R.string.Init));
						Hashtable<String, Object> paramTable = new Hashtable<String, Object>();
						// The area string from the service reply is sent back as the key for its
						// places.
						paramTable.put("strArea", areaArray[which]);
						InvokeService
								.InvokeHttpsSrv(
										"https://mobile.service.example/CustomerVisit.asmx?WSDL",
										"http://ns.example/", "GetPlacesByArea",
										paramTable, RunPlace, getInstance(),
										"Place");
						// A place chosen under the previous area no longer applies.
						tvPlace.setText("");
					}
				});

				bldg.setNegativeButton(strCancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();

					}
				});
				bldg.create().show();

			}
		});

		tvPlace = (TextView) findViewById(R.id.tvPlace);

		tvPlace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (placeArray == null)
					return;
				Context context = getInstance();
				context = new ContextThemeWrapper(context,
						android.R.style.Theme_Light);

				String strCancel = getApplicationContext().getString(
						R.string.Cancel);

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
						R.layout.custome_autocompletetextview_style, placeArray);
				AlertDialog.Builder bldg = new AlertDialog.Builder(context,
						R.style.BDAlertDialog);

				bldg.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
						// Place is a leaf choice, so no further lookup is made.
						tvPlace.setText(placeArray[which]);
					}
				});

				bldg.setNegativeButton(strCancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();

					}
				});
				bldg.create().show();

			}
		});

		tvPurpose = (TextView) findViewById(R.id.tvPurpose);
		tvPurpose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stays inert until a type has been chosen and RunPurpose has produced a list.
				if (purposeArray == null)
					return;
				Context context = getInstance();
				context = new ContextThemeWrapper(context,
						android.R.style.Theme_Light);

				String strCancel = getApplicationContext().getString(
						R.string.Cancel);

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
						R.layout.custome_autocompletetextview_style, purposeArray);
				AlertDialog.Builder bldg = new AlertDialog.Builder(context,
						R.style.BDAlertDialog);

				bldg.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
						tvPurpose.setText(purposeArray[which]);
					}
				});

				bldg.setNegativeButton(strCancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();

					}
				});
				bldg.create().show();
			}
		});

		txtComment = (EditText) findViewById(R.id.txtComment);

		btnAdd = (Button) findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Checks run in the same order as the fields on screen; the first empty one shows
				// its message and stops the submit. The comment is not required.
				if (tvType.getText().toString().length() <= 0) {
					MyMessage.AlertMsg(getInstance(), getString(R.string.pls_select_type));
					return;
				}

				if (tvFromDate.getText().toString().length() <= 0 || tvToDate.getText().toString().length() <= 0) {
					MyMessage.AlertMsg(getInstance(), getString(R.string.Pls_select_date));
					return;
				}

				if (tvRegion.getText().toString().length() <= 0) {
					MyMessage.AlertMsg(getInstance(), getString(R.string.plsSelectRegion));
					return;
				}

				if (tvArea.getText().toString().length() <= 0) {
					MyMessage.AlertMsg(getInstance(), getString(R.string.plsSelectArea));
					return;
				}

				if (tvPlace.getText().toString().length() <= 0) {
					MyMessage.AlertMsg(getInstance(), getString(R.string.pls_select_place));
					return;
				}

				if (tvPurpose.getText().toString().length() <= 0) {
					MyMessage.AlertMsg(getInstance(), getString(R.string.plsSelectPurpose));
					return;
				}

				// Rejects the entry only when the from date is strictly later than the to date; a
				// single-day entry with equal dates passes.
				if (DateUtils.getString2Date(tvFromDate.getText().toString()) > DateUtils.getString2Date(tvToDate.getText()
						.toString())) {
					MyMessage.AlertMsg(getInstance(), getString(R.string.todate_must_greater_than_fromdate));
					return;
				}

				// This dialog is closed in RunSubmit's finally block.
				ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Processing));

				Hashtable<String, Object> paramTable = new Hashtable<String, Object>();
				RichUser userInfo = GetCurrentUser();
				paramTable.put("strType", tvType.getText().toString());
				paramTable.put("strFromDate", tvFromDate.getText().toString());
				paramTable.put("strToDate", tvToDate.getText().toString());
				paramTable.put("strRegion", tvRegion.getText().toString());
				paramTable.put("strArea", tvArea.getText().toString());
				paramTable.put("strPlace", tvPlace.getText().toString());
				paramTable.put("strPurpose", tvPurpose.getText().toString());
				paramTable.put("strComment", txtComment.getText().toString());

				// Besides the form values, the request carries the current user's name, account,
				// employee number and country.
				paramTable.put("strUserName", userInfo.GetUserName());
				paramTable.put("strAccount", userInfo.GetAccountNo());
				paramTable.put("strEmpNo", AppSystem.getUserEmpNo(getInstance()));
				paramTable.put("strCountry", GetCurrentUser().GetCountry());

				// "Submit" is the key RunSubmit reads to find the reply.
				InvokeService.InvokeHttpsSrv("https://mobile.service.example/CustomerVisit.asmx?WSDL",
						"http://ns.example/", "AddTraingCourseWorkshop", paramTable,
								RunSubmit, getInstance(), "Submit");

			}
		});

		// The region list loads as soon as the screen opens; RunRegion closes this progress
		// dialog.
		ProcessDlg.showProgressDialog(this, getResources().getString(R.string.Init));
		InvokeService.InvokeHttpsSrv("https://mobile.service.example/CustomerVisit.asmx?WSDL", "http://ns.example/", "GetAllRegions", null, RunRegion, this, "Region");

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// When the calendar returns no intent, both date fields keep their previous text.
		if (data == null)
			return;
		if (requestCode == 100) {
			String strSelectDate = data.getStringExtra("Date");
			tvFromDate.setText(strSelectDate);
		}

		if (requestCode == 200) {
			String strSelectDate = data.getStringExtra("Date");
			tvToDate.setText(strSelectDate);
		}

	}

	/**
	 * Handles the "Region" reply. Exception text is shown in a dialog, and an empty reply shows
	 * the NoData message. Otherwise the reply is read as a JSON array of objects with a "Title"
	 * field. For example, [{"Title":"North"},{"Title":"South"}] yields regionArray
	 * {"North","South"}, and the region picker lists these in that order.
	 */
	private Runnable RunRegion = new Runnable() {
		public void run() {

			String msg = Utility.GetThreadValue("Region");
			if (Utility.IsException(msg)) {

				ProcessDlg.closeProgressDialog();

				MyMessage.AlertDialogMsg(getInstance(), msg);
				return;
			}
			// In this case regionArray stays null, so tapping the region field keeps doing
			// nothing.
			if (Utility.IsServiceMsgEmpty(msg)) {
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertMsg(getInstance(), getApplicationContext()
						.getString(R.string.NoData));
				return;
			}

			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(msg);
				int length = jsonArray.length();
				regionArray = new String[length];
				for (int i = 0; i < length; i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					regionArray[i] = jsonObj.getString("Title");
				}

			} catch (Exception e) {

				MyMessage.AlertMsg(getApplicationContext(), e.getMessage());
				e.printStackTrace();
			} finally {

				ProcessDlg.closeProgressDialog();

				// Removing the stored value in finally runs after both a successful parse and a
				// parse error.
				Utility.RemoveThreadValue("Region");
			}
		}
	};

	/**
	 * Handles the "Submit" reply. Exception text or an empty reply is shown to the user, and the
	 * screen stays open so the entry can be sent again. Any other reply counts as success: it
	 * opens the monthly plan screen, broadcasts a reload and finishes this activity.
	 */
	private Runnable RunSubmit = new Runnable() {
		public void run() {
			String msg = Utility.GetThreadValue("Submit");
			try {
				if (Utility.IsException(msg)
						|| Utility.IsServiceMsgEmpty(msg)) {

					ProcessDlg.closeProgressDialog();
					MyMessage.AlertDialogMsg(getInstance(), msg);
				} else {

					MyMessage.AlertMsg(getInstance(), getString(R.string.AddVisitSuccess));

					Intent intent = new Intent(getInstance(),
							CustomerVisitPlanMonthlyActivity.class);
					// With CLEAR_TOP and SINGLE_TOP, an existing monthly plan screen in the task
					// is brought forward with the activities above it removed, and that instance
					// receives this intent instead of a second copy being created.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// The from date is passed on under "Date", the same extra name this screen
					// reads when it is opened.
					intent.putExtra("Date", tvFromDate.getText().toString());
					startActivity(intent);

					// Lets receivers registered for this action reload their monthly visit data
					// after the new entry is added.
					AppSystem.SendBroadcast("action.loadVNMonthlyCustomerVisit",getInstance());
					finish();
				}
			} catch (Exception e) {
			} finally {

				ProcessDlg.closeProgressDialog();

				// Runs whether or not the submit succeeded, so the add button is visible again
				// afterwards.
				btnAdd.setVisibility(View.VISIBLE);
				Utility.RemoveThreadValue("Submit");
			}
		}
	};

	/**
	 * Handles the "Purpose" reply. An empty reply sets purposeArray to null, which disables the
	 * purpose picker for the chosen type. Otherwise each object supplies "Purpose" when the system
	 * language is English and "VN_Purpose" otherwise. For example,
	 * {"Purpose":"Sales","VN_Purpose":"X"} gives "Sales" in English and "X" in any other language.
	 */
	private Runnable RunPurpose = new Runnable() {
		public void run() {

			String msg = Utility.GetThreadValue("Purpose");
			if (Utility.IsException(msg)) {

				ProcessDlg.closeProgressDialog();

				MyMessage.AlertDialogMsg(getInstance(), msg);
				return;
			}
			if (Utility.IsServiceMsgEmpty(msg)) {
				purposeArray = null;
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertMsg(getInstance(), getApplicationContext()
						.getString(R.string.NoData));
				return;
			}

			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(msg);
				int length = jsonArray.length();
				purposeArray = new String[length];
				// The language is checked once, before the loop, so every entry in the list uses
				// the same field.
				boolean isEnglish = AppSystem
						.isSystemEnglishLanguage(getInstance());

				for (int i = 0; i < length; i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					if (isEnglish) {
						String strKey = jsonObj.getString("Purpose");
						purposeArray[i] = strKey;
					} else {
						String strKey = jsonObj.getString("VN_Purpose");
						purposeArray[i] = strKey;
					}
				}

			} catch (Exception e) {

				MyMessage.AlertMsg(getApplicationContext(), e.getMessage());
				e.printStackTrace();
			} finally {

				ProcessDlg.closeProgressDialog();

				Utility.RemoveThreadValue("Purpose");
			}
		}
	};

	/**
	 * Handles the "Area" reply in the same way as RunRegion, except that each object supplies its
	 * "Area" field. The strings it stores are the ones later sent as strArea when an area is
	 * picked.
	 */
	private Runnable RunArea = new Runnable() {
		public void run() {

			String msg = Utility.GetThreadValue("Area");
			if (Utility.IsException(msg)) {

				ProcessDlg.closeProgressDialog();

				MyMessage.AlertDialogMsg(getInstance(), msg);
				return;
			}
			if (Utility.IsServiceMsgEmpty(msg)) {
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertMsg(getInstance(), getApplicationContext()
						.getString(R.string.NoData));
				return;
			}

			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(msg);
				int length = jsonArray.length();
				// The new array replaces the one nulled when the region changed, which makes the
				// area field tappable again.
				areaArray = new String[length];
				for (int i = 0; i < length; i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					String strKey = jsonObj.getString("Area");
					areaArray[i] = strKey;
				}

			} catch (Exception e) {

				MyMessage.AlertMsg(getApplicationContext(), e.getMessage());
				e.printStackTrace();
			} finally {

				ProcessDlg.closeProgressDialog();

				Utility.RemoveThreadValue("Area");
			}
		}
	};

	/**
	 * Handles the "Place" reply in the same way, filling placeArray from each object's "Place"
	 * field. The place picker then shows these strings in reply order.
	 */
	private Runnable RunPlace = new Runnable() {
		public void run() {

			String msg = Utility.GetThreadValue("Place");
			if (Utility.IsException(msg)) {

				ProcessDlg.closeProgressDialog();

				MyMessage.AlertDialogMsg(getInstance(), msg);
				return;
			}
			if (Utility.IsServiceMsgEmpty(msg)) {
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertMsg(getInstance(), getApplicationContext()
						.getString(R.string.NoData));
				return;
			}

			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(msg);
				int length = jsonArray.length();
				placeArray = new String[length];
				for (int i = 0; i < length; i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					placeArray[i] = jsonObj.getString("Place");
				}

			} catch (Exception e) {

				MyMessage.AlertMsg(getApplicationContext(), e.getMessage());
				e.printStackTrace();
			} finally {

				ProcessDlg.closeProgressDialog();

				Utility.RemoveThreadValue("Place");
			}
		}
	};
}
