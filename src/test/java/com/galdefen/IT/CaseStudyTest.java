/*
 * Checks the case-study grid: the list loads with three cases, each cell downloads its cover to a
 * cache file, and choosing a type in the filter dialog narrows the grid and retitles the screen.
 */
package com.galdefen.IT;

import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.galdefen.Common.Utility;
import com.galdefen.OthersTest;
import com.galdefen.suzhou.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job: browse case studies by type. */
public class CaseStudyTest extends OthersTest {

    @Test
    public void caseStudiesAreShownAndFilteredByType() {
        signIn("adc\\jchen", "China");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        CaseStudy a = open(CaseStudy.class);
        GridView grid = a.findViewById(R.id.lv);
        assertTrue(rows(grid, 3));
        // each cover the list names is a picture the grid's cell downloads
        for (String cover : new String[] {"mobile%20sales", "data%20lake", "%5bscan%5d"}) {
            // The cache name is the md5 of the cover's full URL, percent-encoded as the list gives
            // it, with .png appended.
            File saved = new File(a.getExternalFilesDir(null), "RichApps/ImageCach/" + Utility.md5("https://mobile.example/CaseStudy/covers/" + cover + ".png") + ".png");
            // Each file is awaited until it begins with the expected signature bytes.
            assertTrue(cover, await(() -> starts(saved, "\u0089PNG")));
        }
        assertEquals("Plant Data Lake", text(grid.getAdapter().getView(1, null, grid), R.id.tvTitle));
        click(a, R.id.imgDetail);
        // The filter dialog lists All and two types; picking row 1 leaves 2 cases and shows that
        // type as the title.
        ListView types = ((AlertDialog) lastDialog()).getListView();
        assertEquals("All", types.getAdapter().getItem(0));
        assertEquals(3, types.getAdapter().getCount());
        types.performItemClick(null, 1, 1);
        assertTrue(rows(grid, 2));
        assertEquals("Mobile", text(a, R.id.tvTitle));
    }
}
