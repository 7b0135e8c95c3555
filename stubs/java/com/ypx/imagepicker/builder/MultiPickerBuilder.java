// Stand-in for ImagePicker's MultiPickerBuilder: picks files through Android's document picker
// (ACTION_GET_CONTENT) and hands the chosen ones, within the type and count limits, to the listener.
package com.ypx.imagepicker.builder;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.util.ArrayList;
import java.util.Set;

public class MultiPickerBuilder {
    private final IPickerPresenter presenter;
    private final BaseSelectConfig config = new BaseSelectConfig();

    public MultiPickerBuilder(IPickerPresenter presenter) {
        this.presenter = presenter;
    }

    public MultiPickerBuilder setMaxCount(int maxCount) {
        config.setMaxCount(maxCount);
        return this;
    }

    public MultiPickerBuilder mimeTypes(Set<MimeType> mimeTypes) {
        config.getMimeTypes().clear();
        config.getMimeTypes().addAll(mimeTypes);
        return this;
    }

    public MultiPickerBuilder filterMimeTypes(MimeType... filtered) {
        for (MimeType type : filtered) config.getMimeTypes().remove(type);
        return this;
    }

    /** The document picker lays out its own grid: the column count is not used. */
    public MultiPickerBuilder setColumnCount(int columnCount) {
        return this;
    }

    /** The document picker offers its own camera and preview: these are not used. */
    public MultiPickerBuilder showCamera(boolean showCamera) {
        return this;
    }

    public MultiPickerBuilder setPreview(boolean preview) {
        return this;
    }

    public MultiPickerBuilder setSinglePickImageOrVideoType(boolean single) {
        return this;
    }

    /** Earlier selections and hidden files are not shown by the document picker. */
    public MultiPickerBuilder setLastImageList(ArrayList<ImageItem> lastList) {
        return this;
    }

    public MultiPickerBuilder setShieldList(ArrayList<String> shieldList) {
        return this;
    }

    public void pick(Activity activity, OnImagePickCompleteListener listener) {
        PickFragment fragment = new PickFragment();
        fragment.presenter = presenter;
        fragment.config = config;
        fragment.listener = listener;
        activity.getFragmentManager().beginTransaction().add(fragment, "ImagePicker").commitAllowingStateLoss();
    }

    /** A fragment with no view that starts the document picker and reads its answer. */
    public static class PickFragment extends Fragment {
        private static final int REQUEST = 0x1d47;
        IPickerPresenter presenter;
        BaseSelectConfig config;
        OnImagePickCompleteListener listener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (listener == null) { // recreated without its caller: nothing to answer
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            ArrayList<String> types = new ArrayList<>();
            for (MimeType type : config.getMimeTypes()) types.add(type.mimeTypeName);
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
            // EXTRA_ALLOW_MULTIPLE only allows or forbids picking several files; the document
            // picker has no way to cap the count, so more than maxCount files can come back.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config.getMaxCount() > 1);
            startActivityForResult(intent, REQUEST);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST) return;
            Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (resultCode != Activity.RESULT_OK || data == null) return;
            ArrayList<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            ArrayList<ImageItem> items = new ArrayList<>();
            for (Uri uri : uris) {
                String type = activity.getContentResolver().getType(uri);
                if (type != null && !allowed(type)) continue;
                items.add(new ImageItem(uri, type));
            }
            // The library's own grid shows this tip and blocks the tap that would go past the
            // limit. Here the files are already chosen, so the tip is shown afterwards and only
            // the first maxCount are kept; with maxCount 3 and 5 files returned, files 4 and 5 are
            // dropped.
            if (items.size() > config.getMaxCount()) {
                presenter.overMaxCountTip(activity, config.getMaxCount());
                items = new ArrayList<>(items.subList(0, config.getMaxCount()));
            }
            if (items.isEmpty() || presenter.interceptPickerCompleteClick(activity, items, config)) return;
            listener.onImagePickComplete(items);
        }

        private boolean allowed(String type) {
            for (MimeType mime : config.getMimeTypes()) {
                if (mime.mimeTypeName.equalsIgnoreCase(type)) return true;
            }
            return false;
        }
    }
}
