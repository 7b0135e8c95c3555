package com.sideBar;

import java.util.Comparator;

/**
 * One country or area with its phone code, as read from area_phone_code.json.
 */
public class AreaPhoneBean {
    public String name;
    public String code;
    public String locale;
    /** The upper-case initial used by the A-Z side bar, "#" for names that start with no letter. */
    public String firstSpell;
    /** The name in Latin letters (pinyin for Chinese names). */
    public String namePy;

    /** A to Z by initial, "#" last, then by the Latin spelling of the name. */
    public static class ComparatorPY implements Comparator<AreaPhoneBean> {
        @Override
        public int compare(AreaPhoneBean a, AreaPhoneBean b) {
            String fa = a.firstSpell == null ? "#" : a.firstSpell;
            String fb = b.firstSpell == null ? "#" : b.firstSpell;
            if (!fa.equals(fb)) {
                if ("#".equals(fa)) return 1;
                if ("#".equals(fb)) return -1;
                return fa.compareTo(fb);
            }
            String pa = a.namePy == null ? "" : a.namePy;
            String pb = b.namePy == null ? "" : b.namePy;
            return pa.compareToIgnoreCase(pb);
        }
    }
}
