/*
 * Robolectric tests for recipe approval: the pending and checked lists, the dialog of approval
 * methods offered when a pending row is tapped, and the permission screen where an approver picks
 * groups, attributes and components before publishing. The fixture starts with two pending recipes
 * and one checked one. Results are checked by reopening the lists, so approvals and rejections
 * must reach the data the lists read. choose() asserts a pending count of 2, so it only works
 * before any recipe has left the list.
 */
package com.galdefen.Recipe.ui.recipeCheck;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galdefen.Recipe.data.model.RecipeCampaign;
import com.galdefen.Recipe.ui.RecipeTest;
import com.galdefen.Recipe.ui.addRecipe.InputIngredientActivity;
import com.galdefen.Recipe.ui.addRecipe.InputNameActivity;
import com.galdefen.suzhou.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecipeCheckJobsTest extends RecipeTest {

    /**
     * Waits until exactly n titled pending rows show and returns the list; the assertion fails the
     * test if the count never reaches n.
     */
    private static RecyclerView pending(RecipeCheckActivity a, int n) {
        RecyclerView rv = a.findViewById(R.id.rv_recipe_checking);
        assertTrue(until(() -> rows(rv, R.id.tv_title).size() == n));
        return rv;
    }

    /** Taps a pending recipe and picks one of the approval methods. */
    private static void choose(RecipeCheckActivity a, String recipe, int method) {
        // The method argument is the child index in the dialog: these tests use 0 for step
        // approval, 1 for fast approval and 2 for rejection.
        row(pending(a, 2), R.id.tv_title, recipe).findViewById(R.id.rl_root).performClick();
        ((ViewGroup) lastDialog().findViewById(R.id.ll_content)).getChildAt(method).performClick();
    }

    /** Ticks a box of a list as a finger does (the group list only counts pressed boxes). */
    private static void tick(RecipePermissionActivity a, int list, String label) {
        RecyclerView rv = a.findViewById(list);
        View groupsTitle = rowView(rv, R.id.rl_title, null);
        // The title row is tapped only when the wanted label is missing, so a list that already
        // shows it is left as it is.
        if (groupsTitle != null && row(rv, R.id.tv_group, label) == null) groupsTitle.performClick(); // shows all groups
        assertTrue(until(() -> row(rv, R.id.tv_group, label) != null));
        View box = row(rv, R.id.tv_group, label).findViewById(R.id.cb_select);
        box.setPressed(true);
        box.performClick();
        box.setPressed(false);
        // The always-true condition serves only the wait that until performs, letting the click's
        // effects settle before the caller's next step.
        until(() -> true);
    }

    @Test
    public void pendingAndCheckedRecipesAreListedWithOwnerMemoAndCampaign() {
        RecipeCheckActivity a = open(RecipeCheckActivity.class);
        RecyclerView rv = pending(a, 2), checked = a.findViewById(R.id.rv_recipe_checked);
        // Both owners are listed, but only one of the two pending recipes has a memo and a
        // campaign tag, so those lists hold a single entry.
        assertEquals("[Dev Rao, Emma Lee]", rows(rv, R.id.tv_owner_name).toString());
        assertEquals("[Please check the baking time]", rows(rv, R.id.tv_memo).toString());
        assertEquals("[#Summer#]", rows(rv, R.id.tv_tag).toString());
        assertTrue(until(() -> rows(checked, R.id.tv_title).size() == 1));
        assertEquals("Garlic Butter Bread", rows(checked, R.id.tv_title).get(0));
    }

    @Test
    public void rejectingWithAReasonTakesTheRecipeOffThePendingList() {
        RecipeCheckActivity a = open(RecipeCheckActivity.class);
        // Index 2 is rejection; it opens a dialog that takes the reason before the confirm button
        // is tapped.
        choose(a, "Cheese Scones", 2);
        ((EditText) lastDialog().findViewById(R.id.et_input)).setText("Baking time is missing");
        lastDialog().findViewById(R.id.tv_confirm).performClick();
        // The rejected recipe leaves, so the pending list shrinks from 2 rows to 1.
        assertEquals("[Peach Melba]", rows(pending(a, 1), R.id.tv_title).toString());
        assertEquals("Submitted successfully", lastToast());
    }

    @Test
    public void stepApprovalOpensTheRecipeForEditingWithItsCampaign() {
        RecipeCheckActivity a = open(RecipeCheckActivity.class);
        choose(a, "Peach Melba", 0);
        Intent next = started(a);
        assertEquals(InputNameActivity.class.getName(), next.getComponent().getClassName());
        // Step approval opens the name editor for recipe 106 with recipeType 3 and the recipe's
        // campaign C01 carried along as a serializable extra.
        assertEquals(3, next.getIntExtra("recipeType", 0));
        assertEquals("106", next.getStringExtra("id"));
        assertEquals("C01", ((RecipeCampaign) next.getSerializableExtra("Campaign")).getCampaignID());
        // the checker renames it; approved, it is checked under the name saved
        InputNameActivity name = open(InputNameActivity.class, next);
        ((EditText) name.findViewById(R.id.recipe_name_input)).setText("Peach Melba Sundae");
        // Done saves the new name and moves on to ingredient input, whose done button in turn
        // starts the next screen.
        name.findViewById(R.id.doneButton).performClick();
        InputIngredientActivity ing = open(InputIngredientActivity.class, started(name));
        pause();
        ing.findViewById(R.id.doneButton).performClick();
        assertTrue(until(() -> shadowOf(ing).peekNextStartedActivity() != null));
        // The permission screen is opened directly for recipe 106 to finish the approval.
        RecipePermissionActivity p = open(RecipePermissionActivity.class, new Intent().putExtra("recipeId", "106"));
        tick(p, R.id.rv_recipe_permission, "Pastry chefs SG");
        p.findViewById(R.id.btn_publish).performClick();
        assertTrue(until(() -> "Approved".equals(lastToast())));
        RecyclerView checked = open(RecipeCheckActivity.class).findViewById(R.id.rv_recipe_checked);
        // The checked list must show the new name, which proves the rename made during approval
        // was saved.
        assertTrue(until(() -> rows(checked, R.id.tv_title).contains("Peach Melba Sundae")));
    }

    @Test
    public void fastApprovalWithGroupAttributeAndComponentLeavesThePendingList() {
        RecipeCheckActivity list = open(RecipeCheckActivity.class);
        choose(list, "Cheese Scones", 1);
        Intent next = started(list);
        // Fast approval skips editing and hands recipe 105 straight to the permission screen.
        assertEquals("105", next.getStringExtra("recipeId"));
        RecipePermissionActivity a = open(RecipePermissionActivity.class, next);
        tick(a, R.id.rv_recipe_permission, "Menu R&D (2)");
        // Ticking the R&D group reveals the filter section that holds the attribute and component
        // lists.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_filter).getVisibility());
        tick(a, R.id.rv_attribute, "Eggless");
        tick(a, R.id.rv_component, "Whipping cream");
        a.findViewById(R.id.btn_publish).performClick();
        assertTrue(until(() -> "Approved".equals(lastToast())));
        assertEquals("[Peach Melba]", rows(pending(list, 1), R.id.tv_title).toString());
        // the approved recipe is now among the checked ones, also when the list is opened again
        RecyclerView checked = open(RecipeCheckActivity.class).findViewById(R.id.rv_recipe_checked);
        assertTrue(until(() -> rows(checked, R.id.tv_title).contains("Cheese Scones")));
        // The newly approved recipe is added after the recipe that was already checked.
        assertEquals("[Garlic Butter Bread, Cheese Scones]", rows(checked, R.id.tv_title).toString());
        // the owner's note to the checker is not the checker's memo
        assertEquals("[Approved for all]", rows(checked, R.id.tv_memo).toString());
    }

    @Test
    public void approvalNeedsAnAudienceAndForRAndDAnAttribute() {
        RecipePermissionActivity a = open(RecipePermissionActivity.class, new Intent().putExtra("recipeId", "105"));
        until(() -> true);
        // Publishing with nothing ticked is refused with a toast asking for an audience.
        a.findViewById(R.id.btn_publish).performClick();
        assertEquals("Please choose who can see this recipe", lastToast());
        tick(a, R.id.rv_recipe_permission, "Menu R&D (2)");
        pause();
        a.findViewById(R.id.btn_publish).performClick();
        // With the R&D group ticked, publishing is still refused until an attribute is selected.
        assertEquals("Please select the attributes", lastToast());
    }

    @Test
    public void anEmptyGroupIsConfirmedBeforeApproval() {
        RecipePermissionActivity a = open(RecipePermissionActivity.class, new Intent().putExtra("recipeId", "105"));
        tick(a, R.id.rv_recipe_permission, "New hires (0)");
        a.findViewById(R.id.btn_publish).performClick();
        // The confirmation names the empty group without the member count shown in its label.
        assertEquals("These groups have no members: New hires. Continue?", text(lastDialog().getWindow().getDecorView(), R.id.tv_content));
    }

    @Test
    public void aGroupsMembersAreListed() {
        RecipePermissionActivity p = open(RecipePermissionActivity.class, new Intent().putExtra("recipeId", "105"));
        tick(p, R.id.rv_recipe_permission, "Pastry chefs SG");
        // Tapping a ticked group's row opens its member list.
        row(p.findViewById(R.id.rv_recipe_permission), R.id.tv_group, "Pastry chefs SG").findViewById(R.id.rl_root).performClick();
        GroupMemberActivity a = open(GroupMemberActivity.class, started(p));
        RecyclerView rv = a.findViewById(R.id.rv_group);
        assertTrue(until(() -> rows(rv, R.id.tv_name).size() == 3));
        assertEquals("[Ben Wong, Alice Tan, Emma Lee]", rows(rv, R.id.tv_name).toString());
        pause();
        row(p.findViewById(R.id.rv_recipe_permission), R.id.tv_group, "Menu R&D (2)").findViewById(R.id.rl_root).performClick();
        RecyclerView rd = open(GroupMemberActivity.class, started(p)).findViewById(R.id.rv_group);
        // The R&D group lists its 2 members, the same count its label shows.
        assertTrue(until(() -> rows(rd, R.id.tv_name).equals(java.util.Arrays.asList("Li Na", "Demo User"))));
    }
}
