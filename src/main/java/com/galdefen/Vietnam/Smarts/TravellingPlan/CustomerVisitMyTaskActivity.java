/*
 * Fetches users with dates and quantities from the GetMySubordinatesToApprove service and shows
 * them in a list; tapping a row opens approval for other users or the finish list for the current
 * user. onResume starts the request each time the activity comes to the front, RunMyPurpose parses
 * the JSON reply into Subordinate rows and installs a new myAdapter, and the row click in
 * myAdapter picks the target by comparing the row name with strCurrentUserName, read in onCreate.
 */
package com.galdefen.Vietnam.Smarts.TravellingPlan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Utils.RichBaseActivity;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyImageView;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerVisitMyTaskActivity extends RichBaseActivity {
	ListView lv;
	/**
	 * Signed-in user's name, read once in onCreate; rows whose name matches it, ignoring case,
	 * open the finish list instead of approval.
	 */
	String strCurrentUserName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_list_view_new);
		initTitleBar(getString(R.string.MyTask));
		strCurrentUserName = Utility.GetUser(getInstance()).GetUserName();
		lv = (ListView) findViewById(R.id.lv);

	}

	/**
	 * One row of the reply; all six values stay as the JSON strings, so Qty is shown as text
	 * without parsing.
	 */
	class Subordinate {
		String EmpNo, Name, Date, Picture, AccountNo, Qty;

		public Subordinate(String strName, String strDate, String strEmpNo,
				String strPicture, String strAccountNo, String strQty) {
			this.Name = strName;
			this.Date = strDate;
			this.EmpNo = strEmpNo;
			this.Picture = strPicture;
			this.AccountNo = strAccountNo;
			this.Qty = strQty;
		}

		public String getQty() {
			return Qty;
		}

		public String getAccountNo() {
			return AccountNo;
		}

		public String getEmpNo() {
			return EmpNo;
		}

		public String getName() {
			return Name;
		}

		public String getDate() {
			return Date;
		}

		public String getPicture() {
			return Picture;
		}
	}

	class myAdapter extends BaseAdapter {
		List<Subordinate> lstSubordinates;

		boolean isShowImage = true;

		private LayoutInflater inflater;

		public myAdapter(List<Subordinate> lstSubordinates, final Context context) {
			this.lstSubordinates = lstSubordinates;
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return lstSubordinates.size();
		}

		public Object getItem(int position) {
			return lstSubordinates.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * The ViewHolder tag saves the findViewById calls on recycled rows; the click listener is
		 * replaced on each bind so it captures the entity now at this position.
		 */
		@Override
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder holder = null;
			if (v == null) {
				holder = new ViewHolder();
				v = inflater.inflate(R.layout.lv_vn_subordinates, null);
				holder.tvName = (TextView) v.findViewById(R.id.tvName);
				holder.tvDate = (TextView) v.findViewById(R.id.tvDate);
				holder.tvNumber = (TextView) v.findViewById(R.id.tvNumber);
				holder.imgUser = (MyImageView) v.findViewById(R.id.imgUser);
				holder.linAction = (LinearLayout) v
						.findViewById(R.id.linAction);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			final Subordinate entity = lstSubordinates.get(position);
			holder.tvDate.setText(entity.getDate());
			holder.tvName.setText(entity.getName());
			holder.tvNumber.setText(entity.getQty());
			// Picture holds the PictureURL value of the reply and is passed with the activity to
			// LoadNTLMWebImage.
			holder.imgUser.LoadNTLMWebImage(entity.Picture, CustomerVisitMyTaskActivity.this.getInstance());
			holder.linAction.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it;
					// Own plans go to the finish list, subordinates' plans to approval
					if (!entity.getName().equalsIgnoreCase(
							strCurrentUserName)) {
						it = new Intent(getInstance(),
								CustomerVisitPlanApprove.class);
					} else {
						it = new Intent(getInstance(),
								CustomerVisitPlanListToFinishActivity.class);
					}
					// The target gets the row's UserName, Date, EmpNO and AccountNo extras;
					// CLEAR_TOP with SINGLE_TOP reuses an instance of the target already in the
					// back stack.
					it.putExtra("UserName", entity.getName());
					it.putExtra("Date", entity.getDate());
					it.putExtra("EmpNO", entity.getEmpNo());
					it.putExtra("AccountNo", entity.AccountNo);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(it);
				}
			});

			return v;
		}

	}

	class ViewHolder {
		TextView tvName, tvDate, tvNumber;
		MyImageView imgUser;
		LinearLayout linAction;
	}

	@Override
	public void onResume() {
		super.onResume();
		ProcessDlg.showProgressDialog(this, getResources().getString(
				R.string.Init));
		Hashtable<String, Object> ht = new Hashtable<String, Object>();
		ht.put("strEmpNo", AppSystem.getUserEmpNo(getApplicationContext()));
		ht.put("strAccountNo", Utility.GetUser(getInstance()).GetAccountNo());
		InvokeService.InvokeHttpsSrv("https://mobile.visits.example/CustomerVisit.asmx?WSDL",
				"http://Rich/", "GetMySubordinatesToApprove",
				ht, RunMyPurpose, CustomerVisitMyTaskActivity.this, "Purpose");
	}

	/**
	 * An exception reply is shown in an alert; an empty reply only closes the dialog and keeps the
	 * current adapter.
	 */
	private Runnable RunMyPurpose = new Runnable() {
		@Override
		public void run() {
			String strValue = Utility.GetThreadValue("Purpose");
			if (Utility.IsException(strValue)) {
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertDialogMsg(getInstance(), strValue);
				return;
			}
			if (Utility.IsServiceMsgEmpty(strValue)) {
				ProcessDlg.closeProgressDialog();
				return;
			}
			try {
				JSONArray arr = new JSONArray(strValue);
				int len = arr.length();
				// A new list and adapter are built for each reply, so rows from the previous load
				// are dropped. An element missing one of the six keys throws JSONException, and
				// since the adapter is set only after the loop, the list then keeps its earlier
				// content.
				List<Subordinate> list = new ArrayList<Subordinate>();
				for (int i = 0; i < len; i++) {
					JSONObject jsonObject = arr.getJSONObject(i);
					String strUserName = jsonObject.getString("UserName");
					String strDate = jsonObject.getString("Date");
					String strPictureURL = jsonObject.getString("PictureURL");
					String strEmpNo = jsonObject.getString("EmpNo");
					String strAccountNo = jsonObject.getString("AccountNo");
					String strQty = jsonObject.getString("Qty");
					Subordinate subord = new Subordinate(strUserName, strDate,
							strEmpNo, strPictureURL, strAccountNo, strQty);
					list.add(subord);
				}
				myAdapter adapter = new myAdapter(list, getInstance());
				lv.setAdapter(adapter);
			}

			catch (JSONException e) {
				e.printStackTrace();
			} finally {
				Utility.RemoveThreadValue("Purpose");
				ProcessDlg.closeProgressDialog();
			}
		}
	};

}
