package com.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Utils.LocalizationUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galdefen.Common.AppSystem;
import com.galdefen.entity.MyApp;
import com.galdefen.home.model.AppNotifyMsg;
import com.galdefen.richim.DBHelper.ContactDbHelper;
import com.galdefen.richim.model.Contact;
import com.galdefen.suzhou.R;

import java.util.List;

/**
 * Grid of app tiles with localised names, icons looked up by English name, a contacts unread count
 * and per-app badges.
 */
public class MyAppsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    List<MyApp> lstApps;
    Activity act;
    private List<AppNotifyMsg> mAppNotifyMsgList;

    public MyAppsAdapter(List<MyApp> lstApps, Activity act, List<AppNotifyMsg> notifyMsgList) {

        this.lstApps = lstApps;
        this.act = act;
        this.inflater = LayoutInflater.from(this.act);
        this.mAppNotifyMsgList = notifyMsgList;
    }

    public void RemoveItem(int position) {
        this.lstApps.remove(position);
    }

    public int getCount() {

        return lstApps.size();
    }

    public Object getItem(int position) {

        return lstApps.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        MyApp entity;
        entity = lstApps.get(position);

        ViewHolder holder;

        if (convertView == null) {

            // Inflating with the parent but not attaching gives the row layout params, which the
            // height adjustment below reads.
            convertView = inflater.inflate(R.layout.lv_main_my_apps, parent, false);
            holder = new ViewHolder();
            holder.tvAppName = (TextView) convertView
                    .findViewById(R.id.tvAppName);
            holder.imgApp = (ImageView) convertView
                    .findViewById(R.id.imgApp);

            holder.unReadMsgCount = (TextView) convertView
                    .findViewById(R.id.tvTaskCount);
            holder.mIvBadge = (ImageView) convertView.findViewById(R.id.iv_badge);

            convertView.setTag(holder);

        }
        holder = (ViewHolder) convertView.getTag();
        // Every branch sets a tag naming the tile kind, so a recycled view never keeps an old one.
        if ("Add".equalsIgnoreCase(entity.getAppEName())) {
            holder.imgApp.setTag("Add App");
        } else if ("Contacts".equalsIgnoreCase(entity.getAppEName())) {
            holder.imgApp.setTag("Contacts");
            List<Contact> allShowContact = null;
            int unRead = 0;
            // The unread total is the sum over all shown contacts and is read from the database on
            // each bind.
            allShowContact = ContactDbHelper.getInstance(act).getAllShowContact();
            for (Contact item : allShowContact) {
                unRead = unRead + item.unReadCount;
            }

            // The counter is hidden when there are no unread messages.
            if (unRead > 0) {
                holder.unReadMsgCount.setVisibility(View.VISIBLE);
                holder.unReadMsgCount.setText(unRead + "");
            } else {
                holder.unReadMsgCount.setVisibility(View.GONE);
                holder.unReadMsgCount.setText("0");
            }
        } else if ("Video".equalsIgnoreCase(entity.getAppEName())) {
            holder.imgApp.setTag("Video");
        } else if ("B-Box".equalsIgnoreCase(entity.getAppEName())) {
            holder.imgApp.setTag("B-Box");
        } else {
            holder.imgApp.setTag("");
        }

        RequestOptions options = new RequestOptions().placeholder(R.drawable.img_default).error(R.drawable.img_default);
        // The icon resource id comes from the English app name. img_default is shown while loading
        // and if loading fails.
        Glide.with(act).load(Integer.valueOf(LocalizationUtils.getAppIcon(entity.getAppEName()))).apply(options).into(holder.imgApp);

        String appName = LocalizationUtils.getAppName(act, entity.getAppEName());

        holder.tvAppName.setText(appName);

        holder.tvAppName.requestLayout();

        ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
        // The row is made 50 pixels taller than its measured height; for example, 200 becomes 250.
        layoutParams.height = AppSystem.GetViewSize(convertView).getHeight()+50;
        convertView.setLayoutParams(layoutParams);

        // The badge is hidden first and shown again only if a message for this app, matched
        // case-insensitively, has a count other than "0".
        holder.mIvBadge.setVisibility(View.GONE);
        for(AppNotifyMsg msg:mAppNotifyMsgList){
            if(entity.getAppEName().equalsIgnoreCase(msg.getAppName())&&!msg.getMsgNum().equals("0")){
                holder.mIvBadge.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    class ViewHolder {
        ImageView imgApp;
        TextView tvAppName, unReadMsgCount;
        ImageView mIvBadge;
    }
}
