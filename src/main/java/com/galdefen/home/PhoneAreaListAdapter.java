/*
 * Binds a list of area phone codes to a ListView, showing each name and code. A letter header and
 * a divider appear only on the first row of each run of equal first letters. The grouping compares
 * each row with the one before it, so it depends on the list being sorted by that letter.
 * updateListView swaps in a new list and refreshes the rows. getList returns the very list the
 * rows are drawn from, so callers can index clicks into it.
 */
package com.galdefen.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdefen.suzhou.R;
import com.sideBar.AreaPhoneBean;

import java.util.ArrayList;

public class PhoneAreaListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<AreaPhoneBean> mBeans;

    public PhoneAreaListAdapter(Context context, ArrayList<AreaPhoneBean> arrayList) {
        mContext = context;
        // The list is kept by reference, not copied. A caller that changes it and then calls
        // notifyDataSetChanged sees the change.
        mBeans = arrayList;
    }

    /**
     * 更新列表数据
     * @param mBeans
     */
    public void updateListView(ArrayList<AreaPhoneBean> mBeans) {
        this.mBeans = mBeans;
        notifyDataSetChanged();
    }

    public ArrayList<AreaPhoneBean> getList(){
        return mBeans;
    }

    @Override
    public int getCount() {
        return mBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return mBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The item id is simply the row position.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A recycled row reuses the holder stored in its tag. Because of that, each bind sets both
        // the header and divider visibility explicitly, so stale state from an earlier row does
        // not carry over.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_phone_area, viewGroup, false);
            viewHolder.tvName = convertView.findViewById(R.id.tv_name);
            viewHolder.tvTag = convertView.findViewById(R.id.tv_tag);
            viewHolder.tvCode = convertView.findViewById(R.id.tv_code);
            viewHolder.ivLine = convertView.findViewById(R.id.iv_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Sets the row view's id to its position.
        convertView.setId(position);

        viewHolder.tvName.setText(mBeans.get(position).name); //名称
        viewHolder.tvCode.setText(mBeans.get(position).code); //区号
        String currentLetter = mBeans.get(position).firstSpell.toUpperCase(); //根据首字母来进行判断

        //每组首字母只在该组第一项显示
        if (position == 0) {
            viewHolder.tvTag.setVisibility(View.VISIBLE);
            viewHolder.tvTag.setText(currentLetter);
            viewHolder.ivLine.setVisibility(View.VISIBLE);
        } else {
            //与上一项的首字母比较
            String preLetter = mBeans.get(position - 1).firstSpell.toUpperCase();
            if (currentLetter.equals(preLetter)) {
                viewHolder.tvTag.setVisibility(View.GONE);
                viewHolder.ivLine.setVisibility(View.GONE);
            } else {//不等于显示第一个字母
                viewHolder.tvTag.setVisibility(View.VISIBLE);
                viewHolder.tvTag.setText(currentLetter);
                viewHolder.ivLine.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    private class ViewHolder {
        private ImageView ivLine;
        private TextView tvName; //显示的名字
        private TextView tvTag; //显示的tag
        private TextView tvCode;
    }

}
