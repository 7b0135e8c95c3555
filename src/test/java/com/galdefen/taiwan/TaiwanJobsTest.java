/*
 * Exercises the Taiwan sales, report, survey and market-intelligence screens under Robolectric, on
 * the TwThTest base and its stub services; a Taiwan salesperson is signed in before each test. A
 * test clicks a control, reads the intent the screen started and opens it as the next activity.
 * Results go back through answer, the way a picker screen's return would deliver them. sent
 * confirms that a request to a named service carried the given JSON fragments. Counts and totals
 * asserted here, such as three customers or two existing orders, come from the stub data, and the
 * order-creation test finds its new order as the third row.
 */
package com.galdefen.taiwan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdefen.Thailand.SalesOrderReportList;
import com.galdefen.Vietnam.Smarts.MarketIntelligent.MarketIntelligentList;
import com.galdefen.suzhou.R;
import com.galdefen.taiwan.MarketIntelligence.CompetitiveProductActivity;
import com.galdefen.taiwan.MarketIntelligence.MarketIntelligenceMain;
import com.galdefen.taiwan.MarketIntelligence.ProductDynamicsActivity;
import com.galdefen.taiwan.MarketIntelligence.ProductInfoRecord;
import com.galdefen.taiwan.MarketIntelligence.SalesShare;
import com.galdefen.taiwan.SalesOrder.CreateSO;
import com.galdefen.taiwan.SalesOrder.MTDMonthlyReport;
import com.galdefen.taiwan.SalesOrder.MTDReport;
import com.galdefen.taiwan.SalesOrder.MyCustomers;
import com.galdefen.taiwan.SalesOrder.MyOrder;
import com.galdefen.taiwan.SalesOrder.ProductPriceList;
import com.galdefen.taiwan.SalesOrder.SalesDailyActivity;
import com.galdefen.taiwan.SalesOrder.SurveyHistoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Taiwan sales orders, reports, customer surveys and market intelligence. */
public class TaiwanJobsTest extends TwThTest {

    @Before
    public void user() {
        signIn("adc\\wchang", "Taiwan", "Wei Chang");
    }

    /**
     * Takes the next activity started through the application, which removes it from the queue,
     * and returns its class name.
     */
    private static String next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void createSalesOrderSendsLinesAndShowsTheSalesId() throws Exception {
        open(SalesOrderMain.class).findViewById(R.id.linCreateSo).performClick();
        assertEquals(CreateSO.class.getName(), next());
        Activity so = open(CreateSO.class);
        // The ERP account arrives asynchronously and must be in place before a customer is picked.
        assertTrue(await(() -> "RTW".equals(text(so, R.id.tvERPAccount))));

        so.findViewById(R.id.tbCust).performClick();
        // The request intent is kept so that the customer choice can be answered to it.
        Intent q = started(so);
        Activity customers = open(q);
        assertEquals(3, rows(customers, R.id.lv));
        row(customers, R.id.lv, 0).findViewById(R.id.lvLineLayAll).performClick();
        // The picker's result intent goes back to the order screen as if the customer list had
        // closed.
        answer(so, q, 110, shadowOf(customers).getResultIntent());
        assertEquals("TW10001", text(so, R.id.tvThailandCustAccount));
        assertTrue(await(() -> text(so, R.id.tvAddress).startsWith("No. 12, Zhongshan")));

        so.findViewById(R.id.fmAddSalesLine).performClick();
        Intent l = started(so);
        // Lines are added on a screen of their own, which in turn opens the product picker; each
        // result is passed back one level at a time.
        Activity line = open(l);
        line.findViewById(R.id.fmAddSalesLine).performClick();
        Intent p = started(line);
        Activity products = open(p);
        row(products, R.id.lv, 1).findViewById(R.id.tvCol1).performClick();
        answer(line, p, 110, shadowOf(products).getResultIntent());
        type(line, R.id.txtQty, "6");
        line.findViewById(R.id.btnAdd).performClick();
        answer(so, l, 110, shadowOf(line).getResultIntent());

        so.findViewById(R.id.tbShipDate).performClick();
        answer(so, started(so), 0, date("2024-06-03"));
        so.findViewById(R.id.tbReveiveDate).performClick();
        answer(so, started(so), 0, date("2024-06-04"));
        so.findViewById(R.id.btnOK).performClick();
        confirm();
        // The item id is that of the second product row picked above, and the quantity is the 6
        // typed.
        assertTrue(sent("maOrders", "\"strDataAreaID\":\"RTW\"", "\"strCustomerID\":\"TW10001\"",
                "\"ItemIdArray\":[\"10000456\"]", "\"QtyArray\":[\"6\"]", "\"strReceiveDate\":\"2024-06-04\""));
        assertTrue(await(() -> title(lastDialog()).startsWith("Sales ID:SO-TW-")));
        // Drops the nine characters of "Sales ID:", so "Sales ID:SO-TW-..." leaves "SO-TW-...".
        String id = title(lastDialog()).substring(9);
        confirm();
        assertTrue(so.isFinishing());
        Activity list = open(MyOrder.class);
        // Two orders existed before this test, and the new one is appended as the third row.
        assertEquals(3, rows(list, R.id.lv));
        View r = row(list, R.id.lv, 2);
        assertEquals(id, text(r, R.id.tvTitle));
        assertEquals("Sunrise Bakery", text(r, R.id.tvCustName));
        r.findViewById(R.id.linAll).performClick();
        Activity lines = open(started(list));
        assertEquals(1, rows(lines, R.id.lv));
        // The amount of the order's single line, as the line list shows it.
        assertEquals("576.00", text(row(lines, R.id.lv, 0), R.id.tvAmount));
    }

    @Test
    public void createSalesOrderNeedsCustomerDatesAndLines() throws Exception {
        Activity so = open(CreateSO.class);
        await(() -> text(so, R.id.tvERPAccount).length() > 0);
        so.findViewById(R.id.fmAddSalesLine).performClick();
        // A line cannot be added until a customer is chosen.
        assertEquals(so.getString(R.string.TWPleaseSelectCustomer), lastToast());
        ((TextView) so.findViewById(R.id.tvThailandCustAccount)).setText("TW10001");
        so.findViewById(R.id.btnOK).performClick();
        // The screen reads these text views, so setting them directly skips the pickers. OK checks
        // the shipping date, then the receive date, then the lines, with one message for each.
        assertEquals(so.getString(R.string.Thailand_Sales_SO_NoShippingDate), lastToast());
        ((TextView) so.findViewById(R.id.tvShippingDate)).setText("2024-06-03");
        so.findViewById(R.id.btnOK).performClick();
        assertEquals(so.getString(R.string.Thailand_Sales_SO_NoReceiveDate), lastToast());
        ((TextView) so.findViewById(R.id.tvReceiveDate)).setText("2024-06-04");
        so.findViewById(R.id.btnOK).performClick();
        assertEquals(so.getString(R.string.Thailand_Sales_SO_NoSalesLine), lastToast());
        // A refused submit leaves the OK button in place.
        assertEquals(View.VISIBLE, so.findViewById(R.id.btnOK).getVisibility());
    }

    @Test
    public void myOrdersListOrdersAndTheTappedOrdersLines() throws Exception {
        Activity list = open(MyOrder.class);
        assertEquals(2, rows(list, R.id.lv));
        View r = row(list, R.id.lv, 1);
        assertEquals("Formosa Hotel", text(r, R.id.tvCustName));
        r.findViewById(R.id.linAll).performClick();
        Activity lines = open(started(list));
        assertEquals(1, rows(lines, R.id.lv));
        assertEquals("Bakery Margarine 15kg", text(row(lines, R.id.lv, 0), R.id.tvProductName));
    }

    @Test
    public void priceListFiltersAndShowsEveryPriceField() throws Exception {
        open(SalesOrderMain.class).findViewById(R.id.linProductPrice).performClick();
        assertEquals(ProductPriceList.class.getName(), next());
        Activity a = open(ProductPriceList.class);
        assertEquals(3, rows(a, R.id.lv));
        type(a, R.id.txtCondtion, "choc");
        ListView lv = a.findViewById(R.id.lv);
        // Typing choc filters the list as it is typed, down to one product.
        assertEquals(1, lv.getAdapter().getCount());
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.tvTitle).performClick();
        ListView detail = lastDialog().findViewById(R.id.lv);
        // The dialog shows one row per price field, fourteen in all.
        assertEquals(14, detail.getAdapter().getCount());
    }

    @Test
    public void myCustomersFilterMarkSurveyedAndDial() throws Exception {
        Activity a = open(MyCustomers.class);
        assertEquals(3, rows(a, R.id.lv));
        type(a, R.id.txtCondtion, "hotel");
        // Only one customer matches hotel.
        assertEquals(1, ((ListView) a.findViewById(R.id.lv)).getAdapter().getCount());
        View formosa = row(a, R.id.lv, 0);
        formosa.findViewById(R.id.linRow).performClick();
        // Formosa Hotel was surveyed already: only the history is offered.
        assertEquals(1, ((androidx.appcompat.app.AlertDialog) lastDialog()).getListView().getAdapter().getCount());
        // The only choice is the history, which is opened for the customer's code.
        pick(0);
        assertEquals("TW10002", started(a).getStringExtra("Code"));
        row(a, R.id.lv, 0).findViewById(R.id.imgPhone).performClick();
        // The phone icon offers a choice of number, and the first one is dialed.
        pick(0);
        Intent dial = started(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:04-2234-5678", dial.getData().toString());
    }

    @Test
    public void surveyPostsNineAnswersAndCountsThem() throws Exception {
        Activity rx = open(MyCustomers.class);
        row(rx, R.id.lv, 0).findViewById(R.id.linRow).performClick();
        pick(0); // not surveyed yet: Create survey comes first
        Activity c = open(started(rx));
        c.findViewById(R.id.tvStart).performClick();
        // The empty-field message is the field's label followed by the can-not-be-empty text.
        assertEquals(c.getString(R.string.IntervieweeLabel) + c.getString(R.string.CanNotBeEmpty), lastToast());
        type(c, R.id.txtInterviewee, "Ms Chen");
        type(c, R.id.txtDesignation, "Owner");
        c.findViewById(R.id.tvStart).performClick();
        Activity s = open(started(c));
        // The first question must arrive from the service before any answer can be given.
        assertTrue(await(() -> text(s, R.id.tvQuestion).startsWith("The products")));
        ListView lv = s.findViewById(R.id.lv);
        for (int q = 0; q < 9; q++) {
            int answer = q < 6 ? 0 : 2; // six "strongly agree", three "neutral"
            // The clicked row is the answer's position: 0 for strongly agree, 2 for neutral.
            lv.performItemClick(lv.getAdapter().getView(answer, null, lv), answer, answer);
            s.findViewById(R.id.tvNext).performClick();
        }
        // The posted set includes the last question, Q9.
        assertTrue(sent("maSurveys", "\"CustormerCode\":\"TW10001\"", "\"Question\":\"Q9\"", "\"Interviewee\":\"Ms Chen\""));
        // The result screen starts only after the post returns.
        assertTrue(await(() -> shadowOf(s).peekNextStartedActivity() != null));
        Intent result = started(s);
        // Questions one to six give six strong agreements, and questions seven to nine give three
        // neutral answers.
        assertEquals(6, result.getIntExtra("SAgree", -1));
        assertEquals(3, result.getIntExtra("Neutral", -1));
        Activity r = open(result);
        assertEquals("3", text(r, R.id.tvNeutralCount));
        r.findViewById(R.id.tbNeutral).performClick();
        Activity detail = open(started(r));
        assertEquals(3, rows(detail, R.id.lv));
        // The first neutral answer belongs to Q7, the seventh question.
        assertEquals("Q7", text(row(detail, R.id.lv, 0), R.id.tvQuestionIndex));

        // surveyed now: only the history is offered, and it lists the new survey
        Activity again = open(MyCustomers.class);
        // the screen shows no sign of the surveyed customers' answer: wait for the list it keeps
        assertTrue(await(() -> ((java.util.List<?>) org.robolectric.util.ReflectionHelpers.getField(again, "lstSurveyedCustomer")).contains("TW10001")));
        // Now that the customer is known as surveyed, tapping it offers a single choice.
        row(again, R.id.lv, 0).findViewById(R.id.linRow).performClick();
        assertEquals(1, ((androidx.appcompat.app.AlertDialog) lastDialog()).getListView().getAdapter().getCount());
        pick(0);
        Activity h = open(started(again));
        assertEquals(1, rows(h, R.id.lv));
        // The new survey's six strong agreements show in the history.
        assertEquals("6", text(h, R.id.tvSAgreeCount));
    }

    @Test
    public void surveyHistoryShowsCountsAndTheQuestionsBehindAnAnswer() throws Exception {
        // Opened directly from the Code and Name extras, which are the ones MyCustomers puts on
        // its intent.
        Activity h = open(SurveyHistoryActivity.class, new Intent().putExtra("Code", "TW10002").putExtra("Name", "Formosa Hotel"));
        assertEquals(1, rows(h, R.id.lv));
        assertEquals("6", text(h, R.id.tvSAgreeCount));
        assertEquals("3", text(h, R.id.tvAgreeCount));
        h.findViewById(R.id.tbSAgree).performClick();
        Activity d = open(started(h));
        // Lists the six questions answered strongly agree; the second one is checked by its text.
        assertEquals(6, rows(d, R.id.lv));
        assertEquals("Orders are delivered complete.", text(row(d, R.id.lv, 1), R.id.tvQuestion));
    }

    /**
     * Checks the stub figures shared by the MTD, daily and weekly screens: two groups, two items
     * under the first group, and totals of 41.00 and 11,460.00. It waits for the adapter because
     * the data loads in the background.
     */
    private static void report(Activity a) {
        ExpandableListView ex = a.findViewById(R.id.exlist);
        assertTrue(await(() -> ex.getExpandableListAdapter() != null));
        assertEquals(2, ex.getExpandableListAdapter().getGroupCount());
        assertEquals(2, ex.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("41.00", text(a, R.id.totalAllTV));
        assertEquals("11,460.00", text(a, R.id.amountAllTV));
    }

    @Test
    public void salesReportsOpenFromTheReportList() throws Exception {
        open(SalesOrderMain.class).findViewById(R.id.linReport).performClick();
        assertEquals(SalesOrderReportList.class.getName(), next());
        Activity list = open(SalesOrderReportList.class);
        assertEquals(5, rows(list, R.id.lv));
        String[] ids = {"SalesMTD", "SalesDaily", "SalesWeekly"};
        Class<?>[] screens = {MTDReport.class, SalesDailyActivity.class, MTDMonthlyReport.class};
        for (int i = 0; i < ids.length; i++) {
            ListView lv = list.findViewById(R.id.lv);
            // Maps each report index to its row: 0 to 0, 1 to 3 and 2 to 4, so rows 1 and 2 are
            // never tapped.
            int pos = i == 0 ? 0 : i + 2;
            lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
            assertEquals(screens[i].getName(), started(list).getComponent().getClassName());
        }
    }

    @Test
    public void mtdDailyAndWeeklyReportsSumTheirItems() throws Exception {
        Activity mtd = open(MTDReport.class);
        report(mtd);
        tap(mtd, R.id.gvYear, 0); // last year's March: one item
        // Month position 2 is the third month, March.
        tap(mtd, R.id.gvMonth, 2);
        mtd.findViewById(R.id.btnConfirm).performClick();
        ExpandableListView ex = mtd.findViewById(R.id.exlist);
        // The report reloads for the chosen month, so the test waits until it shows its single
        // group.
        assertTrue(await(() -> ex.getExpandableListAdapter().getGroupCount() == 1));
        assertEquals("8.00", text(mtd, R.id.totalAllTV));
        Activity daily = open(SalesDailyActivity.class);
        report(daily);
        Activity weekly = open(MTDMonthlyReport.class);
        report(weekly);
        // The title's year follows the clock, so the expected text is built from the current year.
        int y = java.time.Year.now().getValue();
        assertEquals(y + "-03-04 ~ " + y + "-03-10", text(weekly, R.id.tvReportTitle));
    }

    @Test
    public void reportsOpenForASalespersonWithoutATeam() throws Exception {
        // Replaces the user signed in before the test.
        signIn("tw\\meichen", "Taiwan", "Chen Mei"); // manages nobody: no employees come back
        for (Class<? extends Activity> screen : java.util.Arrays.asList(MTDReport.class, SalesDailyActivity.class, MTDMonthlyReport.class)) {
            Activity a = open(screen);
            assertEquals(1, rows(a, R.id.lvCustomer)); // only the All row
            // Each screen must close its progress dialog even when there is no team to load.
            assertTrue(await(() -> !com.galdefen.Common.ProcessDlg.isProgressDialogShowing()));
        }
    }

    @Test
    public void targetAndOrderStatusReportsOpenOnMyCustomersMonth() throws Exception {
        Activity t = open(com.galdefen.Thailand.SalesTargetReportActivity.class);
        assertEquals(1, rows(t, R.id.lv)); // this month, loaded once its filter lists came
        assertEquals("Sunrise Bakery(TW10001)", text(row(t, R.id.lv, 0), R.id.tvCustomer));
        Activity s = open(com.galdefen.Thailand.SalesOrderStatusActivity.class);
        assertEquals(1, rows(s, R.id.lv));
        // Tapping the order opens its lines, keyed by the SalesID extra.
        tap(s, R.id.lv, 0);
        Intent lines = started(s);
        assertEquals("SO-TW-000401", lines.getStringExtra("SalesID"));
        assertEquals(2, rows(open(lines), R.id.lv));
    }

    @Test
    public void marketIntelligenceMenuOpensItsScreens() throws Exception {
        Activity m = open(MarketIntelligenceMain.class);
        m.findViewById(R.id.tbMarketIntelligent).performClick();
        assertEquals(MarketIntelligentList.class.getName(), next());
        // Taiwan's own entry, not Vietnam's, with its detail behind it
        ListView feed = ((com.handmark.pulltorefresh.library.PullToRefreshListView) open(MarketIntelligentList.class).findViewById(R.id.lv)).getRefreshableView();
        assertTrue(await(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > 0));
        // Exactly one entry is listed once the feed arrives.
        assertEquals(1, feed.getAdapter().getCount());
        assertEquals("Taipei - Da'an", text(feed.getAdapter().getView(0, null, feed), R.id.tvPlace));
        Activity entry = open(com.galdefen.Vietnam.Smarts.MarketIntelligent.MICommentsActivity.class,
                new Intent().putExtra("MIID", "20241105101500104").putExtra("FromCommentsList", "Y"));
        assertTrue(await(() -> "Hui Lin".equals(text(entry, R.id.tvUserName))));
        assertEquals(0, rows(open(com.galdefen.Vietnam.Smarts.MarketIntelligent.NewCommentsList.class), R.id.lv)); // none on Vietnam's entry
        m.findViewById(R.id.linSalesShare).performClick();
        assertEquals(SalesShare.class.getName(), next());
        Activity share = open(SalesShare.class);
        assertEquals(1, rows(share, R.id.lv));
        assertEquals("Market Share.xlsx", text(row(share, R.id.lv, 0), R.id.tvName));
    }

    /** Picks the record's type, new-product type and channel. */
    private void pickTypeAndChannel(Activity a) {
        a.findViewById(R.id.tvType).performClick();
        pick(0);
        settle(1500); // the pickers' lists arrive
        a.findViewById(R.id.tvNewProductType).performClick();
        pick(1);
        a.findViewById(R.id.tvChannel).performClick();
        pick(3);
    }

    @Test
    public void productInfoRecordIsSavedWithItsCodes() throws Exception {
        Activity a = open(ProductInfoRecord.class);
        a.findViewById(R.id.tvDone).performClick();
        // With nothing chosen, the type is the first field refused.
        assertEquals(a.getString(R.string.TypeEmpty), lastToast());
        pickTypeAndChannel(a);
        a.findViewById(R.id.tvSaleMethod).performClick();
        pick(1);
        a.findViewById(R.id.tvSaleTime).performClick();
        pick(3);
        a.findViewById(R.id.tvDone).performClick();
        // The product name is checked only after the pickers are filled.
        assertEquals(a.getString(R.string.MarketProdcutNameEmpty), lastToast());
        type(a, R.id.tvProductName, "Matcha roll");
        type(a, R.id.tvPrice, "320");
        type(a, R.id.tvMarketDate, "2024-05");
        a.findViewById(R.id.btnDone).performClick();
        // Picked items go out as codes, while the channel goes out as its label.
        assertTrue(sent("twProductInfo", "\"strApplicationName\":\"Matcha roll\"", "\"strProductTypeCode\":\"T02\"",
                "\"strSalesPeriod1Code\":\"P1S\"", "\"strSalesPeroid2Code\":\"P2WI\"", "\"strChannel\":\"Supermarket\""));
        assertTrue(await(a::isFinishing));
    }

    @Test
    public void productInfoRecordIsSavedWithoutSalesMethodAndTime() throws Exception {
        Activity a = open(ProductInfoRecord.class);
        pickTypeAndChannel(a);
        type(a, R.id.tvProductName, "Sesame bun");
        type(a, R.id.tvPrice, "45");
        type(a, R.id.tvMarketDate, "2024-06");
        a.findViewById(R.id.btnDone).performClick();
        // Sales method and time are optional, and the save goes through without them.
        assertTrue(sent("twProductInfo", "\"strApplicationName\":\"Sesame bun\"", "\"strProductTypeCode\":\"T02\""));
        assertTrue(await(a::isFinishing));
    }

    @Test
    public void competitiveProductIsSavedAndPricesAreChecked() throws Exception {
        Activity a = open(CompetitiveProductActivity.class);
        // the type chooser opens by itself once the types arrive
        assertTrue(await(() -> lastDialog() != null && lastDialog().isShowing()));
        // Picks the second type, which is later sent as TypeCode CH.
        pick(1);
        settle(1000); // the sub types of the picked type arrive
        a.findViewById(R.id.tvSubType).performClick();
        pick(0);
        assertEquals("Compound", text(a, R.id.tvSubType));
        ((TextView) a.findViewById(R.id.tvDate)).setText("2024-05");
        ((TextView) a.findViewById(R.id.tvRegion)).setText("Taipei");
        type(a, R.id.txtCustomerName, "Sunrise Bakery");
        type(a, R.id.txtBrandName, "ChocoBest");
        // A price with no digit before the point is refused on submit.
        type(a, R.id.txtOldPrice, ".5");
        a.findViewById(R.id.btnSubmit).performClick();
        assertEquals(a.getString(R.string.NumberFormatUnCorrect), lastToast());
        type(a, R.id.txtOldPrice, "450");
        type(a, R.id.txtNewPrice, "420");
        // With both prices valid, Done saves the record.
        a.findViewById(R.id.tvDone).performClick();
        assertTrue(sent("twCompetitiveProducts", "ChocoBest", "\"TypeCode\":\"CH\"", "\"SubTypeCode\":\"CH1\"", "\"OldPrice\":\"450\""));
        assertTrue(await(a::isFinishing));
    }

    @Test
    public void productDynamicsAreSavedOnceTheRequiredFieldsAreIn() throws Exception {
        Activity a = open(ProductDynamicsActivity.class);
        a.findViewById(R.id.tvDone).performClick();
        // The message is a fixed prefix plus the field's label, and the brand is the first field
        // checked.
        assertEquals("請輸入" + a.getString(R.string.BrandMartName), lastToast());
        type(a, R.id.tvBrandName, "Harbor Mart");
        ((TextView) a.findViewById(R.id.tvRegion)).setText("Kaohsiung");
        ((TextView) a.findViewById(R.id.tvDate)).setText("2024-05");
        a.findViewById(R.id.tvDone).performClick();
        // The region and date are accepted as set, so the message source is the next field
        // required.
        assertEquals("請輸入" + a.getString(R.string.MessageFrom), lastToast());
        // Waits for the source list to load before its picker is opened.
        settle(500);
        a.findViewById(R.id.tvMessageFrom).performClick();
        pick(1);
        assertEquals("Trade show", text(a, R.id.tvMessageFrom));
        a.findViewById(R.id.btnDone).performClick();
        // The source is sent by its label as the ID.
        assertTrue(sent("twIndustryDynamics", "\"strBrandName\":\"Harbor Mart\"", "\"strMsgSourceID\":\"Trade show\""));
        assertTrue(await(a::isFinishing));
    }
}
