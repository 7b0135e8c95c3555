/*
 * Robolectric tests that drive the Korea screens as a signed-in user: the on-hand stock report
 * down to its purchase-order list, and the sales-document list through filtering, file opening,
 * folders and a cut-off download. Each test opens an activity, narrows its list by typing into the
 * condition field, and clicks row views built from the adapter. It then takes the intent that
 * click started and opens it as the next screen, so extras pass from screen to screen as the app
 * set them. Read permission is granted on the application before any file is opened.
 */
package com.galdefen.Korea;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galdefen.OthersTest;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.suzhou.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs: look up on-hand stock and its open POs, browse Korea sales documents. */
public class KoreaTest extends OthersTest {

    @Before
    public void user() {
        // Runs before every test, so each screen opens under a Korea account; the Java literal is
        // the account name with one backslash.
        signIn("KR\\demo", "Korea");
    }

    /**
     * Inflates a new row from the adapter instead of looking up a laid-out child, so the row
     * exists even when the list has drawn nothing and clicks reach the listeners the adapter
     * attached.
     */
    private static View rowView(ListView lv, int i) {
        return lv.getAdapter().getView(i, null, lv);
    }

    @Test
    public void stockOfTheUsersCountryIsListedFilteredAndOpensItsPurchaseOrders() {
        OnHandReport a = open(OnHandReport.class);
        ListView lv = a.findViewById(R.id.lv);
        assertTrue(rows(lv, 3));
        // The filter applies as soon as the text changes: three stock rows narrow to the single
        // glaze item.
        type(a, R.id.txtCondtion, "glaze");
        assertTrue(rows(lv, 1));
        rowView(lv, 0).findViewById(R.id.tbRow).performClick();
        // The started intent carries the tapped item's code and name, and it is reused unchanged
        // to open the detail screen.
        Intent next = next(a);
        assertEquals("FG10045", next.getStringExtra("ItemCode"));
        assertEquals("Cake Glaze 5kg", next.getStringExtra("ItemName"));

        OnHandReportDetail detail = open(OnHandReportDetail.class, next);
        ListView po = detail.findViewById(R.id.lv);
        assertTrue(rows(po, 1));
        assertEquals("PO-240618", text(rowView(po, 0), R.id.tvCol2));
        // a PO row reopens the list for the same item, not for its delivery date
        rowView(po, 0).findViewById(R.id.tbRow).performClick();
        // The intent started by the PO row is opened in turn and still lists one PO row.
        assertTrue(rows(open(OnHandReportDetail.class, next(detail)).findViewById(R.id.lv), 1));
    }

    @Test
    public void salesDocumentsShowFlaggedMessagesAndFoldersReopenTheScreen() throws Exception {
        KoreaSalesDoc a = open(KoreaSalesDoc.class);
        ListView lv = a.findViewById(R.id.lv);
        assertTrue(rows(lv, 3));
        // Only rows whose name starts with "Whipping Cream" carry and show the message; every
        // other row has empty text and is GONE, not merely INVISIBLE.
        for (int i = 0; i < 3; i++) {
            View row = rowView(lv, i);
            boolean flagged = text(row, R.id.tvName).startsWith("Whipping Cream");
            assertEquals(flagged ? "New price from June" : "", text(row, R.id.tvMessage));
            assertEquals(flagged ? View.VISIBLE : View.GONE, row.findViewById(R.id.tvMessage).getVisibility());
        }
        type(a, R.id.txtCondtion, "guide");
        assertTrue(rows(lv, 1));
        // a listed document opens as a file of its kind
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        rowView(lv, 0).findViewById(R.id.layFileMain).performClick();
        // "PK" is the zip signature that Office Open XML documents begin with, and "%PDF-" is the
        // start of a PDF.
        assertTrue(opened(a, next(a)).startsWith("PK"));
        type(a, R.id.txtCondtion, "promotion");
        assertTrue(rows(lv, 1));
        later(600);
        rowView(lv, 0).findViewById(R.id.layFileMain).performClick();
        assertTrue(opened(a, next(a)).startsWith("%PDF-"));

        type(a, R.id.txtCondtion, "kit");
        assertTrue(rows(lv, 1));
        rowView(lv, 0).findViewById(R.id.layFileMain).performClick();
        Intent next = next(a);
        assertEquals("Monthly Sales Kit", next.getStringExtra("FolderName"));
        KoreaSalesDoc folder = open(KoreaSalesDoc.class, next);
        assertEquals("Monthly Sales Kit", text(folder, R.id.tvTitle));
        ListView inside = folder.findViewById(R.id.lv);
        assertTrue(rows(inside, 1));
        assertEquals("May Targets.xlsx", text(rowView(inside, 0), R.id.tvName));
        // a document opens in the viewer once downloaded, and again from the saved copy
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        for (int i = 0; i < 2; i++) {
            later(600);
            rowView(inside, 0).findViewById(R.id.layFileMain).performClick();
            Intent view = next(folder);
            // The viewer intent is typed as legacy Excel even though the content is an OOXML
            // workbook, as the zip part checks below show.
            assertEquals("application/vnd.ms-excel", view.getType());
            // The supplier lets each check reopen the stream from the content URI, since a stream
            // read once cannot be rewound.
            assertTrue(zipPart(() -> folder.getContentResolver().openInputStream(view.getData()), "[Content_Types].xml").contains("spreadsheetml.sheet.main"));
            assertTrue(zipPart(() -> folder.getContentResolver().openInputStream(view.getData()), "xl/worksheets/sheet1.xml").contains("Seoul"));
        }
    }

    @Test
    public void aSalesDocumentWhoseDownloadIsCutOffIsNeitherOpenedNorMailed() throws Exception {
        KoreaSalesDoc a = open(KoreaSalesDoc.class);
        ListView lv = a.findViewById(R.id.lv);
        type(a, R.id.txtCondtion, "promotion");
        assertTrue(rows(lv, 1));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        com.sun.net.httpserver.HttpServer cut = cutOffServer("%PDF-1.4");
        try {
            // The open tap and the mail icon must fail the same way; the toast shadow is reset
            // first so each check sees only that tap's toast.
            for (int id : new int[]{R.id.layFileMain, R.id.imgMail}) {
                ShadowToast.reset();
                rowView(lv, 0).findViewById(id).performClick();
                assertTrue(toast(a.getString(R.string.download_failed)));
                assertNull(started(a));
                // After the failure no progress dialog stays on screen and no activity was
                // started.
                assertFalse(ProcessDlg.isProgressDialogShowing());
            }
        } finally {
            // Stopped in finally so that a failing assertion does not leave the server running for
            // later tests.
            cut.stop(0);
        }
    }
}
