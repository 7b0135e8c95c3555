package com.galdefen.Malaysia;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.galdefen.DBHelper.DBHelper;
import com.galdefen.entity.RichUser;
import com.galdefen.testing.AppTest;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the malaysia job tests (abstract: no tests of its own). */
public abstract class MalaysiaTest extends AppTest {
    /** The stand-in's Malaysia user (its orders and plans are kept under this account and name). */
    @Before
    public void user() {
        as("adc\\slim", "Siew Lim");
    }

    /** Signs in as one of the stand-in's Malaysia users (e.g. a team member whose plans the manager approves). */
    protected void as(String account, String name) {
        RichUser u = signIn(account, "Malaysia");
        u.SetUserName(name);
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.DeleteAll();
        db.InsertData(u);
    }

    /** What the stand-in server kept in a collection (test data soap/Kept_name.json lists it). */
    protected String kept(String collection) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("<Envelope><Body><Kept_" + collection + "/></Body></Envelope>").getBytes("UTF-8"));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8").replace("&quot;", "\"");
        }
    }

    /** Waits until the collection holds a record with all the given parts. */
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

    @SuppressWarnings("unchecked")
    protected static Activity open(Intent next) throws ClassNotFoundException {
        return open((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
    }

    /** Rows the list shows once the service answered (0 when it never did). */
    protected static int rows(Activity a, int id) {
        final AdapterView<?> v = a.findViewById(id);
        await(() -> v.getAdapter() != null && v.getAdapter().getCount() > 0);
        ListAdapter ad = (ListAdapter) v.getAdapter();
        return ad == null ? 0 : ad.getCount();
    }

    /** Row pos of a list, as the list draws it. */
    protected static View row(Activity a, int listId, int pos) {
        ListView lv = a.findViewById(listId);
        rows(a, listId);
        return lv.getAdapter().getView(pos, null, lv);
    }

    /** The list of a list dialog, or null. */
    protected static ListView listOf(Dialog d) {
        ListView lv = d instanceof AlertDialog ? ((AlertDialog) d).getListView()
                : d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getListView() : null;
        return lv == null || lv.getAdapter() == null ? null : lv;
    }

    /** Taps item i of the last list dialog. */
    protected static void pick(int i) {
        ListView lv = listOf(lastDialog());
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
    }

    /** Taps a button (DialogInterface.BUTTON_POSITIVE...) of the last dialog. */
    protected static void press(int which) {
        Dialog d = lastDialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(which) : ((android.app.AlertDialog) d).getButton(which)).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    protected static void confirm() {
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** Hands a result back to the screen that started `request`. */
    protected static void answer(Activity a, Intent request, int code, Intent data) {
        shadowOf(a).receiveResult(request, code, data);
    }
}
