package com.galdefen.Common;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.galdefen.suzhou.R;

/**
 * Countdown on a "send code" button: while it runs the button is disabled and shows the seconds
 * left; at the end it is enabled again with its own text.
 */
public class ButtonTimeCount extends CountDownTimer {
    private final Context mContext;
    private final TextView mButton;
    private final CharSequence mText;

    public ButtonTimeCount(Context context, TextView button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mContext = context;
        mButton = button;
        mText = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mButton.setEnabled(false);
        mButton.setText(mContext.getString(R.string.resend_after_seconds, millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        mButton.setText(mText);
        mButton.setEnabled(true);
    }
}
