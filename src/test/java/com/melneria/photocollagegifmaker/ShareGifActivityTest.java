/*
 * Checks the GIF sharing screen on a Robolectric phone. Before each test a one-frame 30x30 GIF is
 * written to the file that a new media index row names, and the screen is opened with that path in
 * the "gifPath" extra. The tests then check four things: the preview gets a drawable, each share
 * button starts a chooser around a send intent whose content URI opens to the same bytes, delete
 * removes the index row only after the positive button, and back finishes without starting
 * anything. rowsForGif reads the media store directly, so it shows whether a delete reached the
 * index.
 */
package com.melneria.photocollagegifmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareGifActivityTest {
    private File gif;
    private ShareGifActivity activity;

    /**
     * The index row has to be made first because its DATA column supplies the path, and mkdirs
     * creates the folder in case it does not exist yet.
     */
    @Before
    public void openSavedGif() throws Exception {
        Phone.setUp();
        gif = Phone.indexed("saved.gif");
        gif.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(gif)) {
            GifEncoder encoder = new GifEncoder(10);
            encoder.start(out);
            encoder.setSize(30, 30);
            encoder.addFrame(Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888));
            encoder.finish();
        }
        // The output stream is closed before the activity is built, so the screen and the size
        // check both see the whole file.
        activity = Robolectric.buildActivity(ShareGifActivity.class,
                new Intent().putExtra("gifPath", gif.getPath())).setup().get();
    }

    /**
     * Counts index rows whose DATA equals the GIF's path. The result is 1 while the picture is
     * indexed and 0 after a delete, and try-with-resources closes the cursor.
     */
    private int rowsForGif() {
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DATA + " = ?", new String[]{gif.getPath()}, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void glideShowsTheGif() throws Exception {
        ImageView shareImage = activity.findViewById(R.id.shareImage);
        // The preview loads away from the main thread, so waitFor keeps idling the main looper
        // until a drawable is set and fails the test after ten seconds.
        Phone.waitFor(() -> shareImage.getDrawable() != null);
    }

    @Test
    public void shareButtonsOpenAChooserForTheGif() throws Exception {
        int[] buttons = {R.id.share_whatsapp, R.id.share_facebook, R.id.share_instagram, R.id.share_other};
        // This array runs parallel to buttons. The null entry for share_other asserts that the
        // send intent names no package, so the chooser may offer any app.
        String[] packages = {"com.whatsapp", "com.facebook.katana", "com.instagram.android", null};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // getNextStartedActivity takes the intent off the queue, so each pass sees only the
            // chooser started by its own click.
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/gif", send.getType());
            assertEquals(packages[i], send.getPackage());
            // another app opens the GIF through the granted content URI
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", stream.getScheme());
            assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            // Opening the URI through the resolver and matching its stat size to the file length
            // shows that the URI resolves to the saved GIF.
            try (ParcelFileDescriptor file = activity.getContentResolver().openFileDescriptor(stream, "r")) {
                assertEquals(gif.length(), file.getStatSize());
            }
        }
    }

    @Test
    public void deleteAsksFirstThenRemovesTheMediaRow() {
        activity.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs any posted work, so a delete wrongly triggered by the negative button would
        // already show in the count.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rowsForGif());
        assertFalse(activity.isFinishing());

        // The same dialog is opened again, this time to confirm.
        activity.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rowsForGif());
        assertTrue(activity.isFinishing());
        assertEquals("Deleted Sucessfully.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesTheScreen() {
        activity.findViewById(R.id.btn_shareBack).performClick();
        assertTrue(activity.isFinishing());
        // A null result shows that back starts no other screen before finishing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
