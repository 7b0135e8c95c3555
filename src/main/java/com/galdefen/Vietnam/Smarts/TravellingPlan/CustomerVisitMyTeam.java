/*
 * Loads the signed-in user's subordinates from the CustomerVisit web service and shows them as a
 * list of contact rows. onCreate sends the user's employee and account numbers to
 * GetAllMySubordinates with RunMyPurpose as the callback. RunMyPurpose parses the JSON reply into
 * Subordinate objects, stores their names as one shared value and hands the list to myAdapter.
 * Each row shows name, mail, phone and a round avatar. Tapping the action area opens
 * CustomerVistTeamFilter for that person, and tapping the mail address starts a mail app.
 */
package com.galdefen.Vietnam.Smarts.TravellingPlan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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
import com.galdefen.Common.ImageHelper;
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

public class CustomerVisitMyTeam extends RichBaseActivity {

	ListView lv;
	String strCurrentUserName ="";
	TextView tvTitle;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_list_view_new);
		initTitleBar(getString(R.string.Subordinate));
		
		strCurrentUserName = Utility.GetUser(this).GetUserName();
		
		lv = (ListView)findViewById(R.id.lv);
		lv.setDividerHeight(4);
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) lv.getLayoutParams(); // the list sits in a LinearLayout, so its params are LinearLayout.LayoutParams
		p.leftMargin = 0;
		p.rightMargin = 0;
		lv.setLayoutParams(p);
		
		// The progress dialog opened here is closed by RunMyPurpose on every path it takes.
		ProcessDlg.showProgressDialog(this, getResources().getString(R.string.Init));
		
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("strEmpNo", AppSystem.getUserEmpNo(getApplicationContext()));
		params.put("strAccountNo", Utility.GetUser(this).GetAccountNo());
		
		// The key "Purpose" passed last is the one RunMyPurpose uses to read the reply and later
		// clear it.
		InvokeService.InvokeHttpsSrv("https://mobile.example/CustomerVisit.asmx?WSDL", "http://Rich/", "GetAllMySubordinates", params
				, RunMyPurpose,this,"Purpose");
	
	}
	
	private Runnable RunMyPurpose = new Runnable() {
		
		@Override
		public void run() {
			String strReturn = Utility.GetThreadValue("Purpose");
		
			// An exception reply is shown to the user as-is; an empty reply just closes the dialog
			// and leaves the list without an adapter.
			if(Utility.IsException(strReturn))
			{
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertDialogMsg(getInstance(), strReturn);
			}
			else if(Utility.IsServiceMsgEmpty(strReturn))
			{
				ProcessDlg.closeProgressDialog();
				return;
			}
			else
			{
				try {
					
					// Expects a JSON array of objects that each carry EmpName, Phone, Mail,
					// PictureURL, EmpNo and AccountNo; a missing key makes getString throw, the
					// catch below only logs it, and no adapter is set.
					JSONArray jsonArr = new JSONArray(strReturn);
					
					JSONObject jsonSingle;
					
					List<Subordinate> lstSubordinate = null;
					String Mail, Nick, Phone, Picture, EmpNo, AccountNo;
					
					int iCount = jsonArr.length();
					lstSubordinate = new ArrayList<Subordinate>();
					String strSubordinates = "";
					for(int i = 0; i < iCount; i++)
					{
						jsonSingle = jsonArr.getJSONObject(i);
						
						Nick = jsonSingle.getString("EmpName");
						Phone = jsonSingle.getString("Phone");
						Mail = jsonSingle.getString("Mail");
						Picture = jsonSingle.getString("PictureURL");
						EmpNo = jsonSingle.getString("EmpNo");
						AccountNo = jsonSingle.getString("AccountNo");
						
						Subordinate data = new Subordinate(Nick, Mail, Phone, Picture, EmpNo,AccountNo);
						lstSubordinate.add(data);
						
						// Builds a semicolon-terminated name list, so names A and B give "A;B;";
						// an empty array stores an empty string under VNSubordinates.
						strSubordinates += Nick + ";";
					}
					
					AppSystem.saveSharedValue(getApplicationContext(), "VNSubordinates", strSubordinates);
					
					myAdapter adapter = new myAdapter(lstSubordinate, CustomerVisitMyTeam.this);
					lv.setAdapter(adapter);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				finally
				{		
					// Runs after both success and a parse error, so the stored reply is dropped
					// and the dialog closed either way.
					Utility.RemoveThreadValue("Purpose");
					ProcessDlg.closeProgressDialog();
				}
				
			}
	
		}
	};
	
	
	class Subordinate{
		String Name, Mail, Phone, Picture, EmpNO, AccountNo;
		
		public Subordinate(String name, String mail,
				String phone, String picture, String empNO, String AccountNo) {
			super();
			Name = name;
			Mail = mail;
			Phone = phone;
			Picture = picture;
			EmpNO = empNO;
			this.AccountNo = AccountNo;
		}

		public String getAccountNo() {
			return AccountNo;
		}

		public String getEmpNO() {
			return EmpNO;
		}

		public String getMail() {
			return Mail;
		}

		public String getPhone() {
			return Phone;
		}

		public String getName() {
			return Name;
		}

		public String getPicture() {
			return Picture;
		}
	}
	
	/**
	 * Adapter over a fixed list of subordinates; item ids are the row positions.
	 */
	class myAdapter extends BaseAdapter {
		List<Subordinate> lstSubordinates;
		boolean isShowImage = true;

		public myAdapter(List<Subordinate> lstSubordinates, Context context) {
			super();
			this.lstSubordinates = lstSubordinates;
			inflater = LayoutInflater.from(context);

		}

		private LayoutInflater inflater;

		@Override
		public int getCount() {
			return lstSubordinates.size();
		}

		@Override
		public Object getItem(int position) {
			return lstSubordinates.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			// A row view is inflated and its child views are looked up only when the list has no
			// recycled view to offer; the holder kept in the tag lets reused rows skip
			// findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.lv_vn_subordinates_detail, null);

				holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				holder.tvMail = (TextView) convertView.findViewById(R.id.tvMail);
				holder.tvPhone = (TextView) convertView.findViewById(R.id.tvMobile);
	
				holder.imgUser = (MyImageView) convertView.findViewById(R.id.img);

				holder.linAction= (LinearLayout) convertView.findViewById(R.id.linAction);
				
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Subordinate entity = lstSubordinates.get(position);

			holder.tvMail.setText(entity.getMail());
			holder.tvName.setText(entity.getName());
			holder.tvPhone.setText(entity.getPhone());

			holder.imgUser.isCircle = true;
			// A non-empty picture URL is loaded from the web with spaces encoded, so "a b.jpg"
			// becomes "a%20b.jpg"; otherwise the bundled avatar is cut to a circle and shown.
			if(entity.getPicture() != null && entity.getPicture().length() >0)
			{
				holder.imgUser.LoadNTLMWebImage(entity.getPicture().replace(" ", "%20"), getInstance());
			}
			else
			{
				Bitmap bitmap = BitmapFactory.decodeResource(CustomerVisitMyTeam.this.getResources(), R.drawable.avatar);
				bitmap =ImageHelper.GetCircleImage(bitmap);
				holder.imgUser.setImageBitmap(bitmap);
		   }
			
			// Listeners are set again on every call because a recycled row must act on the entity
			// of its new position, which each listener captures.
			holder.linAction.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i  = new Intent(CustomerVisitMyTeam.this, CustomerVistTeamFilter.class);
					i.putExtra("Name", entity.getName());
					i.putExtra("EmpNO", entity.getEmpNO());
					i.putExtra("AccountNO", entity.getAccountNo());
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					
					startActivity(i);	
				}
			});
			
			holder.tvMail.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
					 // ACTION_SENDTO with a mailto: URI asks for a mail app addressed to this
					 // subordinate.
					 emailIntent.setData(Uri.parse("mailto:" + entity.getMail()));
					 startActivity(emailIntent);
					
				}
			});

			return convertView;
		}

		
	}

	/**
	 * Caches a row's child views so getView can reuse them.
	 */
	class ViewHolder {
		TextView tvName, tvMail, tvPhone;
		MyImageView imgUser;
		LinearLayout linAction;
	}

}
