/*
 * Robolectric tests of the campaign screens: the open and closed tabs, the detail screen with its
 * participants and first recipes, the join button that hands the campaign to recipe creation, and
 * a full pass through the recipe creation screens that ends with the new recipe in the campaign's
 * list. Each test opens screens with the inherited helpers and polls with until, because the lists
 * and texts fill in after a screen opens. A screen reached by a tap is opened from the intent its
 * parent started, so extras such as the campaign reach it exactly as the parent built them.
 */
package com.galdefen.Recipe.ui.campaign;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdefen.Recipe.data.model.RecipeCampaign;
import com.galdefen.Recipe.ui.RecipeTest;
import com.galdefen.Recipe.ui.addRecipe.InputCoverImageActivity;
import com.galdefen.Recipe.ui.addRecipe.InputIngredientActivity;
import com.galdefen.Recipe.ui.addRecipe.InputStepActivity;
import com.galdefen.Recipe.ui.addRecipe.SelectMajorTypeActivity;
import com.galdefen.suzhou.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CampaignJobsTest extends RecipeTest {

    /**
     * Only the id picks which campaign's data is loaded; the title is the same for every call. The
     * object goes under the "Campaign" key, the one the join test reads back from the started
     * intent.
     */
    private static Intent campaign(String id) {
        return new Intent().putExtra("Campaign", new RecipeCampaign(id, "Summer Desserts"));
    }

    @Test
    public void openAndClosedCampaignsAreListedOnTheirTabs() {
        RecipeCampaignActivity a = open(RecipeCampaignActivity.class);
        RecyclerView open = pageList(a, 0, R.id.rv), closed = pageList(a, 1, R.id.rv);
        // Both tabs are polled together, because either list can still be empty just after the
        // screen opens; the row counts two and one gate the exact checks below.
        assertTrue(until(() -> rows(open, R.id.tv_name).size() == 2 && rows(closed, R.id.tv_name).size() == 1));
        assertEquals(Arrays.asList("Summer Desserts", "Bakery Week"), rows(open, R.id.tv_name));
        assertEquals("Holiday Cakes", rows(closed, R.id.tv_name).get(0));
    }

    @Test
    public void detailShowsParticipantsAndTheCampaignsFirstRecipes() {
        RecipeCampaignDetailActivity a = open(RecipeCampaignDetailActivity.class, campaign("C01"));
        // Once the single recipe row is laid out, the participant and join texts are read without
        // polling, so they are expected to be set by then.
        assertTrue(until(() -> rows(a.rvRecipe, R.id.recipe_name).size() == 1));
        assertEquals("8 participants", text(a, R.id.tv_participants));
        assertEquals(Arrays.asList("Mango Cheese Tart"), rows(a.rvRecipe, R.id.recipe_name));
        // The tap goes to the image inside the matching row; opensRecipe then opens the intent
        // that tap started and waits for the recipe's overview.
        row(a.rvRecipe, R.id.recipe_name, "Mango").findViewById(R.id.recipe_img).performClick();
        assertTrue(opensRecipe(a, "A light cheese tart topped with fresh mango."));
        TextView join = a.findViewById(R.id.tv_join);
        assertEquals("Create a recipe", join.getText().toString());
        assertTrue(join.isEnabled());
        // More than six participants: six avatars and the "more" mark.
        assertEquals(0, a.ivMore.getVisibility());
        // For the second campaign the join button shows a waiting text in place of "Create a
        // recipe"; it is polled because the text arrives with the campaign data.
        RecipeCampaignDetailActivity soon = open(RecipeCampaignDetailActivity.class, campaign("C02"));
        assertTrue(until(() -> "Campaign starts soon".equals(text(soon, R.id.tv_join))));
    }

    @Test
    public void joiningStartsRecipeCreationWithTheCampaign() {
        RecipeCampaignDetailActivity a = open(RecipeCampaignDetailActivity.class, campaign("C01"));
        // The see-more area turning visible marks the detail as loaded before join is tapped; the
        // wait's result is not asserted.
        until(() -> a.rlSeeMore.getVisibility() == 0);
        a.findViewById(R.id.tv_join).performClick();
        Intent next = started(a);
        assertEquals(SelectMajorTypeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("newType", 0));
        // The campaign handed on must be the one this screen was opened with, compared by id.
        assertEquals("C01", ((RecipeCampaign) next.getSerializableExtra("Campaign")).getCampaignID());
    }

    /**
     * The cast needs the id to name an EditText; root can be a dialog's decor view or a single
     * step row.
     */
    private static void type(android.view.View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Taps the view and opens the screen it starts. */
    private static <T extends Activity> T via(Activity from, int id, Class<T> cls) {
        // Keeps this tap outside the double-tap window of any tap just before it.
        pause();
        from.findViewById(id).performClick();
        // peekNextStartedActivity leaves the intent queued, so started(from) can still read it
        // afterwards.
        assertTrue(until(() -> shadowOf(from).peekNextStartedActivity() != null));
        return open(cls, started(from));
    }

    @Test
    public void aRecipePublishedForTheCampaignJoinsItsRecipes() throws Exception {
        // Replaces the default signed-in chef; the same account and country go into the extras
        // below.
        signIn("adc\\jchen", "China");
        // Granted up front so the cover picker is not held back by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        // the ingredient page of a new recipe for the campaign, as its name page opens it
        InputIngredientActivity ing = open(InputIngredientActivity.class, new Intent().putExtra("majorTypeID", "1").putExtra("subTypeID", "11")
                .putExtra("title", "Peach Sorbet Tart").putExtra("description", "").putExtra("needSave", true)
                .putExtra("accountNo", "adc\\jchen").putExtra("accountCountry", "China").putExtra("Campaign", new RecipeCampaign("C01", "Summer")));
        ((android.view.ViewGroup) ing.findViewById(R.id.content_layout)).getChildAt(0).findViewById(R.id.add_step).performClick();
        // The ingredient dialog opened by add_step is the latest dialog, and its fields are
        // reached through its decor view.
        android.view.View d = lastDialog().getWindow().getDecorView();
        type(d, R.id.name, "Peach");
        type(d, R.id.quantity, "300");
        type(d, R.id.price, "12");
        type(d, R.id.txtNumber, "1000");
        AdapterView<?> units = d.findViewById(R.id.hlv_Unit);
        // Picks the first unit as a tap would, passing the view the adapter builds for position 0.
        units.performItemClick(units.getAdapter().getView(0, null, units), 0, 0);
        d.findViewById(R.id.done).performClick();
        InputStepActivity step = via(ing, R.id.doneButton, InputStepActivity.class);
        android.view.ViewGroup steps = step.findViewById(R.id.step_layout);
        // The step page adds its one step row after it opens, so typing waits for it.
        assertTrue(until(() -> steps.getChildCount() == 1));
        type(steps.getChildAt(0), R.id.step_input, "Chill for an hour.");
        InputCoverImageActivity cover = via(step, R.id.doneButton, InputCoverImageActivity.class);
        // a cover photo from the phone's picker
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tart.jpg");
        // A real 16 by 16 JPEG, so the picked file can be read as an image.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        cover.findViewById(R.id.image_upload).performClick();
        // Runs the main looper for one 50 ms slice so the tap's work runs before the picker result
        // comes back.
        until(() -> true);
        // Returns the file as if it had been chosen in the picker, answering the intent the tap
        // started.
        shadowOf(cover).receiveResult(started(cover), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        android.view.ViewGroup images = cover.findViewById(R.id.image_container);
        // The newest image view carries a tag once its upload has answered, so a non-null tag
        // marks the upload as done.
        assertTrue(until(() -> images.getChildCount() > 0 && images.getChildAt(images.getChildCount() - 1).getTag() != null));
        type(cover.getWindow().getDecorView(), R.id.txtProductNum, "4");
        // The weight field is expected to fill in from the product number entered just above.
        assertTrue(until(() -> ((TextView) cover.findViewById(R.id.txtWeight)).length() > 0));
        pause();
        cover.findViewById(R.id.doneButton).performClick();
        // The success toast is the sign the recipe was published.
        assertTrue(until(() -> "Recipe created".equals(lastToast())));
        CampaignRecipeListActivity a = open(CampaignRecipeListActivity.class, campaign("C01"));
        // The new recipe follows the one already in the campaign, which shows it was saved with
        // the campaign's id.
        assertTrue(until(() -> rows(a.rvRecipe, R.id.recipe_name).equals(Arrays.asList("Mango Cheese Tart", "Peach Sorbet Tart"))));
    }
}
