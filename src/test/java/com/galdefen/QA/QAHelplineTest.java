/*
 * Runs the QA helpline complaint jobs against the test server: applying for a complaint, the
 * form's checks and sample lines, saving a sales channel and region, viewing tickets, samples and
 * photos, and passing tasks through regional and product manager approval. Each job taps real
 * views, feeds child-screen answers back through receiveResult with the request code the form
 * waits for, and checks outgoing requests with sent, which matches JSON fragments against the
 * calls made to a service path. The tests share the ChannelDB rows, the AppShared image path list
 * and the "rich.server" system property. Some tests point that property at a port that refuses or
 * never answers, to reach the screens' no-data paths.
 */
package com.galdefen.QA;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.galdefen.Common.AppShared;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.DBHelper.ChannelDB;
import com.galdefen.HR.HrQaTest;
import com.galdefen.suzhou.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** QA helpline (customer complaint) jobs. */
public class QAHelplineTest extends HrQaTest {

    /**
     * Spinner lists fill asynchronously, so this waits until position pos exists before selecting
     * it without animation. The settle call then leaves 100 ms for the screen to react to the new
     * selection before the next step.
     */
    private static void pick(Activity a, int spinnerId, int pos) {
        Spinner sp = a.findViewById(spinnerId);
        await(() -> sp.getCount() > pos);
        sp.setSelection(pos, false);
        settle(100);
    }

    /**
     * Saves a channel and region first, as the direct form test also does. The form is then
     * reached by tapping btnApply on the main screen and opening whatever intent that tap started.
     */
    private Activity apply() throws Exception {
        new ChannelDB(RuntimeEnvironment.getApplication()).InsertData("Bakery", "East China");
        Activity main = open(QAHelplineMainActivity.class);
        main.findViewById(R.id.btnApply).performClick();
        return open(started(main));
    }

    /**
     * Fills the whole form, including a searched product, a production date, a photo and one
     * sample line. It submits the form, then follows the new ticket through the applied list, its
     * detail screen and its samples screen.
     */
    @Test
    public void raiseAComplaintWithPhotoAndProductPickedFromSearch() throws Exception {
        Activity a = apply();
        pick(a, R.id.SPFactory, 1);
        type(a, R.id.txtCustomerName, "Golden Oven Bakery");
        type(a, R.id.txtDistributor, "Huadong Foods");
        type(a, R.id.SPQty, "12");
        a.findViewById(R.id.btnSearch).performClick();
        Intent search = started(a);
        // The factory picked at position 1 is handed to the product search as its "Factory" extra,
        // here Suzhou.
        assertEquals("Suzhou", search.getStringExtra("Factory"));
        // Request code 110 is the product search answer: Value is shown as the item name, while
        // Title is kept and later sent as strProductCode.
        shadowOf(a).receiveResult(search, 110, new Intent().putExtra("Title", "100234").putExtra("Value", "Whipping Cream 1L"));
        assertEquals("Whipping Cream 1L", text(a, R.id.txtItemName));
        a.findViewById(R.id.btnAddDate).performClick();
        // Request code 300 is the date picker's answer; its DateTime value comes back as
        // strProductDate in the submitted ticket.
        shadowOf(a).receiveResult(started(a), 300, new Intent().putExtra("DateTime", "2024-04-02"));
        pick(a, R.id.SPStoreTemp, 2);
        pick(a, R.id.SPReceiveTemp, 2);
        type(a, R.id.txtComment, "Does not whip");
        // Adds a generated PNG to the shared image list, so the submission carries one photo; the
        // "contents" fragment checked below is where it must appear.
        AppShared.addImagePath(png(a).getPath());
        ((android.widget.CheckBox) a.findViewById(R.id.chkShowSample)).setChecked(true);
        a.findViewById(R.id.imgAddSample).performClick();
        // With the sample box ticked, imgAddSample opens the sample picker, and an answer under
        // request code 400 adds one sample line.
        shadowOf(a).receiveResult(started(a), 400, new Intent().putExtra("ItemCode", "100871").putExtra("ItemName", "Topping").putExtra("Qty", "3"));
        type(a, R.id.txtSendTo, "Golden Oven Bakery, 5 Lake Rd");
        type(a, R.id.txtArrivalDate, "2024-06-01");
        type(a, R.id.txtContactor, "Mr. Qian");
        type(a, R.id.txtPhone, "0512-1234");
        type(a, R.id.txtFax, "-");
        a.findViewById(R.id.btnOK).performClick();
        // strNeedSample is YES because the sample box was ticked; strPlant repeats the factory
        // chosen at position 1.
        assertTrue(sent("qaTickets", "\"strProductCode\":\"100234\"", "\"strProductDate\":\"2024-04-02\"",
                "\"strPlant\":\"Suzhou\"", "\"strNeedSample\":\"YES\"", "\"contents\":[\""));
        assertTrue(await(a::isFinishing));
        Activity mine = open(QAHelplineMyAppliedActivity.class);
        // The applied list holds three tickets, and the one just raised sits at row 2, whose
        // detail shows ticket QA-1001.
        assertEquals(3, rows(mine, R.id.lv));
        Activity info = open(tapItem(mine, R.id.lv, 2));
        assertEquals("QA-1001", text(info, R.id.tvTicketNO));
        assertTrue(await(() -> "Golden Oven Bakery".equals(text(info, R.id.txtCustomerName))));
        assertEquals("Whipping Cream 1L", text(info, R.id.txtItemName));
        // Opening the ticket refills the shared image list from the ticket, so the one uploaded
        // photo appears again.
        assertTrue(await(() -> AppShared.getAllImagePath().size() == 1));
        info.findViewById(R.id.imgViewSample).performClick();
        Activity samples = open(started(info));
        assertTrue(await(() -> "Mr. Qian".equals(text(samples, R.id.txtContactor))));
        assertEquals(1, rows(samples, R.id.lv));
    }

    /**
     * Submitting with no customer name is stopped by the CustomerEmpty toast. The same ItemCode
     * added twice as a sample is refused the second time, so the sample list keeps one row.
     */
    @Test
    public void complaintChecksRequiredFieldsAndSampleLines() throws Exception {
        Activity a = apply();
        pick(a, R.id.SPFactory, 1);
        a.findViewById(R.id.btnOK).performClick();
        assertEquals(a.getString(R.string.CustomerEmpty), lastToast());
        ((android.widget.CheckBox) a.findViewById(R.id.chkShowSample)).setChecked(true);
        a.findViewById(R.id.imgAddSample).performClick();
        Intent add = new Intent().putExtra("ItemCode", "100234").putExtra("ItemName", "Cream").putExtra("Qty", "2");
        shadowOf(a).receiveResult(started(a), 400, add);
        a.findViewById(R.id.imgAddSample).performClick();
        shadowOf(a).receiveResult(started(a), 400, add);
        assertEquals(a.getString(R.string.QA_Helpline_Apply_ProductCoode_exist), lastToast());
        assertEquals(1, ((ListView) a.findViewById(R.id.lv)).getAdapter().getCount());
    }

    /**
     * Opens the form directly with the service unreachable, so searching with no factory gives the
     * FactoryEmpty toast. Of two sample lines, long-pressing the first and confirming the dialog
     * removes 100234 and leaves only 100871.
     */
    @Test
    public void formWhoseListsDidNotLoadAsksForAFactoryAndDeletesASampleLine() throws Exception {
        // the form opens while the service is out of reach, so its factory and temperature lists stay unset
        System.setProperty("rich.server", "http://127.0.0.1:1");
        new ChannelDB(RuntimeEnvironment.getApplication()).InsertData("Bakery", "East China");
        Activity a = open(QAHelpLineApply.class);
        settle(300);
        a.findViewById(R.id.btnSearch).performClick();
        assertEquals(a.getString(R.string.FactoryEmpty), lastToast());
        ((android.widget.CheckBox) a.findViewById(R.id.chkShowSample)).setChecked(true);
        for (String code : new String[] {"100234", "100871"}) {
            a.findViewById(R.id.imgAddSample).performClick();
            shadowOf(a).receiveResult(started(a), 400, new Intent().putExtra("ItemCode", code).putExtra("ItemName", "Cream").putExtra("Qty", "2"));
        }
        ListView lv = a.findViewById(R.id.lv);
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(0, null, lv), 0, 0);
        ((AlertDialog) lastDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        assertEquals(1, lv.getChildCount());
        assertEquals("100871", text(lv.getChildAt(0), R.id.txtItemCode));
    }

    /**
     * The region list first holds three entries, and OK without a region gives the RegionEmpty
     * toast. Choosing channel 1 reloads the region list to two entries. A valid save returns
     * result code 200 and stores Food Service and South China in ChannelDB.
     */
    @Test
    public void salesChannelAndRegionAreSaved() {
        Activity a = open(SalesChannelActivity.class);
        Spinner region = a.findViewById(R.id.SPRegion);
        assertTrue(await(() -> region.getCount() == 3));
        a.findViewById(R.id.btnOK).performClick();
        assertEquals(a.getString(R.string.RegionEmpty), lastToast());
        pick(a, R.id.SPChannel, 1);
        assertTrue(await(() -> region.getCount() == 2));
        pick(a, R.id.SPRegion, 1);
        a.findViewById(R.id.btnOK).performClick();
        assertEquals(200, shadowOf(a).getResultCode());
        assertEquals("Food Service", new ChannelDB(a).GetChannel());
        assertEquals("South China", new ChannelDB(a).GetRegion());
    }

    /**
     * The first applied ticket, QA2405-0007, shows its customer, and its two photos are loaded
     * into the shared image list.
     */
    @Test
    public void myComplaintShowsItsFieldsAndPhotos() throws Exception {
        Activity a = open(tapItem(open(QAHelplineMyAppliedActivity.class), R.id.lv, 0));
        assertEquals("QA2405-0007", text(a, R.id.tvTicketNO));
        assertTrue(await(() -> "Sunny Bakery".equals(text(a, R.id.txtCustomerName))));
        assertTrue(await(() -> AppShared.getAllImagePath().size() == 2));
    }

    /**
     * Signs in as a second user whose related list first names the applicant. He then finishes one
     * task as product manager and passes another on as regional manager, after which the related
     * list holds three complaints.
     */
    @Test
    public void relatedComplaintShowsTheApplicant() throws Exception {
        startUser("adc\\jchen", "Jason Chen", "China");
        Activity a = open(tapItem(open(QAHelplineMyReleatedActivity.class), R.id.lv, 0));
        assertTrue(await(() -> "Zhang Min".equals(text(a, R.id.tvName))));
        // the two complaints he handles join the list
        Activity first = open(QAHelplineMyTasksActivity.class);
        Activity pm = open(tapItem(first, R.id.lv, 0));
        pick(pm, R.id.spProductManager, 0);
        type(pm, R.id.txtSolution, "Replaced 6 CTN");
        type(pm, R.id.txtCostCode, "CC-78");
        pm.findViewById(R.id.btnFinish).performClick();
        assertTrue(await(pm::isFinishing));
        Activity second = open(QAHelplineMyTasksActivity.class);
        Activity rsm = open(tapItem(second, R.id.lv, 0));
        pick(rsm, R.id.spProductManager, 1);
        type(rsm, R.id.txtSolution, "Please check the batch");
        rsm.findViewById(R.id.btnOK).performClick();
        assertTrue(await(rsm::isFinishing));
        // the open task lists reload empty first: their answers come under the related list's thread key
        assertTrue(await(() -> ((ListView) first.findViewById(R.id.lv)).getAdapter().getCount() == 0
                && ((ListView) second.findViewById(R.id.lv)).getAdapter().getCount() == 0));
        assertEquals(3, rows(open(QAHelplineMyReleatedActivity.class), R.id.lv));
    }

    /**
     * The ticket's two photos must have distinct paths. Tapping the first cell in the photo grid
     * opens a viewer whose isLoalImage extra is false; the extra defaults to true when read, so
     * the check proves it was set. Long-pressing the second cell and confirming leaves one photo.
     */
    @Test
    public void ticketPhotosShowFullScreenAndLongPressDeletes() throws Exception {
        Activity info = open(QAHelplineTicktInfoActivity.class, new Intent().putExtra("TicketNo", "QA2405-0003"));
        assertTrue(await(() -> AppShared.getAllImagePath().size() == 2));
        assertNotEquals(AppShared.getAllImagePath().get(0), AppShared.getAllImagePath().get(1));
        info.findViewById(R.id.tvviewList).performClick();
        Activity list = open(started(info));
        GridView grid = list.findViewById(R.id.lv);
        assertEquals(2, grid.getAdapter().getCount());
        grid.getAdapter().getView(0, null, grid);
        grid.performItemClick(null, 0, 0);
        Intent view = started(list);
        assertFalse(view.getBooleanExtra("isLoalImage", true));
        assertFalse(open(view).isFinishing());
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
        ((AlertDialog) lastDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(await(() -> grid.getAdapter().getCount() == 1));
    }

    /**
     * The server socket on a free loopback port, with a backlog of 5, accepts connections but
     * never replies, so the ticket screen stays waiting with its progress dialog shown. The
     * background thread closes the socket after ten seconds if the test has not already done so.
     * Closing it here ends the pending calls, and the dialog must then go away.
     */
    @Test
    public void ticketScreenComesUpBeforeItsServiceAnswers() throws Exception {
        // a server that has taken the calls and not answered yet
        java.net.ServerSocket slow = new java.net.ServerSocket(0, 5, java.net.InetAddress.getLoopbackAddress());
        System.setProperty("rich.server", "http://127.0.0.1:" + slow.getLocalPort());
        new Thread(() -> { try { Thread.sleep(10000); slow.close(); } catch (Exception e) { } }).start();
        open(QAHelplineMyAppliedTicketInfoActivity.class, new Intent().putExtra("TicketNo", "QA2405-0008"));
        assertTrue(ProcessDlg.isProgressDialogShowing());
        slow.close();
        assertTrue(await(() -> !ProcessDlg.isProgressDialogShowing()));
    }

    /**
     * The samples screen shows contact Mr. Lin and one sample line. OK opens the workflow screen
     * with the ticket number as its Title, which then lists one task.
     */
    @Test
    public void ticketSamplesAndWorkflow() throws Exception {
        Activity info = open(QAHelplineMyAppliedTicketInfoActivity.class, new Intent().putExtra("TicketNo", "QA2405-0008"));
        info.findViewById(R.id.imgViewSample).performClick();
        Activity samples = open(started(info));
        assertTrue(await(() -> "Mr. Lin".equals(text(samples, R.id.txtContactor))));
        assertEquals(1, rows(samples, R.id.lv));
        info.findViewById(R.id.btnOK).performClick();
        Intent wf = started(info);
        assertEquals("QA2405-0008", wf.getStringExtra("Title"));
        assertEquals(1, rows(open(wf), R.id.lvTasks));
    }

    /**
     * The task badge reads 2, matching the two rows of the task list. The list is built through a
     * controller so it can be paused, stopped and destroyed after the refresh broadcast.
     * setPackage limits that broadcast to this app's own receivers.
     */
    @Test
    public void pendingTasksBadgeListAndRefreshBroadcast() {
        Activity main = open(QAHelplineMainActivity.class);
        assertTrue(await(() -> "2".equals(text(main, R.id.btnTaskCount))));
        ActivityController<QAHelplineMyTasksActivity> c = Robolectric.buildActivity(QAHelplineMyTasksActivity.class).setup();
        assertEquals(2, rows(c.get(), R.id.lv));
        c.get().sendBroadcast(new Intent("action.qahelpline.initTasks").setPackage(c.get().getPackageName()));
        settle(300);
        c.pause().stop().destroy();
    }

    /**
     * OK with no comment is refused with a toast. With product manager 1 and a solution, a Next
     * approval naming Huang Wei goes out, and the screen finishes with result code 20. The task
     * list and the main badge then drop from two to one, and ticket QA2405-0011's workflow shows
     * one task.
     */
    @Test
    public void regionalManagerSendsToTheChosenProductManager() throws Exception {
        Activity list = open(QAHelplineMyTasksActivity.class);
        Activity a = open(tapItem(list, R.id.lv, 0));
        a.findViewById(R.id.btnOK).performClick();
        assertEquals(a.getString(R.string.QA_Helpline_Approval_add_comment), lastToast());
        pick(a, R.id.spProductManager, 1);
        type(a, R.id.txtSolution, "Please check the batch");
        a.findViewById(R.id.btnOK).performClick();
        assertTrue(sent("qaApprovals", "\"strAction\":\"Next\"", "\"strPM\":\"Huang Wei\"", "\"strPMAccount\":\"huangw\"",
                "\"strActionTitle\":\"Regional Sales Manager\""));
        assertTrue(await(a::isFinishing));
        assertEquals(20, shadowOf(a).getResultCode());
        assertTrue(await(() -> ((ListView) list.findViewById(R.id.lv)).getAdapter().getCount() == 1));
        Activity main = open(QAHelplineMainActivity.class);
        assertTrue(await(() -> "1".equals(text(main, R.id.btnTaskCount))));
        assertEquals(1, rows(open(QAHelplineWorkflowActivity.class, new Intent().putExtra("Title", "QA2405-0011")), R.id.lvTasks));
    }

    /**
     * With the product manager spinner at position 0, Finish sends a Done action with the cost
     * code and an empty strPMAccount. Sending the remaining task on with OK then empties the open
     * list.
     */
    @Test
    public void productManagerClosesTheComplaintWithoutAnEngineer() throws Exception {
        Activity list = open(QAHelplineMyTasksActivity.class);
        Activity a = open(tapItem(list, R.id.lv, 1));
        pick(a, R.id.spProductManager, 0);
        type(a, R.id.txtSolution, "Replaced 12 CTN");
        type(a, R.id.txtCostCode, "CC-77");
        a.findViewById(R.id.btnFinish).performClick();
        assertTrue(sent("qaApprovals", "\"strAction\":\"Done\"", "\"strCostCode\":\"CC-77\"", "\"strPMAccount\":\"\""));
        assertTrue(await(a::isFinishing));
        // the open list drops each task sent on, down to none
        assertTrue(await(() -> ((ListView) list.findViewById(R.id.lv)).getAdapter().getCount() == 1));
        Activity b = open(tapItem(list, R.id.lv, 0));
        pick(b, R.id.spProductManager, 1);
        type(b, R.id.txtSolution, "Please check the batch");
        b.findViewById(R.id.btnOK).performClick();
        assertTrue(await(() -> ((ListView) list.findViewById(R.id.lv)).getAdapter().getCount() == 0));
    }

    /**
     * The address is switched back to the test server only after the screen has loaded, so only
     * the finish call reaches it, and it still sends Done with an empty strPMAccount.
     */
    @Test
    public void productManagerFinishesWhenNoEngineerListCame() throws Exception {
        // the screen opens while the service is out of reach, so no engineer list fills the spinner
        System.setProperty("rich.server", "http://127.0.0.1:1");
        Activity a = open(QAHelplineProductManagerApproveActivity.class, new Intent().putExtra("TicketNo", "QA2405-0008"));
        assertTrue(await(() -> !ProcessDlg.isProgressDialogShowing()));
        System.setProperty("rich.server", server.url());
        type(a, R.id.txtSolution, "Replaced 8 CTN");
        a.findViewById(R.id.btnFinish).performClick();
        assertTrue(sent("qaApprovals", "\"strAction\":\"Done\"", "\"strTicketNo\":\"QA2405-0008\"", "\"strPMAccount\":\"\""));
        assertTrue(await(a::isFinishing));
    }

    /**
     * The search runs at the factory given in the "Factory" extra and lists the one matching item,
     * whose name shows in tvCol2.
     */
    @Test
    public void productSearchAnswersTheCodeAtTheChosenFactory() {
        Activity a = open(QAHelplineProductQueryActivity.class, new Intent().putExtra("Factory", "Tianjin"));
        type(a, R.id.txtItemCode, "100871");
        a.findViewById(R.id.btnOK).performClick();
        ListView lv = a.findViewById(R.id.lv);
        assertEquals(1, rows(a, R.id.lv));
        assertEquals("Non-dairy Topping 1kg", text(lv.getAdapter().getView(0, null, lv), R.id.tvCol2));
    }

    /**
     * OK appends the previewed path to the end of the shared image list and starts the screen
     * named in ClassName. Cancel in a second preview of the same file deletes that file.
     */
    @Test
    public void previewedPhotoIsKeptOrDeleted() throws Exception {
        File f = png(RuntimeEnvironment.getApplication());
        Intent in = new Intent().putExtra("ImagePath", f.getPath()).putExtra("ClassName", QAHelpLineApply.class.getName());
        Activity ok = open(PhotoPreviewActivity.class, in);
        ok.findViewById(R.id.btnOK).performClick();
        assertEquals(f.getPath(), AppShared.getAllImagePath().get(AppShared.getAllImagePath().size() - 1));
        assertEquals(QAHelpLineApply.class.getName(), started(ok).getComponent().getClassName());
        open(PhotoPreviewActivity.class, in).findViewById(R.id.btnCancelit).performClick();
        assertFalse(f.exists());
    }
}
