/*
 * Lists notifications for the current user's country and account, 20 at a time, in a
 * pull-to-refresh list that fetches the next page when pulled from the bottom.
 * LoadNotificationList posts a paged service request. RunNotificationList parses the reply,
 * appends the page to lstNotification, advances total, and creates or refreshes myAdapter. Each
 * row shows its read state from IsRead and opens NotificationDetailActivity when tapped. Tapping a
 * row whose IsRead is "1" also sends DeleteNonReadNotification and switches the row to the "0"
 * look in place.
 */
package com.galdefen.Vietnam.Smarts.TravellingPlan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Utils.RichBaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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

public class NotificationList extends RichBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_pulltorefresh_listview);
        initTitleBar(getString(R.string.Notification));

        strCurrentUserName = Utility.GetUser(getInstance()).GetUserName();

        lv = findViewById(R.id.lv);
        // With PULL_FROM_END, pulling up at the end of the list triggers onRefresh, which asks for
        // the page after the rows already loaded. There is no pull-down reload of earlier rows.
        lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lv.setScrollingWhileRefreshingEnabled(true);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // total is the number of rows loaded so far and serves as the start index. For
                // example, after two full pages total is 40, so the next request asks for
                // startIndex 40 with count 20.
                LoadNotificationList(total,pageSize);
            }
        });

        // The first page starts at index 0 because total starts at 0.
        LoadNotificationList(total,pageSize);
    }

    myAdapter adapter;
    PullToRefreshListView lv;
    String strCurrentUserName = "";
    /**
     * Pages are only appended and nothing here clears this list, so the adapter shows every page
     * fetched so far.
     */
    List<Notification> lstNotification = new ArrayList<>();

    /**
     * Grows by the array length of each fully parsed reply. Error, empty or unparsable replies
     * leave it unchanged, so the next pull requests the same page again.
     */
    int total = 0;
    final int pageSize = 20;

    // 分页获取通知列表
    private void LoadNotificationList(int startIndex, int count) {
        // RunNotificationList closes this progress dialog on each of its return paths.
        ProcessDlg.showProgressDialog(this, getResources().getString(R.string.Init));
        Hashtable<String, Object> para = new Hashtable<>();
        para.put("strCountry", Utility.GetUser(getInstance()).GetCountry());
        para.put("strAccountNo", Utility.GetUser(getInstance()).GetAccountNo());
        para.put("startIndex", startIndex);
        para.put("count", count);
        // The "NotificationList" key ties this call to RunNotificationList, which reads the reply
        // under that key and then clears it.
        InvokeService.InvokeHttpsSrv(
                "https://mobile.example/CustomerVisit.asmx?WSDL",
                "http://tempuri.example/",
                "GetNotificationList",
                para,
                RunNotificationList,
                this,
                "NotificationList");
    }

    private Runnable RunNotificationList = new Runnable() {
        public void run() {
            String objJson = Utility.GetThreadValue("NotificationList");
            // An exception reply is shown to the user as-is in an alert, and the pull indicator is
            // reset so the user can pull again.
            if (Utility.IsException(objJson)) {
                ProcessDlg.closeProgressDialog();
                // error msg
                MyMessage.AlertDialogMsg(getInstance(), objJson);
                lv.onRefreshComplete();
                return;
            }
            // An empty service reply ends the refresh without touching total or the list.
            if (Utility.IsServiceMsgEmpty(objJson)) {
                ProcessDlg.closeProgressDialog();
                lv.onRefreshComplete();
                return;
            }

            try {
                JSONArray jsonArray = new JSONArray(objJson);
                int count = jsonArray.length();

                String title = "", content = "", date = "", user = "", notificationCode = "", isRead = "";
                // total grows by the number of array entries once all of them are parsed.
                List<Notification> page = new ArrayList<>();

                JSONObject obj = null;
                // getString throws JSONException when a key is missing. The partly built page is
                // then dropped before it reaches lstNotification, so one bad entry discards the
                // whole reply.
                for (int i = 0; i < count; i++) {
                    obj = jsonArray.getJSONObject(i);

                    title = obj.getString("Title");
                    content = obj.getString("Message");
                    date = obj.getString("CreatedTime");
                    user = obj.getString("CreatedBy");
                    notificationCode = obj.getString("NotiCode");
                    isRead = obj.getString("IsRead");

                    Notification p = new Notification(title, content, date, user, notificationCode, isRead);
                    page.add(p);
                }
                lstNotification.addAll(page);
                total += count;

                // The adapter is created on the first parsed reply and reused afterwards. It reads
                // lstNotification directly, so later pages need only notifyDataSetChanged.
                if (adapter == null) {
                    adapter = new myAdapter(getInstance());
                    lv.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                lv.onRefreshComplete();
            } catch (JSONException e) {
                e.printStackTrace();
                lv.onRefreshComplete();
            } finally {
                // 清除线程数据数据
                Utility.RemoveThreadValue("NotificationList");
                ProcessDlg.closeProgressDialog();
            }
        }
    };

    // region myAdapter
    class ViewHolder {
        /**
         * Row views are looked up once per inflated row and kept in that row's tag, so recycled
         * rows skip findViewById.
         */
        TextView tvTitle;
        TextView tvContent;
        TextView tvDate;
        TextView tvUser;
        TextView tvDot;
        ImageView imgBubble;
        LinearLayout linRow;
    }

    class Notification {
        /**
         * Holds one entry of the reply. IsRead is the only field changed after construction,
         * through setIsRead when a row is tapped.
         */
        String Title;
        String Content;
        String Date;
        String User;
        String NotificationCode;
        String IsRead;

        public void setIsRead(String isRead) {
            IsRead = isRead;
        }

        public Notification(String title, String content, String date, String user, String notificationCode, String isRead) {
            Title = title;
            Content = content;
            Date = date;
            User = user;
            NotificationCode = notificationCode;
            IsRead = isRead;
        }

        public String getTitle() {
            return Title;
        }

        public String getContent() {
            return Content;
        }

        public String getDate() {
            return Date;
        }

        public String getUser() {
            return User;
        }

        public String getNotificationCode() {
            return NotificationCode;
        }

        public String getIsRead() {
            return IsRead;
        }
    }

    class myAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        boolean isShowImage = true;

        public myAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return lstNotification.size();
        }

        @Override
        public Object getItem(int position) {
            return lstNotification.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when the list offers no view to recycle. Either way, the
            // holder is then taken from the tag set here.
            if (convertView == null) {
                final ViewHolder holder;
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.lv_notification, null);
                holder.tvTitle = convertView.findViewById(R.id.tvTitle);
                holder.tvContent = convertView.findViewById(R.id.tvContent);
                holder.tvDate = convertView.findViewById(R.id.tvDate);
                holder.tvUser = convertView.findViewById(R.id.tvUser);
                holder.tvDot = convertView.findViewById(R.id.tvDot);
                holder.imgBubble = convertView.findViewById(R.id.imgBubble);
                holder.linRow = convertView.findViewById(R.id.linRow);

                convertView.setTag(holder);
            }

            //set data
            final ViewHolder holder = (ViewHolder) convertView.getTag();

            final Notification entity = lstNotification.get(position);

            holder.tvTitle.setText(entity.getTitle());
            holder.tvContent.setText(entity.getContent());
            holder.tvDate.setText(entity.getDate());
            holder.tvUser.setText(entity.getUser());
            // "1" is the state a tap clears; it shows the green bubble, the dot and a black title.
            // Any other value shows the gray bubble, a hidden dot and a light gray title. Both
            // branches set all three, so a recycled row never keeps the previous item's look.
            if (entity.getIsRead().equals("1")) {
                holder.imgBubble.setImageResource(R.drawable.bubble_green);
                holder.tvDot.setVisibility(View.VISIBLE);
                holder.tvTitle.setTextColor(Color.parseColor("#000000"));
            } else {
                holder.imgBubble.setImageResource(R.drawable.bubble_gray);
                holder.tvDot.setVisibility(View.INVISIBLE);
                holder.tvTitle.setTextColor(Color.parseColor("#cccccc"));
            }

            final TextView tvTmpDot = holder.tvDot;
            final ImageView imgTmp = holder.imgBubble;

            // The listener is set again on every bind, so it always refers to the entity now shown
            // in this row.
            holder.linRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The detail screen gets only the title, content, date and user; the
                    // notification code stays here for the read call.
                    Intent intentResult = new Intent(getInstance(), NotificationDetailActivity.class);
                    intentResult.putExtra("Title", entity.getTitle());
                    intentResult.putExtra("Content", entity.getContent());
                    intentResult.putExtra("Date", entity.getDate());
                    intentResult.putExtra("User", entity.getUser());

                    Utility.SetNonResultIntentFlags(intentResult);

                    startActivity(intentResult);

                    //set notification has been read
                    if (entity.getIsRead().equals("1")) {
                        Hashtable<String, Object> para = new Hashtable<>();
                        para.put("strNotiCode", entity.getNotificationCode());
                        para.put("strAccountNo", Utility.GetUser(getInstance()).GetAccountNo());
                        InvokeService.InvokeHttpsSrv(
                                "https://mobile.example/CustomerVisit.asmx?WSDL",
                                "http://tempuri.example/",
                                "DeleteNonReadNotification",
                                para,
                                null,
                                getInstance(),
                                "");
                        entity.setIsRead("0");
                        tvTmpDot.setVisibility(View.INVISIBLE);
                        imgTmp.setImageResource(R.drawable.bubble_gray);
                        holder.tvTitle.setTextColor(Color.parseColor("#cccccc"));
                    }

                }
            });

            return convertView;
        }
    }

    // endregion

}
