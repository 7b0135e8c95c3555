/*
 * Binds a list of SingleColumn records to rows of the lv_singlecolumn_item layout, each with a
 * title and, optionally, an image. The isShowImage flag is fixed at construction: the
 * three-argument constructor leaves it true, and the four-argument one takes it from the caller.
 * When the flag is set, each row decodes the entity's Base64 image and hands the bitmap to
 * AppSystem.SetImageDrawable; otherwise the image view is hidden.
 */
package com.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdefen.Common.AppSystem;
import com.galdefen.entity.SingleColumn;
import com.galdefen.suzhou.R;

import java.util.List;

import org.kobjects.base64.Base64;

public class SingleColumnAdapter extends BaseAdapter {

    Activity actTo;
    List<SingleColumn> lstSingleColumns;
    private LayoutInflater inflater;
    Activity act;
    boolean isShowImage = true;

    public SingleColumnAdapter(List<SingleColumn> list, Context context, Activity activity) {
        lstSingleColumns = list;
        this.inflater = LayoutInflater.from(context);
        act = activity;
    }

    public SingleColumnAdapter(List<SingleColumn> list, Context context,
                               Activity activity, boolean isShowImage) {
        lstSingleColumns = list;
        this.inflater = LayoutInflater.from(context);
        act = activity;
        this.isShowImage = isShowImage;
    }

    @Override
    public int getCount() {
        return lstSingleColumns.size();
    }

    @Override
    public Object getItem(int position) {
        return lstSingleColumns.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lv_singlecolumn_item, null);

        }

        final SingleColumn entity = lstSingleColumns.get(position);

        ImageView imgExpend = (ImageView) convertView
                .findViewById(R.id.imgExpend);
        // The title gets right padding equal to the width AppSystem.GetViewSize reports for
        // imgExpend, so its text ends that many pixels short of the row's right edge.
        int width = AppSystem.GetViewSize(imgExpend).getWidth();

        TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        tvTitle.setPadding(0, 0, width, 0);
        tvTitle.setText(entity.getName());

        ImageView img = (ImageView) convertView.findViewById(R.id.img);

        if (isShowImage) {
            byte[] imgByte = Base64.decode(entity.getImage());
            Bitmap bitmap = BitmapFactory.decodeByteArray(imgByte, 0,
                    imgByte.length);
            AppSystem.SetImageDrawable(img, bitmap);
        } else {
            // The flag is the same for every row of one adapter, so a hidden image view never has
            // to be made visible again when its row is recycled.
            img.setVisibility(View.GONE);
        }

        return convertView;
    }
}
