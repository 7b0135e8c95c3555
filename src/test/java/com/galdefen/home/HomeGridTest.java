/*
 * Exercises MainActivity's tile grid and what surrounds it for a China account user signed in by
 * account: which tiles show, what tapping and long-pressing them does, the task-count and
 * new-message badges, the app catalog and detail screens, JPush messages and notification taps,
 * push registration, and the avatar and options menus. A user's own tiles are written straight
 * into MyAppDB under a display name, and tiles() reads the grid adapter's English names so tests
 * can find a tile's index. tile() taps by that index, and badge() reads the badge of the laid-out
 * child at the same index, which needs every tile on screen.
 */
package com.galdefen.home;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.Utils.SharedPreferenceUtils;
import com.galdefen.Common.AppSystem;
import com.galdefen.DBHelper.MyAppDB;
import com.galdefen.HR.HRTaiwanApproveActivity;
import com.galdefen.HR.HRTaiwanLeaveMain;
import com.galdefen.HR.HRTaiwanLeaveMyTaskList;
import com.galdefen.entity.MyApp;
import com.galdefen.global.RichApplication;
import com.galdefen.suzhou.R;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The tile grid: built-in and added tiles, the catalog, badges, pushes, the avatar and options menus. */
public class HomeGridTest extends HomeTest {
    /**
     * The account signs in and the display name owns the tiles in MyAppDB; several checks expect
     * the account name without its domain.
     */
    private static final String USER = "adc\\jchen", NAME = "Jason Chen";

    @Before
    public void user() {
        signIn(USER, "China");
        named(NAME);
        // loginModeAccount marks an account sign-in; the sign-out test expects this value cleared.
        SharedPreferenceUtils.put(RuntimeEnvironment.getApplication(), "loginMode", "loginModeAccount");
    }

    private static void addTile(String name, String activity) {
        addTile(name, activity, NAME);
    }

    private static void addTile(String name, String activity, String user) {
        // The tile's name goes into both the second and third fields, and tiles() reads it back as
        // the English name; the last argument is the display name that owns the tile.
        new MyAppDB(RuntimeEnvironment.getApplication()).InsertData("", name, name, activity, user);
    }

    private static List<String> tiles(MainActivity m) {
        GridView lv = m.findViewById(R.id.lv);
        List<String> names = new ArrayList<>();
        // Reads the adapter's items rather than child views, so tiles off screen are listed too.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) names.add(((MyApp) lv.getAdapter().getItem(i)).getAppEName());
        return names;
    }

    private static View tile(MainActivity m, String name) {
        GridView lv = m.findViewById(R.id.lv);
        int i = tiles(m).indexOf(name);
        // Uses the laid-out child when there is one, else builds the row from the adapter, so a
        // tile can be tapped even when the grid has not drawn it.
        View v = lv.getChildAt(i) != null ? lv.getChildAt(i) : lv.getAdapter().getView(i, null, lv);
        settle(500); // the grid drops a second tap on a tile within half a second (ClickUtils), as a double tap
        lv.performItemClick(v, i, i);
        return v;
    }

    @Test
    public void gridHoldsBuiltInTilesThenTheUsersTiles() {
        addTile("Leave Apply", "com.galdefen.HR.HRLeaveMainActivity");
        // The three built-in tiles come first, then the user's own, with Add last.
        assertEquals(List.of("B-Box", "BPM", "Order Food", "Leave Apply", "Add"), tiles(open(MainActivity.class)));
        // With an empty account and region the grid shows only Order Food and Health Check, and
        // the user's tile is gone.
        signIn("", "");
        assertEquals(List.of("Order Food", "Health Check"), tiles(open(MainActivity.class)));
    }

    @Test
    public void tileOpensItsScreenAndLogsTheUse() throws Exception {
        addTile("Leave Apply", "com.galdefen.HR.HRLeaveMainActivity");
        addTile("ERP(Test)", "com.galdefen.ERP.MainActvity");
        MainActivity m = open(MainActivity.class);
        tile(m, "Leave Apply");
        Intent i = started(m);
        assertEquals("com.galdefen.HR.HRLeaveMainActivity", i.getComponent().getClassName());
        // The started screen gets its title through AppName, the localized leave_apply string
        // rather than the tile's English name.
        assertEquals(m.getString(R.string.leave_apply), i.getStringExtra("AppName"));
        assertFalse(AppSystem.IsTestApp());
        // The usage log is read until it names the module; a failed read counts as not there yet.
        assertTrue(await(() -> {
            try {
                return kept("usageLog").contains("\"strModelName\":\"Leave Apply\"");
            } catch (Exception e) {
                return false;
            }
        }));
        Thread.sleep(500);
        tile(m, "ERP(Test)");
        assertEquals("com.galdefen.ERP.MainActvity", started(m).getComponent().getClassName());
        // Opening the ERP(Test) tile switches the app into its test mode, which the first tile
        // left off.
        assertTrue(AppSystem.IsTestApp());
    }

    @Test
    @Config(qualifiers = "h900dp") // a phone tall enough to show every tile: the app counts the tiles on screen
    public void taskCountsAndNewMessageBadgesShowOnTiles() throws Exception {
        addTile("My Task", "com.galdefen.home.MessageListActivity");
        addTile("Recipe", "com.galdefen.Recipe.ui.main.RecipeMainActivity");
        addTile("Leave Apply (TW)", HRTaiwanLeaveMain.class.getName());
        addTile("Gate Pass", "com.galdefen.Vietnam.GatePassTaskList");
        addTile("Customer Complaints", "com.galdefen.QA.QAHelplineMainActivity");
        addTile("SMART (MY)", "com.galdefen.Malaysia.Smarts.TravellingMainActivity");
        // Built with setup() instead of open() so the controller can pause and resume the screen,
        // which is how this test makes it count again.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        later(100);
        c.pause().resume();
        later(100);
        GridView lv = c.get().findViewById(R.id.lv);
        // These indexes match the grid's children only because the tall screen lays out every
        // tile.
        int task = tiles(c.get()).indexOf("My Task"), recipe = tiles(c.get()).indexOf("Recipe");
        // each badge is the count of the list its tile opens, for the signed-in user: his one Taiwan task, the one
        // gate pass and the two complaints waiting for him, and My Task their sum with his two China leave tasks
        assertTrue(await(() -> "4".equals(text(lv.getChildAt(task), R.id.tvTaskCount))
                && lv.getChildAt(recipe).findViewById(R.id.iv_badge).getVisibility() == View.VISIBLE));
        assertEquals(List.of("4", "1", "1", "2"), badges(c.get(), "My Task", "Leave Apply (TW)", "Gate Pass", "Customer Complaints"));
        assertEquals(View.VISIBLE, lv.getChildAt(task).findViewById(R.id.tvTaskCount).getVisibility());
        // My Task shows a number, not the dot used for new messages, which Recipe shows instead.
        assertNotEquals(View.VISIBLE, lv.getChildAt(task).findViewById(R.id.iv_badge).getVisibility());
        assertNotEquals(View.VISIBLE, badge(c.get(), "SMART (MY)").getVisibility()); // no plans wait for him
        // deciding the Taiwan task takes it off its tile and off My Task
        Activity tw = open(HRTaiwanLeaveMyTaskList.class);
        ListView tl = tw.findViewById(R.id.lv);
        assertTrue(await(() -> tl.getAdapter() != null && tl.getAdapter().getCount() == 1));
        // Tapping the single task opens its approval screen, whose intent is then fed to
        // HRTaiwanApproveActivity.
        tl.performItemClick(null, 0, 0);
        Activity approve = open(HRTaiwanApproveActivity.class, started(tw));
        approve.findViewById(R.id.btnApprove).performClick();
        // Approving finishes the screen, so isFinishing marks the decision as sent.
        assertTrue(await(approve::isFinishing));
        c.pause().resume();
        // After the resume, My Task drops from 4 to 3 and the Taiwan tile hides its badge, since
        // one task fewer waits.
        assertTrue(await(() -> "3".equals(badge(c.get(), "My Task").getText().toString())));
        assertNotEquals(View.VISIBLE, badge(c.get(), "Leave Apply (TW)").getVisibility());
        // another user's tiles count his own lists: Siew Lim's two subordinate plans to approve, no gate pass
        signIn("adc\\slim", "Malaysia");
        named("Siew Lim");
        addTile("SMART (MY)", "com.galdefen.Malaysia.Smarts.TravellingMainActivity", "Siew Lim");
        addTile("Gate Pass", "com.galdefen.Vietnam.GatePassTaskList", "Siew Lim");
        // Pausing and resuming right after setup makes the screen count for the new user.
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().pause().resume().get();
        assertTrue(await(() -> "2".equals(badge(m, "SMART (MY)").getText().toString())));
        assertNotEquals(View.VISIBLE, badge(m, "Gate Pass").getVisibility());
    }

    private static TextView badge(MainActivity m, String tile) {
        // getChildAt uses the tile's index among all tiles, so this works only when every tile is
        // laid out.
        return ((GridView) m.findViewById(R.id.lv)).getChildAt(tiles(m).indexOf(tile)).findViewById(R.id.tvTaskCount);
    }

    private static List<String> badges(MainActivity m, String... tiles) {
        List<String> shown = new ArrayList<>();
        // A hidden badge is reported as an empty string, so the list compares both the count and
        // whether it shows.
        for (String t : tiles) shown.add(badge(m, t).getVisibility() == View.VISIBLE ? badge(m, t).getText().toString() : "");
        return shown;
    }

    @Test
    public void catalogAddsAnAppTileOnce() {
        Activity cat = open(AppCategoryActivity.class);
        ListView categories = cat.findViewById(R.id.lv);
        assertTrue(await(() -> categories.getAdapter() != null));
        // The China user sees eight categories, with IT at position 4; the India user later sees
        // five.
        assertEquals(8, categories.getAdapter().getCount());
        categories.performItemClick(categories.getAdapter().getView(4, null, categories), 4, 4);
        Intent in = started(cat);
        assertEquals("IT", in.getStringExtra("CategoryName"));
        Activity apps = open(AppsInCategoryActivity.class, in);
        ListView lv = apps.findViewById(R.id.lv);
        assertTrue(await(() -> lv.getAdapter() != null));
        MyApp contacts = (MyApp) lv.getAdapter().getItem(0);
        assertEquals("com.galdefen.contacts.ui.ContactsActivity", contacts.getActivityName());
        // Tapping the same app twice adds it once: MyAppDB ends with a single row for the user,
        // and Contacts joins the grid.
        lv.performItemClick(null, 0, 0);
        lv.performItemClick(null, 0, 0);
        assertEquals(apps.getString(R.string.main_add__app_sucess), lastToast());
        assertEquals(1, new MyAppDB(apps).getMyAppList(NAME).size());
        assertTrue(tiles(open(MainActivity.class)).contains("Contacts"));
        signIn("india\\rkumar", "India");
        ListView india = open(AppCategoryActivity.class).findViewById(R.id.lv);
        assertTrue(await(() -> india.getAdapter() != null && india.getAdapter().getCount() == 5));
    }

    @Test
    public void appDetailShowsScreenshotsAndAddsTheApp() {
        Activity apps = open(AppsInCategoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppsInCategoryActivity.class).putExtra("CategoryName", "IT"));
        ListView lv = apps.findViewById(R.id.lv);
        assertTrue(await(() -> lv.getAdapter() != null));
        // imgDetail on the first row opens the detail screen for that app, not the add action a
        // row tap performs.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.imgDetail).performClick();
        Intent in = started(apps);
        assertEquals("Contacts", in.getStringExtra("AppEName"));
        AppDetailActivity d = open(AppDetailActivity.class, in);
        ImageIndicatorView images = d.findViewById(R.id.indicate_view);
        // Two screenshots are shown, each saved under RichApps/AppsDetail on the SD path; another
        // app's images are not fetched.
        assertTrue(await(() -> images.getTotalCount() == 2));
        assertTrue(await(() -> new java.io.File(new com.galdefen.FileHelper.FileUtils().getSDPATH() + "RichApps/AppsDetail/contacts_2.png").exists()));
        assertFalse(new java.io.File(new com.galdefen.FileHelper.FileUtils().getSDPATH() + "RichApps/AppsDetail/recipe_1.png").exists());
        // OK adds the app to MyAppDB at once, and after about a second the screen goes back to
        // MainActivity.
        d.findViewById(R.id.btnOK).performClick();
        assertEquals("com.galdefen.contacts.ui.ContactsActivity", new MyAppDB(d).getMyAppList(NAME).get(0).getActivityName());
        later(1100);
        assertEquals(MainActivity.class.getName(), started(d).getComponent().getClassName());
    }

    @Test
    public void longPressRemovesAnAddedTileButNotABuiltInOne() {
        addTile("Leave Apply", "com.galdefen.HR.HRLeaveMainActivity");
        MainActivity m = open(MainActivity.class);
        GridView lv = m.findViewById(R.id.lv);
        // Position 0 is a built-in tile, so the listener returns false and offers nothing;
        // position 3 is the added Leave Apply after the three built-ins, so it returns true and
        // shows the confirm dialog.
        assertFalse(lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0));
        assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, null, 3, 3));
        ((AlertDialog) lastDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A short wait lets the removal reach the grid.
        later(10);
        assertFalse(tiles(m).contains("Leave Apply"));
        assertTrue(new MyAppDB(m).getMyAppList(NAME).isEmpty());
    }

    @Test
    public void oneFamilyOpensTheHrHubWithAToken() {
        // One Family is added with no activity name; tapping it still starts a screen with a route
        // extra.
        addTile("One Family", "");
        MainActivity m = open(MainActivity.class);
        tile(m, "One Family");
        String route = started(m).getStringExtra("route");
        // The route must start with hrhub and the account without its domain, followed by a
        // password part whose value is not checked.
        assertTrue(route, route.startsWith("hrhub?account=jchen(||)password="));
    }

    @Test
    public void pushIsAlertedAndItsNotificationOpensTheScreen() {
        Context app = RuntimeEnvironment.getApplication();
        Bundle b = new Bundle();
        b.putString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "BPM");
        b.putString("cn.jpush.android.ALERT", "A form waits for you");
        b.putInt("cn.jpush.android.NOTIFICATION_ID", 7);
        // The extra is JSON with a code and the target account; the account's backslash is escaped
        // twice, once for Java and once for JSON.
        b.putString("cn.jpush.android.EXTRA", "{\"code\":\"31000\",\"account\":\"adc\\\\jchen\"}");
        // deliver() hands the bundle to the app as a received notification, and settle lets its
        // handling run.
        JPushInterface.deliver(app, "cn.jpush.android.intent.NOTIFICATION_RECEIVED", b);
        settle(100);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(7);
        assertEquals("A form waits for you", shadowOf(n).getContentText().toString());
        // One received push raises the stored app badge to 1.
        assertEquals(1, SharedPreferenceUtils.get(app, "appBadgeNum", 0));

        // A tapped notification meant for a different account starts nothing.
        new MyNotificationReceiver().onReceive(app, new Intent("notification_clicked")
                .putExtra("pushExtra", "{\"code\":\"31000\",\"account\":\"adc\\\\other\"}"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        new MyNotificationReceiver().onReceive(app, new Intent("notification_clicked")
                .putExtra("pushExtra", b.getString("cn.jpush.android.EXTRA")));
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // MainActivity receives the push extra and, for this code, goes on to start BpmActivity.
        MainActivity m = open(MainActivity.class, main);
        assertEquals("com.galdefen.bpm.BpmActivity", started(m).getComponent().getClassName());
    }

    @Test
    public void openedJPushNotificationStartsTheNamedScreen() {
        Bundle b = new Bundle();
        b.putString("cn.jpush.android.EXTRA", "{\"Activity\":\"com.galdefen.home.MessageListActivity\",\"TicketNo\":\"T1\"}");
        JPushInterface.deliver(RuntimeEnvironment.getApplication(), "cn.jpush.android.intent.NOTIFICATION_OPENED", b);
        settle(100);
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("T1", i.getStringExtra("TicketNo"));
        // The started-activities queue must be empty after the first, so one push does not open
        // its screen twice.
        assertNull("one push opens its screen once", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void deviceIsRegisteredForPushesUnderTheAccount() {
        // Push setup runs in initAfterAgree, so it is called before the main screen opens.
        RichApplication.getInstance().initAfterAgree();
        open(MainActivity.class);
        assertTrue(await(() -> {
            try {
                String k = kept("jpushRegistrations");
                // The registration is stored as JSON inside a string, hence the escaped quotes;
                // the alias is the account name without its domain.
                return k.contains("\\\"Alias\\\":\\\"jchen\\\"") && k.contains("\\\"IsRegistered\\\":\\\"Y\\\"");
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void noWelcomeVideoOnADayWithoutOne() {
        open(MainActivity.class);
        settle(1000);
        // On a day with no welcome video the played flag stays false and no dialog opens.
        assertFalse(RichApplication.getInstance().isMainVideoPlayed());
        assertNull(lastDialog());
    }

    @Test
    public void avatarMenuVersionUpdateAndCache() {
        MainActivity m = open(MainActivity.class);
        View menu = m.findViewById(R.id.imgUser);
        menu.performClick();
        // The avatar opens a popup window held in m.pop, whose content view holds the menu
        // entries.
        View pop = m.pop.getContentView();
        pop.findViewById(R.id.tvCheckUpdate).performClick();
        assertTrue(toast(m.getString(R.string.already_up_to_date)));
        pop.findViewById(R.id.tvVersion).performClick();
        // The version toast joins the App_Version string, a colon and the version text the app
        // reports.
        assertTrue(toast(m.getString(R.string.App_Version) + ":1\\1.0"));
        pop.findViewById(R.id.tvClearCache).performClick();
        // Clearing the cache ends with the Done toast.
        assertEquals(m.getString(R.string.Done), lastToast());
    }

    @Test
    public void signOutForgetsTheUserAndOpensLogin() {
        MainActivity m = open(MainActivity.class);
        m.findViewById(R.id.imgUser).performClick();
        m.pop.getContentView().findViewById(R.id.tvAccountSetting).performClick();
        assertEquals(RichLoginActivity.class.getName(), started(m).getComponent().getClassName());
        assertTrue(m.isFinishing());
        // Signing out removes the user row from the database and clears loginMode.
        assertNull(dbUser());
        assertEquals("", pref("loginMode"));
    }

    @Test
    public void optionsMenuSwitchesAccountOrLanguage() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = c.get();
        // A PopupMenu supplies a Menu to inflate R.menu.main into, giving real MenuItems to pass
        // to onOptionsItemSelected without an action bar.
        Menu menu = new PopupMenu(m, m.findViewById(R.id.imgUser)).getMenu();
        m.getMenuInflater().inflate(R.menu.main, menu);
        m.onOptionsItemSelected(menu.findItem(R.id.home_menu_account));
        assertEquals(RichLoginActivity.class.getName(), started(m).getComponent().getClassName());
        m.onOptionsItemSelected(menu.findItem(R.id.home_menu_zh));
        // Chinese is applied to the activity's configuration at once.
        assertEquals("zh", m.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // Indonesian is id_ID in the menu, while its strings sit in values-in
        m.onOptionsItemSelected(menu.findItem(R.id.home_menu_id));
        // After the switch, both the catalog title and, once resumed, the Add tile's label must
        // use the Indonesian strings.
        tile(m, "Add");
        assertEquals("Tambah aplikasi", text(open(AppCategoryActivity.class, started(m)), R.id.tv_title));
        // Resuming redraws the grid so the tile label picks up the new language.
        c.pause().resume();
        GridView lv = m.findViewById(R.id.lv);
        assertEquals("Tambah", text(lv.getAdapter().getView(tiles(m).indexOf("Add"), null, lv), R.id.tvAppName));
    }
}
