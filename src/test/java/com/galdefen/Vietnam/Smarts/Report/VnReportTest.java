/*
 * Robolectric tests for the Vietnam report screens. Each test opens a screen and then waits for
 * what it loaded: the URL its web view last loaded, the data of an MPAndroidChart chart, or the
 * rows of a list. It then follows taps or started intents into the next screen. Several tests
 * check that a drill-down screen's values add up to the bar or slice it came from. Chart taps are
 * simulated in three steps: the chart is drawn off screen, its laid-out geometry is read by
 * reflection, and a touch is dispatched at a computed point.
 */
package com.galdefen.Vietnam.Smarts.Report;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.galdefen.Common.AppSystem;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Vietnam.Smarts.VnAccountTest;
import com.galdefen.suzhou.R;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Vietnam report jobs: web reports, customer reports and the sales charts. */
public class VnReportTest extends VnAccountTest {
    /**
     * Current calendar year, read once when the class loads; the expected year labels such as Y -
     * 1 and Y - 2 are derived from it.
     */
    static final int Y = Calendar.getInstance().get(Calendar.YEAR);

    /**
     * Reads the URL that the Robolectric shadow recorded as last loaded into webView1; it is null
     * while nothing has been loaded, which the visit-history test relies on.
     */
    private static String url(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl();
    }

    /**
     * True once the last loaded URL is non-null and contains part within await's wait; the null
     * check comes first because the URL stays null until the first load.
     */
    private static boolean urlHas(Activity a, String part) {
        return await(() -> url(a) != null && url(a).contains(part));
    }

    /**
     * Waits for the chart to receive data and fails the test if it never does, so callers can read
     * entries without a null check.
     */
    private static ChartData<?> data(Activity a, int chartId) {
        Chart<?> c = a.findViewById(chartId);
        assertTrue(await(() -> c.getData() != null));
        return c.getData();
    }

    /**
     * Joins each dataset's label with a trailing ';'; for example, datasets labelled A and B give
     * "A;B;", the form the year assertions compare against.
     */
    private static String labels(ChartData<?> d) {
        StringBuilder s = new StringBuilder();
        for (Object set : d.getDataSets())
            s.append(((com.github.mikephil.charting.data.DataSet<?>) set).getLabel()).append(';');
        return s.toString();
    }

    private static float first(Chart<?> c) {
        // Returns -1 while the chart has no data, so await can poll this before loading finishes
        // without a NullPointerException.
        return c.getData() == null ? -1 : c.getData().getDataSets().get(0).getYVals().get(0).getVal();
    }

    @Test
    public void visitHistoryByMonth() throws Exception {
        adLogin();
        Activity a = open(ReportMainActivity.class);
        settle(800);
        a.findViewById(R.id.linPlan).performClick();
        // pick(0) chooses the first entry of the list that linPlan opens; the intent started from
        // it carries ID 3.
        pick(0);
        Intent next = started(a);
        assertEquals("3", next.getStringExtra("ID"));
        assertTrue(urlHas(open(next), "VisitHistoryReport.aspx?account=an.nguyen"));
    }

    @Test
    public void withoutCustomerRightsPlanGoesStraightToVisitHistory() throws Exception {
        as("guest.vn");
        Activity a = open(ReportMainActivity.class);
        // The sales report entry turning INVISIBLE shows the screen has applied this user's
        // rights, so the click below takes the path for a user without customer rights.
        assertTrue(await(() -> a.findViewById(R.id.linSalesReport).getVisibility() == View.INVISIBLE));
        a.findViewById(R.id.linPlan).performClick();
        Intent next = started(a);
        assertEquals(CustomerVisitReportVisitHistory.class.getName(), next.getComponent().getClassName());
        Activity h = open(next);
        settle(300);
        assertNull("no AD login: no report", url(h));
        assertFalse(ProcessDlg.isProgressDialogShowing());
    }

    @Test
    public void oneCustomersVisitRecords() throws Exception {
        Activity a = open(TravellingReportCustomerList.class);
        assertTrue(rows(a, R.id.lv) >= 2);
        Intent next = tap(a, R.id.lv, 0);
        assertEquals("VN10001", next.getStringExtra("Code"));
        Activity d = open(next);
        ListView lv = d.findViewById(R.id.lv);
        assertEquals(2, rows(lv, 2));
        View first = lv.getAdapter().getView(0, null, lv);
        assertEquals("Product demo", text(first, R.id.tvPurpose));
        assertEquals("Ordered 10 cartons of whip 1L", text(first, R.id.tvResult));
    }

    @Test
    public void salesDashboardOpensWithTicket() {
        adLogin();
        Activity a = open(SalesReportActivity.class, new Intent().putExtra("Name", "Sales report"));
        assertTrue(urlHas(a, "/sheet/SWnPP/state/analysis?qlikTicket=QT-1001-an.nguyen"));
    }

    @Test
    public void customerSalesVsLastYearAndTarget() {
        adLogin();
        Activity a = open(SalesPYTargetReport.class, new Intent().putExtra("Name", "Tiệm Bánh Hoa Mai").putExtra("Code", "VN10001"));
        assertTrue(urlHas(a, "select/Customer/VN10001?qlikTicket=QT-1001-"));
    }

    @Test
    public void customerReportListOpensPurchasesByCategory() throws Exception {
        Activity list = open(CustomerVisitCustomerReportList.class,
                new Intent().putExtra("Name", "Tiệm Bánh Hoa Mai").putExtra("Code", "VN10001"));
        assertEquals(3, rows(list, R.id.lv));
        Intent next = tap(list, R.id.lv, 1);
        assertEquals(CustomerVisitCustomerReportByFSalesCategory.class.getName(), next.getComponent().getClassName());
        Activity a = open(next);
        ChartData<?> d = data(a, R.id.barchart);
        assertEquals((Y - 1) + ";" + Y + ";", labels(d));
        // Datasets run last year then this year, and the x axis holds the three product categories
        // in that order.
        assertEquals(Arrays.asList("Whipping cream", "Topping", "Filling"), d.getXVals());
        // the chart opens on this month: its bars drill into this month's items, the next month's into that month's
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        Activity detail = open(CustomerVisitCustomerReportByFSalesCategoryDetail.class, new Intent().putExtra("Code", "VN10001")
                .putExtra("Category", "Whipping cream").putExtra("Year", "" + Y).putExtra("Month", new String[]{"" + month}));
        assertEquals(Arrays.asList("Whip 1L", "Whip 5L"), data(detail, R.id.barchart).getXVals());
        // month % 12 + 1 is the next month in 1..12, with December (12) wrapping to 1.
        Activity nextMonth = open(CustomerVisitCustomerReportByFSalesCategoryDetail.class, new Intent().putExtra("Code", "VN10001")
                .putExtra("Category", "Whipping cream").putExtra("Year", "" + Y).putExtra("Month", new String[]{"" + (month % 12 + 1)}));
        assertEquals(Arrays.asList("Whip 1L"), data(nextMonth, R.id.barchart).getXVals());
    }

    @Test
    public void lastSixMonthsOrderQuantity() {
        Activity a = open(SalesVolumeCYPY.class, new Intent().putExtra("Name", "Tiệm Bánh Hoa Mai").putExtra("Code", "VN10001"));
        ChartData<?> d = data(a, R.id.barchart);
        // Three year datasets, oldest first, each with six monthly bars: 3 × 6 = 18 entries.
        assertEquals((Y - 2) + ";" + (Y - 1) + ";" + Y + ";", labels(d));
        assertEquals(18, d.getEntryCount());
        // the six months up to this one, whatever month it is
        java.util.List<String> six = new ArrayList<>();
        // floorMod keeps the index in 0..11 for months before January; in February (MONTH 1), k =
        // -5 gives floorMod(-4, 12) = 8, which is month 9, so the list runs 9, 10, 11, 12, 1, 2.
        for (int k = -5; k <= 0; k++) six.add("" + (Math.floorMod(Calendar.getInstance().get(Calendar.MONTH) + k, 12) + 1));
        assertEquals(six, d.getXVals());
        // each bar drills into its year and month's items, which add up to it
        for (Object o : d.getDataSets())
            for (Object e : ((com.github.mikephil.charting.data.DataSet<?>) o).getYVals()) {
                Entry bar = (Entry) e;
                // The dataset label is the year, and the x value at the entry's index is the
                // month; both are passed as strings to the detail screen.
                String year = ((com.github.mikephil.charting.data.DataSet<?>) o).getLabel(), month = d.getXVals().get(bar.getXIndex());
                Activity p = open(ProductSalesDetailByYear.class, new Intent().putExtra("Code", "VN10001")
                        .putExtra("Year", year).putExtra("Month", month));
                float items = 0;
                for (Object i : data(p, R.id.barchart).getDataSets().get(0).getYVals()) items += ((Entry) i).getVal();
                // The detail chart's first dataset must sum to the bar within 0.01, which allows
                // for float rounding in the summed items.
                assertEquals(year + "-" + month, bar.getVal(), items, 0.01);
                assertTrue(text(p, R.id.tvReportTitle).startsWith(year + "-" + month + " "));
            }
        // a customer who ordered in few months: each year still has its six months, 0 where it ordered nothing
        ChartData<?> sen = data(open(SalesVolumeCYPY.class, new Intent().putExtra("Name", "Nhà Hàng Sen Vàng")
                .putExtra("Code", "VN10002")), R.id.barchart);
        assertEquals(six, sen.getXVals());
        StringBuilder bars = new StringBuilder();
        for (Object o : sen.getDataSets()) {
            bars.append(((com.github.mikephil.charting.data.DataSet<?>) o).getLabel()).append(':');
            for (Object e : ((com.github.mikephil.charting.data.DataSet<?>) o).getYVals())
                bars.append(((Entry) e).getXIndex()).append('=').append(((Entry) e).getVal()).append(' ');
        }
        // Each year's dataset carries all six indexes 0..5, with 0.0 where the customer ordered
        // nothing, so the bars of the different years stay aligned.
        assertEquals((Y - 2) + ":0=0.0 1=0.0 2=0.0 3=0.0 4=0.0 5=12.0 " + (Y - 1) + ":0=0.0 1=0.0 2=0.0 3=9.0 4=0.0 5=15.0 "
                + Y + ":0=0.0 1=0.0 2=0.0 3=0.0 4=0.0 5=18.0 ", bars.toString());
        // a customer without orders: no data
        Activity none = open(SalesVolumeCYPY.class, new Intent().putExtra("Name", "Cà Phê Gió Biển").putExtra("Code", "VN10003"));
        // For a customer with no orders the screen reports it by toast and hides the chart rather
        // than drawing an empty one.
        assertTrue(await(() -> "No data".equals(lastToast())));
        assertEquals(View.GONE, none.findViewById(R.id.barchart).getVisibility());
    }

    @Test
    public void customersByClassWebReport() throws Exception {
        adLogin();
        Activity a = open(CustomerVisitReport.class);
        assertEquals(5, rows(a, R.id.lv));
        Intent next = tap(a, R.id.lv, 0);
        assertEquals("1", next.getStringExtra("ID"));
        assertTrue(urlHas(open(next), "CustomerByClass.html?useraccount=an.nguyen"));
    }

    @Test
    public void teamSalesPerformanceRevenueOrQuantity() {
        Activity a = open(CustomerVistReportSalesPerformanceOverAll.class, new Intent().putExtra("Name", "Sales"));
        Chart<?> c = a.findViewById(R.id.bchart);
        // Waits for exactly two x values, the two years, so the first-value checks below read
        // loaded data.
        assertTrue(await(() -> c.getData() != null && c.getData().getXVals().size() == 2));
        assertEquals(Arrays.asList("" + (Y - 1), "" + Y), c.getData().getXVals());
        assertEquals(1520.5f, first(c), 0f);
        assertEquals(2, ((ListView) a.findViewById(R.id.lv)).getAdapter().getCount() - 1);
        a.findViewById(R.id.imgDetail).performClick();
        // Switching the filter to quantity and confirming reloads the chart; the first bar then
        // changes from the revenue value 1520.5 to 9800.
        a.findViewById(R.id.chkQuantity).performClick();
        a.findViewById(R.id.tvDone).performClick();
        assertTrue(await(() -> first(c) == 9800f));
        assertTrue(text(a, R.id.tvReportTitle).endsWith("Quantity"));
        assertEquals(View.GONE, a.findViewById(R.id.linFilter).getVisibility());
        a.findViewById(R.id.imgDetail).performClick();
        settle(100);
        android.widget.GridView years = a.findViewById(R.id.gvYear);
        // Picks the first year in the filter grid; after confirming, the chart is left with no x
        // values.
        years.performItemClick(years.getChildAt(0), 0, 0);
        a.findViewById(R.id.tvDone).performClick();
        assertTrue(await(() -> c.getData().getXVals().isEmpty())); // no sales up to Y-3: the earlier bars go
    }

    /**
     * Sums only the first dataset; a pie has a single dataset, so for pies this is the whole
     * total.
     */
    private static float total(ChartData<?> d) {
        float sum = 0;
        for (Object e : d.getDataSets().get(0).getYVals()) sum += ((Entry) e).getVal();
        return sum;
    }

    /**
     * Searches the runtime class and then each superclass for the field, because it may be
     * declared higher up; NoSuchFieldException is rethrown only after the top of the chain has
     * been searched.
     */
    private static Object field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass())
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) throw e;
            }
    }

    /** The chart drawn as the screen shows it: its plot is laid out. */
    private static View drawn(Activity a, int id) {
        View c = a.findViewById(id);
        // Drawing into a bitmap of the view's own size makes the chart compute the plot geometry
        // that tapBar and tapSlice read; the view needs a non-zero size, or createBitmap throws.
        c.draw(new Canvas(Bitmap.createBitmap(c.getWidth(), c.getHeight(), Bitmap.Config.ARGB_8888)));
        return c;
    }

    /** A finger at (x, y) of the chart; the screen it starts. */
    private static Intent touch(Activity a, View c, double x, double y) {
        long t = SystemClock.uptimeMillis();
        // Down and up share one timestamp and one point, so the chart receives a single tap.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            c.dispatchTouchEvent(MotionEvent.obtain(t, t, action, (float) x, (float) y, 0));
        return started(a);
    }

    /** Taps bar i of the bar chart. */
    private static Intent tapBar(Activity a, int id, int i) throws Exception {
        View c = drawn(a, id);
        RectF plot = (RectF) field(c, "mPlot");
        // x is the centre of slot i, plot.left + slotWidth × (i + 0.5); for example, left 40, slot
        // 100 and i 1 give 190. y is 2 pixels above the plot bottom, so even a short bar is hit.
        return touch(a, c, plot.left + (Float) field(c, "mSlotWidth") * (i + 0.5f), plot.bottom - 2);
    }

    /** Taps the middle of slice i of the pie. */
    private static Intent tapSlice(Activity a, int id, int i) throws Exception {
        Chart<?> c = (Chart<?>) drawn(a, id);
        float before = 0, total = total(c.getData());
        for (int k = 0; k < i; k++) before += c.getData().getDataSets().get(0).getYVals().get(k).getVal();
        // The angle of the slice's middle is (values before + half this value) / total × 360, plus
        // 270, because screen y grows downward and 270° points straight up. With values 100 and
        // 300, slice 1 gives (100 + 150) / 400 × 360 + 270 = 495°, the same direction as 135°.
        double angle = Math.toRadians((before + c.getData().getDataSets().get(0).getYVals().get(i).getVal() / 2) / total * 360 + 270);
        RectF circle = (RectF) field(c, "circle");
        // A third of the circle's width is two thirds of its radius, well inside the ring of
        // slices.
        float r = circle.width() / 3;
        return touch(a, c, circle.centerX() + r * Math.cos(angle), circle.centerY() + r * Math.sin(angle));
    }

    @Test
    public void salesPerformanceBarsOpenPiesAndSegmentsThatAddUpToThem() throws Exception {
        as("nvan");
        AppSystem.saveUserEmpNo(RuntimeEnvironment.getApplication(), "VN2001");
        Activity a = open(CustomerVistReportSalesPerformanceOverAll.class, new Intent().putExtra("Name", "Sales"));
        Chart<?> c = a.findViewById(R.id.bchart);
        assertTrue(await(() -> c.getData() != null && c.getData().getXVals().size() == 2));
        // lastQ1 is bar 0 (last year) and thisQ1 is bar 1 (this year); these are the totals each
        // pair of pies below must match.
        float lastQ1 = first(c), thisQ1 = c.getData().getDataSets().get(0).getYVals().get(1).getVal();
        assertEquals(1784f, thisQ1, 0.01); // Q1 of nvan and his team
        // this year's bar: product categories and customer segments, this year's and last year's, each add up to their bar
        Activity pies = open(tapBar(a, R.id.bchart, 1));
        assertEquals(Arrays.asList("Whipping cream", "Topping", "Filling"), data(pies, R.id.pchart).getXVals());
        assertEquals(thisQ1, total(data(pies, R.id.pchart)), 0.01);
        assertEquals(thisQ1, total(data(pies, R.id.pchart2)), 0.01);
        assertEquals(lastQ1, total(data(pies, R.id.pchart1)), 0.01);
        assertEquals(lastQ1, total(data(pies, R.id.pchart3)), 0.01);
        // last year's Bakery slice: its product categories add up to it; the year before sold none
        ChartData<?> segments = data(pies, R.id.pchart3);
        // Finds Bakery by its label rather than by a fixed index, so the tap follows the slice
        // wherever it lies.
        int bakery = segments.getXVals().indexOf("Bakery");
        Intent drill = tapSlice(pies, R.id.pchart3, bakery);
        assertEquals("Bakery", drill.getStringExtra("Segment"));
        Activity bakeryPies = open(drill);
        assertEquals(Arrays.asList("Whipping cream", "Filling"), data(bakeryPies, R.id.pchart).getXVals());
        assertEquals(800f, segments.getDataSets().get(0).getYVals().get(bakery).getVal(), 0.01);
        assertEquals(800f, total(data(bakeryPies, R.id.pchart)), 0.01);
        assertEquals(0, data(bakeryPies, R.id.pchart1).getEntryCount());
        // July: only this year sold; its pies add up to the bar, last July's have no data
        a.findViewById(R.id.imgDetail).performClick();
        settle(100);
        android.widget.GridView months = a.findViewById(R.id.gvMonth);
        // Grid position 6 is the seventh month, July.
        months.performItemClick(months.getChildAt(6), 6, 6);
        a.findViewById(R.id.tvDone).performClick();
        assertTrue(await(() -> c.getData().getXVals().equals(Arrays.asList("" + Y))));
        assertEquals(500f, first(c), 0f);
        // Only this year's bar remains, so bar 0 is this July's.
        Activity july = open(tapBar(a, R.id.bchart, 0));
        assertEquals(500f, total(data(july, R.id.pchart)), 0.01);
        assertEquals(500f, total(data(july, R.id.pchart2)), 0.01);
        assertEquals(0, data(july, R.id.pchart1).getEntryCount());
        assertEquals(0, data(july, R.id.pchart3).getEntryCount());
    }

    @Test
    public void yearToDateUpToThisMonth() {
        Activity a = open(CustomerVisitReportYearToDate.class, new Intent().putExtra("Name", "Year to date"));
        ChartData<?> d = data(a, R.id.lchart);
        assertEquals((Y - 1) + ";" + Y + ";", labels(d));
        // The year-to-date axis runs from January to the current month; MONTH is zero-based, hence
        // + 1, so in March it has 3 points.
        assertEquals(Calendar.getInstance().get(Calendar.MONTH) + 1, d.getXValCount());
        // The second dataset, this year's, holds one value per month so far, matching the axis.
        assertEquals(Calendar.getInstance().get(Calendar.MONTH) + 1, d.getDataSets().get(1).getYVals().size());
    }

    @Test
    public void noSalesCustomersFilteredByName() {
        Activity a = open(CSINoSalesCustomer.class);
        assertEquals(3, rows(a, R.id.lv));
        // Typing "sen" narrows three rows to one and matches "Sen" in the name, so the filter
        // ignores case.
        type(a, R.id.txtCondtion, "sen");
        ListView lv = a.findViewById(R.id.lv);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("Nhà Hàng Sen Vàng", text(lv.getAdapter().getView(0, null, lv), R.id.tvTitle));
        // the start's user nvan: his one customer's row shows that customer's own street
        signIn("adc\\nvan", "Vietnam");
        ListView his = open(CSINoSalesCustomer.class).findViewById(R.id.lv);
        assertEquals(1, rows(his, 1));
        assertEquals("101 Nguyễn Huệ, Quận 1", text(his.getAdapter().getView(0, null, his), R.id.tvAddress));
    }
}
