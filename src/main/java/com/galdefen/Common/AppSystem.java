/*
 * Static helpers shared by the screens: process-wide test and admin flags, string values kept
 * through SharedPreferenceUtils with empty-string defaults, language lookup and switching on a
 * Resources configuration, device queries, keyboard, view, dialog and broadcast helpers, and
 * intents that open a local file in a viewer app. changeAppLanguage and resetLocale change the
 * Configuration held by the given Resources. getSystemLanguage and its siblings read that same
 * configuration from a Context's resources, so once a switch is applied to those resources they
 * report the chosen language. openGalleryMuti pairs with GalleryPickActivity, and on Android 7.0
 * and later the file intents build their Uri through FileProvider.
 */
package com.galdefen.Common;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.Utils.SharedPreferenceUtils;
import com.galdefen.entity.MyLocation;
import com.galdefen.entity.ScreenSize;
import com.galdefen.entity.ViewSize;
import com.galdefen.global.RichApplication;

import java.io.File;
import java.util.Locale;

/**
 * Device, language, dialog and intent helpers shared by the screens.
 */
public class AppSystem {

    /**
     * Held only in static fields, so each new process starts with both flags false until a setter
     * runs.
     */
    private static boolean isTestApp = false;
    private static boolean isAdminApp = false;

    /**
     * Keys under which saveUserEmpNo and saveUserRegion store their values through
     * saveSharedValue.
     */
    private static final String KEY_EMP_NO = "EmpNo";
    private static final String KEY_REGION = "Region";

    // ---- app flags -------------------------------------------------------------------------

    public static void SetIsTestApp(boolean value) {
        isTestApp = value;
    }

    public static boolean IsTestApp() {
        return isTestApp;
    }

    public static void setIsAdminApp(boolean value) {
        isAdminApp = value;
    }

    public static boolean isAdminApp() {
        return isAdminApp;
    }

    // ---- stored values ---------------------------------------------------------------------

    public static void saveSharedValue(Context context, String key, String value) {
        // Null is stored as "", so a later read cannot tell a null save from an empty one.
        SharedPreferenceUtils.put(context, key, value == null ? "" : value);
    }

    public static String getSharedValue(Context context, String key) {
        // Passes "" as the default value for a key with nothing stored.
        return (String) SharedPreferenceUtils.get(context, key, "");
    }

    public static void removeSharedValue(Context context, String key) {
        SharedPreferenceUtils.remove(context, key);
    }

    public static void saveUserEmpNo(Context context, String empNo) {
        saveSharedValue(context, KEY_EMP_NO, empNo);
    }

    public static String getUserEmpNo(Context context) {
        return getSharedValue(context, KEY_EMP_NO);
    }

    public static void saveUserRegion(Context context, String region) {
        saveSharedValue(context, KEY_REGION, region);
    }

    public static String getUserRegion(Context context) {
        return getSharedValue(context, KEY_REGION);
    }

    // ---- language --------------------------------------------------------------------------

    private static Locale currentLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Falls back to the JVM default locale when the configuration has none.
        return locale != null ? locale : Locale.getDefault();
    }

    /** The language code, e.g. "en", "zh", "vi". */
    public static String getSystemLanguage(Context context) {
        // Reads the Resources configuration, so after changeAppLanguage on the same Resources this
        // is the app's chosen language, not the device's.
        return currentLocale(context).getLanguage();
    }

    public static String GetLanguageCode(Context context) {
        return getSystemLanguage(context);
    }

    /** Language and country joined by "_", e.g. "en_US", "zh_CN", "zh_TW". */
    public static String getSystemFormatLanguage(Context context) {
        Locale locale = currentLocale(context);
        String country = locale.getCountry();
        if (country == null || country.length() == 0) {
            // Only Chinese gets a country filled in: a bare "zh" becomes "zh_CN", while a bare
            // "en" stays "en".
            country = "zh".equals(locale.getLanguage()) ? "CN" : "";
        }
        // For example, Locale("zh", "TW") gives "zh_TW".
        return country.length() == 0 ? locale.getLanguage() : locale.getLanguage() + "_" + country;
    }

    public static boolean isSystemEnglishLanguage(Context context) {
        return "en".equalsIgnoreCase(getSystemLanguage(context));
    }

    public static boolean isSystemChineseLangue(Context context) {
        return "zh".equalsIgnoreCase(getSystemLanguage(context));
    }

    public static boolean isSystemVnLanguage(Context context) {
        return "vi".equalsIgnoreCase(getSystemLanguage(context));
    }

    private static Locale toLocale(String language) {
        // Splits on "_" or "-": "vi_VN" and "vi-VN" both give Locale("vi", "VN"), and "en" gives
        // Locale("en"). Any part after the second is ignored, and a null language throws.
        String[] parts = language.split("[_-]");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    /** Switches the app's strings to the given language, e.g. "vi_VN". */
    public static void changeAppLanguage(Resources resources, String language) {
        resetLocale(resources, toLocale(language));
    }

    public static void resetLocale(Resources resources, Locale locale) {
        // Changes the Configuration object these Resources hold and pushes it back, so strings
        // read from them afterwards use the new locale; text already set on views keeps its old
        // language until it is set again.
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /** Resources that read strings in another language, leaving the given ones as they are. */
    public static Resources getResourcesByLocale(Resources resources, String language) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(toLocale(language));
        // The new Resources come from the application context, so they read the app's own strings
        // in that language.
        return RichApplication.getContext().createConfigurationContext(config).getResources();
    }

    // ---- device ----------------------------------------------------------------------------

    public static ScreenSize getScreenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Pixel size of the activity's default display, as reported by getMetrics.
        return new ScreenSize(dm.widthPixels, dm.heightPixels);
    }

    /** The view's laid-out size, or the size it asks for when it is not laid out yet. */
    public static ViewSize GetViewSize(View view) {
        // Both sides must be positive, so a laid-out view that has a width of 0 is measured as
        // well.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            return new ViewSize(view.getWidth(), view.getHeight());
        }
        // UNSPECIFIED on both axes lets the view report the size its content wants, ignoring
        // parent limits. This measure call replaces the view's measured size until the next layout
        // pass.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return new ViewSize(view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    public static boolean isScreenOriatationPortrait(Context context) {
        // Everything other than landscape, including an undefined orientation, counts as portrait.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static String GetMobileModle(Context context) {
        // Manufacturer and model, read from Build and joined by a space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String GetSimOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Falls back to "" when there is no telephony service or the SIM reports no name.
        String name = tm == null ? null : tm.getSimOperatorName();
        return name == null ? "" : name;
    }

    /** The last known position, or null without permission or a fix. */
    public static MyLocation GetLocation(Activity activity) {
        // Only the fine-location permission is checked, so with just coarse location granted this
        // returns null.
        if (activity.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return null;
        try {
            // GPS is tried before the network provider and the first cached fix wins. No new fix
            // is requested, so the result may be old.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location loc = lm.getLastKnownLocation(provider);
                if (loc != null) return new MyLocation(loc.getLatitude(), loc.getLongitude());
            }
        } catch (SecurityException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void VibrateAction(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) return;
        // Vibrates for 300 ms at default strength: Android 8.0 and later take a VibrationEffect,
        // and older versions use the millisecond overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(300);
        }
    }

    // ---- keyboard --------------------------------------------------------------------------

    public static void HideKeybord(Context context) {
        Activity act = context instanceof Activity ? (Activity) context : null;
        // For a non-Activity context, the last activity in RichApplication.mActivityLinkedList
        // supplies the window; with none there, nothing happens.
        if (act == null && RichApplication.mActivityLinkedList != null && !RichApplication.mActivityLinkedList.isEmpty()) {
            act = RichApplication.mActivityLinkedList.getLast();
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null || act == null) return;
        View focus = act.getCurrentFocus();
        // With no focused view, the decor view still carries the activity window's token.
        if (focus == null) focus = act.getWindow().getDecorView();
        // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED open.
        imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void Showkeybord(EditText editText) {
        // Focusability is set first because requestFocus fails on a view that cannot take focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not coming straight from the user, so the system may
        // decline to show the keyboard.
        if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    // ---- views -----------------------------------------------------------------------------

    public static void SetBackground(View view, int resId, int width, int height) {
        Resources res = view.getResources();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the image size and decodes no pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, opts);
        int sample = 1;
        // Doubles the sample while the halved image still covers the target on both sides. For
        // example, 1600x1200 for a 400x300 target gives sample 4 and a 400x300 decode. A width or
        // height of 0 or less keeps sample 1.
        while (width > 0 && height > 0 && opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        // Fresh options so the bounds-only flag from the first pass is not carried over.
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeResource(res, resId, opts);
        // BitmapFactory returns null for resources it cannot decode as a bitmap, such as XML
        // drawables, so the resource is then set directly.
        if (bitmap == null) {
            view.setBackgroundResource(resId);
            return;
        }
        // Scales to exactly width by height, so the image's aspect ratio is not kept.
        if (width > 0 && height > 0) bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        view.setBackground(new BitmapDrawable(res, bitmap));
    }

    public static void SetImageDrawable(ImageView img, Bitmap bitmap) {
        img.setImageDrawable(new BitmapDrawable(img.getResources(), bitmap));
    }

    public static void SetTextViewText(Activity activity, int id, String text) {
        View v = activity.findViewById(id);
        // Does nothing when the id is missing or the view is not a TextView.
        if (v instanceof TextView) ((TextView) v).setText(text);
    }

    public static void SetBackFunction(final Activity activity, int id) {
        View v = activity.findViewById(id);
        if (v == null) return;
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
    }

    /** Black text in the spinner's shown item, whatever the item layout sets. */
    public static void SetSpinnerTextBlackColor(Spinner spinner) {
        // A ViewGroup holds one hierarchy-change listener, so this method and
        // SetSpinnerShowTextSize replace each other and only the later call takes effect. Only
        // TextViews added after the call are recoloured; 0xFF000000 is opaque black.
        spinner.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof TextView) ((TextView) child).setTextColor(0xFF000000);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    /** Text size, in pixels, of the spinner's shown item. */
    public static void SetSpinnerShowTextSize(Spinner spinner, final float size) {
        spinner.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // COMPLEX_UNIT_PX applies size as raw pixels, without density or font scaling. The
                // one-listener rule of SetSpinnerTextBlackColor holds here too.
                if (child instanceof TextView) ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    public static void SetWebViewSetting(WebView webView) {
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are on, and the wide viewport with overview mode fits the
        // page width to the view.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Pinch zoom works, but the on-screen zoom buttons stay hidden.
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("utf-8");
        // Screens that open ProcessDlg before loading their page leave closing it to this client;
        // screens that set a client of their own close it there.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for each page that finishes loading, so reloads and links followed inside
                // the view also close the dialog.
                ProcessDlg.closeProgressDialog();
            }
        });
    }

    // ---- images ----------------------------------------------------------------------------

    /** The rotation, in degrees, stored in a photo's EXIF data; 0 when there is none. */
    public static int getPictureDegree(String path) {
        return com.DorriRia.utils.PhotoUtils.readPictureDegree(path);
    }

    public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
        return com.DorriRia.utils.PhotoUtils.rotaingImageView(degree, bitmap);
    }

    /**
     * Lets the user pick up to max images; the paths come back to onActivityResult with request
     * code 0 under "picker_result".
     */
    public static void openGalleryMuti(Activity activity, int max) {
        Intent intent = new Intent(activity, GalleryPickActivity.class);
        // GalleryPickActivity reads this as the limit; a max of 1 or less gives single selection.
        intent.putExtra(GalleryPickActivity.EXTRA_MAX, max);
        activity.startActivityForResult(intent, 0);
    }

    // ---- dialogs ---------------------------------------------------------------------------

    public static AlertDialog.Builder CreateConfirmBuilder(Context context, String message) {
        // Cancelable by back or an outside tap; the caller adds the buttons and calls show.
        return new AlertDialog.Builder(context).setMessage(message).setCancelable(true);
    }

    public static void PopSingleChoiceDialog(Activity activity, String[] items, DialogInterface.OnClickListener listener) {
        if (items == null) return;
        // A checkedItem of -1 preselects nothing, and null items show no dialog. Picking an item
        // does not close the dialog, so the listener must dismiss it when needed.
        new AlertDialog.Builder(activity).setSingleChoiceItems(items, -1, listener).show();
    }

    public static void PopSingleChoiceDialogWithTitle(Activity activity, String title, int checkedItem, int titleColor,
                                                      String[] items, DialogInterface.OnClickListener listener) {
        if (items == null) return;
        TextView tvTitle = new TextView(activity);
        tvTitle.setText(title);
        tvTitle.setTextColor(titleColor);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // 16 dp in pixels: at density 2.0 that is 32 px on three sides and 16 px below.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        tvTitle.setPadding(pad, pad, pad, pad / 2);
        new AlertDialog.Builder(activity).setCustomTitle(tvTitle)
                .setSingleChoiceItems(items, checkedItem, listener).show();
    }

    /** Lists the numbers; tapping one opens the dialler with it. */
    public static void showPhoneList(final String[] phones, final Activity activity) {
        if (phones == null || phones.length == 0) return;
        new AlertDialog.Builder(activity).setItems(phones, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_DIAL fills in the dialler without placing a call, so no call permission
                // is needed; spaces around the number are trimmed first.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phones[which].trim()));
                activity.startActivity(intent);
            }
        }).show();
    }

    public static void StartSendTextEmail(Activity activity, String to, String subject, String text) {
        // A null recipient leaves the address empty for the user to fill in, and the mailto scheme
        // limits the choices to mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (to == null ? "" : to)));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, ""));
    }

    // ---- broadcasts ------------------------------------------------------------------------

    public static void SendBroadcast(String action, Context context) {
        Intent intent = new Intent(action);
        // Setting the package limits delivery to this app's receivers.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void registerBroadcastReceiver(String action, Context context, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter(action);
        // Android 13 and later require an export flag, and RECEIVER_NOT_EXPORTED keeps other apps
        // from sending to this receiver. The receiver stays registered until unregisterReceiver is
        // called on the same context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    // ---- files -----------------------------------------------------------------------------

    private static Intent viewFileIntent(String path, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK lets the intent start from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(path);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Context ctx = RichApplication.getContext();
            uri = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, type);
        return intent;
    }

    public static Intent getPdfFileIntent(String path) {
        return viewFileIntent(path, "application/pdf");
    }

    public static Intent getWordFileIntent(String path) {
        return viewFileIntent(path, "application/msword");
    }

    public static Intent getExcelFileIntent(String path) {
        return viewFileIntent(path, "application/vnd.ms-excel");
    }

    public static Intent getPptFileIntent(String path) {
        return viewFileIntent(path, "application/vnd.ms-powerpoint");
    }

    public static Intent getImageFileIntent(String path) {
        return viewFileIntent(path, "image/*");
    }

    public static Intent getTxtFileIntent(String path) {
        return viewFileIntent(path, "text/plain");
    }
}
