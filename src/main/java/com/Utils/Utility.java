package com.Utils;

import java.text.DecimalFormat;

/**
 * Number texts for the report screens.
 */
public class Utility {
    /** Thousands separators and two decimals: 1234567.5 gives "1,234,567.50". */
    public static String addThousandSymbolFromDouble(double value) {
        return new DecimalFormat("#,##0.00").format(value);
    }
}
