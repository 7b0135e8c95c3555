/*
 * Robolectric tests for the Thailand sales screens: creating a sales order, order lists and their
 * lines, product key messages and images, monthly customer targets, and the target, order status
 * and MTD reports. Each test starts signed in through the @Before method. Screens are chained by
 * reading the intent an activity started and opening it, or by returning a picker's result intent
 * to its caller with answer(). Saved data is checked through sent(), given an endpoint name and
 * JSON fragments the request should contain, or by opening a list again, so later steps in a test
 * depend on earlier ones having landed.
 */
package com.galdefen.Thailand;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.galdefen.Common.MyImageView;
import com.galdefen.suzhou.R;
import com.galdefen.taiwan.TwThTest;

import org.junit.Before;
import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Thailand sales orders, targets, reports and product key messages. */
public class ThailandJobsTest extends TwThTest {

    @Before
    public void user() {
        signIn("adc\\psuk", "Thailand", "Pim Sukjai");
    }

    /** Value of bar i of the chart. */
    private static float bar(Activity a, int i) {
        // Waits until the first data set holds three entries, one for each series the MTD test
        // name lists, then returns the y value at index i.
        BarChart c = a.findViewById(R.id.bchart);
        await(() -> c.getData() != null && c.getData().getDataSets().get(0).getEntryCount() == 3);
        return c.getData().getDataSets().get(0).getYVals().get(i).getVal();
    }

    @Test
    public void createSalesOrderUsesTheShipDateRuleAndShowsTheSalesId() throws Exception {
        Activity menu = open(SalesOrderMain.class);
        menu.findViewById(R.id.tbThailandCreateSO).performClick();
        Activity so = open(CreateSO.class);
        so.findViewById(R.id.tvERPAccount).performClick();
        // The first ERP account in the picker is the one the order is created under, and it is
        // also passed to the customer search.
        pick(0);
        assertEquals("RTH", text(so, R.id.tvERPAccount));
        so.findViewById(R.id.tbCust).performClick();
        Intent q = started(so);
        assertEquals("RTH", q.getStringExtra("ERPAccount"));
        Activity customers = open(q);
        assertEquals(3, rows(customers, R.id.lv));
        row(customers, R.id.lv, 1).findViewById(R.id.lvLineLayAll).performClick();
        // The customer list's result intent is returned to the order screen, which fills in
        // customer TH20002.
        answer(so, q, 110, shadowOf(customers).getResultIntent());
        assertEquals("TH20002", text(so, R.id.tvThailandCustAccount));
        int y = LocalDate.now().getYear();
        // Picking a customer sets the ship date to the last day of the current year.
        assertTrue(await(() -> (y + "-12-31").equals(text(so, R.id.tvShippingDate))));

        // a day before the earliest one is refused, a later one is taken
        so.findViewById(R.id.tbShipDate).performClick();
        // Today is earlier than the allowed minimum, so the pick is refused with a toast and the
        // earlier date stays.
        answer(so, started(so), 0, date(LocalDate.now().toString()));
        assertTrue(lastToast().startsWith(so.getString(R.string.Thailand_Sales_SO_MinShippingDate)));
        // Three days ahead is accepted and replaces the default date.
        String ship = LocalDate.now().plusDays(3).toString();
        so.findViewById(R.id.tbShipDate).performClick();
        answer(so, started(so), 0, date(ship));
        assertEquals(ship, text(so, R.id.tvShippingDate));

        // Two lines are added for the same product row, with quantities 8 and 4; each line screen
        // gets its product from a picker and returns its result to the order.
        for (String qty : new String[]{"8", "4"}) {
            so.findViewById(R.id.fmAddSalesLine).performClick();
            Intent l = started(so);
            Activity line = open(l);
            line.findViewById(R.id.fmAddSalesLine).performClick();
            Intent p = started(line);
            Activity products = open(p);
            row(products, R.id.lv, 2).findViewById(R.id.tvCol1).performClick();
            answer(line, p, 110, shadowOf(products).getResultIntent());
            type(line, R.id.txtQty, qty);
            line.findViewById(R.id.btnAdd).performClick();
            answer(so, l, 110, shadowOf(line).getResultIntent());
        }
        // The total is the sum of the quantities: 8 + 4 = 12.0.
        assertEquals("12.0", text(so, R.id.tvTotal));
        type(so, R.id.txtRemark, "Call before delivery");
        so.findViewById(R.id.btnOK).performClick();
        confirm();
        assertTrue(sent("maOrders", "\"strDataAreaID\":\"RTH\"", "\"strCustomerID\":\"TH20002\"", "\"strShipDate\":\"" + ship + "\"",
                "\"QtyArray\":[\"8\",\"4\"]", "\"strRemark\":\"Call before delivery\""));
        assertTrue(await(() -> title(lastDialog()).startsWith("Sales ID:SO-TH-")));
        // The title starts with "Sales ID:", 9 characters, so substring(9) leaves only the order
        // number.
        String id = title(lastDialog()).substring(9);
        confirm();
        // The second confirm closes the order screen.
        assertTrue(so.isFinishing());
        Activity list = open(MyOrder.class);
        // The list now has 3 orders, with the new one last at position 2.
        assertEquals(3, rows(list, R.id.lv));
        assertEquals(id, text(row(list, R.id.lv, 2), R.id.tvTitle));
        row(list, R.id.lv, 2).findViewById(R.id.linAll).performClick();
        Activity lines = open(started(list));
        assertEquals(2, rows(lines, R.id.lv));
        // Both lines use the same product row, so 1740.00 is the pre-tax total for all 12 units.
        assertEquals("1740.00", text(lines, R.id.tvTotalBefore));
    }

    @Test
    public void myOrderLinesShowTotalsBeforeAndAfterTax() throws Exception {
        Activity list = open(MyOrder.class);
        assertEquals(2, rows(list, R.id.lv));
        row(list, R.id.lv, 0).findViewById(R.id.linAll).performClick();
        Activity lines = open(started(list));
        assertEquals(2, rows(lines, R.id.lv));
        // The after-tax total is 606.00 × 1.07 = 648.42.
        assertEquals("606.00", text(lines, R.id.tvTotalBefore));
        assertEquals("648.42", text(lines, R.id.tvTotalAfter));
    }

    @Test
    public void productKeyMessagesExpandAndOpenALinkedEntry() throws Exception {
        open(SalesOrderMain.class).findViewById(R.id.tbProductPrice).performClick();
        Activity a = open(ThailandProductActivity.class);
        ExpandableListView ex = a.findViewById(R.id.expand_list);
        assertTrue(await(() -> ex.getExpandableListAdapter() != null));
        assertEquals(2, ex.getExpandableListAdapter().getGroupCount());
        // Two groups load, and the second is already expanded on opening.
        assertTrue(ex.isGroupExpanded(1));
        // flat position 1 is the first child of the first group
        ex.performItemClick(ex.getAdapter().getView(1, null, ex), 1, ex.getAdapter().getItemId(1));
        Intent detail = started(a);
        assertEquals(ThailandProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The picked entry hands its page URL to the detail screen.
        assertEquals("https://mobile.cloud.example/th/whip-topping.html", detail.getStringExtra("url"));
        Activity d = open(detail);
        assertEquals("Whip Topping 1L", text(d, R.id.tv_title));
    }

    @Test
    public void productKeyImagesNarrowToThePickedProduct() throws Exception {
        Activity a = open(ProductKeyMessage.class);
        assertEquals(3, rows(a, R.id.lv));
        // a downloaded picture opens full size from where it was saved
        GridView grid = a.findViewById(R.id.lv);
        // Waits until the first grid cell has its downloaded bitmap, then opens it full size.
        assertTrue(await(() -> grid.getChildCount() > 0 && ((MyImageView) grid.getChildAt(0).findViewById(R.id.img)).GetBitmap() != null));
        grid.getChildAt(0).findViewById(R.id.img).performClick();
        assertFalse(open(started(a)).isFinishing());
        // a picture address with a query shows once it is downloaded
        MyImageView img = new MyImageView(a);
        // A picture address carrying a query string must still download and give a bitmap.
        img.LoadWebImageWithoutAuth("https://mobile.sales-service.example/ProductImages/product.png?v=2", a);
        assertTrue(await(() -> img.GetBitmap() != null));
        TextView atv = a.findViewById(R.id.atvItemName);
        atv.setText("Chocolate Compound 5kg(10000456)");
        ((android.widget.AutoCompleteTextView) atv).getOnItemClickListener().onItemClick(null, atv, 0, 0);
        GridView gv = a.findViewById(R.id.lv);
        // After picking a product, the grid narrows from 3 pictures to 1.
        assertTrue(await(() -> gv.getAdapter().getCount() == 1));
    }

    /**
     * Each position is tapped once, so a ticked row becomes unticked and an unticked one becomes
     * ticked.
     */
    private static void tick(Activity a, int listId, int... positions) {
        for (int p : positions) tap(a, listId, p);
    }

    @Test
    public void monthlyTargetsAreSetAndShownPerCustomer() throws Exception {
        open(SalesOrderMain.class).findViewById(R.id.tbMyCustomers).performClick();
        Activity t = open(SalesTargetActivity.class);
        assertEquals(4, rows(t, R.id.lvCustomer)); // "All" and three customers
        t.findViewById(R.id.btnConfirm).performClick();
        // Confirming before any month and year are picked is refused with a toast.
        assertEquals(t.getString(R.string.Pls_select_date), lastToast());
        // this month: the month's rows of the actual vs target report, no sales left blank
        java.time.YearMonth now = java.time.YearMonth.now();
        // The month grid index is the month minus one, and year index 2 is the current year.
        tap(t, R.id.gvMonth, now.getMonthValue() - 1);
        tap(t, R.id.gvYear, 2);
        t.findViewById(R.id.btnConfirm).performClick(); // every customer starts ticked
        assertEquals(3, rows(t, R.id.lv));
        assertEquals(now.getYear() + "/" + now.getMonthValue(), text(row(t, R.id.lv, 0), R.id.tvDate));
        // Row values keep two decimals while the totals show one, so the same 980 reads "980.00"
        // in a row and "980.0" in the total.
        assertEquals("980.00", text(row(t, R.id.lv, 0), R.id.tvActVsLast));
        assertEquals("1000", text(row(t, R.id.lv, 0), R.id.tvTarget));
        // The third customer has no sales this month, so its actual is left blank.
        assertEquals("", text(row(t, R.id.lv, 2), R.id.tvActVsLast));
        assertEquals("980.0", text(t, R.id.tvTotalLAct));
        assertEquals("1000.0", text(t, R.id.tvTotalTarget));

        t.findViewById(R.id.btnAdd).performClick();
        Activity f = open(started(t));
        // Positions 1 and 3 are customers TH20001 and TH20003; position 0 is the "All" row.
        tick(f, R.id.lvItem, 1, 3);
        f.findViewById(R.id.btnSubmit).performClick();
        Intent e = started(f);
        assertEquals(new ArrayList<>(Arrays.asList("TH20001", "TH20003")), e.getStringArrayListExtra("Name"));
        Activity edit = open(e);
        assertEquals(2, rows(edit, R.id.lv));
        ((android.widget.CheckBox) edit.findViewById(R.id.chk)).setChecked(true);
        edit.findViewById(R.id.tv_function).performClick();
        ((android.widget.EditText) lastDialog().findViewById(R.id.txtTarget)).setText("500");
        lastDialog().findViewById(R.id.btnConfirm).performClick();
        edit.findViewById(R.id.btnAdd).performClick();
        confirm();
        // The saved request must carry the 500 target for TH20003.
        assertTrue(sent("thTargets", "\"CustomerCode\":\"TH20003\",\"Target\":\"500\""));
        assertTrue(await(() -> "500".equals(text(row(edit, R.id.lv, 1), R.id.txtTarget))));
        // Once saved, the target field of that row can no longer be edited.
        assertFalse(row(edit, R.id.lv, 1).findViewById(R.id.txtTarget).isEnabled());

        // the targets are for next month: that month shows them
        java.time.YearMonth next = java.time.YearMonth.now().plusMonths(1);
        tap(t, R.id.gvMonth, next.getMonthValue() - 1);
        // The year index is the year difference plus 2; in December next month falls in next year,
        // so the index becomes 3.
        tap(t, R.id.gvYear, next.getYear() - LocalDate.now().getYear() + 2);
        t.findViewById(R.id.btnConfirm).performClick();
        // Next month shows a target total of 1000.0 and no sales yet.
        assertTrue(await(() -> "1000.0".equals(text(t, R.id.tvTotalTarget)) && "0.0".equals(text(t, R.id.tvTotalLAct))));
        // this month next year: no sales, no targets
        tap(t, R.id.gvMonth, now.getMonthValue() - 1);
        // Year index 3 is next year, which has neither sales nor targets.
        tap(t, R.id.gvYear, 3);
        t.findViewById(R.id.btnConfirm).performClick();
        assertTrue(await(() -> "0.0".equals(text(t, R.id.tvTotalTarget))));
        assertEquals("0.0", text(t, R.id.tvTotalLAct));
        assertEquals("", text(row(t, R.id.lv, 0), R.id.tvActVsLast));
        // Unticking every customer leaves none selected, so confirm is refused with a toast.
        tick(t, R.id.lvCustomer, 1, 2, 3);
        t.findViewById(R.id.btnConfirm).performClick();
        assertEquals(t.getString(R.string.plsSelectCustomer), lastToast());
    }

    @Test
    public void editTargetsNeedAPickedRowAndATarget() throws Exception {
        // The edit screen is opened directly with one customer code.
        Intent e = new Intent().putStringArrayListExtra("Name", new ArrayList<>(Arrays.asList("TH20002")));
        Activity edit = open(SalesTargetEditActivity.class, e);
        assertEquals(1, rows(edit, R.id.lv));
        edit.findViewById(R.id.tv_function).performClick();
        // Running the function with no row picked is refused with a toast.
        assertEquals(edit.getString(R.string.NotSelectAnyone), lastToast());
        edit.findViewById(R.id.btnAdd).performClick();
        confirm();
        // Adding with no target entered is refused, and the add button stays visible.
        assertEquals(edit.getString(R.string.pls_input_target), lastToast());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.btnAdd).getVisibility());
    }

    @Test
    public void actualVersusTargetReportSumsAndFiltersByCustomer() throws Exception {
        Activity a = open(SalesTargetReportActivity.class);
        // the report waits for its filter lists (Confirm does nothing before they come), then loads this
        // month's report by itself under the same answer key: let that one land before asking for another range
        assertEquals(1, rows(a, R.id.lv));
        assertEquals("Bangkok Bakery House(TH20001)", text(row(a, R.id.lv, 0), R.id.tvCustomer));
        ((TextView) a.findViewById(R.id.tvDateStart)).setText("01-03-2024");
        ((TextView) a.findViewById(R.id.tvDateEnd)).setText("30-04-2024");
        a.findViewById(R.id.btnConfirm).performClick();
        assertTrue(await(() -> ((ListView) a.findViewById(R.id.lv)).getAdapter().getCount() == 3));
        assertEquals("2540.8", text(a, R.id.tvTotalActual));
        assertEquals("2600.0", text(a, R.id.tvTotalTarget));
        // The percentage is (2540.8 − 2600.0) / 2600.0 ≈ −0.0228, shown as −2.3.
        assertEquals("-2.3", text(a, R.id.tvTotalTargetPercent));
        tick(a, R.id.lvCustomer, 1, 3); // all were ticked: keep Chiang Mai only
        a.findViewById(R.id.btnConfirm).performClick();
        assertTrue(await(() -> ((ListView) a.findViewById(R.id.lv)).getAdapter().getCount() == 1));
        assertEquals("Chiang Mai Cafe(TH20002)", text(row(a, R.id.lv, 0), R.id.tvCustomer));
        tick(a, R.id.lvCustomer, 1, 3); // all customers again, March only: Phuket's April row goes
        ((TextView) a.findViewById(R.id.tvDateEnd)).setText("31-03-2024");
        a.findViewById(R.id.btnConfirm).performClick();
        // Ending the range after the first month drops the second month's row, leaving 2.
        assertTrue(await(() -> ((ListView) a.findViewById(R.id.lv)).getAdapter().getCount() == 2));
    }

    @Test
    public void untickingACustomerWhileSearchingKeepsTheOtherCustomers() throws Exception {
        Activity a = open(SalesTargetReportActivity.class);
        assertEquals(1, rows(a, R.id.lv)); // this month's own load lands first
        ((TextView) a.findViewById(R.id.tvDateStart)).setText("01-03-2024");
        ((TextView) a.findViewById(R.id.tvDateEnd)).setText("30-04-2024");
        // Searching hides the "All" row, so positions below count customers only.
        type(a, R.id.txtCondtion, "TH200"); // the three customers, without "All"
        assertEquals(3, rows(a, R.id.lvCustomer));
        tick(a, R.id.lvCustomer, 2); // Phuket only
        a.findViewById(R.id.btnConfirm).performClick();
        // With one customer unticked, two of the three report rows remain.
        assertTrue(await(() -> ((ListView) a.findViewById(R.id.lv)).getAdapter().getCount() == 2));
        assertEquals("Bangkok Bakery House(TH20001)", text(row(a, R.id.lv, 0), R.id.tvCustomer));
    }

    @Test
    public void orderStatusListsOrdersAndOpensTheirLines() throws Exception {
        Activity a = open(SalesOrderStatusActivity.class);
        // the report waits for its filter lists (Confirm does nothing before they come), then loads this
        // month's report by itself under the same answer key: let that one land before asking for another range
        assertEquals(1, rows(a, R.id.lv));
        ((TextView) a.findViewById(R.id.tvDateStart)).setText("01-03-2024");
        ((TextView) a.findViewById(R.id.tvDateEnd)).setText("31-03-2024");
        a.findViewById(R.id.btnConfirm).performClick();
        assertTrue(await(() -> ((ListView) a.findViewById(R.id.lv)).getAdapter().getCount() == 3));
        // Order dates show day-month-year.
        assertEquals("04-03-2024", text(row(a, R.id.lv, 0), R.id.tvOrderDate));
        tap(a, R.id.lv, 0);
        Intent lines = started(a);
        // Tapping an order passes its SalesID to the lines screen, which shows 2 lines.
        assertEquals("SO-TH-000311", lines.getStringExtra("SalesID"));
        assertEquals(2, rows(open(lines), R.id.lv));

        ((TextView) a.findViewById(R.id.tvDateEnd)).setText("10-03-2024");
        a.findViewById(R.id.btnConfirm).performClick();
        // Moving the end earlier in the month leaves 2 of the 3 orders.
        assertTrue(await(() -> ((ListView) a.findViewById(R.id.lv)).getAdapter().getCount() == 2));

        // a start after the end is refused
        ((TextView) a.findViewById(R.id.tvDateStart)).setText("10-03-2024");
        ((TextView) a.findViewById(R.id.tvDateEnd)).setText("01-03-2024");
        a.findViewById(R.id.btnConfirm).performClick();
        // A start date after the end date is refused with a toast.
        assertEquals(a.getString(R.string.EndtimeGreaterthanBegin), lastToast());
    }

    @Test
    public void mtdChartsShowLastYearThisYearAndTarget() throws Exception {
        Activity mtd = open(MTDReport.class);
        // With every area included, bar 1 holds their combined total of 279500.
        assertEquals(279500f, bar(mtd, 1), 0.1); // all areas: their total
        tick(mtd, R.id.lvArea, 2); // North
        mtd.findViewById(R.id.btnConfirm).performClick();
        // North alone: 59800 in bar 1 and 70000 in bar 2.
        assertTrue(await(() -> bar(mtd, 1) == 59800f));
        assertEquals(70000f, bar(mtd, 2), 0.1);
        tick(mtd, R.id.lvArea, 3); // and South
        mtd.findViewById(R.id.btnConfirm).performClick();
        // North and South together give 111000 and 120000, so South alone adds 51200 and 50000.
        assertTrue(await(() -> bar(mtd, 1) == 111000f));
        assertEquals(120000f, bar(mtd, 2), 0.1);
        // Tapping North again unticks it and leaves South alone.
        shown(mtd, R.id.tvArea, R.id.lvArea, 2); // South alone
        shown(mtd, R.id.tvSubordianate, R.id.lvSubordinate, 1); // by Somchai P., who sells in Bangkok only
        // The chosen subordinate sells only outside South, so no rows match.
        noData(mtd);
        // Tapping position 1 unticks the first subordinate and position 2 ticks the other.
        shown(mtd, R.id.tvSubordianate, R.id.lvSubordinate, 1, 2); // by Malee K. instead
        mtd.findViewById(R.id.btnConfirm).performClick();
        // The expected 51200 is South's share worked out above.
        assertTrue(await(() -> bar(mtd, 1) == 51200f));

        Activity net = open(MTDNetSalesReport.class);
        // The net sales chart checks its first two bars.
        assertEquals(245800f, bar(net, 0), 0.1);
        assertEquals(258600f, bar(net, 1), 0.1);
        shown(net, R.id.tvArea, R.id.lvArea, 3);
        shown(net, R.id.tvSubordianate, R.id.lvSubordinate, 1);
        noData(net);
        shown(net, R.id.tvSubordianate, R.id.lvSubordinate, 1, 2);
        net.findViewById(R.id.btnConfirm).performClick();
        assertTrue(await(() -> bar(net, 1) == 47900f));
    }

    /** Opens the filter on a tab and taps its rows as shown (unticking a row reads the list the row sits in). */
    private static void shown(Activity a, int tab, int listId, int... positions) {
        a.findViewById(R.id.iv_function).performClick();
        a.findViewById(tab).performClick();
        ListView lv = a.findViewById(listId);
        for (int p : positions) {
            // Waits until row p exists as a child view, because the click passes that view.
            assertTrue(await(() -> lv.getChildCount() > p));
            lv.performItemClick(lv.getChildAt(p), p, p);
        }
    }

    /** Confirms a filter no row matches: the chart drops the earlier bars and shows "No Data!". */
    private static void noData(Activity a) {
        a.findViewById(R.id.btnConfirm).performClick();
        BarChart c = a.findViewById(R.id.bchart);
        // An empty chart means the bars of the earlier filter were dropped.
        assertTrue(await(() -> c.getData().getEntryCount() == 0));
    }

    @Test
    public void dailyAndWeeklyReportsShowMyEmployeesItems() throws Exception {
        // Both report activities are held to the same group count and totals.
        for (Class<? extends Activity> c : Arrays.asList(com.galdefen.taiwan.SalesOrder.SalesDailyActivity.class,
                com.galdefen.taiwan.SalesOrder.MTDMonthlyReport.class)) {
            // An expandable list with 2 groups is expected, with totals of 46.00 and 38,120.00.
            Activity a = open(c); // the daily one opens on today
            ExpandableListView ex = a.findViewById(R.id.exlist);
            assertTrue(await(() -> ex.getExpandableListAdapter() != null));
            assertEquals(2, ex.getExpandableListAdapter().getGroupCount());
            assertEquals("46.00", text(a, R.id.totalAllTV));
            assertEquals("38,120.00", text(a, R.id.amountAllTV));
        }
    }

    @Test
    public void reportListOpensTheThailandReports() throws Exception {
        Activity list = open(SalesOrderReportList.class);
        // Six reports are listed, and the first four positions each start their own activity.
        assertEquals(6, rows(list, R.id.lv));
        tap(list, R.id.lv, 0);
        assertEquals(MTDReport.class.getName(), started(list).getComponent().getClassName());
        tap(list, R.id.lv, 1);
        assertEquals(MTDNetSalesReport.class.getName(), started(list).getComponent().getClassName());
        tap(list, R.id.lv, 2);
        assertEquals(SalesTargetReportActivity.class.getName(), started(list).getComponent().getClassName());
        tap(list, R.id.lv, 3);
        assertEquals(SalesOrderStatusActivity.class.getName(), started(list).getComponent().getClassName());
    }
}
