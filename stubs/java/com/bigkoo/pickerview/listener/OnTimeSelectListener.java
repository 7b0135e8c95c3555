// Stand-in for PickerView's OnTimeSelectListener: receives the date confirmed in a time picker.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
