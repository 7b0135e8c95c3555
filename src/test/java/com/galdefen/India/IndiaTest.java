/*
 * Drives the India sales screens under Robolectric: creating orders line by line, the order,
 * primary and distributor reports, document libraries, incentive, DSR and the help-line complaint
 * form. Screens load from the test server, so reads wait through rows, idle or await, and writes
 * are checked by sent against the server's kept records. Activities opened from intents are
 * tracked in screens so finished ones can be closed through their lifecycle. Pickers are driven by
 * opening the started intent, tapping a row and feeding the picker's result back to the caller, as
 * the system would.
 */
package com.galdefen.India;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.Utils.SharedPreferenceUtils;
import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.table.ArrayTableData;
import com.galdefen.Common.AppShared;
import com.galdefen.Common.AppSystem;
import com.galdefen.suzhou.R;
import com.galdefen.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** India sales orders, reports, distributors, documents, incentive and help line. */
public class IndiaTest extends AppTest {

    /**
     * The employee number and region set here feed the sent rep code 00012345 and the help line's
     * South region and hubs.
     */
    @Before
    public void user() {
        signIn("CORP\\ravik", "India");
        AppSystem.saveUserEmpNo(RuntimeEnvironment.getApplication(), "12345");
        AppSystem.saveUserRegion(RuntimeEnvironment.getApplication(), "South");
    }

    // ---- helpers ----

    /** What the stand-in server kept in a collection (test data soap/Kept_name.json lists it). */
    private String kept(String collection) throws Exception {
        return keptRecords(collection);
    }

    /**
     * Polls until the kept records hold every part; a failed read counts as not yet, so the wait
     * simply goes on until its timeout.
     */
    private boolean sent(String collection, String... parts) {
        return await(() -> {
            try {
                String k = kept(collection);
                for (String p : parts) if (!k.contains(p)) return false;
                return true;
            } catch (Exception e) {
                return false;
            }
        });
    }

    /**
     * Controllers of screens opened through open(Intent), kept so close can finish a screen's
     * lifecycle; screens from the inherited open are not listed.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private Activity open(Intent next) throws ClassNotFoundException {
        ActivityController<Activity> c = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
        screens.add(c);
        return c.get();
    }

    /** Closes a screen that finished, as the system does (the help line's notices go to the screen still open). */
    private void close(Activity a) {
        // Pauses, stops and destroys the matching controller; an activity not opened through
        // open(Intent) is left untouched.
        for (ActivityController<? extends Activity> c : screens) if (c.get() == a) c.pause().stop().destroy();
    }

    /** The screen a menu row started through the application context. */
    private static Intent startedByApp() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Returns 0 when no adapter ever came, or whatever count the adapter has when the wait gives
     * up.
     */
    private static int rows(AdapterView<?> v) {
        await(() -> v.getAdapter() != null && v.getAdapter().getCount() > 0);
        return v.getAdapter() == null ? 0 : v.getAdapter().getCount();
    }

    private static int rows(Activity a, int id) {
        return rows((AdapterView<?>) a.findViewById(id));
    }

    /** Waits until every loading popup and progress dialog has closed (the screen's calls answered). */
    private static void idle() {
        // Dialogs that were shown earlier and later dismissed do not hold the wait, since only
        // isShowing counts.
        await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /** Taps the view until the screen starts another one (its lists may still be loading), and returns that. */
    private static Intent startedBy(Activity a, int id) {
        // A one-slot array lets the lambda hand the intent out; each retry taps again, so a tap
        // ignored while lists load is simply repeated.
        Intent[] next = new Intent[1];
        await(() -> {
            a.findViewById(id).performClick();
            next[0] = started(a);
            return next[0] != null;
        });
        return next[0];
    }

    /** Taps row pos of a list the way a finger does (its drawn row view is passed on). */
    private static void tap(ListView lv, int pos) {
        rows(lv);
        // Lets the list lay out its children once the adapter has filled.
        settle(50);
        // The drawn child is found by offset from the first visible position; when it is not laid
        // out, a freshly built row view is passed instead.
        View row = lv.getChildAt(pos - lv.getFirstVisiblePosition());
        lv.performItemClick(row != null ? row : lv.getAdapter().getView(pos, null, lv), pos, pos);
    }

    /** Opens the picker the view starts, taps its row pos and hands the choice back. */
    private void pickFrom(Activity a, int viewId, int code, int listId, int pos) throws Exception {
        // The picker's result is handed back under the same request with code as its result code,
        // each field using its own code; the picker is then closed.
        Intent request = startedBy(a, viewId);
        Activity picker = open(request);
        tap(picker.findViewById(listId), pos);
        shadowOf(a).receiveResult(request, code, shadowOf(picker).getResultIntent());
        close(picker);
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** Taps the confirm button of the last popup (XPopup confirm view). */
    private static void confirmPopup() {
        lastDialog().findViewById(R.id.tv_confirm).performClick();
    }

    private static String popupText(Dialog d) {
        // Empty when there is no dialog or no content view, so a wait on the text just keeps
        // polling.
        TextView tv = d == null ? null : d.findViewById(R.id.tv_content);
        return tv == null ? "" : tv.getText().toString();
    }

    /** Chooses item text from an autocomplete list as a tap on its dropdown does. */
    private static void choose(AutoCompleteTextView atv, String text) {
        await(() -> atv.getAdapter() != null && atv.getAdapter().getCount() > 0);
        atv.setText(text);
        // A throwaway ListView carries the adapter because the item-click listener gets the parent
        // view and may read the chosen item through it.
        ListView dropdown = new ListView(atv.getContext());
        dropdown.setAdapter((ListAdapter) atv.getAdapter());
        // Finds text among the adapter's items; text must be one of them.
        int pos = 0;
        while (!text.equals(atv.getAdapter().getItem(pos))) pos++;
        atv.getOnItemClickListener().onItemClick(dropdown, null, pos, pos);
    }

    // ---- create a sales order ----

    /** Create-order screen with a distributor chosen and its delivery addresses loaded. */
    private Activity orderFor(String distributor) {
        Activity menu = open(SOSalesOrderMainActivity.class);
        menu.findViewById(R.id.tbCreateSO).performClick();
        // The menu row must start the create screen; a fresh one is then opened directly.
        assertEquals(SOCreateSOActivity.class.getName(), started(menu).getComponent().getClassName());
        Activity so = open(SOCreateSOActivity.class);
        choose(so.findViewById(R.id.atvDistributor), distributor);
        // Choosing the distributor loads its delivery addresses, two for each distributor used
        // here.
        assertTrue(await(() -> ((AdapterView<?>) so.findViewById(R.id.txtAddress)).getCount() == 2));
        return so;
    }

    /** Adds qty cases of item through the add-item screen. */
    private void addLine(Activity so, String item, String qty) throws Exception {
        so.findViewById(R.id.fmAddSalesLine).performClick();
        Intent request = started(so);
        // The add screen is opened from the exact intent the form started, so its result can be
        // returned under that request.
        Activity add = open(request);
        choose(add.findViewById(R.id.atvItems), item);
        type(add, R.id.txtQty, qty);
        add.findViewById(R.id.btnAdd).performClick();
        // A valid item and whole quantity close the add screen at once, before its result is fed
        // back with result code 0.
        assertTrue(add.isFinishing());
        shadowOf(so).receiveResult(request, 0, shadowOf(add).getResultIntent());
    }

    @Test
    public void createSalesOrderSendsItsLinesAndShowsTheSalesId() throws Exception {
        Activity so = orderFor("Sri Balaji Traders");
        so.findViewById(R.id.fmAddSalesLine).performClick();
        // This tap only checks the distributor code carried to the add screen; addLine taps again
        // for each line.
        assertEquals("IN2001", started(so).getStringExtra("distributorCode"));
        addLine(so, "Whipping Cream 1L", "3");
        addLine(so, "Whipping Cream 1L", "2");
        addLine(so, "Chocolate Compound 500g", "1");
        assertEquals(2, ((ListView) so.findViewById(R.id.lv)).getAdapter().getCount());
        assertEquals("6", text(so, R.id.tvQty));
        assertEquals("70.50", text(so, R.id.tvKGQty));
        type(so, R.id.txtPONumber, "PO-5521");
        // The date picker answers with an ISO date five days ahead; the form's own display of it
        // is read back to build the expected RefPODate.
        shadowOf(so).receiveResult(startedBy(so, R.id.tvPODate), 0,
                new Intent().putExtra("DateTime", java.time.LocalDate.now().plusDays(5).toString()));
        String poDate = text(so, R.id.tvPODate);
        so.findViewById(R.id.btnConfirm).performClick();
        confirmPopup();
        // A domestic address sends a domestic order type on channel and division 10, lines
        // numbered in steps of 10.
        assertTrue(sent("indiaSalesOrders", "\"DocType\":\"ZDOM\"", "\"DistributionCh\":\"10\"", "\"Division\":\"10\"",
                "\"strCustomerID\":\"IN2001\"", "\"SalRepCode\":\"00012345\"", "\"ShipToParty\":\"SH2001\"",
                "\"RefPONumber\":\"PO-5521\"", "\"RefPODate\":\"" + poDate + "T00:00:00\"", "{\"SalesItemNo\":\"10\",\"itemId\":\"FG1001\",\"qty\":\"5\",\"unit\":\"CS\"}",
                "{\"SalesItemNo\":\"20\",\"itemId\":\"FG1002\",\"qty\":\"1\",\"unit\":\"CS\"}"));
        // The answer comes as a popup with the new sales id and status; confirming it finishes the
        // form.
        assertTrue(await(() -> popupText(lastDialog()).equals("Sales ID : 0010001001\nStatus : Open")));
        confirmPopup();
        assertTrue(so.isFinishing());
        // this month's report shows the new order, a row per line
        Activity menu = open(SOSalesOrderMainActivity.class);
        menu.findViewById(R.id.tbSOReport).performClick();
        Activity filter = open(startedByApp());
        // The report filter loads its lists through dialogs, so idle waits them out before Show;
        // the default filter then covers this month, including the new order.
        idle();
        Activity report = open(startedBy(filter, R.id.btnShow));
        ListView lv = report.findViewById(R.id.lv);
        assertEquals(2, rows(lv));
        assertEquals("0010001001", text(lv.getAdapter().getView(1, null, lv), R.id.tvSONO));
        assertEquals("70.50", text(report, R.id.tvKGTotal));
    }

    @Test
    public void salesOrderChecksDistributorLinesAndExportAddress() throws Exception {
        // Confirm with no distributor is refused, and a name matching none is refused at the
        // add-line tap and cleared.
        Activity so = open(SOCreateSOActivity.class);
        AutoCompleteTextView atv = so.findViewById(R.id.atvDistributor);
        await(() -> atv.getAdapter() != null);
        so.findViewById(R.id.btnConfirm).performClick();
        assertEquals("Please select distributor!", lastToast());
        atv.setText("Unknown Traders");
        so.findViewById(R.id.fmAddSalesLine).performClick();
        assertEquals("Distributor not exist, please check!", lastToast());
        assertEquals("", atv.getText().toString());

        so = orderFor("Kaveri Food Distributors");
        so.findViewById(R.id.btnConfirm).performClick();
        assertEquals("Please add sales line!", lastToast());
        addLine(so, "Chocolate Compound 500g", "4");
        // 4 cases × 10.50 kg = 42.00.
        assertEquals("42.00", text(so, R.id.tvKGQty));
        // deleting the line takes it out of the totals
        ListView lv = so.findViewById(R.id.lv);
        // Removal asks for confirmation, then empties the list and resets both totals to zero.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.imgRemove).performClick();
        confirmPopup();
        assertEquals(0, lv.getAdapter().getCount());
        assertEquals("0", text(so, R.id.tvQty));
        assertEquals("0.00", text(so, R.id.tvKGQty));
        // an address outside India goes as an export order
        addLine(so, "Chocolate Compound 500g", "1");
        ((AdapterView<?>) so.findViewById(R.id.txtAddress)).setSelection(1);
        // The second address lies outside India; settle lets the selection listener run before
        // confirm.
        settle(100);
        so.findViewById(R.id.btnConfirm).performClick();
        confirmPopup();
        // That address turns the order into an export order on channel 20 with its own ship-to
        // party.
        assertTrue(sent("indiaSalesOrders", "\"DocType\":\"ZEXP\"", "\"DistributionCh\":\"20\"", "\"ShipToParty\":\"SH2009\"",
                "\"strCustomerID\":\"IN2002\""));
    }

    /**
     * Under a locale writing decimal commas the kg total shows a comma, 3 × 10.50 = 31,50, and the
     * case count still adds up across lines.
     */
    @Test
    public void salesOrderAddsLinesOnAPhoneThatWritesDecimalCommas() throws Exception {
        Locale phone = Locale.getDefault();
        // The default locale is JVM-wide, so finally restores it for later tests.
        Locale.setDefault(new Locale("in", "ID"));
        try {
            Activity so = orderFor("Sri Balaji Traders");
            addLine(so, "Chocolate Compound 500g", "2");
            addLine(so, "Chocolate Compound 500g", "1");
            assertEquals("3", text(so, R.id.tvQty));
            assertEquals("31,50", text(so, R.id.tvKGQty));
        } finally {
            Locale.setDefault(phone);
        }
    }

    /**
     * Choosing the item shows 10.50 kg per case; 1.5 cases, 0 cases and a name not in the list are
     * each refused, and the screen stays open.
     */
    @Test
    public void addItemChecksNameAndWholeQuantity() throws Exception {
        Activity add = open(SOAddItemsActivity.class, new Intent().putExtra("distributorCode", "IN2001"));
        AutoCompleteTextView atv = add.findViewById(R.id.atvItems);
        choose(atv, "Chocolate Compound 500g");
        assertEquals("10.50", text(add, R.id.txtQtyKg));
        type(add, R.id.txtQty, "1.5");
        add.findViewById(R.id.btnAdd).performClick();
        assertEquals("Decimal is not allowed!", lastToast());
        type(add, R.id.txtQty, "0");
        add.findViewById(R.id.btnAdd).performClick();
        assertEquals("Qty must be greater than 0!", lastToast());
        atv.setText("Cake Gel 5kg");
        type(add, R.id.txtQty, "2");
        add.findViewById(R.id.btnAdd).performClick();
        assertEquals("Cake Gel 5kg not exist!", lastToast());
        assertFalse(add.isFinishing());
    }

    // ---- sales order report and order view ----

    /** The pick list of a filter row, once its dialog is open. */
    private static ListView pickList(Activity a, int rowId) {
        // Opens the row's pick dialog, waits for its items and lets them lay out so tap finds the
        // drawn row.
        a.findViewById(rowId).performClick();
        Dialog d = lastDialog();
        ListView lv = d.findViewById(R.id.lvItems);
        rows(lv);
        settle(50);
        return lv;
    }

    private static void closePick() {
        lastDialog().findViewById(R.id.btnConfirm).performClick();
    }

    @Test
    public void salesOrderReportListsTotalsSortsAndOpensAnOrder() throws Exception {
        // the start's India user: the report asks for his own number's orders
        signIn("india\\rkumar", "India");
        AppSystem.saveUserEmpNo(RuntimeEnvironment.getApplication(), "IN3001");
        Activity menu = open(SOSalesOrderMainActivity.class);
        menu.findViewById(R.id.tbSOReport).performClick();
        Activity filter = open(startedByApp());
        idle();
        type(filter, R.id.txtStartDate, "2024-06-01");
        type(filter, R.id.tvEndDate, "2024-06-30");
        ((android.widget.CheckBox) filter.findViewById(R.id.chkInProcess)).setChecked(false);
        Intent show = startedBy(filter, R.id.btnShow);
        // With in-process unchecked only the two other status codes are sent.
        assertEquals("A,C", show.getStringExtra("Status"));
        // Each list is sent with a comma after every value, the last included; the associate is
        // the employee number zero-padded.
        assertEquals("IN2001,IN2002,IN2003,", show.getStringExtra("Distributors"));
        assertEquals("10,20,", show.getStringExtra("Division"));
        assertEquals("FG1001,FG1002,FG1003,", show.getStringExtra("Products"));
        assertEquals("South,North,West,", show.getStringExtra("Regions"));
        assertEquals("000IN3001", show.getStringExtra("Associates"));

        Activity report = open(show);
        ListView lv = report.findViewById(R.id.lv);
        assertEquals(2, rows(lv));
        assertEquals("32", text(report, R.id.tvTotal));
        assertEquals("366.00", text(report, R.id.tvKGTotal));
        // Tapping the quantity header sorts, and a second tap reverses: SO-24003 first, then
        // SO-24001 first.
        report.findViewById(R.id.tvQty).performClick();
        assertEquals("SO-24003", text(lv.getAdapter().getView(0, null, lv), R.id.tvSONO));
        report.findViewById(R.id.tvQty).performClick();
        assertEquals("SO-24001", text(lv.getAdapter().getView(0, null, lv), R.id.tvSONO));

        // the first tap selects the row, the second opens it
        tap(lv, 1);
        assertNull(started(report));
        tap(lv, 1);
        Intent view = started(report);
        // The opening tap passes the order number; the view then fills distributor and lines, and
        // the invoice number is awaited as it arrives later.
        assertEquals("SO-24003", view.getStringExtra("SoNo"));
        Activity order = open(view);
        assertEquals("Capital Bakery Supplies", text(order, R.id.tvDistributor));
        assertEquals(2, rows(order, R.id.lv));
        assertTrue(await(() -> "INV-88123".equals(text(order, R.id.tvInvoiceNo))));
    }

    /**
     * One case of each item: FG1001 12.00 kg, FG1002 10.50 kg. The report first shows 12.00 on
     * top; tapping the kg header puts 10.50 first.
     */
    @Test
    public void salesOrderReportSortsTheLinesByTheirKg() throws Exception {
        Activity so = orderFor("Sri Balaji Traders");
        addLine(so, "Whipping Cream 1L", "1");
        addLine(so, "Chocolate Compound 500g", "1");
        so.findViewById(R.id.btnConfirm).performClick();
        confirmPopup();
        assertTrue(await(() -> popupText(lastDialog()).startsWith("Sales ID : ")));
        confirmPopup();
        Activity menu = open(SOSalesOrderMainActivity.class);
        menu.findViewById(R.id.tbSOReport).performClick();
        Activity filter = open(startedByApp());
        idle();
        Activity report = open(startedBy(filter, R.id.btnShow));
        ListView lv = report.findViewById(R.id.lv);
        assertEquals(2, rows(lv));
        assertEquals("12.00", text(lv.getAdapter().getView(0, null, lv), R.id.tvKGQty));
        report.findViewById(R.id.tvKGQty).performClick();
        assertEquals("10.50", text(lv.getAdapter().getView(0, null, lv), R.id.tvKGQty));
        assertEquals("12.00", text(lv.getAdapter().getView(1, null, lv), R.id.tvKGQty));
    }

    @Test
    public void openOrderHidesInvoiceAndReportFilterChecksDatesAndStatus() throws Exception {
        // Status B shows the order's lines but hides the invoice row.
        Activity order = open(SOViewActivity.class, new Intent().putExtra("SoNo", "SO-24002").putExtra("Status", "B")
                .putExtra("OrderDate", "/Date(1717329600000)/"));
        assertEquals(1, rows(order, R.id.lv));
        assertEquals(View.GONE, order.findViewById(R.id.trInvoiceNo).getVisibility());

        Activity filter = open(SOReportFilterActivity.class);
        idle();
        // A start date after the end date is refused, and so is unchecking all three statuses;
        // nothing is started.
        type(filter, R.id.txtStartDate, "2024-06-30");
        type(filter, R.id.tvEndDate, "2024-06-01");
        filter.findViewById(R.id.btnShow).performClick();
        assertEquals("Start Date must be less than End Date!", lastToast());
        type(filter, R.id.txtStartDate, "2024-06-01");
        for (int id : new int[]{R.id.chkOpen, R.id.chkInProcess, R.id.chkInvoiced})
            ((android.widget.CheckBox) filter.findViewById(id)).setChecked(false);
        filter.findViewById(R.id.btnShow).performClick();
        assertEquals("Please select at least one status!", lastToast());
        assertNull(started(filter));
    }

    // ---- primary sales report ----

    @Test
    public void primaryReportPivotsProductsPerDistributorAndDate() throws Exception {
        Activity menu = open(SOSalesOrderMainActivity.class);
        menu.findViewById(R.id.tbPrimarySO).performClick();
        Activity filter = open(startedByApp());
        type(filter, R.id.txtStartDate, "2024-06-01");
        type(filter, R.id.tvEndDate, "2024-06-30");
        // The unit defaults to cases; checking kg switches it.
        assertEquals("CS", startedBy(filter, R.id.btnShow).getStringExtra("Unit"));
        filter.findViewById(R.id.chkKG).performClick();
        Intent show = startedBy(filter, R.id.btnShow);
        assertEquals("KG", show.getStringExtra("Unit"));

        Activity report = open(show);
        SmartTable<?> table = report.findViewById(R.id.table);
        // SmartTable keeps its data in a private field, read by reflection.
        Field f = SmartTable.class.getDeclaredField("tableData");
        f.setAccessible(true);
        // The table is filled after the server answers, so the field is polled until it is set.
        assertTrue(await(() -> {
            try {
                return f.get(table) != null;
            } catch (IllegalAccessException e) {
                return false;
            }
        }));
        ArrayTableData<?> data = (ArrayTableData<?>) f.get(table);
        assertArrayEquals(new String[]{"Distributor", "Invoice Date", "Whipping Cream 1L", "Cake Gel 5kg", "Total"}, data.getTitleNames());
        Object[][] d = data.getData();
        // Data is stored column by column: d[0] is the distributor column with a Total row at its
        // end, d[1] the dates.
        assertArrayEquals(new Object[]{"Sri Balaji Traders", "Kaveri Food Distributors", "Total"}, d[0]);
        assertEquals("2024-06-01", d[1][0]);
        // First item column: 20 and 8.5 give 28.500; the second has 10 and nothing for the second
        // distributor; the Total column gives 20 + 10 = 30, 8.5 and 38.500.
        assertArrayEquals(new Object[]{"20", "8.5", "28.500"}, d[2]);
        assertArrayEquals(new Object[]{"10", null, "10.000"}, d[3]);
        assertArrayEquals(new Object[]{"30", "8.5", "38.500"}, d[4]);
    }

    // ---- distributors ----

    @Test
    public void activeDistributorsOfTheChosenStatesShowTheirDetails() throws Exception {
        Activity menu = open(SOSalesOrderMainActivity.class);
        menu.findViewById(R.id.tbActiveDistributor).performClick();
        // The filter starts with every state and distributor chosen, each list sent with trailing
        // commas.
        Intent show = startedBy(open(startedByApp()), R.id.btnShow);
        assertEquals("KA,TN,DL,", show.getStringExtra("State"));
        assertEquals("IN2001,IN2002,IN2003,", show.getStringExtra("Distributors"));
        Activity list = open(show);
        ListView lv = list.findViewById(R.id.lv);
        assertEquals(2, rows(lv));
        settle(500); // a second tap on the same id within half a second is dropped (ClickUtils), as in an earlier test
        tap(lv, 1);
        // The second listed distributor opens with its credit limit and payment term.
        Activity one = open(started(list));
        assertEquals("Kaveri Food Distributors", text(one, R.id.tvName));
        assertEquals("202000.00", text(one, R.id.tvAvailableCreditLimit));
        assertEquals("45D", text(one, R.id.tvPaymtermid));
    }

    @Test
    public void distributorFilterNeedsACheckedState() {
        Activity filter = open(SOActiveDistributorsFilterActivity.class);
        idle();
        // Tapping the first state row clears row 2 as well, leaving no state chosen, so Show is
        // refused and nothing starts.
        ListView states = pickList(filter, R.id.tbState);
        tap(states, 0);
        assertFalse(((com.galdefen.entity.SingleValueWithTag) states.getAdapter().getItem(2)).getChekced());
        closePick();
        filter.findViewById(R.id.btnShow).performClick();
        assertEquals("Please select at least one State!", lastToast());
        assertNull(started(filter));
    }

    @Test
    public void blockedDistributorShowsItsInfoAndAppCredit() throws Exception {
        Activity menu = open(SOSalesOrderMainActivity.class);
        menu.findViewById(R.id.tbBlockedDistributor).performClick();
        Activity list = open(startedBy(open(startedByApp()), R.id.btnShow));
        ListView lv = list.findViewById(R.id.lv);
        assertEquals(1, rows(lv));
        settle(500); // a second tap on the same id within half a second is dropped (ClickUtils), as in an earlier test
        tap(lv, 0);
        Intent view = started(list);
        // The view receives the name by extra and fetches code, address and app credit, awaited on
        // the code.
        assertEquals("Capital Bakery Supplies", view.getStringExtra("DistributorName"));
        Activity one = open(view);
        assertTrue(await(() -> "IN2003".equals(text(one, R.id.tvCode))));
        assertEquals("22 Okhla Phase II, New Delhi 110020", text(one, R.id.tvAddress));
        assertEquals("50000.00", text(one, R.id.tvAppCredit));
    }

    // ---- documents, incentive, DSR ----

    @Test
    public void documentLibrariesListTheirFilesWithTypeIcons() throws Exception {
        Activity menu = open(SOSalesOrderMainActivity.class);
        // The documents row is hidden, yet performClick still runs its listener.
        assertEquals(View.GONE, menu.findViewById(R.id.tbSODocuments).getVisibility());
        menu.findViewById(R.id.tbSODocuments).performClick();
        Activity folders = open(startedByApp());
        folders.findViewById(R.id.tbCAT).performClick();
        Activity cat = open(startedByApp());
        ListView lv = cat.findViewById(R.id.lvFiles);
        assertEquals(2, rows(lv));
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("CakeGallery.jpg", text(row, R.id.tvFname));
        // The file icon is chosen by the file's extension: image here, excel for the spreadsheet
        // below.
        assertEquals(R.drawable.image, shadowOf(((android.widget.ImageView) row.findViewById(R.id.imgFile)).getDrawable()).getCreatedFromResId());
        // The read-media permission is granted before the tap that downloads.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        row.findViewById(R.id.tvFname).performClick();
        assertEquals("File Downloaded to RichApps/Files", lastToast());
        // each library file is downloaded as a file of its kind
        assertTrue(await(() -> starts(new File(cat.getExternalFilesDir(null), "RichApps/Files/CakeGallery.jpg"), "\u00FF\u00D8\u00FF")));

        folders.findViewById(R.id.tbMkt).performClick();
        Activity mkt = open(startedByApp());
        ListView files = mkt.findViewById(R.id.lvFiles);
        assertEquals(2, rows(files));
        assertEquals(R.drawable.excel, shadowOf(((android.widget.ImageView) files.getAdapter().getView(0, null, files)
                .findViewById(R.id.imgFile)).getDrawable()).getCreatedFromResId());
        files.getAdapter().getView(0, null, files).findViewById(R.id.tvFname).performClick();
        File xlsx = new File(mkt.getExternalFilesDir(null), "RichApps/Files/PriceList2024.xlsx");
        // The spreadsheet is checked by reading one part of it as a zip archive for the sheet
        // content type.
        assertTrue(await(() -> zipPart(() -> new java.io.FileInputStream(xlsx), "[Content_Types].xml").contains("spreadsheetml.sheet.main")));
    }

    @Test
    public void incentiveReportNeedsAnAccountLogin() {
        Activity a = open(MyIncentive.class);
        // Without the account login mode only the login-with-AD prompt shows.
        assertEquals(a.getString(R.string.login_with_ad), popupText(lastDialog()));
        SharedPreferenceUtils.put(RuntimeEnvironment.getApplication(), "loginMode", "loginModeAccount");
        WebView none = open(MyIncentive.class).findViewById(R.id.webView);
        idle();
        // With the login mode but employee number 12345 no report is loaded; IN3001 loads the
        // summary as HTML data.
        assertNull(shadowOf(none).getLastLoadDataWithBaseURL());
        AppSystem.saveUserEmpNo(RuntimeEnvironment.getApplication(), "IN3001");
        Activity b = open(MyIncentive.class);
        WebView wv = b.findViewById(R.id.webView);
        assertTrue(await(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null));
        assertTrue(shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("Incentive Summary"));
    }

    @Test
    public void hiddenDsrAndIncentiveRowsStillOpenTheirScreens() {
        Activity menu = open(SOSalesOrderMainActivity.class);
        menu.findViewById(R.id.tbCreateDSR).performClick();
        // Hidden DSR and incentive rows still start their screens through the application.
        assertEquals(CreateDSR.class.getName(), startedByApp().getComponent().getClassName());
        menu.findViewById(R.id.tbIncentive).performClick();
        assertEquals(MyIncentive.class.getName(), startedByApp().getComponent().getClassName());
        assertEquals("Create DSR", text(open(CreateDSR.class), R.id.tv_title));
    }

    // ---- help line ----

    private static File photo(android.content.Context a) throws Exception {
        // A blank 30 × 30 PNG in the cache dir, attached to the complaint as its photo.
        File f = new File(a.getCacheDir(), "pack.png");
        try (FileOutputStream o = new FileOutputStream(f)) {
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f;
    }

    private Activity apply() throws Exception {
        // The main help-line screen finishes as it starts the apply form, so it is closed before
        // the form opens; the form shows the saved region.
        Activity main = open(new Intent(RuntimeEnvironment.getApplication(), HLHelpLineMainActivity.class));
        main.findViewById(R.id.btnApply).performClick();
        assertTrue(main.isFinishing());
        close(main);
        Activity a = open(started(main));
        assertEquals("South", text(a, R.id.tvRegion));
        return a;
    }

    @Test
    public void helplineComplaintIsSentWithItsPickedValuesAndPhoto() throws Exception {
        Activity a = apply();
        // Every field is filled through its picker: factory, site, hub, distributor, customer,
        // item, dates, batch, problem and sub-problem.
        pickFrom(a, R.id.tbFactory, 600, R.id.lv, 1);
        pickFrom(a, R.id.tbSite, 700, R.id.lv, 0);
        Intent hubs = startedBy(a, R.id.tbHubName);
        assertArrayEquals(new String[]{"Bangalore Hub", "Chennai Hub"}, hubs.getStringArrayExtra("DataArray"));
        Activity hubPicker = open(hubs);
        // Filtering the hub picker by chen leaves Chennai Hub as row 0, sent with id H02.
        type(hubPicker, R.id.txtCondtion, "chen");
        tap(hubPicker.findViewById(R.id.lv), 0);
        shadowOf(a).receiveResult(hubs, 1200, shadowOf(hubPicker).getResultIntent());
        close(hubPicker);
        pickFrom(a, R.id.txtDistributor, 100, R.id.lv, 0);
        pickFrom(a, R.id.txtCustomer, 200, R.id.lv, 1);
        pickFrom(a, R.id.txtItemName, 300, R.id.lv, 0);
        // Dates come back as ISO text and are sent day first, 2024-05-02 as 02/05/2024.
        shadowOf(a).receiveResult(startedBy(a, R.id.tvMFGDate), 400, new Intent().putExtra("DateTime", "2024-05-02"));
        shadowOf(a).receiveResult(startedBy(a, R.id.tvDeliveryDate), 500, new Intent().putExtra("DateTime", "2024-05-10"));
        Intent batch = startedBy(a, R.id.tbBatchNo);
        // The batch picker is given the chosen item's id.
        assertEquals("FG1001", batch.getStringExtra("ItemID"));
        Activity batches = open(batch);
        assertEquals(2, rows(batches, R.id.lv));
        tap(batches.findViewById(R.id.lv), 1);
        shadowOf(a).receiveResult(batch, 1100, shadowOf(batches).getResultIntent());
        close(batches);
        pickFrom(a, R.id.tbProblem, 800, R.id.lv, 0);
        pickFrom(a, R.id.tbSubProblem, 900, R.id.lv, 1);
        type(a, R.id.txtInvoiceNo, "INV-7781");
        type(a, R.id.txtSiteTemp, "4 C");
        type(a, R.id.txtCustObservation, "Carton torn on arrival");
        type(a, R.id.txtAssociateObservation, "Damage in transit");
        // The photo path is registered in the shared image list, and its contents go out as an
        // array.
        AppShared.addImagePath(photo(a).getPath());
        a.findViewById(R.id.btnOK).performClick();
        ((AlertDialog) lastDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(sent("indiaHelpLineTickets", "\"strFactory\":\"Pune Plant\"", "\"strSite\":\"Customer\"",
                "\"strHubName\":\"Chennai Hub\"", "\"strHubID\":\"H02\"", "\"strDistributor\":\"Sri Balaji Traders\"",
                "\"strCustomer\":\"Sharma Sweets\"", "\"strProductCode\":\"Whipping Cream 1L\"", "\"strMFGDate\":\"02/05/2024\"",
                "\"strDeliverDate\":\"10/05/2024\"", "\"strBatchNo\":\"B1001-2402\"", "\"strProblemType\":\"Packaging Damage\"",
                "\"strSubType\":\"Leaking Pack\"", "\"strRegion\":\"South\"", "\"contents\":[\""));
        assertTrue(await(a::isFinishing));
        assertEquals("Submit Successfully!", lastToast());
        // After success the form finishes and starts the main help-line screen again.
        assertEquals(HLHelpLineMainActivity.class.getName(), started(a).getComponent().getClassName());
    }

    @Test
    public void helplineChecksRequiredFieldsBySite() throws Exception {
        // Required fields depend on the site: site row 1 requires a distributor; row 2 disables
        // the distributor field and requires a hub name.
        Activity a = apply();
        a.findViewById(R.id.btnOK).performClick();
        assertEquals("Please select factory!", lastToast());
        pickFrom(a, R.id.tbFactory, 600, R.id.lv, 0);
        pickFrom(a, R.id.tbSite, 700, R.id.lv, 1);
        a.findViewById(R.id.btnOK).performClick();
        assertEquals("Please input distributor!", lastToast());
        // a hub complaint needs neither distributor nor customer
        pickFrom(a, R.id.tbSite, 700, R.id.lv, 2);
        assertFalse(a.findViewById(R.id.txtDistributor).isEnabled());
        a.findViewById(R.id.btnOK).performClick();
        assertEquals("Please select Hub Name!", lastToast());
        // The delivery date needs an MFG date first, so the tap only toasts and starts no picker.
        a.findViewById(R.id.tvDeliveryDate).performClick();
        assertEquals("Please select MFG Date first!", lastToast());
        assertNull(started(a));
        // The hubs offered follow the saved region: South gives two, West only one.
        AppSystem.saveUserRegion(RuntimeEnvironment.getApplication(), "West");
        Activity west = open(new Intent(RuntimeEnvironment.getApplication(), HLApplyActivity.class));
        assertArrayEquals(new String[]{"Mumbai Hub"}, startedBy(west, R.id.tbHubName).getStringArrayExtra("DataArray"));
    }
}
