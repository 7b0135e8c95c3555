/*
 * Drives the web-portal screens and the marketing document list under Robolectric, using the
 * sign-in and preference helpers of OthersTest. Each web test signs in a user of a region, sets
 * the loginMode preference, opens one activity and checks the URL its WebView was asked to load,
 * which loaded reads through the shadow. The host renders nothing, so pageFinished delivers the
 * page's end of loading by hand, and that is what lets a screen close its progress dialog.
 * spinnerUp checks only the dialogs shown after a given index, so screens opened one after another
 * are judged separately. The document tests tap list rows and inspect the intents the list screen
 * starts.
 */
package com.galdefen.regional;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.galdefen.OthersTest;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.ERP.MainActvity;
import com.galdefen.IT.Recognition;
import com.galdefen.IT.Video;
import com.galdefen.Korea.KRSalesReportActivity;
import com.galdefen.bpm.BpmActivity;
import com.galdefen.dessert.DessertDailyReportActivity;
import com.galdefen.suzhou.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs: the OMS, ERP, BPM and dessert-report web systems, and the Key Accounts & Competitors documents. */
public class PortalsTest extends OthersTest {

    /**
     * Polls until the WebView reports a last loaded URL, then returns it. The one-element array
     * carries the value out of the lambda, because a lambda cannot assign a local variable.
     */
    private static String loaded(Activity a, int webView) {
        String[] url = new String[1];
        await(() -> (url[0] = shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl()) != null);
        return url[0];
    }

    /** The web view reports that its page has loaded, as a phone's does (the host loads no pages). */
    private static void pageFinished(Activity a, int webView) {
        WebView view = a.findViewById(webView);
        // Hands the client the URL the view last loaded, the same call a real WebView makes when
        // its page finishes. Without it the activity never learns that the load ended.
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void omsOpensTheAddressTheServiceGivesWithEncryptedCredentials() {
        signIn("SG\\demo", "Singapore");
        pref("loginMode", "loginModeAccount");
        String url = loaded(open(OmsActivity.class), R.id.wv_oms);
        // The credentials are matched only by their common leading text, not in full.
        assertTrue(url, url.startsWith("https://oms.company.example/oms/mobile/login.aspx?username=U2FsdGVkX1"));
        assertTrue(url, url.contains("&password=U2FsdGVkX1"));
    }

    @Test
    public void erpOpensTheAddressTheServiceGivesForTheUser() {
        signIn("SG\\demo", "Singapore");
        pref("loginMode", "loginModeAccount");
        String url = loaded(open(MainActvity.class), R.id.webView1);
        assertTrue(url, url.startsWith("https://erp.company.example/erp/mobile/index.aspx?loginid=U2FsdGVkX1"));
        assertTrue(url, url.endsWith("&callerType=app"));
    }

    /** Whether a "please wait" spinner (ProcessDlg's or a loading popup) among the dialogs shown from the given one on is up. */
    private static boolean spinnerUp(Activity a, int from) {
        // Holds every dialog shown so far in the test, oldest first, so starting at from skips
        // those of earlier screens. With three dialogs shown before a screen opens, from is 3 and
        // only the fourth dialog onward counts.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (Dialog d : shown.subList(from, shown.size()))
            if (d.isShowing() && (d instanceof ProgressDialog || inDialog(d, a.getString(R.string.loading)) != null)) return true;
        return false;
    }

    @Test
    public void webSystemsNeedAnAccountSignIn() {
        signIn("SG\\demo", "Singapore");
        pref("loginMode", "loginModeAD");
        Activity oms = open(OmsActivity.class);
        // Under loginModeAD the screen shows a prompt carrying the login_with_ad text instead of
        // loading a page.
        assertTrue(await(() -> lastDialog() != null && inDialog(lastDialog(), oms.getString(R.string.login_with_ad)) != null));
        later(2000);
        // Even after the wait in later, the web view has never been asked to load a URL.
        assertNull(shadowOf((WebView) oms.findViewById(R.id.wv_oms)).getLastLoadedUrl());
        // the prompt stands in for the page, so no spinner is left up under it
        List<String> spinning = new ArrayList<>();
        if (spinnerUp(oms, 0)) spinning.add("OmsActivity");
        for (Class<? extends Activity> c : Arrays.asList(DessertDailyReportActivity.class, Video.class, Recognition.class)) {
            // The count is taken before the screen opens, so only that screen's dialogs are
            // checked.
            int from = ShadowDialog.getShownDialogs().size();
            if (spinnerUp(open(c), from)) spinning.add(c.getSimpleName());
        }
        // Comparing the collected names with an empty list's text makes a failure name every
        // screen that left a spinner up.
        assertEquals("[]", spinning.toString());
    }

    @Test
    public void bpmAndDessertReportOpenTheirPortals() {
        signIn("demo", "China");
        pref("loginMode", "loginModeAccount");
        // Only the prefix is fixed; the lang value that follows it is not checked.
        assertTrue(loaded(open(BpmActivity.class), R.id.wv_bpm).startsWith("https://cnbpm.corp-portal.example/Portal/mobile/#/login&lang="));
        assertEquals("https://sp.corp-portal.example/sites/wf/_layouts/15/KM/DessertDaily/newform.aspx",
                loaded(open(DessertDailyReportActivity.class), R.id.wv));
    }

    @Test
    public void salesReportOpensTheDashboardWithTheTicketAndVideoOpensItsSite() {
        signIn("KR\\jkim", "Korea");
        pref("loginMode", "loginModeAccount");
        KRSalesReportActivity report = open(KRSalesReportActivity.class);
        assertTrue(loaded(report, R.id.webView1).endsWith("/analysis?qlikTicket=QT-1001-jkim"));
        // ProcessDlg keeps its state statically, so this check needs no activity reference.
        assertTrue(ProcessDlg.isProgressDialogShowing());
        // the page's end of loading closes the "Initializing" dialog
        pageFinished(report, R.id.webView1);
        assertFalse(ProcessDlg.isProgressDialogShowing());
        Video video = open(Video.class);
        assertEquals("https://video.example", loaded(video, R.id.webView1));
        pageFinished(video, R.id.webView1);
        assertFalse(ProcessDlg.isProgressDialogShowing());
    }

    @Test
    public void marketingDocumentsListTheFolderThatIsOpened() throws Exception {
        signIn("SG\\demo", "Singapore");
        MarketingDocListActivity a = open(MarketingDocListActivity.class);
        ListView lv = a.findViewById(R.id.lv);
        // rows reports whether the list reached two entries; the first entry is the Competitors
        // folder, which is opened next.
        assertTrue(rows(lv, 2));
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Intent next = next(a);
        assertEquals("Competitors", next.getStringExtra("FolderName"));
        // The folder screen is the same activity class, told which folder to show by the
        // FolderName extra.
        MarketingDocListActivity folder = open(MarketingDocListActivity.class, next);
        ListView inside = folder.findViewById(R.id.lv);
        assertTrue(rows(inside, 1));
        assertEquals("Competitor Prices.xlsx", text(inside.getAdapter().getView(0, null, inside), R.id.tvName));
        // a document opens in the viewer once downloaded, and again from the saved copy
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        inside.performItemClick(inside.getAdapter().getView(0, null, inside), 0, 0);
        // An xlsx file is a zip archive, and zip data begins with the bytes PK.
        assertTrue(opened(folder, next(folder)).startsWith("PK"));
        for (int i = 0; i < 2; i++) {
            lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
            Intent view = next(a);
            assertEquals("application/vnd.ms-powerpoint", view.getType());
            // The content is unpacked as a zip to confirm it is a real presentation and not merely
            // a file with the right type.
            assertTrue(zipPart(() -> a.getContentResolver().openInputStream(view.getData()), "[Content_Types].xml").contains("presentationml.presentation.main"));
            assertTrue(zipPart(() -> a.getContentResolver().openInputStream(view.getData()), "ppt/slides/slide1.xml").contains("Key account plan"));
        }
    }

    @Test
    public void aMarketingDocumentWhoseDownloadIsCutOffIsNotOpened() throws Exception {
        signIn("SG\\demo", "Singapore");
        MarketingDocListActivity a = open(MarketingDocListActivity.class);
        ListView lv = a.findViewById(R.id.lv);
        assertTrue(rows(lv, 2));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        // The finally block stops this server with no delay, even when an assertion fails.
        com.sun.net.httpserver.HttpServer cut = cutOffServer("PK");
        try {
            lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
            assertTrue(toast(a.getString(R.string.download_failed)));
            // No activity was started, so the cut-off file never reached a viewer.
            assertNull(started(a));
            assertFalse(ProcessDlg.isProgressDialogShowing());
        } finally {
            cut.stop(0);
        }
    }
}
