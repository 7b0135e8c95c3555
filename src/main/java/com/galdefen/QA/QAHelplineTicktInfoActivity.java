/*
 * Shows the details of one QA helpline ticket whose number arrives as the "TicketNo" intent extra.
 * onCreate opens a progress dialog, starts two service calls (ticket fields and picture IDs) and
 * records their threads in lstThread. Each call stores its text under its own key and then runs
 * its Runnable, which reads and removes that key. Both callbacks bump iAnswered, and the one that
 * brings it to the size of lstThread closes the dialog. Picture IDs fan out into one download
 * thread each, whose results go to AppShared tagged with the generation taken in onCreate.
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

public class QAHelplineTicktInfoActivity extends Activity {

	/**
	 * Static, so every instance of this screen shares the last ticket number read in onCreate; the
	 * OK button and ViewSample read it at click time.
	 */
	private static String strTicketNo = "";
	/**
	 * Generation number returned by AppShared.clear() when this screen starts; every image path
	 * this screen adds carries it.
	 */
	private int myGeneration;
	TextView tvApplyName, tvApplyDate, tvDepartment;
	TextView tvCountry, tvRegion, tvDistributor, tvChannel;
	TextView tvCustomerName, tvProductCode, tvProductName;
	TextView tvProductDate, tvQty, lvStoreTemp, lvReceiveTemp,lvIsReserverd;
	EditText txtComment, txtSolution;
	TextView lvFactory;
	ImageView tvviewList;

	TextView tvUnint, tvTicketNO;
	Spinner spProductManager;
	/**
	 * Threads whose answers must all arrive before the progress dialog closes; onCreate puts the
	 * main-info and picture-count calls here.
	 */
	List<Thread> lstThread = new ArrayList<Thread>();
	// Answers of the service threads handled so far; the last one closes the progress dialog.
	int iAnswered = 0;
	RichUser user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qa_helpline_tickt_info);
		Utility.addBackFunction(this);

		ProcessDlg.showProgressDialog(this, getString(R.string.Init));
		// Takes a generation from AppShared before the picture threads started later can add paths
		// under it.
		myGeneration = AppShared.clear();
		Intent it = getIntent();
		strTicketNo = it.getStringExtra("TicketNo");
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
		tvTicketNO = (TextView) findViewById(R.id.tvTicketNO);
		txtSolution = (EditText) findViewById(R.id.txtSolution);
		tvTicketNO.setText(strTicketNo);

		tvUnint = (TextView) findViewById(R.id.tvUnint);
		ImageView btnVSample = (ImageView) findViewById(R.id.imgViewSample);
		tvviewList = (ImageView) findViewById(R.id.tvviewList);
		Button btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent itWorkflow = new Intent(getApplicationContext(),QAHelplineWorkflowActivity.class);
				itWorkflow.putExtra("Title", strTicketNo);
				startActivity(itWorkflow);
			}
		});

		// Both calls send the same single parameter, the ticket number, under "strTicketNo".
		Hashtable<String, Object> param = new Hashtable<String, Object>();
		param.put("strTicketNo", strTicketNo);

		// The result text is stored under "MainInfoResult" and RunMainInfo then runs; the key must
		// match the one RunMainInfo reads and removes.
		Thread tdMain = InvokeService.InvokeHttpsSrv("https://mobile.helpline.example/HelpLineService.asmx?WSDL",
				"http://Rich/", "GetQAHelplineInfo", param,
				RunMainInfo, this, "MainInfoResult");

		Thread tdImage = InvokeService.InvokeHttpsSrv("https://mobile.helpline.example/HelpLineService.asmx?WSDL",
				"http://Rich/", "GetQAHelpLinePictureCount",
				param, RunLoadImanges, this, "ImageCountResult");

		lstThread.add(tdMain);

		lstThread.add(tdImage);
	}

	private Runnable RunMainInfo = new Runnable() {
		@Override
		public void run() {
			// Counted before the result is checked, so an error or empty answer still counts
			// towards closing the dialog.
			if (++iAnswered == lstThread.size()) ProcessDlg.closeProgressDialog();
			String strMsg = Utility.GetThreadValue("MainInfoResult");
			if (Utility.IsException(strMsg)) {
				MyMessage.AlertMsg(getApplicationContext(), strMsg);
				return;
			}

			try {
				// An empty string and an empty JSON array both mean there is no ticket data to
				// show.
				if (strMsg.length() <= 0 || strMsg.equalsIgnoreCase("[]")) {
					MyMessage.AlertMsg(getApplicationContext(),
							getString(R.string.NoData));
					return;
				} 
					// Every field is read with getString, so a missing key throws JSONException;
					// fields set before it keep their new text and the rest stay as they were.
					JSONObject MainJs = new JSONObject(strMsg);
					tvApplyName.setText(MainJs.getString("ApplyName"));
					// Keeps only the text before the first space, so a value holding a date then a
					// time shows just the date; a value with no space is shown whole.
					String[] ApplyDate = MainJs.getString("ApplyDate")
							.split(" ");

					tvApplyDate.setText(ApplyDate[0]);
					tvDepartment.setText(MainJs.getString("Department"));
					lvFactory.setText(MainJs.getString("Plant"));
					tvCountry.setText(MainJs.getString("Country"));
					tvRegion.setText(MainJs.getString("Region"));
					tvCustomerName.setText(MainJs.getString("Customer"));
					tvDistributor.setText(MainJs.getString("Distributor"));

					tvProductCode.setText(MainJs.getString("ProductCode"));
					tvProductName.setText(MainJs.getString("ProductName"));
					tvProductDate.setText(MainJs.getString("ProductDate"));
					lvStoreTemp.setText(MainJs.getString("StoreTmp"));
					lvReceiveTemp.setText(MainJs.getString("AcceptTmp"));
					tvChannel.setText(MainJs.getString("Channel"));

					txtComment.setText(MainJs.getString("Description"));
					tvQty.setText(MainJs.getString("Qty"));
					lvIsReserverd.setText(MainJs.getString("IsSample"));
					tvUnint.setText(MainJs.getString("Unit"));
				
				} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// Runs on success, on the no-data return and on a parse error, so the stored
				// result is removed on those paths.
				Utility.RemoveThreadValue("MainInfoResult");
			}
		}
	};

	private Runnable RunLoadImanges = new Runnable() {

		@Override
		public void run() {
			if (++iAnswered == lstThread.size()) ProcessDlg.closeProgressDialog();
			String strResult = Utility.GetThreadValue("ImageCountResult");
			// Removed right after reading, so every later return leaves nothing stored under this
			// key.
			Utility.RemoveThreadValue("ImageCountResult");
			if (Utility.IsException(strResult)) {
				MyMessage.AlertMsg(getApplicationContext(), strResult);
				return;
			}

			// No picture IDs means no download threads, and nothing is added to AppShared.
			if (Utility.IsServiceMsgEmpty(strResult))
				return;
			try {
				// Expects an array of objects each holding an "ID"; a missing key ends the loop,
				// and threads already started keep running.
				JSONArray jsIDs = new JSONArray(strResult);
				int length = jsIDs.length();

				// One thread is started per ID. These threads are not added to lstThread, so the
				// progress dialog does not wait for them. Paths reach AppShared in completion
				// order, not array order.
				for (int i = 0; i < length; i++) {
					JSONObject jsSub = jsIDs.getJSONObject(i);
					final String strID = jsSub.getString("ID");

					new Thread(new Runnable() {

						@Override
						public void run() {
							// Runs off the UI thread; the stored user's account number and
							// password go with the picture request.
							RichUser user = Utility.GetUser(getApplicationContext());

							HttpsServiceUtility service = new HttpsServiceUtility(
									"GetQAHelpLinePictures",
									"http://Rich/",
									Utility.FormatServiceAddress("https://mobile.helpline.example/HelpLineService.asmx?WSDL"), user.GetAccountNo(),
									user.GetPassword());

							service.AddPara("strID", strID);
							// The reply passes through GetJsonStringFromService twice, once on the
							// raw answer and once on that result, before being stored as an image
							// path.
							String strImal = Utility.GetJsonStringFromService(service.CallService());
							strImal = Utility.GetJsonStringFromService(strImal);

							AppShared.addImagePath(myGeneration, strImal);
						}
					}).start();

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Opens the sample view for the current ticket number; a progress dialog is opened on this
	 * screen before the new one starts.
	 */
	public void ViewSample(View view) {
		Intent intent = new Intent(getApplicationContext(),
				QAHelplineSampleViewActivity.class);
		intent.putExtra("TicketNo", strTicketNo);
		ProcessDlg.showProgressDialog(view.getContext(), getApplicationContext()
				.getString(R.string.Init));
		startActivity(intent);
	}

	/**
	 * Opens the image list with the extra "isLoalImage" set to false and no ticket number; a
	 * progress dialog is opened on this screen first.
	 */
	public void ViewImages(View view) {
		Intent intent = new Intent(view.getContext(),
				QAHelplineImageListActivity.class);
		intent.putExtra("isLoalImage", false);
		ProcessDlg.showProgressDialog(view.getContext(), view.getContext()
				.getString(R.string.Init));
		startActivity(intent);

	}
}
