package com.galdefen.IT;

import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.galdefen.OthersTest;
import com.galdefen.suzhou.R;

import org.junit.Test;

import static org.junit.Assert.*;

/** Job: browse case studies by type. */
public class CaseStudyTest extends OthersTest {

    @Test
    public void caseStudiesAreShownAndFilteredByType() {
        signIn("demo", "China");
        CaseStudy a = open(CaseStudy.class);
        GridView grid = a.findViewById(R.id.lv);
        assertTrue(rows(grid, 3));
        assertEquals("Plant Data Lake", text(grid.getAdapter().getView(1, null, grid), R.id.tvTitle));
        click(a, R.id.imgDetail);
        ListView types = ((AlertDialog) lastDialog()).getListView();
        assertEquals("All", types.getAdapter().getItem(0));
        assertEquals(3, types.getAdapter().getCount());
        types.performItemClick(null, 1, 1);
        assertTrue(rows(grid, 2));
        assertEquals("Mobile", text(a, R.id.tvTitle));
    }
}
