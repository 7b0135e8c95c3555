package com.galdefen.taiwan;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galdefen.DBHelper.DBHelper;
import com.galdefen.entity.RichUser;
import com.galdefen.testing.AppTest;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the Taiwan / Thailand job tests (abstract: no tests of its own). */
public abstract class TwThTest extends AppTest {

    /** Signs in one of the stand-in's users (orders are kept under its account and name). */
    protected void signIn(String account, String country, String name) {
        RichUser u = signIn(account, country);
        u.SetUserName(name);
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.DeleteAll();
        db.InsertData(u);
    }

    /** Waits until the stand-in kept a record of the collection holding all the parts. */
    protected boolean sent(String collection, String... parts) {
        return await(() -> {
            try {
                String k = keptRecords(collection);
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

    protected static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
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
        AdapterView<?> lv = a.findViewById(listId);
        rows(a, listId);
        return lv.getAdapter().getView(pos, null, lv);
    }

    /** Taps row pos of a list. */
    protected static void tap(Activity a, int listId, int pos) {
        AdapterView<?> lv = a.findViewById(listId);
        lv.performItemClick(row(a, listId, pos), pos, pos);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps item i of the last list dialog. */
    protected static void pick(int i) {
        Dialog d = lastDialog();
        ListView lv = d instanceof AlertDialog ? ((AlertDialog) d).getListView() : ((android.app.AlertDialog) d).getListView();
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps the positive button of the last dialog. */
    protected static void confirm() {
        Dialog d = lastDialog();
        int ok = DialogInterface.BUTTON_POSITIVE;
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(ok) : ((android.app.AlertDialog) d).getButton(ok)).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    protected static String title(Dialog d) {
        // a progress dialog may still be the latest one: it has no title
        TextView t = d.findViewById(androidx.appcompat.R.id.alertTitle);
        return t == null ? "" : t.getText().toString();
    }

    /** Hands a result back to the screen that started `request`. */
    protected static void answer(Activity a, Intent request, int code, Intent data) {
        shadowOf(a).receiveResult(request, code, data);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The date picker's answer. */
    protected static Intent date(String yyyyMMdd) {
        return new Intent().putExtra("DateTime", yyyyMMdd);
    }
}
