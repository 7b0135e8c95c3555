/*
 * Shows sales lines in a three-column row: product name, quantity and KG quantity, taken from a
 * TwoColumnEntity's first column, second column and tag. Rows are recycled through a ViewHolder.
 * The list is held by reference, so RemoveItem edits the caller's own list.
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

import com.galdefen.entity.TwoColumnEntity;
import com.galdefen.suzhou.R;

import java.util.List;

public class IndiaSoSalesLineAdapter extends BaseAdapter  {
    private LayoutInflater inflater;
    List<TwoColumnEntity> lstSalesLines;
    Activity act;
    Activity actTo;

    public IndiaSoSalesLineAdapter(List<TwoColumnEntity> objects, Context ctx, Activity act) {

        lstSalesLines = objects;

        inflater = LayoutInflater.from(ctx);
        this.act = act;
    }

    /**
     * Does not notify the adapter view; call notifyDataSetChanged afterwards so the rows refresh.
     */
    public void RemoveItem(int position) {
        lstSalesLines.remove(position);
    }

    public int getCount() {

        return lstSalesLines.size();
    }

    public Object getItem(int position) {

        return lstSalesLines.get(position);
    }

    public long getItemId(int position) {

        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.lv_india_so_sales_line, null);

            holder.tvProductName = (TextView) convertView
                    .findViewById(R.id.tvProductName);
            holder.tvQty = (TextView) convertView
                    .findViewById(R.id.tvQty);
            holder.tvKGQty = (TextView) convertView
                    .findViewById(R.id.tvKGQty);

            // The colours are the same for every row, so they are set once when a row is inflated
            // rather than on each bind.
            holder.tvQty.setTextColor(Color.BLACK);
            holder.tvProductName.setTextColor(Color.BLACK);
            holder.tvKGQty.setTextColor(Color.BLACK);

            convertView.setTag(holder);

        }
        holder = (ViewHolder) convertView.getTag();

        TwoColumnEntity entity = lstSalesLines.get(position);

        holder.tvProductName.setText(entity.GetColumn1());
        holder.tvQty.setText(entity.GetColumn2());
        // The KG quantity comes from the entity's tag, not from a third column.
        holder.tvKGQty.setText(entity.getTag());

        return convertView;
    }

    class ViewHolder {
        TextView tvProductName, tvQty, tvKGQty;
    }
}
