/*
 * Video player view built on JzvdStd that switches its title visibility by screen mode, shows an
 * app-styled dialog for the non-Wi-Fi warning and reports each playback start to a registered
 * listener. The dialog's resume button reports event 103 through onEvent, starts the video and
 * sets WIFI_TIP_DIALOG_SHOWED. The stop button clears the float screen.
 */
package com.galdefen.Common;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;

import androidx.appcompat.app.AlertDialog;

import cn.jzvd.JZDataSource;
import cn.jzvd.JzvdStd;

import com.galdefen.suzhou.R;

public class CustomJzvdStd extends JzvdStd {
    private EventListenerInterface mEventListenerInterface;

    public CustomJzvdStd(Context context) {
        super(context);
    }

    public CustomJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setUp(JZDataSource jzDataSource, int screen) {
        // The base setup runs first so that currentScreen and titleTextView hold the new state
        // before the visibility is chosen.
        super.setUp(jzDataSource, screen);

        // title is shown only in fullscreen mode (screen 2)
        if (currentScreen == 2) {
            titleTextView.setVisibility(VISIBLE);
        } else {
            titleTextView.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void showWifiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(),R.style.BDAlertDialog);
        builder.setTitle(R.string.tips);
        builder.setMessage(getResources().getString(R.string.video_not_wifi));
        builder.setPositiveButton(getResources().getString(R.string.resume), (dialog, which) -> {
            dialog.dismiss();
            onEvent(103);
            startVideo();
            WIFI_TIP_DIALOG_SHOWED = true;
        });
        builder.setNegativeButton(getResources().getString(R.string.stop_play), (dialog, which) -> {
            dialog.dismiss();
            clearFloatScreen();
        });
        // Back or an outside tap only closes the dialog and starts nothing.
        builder.setOnCancelListener(DialogInterface::dismiss);
        builder.create().show();
    }

    @Override
    public void startVideo() {
        super.startVideo();

        // There is no null check, so setEventListener must be called before any playback starts or
        // this throws NullPointerException.
        mEventListenerInterface.onStartVideo();
    }

    public interface EventListenerInterface {
        void onStartVideo();
    }

    public void setEventListener(EventListenerInterface eventListener) {
        mEventListenerInterface = eventListener;
    }
}
