package com.galdefen.Vietnam.Smarts;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.Utils.SharedPreferenceUtils;
import com.galdefen.DBHelper.DBHelper;
import com.galdefen.entity.RichUser;
import com.galdefen.testing.AppTest;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the Vietnam job tests of market intelligence, reports and recruiting. */
public abstract class VnAccountTest extends AppTest {
    @Before
    public void user() {
        as("an.nguyen");
    }

    /** Signs in as VN\\account, whose user name is the account without its domain. */
    protected void as(String account) {
        as(account, account);
    }

    /** Signs in as VN\\account with this user name (the name the login shows, e.g. the start user's). */
    protected void as(String account, String name) {
        RichUser u = signIn("VN\\" + account, "Vietnam");
        u.SetUserName(name);
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.DeleteAll();
        db.InsertData(u);
    }

    /** The company's web reports open only for an AD (account) login. */
    protected static void adLogin() {
        SharedPreferenceUtils.put(RuntimeEnvironment.getApplication(), "loginMode", "loginModeAccount");
    }

    @SuppressWarnings("unchecked")
    protected static Activity open(Intent next) throws ClassNotFoundException {
        return open((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
    }

    protected static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** Rows the list shows once the service answered with at least n rows (the count then). */
    protected static int rows(AdapterView<?> v, int n) {
        await(() -> v.getAdapter() != null && v.getAdapter().getCount() >= n);
        ListAdapter ad = (ListAdapter) v.getAdapter();
        return ad == null ? 0 : ad.getCount();
    }

    protected static int rows(Activity a, int id) {
        return rows((AdapterView<?>) a.findViewById(id), 1);
    }

    /** Taps list row pos and returns the screen it started. */
    protected static Intent tap(Activity a, int listId, int pos) {
        ((ListView) a.findViewById(listId)).performItemClick(null, pos, pos);
        return started(a);
    }

    /** Picks item which of the choice dialog shown last. */
    protected static void pick(int which) {
        ListView l = ((AlertDialog) lastDialog()).getListView();
        l.performItemClick(l.getAdapter().getView(which, null, l), which, which);
        settle(50);
    }

    /** The texts of the choice dialog shown last. */
    protected static String choices() {
        ListAdapter ad = ((AlertDialog) lastDialog()).getListView().getAdapter();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < ad.getCount(); i++) s.append(ad.getItem(i)).append(';');
        return s.toString();
    }
}
