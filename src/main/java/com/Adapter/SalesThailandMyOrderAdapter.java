/*
 * Binds a list of SalesThailandMyOrder records to rows of the lv_sales_thailand_myorder layout,
 * one order per row. getView reuses a recycled row when the list view offers one and otherwise
 * inflates a new one. It then looks up five text views and writes every field, so no text from a
 * previous item survives. The list is held by reference, so it must not change size without the
 * adapter being notified.
 */
package com.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdefen.entity.SalesThailandMyOrder;
import com.galdefen.suzhou.R;

import java.util.List;

public class SalesThailandMyOrderAdapter extends BaseAdapter {

    Activity actTo;
    List<SalesThailandMyOrder> lstOrders;
    private LayoutInflater inflater;
    Activity act;

    public SalesThailandMyOrderAdapter(List<SalesThailandMyOrder> list, Context context, Activity activity) {
        lstOrders = list;
        this.inflater = LayoutInflater.from(context);
        act = activity;
    }

    @Override
    public int getCount() {
        return lstOrders.size();
    }

    @Override
    public Object getItem(int position) {
        return lstOrders.get(position );
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lv_sales_thailand_myorder, null);

        }

        final SalesThailandMyOrder entity = lstOrders.get(position);

        TextView tvTicketNo = (TextView) convertView.findViewById(R.id.tvTicketNo);
        TextView tvCustAccount = (TextView) convertView.findViewById(R.id.tvCustAccount);
        TextView tvCustName = (TextView) convertView.findViewById(R.id.tvCustName);
        TextView tvDeliverDate = (TextView) convertView.findViewById(R.id.tvDeliverDate);
        TextView tvCreateDate = (TextView) convertView.findViewById(R.id.tvCreateDate);
        // The tvTicketNo view is filled from getSO and the delivery view from getShippingDate, so
        // view ids and entity field names do not match one to one.
        tvTicketNo.setText(entity.getSO());
        tvCustAccount.setText(entity.getCustAccount());
        tvCustName.setText(entity.getCustName());
        tvDeliverDate.setText(entity.getShippingDate());
        tvCreateDate.setText(entity.getCreateDate());

        return convertView;
    }


}
