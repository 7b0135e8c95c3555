/*
 * Lists the signed-in user's subordinates with their name, mail, phone and photo, fetched from the
 * GetAllMySubordinates service in onCreate. The request carries the user's employee and account
 * numbers plus RunMyPurpose and the key "Purpose". RunMyPurpose reads the response under that key,
 * builds Subordinate objects, saves their names as one semicolon-joined string under
 * "VNSubordinates", and sets a new myAdapter on the list. In each row, tapping the action area
 * opens a team filter screen for that subordinate, and tapping the mail text starts a mail
 * composer.
 */
package com.galdefen.Malaysia.Smarts;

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

import com.galdefen.Common.AppSystem;
import com.galdefen.Common.ImageHelper;
import com.galdefen.Common.MyImageView;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerVisitMyTeam extends BaseActivity {
    ListView lv;
    String strCurrentUserName = "";
    TextView tvTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list_view);
        Utility.addBackFunction(this);
        strCurrentUserName = GetCurrentUser().GetUserName();
        lv =(ListView)findViewById(R.id.lv);
        // The value is in pixels and gives a 4-pixel gap between rows.
        lv.setDividerHeight(4);
        // The cast requires lv's parent in activity_common_list_view to be a LinearLayout,
        // otherwise it throws ClassCastException; zeroing both margins lets the rows span the full
        // width.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)lv.getLayoutParams();
        lp.leftMargin = 0;
        lp.rightMargin =0;
        // Setting the params again after editing them in place makes the view lay itself out with
        // the new margins.
        lv.setLayoutParams(lp);
        tvTitle =(TextView)findViewById(R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.Subordinate));
        ProcessDlg.showProgressDialog(CustomerVisitMyTeam.this, getResources().getString(R.string.Init));
        Hashtable<String, Object> p = new Hashtable<String, Object>();
        p.put("strEmpNo", AppSystem.getUserEmpNo(getApplicationContext()));
        p.put("strAccountNo", GetCurrentUser().GetAccountNo());
        // "Purpose" must match the key RunMyPurpose reads with Utility.GetThreadValue and clears
        // with Utility.RemoveThreadValue.
        InvokeService.InvokeHttpsSrv(
                "https://mobile.app.example/CustomerVisit.asmx?WSDL", "http://Rich/",
                "GetAllMySubordinates", p, RunMyPurpose,
                CustomerVisitMyTeam.this,"Purpose");
    }

    /**
     * One subordinate as received, with every field kept as the raw JSON string.
     */
    class Subordinate{
        String Name,Mail,Phone,Picture,EmpNO,AccountNo;
        public Subordinate(String Name,String Mail,String Phone,String Picture,String EmpNO,String AccountNo) {
            this.Name = Name ;
            this.Mail = Mail ;
            this.Phone = Phone ;
            this.Picture = Picture ;
            this.EmpNO = EmpNO ;
            this.AccountNo = AccountNo ;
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
     * Holds a row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    class ViewHolder {
        TextView tvName,tvMail,tvPhone;
        MyImageView imgUser;
        LinearLayout linAction;
    }


    /**
     * Serves the list built by RunMyPurpose; each successful load replaces it with a new adapter.
     */
    class myAdapter extends BaseAdapter {
        List<Subordinate> lstSubordinates;
        private LayoutInflater inflater;
        boolean isShowImage = true;

        public myAdapter( List<Subordinate> lstSubordinates ,Context context) {
            this.lstSubordinates = lstSubordinates;
            inflater =LayoutInflater.from(context);
        }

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

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // This layout differs from the task list's layout, and its phone field has the id
                // tvMobile.
                convertView = inflater.inflate(R.layout.lv_vn_subordinates_detail, null);
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                holder.tvMail = (TextView) convertView.findViewById(R.id.tvMail);
                holder.tvPhone = (TextView) convertView.findViewById(R.id.tvMobile);
                holder.imgUser = (MyImageView) convertView.findViewById(R.id.img);
                holder.linAction = (LinearLayout) convertView.findViewById(R.id.linAction);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Subordinate entity = lstSubordinates.get(position);
            holder.tvMail.setText(entity.getMail());
            holder.tvName.setText(entity.getName());
            holder.tvPhone.setText(entity.getPhone());

            // Set on every bind, before any image goes into the view.
            holder.imgUser.isCircle = true ;
            // A null or empty URL falls back to the bundled avatar, cropped to a circle by
            // ImageHelper. Otherwise only spaces are escaped, so ".../John Doe.jpg" becomes
            // ".../John%20Doe.jpg" and all other characters pass through unchanged.
            if(entity.getPicture() != null && entity.getPicture().length() > 0)
                holder.imgUser.LoadNTLMWebImage(entity.getPicture().replace(" ", "%20"), getInstance());
            else {
                Bitmap bit = ImageHelper.GetCircleImage(BitmapFactory.decodeResource(getResources(), R.drawable.avatar));
                holder.imgUser.setImageBitmap(bit);
            }
            holder.linAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The receiving screen must read these exact keys, including "AccountNO" with
                    // a capital O.
                    Intent it = new Intent(CustomerVisitMyTeam.this,CustomerVistTeamFilter.class) ;
                    it.putExtra("Name", entity.getName());
                    it.putExtra("EmpNO", entity.getEmpNO());
                    it.putExtra("AccountNO", entity.getAccountNo());
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(it);

                }
            });
            holder.tvMail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_SENDTO with a mailto URI is handled by mail apps; an empty Mail
                    // yields "mailto:" with no recipient, and startActivity throws
                    // ActivityNotFoundException if no app can handle it.
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:" + entity.getMail()));
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Callback handed to InvokeHttpsSrv; an error shows an alert, an empty result only closes the
     * dialog, and anything else is parsed into the list.
     */
    private Runnable RunMyPurpose = new Runnable() {
        @Override
        public void run() {
            String result = Utility.GetThreadValue("Purpose");
            if (Utility.IsException(result)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), result);
            } else if (Utility.IsServiceMsgEmpty(result)) {
                ProcessDlg.closeProgressDialog();
            } else {
                try {
                    JSONArray jsnArr = new JSONArray(result);
                    int len = jsnArr.length();
                    List<Subordinate> arlData = new ArrayList<Subordinate>();
                    // Collects every name in response order for the shared value saved after the
                    // loop.
                    String Subordinates = "";
                    for (int i = 0; i < len; i++) {
                        JSONObject jsnObj = jsnArr.getJSONObject(i);
                        String EmpName =jsnObj.getString("EmpName") ;
                        String Phone =jsnObj.getString("Phone") ;
                        String Mail =jsnObj.getString("Mail") ;
                        String Picture = jsnObj.getString("PictureURL") ;
                        String EmpNo = jsnObj.getString("EmpNo") ;
                        String AccountNo = jsnObj.getString("AccountNo") ;
                        // Each name is followed by a semicolon, so "Ann" and "Bob" give "Ann;Bob;"
                        // with a trailing separator.
                        Subordinates +=EmpName + ";" ;
                        Subordinate t = new Subordinate(EmpName,Mail ,Phone,Picture, EmpNo, AccountNo) ;
                        arlData .add(t) ;
                    }

                    // Reached only if every element parsed; a JSONException skips both this save
                    // and the new adapter, and a zero-length array stores an empty string.
                    AppSystem.saveSharedValue(getApplicationContext(),"VNSubordinates", Subordinates);

                    myAdapter adapter = new myAdapter(arlData, CustomerVisitMyTeam.this);
                    lv.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether or not parsing succeeded, clearing the stored response and
                    // closing the dialog.
                    Utility.RemoveThreadValue("Purpose");
                    ProcessDlg.closeProgressDialog();

                }
            }
        }
    };
}
