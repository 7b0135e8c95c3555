package com.galdefen.Common;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.galdefen.global.RichApplication;

import java.util.Locale;

/**
 * Switches the app's resources to the language of an account country, e.g. to read the unit
 * names that country uses, and back again.
 */
public class LanguageUtil {

    /**
     * Locale of the given account country; countries without their own language resources get
     * English.
     */
    static Locale getCountryLocale(String country) {
        if ("China".equalsIgnoreCase(country)) {
            return Locale.SIMPLIFIED_CHINESE;
        } else if ("Taiwan".equalsIgnoreCase(country)) {
            return Locale.TRADITIONAL_CHINESE;
        } else if ("Vietnam".equalsIgnoreCase(country)) {
            return new Locale("vi", "VN");
        } else if ("Thailand".equalsIgnoreCase(country)) {
            return new Locale("th", "TH");
        } else if ("Indonesia".equalsIgnoreCase(country)) {
            return new Locale("in", "ID");
        } else if ("Korea".equalsIgnoreCase(country)) {
            return Locale.KOREA;
        }
        return Locale.ENGLISH;
    }

    /**
     * Switches the application's resources to the country's language and returns them. Call
     * updateResource with the previous locale afterwards to switch back.
     */
    public static Resources GetCountryResource(String country) {
        Resources res = RichApplication.getContext().getResources();
        updateResource(res, getCountryLocale(country));
        return res;
    }

    public static void updateResource(Resources res, Locale locale) {
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
