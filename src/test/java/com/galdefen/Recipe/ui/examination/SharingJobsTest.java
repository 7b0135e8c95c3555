/*
 * Tests of the screen that shares recipes, which shows an unpublished list and a published list on
 * separate pages, and of the list of official recipes with their PDFs. Selecting and submitting
 * moves a recipe from one list to the other, and the lists are polled until they show the move.
 * list(...) finds a list and waits for its number of rows before a test reads it.
 */
package com.galdefen.Recipe.ui.examination;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.galdefen.Recipe.ui.RecipeTest;
import com.galdefen.Recipe.ui.addRecipe.InputNameActivity;
import com.galdefen.Recipe.ui.editableRecipe.EditableRecipeActivity;
import com.galdefen.suzhou.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SharingJobsTest extends RecipeTest {

    /**
     * Fails the test unless the list reaches exactly n rows within the wait.
     */
    private static RecyclerView list(ExaminationActivity a, int id, int n) {
        RecyclerView rv = a.findViewById(id);
        assertTrue(until(() -> rows(rv, R.id.tv_recipe_name).size() == n));
        return rv;
    }

    @Test
    public void selectedRecipesAreShared() {
        ExaminationActivity a = open(ExaminationActivity.class);
        RecyclerView rv = list(a, R.id.rv_unpublished, 2);
        assertEquals("[Garlic Butter Bread, Strawberry Milk Tea]", rows(rv, R.id.tv_recipe_name).toString());
        // Only this recipe's checkbox is ticked, so only it is submitted.
        row(rv, R.id.tv_recipe_name, "Strawberry Milk Tea").findViewById(R.id.cb_select).performClick();
        a.findViewById(R.id.btn_examination).performClick();
        assertTrue(until(() -> "Submitted successfully".equals(lastToast())));
        // The shared recipe leaves the unpublished list, and the next check finds it in the
        // published list.
        assertTrue(until(() -> rows(rv, R.id.tv_recipe_name).toString().equals("[Garlic Butter Bread]")));
        assertTrue(until(() -> rows(a.findViewById(R.id.rv_published), R.id.tv_recipe_name).contains("Strawberry Milk Tea")));
        // a shared recipe opens with its detail
        rowView(a.findViewById(R.id.rv_published), R.id.rv_examination_item, null).performClick();
        // The published row opens the recipe detail with its overview.
        assertTrue(opensRecipe(a, "A light cheese tart topped with fresh mango."));
    }

    @Test
    public void sharingNeedsASelectedRecipe() {
        ExaminationActivity a = open(ExaminationActivity.class);
        list(a, R.id.rv_unpublished, 2);
        a.findViewById(R.id.btn_examination).performClick();
        // With nothing selected the toast is checked without polling, so it is expected to show at
        // once.
        assertEquals("Please select a recipe first", lastToast());
    }

    @Test
    public void selectAllThenCancelSharingOfTheSharedRecipes() {
        ExaminationActivity a = open(ExaminationActivity.class);
        RecyclerView rv = list(a, R.id.rv_published, 1);
        ((androidx.viewpager.widget.ViewPager) a.findViewById(R.id.vp_examination)).setCurrentItem(1);
        // The function button toggles: once tapped it selects every recipe and reads "Cancel".
        a.findViewById(R.id.tv_function).performClick();
        assertEquals("Cancel", text(a, R.id.tv_function));
        a.findViewById(R.id.btn_cancel).performClick();
        assertTrue(until(() -> "Submitted successfully".equals(lastToast())));
        // After the submit the button goes back to "Select all".
        assertEquals("Select all", text(a, R.id.tv_function));
        // Both lists are found and polled afresh, because the recipe moves back to the unpublished
        // list.
        assertTrue(until(() -> rows(rv, R.id.tv_recipe_name).isEmpty()));
        assertTrue(until(() -> rows(a.findViewById(R.id.rv_unpublished), R.id.tv_recipe_name).contains("Mango Cheese Tart")));
    }

    @Test
    public void officialRecipePdfIsSentAndTheRecipeOpensForEditing() {
        EditableRecipeActivity a = open(EditableRecipeActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv_recipe_pdf);
        assertTrue(until(() -> rows(rv, R.id.tv_title).size() == 2));
        // The PDF icon sends the file; a tap on the row itself, below, opens the recipe for
        // editing.
        row(rv, R.id.tv_title, "Classic Tiramisu").findViewById(R.id.iv_pdf).performClick();
        assertTrue(until(() -> "Recipe pdf send success".equals(lastToast())));
        row(rv, R.id.tv_title, "Classic Tiramisu").performClick();
        Intent next = started(a);
        assertEquals(InputNameActivity.class.getName(), next.getComponent().getClassName());
        // The editing screen gets type 2 and the recipe's id "201".
        assertEquals(2, next.getIntExtra("recipeType", 0));
        assertEquals("201", next.getStringExtra("id"));
    }
}
