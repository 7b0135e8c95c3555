// Stand-in for LitePal's LitePalSupport: base of stored models (save inserts, updateAll writes the fields that were set).
package org.litepal.crud;

import android.content.ContentValues;

import org.litepal.LitePal;

public class LitePalSupport {
    private transient long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    public void setBaseObjId(long id) {
        baseObjId = id;
    }

    public boolean save() {
        ContentValues cv = LitePal.values(this, false);
        if (baseObjId > 0) {
            return LitePal.database(getClass()).update(LitePal.table(getClass()), cv, "id = ?",
                    new String[]{String.valueOf(baseObjId)}) > 0;
        }
        baseObjId = LitePal.database(getClass()).insert(LitePal.table(getClass()), null, cv);
        return baseObjId > 0;
    }

    /** Like LitePal, only fields that differ from their type's default are written. */
    public int updateAll(String... conditions) {
        ContentValues cv = LitePal.values(this, true);
        if (cv.size() == 0) return 0;
        return LitePal.database(getClass()).update(LitePal.table(getClass()), cv,
                LitePal.clause(conditions), LitePal.args(conditions));
    }
}
