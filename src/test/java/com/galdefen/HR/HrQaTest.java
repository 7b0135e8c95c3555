package com.galdefen.HR;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.Utils.SharedPreferenceUtils;
import com.galdefen.testing.AppTest;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the HR and QA job tests (abstract: no tests of its own). */
public abstract class HrQaTest extends AppTest {
    @Before
    public void user() {
        signIn("CORP\\zhangmin", "China");
    }

    /** Signs in as one of the start's users, under the name the app sends for him (lists are kept per name). */
    protected void startUser(String account, String name, String country) {
        com.galdefen.entity.RichUser u = signIn(account, country);
        u.SetUserName(name);
        com.galdefen.DBHelper.DBHelper db = new com.galdefen.DBHelper.DBHelper(RuntimeEnvironment.getApplication());
        db.DeleteAll();
        db.InsertData(u);
    }

    /** The company's web pages open only for an AD (account) login. */
    protected static void adLogin() {
        SharedPreferenceUtils.put(RuntimeEnvironment.getApplication(), "loginMode", "loginModeAccount");
    }

    /** What the stand-in server kept in a collection (test data soap/Kept_name.json lists it). */
    protected String kept(String collection) throws Exception {
        return keptRecords(collection);
    }

    /** Waits until the collection holds a record with all the given "field":"value" parts. */
    protected boolean sent(String collection, String... parts) {
        return await(() -> {
            try {
                String k = kept(collection);
                for (String p : parts) if (!k.contains(p)) return false;
                return true;
            } catch (Exception e) {
                return false;
            }
        });
    }

    /** Opens the screen a tap started. */
    @SuppressWarnings("unchecked")
    protected static Activity open(Intent next) throws ClassNotFoundException {
        return open((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
    }

    /** A small PNG file, as a picked or taken photo. */
    protected static File png(Context c) throws Exception {
        File f = new File(c.getCacheDir(), "photo.png");
        try (FileOutputStream o = new FileOutputStream(f)) {
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f;
    }

    protected static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** Taps a row of a list that handles item clicks; returns what it started. */
    protected static Intent tapItem(Activity a, int listId, int pos) {
        rows(a, listId);
        AdapterView<?> lv = a.findViewById(listId);
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
        return started(a);
    }

    protected static String url(Activity a) {
        return shadowOf((WebView) a.findViewById(com.galdefen.suzhou.R.id.webView1)).getLastLoadedUrl();
    }

    /** Rows the list shows once the service answered (0 when it never did). */
    protected static int rows(Activity a, int id) {
        final AdapterView<?> v = a.findViewById(id);
        await(() -> v.getAdapter() != null && v.getAdapter().getCount() > 0);
        ListAdapter ad = (ListAdapter) v.getAdapter();
        return ad == null ? 0 : ad.getCount();
    }
}
