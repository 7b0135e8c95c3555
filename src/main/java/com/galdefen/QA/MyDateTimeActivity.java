package com.galdefen.QA;

import com.galdefen.home.MyDatePickerActivity;

/**
 * Date picker opened for a result: the app's calendar picker, which returns result code 300 with
 * the picked day in the "DateTime" extra (yyyy-MM-dd).
 */
public class MyDateTimeActivity extends MyDatePickerActivity {
}
