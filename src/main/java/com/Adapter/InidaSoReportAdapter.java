/*
 * Lists sales-order report items with order number, dates, distributor, quantities, status and who
 * raised each order, highlighting one chosen row in green. Quantities arrive as strings and are
 * reformatted for display, falling back to the raw text when they don't parse. setSelectedPosition
 * only stores the index, so call notifyDataSetChanged for the highlight to move. GetDataList and
 * RemoveItem both work on the caller's own list.
 */
package com.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Utils.DateUtils;
import com.galdefen.entity.IndiaSoReportItem;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.text.DecimalFormat;
import java.util.List;

public class InidaSoReportAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    List<IndiaSoReportItem> lstReportItems;
    Activity act;
    Activity actTo;
    /**
     * -1 highlights no row.
     */
    private int selectedPosition = -1;

    public InidaSoReportAdapter(List<IndiaSoReportItem> objects, Context ctx, Activity act) {

        lstReportItems = objects;

        inflater = LayoutInflater.from(ctx);
        this.act = act;
    }

    /**
     * Returns the same list object the adapter draws from, so changes made through it show after
     * notifyDataSetChanged.
     */
    public List<IndiaSoReportItem> GetDataList() {
        return lstReportItems;
    }

    public void RemoveItem(int position) {
        lstReportItems.remove(position);
    }

    public int getCount() {

        return lstReportItems.size();
    }

    public Object getItem(int position) {

        return lstReportItems.get(position);
    }

    public long getItemId(int position) {

        return position;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.lv_india_so_report, null);

            holder.tvSONO = (TextView) convertView
                    .findViewById(R.id.tvSONO);
            holder.tvSODate = (TextView) convertView
                    .findViewById(R.id.tvSODate);
            holder.tvDistributor = (TextView) convertView
                    .findViewById(R.id.tvDistributor);
            holder.tvDispatchDate = (TextView) convertView
                    .findViewById(R.id.tvDispatchDate);
            holder.tvQty = (TextView) convertView
                    .findViewById(R.id.tvQty);
            holder.tvStatus = (TextView) convertView
                    .findViewById(R.id.tvStatus);
            holder.tvKGQty = (TextView) convertView
                    .findViewById(R.id.tvKGQty);
            holder.tvRasiedBy = (TextView) convertView
                    .findViewById(R.id.tvRasiedBy);

            holder.tvStatus.setTextColor(Color.BLACK);
            holder.tvSONO.setTextColor(Color.BLACK);
            holder.tvSODate.setTextColor(Color.BLACK);
            holder.tvDistributor.setTextColor(Color.BLACK);
            holder.tvDispatchDate.setTextColor(Color.BLACK);
            holder.tvQty.setTextColor(Color.BLACK);
            holder.tvStatus.setTextColor(Color.BLACK);
            holder.tvKGQty.setTextColor(Color.BLACK);
            holder.tvRasiedBy.setTextColor(Color.BLACK);


            convertView.setTag(holder);

        }
        holder = (ViewHolder) convertView.getTag();

        IndiaSoReportItem entity = lstReportItems.get(position);

        // Starts from the raw strings, so a failed parse below still leaves something to show.
        String qty = entity.getQty();
        String kgQty = entity.getKGQty();

        try {
            // The pattern "0" rounds to a whole number using DecimalFormat's default half-even
            // mode, so "12.6" shows as 13 and "12.5" as 12.
            DecimalFormat formatter = new DecimalFormat("0");
            qty = formatter.format(Double.parseDouble(entity.getQty()));
        } catch (Exception ee) {
            // Any parse failure, including a null quantity, is reported to Bugly's crash reporting
            // and the raw value is kept, so the row still binds.
            CrashReport.postCatchedException(ee);
        }

        try {
            // Two fixed decimals: "3.456" shows as 3.46 and "7" as 7.00.
            DecimalFormat formatter = new DecimalFormat("0.00");
            kgQty = formatter.format(Double.parseDouble(entity.getKGQty()));
        } catch (Exception ee) {
            CrashReport.postCatchedException(ee);
        }

        holder.tvSONO.setText(entity.getSoNo());
        holder.tvDispatchDate.setText(entity.getDispatchDate());
        holder.tvDistributor.setText(entity.getDistributor());
        holder.tvQty.setText(qty);
        // the date comes as "/Date(millis)/"
        holder.tvSODate.setText(DateUtils.transferLongToDate("yyyy-MM-dd", Long.valueOf(entity.getSoDate().replace("/Date(", "").replace(")/", ""))));
        holder.tvStatus.setText(entity.getStatus());
        holder.tvRasiedBy.setText(entity.getRaisedBy());
        holder.tvKGQty.setText(kgQty);


        // Recycled rows have to be reset to white, or a row that was green would stay highlighted.
        if (selectedPosition == position) {
            convertView.setBackgroundColor(Color.GREEN);
        } else {
            convertView.setBackgroundColor(Color.WHITE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView tvSONO, tvSODate, tvDistributor, tvDispatchDate, tvQty, tvStatus, tvKGQty, tvRasiedBy;
    }
}
