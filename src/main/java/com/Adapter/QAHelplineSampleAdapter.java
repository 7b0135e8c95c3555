/*
 * Binds a list of QAHelplineSample records to rows of the lv_qa_helpline_sample layout, filling in
 * product code, product name, quantity and remark. Rows are recycled through convertView. Every
 * text view is set on each call, so a reused row never keeps text from the item it showed before.
 * The list is held by reference rather than copied.
 */
package com.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdefen.entity.QAHelplineSample;
import com.galdefen.suzhou.R;

import java.util.List;

public class QAHelplineSampleAdapter extends BaseAdapter {

    Activity actTo;
    List<QAHelplineSample> lstSamples;
    private LayoutInflater inflater;
    Activity act;

    public QAHelplineSampleAdapter(List<QAHelplineSample> list, Context context, Activity activity) {
        lstSamples = list;
        this.inflater = LayoutInflater.from(context);
        act = activity;
    }

    @Override
    public int getCount() {
        return lstSamples.size();
    }

    @Override
    public Object getItem(int position) {
        return lstSamples.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift when items are inserted or removed and do
        // not follow an entity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lv_qa_helpline_sample, null);

        }

        final QAHelplineSample entity = lstSamples.get(position);

        TextView txtItemCode = (TextView) convertView.findViewById(R.id.txtItemCode);
        TextView txtItemName = (TextView) convertView.findViewById(R.id.txtItemName);
        TextView tvQty = (TextView) convertView.findViewById(R.id.tvQty);
        TextView tvRemark = (TextView) convertView.findViewById(R.id.tvRemark);

        txtItemCode.setText(entity.getProductCode());
        txtItemName.setText(entity.getProductName());
        tvQty.setText(entity.getQty());
        tvRemark.setText(entity.getRemark());

        return convertView;
    }
}
