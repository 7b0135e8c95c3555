/*
 * Shows AppShared's image list as a grid of 300x300 thumbnails. Count and items are read from
 * AppShared on every call, so the grid follows that list. A tap stores the chosen entry back in
 * AppShared as the current image path and then opens the viewer screen.
 */
package com.galdefen.Common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.galdefen.QA.PhotoViewActivity;
import com.galdefen.suzhou.R;

import org.kobjects.base64.Base64;

/**
 * Grid of the photos held in AppShared: file paths when isLocalImage, else Base64 image data.
 * Tapping a photo opens PhotoViewActivity on it.
 */
public class PhotoAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private final Context context;
    private final Activity activity;
    private final boolean isLocalImage;

    public PhotoAdapter(Context context, Activity activity, boolean isLocalImage) {
        this.context = context;
        this.activity = activity;
        this.isLocalImage = isLocalImage;
    }

    @Override
    public int getCount() {
        return AppShared.getAllImagePath().size();
    }

    @Override
    public Object getItem(int position) {
        return AppShared.getAllImagePath().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The adapter becomes the grid's click listener on its first getView, but only when the
        // screen has not set its own listener.
        if (parent instanceof AdapterView && ((AdapterView<?>) parent).getOnItemClickListener() == null) {
            ((AdapterView<?>) parent).setOnItemClickListener(this);
        }
        // A recycled cell is always an ImageView, because only ImageViews are created below.
        ImageView img = (ImageView) convertView;
        if (img == null) {
            // getDimension returns pixels, so each cell is square at the device density.
            int size = (int) context.getResources().getDimension(R.dimen.photo_grid_size);
            img = new ImageView(context);
            img.setLayoutParams(new GridView.LayoutParams(size, size));
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        String path = (String) getItem(position);
        Bitmap bitmap;
        if (isLocalImage) {
            // Local entries are file paths, decoded at a requested 300 by 300.
            bitmap = ImageHelper.CompressImage(path, 300, 300);
        } else {
            // Remote entries hold the image bytes themselves as Base64, not a path.
            byte[] data = Base64.decode(path);
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        // extractThumbnail crops the centre to exactly 300x300; a failed decode leaves the cell
        // empty.
        img.setImageBitmap(bitmap == null ? null : ThumbnailUtils.extractThumbnail(bitmap, 300, 300));
        return img;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppShared.setImagePath((String) getItem(position));
        Intent intent = new Intent(activity, PhotoViewActivity.class);
        // The flag is passed under the key "isLoalImage", spelled exactly as written here.
        intent.putExtra("isLoalImage", isLocalImage);
        // The dialog stays open until closeProgressDialog is called.
        ProcessDlg.showProgressDialog(activity, activity.getString(R.string.Processing));
        activity.startActivity(intent);
    }
}
