package com.galdefen.Malaysia.Smarts;

import android.app.Activity;
import com.galdefen.Malaysia.MalaysiaTest;
import com.galdefen.suzhou.R;
import org.junit.Test;

public class MaDebugTest extends MalaysiaTest {
    @Override
    public void user() {
        signIn("demo", "Malaysia");
    }

    @Test
    public void dbg() throws Exception {
        Activity team = open(CustomerVisitMyTeam.class);
        settle(3000);
        System.out.println("DBG rows=" + ((android.widget.ListView) team.findViewById(R.id.lv)).getAdapter() + " toast=" + lastToast() + " emp=" + com.galdefen.Common.AppSystem.getUserEmpNo(team) + " dlg=" + lastDialog());
        Activity p = open(CustomerVisitCustomerSelect.class);
        settle(3000);
        System.out.println("DBG2 rows=" + ((android.widget.ListView) p.findViewById(R.id.lv)).getAdapter() + " toast=" + lastToast());
    }
}
