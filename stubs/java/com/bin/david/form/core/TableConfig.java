// Stand-in for SmartTable's TableConfig: which headers show and the styles of titles and content.
package com.bin.david.form.core;

import com.bin.david.form.data.format.bg.BaseBackgroundFormat;
import com.bin.david.form.data.style.FontStyle;

public class TableConfig {
    boolean showXSequence = true, showYSequence = true, fixedYSequence, showTableTitle = true;
    FontStyle contentStyle = new FontStyle();
    FontStyle columnTitleStyle = new FontStyle();
    BaseBackgroundFormat columnTitleBackground;

    /** A header row of column letters (A, B, C...). */
    public void setShowXSequence(boolean show) {
        showXSequence = show;
    }

    /** A first column of row numbers. */
    public void setShowYSequence(boolean show) {
        showYSequence = show;
    }

    /** Keeps the row numbers in view while the table scrolls sideways. */
    public void setFixedYSequence(boolean fixed) {
        fixedYSequence = fixed;
    }

    public void setShowTableTitle(boolean show) {
        showTableTitle = show;
    }

    public void setContentStyle(FontStyle style) {
        contentStyle = style;
    }

    public void setColumnTitleStyle(FontStyle style) {
        columnTitleStyle = style;
    }

    public void setColumnTitleBackground(BaseBackgroundFormat background) {
        columnTitleBackground = background;
    }
}
