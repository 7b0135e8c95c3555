/*
 * Grid that shows a colour legend: ShowLegend pairs each colour with the label at the same index
 * and places them in lstLegend. It then sets a fresh LegendAdapter that reads lstLegend directly.
 * Each cell inflates lv_report_legend, paints tvShape with the colour and shows the label in
 * tvValue. onMeasure lets the grid take the height of all its rows.
 */
package com.galdefen.Common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.List;

public class MyLegend extends GridView {
    /**
     * Arrays from the last ShowLegend call, kept even when that call was rejected.
     */
    private int[] colors;
    private String []labels;
    /**
     * Created on the first accepted ShowLegend call and reused afterwards; the adapter reads it on
     * every call.
     */
    private List<Legend>lstLegend;
    int maxHeight=0;

    public MyLegend(Context context) {
        super(context);
    }

    public MyLegend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // expand to full content height so the grid can sit inside a scrolling parent
        int expandSpec  = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        // An AT_MOST spec of 536870911 (Integer.MAX_VALUE >> 2) lets GridView report the summed
        // height of its rows instead of a height limited by the parent.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
    public void ShowLegend(int colors[],String[]lables)
    {
        this.colors=colors;
        this.labels=lables;
        // Both arrays must be non-null, non-empty and the same length; for example 3 colours with
        // 2 labels changes nothing on screen and leaves the previous adapter in place.
        if(this.colors!=null&&this.labels!=null&&this.colors.length==this.labels.length&&this.colors.length>0)
        {
            int count=colors.length;
            if(lstLegend==null)
            {
                lstLegend=new ArrayList<Legend>();
            }
            // The old entries are cleared so a second call shows only the new pairs.
            lstLegend.clear();
            Legend legend;
            for(int i=0;i<count;i++)
            {
                legend=new Legend(this.colors[i],this.labels[i]);
                lstLegend.add(legend);
            }
            // A new adapter is set on every accepted call, which makes the grid rebuild its cells
            // from lstLegend.
            LegendAdapter adp=new LegendAdapter(this.getContext());
            this.setAdapter(adp);
        }
    }
    private class LegendAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public LegendAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return lstLegend.size();
        }

        @Override
        public Object getItem(int position) {
            return lstLegend.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            Legend legend = lstLegend.get(i);
            // Recycled cells already carry a ViewHolder in their tag, so only new cells inflate
            // the layout and look up the two text views.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lv_report_legend, null);
                ViewHolder holder = new ViewHolder();
                holder.tvShape = (TextView)convertView.findViewById(R.id.tvShape);
                holder.tvValue = (TextView)convertView.findViewById(R.id.tvValue);
                convertView.setTag(holder);
            }
            ViewHolder viewholder = (ViewHolder) convertView.getTag();
            viewholder.tvShape.setBackgroundColor(legend.getColor());
            viewholder.tvValue.setText(legend.getLabel());
            return convertView;
        }
        class ViewHolder {
            TextView tvShape;
            TextView tvValue;
        }
    }
    private class Legend{
        private int Color;
        private String Label;
        public Legend(int Color,String Label)
        {
            this.Color=Color;
            this.Label=Label;
        }
        public int getColor()
        {
            return Color;
        }
        public String getLabel()
        {
            return Label;
        }
    }
}
