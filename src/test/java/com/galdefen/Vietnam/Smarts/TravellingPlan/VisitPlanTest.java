/*
 * Robolectric tests of the Vietnam visit-plan screens: the plan calendar and month list, the add
 * form of each visit type, submitting, deleting, approving or rejecting, finishing visits and the
 * team views. Most saving tests fill a form by clicking fields and picking dialog entries,
 * checking the validation toast for each missing field. They then check that the form finishes and
 * starts the month list. Finally, the SOAP call GetMyHistoryVisitPlansByDate for the test day must
 * return the saved text. The shared test day comes from tomorrow(), and kept reads it back.
 */
package com.galdefen.Vietnam.Smarts.TravellingPlan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdefen.Common.AppSystem;
import com.galdefen.Common.CalendarView;
import com.galdefen.Common.MyGridView;
import com.galdefen.Vietnam.VnTest;
import com.galdefen.suzhou.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Vietnam visit plan jobs: plan calendar, the plan forms of each visit type, submit, delete, tasks, team. */
public class VisitPlanTest extends VnTest {
    /**
     * Every form opens on this day and kept queries it, so saved plans and the lookup agree on one
     * date.
     */
    private final String day = tomorrow();

    /** Taps a field that opens a choice list (once its list has loaded) and picks an entry. */
    private static void choose(Activity a, int id, int index) {
        // Records the dialog already current, so a stale dialog is not taken as the new choice
        // list.
        Dialog before = lastDialog();
        assertTrue(await(() -> {
            Dialog d = lastDialog();
            // Only a new, showing alert dialog counts; a ProgressDialog is excluded because it is
            // an AlertDialog subclass and may show while the list loads.
            boolean shown = d != before && (d instanceof AlertDialog || d instanceof androidx.appcompat.app.AlertDialog)
                    && !(d instanceof ProgressDialog) && d.isShowing();
            // Clicks the field again on each poll until the choice list appears, since a click
            // made before the list has loaded does not show it.
            if (!shown) a.findViewById(id).performClick();
            return shown;
        }));
        // pick then chooses entry index of the dialog just found.
        pick(index);
    }

    /** Customer names of the plan list of a month (or a day) screen, in order. */
    private static List<String> plans(CustomerVisitPlanMonthlyActivity m) {
        ExpandableListView lv = m.findViewById(R.id.lv);
        assertTrue(await(() -> lv.getExpandableListAdapter() != null));
        ExpandableListAdapter ad = lv.getExpandableListAdapter();
        List<String> names = new ArrayList<>();
        // Builds each child view through the adapter and reads its tvCustName, so names come in
        // group-then-child order, as the list shows them.
        for (int g = 0; g < ad.getGroupCount(); g++)
            for (int c = 0; c < ad.getChildrenCount(g); c++)
                names.add(((TextView) ad.getChildView(g, c, false, null, lv).findViewById(R.id.tvCustName)).getText().toString());
        return names;
    }

    private CustomerVisitPlanMonthlyActivity month(String date, boolean dayView) {
        // With isDayView true the screen lists only the given date's plans, which is why
        // 2025-03-12 yields one name against the month's three.
        return open(CustomerVisitPlanMonthlyActivity.class, new Intent().putExtra("Date", date).putExtra("isDayView", dayView));
    }

    /** The plans the stand-in server keeps for the test day, as the day list receives them. */
    private String kept() throws Exception {
        // The reply comes back as one string, so the tests check it with contains.
        return soap("GetMyHistoryVisitPlansByDate", "<strDate>" + day + "</strDate>");
    }

    /** A day of next month (the history calendar opens on it), yyyy-MM-dd. */
    private static String nextMonth() {
        // Day 15 exists in every month, so the date is valid whatever day the run starts on;
        // Locale.US keeps the digits ASCII for comparison with lstDate.
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.MONTH, 1);
        c.set(java.util.Calendar.DAY_OF_MONTH, 15);
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(c.getTime());
    }

    private static void finished(Activity a) {
        // A save must both finish the form and start the month list; a form that closes without
        // going back to the list fails here.
        assertTrue(await(a::isFinishing));
        assertEquals(CustomerVisitPlanMonthlyActivity.class.getName(), started(a).getComponent().getClassName());
    }

    @Test
    public void calendarMarksPlannedDaysAndOpensTheMonthList() {
        CustomerVisitNewPlanCalendarActivity c = open(CustomerVisitNewPlanCalendarActivity.class,
                new Intent().putExtra("SelectedDate", "2025-03-04"));
        CalendarView cal = c.findViewById(R.id.calendar);
        // Before the month arrow is pressed, only March's planned days are marked, so 2 April is
        // absent.
        assertTrue(await(() -> cal.lstDate.contains("2025-03-04")));
        assertTrue(cal.lstDateBlue.contains("2025-03-12"));
        assertFalse(cal.lstDate.contains("2025-04-02"));
        click(c, R.id.calendarCenter);
        Intent list = started(c);
        // The month list is started with the first of the month and the month not zero-padded, as
        // the calendar sends it.
        assertEquals("2025-3-01", list.getStringExtra("Date"));
        assertEquals(Arrays.asList("Tiệm Bánh Hoa Mai", "Khách Sạn Bình Minh", "Nhà Hàng Sen Vàng"),
                plans(open(CustomerVisitPlanMonthlyActivity.class, list)));
        assertEquals(Arrays.asList("Nhà Hàng Sen Vàng"), plans(month("2025-03-12", true)));
        // the month arrow, like a swipe, loads the next month's plans
        click(c, R.id.calendarRight);
        assertTrue(await(() -> cal.lstDate.contains("2025-04-02")));
    }

    @Test
    public void visitTypeMenuOpensTheFormOfEachType() {
        CustomerVisitPlanMonthlyActivity m = month("2025-03-01", false);
        // Menu entry 7 opens the area form with type code 008; entry 2 opens the distributor form
        // with 003 and the type name.
        choose(m, R.id.imgAdd, 7);
        Intent area = started(m);
        assertEquals(AreaActivity.class.getName(), area.getComponent().getClassName());
        assertEquals("008", area.getStringExtra("TypeCode"));
        choose(m, R.id.imgAdd, 2);
        Intent distributor = started(m);
        assertEquals("003", distributor.getStringExtra("TypeCode"));
        assertEquals("Distributor", distributor.getStringExtra("Type"));
    }

    @Test
    public void priorityCustomersAreSavedAsDraftPlans() throws Exception {
        PrirorityListCustomer p = open(PrirorityListCustomer.class, new Intent().putExtra("Date", day));
        // The priority screen opens on a customer-type dialog; types 0, 2 and 3 are checked before
        // confirming.
        ListView types = (ListView) inDialog(R.id.lvCustomerType);
        for (int i : new int[]{0, 2, 3}) types.performItemClick(types.getAdapter().getView(i, null, types), i, i);
        inDialog(R.id.btnConfirm).performClick();
        ListView lv = p.findViewById(R.id.lv);
        assertTrue(rows(lv, 2));
        assertTrue(await(() -> p.taskCount >= 1)); // the purposes answered
        // Only row 1 gets a purpose and the comment, so only its customer is planned; the last
        // assertion shows row 0's customer is not saved.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        pick(0);
        ((TextView) inDialog(R.id.txtComment)).setText("Easter cakes");
        inDialog(R.id.btnConfirm).performClick();
        click(p, R.id.tvDone);
        positive();
        finished(p);
        String plans = kept();
        // The plan is saved as Draft; a later test shows drafts become Submitted only when the
        // month is submitted.
        assertTrue(plans.contains("Khách Sạn Bình Minh") && plans.contains("Easter cakes") && plans.contains("Draft"));
        assertFalse(plans.contains("Tiệm Bánh Hoa Mai"));
    }

    @Test
    public void existingCustomersFilteredByTypeGetPlans() throws Exception {
        CustomerVisitAddMutiCustomerActivity a = open(CustomerVisitAddMutiCustomerActivity.class,
                new Intent().putExtra("Date", day).putExtra("GetAll", true));
        ListView lv = a.findViewById(R.id.lv);
        assertTrue(rows(lv, 4));
        // The function icon reopens the type filter; checking types 0, 1, 2 and 4 of the five
        // narrows the list to the customer picked at row 0.
        click(a, R.id.iv_function);
        ListView types = (ListView) inDialog(R.id.lvCustomerType);
        assertTrue(rows(types, 5));
        for (int i : new int[]{0, 1, 2, 4}) types.performItemClick(types.getAdapter().getView(i, null, types), i, i);
        inDialog(R.id.btnConfirm).performClick();
        assertTrue(rows(lv, 1));
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        pick(1);
        inDialog(R.id.btnConfirm).performClick();
        click(a, R.id.tvDone);
        positive();
        finished(a);
        String plans = kept();
        assertTrue(plans.contains("Cà Phê Gió Biển") && plans.contains("Follow up order"));
    }

    @Test
    public void customerSearchClearedBeforeTheListLoadsKeepsThePicker() {
        // created only: the customer list has not answered yet when the user types
        CustomerVisitCustomerSelect s = Robolectric.buildActivity(CustomerVisitCustomerSelect.class,
                new Intent().putExtra("GetAll", true)).create().get();
        // Typing and then clearing the filter before the list answers must still leave all four
        // customers once they load.
        type(s, R.id.txtCondtion, "Sen");
        type(s, R.id.txtCondtion, "");
        assertTrue(rows(s.findViewById(R.id.lv), 4));
    }

    /** Picks the purpose on the list screen the form opens, as the user does. */
    private static void purpose(Activity a, int field, int request, String value) {
        // Clicking the field starts the purpose list; the test returns RESULT_OK with the chosen
        // Value to the form as the result of that started intent instead of opening the list.
        click(a, field);
        shadowOf(a).receiveResult(started(a), Activity.RESULT_OK, new Intent().putExtra("Value", value));
    }

    @Test
    public void distributorVisitIsSavedAsTypeTwo() throws Exception {
        CustomerVisitMainFromOthersActivity f = open(CustomerVisitMainFromOthersActivity.class, new Intent()
                .putExtra("Type", "Distributor").putExtra("TypeCode", "003").putExtra("Date", day));
        click(f, R.id.tvDone);
        // Saving before a region is chosen stops with the select-region toast.
        assertEquals(f.getString(R.string.plsSelectRegion), lastToast());
        // choose on txtName waits until its name list shows, after the region has been set.
        choose(f, R.id.txtRegion, 0);
        choose(f, R.id.txtName, 0);
        purpose(f, R.id.tvPurpose, 200, "Product introduction");
        click(f, R.id.tvDone);
        finished(f);
        String plans = kept();
        // The saved plan's JSON sits inside another string, so its quotes appear escaped as \";
        // distributor visits are stored with CustomerTypeId 2.
        assertTrue(plans.contains("Công Ty Phân Phối Sài Gòn") && plans.contains("\\\"CustomerTypeId\\\":\\\"2\\\""));
    }

    @Test
    public void otherRegionCustomerVisitKeepsRegionAndArea() throws Exception {
        CustomerVisitMainFromOthersActivity f = open(CustomerVisitMainFromOthersActivity.class, new Intent()
                .putExtra("Type", "Other Region Customer").putExtra("TypeCode", "004").putExtra("Date", day));
        // Region 1 and then area 0 fill the area field with Hoan Kiem.
        choose(f, R.id.txtRegion, 1);
        choose(f, R.id.txtArea, 0);
        assertEquals("Hoan Kiem", text(f, R.id.txtArea));
        type(f, R.id.txtName, "Quán Bánh Mì Phố Cổ");
        purpose(f, R.id.tvPurpose, 200, "Technical support");
        click(f, R.id.tvDone);
        finished(f);
        String plans = kept();
        // Other-region visits are stored with CustomerTypeId 3 and keep their area name.
        assertTrue(plans.contains("Quán Bánh Mì Phố Cổ") && plans.contains("Hoan Kiem")
                && plans.contains("\\\"CustomerTypeId\\\":\\\"3\\\""));
    }

    @Test
    public void otherRegionCustomerVisitNeedsItsArea() throws Exception {
        CustomerVisitMainFromOthersActivity f = open(CustomerVisitMainFromOthersActivity.class, new Intent()
                .putExtra("Type", "Other Region Customer").putExtra("TypeCode", "004").putExtra("Date", day));
        choose(f, R.id.txtRegion, 1);
        type(f, R.id.txtName, "Quán Bánh Mì Phố Cổ");
        purpose(f, R.id.tvPurpose, 200, "Technical support");
        click(f, R.id.tvDone);
        // Without an area the form stops with the select-area toast, and nothing under that name
        // reaches the server.
        assertEquals(f.getString(R.string.plsSelectArea), lastToast());
        assertFalse(kept().contains("Quán Bánh Mì Phố Cổ"));
    }

    @Test
    public void newCustomerFormFilledFromSuggestionIsSaved() throws Exception {
        CustomerVisitNewCustomerActivity n = open(CustomerVisitNewCustomerActivity.class, new Intent().putExtra("Date", day));
        android.widget.AutoCompleteTextView name = n.findViewById(R.id.txtName);
        assertTrue(await(() -> name.getAdapter() != null));
        ((android.widget.Filterable) name.getAdapter()).getFilter().filter("THU");
        // Filtering the adapter with "THU" must leave a single suggestion, which matches "Thu" in
        // the name regardless of case.
        assertTrue(await(() -> name.getAdapter().getCount() == 1));
        name.setText("Bánh Ngọt Thu Hà");
        // Calling the item listener directly for position 0 fills the form as a tap on the
        // suggestion would, setting tvArea to Cau Giay.
        name.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("Cau Giay", text(n, R.id.tvArea));
        // Each save attempt stops at the first missing field: first the purpose, then the comment,
        // which is still required with the purpose Others.
        click(n, R.id.tvDone);
        assertEquals(n.getString(R.string.plsSelectPurpose), lastToast());
        purpose(n, R.id.tvPurpose, 200, "Others");
        click(n, R.id.tvDone);
        assertEquals(n.getString(R.string.PleaseInputComment), lastToast());
        type(n, R.id.txtComment, "Opening a second shop");
        click(n, R.id.tvDone);
        positive();
        finished(n);
        assertTrue(kept().contains("Bánh Ngọt Thu Hà"));
    }

    @Test
    public void officeDaysNeedDetailAndGiveOnePlanADay() throws Exception {
        CustomerNonCustomerVisitActivity v = open(CustomerNonCustomerVisitActivity.class, new Intent().putExtra("Date", day));
        CalendarView cal = v.findViewById(R.id.calendar);
        // Type 0 makes the place row visible, and it must be visible before tvPlace can be chosen.
        choose(v, R.id.tvType, 0);
        assertEquals(View.VISIBLE, v.findViewById(R.id.tbPlace).getVisibility());
        choose(v, R.id.tvPlace, 0);
        // Adds a second day straight into the calendar's multi-date selection, so one add writes
        // plans for the test day and for 2099-01-02.
        cal.lstMultiDate.add("2099-01-02");
        click(v, R.id.btnAdd);
        // The first add is refused until a detail comment is typed.
        assertEquals(v.getString(R.string.vn_pls_input_detail), lastToast());
        type(v, R.id.txtComment, "Monthly report");
        click(v, R.id.btnAdd);
        finished(v);
        assertTrue(kept().contains("Working at office"));
        assertTrue(soap("GetMyHistoryVisitPlansByDate", "<strDate>2099-01-02</strDate>").contains("Head office"));
    }

    @Test
    public void travellingDayBetweenTwoAreasIsSaved() throws Exception {
        CustomerNonCustomerVisitActivity v = open(CustomerNonCustomerVisitActivity.class, new Intent().putExtra("Date", day));
        // Type 2 hands over to the travelling screen, which is opened here from the intent the
        // choice started.
        choose(v, R.id.tvType, 2);
        TravellingActivity t = open(TravellingActivity.class, started(v));
        click(t, R.id.btnAdd);
        assertEquals(t.getString(R.string.Pls_select_area), lastToast());
        // For each of the from and to fields, the area list is opened from its started intent, and
        // its result intent is handed back to the travelling screen as the answer.
        for (int field : new int[]{R.id.tvFromArea, R.id.tvToArea}) {
            click(t, field);
            Intent pickArea = started(t);
            TravellingArea areas = open(TravellingArea.class, pickArea);
            ListView lv = areas.findViewById(R.id.lv);
            assertTrue(rows(lv, 5));
            // The from area takes row 0 and the to area row 4 of the five areas.
            lv.performItemClick(null, field == R.id.tvFromArea ? 0 : 4, 0);
            shadowOf(t).receiveResult(pickArea, 10, shadowOf(areas).getResultIntent());
        }
        click(t, R.id.btnAdd);
        // The travelling screen is checked only for finishing, not for starting the month list.
        assertTrue(await(t::isFinishing));
        String plans = kept();
        assertTrue(plans.contains("Travelling") && plans.contains("Hai Chau"));
    }

    @Test
    public void trainingCourseNeedsOrderedDatesAndIsSaved() throws Exception {
        TrainingCourseMiniWorkshopActivity w = open(TrainingCourseMiniWorkshopActivity.class, new Intent().putExtra("Date", day));
        choose(w, R.id.tvType, 0);
        choose(w, R.id.tvRegion, 0);
        choose(w, R.id.tvArea, 0);
        choose(w, R.id.tvPlace, 0);
        choose(w, R.id.tvPurpose, 1);
        ((TextView) w.findViewById(R.id.tvToDate)).setText("2000-01-01");
        // A to-date of 2000-01-01 lies before the from-date, so add stops with the ordering toast;
        // setting it to the test day is then accepted.
        click(w, R.id.btnAdd);
        assertEquals(w.getString(R.string.todate_must_greater_than_fromdate), lastToast());
        ((TextView) w.findViewById(R.id.tvToDate)).setText(day);
        click(w, R.id.btnAdd);
        finished(w);
        String plans = kept();
        assertTrue(plans.contains("Baking skills") && plans.contains("District 1"));
    }

    @Test
    public void areaWorkIsPlannedOnEachPickedDay() throws Exception {
        AreaActivity a = open(AreaActivity.class, new Intent().putExtra("Date", day).putExtra("TypeCode", "008"));
        click(a, R.id.btnAdd);
        assertEquals(a.getString(R.string.plsSelectArea), lastToast());
        ((TextView) a.findViewById(R.id.tvArea)).setText("Thu Duc");
        // The area is set as text directly, without a chooser; this is enough for the form's area
        // check to pass.
        click(a, R.id.btnAdd);
        assertEquals(a.getString(R.string.PleaseInputComment), lastToast());
        type(a, R.id.txtComment, "Key account calls");
        click(a, R.id.btnAdd);
        assertTrue(await(a::isFinishing));
        assertTrue(kept().contains("Thu Duc"));
    }

    @Test
    public void submittingTheMonthTurnsDraftsIntoSubmittedPlans() throws Exception {
        // Same month and day one year later: YYYY-MM-DD becomes (YYYY+1)-MM-DD, with the year
        // taken as the first four characters.
        String nextYear = (Integer.parseInt(day.substring(0, 4)) + 1) + day.substring(4);
        // Adds a plan for account vn\demo on the test day and one a year later through
        // AddMultiVisitPlans.
        for (String date : new String[]{day, nextYear})
            soap("AddMultiVisitPlans", "<strCustomerNameArray><string>Tiệm Bánh Hoa Mai</string></strCustomerNameArray><strDate>" + date
                    + "</strDate><strAccountNo>vn\\demo</strAccountNo>");
        CustomerVisitPlanMonthlyActivity m = month(day, false);
        View submit = m.findViewById(R.id.btnSubmit);
        // Submit shows only after the month's plans have loaded; waiting keeps the click from
        // landing before that.
        assertTrue(await(() -> submit.getVisibility() == View.VISIBLE));
        submit.performClick();
        assertTrue(await(m::isFinishing));
        assertEquals(m.getString(R.string.SubmitSuccess), lastToast());
        assertTrue(kept().contains("Submitted") && !kept().contains("Draft"));
        // Only the opened month is submitted, so the plan a year later stays a draft.
        assertTrue(soap("GetMyHistoryVisitPlansByDate", "<strDate>" + nextYear + "</strDate>").contains("Draft"));
        CustomerVisitPlanMonthlyActivity again = month(day, false);
        plans(again);
        // Reopened with no drafts left, the month list hides Submit; plans(again) is called first
        // so the list has loaded before the check.
        assertEquals(View.GONE, again.findViewById(R.id.btnSubmit).getVisibility());
        assertTrue(rows(tracking("1001"), 2)); // the first plan kept: created, submitted
    }

    @Test
    public void deletingAnApprovedPlanNeedsAReason() {
        CustomerVisitPlanMonthlyActivity m = month("2025-03-01", false);
        assertEquals(3, plans(m).size());
        // Edit mode shows the selection radios; the first child of group 0 is selected, which the
        // last assertion shows was Tiệm Bánh Hoa Mai.
        click(m, R.id.imgEdit);
        ExpandableListView lv = m.findViewById(R.id.lv);
        lv.getExpandableListAdapter().getChildView(0, 0, false, null, lv).findViewById(R.id.rdChecked).performClick();
        click(m, R.id.tvDelete);
        inDialog(R.id.btnConfirm).performClick();
        // Confirming without a reason is refused with the comment toast; the delete goes through
        // only after a reason is typed.
        assertEquals(m.getString(R.string.PleaseInputComment), lastToast());
        ((TextView) inDialog(R.id.txtComment)).setText("Customer closed for renovation");
        inDialog(R.id.btnConfirm).performClick();
        // The list drops from three plans to two once the delete has been answered.
        assertTrue(await(() -> plans(m).size() == 2));
        assertFalse(plans(m).contains("Tiệm Bánh Hoa Mai"));
    }

    /**
     * Extras for the detail screen of a finished plan; empNo is varied so tests can compare the
     * viewer's employee number with the plan's.
     */
    private Intent planDetail(String empNo) {
        return new Intent().putExtra("Date", "2025-03-04").putExtra("ID", "5002").putExtra("CustomerCode", "VN10004")
                .putExtra("CustomerName", "Khách Sạn Bình Minh").putExtra("Status", "Finished").putExtra("EmpNO", empNo)
                .putExtra("TicketNo", "CV-2025-0302").putExtra("Comments", "Ordered 20 cartons");
    }

    /** The Tracking tab's lines of a plan. */
    private ListView tracking(String id) {
        // Uses employee number VN0999, so the viewer is not the owner, and returns the screen's
        // list of tracking lines.
        return open(CustomerVisitPlanDetailActivity.class, planDetail("VN0999").putExtra("ID", id)).findViewById(R.id.lv);
    }

    @Test
    public void planDetailShowsCustomerActionLogAndPhotos() {
        CustomerVisitPlanDetailActivity d = open(CustomerVisitPlanDetailActivity.class, planDetail("VN0999"));
        // For another person's plan the contact details, the three log lines and two photos load,
        // and Save stays hidden.
        assertTrue(await(() -> text(d, R.id.tvPhone).equals("028 3829 4321")));
        assertTrue(rows(d.findViewById(R.id.lv), 3));
        assertTrue(rows((MyGridView) d.findViewById(R.id.gvImages), 2));
        assertEquals(View.GONE, d.findViewById(R.id.btnSave).getVisibility());
    }

    @Test
    public void ownFinishedVisitCommentIsSaved() throws Exception {
        // Storing VN0100 as the user's employee number matches the plan's EmpNO, so Save is shown.
        AppSystem.saveUserEmpNo(org.robolectric.RuntimeEnvironment.getApplication(), "VN0100");
        CustomerVisitPlanDetailActivity d = open(CustomerVisitPlanDetailActivity.class, planDetail("VN0100"));
        assertEquals(View.VISIBLE, d.findViewById(R.id.btnSave).getVisibility());
        type(d, R.id.txtComment, "Ordered 25 cartons");
        click(d, R.id.btnSave);
        assertTrue(await(d::isFinishing));
        assertTrue(soap("GetMyHistoryVisitPlansByDate", "<strDate>2025-03-04</strDate>").contains("Ordered 25 cartons"));
    }

    @Test
    public void managerRejectsASubordinatePlanWithAReason() throws Exception {
        // the start's user nvan leads Tran Thi Binh and Le Van Cuong
        as("adc\\nvan", "Nguyen Van An");
        TravellingMainActivity home = open(TravellingMainActivity.class);
        // The home screen's non-submitted count reads 2 once it loads; await allows for the load.
        assertTrue(await(() -> "2".equals(text(home, R.id.tvNonsubmittedNumber))));
        CustomerVisitMyTaskActivity t = open(CustomerVisitMyTaskActivity.class);
        ListView tasks = t.findViewById(R.id.lv);
        assertTrue(rows(tasks, 2));
        // Row 0 counts 2 plans and its action opens the approval screen; row 1's action opens the
        // to-finish list.
        assertEquals("2", text(tasks.getAdapter().getView(0, null, tasks), R.id.tvNumber));
        tasks.getAdapter().getView(1, null, tasks).findViewById(R.id.linAction).performClick();
        assertEquals(CustomerVisitPlanListToFinishActivity.class.getName(), started(t).getComponent().getClassName());
        tasks.getAdapter().getView(0, null, tasks).findViewById(R.id.linAction).performClick();
        Intent approve = started(t);
        assertEquals(CustomerVisitPlanApprove.class.getName(), approve.getComponent().getClassName());
        CustomerVisitPlanApprove a = open(CustomerVisitPlanApprove.class, approve);
        ExpandableListView lv = a.findViewById(R.id.lv);
        assertTrue(await(() -> lv.getExpandableListAdapter() != null && lv.getExpandableListAdapter().getGroupCount() == 2));
        // Selects the first plan of the second group; the first confirm, without a reason, is
        // refused.
        lv.getExpandableListAdapter().getChildView(1, 0, false, null, lv).findViewById(R.id.rdChecked).performClick();
        click(a, R.id.btnReject);
        inDialog(R.id.btnConfirm).performClick();
        assertEquals(a.getString(R.string.InputRejectReason), lastToast());
        ((TextView) inDialog(R.id.txtComment)).setText("Visit the hotel in April");
        // Once the rejection with a reason is confirmed, that plan's group leaves the list and one
        // group remains.
        inDialog(R.id.btnConfirm).performClick();
        assertTrue(await(() -> lv.getExpandableListAdapter().getGroupCount() == 1));
        ListView log = tracking("7001");
        assertTrue(rows(log, 3)); // created, submitted, rejected
        // The third tracking line, the rejection, carries the manager's display name set by as().
        assertEquals("Nguyen Van An", ((TextView) log.getAdapter().getView(2, null, log).findViewById(R.id.tvName)).getText().toString());
        assertEquals("1", taskCount(0)); // one of Tran Thi Binh's two plans left
        lv.getExpandableListAdapter().getChildView(0, 0, false, null, lv).findViewById(R.id.rdChecked).performClick();
        click(a, R.id.btnApprove);
        inDialog(R.id.btnConfirm).performClick();
        assertTrue(await(a::isFinishing)); // the last waiting plan decided: nothing is left to approve
    }

    /** The plan count of a row of My Task, opened afresh. */
    private String taskCount(int row) {
        // Opening My Task afresh reloads the counts; the wait lasts until the list has more than
        // row rows before tvNumber is read.
        ListView tasks = open(CustomerVisitMyTaskActivity.class).findViewById(R.id.lv);
        assertTrue(await(() -> tasks.getAdapter() != null && tasks.getAdapter().getCount() > row));
        return text(tasks.getAdapter().getView(row, null, tasks), R.id.tvNumber);
    }

    /** Finishes the first plan the to-do list shows, with a comment, and hands the result back; gives its ID. */
    private static String finishFirst(CustomerVisitPlanListToFinishActivity l, String phone, String comment) {
        ListView days = l.findViewById(R.id.lv);
        // Each day row holds its own ListView of plans; the first plan of the first day is opened.
        ListView first = days.getAdapter().getView(0, null, days).findViewById(R.id.lv);
        first.getAdapter().getView(0, null, first).findViewById(R.id.llDetail).performClick();
        Intent visit = started(l);
        CustomerVisitFinishActivity f = open(CustomerVisitFinishActivity.class, visit);
        // Waiting for the phone number shows the plan has loaded before the comment is typed.
        assertTrue(await(() -> text(f, R.id.tvPhone).equals(phone)));
        type(f, R.id.txtComment, comment);
        click(f, R.id.btnFinish);
        assertTrue(await(f::isFinishing));
        // The finish screen's result is handed to the list with request code 100, after which the
        // list drops the finished plan.
        shadowOf(l).receiveResult(visit, 100, shadowOf(f).getResultIntent());
        return visit.getStringExtra("ID");
    }

    @Test
    public void finishingAVisitTakesItOffTheToDoList() throws Exception {
        // A year-month Date selects the month; two days with plans to finish are listed.
        CustomerVisitPlanListToFinishActivity l = open(CustomerVisitPlanListToFinishActivity.class, new Intent().putExtra("Date", "2025-03"));
        ListView days = l.findViewById(R.id.lv);
        assertTrue(rows(days, 2));
        assertEquals("5001", finishFirst(l, "028 3822 1234", "Ordered whipping cream"));
        assertTrue(rows(days, 1));
        String day = soap("GetMyHistoryVisitPlansByDate", "<strDate>2025-03-04</strDate>");
        // The finished visit keeps the comment, and Approved no longer appears for that day.
        assertTrue(day.contains("Ordered whipping cream") && !day.contains("Approved"));
        assertTrue(rows(tracking("5001"), 4)); // created, submitted, approved, finished
        assertEquals("1", taskCount(0)); // one of demo's two March visits left to finish
        assertEquals("5004", finishFirst(l, "0236 382 9999", "Syrup samples left"));
        assertTrue(rows(days, 0)); // the last one finished: nothing is left listed
    }

    @Test
    public void teamMemberPlansOfAMonth() {
        CustomerVisitMyTeam team = open(CustomerVisitMyTeam.class);
        ListView lv = team.findViewById(R.id.lv);
        assertTrue(rows(lv, 2));
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.linAction).performClick();
        CustomerVistTeamFilter filter = open(CustomerVistTeamFilter.class, started(team));
        MyGridView months = filter.findViewById(R.id.gvMonth);
        // Grid item 2 is March, so the history screen is started on that month's first day with
        // the member's name.
        months.performItemClick(months.getChildAt(2), 2, 2);
        Intent history = started(filter);
        assertTrue(history.getStringExtra("Date").endsWith("-03-01"));
        assertEquals("Tran Thi Binh", history.getStringExtra("UserName"));
        CustomerVisitHistoryPlanListActivity h = open(CustomerVisitHistoryPlanListActivity.class, history);
        ExpandableListView plans = h.findViewById(R.id.lv);
        assertTrue(await(() -> plans.getExpandableListAdapter() != null && plans.getExpandableListAdapter().getChildrenCount(0) == 1));
    }

    @Test
    public void teamMemberMailOpensTheMailApp() {
        CustomerVisitMyTeam team = open(CustomerVisitMyTeam.class);
        ListView lv = team.findViewById(R.id.lv);
        assertTrue(rows(lv, 2));
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.tvMail).performClick();
        Intent mail = started(team);
        // A SENDTO intent with a mailto: URI lets the system offer a mail app with the member's
        // address.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:cuong.le@mail.example", mail.getDataString());
    }

    @Test
    public void historyCalendarDayListsThatDaysPlans() throws Exception {
        // Adds one plan on day 15 of next month, the month the history calendar opens on.
        soap("AddMultiVisitPlans", "<strCustomerNameArray><string>Tiệm Bánh Hoa Mai</string></strCustomerNameArray><strDate>" + nextMonth()
                + "</strDate><strAccountNo>vn\\demo</strAccountNo>");
        CustomerVisitHistoryCalendar c = open(CustomerVisitHistoryCalendar.class, new Intent()
                .putExtra("UserName", "demo").putExtra("EmpNO", "VN0100").putExtra("AccountNO", "vn\\demo"));
        CalendarView cal = c.findViewById(R.id.calendar);
        assertTrue(await(() -> cal.lstDate.contains(nextMonth())));
        // Exactly one day is marked, so the calendar shows only the opened month's plans.
        assertEquals(1, cal.lstDate.size());
        CustomerVisitHistoryPlanListActivity h = open(CustomerVisitHistoryPlanListActivity.class, new Intent()
                .putExtra("Date", "2025-03-04").putExtra("UserName", "demo").putExtra("AccountNO", "vn\\demo").putExtra("isDayView", true));
        ExpandableListView plans = h.findViewById(R.id.lv);
        // The day view for 2025-03-04 lists two plans in its first group.
        assertTrue(await(() -> plans.getExpandableListAdapter() != null && plans.getExpandableListAdapter().getChildrenCount(0) == 2));
    }
}
