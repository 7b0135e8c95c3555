/*
 * Robolectric tests for the recipe video list and detail screens and the knowledge article list,
 * using fixture data with two videos and two articles. Counts of views, likes and comments are
 * read from the list activity after acting on another screen or after reopening the list, so the
 * tests rely on those changes reaching the data the list reads. videos() and detail() block until
 * the fixture's starting state is shown: two list rows, and one comment on video V1.
 */
package com.galdefen.Recipe.ui.video;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galdefen.Common.CustomJzvdStd;
import com.galdefen.Recipe.ui.RecipeTest;
import com.like.LikeButton;
import com.galdefen.Recipe.ui.RecipeKnowledge.RecipeKnowledgeDetailActivity;
import com.galdefen.Recipe.ui.RecipeKnowledge.RecipeKnowledgeListActivity;
import com.galdefen.suzhou.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class VideoKnowledgeJobsTest extends RecipeTest {

    private static RecyclerView videos(RecipeVideoListActivity a) {
        RecyclerView rv = a.findViewById(R.id.rv);
        assertTrue(until(() -> rows(rv, R.id.tv_name).size() == 2));
        return rv;
    }

    private RecipeVideoDetailActivity detail() {
        RecipeVideoDetailActivity a = open(RecipeVideoDetailActivity.class, new Intent().putExtra("videoId", "V1"));
        assertTrue(until(() -> "1".equals(text(a, R.id.tv_comment_num))));
        return a;
    }

    @Test
    public void videosAreListedAndWatchingOneCountsAView() {
        RecipeVideoListActivity list = open(RecipeVideoListActivity.class);
        RecyclerView rv = videos(list);
        // The two fixture videos start at 40 and 85 views.
        assertEquals("[40, 85]", rows(rv, R.id.tv_view_num).toString());
        row(rv, R.id.tv_name, "Piping basics").performClick();
        // The tapped row passes its RecipeVideo to the detail screen as a serializable extra.
        assertEquals("Piping basics", ((com.galdefen.Recipe.data.model.RecipeVideo) started(list).getSerializableExtra("recipeVideo")).getVideoEngTitle());
        RecipeVideoDetailActivity a = detail();
        assertEquals("Piping basics", rows(a.findViewById(R.id.rv), R.id.tv_title).get(0));
        ((CustomJzvdStd) a.findViewById(R.id.video_player)).startVideo();
        assertTrue(until(() -> "41".equals(rows(rv, R.id.tv_view_num).get(0))));
    }

    @Test
    public void likingAndUnlikingAVideoChangesItsCount() {
        RecyclerView rv = videos(open(RecipeVideoListActivity.class));
        row(rv, R.id.tv_name, "Piping basics").findViewById(R.id.like_button).performClick();
        // Liking the first video takes it from 5 to 6, and a reopened list reads 6 too, so the
        // like is stored.
        assertTrue(until(() -> "6".equals(rows(rv, R.id.tv_like_num).get(0))));
        RecyclerView again = videos(open(RecipeVideoListActivity.class));
        assertTrue(until(() -> "6".equals(rows(again, R.id.tv_like_num).get(0))));
        row(rv, R.id.tv_name, "Piping basics").findViewById(R.id.like_button).performClick();
        // Tapping again unlikes it, back to 5, while the second video stays at 9.
        assertTrue(until(() -> "5".equals(rows(rv, R.id.tv_like_num).get(0))));
        assertEquals("9", rows(rv, R.id.tv_like_num).get(1));
        // The default user has not liked the second video.
        assertFalse(((LikeButton) row(rv, R.id.tv_name, "Tempering").findViewById(R.id.like_button)).isLiked());
    }

    @Test
    public void aVideoILikedBeforeIsUnlikedForGood() {
        // This user liked the second video beforehand, so its button starts liked at 9.
        signIn("adc\\jchen", "China");
        RecyclerView rv = videos(open(RecipeVideoListActivity.class));
        LikeButton liked = (LikeButton) row(rv, R.id.tv_name, "Tempering").findViewById(R.id.like_button);
        assertTrue(liked.isLiked());
        assertEquals("9", rows(rv, R.id.tv_like_num).get(1));
        liked.performClick();
        // Unliking drops it to 8, and after reopening the list the count stays 8 and the button
        // stays unliked.
        assertTrue(until(() -> "8".equals(rows(rv, R.id.tv_like_num).get(1))));
        RecyclerView again = videos(open(RecipeVideoListActivity.class));
        assertTrue(until(() -> "8".equals(rows(again, R.id.tv_like_num).get(1))));
        assertFalse(((LikeButton) row(again, R.id.tv_name, "Tempering").findViewById(R.id.like_button)).isLiked());
    }

    @Test
    public void myCommentOnAVideoIsPostedThenDeleted() {
        RecipeVideoDetailActivity a = detail();
        RecyclerView rv = a.findViewById(R.id.rv);
        ((EditText) a.findViewById(R.id.et_comment)).setText("Which nozzle is that?");
        a.findViewById(R.id.tv_send_comment).performClick();
        // Posting takes the comment count from 1 to 2, and the list's first row shows the same 2.
        assertTrue(until(() -> "2".equals(text(a, R.id.tv_comment_num))));
        assertEquals("Alice Tan", text(row(rv, R.id.tv_comment, "nozzle"), R.id.tv_name));
        RecyclerView list = videos(open(RecipeVideoListActivity.class));
        assertTrue(until(() -> "2".equals(rows(list, R.id.tv_comment_num).get(0))));
        // Tapping my comment's rl_comment opens a menu dialog whose delete entry removes it.
        row(rv, R.id.tv_comment, "nozzle").findViewById(R.id.rl_comment).performClick();
        lastDialog().findViewById(R.id.tv_delete).performClick();
        assertTrue(until(() -> "1".equals(text(a, R.id.tv_comment_num))));
        // Only the fixture's original comment is left.
        assertEquals("[Great technique!]", rows(rv, R.id.tv_comment).toString());
    }

    @Test
    public void knowledgeArticlesOpenWithTheirPictureCarousel() {
        RecipeKnowledgeListActivity list = open(RecipeKnowledgeListActivity.class);
        ListView lv = list.findViewById(R.id.recipe_knowledge_lv);
        assertTrue(until(() -> lv.getAdapter().getCount() == 2));
        // getView builds the first article's row, and clicking it starts the detail screen.
        lv.getAdapter().getView(0, null, lv).performClick();
        RecipeKnowledgeDetailActivity a = open(RecipeKnowledgeDetailActivity.class, started(list));
        assertEquals("Whipping cream to stiff peaks", text(a, R.id.knowledge_detail_title));
        // The carousel's first child is a ViewPager holding the article's 2 pictures.
        ViewPager pages = (ViewPager) ((android.view.ViewGroup) a.findViewById(R.id.cycle_view)).getChildAt(0);
        assertEquals(2, pages.getAdapter().getCount());
        // The pager is expected to reach page index 1 without any tap.
        assertTrue(until(() -> pages.getCurrentItem() == 1));
    }
}
