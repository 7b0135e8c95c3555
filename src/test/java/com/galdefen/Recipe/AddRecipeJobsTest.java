/*
 * Drives the recipe-authoring flow end to end under Robolectric, as the demo user set up by
 * RecipeDemoUserTest. The flow runs from type, name, ingredients and steps to the cover page,
 * which then publishes, saves a draft or sends a PDF. The private helpers cut the walk short:
 * newIngredients opens the ingredient page with the extras the name page hands on, addIngredient
 * fills one ingredient dialog of a group, toCover passes through the step page with one typed
 * step, and publish waits for the cover totals before tapping Done. Outcomes are read from toasts,
 * from the records the server kept (through keptRecords) and from the lists on other screens.
 * Several tests point the rich.server property at an unreachable or routeless server and then set
 * it back.
 */
package com.galdefen.Recipe;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.Utils.remote.UploadFileApiManager;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.ui.addRecipe.*;
import com.galdefen.Recipe.ui.chefRanking.RankingActivity;
import com.galdefen.Recipe.ui.editableRecipe.EditableRecipeActivity;
import com.galdefen.Recipe.ui.main.RecipeMainActivity;
import com.galdefen.Recipe.ui.recipeDetail.RecipeDetailActivity;
import com.galdefen.Recipe.ui.recipeDetail.StepsFragment;
import com.galdefen.Recipe.ui.recipeList.DraftRecipeListActivity;
import com.galdefen.suzhou.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AddRecipeJobsTest extends RecipeDemoUserTest {

    /**
     * Ingredient groups are the children of content_layout in order, so i = 0 is the first group
     * and i = 1 the one a template adds after it; getChildAt gives null when no such child exists
     * yet, which the waits below check for.
     */
    private static View part(Activity a, int i) {
        return ((ViewGroup) a.findViewById(R.id.content_layout)).getChildAt(i);
    }

    /** Fills the add-ingredient dialog of group i: qty of the unit at index unit, price per number. */
    private static void addIngredient(Activity a, int i, String name, String qty, int unit, String price, String per) {
        // The group's add_step control opens the ingredient dialog that dialog() then returns;
        // every field is typed before the unit is picked and Done is pressed.
        part(a, i).findViewById(R.id.add_step).performClick();
        View d = dialog();
        type(d, R.id.name, name);
        type(d, R.id.quantity, qty);
        type(d, R.id.price, price);
        type(d, R.id.txtNumber, per);
        AdapterView<?> units = d.findViewById(R.id.hlv_Unit);
        // The unit is clicked through the adapter's own row view at that index. The totals test
        // shows index 1 counted as 1000 g per unit and index 2 as 1 g per unit.
        units.performItemClick(units.getAdapter().getView(unit, null, units), unit, unit);
        d.findViewById(R.id.done).performClick();
        pause();
    }

    /** The ingredient page of a new recipe, as the name page opens it. */
    private static InputIngredientActivity newIngredients() {
        return newIngredients("Lemon Drizzle Cake");
    }

    private static InputIngredientActivity newIngredients(String title) {
        // The extras are the ones the name page hands on: major and sub type ids, the title, an
        // empty description, the needSave flag and the demo account with its country. Tests can
        // therefore start at the ingredient page without walking the type and name pages.
        return open(InputIngredientActivity.class, new Intent().putExtra("majorTypeID", "1").putExtra("subTypeID", "11")
                .putExtra("title", title).putExtra("description", "").putExtra("needSave", true)
                .putExtra("accountNo", "demo").putExtra("accountCountry", "China"));
    }

    private static InputCoverImageActivity toCover(InputIngredientActivity ing) {
        // Done on the ingredient page leads to the step page, which must open with exactly one
        // empty step row; the draft tests later read this row's text back.
        InputStepActivity step = via(ing, R.id.doneButton, InputStepActivity.class);
        ViewGroup steps = step.findViewById(R.id.step_layout);
        assertTrue(until(() -> steps.getChildCount() == 1));
        type(steps.getChildAt(0), R.id.step_input, "Bake for 30 minutes.");
        return via(step, R.id.doneButton, InputCoverImageActivity.class);
    }

    private static void publish(InputCoverImageActivity cover) {
        // Waits until the cover page has filled its weight field from the totals handed on, and
        // pauses before Done; the last toast is the failure message when the success toast is
        // missing.
        assertTrue(until(() -> text(cover, R.id.txtWeight).length() > 0));
        pause();
        click(cover, R.id.doneButton);
        assertTrue(lastToast(), toast("Recipe created"));
    }

    @Test
    public void aNewRecipeIsCreatedStepByStepAndPublishedToTheFeedAndTheRankings() throws Exception {
        // Jason Chen, a start user with no recipes yet
        signIn("adc\\jchen", "China");
        // Home is kept open so its feed can be checked after the new recipe is published.
        RecipeMainActivity home = open(RecipeMainActivity.class);
        // The floating button leads to the major type page, and its textView2 leads to the sub
        // type list.
        SelectDetailTypeActivity sub = via(via(home, R.id.custom_fab, SelectMajorTypeActivity.class), R.id.textView2, SelectDetailTypeActivity.class);
        ListView lv = sub.findViewById(R.id.detail_type_list);
        // The chosen major type has two sub types; row 0 is the one the name page then shows as
        // Cheese cake.
        assertTrue(until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2));
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        InputNameActivity name = next(sub, InputNameActivity.class);
        assertTrue(shows(name, R.id.tv_sub_type, "Cheese cake"));
        type(name, R.id.recipe_name_input, "Lemon Drizzle Cake");
        InputIngredientActivity ing = via(name, R.id.doneButton, InputIngredientActivity.class);
        // One ingredient is needed before Done on this page moves on: 200 at unit 0, priced 10 per
        // 1000, costs 200 × 10 / 1000 = 2 by the same rule the totals test checks.
        addIngredient(ing, 0, "Butter", "200", 0, "10", "1000");
        InputCoverImageActivity cover = toCover(ing);
        // Two photos are picked into the cover's image container; the last test shows the cover
        // refuses to publish without one.
        pick(cover, R.id.image_upload, R.id.image_container, "cake.jpg", "slice.jpg");
        type(cover, R.id.txtProductNum, "4");
        publish(cover);
        // Publishing closes the whole chain of authoring screens, not just the cover.
        assertTrue(cover.isFinishing() && ing.isFinishing() && name.isFinishing());
        String kept = keptRecords("published");
        // The kept records are the failure message, so a mismatch shows what the server stored.
        assertTrue(kept, kept.contains("\"RecipeName\":\"Lemon Drizzle Cake\"") && kept.contains("\"productNum\":\"4\""));
        // its category from the type list and its region from its owner, which the square filters on
        assertTrue(kept, kept.contains("\"RecipeParentTypeId\":\"1\"") && kept.contains("\"Country\":\"China\""));
        // The home feed already open picks up the new recipe without being reopened.
        assertTrue(until(() -> rows(home.findViewById(R.id.rv_main), R.id.recipe_name).contains("Lemon Drizzle Cake")));
        RecipeDetailActivity d = via(home, row(home.findViewById(R.id.rv_main), R.id.recipe_name, "Lemon").findViewById(R.id.recipe_img), RecipeDetailActivity.class);
        // The step typed in toCover comes back on the detail's steps tab.
        assertTrue(until(() -> rows(page(d, StepsFragment.class, 0, R.id.rv_recipe_steps), R.id.tv_content).contains("Bake for 30 minutes.")));
        // both rankings count it: his own row ranks after the chefs with as many or more recipes, China has four
        RankingActivity r = open(RankingActivity.class);
        RecyclerView chefs = pageList(r, 0, R.id.rv_ranking);
        assertTrue(shows(chefs, R.id.tv_name, "Demo User", "Li Na", "Tan Wei", "Jason Chen"));
        assertEquals("4", text(r, R.id.tv_my_ranking));
        assertEquals("1", text(r, R.id.tv_my_number));
        // Region rows list recipe counts highest first. The country with four leads, and the 5 in
        // tv_total is 4 + 1 + 0 + 0 + 0 + 0.
        assertTrue(until(() -> rows(pageList(r, 1, R.id.rv_ranking), R.id.tv_number).equals(Arrays.asList("4", "1", "0", "0", "0", "0"))));
        assertEquals("China", rows(pageList(r, 1, R.id.rv_ranking), R.id.tv_team).get(0));
        assertEquals("5", text(r, R.id.tv_total));
    }

    @Test
    public void unfinishedRecipesAreSavedAsDraftsListedUnderMyDraftsAndContinued() throws Exception {
        // Two drafts are saved in turn, so the list later shows both next to the demo user's
        // existing draft.
        for (String title : new String[]{"Lemon Drizzle Cake", "Lime Tart"}) {
            InputIngredientActivity ing = newIngredients(title);
            addIngredient(ing, 0, "Butter", "200", 0, "10", "1000");
            InputCoverImageActivity cover = toCover(ing);
            type(cover, R.id.txtProductNum, "4");
            // Save draft keeps everything entered so far, including the portion count 4 that the
            // kept drafts are checked for.
            click(cover, R.id.btnSaveDraft);
            assertTrue(toast("Submitted successfully"));
            // Without this reset, the second round's toast check could pass on the first round's
            // toast.
            ShadowToast.reset();
        }
        assertTrue(keptRecords("drafts").contains("\"productNum\":\"4\""));
        DraftRecipeListActivity drafts = open(DraftRecipeListActivity.class);
        RecyclerView rv = drafts.findViewById(R.id.rv);
        assertTrue(shows(rv, R.id.tvTitle, "Coconut Panna Cotta", "Lemon Drizzle Cake", "Lime Tart"));
        // Edit on a draft row reopens authoring at the name page; going on through ingredients and
        // steps must bring back what was saved.
        InputNameActivity name = via(drafts, row(rv, R.id.tvTitle, "Lime Tart").findViewById(R.id.tvEdit), InputNameActivity.class);
        InputIngredientActivity ing = via(name, R.id.doneButton, InputIngredientActivity.class);
        // The first group is waited for and must then hold the single Butter entry.
        assertTrue(until(() -> part(ing, 0) != null && ((ListView) part(ing, 0).findViewById(R.id.lv)).getAdapter().getCount() == 1));
        InputStepActivity step = via(ing, R.id.doneButton, InputStepActivity.class);
        // The step page is refilled with the text toCover typed for this draft.
        assertTrue(until(() -> "Bake for 30 minutes.".equals(text(step, R.id.step_input))));
    }

    @Test
    public void aDraftLeftBeforeItsCoverIsDatedTodayAndContinuedToAnEmptyCover() throws Exception {
        // This draft goes no further than the step page, so moving past the ingredient page must
        // already store it.
        InputIngredientActivity first = newIngredients("Lime Tart");
        addIngredient(first, 0, "Butter", "200", 0, "10", "1000");
        via(first, R.id.doneButton, InputStepActivity.class);
        DraftRecipeListActivity drafts = open(DraftRecipeListActivity.class);
        RecyclerView rv = drafts.findViewById(R.id.rv);
        assertTrue(shows(rv, R.id.tvTitle, "Coconut Panna Cotta", "Lime Tart"));
        // The row's date is today's date in year.month.day form, built here with the same pattern.
        assertEquals(new java.text.SimpleDateFormat("yyyy.MM.dd").format(new java.util.Date()), text(row(rv, R.id.tvTitle, "Lime Tart"), R.id.tvDate));
        InputNameActivity name = via(drafts, row(rv, R.id.tvTitle, "Lime Tart").findViewById(R.id.tvEdit), InputNameActivity.class);
        InputIngredientActivity ing = via(name, R.id.doneButton, InputIngredientActivity.class);
        assertTrue(until(() -> part(ing, 0) != null && ((ListView) part(ing, 0).findViewById(R.id.lv)).getAdapter().getCount() == 1));
        // Continuing the draft through toCover reaches a cover page that gets its totals but no
        // image.
        InputCoverImageActivity cover = toCover(ing);
        assertTrue(until(() -> text(cover, R.id.txtWeight).length() > 0));
        // No cover image was ever picked, so the container stays empty even though the totals
        // arrive.
        assertEquals(0, ((ViewGroup) cover.findViewById(R.id.image_container)).getChildCount());
    }

    @Test
    public void aPendingAndAnOfficialRecipeOpenTheirCoverPagesWithTheirPortions() {
        // recipe type 3: a pending recipe checked step by step; 2: an official recipe edited
        for (String[] r : new String[][]{{"3", "105", "6"}, {"2", "202", "4"}}) {
            // Opened straight with a recipeType and id, as the pending and official flows open it;
            // cost and weight are passed so the page has totals to divide.
            InputCoverImageActivity a = open(InputCoverImageActivity.class, new Intent().putExtra("recipeType", Integer.parseInt(r[0]))
                    .putExtra("recipeId", r[1]).putExtra("totalCost", "10").putExtra("totalWeight", "350").putExtra("accountNo", "demo").putExtra("accountCountry", "China"));
            // Each recipe's stored portion count, 6 and 4, is loaded into the portion field; the
            // recipe id is the failure message.
            assertTrue(r[1], until(() -> r[2].equals(text(a, R.id.txtProductNum))));
            assertEquals(0, ((ViewGroup) a.findViewById(R.id.image_container)).getChildCount());
        }
    }

    @Test
    public void anOfficialRecipeEditedAndSentAsPdfIsListedUnderItsNewName() {
        // Jason Chen opens the PDF requests from his recipe menu
        signIn("adc\\jchen", "China");
        RecipeMainActivity home = open(RecipeMainActivity.class);
        // The PDF entry in the home menu is waited for until it turns visible.
        assertTrue(until(() -> home.findViewById(R.id.rl_pdf).getVisibility() == View.VISIBLE));
        EditableRecipeActivity list = via(home, R.id.rl_pdf, EditableRecipeActivity.class);
        RecyclerView rv = list.findViewById(R.id.rv_recipe_pdf);
        assertTrue(shows(rv, R.id.tv_title, "Classic Tiramisu", "Strawberry Shortcake"));
        // Tapping the whole row opens the official recipe for editing at its name page.
        InputNameActivity name = via(list, row(rv, R.id.tv_title, "Classic Tiramisu"), InputNameActivity.class);
        type(name, R.id.recipe_name_input, "JC r4 Tiramisu in jars");
        type(name, R.id.recipe_desc_input, "Tiramisu layered in jars");
        InputIngredientActivity ing = via(name, R.id.doneButton, InputIngredientActivity.class);
        // The groups and steps of the official recipe are loaded, so nothing is typed on the
        // ingredient or step page.
        assertTrue(until(() -> part(ing, 0) != null));
        InputStepActivity step = via(ing, R.id.doneButton, InputStepActivity.class);
        assertTrue(until(() -> ((ViewGroup) step.findViewById(R.id.step_layout)).getChildCount() > 0));
        InputCoverImageActivity cover = via(step, R.id.doneButton, InputCoverImageActivity.class);
        // Done waits until the weight and the recipe's existing cover images have loaded; in this
        // flow Done sends the PDF instead of publishing.
        assertTrue(until(() -> text(cover, R.id.txtWeight).length() > 0 && ((ViewGroup) cover.findViewById(R.id.image_container)).getChildCount() > 0));
        pause();
        click(cover, R.id.doneButton);
        assertTrue(lastToast(), toast("Recipe pdf send success"));
        // the list reloads on the sent PDF and shows the kept name; the row opens with the kept description
        assertTrue(shows(rv, R.id.tv_title, "JC r4 Tiramisu in jars", "Strawberry Shortcake"));
        pause();
        // A row is found by the start of its title.
        InputNameActivity again = via(list, row(rv, R.id.tv_title, "JC r4"), InputNameActivity.class);
        assertEquals("Tiramisu layered in jars", text(again, R.id.recipe_desc_input));
    }

    @Test
    public void aTypePickedAfterTheTypeListFailedToLoadIsShownWithItsMajorType() {
        // the phone is offline while the name page opens, so the page has no type list
        com.galdefen.Recipe.data.RecipeTypeData.getInstance().clearData();
        String online = System.getProperty("rich.server");
        // Port 1 on the loopback address has nothing listening, so requests to it are refused; the
        // saved value is put back after the failure toast.
        System.setProperty("rich.server", "http://127.0.0.1:1");
        InputNameActivity name = open(InputNameActivity.class, new Intent().putExtra("majorTypeID", "1").putExtra("subTypeID", "11"));
        // Only the start of the toast, the app's cannot-connect text, is checked.
        assertTrue(until(() -> lastToast() != null && lastToast().startsWith(name.getString(R.string.can_not_connect_to_server))));
        System.setProperty("rich.server", online);
        // back online, the type picker loads the list and "Cupcake" is chosen
        pause();
        click(name, R.id.tv_sub_type);
        // The picker's start is polled for instead of being expected right after the click.
        assertTrue(until(() -> shadowOf(name).peekNextStartedActivity() != null));
        Intent request = started(name);
        // Robolectric does not run the started activity by itself: the test opens it from the same
        // intent, picks a row, and passes its result back to the name page with receiveResult.
        SelectDetailTypeActivity sub = open(SelectDetailTypeActivity.class, request);
        ListView lv = sub.findViewById(R.id.detail_type_list);
        assertTrue(until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2));
        // Row 1 is the second sub type, Cupcake.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        shadowOf(name).receiveResult(request, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
        assertEquals("Cupcake", text(name, R.id.tv_sub_type));
        // The major type shown belongs to the picked sub type, although the name page never loaded
        // the list.
        assertEquals("Cake", text(name, R.id.tv_major_type));
    }

    @Test
    public void aSavedTemplateIsInsertedAsANewIngredientGroup() {
        InputIngredientActivity ing = newIngredients();
        // import_template starts the template list for a result, which the test passes back by
        // hand as in the type picker test.
        click(ing, R.id.import_template);
        Intent request = started(ing);
        IngredientTemplateActivity t = open(IngredientTemplateActivity.class, request);
        ListView lv = t.findViewById(R.id.lv_template);
        assertTrue(until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1));
        // tv_use on the first template row picks that template.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_use).performClick();
        shadowOf(ing).receiveResult(request, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
        // The template arrives as a new group at index 1, after the empty first group, with its
        // name and both of its ingredients.
        assertEquals("Basic tart base", text(part(ing, 1), R.id.name));
        assertEquals(2, ((ListView) part(ing, 1).findViewById(R.id.lv)).getAdapter().getCount());
    }

    @Test
    public void anIngredientGroupIsSavedAsMyTemplate() throws Exception {
        InputIngredientActivity ing = newIngredients();
        // Saving a group with no ingredient is refused.
        part(ing, 0).findViewById(R.id.save_template).performClick();
        assertEquals("Please add an ingredient", lastToast());
        type(part(ing, 0), R.id.name, "Cream base");
        addIngredient(ing, 0, "Cream", "100", 0, "5", "100");
        // Minute-precision times taken before and after the save bracket the stored time, so the
        // check holds even when the save crosses a minute boundary.
        java.text.SimpleDateFormat minute = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
        String before = minute.format(new java.util.Date());
        part(ing, 0).findViewById(R.id.save_template).performClick();
        assertTrue(toast("Save Success"));
        String after = minute.format(new java.util.Date());
        String kept = keptRecords("templates");
        assertTrue(kept, kept.contains("Cream base") && kept.contains("\"Owner\":\"demo\""));
        // The template list holds the one existing template plus the new one at index 1.
        ListView lv = open(IngredientTemplateActivity.class, new Intent().putExtra("accountNo", "demo")).findViewById(R.id.lv_template);
        assertTrue(until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2));
        // dated when it was saved
        View saved = lv.getAdapter().getView(1, null, lv);
        assertEquals("Cream base", text(saved, R.id.tv_name));
        String time = text(saved, R.id.tv_time);
        assertTrue(time, time.equals(before) || time.equals(after));
    }

    @Test
    public void aDraftIsContinuedRenamedAndPublished() throws Exception {
        RecipeMainActivity home = open(RecipeMainActivity.class);
        DraftRecipeListActivity drafts = via(home, R.id.rl_my_draft, DraftRecipeListActivity.class);
        RecyclerView rv = drafts.findViewById(R.id.rv);
        assertTrue(shows(rv, R.id.tvTitle, "Coconut Panna Cotta"));
        // The Edit control of the one listed draft reopens it at the name page with its saved
        // name.
        InputNameActivity name = via(drafts, rowView(rv, R.id.tvEdit, null), InputNameActivity.class);
        assertEquals("Coconut Panna Cotta", text(name, R.id.recipe_name_input));
        type(name, R.id.recipe_name_input, "Coconut Panna Cotta Deluxe");
        InputIngredientActivity ing = via(name, R.id.doneButton, InputIngredientActivity.class);
        assertTrue(until(() -> part(ing, 0) != null));
        InputCoverImageActivity cover = toCover(ing);
        // The draft's one saved cover image is restored, so publish succeeds without picking a
        // photo.
        assertTrue(until(() -> ((ViewGroup) cover.findViewById(R.id.image_container)).getChildCount() == 1));
        publish(cover);
        assertTrue(until(() -> rows(home.findViewById(R.id.rv_main), R.id.recipe_name).contains("Coconut Panna Cotta Deluxe")));
        RecyclerView left = open(DraftRecipeListActivity.class).findViewById(R.id.rv);
        settle(1500);
        // No titles are given: once the draft is published it must no longer be listed.
        assertTrue(shows(left, R.id.tvTitle));
    }

    @Test
    public void aDeletedDraftLeavesMyDrafts() throws Exception {
        RecyclerView rv = via(open(RecipeMainActivity.class), R.id.rl_my_draft, DraftRecipeListActivity.class).findViewById(R.id.rv);
        assertTrue(shows(rv, R.id.tvTitle, "Coconut Panna Cotta"));
        // first a server without the route answers the delete with 404, and the draft stays
        System.setProperty("stub.data", java.nio.file.Files.createTempDirectory("none").toString());
        com.galdefen.stubserver.StubServer down = com.galdefen.stubserver.StubServer.start(0);
        System.clearProperty("stub.data");
        System.setProperty("rich.server", down.url());
        // Delete on the first row goes to the routeless server, which answers 404.
        rowView(rv, R.id.btn_delete, null).performClick();
        settle(1500);
        down.stop();
        // The normal server is set back before the second delete, which succeeds.
        System.setProperty("rich.server", server.url());
        assertTrue(shows(rv, R.id.tvTitle, "Coconut Panna Cotta"));
        pause();
        rowView(rv, R.id.btn_delete, null).performClick();
        assertTrue(shows(rv, R.id.tvTitle));
        // A newly opened list shows that the delete was stored, not only removed from the view.
        RecyclerView again = open(DraftRecipeListActivity.class).findViewById(R.id.rv);
        settle(1500);
        assertTrue(shows(again, R.id.tvTitle));
    }

    @Test
    public void aSidewaysCoverPhotoIsUploadedUpright() throws Exception {
        // the upload client keeps the server address it was built with (a sign-in drops it)
        UploadFileApiManager.getInstance().clear();
        InputCoverImageActivity a = open(InputCoverImageActivity.class, new Intent().putExtra("recipeId", "1001")
                .putExtra("totalCost", "10").putExtra("totalWeight", "1300").putExtra("accountNo", "demo").putExtra("accountCountry", "China"));
        // a camera photo 8 wide and 4 high whose metadata says to turn it a quarter
        File photo = new File(a.getCacheDir(), "side.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 8 by 4 bitmap saved as JPEG at quality 100 gives a real file that
            // ExifInterface can tag.
            Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        // The orientation tag is written into the file itself. A quarter turn swaps width and
        // height, so the upright image is 4 wide and 8 high.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        pause();
        click(a, R.id.image_upload);
        until(() -> true);
        Uri picked = Uri.fromFile(photo);
        // The picker's answer goes straight to the page as an OK result whose data is the photo's
        // file URI.
        shadowOf(a).receiveResult(started(a), Activity.RESULT_OK, new Intent().setData(picked));
        ViewGroup images = a.findViewById(R.id.image_container);
        // The check waits for the added image view to get a tag before the sent file is read.
        assertTrue(until(() -> images.getChildCount() == 1 && images.getChildAt(0).getTag() != null));
        // the file sent is the photo turned upright
        File sent = new File(a.getExternalFilesDir(null), "Cache/" + Utility.md5(picked.toString()));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // inJustDecodeBounds makes BitmapFactory read only the size into outWidth and outHeight,
        // without decoding the pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sent.getPath(), size);
        assertEquals(4, size.outWidth);
        assertEquals(8, size.outHeight);
    }

    @Test
    public void myPublishedRecipeIsRecalledForEditing() {
        RecipeMainActivity home = open(RecipeMainActivity.class);
        RecyclerView feed = home.findViewById(R.id.rv_main);
        // Four feed rows show that the feed has loaded.
        assertTrue(until(() -> rows(feed, R.id.recipe_name).size() == 4));
        RecipeDetailActivity d = via(home, row(feed, R.id.recipe_name, "Whipped Cream").findViewById(R.id.recipe_img), RecipeDetailActivity.class);
        settle(1500);
        // iv_function on the user's own recipe asks whether to recall it; the positive button
        // confirms.
        click(d, R.id.iv_function);
        ((AlertDialog) lastDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        InputNameActivity name = next(d, InputNameActivity.class);
        // The name page receives the recalled recipe's id R102 and its saved name.
        assertEquals("R102", name.getIntent().getStringExtra("id"));
        assertEquals("Whipped Cream Cupcakes", text(name, R.id.recipe_name_input));
        // Recalling closes the detail page, drops the recipe from the feed and lists it among the
        // drafts until it is published again.
        assertTrue(d.isFinishing());
        assertTrue(shows(feed, R.id.recipe_name, "Mango Cheese Tart", "Garlic Butter Bread", "Strawberry Milk Tea"));
        assertTrue(shows(open(DraftRecipeListActivity.class).findViewById(R.id.rv), R.id.tvTitle, "Coconut Panna Cotta", "Whipped Cream Cupcakes"));
        InputIngredientActivity ing = via(name, R.id.doneButton, InputIngredientActivity.class);
        // The recalled recipe's own group, named Cupcake, is loaded as the first group.
        assertTrue(until(() -> part(ing, 0) != null && "Cupcake".equals(text(part(ing, 0), R.id.name))));
        InputCoverImageActivity cover = toCover(ing);
        assertTrue(until(() -> ((ViewGroup) cover.findViewById(R.id.image_container)).getChildCount() > 0));
        publish(cover);
        assertTrue(until(() -> rows(feed, R.id.recipe_name).contains("Whipped Cream Cupcakes")));
    }

    @Test
    public void aRecipeNeedsANameAnIngredientAndAStepDescription() {
        // Done with an empty name stops on the first page.
        click(open(InputNameActivity.class, new Intent().putExtra("majorTypeID", "1").putExtra("subTypeID", "11")), R.id.doneButton);
        // The expected toast is the prompt followed directly by the field name, with no space
        // between them.
        assertEquals("Please input" + "Recipe name", lastToast());
        InputIngredientActivity ing = newIngredients();
        pause();
        // Done with no ingredient is refused; the pause lets the page settle first.
        click(ing, R.id.doneButton);
        assertEquals("Please add an ingredient", lastToast());
        addIngredient(ing, 0, "Butter", "200", 0, "10", "1000");
        InputStepActivity step = via(ing, R.id.doneButton, InputStepActivity.class);
        assertTrue(until(() -> ((ViewGroup) step.findViewById(R.id.step_layout)).getChildCount() == 1));
        pause();
        click(step, R.id.doneButton);
        // Step numbers in the message count from 1.
        assertEquals("Please add a description in step 1", lastToast());
    }

    @Test
    public void theIngredientDialogChecksItsFieldsAndTheTotalsAddKilosAsGrams() {
        InputIngredientActivity ing = newIngredients();
        part(ing, 0).findViewById(R.id.add_step).performClick();
        View d = dialog();
        // A zero divisor is rejected even while the name is still empty. An empty divisor passes
        // that check, so the name rule fires next.
        type(d, R.id.txtNumber, "0");
        d.findViewById(R.id.done).performClick();
        assertEquals("The number to divide by cannot be zero", lastToast());
        type(d, R.id.txtNumber, "");
        d.findViewById(R.id.done).performClick();
        assertEquals("Please enter the ingredient name", lastToast());
        // The half-filled dialog is dismissed so that addIngredient opens a fresh one.
        lastDialog().dismiss();
        pause();
        // Flour is 1 of unit 1, counted as 1000 g, at 8 per 2, so it costs 1 × 8 / 2 = 4. Milk is
        // 300 of unit 2 at 0.02 with no divisor, so it costs 300 × 0.02 = 6. The totals are
        // therefore 10 and 1000 + 300 = 1300.
        addIngredient(ing, 0, "Flour", "1", 1, "8", "2");
        addIngredient(ing, 0, "Milk", "300", 2, "0.02", "");
        click(ing, R.id.doneButton);
        assertTrue(until(() -> shadowOf(ing).peekNextStartedActivity() != null));
        Intent next = started(ing);
        // compareTo ignores scale, so 10, 10.0 and 10.00 all match.
        assertEquals(0, new BigDecimal("10").compareTo(new BigDecimal(next.getStringExtra("totalCost"))));
        assertEquals("1300", next.getStringExtra("totalWeight"));
    }

    @Test
    public void theCoverPageDividesCostAndWeightByPortionsAndNeedsAnImage() {
        InputCoverImageActivity a = open(InputCoverImageActivity.class, new Intent().putExtra("recipeId", "1001")
                .putExtra("totalCost", "10").putExtra("totalWeight", "1300").putExtra("accountNo", "demo").putExtra("accountCountry", "China"));
        // The weight passed in is shown unchanged.
        assertEquals("1300", text(a, R.id.txtWeight));
        type(a, R.id.txtProductNum, "4");
        // With 4 portions, the cost is 10 / 4 = 2.5 and the weight 1300 / 4 = 325, each shown with
        // three decimals.
        assertEquals("¥2.500", text(a, R.id.tvCostUnit));
        assertEquals("325.000g", text(a, R.id.tvUnitWeight));
        // Done without any cover image is refused.
        click(a, R.id.doneButton);
        assertEquals("Please add a cover image", lastToast());
    }
}
