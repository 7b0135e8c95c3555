/*
 * Robolectric tests that drive the notification feed, its detail screen and the messages tab
 * through helpers inherited from RecipeTest, asserting on the text shown in RecyclerView rows.
 * Most tests start from detail(), which opens notification N1 and returns once its single existing
 * comment is on screen, so comment counts start from a known value of 1. A change made on one
 * screen is checked by opening a fresh activity afterwards, so each step relies on earlier views,
 * comments and deletions still being in the data when the next screen in the same test loads.
 */
package com.galdefen.Recipe.ui.notification;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galdefen.Common.AppSystem;
import com.google.android.material.tabs.TabLayout;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.ui.RecipeTest;
import com.galdefen.Recipe.ui.video.RecipeVideoDetailActivity;
import com.galdefen.suzhou.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationJobsTest extends RecipeTest {

    /**
     * Opens notification N1 and returns only after the detail list shows exactly one tv_comment
     * row, so callers can assert counts and rows without waiting again.
     */
    private RecipeNotificationDetailActivity detail() {
        RecipeNotificationDetailActivity a = open(RecipeNotificationDetailActivity.class,
                new Intent().putExtra("notificationId", "N1"));
        RecyclerView rv = a.findViewById(R.id.rv_notification_detail);
        assertTrue(until(() -> rows(rv, R.id.tv_comment).size() == 1));
        return a;
    }

    /** Taps the messages tab (its list loads when first shown). */
    private static RecyclerView messages(RecipeNotificationActivity a) {
        ((TabLayout) a.findViewById(R.id.tl_notification)).getTabAt(1).select();
        // The page index given to pageList matches the tab index selected above.
        return pageList(a, 1, R.id.rv_message);
    }

    /**
     * Fills the comment box and taps send without waiting for any result; callers wait for the
     * count or toast they expect.
     */
    private static void send(RecipeNotificationDetailActivity a, String text) {
        ((EditText) a.findViewById(R.id.et_comment)).setText(text);
        a.findViewById(R.id.tv_send_comment).performClick();
    }

    @Test
    public void feedListsNotificationsAndMessagesAndClearsTheBadge() {
        signIn("adc\\jchen", "China");
        // The message sub-count passed in is 0, which is why the badge view is expected to be
        // hidden below.
        RecipeNotificationActivity a = open(RecipeNotificationActivity.class,
                new Intent().putExtra("notifySubNum", "2").putExtra("msgSubNum", "0"));
        RecyclerView feed = pageList(a, 0, R.id.rv_notification), msgs = messages(a);
        // Both lists are awaited in one condition because each loads separately: the feed holds 2
        // rows and the messages tab 3.
        assertTrue(until(() -> rows(feed, R.id.tv_title).size() == 2 && rows(msgs, R.id.tv_title).size() == 3));
        assertEquals("New summer menu", rows(feed, R.id.tv_title).get(0));
        assertEquals("Posted by Culinary Team", rows(feed, R.id.tv_post).get(0));
        // 8 is the value of View.GONE, so the badge must be taken out of the layout, not just made
        // invisible.
        assertEquals(8, a.findViewById(R.id.tv_badge_num).getVisibility());
        // Opening the notification counts one more view in the feed.
        detail();
        assertTrue(until(() -> "13".equals(rows(feed, R.id.tv_view_num).get(0))));
        // the view is kept: the feed opened again reads it
        RecyclerView again = pageList(open(RecipeNotificationActivity.class), 0, R.id.rv_notification);
        // The second row still reads 30, so only the notification that was opened gained a view.
        assertTrue(until(() -> rows(again, R.id.tv_view_num).equals(java.util.Arrays.asList("13", "30"))));
    }

    @Test
    public void detailShowsTextPicturesAttachedRecipesFilesAndComments() {
        RecipeNotificationDetailActivity a = detail();
        RecyclerView rv = a.findViewById(R.id.rv_notification_detail);
        assertEquals("New summer menu", rows(rv, R.id.tv_notification_title).get(0));
        RecyclerView recipes = (RecyclerView) rowView(rv, R.id.rv_attach_recipe, null);
        assertEquals("[Mango Cheese Tart, Whipped Cream Cupcakes]", rows(recipes, R.id.tv_name).toString());
        rowView(recipes, R.id.rl_root, null).performClick();
        // The tapped attached recipe must open that recipe, recognised by its description text.
        assertTrue(opensRecipe(a, "A light cheese tart topped with fresh mango."));
        RecyclerView files = (RecyclerView) rowView(rv, R.id.rv_attach_file, null);
        assertEquals("[Summer menu plan.pdf, Costing.xlsx]", rows(files, R.id.tv_name).toString());
        // The fixture starts N1 with one comment.
        assertEquals("1", text(a, R.id.tv_comment_num));
        // the second notification, opened from the feed with its row
        RecipeNotificationActivity feed = open(RecipeNotificationActivity.class);
        RecyclerView list = pageList(feed, 0, R.id.rv_notification);
        assertTrue(until(() -> rows(list, R.id.tv_title).size() == 2));
        // The click goes to the row's ll_content view, and the intent the feed then starts is
        // opened to check that the second notification loads.
        row(list, R.id.tv_title, "Hygiene training").findViewById(R.id.ll_content).performClick();
        RecipeNotificationDetailActivity other = open(RecipeNotificationDetailActivity.class, started(feed));
        assertTrue(until(() -> rows(other.findViewById(R.id.rv_notification_detail), R.id.tv_notification_title).contains("Hygiene training")));
    }

    @Test
    public void myCommentIsPostedThenDeleted() {
        RecipeNotificationDetailActivity a = detail();
        RecyclerView rv = a.findViewById(R.id.rv_notification_detail);
        // Posting takes the count from 1 to 2, and the new comment is the second row, after the
        // existing one.
        send(a, "See you at the tasting");
        assertTrue(until(() -> "2".equals(text(a, R.id.tv_comment_num))));
        assertEquals("See you at the tasting", rows(rv, R.id.tv_comment).get(1));
        assertEquals("Alice Tan", text(row(rv, R.id.tv_comment, "tasting"), R.id.tv_name));
        RecyclerView feed = pageList(open(RecipeNotificationActivity.class), 0, R.id.rv_notification);
        // The feed reads the new total: 2 comments on the first notification, 0 on the second.
        assertTrue(until(() -> rows(feed, R.id.tv_comment_num).equals(java.util.Arrays.asList("2", "0"))));
        // Tapping my comment's rl_comment opens a menu dialog whose delete entry removes it.
        row(rv, R.id.tv_comment, "tasting").findViewById(R.id.rl_comment).performClick();
        Dialog menu = lastDialog();
        menu.findViewById(R.id.tv_delete).performClick();
        assertTrue(until(() -> "1".equals(text(a, R.id.tv_comment_num))));
        // Only the fixture's original comment remains, and the count is back to 1.
        assertEquals("[Thanks for the new menu!]", rows(rv, R.id.tv_comment).toString());
    }

    @Test
    public void anEmptyCommentIsNotSent() {
        RecipeNotificationDetailActivity a = detail();
        // Text made only of spaces counts as empty, so a toast refuses it and the count stays at
        // 1.
        send(a, "   ");
        assertEquals("Comment content not empty", lastToast());
        assertEquals("1", text(a, R.id.tv_comment_num));
    }

    @Test
    public void attachmentIsDownloadedOnceAndOpenedInAViewer() throws Exception {
        // Storage permissions are granted up front so that the download is not stopped by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        RecipeNotificationDetailActivity a = detail();
        String url = "http://files.example/Recipe/files/summer-menu-plan.pdf";
        // Expected save path: the external files dir, then RichApps/Files, then a folder named by
        // the MD5 of the download URL, then the attachment's display name.
        File file = new File(a.getExternalFilesDir(null).getPath() + "/RichApps/Files/" + Utility.md5(url), "Summer menu plan.pdf");
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "pdf.viewer";
        viewer.activityInfo.name = "Viewer";
        // A fake viewer is registered for the same PDF intent AppSystem builds, so the view intent
        // started after the download can resolve to an activity.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(AppSystem.getPdfFileIntent(file.getPath()), viewer);
        RecyclerView files = (RecyclerView) rowView(a.findViewById(R.id.rv_notification_detail), R.id.rv_attach_file, null);
        rowView(files, R.id.rl_root, null).performClick();
        // A started activity means the viewer was launched, and the file is then read from the
        // path built above.
        assertTrue(until(() -> started(a) != null));
        String pdf = new String(Files.readAllBytes(file.toPath()));
        // The saved bytes must begin with the PDF header and contain text from the fixture
        // document, so a plain open without a download would fail here.
        assertTrue(pdf.startsWith("%PDF-") && pdf.contains("Mango Mousse"));
        assertEquals(Intent.ACTION_VIEW, AppSystem.getPdfFileIntent(file.getPath()).getAction());
    }

    @Test
    public void aMessageOpensTheItemItTellsAbout() {
        signIn("adc\\jchen", "China");
        RecipeNotificationActivity a = open(RecipeNotificationActivity.class);
        RecyclerView msgs = messages(a);
        assertTrue(until(() -> rows(msgs, R.id.tv_title).size() == 3));
        assertEquals("Dev Rao replied to your comment on Piping basics", rows(msgs, R.id.tv_title).get(0));
        // The reply message leads to the video detail screen for video V1.
        row(msgs, R.id.tv_title, "Piping basics").performClick();
        Intent next = started(a);
        assertEquals(RecipeVideoDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("V1", next.getStringExtra("videoId"));
        // the chef of a recipe is told of its comments; the message opens the recipe
        signIn("chef.li", "China");
        RecipeNotificationActivity chef = open(RecipeNotificationActivity.class);
        RecyclerView mine = messages(chef);
        assertTrue(until(() -> rows(mine, R.id.tv_title).size() == 1));
        row(mine, R.id.tv_title, "Mango Cheese Tart").performClick();
        assertTrue(opensRecipe(chef, "A light cheese tart topped with fresh mango."));
    }
}
