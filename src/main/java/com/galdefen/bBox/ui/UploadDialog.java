/*
 * Dialog offering an upload-picture option that forwards a tap to a caller-supplied
 * ClickListenerInterface. The layout is inflated in onCreate, and setClickListener must be called
 * before the option is tapped, since the tap calls the listener without a null check.
 */
package com.galdefen.bBox.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.Utils.ClickUtils;
import com.galdefen.suzhou.R;

public class UploadDialog extends AppCompatDialog {
    private Context mContext;
    private ClickListenerInterface clickListenerInterface;

    public UploadDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // 获得dialog的view:
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_b_box_upload, null);
        setContentView(contentView);
        TextView tvUploadPicture = contentView.findViewById(R.id.tv_upload_picture);
        tvUploadPicture.setOnClickListener((v) -> {
            if (!ClickUtils.isFastDoubleClick(v.getId())) {
                // Fast repeat taps are filtered by view id, so a quick double tap calls
                // uploadPicture only once.
                clickListenerInterface.uploadPicture();
            }
        });
    }

    public void setClickListener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    public interface ClickListenerInterface {
        void uploadPicture();
    }
}
