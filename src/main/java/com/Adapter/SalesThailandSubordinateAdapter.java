/*
 * Binds a list of SalesThailandSubordinate records to rows of the lv_sales_thailand_subordinate
 * layout, showing name, mail, mobile and a photo. The photo arrives as a Base64 string, is decoded
 * to a bitmap and is passed through ImageHelper.GetCircleImage. An empty string falls back to a
 * bundled avatar drawable. Tapping the mail text starts a mail-sending intent through the activity
 * given at construction.
 */
package com.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdefen.Common.ImageHelper;
import com.galdefen.entity.SalesThailandSubordinate;
import com.galdefen.suzhou.R;

import java.util.List;

import org.kobjects.base64.Base64;

public class SalesThailandSubordinateAdapter extends BaseAdapter {

    Activity actTo;
    List<SalesThailandSubordinate> lstSubordinates;
    private LayoutInflater inflater;
    Activity act;

    public SalesThailandSubordinateAdapter(List<SalesThailandSubordinate> list, Context context, Activity activity) {
        lstSubordinates = list;
        this.inflater = LayoutInflater.from(context);
        act = activity;
    }

    @Override
    public int getCount() {
        return lstSubordinates.size();
    }

    @Override
    public Object getItem(int position) {
        return lstSubordinates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lv_sales_thailand_subordinate, null);

        }

        final SalesThailandSubordinate entity = lstSubordinates.get(position);

        TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
        final TextView tvMail = (TextView) convertView.findViewById(R.id.tvMail);
        // The listener reads the address from the text view at tap time, not from entity, so it
        // uses whatever text the row shows after the setText call below.
        tvMail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty mail text leaves nothing to address, so the tap is ignored instead of
                // starting an intent with a bare mailto: URI.
                if (tvMail.getText().length() > 0) {

                    Uri uri = Uri.parse("mailto:" + tvMail.getText());
                    Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                    act.startActivity(it);
                }
            }
        });
        TextView tvMobile = (TextView) convertView.findViewById(R.id.tvMobile);
        final ImageView img = (ImageView) convertView.findViewById(R.id.img);

        tvName.setText(entity.getName());
        tvMail.setText(entity.getMail());
        tvMobile.setText(entity.getMobile());
        // Both branches set an image, so a recycled row never keeps the previous subordinate's
        // photo.
        if (entity.getImage().length() > 0) {
            byte[] imgbyte = Base64.decode(entity.getImage());
            Bitmap bitmap = BitmapFactory.decodeByteArray(imgbyte, 0, imgbyte.length);
            bitmap = ImageHelper.GetCircleImage(bitmap);
            img.setImageBitmap(bitmap);
        } else {
            img.setImageResource(R.drawable.hr_recruit_avator);
        }

        return convertView;
    }
}
