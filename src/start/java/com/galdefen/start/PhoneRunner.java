package com.galdefen.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.galdefen.home.WelcomeActivity;
import com.galdefen.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the stand-in server and the app from its launcher in Robolectric, playing the phone's part.
 * Steps come from -Dsteps, separated by '|':  type:<view id>=<text>  tap:<view id or shown text>  menu:<options menu item id>
 * enter:<view id> (the keyboard's action key on that field)  touch:<view id>@<x>,<y> (a finger on a drawn view)
 * back  wait
 * allow, deny (Android's permission question)  pick:<file>[,<file>...] (another app's picker answers with these files)
 * js:<interface>.<method>(<text>,...) (the web page's script calls the app)
 * After each step it prints the screens it opened and closed, the screen's texts and the latest toast, and saves a
 * PNG under target/screens.
 * Like a phone it keeps the screens it opened on a stack: the screen it leaves is paused and stopped, and when
 * the top one finishes (back, or the app closes it) the one below comes back with its result. A shown text is
 * looked for further down a list too, and a web view's page is reported loaded.
 * The phone has a viewer app for the documents the app opens, a last known network location and its geocoder's
 * address for it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhoneRunner.PhoneGeocoder.class)
public class PhoneRunner {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<WebView, String> pages = new WeakHashMap<>();
    private Toast toast;
    private Intent outside;
    private int shot;

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(Integer.getInteger("port", 0));
        System.setProperty("rich.server", server.url());
        System.out.println("stand-in server: " + server.url());
        // Robolectric runs no render thread, so animations drawn there (a circular reveal) would never end: the
        // screens draw in software, as with hardware acceleration off.
        ReflectionHelpers.setStaticField(Class.forName("android.view.ThreadedRenderer"), "sRendererEnabled", false);
        // The host's native graphics fill their cache of java.io/java.nio classes (JniConstants) at their first use
        // of a buffer or file descriptor, reading the JNIEnv from one global that every caller overwrites: a second
        // thread's first use meanwhile (covers decoded by several threads at once) hands the filling thread a JNIEnv
        // not its own, its FindClass fails and the process aborts. Filled here, once, on the main thread.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        // Android starts the manifest's content providers with the app; Robolectric only on demand.
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class,
                "com.galdefen.suzhou.FacebookInitProvider");
        // a viewer app is installed for the documents the app opens (pdf, Office files, text, pictures, video)
        ComponentName viewer = new ComponentName("com.phone.viewer", "com.phone.viewer.ViewerActivity");
        IntentFilter docs = new IntentFilter(Intent.ACTION_VIEW);
        docs.addCategory(Intent.CATEGORY_DEFAULT);
        for (String type : new String[]{"application/pdf", "application/msword", "application/vnd.ms-excel",
                "application/vnd.ms-powerpoint", "text/plain", "image/*", "video/*"}) docs.addDataType(type);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, docs);
        // the network located the phone last where its geocoder has an address
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(PhoneGeocoder.LATITUDE);
        here.setLongitude(PhoneGeocoder.LONGITUDE);
        here.setAccuracy(30);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        // the phone's files app answers a picker with its own content addresses
        Robolectric.setupContentProvider(PhoneFiles.class, PhoneFiles.AUTHORITY);
        stack.push(Robolectric.buildActivity(WelcomeActivity.class).setup());
        show("start");
        String steps = System.getProperty("steps", "");
        for (String step : steps.split("\\|")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            if (step.startsWith("type:")) {
                String[] kv = step.substring(5).split("=", 2);
                ((EditText) find(kv[0])).setText(kv.length > 1 ? kv[1] : "");
            } else if (step.startsWith("enter:")) {
                // the keyboard's action key (search, done...) on that field
                EditText field = (EditText) find(step.substring(6));
                field.onEditorAction(field.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
            } else if (step.startsWith("tap:")) {
                View v = find(step.substring(4));
                if (v == null) v = suggestion(root(), step.substring(4));
                if (v == null) throw new IllegalStateException("nothing to tap: " + step);
                tap(v);
            } else if (step.startsWith("touch:")) {
                // a finger on a drawn view (a calendar's day): touch:<view id>@<x>,<y>, pixels from its top left
                String[] at = step.substring(6).split("@", 2);
                View v = find(at[0]);
                if (v == null || at.length < 2) throw new IllegalStateException("nothing to touch: " + step);
                String[] xy = at[1].split(",");
                // a point below the screen's fold is scrolled into view first, and drawn there, as a finger would find it
                int px = (int) Float.parseFloat(xy[0]), py = (int) Float.parseFloat(xy[1]);
                if (v.requestRectangleOnScreen(new android.graphics.Rect(px, py, px + 1, py + 1), true)) {
                    shadowOf(Looper.getMainLooper()).idle();
                    root().draw(new Canvas(Bitmap.createBitmap(Math.max(root().getWidth(), 1), Math.max(root().getHeight(), 1), Bitmap.Config.ARGB_8888)));
                }
                long now = android.os.SystemClock.uptimeMillis();
                for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP})
                    v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 0));
            } else if (step.startsWith("menu:")) {
                Menu menu = new PopupMenu(current(), root()).getMenu();
                current().onCreateOptionsMenu(menu);
                MenuItem item = menu.findItem(current().getResources().getIdentifier(step.substring(5), "id", current().getPackageName()));
                if (item == null) throw new IllegalStateException("no such menu item: " + step);
                current().onOptionsItemSelected(item);
            } else if (step.equals("back")) {
                // the back key goes to the dialog on top, else to the screen
                for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
                    if (dialog() != null) dialog().dispatchKeyEvent(key);
                    else current().dispatchKeyEvent(key);
                }
            } else if (step.equals("allow") || step.equals("deny")) {
                // Android's question for the permissions the screen asked for, answered
                ShadowActivity.PermissionsRequest asked = shadowOf(current()).getLastRequestedPermission();
                int[] answers = new int[asked.requestedPermissions.length];
                Arrays.fill(answers, step.equals("allow") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                if (step.equals("allow")) shadowOf(current().getApplication()).grantPermissions(asked.requestedPermissions);
                current().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
            } else if (step.startsWith("js:")) {
                // the page's script calls the app: js:<interface>.<method>(<text>,<text>...)
                String call = step.substring(3, step.length() - 1);
                String[] head = call.substring(0, call.indexOf('(')).split("\\.");
                String inner = call.substring(call.indexOf('(') + 1);
                Object[] args = inner.isEmpty() ? new Object[0] : inner.split(",");
                Object target = shadowOf(webView(root())).getJavascriptInterface(head[0]);
                for (java.lang.reflect.Method m : target.getClass().getMethods())
                    if (m.getName().equals(head[1]) && m.getParameterCount() == args.length) m.invoke(target, args);
            } else if (step.startsWith("pick:")) {
                // another app's picker (files, photos) answers with these files
                ClipData files = null;
                for (String path : step.substring(5).split(",")) {
                    Uri uri = PhoneFiles.share(new File(path.trim()));
                    if (files == null) files = ClipData.newRawUri("", uri);
                    else files.addItem(new ClipData.Item(uri));
                }
                Intent picked = new Intent().setData(files.getItemAt(0).getUri());
                picked.setClipData(files);
                shadowOf(current()).receiveResult(outside, Activity.RESULT_OK, picked);
            }
            show(step);
            if (stack.isEmpty()) break;
        }
        server.stop();
    }

    private Activity current() {
        return stack.peek().get();
    }

    /** Lets the app's threads and clock run, follows a screen the app started and drops the ones that finished. */
    private void settle() throws InterruptedException {
        for (boolean changed = true; changed && !stack.isEmpty(); ) {
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                pagesLoaded(current().getWindow().getDecorView());
                Thread.sleep(50);
            }
            Intent next = shadowOf(current()).getNextStartedActivity();
            changed = next != null;
            if (next != null && next.getComponent() == null) outside(next);
            else if (next != null) open(next);
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack))
                if (c != stack.peek() && c.get().isFinishing()) stack.remove(c.destroy());
            while (!stack.isEmpty() && current().isFinishing()) {
                Activity done = stack.pop().pause().stop().destroy().get();
                System.out.println("   (" + done.getClass().getSimpleName() + " closed)");
                if (stack.isEmpty()) {
                    System.out.println("   (the app closed)");
                    break;
                }
                stack.peek().restart();
                try {
                    shadowOf(current()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started without asking for a result
                }
                stack.peek().resume();
                changed = true;
            }
        }
    }

    /** Another app's screen (a picker, a viewer): a viewer reads the file it is given. */
    private void outside(Intent next) {
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) return; // asked in the step's output
        outside = next;
        String read = "";
        if (next.getData() != null && Intent.ACTION_VIEW.equals(next.getAction()) && !next.getData().getScheme().startsWith("http")) {
            try (InputStream in = current().getContentResolver().openInputStream(next.getData())) {
                read = ", it reads " + in.readAllBytes().length + " bytes";
            } catch (Exception e) {
                read = ", it reads nothing: " + e;
            }
        }
        System.out.println("   (another app's screen: " + next + read + ")");
    }

    /** Pauses the screen it leaves, shows the new one on top, then stops the one below. */
    private void open(Intent next) {
        ActivityController<? extends Activity> below = stack.peek();
        // CLEAR_TOP with that screen on the stack: the screens above it close and it gets the intent
        for (ActivityController<? extends Activity> c : stack) {
            if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && c.get().getClass().getName().equals(next.getComponent().getClassName())) {
                for (ActivityController<? extends Activity> above : stack) if (above != c) above.get().finish(); else break;
                c.newIntent(next);
                return;
            }
        }
        try {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, next);
            shadowOf(c.get()).setCallingActivity(below.get().getComponentName());
            below.pause();
            System.out.println("   (opens " + cls.getSimpleName() + ")");
            stack.push(c.setup());
            below.stop();
        } catch (Exception e) {
            System.out.println("could not open " + next + ": " + e);
        }
    }

    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    /** A page a web view loads "finishes" as on a phone: its clients hear it. */
    private void pagesLoaded(View v) {
        if (v instanceof WebView) {
            WebView web = (WebView) v;
            String url = shadowOf(web).getLastLoadedUrl();
            WebViewClient client = shadowOf(web).getWebViewClient();
            WebChromeClient chrome = shadowOf(web).getWebChromeClient();
            if (url != null && !url.startsWith("javascript:") && !url.equals(pages.put(web, url))) {
                if (chrome != null) chrome.onProgressChanged(web, 100);
                if (client != null) client.onPageFinished(web, url);
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) pagesLoaded(((ViewGroup) v).getChildAt(i));
    }

    /** The current screen's dialog that is showing, or null. */
    private Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && activityOf(d.getContext()) == current() ? d : null;
    }

    private View root() {
        return dialog() != null ? dialog().getWindow().getDecorView() : current().getWindow().getDecorView();
    }

    private static Activity activityOf(Context c) {
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    private View find(String key) {
        int id = current().getResources().getIdentifier(key, "id", current().getPackageName());
        View root = root();
        if (id != 0 && root.findViewById(id) != null) return root.findViewById(id);
        View found = findText(root, key);
        // a menu the screen shows in a popup window (e.g. the avatar's) is tapped where it shows
        android.widget.PopupWindow pop = shadowOf(current().getApplication()).getLatestPopupWindow();
        if (found == null && pop != null && pop.isShowing() && activityOf(pop.getContentView().getContext()) == current())
            found = id != 0 && pop.getContentView().findViewById(id) != null ? pop.getContentView().findViewById(id) : findText(pop.getContentView(), key);
        // not on screen: the lists scroll down, half a list at a time, until it shows or they end
        for (int i = 0; found == null && i < 40 && scrollDown(root); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            found = findText(root, key);
        }
        return found;
    }

    private static boolean scrollDown(View v) {
        boolean moved = false;
        if (v.isShown() && v.canScrollVertically(1)) {
            if (v instanceof AbsListView) ((AbsListView) v).scrollListBy(v.getHeight() / 2);
            else v.scrollBy(0, v.getHeight() / 2);
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            moved |= scrollDown(((ViewGroup) v).getChildAt(i));
        return moved;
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
        // the finger's touch goes to the innermost clickable view under it (a text's row, its checkbox's line)
        for (View row = v; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.isClickable()) {
                press(row);
                return;
            }
            if (row.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
                int pos = list.getPositionForView(row);
                list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
                return;
            }
        }
        press(v);
    }

    /** A finger's click comes while the view is pressed (a checkbox's listener may act only on a pressed box). */
    private static void press(View v) {
        v.setPressed(true);
        v.performClick();
        v.setPressed(false);
    }

    /** A typed field's suggestion (an AutoCompleteTextView's drop-down row) with that text: chosen as a tap on it. */
    private static View suggestion(View v, String text) {
        if (v instanceof android.widget.AutoCompleteTextView && v.isShown()) {
            android.widget.AutoCompleteTextView atv = (android.widget.AutoCompleteTextView) v;
            for (int i = 0; atv.getAdapter() != null && i < atv.getAdapter().getCount(); i++) {
                if (!text.equals(String.valueOf(atv.getAdapter().getItem(i)))) continue;
                android.widget.ListView dropdown = new android.widget.ListView(atv.getContext());
                dropdown.setAdapter((android.widget.ListAdapter) atv.getAdapter());
                atv.setText(text);
                if (atv.getOnItemClickListener() != null) atv.getOnItemClickListener().onItemClick(dropdown, null, i, i);
                return atv;
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = suggestion(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    private static View clickableParent(View v) {
        View p = v;
        while (p != null && !p.isClickable() && p.getParent() instanceof View
                && !(p.getParent() instanceof android.widget.AdapterView)) p = (View) p.getParent();
        if (p != null && p.getParent() instanceof android.widget.AdapterView) return p;
        // a recycler row that only its picture opens: a finger on the row's text taps that picture
        for (View row = v; (p == null || !p.isClickable()) && row.getParent() instanceof View; row = (View) row.getParent())
            if (row.getParent() instanceof androidx.recyclerview.widget.RecyclerView) return clickableIn(row, v);
        return p != null && p.isClickable() ? p : v;
    }

    private static View clickableIn(View row, View none) {
        if (row.isClickable() && row.isShown()) return row;
        for (int i = 0; row instanceof ViewGroup && i < ((ViewGroup) row).getChildCount(); i++) {
            View c = clickableIn(((ViewGroup) row).getChildAt(i), null);
            if (c != null) return c;
        }
        return none;
    }

    private void show(String step) throws Exception {
        settle();
        if (stack.isEmpty()) return;
        View root = root();
        System.out.println("== after [" + step + "]: " + current().getClass().getSimpleName());
        printTexts(root);
        if (shadowOf(current()).getLastRequestedPermission() != null)
            System.out.println("   (Android asks for " + Arrays.toString(shadowOf(current()).getLastRequestedPermission().requestedPermissions) + ": allow or deny)");
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != toast) {
            toast = ShadowToast.getLatestToast();
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", shot++, current().getClass().getSimpleName()));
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

    /** The phone's files app: a picked file is handed on as its content address, with its name, size and path. */
    public static class PhoneFiles extends ContentProvider {
        static final String AUTHORITY = "com.phone.files";
        private static final List<File> shared = new ArrayList<>();

        static Uri share(File file) {
            shared.add(file.getAbsoluteFile());
            return Uri.parse("content://" + AUTHORITY + "/" + (shared.size() - 1) + "/" + Uri.encode(file.getName()));
        }

        private static File file(Uri uri) {
            return shared.get(Integer.parseInt(uri.getPathSegments().get(0)));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            File f = file(uri);
            Map<String, Object> values = Map.of(OpenableColumns.DISPLAY_NAME, f.getName(), OpenableColumns.SIZE, f.length(),
                    MediaStore.MediaColumns.DATA, f.getPath());
            String[] columns = projection != null ? projection : values.keySet().toArray(new String[0]);
            MatrixCursor c = new MatrixCursor(columns);
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) row[i] = values.get(columns[i]);
            c.addRow(row);
            return c;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            String name = file(uri).getName();
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The phone's geocoder: the address of the place where the phone is, none for other places. */
    @Implements(Geocoder.class)
    public static class PhoneGeocoder {
        static final double LATITUDE = 31.3046, LONGITUDE = 120.6197;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> found = new ArrayList<>();
            if (maxResults < 1 || Math.abs(latitude - LATITUDE) > 0.01 || Math.abs(longitude - LONGITUDE) > 0.01) return found;
            Address a = new Address(Locale.getDefault());
            a.setCountryName("China");
            a.setAdminArea("Jiangsu");
            a.setLocality("Suzhou");
            a.setSubLocality("Gusu District");
            a.setThoroughfare("Renmin Road");
            a.setFeatureName("Suzhou Library");
            a.setAddressLine(0, "Renmin Road, Gusu District, Suzhou, Jiangsu, China");
            a.setLatitude(LATITUDE);
            a.setLongitude(LONGITUDE);
            found.add(a);
            return found;
        }
    }
}
