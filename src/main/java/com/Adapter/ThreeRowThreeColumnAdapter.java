/*
 * Binds a list of ThreeRowThreeColumnEntity records to rows of the lv_fourline_query layout: a
 * title plus three title/value pairs. Tapping a row's lvLineLayAll container hands the tapped
 * entity's seven strings back as the activity's result and then finishes the activity given at
 * construction, so the list acts as a picker.
 */
package com.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdefen.entity.ThreeRowThreeColumnEntity;
import com.galdefen.suzhou.R;

import java.util.List;

public class ThreeRowThreeColumnAdapter extends BaseAdapter {

    Activity actTo;
    List<ThreeRowThreeColumnEntity> lstThreeRowThreeColumns;
    private LayoutInflater inflater;
    Activity act;

    public ThreeRowThreeColumnAdapter(List<ThreeRowThreeColumnEntity> list, Context context, Activity activity) {
        lstThreeRowThreeColumns = list;
        this.inflater = LayoutInflater.from(context);
        act = activity;
    }

    @Override
    public int getCount() {
        return lstThreeRowThreeColumns.size();
    }

    @Override
    public Object getItem(int position) {
        return lstThreeRowThreeColumns.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lv_fourline_query, null);

        }

        final ThreeRowThreeColumnEntity entity = lstThreeRowThreeColumns.get(position);


        TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        TextView tvRow1Title = (TextView) convertView.findViewById(R.id.tvRow1Title);
        TextView tvRow1Value = (TextView) convertView.findViewById(R.id.tvRow1Value);
        TextView tvRow2Title = (TextView) convertView.findViewById(R.id.tvRow2Title);
        TextView tvRow2Value = (TextView) convertView.findViewById(R.id.tvRow2Value);
        TextView tvRow3Title = (TextView) convertView.findViewById(R.id.tvRow3Title);
        TextView tvRow3Value = (TextView) convertView.findViewById(R.id.tvRow3Value);
        LinearLayout lvLineLayAll = (LinearLayout) convertView.findViewById(R.id.lvLineLayAll);


        tvTitle.setText(entity.GetTitle());
        tvRow1Title.setText(entity.GetRow1Title());
        tvRow1Value.setText(entity.GetRow1Value());
        tvRow2Title.setText(entity.GetRow2Title());
        tvRow2Value.setText(entity.GetRow2Value());
        tvRow3Title.setText(entity.GetRow3Title());
        tvRow3Value.setText(entity.GetRow3Value());

        // A new listener is set on each call, so a recycled row reports the entity it now shows.
        // That is why entity is captured as final.
        lvLineLayAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Any code that reads this result must use these same keys: Title for the heading,
                // and TitleN and ValueN for row N, with N from 1 to 3.
                intent.putExtra("Title", entity.GetTitle());
                intent.putExtra("Title1", entity.GetRow1Title());
                intent.putExtra("Value1", entity.GetRow1Value());
                intent.putExtra("Title2", entity.GetRow2Title());
                intent.putExtra("Value2", entity.GetRow2Value());
                intent.putExtra("Title3", entity.GetRow3Title());
                intent.putExtra("Value3", entity.GetRow3Value());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The result code 110 reaches the caller's onActivityResult, which must check for
                // that same value. finish closes this activity so that the result is delivered.
                act.setResult(110, intent);
                act.finish();
            }
        });

        return convertView;
    }
}
