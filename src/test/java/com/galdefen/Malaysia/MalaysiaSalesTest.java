/*
 * Robolectric tests for the Malaysia sales screens: creating a sales order through customer and
 * product pickers, order lists, Rich Experience surveys with their counts and history, the price
 * list and M Cloud documents. Screens are chained by opening the intent an activity started. A
 * picker's answer goes back to its caller through answer() with request code 110, and date pickers
 * are answered directly with a DateTime extra. Posted request bodies are checked with sent()
 * against an endpoint name and JSON fragments. Conditions that depend on background loading or
 * posting are checked through await().
 */
package com.galdefen.Malaysia;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galdefen.Malaysia.MCloud.MCloudActivity;
import com.galdefen.suzhou.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Sales orders, Rich Experience surveys, price list and M Cloud (Malaysia). */
public class MalaysiaSalesTest extends MalaysiaTest {

    /**
     * Filtering tests assert row counts straight after this call, so they rely on each screen
     * reacting to setText itself.
     */
    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * Returns an empty string when the latest dialog has no alert title, so a startsWith check
     * fails instead of throwing.
     */
    private static String title(Dialog d) {
        // a progress dialog may still be the latest one: it has no title
        TextView t = d.findViewById(androidx.appcompat.R.id.alertTitle);
        return t == null ? "" : t.getText().toString();
    }

    @Test
    public void createSalesOrderSendsItsLinesAndShowsTheSalesId() throws Exception {
        Activity menu = open(SalesOrderMain.class);
        menu.findViewById(R.id.tbThailandCreateSO).performClick();
        // The menu tile only has to start CreateSO; the test then opens its own CreateSO instance.
        assertEquals(CreateSO.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        Activity so = open(CreateSO.class);
        // The ERP account fills in after loading, and the customer picker must receive it as the
        // ERPAccount extra.
        assertTrue(await(() -> "MY01".equals(text(so, R.id.tvERPAccount))));

        so.findViewById(R.id.tbCust).performClick();
        Intent q = started(so);
        assertEquals("MY01", q.getStringExtra("ERPAccount"));
        Activity customers = open(q);
        row(customers, R.id.lv, 0).findViewById(R.id.lvLineLayAll).performClick();
        // The customer is answered before any line is added, because CreateSO refuses a sales line
        // without a customer (see the next test).
        answer(so, q, 110, shadowOf(customers).getResultIntent());
        assertTrue(await(() -> text(so, R.id.tvAddress).startsWith("12 Jalan Ampang")));

        so.findViewById(R.id.fmAddSalesLine).performClick();
        Intent l = started(so);
        Activity line = open(l);
        line.findViewById(R.id.fmAddSalesLine).performClick();
        Intent p = started(line);
        Activity products = open(p);
        // The second product row is picked; its item 10000456 and unit Case show up in the posted
        // order below.
        row(products, R.id.lv, 1).findViewById(R.id.tvCol1).performClick();
        answer(line, p, 110, shadowOf(products).getResultIntent());
        type(line, R.id.txtQty, "4");
        line.findViewById(R.id.btnAdd).performClick();
        answer(so, l, 110, shadowOf(line).getResultIntent());

        so.findViewById(R.id.tbShipDate).performClick();
        // Both date pickers are answered with request code 0 and a DateTime extra, without opening
        // the picker screens.
        answer(so, started(so), 0, new Intent().putExtra("DateTime", "2024-06-03"));
        so.findViewById(R.id.tbReveiveDate).performClick();
        answer(so, started(so), 0, new Intent().putExtra("DateTime", "2024-06-05"));
        type(so, R.id.txtCustomerRequistition, "PO-7781");
        so.findViewById(R.id.btnOK).performClick();
        confirm();
        // The posted body carries one line: item 10000456, quantity 4, unit Case, with strRecid
        // "0" and the chosen ship date.
        assertTrue(sent("maOrders", "\"strCustomerID\":\"MY10001\"", "\"ItemIdArray\":[\"10000456\"]",
                "\"QtyArray\":[\"4\"]", "\"UnitArray\":[\"Case\"]", "\"strRecid\":\"0\"", "\"strShipDate\":\"2024-06-03\""));
        assertTrue(await(() -> title(lastDialog()).startsWith("Sales ID:SO-MY-")));
        // "Sales ID:" is nine characters, so substring(9) leaves only the new order ID.
        String id = title(lastDialog()).substring(9);
        confirm();
        assertTrue(so.isFinishing());
        Activity list = open(MyOrder.class);
        // The list now has three rows where the plain list test sees two, and the new order is the
        // last row, at index 2.
        assertEquals(3, rows(list, R.id.lv));
        View r = row(list, R.id.lv, 2);
        assertEquals(id, text(r, R.id.tvTitle));
        r.findViewById(R.id.linAll).performClick();
        Activity lines = open(started(list));
        assertEquals(1, rows(lines, R.id.lv));
        // Quantity 4 totals 384.00, which is 96.00 per case.
        assertEquals("384.00", text(row(lines, R.id.lv, 0), R.id.tvAmount));
    }

    @Test
    public void createSalesOrderChecksCustomerAndQuantityFirst() throws Exception {
        Activity so = open(CreateSO.class);
        await(() -> text(so, R.id.tvERPAccount).length() > 0);
        so.findViewById(R.id.fmAddSalesLine).performClick();
        assertEquals(so.getString(R.string.TWPleaseSelectCustomer), lastToast());
        // Without a customer, both adding a line and pressing OK only raise a toast, and OK stays
        // visible.
        so.findViewById(R.id.btnOK).performClick();
        assertEquals(so.getString(R.string.Thailand_Sales_SO_NoCustAccount), lastToast());
        assertEquals(View.VISIBLE, so.findViewById(R.id.btnOK).getVisibility());

        // SalesLineAdd is opened on its own: first with no product, then with an item code set
        // directly and a quantity of zero. Both are rejected, and the screen does not finish.
        Activity line = open(SalesLineAdd.class);
        line.findViewById(R.id.btnAdd).performClick();
        assertEquals(line.getString(R.string.Thailand_Sales_SO_NoProduct), lastToast());
        ((TextView) line.findViewById(R.id.txtItemCode)).setText("10000123");
        type(line, R.id.txtQty, "0");
        line.findViewById(R.id.btnAdd).performClick();
        assertEquals(line.getString(R.string.Qty_must_greater_than_zero), lastToast());
        assertFalse(line.isFinishing());
    }

    @Test
    public void myOrdersListOrdersAndTheTappedOrdersLines() throws Exception {
        Activity list = open(MyOrder.class);
        assertEquals(2, rows(list, R.id.lv));
        View r = row(list, R.id.lv, 0);
        assertEquals("Kedai Roti Seri Mutiara", text(r, R.id.tvCustName));
        r.findViewById(R.id.linAll).performClick();
        Activity lines = open(started(list));
        assertEquals(2, rows(lines, R.id.lv));
        assertEquals("Chocolate Compound 5kg", text(row(lines, R.id.lv, 1), R.id.tvProductName));
    }

    @Test
    public void richExperienceFiltersByNameAndDialsTheCustomer() throws Exception {
        Activity a = open(RichExperence.class);
        assertEquals(3, rows(a, R.id.lv));
        type(a, R.id.txtCondtion, "penang");
        assertEquals(1, ((ListView) a.findViewById(R.id.lv)).getAdapter().getCount());
        // Clearing the condition restores all three customers before row 0 is tapped.
        type(a, R.id.txtCondtion, "");
        row(a, R.id.lv, 0).findViewById(R.id.imgPhone).performClick();
        // The phone icon opens a choice dialog; its first entry dials the number exactly as
        // stored, space included.
        pick(0);
        Intent dial = started(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:03-2161 1234", dial.getData().toString());
    }

    @Test
    public void surveyPostsNineAnswersAndCountsThem() throws Exception {
        Activity rx = open(RichExperence.class);
        row(rx, R.id.lv, 1).findViewById(R.id.linRow).performClick();
        pick(0); // no survey yet: Create survey comes first
        Intent create = started(rx);
        Activity c = open(create);
        assertEquals(CreateSurveyActivity.class, c.getClass());
        c.findViewById(R.id.tvStart).performClick();
        assertEquals(c.getString(R.string.IntervieweeLabel) + c.getString(R.string.CanNotBeEmpty), lastToast());
        type(c, R.id.txtInterviewee, "Mr Lim");
        type(c, R.id.txtDesignation, "Owner");
        c.findViewById(R.id.tvStart).performClick();
        Activity s = open(started(c));
        assertTrue(await(() -> text(s, R.id.tvQuestion).startsWith("The products")));
        s.findViewById(R.id.tvNext).performClick();
        assertEquals(s.getString(R.string.PlsSelectOneOption), lastToast());
        ListView lv = s.findViewById(R.id.lv);
        for (int q = 0; q < 9; q++) {
            int answer = q < 5 ? 0 : 1; // five "strongly agree", four "agree"
            // Each click uses the inflated option view at the same position as the chosen answer.
            lv.performItemClick(lv.getAdapter().getView(answer, null, lv), answer, answer);
            s.findViewById(R.id.tvNext).performClick();
        }
        // The ninth answer, option 1 ("agree"), is posted as Results "4".
        assertTrue(sent("maSurveys", "\"CustormerCode\":\"MY10002\"", "\"Question\":\"Q9\"", "\"Results\":\"4\"", "\"Interviewee\":\"Mr Lim\""));
        assertTrue(await(() -> shadowOf(s).peekNextStartedActivity() != null));
        Intent result = started(s);
        // Questions 1–5 took option 0 and questions 6–9 took option 1, which gives the counts 5
        // and 4.
        assertEquals(5, result.getIntExtra("SAgree", -1));
        assertEquals(4, result.getIntExtra("Agree", -1));
        Activity r = open(result);
        assertEquals("4", text(r, R.id.tvAgreeCount));
        r.findViewById(R.id.tbAgree).performClick();
        Activity detail = open(started(r));
        // The agree detail lists the four agree questions, and the first of them is Q6, the first
        // one answered with option 1.
        assertEquals(4, rows(detail, R.id.lv));
        assertEquals("Q6", text(row(detail, R.id.lv, 0), R.id.tvQuestionIndex));

        // the history shows the survey just posted, and the questions behind its answers
        Activity h = open(SurveyHistoryActivity.class, new Intent().putExtra("Code", "MY10002").putExtra("Name", "Penang Bakehouse"));
        // MY10002 now has exactly one survey in its history, the one just posted, with five
        // strongly agree answers.
        assertEquals(1, rows(h, R.id.lv));
        assertEquals("5", text(h, R.id.tvSAgreeCount));
        h.findViewById(R.id.tbAgree).performClick();
        Activity d = open(started(h));
        assertEquals(4, rows(d, R.id.lv));
        assertEquals("Prices are competitive.", text(row(d, R.id.lv, 1), R.id.tvQuestion));
    }

    @Test
    public void surveyPostsTheLastAnswerAsChangedAfterGoingBack() throws Exception {
        // DoSurveyActivity is opened directly with the extras it needs, skipping the create
        // screen.
        Activity s = open(DoSurveyActivity.class, new Intent().putExtra("Name", "Penang Bakehouse").putExtra("Code", "MY10002")
                .putExtra("Interviewee", "Mr Lim").putExtra("Designaion", "Owner"));
        assertTrue(await(() -> text(s, R.id.tvQuestion).length() > 0));
        ListView lv = s.findViewById(R.id.lv);
        for (int q = 0; q < 9; q++) { // "strongly agree" throughout, up to the last question
            lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
            // Next is not pressed on the ninth question, so nothing is posted inside the loop.
            if (q < 8) s.findViewById(R.id.tvNext).performClick();
        }
        // Back and then Next return to the ninth question with its earlier answer still recorded.
        s.findViewById(R.id.tvBack).performClick();
        s.findViewById(R.id.tvNext).performClick();
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1); // the last answer becomes "agree"
        s.findViewById(R.id.tvNext).performClick();
        assertTrue(await(() -> shadowOf(s).peekNextStartedActivity() != null));
        Intent result = started(s);
        // The changed answer replaces the earlier one instead of adding to it: 8 + 1 still makes
        // nine answers.
        assertEquals(8, result.getIntExtra("SAgree", -1));
        assertEquals(1, result.getIntExtra("Agree", -1));
        // AnswerArray index 8 is the ninth question, and it stores the option position "1".
        assertEquals("1", result.getStringArrayExtra("AnswerArray")[8]);
    }

    @Test
    public void richExperienceDatesASurveyedCustomerAndOffersOnlyItsHistory() throws Exception {
        Activity rx = open(RichExperence.class);
        row(rx, R.id.lv, 1).findViewById(R.id.linRow).performClick();
        pick(0); // Create survey
        Activity c = open(started(rx));
        type(c, R.id.txtInterviewee, "Mr Lim");
        type(c, R.id.txtDesignation, "Owner");
        c.findViewById(R.id.tvStart).performClick();
        Activity s = open(started(c));
        assertTrue(await(() -> text(s, R.id.tvQuestion).length() > 0));
        ListView lv = s.findViewById(R.id.lv);
        for (int q = 0; q < 9; q++) {
            lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
            // Unlike the previous test, Next is pressed on all nine questions, so the survey posts
            // at the end of the loop.
            s.findViewById(R.id.tvNext).performClick();
        }
        assertTrue(await(() -> shadowOf(s).peekNextStartedActivity() != null));
        Activity r = open(started(s));
        r.findViewById(R.id.tvReturn).performClick();

        // back on the list, Penang Bakehouse is dated today and offers only its history; the others keep their latest dates
        Activity list = open(started(r));
        // Called only so the list loads; its count is not checked here.
        rows(list, R.id.lv);
        ListAdapter rowsShown = ((ListView) list.findViewById(R.id.lv)).getAdapter();
        // The customer just surveyed is dated today in ISO yyyy-MM-dd form, while the other two
        // keep their stored dates.
        assertEquals(LocalDate.now().toString(), ((RichExperence.Customer) rowsShown.getItem(1)).getSurveyDate());
        assertEquals("2024-04-18", ((RichExperence.Customer) rowsShown.getItem(0)).getSurveyDate());
        assertEquals("2024-03-02", ((RichExperence.Customer) rowsShown.getItem(2)).getSurveyDate());
        row(list, R.id.lv, 1).findViewById(R.id.linRow).performClick();
        // A customer without a survey gets Create survey as its first menu entry; once surveyed,
        // the menu shrinks to the single View history entry.
        ListView menu = listOf(lastDialog());
        assertEquals(1, menu.getAdapter().getCount());
        assertEquals(list.getString(R.string.ViewHistory), menu.getAdapter().getItem(0).toString());
    }

    @Test
    public void surveyHistoryShowsEachDatesCountsAndTheirQuestions() throws Exception {
        Activity h = open(SurveyHistoryActivity.class, new Intent().putExtra("Code", "MY10001").putExtra("Name", "Kedai Roti"));
        // MY10001 has two surveys, and the first one's counts show until another row is tapped.
        assertEquals(2, rows(h, R.id.lv));
        assertEquals("4", text(h, R.id.tvSAgreeCount));
        assertEquals("2", text(h, R.id.tvDisagreeCount));
        ListView lv = h.findViewById(R.id.lv);
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        // Tapping the older survey switches all the counts to it: six neutral answers and no
        // strongly agree answers.
        assertEquals("6", text(h, R.id.tvNeutralCount));
        assertEquals("0", text(h, R.id.tvSAgreeCount));
        h.findViewById(R.id.tbNeutral).performClick(); // that older survey's questions are there too
        assertEquals(6, rows(open(started(h)), R.id.lv));
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        h.findViewById(R.id.tbSAgree).performClick();
        Intent next = started(h);
        // ResultsNumber carries the answer value for strongly agree, "5", on the same scale that
        // posted an agree answer as "4". It is not the count of 4 shown for this survey.
        assertEquals("5", next.getStringExtra("ResultsNumber"));
        Activity d = open(next);
        assertEquals(4, rows(d, R.id.lv));
        assertEquals("Deliveries arrive on time.", text(row(d, R.id.lv, 1), R.id.tvQuestion));
    }

    @Test
    public void priceListFiltersAndShowsEveryPriceField() throws Exception {
        Activity a = open(ProductPriceList.class);
        assertEquals(3, rows(a, R.id.lv));
        type(a, R.id.txtCondtion, "choc");
        ListView lv = a.findViewById(R.id.lv);
        // Typing "choc" narrows the three products to one.
        assertEquals(1, lv.getAdapter().getCount());
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.tvTitle).performClick();
        ListView detail = lastDialog().findViewById(R.id.lv);
        // Tapping the title opens a dialog with fourteen fields; index 5 is the unit list price,
        // 96.00.
        assertEquals(14, detail.getAdapter().getCount());
        assertEquals("牌價单价:96.00", text(detail.getAdapter().getView(5, null, detail), R.id.tvTitle));
    }

    @Test
    public void mCloudOpensFoldersAndTogglesApplause() throws Exception {
        Activity a = open(MCloudActivity.class);
        // Row 0 is a file and row 1 a folder; tapping the folder restarts MCloudActivity with the
        // folder's name as an extra.
        assertTrue(rows(a, R.id.lv) >= 2);
        row(a, R.id.lv, 1).findViewById(R.id.layFileMain).performClick();
        Intent folder = started(a);
        assertEquals(MCloudActivity.class.getName(), folder.getComponent().getClassName());
        assertEquals("Training", folder.getStringExtra("FolderName"));
        View file = row(a, R.id.lv, 0);
        file.findViewById(R.id.imgApplaud).performClick();
        // One applause raises the count from 3 to 4 and posts a Recognition entry.
        assertEquals("4", text(file, R.id.txtRecogQty));
        assertTrue(sent("docHistory", "\"strActionType\":\"Recognition\"", "\"strDocName\":\"Product Guide.pdf\""));
        View again = row(open(MCloudActivity.class), R.id.lv, 0);
        assertEquals("4", text(again, R.id.txtRecogQty));
        // Reopening the screen still shows 4, so the applause was stored; the second tap withdraws
        // it, and a fresh screen then shows 3.
        again.findViewById(R.id.imgApplaud).performClick(); // applauded already: withdrawn
        assertTrue(await(() -> "3".equals(text(row(open(MCloudActivity.class), R.id.lv, 0), R.id.txtRecogQty))));
    }

    /** The user lets the app read the downloaded files. */
    private static void allowFiles() {
        // Granted on the application, so it covers every activity opened afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
    }

    @Test
    public void mCloudDownloadsAndOpensAFileAndLogsTheView() throws Exception {
        allowFiles();
        Activity a = open(MCloudActivity.class);
        ComponentName viewer = new ComponentName("com.viewer", "com.viewer.Pdf");
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataType("application/pdf");
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(viewer, f);
        View file = row(a, R.id.lv, 0);
        file.findViewById(R.id.layFileMain).performClick();
        // The view count reads 11 right after the tap, before the download has finished.
        assertEquals("11", text(file, R.id.txtViewQty));
        assertTrue(sent("docHistory", "\"strActionType\":\"View\"", "\"strDocID\":\"1\""));
        assertTrue(await(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent view = started(a);
        // The intent's toString is the failure message, so a wrong type shows the whole intent.
        assertEquals(view.toString(), "application/pdf", view.getType());
        // The file is expected under RichApps/Files in external storage, with the space encoded as
        // %20 and ".pdf" appended to the name.
        File got = new File(a.getExternalFilesDir(null), "RichApps/Files/Product%20Guide.pdf.pdf");
        String pdf = new String(Files.readAllBytes(got.toPath()));
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("Product guide"));
    }

    @Test
    public void mCloudSharesTheDownloadedFileByMail() throws Exception {
        allowFiles();
        Activity a = open(MCloudActivity.class);
        row(a, R.id.lv, 0).findViewById(R.id.imgMail).performClick();
        assertTrue(sent("docHistory", "\"strActionType\":\"Share\"", "\"strDocName\":\"Product Guide.pdf\""));
        assertTrue(await(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent mail = started(a);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // Concatenating with "" turns a missing extra into the text "null", so the check fails
        // with a message instead of throwing.
        String att = "" + mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // In the shared URI the '%' of "%20" is itself encoded as "%25", so
        // "Product%2520Guide.pdf.pdf" names the same file that was downloaded above.
        assertTrue(att, att.endsWith("Product%2520Guide.pdf.pdf"));
    }
}
