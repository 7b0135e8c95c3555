/*
 * Shows one text line per entry and turns the list into a picker. Tapping a line returns that
 * entry's two columns to the activity that started the host, then closes the host.
 */
package com.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdefen.entity.TwoColumnEntity;
import com.galdefen.suzhou.R;

import java.util.List;

public class OneLineOneColumnAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    List<TwoColumnEntity> lstTwoColumns;
    Activity act;
    Activity actTo;

    public OneLineOneColumnAdapter(List<TwoColumnEntity> objects, Context ctx, Activity act) {

        lstTwoColumns = objects;
        inflater = LayoutInflater.from(ctx);
        this.act = act;
    }

    public int getCount() {

        return lstTwoColumns.size();
    }

    public Object getItem(int position) {

        return lstTwoColumns.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lv_oneline_onecolumn, null);
        }

        final TwoColumnEntity entity = lstTwoColumns.get(position);

        TextView title = (TextView) convertView.findViewById(R.id.tvTitle);
        title.setText(entity.GetColumn1());
        // The listener is replaced on each bind, so a recycled row always returns the entry it
        // currently shows.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                result.putExtra("Title", entity.GetColumn1());
                result.putExtra("Value", entity.GetColumn2());
                // The caller receives result code 110 in onActivityResult, with "Title" holding
                // the first column and "Value" the second. The host finishes right after, so only
                // one pick is returned.
                act.setResult(110, result);
                act.finish();
            }

        });

        return convertView;
    }
}
