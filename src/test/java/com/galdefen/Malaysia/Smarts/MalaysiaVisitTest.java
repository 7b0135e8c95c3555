/*
 * Drives the visit-planning screens end to end under Robolectric. Each test opens a screen, taps
 * its views, answers its dialogs and picker screens, then checks what the screen shows or, through
 * sent, what text reached the server's vnplans collection. The private helpers share one pattern:
 * they poll with await until an asynchronous load has landed (a dialog with a list, an adapter
 * with rows or groups, a count field reaching four) and only then act, since the data comes from
 * service calls off the main thread. Tests start signed in as the base class's default user; as
 * switches account and rewrites the local user table, so a test that changes user does so before
 * opening the screen that must see the new account. DAY moves with today's date, while MARCH and
 * the other fixed days point at plans the server already holds.
 */
package com.galdefen.Malaysia.Smarts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdefen.Common.AppSystem;
import com.galdefen.Common.CalendarView;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Malaysia.MalaysiaTest;
import com.galdefen.Vietnam.CustomerVisitMainActivity;
import com.galdefen.Vietnam.Smarts.Report.CustomerVisitCustomerReportList;
import com.galdefen.Common.Utility;
import com.galdefen.suzhou.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** SMART visit planning, finishing, approving and reports (Malaysia). */
public class MalaysiaVisitTest extends MalaysiaTest {
    /**
     * Always the 10th of next month in yyyy-MM-dd form, so substring(0, 8) is the yyyy-MM- prefix
     * (adding "12" names the 12th of that month) and substring(0, 7) is the yyyy-MM month key.
     */
    private static final String DAY = LocalDate.now().plusMonths(1).withDayOfMonth(10).toString();
    /** A day of the month the stand-in's Malaysian plans are in. */
    private static final String MARCH = "2025-03-10";

    /** Taps day d of the month the calendar shows, in the grid the calendar drew. */
    private static void tapDay(Activity a, int d) throws Exception {
        CalendarView cal = a.findViewById(R.id.calendar);
        // Draws onto an offscreen bitmap first so the cell sizes read below belong to a drawn grid
        // rather than an untouched view.
        cal.draw(new Canvas(Bitmap.createBitmap(cal.getWidth(), cal.getHeight(), Bitmap.Config.ARGB_8888)));
        // Finds the weekday of the first of the shown month; Calendar.DAY_OF_WEEK runs from 1 for
        // Sunday to 7 for Saturday.
        Calendar c = Calendar.getInstance();
        c.setTime(cal.GetCurrentDate());
        c.set(Calendar.DAY_OF_MONTH, 1);
        int j = c.get(Calendar.DAY_OF_WEEK);
        // Sunday maps to 7, the other days to j - 1, so day 1 never sits at index 0. Example: a
        // month starting on a Wednesday gives j = 4, offset 3, and day 10 lands at index 3 + 10 -
        // 1 = 12, that is column 12 % 7 = 5 of row 12 / 7 = 1.
        int index = (j == 1 ? 7 : j - 1) + d - 1;
        // The cell sizes live on a private field named surface, so they are read by reflection;
        // renaming that field or its float fields breaks every test that taps a day.
        Field f = CalendarView.class.getDeclaredField("surface");
        f.setAccessible(true);
        Object s = f.get(cal);
        // Aims at the centre of the cell: half a cell past the column and row edges, with the rows
        // starting below a band of height weekHeight.
        float x = (index % 7 + 0.5f) * fl(s, "cellWidth"), y = fl(s, "weekHeight") + (index / 7 + 0.5f) * fl(s, "cellHeight");
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap, not a drag.
        cal.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        cal.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Reads a private float from the object's own class; getDeclaredField does not search
     * superclasses, so the field must be declared on the runtime class itself.
     */
    private static float fl(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.getFloat(o);
    }

    /** Taps a field until its list dialog opens (its data loads first), then picks item i. */
    private static void choose(Activity a, int id, int i) {
        // Captured first so a dialog left over from an earlier step is never taken for the new
        // one.
        Dialog before = lastDialog();
        assertTrue(await(() -> {
            // The click is repeated on each poll because a tap made before the field's data has
            // loaded opens no list dialog.
            a.findViewById(id).performClick();
            Dialog d = lastDialog();
            return d != before && d.isShowing() && listOf(d) != null;
        }));
        // pick always acts on the last dialog, which the wait above guarantees is the new list
        // dialog.
        pick(i);
    }

    /**
     * setText sets the text directly, and any text listeners on the field run at once; no keyboard
     * events are sent.
     */
    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Taps a field that opens a picker screen and hands back its answer under "Value". */
    private static void answerValue(Activity a, int id, String value) {
        // The tap must start a screen, since started reads the screen it launched and the answer
        // goes back to it.
        a.findViewById(id).performClick();
        // The result code is 0, equal to Activity.RESULT_CANCELED, so the calling screens must
        // take the Value extra whatever the code.
        answer(a, started(a), 0, new Intent().putExtra("Value", value));
    }

    private static ExpandableListAdapter plans(Activity a) {
        ExpandableListView lv = a.findViewById(R.id.lv);
        // Fails the test when no group arrives within the await timeout, rather than returning an
        // empty adapter.
        assertTrue(await(() -> lv.getExpandableListAdapter() != null && lv.getExpandableListAdapter().getGroupCount() > 0));
        return lv.getExpandableListAdapter();
    }

    private static int total(Activity a) {
        ExpandableListAdapter ad = plans(a);
        int n = 0;
        // Adds up the children of every group. Example: days with 2 and 1 plans give 3.
        for (int g = 0; g < ad.getGroupCount(); g++) n += ad.getChildrenCount(g);
        return n;
    }

    private static View plan(Activity a, int group, int child) {
        // Builds the row fresh with no view to reuse, so its texts show the adapter's current
        // data.
        return plans(a).getChildView(group, child, false, null, a.findViewById(R.id.lv));
    }

    /** Whether a customer list's purpose, type, region and channel lookups have all answered (the count that closes its progress dialog). */
    private static boolean lookupsAnswered(Activity a) {
        try {
            // taskCount is private to the customer list screen and is read by reflection; a
            // missing field makes the check false, so the wait simply times out.
            Field f = CustomerVisitAddMutiCustomerActivity.class.getDeclaredField("taskCount");
            f.setAccessible(true);
            return f.getInt(a) >= 4;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    private static String opened(Activity a) {
        // peek leaves the started intent in place, so a later started or opened still sees it.
        assertTrue(await(() -> shadowOf(a).peekNextStartedActivity() != null));
        return shadowOf(a).peekNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void monthViewListsPlansByDayWithStatus() throws Exception {
        Activity main = open(TravellingMainActivity.class);
        main.findViewById(R.id.linPlan).performClick();
        // The plan tile must launch the plan calendar before the test opens that screen itself.
        assertEquals(CustomerVisitNewPlanCalendarActivity.class.getName(), started(main).getComponent().getClassName());
        Activity cal = open(CustomerVisitNewPlanCalendarActivity.class);
        cal.findViewById(R.id.calendarCenter).performClick();
        Intent m = started(cal);
        // The default is the opposite of the expected value, so a missing extra also fails.
        assertFalse(m.getBooleanExtra("isDayView", true));
        Activity month = open(m.putExtra("Date", MARCH));
        // The month view groups plans by day and is expected to hold three days for MARCH.
        assertEquals(3, plans(month).getGroupCount());
        View first = plan(month, 0, 0);
        assertEquals("Kedai Roti Seri Mutiara", text(first, R.id.tvCustName));
        assertEquals("Approved", text(first, R.id.tvStatus));
    }

    @Test
    public void severalCustomersGetOneDraftEachOnTheTappedDay() throws Exception {
        Activity cal = open(CustomerVisitNewPlanCalendarActivity.class);
        // Gives the calendar time to lay out before the first tap.
        settle(500);
        // the visit types load with the calendar: tap until their chooser shows
        Dialog loading = lastDialog();
        // Taps day 20 every 100 ms for up to 20 seconds until a new dialog replaces the one
        // captured; the chooser only appears once the visit types have loaded.
        for (long end = System.currentTimeMillis() + 20000; lastDialog() == loading && System.currentTimeMillis() < end; settle(100))
            tapDay(cal, 20);
        pick(0); // Not visited for 6 months
        Intent six = started(cal);
        // Default true so a missing extra fails; this entry must ask for a narrowed list rather
        // than all customers.
        assertFalse(six.getBooleanExtra("GetAll", true));
        Activity sixList = open(six);
        assertEquals(2, rows(sixList, R.id.lv));
        // the next customer list loads its lookups under the same thread keys: let these land first
        assertTrue(await(() -> lookupsAnswered(sixList)));
        tapDay(cal, 20);
        pick(1); // Existing Customer
        Intent add = started(cal);
        // Default false so a missing extra fails; this entry asks for every customer.
        assertTrue(add.getBooleanExtra("GetAll", false));
        String day = add.getStringExtra("Date");
        // Ties the tapped cell to the date handed on: the 20th of whatever month the calendar
        // shows.
        assertTrue(day, day.endsWith("-20"));
        Activity a = open(add);
        assertEquals(4, rows(a, R.id.lv));
        assertTrue(await(() -> lookupsAnswered(a)));
        settle(300);
        ListView lv = a.findViewById(R.id.lv);
        // Rows 0 and 2 are each picked; each tap opens a purpose chooser and then a comment dialog
        // whose confirm adds that row to the selection.
        for (int i : new int[]{0, 2}) {
            lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
            pick(0); // purpose
            ((EditText) lastDialog().findViewById(R.id.txtComment)).setText("Bring samples " + i);
            lastDialog().findViewById(R.id.btnConfirm).performClick();
        }
        a.findViewById(R.id.tvDone).performClick();
        // The summary dialog must list exactly the two picked customers before the save is
        // confirmed.
        assertEquals(2, ((ListView) lastDialog().findViewById(R.id.lvMultiCustomer)).getAdapter().getCount());
        confirm();
        // sent looks for each part anywhere in the collection's text, so the parts are not tied to
        // one record; the second call checks the other customer by its own name and purpose.
        assertTrue(sent("vnplans", "\"CustomerName\":\"Kedai Roti Seri Mutiara\"", "\"Comments\":\"Bring samples 0\"", "\"Date\":\"" + day + "\"", "\"Status\":\"Draft\""));
        assertTrue(sent("vnplans", "\"CustomerName\":\"Johor Cafe Corner\"", "\"Purpose\":\"Product introduction\""));
        // After saving, the list screen moves on to the monthly plan screen.
        assertEquals(CustomerVisitPlanMonthlyActivity.class.getName(), opened(a));
    }

    @Test
    public void distributorVisitIsSavedWithTheDistributorsCode() throws Exception {
        // Type and TypeCode pick which kind of visit the shared screen plans.
        Activity a = open(CustomerVisitMainFromOthersActivity.class, new Intent()
                .putExtra("Type", "Distributor").putExtra("TypeCode", "003").putExtra("Date", DAY));
        // For this type the area row stays hidden, so region and name are the only lookups.
        assertEquals(View.GONE, a.findViewById(R.id.tbArea).getVisibility());
        // Region is chosen first; the name list is then opened and its first entry taken.
        choose(a, R.id.txtRegion, 1);
        choose(a, R.id.txtName, 0);
        assertEquals("Pengedar Utara Pulau Pinang", text(a, R.id.txtName));
        answerValue(a, R.id.tvPurpose, "Follow up order");
        a.findViewById(R.id.btnAdd).performClick();
        // The saved record must carry the chosen entry's code, type and purpose ids and the date
        // passed in.
        assertTrue(sent("vnplans", "\"strCustomerCode\":\"MD20002\"", "\"strCustomerTypeId\":\"2\"", "\"strPurposeId\":\"2\"", "\"Date\":\"" + DAY + "\""));
        assertEquals(CustomerVisitPlanMonthlyActivity.class.getName(), opened(a));
    }

    @Test
    public void otherRegionVisitNeedsRegionThenSavesItsArea() throws Exception {
        Activity a = open(CustomerVisitMainFromOthersActivity.class, new Intent()
                .putExtra("Type", "Other Region Customer").putExtra("TypeCode", "004").putExtra("Date", DAY));
        // Adding with nothing chosen must stop at the region check.
        a.findViewById(R.id.btnAdd).performClick();
        assertEquals(a.getString(R.string.plsSelectRegion), lastToast());
        choose(a, R.id.txtRegion, 2);
        choose(a, R.id.txtArea, 0);
        type(a, R.id.txtName, "Kedai Kek Pulau");
        a.findViewById(R.id.btnAdd).performClick();
        // With region, area and name filled, the next check to stop the save is the purpose.
        assertEquals(a.getString(R.string.plsSelectPurpose), lastToast());
        answerValue(a, R.id.tvPurpose, "Technical support");
        a.findViewById(R.id.btnAdd).performClick();
        // The typed name and the chosen area are sent as entered, with this type's id.
        assertTrue(sent("vnplans", "\"CustomerName\":\"Kedai Kek Pulau\"", "\"Area\":\"Johor Bahru\"", "\"strCustomerTypeId\":\"3\""));
    }

    @Test
    public void newCustomerVisitSendsContactAndPhotos() throws Exception {
        Activity a = open(CustomerVisitAddActivity.class, new Intent().putExtra("Date", DAY));
        // Writes a real 40 by 40 PNG into the cache dir so the screen has a readable file to
        // attach.
        File img = new File(a.getCacheDir(), "shopfront.png");
        try (FileOutputStream o = new FileOutputStream(img)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        GridView grid = a.findViewById(R.id.lv);
        // Tapping the first cell's image starts the photo picker, whose answer is handed back on
        // the next line under picker_result.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.imgApp).performClick();
        answer(a, started(a), 0, new Intent().putStringArrayListExtra("picker_result", new ArrayList<>(Arrays.asList(img.getPath()))));
        // One added photo must bring the grid to two cells.
        assertEquals(2, grid.getAdapter().getCount());
        answerValue(a, R.id.tvRegion, "Penang");
        answerValue(a, R.id.tvArea, "George Town");
        answerValue(a, R.id.tvPurpose, "Others");
        type(a, R.id.txtName, "Roti Canai Corner");
        type(a, R.id.txtContact, "Mr Tan");
        type(a, R.id.txtPhone, "012-345 6789");
        a.findViewById(R.id.tvDone).performClick();
        // Everything but the comment is filled, so the done tap must stop at the comment check.
        assertEquals(a.getString(R.string.PleaseInputComment), lastToast());
        type(a, R.id.txtComment, "Opening next month");
        a.findViewById(R.id.tvDone).performClick();
        // Saving asks for confirmation; the positive button sends the record.
        confirm();
        // The photo goes out as an array of strings under pictureBuffer, checked here only by its
        // opening.
        assertTrue(sent("vnplans", "\"CustomerName\":\"Roti Canai Corner\"", "\"strContact\":\"Mr Tan\"", "\"strPurposeId\":\"4\"", "\"pictureBuffer\":[\""));
    }

    @Test
    public void nonVisitDaysAreSavedForEachPickedDate() throws Exception {
        Activity a = open(CustomerNonCustomerVisitActivity.class, new Intent().putExtra("Date", DAY));
        // Lets the calendar draw before tapDay reads its cell sizes.
        settle(300);
        // Tapping the 12th adds a second picked date beside DAY, which came in with the intent.
        tapDay(a, 12);
        a.findViewById(R.id.btnAdd).performClick();
        // No type is chosen yet, so the first check to fail is the type.
        assertEquals(a.getString(R.string.vn_pls_select_non_visit_type), lastToast());
        choose(a, R.id.tvType, 1); // Regional support: the countries a Malaysian office supports
        choose(a, R.id.tvCountry, 1);
        assertEquals("Brunei", text(a, R.id.tvCountry));
        // Switching the type to item 0 shows the place row, whose value is then required.
        choose(a, R.id.tvType, 0); // Working at office
        assertEquals(View.VISIBLE, a.findViewById(R.id.tbPlace).getVisibility());
        a.findViewById(R.id.btnAdd).performClick();
        // With the place row shown and empty, adding stops at the detail check.
        assertEquals(a.getString(R.string.vn_pls_input_detail), lastToast());
        choose(a, R.id.tvPlace, 0);
        type(a, R.id.txtComment, "Quarter closing");
        a.findViewById(R.id.btnAdd).performClick();
        String day12 = DAY.substring(0, 8) + "12";
        // Both date parts can only match across two records, so one record per picked date is
        // expected.
        assertTrue(sent("vnplans", "\"Date\":\"" + DAY + "\"", "\"Date\":\"" + day12 + "\"", "\"Purpose\":\"Working at office\"", "\"Area\":\"Kuala Lumpur office\""));
    }

    @Test
    public void travellingDayIsSavedWithBothAreas() throws Exception {
        Activity a = open(CustomerNonCustomerVisitActivity.class, new Intent().putExtra("Date", DAY));
        // With only DAY picked, choosing this type starts the trip screen for that date.
        choose(a, R.id.tvType, 2); // Travelling, one date picked: the trip screen opens
        Intent trip = started(a);
        assertEquals(DAY, trip.getStringExtra("Date"));
        Activity t = open(trip);
        t.findViewById(R.id.btnAdd).performClick();
        // Adding before either area is set stops at the area check.
        assertEquals(t.getString(R.string.Pls_select_area), lastToast());
        // Each area field opens its own area list; the row picked there is handed back to the trip
        // screen as that field's result.
        for (int id : new int[]{R.id.tvFromArea, R.id.tvToArea}) {
            t.findViewById(id).performClick();
            Intent q = started(t);
            Activity areas = open(q);
            ListView lv = areas.findViewById(R.id.lv);
            // Row 0 for the start area and row 3 for the destination.
            int pos = id == R.id.tvFromArea ? 0 : 3;
            // Waits for the area list to load before its rows are read.
            rows(areas, R.id.lv);
            lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
            // The area list's own result intent is passed back with code 10, as the trip screen's
            // handler receives it.
            answer(t, q, 10, shadowOf(areas).getResultIntent());
        }
        t.findViewById(R.id.btnAdd).performClick();
        assertTrue(sent("vnplans", "\"strFromArea\":\"Bukit Bintang\"", "\"Area\":\"Johor Bahru\"", "\"Purpose\":\"Travelling\"", "\"Date\":\"" + DAY + "\""));
    }

    @Test
    public void trainingCourseNeedsEveryFieldThenIsSaved() throws Exception {
        Activity a = open(TrainingCourseMiniWorkshopActivity.class, new Intent().putExtra("Date", DAY));
        choose(a, R.id.tvType, 0);
        a.findViewById(R.id.btnAdd).performClick();
        // Type is set but no end date, so adding stops at the date check.
        assertEquals(a.getString(R.string.Pls_select_date), lastToast());
        a.findViewById(R.id.tvToDate).performClick();
        // The end date comes back from the date screen as the 11th of DAY's month, one day after
        // DAY.
        answer(a, started(a), 0, new Intent().putExtra("Date", DAY.substring(0, 8) + "11"));
        choose(a, R.id.tvRegion, 0);
        choose(a, R.id.tvArea, 0);
        choose(a, R.id.tvPlace, 0);
        choose(a, R.id.tvPurpose, 1);
        a.findViewById(R.id.btnAdd).performClick();
        // The record keeps DAY as its date, with the chosen type, region, place and purpose.
        assertTrue(sent("vnplans", "\"strType\":\"Training Course\"", "\"strRegion\":\"Kuala Lumpur\"", "\"strPlace\":\"KL Pastry Academy\"", "\"Purpose\":\"Baking skills\"", "\"Date\":\"" + DAY + "\""));
    }

    /** Plans a trip on DAY through the travelling screen, which then closes. */
    private void addTrip() {
        // setup takes the screen through create, start and resume, so it is live before its fields
        // are set.
        ActivityController<TravellingActivity> c = Robolectric
                .buildActivity(TravellingActivity.class, new Intent().putExtra("Date", DAY).putExtra("Purpose", "Travelling")).setup();
        ((TextView) c.get().findViewById(R.id.tvFromArea)).setText("Cheras");
        ((TextView) c.get().findViewById(R.id.tvToArea)).setText("George Town");
        c.get().findViewById(R.id.btnAdd).performClick();
        // The trip must reach the server as a Draft on DAY before the screen is torn down.
        assertTrue(sent("vnplans", "\"Date\":\"" + DAY + "\"", "\"Status\":\"Draft\""));
        // Saving closes the screen; waiting for that keeps its later calls from overlapping the
        // next step.
        assertTrue(await(c.get()::isFinishing));
        // Runs the rest of the lifecycle so the finished screen does not stay alive into the rest
        // of the test.
        c.pause().stop().destroy();
    }

    @Test
    public void submittedPlanOnceApprovedIsOnItsOwnersListToFinish() throws Exception {
        // The trip must belong to the team member, so the account changes before it is added.
        as("adc\\mltan", "Tan Mei Ling");
        addTrip();
        Activity month = open(CustomerVisitPlanMonthlyActivity.class, new Intent().putExtra("Date", DAY));
        plans(month);
        // The submit button only shows once the month's drafts have loaded.
        assertTrue(await(() -> month.findViewById(R.id.btnSubmit).getVisibility() == View.VISIBLE));
        month.findViewById(R.id.btnSubmit).performClick();
        assertTrue(sent("vnplans", "\"Area\":\"George Town\"", "\"Status\":\"Submitted\""));
        assertTrue(await(() -> month.getString(R.string.SubmitSuccess).equals(lastToast())));
        // After submitting, the monthly screen starts the visit main screen.
        assertEquals(CustomerVisitMainActivity.class.getName(), opened(month));
        user(); // her manager approves it
        Activity main = open(TravellingMainActivity.class);
        // The manager's count of plans awaiting action is expected to include the newly submitted
        // one, giving 3.
        assertTrue(await(() -> "3".equals(text(main, R.id.tvNonsubmittedNumber))));
        // The approve screen is keyed by the member's name, account and the yyyy-MM month of DAY.
        Activity a = open(CustomerVisitPlanApprove.class, new Intent().putExtra("UserName", "Tan Mei Ling")
                .putExtra("Date", DAY.substring(0, 7)).putExtra("AccountNo", "adc\\mltan"));
        // Only the new trip waits for approval in that month.
        assertEquals(1, total(a));
        a.findViewById(R.id.btnApprove).performClick();
        // Approval goes through a confirm dialog before anything is sent.
        lastDialog().findViewById(R.id.btnConfirm).performClick();
        assertTrue(sent("vnplans", "\"Purpose\":\"Travelling\"", "\"Status\":\"Approved\""));
        // the screen reloads under the same thread key as the owner's list: nothing is left, so it closes
        assertTrue(await(a::isFinishing));
        // Back as the member, whose list of approved plans to finish must now show the trip.
        as("adc\\mltan", "Tan Mei Ling");
        Activity list = open(CustomerVisitPlanListToFinishActivity.class, new Intent().putExtra("Date", DAY).putExtra("isDayView", true));
        // Each row of this list is a day holding its own nested list of plans, so the first plan
        // is read from row 0's inner list.
        ListView lv = row(list, R.id.lv, 0).findViewById(R.id.lv);
        assertEquals("Travelling", text(lv.getAdapter().getView(0, null, lv), R.id.tvCustName));
    }

    @Test
    public void deletingAnApprovedPlanNeedsAReason() throws Exception {
        Activity month = open(CustomerVisitPlanMonthlyActivity.class, new Intent().putExtra("Date", MARCH));
        // The count before deleting, so the check can allow for other plans in the month.
        int before = total(month);
        // The edit icon switches the list into selection mode and shows the action bar.
        month.findViewById(R.id.imgEdit).performClick();
        assertEquals(View.VISIBLE, month.findViewById(R.id.tbActionBar).getVisibility());
        View row = plan(month, 0, 0);
        row.findViewById(R.id.rdChecked).performClick(); // Approved
        month.findViewById(R.id.tvDelete).performClick();
        lastDialog().findViewById(R.id.btnConfirm).performClick();
        // Confirming with no reason must be refused; the reason dialog stays open for the next
        // step.
        assertEquals(month.getString(R.string.PleaseInputComment), lastToast());
        ((EditText) lastDialog().findViewById(R.id.txtComment)).setText("Customer closed");
        lastDialog().findViewById(R.id.btnConfirm).performClick();
        // Deletion reloads the month, which must then hold exactly one plan fewer.
        assertTrue(await(() -> total(month) == before - 1));
    }

    @Test
    public void deletingInADayViewReloadsThatDayOnly() throws Exception {
        // A fixed day holding two plans, opened as a day view.
        Activity day = open(CustomerVisitPlanMonthlyActivity.class, new Intent().putExtra("Date", "2025-03-04").putExtra("isDayView", true));
        // Counts both plans of that day before one is deleted.
        assertEquals(2, total(day));
        day.findViewById(R.id.imgEdit).performClick();
        plan(day, 0, 0).findViewById(R.id.rdChecked).performClick(); // Approved: a reason is needed
        day.findViewById(R.id.tvDelete).performClick();
        ((EditText) lastDialog().findViewById(R.id.txtComment)).setText("Shop closed");
        lastDialog().findViewById(R.id.btnConfirm).performClick();
        // the day's other plan stays, and no other day of the month joins it
        assertTrue(await(() -> total(day) == 1));
        // After the reload only that day's group is present.
        assertEquals(1, plans(day).getGroupCount());
    }

    @Test
    public void planDetailShowsContactActionsAndPhotos() throws Exception {
        Activity month = open(CustomerVisitPlanMonthlyActivity.class, new Intent().putExtra("Date", MARCH));
        // Tapping a plan's detail area starts its detail screen.
        plan(month, 0, 0).findViewById(R.id.llDetail).performClick();
        Activity d = open(started(month));
        // The detail loads from the service, so the test waits until the mobile number appears.
        assertTrue(await(() -> "012-311 2233".equals(text(d, R.id.tvMobile))));
        assertEquals("Pn. Aisyah", text(d, R.id.tvContact));
        assertEquals(3, rows(d, R.id.lv)); // this plan's own actions
        // Tapping the number opens a chooser; item 0 starts a dial intent carrying the number as a
        // tel: URI.
        d.findViewById(R.id.tvMobile).performClick();
        pick(0);
        assertEquals("tel:012-311 2233", started(d).getData().toString());
    }

    @Test
    public void finishedVisitUpdateSavesCommentAndDropsRemovedPhotos() throws Exception {
        // EmpNO is the signed-in user's own number, which puts the screen in the owner's edit mode
        // for a finished visit.
        Activity d = open(CustomerVisitPlanDetailActivity.class, new Intent().putExtra("ID", "5002").putExtra("TicketNo", "CV-2025-0302")
                .putExtra("Status", "Finished").putExtra("CustomerCode", "VN10002").putExtra("CustomerName", "Nhà Hàng Sen Vàng")
                .putExtra("EmpNO", AppSystem.getUserEmpNo(RuntimeEnvironment.getApplication())));
        // The owner of a finished visit gets a Save button.
        assertEquals(View.VISIBLE, d.findViewById(R.id.btnSave).getVisibility());
        GridView grid = d.findViewById(R.id.gvImages);
        // The three photos load from the service before any of them can be removed.
        assertTrue(await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3));
        // A long press on the first photo asks to remove it; the positive button confirms.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.img).performLongClick();
        confirm();
        type(d, R.id.txtComment, "Ordered 20 cases");
        d.findViewById(R.id.btnSave).performClick();
        // Saving closes the screen once the update is done.
        assertTrue(await(d::isFinishing));
        // Reopening with the same intent reloads from the server, so two photos show the removal
        // was saved.
        Activity again = open(CustomerVisitPlanDetailActivity.class, d.getIntent());
        GridView g2 = again.findViewById(R.id.gvImages);
        assertTrue(await(() -> g2.getAdapter() != null && g2.getAdapter().getCount() == 2));
    }

    @Test
    public void finishingAVisitRemovesItFromTheList() throws Exception {
        Activity tasks = open(CustomerVisitMyTaskActivity.class);
        // The task list holds two rows; row 1 is used below.
        assertEquals(2, rows(tasks, R.id.lv));
        row(tasks, R.id.lv, 1).findViewById(R.id.linAction).performClick(); // own row
        Intent l = started(tasks);
        assertEquals(CustomerVisitPlanListToFinishActivity.class.getName(), l.getComponent().getClassName());
        Activity list = open(l);
        // Counts the day groups before finishing a visit.
        int before = rows(list, R.id.lv);
        ListView groups = list.findViewById(R.id.lv);
        // Builds the first day's row to reach its nested list of plans.
        View day = groups.getAdapter().getView(0, null, groups);
        ListView lv = day.findViewById(R.id.lv);
        // The first plan of that day opens the finish screen.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.llDetail).performClick();
        Intent f = started(list);
        Activity fin = open(f);
        type(fin, R.id.txtComment, "Delivered samples");
        fin.findViewById(R.id.btnFinish).performClick();
        assertTrue(await(fin::isFinishing));
        // The success toast must show once the finish screen closes.
        assertEquals(fin.getString(R.string.FinishSuccess), lastToast());
        // Passes the finish screen's result back to the list with code 100, which the list answers
        // by reloading.
        answer(list, f, 100, shadowOf(fin).getResultIntent());
        // Passes when the day disappears from the list or its first day's plans are fewer than in
        // the list captured before finishing.
        assertTrue(await(() -> groups.getAdapter().getCount() < before
                || ((ListView) groups.getAdapter().getView(0, null, groups).findViewById(R.id.lv)).getAdapter().getCount() < lv.getAdapter().getCount()));
    }

    @Test
    public void myTaskCalendarMarksPlannedDaysAndAFinishedVisitJoinsItsMonth() throws Exception {
        Activity t = open(MyTaskMainActivity.class);
        // The screen's first mark load is left to finish so it cannot land over the month loaded
        // below.
        assertTrue(await(() -> !ProcessDlg.isProgressDialogShowing())); // its own month's marks land first
        TextView head = t.findViewById(R.id.calendarCenter);
        // Pages back at most 600 times until the header reads the target month; the header writes
        // the month without a leading zero.
        for (int i = 0; i < 600 && !"2025-4".equals(head.getText().toString()); i++) t.findViewById(R.id.calendarLeft).performClick();
        long now = SystemClock.uptimeMillis(); // a swipe to the right: March, whose plans load
        ((MyTaskMainActivity) t).onFling(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0),
                MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 400, 300, 0), 2000, 0);
        CalendarView c = t.findViewById(R.id.calendar);
        // Waits until both mark lists hold days of the month just loaded, then checks a further
        // marked day.
        assertTrue(await(() -> c.lstDate.contains("2025-03-06") && c.lstDateBlue.contains("2025-03-12")));
        assertTrue(c.lstDate.contains("2025-03-04"));
        // Tapping a marked day starts the list of that day's plans.
        tapDay(t, 6);
        Activity list = open(started(t));
        ListView lv = row(list, R.id.lv, 0).findViewById(R.id.lv);
        // The day's first plan is read from the nested list of row 0.
        assertEquals("Hotel Seri Pacific", text(lv.getAdapter().getView(0, null, lv), R.id.tvCustName));
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.llDetail).performClick();
        Activity fin = open(started(list));
        type(fin, R.id.txtComment, "Banquet order taken");
        fin.findViewById(R.id.btnFinish).performClick();
        assertTrue(await(fin::isFinishing));
        Activity month = open(CustomerVisitPlanMonthlyActivity.class, new Intent().putExtra("Date", MARCH));
        // Back in the month view, the finished plan is expected as the first plan of the second
        // day group, now shown as Finished.
        assertEquals("Hotel Seri Pacific", text(plan(month, 1, 0), R.id.tvCustName));
        assertEquals("Finished", text(plan(month, 1, 0), R.id.tvStatus));
    }

    @Test
    public void approvingAndRejectingSubordinatesPlans() throws Exception {
        Activity main = open(TravellingMainActivity.class);
        // The home screen's count of plans awaiting this manager's action starts at 2.
        assertTrue(await(() -> "2".equals(text(main, R.id.tvNonsubmittedNumber))));
        Activity tasks = open(CustomerVisitMyTaskActivity.class);
        // Row 0 is a subordinate's row; its action opens that member's plans for approval.
        row(tasks, R.id.lv, 0).findViewById(R.id.linAction).performClick();
        Activity a = open(started(tasks));
        int count = total(a);
        // The same checked plan is used for both the refused reject and the approve that follows.
        plan(a, 0, 0).findViewById(R.id.rdChecked).performClick();
        a.findViewById(R.id.btnReject).performClick();
        lastDialog().findViewById(R.id.btnConfirm).performClick();
        // Rejecting with no reason must be refused and leaves the plan in place.
        assertEquals(a.getString(R.string.InputRejectReason), lastToast());
        a.findViewById(R.id.btnApprove).performClick();
        lastDialog().findViewById(R.id.btnConfirm).performClick();
        // Approving removes the plan from the approval list, one fewer than before.
        assertTrue(await(() -> total(a) == count - 1));
        Activity again = open(TravellingMainActivity.class);
        // A freshly opened home screen must show the count down by one.
        assertTrue(await(() -> "1".equals(text(again, R.id.tvNonsubmittedNumber))));
    }

    @Test
    public void myTeamListsMembersAndMailsOne() throws Exception {
        Activity main = open(TravellingMainActivity.class);
        main.findViewById(R.id.linMyTeam).performClick();
        Activity team = open(started(main));
        assertEquals(1, rows(team, R.id.lv));
        View r = row(team, R.id.lv, 0);
        assertEquals("Tan Mei Ling", text(r, R.id.tvName));
        r.findViewById(R.id.tvMail).performClick();
        Intent mail = started(team);
        // A chooser wraps the mail intent under EXTRA_INTENT; when none wraps it, the started
        // intent itself is checked.
        Intent inner = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:mltan@corp.example", (inner == null ? mail : inner).getData().toString());
    }

    @Test
    public void teamMembersHistoryOpensForTheChosenMonth() throws Exception {
        Activity team = open(CustomerVisitMyTeam.class);
        row(team, R.id.lv, 0).findViewById(R.id.linAction).performClick();
        Activity filter = open(started(team));
        GridView months = filter.findViewById(R.id.gvMonth);
        // Makes the grid build its child views so a cell can be clicked.
        shadowOf(months).populateItems();
        // Cell 2 is expected to give month 03, so the month cells count from January at index 0.
        months.performItemClick(months.getChildAt(2), 2, 2);
        Intent h = started(filter);
        assertTrue(h.getStringExtra("Date").endsWith("-03-01"));
        assertEquals("Tan Mei Ling", h.getStringExtra("UserName"));
        Activity hist = open(h);
        // Only the chosen month's day is loaded, and history opens without a submit button.
        assertEquals(1, plans(hist).getGroupCount()); // her March day, not her April one
        assertEquals(View.GONE, hist.findViewById(R.id.btnSubmit).getVisibility());
    }

    @Test
    public void historyCalendarOpensTheTappedDaysPlans() throws Exception {
        // Adds a trip on DAY for the default user so the history calendar has a day to mark.
        addTrip();
        Activity cal = open(CustomerVisitHistoryCalendar.class, new Intent().putExtra("UserName", "Siew Lim")
                .putExtra("EmpNO", "").putExtra("AccountNO", "adc\\slim"));
        CalendarView c = cal.findViewById(R.id.calendar);
        // Waits until the plan load has marked DAY on the calendar.
        assertTrue(await(() -> c.lstDate.contains(DAY)));
        // DAY is always the 10th, so tapping day 10 opens exactly that date.
        tapDay(cal, 10);
        Intent h = started(cal);
        assertEquals(DAY, h.getStringExtra("Date"));
        assertEquals("Travelling", text(plan(open(h), 0, 0), R.id.tvPurpose));
    }

    @Test
    public void myCustomersFilterByNameAndOpenTheReport() throws Exception {
        Activity a = open(CustomerVisitMyCustomerMainActivity.class);
        // The full list has four customers before any filter.
        assertEquals(4, rows(a, R.id.lv));
        // The filter runs as the text is set, and the list is checked at once with no wait.
        type(a, R.id.txtCondtion, "penang");
        ListView lv = a.findViewById(R.id.lv);
        // The filter matches regardless of case, leaving one customer.
        assertEquals(1, lv.getAdapter().getCount());
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Intent r = started(a);
        assertEquals(CustomerVisitCustomerReportList.class.getName(), r.getComponent().getClassName());
    }

    @Test
    public void productSalesByCategoryShowsEachProductsShare() throws Exception {
        // The report is built for the current year, a single month, no quarters and two employee
        // numbers.
        Activity a = open(CustomerVisitProductByCategoryActivity.class, new Intent().putExtra("Year", "" + LocalDate.now().getYear())
                .putExtra("Category", "Cream").putExtra("Type", "Revenue")
                .putStringArrayListExtra("Month", new ArrayList<>(Arrays.asList("3")))
                .putStringArrayListExtra("Quarter", new ArrayList<>())
                .putStringArrayListExtra("EmpArray", new ArrayList<>(Arrays.asList("MY4001", "MY4002"))));
        // The product rows load from the service; three products are expected for this category.
        assertEquals(3, rows(a, R.id.lvReport));
        ListView lv = a.findViewById(R.id.lvReport);
        // both associates' March revenue of the item: 1250.5 + 300 of 2795.75
        assertTrue(text(lv.getAdapter().getView(0, null, lv), R.id.tvSpace).startsWith("55.46%"));
        assertEquals("Cream Sales Revenue by product", text(a, R.id.tvReportTitle));
    }

    @Test
    public void customerPickerReturnsNameCodeAndAddress() throws Exception {
        Activity a = open(CustomerVisitCustomerSelect.class);
        // The picker needs at least one loaded customer to click.
        assertTrue(rows(a, R.id.lv) > 0);
        ListView lv = a.findViewById(R.id.lv);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        // The picked row comes back as the screen's result intent.
        Intent r = shadowOf(a).getResultIntent();
        assertEquals("Penang Bakehouse Sdn Bhd", r.getStringExtra("Value"));
        assertEquals("MY10002", r.getStringExtra("Code"));
        assertEquals("21 Lebuh Pantai, 10300 George Town, Penang", r.getStringExtra("Tag"));
        // Picking a customer also closes the picker.
        assertTrue(a.isFinishing());
    }
}
