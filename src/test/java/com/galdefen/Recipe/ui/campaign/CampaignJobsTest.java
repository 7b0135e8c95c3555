package com.galdefen.Recipe.ui.campaign;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdefen.Recipe.data.model.RecipeCampaign;
import com.galdefen.Recipe.ui.RecipeBTest;
import com.galdefen.Recipe.ui.addRecipe.SelectMajorTypeActivity;
import com.galdefen.suzhou.R;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CampaignJobsTest extends RecipeBTest {

    private static Intent campaign(String id) {
        return new Intent().putExtra("Campaign", new RecipeCampaign(id, "Summer Desserts"));
    }

    @Test
    public void openAndClosedCampaignsAreListedOnTheirTabs() {
        RecipeCampaignActivity a = open(RecipeCampaignActivity.class);
        RecyclerView open = pageList(a, 0, R.id.rv), closed = pageList(a, 1, R.id.rv);
        assertTrue(until(() -> rows(open, R.id.tv_name).size() == 2 && rows(closed, R.id.tv_name).size() == 1));
        assertEquals(Arrays.asList("Summer Desserts", "Breakfast Week"), rows(open, R.id.tv_name));
        assertEquals("Holiday Cakes", rows(closed, R.id.tv_name).get(0));
    }

    @Test
    public void detailShowsParticipantsAndTheCampaignsFirstRecipes() {
        RecipeCampaignDetailActivity a = open(RecipeCampaignDetailActivity.class, campaign("C1"));
        assertTrue(until(() -> rows(a.rvRecipe, R.id.recipe_name).size() == 3));
        assertEquals("8 participants", text(a, R.id.tv_participants));
        assertEquals(Arrays.asList("Mango Mousse", "Lemon Tart", "Berry Pavlova"), rows(a.rvRecipe, R.id.recipe_name));
        TextView join = a.findViewById(R.id.tv_join);
        assertEquals("Create a recipe", join.getText().toString());
        assertTrue(join.isEnabled());
        // More than six participants: six avatars and the "more" mark.
        assertEquals(0, a.ivMore.getVisibility());
        RecipeCampaignDetailActivity soon = open(RecipeCampaignDetailActivity.class, campaign("C2"));
        assertTrue(until(() -> "Campaign starts soon".equals(text(soon, R.id.tv_join))));
    }

    @Test
    public void joiningStartsRecipeCreationWithTheCampaign() {
        RecipeCampaignDetailActivity a = open(RecipeCampaignDetailActivity.class, campaign("C1"));
        until(() -> a.rlSeeMore.getVisibility() == 0);
        a.findViewById(R.id.tv_join).performClick();
        Intent next = started(a);
        assertEquals(SelectMajorTypeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("newType", 0));
        assertEquals("C1", ((RecipeCampaign) next.getSerializableExtra("Campaign")).getCampaignID());
    }

    @Test
    public void allRecipesOfACampaignShowInTheGrid() {
        CampaignRecipeListActivity a = open(CampaignRecipeListActivity.class, campaign("C3"));
        assertTrue(until(() -> rows(a.rvRecipe, R.id.recipe_name).size() == 1));
        assertEquals("Yule Log", rows(a.rvRecipe, R.id.recipe_name).get(0));
    }
}
