/*
 * Drives the health check screens for a Malaysia user with a stored login phone number: a full
 * daily submission with two photos that is then found in the history and in the record the server
 * kept, the refusals for a missing temperature, test answer or China health code colour, and the
 * Mexico form's consent, photo and privacy notice. Photos come from BBoxTest.Photos, whose static
 * file the test sets, and addPhoto() answers the picker the app starts for a result. post() reads
 * server records directly so the test can check what was sent.
 */
package com.galdefen.healthCheck;

import android.app.Activity;
import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.galdefen.OthersTest;
import com.galdefen.bBox.ui.BBoxTest;
import com.galdefen.suzhou.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs: submit a daily or Mexico health check, view the history, read the Mexico privacy notice. */
public class HealthCheckTest extends OthersTest {

    @Before
    public void user() {
        signIn("demo", "Malaysia");
        // The HealthRecord query at the end of the first test asks for records by this same
        // number.
        pref("loginPhoneNum", "13800000000");
    }

    /**
     * Posts a URL-encoded form to a route of the test server and returns the reply body as UTF-8
     * text.
     */
    private String post(String route, String form) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.url() + "/" + route).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes("UTF-8"));
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    private static HealthCheckActivity filled(String temperature, String notes) {
        HealthCheckActivity a = open(HealthCheckActivity.class);
        type(a, R.id.et_temperature, temperature);
        type(a, R.id.et_info, notes);
        later(600); // the app's double-tap guard remembers the last tap of an earlier test
        return a;
    }

    /** Taps the add-picture button and answers the picker with the named photo (BBoxTest.Photos serves it). */
    private static void addPhoto(Activity a, int button, String name) throws Exception {
        // The name only sets the display name the provider reports; the bytes always come from
        // BBoxTest.Photos.file.
        later(1000);
        click(a, button);
        ShadowActivity.IntentForResult pick = null;
        // Checks every 20 ms, up to 100 times, for the picker to be started before answering it.
        for (int i = 0; i < 100 && pick == null; i++) {
            later(20);
            pick = shadowOf(a).getNextStartedActivityForResult();
        }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://others.photos/" + name)));
    }

    @Test
    public void submittedCheckIsSentAndListedInTheHistory() throws Exception {
        Robolectric.setupContentProvider(BBoxTest.Photos.class, "others.photos");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        HealthCheckActivity a = filled("36.5", "No symptoms");
        BBoxTest.Photos.file = new File(a.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(BBoxTest.Photos.file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        addPhoto(a, R.id.tv_add_picture, "me.png");
        addPhoto(a, R.id.tv_health_code_add_picture, "code.png");
        ViewGroup photos = a.findViewById(R.id.ll_image_container), codes = a.findViewById(R.id.ll_health_code_image_container);
        // Each container must end with one thumbnail whose tag is set; the tags are the image URLs
        // later found in the sent record, and they must differ so each photo is stored on its own.
        assertTrue(await(() -> photos.getChildCount() == 1 && photos.getChildAt(0).getTag() != null
                && codes.getChildCount() == 1 && codes.getChildAt(0).getTag() != null));
        assertNotEquals(photos.getChildAt(0).getTag(), codes.getChildAt(0).getTag());
        later(1000);
        // Answers the test-report question; without that answer the submit is refused, as the next
        // test shows.
        click(a, R.id.rd_has_voucher);
        click(a, R.id.btn_submit);
        // Success is judged by a dialog containing the Submit_Success text.
        assertTrue(await(() -> lastDialog() != null && inDialog(lastDialog(), a.getString(R.string.Submit_Success)) != null));

        click(a, R.id.tv_function);
        HealthRecodeListActivity list = open(HealthRecodeListActivity.class, next(a));
        RecyclerView rv = list.findViewById(R.id.rv);
        // Three records are listed, and the one at position 2 is today's.
        assertTrue(await(() -> rv.getAdapter().getItemCount() == 3));
        // Measuring and laying out the list creates its view holders, without which
        // findViewHolderForAdapterPosition returns null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        View kept = rv.findViewHolderForAdapterPosition(2).itemView;
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
        assertEquals(today, text(kept, R.id.tv_date));
        // a check sent in the afternoon fills the PM half, in the morning the AM half
        boolean pm = java.time.LocalTime.now().getHour() >= 12;
        assertTrue(text(kept, pm ? R.id.tv_time_pm : R.id.tv_time_am).startsWith(today + " "));
        assertEquals("", text(kept, pm ? R.id.tv_time_am : R.id.tv_time_pm));
        // Reads back the record the server stored for the phone number to check the temperature,
        // notes and both image URLs that were sent.
        String sent = post("standapi/HealthRecord", "phone=13800000000");
        assertTrue(sent, sent.contains("\"temper\":\"36.5\"") && sent.contains("\"temperMemo\":\"No symptoms\""));
        assertTrue(sent, sent.contains("\"imgurl\":\"" + photos.getChildAt(0).getTag() + "\"")
                && sent.contains("\"healthQRImage\":\"" + codes.getChildAt(0).getTag() + "\""));
    }

    @Test
    public void checkWithoutTemperatureOrTestAnswerIsRefused() {
        HealthCheckActivity a = filled("", "No symptoms");
        click(a, R.id.btn_submit);
        assertTrue(toast(a.getString(R.string.health_check_no_temperature)));
        type(a, R.id.et_temperature, "36.6");
        // Waits a second so the second submit tap is not dropped as a double tap.
        later(1000);
        click(a, R.id.btn_submit);
        // lastToast() is the failure message, so a failing run shows which toast appeared instead.
        assertTrue(lastToast(), toast("请选择是否具有48小时内核酸报告"));
    }

    @Test
    public void chinaCheckNeedsTheHealthCodeColour() {
        // Signing in again as a China user makes the form also require the health code colour.
        signIn("demo", "China");
        HealthCheckActivity a = filled("36.5", "No symptoms");
        click(a, R.id.btn_submit);
        assertTrue(toast(a.getString(R.string.health_check_no_health_code)));
    }

    @Test
    public void mexicoCheckNeedsConsentAndAPhoto() {
        MexicoHealthCheckActivity a = open(MexicoHealthCheckActivity.class);
        later(600);
        // The submit button stays disabled until the consent box is ticked.
        assertFalse(a.findViewById(R.id.btn_submit).isEnabled());
        ((CheckBox) a.findViewById(R.id.cb)).setChecked(true);
        assertTrue(a.findViewById(R.id.btn_submit).isEnabled());
        type(a, R.id.et_temperature, "36.5");
        type(a, R.id.et_info, "Fine");
        click(a, R.id.btn_submit);
        assertTrue(toast(a.getString(R.string.please_add_picture)));

        // ll_pdf opens the privacy notice, whose content must be the mexico_privacy_text string.
        click(a, R.id.ll_pdf);
        Activity notice = open(MexicoPrivacyActivity.class, next(a));
        assertEquals(a.getString(R.string.mexico_privacy_text), text(notice, R.id.tv_content));
    }
}
