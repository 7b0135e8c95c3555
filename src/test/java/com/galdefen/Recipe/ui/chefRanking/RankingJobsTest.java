package com.galdefen.Recipe.ui.chefRanking;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.galdefen.Recipe.ui.RecipeBTest;
import com.galdefen.Recipe.ui.recipeDetail.RecipeDetailActivity;
import com.galdefen.Recipe.ui.recipeList.RecipeListActivity;
import com.galdefen.suzhou.R;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RankingJobsTest extends RecipeBTest {

    private static Intent chef() {
        return new Intent().putExtra("chefAccount", ME).putExtra("userAccount", ME);
    }

    @Test
    public void chefRankingListsChefsAndPutsMyRankOnTop() {
        RankingActivity a = open(RankingActivity.class);
        RecyclerView chefs = pageList(a, 0, R.id.rv_ranking);
        assertTrue(until(() -> rows(chefs, R.id.tv_name).size() == 5));
        assertEquals("Ben Wong", rows(chefs, R.id.tv_name).get(0));
        assertEquals("4", text(a, R.id.tv_my_ranking));
        assertEquals("19", text(a, R.id.tv_my_number));
    }

    @Test
    public void aChefOutsideTheRankingSeesNoRank() {
        signIn("new.chef", "Singapore");
        RankingActivity a = open(RankingActivity.class);
        assertTrue(until(() -> rows(pageList(a, 0, R.id.rv_ranking), R.id.tv_name).size() == 5));
        assertEquals("No rank", text(a, R.id.tv_my_ranking));
        assertEquals("0", text(a, R.id.tv_my_number));
    }

    @Test
    public void teamRankingAddsUpTheRecipesOfAllTeams() {
        RankingActivity a = open(RankingActivity.class);
        RecyclerView teams = pageList(a, 1, R.id.rv_ranking);
        assertTrue(until(() -> rows(teams, R.id.tv_team).size() == 4));
        assertEquals(Arrays.asList("61", "35", "27", "11"), rows(teams, R.id.tv_number));
        assertEquals("134", text(a, R.id.tv_total));
    }

    @Test
    public void profileShowsTheChefsDetailsAndCounts() {
        ChefAchievementActivity a = open(ChefAchievementActivity.class, chef());
        assertTrue(until(() -> "19".equals(text(a, R.id.tv_recipe_number))));
        assertEquals("+65 6000 0019", text(a, R.id.tv_phone));
        assertEquals("alice.tan@mail.example", text(a, R.id.tv_mail));
        assertEquals("Pastry Chef", text(a, R.id.tv_position));
        assertEquals("38", text(a, R.id.tv_comment_number));
        assertEquals("76", text(a, R.id.tv_like_number));
        ChefAchievementActivity ben = open(ChefAchievementActivity.class, new Intent().putExtra("chefAccount", "ben.wong").putExtra("userAccount", ME));
        assertTrue(until(() -> "ben.wong@mail.example".equals(text(ben, R.id.tv_mail))));
    }

    @Test
    public void recipesTileOpensTheChefsRecipeList() {
        ChefAchievementActivity a = open(ChefAchievementActivity.class, chef());
        a.findViewById(R.id.ll_recipes).performClick();
        Intent next = started(a);
        assertEquals(RecipeListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ME, next.getStringExtra("userAccount"));
        assertEquals("showTypeUser", next.getStringExtra("showType"));
    }

    @Test
    public void commentsOnMyRecipesOpenTheRecipesComments() {
        ChefCommentsActivity a = open(ChefCommentsActivity.class, chef());
        RecyclerView rv = a.findViewById(R.id.rv_chef_comment);
        assertTrue(until(() -> rows(rv, R.id.tv_comment).size() == 2));
        assertEquals("Ben Wong commented on \"Lemon Tart\"", rows(rv, R.id.tv_content).get(0));
        rowView(rv, R.id.ll_root, null).performClick();
        Intent next = started(a);
        assertEquals(RecipeDetailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFromComment", false));
    }

    @Test
    public void sharesAndLikesOfMyRecipesAreListed() {
        ChefShareActivity s = open(ChefShareActivity.class, chef());
        assertTrue(until(() -> rows(s.findViewById(R.id.rv_chef_share), R.id.tv_content).size() == 1));
        assertTrue(rows(s.findViewById(R.id.rv_chef_share), R.id.tv_content).get(0).startsWith("Dev Rao shared"));
        ChefLikeActivity l = open(ChefLikeActivity.class, chef());
        assertTrue(until(() -> rows(l.findViewById(R.id.rv_chef_like), R.id.tv_content).size() == 2));
        assertEquals("Emma Lee Likes \"Lemon Tart\"", rows(l.findViewById(R.id.rv_chef_like), R.id.tv_content).get(0));
    }
}
