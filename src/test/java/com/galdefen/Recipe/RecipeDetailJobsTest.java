package com.galdefen.Recipe;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galdefen.Recipe.ui.main.RecipeMainActivity;
import com.galdefen.Recipe.ui.recipeDetail.RecipeDetailActivity;
import com.galdefen.Recipe.ui.recipeDetail.accessLog.AccessLogActivity;
import com.galdefen.Recipe.ui.recipeDetail.implementation.ImplementationDetailActivity;
import com.galdefen.Recipe.ui.recipeDetail.implementation.ImplementationEditActivity;
import com.galdefen.Recipe.ui.recipeList.MyFavouritesActivity;
import com.galdefen.suzhou.R;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class RecipeDetailJobsTest extends RecipeATest {

    /** The home feed's first recipe, opened by a tap on the given view of its row. */
    private static <T extends Activity> T fromHome(RecipeMainActivity home, int id, Class<T> cls) {
        RecyclerView rv = home.findViewById(R.id.rv_main);
        assertTrue(until(() -> rows(rv, R.id.recipe_name).size() == 4));
        return via(home, rowView(rv, id, null), cls);
    }

    private static View comments(RecipeDetailActivity a) {
        a.findViewById(R.id.iv_comment).performClick();
        View page = a.getSupportFragmentManager().getFragments().get(4).requireView();
        assertTrue(until(() -> rows(page.findViewById(R.id.rv_recipe_comment), R.id.tv_comment).size() == 2));
        return page;
    }

    private static RecyclerView implementations(RecipeDetailActivity a) {
        RecyclerView rv = pageList(a, 5, R.id.rv_implementation);
        assertTrue(until(() -> rows(rv, R.id.tv_customer).size() == 2));
        return rv;
    }

    @Test
    public void aRecipeShowsItsTabsAndCountersAndCountsTheView() {
        RecipeMainActivity home = open(RecipeMainActivity.class);
        RecipeDetailActivity a = fromHome(home, R.id.recipe_img, RecipeDetailActivity.class);
        assertEquals(6, ((ViewPager) a.findViewById(R.id.mVp)).getAdapter().getCount());
        assertTrue(until(() -> "12".equals(text(a, R.id.tv_like)) && "8".equals(text(a, R.id.tv_fav))));
        assertTrue(until(() -> rows(pageList(a, 0, R.id.rv_recipe_overall), R.id.tv_over_all_description)
                .contains("A light cheese tart topped with fresh mango.")));
        assertTrue(until(() -> rows(pageList(a, 2, R.id.rv_recipe_steps), R.id.tv_content).size() > 0));
        assertTrue(until(() -> "2".equals(text(a, R.id.tv_comment))));
        RecyclerView feed = home.findViewById(R.id.rv_main);
        assertTrue(until(() -> "231".equals(rows(feed, R.id.tv_view_num).get(0))));
    }

    @Test
    public void likingAndUnlikingChangesTheCountHereAndInTheFeed() {
        RecipeMainActivity home = open(RecipeMainActivity.class);
        RecipeDetailActivity a = fromHome(home, R.id.recipe_img, RecipeDetailActivity.class);
        assertTrue(until(() -> "12".equals(text(a, R.id.tv_like))));
        a.findViewById(R.id.btn_like).performClick();
        assertTrue(until(() -> "13".equals(text(a, R.id.tv_like))));
        RecyclerView feed = home.findViewById(R.id.rv_main);
        assertTrue(until(() -> "13".equals(rows(feed, R.id.tv_like_num).get(0))));
        a.findViewById(R.id.btn_like).performClick();
        assertTrue(until(() -> "12".equals(text(a, R.id.tv_like))));
    }

    @Test
    public void favouritingAndRemovingShowToastsCountsAndTheFavouritesList() {
        RecipeDetailActivity a = detail("R101", "chef.li");
        assertTrue(until(() -> "8".equals(text(a, R.id.tv_fav))));
        a.findViewById(R.id.btn_fav).performClick();
        assertTrue(toast("Added to favourites"));
        assertEquals("9", text(a, R.id.tv_fav));
        a.findViewById(R.id.btn_fav).performClick();
        assertTrue(toast("Removed from favourites"));
        assertEquals("8", text(a, R.id.tv_fav));
        RecyclerView favs = open(MyFavouritesActivity.class).findViewById(R.id.rv_recipe);
        assertTrue(until(() -> rows(favs, R.id.recipe_name).equals(Arrays.asList("Garlic Butter Bread"))));
    }

    @Test
    public void thePdfIsMailedAsIsOrInTheChosenLanguage() throws Exception {
        RecipeDetailActivity a = detail("R101", "chef.li");
        assertTrue(until(() -> "4".equals(text(a, R.id.tv_share))));
        a.findViewById(R.id.iv_share).performClick();
        dialog().findViewById(R.id.ll_mail).performClick();
        assertTrue(toast("Recipe pdf send success"));
        assertTrue(until(() -> "5".equals(text(a, R.id.tv_share))));
        pause();
        a.findViewById(R.id.iv_share).performClick();
        dialog().findViewById(R.id.ll_mail_transl).performClick();
        tap("Korean");
        assertTrue(until(() -> "6".equals(text(a, R.id.tv_share))));
        String kept = keptRecords("pdfMails");
        assertTrue(kept, kept.contains("\"email\":\"\"") && kept.contains("\"email\":\"kor\"") && kept.contains("R101"));
    }

    @Test
    public void aReplyIsSentAndMyCommentDeletedWithTheCountersFollowing() throws Exception {
        RecipeDetailActivity a = detail("R101", "chef.li");
        View page = comments(a);
        RecyclerView rv = page.findViewById(R.id.rv_recipe_comment);
        row(rv, R.id.tv_name, "Tan Wei").findViewById(R.id.rl_comment).performClick();
        EditText et = page.findViewById(R.id.et_comment);
        assertEquals("Reply Tan Wei: ", et.getHint().toString());
        et.setText("Thanks, will try it!");
        page.findViewById(R.id.tv_send).performClick();
        assertTrue(until(() -> rows(rv, R.id.tv_comment).size() == 3));
        assertTrue(keptRecords("comments").contains("\"RefCommentUser\":\"chef.tan\""));
        assertEquals("3", text(a, R.id.tv_comment));
        pause();
        row(rv, R.id.tv_comment, "customers loved").findViewById(R.id.rl_comment).performClick();
        dialog().findViewById(R.id.tv_delete).performClick();
        assertTrue(until(() -> rows(rv, R.id.tv_comment).size() == 2));
        assertEquals("2", text(a, R.id.tv_comment));
    }

    @Test
    public void theDescriptionIsTranslatedUnderTheOriginalOrCopied() {
        RecipeDetailActivity a = detail("R101", "chef.li");
        RecyclerView rv = pageList(a, 0, R.id.rv_recipe_overall);
        assertTrue(until(() -> row(rv, R.id.tv_over_all_description, "A light cheese") != null));
        View head = row(rv, R.id.tv_over_all_description, "A light cheese");
        head.findViewById(R.id.tv_translate).performClick();
        tap("English");
        assertTrue(until(() -> "Hello".equals(text(head, R.id.tv_description_translation))));
        head.findViewById(R.id.tv_over_all_description).performLongClick();
        tap("Copy");
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("A light cheese tart topped with fresh mango.", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied successfully", lastToast());
    }

    @Test
    public void aPhotoOpensFullScreenInTheGallery() {
        RecipeDetailActivity a = detail("R101", "chef.li");
        RecyclerView rv = pageList(a, 0, R.id.rv_recipe_overall);
        assertTrue(until(() -> rowView(rv, R.id.iv_over_all_img, null) != null));
        rowView(rv, R.id.iv_over_all_img, null).performClick();
        View gallery = a.findViewById(R.id.photo_gallery_view);
        assertEquals(View.VISIBLE, gallery.getVisibility());
        assertNotNull(find(gallery, "1/2"));
        assertEquals(View.VISIBLE, find(gallery, "Save").getVisibility());
    }

    @Test
    public void whoLikedViewedAndSharedIsListedWithCounts() {
        AccessLogActivity a = fromHome(open(RecipeMainActivity.class), R.id.ll_view_num, AccessLogActivity.class);
        assertEquals(3, ((ViewPager) a.findViewById(R.id.vp)).getAdapter().getCount());
        assertTrue(until(() -> "12 people liked this recipe".equals(text(a.getSupportFragmentManager().getFragments().get(0).requireView(), R.id.tv_page_title))));
        assertTrue(until(() -> rows(pageList(a, 0, R.id.rv_log), R.id.tv_name).contains("Tan Wei")));
        assertTrue(until(() -> rows(pageList(a, 1, R.id.rv_log), R.id.tv_name).contains("Nguyen An")));
        assertTrue(until(() -> rows(pageList(a, 2, R.id.rv_log), R.id.tv_name).contains("Li Na")));
    }

    @Test
    public void anImplementationRecordShowsCustomerDatesNotesAndUploader() {
        RecipeDetailActivity d = detail("R101", "chef.li");
        View sunny = row(implementations(d), R.id.tv_customer, "Sunny Bakery");
        ImplementationDetailActivity a = via(d, sunny.findViewById(R.id.ll_item), ImplementationDetailActivity.class);
        assertEquals("2024-05-01 ~ 2024-05-31", text(a, R.id.tv_apply_time));
        assertEquals("Added to the weekend menu.", text(a, R.id.tv_info));
        assertEquals("Uploaded by Li Na", text(a, R.id.tv_upload_by));
        assertEquals(View.GONE, a.findViewById(R.id.ll_edit).getVisibility());
    }

    @Test
    public void anImplementationIsLoggedWithAPhotoAndListedOnTheTab() throws Exception {
        RecipeDetailActivity d = detail("R101", "chef.li");
        RecyclerView rv = implementations(d);
        ImplementationEditActivity a = via(d, rowView(rv, R.id.ll_item, null), ImplementationEditActivity.class);
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please add picture", lastToast());
        pick(a, R.id.tv_add_picture, R.id.ll_image_container, "cafe.jpg");
        ((EditText) a.findViewById(R.id.et_customer)).setText("Harbour Hotel");
        pause();
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please select the start date", lastToast());
        a.findViewById(R.id.rl_start_time).performClick();
        tap("Confirm");
        pause();
        a.findViewById(R.id.btn_submit).performClick();
        assertTrue(until(a::isFinishing));
        assertTrue(keptRecords("implementations").contains("\"CustomerName\":\"Harbour Hotel\""));
        assertTrue(until(() -> rows(rv, R.id.tv_customer).contains("Harbour Hotel")));
    }

    @Test
    public void myImplementationIsEditedFromItsRecord() throws Exception {
        RecipeDetailActivity d = detail("R101", "chef.li");
        RecyclerView rv = implementations(d);
        ImplementationDetailActivity rec = via(d, row(rv, R.id.tv_customer, "Corner Cafe").findViewById(R.id.ll_item), ImplementationDetailActivity.class);
        ImplementationEditActivity a = via(rec, R.id.tv_edit, ImplementationEditActivity.class);
        ((EditText) a.findViewById(R.id.et_customer)).setText("Corner Cafe Central");
        a.findViewById(R.id.btn_submit).performClick();
        assertTrue(until(a::isFinishing));
        assertTrue(until(() -> rows(rv, R.id.tv_customer).equals(Arrays.asList("Sunny Bakery", "Corner Cafe Central"))));
    }

    @Test
    public void myImplementationIsDeletedFromTheTab() {
        RecipeDetailActivity d = detail("R101", "chef.li");
        RecyclerView rv = implementations(d);
        assertEquals(View.GONE, row(rv, R.id.tv_customer, "Sunny Bakery").findViewById(R.id.iv_close).getVisibility());
        row(rv, R.id.tv_customer, "Corner Cafe").findViewById(R.id.iv_close).performClick();
        dialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(toast("Delete success"));
        assertEquals(Arrays.asList("Sunny Bakery"), rows(rv, R.id.tv_customer));
        RecipeDetailActivity again = detail("R101", "chef.li");
        assertTrue(until(() -> rows(pageList(again, 5, R.id.rv_implementation), R.id.tv_customer).equals(Arrays.asList("Sunny Bakery"))));
    }

    @Test
    public void anEmptyCommentIsNotSent() {
        View page = comments(detail("R101", "chef.li"));
        page.findViewById(R.id.tv_send).performClick();
        assertEquals("Comment content not empty", lastToast());
    }
}
