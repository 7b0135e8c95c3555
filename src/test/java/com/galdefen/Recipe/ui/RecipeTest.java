package com.galdefen.Recipe.ui;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galdefen.suzhou.R;
import com.galdefen.testing.AppTest;

import org.junit.Before;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the recipe job tests: the signed-in chef, waiting with the app's clock running,
 * and the rows a list shows.
 */
public abstract class RecipeTest extends AppTest {
    protected static final String ME = "alice.tan";

    @Before
    public void signInChef() {
        signIn(ME, "Singapore");
        pause();
    }

    /** Waits out the app's guard against double taps (a second tap on a control within 0.5 s is dropped). */
    protected static void pause() {
        try { Thread.sleep(510); } catch (InterruptedException ignored) { }
    }

    /** Waits (at most 10 s) until the condition holds, letting the app's delayed work run. */
    protected static boolean until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return true;
            try { Thread.sleep(20); } catch (InterruptedException e) { return false; }
        }
        return false;
    }

    /** Lays the list out in full and returns the shown texts of the given view, row by row. */
    protected static List<String> rows(RecyclerView rv, int id) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i).findViewById(id);
            if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    /** The first laid-out row holding a view with the given id (whose text contains text, if given). */
    protected static View row(RecyclerView rv, int id, String text) {
        rows(rv, id);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i).findViewById(id);
            if (v != null && (text == null || (v instanceof TextView && ((TextView) v).getText().toString().contains(text)))) return rv.getChildAt(i);
        }
        return null;
    }

    /** The view with the given id in the first row that has one. */
    protected static View rowView(RecyclerView rv, int id, String text) {
        View row = row(rv, id, text);
        return row == null ? null : row.findViewById(id);
    }

    /** Opens the recipe detail screen the given one started and waits until its overview shows this description. */
    protected static boolean opensRecipe(android.app.Activity from, String description) {
        com.galdefen.Recipe.ui.recipeDetail.RecipeDetailActivity a = open(com.galdefen.Recipe.ui.recipeDetail.RecipeDetailActivity.class, started(from));
        return until(() -> {
            for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments())
                if (f instanceof com.galdefen.Recipe.ui.recipeDetail.OverAllFragment && f.getView() != null
                        && rows(f.requireView().findViewById(R.id.rv_recipe_overall), R.id.tv_over_all_description).contains(description)) return true;
            return false;
        });
    }

    /** The list with the given id inside the n-th page (fragment) of a tabbed screen. */
    protected static RecyclerView pageList(FragmentActivity a, int page, int id) {
        return a.getSupportFragmentManager().getFragments().get(page).requireView().findViewById(id);
    }
}
