/*
 * Lists primary sales-order report rows with name, distributor, product, date, sale and totals,
 * and highlights one chosen row. The caller sets the highlighted index with setSelectedPosition
 * and must then call notifyDataSetChanged, because getView reads selectedPosition only when it
 * binds a row. The list is shared with the caller, so RemoveItem changes it as well.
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
import com.galdefen.India.model.PrimarySoReport;
import com.galdefen.suzhou.R;

import java.util.List;

public class InidaPrimarySoReportAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    List<PrimarySoReport> lstReports;
    Activity act;
    Activity actTo;
    /**
     * -1 means no row is highlighted, since no position can match it.
     */
    private int selectedPosition = -1;

    public InidaPrimarySoReportAdapter(List<PrimarySoReport> objects, Context ctx, Activity act) {

        lstReports = objects;

        inflater = LayoutInflater.from(ctx);
        this.act = act;
    }

    public void RemoveItem(int position) {
        lstReports.remove(position);
    }

    public int getCount() {

        return lstReports.size();
    }

    public Object getItem(int position) {

        return lstReports.get(position);
    }

    public long getItemId(int position) {

        return position;
    }
    /**
     * There is no range check, so an index past the end simply highlights nothing.
     */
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

            convertView = inflater.inflate(R.layout.lv_india_primary_so_report, null);

            holder.tvName = (TextView) convertView
                    .findViewById(R.id.tvName);
            holder.tvDistributor = (TextView) convertView
                    .findViewById(R.id.tvDistributor);
            holder.tvProduct = (TextView) convertView
                    .findViewById(R.id.tvProduct);
            holder.tvDate = (TextView) convertView
                    .findViewById(R.id.tvDate);
            holder.tvSale = (TextView) convertView
                    .findViewById(R.id.tvSale);
            holder.tvTotals = (TextView) convertView
                    .findViewById(R.id.tvTotals);

            holder.tvName.setTextColor(Color.BLACK);
            holder.tvDistributor.setTextColor(Color.BLACK);
            holder.tvProduct.setTextColor(Color.BLACK);
            holder.tvDate.setTextColor(Color.BLACK);
            holder.tvSale.setTextColor(Color.BLACK);
            holder.tvTotals.setTextColor(Color.BLACK);

            convertView.setTag(holder);

        }
        holder = (ViewHolder) convertView.getTag();

        PrimarySoReport entity = lstReports.get(position);

        holder.tvName.setText(entity.getName());
        holder.tvDistributor.setText(entity.getDistributor());
        holder.tvProduct.setText(entity.getProduct());
        // the date comes as "/Date(millis)/"
        holder.tvDate.setText(DateUtils.transferLongToDate("yyyy-MM-dd", Long.valueOf(entity.getDate().replace("/Date(", "").replace(")/", ""))));
        holder.tvSale.setText(entity.getSale());
        holder.tvTotals.setText(entity.getTotals());

        // Both branches set a colour because a recycled row may still carry the green from the row
        // it showed last.
        if (selectedPosition == position) {
            convertView.setBackgroundColor(Color.GREEN);
        } else {
            convertView.setBackgroundColor(Color.WHITE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView tvName,  tvDistributor, tvProduct, tvDate, tvSale, tvTotals;
    }
}
