package com.galdefen.Common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galdefen.DBHelper.DBHelper;
import com.galdefen.entity.RichUser;
import com.galdefen.suzhou.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URI;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Map;

/**
 * Shared helpers: the signed-in user, the values that worker threads hand to the UI thread,
 * service addresses and small text and number formats.
 */
public class Utility {

    /** Set when the signed-in user or the avatar changed and screens showing them reload. */
    public static boolean needToRefershUser = false;

    /** Results that service threads leave for the UI runnables, by key. */
    private static final Map<String, String> threadValues = new Hashtable<String, String>();

    /** Java system property that points every service address at another server. */
    public static final String SERVER_PROPERTY = "rich.server";

    public static RichUser GetUser(Context context) {
        return new DBHelper(context).GetUser();
    }

    public static void AddThreadValue(String key, String value) {
        if (key == null) return;
        threadValues.put(key, value == null ? "" : value);
    }

    public static String GetThreadValue(String key) {
        if (key == null) return null;
        return threadValues.get(key);
    }

    public static void RemoveThreadValue(String key) {
        if (key != null) threadValues.remove(key);
    }

    public static void ClearAllThreadValue() {
        threadValues.clear();
    }

    /** A thread stores {"Exception":... when its call failed. */
    public static boolean IsException(String msg) {
        return msg != null && msg.trim().startsWith("{\"Exception\"");
    }

    /** True for a reply with nothing in it: none, blank, "null" or SOAP's empty value; an empty list is a result. */
    public static boolean IsServiceMsgEmpty(String msg) {
        if (msg == null) return true;
        String s = msg.trim();
        return s.length() == 0 || s.equalsIgnoreCase("null") || s.equals("anyType{}");
    }

    /** The text a SOAP call returned: a primitive's value, or "" when nothing came back. */
    public static String GetJsonStringFromService(Object response) {
        if (response == null) return "";
        if (response instanceof Object[]) {
            Object[] arr = (Object[]) response;
            return arr.length == 0 || arr[0] == null ? "" : arr[0].toString();
        }
        String text = response.toString();
        return text == null ? "" : text;
    }

    /**
     * When the system property rich.server is set (for example http://127.0.0.1:8765), its
     * scheme, host and port replace those of the address; path and query stay. Otherwise the
     * address is returned unchanged.
     */
    public static String FormatServiceAddress(String address) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (address == null || server == null || server.trim().length() == 0) return address;
        server = server.trim();
        while (server.endsWith("/")) server = server.substring(0, server.length() - 1);
        int schemeEnd = address.indexOf("://");
        if (schemeEnd < 0) return address;
        int pathStart = address.indexOf('/', schemeEnd + 3);
        int queryStart = address.indexOf('?', schemeEnd + 3);
        if (pathStart < 0 || (queryStart >= 0 && queryStart < pathStart)) pathStart = queryStart;
        String rest = pathStart < 0 ? "" : address.substring(pathStart);
        if (rest.length() > 0 && rest.charAt(0) == '?') rest = "/" + rest;
        // "host//Service.asmx": a doubled slash would read as a host name on this server.
        rest = rest.replaceFirst("^/{2,}", "/");
        return server + rest;
    }

    public static boolean IsIndiaUser(String accountNo) {
        if (accountNo == null) return false;
        String domain = accountNo.contains("\\") ? accountNo.substring(0, accountNo.indexOf('\\')) : "";
        return domain.toLowerCase().startsWith("india") || domain.equalsIgnoreCase("in");
    }

    /** "domain\\user" gives "user"; an account without a domain is returned as it is. */
    public static String getAccountWithoutDomain(String accountNo) {
        if (accountNo == null) return "";
        int i = accountNo.lastIndexOf('\\');
        return i >= 0 ? accountNo.substring(i + 1) : accountNo;
    }

    /** Closes the screen from its back control in the title bar. */
    public static void addBackFunction(final Activity act) {
        int[] ids = {R.id.imgBack, R.id.tvBack, R.id.iv_back, R.id.tbBack};
        for (int id : ids) {
            View v = act.findViewById(id);
            if (v != null) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        act.finish();
                    }
                });
            }
        }
    }

    public static View.OnClickListener startActivityListener(final Context context, final Class<?> cls) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, cls);
                if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        };
    }

    /** Flags for an intent whose screen returns no result and may start from any context. */
    public static void SetNonResultIntentFlags(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Makes a list inside a scroll view as tall as all its rows. */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null) return;
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) return;
        int totalHeight = 0;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth() > 0 ? listView.getWidth() : 0,
                listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            if (item.getLayoutParams() == null) {
                item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /** The extension with its dot, e.g. ".jpg"; "" when the name has none. */
    public static String GetFileExtention(String fileName) {
        if (fileName == null) return "";
        int slash = fileName.lastIndexOf('/');
        int dot = fileName.lastIndexOf('.');
        if (dot < 0 || dot < slash) return "";
        return fileName.substring(dot);
    }

    /** The last path segment of a URL, without its query. */
    public static String GetNameFromUrl(String url) {
        if (url == null) return "";
        String s = url;
        int q = s.indexOf('?');
        if (q >= 0) s = s.substring(0, q);
        return s.substring(s.lastIndexOf('/') + 1);
    }

    public static String md5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest((text == null ? "" : text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(text == null ? 0 : text.hashCode());
        }
    }

    /** Opens the gallery; the picked image comes back to onActivityResult with requestCode. */
    public static void PickPhotoForResult(Activity act, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        act.startActivityForResult(intent, requestCode);
    }

    /**
     * The file path of the image a gallery pick returned, "" when nothing was picked. A content
     * address without a file path is copied into the app's cache first.
     */
    public static String GetAlbumImagePath(int requestCode, int resultCode, Intent data, Activity act) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) return "";
        Uri uri = data.getData();
        if ("file".equalsIgnoreCase(uri.getScheme())) return uri.getPath();
        Cursor cursor = null;
        try {
            cursor = act.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int idx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (idx >= 0 && cursor.getString(idx) != null) return cursor.getString(idx);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        InputStream in = null;
        OutputStream os = null;
        try {
            in = act.getContentResolver().openInputStream(uri);
            if (in == null) return "";
            File out = new File(act.getCacheDir(), "album_" + md5(uri.toString()) + ".jpg");
            os = new FileOutputStream(out);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) os.write(buf, 0, n);
            os.close();
            in.close();
            return out.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            try { if (os != null) os.close(); } catch (Exception ignored) { }
            try { if (in != null) in.close(); } catch (Exception ignored) { }
        }
    }

    /** Calls OnSingleClick on a tap and OnDoubleClick on two taps within 300 ms. */
    public static void registerDoubleClickListener(View view, final OnDoubleClickListener listener) {
        if (view == null || listener == null) return;
        view.setOnClickListener(new View.OnClickListener() {
            private long lastClick = 0;
            private final Runnable single = new Runnable() {
                @Override
                public void run() {
                    if (pending != null) listener.OnSingleClick(pending);
                    pending = null;
                }
            };
            private View pending;

            @Override
            public void onClick(View v) {
                long now = System.currentTimeMillis();
                if (now - lastClick < 300) {
                    v.removeCallbacks(single);
                    pending = null;
                    lastClick = 0;
                    listener.OnDoubleClick(v);
                } else {
                    lastClick = now;
                    pending = v;
                    v.postDelayed(single, 300);
                }
            }
        });
    }

    /** "1234567.5" gives "1,234,567.5"; text that is no number is returned as it is. */
    public static String numberAddComma(String number) {
        if (number == null || number.trim().length() == 0) return number;
        try {
            BigDecimal value = new BigDecimal(number.trim().replace(",", ""));
            String plain = value.toPlainString();
            int dot = plain.indexOf('.');
            String intPart = dot >= 0 ? plain.substring(0, dot) : plain;
            String frac = dot >= 0 ? plain.substring(dot) : "";
            boolean negative = intPart.startsWith("-");
            if (negative) intPart = intPart.substring(1);
            StringBuilder sb = new StringBuilder(intPart);
            for (int i = intPart.length() - 3; i > 0; i -= 3) sb.insert(i, ',');
            return (negative ? "-" : "") + sb + frac;
        } catch (NumberFormatException e) {
            return number;
        }
    }

    /** Drops trailing zeros after the decimal point, and the point itself: "12.50" gives "12.5". */
    public static String subZeroAndDot(String number) {
        if (number == null) return null;
        if (number.indexOf('.') > 0) {
            number = number.replaceAll("0+?$", "");
            number = number.replaceAll("[.]$", "");
        }
        return number;
    }

    /** Up to three decimals without trailing zeros and without grouping: "1.500" gives "1.5". */
    public static String decimalFormat(String number) {
        if (number == null || number.trim().length() == 0) return "";
        try {
            return new DecimalFormat("0.###").format(new BigDecimal(number.trim().replace(",", "")));
        } catch (NumberFormatException e) {
            return number;
        }
    }

    /** The currency symbol shown with recipe costs for the user's country. */
    public static String getCurrency(String country) {
        if (country == null) return "$";
        String c = country.replace(" ", "").toLowerCase();
        switch (c) {
            case "china":
                return "¥";
            case "vietnam":
                return "₫";
            case "thailand":
                return "฿";
            case "india":
                return "₹";
            case "korea":
            case "southkorea":
                return "₩";
            case "taiwan":
                return "NT$";
            case "malaysia":
                return "RM";
            case "indonesia":
                return "Rp";
            case "philippines":
                return "₱";
            case "japan":
                return "¥";
            default:
                return "$";
        }
    }
}
