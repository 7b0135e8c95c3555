package com.galdefen.Malaysia.Smarts;

import android.app.Activity;
import android.content.Intent;
import com.galdefen.Malaysia.MalaysiaTest;
import com.galdefen.suzhou.R;
import org.junit.Test;
import static org.junit.Assert.*;

public class MaDebugTest extends MalaysiaTest {
    @Test
    public void dbg() throws Exception {
        Activity a = open(CustomerVisitAddCalendarActivity.class);
        a.findViewById(R.id.tvDone).performClick();
        System.out.println("DBG1 " + shadowOf(a).getResultIntent());
        Activity b = open(CustomerVisitHistoryFilterActivity.class, new Intent().putExtra("Date", "2027-03-01").putExtra("Name", "demo"));
        b.findViewById(R.id.tvDone).performClick();
        System.out.println("DBG2 " + shadowOf(b).getResultIntent().getStringExtra("Date"));
        Activity c = open(MyTaskMainActivity.class);
        settle(1000);
        c.findViewById(R.id.calendarCenter).performClick();
        System.out.println("DBG3 " + shadowOf(c).getNextStartedActivity());
    }
    private static org.robolectric.shadows.ShadowActivity shadowOf(Activity a) { return org.robolectric.Shadows.shadowOf(a); }
}
