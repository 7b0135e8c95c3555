/*
 * Binds a list of SalesThailandSalesLine records to rows of the lv_sales_thailand_salesline
 * layout. It uses a ViewHolder: the five text views are looked up once, when a row is inflated,
 * and stored in the row's tag. Every later call, for a new or a recycled row, reads them back from
 * that tag before filling in the current line.
 */
package com.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdefen.entity.SalesThailandSalesLine;
import com.galdefen.suzhou.R;

import java.util.List;

public class SalesThailandSalesLineAdapter extends BaseAdapter {

    Activity actTo;
    List<SalesThailandSalesLine> lstSalesLines;
    private LayoutInflater inflater;
    Activity act;

    public SalesThailandSalesLineAdapter(List<SalesThailandSalesLine> list, Context context, Activity activity) {
        lstSalesLines = list;
        this.inflater = LayoutInflater.from(context);
        act = activity;
    }

    @Override
    public int getCount() {
        return lstSalesLines.size();
    }

    @Override
    public Object getItem(int position) {
        return lstSalesLines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lv_sales_thailand_salesline, null);
            holder = new ViewHolder();

            holder.txtItemCode = (TextView) convertView.findViewById(R.id.txtItemCode);
            holder.txtItemName = (TextView) convertView.findViewById(R.id.txtItemName);
            holder.tvQty = (TextView) convertView.findViewById(R.id.tvQty);
            holder.tvUnit = (TextView) convertView.findViewById(R.id.tvUnit);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);

            // Storing the holder in the tag is what lets the getTag call below work for both new
            // and recycled rows. Without it the cast would yield null.
            convertView.setTag(holder);

        }
        SalesThailandSalesLine entity = lstSalesLines.get(position);
        holder = (ViewHolder) convertView.getTag();

        holder.txtItemCode.setText(entity.getProductCode());
        holder.txtItemName.setText(entity.getProductName());
        holder.tvQty.setText(entity.getQty());
        holder.tvUnit.setText(entity.getUnit());
        // The price column shows a flag rather than an amount: Yes when the line contains a price,
        // otherwise No. Both branches set the text, so a recycled row never keeps the previous
        // line's value.
        if (entity.isContainsPrice()) {
            holder.tvPrice.setText("Yes");
        } else {
            holder.tvPrice.setText("No");
        }
        return convertView;
    }

    class ViewHolder {
        TextView txtItemCode;
        TextView txtItemName;
        TextView tvQty;
        TextView tvUnit;
        TextView tvPrice;
    }
}
