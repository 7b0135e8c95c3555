/*
 * Drives the Vietnam home-area screens under Robolectric and checks what they show and which
 * screen each tap starts. Each test opens an activity, waits for its lists or views to fill, then
 * taps rows, buttons or dialog items. It asserts on the Intent the screen started, its result
 * Intent, toasts or the web view's last URL. The signed-in user and the login mode in shared
 * preferences are the state the screens read. Some tests switch user or login mode partway, so
 * they reopen the screen afterwards to have it read the new state.
 */
package com.galdefen.Vietnam;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.Utils.SharedPreferenceUtils;
import com.galdefen.Vietnam.Smarts.MarketIntelligent.MICommentsActivity;
import com.galdefen.Vietnam.Smarts.TravellingPlan.CustomerOnlineRequestActivity;
import com.galdefen.Vietnam.Smarts.TravellingPlan.CustomerVisitCustomerSelect;
import com.galdefen.Vietnam.Smarts.TravellingPlan.CustomerVisitDetailActivity;
import com.galdefen.Vietnam.Smarts.TravellingPlan.CustomerVisitMyCustomerMainActivity;
import com.galdefen.Vietnam.Smarts.TravellingPlan.CustomerVisitProductByCategoryActivity;
import com.galdefen.Vietnam.Smarts.TravellingPlan.NotificationDetailActivity;
import com.galdefen.Vietnam.Smarts.TravellingPlan.NotificationList;
import com.galdefen.Vietnam.Smarts.TravellingPlan.QuestionActivity;
import com.galdefen.Vietnam.Smarts.TravellingPlan.VisitProductDescActivity;
import com.galdefen.Vietnam.Smarts.TravellingPlan.VisitProductPhotoActivity;
import com.galdefen.Vietnam.Smarts.TravellingPlan.VisitProductProfileActivity;
import com.galdefen.Vietnam.Smarts.TravellingPlan.VisitTradePromoActivity;
import com.galdefen.entity.TwoRowTwoColumnEntity;
import com.galdefen.suzhou.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Vietnam jobs outside the visit plans: badges, gate pass, notifications, products, customers. */
public class VietnamHomeTest extends VnTest {

    @Test
    public void mainShowsUnreadMarketIntelligenceAndNewNotifications() {
        // The comments screen for one market-intelligence entry opens first, and settle gives its
        // work time to finish before the main screen reads the badges; the unread badge is then
        // expected to show the count as text.
        open(MICommentsActivity.class, new Intent().putExtra("MIID", "20241104093000101").putExtra("Type", "Application")
                .putStringArrayListExtra("ImageList", new ArrayList<String>()));
        settle(800);
        CustomerVisitMainActivity a = open(CustomerVisitMainActivity.class);
        TextView mi = a.findViewById(R.id.tvNonReadMI);
        assertTrue(await(() -> mi.getVisibility() == View.VISIBLE));
        assertEquals("2", mi.getText().toString());
        assertTrue(await(() -> a.findViewById(R.id.tvNewNotification).getVisibility() == View.VISIBLE));
    }

    @Test
    public void gatePassRejectNeedsRemarkAndApprovalClosesTicket() {
        // Signs in with a domain-qualified account and display name, so the gate-pass list shows
        // only the pass waiting for this approver.
        as("adc\\nvan", "Nguyen Van An");
        GatePassTaskList list = open(GatePassTaskList.class);
        ListView lv = list.findViewById(R.id.lv);
        assertTrue(rows(lv, 1)); // the pass that waits for him, not Jason Chen's
        lv.performItemClick(null, 0, 0);
        Intent ticket = started(list);
        assertEquals("GP-2025-0012", ticket.getStringExtra("TicketNo"));
        GatePassActivity g = open(GatePassActivity.class, ticket);
        assertTrue(await(() -> text(g, R.id.tvContainer).equals("TCLU 123456-7")));
        // Rejecting without a remark must be refused: the remark prompt appears as a toast and the
        // screen stays open.
        click(g, R.id.btnReject);
        assertEquals(g.getString(R.string.Msg_Input_Remakr), lastToast());
        assertTrue(!g.isFinishing());
        type(g, R.id.txtRemark, "Seal checked");
        // Once a remark is typed, approving finishes the screen; the reopened list for the same
        // user is then checked with a count of zero.
        click(g, R.id.btnApprove);
        assertTrue(await(g::isFinishing));
        assertTrue(rows(open(GatePassTaskList.class).findViewById(R.id.lv), 0));
        // his decision leaves Jason Chen's pass waiting
        as("adc\\jchen", "Jason Chen");
        ListView other = open(GatePassTaskList.class).findViewById(R.id.lv);
        assertTrue(rows(other, 1));
        assertEquals("GP-2025-0013", ((TwoRowTwoColumnEntity) other.getAdapter().getItem(0)).GetTitle());
    }

    @Test
    public void gatePassRowOpensItsTicketOnAFingerTap() {
        as("adc\\nvan", "Nguyen Van An");
        GatePassTaskList list = open(GatePassTaskList.class);
        ListView lv = list.findViewById(R.id.lv);
        assertTrue(rows(lv, 1));
        settle(100);
        // Unlike performItemClick, this sends a real touch at the centre of the first row, for
        // example x = width / 2 and y = top + height / 2, so the list's own tap handling must
        // start the ticket.
        View row = lv.getChildAt(0);
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // DOWN and UP share a down time and are 50 ms apart, which reads as a tap rather than a
        // long press.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // ListView runs the click from posted and delayed callbacks, so the main looper is idled
        // for 300 ms before reading the started Intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent ticket = started(list);
        // The null guard makes a missing Intent fail this assertion instead of throwing a
        // NullPointerException.
        assertEquals("GP-2025-0012", ticket == null ? null : ticket.getStringExtra("TicketNo"));
    }

    @Test
    public void gatePassShowsWorkflowHistory() {
        GatePassActivity g = open(GatePassActivity.class, new Intent().putExtra("TicketNo", "GP-2025-0013"));
        assertTrue(await(() -> text(g, R.id.tvContainer).equals("MSKU 765432-1")));
        click(g, R.id.tbWFHistory);
        GatePassWFHistory h = open(GatePassWFHistory.class, started(g));
        // At least two history rows are expected for the ticket: the request and the pending step.
        assertTrue(rows(h.findViewById(R.id.lv), 2)); // requested, then waiting for Jason Chen
    }

    @Test
    public void notificationOpensItsDetail() {
        NotificationList n = open(NotificationList.class);
        // PullToRefreshListView wraps the real ListView, so rows and adapters are read from
        // getRefreshableView.
        ListView lv = ((PullToRefreshListView) n.findViewById(R.id.lv)).getRefreshableView();
        assertTrue(rows(lv, 4));
        // The click goes to the row's inner layout of a freshly built row view, so the detail must
        // open from that layout's listener.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.linRow).performClick();
        NotificationDetailActivity d = open(NotificationDetailActivity.class, started(n));
        assertEquals("Plan approved", text(d, R.id.tvNotiTitle));
        assertEquals("Nguyen Van Quan", text(d, R.id.tvUser));
        settle(500);
        ListView again = ((PullToRefreshListView) open(NotificationList.class).findViewById(R.id.lv)).getRefreshableView();
        assertTrue(rows(again, 4));
        // After its detail was opened, only the first row loses its unread dot while the second
        // keeps it.
        assertEquals(View.INVISIBLE, again.getAdapter().getView(0, null, again).findViewById(R.id.tvDot).getVisibility());
        assertEquals(View.VISIBLE, again.getAdapter().getView(1, null, again).findViewById(R.id.tvDot).getVisibility());
    }

    @Test
    public void productGroupListsItsProductsFilteredByName() {
        VisitProductProfileActivity p = open(VisitProductProfileActivity.class);
        ListView groups = p.findViewById(R.id.productLV);
        // The group count is read at once without waiting, so the seven groups must be in the
        // adapter when the screen opens.
        assertEquals(7, groups.getAdapter().getCount());
        groups.getAdapter().getView(0, null, groups).findViewById(R.id.product_item_rl).performClick();
        VisitProductDescActivity d = open(VisitProductDescActivity.class, started(p));
        ListView products = d.findViewById(R.id.productLV);
        assertTrue(rows(products, 2));
        // Typing upper-case BASE must still match a name spelled Base, so the filter ignores case;
        // it narrows the list from two rows to one.
        type(d, R.id.txtCondition, "BASE");
        assertTrue(rows(products, 1));
        assertEquals("Non-dairy Topping Base", ((TextView) products.getAdapter().getView(0, null, products)
                .findViewById(R.id.nameTV)).getText().toString());
    }

    @Test
    public void productDetailOpensBrochurePager() {
        CustomerVisitDetailActivity c = open(CustomerVisitDetailActivity.class, new Intent()
                .putExtra("title", "Whipping Cream 1L").putExtra("ID", "P101").putExtra("url", ""));
        click(c, R.id.btnConfirm);
        VisitProductPhotoActivity ph = open(VisitProductPhotoActivity.class, started(c));
        ViewPager pager = ph.findViewById(R.id.view_pager);
        assertTrue(await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2));
        pager.setCurrentItem(1, false);
        // The title is the product name followed by the page as position plus one over the page
        // count, so page index 1 of 2 reads (2/2).
        assertTrue(await(() -> text(ph, R.id.tvTitle).equals("Whipping Cream 1L(2/2)")));
    }

    @Test
    public void questionPageNeedsAccountLogin() {
        QuestionActivity q = open(QuestionActivity.class);
        // Without an account login a dialog appears, and confirming it finishes the page; the web
        // page loads only after loginMode is set and the page is reopened.
        inDialog(R.id.tv_confirm).performClick();
        assertTrue(q.isFinishing());
        SharedPreferenceUtils.put(q, "loginMode", "loginModeAccount");
        WebView web = open(QuestionActivity.class).findViewById(R.id.webView1);
        assertEquals("https://support.example/ho-tro-ky-thuat", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pagesPromptingForAnAccountLoginLeaveNoSpinnerUp() {
        // The result is compared as the list's string form, so any screen still showing a spinner
        // would appear inside the brackets.
        assertEquals("[]", stillSpinning(QuestionActivity.class, VisitTradePromoActivity.class));
    }

    @Test
    public void onlineRequestOpensTradePromoForm() {
        CustomerOnlineRequestActivity o = open(CustomerOnlineRequestActivity.class);
        ListView lv = o.findViewById(R.id.onlineRequestLV);
        // Row 1 starts nothing; only row 0 starts the trade-promo form, with the app name as an
        // extra.
        lv.performItemClick(null, 1, 1);
        assertNull(started(o));
        lv.performItemClick(null, 0, 0);
        Intent form = started(o);
        assertEquals(o.getString(R.string.TradePromo), form.getStringExtra("AppName"));
        SharedPreferenceUtils.put(o, "loginMode", "loginModeAccount");
        WebView web = open(VisitTradePromoActivity.class, form).findViewById(R.id.webView1);
        // Only the path suffix is checked, so the host in front may differ.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/VietnameTradePromo/NewForm.aspx"));
    }

    @Test
    public void myCustomersSearchAndFilterThenOpenReports() {
        CustomerVisitMyCustomerMainActivity m = open(CustomerVisitMyCustomerMainActivity.class, new Intent().putExtra("GetAll", true));
        ListView lv = m.findViewById(R.id.lv);
        assertTrue(rows(lv, 4));
        // A search text with a diacritic leaves one customer, and the tapped position refers to
        // that filtered row, whose code is the third customer's.
        type(m, R.id.txtCondtion, "gió");
        assertTrue(rows(lv, 1));
        lv.performItemClick(null, 0, 0);
        assertEquals("VN10003", started(m).getStringExtra("Code"));
    }

    @Test
    public void productSalesOfCategoryShowShares() {
        // a slice of this year's category pie, as the team report opens (Q1, nvan and his team)
        Intent in = new Intent().putExtra("Year", "" + java.util.Calendar.getInstance().get(java.util.Calendar.YEAR))
                .putExtra("Category", "Whipping cream").putExtra("Type", "Revenue")
                .putStringArrayListExtra("Month", new ArrayList<>())
                .putStringArrayListExtra("Quarter", new ArrayList<>(Arrays.asList("Q1")))
                .putStringArrayListExtra("EmpArray", new ArrayList<>(Arrays.asList("VN2001", "VN0102", "VN0103")));
        CustomerVisitProductByCategoryActivity r = open(CustomerVisitProductByCategoryActivity.class, in);
        ListView report = r.findViewById(R.id.lvReport);
        assertTrue(rows(report, 2));
        // 400 of the slice's 884 (Whipping Cream 1L of nvan, 5L of Le Van Cuong)
        assertEquals("45.25%   400", ((TextView) report.getAdapter().getView(0, null, report)
                .findViewById(R.id.tvSpace)).getText().toString());
    }

    @Test
    public void customerPickerReturnsTheTappedCustomer() {
        CustomerVisitCustomerSelect s = open(CustomerVisitCustomerSelect.class, new Intent().putExtra("GetAll", true));
        ListView lv = s.findViewById(R.id.lv);
        assertTrue(rows(lv, 4));
        // The picker hands the choice back through its result Intent, with the customer name as
        // Value and the code as Code, rather than starting a screen.
        lv.performItemClick(null, 1, 1);
        Intent result = shadowOf(s).getResultIntent();
        assertEquals("Nhà Hàng Sen Vàng", result.getStringExtra("Value"));
        assertEquals("VN10002", result.getStringExtra("Code"));
    }
}
