package com.galdefen.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.Utils.SharedPreferenceUtils;
import com.galdefen.DBHelper.DBHelper;
import com.galdefen.entity.RichUser;
import com.galdefen.testing.AppTest;
import com.facebook.internal.FacebookInitProvider;

import org.junit.Before;
import org.robolectric.Robolectric;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the home job tests (abstract: no tests of its own). */
public abstract class HomeTest extends AppTest {

    /** Robolectric creates the manifest's providers only when asked: start Facebook's as Android would. */
    @Before
    public void facebookProvider() {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.galdefen.suzhou.FacebookInitProvider");
    }

    protected static String pref(String key) {
        return String.valueOf(SharedPreferenceUtils.get(RuntimeEnvironment.getApplication(), key, ""));
    }

    protected static RichUser dbUser() {
        return new DBHelper(RuntimeEnvironment.getApplication()).GetUser();
    }

    /** Stores the signed-in user under the full name a sign-in gives him (the calls that name the user send it). */
    protected static void named(String name) {
        RichUser u = dbUser();
        u.SetUserName(name);
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.DeleteAll();
        db.InsertData(u);
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The next screen the activity starts, waiting for the server's answer and the app's delays. */
    protected static Intent next(Activity a) {
        Intent[] box = new Intent[1];
        await(() -> {
            later(50);
            return (box[0] = started(a)) != null;
        });
        return box[0];
    }

    /** Lets delayed work (animations, postDelayed) run: the main looper's clock moves on. */
    protected static boolean later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return false;
    }

    protected static boolean toast(String text) {
        return await(() -> text.equals(lastToast()));
    }

    /** What the stand-in server kept in a collection (test data soap/Kept_name.json lists it). */
    protected String kept(String collection) throws Exception {
        return keptRecords(collection);
    }
}
