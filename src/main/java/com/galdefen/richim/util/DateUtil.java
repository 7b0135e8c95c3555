package com.galdefen.richim.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps of chat messages.
 */
public class DateUtil {

	public static String now_yyyy_MM_dd_HH_mm_ss() {
		return dateToStr_yyyy_MM_dd_HH_mm_ss(new Date());
	}

	public static String now_MM_dd_HH_mm_ss() {
		return new SimpleDateFormat("MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	public static String dateToStr_yyyy_MM_dd_HH_mm_ss(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
	}
}
