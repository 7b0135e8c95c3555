/*
 * Robolectric tests drive the document library, the camera screen, the WeChat callback screen and
 * an upload screen through their views, then check what each one shows, starts, toasts or stores.
 * The @Before method signs in a Malaysia user and grants the image-reading permission before every
 * test; the SalesShare test signs in again as a Taiwan user on top of that. Rows are read by
 * asking a list's adapter for a fresh view at each index, so every check sees the adapter's
 * current data. Helpers such as open, await, started, text, starts and keptRecords come from
 * AppTest.
 */
package com.galdefen.Base;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.DorriRia.CustomCameraActivity;
import com.galdefen.Malaysia.MCloud.MCloudActivity;
import com.galdefen.global.RichApplication;
import com.galdefen.home.RichLoginActivity;
import com.galdefen.suzhou.R;
import com.galdefen.suzhou.wxapi.WXEntryActivity;
import com.galdefen.taiwan.MarketIntelligence.SalesShare;
import com.galdefen.testing.AppTest;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The core screens: the document library (through M Cloud), the camera, WeChat sign-in's return, the upload test screen. */
public class CoreJobsTest extends AppTest {

    /**
     * Runs before every test, so each test starts signed in with READ_MEDIA_IMAGES already granted
     * to the application.
     */
    @Before
    public void user() {
        signIn("RICH\\demo", "Malaysia");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
    }

    /**
     * Inflates a new view for position i from the adapter of the R.id.lv list instead of reading
     * an on-screen child; clicks on it still run the listeners the adapter attaches.
     */
    private static View row(Activity a, int i) {
        ListView lv = a.findViewById(R.id.lv);
        return lv.getAdapter().getView(i, null, lv);
    }

    /**
     * Returns 0 while the adapter is still unset, so await can poll this before the list data
     * arrives instead of hitting a NullPointerException.
     */
    private static int rows(Activity a) {
        ListView lv = a.findViewById(R.id.lv);
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
    }

    /**
     * Opens the library and asserts that await reports at least one row, so callers can index rows
     * right away.
     */
    private MCloudActivity library() {
        MCloudActivity a = open(MCloudActivity.class);
        assertTrue(await(() -> rows(a) > 0));
        return a;
    }

    @Test
    public void browsesFiltersAndOpensAFolder() {
        MCloudActivity a = library();
        // Three rows: row 0 is the PDF with its uploader line and view count, row 1 the Training
        // folder with its item count and no mail icon, row 2 a video.
        assertEquals(3, rows(a));
        assertEquals("Product Guide.pdf", text(row(a, 0), R.id.tvName));
        assertEquals("Admin - 2024-03-01", text(row(a, 0), R.id.tvUser));
        assertEquals("10", text(row(a, 0), R.id.txtViewQty));
        assertEquals("Training(1)", text(row(a, 1), R.id.tvName));
        assertEquals(View.GONE, row(a, 1).findViewById(R.id.imgMail).getVisibility());

        ((EditText) a.findViewById(R.id.txtCondtion)).setText("guide");
        assertEquals(1, rows(a));
        ((EditText) a.findViewById(R.id.txtCondtion)).setText("");
        assertEquals(3, rows(a));

        // A folder click starts another MCloudActivity; Robolectric only records the started
        // intent, so the test builds the inner screen from it by hand.
        row(a, 1).findViewById(R.id.layFileMain).performClick();
        Intent folder = started(a);
        MCloudActivity inner = Robolectric.buildActivity(MCloudActivity.class, folder).setup().get();
        assertEquals("Training", text(inner, R.id.tvTitle));
        assertTrue(await(() -> rows(inner) > 0));
        assertEquals(1, rows(inner));
        assertEquals("Onboarding.pptx", text(row(inner, 0), R.id.tvName));
        row(inner, 0).findViewById(R.id.layFileMain).performClick();
        // The cached name repeats the extension after the document name; the download is checked
        // by the "PK" ZIP signature that pptx files start with.
        File pptx = new File(a.getExternalFilesDir(null), "RichApps/Files/Onboarding.pptx.pptx");
        assertTrue(await(() -> starts(pptx, "PK")));
    }

    @Test
    public void openingADocumentRecordsTheViewAndCachesTheFile() throws Exception {
        MCloudActivity a = library();
        View pdf = row(a, 0);
        // Opening the PDF raises the row's view count from 10 to 11 at once, then the file is
        // cached under its URL-encoded name and a View record for it is kept under docHistory.
        pdf.findViewById(R.id.layFileMain).performClick();
        assertEquals("11", text(pdf, R.id.txtViewQty));
        File cached = new File(a.getExternalFilesDir(null), "RichApps/Files/Product%20Guide.pdf.pdf");
        assertTrue(await(() -> starts(cached, "%PDF-")));
        assertTrue(await(() -> {
            try {
                String kept = keptRecords("docHistory");
                return kept.contains("\"strActionType\":\"View\"") && kept.contains("Product Guide.pdf");
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void aVideoPlaysFromItsUrlAndAFileIsSharedByMail() {
        MCloudActivity a = library();
        // Row 2 is the video; clicking it starts WebVideoActivity with the encoded file URL in
        // VideoUrl rather than downloading it.
        row(a, 2).findViewById(R.id.layFileMain).performClick();
        Intent video = started(a);
        assertEquals(WebVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("https://mobile.docservice.example/MCloud/Launch%20Event.mp4", video.getStringExtra("VideoUrl"));

        // Mailing first downloads the file, so the test waits for the send intent; if none comes,
        // the last toast is the failure message.
        row(a, 2).findViewById(R.id.imgMail).performClick();
        assertTrue(String.valueOf(lastToast()), await(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent mail = started(a);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertNotNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
        // MP4 files carry "ftyp" at byte offset 4, which starts(file, 4, ...) checks in the cached
        // copy attached to the mail.
        assertTrue(starts(new File(a.getExternalFilesDir(null), "RichApps/Files/Launch%20Event.mp4.mp4"), 4, "ftyp"));
    }

    @Test
    public void applauseTogglesTheIconAndTheCount() throws Exception {
        MCloudActivity a = library();
        View pdf = row(a, 0);
        // The PDF is opened first so a View record exists; applauding raises the count from 3 to
        // 4, and the second tap withdraws it back to 3.
        pdf.findViewById(R.id.layFileMain).performClick();
        pdf.findViewById(R.id.imgApplaud).performClick();
        assertEquals("4", text(pdf, R.id.txtRecogQty));
        assertTrue(await(() -> {
            try {
                return keptRecords("docHistory").contains("Recognition") && keptRecords("docHistory").contains("View");
            } catch (Exception e) {
                return false;
            }
        }));
        pdf.findViewById(R.id.imgApplaud).performClick();
        assertEquals("3", text(pdf, R.id.txtRecogQty));
        assertTrue(await(() -> {
            try {
                // After withdrawal the record containing "1|Recognition|" must be gone while the
                // earlier View record stays.
                return !keptRecords("docHistory").contains("1|Recognition|") && keptRecords("docHistory").contains("View");
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void anApplauseGivenBeforeIsWithdrawnForGood() {
        // This user's first SalesShare file already has one applause from before; tapping drops it
        // to 0, and a freshly opened screen still shows 0, so the withdrawal is stored and not
        // just drawn.
        signIn("adc\\wchang", "Taiwan");
        SalesShare a = open(SalesShare.class);
        assertTrue(await(() -> rows(a) > 0));
        View xlsx = row(a, 0);
        assertEquals("1", text(xlsx, R.id.txtRecogQty));
        xlsx.findViewById(R.id.imgApplaud).performClick();
        assertEquals("0", text(xlsx, R.id.txtRecogQty));
        assertTrue(await(() -> {
            try {
                return !keptRecords("docHistory").contains("3|Recognition|");
            } catch (Exception e) {
                return false;
            }
        }));
        SalesShare again = open(SalesShare.class);
        assertTrue(await(() -> rows(again) > 0));
        assertEquals("0", text(row(again, 0), R.id.txtRecogQty));
    }

    @Test
    public void cameraReturnsThePhotoPath() {
        CustomCameraActivity cam = open(CustomCameraActivity.class);
        // The shoot control is located by its visible label through findText.
        View shoot = findText(cam.getWindow().getDecorView(), "Shoot");
        assertNotNull(shoot);
        shoot.performClick();
        // A shot returns RESULT_CAPTURE with a path extra that must point to a file that exists.
        assertEquals(CustomCameraActivity.RESULT_CAPTURE, shadowOf(cam).getResultCode());
        String path = shadowOf(cam).getResultIntent().getStringExtra(CustomCameraActivity.EXTRA_IMAGE_PATH);
        assertTrue(path, new File(path).exists());
    }

    @Test
    public void weChatSignInHandsTheCodeToTheLoginScreenAndADenialSaysSo() {
        // Installs a WeChat API object in the application's static field before the entry screen
        // opens.
        RichApplication.mWxApi = WXAPIFactory.createWXAPI(RuntimeEnvironment.getApplication(), "wx-test", true);
        WXEntryActivity entry = open(WXEntryActivity.class);
        SendAuth.Resp ok = new SendAuth.Resp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        ok.code = "code-123";
        // A successful auth response forwards its code to RichLoginActivity in the WECHAT_CODE
        // extra; a denial shows login_failed and still starts a screen, but with no code.
        entry.onResp(ok);
        Intent login = started(entry);
        assertEquals(RichLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("code-123", login.getStringExtra(WXEntryActivity.WECHAT_CODE));

        WXEntryActivity denied = open(WXEntryActivity.class);
        SendAuth.Resp no = new SendAuth.Resp();
        no.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        denied.onResp(no);
        assertEquals(denied.getString(R.string.login_failed), lastToast());
        assertNull(started(denied).getStringExtra(WXEntryActivity.WECHAT_CODE));
    }

    @Test
    public void aWeChatShareAnswerClosesWithoutOpeningTheLoginScreen() {
        RichApplication.mWxApi = WXAPIFactory.createWXAPI(RuntimeEnvironment.getApplication(), "wx-test", true);
        // Share responses, whether OK or cancelled, only finish the entry screen and start
        // nothing.
        for (int code : new int[]{BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL}) {
            WXEntryActivity entry = open(WXEntryActivity.class);
            SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
            shared.errCode = code;
            entry.onResp(shared);
            assertNull(started(entry));
            assertTrue(entry.isFinishing());
        }
    }

    @Test
    public void aDownloadCutOffMidwayIsNeitherOpenedNorSharedNorKept() throws Exception {
        MCloudActivity a = library();
        // cutOffServer is given a PDF header as its payload; the finally block stops it so a
        // failed assertion doesn't leave it running.
        com.sun.net.httpserver.HttpServer cut = cutOffServer("%PDF-1.4");
        try {
            row(a, 0).findViewById(R.id.layFileMain).performClick();
            // A cut-off download shows download_failed, opens no viewer and leaves no partial file
            // in the cache.
            assertTrue(await(() -> a.getString(R.string.download_failed).equals(lastToast())));
            assertNull(started(a));
            assertFalse(new File(a.getExternalFilesDir(null), "RichApps/Files/Product%20Guide.pdf.pdf").exists());
            // Clears the first toast so the second await can't pass on the earlier message.
            ShadowToast.reset();
            row(a, 0).findViewById(R.id.imgMail).performClick();
            assertTrue(await(() -> a.getString(R.string.download_failed).equals(lastToast())));
            assertNull(started(a));
        } finally {
            cut.stop(0);
        }
    }

    @Test
    public void uploadTestScreenPostsAndClosesOnReturnCodeZero() throws Exception {
        com.galdefen.Test.Test screen = open(com.galdefen.Test.Test.class);
        // Add opens a choice dialog; item 1 is the choice that starts an ACTION_GET_CONTENT
        // picker.
        screen.findViewById(R.id.btnAdd).performClick();
        ListView choices = ((androidx.appcompat.app.AlertDialog) lastDialog()).getListView();
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        Intent pick = started(screen);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(screen.getCacheDir(), "cake.jpg");
        // The picked file only needs to exist and hold some bytes.
        java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        screen.findViewById(R.id.btnOK).performClick();
        // OK must end with the screen finishing, and the kept upload record must carry the post
        // id, the 124.jpg name and the picked file name.
        assertTrue(await(screen::isFinishing));
        String kept = keptRecords("uploads");
        assertTrue(kept, kept.contains("\"PostID\":\"testID\"") && kept.contains("124.jpg") && kept.contains("cake.jpg"));
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text equals the label
     * exactly; returns null when none matches.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = findText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
