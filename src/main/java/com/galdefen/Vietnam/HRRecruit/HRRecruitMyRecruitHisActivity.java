/*
 * Lists the signed-in user's recommendation history. onCreate shows a progress dialog and calls
 * GetVNMyRecruitHistory with the user name, storing the result under the key "Purpose". RunMyHis
 * parses the returned array into RecommendHis entries and binds them to the list through
 * myAdapter. Tapping a row's phone opens a phone list, and tapping its action area opens
 * RecommendDetail with the entry's ID. The home icon returns to HRRecruitMainActivity.
 */
package com.galdefen.Vietnam.HRRecruit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.RichUser;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HRRecruitMyRecruitHisActivity extends RichBaseActivity {

    private ListView lv;
    WebView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list_view_new);
        this.initTitleBar(this.getString(R.string.HR_Recruit_Personal_My_Recruit));
        this.initIvFunction();
        mIvFunction.setImageResource(R.drawable.home);
        // Pads the home icon by 4 dp on every side, converted to pixels for the device.
        mIvFunction.setPadding(ViewUtils.dpToPx(getInstance(), 4.0F), ViewUtils.dpToPx(getInstance(), 4.0F),
                ViewUtils.dpToPx(getInstance(), 4.0F),ViewUtils. dpToPx(getInstance(), 4.0F));
        mIvFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), HRRecruitMainActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing HRRecruitMainActivity and removes
                // the screens above it; finish then closes this screen too.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });

        lv = (ListView) findViewById(R.id.lv);
        ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        String strUrl = "https://mobile.service.example/";
        RichUser user = Utility.GetUser(this);
        params.put("strUserName", user.GetUserName());
        // The key "Purpose" must match the one RunMyHis reads and removes.
        InvokeService.InvokeHttpsSrv(strUrl
                        + "HRJob.asmx?WSDL", "http://soap.example/", "GetVNMyRecruitHistory", params,
                RunMyHis, this, "Purpose");
    }

    /**
     * On an exception or empty result it only closes the dialog, and the exception case also shows
     * the message. Otherwise it parses the array and binds the list.
     */
    private Runnable RunMyHis = new Runnable() {
        public void run() {
            String result = Utility.GetThreadValue("Purpose");
            if (Utility.IsException(result)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), result);

            } else if (Utility.IsServiceMsgEmpty(result)) {
                ProcessDlg.closeProgressDialog();

            } else {
                JSONObject jsonObject;
                try {
                    // Each object must carry Candidate, ContactDetails, RecommendDate,
                    // EncodedAbsUrl, ID and Title. A missing key throws and aborts the whole list,
                    // and the error text is shown.
                    JSONArray jsonList = new JSONArray(result);
                    int count = jsonList.length();
                    List<RecommendHis> lstEndity = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        jsonObject = jsonList.getJSONObject(i);
                        String strCandidate = jsonObject.getString("Candidate");
                        String strContactDetails = jsonObject
                                .getString("ContactDetails");
                        String strRecommendDate = jsonObject
                                .getString("RecommendDate");
                        String strImageUrl = jsonObject
                                .getString("EncodedAbsUrl");
                        String strID = jsonObject.getString("ID");
                        String strTitle = jsonObject.getString("Title");
                        lstEndity.add(new RecommendHis(strCandidate,
                                strRecommendDate, strTitle, strContactDetails,
                                strImageUrl, strID));
                    }
                    // After a successful parse, an empty string is stored under the shared value
                    // VNSubordinates before the list is bound.
                    AppSystem.saveSharedValue(getApplicationContext(),
                            "VNSubordinates", "");

                    myAdapter mAdapter = new myAdapter(lstEndity,
                            getInstance());
                    lv.setAdapter(mAdapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                    MyMessage.AlertDialogMsg(getInstance(), e.toString());
                } finally {
                    // Runs whether parsing succeeded or failed, so the stored result is removed
                    // and the dialog closed on both paths.
                    Utility.RemoveThreadValue("Purpose");
                    ProcessDlg.closeProgressDialog();
                }

            }

        }
    };

    /**
     * Keeps the list it is given by reference and uses the row position as the item id.
     */
    class myAdapter extends BaseAdapter {

        List<RecommendHis> lstEndity;
        private LayoutInflater inflater;
        boolean isShowImage = true;

        public myAdapter(List<RecommendHis> lstData, Context context) {
            this.lstEndity = lstData;
            inflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            return lstEndity.size();
        }

        @Override
        public Object getItem(int position) {
            return lstEndity.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row view is inflated and its holder built only when there is no recycled view;
            // recycled rows reuse the holder stored in their tag.
            if (convertView == null) {
                ViewHolder holder = new ViewHolder();
                convertView = inflater
                        .inflate(R.layout.lv_hr_recruit_my_recruit_his, null);
                holder.tvName = (TextView) convertView
                        .findViewById(R.id.tvName);
                holder.tvDate = (TextView) convertView
                        .findViewById(R.id.tvDate);
                holder.tvPhone = (TextView) convertView
                        .findViewById(R.id.tvPhone);
                holder.imgUser = (MyImageView) convertView
                        .findViewById(R.id.imgUser);
                holder.linAction = (LinearLayout) convertView
                        .findViewById(R.id.linAction);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            final RecommendHis entity = lstEndity.get(position);
            holder.tvDate.setText(entity.getDate());
            holder.tvName.setText(entity.getUserName());
            holder.tvPhone.setText(entity.getPhone());
            // Set before loading so that both the web image and the fallback avatar are shown as
            // circles.
            holder.imgUser.isCircle = true;
            if (entity.getImageURL() != null && entity.getImageURL().length() > 0) {
                // Only spaces are escaped, so "a b.jpg" becomes "a%20b.jpg" and other characters
                // pass through unchanged.
                holder.imgUser.LoadNTLMWebImage(entity.getImageURL().replace(
                        " ", "%20"), getInstance());
            } else {
                // With no image URL, the bundled avatar is decoded and made circular on each bind
                // of such a row.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.avatar);
                bitmap = ImageHelper.GetCircleImage(bitmap);
                holder.imgUser.setImageBitmap(bitmap);
            }
            // Listeners are set again on every bind because a recycled row must act on the entity
            // at its current position.
            holder.tvPhone.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A null or empty phone makes the tap do nothing.
                    if (entity.getPhone() != null && entity.getPhone().length() > 0)
                        AppSystem.showPhoneList(new String[]{entity.getPhone()},
                                getInstance());

                }
            });

            holder.linAction.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent detailIntent = new Intent(getInstance(), RecommendDetail.class);
                    detailIntent.putExtra("ID", entity.getID());
                    Utility.SetNonResultIntentFlags(detailIntent);
                    startActivity(detailIntent);
                }
            });
            return convertView;
        }
    }

    class ViewHolder {
        LinearLayout linAction;
        TextView tvName;
        TextView tvDate;
        TextView tvPhone;
        MyImageView imgUser;

    }


    /**
     * Row model filled from one history JSON object; the constructor order is name, date, title,
     * phone, image URL, ID.
     */
    class RecommendHis {
        String UserName;
        String Date;
        String Title;
        String Phone;
        String ImageURL;
        String ID;

        public RecommendHis(String userName, String date, String title,
                            String phone, String imageUrl, String id) {
            this.UserName = userName;
            this.Date = date;
            this.Title = title;
            this.Phone = phone;
            this.ImageURL = imageUrl;
            this.ID = id;
        }

        public String getID() {
            return this.ID;
        }

        public String getUserName() {
            return this.UserName;
        }

        public String getDate() {
            return this.Date;
        }

        public String getTitle() {
            return this.Title;
        }

        public String getPhone() {
            return this.Phone;
        }

        public String getImageURL() {
            return this.ImageURL;
        }
    }


}
