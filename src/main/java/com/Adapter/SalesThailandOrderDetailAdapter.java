/*
 * Binds a list of SalesThailandOrderDetail records to rows of the lv_sales_thailand_order_detail
 * layout, one order line per row with product, quantity, price, unit, amount and address. getCount
 * and getItem read straight from the list passed in. The count and the rows therefore stay in step
 * only while that list is changed on the UI thread and each change is followed by
 * notifyDataSetChanged.
 */
package com.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdefen.entity.SalesThailandOrderDetail;
import com.galdefen.suzhou.R;

import java.util.List;

public class SalesThailandOrderDetailAdapter extends BaseAdapter {

    Activity actTo;
    List<SalesThailandOrderDetail> lstOrderDetails;
    private LayoutInflater inflater;
    Activity act;

    public SalesThailandOrderDetailAdapter(List<SalesThailandOrderDetail> list, Context context, Activity activity) {
        lstOrderDetails = list;
        this.inflater = LayoutInflater.from(context);
        act = activity;
    }

    @Override
    public int getCount() {
        return lstOrderDetails.size();
    }

    @Override
    public Object getItem(int position) {
        return lstOrderDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. It carries no holder, so the seven views are found
        // again below on every call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lv_sales_thailand_order_detail, null);

        }

        final SalesThailandOrderDetail entity = lstOrderDetails.get(position);

        TextView tvProductName = (TextView) convertView.findViewById(R.id.tvProductName);
        TextView tvProductCode = (TextView) convertView.findViewById(R.id.tvProductCode);
        TextView tvQty = (TextView) convertView.findViewById(R.id.tvQty);
        TextView tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
        TextView tvUnit = (TextView) convertView.findViewById(R.id.tvUnit);
        TextView tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
        TextView tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);

        // Values are written exactly as the entity returns them. Figures such as the amount are
        // shown as supplied and are not computed here from quantity and price.
        tvProductName.setText(entity.getProductName());
        tvProductCode.setText(entity.getProductCode());
        tvQty.setText(entity.getQty());
        tvPrice.setText(entity.getPrice());
        tvUnit.setText(entity.getUnit());
        tvAmount.setText(entity.getAmount());
        tvAddress.setText(entity.getAddress());

        return convertView;
    }

}
