/*
 * Opens the system content picker for images, turns each chosen Uri into a file path, and returns
 * the list under EXTRA_RESULT with RESULT_OK. A file Uri gives its own path, and other Uris are
 * copied into the cache directory first. A cancelled pick, another request code or missing data
 * returns RESULT_CANCELED with no extras.
 */
package com.galdefen.Common;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Started by AppSystem.openGalleryMuti: lets the user pick up to EXTRA_MAX images in the
 * system picker and returns their file paths under "picker_result".
 */
public class GalleryPickActivity extends Activity {
    public static final String EXTRA_MAX = "max";
    public static final String EXTRA_RESULT = "picker_result";
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launches the picker only on first creation, because a recreated activity is still
        // waiting for the picker's result.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            // The extra carries no count, so the max limit is applied when the result comes back.
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_MAX, 1) > 1);
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int max = Math.max(1, getIntent().getIntExtra(EXTRA_MAX, 1));
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        // Several picks arrive in ClipData, and a single pick arrives in getData.
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            // Only converted paths count toward max: with max 2 and three picks where the first
            // fails, the second and third are returned.
            if (paths.size() >= max) break;
            String path = toFilePath(uri);
            if (path != null) paths.add(path);
        }
        Intent result = new Intent();
        result.putStringArrayListExtra(EXTRA_RESULT, paths);
        setResult(RESULT_OK, result);
        finish();
    }

    /** A file address as it is; content is copied into the cache so that callers get a path. */
    private String toFilePath(Uri uri) {
        if (uri == null) return null;
        if ("file".equalsIgnoreCase(uri.getScheme())) return uri.getPath();
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            if (in == null) return null;
            // The copy always gets a .jpg name in the cache, built from Utility.md5 of the Uri
            // string, whatever the image's type.
            File out = new File(getCacheDir(), "pick_" + Utility.md5(uri.toString()) + ".jpg");
            try (OutputStream os = new FileOutputStream(out)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) os.write(buf, 0, n);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
