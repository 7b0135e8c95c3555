/*
 * Drives the profile, org chart, password, ticket, picker and viewer screens under Robolectric:
 * each test opens an activity through open, clicks or types into its views, then checks what it
 * shows, the toast or dialog it raised, the intent it started, its result, or the stored user and
 * the records kept by the test server. Every test runs signed in as adc\jchen named Jason Chen,
 * set by the method that runs before each one. Waiting goes through await, whose result is
 * asserted, so a condition that never comes true fails the test.
 */
package com.galdefen.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.Utils.SharedPreferenceUtils;
import com.galdefen.Common.CalendarView;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.FileHelper.FileUtils;
import com.galdefen.HR.HRTaiwanApproveActivity;
import com.galdefen.HR.HRTaiwanLeaveMyTaskList;
import com.galdefen.contacts.ui.ContactsActivity;
import com.galdefen.suzhou.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Profiles, the org chart, password, tickets and the shared pickers and viewers. */
public class ProfileTest extends HomeTest {

    /**
     * Runs before each test; the order matters because named reads the user back with dbUser,
     * which returns null until signIn has stored one.
     */
    @Before
    public void user() {
        signIn("adc\\jchen", "China");
        named("Jason Chen");
    }

    /**
     * Waits until the adapter reports rows items and the RecyclerView has laid out that many
     * children, since the tests then reach rows through getChildAt, which only sees laid-out
     * children.
     */
    private static RecyclerView chart(Activity a, int rows) {
        RecyclerView rv = a.findViewById(R.id.rv_contacts);
        assertTrue(await(() -> rv.getAdapter().getItemCount() == rows && rv.getChildCount() == rows));
        return rv;
    }

    /**
     * Jason Chen's chart has 4 rows, with Tom Zhou at index 2; the detail icon and the row body
     * are two targets on that row, one starting the card and one reselecting the chart.
     */
    @Test
    public void orgChartSelectsAColleagueAndOpensHisCard() {
        ContactsActivity a = open(ContactsActivity.class);
        RecyclerView rv = chart(a, 4);
        assertEquals("adc\\jchen", a.getSelectedAccount());
        assertEquals(0, rv.getAdapter().getItemViewType(2));
        assertEquals("Tom Zhou", text(rv.getChildAt(2), R.id.tv_name));
        rv.getChildAt(2).findViewById(R.id.iv_detail).performClick();
        // The intent the chart started is the one the card is opened with, so the card is checked
        // against exactly what the chart sent.
        Intent card = started(a);
        assertEquals("adc\\tzhou", card.getStringExtra(RichUserInfoActivity.ACCOUNT));
        Activity info = open(RichUserInfoActivity.class, card);
        assertTrue(await(() -> "Tom Zhou".equals(text(info, R.id.tv_name))));
        assertEquals("CN1002", text(info, R.id.tv_work_id));
        // The chart activity a is still alive after the card was built, so its row can be tapped
        // again; selecting Tom Zhou reloads the chart to his 2 rows.
        rv.getChildAt(2).findViewById(R.id.rl_content).performClick();
        assertEquals("adc\\tzhou", a.getSelectedAccount());
        chart(a, 2);
    }

    /** Each person in a start user's chart, once tapped, shows a chart and a card of his own. */
    @Test
    public void everyoneInAStartUsersChartHasAChartAndACard() {
        // One account per country, each paired with the second argument signIn takes.
        String[][] users = {{"adc\\jchen", "China"}, {"adc\\nvan", "Vietnam"}, {"india\\rkumar", "India"},
                {"adc\\slim", "Malaysia"}, {"adc\\wchang", "Taiwan"}, {"adc\\psuk", "Thailand"}};
        for (String[] u : users) {
            signIn(u[0], u[1]);
            // This first open only learns the row count n; each row is then tapped on a freshly
            // opened activity, so an earlier selection never changes the rows the next one sees.
            RecyclerView first = open(ContactsActivity.class).findViewById(R.id.rv_contacts);
            assertTrue(u[0], await(() -> first.getAdapter().getItemCount() > 0));
            int n = first.getAdapter().getItemCount();
            for (int i = 0; i < n; i++) {
                ContactsActivity a = open(ContactsActivity.class);
                RecyclerView rv = chart(a, n);
                // A one-element array lets the anonymous observer count calls, since a captured
                // local must stay effectively final.
                int[] changes = {0};
                rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        changes[0]++;
                    }
                });
                rv.getChildAt(i).findViewById(R.id.rl_content).performClick();
                String account = a.getSelectedAccount();
                // Tapping the start user's own row leaves him selected, and no reload or card
                // check is made for it.
                if (account.equals(u[0])) continue;
                // Selecting another person is expected to notify the adapter exactly twice before
                // the new chart counts as loaded.
                assertTrue(account, await(() -> changes[0] == 2));
                assertTrue(account, rv.getAdapter().getItemCount() > 0);
                // The card gets only the account extra, the same key the chart's detail icon puts
                // on its intent.
                Activity card = open(RichUserInfoActivity.class, new Intent().putExtra(RichUserInfoActivity.ACCOUNT, account));
                assertTrue(account, await(() -> !text(card, R.id.tv_name).isEmpty()));
            }
        }
    }

    @Test
    public void myProfileComesFromTheStoredUser() {
        // The mobile field reads this preference, while account and country come from the user
        // signIn stored.
        SharedPreferenceUtils.put(RuntimeEnvironment.getApplication(), "loginPhoneNum", "13800000001");
        Activity a = open(RichUserInfoActivity.class);
        assertEquals("adc\\jchen", text(a, R.id.tv_account));
        assertEquals("China", text(a, R.id.tv_address));
        assertEquals("13800000001", text(a, R.id.tv_mobile));
    }

    @Test
    public void passwordChangeChecksTheOldOneThenStoresTheNewOne() throws Exception {
        // Each press of OK is checked in turn: all fields empty, a wrong old password, a
        // confirmation that differs from the new one, then a valid change.
        Activity a = open(ResetPwdActivity.class);
        a.findViewById(R.id.btnOK).performClick();
        assertEquals(a.getString(R.string.PleaseInputAllPassword), lastToast());
        type(a, R.id.txtOldPwd, "nope");
        type(a, R.id.txtNewPwd, "new1");
        type(a, R.id.txtConfirmPwd, "new1");
        a.findViewById(R.id.btnOK).performClick();
        assertEquals(a.getString(R.string.OldPasswordNotCorrect), lastToast());
        // "demo" is the old password this screen accepts for the signed-in user.
        type(a, R.id.txtOldPwd, "demo");
        type(a, R.id.txtConfirmPwd, "new2");
        a.findViewById(R.id.btnOK).performClick();
        assertEquals(a.getString(R.string.TwoPasswordNotSame), lastToast());
        type(a, R.id.txtConfirmPwd, "new1");
        a.findViewById(R.id.btnOK).performClick();
        // A valid change first asks for confirmation; the second, different dialog must be showing
        // before its button is pressed.
        AlertDialog confirm = (AlertDialog) lastDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(await(() -> lastDialog() instanceof AlertDialog && lastDialog() != confirm && lastDialog().isShowing()));
        ((AlertDialog) lastDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Moves the main looper clock so the work following the last dialog button runs before the
        // stored password is read.
        later(10);
        assertEquals("new1", dbUser().GetPassword());
        // The server must have received the new password, not only the local database.
        assertTrue(kept("passwordResets").contains("\"strPassword\":\"new1\""));
        // With account mode saved, the welcome screen signs in with the stored account and new
        // password without any input.
        SharedPreferenceUtils.put(RuntimeEnvironment.getApplication(), "loginMode", "loginModeAccount");
        assertEquals(MainActivity.class.getName(), next(open(WelcomeActivity.class)).getComponent().getClassName());
        Activity login = open(RichLoginActivity.class);
        ((android.widget.CheckBox) login.findViewById(R.id.cb_terms)).setChecked(true);
        // The account is typed without its domain, as on the sign-in screen, and the new password
        // is accepted there too.
        type(login, R.id.et_account, "jchen");
        type(login, R.id.et_password, "new1");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
    }

    @Test
    public void ticketCountsOpenTheirTaskLists() {
        Activity a = open(MessageListActivity.class);
        ListView lv = tickets(a);
        assertEquals(3, lv.getAdapter().getCount());
        // getView with a null convertView builds the row afresh, so its count reflects the data at
        // that moment; row 2 is the gate pass list, row 1 the Taiwan leave list.
        View row = lv.getAdapter().getView(2, null, lv);
        assertEquals("(1)", text(row, R.id.tvCount)); // the gate pass that waits for him
        row.findViewById(R.id.tbMain).performClick();
        assertEquals("com.galdefen.Vietnam.GatePassTaskList", started(a).getComponent().getClassName());
        // a count is its list's tickets: the Taiwan one, and none once it is decided
        assertEquals("(1)", text(lv.getAdapter().getView(1, null, lv), R.id.tvCount));
        Activity tw = open(HRTaiwanLeaveMyTaskList.class);
        ListView tl = tw.findViewById(R.id.lv);
        assertTrue(await(() -> tl.getAdapter() != null));
        assertEquals(1, tl.getAdapter().getCount());
        // A null view and id 0 are enough here: the list's item listener only needs position 0 to
        // start the approval screen.
        tl.performItemClick(null, 0, 0);
        // The approval screen is opened from the intent the task list started, so it shows the
        // ticket tapped.
        Activity approve = open(HRTaiwanApproveActivity.class, started(tw));
        assertEquals("LV2406-0048", text(approve, R.id.tvTicketNo));
        approve.findViewById(R.id.btnApprove).performClick();
        assertTrue(await(approve::isFinishing));
        // A new message list reloads its counts, which is how the approved Taiwan ticket shows as
        // (0).
        ListView again = tickets(open(MessageListActivity.class));
        assertEquals("(0)", text(again.getAdapter().getView(1, null, again), R.id.tvCount));
    }

    /**
     * The adapter is set after the list loads, so callers wait for it before reading counts or
     * rows.
     */
    private static ListView tickets(Activity a) {
        ListView lv = a.findViewById(R.id.lv);
        assertTrue(await(() -> lv.getAdapter() != null));
        return lv;
    }

    @Test
    public void datePickerReturnsThePickedDay() throws Exception {
        Activity a = open(MyDatePickerActivity.class);
        ((CalendarView) a.findViewById(R.id.calendar)).SetSelectedDate(new SimpleDateFormat("yyyy-MM-dd").parse("2015-01-05"));
        a.findViewById(R.id.btnOK).performClick();
        assertEquals(300, shadowOf(a).getResultCode());
        assertEquals("2015-01-05", shadowOf(a).getResultIntent().getStringExtra("DateTime"));
    }

    @Test
    public void imagesViewerPagesThroughThePaths() {
        // The viewer's indicator count must match the three paths passed; the files need not exist
        // for that count.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ImagesViewActivity.class)
                .putStringArrayListExtra("ImagePathList", new ArrayList<>(Arrays.asList("/a.png", "/b.png", "/c.png")));
        Activity a = open(ImagesViewActivity.class, i);
        assertEquals(3, ((ImageIndicatorView) a.findViewById(R.id.indicate_view)).getTotalCount());
        a.findViewById(R.id.imgClose).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void newsNeedsAnAdLogin() {
        // Given only an image name, the screen is expected to raise a dialog and no progress
        // dialog.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewsViewActivity.class).putExtra("imgName", "n1.png");
        open(NewsViewActivity.class, i);
        assertTrue(lastDialog().isShowing());
        assertFalse(ProcessDlg.isProgressDialogShowing());
    }

    @Test
    public void legacyProfileSavesThePickedBackground() throws Exception {
        // The two directories are created before the screen opens, because the save writes into
        // the second.
        new FileUtils().creatSDDir("RichApps/");
        new FileUtils().creatSDDir("RichApps/Avator/");
        UserInfoActivity a = open(UserInfoActivity.class);
        a.findViewById(R.id.imgUserBG).performClick();
        Intent pick = started(a);
        // A 40 by 40 PNG in the cache directory is the image the picker hands back.
        File img = new File(a.getCacheDir(), "bg.png");
        try (FileOutputStream o = new FileOutputStream(img)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        // Delivers RESULT_OK with the file's URI to the started pick intent, as a real picker
        // would answer it.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
        a.findViewById(R.id.iv_function).performClick();
        // The save path is getSDPATH followed by the relative path built here; a non-empty file
        // there and the activity finishing mean the background was saved.
        assertTrue(new File(new FileUtils().getSDPATH() + "RichApps/Avator//userInfoBg.jpg").length() > 0);
        assertTrue(a.isFinishing());
    }
}
