// Stand-in for ImagePicker's BaseSelectConfig: how many files of which types a pick may return.
package com.ypx.imagepicker.bean.selectconfig;

import com.ypx.imagepicker.bean.MimeType;

import java.util.EnumSet;
import java.util.Set;

public class BaseSelectConfig {
    private int maxCount = 1;
    private final Set<MimeType> mimeTypes = EnumSet.noneOf(MimeType.class);

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /** The types offered: those set by mimeTypes less those filtered out. */
    public Set<MimeType> getMimeTypes() {
        return mimeTypes;
    }
}
