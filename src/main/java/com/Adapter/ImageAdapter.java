/*
 * Backs an adapter view of picked photos, in which an entry with an empty image path stands for an
 * "add" tile. getView binds each entry to a recycled row and shows either the add icon or a
 * 300x300 thumbnail decoded from the file. It also attaches the row's handlers: tapping the add
 * tile opens a multi-select gallery for the remaining slots, tapping a photo opens
 * PhotoViewActivity, and long-pressing a photo asks before deleting it. The list is held by
 * reference, so removals here change the caller's list too.
 */
package com.Adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galdefen.Common.AppShared;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.ImageHelper;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.QA.PhotoViewActivity;
import com.galdefen.entity.CustomerImages;
import com.galdefen.entity.ScreenSize;
import com.galdefen.suzhou.R;

import java.io.File;
import java.util.List;

public class ImageAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    List<CustomerImages> lstImages;
    Activity mctx;

    public ImageAdapter(List<CustomerImages> lstImages, Activity ctx) {

        this.lstImages = lstImages;
        this.inflater = LayoutInflater.from(ctx);
        this.mctx = ctx;
    }

    /**
     * Removes the entry without notifying the adapter view; call notifyDataSetChanged afterwards
     * or the rows stay stale.
     */
    public void RemoveItem(int position) {
        this.lstImages.remove(position);
    }

    public int getCount() {

        return lstImages.size();
    }

    public Object getItem(int position) {

        return lstImages.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        final CustomerImages entity;
        entity = lstImages.get(position);

        ViewHolder holder;

        if (convertView == null) {

            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.lv_main_my_apps, null);

            holder.imgPhoto = (ImageView) convertView
                    .findViewById(R.id.imgApp);
            holder.tvAppName = (TextView) convertView
                    .findViewById(R.id.tvAppName);
            // The name label is part of the shared row layout but is not used for photos, so it is
            // hidden once at inflation, and recycled rows keep it hidden.
            holder.tvAppName.setVisibility(View.GONE);

            convertView.setTag(holder);
        }

        holder = (ViewHolder) convertView.getTag();

            // Listeners are replaced on every bind because a recycled row may now show a different
            // entry; these anonymous classes capture this call's entity and position.
            holder.imgPhoto.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if ("".equals(entity.getImagePath())) {
                        // Worked example: 3 entries (2 photos plus the add tile) allow 8 - 3 + 1 =
                        // 6 more picks, while at 9 entries the limit message is shown instead.
                        if (lstImages.size() >= 9) {
                            MyMessage.AlertMsg(mctx, mctx.getResources().getString(R.string.MaxPicNumber) + "8!");
                        } else {
                            // remaining picture slots; the list also holds the "add" entry
                            int index = 8 - lstImages.size() + 1;
                            AppSystem.openGalleryMuti(mctx, index);
                        }
                    } else {
                        // The path reaches the viewer through AppShared, not as an intent extra,
                        // and a progress dialog is shown before the activity starts.
                        Intent intent = new Intent(mctx, PhotoViewActivity.class);
                        AppShared.setImagePath(entity.getImagePath());
                        intent.putExtra("isLoalImage", true);
                        ProcessDlg.showProgressDialog(mctx, mctx.getString(R.string.Processing));
                        mctx.startActivity(intent);
                    }
                }
            });

            holder.imgPhoto.setOnLongClickListener(new View.OnLongClickListener(){
                @Override
                public boolean onLongClick(View v) {
                    // The add tile has no delete action.
                    if("".equals(entity.getImagePath())){

                    }else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(mctx, R.style.BDAlertDialog);
                        builder.setTitle(mctx.getString(R.string.DeleteConfirm));
                        builder.setIcon(R.drawable.question);
                        builder.setPositiveButton(mctx.getString(R.string.Delete), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Uses the position captured when this row was bound;
                                // notifyDataSetChanged then rebinds the visible rows, so the
                                // remaining tiles pick up their new positions.
                                lstImages.remove(position);
                                notifyDataSetChanged();
                            }
                        });
                        builder.setNegativeButton(mctx.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                    // Returning false for the add tile leaves the long press unconsumed, while
                    // returning true for a photo stops the normal click from also firing.
                    return !"".equals(entity.getImagePath());
                }
            });

        Bitmap bitmap = null;
        if ("".equals(entity.getImagePath())) {
            holder.imgPhoto.setImageDrawable(mctx.getResources().getDrawable(R.drawable.add));
            // The tag records the tile kind on the view itself: "Add" for the add tile, empty for
            // a photo.
            holder.imgPhoto.setTag("Add");
        } else {
            ScreenSize screenSize = AppSystem.getScreenSize(mctx);
            File file = new File(entity.getImagePath());
            Log.i("测试", entity.getImagePath());
            // Missing or zero-length files are skipped, which leaves bitmap null, so
            // setImageBitmap below clears any image left over from a recycled row.
            if (file.exists() && file.length() > 0) {
                // Decodes scaled to the screen size, turns the result by the angle
                // AppSystem.getPictureDegree reports, then crops it to a centred 300x300
                // thumbnail.
                bitmap = ImageHelper.CompressImage(entity.getImagePath(),
                        screenSize.getWidth(), screenSize.getHeight());
                if (bitmap != null) {
                    int degree = AppSystem.getPictureDegree(entity.getImagePath());
                    Bitmap rotated = AppSystem.rotaingImageView(degree, bitmap);

                    bitmap = ThumbnailUtils.extractThumbnail(rotated, 300, 300);
                    // extractThumbnail can hand back the same bitmap, so the rotated one is
                    // recycled only when a separate thumbnail was produced.
                    if (!bitmap.equals(rotated)) {
                        rotated.recycle();
                    }
                }
            }
            holder.imgPhoto.setImageBitmap(bitmap);
            holder.imgPhoto.setTag("");
        }

        return convertView;
    }

    /**
     * Holds a row's views in its tag, so each inflated row looks them up once.
     */
    class ViewHolder {
        ImageView imgPhoto;
        TextView tvAppName;
    }
}
