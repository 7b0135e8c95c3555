/*
 * Supplies rows for the apps of one category: getView reuses or inflates lv_apps_in_category,
 * fills icon and name from LocalizationUtils keyed by the app's English name, and wires the detail
 * button. Tapping that button starts AppDetailActivity with the app's names, activity name and
 * image path as extras. The list is held as given, not copied.
 */
package com.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Utils.LocalizationUtils;
import com.galdefen.entity.MyApp;
import com.galdefen.home.AppDetailActivity;
import com.galdefen.suzhou.R;

import java.util.List;

/**
 * Rows of the apps in one catalog category: icon, localized name, and a detail button that opens
 * the app's screenshots (AppDetailActivity), from where it can be added too.
 */
public class AppsInCategoryAdapter extends BaseAdapter {
    private final List<MyApp> lstApps;
    private final Context context;
    private final Activity act;

    public AppsInCategoryAdapter(List<MyApp> lstApps, Context context, Activity act) {
        this.lstApps = lstApps;
        this.context = context;
        this.act = act;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(act).inflate(R.layout.lv_apps_in_category, parent, false);
        }
        final MyApp app = lstApps.get(position);
        ImageView imgApp = convertView.findViewById(R.id.imgApp);
        TextView tvAppName = convertView.findViewById(R.id.tvAppName);
        ImageView imgDetail = convertView.findViewById(R.id.imgDetail);

        int icon = LocalizationUtils.getAppIcon(app.getAppEName());
        // An icon id of 0 means no icon is known for this app name, so the default image is shown.
        imgApp.setImageResource(icon != 0 ? icon : R.drawable.img_default);
        String name = LocalizationUtils.getAppName(context, app.getAppEName());
        // When the localized name is just the English name, the row shows getAppCName instead;
        // name must be non-null here, since equals is called on it.
        tvAppName.setText(name.equals(app.getAppEName()) ? app.getAppCName() : name);
        // A new listener is set on every bind, replacing the one a recycled row carried, so the
        // tap always opens the app now at this position; app is final so the anonymous class can
        // capture it.
        imgDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(act, AppDetailActivity.class);
                intent.putExtra("AppCName", app.getAppCName());
                intent.putExtra("AppEName", app.getAppEName());
                intent.putExtra("ActivityName", app.getActivityName());
                intent.putExtra("AppImagePath", app.getAppImage());
                act.startActivity(intent);
            }
        });
        return convertView;
    }
}
