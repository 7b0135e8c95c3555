/*
 * Binds a list of SingleValueWithTag records to rows of the lv_value_with_checkbox layout, each
 * row holding a text and a check box. The checked state is kept in two places. One is the entity,
 * through setChekced, which getView reads back to draw the box. The other is a parallel list of
 * CheckState objects that the check listener updates by position. Views are reused through a
 * ViewHolder stored in the row's tag.
 */
package com.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galdefen.entity.SingleValueWithTag;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.List;

public class SingleValueWithCheckBoxAdapter extends BaseAdapter {

    Activity actTo;
    List<SingleValueWithTag> lstValues;
    private LayoutInflater inflater;
    Activity act;
    /**
     * This list runs parallel to lstValues by position. Each entry's type is TYPE_CHECKED or
     * TYPE_NOCHECKED, and its name stays empty.
     */
    private List<CheckState> list;

    public SingleValueWithCheckBoxAdapter(List<SingleValueWithTag> values,
                                          Context context, Activity activity) {
        lstValues = values;
        // One unchecked CheckState is created per entry, once, at construction. Positions in list
        // match lstValues only while the source list keeps its size. A position added later
        // has no CheckState, and list.get(index) throws for it.
        list = new ArrayList<CheckState>();
        if (values != null) {
            int size = values.size();
            for (int i = 0; i < size; i++)
                list.add(new CheckState("", CheckState.TYPE_NOCHECKED));
        }
        this.inflater = LayoutInflater.from(context);
        act = activity;
    }

    @Override
    public int getCount() {
        return lstValues.size();
    }

    @Override
    public Object getItem(int position) {
        return lstValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.lv_value_with_checkbox,
                    null);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.chk);
            convertView.setTag(holder);
        }

        final SingleValueWithTag entity = lstValues.get(index);

        holder.textView.setText(entity.getValue());
        // The listener is replaced before setChecked is called. In the other order, setChecked on
        // a recycled row would fire the previous row's listener and write this row's state into
        // that other entity.
        holder.checkBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            list.get(index).type = CheckState.TYPE_CHECKED;
                            entity.setChekced(true);
                        } else {
                            list.get(index).type = CheckState.TYPE_NOCHECKED;
                            entity.setChekced(false);
                        }
                    }

                });
        // When this call changes the box's state, it fires the new listener, which writes the same
        // value back to the entity and into list at this index. Either way, the state drawn comes
        // from the entity.
        holder.checkBox.setChecked(entity.getChekced());
        return convertView;
    }

    class ViewHolder {
        TextView textView;
        CheckBox checkBox;
    }

    class CheckState {
        public static final int TYPE_CHECKED = 1;
        public static final int TYPE_NOCHECKED = 0;

        String name;
        int type; // 0表示不选中,1表示选中

        public CheckState(String name, int type) {
            this.name = name;
            this.type = type;
        }
    }
}
