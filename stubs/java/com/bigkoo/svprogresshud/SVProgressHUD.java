// Stand-in for SVProgressHUD: a small dialog with a spinner and a status line, or a tick that closes itself.
package com.bigkoo.svprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SVProgressHUD {
    private static final long SUCCESS_MILLIS = 1000;
    private final Dialog dialog;
    private final ProgressBar spinner;
    private final TextView status;
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public SVProgressHUD(Context context) {
        // The HUD is an ordinary Dialog in this stub, while the library adds its view to the
        // activity's content view.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        box.setBackgroundColor(Color.parseColor("#DD000000"));
        spinner = new ProgressBar(context);
        status = new TextView(context);
        status.setTextColor(Color.WHITE);
        status.setGravity(Gravity.CENTER);
        box.addView(spinner);
        box.addView(status);
        dialog.setContentView(box);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
    }

    public void showWithStatus(String text) {
        status.removeCallbacks(dismissRunnable);
        spinner.setVisibility(View.VISIBLE);
        status.setText(text);
        dialog.show();
    }

    public void showSuccessWithStatus(String text) {
        spinner.setVisibility(View.GONE);
        // The tick is a text character on a line above the status; the library shows a success
        // icon image instead.
        status.setText("\u2713\n" + text);
        dialog.show();
        status.removeCallbacks(dismissRunnable);
        status.postDelayed(dismissRunnable, SUCCESS_MILLIS);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        status.removeCallbacks(dismissRunnable);
        if (dialog.isShowing()) dialog.dismiss();
    }
}
