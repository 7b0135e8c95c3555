package com.galdefen.Vietnam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.galdefen.DBHelper.DBHelper;
import com.galdefen.entity.RichUser;
import com.galdefen.testing.AppTest;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the Vietnam home and visit plan job tests: the signed-in sales user and a few user actions. */
public abstract class VnTest extends AppTest {

    /** A Vietnam sales user "demo" whose domain account the SOAP calls sign in with. */
    @Before
    public void signInVietnam() {
        as("VN\\demo", "demo");
    }

    /** Signs in with this domain account and user name. */
    protected void as(String account, String name) {
        RichUser user = signIn(account, "Vietnam");
        user.SetUserName(name);
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.DeleteAll();
        db.InsertData(user);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static boolean rows(AdapterView<?> lv, int count) {
        return await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count);
    }

    /** Taps an entry of the choice dialog on screen. */
    protected static void pick(int index) {
        if (lastDialog() instanceof androidx.appcompat.app.AlertDialog) {
            ListView list = ((androidx.appcompat.app.AlertDialog) lastDialog()).getListView();
            list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        } else {
            shadowOf((AlertDialog) lastDialog()).clickOnItem(index);
        }
    }

    protected static void positive() {
        Dialog d = lastDialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
    }

    protected static View inDialog(int id) {
        return lastDialog().findViewById(id);
    }

    /** A day from now, yyyy-MM-dd (plans may not start in the past). */
    protected static String tomorrow() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    /** Calls a SOAP method of the stand-in server as the app does and returns its result text. */
    protected String soap(String method, String params) throws Exception {
        String body = "<?xml version=\"1.0\"?><v:Envelope xmlns:v=\"http://schemas.xmlsoap.org/soap/envelope/\"><v:Body>"
                + "<n:" + method + " xmlns:n=\"http://Rich/\">" + params + "</n:" + method + "></v:Body></v:Envelope>";
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/CustomerVisit.asmx").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "text/xml");
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(out);
        }
        String xml = out.toString("UTF-8");
        String text = xml.substring(xml.indexOf("Result>") + 7, xml.lastIndexOf("</" + method + "Result>"));
        return text.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }
}
