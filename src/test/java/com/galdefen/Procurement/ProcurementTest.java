/*
 * Drives the procurement function list: after sign-in it waits for two function rows, checks that
 * tapping the second row starts no screen while tapping the first starts ItemInformation, then
 * opens that screen with the received intent and checks that typing "sugar" narrows its three rows
 * to the single Cane Sugar row.
 */
package com.galdefen.Procurement;

import android.content.Intent;
import android.widget.ListView;

import com.galdefen.OthersTest;
import com.galdefen.suzhou.R;

import org.junit.Test;

import static org.junit.Assert.*;

/** Jobs: choose a procurement function, look up item information. */
public class ProcurementTest extends OthersTest {

    @Test
    public void itemInformationFunctionOpensTheFilterableItemList() {
        signIn("CN\\demo", "China");
        ProcurementFunctionList a = open(ProcurementFunctionList.class);
        ListView lv = a.findViewById(R.id.lv);
        assertTrue(rows(lv, 2));
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        assertNull(started(a));
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        // next polls, moving the main looper on 50 ms per try, because the item screen starts only
        // after the server answers.
        Intent next = next(a);
        assertEquals(ItemInformation.class.getName(), next.getComponent().getClassName());

        ItemInformation items = open(ItemInformation.class, next);
        ListView list = items.findViewById(R.id.lv);
        assertTrue(rows(list, 3));
        type(items, R.id.txtCondtion, "sugar");
        assertTrue(rows(list, 1));
        assertTrue(text(list.getAdapter().getView(0, null, list), R.id.tvTitle).contains("Cane Sugar"));
    }
}
