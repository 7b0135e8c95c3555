package com.galdefen.Recipe;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.galdefen.Common.AppSystem;
import com.galdefen.Recipe.data.litepalModel.HistorySearch;
import com.galdefen.Recipe.data.model.Recipe;
import com.galdefen.Recipe.ui.RecipeBTest;
import com.galdefen.Recipe.ui.main.RecipeMainActivity;
import com.galdefen.Recipe.ui.main.VideoDemoActivity;
import com.galdefen.Recipe.ui.notification.RecipeNotificationActivity;
import com.galdefen.Recipe.ui.product.ProductListActivity;
import com.galdefen.Recipe.ui.recipeDetail.RecipeDetailActivity;
import com.galdefen.Recipe.ui.recipeList.MyFavouritesActivity;
import com.galdefen.Recipe.ui.recipeList.RecentReadActivity;
import com.galdefen.Recipe.ui.recipeList.RecipeListActivity;
import com.galdefen.Recipe.ui.search.RecipeSearchActivity;
import com.galdefen.global.RichApplication;
import com.galdefen.suzhou.R;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import cn.jzvd.JzvdStd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of part recipe-a's job tests: the signed-in user "demo", screens reached by a tap, popups. */
abstract class RecipeATest extends RecipeBTest {
    @Before
    public void signInDemo() {
        signIn("demo", "China");
        RichApplication.getInstance().initAfterAgree();
        LitePal.deleteAll(HistorySearch.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Taps the view and opens the screen it started, checking that it is the expected one. */
    static <T extends Activity> T via(Activity from, View tapped, Class<T> cls) {
        tapped.performClick();
        return next(from, cls);
    }

    /** Opens the screen that the given one starts (waiting for its server answer), checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        assertTrue(until(() -> shadowOf(from).peekNextStartedActivity() != null));
        Intent next = started(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }

    static <T extends Activity> T via(Activity from, int id, Class<T> cls) {
        return via(from, from.findViewById(id), cls);
    }

    static RecipeDetailActivity detail(String id, String owner) {
        Recipe r = new Gson().fromJson("{Id:'" + id + "',Owner:'" + owner + "',RecipeName:'Recipe " + id + "',ViewNum:'1'}", Recipe.class);
        return open(RecipeDetailActivity.class, new Intent().putExtra("recipe", r));
    }

    /** The view of the shown dialog (or of root) whose text is the given one. */
    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    static View dialog() {
        return lastDialog().getWindow().getDecorView();
    }

    static void tap(String text) {
        find(dialog(), text).performClick();
    }

    static boolean toast(String text) {
        return until(() -> text.equals(lastToast()));
    }

    /** A small photo in the app's files, as the document picker hands it back. */
    static Uri photo(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(f);
    }

    /** Answers the document picker that the tap opened with the given photo and waits for its upload. */
    static void pick(Activity a, int tapped, int container, String name) throws Exception {
        a.findViewById(tapped).performClick();
        until(() -> true);
        Intent request = started(a);
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().setData(photo(name)));
        ViewGroup images = a.findViewById(container);
        assertTrue(until(() -> images.getChildCount() > 0 && images.getChildAt(images.getChildCount() - 1).getTag() != null));
    }
}

public class RecipeHomeJobsTest extends RecipeATest {

    private static RecipeMainActivity home() {
        RecipeMainActivity a = open(RecipeMainActivity.class);
        assertTrue(until(() -> "2".equals(text(a, R.id.tv_my_recipe_number))));
        return a;
    }

    @Test
    public void homeShowsThePagedFeedTopChefsAndTheAlertCampaign() {
        RecipeMainActivity a = open(RecipeMainActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv_main);
        assertTrue(until(() -> rows(rv, R.id.recipe_name).size() == 4));
        assertEquals("Mango Cheese Tart", rows(rv, R.id.recipe_name).get(0));
        assertTrue(until(() -> "[Li Na]".equals(rows(rv, R.id.tv_chef_one).toString())));
        assertEquals("[Nguyen An]", rows(rv, R.id.tv_chef_three).toString());
        assertEquals("Summer Desserts", text(dialog(), R.id.tv_name));
    }

    @Test
    public void drawerShowsMyCountsAdminMenusAndRedDots() {
        RecipeMainActivity a = home();
        assertEquals("1", text(a, R.id.tv_my_draft_number));
        assertEquals("2", text(a, R.id.tv_my_favourites_number));
        assertEquals("3", text(a, R.id.tv_recent_number));
        assertEquals("2", text(a, R.id.tv_notification_number));
        assertTrue(until(() -> a.findViewById(R.id.rl_check).getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_share).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_share_badge).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.iv_check_badge).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_function_badge).getVisibility());
    }

    @Test
    public void aCommentPushOpensTheRecipeOnItsCommentsTab() {
        RecipeMainActivity a = open(RecipeMainActivity.class, new Intent().putExtra("pushExtra", "{code:'11102',args:'R101'}"));
        Intent next = started(a);
        assertEquals("R101", ((Recipe) next.getSerializableExtra("recipe")).getId());
        RecipeDetailActivity d = open(RecipeDetailActivity.class, next);
        assertEquals(4, ((ViewPager) d.findViewById(R.id.mVp)).getCurrentItem());
    }

    @Test
    public void pushCodesChooseTheEnvironmentAndTheScreen() {
        RecipeMainActivity a = open(RecipeMainActivity.class, new Intent().putExtra("pushExtra", "{code:'21400',args:'N7'}"));
        Intent next = started(a);
        assertEquals(RecipeNotificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("N7", next.getStringExtra("notificationId"));
        assertTrue(AppSystem.IsTestApp());
        RecipeMainActivity b = open(RecipeMainActivity.class, new Intent().putExtra("pushExtra", "{code:'11300',args:'X'}"));
        assertNull(started(b));
        assertTrue(!AppSystem.IsTestApp());
    }

    @Test
    public void recipeSquareFiltersByCategorySubCategoryAndRegionAndTogglesTheGrid() {
        RecipeListActivity a = via(home(), R.id.rl_recipe, RecipeListActivity.class);
        RecyclerView rv = a.findViewById(R.id.recipe_recycle_view);
        assertTrue(until(() -> rows(rv, R.id.recipe_name).size() == 4));
        android.widget.AdapterView<?> panel = a.findViewById(R.id.type_level2_panel);
        View cake = ((ViewGroup) a.findViewById(R.id.main_type)).getChildAt(1);
        assertTrue(until(() -> { cake.performClick(); return panel.getVisibility() == View.VISIBLE; }));
        assertEquals(3, panel.getAdapter().getCount());
        panel.performItemClick(null, 1, 1);
        assertEquals("Cheese cake", text(a, R.id.tv_title));
        a.findViewById(R.id.ll_bu).performClick();
        panel.performItemClick(null, 1, 1);
        assertEquals("(China)", text(a, R.id.tv_title_bu));
        assertTrue(until(() -> rows(rv, R.id.recipe_name).size() == 4));
        a.findViewById(R.id.iv_function).performClick();
        assertTrue(rv.getLayoutManager() instanceof StaggeredGridLayoutManager);
    }

    @Test
    public void myRecipesListOnlyMyOwn() {
        RecipeListActivity a = via(home(), R.id.rl_my_recipe, RecipeListActivity.class);
        RecyclerView rv = a.findViewById(R.id.recipe_recycle_view);
        assertTrue(until(() -> rows(rv, R.id.recipe_name).equals(Arrays.asList("Whipped Cream Cupcakes", "Strawberry Milk Tea"))));
        assertEquals(View.GONE, a.findViewById(R.id.ll_bu).getVisibility());
    }

    private static RecipeSearchActivity search(RecipeSearchActivity a, String keyword) {
        ((EditText) a.findViewById(R.id.et_search)).setText(keyword);
        a.findViewById(R.id.tv_function).performClick();
        RecyclerView rv = a.findViewById(R.id.rv_recipe);
        assertTrue(until(() -> rows(rv, R.id.recipe_name).size() == 4));
        return a;
    }

    @Test
    public void searchListsResultsKeepsTheKeywordAndFiltersByRegion() {
        RecipeSearchActivity a = search(via(home(), R.id.ll_search, RecipeSearchActivity.class), "tart");
        assertEquals("tart", LitePal.where("accountNo = ?", "demo").find(HistorySearch.class).get(0).getContent());
        a.findViewById(R.id.iv_function).performClick();
        row(dialog().findViewById(R.id.rv_bu), R.id.tv_item, "China").findViewById(R.id.ll_item).performClick();
        dialog().findViewById(R.id.tv_confirm).performClick();
        RecyclerView chips = a.findViewById(R.id.rv_condition);
        assertTrue(until(() -> rows(chips, R.id.tv_item).equals(Arrays.asList("China"))));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_condition).getVisibility());
    }

    @Test
    public void aHistoryChipSearchesAgainAndDeleteClearsOnlyMyHistory() {
        HistorySearch other = new HistorySearch();
        other.setContent("scones");
        other.setAccountNo("ben.wong");
        other.save();
        search(open(RecipeSearchActivity.class), "bread").finish();
        RecipeSearchActivity a = open(RecipeSearchActivity.class);
        ViewGroup flow = a.findViewById(R.id.flow_history_search);
        assertEquals(1, flow.getChildCount());
        flow.getChildAt(0).findViewById(R.id.tv_content).performClick();
        assertEquals("bread", ((EditText) a.findViewById(R.id.et_search)).getText().toString());
        assertTrue(until(() -> rows(a.findViewById(R.id.rv_recipe), R.id.recipe_name).size() == 4));
        a.findViewById(R.id.iv_delete_history).performClick();
        assertEquals(0, flow.getChildCount());
        assertEquals(0, LitePal.where("accountNo = ?", "demo").find(HistorySearch.class).size());
        assertEquals(1, LitePal.where("accountNo = ?", "ben.wong").find(HistorySearch.class).size());
    }

    @Test
    public void myFavouritesShowTheirCountInTheTitle() {
        MyFavouritesActivity a = via(home(), R.id.rl_my_favourites, MyFavouritesActivity.class);
        assertEquals("My Favourites(2)", text(a, R.id.tv_title));
        RecyclerView rv = a.findViewById(R.id.rv_recipe);
        assertTrue(until(() -> rows(rv, R.id.recipe_name).equals(Arrays.asList("Mango Cheese Tart", "Garlic Butter Bread"))));
    }

    @Test
    public void removingAChosenFavouriteTakesItOffTheList() {
        MyFavouritesActivity a = open(MyFavouritesActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv_recipe);
        assertTrue(until(() -> rows(rv, R.id.recipe_name).size() == 2));
        a.findViewById(R.id.ll_remove).performClick();
        assertEquals("Please choose a recipe", lastToast());
        a.findViewById(R.id.iv_function).performClick();
        row(rv, R.id.recipe_name, "Garlic").findViewById(R.id.recipe_img).performClick();
        assertEquals("1 recipes selected", text(a, R.id.tv_recipe_chosen_num));
        pause();
        a.findViewById(R.id.ll_remove).performClick();
        dialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(toast("Removed from favourites"));
        assertTrue(until(() -> rows(rv, R.id.recipe_name).equals(Arrays.asList("Mango Cheese Tart"))));
    }

    @Test
    public void recentlyReadRecipesFillATwoColumnGrid() {
        RecentReadActivity a = via(home(), R.id.rl_recent, RecentReadActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv_recipe);
        assertTrue(until(() -> rows(rv, R.id.recipe_name).size() == 3));
        assertEquals(2, ((StaggeredGridLayoutManager) rv.getLayoutManager()).getSpanCount());
    }

    @Test
    public void productsHaveNineTabs() {
        ProductListActivity a = via(home(), R.id.rl_product, ProductListActivity.class);
        assertEquals(9, ((ViewPager) a.findViewById(R.id.vp)).getAdapter().getCount());
    }

    @Test
    public void aRecordedTestVideoAndItsThumbnailAreUploadedAndPlayed() throws Exception {
        VideoDemoActivity a = via(home(), R.id.rl_video_demo, VideoDemoActivity.class);
        JzvdStd player = a.findViewById(R.id.videoplayer);
        assertTrue(player.jzDataSource.getCurrentUrl().toString().endsWith(".mp4"));
        a.findViewById(R.id.btn_take_video).performClick();
        Intent camera = started(a);
        File video = new File(a.getCacheDir(), "test.mp4");
        new FileOutputStream(video).close();
        shadowOf(a).receiveResult(camera, 102, new Intent().putExtra("videoPath", video.getPath())
                .putExtra("imagePath", photo("test-thumb.jpg").getPath()));
        assertTrue(until(() -> player.jzDataSource.getCurrentUrl().toString().startsWith("https://storage.example/")));
        String kept = keptRecords("recipeFiles");
        assertTrue(kept, kept.contains("test.mp4") && kept.contains("test-thumb.jpg"));
    }
}
