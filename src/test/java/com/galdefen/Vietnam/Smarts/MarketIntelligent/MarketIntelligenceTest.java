/*
 * Drives the market intelligence screens as a signed-in user: the feed, posting application,
 * competitor and note entries, editing and deleting the user's own entry, filtering by type and
 * month or year, and comment threads with their read state. Tests that post something open a fresh
 * feed and expect the new entry as the fourth row, after the three rows the feed starts with.
 * Choice dialogs go through choose, and saves go through save, which waits for the screen to
 * close. januaryNote posts straight to the server over HTTP to plant a note with an older time.
 * twoPhotos calls the note screen's onActivityResult by reflection to act as the photo picker.
 */
package com.galdefen.Vietnam.Smarts.MarketIntelligent;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.galdefen.Common.MyGridView;
import com.galdefen.Vietnam.Smarts.VnAccountTest;
import com.galdefen.suzhou.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.*;

/** Market intelligence jobs: the feed, posting, editing, deleting, filtering and the comment threads. */
public class MarketIntelligenceTest extends VnAccountTest {
    /**
     * The entry whose comment thread the thread tests open, and which the new-comments list links
     * to.
     */
    static final String MI1 = "20241104093000101";
    /**
     * The current year, so the planted note's id and time, and the expected time, match whatever
     * year the tests run in.
     */
    static final int Y = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);

    /** The calls send the user's name, which the login sets to the name shown (ApplyName): nvan's, as the start's. */
    @Before
    @Override
    public void user() {
        as("an.nguyen", "Nguyen Van An");
    }

    private static ListView feed(Activity a) {
        // The feed is a pull-to-refresh wrapper; its rows and adapter live on the inner ListView
        // returned here.
        return ((PullToRefreshListView) a.findViewById(R.id.lv)).getRefreshableView();
    }

    private static View row(ListView lv, int pos) {
        return lv.getAdapter().getView(pos, null, lv);
    }

    /** Taps the view, waiting until the choice list it opens has been loaded, then picks item which. */
    private static void choose(Activity a, int id, int which) {
        // The click is repeated on each poll until the last dialog is a showing AlertDialog, since
        // a tap may come before the choices have loaded. Only then does pick select by position.
        assertTrue(await(() -> {
            a.findViewById(id).performClick();
            return lastDialog() instanceof AlertDialog && lastDialog().isShowing();
        }));
        pick(which);
    }

    private void save(Activity a) {
        // btnAdd both validates and saves, so isFinishing turning true means the input was
        // accepted and the screen closed.
        a.findViewById(R.id.btnAdd).performClick();
        assertTrue(await(a::isFinishing));
    }

    /**
     * Posts a text-only note, which gives the user a fourth row of their own.
     */
    private Activity postOthers(String text) {
        Activity a = open(OthersActivity.class);
        type(a, R.id.txtComment, text);
        save(a);
        return a;
    }

    @Test
    public void feedShowsEntriesMoreButtonAndNewCommentsBanner() {
        Activity a = open(MarketIntelligentList.class);
        ListView lv = feed(a);
        assertEquals(3, rows(lv, 3));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tbNewMsg).getVisibility());
        assertEquals("Ho Chi Minh - District 1", text(row(lv, 0), R.id.tvPlace));
        assertEquals("Brand B", text(row(lv, 1), R.id.tvName));
        a.findViewById(R.id.tvMore).performClick();
        settle(800);
        assertEquals(3, lv.getAdapter().getCount());
    }

    @Test
    public void postAnApplicationReport() {
        Activity a = open(ApplicationCreateActivity.class);
        // Validation starts with the region, so an empty form reports that first.
        a.findViewById(R.id.btnAdd).performClick();
        assertEquals(a.getString(R.string.plsSelectRegion), lastToast());
        choose(a, R.id.tvRegion, 1);
        // The area choices follow the chosen region, so the region must be picked before the area.
        choose(a, R.id.tvArea, 1);
        assertEquals("Cau Giay", text(a, R.id.tvArea));
        choose(a, R.id.tvSegment, 0);
        type(a, R.id.txtName, "Cream cheese frosting");
        // With a name but no comment, the comment is the next missing field.
        a.findViewById(R.id.btnAdd).performClick();
        assertEquals(a.getString(R.string.PleaseInputComment), lastToast());
        type(a, R.id.txtComment, "Cake shops ask for a frosting that holds in the heat");
        save(a);
        ListView lv = feed(open(MarketIntelligentList.class));
        // The new report is appended as the fourth row, after the feed's three.
        assertEquals(4, rows(lv, 4));
        View mine = row(lv, 3);
        assertEquals("Ha Noi - Cau Giay", text(mine, R.id.tvPlace));
        assertEquals("Bakery", text(mine, R.id.tvCategory));
        assertEquals("Cream cheese frosting", text(mine, R.id.tvName));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.imgExpend).getVisibility());
    }

    @Test
    public void postACompetitorReport() {
        Activity a = open(CompetitorCreateActivity.class);
        // Picks region 0, area 0, competitor 2 and product category 0; the chosen competitor's
        // name then shows as the row's name.
        choose(a, R.id.tvRegion, 0);
        choose(a, R.id.tvArea, 0);
        choose(a, R.id.tvCompetitor, 2);
        choose(a, R.id.tvProductCategory, 0);
        type(a, R.id.txtProductName, "UHT cream 1L");
        type(a, R.id.txtComment, "New at wholesale price");
        save(a);
        View mine = row(feed(open(MarketIntelligentList.class)), 3);
        assertEquals("Brand C", text(mine, R.id.tvName));
        assertEquals("UHT cream 1L", text(mine, R.id.tvProductName));
    }

    @Test
    public void postAnOthersNote() throws Exception {
        Activity a = open(OthersActivity.class);
        type(a, R.id.txtComment, "Flour prices go up next month");
        // The photos are attached after the text, and the 1500 ms pause after the save lets them
        // land before the feed is reopened.
        twoPhotos(a);
        save(a);
        settle(1500);
        ListView lv = feed(open(MarketIntelligentList.class));
        assertEquals(4, rows(lv, 4));
        View mine = row(lv, 3);
        assertEquals("Flour prices go up next month", text(mine, R.id.tvComments));
        // A note row has no name line, so tbName is GONE, and its grid holds the two attached
        // photos.
        assertEquals(View.GONE, mine.findViewById(R.id.tbName).getVisibility());
        assertEquals(2, ((MyGridView) mine.findViewById(R.id.gv)).getAdapter().getCount());
        assertFalse(text(mine, R.id.tvTime).isEmpty());
    }

    /** Picks two photos on the note's screen, as the picker returns them. */
    private static void twoPhotos(Activity a) throws Exception {
        // Copies one stub image twice into the cache dir, as a.png and b.png, so the picker result
        // points at real files.
        ArrayList<String> photos = new ArrayList<>();
        for (String name : new String[]{"a.png", "b.png"}) {
            java.io.File f = new java.io.File(a.getCacheDir(), name);
            // Files.copy without options fails if the target already exists.
            java.nio.file.Files.copy(java.nio.file.Paths.get("stubs/server/data/files/Brochures/page-1.png"), f.toPath());
            photos.add(f.getPath());
        }
        // getDeclaredMethod finds onActivityResult only if OthersActivity declares it itself;
        // setAccessible allows the call from outside.
        java.lang.reflect.Method picked = OthersActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        picked.setAccessible(true);
        // Passes RESULT_OK with the file paths under picker_result, the extra the screen reads for
        // the picker's answer.
        picked.invoke(a, 0, Activity.RESULT_OK, new Intent().putStringArrayListExtra("picker_result", photos));
    }

    /** My Others note as the server keeps it since January ("Old note"). */
    private void januaryNote() throws Exception {
        // Writes an envelope straight to the server's root to plant a note whose time is January
        // of the current year.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.url() + "/").openConnection();
        c.setDoOutput(true);
        // Both the MIID and the CreateTime begin with Y. The user name is the signed-in display
        // name, so the note counts as this user's.
        c.getOutputStream().write(("<Envelope><Body><AddOthers><strMIID>" + Y + "0110080000100</strMIID><strUserName>Nguyen Van An</strUserName>"
                + "<strComments>Old note</strComments><strCountry>Vietnam</strCountry><CreateTime>" + Y + "-01-10 08:00</CreateTime></AddOthers></Body></Envelope>").getBytes("UTF-8"));
        // Opening and closing the response stream completes the request before the test moves on.
        c.getInputStream().close();
    }

    /** Opens the Edit/Delete choice of my own (last) row. */
    private static Activity myRowAction(int which) {
        Activity list = open(MarketIntelligentList.class);
        ListView lv = feed(list);
        // Waits for four rows: the feed's three plus the one the test added.
        rows(lv, 4);
        row(lv, 0).findViewById(R.id.tbEdit).performClick();
        // Row 0 is not the user's, so tapping its edit control must not leave a showing
        // AlertDialog.
        assertFalse(lastDialog() instanceof AlertDialog && lastDialog().isShowing());
        // Row 3 is the user's own, so its tap opens the Edit/Delete choice; which is 0 for edit
        // and 1 for delete.
        row(lv, 3).findViewById(R.id.tbEdit).performClick();
        pick(which);
        return list;
    }

    @Test
    public void editMyOwnEntry() throws Exception {
        // The note is planted first, so it is the fourth row when myRowAction looks.
        januaryNote();
        Activity list = myRowAction(0);
        Intent edit = started(list);
        // The default false makes the assertion fail if the isEdit flag is missing.
        assertTrue(edit.getBooleanExtra("isEdit", false));
        Activity a = open(edit);
        assertEquals("Old note", text(a, R.id.txtComment));
        type(a, R.id.txtComment, "New note");
        save(a);
        // The save makes the open list reload through the same result slot ("List") that a newly
        // opened list reads, so let that reload finish first or the two answers can cross.
        ListView first = feed(list);
        assertTrue(await(() -> first.getAdapter().getCount() == 4
                && "New note".equals(text(row(first, 3), R.id.tvComments))));
        // A freshly opened feed confirms the edit was stored and not only shown in the open list.
        ListView lv = feed(open(MarketIntelligentList.class));
        assertEquals(4, rows(lv, 4));
        assertEquals("New note", text(row(lv, 3), R.id.tvComments));
        assertEquals(Y + "-01-10 08:00", text(row(lv, 3), R.id.tvTime)); // an edit keeps the entry's time
    }

    @Test
    public void editTakesOutTheRemovedPhoto() throws Exception {
        Activity a = open(OthersActivity.class);
        type(a, R.id.txtComment, "Two photos");
        twoPhotos(a);
        save(a);
        settle(1500);
        Activity list = myRowAction(0);
        Activity e = open(started(list));
        MyGridView grid = e.findViewById(R.id.lv);
        // A long press on the first photo asks for confirmation, and the positive button removes
        // it. The short pause lets the grid update before the save.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.imgApp).performLongClick();
        ((AlertDialog) lastDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        save(e);
        // the open list reloads after the save
        ListView lv = feed(list);
        // Only one of the two photos remains on the user's row.
        assertTrue(await(() -> lv.getAdapter().getCount() == 4
                && ((MyGridView) row(lv, 3).findViewById(R.id.gv)).getAdapter().getCount() == 1));
    }

    @Test
    public void deleteMyOwnEntry() {
        // The posted note gives the user a fourth, deletable row.
        postOthers("To be deleted");
        // Choice 1 deletes. The open feed drops back to three rows, and a fresh feed agrees.
        ListView lv = feed(myRowAction(1));
        assertTrue(await(() -> lv.getAdapter().getCount() == 3));
        assertEquals(3, rows(feed(open(MarketIntelligentList.class)), 3));
    }

    @Test
    public void filterByType() {
        // The type comes from the Intent, and the Competitor type has one entry.
        Activity a = open(MarketIntelligentFilterActivity.class,
                new Intent().putExtra("Type", "Competitor"));
        ListView lv = a.findViewById(R.id.lv);
        assertEquals(1, rows(lv, 1));
        assertEquals("Brand B", text(row(lv, 0), R.id.tvName));
        // iv_function opens the month and year picker. Cells are clicked through their laid-out
        // children, so the pause lets the grid lay out first.
        a.findViewById(R.id.iv_function).performClick();
        settle(100);
        MyGridView months = a.findViewById(R.id.gvMonth);
        months.performItemClick(months.getChildAt(5), 5, 5);
        a.findViewById(R.id.btnConfirm).performClick();
        assertTrue(await(() -> lv.getAdapter().getCount() == 0)); // June has no entries: the rows clear
        Activity o = open(MarketIntelligentFilterActivity.class, new Intent().putExtra("Type", "Others"));
        ListView others = o.findViewById(R.id.lv);
        settle(800);
        // An empty Others list may have no adapter at all, so both states are accepted after a
        // fixed wait.
        assertTrue(others.getAdapter() == null || others.getAdapter().getCount() == 0);
        o.findViewById(R.id.iv_function).performClick();
        settle(100);
        MyGridView years = o.findViewById(R.id.gvYear);
        // Picking year cell 1 brings up the one Others note.
        years.performItemClick(years.getChildAt(1), 1, 1);
        o.findViewById(R.id.btnConfirm).performClick();
        assertEquals(1, rows(others, 1));
        assertTrue(text(row(others, 0), R.id.tvComments).contains("Da Nang"));
    }

    private Activity thread() {
        // Opens the thread for MI1 directly, with an empty image list.
        return open(MICommentsActivity.class, new Intent().putExtra("MIID", MI1).putExtra("Type", "Application")
                .putExtra("Name", "Whipped cream for bubble tea").putStringArrayListExtra("ImageList", new ArrayList<String>()));
    }

    @Test
    public void commentAndReplyOnAnEntry() {
        Activity a = thread();
        ListView lv = a.findViewById(R.id.lv);
        assertEquals(2, rows(lv, 2));
        // tvQty shows the comment count in parentheses.
        assertEquals("(2)", text(a, R.id.tvQty));
        a.findViewById(R.id.imgSend).performClick();
        assertEquals(a.getString(R.string.PleaseInputComment), lastToast());
        type(a, R.id.txtComment, "Samples sent today");
        a.findViewById(R.id.imgSend).performClick();
        assertEquals(3, rows(lv, 3));
        // The view marker is GONE on a plain comment and VISIBLE on a reply, which is how the two
        // rows are told apart.
        assertEquals(View.GONE, row(lv, 2).findViewById(R.id.view).getVisibility());
        // imgReply on the first comment makes the next send a reply to it, and the reply is
        // appended last.
        row(lv, 0).findViewById(R.id.imgReply).performClick();
        type(a, R.id.txtComment, "Thanks");
        a.findViewById(R.id.imgSend).performClick();
        assertEquals(4, rows(lv, 4));
        assertEquals("Thanks", text(row(lv, 3), R.id.tvComments));
        assertEquals(View.VISIBLE, row(lv, 3).findViewById(R.id.view).getVisibility());
    }

    @Test
    public void readingAndCommentingFromTheFeedCount() throws Exception {
        Activity list = open(MarketIntelligentList.class);
        ListView lv = feed(list);
        rows(lv, 3);
        // tvDot marks an entry with comments this user has not read.
        assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.tvDot).getVisibility());
        assertEquals("(2)", text(row(lv, 0), R.id.tvQty));
        // tbComments starts the thread screen; started reads that Intent so the test can open it.
        row(lv, 0).findViewById(R.id.tbComments).performClick();
        Activity a = open(started(list));
        ListView thread = a.findViewById(R.id.lv);
        assertEquals(2, rows(thread, 2));
        type(a, R.id.txtComment, "Samples sent today");
        a.findViewById(R.id.imgSend).performClick();
        assertEquals(3, rows(thread, 3));
        assertEquals("(3)", text(a, R.id.tvQty));
        // the open feed reloads after the post
        assertTrue(await(() -> lv.getAdapter().getCount() == 3 && "(3)".equals(text(row(lv, 0), R.id.tvQty))));
        Activity again = open(MarketIntelligentList.class);
        ListView read = feed(again);
        rows(read, 3);
        assertEquals(View.GONE, row(read, 0).findViewById(R.id.tvDot).getVisibility()); // its new reply read
        assertEquals("(3)", text(row(read, 0), R.id.tvQty));
        // The new-message banner may clear only after the feed's load, so its state is awaited.
        assertTrue(await(() -> again.findViewById(R.id.tbNewMsg).getVisibility() == View.GONE));
        as("cuong.le"); // the reply's addressee has not read it: his stays new
        ListView his = feed(open(MarketIntelligentList.class));
        rows(his, 3);
        assertEquals(View.VISIBLE, row(his, 0).findViewById(R.id.tvDot).getVisibility());
    }

    @Test
    public void seeWhoHasRead() {
        Activity a = thread();
        assertTrue(await(() -> {
            // Clicked repeatedly until the readers dialog appears, as in choose.
            a.findViewById(R.id.imgReading).performClick();
            return lastDialog() instanceof AlertDialog;
        }));
        // The readers come back as one string, each followed by ';', and the signed-in display
        // name is among them.
        assertEquals("cuong.le;dung.pham;Nguyen Van An;", choices());
        // Three readers, so the feed shows (3) as this entry's reading count.
        assertEquals("(3)", text(row(feed(open(MarketIntelligentList.class)), 0), R.id.tvReadingQty));
    }

    @Test
    public void followUpNewComments() throws Exception {
        Activity a = open(NewCommentsList.class);
        ListView lv = a.findViewById(R.id.lv);
        // One entry has new comments, and tapping its title opens that entry's detail by MIID.
        assertEquals(1, rows(lv, 1));
        row(lv, 0).findViewById(R.id.tvTitle).performClick();
        Intent next = started(a);
        assertEquals(MI1, next.getStringExtra("MIID"));
        Activity d = open(next);
        assertTrue(await(() -> "binh.tran".equals(text(d, R.id.tvUserName))));
        assertEquals("Whipped cream for bubble tea", text(d, R.id.tvName));
        assertEquals(2, rows(d, R.id.lv));
        // After the detail has been viewed, a freshly opened list, given time to load, has no
        // entries left.
        settle(500);
        Activity again = open(NewCommentsList.class);
        settle(1500);
        assertEquals(0, ((ListView) again.findViewById(R.id.lv)).getAdapter().getCount());
    }
}
