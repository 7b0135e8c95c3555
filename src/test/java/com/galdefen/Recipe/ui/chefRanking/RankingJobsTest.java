/*
 * Tests of the chef and team rankings, a chef's profile and its counts, and the lists of comments,
 * shares and likes on a chef's recipes. They also cover a like and a comment made in the recipe
 * detail showing up in those lists and counts, and the ranking screen being closed while its
 * requests hang. Texts are polled with until, and a single field that has loaded is often taken as
 * the sign that the rest of the screen has loaded too. chef(account) builds the extras each chef
 * screen is opened with.
 */
package com.galdefen.Recipe.ui.chefRanking;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galdefen.Recipe.ui.RecipeTest;
import com.galdefen.Recipe.ui.recipeDetail.CommentFragment;
import com.galdefen.Recipe.ui.recipeDetail.RecipeDetailActivity;
import com.galdefen.Recipe.ui.recipeList.RecipeListActivity;
import com.galdefen.suzhou.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RankingJobsTest extends RecipeTest {

    private static final String JCHEN = "adc\\jchen";

    /**
     * The same account goes under both keys, so a screen that reads either one sees the same chef.
     */
    private static Intent chef(String account) {
        return new Intent().putExtra("chefAccount", account).putExtra("userAccount", account);
    }

    @Test
    public void chefRankingListsChefsAndPutsMyRankOnTop() {
        // Signs in as a chef who is in the ranking, replacing the default one.
        signIn("chef.li", "China");
        RankingActivity a = open(RankingActivity.class);
        RecyclerView chefs = pageList(a, 0, R.id.rv_ranking);
        // Waits for all three chefs; they are then expected in ranked order.
        assertTrue(until(() -> rows(chefs, R.id.tv_name).size() == 3));
        assertEquals(Arrays.asList("Demo User", "Li Na", "Tan Wei"), rows(chefs, R.id.tv_name));
        // The signed-in chef is second in the list above, so the rank reads "2".
        assertEquals("2", text(a, R.id.tv_my_ranking));
        assertEquals("1", text(a, R.id.tv_my_number));
    }

    @Test
    public void aChefOutsideTheRankingSeesNoRank() {
        // This account is not among the three ranked chefs, so the rank reads "No rank" and the
        // number "0".
        signIn(JCHEN, "China");
        RankingActivity a = open(RankingActivity.class);
        assertTrue(until(() -> rows(pageList(a, 0, R.id.rv_ranking), R.id.tv_name).size() == 3));
        assertEquals("No rank", text(a, R.id.tv_my_ranking));
        assertEquals("0", text(a, R.id.tv_my_number));
    }

    @Test
    public void teamRankingAddsUpTheRecipesOfAllTeams() {
        RankingActivity a = open(RankingActivity.class);
        RecyclerView teams = pageList(a, 1, R.id.rv_ranking);
        // The team tab is the second page, at index 1.
        assertTrue(until(() -> rows(teams, R.id.tv_team).size() == 6));
        // counted from the published recipes (three of China, one of Malaysia), most first
        assertEquals(Arrays.asList("China", "Malaysia", "India", "Taiwan", "Thailand", "Vietnam"), rows(teams, R.id.tv_team));
        // Teams with no recipes still get rows and follow the counted ones in the order shown.
        assertEquals(Arrays.asList("3", "1", "0", "0", "0", "0"), rows(teams, R.id.tv_number));
        // The total is the sum of the team counts: 3 + 1 + 0 + 0 + 0 + 0 = 4.
        assertEquals("4", text(a, R.id.tv_total));
    }

    @Test
    public void rankingsThatFailAfterTheScreenIsClosedOnlyTellSo() throws Exception {
        // a server that takes the requests but never answers, until it goes away with the screen
        try (ServerSocket silent = new ServerSocket(0)) {
            // Port 0 in the constructor takes a free port; this property sends the app's requests
            // to that socket, which accepts connections but never answers.
            System.setProperty("rich.server", "http://127.0.0.1:" + silent.getLocalPort());
            // setup runs the activity through create, start and resume.
            ActivityController<RankingActivity> c = Robolectric.buildActivity(RankingActivity.class).setup();
            // Two fragments mean both ranking pages are attached and their requests can be sent.
            assertTrue(until(() -> c.get().getSupportFragmentManager().getFragments().size() == 2));
            // The screen is torn down in lifecycle order while the requests still hang; leaving
            // the try block then closes the socket, and the pending requests fail.
            c.pause().stop().destroy();
        }
        // One toast for each of the two failed requests, shown even though the screen is gone.
        assertTrue(until(() -> ShadowToast.shownToastCount() == 2));
        // The message starts with a fixed line, followed by the failure's details.
        assertTrue(lastToast().startsWith("Cannot connect to the server\n"));
    }

    @Test
    public void profileShowsTheChefsDetailsAndCounts() {
        // my own page, as a start user with no recipes yet
        ChefAchievementActivity a = open(ChefAchievementActivity.class, chef(JCHEN));
        // The mail field arriving marks the profile as loaded; the fields below it are read
        // without polling.
        assertTrue(until(() -> "jchen@corp.example".equals(text(a, R.id.tv_mail))));
        assertEquals("13800000001", text(a, R.id.tv_phone));
        assertEquals("IT Engineer", text(a, R.id.tv_position));
        assertEquals("0", text(a, R.id.tv_recipe_number));
        ChefAchievementActivity demo = open(ChefAchievementActivity.class, chef("demo"));
        // A second profile, polled on its own because it loads separately.
        assertTrue(until(() -> "2".equals(text(demo, R.id.tv_recipe_number))));
        // counted from the comments, likes and shares on the chef's recipes: one comment, two likes, two shares
        assertEquals("1", text(demo, R.id.tv_comment_number));
        assertEquals("2", text(demo, R.id.tv_like_number));
        assertEquals("2", text(demo, R.id.tv_share_number));
    }

    @Test
    public void recipesTileOpensTheChefsRecipeList() {
        ChefAchievementActivity a = open(ChefAchievementActivity.class, chef("chef.li"));
        // The tile opens the recipe list for this chef, filtered by user.
        a.findViewById(R.id.ll_recipes).performClick();
        Intent next = started(a);
        assertEquals(RecipeListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("chef.li", next.getStringExtra("userAccount"));
        assertEquals("showTypeUser", next.getStringExtra("showType"));
    }

    @Test
    public void commentsOnMyRecipesOpenTheRecipesComments() {
        ChefCommentsActivity a = open(ChefCommentsActivity.class, chef("chef.li"));
        RecyclerView rv = a.findViewById(R.id.rv_chef_comment);
        assertTrue(until(() -> rows(rv, R.id.tv_comment).size() == 2));
        assertEquals("Tan Wei commented on \"Mango Cheese Tart\"", rows(rv, R.id.tv_content).get(0));
        // With null text, rowView takes the first row that has ll_root.
        rowView(rv, R.id.ll_root, null).performClick();
        // Peeked, not taken, so opensRecipe can still open the same intent.
        Intent next = shadowOf(a).peekNextStartedActivity();
        assertEquals(RecipeDetailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFromComment", false));
        assertTrue(opensRecipe(a, "A light cheese tart topped with fresh mango."));
        // Demo User's one comment row opens its recipe, whose comments hold it
        ChefCommentsActivity demo = open(ChefCommentsActivity.class, chef("demo"));
        RecyclerView mine = demo.findViewById(R.id.rv_chef_comment);
        // The whole list must be exactly this one comment.
        assertTrue(until(() -> rows(mine, R.id.tv_comment).equals(Arrays.asList("Light and not too sweet."))));
        rowView(mine, R.id.ll_root, null).performClick();
        RecipeDetailActivity d = open(RecipeDetailActivity.class, started(demo));
        assertTrue(until(() -> rows(comments(d).findViewById(R.id.rv_recipe_comment), R.id.tv_comment).contains("Light and not too sweet.")));
    }

    /** The comments page of a recipe opened from a comment. */
    private static View comments(RecipeDetailActivity d) {
        // The comments page is attached some time after the detail opens, so the wait lasts until
        // its view exists; the first CommentFragment found is the one returned.
        assertTrue(until(() -> d.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof CommentFragment && f.getView() != null)));
        return d.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CommentFragment).findFirst().get().requireView();
    }

    @Test
    public void sharesAndLikesOfMyRecipesAreListed() {
        ChefShareActivity s = open(ChefShareActivity.class, chef("chef.li"));
        // The list is found again inside each call, so no view is kept between polls.
        assertTrue(until(() -> rows(s.findViewById(R.id.rv_chef_share), R.id.tv_content).size() == 1));
        assertTrue(rows(s.findViewById(R.id.rv_chef_share), R.id.tv_content).get(0).startsWith("Tan Wei shared"));
        ChefLikeActivity l = open(ChefLikeActivity.class, chef("chef.li"));
        // the likes kept before (Tan Wei's, Nguyen An's) are listed
        assertTrue(until(() -> rows(l.findViewById(R.id.rv_chef_like), R.id.tv_content).size() == 2));
        assertTrue(rows(l.findViewById(R.id.rv_chef_like), R.id.tv_content).contains("Nguyen An Likes \"Mango Cheese Tart\""));
    }

    @Test
    public void aLikeAndACommentMadeInTheAppShowInTheChefsLists() {
        ChefCommentsActivity c = open(ChefCommentsActivity.class, chef("chef.li"));
        RecyclerView rv = c.findViewById(R.id.rv_chef_comment);
        assertTrue(until(() -> rows(rv, R.id.tv_comment).size() == 2));
        rowView(rv, R.id.ll_root, null).performClick();
        RecipeDetailActivity d = open(RecipeDetailActivity.class, started(c));
        // The like count must read "2" before the tap, so "3" afterwards means exactly one like
        // was added.
        assertTrue(until(() -> "2".equals(text(d.findViewById(R.id.ll_bottom), R.id.tv_like))));
        d.findViewById(R.id.btn_like).performClick();
        View page = comments(d);
        ((EditText) page.findViewById(R.id.et_comment)).setText("Made it for our store too.");
        page.findViewById(R.id.tv_send).performClick();
        // With && the like-count wait only runs if the comment count reached three.
        assertTrue(until(() -> rows(page.findViewById(R.id.rv_recipe_comment), R.id.tv_comment).size() == 3)
                && until(() -> "3".equals(text(d.findViewById(R.id.ll_bottom), R.id.tv_like))));
        // A newly opened list reloads, so the new comment must have been stored.
        RecyclerView comments = open(ChefCommentsActivity.class, chef("chef.li")).findViewById(R.id.rv_chef_comment);
        assertTrue(until(() -> rows(comments, R.id.tv_comment).contains("Made it for our store too.")));
        // Index 2 is the third row: the new comment comes after the two already there.
        assertEquals("Alice Tan commented on \"Mango Cheese Tart\"", rows(comments, R.id.tv_content).get(2));
        ChefAchievementActivity li = open(ChefAchievementActivity.class, chef("chef.li"));
        // Both counts rise from 2 to 3 after the one comment and the one like added above.
        assertTrue(until(() -> "3".equals(text(li, R.id.tv_comment_number))));
        assertEquals("3", text(li, R.id.tv_like_number));
        RecyclerView likes = open(ChefLikeActivity.class, chef("chef.li")).findViewById(R.id.rv_chef_like);
        assertTrue(until(() -> rows(likes, R.id.tv_content).contains("Alice Tan Likes \"Mango Cheese Tart\"")));
    }
}
