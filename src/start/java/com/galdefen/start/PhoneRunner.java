package com.galdefen.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.galdefen.home.WelcomeActivity;
import com.galdefen.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the stand-in server and the app from its launcher in Robolectric, playing the phone's part.
 * Steps come from -Dsteps, separated by '|':  type:<view id>=<text>  tap:<view id or shown text>  menu:<options menu item id>
 * back  wait
 * After each step it prints the screen's texts and saves a PNG under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneRunner {
    private Activity current;
    private int shot;
    /** The open screens, newest first: back returns to the one under the current screen. */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(Integer.getInteger("port", 0));
        System.setProperty("rich.server", server.url());
        System.out.println("stand-in server: " + server.url());
        // Android starts the manifest's content providers with the app; Robolectric only on demand.
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class,
                "com.galdefen.suzhou.FacebookInitProvider");
        open(Robolectric.buildActivity(WelcomeActivity.class));
        show("start");
        String steps = System.getProperty("steps", "");
        for (String step : steps.split("\\|")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            if (step.startsWith("type:")) {
                String[] kv = step.substring(5).split("=", 2);
                ((EditText) find(kv[0])).setText(kv.length > 1 ? kv[1] : "");
            } else if (step.startsWith("tap:")) {
                View v = find(step.substring(4));
                if (v == null) throw new IllegalStateException("nothing to tap: " + step);
                tap(v);
            } else if (step.startsWith("menu:")) {
                Menu menu = new PopupMenu(current, root()).getMenu();
                current.onCreateOptionsMenu(menu);
                MenuItem item = menu.findItem(current.getResources().getIdentifier(step.substring(5), "id", current.getPackageName()));
                if (item == null) throw new IllegalStateException("no such menu item: " + step);
                current.onOptionsItemSelected(item);
            } else if (step.equals("back")) {
                current.onBackPressed();
                back();
            }
            show(step);
        }
        server.stop();
    }

    /** Lets the app's threads answer, then follows an activity the app started. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Intent next = shadowOf(current).getNextStartedActivity();
        while (next != null) {
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                open(Robolectric.buildActivity(cls, next));
            } catch (Exception e) {
                System.out.println("could not open " + next + ": " + e);
                break;
            }
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(current).getNextStartedActivity();
        }
    }

    private void open(ActivityController<? extends Activity> screen) {
        if (!screens.isEmpty()) screens.peek().pause();
        screens.push(screen);
        current = screen.setup().get();
    }

    /** After a back press that finished the screen (after its closing animation), the one under it comes to the front again. */
    private void back() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        if (!current.isFinishing()) return;
        screens.pop().pause().stop().destroy();
        while (!screens.isEmpty() && screens.peek().get().isFinishing()) screens.pop();
        if (screens.isEmpty()) return;
        current = screens.peek().resume().get();
    }

    private View root() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) return d.getWindow().getDecorView();
        return current.getWindow().getDecorView();
    }

    private View find(String key) {
        int id = current.getResources().getIdentifier(key, "id", current.getPackageName());
        View root = root();
        if (id != 0 && root.findViewById(id) != null) return root.findViewById(id);
        return findText(root, key);
    }

    private static View findText(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f.isClickable() || !(f.getParent() instanceof View) ? f : clickableParent(f);
            }
        }
        return null;
    }

    /** A row of a list or grid is tapped through its AdapterView, any other view by itself. */
    private static void tap(View v) {
        for (View row = v; !v.isClickable() && row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
                int pos = list.getPositionForView(row);
                list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
                return;
            }
        }
        v.performClick();
    }

    private static View clickableParent(View v) {
        View p = v;
        while (p != null && !p.isClickable() && p.getParent() instanceof View
                && !(p.getParent() instanceof android.widget.AdapterView)) p = (View) p.getParent();
        if (p != null && p.getParent() instanceof android.widget.AdapterView) return p;
        return p != null && p.isClickable() ? p : v;
    }

    private void show(String step) throws Exception {
        settle();
        View root = root();
        System.out.println("== after [" + step + "]: " + current.getClass().getSimpleName());
        printTexts(root);
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", shot++, current.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screen saved: " + png.getPath());
    }

    private static void printTexts(View v) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) System.out.println("   " + t);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
        }
    }
}
