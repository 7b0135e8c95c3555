/*
 * Robolectric tests cover the leave screens of the China and Taiwan services: forms in WebViews,
 * ticket lists, approval screens and workflow history. Most tests open a screen, tap a row or call
 * a WebView's JavaScript interface directly, then check the URL loaded, the intent started, the
 * rows listed or the records sent. Users are switched with startUser and the AD sign-in is done
 * with adLogin, both from HrQaTest. State carries through a test: an approval or rejection changes
 * what later screens in the same test list or show.
 */
package com.galdefen.HR;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.facebook.internal.FacebookInitProvider;
import com.galdefen.Common.AppShared;
import com.galdefen.DBHelper.MyAppDB;
import com.galdefen.home.MainActivity;
import com.galdefen.suzhou.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Leave jobs, China and Taiwan. */
public class HRLeaveTest extends HrQaTest {

    /** Taps a row of a list whose adapter starts the next screen itself. */
    private static Intent tapRow(Activity a, int pos) {
        // Inflates the row at pos and clicks its lvLineLayAll layout, then returns the intent that
        // click started; the caller opens it to reach the next screen.
        ListView lv = a.findViewById(R.id.lv);
        lv.getAdapter().getView(pos, null, lv).findViewById(R.id.lvLineLayAll).performClick();
        return started(a);
    }

    @Test
    public void applyForLeaveLoadsTheFormAndUploadsThePickedImage() throws Exception {
        adLogin();
        Activity a = open(HRLeaveApplyActivity.class);
        // The apply form's URL carries the AD account after adLogin.
        assertTrue(url(a), url(a).contains("HRLeaveApplyForAndroid.aspx?account=corp\\zhangmin"));
        // The image path is set through AppShared instead of a picker, and UploadImage is called
        // as the page script would call the "demo" interface.
        AppShared.setImagePath(png(a).getPath());
        ((HRLeaveApplyActivity.selectImages) shadowOf((WebView) a.findViewById(R.id.webView1)).getJavascriptInterface("demo"))
                .UploadImage("LV2405-0031", "note.png");
        // The upload must send a leaveDocuments record with the ticket number and the file name
        // given.
        assertTrue(sent("leaveDocuments", "\"strTicketNo\":\"LV2405-0031\"", "\"strFileName\":\"note.png\""));
    }

    @Test
    public void annualLeavePageNeedsAnAdLogin() {
        Activity a = open(HRLeaveAnnualLeaveViewActivity.class);
        // Without an AD login no URL is loaded and a dialog appears; confirming it finishes the
        // screen.
        assertNull(url(a));
        lastDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(a.isFinishing());
        adLogin();
        // After adLogin the same screen loads the annual leave page for the account.
        assertTrue(url(open(HRLeaveAnnualLeaveViewActivity.class)).endsWith("HRAnnualLeaveView.aspx?Account=corp\\zhangmin"));
    }

    @Test
    public void leavePagesPromptingForAnAdLoginLeaveNoSpinnerUp() {
        // stillSpinning is expected to return the empty list "[]" for all six pages, meaning none
        // of these pages left a progress spinner up while prompting for the AD login.
        assertEquals("[]", stillSpinning(HRLeaveApplyActivity.class, HRLeaveAnnualLeaveViewActivity.class,
                HRLeaveView.class, HRLeaveApprove.class, HRTaiwanLeaveApply.class, HRTaiwanLeaveResubmit.class));
    }

    @Test
    public void myAppliedTicketOpensAsPage() {
        // Switches to a China user with two applied tickets; row 0 passes its ticket number to
        // HRLeaveView, whose page URL ends with it.
        startUser("adc\\jchen", "Jason Chen", "China");
        adLogin();
        Activity list = open(HRLeaveMyAppliedTicketList.class);
        assertEquals(2, rows(list, R.id.lv));
        Intent next = tapRow(list, 0);
        assertEquals("LV2406-0040", next.getStringExtra("TicketNo"));
        assertTrue(url(open(HRLeaveView.class, next)).endsWith("HRLeaveView.aspx?TicketNo=LV2406-0040"));
    }

    @Test
    public void pendingTasksShowInBadgeAndOpenTheApprovalPage() {
        startUser("adc\\jchen", "Jason Chen", "China");
        adLogin();
        Activity main = open(HRLeaveMainActivity.class);
        // The task badge fills asynchronously, so await is used before the count of 2 is checked.
        assertTrue(await(() -> "2".equals(text(main, R.id.tvTaskCount))));
        main.findViewById(R.id.tbLeaveMyTasks).performClick();
        assertEquals(HRLeaveMyTaskList.class.getName(), started(main).getComponent().getClassName());
        Activity tasks = open(HRLeaveMyTaskList.class);
        assertEquals(2, rows(tasks, R.id.lv));
        // Row 1 opens the approval page with both the ticket and the account in its URL; the
        // function icon leads back to the main leave screen.
        Intent next = tapRow(tasks, 1);
        assertEquals(HRLeaveApprove.class.getName(), next.getComponent().getClassName());
        Activity approve = open(HRLeaveApprove.class, next);
        assertTrue(url(approve), url(approve).contains("HRLeaveApprove.aspx?TicketNo=LV2406-0046&Account=adc\\jchen"));
        approve.findViewById(R.id.iv_function).performClick();
        assertEquals(HRLeaveMainActivity.class.getName(), started(approve).getComponent().getClassName());
    }

    @Test
    public void processedTicketsListed() {
        startUser("adc\\jchen", "Jason Chen", "China");
        // The processed list loads without adLogin and passes the ticket number of the tapped row.
        Activity a = open(HRLeaveMyProcessedList.class);
        assertEquals(1, rows(a, R.id.lv));
        assertEquals("LV2405-0038", tapRow(a, 0).getStringExtra("TicketNo"));
    }

    @Test
    public void approvalHistoryOpensFromTheTicketPage() {
        adLogin();
        Activity view = open(HRLeaveView.class, new Intent().putExtra("TicketNo", "LV2405-0044"));
        // The ticket page's "ViewWF" interface is called directly with the ticket number; it
        // starts the history screen, which lists two entries.
        Object wf = shadowOf((WebView) view.findViewById(R.id.webView1)).getJavascriptInterface("ViewWF");
        ((HRLeaveView.ViewWFHistory) wf).ViewHRWFHistory("LV2405-0044");
        Intent next = started(view);
        assertEquals("LV2405-0044", next.getStringExtra("TicketNo"));
        assertEquals(2, rows(open(HRLeaveWFHistory.class, next), R.id.lv));
    }

    // ---- Taiwan

    @Test
    public void taiwanApplyLoadsTheFormAndUploadsThePickedImage() throws Exception {
        adLogin();
        Activity a = open(HRTaiwanLeaveApply.class);
        // The Taiwan apply URL also carries an APILevel parameter after the account.
        assertTrue(url(a).contains("TaiwanHRLeaveApply.aspx?account=corp\\zhangmin&APILevel="));
        HRTaiwanLeaveApply.selectImages page = (HRTaiwanLeaveApply.selectImages) shadowOf((WebView) a.findViewById(R.id.webView1)).getJavascriptInterface("demo");
        // SelectImage starts a picker; feeding it a PNG result makes the screen load a javascript:
        // URL calling setFileNameForAndroid, which hands the picked name back to the page.
        page.SelectImage();
        shadowOf(a).receiveResult(started(a), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(a))));
        assertTrue(url(a), url(a).startsWith("javascript:setFileNameForAndroid("));
        page.UploadImage("LV2405-0032", "sick-note.png");
        assertTrue(sent("leaveDocuments", "\"strTicketNo\":\"LV2405-0032\"", "\"strFileName\":\"sick-note.png\""));
    }

    @Test
    public void taiwanAnnualLeaveFigures() {
        startUser("adc\\wchang", "Wei Chang", "Taiwan");
        Activity a = open(HRTaiwanAnnual.class);
        // The figures load asynchronously; once the remaining days show 9, the other fields are
        // read directly.
        assertTrue(await(() -> "9".equals(text(a, R.id.tvLeftThisYear))));
        assertEquals("2019-07-15", text(a, R.id.tvArrivalDate));
        assertEquals("12", text(a, R.id.tvNewDaysThisYear));
        // another user's own figures
        startUser("adc\\jchen", "Jason Chen", "China");
        // A second user opening the same screen sees their own name and arrival date, so the
        // figures follow whoever is signed in.
        Activity b = open(HRTaiwanAnnual.class);
        assertTrue(await(() -> "Jason Chen".equals(text(b, R.id.tvName))));
        assertEquals("2021-02-01", text(b, R.id.tvArrivalDate));
    }

    @Test
    public void taiwanApplyUploadsAPickedImageWhosePathHasNoDot() throws Exception {
        adLogin();
        Activity a = open(HRTaiwanLeaveApply.class);
        HRTaiwanLeaveApply.selectImages page = (HRTaiwanLeaveApply.selectImages) shadowOf((WebView) a.findViewById(R.id.webView1)).getJavascriptInterface("demo");
        page.SelectImage();
        java.io.File scan = java.nio.file.Files.createTempDirectory("scans").resolve("IMG_0042").toFile();
        // The picked PNG is moved to a path with no dot at all; the upload must still send the
        // file name that the page gave.
        assertTrue(png(a).renameTo(scan) && !scan.getPath().contains("."));
        shadowOf(a).receiveResult(started(a), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(scan)));
        page.UploadImage("LV2405-0033", "IMG_0042");
        assertTrue(sent("leaveDocuments", "\"strTicketNo\":\"LV2405-0033\"", "\"strFileName\":\"IMG_0042\""));
    }

    @Test
    public void taiwanAppliedTicketShowsItsHeader() {
        Activity list = open(HRTaiwanLeaveMyApplied.class);
        assertEquals(2, rows(list, R.id.lv));
        // Row 1 is a completed ticket; its header fields load asynchronously, hence await on the
        // employee number first.
        Activity view = open(HRTaiwanLeaveView.class, tapRow(list, 1));
        assertTrue(await(() -> "TW10236".equals(text(view, R.id.tvEmpNo))));
        assertEquals("LV2404-0031", text(view, R.id.tvTicketNo));
        assertEquals("Completed", text(view, R.id.tvStatus));
    }

    /**
     * Opens the Taiwan task list, taps the given row through tapItem and opens whatever screen
     * that row starts, which is the approve screen or the resubmit page depending on the ticket.
     */
    private Activity taiwanTask(int row) throws Exception {
        return open(tapItem(open(HRTaiwanLeaveMyTaskList.class), R.id.lv, row));
    }

    @Test
    public void taiwanTaskApprovedClosesWithToast() throws Exception {
        Activity a = taiwanTask(0);
        assertEquals(HRTaiwanApproveActivity.class, a.getClass());
        a.findViewById(R.id.btnApprove).performClick();
        // Approving finishes the screen, toasts the completion text and sends an Approved
        // leaveApprovals record for the ticket.
        assertTrue(await(a::isFinishing));
        assertEquals("审批完成！", lastToast());
        assertTrue(sent("leaveApprovals", "\"strTicketNo\":\"LV2405-0020\"", "\"strAction\":\"Approved\""));
        assertEquals(2, rows(open(HRTaiwanLeaveMyTaskList.class), R.id.lv));
        Activity main = open(HRTaiwanLeaveMain.class);
        assertTrue(await(() -> "2".equals(text(main, R.id.tvTaskCount))));
        // so does the home grid's badge of the leave tile
        new MyAppDB(RuntimeEnvironment.getApplication()).InsertData("", "Leave (TW)", "Leave (TW)", HRTaiwanLeaveMain.class.getName(), "CORP\\zhangmin");
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.galdefen.suzhou.FacebookInitProvider");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        GridView grid = home.pause().resume().get().findViewById(R.id.lv);
        assertTrue(await(() -> "2".equals(text(grid.getChildAt(grid.getCount() - 2), R.id.tvTaskCount))));
        Activity history = open(HRTaiwanWFHistory.class, new Intent().putExtra("TicketNo", "LV2405-0020"));
        assertEquals(2, rows(history, R.id.lv));
    }

    @Test
    public void taiwanRejectNeedsRemarkAndAdminCheckSendsChineseWords() throws Exception {
        startUser("adc\\wchang", "Wei Chang", "Taiwan");
        Activity a = taiwanTask(1);
        // Rejecting with an empty remark only toasts the request for one; after a remark is typed,
        // the reject finishes the screen and sends the Chinese reject action with the remark.
        a.findViewById(R.id.btnReject).performClick();
        assertEquals("请填写备注！", lastToast());
        type(a, R.id.txtRemark, "Dates overlap");
        a.findViewById(R.id.btnReject).performClick();
        assertTrue(await(a::isFinishing));
        assertTrue(sent("leaveApprovals", "\"strAction\":\"不通过\"", "\"strComments\":\"Dates overlap\""));
        // the ticket moves on: back to its applicant
        Activity view = open(HRTaiwanLeaveView.class, new Intent().putExtra("TicketNo", "LV2406-0035"));
        // The rejected ticket then shows Resubmit status in its view.
        assertTrue(await(() -> "Resubmit".equals(text(view, R.id.tvStatus))));
    }

    @Test
    public void taiwanResubmitPageOpensItsHistory() throws Exception {
        adLogin();
        Activity a = taiwanTask(2);
        assertEquals(HRTaiwanLeaveResubmit.class, a.getClass());
        WebView wv = a.findViewById(R.id.webView1);
        // Row 2 is a resubmit ticket; its page's "ViewWF" interface opens a history of two
        // entries.
        assertTrue(url(a).contains("TaiwanHRLeaveResubmit.aspx?TicketNo=LV2405-0009"));
        ((HRTaiwanLeaveResubmit.ViewWFHistory) shadowOf(wv).getJavascriptInterface("ViewWF")).ViewHRWFHistory("LV2405-0009");
        assertEquals(2, rows(open(started(a)), R.id.lv));
    }

    @Test
    public void taiwanProcessedTicketsListed() throws Exception {
        startUser("adc\\wchang", "Wei Chang", "Taiwan");
        Activity a = open(HRTaiwanLeaveMyProcessedList.class);
        // One processed ticket exists at first; each approval takes row 0, and the two approvals
        // bring the list to three.
        assertEquals(1, rows(a, R.id.lv));
        assertEquals(HRTaiwanLeaveView.class.getName(), tapRow(a, 0).getComponent().getClassName());
        // the two tickets he decides join the list
        for (int i = 0; i < 2; i++) {
            Activity task = taiwanTask(0);
            task.findViewById(R.id.btnApprove).performClick();
            assertTrue(await(task::isFinishing));
        }
        // The China processed list shows none of the Taiwan decisions for this user.
        assertEquals(3, rows(open(HRTaiwanLeaveMyProcessedList.class), R.id.lv));
        // the China service has none of his Taiwan decisions
        assertEquals(0, rows(open(HRLeaveMyProcessedList.class), R.id.lv));
    }

    @Test
    public void taiwanLeaveLinesAndHistoryOpenFromTheTicket() throws Exception {
        Activity view = open(HRTaiwanLeaveView.class, new Intent().putExtra("TicketNo", "LV2404-0031"));
        // The leave detail link and the workflow history tab each start a list screen, and each
        // list shows one row for this ticket.
        view.findViewById(R.id.tvLeaveDetail).performClick();
        Activity lines = open(started(view));
        assertEquals(1, rows(lines, R.id.lv));
        view.findViewById(R.id.tbWFHistory).performClick();
        assertEquals(1, rows(open(started(view)), R.id.lv));
    }
}
