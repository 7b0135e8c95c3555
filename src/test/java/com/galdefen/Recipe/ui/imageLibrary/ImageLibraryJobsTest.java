/*
 * Tests of the image library: the grid of posts, uploading a post with two pictures, the rule that
 * a post needs a picture, deleting a post, and the detail of a post with its photos, likes and
 * comments, down to the gallery of a single photo. post() opens the first post and waits for its
 * comment count, and tests call it again to check that a change was stored rather than only shown
 * on screen. Records kept by the app are checked with keptRecords, and a saved picture with
 * savedPicture.
 */
package com.galdefen.Recipe.ui.imageLibrary;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galdefen.Recipe.ui.RecipeTest;
import com.galdefen.suzhou.R;
import com.like.LikeButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ImageLibraryJobsTest extends RecipeTest {

    /**
     * Fails the test unless the grid reaches exactly this number of posts.
     */
    private static RecyclerView grid(TrendActivity a, int posts) {
        RecyclerView rv = a.findViewById(R.id.rv_trend);
        assertTrue(until(() -> rows(rv, R.id.tv_description).size() == posts));
        return rv;
    }

    /**
     * A comment count of "2" marks the post as loaded; each call opens a new screen, so it reloads
     * from what has been stored.
     */
    private ImageLibraryDetailActivity post() {
        ImageLibraryDetailActivity a = open(ImageLibraryDetailActivity.class, new Intent().putExtra("libraryImageId", "G1"));
        assertTrue(until(() -> "2".equals(comments(a))));
        return a;
    }

    /** The post's comment count in the bar under the list (the photo rows have counts of their own). */
    private static String comments(ImageLibraryDetailActivity a) {
        return text(a.findViewById(R.id.ll_comment_option), R.id.tv_comment_num);
    }

    @Test
    public void libraryShowsThePostsInTwoColumns() {
        TrendActivity a = open(TrendActivity.class);
        RecyclerView rv = grid(a, 2);
        assertEquals("Afternoon tea set for the new hotel", rows(rv, R.id.tv_description).get(0));
        // One count for each post, in grid order.
        assertEquals("[3 pictures, 1 pictures]", rows(rv, R.id.tv_number).toString());
    }

    @Test
    public void aPostWithPictureDescriptionAndPlaceIsSavedAndShown() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UploadImageToLibraryActivity a = open(UploadImageToLibraryActivity.class);
        a.findViewById(R.id.tv_add_picture).performClick();
        ShadowActivity.IntentForResult pick = null;
        // Runs the looper up to 100 times until the picker's request is found;
        // getNextStartedActivityForResult takes it from the queue.
        for (int i = 0; i < 100 && pick == null; i++) { until(() -> true); pick = shadowOf(a).getNextStartedActivityForResult(); }
        ClipData two = null;
        // Two 8 by 8 PNGs; the first makes the ClipData and the second is added as a further item,
        // so the result carries both pictures.
        for (String name : new String[]{"cake.png", "tart.png"}) {
            File photo = new File(a.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            if (two == null) two = ClipData.newRawUri(name, Uri.fromFile(photo));
            else two.addItem(new ClipData.Item(Uri.fromFile(photo)));
        }
        Intent picked = new Intent();
        picked.setClipData(two);
        // Answers the picker's own request intent with both pictures.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        LinearLayout images = a.findViewById(R.id.ll_image_container);
        // each picture is uploaded in turn, the second after the first's answer
        assertTrue(until(() -> images.getChildCount() == 2 && images.getChildAt(1).getTag() != null));
        // A picture's tag is its uploaded URL; the part after the last slash names the copy the
        // app keeps under "Cache/".
        String url = images.getChildAt(0).getTag().toString();
        File sent = new File(a.getExternalFilesDir(null), "Cache/" + url.substring(url.lastIndexOf('/') + 1));
        ((EditText) a.findViewById(R.id.et_description)).setText("Mango cheesecake for the buffet");
        a.findViewById(R.id.btn_publish).performClick();
        // Publishing closes the screen and starts the library grid.
        assertTrue(until(() -> a.isFinishing()));
        assertEquals(TrendActivity.class.getName(), started(a).getComponent().getClassName());
        TrendActivity trend = open(TrendActivity.class);
        // The new post comes third, after the two that were already there.
        RecyclerView rv = grid(trend, 3);
        assertEquals("Mango cheesecake for the buffet", rows(rv, R.id.tv_description).get(2));
        assertEquals("2 pictures", rows(rv, R.id.tv_number).get(2));
        // its cover is its first photo
        assertTrue(keptRecords("libraryPosts").contains("\"Thumbnail\":\"" + url + "\""));
        // The owner is the signed-in chef.
        assertEquals("Alice Tan", rows(rv, R.id.tv_owner).get(2));
        // the post opens with both its pictures
        row(rv, R.id.tv_description, "Mango cheesecake").findViewById(R.id.ll_item).performClick();
        ImageLibraryDetailActivity post = open(ImageLibraryDetailActivity.class, started(trend));
        // Each photo row has a comment count, so two counts mean two photos.
        assertTrue(until(() -> rows(post.findViewById(R.id.rv_image_detail), R.id.tv_comment_num).size() == 2));
        // a picture opens in the gallery, and Save stores exactly the bytes uploaded (the app's cached copy)
        rowView(post.findViewById(R.id.rv_image_detail), R.id.iv_image, null).performClick();
        CustomGalleryView gallery = post.findViewById(R.id.photo_gallery_view);
        gallery.findViewById(R.id.rl_more).performClick();
        gallery.findViewById(R.id.iv_more_save).performClick();
        assertTrue(until(() -> "Save Success".equals(lastToast())));
        // The saved file must match the app's cached copy byte for byte.
        assertArrayEquals(java.nio.file.Files.readAllBytes(sent.toPath()), savedPicture());
    }

    @Test
    public void aPostNeedsAPictureAndADescription() {
        UploadImageToLibraryActivity a = open(UploadImageToLibraryActivity.class);
        ((EditText) a.findViewById(R.id.et_description)).setText("No picture yet");
        a.findViewById(R.id.btn_publish).performClick();
        // The toast is checked at once, and no picture was added.
        assertEquals("Please add picture", lastToast());
        assertEquals(0, ((LinearLayout) a.findViewById(R.id.ll_image_container)).getChildCount());
    }

    @Test
    public void myPostIsDeletedFromTheGrid() {
        TrendActivity a = open(TrendActivity.class);
        RecyclerView rv = grid(a, 2);
        // A long press on the post starts deletion; the delete icon and the dialog's confirm
        // button finish it.
        row(rv, R.id.tv_description, "Chocolate garnish").findViewById(R.id.ll_item).performLongClick();
        a.findViewById(R.id.iv_delete).performClick();
        lastDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(until(() -> rows(rv, R.id.tv_description).size() == 1));
        assertEquals("Delete success", lastToast());
        // The library no longer lists it either.
        grid(open(TrendActivity.class), 1);
    }

    @Test
    public void postShowsItsDescriptionPhotosAndComments() {
        ImageLibraryDetailActivity a = post();
        RecyclerView rv = a.findViewById(R.id.rv_image_detail);
        assertEquals("Afternoon tea set for the new hotel", rows(rv, R.id.tv_description).get(0));
        // Three photo rows, one comment count each.
        assertEquals(3, rows(rv, R.id.tv_comment_num).size());
        // the comments come in their own call, after the post
        assertTrue(until(() -> rows(rv, R.id.tv_comment_title).contains("All comments (2)")));
        // The place is shown once for the whole post.
        assertEquals("[Orchard Road]", rows(rv, R.id.tv_location).toString());
    }

    @Test
    public void likingAndUnlikingAPostChangesItsCount() {
        ImageLibraryDetailActivity a = post();
        a.findViewById(R.id.btn_like).performClick();
        // The like count rises from 3 to 4.
        assertTrue(until(() -> "4".equals(text(a, R.id.tv_like_num))));
        // the like is kept: the post opened again shows it
        ImageLibraryDetailActivity again = post();
        assertEquals("4", text(again, R.id.tv_like_num));
        assertTrue(((LikeButton) again.findViewById(R.id.btn_like)).isLiked());
        again.findViewById(R.id.btn_like).performClick();
        // Unliking brings it back to 3, and the reload below confirms that this was stored.
        assertTrue(until(() -> "3".equals(text(again, R.id.tv_like_num))));
        assertEquals("3", text(post(), R.id.tv_like_num));
    }

    @Test
    public void myCommentOnAPostIsPostedThenDeleted() {
        ImageLibraryDetailActivity a = post();
        RecyclerView rv = a.findViewById(R.id.rv_image_detail);
        ((EditText) a.findViewById(R.id.et_comment)).setText("Lovely colours");
        a.findViewById(R.id.tv_send_comment).performClick();
        // The count in the bar rises from 2 to 3.
        assertTrue(until(() -> "3".equals(comments(a))));
        // The new comment's row shows the signed-in chef's name.
        assertEquals("Alice Tan", text(row(rv, R.id.tv_comment, "Lovely colours"), R.id.tv_name));
        ImageLibraryDetailActivity again = open(ImageLibraryDetailActivity.class, new Intent().putExtra("libraryImageId", "G1"));
        // A second screen shows 3 as well, so the comment was stored; the delete below is still
        // done on the first screen's list.
        assertTrue(until(() -> "3".equals(comments(again))));
        // A tap on the comment opens a dialog that offers to delete it.
        row(rv, R.id.tv_comment, "Lovely colours").findViewById(R.id.rl_comment).performClick();
        lastDialog().findViewById(R.id.tv_delete).performClick();
        assertTrue(until(() -> "2".equals(comments(a))));
    }

    @Test
    public void mySinglePhotoIsLikedDescribedCommentedAndDeleted() throws Exception {
        // The second post has a single photo.
        ImageLibraryDetailActivity a = open(ImageLibraryDetailActivity.class, new Intent().putExtra("libraryImageId", "G2"));
        RecyclerView rv = a.findViewById(R.id.rv_image_detail);
        assertTrue(until(() -> rowView(rv, R.id.iv_image, null) != null));
        rowView(rv, R.id.iv_image, null).performClick();
        CustomGalleryView gallery = a.findViewById(R.id.photo_gallery_view);
        // "1/1" shows that the gallery holds one photo.
        assertTrue(until(() -> "1/1".equals(text(gallery, R.id.tv_photo_number))));
        gallery.findViewById(R.id.like_button).performClick();
        assertTrue(until(() -> "2".equals(text(gallery, R.id.tv_like_num))));
        // Tapping the description opens the input that et_send and tv_send share; the comment
        // below uses the same pair.
        gallery.findViewById(R.id.tv_description).performClick();
        ((EditText) gallery.findViewById(R.id.et_send)).setText("Dark chocolate curls");
        gallery.findViewById(R.id.tv_send).performClick();
        // endsWith, because the shown description can hold more than the text typed.
        assertTrue(until(() -> text(gallery, R.id.tv_description).endsWith("Dark chocolate curls")));
        // Keeps the next tap outside the double-tap window.
        pause();
        gallery.findViewById(R.id.tv_comment).performClick();
        ((EditText) gallery.findViewById(R.id.et_send)).setText("Which couverture?");
        gallery.findViewById(R.id.tv_send).performClick();
        assertTrue(until(() -> "1".equals(text(gallery, R.id.tv_comment_num))));
        assertEquals("[Which couverture?]", rows(gallery.findViewById(R.id.rv_comment_list), R.id.tv_comment).toString());
        // The description was stored with the photo's record.
        assertTrue(keptRecords("libraryPhotos").contains("Dark chocolate curls"));
        // the post's only photo is deleted: the post closes and shows no photo any more
        pause();
        gallery.findViewById(R.id.rl_more).performClick();
        gallery.findViewById(R.id.iv_more_delete).performClick();
        lastDialog().findViewById(R.id.tv_confirm).performClick();
        // Deleting the only photo closes the detail screen.
        assertTrue(until(a::isFinishing));
        RecyclerView again = open(ImageLibraryDetailActivity.class, new Intent().putExtra("libraryImageId", "G2")).findViewById(R.id.rv_image_detail);
        assertTrue(until(() -> rows(again, R.id.tv_description).contains("Chocolate garnish ideas")));
        // The post still opens, now with no image row.
        assertNull(rowView(again, R.id.iv_image, null));
    }

    @Test
    public void anotherPostShowsItsOwnDescriptionAndPhotos() {
        ImageLibraryDetailActivity a = open(ImageLibraryDetailActivity.class, new Intent().putExtra("libraryImageId", "G2"));
        RecyclerView rv = a.findViewById(R.id.rv_image_detail);
        assertTrue(until(() -> rows(rv, R.id.tv_description).contains("Chocolate garnish ideas")));
        // One comment count means one photo row.
        assertEquals(1, rows(rv, R.id.tv_comment_num).size());
    }
}
