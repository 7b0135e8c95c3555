/*
 * Exercises the recipe detail screen and the screens it leads to under Robolectric, as the demo
 * user from RecipeDemoUserTest. The tests cover its tab pages, the like, favourite and share
 * counters, PDF mails, comments, translating and copying the description, the photo gallery,
 * access logs and implementation records. The helpers read counters from the bottom bar, open the
 * comment page, wait for the implementation list, and open a feed row by tapping a chosen view of
 * it. leavable builds a screen through an ActivityController, so a test can destroy it while a
 * request is still out. The last tests use it with rich.server pointed at a closed port, a silent
 * socket or a routeless stub server, to check failures and late answers.
 */
package com.galdefen.Recipe;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galdefen.Recipe.data.model.Recipe;
import com.galdefen.Recipe.ui.main.RecipeMainActivity;
import com.galdefen.Recipe.ui.recipeDetail.*;
import com.galdefen.Recipe.ui.recipeDetail.accessLog.*;
import com.galdefen.Recipe.ui.recipeDetail.implementation.*;
import com.galdefen.Recipe.ui.recipeList.MyFavouritesActivity;
import com.galdefen.suzhou.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import static org.junit.Assert.*;

public class RecipeDetailJobsTest extends RecipeDemoUserTest {

    /** The home feed's first recipe, opened by a tap on the given view of its row. */
    private static <T extends Activity> T fromHome(RecipeMainActivity home, int id, Class<T> cls) {
        RecyclerView rv = home.findViewById(R.id.rv_main);
        // Four feed rows show that the feed has loaded before a row is tapped.
        assertTrue(until(() -> rows(rv, R.id.recipe_name).size() == 4));
        return via(home, rowView(rv, id, null), cls);
    }

    private static View comments(RecipeDetailActivity a) {
        // The comment icon switches to the comment tab; the page is returned once its two existing
        // comments show.
        click(a, R.id.iv_comment);
        View page = page(a, CommentFragment.class, 0, 0);
        assertTrue(until(() -> rows(page.findViewById(R.id.rv_recipe_comment), R.id.tv_comment).size() == 2));
        return page;
    }

    private static boolean counter(Activity a, int id, String n) {
        // Counters sit in the ll_bottom bar, and the text is polled until it equals n.
        return until(() -> n.equals(text(a.findViewById(R.id.ll_bottom), id)));
    }

    private static RecyclerView implementations(RecipeDetailActivity a) {
        RecyclerView rv = page(a, ImplementationFragment.class, 0, R.id.rv_implementation);
        // The two existing implementation records show that the tab has loaded.
        assertTrue(shows(rv, R.id.tv_customer, "Sunny Bakery", "Corner Cafe"));
        return rv;
    }

    @Test
    public void aRecipeShowsItsTabsAndCountersAndCountsTheView() {
        RecipeMainActivity home = open(RecipeMainActivity.class);
        RecipeDetailActivity a = fromHome(home, R.id.recipe_img, RecipeDetailActivity.class);
        // The pager holds six tabs.
        assertEquals(6, ((ViewPager) a.findViewById(R.id.mVp)).getAdapter().getCount());
        // Likes, favourites and comments each start at 2 for this recipe.
        assertTrue(counter(a, R.id.tv_like, "2") && counter(a, R.id.tv_fav, "2") && counter(a, R.id.tv_comment, "2"));
        assertTrue(until(() -> rows(page(a, OverAllFragment.class, 0, R.id.rv_recipe_overall), R.id.tv_over_all_description)
                .contains("A light cheese tart topped with fresh mango.")));
        assertTrue(until(() -> rows(page(a, StepsFragment.class, 0, R.id.rv_recipe_steps), R.id.tv_content).size() > 0));
        // The first feed row's view count reads 6 once this visit is counted.
        assertTrue(until(() -> "6".equals(rows(home.findViewById(R.id.rv_main), R.id.tv_view_num).get(0))));
        // A second recipe, opened by id and owner, shows its own description and a like count of
        // 1, not the first recipe's.
        RecipeDetailActivity bread = detail("R103", "chef.tan");
        assertTrue(until(() -> rows(page(bread, OverAllFragment.class, 0, R.id.rv_recipe_overall), R.id.tv_over_all_description)
                .contains("Soft rolls brushed with garlic butter.")) && counter(bread, R.id.tv_like, "1"));
    }

    @Test
    public void likingAndUnlikingChangesTheCountHereAndInTheFeed() {
        RecipeMainActivity home = open(RecipeMainActivity.class);
        RecipeDetailActivity a = fromHome(home, R.id.recipe_img, RecipeDetailActivity.class);
        assertTrue(counter(a, R.id.tv_like, "2"));
        click(a, R.id.btn_like);
        assertTrue(counter(a, R.id.tv_like, "3"));
        // The like shows in the feed's first row too.
        assertTrue(until(() -> "3".equals(rows(home.findViewById(R.id.rv_main), R.id.tv_like_num).get(0))));
        // A newly opened detail page also shows 3, so the like was stored; tapping like again
        // takes it back.
        RecipeDetailActivity again = detail("R101", "chef.li");
        assertTrue(counter(again, R.id.tv_like, "3"));
        click(again, R.id.btn_like);
        assertTrue(counter(again, R.id.tv_like, "2"));
        // a like the data holds is withdrawn by its account
        signIn("chef.tan", "Malaysia");
        // This account takes back the like it already holds in the data, so the count goes from 2
        // to 1.
        RecipeDetailActivity his = detail("R101", "chef.li");
        assertTrue(counter(his, R.id.tv_like, "2"));
        click(his, R.id.btn_like);
        assertTrue(counter(his, R.id.tv_like, "1"));
    }

    @Test
    public void favouritingAndRemovingShowToastsCountsAndTheFavouritesList() {
        // R101 is already one of demo's favourites: it is withdrawn, then added again
        RecipeDetailActivity a = detail("R101", "chef.li");
        assertTrue(counter(a, R.id.tv_fav, "2"));
        // The recipe is already a favourite, so the first tap removes it.
        click(a, R.id.btn_fav);
        assertTrue(toast("Removed from favourites") && counter(a, R.id.tv_fav, "1"));
        // The favourites list then holds only the other favourite.
        assertTrue(shows(open(MyFavouritesActivity.class).findViewById(R.id.rv_recipe), R.id.recipe_name, "Garlic Butter Bread"));
        RecipeDetailActivity again = detail("R101", "chef.li");
        assertTrue(counter(again, R.id.tv_fav, "1"));
        click(again, R.id.btn_fav);
        assertTrue(toast("Added to favourites") && counter(again, R.id.tv_fav, "2"));
    }

    @Test
    public void thePdfIsMailedAsIsOrInTheChosenLanguage() throws Exception {
        // counted from the share rows: Tan Wei's
        RecipeDetailActivity a = detail("R101", "chef.li");
        assertTrue(counter(a, R.id.tv_share, "1"));
        click(a, R.id.iv_share);
        // ll_mail sends the PDF unchanged and counts one more share.
        dialog().findViewById(R.id.ll_mail).performClick();
        assertTrue(toast("Recipe pdf send success") && counter(a, R.id.tv_share, "2"));
        pause();
        click(a, R.id.iv_share);
        // ll_mail_transl first asks for a language, then sends and counts a share as well.
        dialog().findViewById(R.id.ll_mail_transl).performClick();
        tap("Korean");
        assertTrue(counter(a, R.id.tv_share, "3"));
        String kept = keptRecords("pdfMails");
        // Each way of sending is kept as its own mail, told apart by the email field, and both
        // name R101.
        assertTrue(kept, kept.contains("\"email\":\"\"") && kept.contains("\"email\":\"kor\"") && kept.contains("R101"));
        // each mail is a share: the feed counts the rows its share page opens
        View shares = page(fromHome(open(RecipeMainActivity.class), R.id.ll_view_num, AccessLogActivity.class), AccessLogFragment.class, 2, 0);
        assertTrue(until(() -> "3 people shared this recipe".equals(text(shares, R.id.tv_page_title))));
        assertTrue(until(() -> rows(shares.findViewById(R.id.rv_log), R.id.tv_name).equals(java.util.Arrays.asList("Tan Wei", "Demo User", "Demo User"))));
    }

    @Test
    public void anEmptyCommentIsRefusedAReplySentAndMyCommentDeleted() throws Exception {
        RecipeDetailActivity a = detail("R101", "chef.li");
        View page = comments(a);
        RecyclerView rv = page.findViewById(R.id.rv_recipe_comment);
        // Sending with an empty box is refused.
        page.findViewById(R.id.tv_send).performClick();
        assertEquals("Comment content not empty", lastToast());
        pause();
        // Tapping another user's comment turns the box into a reply to that user, shown in its
        // hint.
        row(rv, R.id.tv_name, "Tan Wei").findViewById(R.id.rl_comment).performClick();
        assertEquals("Reply Tan Wei: ", ((EditText) page.findViewById(R.id.et_comment)).getHint().toString());
        type(page, R.id.et_comment, "Thanks, will try it!");
        page.findViewById(R.id.tv_send).performClick();
        assertTrue(until(() -> rows(rv, R.id.tv_comment).size() == 3) && counter(a, R.id.tv_comment, "3"));
        // The stored reply names the account it answers.
        assertTrue(keptRecords("comments").contains("\"RefCommentUser\":\"chef.tan\""));
        // the reply is dated when it was sent
        assertEquals("just now", ((TextView) row(rv, R.id.tv_comment, "Thanks, will try").findViewById(R.id.tv_time)).getText().toString());
        pause();
        // Tapping the new comment opens a dialog whose delete removes it and brings the count back
        // to 2.
        row(rv, R.id.tv_comment, "Thanks, will try").findViewById(R.id.rl_comment).performClick();
        dialog().findViewById(R.id.tv_delete).performClick();
        assertTrue(until(() -> rows(rv, R.id.tv_comment).size() == 2) && counter(a, R.id.tv_comment, "2"));
    }

    @Test
    public void reloadsThatFailAfterTheRecipeIsClosedOnlyTellSo() throws Exception {
        // no server at first: each page offers its reload
        int gone;
        // Port 0 lets the system pick a free port. Closing the socket at once leaves nothing
        // listening there, so requests to it are refused.
        try (ServerSocket s = new ServerSocket(0)) {
            gone = s.getLocalPort();
        }
        System.setProperty("rich.server", "http://127.0.0.1:" + gone);
        ActivityController<RecipeDetailActivity> c = leavable(RecipeDetailActivity.class, "recipe", "R101");
        Class<?>[] pages = {OverAllFragment.class, IngredientsFragment.class, StepsFragment.class, TipsFragment.class, CommentFragment.class};
        // Each of the five pages shows its load-failed panel.
        for (Class<?> p : pages)
            assertTrue(until(() -> page(c.get(), p, 0, 0) != null && page(c.get(), p, 0, R.id.ll_load_failed).getVisibility() == View.VISIBLE));
        // The toasts from the failed first loads are cleared, so only those from the reloads are
        // counted.
        ShadowToast.reset();
        // the reloads reach a server that takes them but never answers, until it goes away with the screen
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("rich.server", "http://127.0.0.1:" + silent.getLocalPort());
            for (Class<?> p : pages) page(c.get(), p, 0, R.id.btn_reload).performClick();
            c.pause().stop().destroy();
        }
        // the ingredients page asks twice
        assertTrue(until(() -> ShadowToast.shownToastCount() == 6));
        // The toasts only report the failure: the last one starts with the cannot-connect text and
        // a new line.
        assertTrue(lastToast().startsWith("Cannot connect to the server\n"));
    }

    @Test
    public void theDescriptionIsTranslatedUnderTheOriginalOrCopied() {
        RecipeDetailActivity a = detail("R101", "chef.li");
        RecyclerView rv = page(a, OverAllFragment.class, 0, R.id.rv_recipe_overall);
        assertTrue(until(() -> row(rv, R.id.tv_over_all_description, "A light cheese") != null));
        View head = row(rv, R.id.tv_over_all_description, "A light cheese");
        // The translate link asks for a language, and the translation then shows under the
        // original text in the same row.
        head.findViewById(R.id.tv_translate).performClick();
        tap("Simplified Chinese");
        assertTrue(until(() -> "清爽的芝士挞，上面铺满新鲜芒果。".equals(text(head, R.id.tv_description_translation))));
        // A long press on the original offers Copy, which puts the untranslated text on the
        // clipboard with a toast.
        head.findViewById(R.id.tv_over_all_description).performLongClick();
        tap("Copy");
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("A light cheese tart topped with fresh mango.", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied successfully", lastToast());
    }

    @Test
    public void aPhotoOpensFullScreenInTheGallery() {
        RecipeDetailActivity a = detail("R101", "chef.li");
        RecyclerView rv = page(a, OverAllFragment.class, 0, R.id.rv_recipe_overall);
        assertTrue(until(() -> rowView(rv, R.id.iv_over_all_img, null) != null));
        // Tapping a photo opens the gallery over the detail page at the first of two photos, with
        // a Save control.
        rowView(rv, R.id.iv_over_all_img, null).performClick();
        View gallery = a.findViewById(R.id.photo_gallery_view);
        assertEquals(View.VISIBLE, gallery.getVisibility());
        assertNotNull(find(gallery, "1/2"));
        assertEquals(View.VISIBLE, find(gallery, "Save").getVisibility());
    }

    @Test
    public void whoLikedViewedAndSharedIsListedWithCounts() {
        AccessLogActivity a = fromHome(open(RecipeMainActivity.class), R.id.ll_view_num, AccessLogActivity.class);
        // each page's count (likes, views, shares) is the number of rows it lists
        for (int i = 0; i < 3; i++) {
            // p copies i because a lambda can only capture effectively final locals.
            int p = i;
            assertTrue(until(() -> text(page(a, AccessLogFragment.class, p, 0), R.id.tv_page_title)
                    .startsWith(rows(page(a, AccessLogFragment.class, p, R.id.rv_log), R.id.tv_name).size() + " people")));
        }
        // Page 0 lists likes, page 1 views and page 2 shares.
        assertEquals("2 people liked this recipe", text(page(a, AccessLogFragment.class, 0, 0), R.id.tv_page_title));
        assertTrue(until(() -> rows(page(a, AccessLogFragment.class, 0, R.id.rv_log), R.id.tv_name).contains("Tan Wei")));
        assertTrue(until(() -> rows(page(a, AccessLogFragment.class, 1, R.id.rv_log), R.id.tv_name).contains("Nguyen An")));
        assertTrue(until(() -> rows(page(a, AccessLogFragment.class, 2, R.id.rv_log), R.id.tv_name).contains("Tan Wei")));
        // another recipe lists its own people, and a start user's own like, view and share
        signIn("adc\\jchen", "China");
        // On another recipe, the signed-in account likes it and mails it; both acts then appear as
        // the last rows of the like and share lists.
        RecipeDetailActivity d = detail("R103", "chef.tan");
        assertTrue(counter(d, R.id.tv_like, "1"));
        click(d, R.id.btn_like);
        assertTrue(counter(d, R.id.tv_like, "2"));
        pause();
        click(d, R.id.iv_share);
        dialog().findViewById(R.id.ll_mail).performClick();
        assertTrue(counter(d, R.id.tv_share, "2"));
        RecipeMainActivity home = open(RecipeMainActivity.class);
        assertTrue(until(() -> row(home.findViewById(R.id.rv_main), R.id.recipe_name, "Garlic") != null));
        AccessLogActivity bread = via(home, row(home.findViewById(R.id.rv_main), R.id.recipe_name, "Garlic").findViewById(R.id.ll_view_num), AccessLogActivity.class);
        assertTrue(until(() -> rows(page(bread, AccessLogFragment.class, 0, R.id.rv_log), R.id.tv_name).equals(java.util.Arrays.asList("Li Na", "Jason Chen"))));
        assertEquals("2 people liked this recipe", text(page(bread, AccessLogFragment.class, 0, 0), R.id.tv_page_title));
        assertTrue(until(() -> rows(page(bread, AccessLogFragment.class, 1, R.id.rv_log), R.id.tv_name).contains("Jason Chen")));
        assertTrue(until(() -> rows(page(bread, AccessLogFragment.class, 2, R.id.rv_log), R.id.tv_name).equals(java.util.Arrays.asList("Demo User", "Jason Chen"))));
    }

    @Test
    public void anImplementationRecordShowsCustomerDatesNotesAndUploader() {
        RecipeDetailActivity d = detail("R101", "chef.li");
        View sunny = row(implementations(d), R.id.tv_customer, "Sunny Bakery");
        // ll_item opens the record's detail page.
        ImplementationDetailActivity a = via(d, sunny.findViewById(R.id.ll_item), ImplementationDetailActivity.class);
        assertEquals("2024-05-01 ~ 2024-05-31", text(a, R.id.tv_apply_time));
        assertEquals("Added to the weekend menu.", text(a, R.id.tv_info));
        assertEquals("Uploaded by Li Na", text(a, R.id.tv_upload_by));
        // ll_edit stays hidden on a record this user did not upload.
        assertEquals(View.GONE, a.findViewById(R.id.ll_edit).getVisibility());
        // tv_copy opens the edit page filled in from the record.
        assertEquals("Sunny Bakery", text(via(a, R.id.tv_copy, ImplementationEditActivity.class), R.id.et_customer));
    }

    @Test
    public void anImplementationIsLoggedWithAPhotoAndListedOnTheTab() throws Exception {
        signIn("jchen", "China");
        RecipeDetailActivity d = detail("R101", "chef.li");
        RecyclerView rv = implementations(d);
        ImplementationEditActivity a = via(d, rowView(rv, R.id.ll_item, null), ImplementationEditActivity.class);
        // Submit checks for a picture first, then for a start date.
        click(a, R.id.btn_submit);
        assertEquals("Please add picture", lastToast());
        pick(a, R.id.tv_add_picture, R.id.ll_image_container, "cafe.jpg");
        type(a, R.id.et_customer, "Harbour Hotel");
        pause();
        click(a, R.id.btn_submit);
        assertEquals("Please select the start date", lastToast());
        click(a, R.id.rl_start_time);
        // Confirm accepts the date the picker offers.
        tap("Confirm");
        pause();
        click(a, R.id.btn_submit);
        assertTrue(until(a::isFinishing));
        assertTrue(keptRecords("implementations").contains("\"CustomerName\":\"Harbour Hotel\""));
        assertTrue(shows(rv, R.id.tv_customer, "Sunny Bakery", "Corner Cafe", "Harbour Hotel"));
        // The new record belongs to this user, so its delete control shows.
        assertEquals(View.VISIBLE, row(rv, R.id.tv_customer, "Harbour Hotel").findViewById(R.id.iv_close).getVisibility());
        ImplementationDetailActivity mine = via(d, row(rv, R.id.tv_customer, "Harbour Hotel").findViewById(R.id.ll_item), ImplementationDetailActivity.class);
        // A record created now shows its creation time as Today.
        assertTrue(text(mine, R.id.tv_create_time).startsWith("Today"));
    }

    @Test
    public void myImplementationIsEditedFromItsRecord() {
        RecipeDetailActivity d = detail("R101", "chef.li");
        RecyclerView rv = implementations(d);
        View mine = row(rv, R.id.tv_customer, "Corner Cafe").findViewById(R.id.ll_item);
        ImplementationEditActivity a = via(via(d, mine, ImplementationDetailActivity.class), R.id.tv_edit, ImplementationEditActivity.class);
        type(a, R.id.et_customer, "Corner Cafe Central");
        click(a, R.id.btn_submit);
        assertTrue(until(a::isFinishing));
        // The edited record keeps its place in the list.
        assertTrue(shows(rv, R.id.tv_customer, "Sunny Bakery", "Corner Cafe Central"));
    }

    @Test
    public void myImplementationIsDeletedFromTheTab() {
        RecyclerView rv = implementations(detail("R101", "chef.li"));
        // Delete is hidden on another user's record.
        assertEquals(View.GONE, row(rv, R.id.tv_customer, "Sunny Bakery").findViewById(R.id.iv_close).getVisibility());
        row(rv, R.id.tv_customer, "Corner Cafe").findViewById(R.id.iv_close).performClick();
        dialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(toast("Delete success") && shows(rv, R.id.tv_customer, "Sunny Bakery"));
        // Reopening the detail page shows that the delete was stored.
        RecipeDetailActivity again = detail("R101", "chef.li");
        assertTrue(shows(page(again, ImplementationFragment.class, 0, R.id.rv_implementation), R.id.tv_customer, "Sunny Bakery"));
    }

    @Test
    public void twoOfMyImplementationsDeletedInTurnLeaveTheRightRecordsListed() throws Exception {
        // the upload client keeps the server address it was built with (a sign-in drops it)
        com.Utils.remote.UploadFileApiManager.getInstance().clear();
        RecipeDetailActivity d = detail("R101", "chef.li");
        RecyclerView rv = implementations(d);
        // Two records are added, so one of this user's records sits above two more.
        for (String customer : new String[]{"Harbour Hotel", "Bay Deli"}) {
            ImplementationEditActivity a = via(d, rowView(rv, R.id.ll_item, null), ImplementationEditActivity.class);
            pick(a, R.id.tv_add_picture, R.id.ll_image_container, "cafe.jpg");
            type(a, R.id.et_customer, customer);
            click(a, R.id.rl_start_time);
            tap("Confirm");
            pause();
            click(a, R.id.btn_submit);
            assertTrue(until(a::isFinishing));
        }
        assertTrue(shows(rv, R.id.tv_customer, "Sunny Bakery", "Corner Cafe", "Harbour Hotel", "Bay Deli"));
        // Deleting the first of these records moves the rows below it up by one.
        row(rv, R.id.tv_customer, "Corner Cafe").findViewById(R.id.iv_close).performClick();
        dialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(shows(rv, R.id.tv_customer, "Sunny Bakery", "Harbour Hotel", "Bay Deli"));
        pause();
        // the row below the deleted one moved up: its own record goes, not the one under it
        row(rv, R.id.tv_customer, "Harbour Hotel").findViewById(R.id.iv_close).performClick();
        dialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(shows(rv, R.id.tv_customer, "Sunny Bakery", "Bay Deli"));
    }

    /** Opens the screen for a recipe through its controller, so that the user can leave it while answers are on their way. */
    private static <T extends Activity> ActivityController<T> leavable(Class<T> cls, String extra, String id) {
        // Gson reads this loosely quoted JSON into a Recipe with only the id, owner and view count
        // set.
        Recipe r = new Gson().fromJson("{Id:'" + id + "',Owner:'chef.li',ViewNum:'1'}", Recipe.class);
        // setup runs the activity through create, start and resume; the caller keeps the
        // controller so it can pause, stop and destroy the activity later.
        return Robolectric.buildActivity(cls, new Intent().putExtra(extra, r)).setup();
    }

    @Test
    public void aReloadAnsweredAfterTheAccessLogIsLeftChangesNothing() {
        // the second time the server can't be reached, so the answers are failures
        for (String server : new String[]{null, "http://127.0.0.1:1"}) {
            ActivityController<AccessLogActivity> c = leavable(AccessLogActivity.class, AccessLogActivity.RECIPE, "R101");
            View likes = page(c.get(), AccessLogFragment.class, 0, 0);
            assertTrue(until(() -> "2 people liked this recipe".equals(text(likes, R.id.tv_page_title))));
            if (server != null) System.setProperty("rich.server", server);
            pause();
            likes.findViewById(R.id.btn_reload).performClick();
            // The screen is destroyed right after the reload, and settle leaves time for the late
            // answer to arrive with nothing left to update; the test passes if this raises no
            // error.
            c.pause().stop().destroy();
            settle(1000);
        }
    }

    @Test
    public void theImplementationTabKeepsItsRecordsOnAnErrorAnswerAndAfterItIsLeft() throws Exception {
        ActivityController<RecipeDetailActivity> c = leavable(RecipeDetailActivity.class, "recipe", "R101");
        RecyclerView rv = implementations(c.get());
        // a saved record reloads the tab (event 1019); a server without the route answers 404
        System.setProperty("stub.data", java.nio.file.Files.createTempDirectory("none").toString());
        com.galdefen.stubserver.StubServer down = com.galdefen.stubserver.StubServer.start(0);
        System.clearProperty("stub.data");
        System.setProperty("rich.server", down.url());
        // Posting event 1019 on the default EventBus makes the tab reload from the routeless
        // server.
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.galdefen.Recipe.data.model.MessageEvent<>(1019));
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout sr = page(c.get(), ImplementationFragment.class, 0, R.id.sr_implementation);
        // Once refreshing stops, the 404 has been handled and the earlier records are still
        // listed.
        assertTrue(until(() -> !sr.isRefreshing()));
        assertTrue(shows(rv, R.id.tv_customer, "Sunny Bakery", "Corner Cafe"));
        // then no server at all, and the screen is left before the failure arrives
        down.stop();
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.galdefen.Recipe.data.model.MessageEvent<>(1019));
        // The second reload's failure arrives after the screen is destroyed.
        c.pause().stop().destroy();
        settle(1000);
    }
}
