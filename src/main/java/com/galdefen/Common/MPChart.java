package com.galdefen.Common;

import android.graphics.Color;

/**
 * Colours shared by the report charts: one colour per data series, slice or bar, in turn.
 */
public class MPChart {

    public static final int[] COLORFUL_COLORS = {
            Color.rgb(66, 133, 244), Color.rgb(234, 67, 53), Color.rgb(251, 188, 5),
            Color.rgb(52, 168, 83), Color.rgb(171, 71, 188), Color.rgb(255, 112, 67),
            Color.rgb(0, 172, 193), Color.rgb(124, 179, 66), Color.rgb(141, 110, 99),
            Color.rgb(92, 107, 192)
    };
}
