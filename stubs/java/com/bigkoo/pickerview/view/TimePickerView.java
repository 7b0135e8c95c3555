// Stand-in for PickerView's TimePickerView: a dialog with Android's date picker between a cancel and a
// submit button; submit hands the chosen day to the listener.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {
    private final Dialog dialog;

    public TimePickerView(final TimePickerBuilder b) {
        // The picker opens in a Dialog window of its own here, whereas PickerView by default adds
        // its view to the activity's decor view and uses a dialog only when set up as one.
        dialog = new Dialog(b.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (12 * b.context.getResources().getDisplayMetrics().density);
        final DatePicker picker = new DatePicker(b.context);
        if (b.startDate != null) picker.setMinDate(b.startDate.getTimeInMillis());
        if (b.endDate != null) picker.setMaxDate(b.endDate.getTimeInMillis());
        Calendar start = b.date != null ? b.date : Calendar.getInstance();
        picker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));

        TextView cancel = button(b, b.cancelText, b.cancelColor, pad);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView title = button(b, b.titleText, b.titleColor, pad);
        title.setGravity(Gravity.CENTER);
        if (b.titleSize > 0) title.setTextSize(b.titleSize);
        TextView submit = button(b, b.submitText, b.submitColor, pad);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                if (b.listener != null) b.listener.onTimeSelect(c.getTime(), null);
                dialog.dismiss();
            }
        });
        LinearLayout bar = new LinearLayout(b.context);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit);
        LinearLayout root = new LinearLayout(b.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(bar);
        root.addView(picker);
        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    private static TextView button(TimePickerBuilder b, String text, int color, int pad) {
        TextView tv = new TextView(b.context);
        tv.setText(text);
        if (color != 0) tv.setTextColor(color);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    public void show() {
        dialog.show();
    }
}
