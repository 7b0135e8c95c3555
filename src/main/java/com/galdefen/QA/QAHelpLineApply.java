/*
 * Runs a QA helpline application form. On start it fills the applicant, department, channel,
 * region, country and apply-date fields from the local user and channel stores. It then starts
 * four web-service lookups whose runnables fill the factory, store-temperature,
 * receive-temperature and unit spinners. Child screens hand back product, date, sample, channel
 * and distributor values through onActivityResult, which dispatches mostly on resultCode, while
 * photo paths collect in AppShared. Submit checks the fields in a fixed order, then compresses and
 * Base64-encodes every stored photo and sends the whole form in one service call. RunFinish closes
 * the screen when the answer contains "Success".
 */
package com.galdefen.QA;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.Adapter.QAHelplineSampleAdapter;
import com.galdefen.Common.AppShared;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.ImageHelper;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.PhotoAdapter;
import com.galdefen.Common.PhotoUtils;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.DBHelper.ChannelDB;
import com.galdefen.DBHelper.DBHelper;
import com.galdefen.FileHelper.FileUtils;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.QAHelplineSample;
import com.galdefen.entity.RichUser;
import com.galdefen.entity.ScreenSize;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

public class QAHelpLineApply extends BaseActivity {

	/**
	 * The store-temperature, receive-temperature and unit spinners stay empty until their lookup
	 * answers and the matching runnable sets an adapter.
	 */
	Spinner SPStoreTemp;
	Spinner SPReceiveTemp;
	Spinner SPUnit;
	GridView grdview;
	PhotoAdapter photoadpater;
	TextView tvApplyDate;
	TextView tvApplyName;
	TextView tvDepartment;
	TextView tvChannel;
	TextView tvRegion;
	TextView tvCountry;
	/**
	 * Filled by SetPlant with a blank first entry, so it starts with nothing chosen; both the
	 * product search and submit refuse a blank choice.
	 */
	Spinner spFactroy;
	TextView btnAddPhoto;
	ImageView btnAddDate;
	Button btnSubmit;
	ImageView btnDeleteDate;
	ImageView imgAdd;

	EditText txtDistributor;

	EditText txtItemCode;
	EditText txtItemName;
	ImageView btnSearch;
	EditText spQty;
	TextView tvProductDate;
	EditText txtComment;
	EditText txtCustomerName;
	RadioButton rdYes;
	RadioButton rdNo;
	ImageView imgSetting;
	ImageView tvviewList;

	/**
	 * Samples returned by the add-sample screen. The resultCode 400 branch keeps product codes
	 * unique, a long press removes one by position, and submit sends them as four parallel arrays.
	 */
	private List<QAHelplineSample> lstSample = new ArrayList<QAHelplineSample>();

	CheckBox chkSample;
	LinearLayout lineSaple;
	FrameLayout frameAdd;
	ListView lv;
	EditText txtSendTo;
	TextView txtArrivalDate;
	EditText txtContactor;
	EditText txtPhone;
	EditText txtFax;

	DatePickerDialog dpd = null;
	/**
	 * One entry per lookup thread started by InitHelplineInfo; each lookup runnable compares its
	 * answer count against this size to decide when to close the progress dialog.
	 */
	List<Thread> threadArrary = new ArrayList<Thread>();
	// Answers of the lookup threads handled so far; the last one closes the progress dialog.
	int iAnswered = 0;
	/**
	 * Built once in onCreate around the settings layout and shown below imgSetting on each tap.
	 */
	PopupWindow pop = null;

	ChannelDB cdb;

	/**
	 * Loaded in onCreate; submit reads the account, user name, country and department from it, so
	 * the form only works when a user is stored.
	 */
	RichUser usr = null;

	/**
	 * Request code for the camera capture, matched against requestCode (not resultCode) in
	 * onActivityResult.
	 */
	private final int take_photoCode = 50;
	/**
	 * Absolute path of the file the camera is told to write into; set just before the camera
	 * starts and read back when the capture returns.
	 */
	private String strImgPath = "";
	
	/**
	 * Shared by SetPlant, SetStoreTemp and SetReceiveTemp, each of which replaces it; each spinner
	 * keeps the adapter it was given.
	 */
	private ArrayAdapter<String> adapter;

	private View.OnClickListener addPic = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			doPickPhotoAction();
		}
	};

	OnClickListener productSearchClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getApplicationContext(),
					QAHelplineProductQueryActivity.class);
			// Product search is scoped by factory, so a factory must be chosen first. The result
			// comes back as resultCode 110 with code and name in Title and Value.
			if (spFactroy.getCount() <= 0 || spFactroy.getSelectedItem().toString().equals("")) {
				MyMessage.AlertMsg(getApplicationContext(),
						getString(R.string.FactoryEmpty));
				return;
			}
			intent.putExtra("Factory", spFactroy.getSelectedItem().toString());
			startActivityForResult(intent, 110);
		}
	};
	
	/**
	 * All view lookups and listeners sit inside the usr check, so without a stored user the layout
	 * shows but no field is filled or wired. The order matters at the end: InitHelplineInfo starts
	 * the lookups, and if no channel is stored the channel screen opens at once with request 200.
	 * Its resultCode 200 reruns InitHelplineInfo.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qa_helpline_apply);

		Utility.addBackFunction(QAHelpLineApply.this);
		// AppShared is filled later through addImagePath and read through getAllImagePath by the
		// image list and by submit.
		AppShared.clear();

		DBHelper db = new DBHelper(this);
		usr = db.GetUser();

		if (usr != null) {
			tvApplyName = (TextView) this.findViewById(R.id.tvName);
			tvApplyName.setText(usr.GetUserName());

			chkSample = (CheckBox) findViewById(R.id.chkShowSample);
			lineSaple = (LinearLayout) findViewById(R.id.lineSaple);
			frameAdd = (FrameLayout) findViewById(R.id.frameAdd);
			lv = (ListView) findViewById(R.id.lv);

			txtSendTo = (EditText) findViewById(R.id.txtSendTo);
			txtArrivalDate = (TextView) findViewById(R.id.txtArrivalDate);
			txtContactor = (EditText) findViewById(R.id.txtContactor);
			txtPhone = (EditText) findViewById(R.id.txtPhone);
			txtFax = (EditText) findViewById(R.id.txtFax);

			txtArrivalDate.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Request 500 marks this as the sample arrival date; the date screen answers
					// with resultCode 300, and onActivityResult uses requestCode 500 to write to
					// txtArrivalDate instead of appending a product date.
					Intent intent = new Intent(v.getContext(),
							MyDateTimeActivity.class);
					startActivityForResult(intent, 500);
				}
			});

			chkSample
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Only shows or hides the sample section; the section's values stay as
							// entered, and submit checks them only while the box is checked.
							if (isChecked) {
								lineSaple.setVisibility(View.VISIBLE);
								frameAdd.setVisibility(View.VISIBLE);
								lv.setVisibility(View.VISIBLE);
							} else {
								lineSaple.setVisibility(View.GONE);
								frameAdd.setVisibility(View.GONE);
								lv.setVisibility(View.GONE);
							}
						}
					});

			// 长摁删除
			lv.setOnItemLongClickListener(new OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, final int position, long id) {
					AlertDialog.Builder builder = new AlertDialog.Builder(view
							.getContext(), R.style.BDAlertDialog);
					builder.setTitle(getString(R.string.DeleteConfirm));
					builder.setPositiveButton(getString(R.string.Delete),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// Removes by the long-pressed position, then refreshes the
									// adapter and recomputes the list height so the shorter list
									// is laid out again.
									lstSample.remove(position);
									lv.requestLayout();
									((QAHelplineSampleAdapter) lv.getAdapter()).notifyDataSetChanged();
									lv.invalidate();
									Utility.setListViewHeightBasedOnChildren(lv);
								}
							});
					builder.setNegativeButton(getString(R.string.Cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
								}
							});
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
					// Returning false leaves the long click unconsumed.
					return false;
				}
			});

			tvDepartment = (TextView) this.findViewById(R.id.tvDepartment);
			tvDepartment.setText(usr.GetDepartment());

			cdb = new ChannelDB(this);
			tvChannel = (TextView) this.findViewById(R.id.tvChannel);
			tvChannel.setText(cdb.GetChannel());

			tvRegion = (TextView) this.findViewById(R.id.tvRegion);
			tvRegion.setText(cdb.GetRegion());

			Date currentTime = new Date();
			// This minute-level timestamp is what submit sends as strApplyDate.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
			tvApplyDate = (TextView) this.findViewById(R.id.tvApplyDate);
			tvApplyDate.setText(formatter.format(currentTime));

			tvCountry = (TextView) this.findViewById(R.id.tvCountry);
			tvCountry.setText(usr.GetCountry());

			spFactroy = (Spinner) this.findViewById(R.id.SPFactory);

			SPUnit = (Spinner) this.findViewById(R.id.SPUnit);
			AppSystem.SetSpinnerTextBlackColor(SPUnit);

			spQty = (EditText) this.findViewById(R.id.SPQty);

			SPStoreTemp = (Spinner) this.findViewById(R.id.SPStoreTemp);
			SPReceiveTemp = (Spinner) this.findViewById(R.id.SPReceiveTemp);
			txtDistributor = (EditText) this.findViewById(R.id.txtDistributor);
			txtDistributor.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			btnSearch = (ImageView) this.findViewById(R.id.btnSearch);
			txtItemCode = (EditText) this.findViewById(R.id.txtItemCode);
			txtItemName = (EditText) this.findViewById(R.id.txtItemName);

			btnSearch.setOnClickListener(productSearchClick);

			tvProductDate = (TextView) this.findViewById(R.id.tvProductDate);
			btnAddDate = (ImageView) this.findViewById(R.id.btnAddDate);

			btnDeleteDate = (ImageView) this.findViewById(R.id.btnDeleteDate);

			btnAddDate.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),
							MyDateTimeActivity.class);
					// Request 300 with resultCode 300 appends the picked date to tvProductDate;
					// several production dates are kept, one per line.
					startActivityForResult(intent, 300);
				}
			});

			btnDeleteDate.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					RemoveDate();
				}
			});

			btnAddPhoto = (TextView) this.findViewById(R.id.btnAddPhoto);
			btnAddPhoto.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			btnAddPhoto.setOnClickListener(addPic);

			imgAdd = (ImageView) this.findViewById(R.id.btnAdds);
			imgAdd.setOnClickListener(addPic);

			btnSubmit = (Button) this.findViewById(R.id.btnOK);
			btnSubmit.setOnClickListener(submit);

			txtComment = (EditText) this.findViewById(R.id.txtComment);
			txtCustomerName = (EditText) this
					.findViewById(R.id.txtCustomerName);

			rdYes = (RadioButton) this.findViewById(R.id.cbYes);
			rdNo = (RadioButton) this.findViewById(R.id.cbNo);

			imgSetting = (ImageView) this.findViewById(R.id.imgSetting);
			tvviewList = (ImageView) this.findViewById(R.id.tvviewList);
			ImageView imgAddSample = (ImageView) findViewById(R.id.imgAddSample);
			imgAddSample.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),
							QAHelplineSamplesAddActivity.class);
					// The add-sample screen answers with resultCode 400 and the extras ItemCode,
					// ItemName, Qty and Remark.
					startActivityForResult(intent, 400);
				}
			});
			tvviewList.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The image list is opened only when at least one photo path has been stored.
					if (AppShared.getAllImagePath().size() <= 0) {
						MyMessage.AlertMsg(getApplicationContext(),
								getApplicationContext().getString(
										R.string.NoData));
						return;
					}
					Intent intent = new Intent(getApplicationContext(),
							QAHelplineImageListActivity.class);
					intent.putExtra("isLoalImage", true);
					ProcessDlg.showProgressDialog(QAHelpLineApply.this
							, getApplicationContext().getString(
									R.string.Init));
					startActivity(intent);
				}
			});

			View view = LayoutInflater.from(this).inflate(
					R.layout.activity_qa_helpline_apply_setting, null);
			pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, false);
			imgSetting.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// With an empty background drawable, outside touch and focus set, a tap
					// outside the popup dismisses it.
					pop.setBackgroundDrawable(new BitmapDrawable());
					pop.setOutsideTouchable(true);
					pop.setFocusable(true);
					pop.showAsDropDown(imgSetting);
				}
			});
			TextView tvSetting = (TextView) view.findViewById(R.id.tvSetting);
			tvSetting.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The flag is cleared before the channel screen opens; onResume re-reads
					// region and channel only if the flag is true again on return.
					Utility.needToRefershUser=false;
					Intent intent = new Intent(QAHelpLineApply.this,
							SalesChannelActivity.class);
					startActivityForResult(intent, 200);
					pop.dismiss();
				}
			});
			InitHelplineInfo();
			if(cdb.GetChannel().equals(""))
			{
				Intent intent = new Intent(this, SalesChannelActivity.class);
				startActivityForResult(intent, 200);
			}
		}
	}

	/**
	 * Picks up a changed region or channel after returning from another screen, then resets the
	 * flag so the reload happens once per change.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (Utility.needToRefershUser) {
			tvRegion.setText(cdb.GetRegion());
			tvChannel.setText(cdb.GetChannel());

			Utility.needToRefershUser = false;
		}

	}

	/**
	 * Dispatch is mainly by resultCode: 100 distributor name, 110 product code and name, 200
	 * reload lookups, 300 a date, 400 a sample. Any result that is not 100 or 400 then reaches the
	 * photo handling, keyed on requestCode 50 for the camera; everything else goes to
	 * Utility.GetAlbumImagePath, where an empty path means nothing is added.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 100) {
			if (data == null)
				return;
			String name = data.getStringExtra("Name");
			txtDistributor.setText(name);
		} else {
			if (resultCode == 110) {
				if (data == null)
					return;
				String code = data.getStringExtra("Title");
				txtItemCode.setText(code);
				String name = data.getStringExtra("Value");
				txtItemName.setText(name);
			}
			if (200 == resultCode) {
				InitHelplineInfo();
			}
			if (300 == resultCode) {
				if (data == null)
					return;
				String time = data.getStringExtra("DateTime");
				// requestCode 500 came from the arrival-date field, so the date replaces that
				// field and the product-date list is left untouched.
				if (requestCode == 500) {
					txtArrivalDate.setText(time);
					return;
				} else {
					String olddate = tvProductDate.getText().toString();
					// A newline is added only when dates already exist, so the list never starts
					// with a separator: "A" plus "B" becomes "A\nB".
					if (olddate.length() > 0)
						olddate += "\n";
					// The duplicate test is a substring check on the whole text, so a date already
					// anywhere in the list is refused with a message.
					if (olddate.contains(time)) {
						MyMessage.AlertMsg(this,
								getString(R.string.ProdcutDateExist));
					} else
						tvProductDate.setText(olddate + time);
				}
			}
			if (400 == resultCode) {
				if (data == null)
					return;

				QAHelplineSample sam = new QAHelplineSample();
				sam.setProductCode(data.getStringExtra("ItemCode"));
				sam.setProductName(data.getStringExtra("ItemName"));
				sam.setQty(data.getStringExtra("Qty"));
				sam.setRemark(data.getStringExtra("Remark"));

				// A product code already in the list is refused with a message and the new sample
				// is dropped.
				for (QAHelplineSample s : lstSample) {
					if (s.getProductCode().equals(sam.getProductCode())) {
						MyMessage.AlertMsg(getApplicationContext(),
								getApplicationContext()
										.getString(
												R.string.QA_Helpline_Apply_ProductCoode_exist));
						return;
					}
				}
				lstSample.add(sam);
				// A new adapter over the same list is set each time, and the list height is
				// recomputed after the change.
				QAHelplineSampleAdapter adapter = new QAHelplineSampleAdapter(
						lstSample, lv.getContext(),this);
				lv.setAdapter(adapter);
				Utility.setListViewHeightBasedOnChildren(lv);
			} else if (take_photoCode == requestCode) {
				File file = new File(strImgPath);
				// A cancelled capture leaves no file or an empty one; the empty file is deleted so
				// it is not kept as a photo.
				if (!file.exists()) {
					return;
				} else if (file.length() <= 0) {
					file.delete();
					return;
				}
				ScreenSize scrSize = AppSystem.getScreenSize(this);
				// The capture is scaled to the screen size, rotated by the degree read from the
				// file, and written back over the same path as JPEG quality 90, so the stored path
				// points to the processed image.
				Bitmap selectedbmp = ImageHelper.CompressImage(strImgPath,
						scrSize.getWidth(), scrSize.getHeight());
				if (!file.exists())
					file.exists();
				try {
					selectedbmp = AppSystem.rotaingImageView(
							AppSystem.getPictureDegree(strImgPath), selectedbmp);
					try (FileOutputStream out = new FileOutputStream(file)) {
						selectedbmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
						out.flush();
					}
					// The path is stored only after the rewrite succeeds; on an I/O error the
					// message is shown and the path is not added.
					AppShared.addImagePath(strImgPath);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					MyMessage.AlertMsg(getApplicationContext(),
							e.toString());
				} catch (IOException e) {
					e.printStackTrace();
					MyMessage.AlertMsg(getApplicationContext(),
							e.toString());
				}
			} else {
				// Gallery picks arrive here with requestCode 0 from doPickPhotoAction.
				String imagePath = Utility.GetAlbumImagePath(requestCode,
						resultCode, data, this);
				if ("".equals(imagePath))
					return;
				AppShared.addImagePath(imagePath);
			}
		}
	}

	/**
	 * Parses the factory lookup answer, stored under "factoryresult", as a JSON array of objects
	 * and takes each Plant. A blank entry goes first, so two plants give three entries with index
	 * 0 blank, and the spinner starts unchosen. The finally block removes the key even when
	 * parsing fails.
	 */
	private void SetPlant() {
		try {
			String result = Utility.GetThreadValue("factoryresult");
			JSONArray jArray = new JSONArray(result);
			int length = jArray.length();
			String[] arrays = new String[length + 1];
			arrays[0] = "";
			for (int i = 0; i < length; i++) {
				JSONObject obj = (JSONObject) jArray.get(i);
				arrays[i + 1] = obj.getString("Plant");
			}
			
			adapter = new ArrayAdapter<String>(this,	android.R.layout.simple_spinner_item, arrays);
			adapter.setDropDownViewResource(R.layout.myspinner_dropdown);
			spFactroy.setAdapter(adapter);
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			Utility.RemoveThreadValue("factoryresult");
		}
	}

	private Runnable RunFactory = new Runnable() {
		@Override
		public void run() {
			// The count is raised before parsing, so a lookup whose answer fails to parse still
			// counts; with four lookups the fourth answer closes the dialog.
			if (++iAnswered == threadArrary.size()) ProcessDlg.closeProgressDialog();
			SetPlant();
		}
	};

	private Runnable RunAcceptTemp = new Runnable() {
		@Override
		public void run() {
			if (++iAnswered == threadArrary.size()) ProcessDlg.closeProgressDialog();
			SetReceiveTemp();
		}
	};

	private Runnable RunQtyInit = new Runnable() {
		@Override
		public void run() {
			// Unlike the other lookups, the unit list gets no blank first entry, so when the
			// answer is not empty a unit is already selected; submit does not check it.
			if (++iAnswered == threadArrary.size()) ProcessDlg.closeProgressDialog();
			try {
				String result = Utility.GetThreadValue("Unitresult");
				JSONArray jArray = new JSONArray(result);
				int length = jArray.length();
				String[] arrays = new String[length];
				for (int i = 0; i < length; i++) {
					JSONObject obj = (JSONObject) jArray.get(i);
					arrays[i] = obj.getString("Title");
				}
				
				ArrayAdapter<String> ar = new ArrayAdapter<String>(getApplicationContext(),
						android.R.layout.simple_spinner_item, arrays);
				ar.setDropDownViewResource(R.layout.myspinner_dropdown);
				SPUnit.setAdapter(ar);
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				Utility.RemoveThreadValue("Unitresult");
			}
		}
	};

	private Runnable RunStoreTemp = new Runnable() {
		@Override
		public void run() {
			if (++iAnswered == threadArrary.size()) ProcessDlg.closeProgressDialog();
			SetStoreTemp();
		}
	};

	/**
	 * Same steps as SetPlant for the store-temperature answer under "storetempresult", taking
	 * Title from each object and putting a blank entry first.
	 */
	private void SetStoreTemp() {
		try {
			String result = Utility.GetThreadValue("storetempresult");
			JSONArray jArray = new JSONArray(result);
			int length = jArray.length();
			String[] arrays = new String[length + 1];
			arrays[0] = "";
			for (int i = 0; i < length; i++) {
				JSONObject obj = (JSONObject) jArray.get(i);
				arrays[i + 1] = obj.getString("Title");
			}

			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrays);
			adapter.setDropDownViewResource(R.layout.myspinner_dropdown);
			SPStoreTemp.setAdapter(adapter);
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			Utility.RemoveThreadValue("storetempresult");
		}
	}

	/**
	 * Same steps as SetStoreTemp for the receive-temperature answer under "accepttempresult".
	 */
	private void SetReceiveTemp() {
		try {
			String result = Utility.GetThreadValue("accepttempresult");
			JSONArray jArray = new JSONArray(result);
			int length = jArray.length();
			String[] arrays = new String[length + 1];
			arrays[0] = "";
			for (int i = 0; i < length; i++) {
				JSONObject obj = (JSONObject) jArray.get(i);
				arrays[i + 1] = obj.getString("Title");
			}
			
			adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, arrays);
			adapter.setDropDownViewResource(R.layout.myspinner_dropdown);
			SPReceiveTemp.setAdapter(adapter);
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			Utility.RemoveThreadValue("accepttempresult");
		}
	}

	/**
	 * Starts four service calls with the user's country as strCountry and records each returned
	 * thread in threadArrary. Each call names a runnable and a result key; the runnable later
	 * reads the answer under that key. The unit call reuses params2, which holds only the country.
	 * Nothing is started when no user is stored.
	 */
	private void InitHelplineInfo() { 
		DBHelper db = new DBHelper(this);
		RichUser usr = db.GetUser();
		if (usr != null) {
			Hashtable<String, Object> params = new Hashtable<String, Object>();
			params.put("strCountry", usr.GetCountry());
			Thread thread = InvokeService.InvokeHttpsSrv("https://mobile.company.example/HelpLineService.asmx?WSDL",
					"http://Rich/", "GetQAHelpLinePlant", params, RunFactory,
					this, "factoryresult");
			threadArrary.add(thread);

			Hashtable<String, Object> params1 = new Hashtable<String, Object>();
			params1.put("strCountry", usr.GetCountry());
			thread = InvokeService.InvokeHttpsSrv("https://mobile.company.example/HelpLineService.asmx?WSDL",
					"http://Rich/", "GetQAHelpLineCustomerStoreTmp", params1,
					RunStoreTemp, this, "storetempresult");
			threadArrary.add(thread);

			Hashtable<String, Object> params2 = new Hashtable<String, Object>();
			params2.put("strCountry", usr.GetCountry());
			thread = InvokeService.InvokeHttpsSrv("https://mobile.company.example/HelpLineService.asmx?WSDL",
					"http://Rich/", "GetQAHelpLineCustomerAcceptTmp", params2,
					RunAcceptTemp, this, "accepttempresult");
			threadArrary.add(thread);

			thread = InvokeService.InvokeHttpsSrv("https://mobile.company.example/HelpLineService.asmx?WSDL",
					"http://Rich/", "GetHelplineQtyUnit", params2,
					RunQtyInit, this, "Unitresult");
			threadArrary.add(thread);
		}
	}

	private Runnable RunFinish = new Runnable() {
		@Override
		public void run() {
			// The answer is read and its key removed before anything else, so a later submit
			// cannot see a stale answer.
			String result = Utility.GetThreadValue("finishResult");
			Utility.RemoveThreadValue("finishResult");
			ProcessDlg.closeProgressDialog();
			if (result.contains("Success")) {
				finish();
			} else {
				MyMessage.AlertMsg(getApplicationContext(), result);
				// The button hidden at submit is shown again so the user can retry after reading
				// the message.
				btnSubmit.setVisibility(View.VISIBLE);
			}
		}
	};

	private OnClickListener submit = new OnClickListener() {
		// The progress dialog is shown first, so every failed check closes it before showing its
		// message and returning. Checks run in form order: channel and region, factory, customer,
		// distributor, quantity, product code and name, product dates, the two temperatures and
		// the description. The sample address, arrival date, contact, phone, fax and at least one
		// sample are checked only while the sample box is checked. Only the first failing check is
		// reported.
		@Override
		public void onClick(final View v) {
			ProcessDlg.showProgressDialog(v.getContext(), getString(R.string.Processing));
			if (tvChannel.getText().length() <= 0 || tvRegion.getText().length() <= 0) {
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertMsg(getApplicationContext(), getString(R.string.QA_Helpline_Region_Empty));
				return;
			}
			if (spFactroy.getCount() <= 0 || spFactroy.getSelectedItem().toString() == "") {
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertMsg(getApplicationContext(),	getString(R.string.FactoryEmpty));
				return;
			}

			if (txtCustomerName.getText().length() <= 0) {
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertMsg(getApplicationContext(),
						getString(R.string.CustomerEmpty));
				return;
			}

			if (txtDistributor.getText().length() <= 0) {
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertMsg(getApplicationContext(),
						getString(R.string.DistributorEmpty));
				return;
			}

			if (spQty.getText().length() <= 0) {
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertMsg(getApplicationContext(),
						getString(R.string.QtyEmpty));
				return;
			}

			if (txtItemCode.getText().length() <= 0) {
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertMsg(getApplicationContext(),
						getString(R.string.ProdcutCodeEmpty));
				return;
			}
			if (txtItemName.getText().length() <= 0) {
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertMsg(getApplicationContext(),
						getString(R.string.ProdcutNameEmpty));
				return;
			}

			if (tvProductDate.getText().length() <= 0) {
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertMsg(getApplicationContext(),
						getString(R.string.ProductDateEmpty));
				return;
			}
			if (SPStoreTemp.getCount() <= 0
					|| SPStoreTemp.getSelectedItem().toString() == "") {
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertMsg(getApplicationContext(),
						getString(R.string.StoreEmpty));
				return;
			}

			if (SPReceiveTemp.getCount() <= 0
					|| SPReceiveTemp.getSelectedItem().toString() == "") {
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertMsg(getApplicationContext(),
						getString(R.string.ReceiveEmpty));
				return;
			}
			if (txtComment.getText().length() <= 0) {
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertMsg(getApplicationContext(),
						getString(R.string.DescriptionEmpty));
				return;
			}

			if (chkSample.isChecked()) {
				if (txtSendTo.getText().length() <= 0) {
					ProcessDlg.closeProgressDialog();
					MyMessage.AlertMsg(
							getApplicationContext(),
							getString(R.string.QA_Helpline_add_Sample_SendTo_Empty));
					return;
				}

				if (txtArrivalDate.getText().length() <= 0) {
					ProcessDlg.closeProgressDialog();
					MyMessage
							.AlertMsg(
									getApplicationContext(),
									getString(R.string.QA_Helpline_add_Sample_ArrivalDate_Empty));
					return;
				}

				if (txtContactor.getText().length() <= 0) {
					ProcessDlg.closeProgressDialog();
					MyMessage
							.AlertMsg(
									getApplicationContext(),
									getString(R.string.QA_Helpline_add_Sample_contact_Empty));
					return;
				}
				if (txtPhone.getText().length() <= 0) {
					ProcessDlg.closeProgressDialog();
					MyMessage
							.AlertMsg(
									getApplicationContext(),
									getString(R.string.QA_Helpline_add_Sample_phone_Empty));
					return;
				}

				if (txtFax.getText().length() <= 0) {
					ProcessDlg.closeProgressDialog();
					MyMessage
							.AlertMsg(
									getApplicationContext(),
									getString(R.string.QA_Helpline_add_Sample_fax_Empty));
					return;
				}
				if (lstSample.size() <= 0) {
					ProcessDlg.closeProgressDialog();
					MyMessage
							.AlertMsg(
									getApplicationContext(),
									getString(R.string.QA_Helpline_Apply_No_samples));
					return;
				}
			}

			// Hiding the button blocks a second submit while the call is running; RunFinish shows
			// it again on failure.
			v.setVisibility(View.INVISIBLE);

			Hashtable<String, Object> params = new Hashtable<String, Object>();
			params.put("strAccount", usr.GetAccountNo());
			params.put("strApplyName", usr.GetUserName());
			params.put("strApplyDate", tvApplyDate.getText().toString());
			params.put("strCustomer", txtCustomerName.getText().toString());
			params.put("strCountry", usr.GetCountry());
			params.put("strDistributor", txtDistributor.getText().toString());
			params.put("strProductCode", txtItemCode.getText().toString());
			params.put("strProductName", txtItemName.getText().toString());
			params.put("strDescription", txtComment.getText().toString());

			params.put("strChannel", tvChannel.getText().toString());
			params.put("strRegion", tvRegion.getText().toString());

			params.put("strStoreTmp", SPStoreTemp.getSelectedItem().toString());
			params.put("strAcceptTmp", SPReceiveTemp.getSelectedItem().toString());
			params.put("strPlant", spFactroy.getSelectedItem().toString());
			params.put("strDepartment", usr.GetDepartment());
			params.put("strProductDate", tvProductDate.getText().toString());
			params.put("strQty", spQty.getText().toString());
			params.put("strUnit", SPUnit.getSelectedItem().toString());
			if (rdYes.isChecked()) {
				// The sample flag is sent as the text of the chosen radio button, and
				// strNeedSample below follows the checkbox.
				params.put("strSample", rdYes.getText());
			} else {
				params.put("strSample", rdNo.getText());
			}

			//获取照片相关的处理
			List<String> imagePath = AppShared.getAllImagePath();
			String[] contents = new String[imagePath.size()];
			ScreenSize scrSize = AppSystem.getScreenSize(QAHelpLineApply.this);

			// Each stored path is scaled to the screen size, rotated, JPEG-encoded at quality 75
			// and Base64-encoded, so contents[i] matches the i-th stored path.
			for (int i = 0; i < imagePath.size(); i++) {
				Bitmap selectedbmp = ImageHelper.CompressImage(imagePath.get(i),
						scrSize.getWidth(), scrSize.getHeight());
				selectedbmp = AppSystem.rotaingImageView(
						AppSystem.getPictureDegree(imagePath.get(i)), selectedbmp);
				ByteArrayOutputStream bStream = new ByteArrayOutputStream();
				selectedbmp.compress(Bitmap.CompressFormat.JPEG, 75, bStream);
				byte[] bytearray = bStream.toByteArray();
				String encoded = Base64.encode(bytearray);
				contents[i] = encoded;
			}
			params.put("contents", contents);
			//图片结束

			if (chkSample.isChecked()) {
				params.put("strNeedSample", "YES");
			} else {
				params.put("strNeedSample", "NO");
			}

			// The sample fields are sent even when the sample box is unchecked, with whatever text
			// they hold.
			params.put("strSampleETADate", txtArrivalDate.getText().toString());
			params.put("strSampleAddress", txtSendTo.getText().toString());
			params.put("strSampleContact", txtContactor.getText().toString());
			params.put("strSamplePhone", txtPhone.getText().toString());
			params.put("strSampleFax", txtFax.getText().toString());

			int lstlen = lstSample.size();
			String[] strcode = new String[lstlen];
			String[] strName = new String[lstlen];
			String[] strQty = new String[lstlen];
			String[] strRemark = new String[lstlen];

			// The four arrays have the same length and share an index: position i in each
			// describes the same sample, in list order.
			for (int i = 0; i < lstlen; i++) {
				QAHelplineSample sam = lstSample.get(i);
				strcode[i] = sam.getProductCode();
				strName[i] = sam.getProductName();
				strQty[i] = sam.getQty();
				strRemark[i] = sam.getRemark();
			}

			params.put("strSampleProductCode", strcode);
			params.put("strSampleProductName", strName);
			params.put("strSampleQty", strQty);
			params.put("strSampleRemark", strRemark);

			// The answer goes to RunFinish under "finishResult"; the returned thread is not
			// recorded in threadArrary.
			InvokeService.InvokeHttpsSrv("https://mobile.company.example/HelpLineService.asmx?WSDL",
					"http://Rich/", "QAHelpLineSubmitForAndroid", params,
					RunFinish, QAHelpLineApply.this, "finishResult");
		}
	};

	// 请选择图像
	private void doPickPhotoAction() {
		// Offers two choices. Choice 0 needs mounted external storage, creates an empty IMG_ file
		// named by the time to the second under RichApps/Photos, and stores its path in strImgPath
		// before starting the camera with request code 50. Choice 1 opens any image picker with
		// request code 0. Taking the path before the camera starts is what lets onActivityResult
		// find the capture.
		Context context = new ContextThemeWrapper(this, android.R.style.Theme_Light);
		String cancel = getApplicationContext().getString(R.string.Cancel);
		String[] choices = new String[2];
		choices[0] = getString(R.string.take_photo);
		choices[1] = getString(R.string.pick_photo);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, choices);
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.BDAlertDialog);
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case 0:
							String state = Environment.getExternalStorageState();
							if (!state.equals(Environment.MEDIA_MOUNTED)) {
								MyMessage.AlertMsg(getApplicationContext(),
										getApplicationContext().getString(
												R.string.AddSDCard));
								return;
							}
							Date currentTime = new Date();
							SimpleDateFormat formatter = new SimpleDateFormat(
									"yyyyMMddHHmmss", Locale.getDefault());
							String imgPath = "IMG_" + formatter.format(currentTime)
									+ ".jpg";
							try {
								FileUtils fUtils = new FileUtils();
								final File file = fUtils.creatSDFile("RichApps/Photos/" + imgPath);
								strImgPath = file.getAbsolutePath();
								PhotoUtils.invokeSystemCamera(QAHelpLineApply.this,
										take_photoCode, file);
							} catch (IOException e) {
								e.printStackTrace();
							}
							break;
						case 1:
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
							startActivityForResult(intent, 0);
							break;
						}
					}
				});
		builder.setNegativeButton(cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * tvProductDate holds dates one per line; this lists them and rebuilds the text without the
	 * picked one. With "A\nB\nC" and index 1 picked, the loop skips B and gives "A\nC"; interval
	 * keeps a newline from leading the text when index 0 is skipped. An empty field shows no
	 * dialog.
	 */
	private void RemoveDate() {
		Context context = new ContextThemeWrapper(this, android.R.style.Theme_Light);
		String cancel = getApplicationContext().getString(R.string.Cancel);
		String strDate = tvProductDate.getText().toString();
		if (strDate.length() <= 0) {
			return;
		}
		final String[] choices = strDate.split("\n");

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, choices);
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.BDAlertDialog);
		builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						String strTemp = "";
						int interval = 0;
						for (int i = 0; i < choices.length; i++) {
							if (i == which) {
								continue;
							}
							if (interval == 0) {
								strTemp += choices[i];
							} else {
								strTemp += "\n" + choices[i];
							}
							interval++;
						}
						tvProductDate.setText(strTemp);
					}
				});
		builder.setNegativeButton(cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
}
