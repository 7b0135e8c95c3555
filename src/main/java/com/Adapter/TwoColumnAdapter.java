/*
 * Lists two-column value pairs and lets a tap on either column pick that row as the result of the
 * hosting activity. Each row's click handlers read the two text views' current text, return it as
 * the "Title" and "Value" extras with result code 110, and finish the activity given to the
 * constructor. The caller sees this result only if it started that activity for a result.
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

public class TwoColumnAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    /**
     * Held by reference; count, item and row lookups all index it by position.
     */
    List<TwoColumnEntity> lstTwoColumns;
    Activity act;
    Activity actTo;
    public TwoColumnAdapter(List<TwoColumnEntity> lstTwoColumnsTo,
                                  Context context, Activity activity)
    {
        lstTwoColumns = lstTwoColumnsTo;
        inflater = LayoutInflater.from(context);
        // This activity receives the result and is finished on any column tap, so it should be the
        // one showing this list.
        act = activity;

    }

    @Override
    public int getCount() {
        return lstTwoColumns.size();
    }

    @Override
    public Object getItem(int position) {
        return lstTwoColumns.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v==null)
        {
            // Inflated only when no recycled row is offered; both columns and both listeners are
            // set again on every call.
            v = inflater.inflate(R.layout.lv_twocolumn_item, null);
        }
        final TwoColumnEntity TwoColumnObj = lstTwoColumns.get(position);
        // Final so the click listeners can capture these views; they read the text at click time,
        // which setText below has already bound to this row.
        final TextView tvCol1 = (TextView) v.findViewById(R.id.tvCol1);
        final TextView tvCol2 = (TextView) v.findViewById(R.id.tvCol2);

        tvCol1.setText(TwoColumnObj.GetColumn1());
        tvCol2.setText(TwoColumnObj.GetColumn2());

        //点击关联数据的列
        tvCol1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The extras come from the displayed text, not from the entity, so what the user
                // saw is exactly what is returned.
                intent.putExtra("Title", tvCol1.getText().toString());
                intent.putExtra("Value", tvCol2.getText().toString());
                // The caller must check for this result code to tell a pick apart from other
                // results.
                act.setResult(110,intent);
                act.finish();
            }
        });
        // Same handler as the first column, so tapping either column returns the same pair.
        tvCol2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("Title", tvCol1.getText().toString());
                intent.putExtra("Value", tvCol2.getText().toString());
                act.setResult(110,intent);
                act.finish();
            }
        });

        return v;
    }

}
