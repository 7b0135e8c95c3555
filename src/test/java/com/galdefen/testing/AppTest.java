package com.galdefen.testing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.galdefen.DBHelper.DBHelper;
import com.galdefen.entity.RichUser;
import com.galdefen.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the stand-in server runs in the test's own process on a loopback port and the
 * app's addresses point at it; a signed-in user is stored the way the login screen stores it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // FileProvider keeps its roots from the first test of the run; each test has new folders
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        server = StubServer.start(0);
        System.setProperty("rich.server", server.url());
    }

    @After
    public void stopServer() {
        System.clearProperty("rich.server");
        server.stop();
    }

    /** Stores the signed-in user (account, password, country) as RichLoginActivity does after a login. */
    protected RichUser signIn(String account, String country) {
        RichUser user = new RichUser();
        user.SetAccount(account);
        user.SetPassword("demo");
        user.SetUserName(account);
        user.SetCountry(country);
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.DeleteAll();
        db.InsertData(user);
        return user;
    }

    /** What the stand-in server kept in a collection, as JSON text (test data soap/Kept_<collection>.json lists it). */
    protected String keptRecords(String collection) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.url() + "/").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("<Envelope><Body><Kept_" + collection + "/></Body></Envelope>").getBytes("UTF-8"));
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8").replace("&quot;", "\"");
        }
    }

    /** Lets the app's service threads answer and their results reach the UI (about timeoutMs at most). */
    protected static void settle(long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(25); } catch (InterruptedException e) { return; }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the condition holds (idling the main looper), at most 20 s. */
    protected static boolean await(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try { Thread.sleep(25); } catch (InterruptedException e) { return false; }
        }
        return false;
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    /** The activity that the given one started last, or null. */
    protected static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The names of the given screens that, each opened in turn, leave ProcessDlg's spinner up. */
    @SafeVarargs
    protected static String stillSpinning(Class<? extends Activity>... screens) {
        java.util.List<String> spinning = new java.util.ArrayList<>();
        for (Class<? extends Activity> c : screens) {
            open(c);
            if (com.galdefen.Common.ProcessDlg.isProgressDialogShowing()) spinning.add(c.getSimpleName());
        }
        return spinning.toString();
    }

    /**
     * A server that every address now points at, which answers each request with the given first
     * bytes of a promised 1000 and then hangs up: a download cut off midway. The caller stops it.
     */
    protected static com.sun.net.httpserver.HttpServer cutOffServer(String head) throws java.io.IOException {
        com.sun.net.httpserver.HttpServer cut = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        cut.createContext("/", x -> { x.sendResponseHeaders(200, 1000); x.getResponseBody().write(head.getBytes()); x.getResponseBody().flush(); x.close(); });
        cut.start();
        System.setProperty("rich.server", "http://127.0.0.1:" + cut.getAddress().getPort());
        return cut;
    }

    /** The bytes of the picture a "Save" stored last in the phone's Pictures folder (none: null). */
    protected static byte[] savedPicture() throws java.io.IOException {
        java.io.File[] saved = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES).listFiles();
        if (saved == null || saved.length == 0) return null;
        java.util.Arrays.sort(saved);
        return java.nio.file.Files.readAllBytes(saved[saved.length - 1].toPath());
    }

    /** Whether the file's first bytes (from the given offset on) are the text, e.g. a format's magic. */
    protected static boolean starts(java.io.File f, String magic) {
        return starts(f, 0, magic);
    }

    protected static boolean starts(java.io.File f, int at, String magic) {
        try {
            byte[] b = java.nio.file.Files.readAllBytes(f.toPath());
            return b.length >= at + magic.length() && new String(b, at, magic.length(), "ISO-8859-1").equals(magic);
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /** The text of one part (e.g. "[Content_Types].xml") of a zip such as an Office file; "" when the bytes are no zip or lack it. */
    protected static String zipPart(java.util.concurrent.Callable<java.io.InputStream> bytes, String name) {
        try (java.util.zip.ZipInputStream z = new java.util.zip.ZipInputStream(bytes.call())) {
            for (java.util.zip.ZipEntry e; (e = z.getNextEntry()) != null; )
                if (e.getName().equals(name)) return new String(z.readAllBytes(), "UTF-8");
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    protected static Dialog lastDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
