/*
 * Robolectric tests for the recipe home screen and the screens its drawer entries open. Before
 * each test, the abstract base signs in as "demo", clears stored search history and grants media
 * permissions. Its static helpers tap a view and follow the intent it starts into the next
 * activity, fill fields, wait for list rows, toasts or texts, reach dialogs and fragment pages,
 * and feed picked photos back to the screen that asked. Each test checks counts, lists, badges and
 * navigation against the data loaded for the signed-in account. Tests that call signIn partway
 * through then open fresh activities, so later screens load that user's data.
 */
package com.galdefen.Recipe;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.*;
import android.widget.*;

import androidx.fragment.app.*;
import androidx.recyclerview.widget.*;
import androidx.viewpager.widget.ViewPager;

import com.galdefen.Common.AppSystem;
import com.galdefen.Recipe.data.litepalModel.HistorySearch;
import com.galdefen.Recipe.data.model.Recipe;
import com.galdefen.Recipe.ui.RecipeTest;
import com.galdefen.Recipe.ui.examination.ExaminationActivity;
import com.galdefen.Recipe.ui.main.*;
import com.galdefen.Recipe.ui.notification.RecipeNotificationActivity;
import com.galdefen.Recipe.ui.product.ProductListActivity;
import com.galdefen.Recipe.ui.recipeDetail.*;
import com.galdefen.Recipe.ui.recipeList.*;
import com.galdefen.Recipe.ui.search.RecipeSearchActivity;
import com.galdefen.global.RichApplication;
import com.galdefen.suzhou.R;
import com.google.gson.Gson;

import org.junit.*;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.net.ServerSocket;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the recipe home, detail and add-recipe job tests: the user "demo" (who agreed to the privacy terms), taps, pages, popups. */
abstract class RecipeDemoUserTest extends RecipeTest {
    /**
     * Runs before every test in the subclasses: signs in, runs the set-up that follows agreeing to
     * the terms, and grants the camera, audio, media and storage permissions so photo and video
     * flows get no permission prompt.
     */
    @Before
    public void signInDemo() {
        signIn("demo", "China");
        RichApplication.getInstance().initAfterAgree();
        // Removes every HistorySearch row of every account, so history assertions only see rows
        // the running test saves.
        LitePal.deleteAll(HistorySearch.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Taps the view and opens the screen it starts. */
    static <T extends Activity> T via(Activity from, View tapped, Class<T> cls) {
        pause();
        // The tap is expected to start an activity; next() waits for it and fails the test if none
        // starts or if its class differs.
        tapped.performClick();
        return next(from, cls);
    }

    /**
     * Looks the view up in the starting activity, so an id it lacks gives null and a
     * NullPointerException at performClick.
     */
    static <T extends Activity> T via(Activity from, int id, Class<T> cls) {
        return via(from, from.findViewById(id), cls);
    }

    /** Opens the screen that the given one starts (once its server answers), checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Fails here if no activity has been started by the time until gives up.
        assertTrue(until(() -> shadowOf(from).peekNextStartedActivity() != null));
        Intent next = started(from);
        // getName is the fully qualified name, so a same-named class in another package does not
        // match.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }

    /**
     * Gson reads this single-quoted, unquoted-key JSON into a Recipe with only Id, Owner and
     * ViewNum set; detail("R103", "chef.tan") parses {Id:'R103',Owner:'chef.tan',ViewNum:'1'}.
     * Neither argument may contain a single quote.
     */
    static RecipeDetailActivity detail(String id, String owner) {
        Recipe r = new Gson().fromJson("{Id:'" + id + "',Owner:'" + owner + "',ViewNum:'1'}", Recipe.class);
        return open(RecipeDetailActivity.class, new Intent().putExtra("recipe", r));
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Casts to EditText, so an id naming any other kind of view throws ClassCastException.
     */
    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * The decor view spans the whole window, so fields outside the content view are found too.
     */
    static void type(Activity a, int id, String text) {
        type(a.getWindow().getDecorView(), id, text);
    }

    /** Waits until the list shows exactly these texts in the given view of its rows. */
    static boolean shows(View list, int id, String... texts) {
        // Compares the whole list in order, so an extra, missing or reordered row keeps it
        // waiting; with no texts it waits for an empty list.
        return until(() -> rows((RecyclerView) list, id).equals(Arrays.asList(texts)));
    }

    static boolean shows(Activity a, int id, String text) {
        return until(() -> text.equals(text(a, id)));
    }

    /**
     * Depth-first, children in index order; returns the first TextView whose characters equal the
     * text exactly, or null. Buttons are TextViews and match too.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** The view with the given id (0: the whole page) in the n-th page of that fragment class. */
    @SuppressWarnings("unchecked")
    static <V extends View> V page(FragmentActivity a, Class<?> cls, int n, int id) {
        // n only counts down on matching fragments: for n = 1 the first match tests 1 == 0, fails
        // and leaves n at 0, and the second match returns. Returns null when fewer fragments
        // match.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (cls.isInstance(f) && n-- == 0) return id == 0 ? (V) f.requireView() : f.requireView().findViewById(id);
        return null;
    }

    static View dialog() {
        // The decor view covers the dialog's whole window, so find and findViewById reach
        // everything it shows.
        return lastDialog().getWindow().getDecorView();
    }

    static void tap(String text) {
        // Throws NullPointerException when the dialog shows no view with exactly that text.
        find(dialog(), text).performClick();
    }

    static boolean toast(String text) {
        return until(() -> text.equals(lastToast()));
    }

    /**
     * Writes a 16x16 ARGB bitmap as a quality-90 JPEG into the cache directory, replacing any file
     * of that name. The stream closes before the Uri is returned.
     */
    static Uri photo(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(f);
    }

    /** Answers the document picker that the tap opens with photos and waits for their uploads, one after another. */
    static void pick(Activity a, int tapped, int container, String... names) throws Exception {
        // names must not be empty, since names[0] is read unconditionally.
        click(a, tapped);
        // The condition is already true, so this only passes once through until between the tap
        // and reading the started intent.
        until(() -> true);
        Intent request = started(a);
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        // The first photo becomes the clip's first item, labelled with its name; the rest follow
        // in argument order.
        ClipData clip = ClipData.newRawUri(names[0], photo(names[0]));
        for (int i = 1; i < names.length; i++) clip.addItem(new ClipData.Item(photo(names[i])));
        // Code that reads getData gets the first photo, and code that reads getClipData gets all
        // of them.
        Intent picked = new Intent().setData(clip.getItemAt(0).getUri());
        picked.setClipData(clip);
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, picked);
        ViewGroup images = a.findViewById(container);
        // Waits until the container holds a child and its last child has a tag; a tag on the last
        // image is taken as its upload being done.
        assertTrue(until(() -> images.getChildCount() > 0 && images.getChildAt(images.getChildCount() - 1).getTag() != null));
    }
}

public class RecipeHomeJobsTest extends RecipeDemoUserTest {

    /**
     * demo's recipe count reading 2 shows the drawer data has loaded before a test taps any of its
     * entries.
     */
    private static RecipeMainActivity home() {
        RecipeMainActivity a = open(RecipeMainActivity.class);
        assertTrue(shows(a, R.id.tv_my_recipe_number, "2"));
        return a;
    }

    private static RecipeMainActivity pushed(String code, String args) {
        // pushExtra carries the push as JSON with code and args. In these tests 11102 carries a
        // recipe id, 21400 a notification id, and 11300 starts no screen.
        return open(RecipeMainActivity.class, new Intent().putExtra("pushExtra", "{code:'" + code + "',args:'" + args + "'}"));
    }

    @Test
    public void homeShowsThePagedFeedTopChefsAndTheAlertCampaign() {
        RecyclerView rv = open(RecipeMainActivity.class).findViewById(R.id.rv_main);
        assertTrue(shows(rv, R.id.recipe_name, "Mango Cheese Tart", "Whipped Cream Cupcakes", "Garlic Butter Bread", "Strawberry Milk Tea"));
        assertTrue(shows(rv, R.id.tv_chef_one, "Demo User"));
        assertTrue(shows(rv, R.id.tv_chef_three, "Tan Wei"));
        // The last dialog shown is the alert campaign popup, titled "Summer Desserts".
        assertEquals("Summer Desserts", text(dialog(), R.id.tv_name));
    }

    @Test
    public void drawerShowsMyCountsAdminMenusAndRedDots() {
        RecipeMainActivity a = home();
        // One joined string checks draft 1, favourites 2, recent 3 and notifications 2 together
        // and shows all four on failure.
        assertEquals("1 2 3 2", text(a, R.id.tv_my_draft_number) + " " + text(a, R.id.tv_my_favourites_number) + " "
                + text(a, R.id.tv_recent_number) + " " + text(a, R.id.tv_notification_number));
        assertTrue(until(() -> a.findViewById(R.id.rl_check).getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_share_badge).getVisibility());
        // the recipe check list holds two pending recipes
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_check_badge).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_function_badge).getVisibility());
        // Signing in partway through and opening a new main activity loads chef.li's counts rather
        // than demo's.
        signIn("chef.li", "China");
        RecipeMainActivity li = open(RecipeMainActivity.class);
        assertTrue(shows(li, R.id.tv_my_recipe_number, "1") && shows(li, R.id.tv_recent_number, "2"));
        // the notification number counts her unread notifications: one read, one left
        assertTrue(shows(li, R.id.tv_notification_number, "2"));
        // Opening the notification detail for N1 marks it read, so the next home screen counts 1
        // instead of 2.
        open(com.galdefen.Recipe.ui.notification.RecipeNotificationDetailActivity.class, new Intent().putExtra("notificationId", "N1"));
        assertTrue(shows(open(RecipeMainActivity.class), R.id.tv_notification_number, "1"));
    }

    @Test
    public void shareAndPdfRequestCountsFollowTheirListsAndASharedRecipeLowersIt() {
        // The Java escape makes the account name adc\jchen, with one backslash.
        signIn("adc\\jchen", "China");
        RecipeMainActivity a = open(RecipeMainActivity.class);
        // two recipes wait to be shared, two official recipes wait for their PDF
        assertTrue(shows(a, R.id.tv_share_number, "2") && shows(a, R.id.tv_pdf_number, "2"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_share_badge).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_pdf_badge).getVisibility());
        // he has no recipe check menu: its count and dot stay 0
        assertEquals("0", text(a, R.id.tv_check_number));
        assertEquals(View.GONE, a.findViewById(R.id.iv_check_badge).getVisibility());
        ExaminationActivity e = via(a, R.id.rl_share, ExaminationActivity.class);
        RecyclerView rv = e.findViewById(R.id.rv_unpublished);
        assertTrue(until(() -> rows(rv, R.id.tv_recipe_name).size() == 2));
        // Ticking a row's checkbox and then pressing btn_examination shares that recipe, and the
        // list reloads without it.
        row(rv, R.id.tv_recipe_name, "Garlic Butter Bread").findViewById(R.id.cb_select).performClick();
        click(e, R.id.btn_examination);
        assertTrue(shows(rv, R.id.tv_recipe_name, "Strawberry Milk Tea"));
        // A freshly opened home screen loads the share count again: 2 less one shared is 1.
        RecipeMainActivity back = open(RecipeMainActivity.class);
        assertTrue(shows(back, R.id.tv_share_number, "1"));
        assertEquals(View.VISIBLE, back.findViewById(R.id.iv_share_badge).getVisibility());
        // the last one shared, the count is 0 and its dot clears
        row(rv, R.id.tv_recipe_name, "Strawberry Milk Tea").findViewById(R.id.cb_select).performClick();
        click(e, R.id.btn_examination);
        assertTrue(until(() -> rows(rv, R.id.tv_recipe_name).isEmpty()));
        RecipeMainActivity done = open(RecipeMainActivity.class);
        assertTrue(shows(done, R.id.tv_share_number, "0"));
        assertEquals(View.GONE, done.findViewById(R.id.iv_share_badge).getVisibility());
        // Sharing leaves the PDF request count at its starting 2.
        assertEquals("2", text(done, R.id.tv_pdf_number));
    }

    @Test
    public void withoutAdminMenusTheDrawerDotClearsOnceMyNotificationsAreRead() {
        signIn("adc\\nvan", "Vietnam");
        RecipeMainActivity a = open(RecipeMainActivity.class);
        assertTrue(shows(a, R.id.tv_notification_number, "2"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_function_badge).getVisibility());
        // Reading both N1 and N2 leaves this user no unread notifications.
        for (String id : new String[]{"N1", "N2"})
            open(com.galdefen.Recipe.ui.notification.RecipeNotificationDetailActivity.class, new Intent().putExtra("notificationId", id));
        RecipeMainActivity read = open(RecipeMainActivity.class);
        assertTrue(shows(read, R.id.tv_notification_number, "0"));
        // Without admin menus, unread notifications are all that keep the drawer dot showing, so
        // it clears once both are read.
        assertTrue(until(() -> read.findViewById(R.id.iv_function_badge).getVisibility() == View.GONE));
    }

    @Test
    public void aCommentPushOpensTheRecipeOnItsCommentsTab() {
        // Code 11102 with args R101 starts RecipeDetailActivity. The recipe extra carries id R101,
        // and the pager opens on item 4.
        RecipeDetailActivity d = next(pushed("11102", "R101"), RecipeDetailActivity.class);
        assertEquals("R101", ((Recipe) d.getIntent().getSerializableExtra("recipe")).getId());
        assertEquals(4, ((ViewPager) d.findViewById(R.id.mVp)).getCurrentItem());
    }

    @Test
    public void pushCodesChooseTheEnvironmentAndTheScreen() {
        // With code 21400 the args become the notificationId extra and the app switches to the
        // test environment; with 11300 nothing starts and the switch goes back.
        Intent next = started(pushed("21400", "N7"));
        assertEquals(RecipeNotificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("N7", next.getStringExtra("notificationId"));
        assertTrue(AppSystem.IsTestApp());
        assertNull(started(pushed("11300", "X")));
        assertFalse(AppSystem.IsTestApp());
    }

    @Test
    public void recipeSquareFiltersByCategorySubCategoryAndRegionAndTogglesTheGrid() {
        RecipeListActivity a = via(home(), R.id.rl_recipe, RecipeListActivity.class);
        RecyclerView rv = a.findViewById(R.id.recipe_recycle_view);
        // The unfiltered square lists 4 recipes.
        assertTrue(until(() -> rows(rv, R.id.recipe_name).size() == 4));
        AdapterView<?> panel = a.findViewById(R.id.type_level2_panel);
        View cake = ((ViewGroup) a.findViewById(R.id.main_type)).getChildAt(1);
        // The tap is repeated on each check until the sub-category panel shows, so a tap made
        // before the panel is ready does not fail the test.
        assertTrue(until(() -> { cake.performClick(); return panel.getVisibility() == View.VISIBLE; }));
        // The second category has 3 sub-categories; position 1 is "Cheese cake".
        assertEquals(3, panel.getAdapter().getCount());
        panel.performItemClick(null, 1, 1);
        assertEquals("Cheese cake", text(a, R.id.tv_title));
        assertTrue(shows(rv, R.id.recipe_name, "Mango Cheese Tart"));
        // ll_bu fills the same panel with regions, and position 1 there is China.
        click(a, R.id.ll_bu);
        panel.performItemClick(null, 1, 1);
        assertEquals("(China)", text(a, R.id.tv_title_bu));
        assertTrue(shows(rv, R.id.recipe_name, "Mango Cheese Tart"));
        // iv_function switches the list to a staggered grid.
        click(a, R.id.iv_function);
        assertTrue(rv.getLayoutManager() instanceof StaggeredGridLayoutManager);
    }

    @Test
    public void categoriesThatFailAfterTheRecipeSquareIsClosedOnlyTellSo() throws Exception {
        // a server that takes the requests but never answers, until it goes away with the screen
        try (ServerSocket silent = new ServerSocket(0)) {
            // The system property points the app's server address at the silent socket.
            System.setProperty("rich.server", "http://127.0.0.1:" + silent.getLocalPort());
            ActivityController<RecipeListActivity> c = Robolectric.buildActivity(RecipeListActivity.class,
                    new Intent().putExtra("typeId", "0").putExtra("typeName", "All").putExtra("showType", "showTypeAll")).setup();
            // Two fragments show that the category screen was built and its requests were sent.
            assertTrue(until(() -> c.get().getSupportFragmentManager().getFragments().size() == 2));
            // The activity is destroyed while its requests still hang, so they fail only after the
            // screen is gone.
            c.pause().stop().destroy();
        }
        // Exactly one toast, the connection error, is expected after the screen is closed.
        assertTrue(until(() -> ShadowToast.shownToastCount() == 1));
        assertTrue(lastToast().startsWith("Cannot connect to the server\n"));
    }

    @Test
    public void myRecipesListOnlyMyOwn() {
        RecipeListActivity a = via(home(), R.id.rl_my_recipe, RecipeListActivity.class);
        assertTrue(shows(a.findViewById(R.id.recipe_recycle_view), R.id.recipe_name, "Whipped Cream Cupcakes", "Strawberry Milk Tea"));
        // ll_bu is GONE: my-recipes has no region filter.
        assertEquals(View.GONE, a.findViewById(R.id.ll_bu).getVisibility());
    }

    /**
     * Types the keyword, taps search, waits until the list shows exactly the one expected title,
     * and returns the activity for chaining.
     */
    private static RecipeSearchActivity search(RecipeSearchActivity a, String keyword, String found) {
        type(a, R.id.et_search, keyword);
        click(a, R.id.tv_function);
        assertTrue(shows(a.findViewById(R.id.rv_recipe), R.id.recipe_name, found));
        return a;
    }

    @Test
    public void searchListsResultsKeepsTheKeywordAndFiltersByRegion() {
        RecipeSearchActivity a = search(via(home(), R.id.ll_search, RecipeSearchActivity.class), "tart", "Mango Cheese Tart");
        // The keyword is kept as a HistorySearch row under the account number demo.
        assertEquals("tart", LitePal.where("accountNo = ?", "demo").find(HistorySearch.class).get(0).getContent());
        click(a, R.id.iv_function);
        // In the region dialog, choosing China and confirming adds a China chip to the condition
        // row and shows that row.
        row(dialog().findViewById(R.id.rv_bu), R.id.tv_item, "China").findViewById(R.id.ll_item).performClick();
        dialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(shows(a.findViewById(R.id.rv_condition), R.id.tv_item, "China"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_condition).getVisibility());
    }

    @Test
    public void aHistoryChipSearchesAgainAndDeleteClearsOnlyMyHistory() {
        // Another account's row is saved first, so the later checks prove it is neither shown as a
        // chip nor deleted.
        HistorySearch other = new HistorySearch();
        other.setContent("scones");
        other.setAccountNo("ben.wong");
        other.save();
        // Finishing and reopening makes the new search screen load the stored history as chips.
        search(open(RecipeSearchActivity.class), "bread", "Garlic Butter Bread").finish();
        RecipeSearchActivity a = open(RecipeSearchActivity.class);
        ViewGroup flow = a.findViewById(R.id.flow_history_search);
        assertEquals(1, flow.getChildCount());
        flow.getChildAt(0).findViewById(R.id.tv_content).performClick();
        assertEquals("bread", text(a, R.id.et_search));
        assertTrue(shows(a.findViewById(R.id.rv_recipe), R.id.recipe_name, "Garlic Butter Bread"));
        click(a, R.id.iv_delete_history);
        assertEquals(0, flow.getChildCount());
        assertEquals(0, LitePal.where("accountNo = ?", "demo").find(HistorySearch.class).size());
        assertEquals(1, LitePal.where("accountNo = ?", "ben.wong").find(HistorySearch.class).size());
    }

    @Test
    public void myFavouritesShowTheirCountInTheTitle() {
        MyFavouritesActivity a = via(home(), R.id.rl_my_favourites, MyFavouritesActivity.class);
        assertEquals("My Favourites(2)", text(a, R.id.tv_title));
        assertTrue(shows(a.findViewById(R.id.rv_recipe), R.id.recipe_name, "Mango Cheese Tart", "Garlic Butter Bread"));
        // a start user's own favourite, one added after a like, each like counted once
        signIn("adc\\jchen", "China");
        RecipeDetailActivity bread = detail("R103", "chef.tan");
        // The bread recipe starts with 1 like, and one tap raises it to 2.
        assertTrue(until(() -> "1".equals(text(bread.findViewById(R.id.ll_bottom), R.id.tv_like))));
        click(bread, R.id.btn_like);
        assertTrue(until(() -> "2".equals(text(bread.findViewById(R.id.ll_bottom), R.id.tv_like))));
        pause();
        click(bread, R.id.btn_fav);
        assertTrue(toast("Added to favourites"));
        RecipeMainActivity home = open(RecipeMainActivity.class);
        assertTrue(shows(home, R.id.tv_my_favourites_number, "2"));
        RecyclerView mine = via(home, R.id.rl_my_favourites, MyFavouritesActivity.class).findViewById(R.id.rv_recipe);
        assertTrue(shows(mine, R.id.recipe_name, "Mango Cheese Tart", "Garlic Butter Bread"));
        // The favourites row shows the like count of 2.
        assertEquals("2", text(row(mine, R.id.recipe_name, "Garlic"), R.id.tv_like_num));
    }

    @Test
    public void removingAChosenFavouriteTakesItOffTheList() {
        MyFavouritesActivity a = open(MyFavouritesActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv_recipe);
        assertTrue(until(() -> rows(rv, R.id.recipe_name).size() == 2));
        click(a, R.id.ll_remove);
        // Removing with nothing chosen only shows this toast.
        assertEquals("Please choose a recipe", lastToast());
        // iv_function enters choose mode, where tapping a recipe image selects it.
        click(a, R.id.iv_function);
        row(rv, R.id.recipe_name, "Garlic").findViewById(R.id.recipe_img).performClick();
        row(rv, R.id.recipe_name, "Mango").findViewById(R.id.recipe_img).performClick();
        assertEquals("2 recipes selected", text(a, R.id.tv_recipe_chosen_num));
        pause();
        click(a, R.id.ll_remove);
        dialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(toast("Removed from favourites"));
        // No texts means the list is waited on until it is empty.
        assertTrue(shows(rv, R.id.recipe_name));
    }

    @Test
    public void recentlyReadRecipesFillATwoColumnGrid() {
        RecyclerView rv = via(home(), R.id.rl_recent, RecentReadActivity.class).findViewById(R.id.rv_recipe);
        assertTrue(shows(rv, R.id.recipe_name, "Mango Cheese Tart", "Garlic Butter Bread", "Strawberry Milk Tea"));
        // The recently read grid has 2 columns.
        assertEquals(2, ((StaggeredGridLayoutManager) rv.getLayoutManager()).getSpanCount());
        // a start user's own reads, and a recipe opened now among them, counted in its views
        signIn("adc\\jchen", "China");
        RecipeDetailActivity bread = detail("R103", "chef.tan");
        assertTrue(until(() -> "1".equals(text(bread.findViewById(R.id.ll_bottom), R.id.tv_like))));
        RecipeMainActivity home = open(RecipeMainActivity.class);
        assertTrue(shows(home, R.id.tv_recent_number, "2"));
        assertTrue(until(() -> row(home.findViewById(R.id.rv_main), R.id.recipe_name, "Garlic") != null));
        // The view count reads 4 after the bread recipe was opened.
        assertEquals("4", text(row(home.findViewById(R.id.rv_main), R.id.recipe_name, "Garlic"), R.id.tv_view_num));
        RecyclerView mine = via(home, R.id.rl_recent, RecentReadActivity.class).findViewById(R.id.rv_recipe);
        assertTrue(shows(mine, R.id.recipe_name, "Whipped Cream Cupcakes", "Garlic Butter Bread"));
    }

    @Test
    public void productsHaveNineTabs() {
        ProductListActivity a = via(home(), R.id.rl_product, ProductListActivity.class);
        // The product pager has 9 pages.
        assertEquals(9, ((ViewPager) a.findViewById(R.id.vp)).getAdapter().getCount());
    }

    @Test
    public void thePhotoPreviewEntryShowsThePhotoUntilAFinishBroadcast() {
        ImageLoaderPhotoViewActivity p = open(ImageLoaderPhotoViewActivity.class);
        assertNotNull(p.findViewById(R.id.imgPreview));
        // setPackage limits the finish broadcast to this app; the preview then finishes.
        p.sendBroadcast(new Intent("action.finish").setPackage(p.getPackageName()));
        assertTrue(until(p::isFinishing));
    }

    @Test
    public void aRecordedTestVideoAndItsThumbnailAreUploadedAndPlayed() throws Exception {
        VideoDemoActivity a = via(home(), R.id.rl_video_demo, VideoDemoActivity.class);
        cn.jzvd.JzvdStd player = a.findViewById(R.id.videoplayer);
        // Before recording, the player holds an .mp4 URL.
        assertTrue(player.jzDataSource.getCurrentUrl().toString().endsWith(".mp4"));
        click(a, R.id.btn_take_video);
        File video = new File(a.getCacheDir(), "test.mp4");
        // An empty file stands in for the recorded video.
        new FileOutputStream(video).close();
        // The recording screen returns code 102 with the video path and thumbnail path extras, and
        // the player then switches to the new video.
        shadowOf(a).receiveResult(started(a), 102, new Intent().putExtra("videoPath", video.getPath())
                .putExtra("imagePath", photo("test-thumb.jpg").getPath()));
        assertTrue(until(() -> player.jzDataSource.getCurrentUrl().toString().endsWith("/test.mp4")));
        String kept = keptRecords("recipeFiles");
        // keptRecords is passed as the message, so a failure shows what was kept under
        // recipeFiles.
        assertTrue(kept, kept.contains("test.mp4") && kept.contains("test-thumb.jpg"));
    }
}
