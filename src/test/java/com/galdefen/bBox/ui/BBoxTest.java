/*
 * Drives the B-Box screens for a signed-in China user: listing, opening a folder into its child
 * screen, creating, renaming and deleting folders, refusing an empty name, deleting a file, and
 * uploading a picked photo. Rows are found by laying out the RecyclerView and matching each
 * child's tv_name text, and shows() repeats that lookup until a row appears or disappears. Name
 * dialogs are answered through answer(), and deletions go through deleteForGood(), which reopens
 * the screen to see that the server kept the change. Uploads skip the phone's picker: pickPhoto()
 * waits for the picker intent and answers it with a content URI served by the nested Photos
 * provider, whose static file must be set before the answer.
 */
package com.galdefen.bBox.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galdefen.OthersTest;
import com.galdefen.suzhou.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs: browse the B-Box, open a folder, create, rename and delete folders and files. */
public class BBoxTest extends OthersTest {

    @Before
    public void user() {
        // Runs before each test, so every test opens the B-Box already signed in as this China
        // user.
        signIn("demo", "China");
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.rv_b_box);
    }

    /** The row showing this name (the list laid out first), or null. */
    private static View row(Activity a, String name) {
        RecyclerView rv = list(a);
        // A RecyclerView creates no child views until it is measured and laid out, so without
        // these two calls getChildCount() stays 0 and every lookup returns null; the fixed 1080 by
        // 4000 pixel box leaves room for many rows at once.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i);
            // The tv_name check skips children that have no name view, such as the footer row, so
            // only real file and folder rows are compared.
            if (v.findViewById(R.id.tv_name) != null && name.equals(text(v, R.id.tv_name))) return v;
        }
        return null;
    }

    private static boolean shows(Activity a, String name, boolean shown) {
        // Comparing the lookup with shown lets one helper wait both for a row to appear (true) and
        // to vanish (false); handing it to await lets a list that reloads after a server answer
        // still meet the condition.
        return await(() -> (row(a, name) != null) == shown);
    }

    /** Types into the dialog's field and taps its confirm button. */
    private static void answer(Activity a, String text) {
        // Takes whichever dialog was shown last, so it must be called right after the tap that
        // opens the name dialog; the field is edit0 and the button is found by its visible confirm
        // text.
        Dialog d = lastDialog();
        ((EditText) d.findViewById(R.id.edit0)).setText(text);
        // The pause keeps the confirm tap a second apart from the tap that opened the dialog.
        later(1000);
        inDialog(d, a.getString(R.string.confirm)).performClick();
    }

    @Test
    public void filesAreListedAndAFolderOpensWithItsOwnFiles() throws Exception {
        BBoxActivity a = open(BBoxActivity.class);
        assertTrue(shows(a, "Price list 2024.pdf", true));
        assertNull(row(a, "Booth front.jpg"));
        // Tapping a folder does not change this screen: it starts a child activity whose intent
        // carries the folder's categoryId, here 2, which the test then feeds into
        // BBoxChildActivity.
        row(a, "Trade show photos").findViewById(R.id.rl_root).performClick();
        Intent next = next(a);
        assertEquals("2", next.getStringExtra("categoryId"));
        BBoxChildActivity child = open(BBoxChildActivity.class, next);
        assertTrue(shows(child, "Booth front.jpg", true));
        assertNull(row(child, "Price list 2024.pdf"));
        // 21 photos: the second page holds the last one; the gallery opens on the photo tapped
        assertTrue(await(() -> list(child).getAdapter().getItemCount() == 22));
        later(1000);
        row(child, "Booth front.jpg").findViewById(R.id.rl_root).performClick();
        com.solneRo.view.GalleryView gallery = child.findViewById(R.id.photo_gallery_view);
        assertEquals(View.VISIBLE, gallery.getVisibility());
        // The gallery's second child is its position label: the tapped photo is the first of 21,
        // so it reads 1/21.
        assertEquals("1/21", ((android.widget.TextView) gallery.getChildAt(1)).getText().toString());
        // Save stores the picture the stand-in serves for a seeded row: its plain placeholder
        withText(gallery, a.getString(R.string.save)).performClick();
        assertTrue(toast(a.getString(R.string.Save_Success)));
        // The saved bytes must equal the placeholder file on disk byte for byte, so any
        // re-encoding on the way to storage fails the test.
        assertArrayEquals(java.nio.file.Files.readAllBytes(new File("stubs/server/data/files/placeholder.png").toPath()), savedPicture());
    }

    @Test
    public void createdFolderIsRenamedOpenedAndDeletedForGood() {
        BBoxActivity a = open(BBoxActivity.class);
        assertTrue(shows(a, "Price list 2024.pdf", true));
        // The create-folder icon opens the name dialog that answer() fills with the new name.
        a.findViewById(R.id.iv_create_folder).performClick();
        answer(a, "Invoices");
        assertTrue(shows(a, "Invoices", true));

        later(1000);
        row(a, "Invoices").findViewById(R.id.btn_rename).performClick();
        answer(a, "Receipts");
        assertTrue(shows(a, "Receipts", true));
        // Waiting three seconds before checking that the old name is gone catches a late reload
        // that would bring it back.
        later(3000);
        assertNull(row(a, "Invoices"));
        // the new folder opens on its own (empty) file list
        row(a, "Receipts").findViewById(R.id.rl_root).performClick();
        BBoxChildActivity child = open(BBoxChildActivity.class, next(a));
        // An empty folder lists no named row; its only child is the footer, whose footer_text must
        // read the NoData string.
        assertTrue(await(() -> row(child, "") == null && child.getString(R.string.NoData).equals(text(list(child).getChildAt(0), R.id.footer_text))));
        // deleted, it is gone from the list and stays gone when the B-Box opens again
        later(1000);
        // The folder is deleted from the top-level screen a, not the child, and the file named
        // second must still be listed after reopening.
        deleteForGood(a, "Receipts", "Price list 2024.pdf");
    }

    @Test
    public void folderWithoutANameIsRefused() {
        BBoxActivity a = open(BBoxActivity.class);
        a.findViewById(R.id.iv_create_folder).performClick();
        answer(a, "");
        assertTrue(toast(a.getString(R.string.YunFolderNameNotNull)));
    }

    @Test
    public void deletedFileStaysGoneAfterReload() {
        BBoxActivity a = open(BBoxActivity.class);
        assertTrue(shows(a, "Price list 2024.pdf", true));
        deleteForGood(a, "Price list 2024.pdf", "Cake display.jpg");
    }

    /** Deletes the row named so, then checks that it is gone, and stays gone when the B-Box opens again (which lists kept). */
    private void deleteForGood(BBoxActivity a, String name, String kept) {
        // Delete asks for confirmation first; the delete-labelled button of that last dialog
        // carries it out.
        row(a, name).findViewById(R.id.btn_delete).performClick();
        later(1000);
        inDialog(lastDialog(), a.getString(R.string.delete)).performClick();
        assertTrue(shows(a, name, false));
        // A fresh BBoxActivity loads its list again, so seeing kept there and not name shows the
        // deletion was stored rather than only dropped from the old list.
        BBoxActivity again = open(BBoxActivity.class);
        assertTrue(shows(again, kept, true));
        assertNull(row(again, name));
    }

    /** The picker's answer: a document with a name, as the phone's document picker gives. */
    public static class Photos extends ContentProvider {
        /**
         * Shared by every test that registers this provider, including those of other classes; it
         * must point at an existing file before the app opens the picked URI, since openFile()
         * reads it then.
         */
        public static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            c.addRow(new Object[]{uri.getLastPathSegment()});
            return c;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as PNG, even the .jpg one picked in the sideways test.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The app only reads from this provider, so the write methods change nothing and
            // report no rows.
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

    /** Chooses Upload picture in the function dialog and hands the gallery's pick of photo back. */
    private void pickPhoto(BBoxActivity a, File photo, Uri uri) {
        // iv_function opens a dialog of actions, and its tv_upload_picture entry launches the
        // picker for a result.
        click(a, R.id.iv_function);
        later(1000);
        lastDialog().findViewById(R.id.tv_upload_picture).performClick();
        ShadowActivity.IntentForResult pick = null;
        // The picker may start only after the tap is handled, so the loop checks every 20 ms for
        // up to 100 tries, about two seconds, until a started-for-result intent shows up.
        for (int i = 0; i < 100 && pick == null; i++) {
            later(20);
            pick = shadowOf(a).getNextStartedActivityForResult();
        }
        // Set before receiveResult because delivering the result is what makes the app read the
        // picked URI through openFile().
        Photos.file = photo;
        // Answering the recorded request with RESULT_OK and the picked URI as data is what a real
        // picker hands back to the activity.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void pickedPhotoIsUploadedWithProgressAndListed() throws Exception {
        // The authority must match the one in the picked URIs, or the app could not resolve them.
        Robolectric.setupContentProvider(Photos.class, "others.photos");
        // Reading the picked image needs this media permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        BBoxActivity a = open(BBoxActivity.class);
        assertTrue(shows(a, "Price list 2024.pdf", true));
        File photo = new File(a.getCacheDir(), "stand.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 8 by 8 blank PNG is enough: the test checks names, counts and bytes, not the
            // picture.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pickPhoto(a, photo, Uri.parse("content://others.photos/stand.png"));
        // While the upload runs, ll_container holds a single progress row, titled YunProgress,
        // whose tv_name shows the display name the provider reported.
        assertTrue(await(() -> ((android.view.ViewGroup) a.findViewById(R.id.ll_container)).getChildCount() == 1));
        assertEquals(a.getString(R.string.YunProgress), text(a, R.id.tv_title));
        // The list reloads after the upload; the new photo is among the five items, and the test
        // later finds it at child 3.
        assertTrue(await(() -> list(a).getAdapter().getItemCount() == 5));
        assertEquals("stand.png", text(a.findViewById(R.id.ll_container), R.id.tv_name));
        // the listed photo opens in the gallery, and Save stores exactly the bytes uploaded (the app's cached copy)
        click(a, R.id.ll_b_box);
        assertTrue(shows(a, "Cake display.jpg", true));
        View uploaded = list(a).getChildAt(3);
        uploaded.findViewById(R.id.rl_root).performClick();
        withText(a.findViewById(R.id.photo_gallery_view), a.getString(R.string.save)).performClick();
        assertTrue(toast(a.getString(R.string.Save_Success)));
        // The app keeps the uploaded copy under Cache/ in its external files directory, named as
        // the row shows it, and saving from the gallery must give exactly those bytes.
        File sent = new File(a.getExternalFilesDir(null), "Cache/" + text(uploaded, R.id.tv_name));
        assertArrayEquals(java.nio.file.Files.readAllBytes(sent.toPath()), savedPicture());
    }

    @Test
    public void sidewaysPhotoIsUploadedUpright() throws Exception {
        Robolectric.setupContentProvider(Photos.class, "others.photos");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        BBoxActivity a = open(BBoxActivity.class);
        assertTrue(shows(a, "Price list 2024.pdf", true));
        // a camera photo 8 wide and 4 high whose metadata says to turn it a quarter
        File photo = new File(a.getCacheDir(), "side.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // JPEG is used because EXIF orientation tags can be written into it.
            Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        android.media.ExifInterface exif = new android.media.ExifInterface(photo.getPath());
        exif.setAttribute(android.media.ExifInterface.TAG_ORIENTATION, String.valueOf(android.media.ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Uri picked = Uri.parse("content://others.photos/side.jpg");
        pickPhoto(a, photo, picked);
        assertTrue(await(() -> list(a).getAdapter().getItemCount() == 5));
        // Here the cached upload is named by the MD5 of the picked URI string plus .jpg.
        File sent = new File(a.getExternalFilesDir(null), "Cache/" + com.galdefen.Common.Utility.md5(picked.toString()) + ".jpg");
        android.graphics.BitmapFactory.Options size = new android.graphics.BitmapFactory.Options();
        // inJustDecodeBounds reads only the image size, without decoding pixels.
        size.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(sent.getPath(), size);
        // A quarter turn of 8 wide by 4 high gives 4 wide by 8 high, so these sizes show the app
        // applied the EXIF rotation before sending.
        assertEquals(4, size.outWidth);
        assertEquals(8, size.outHeight);
    }
}
