/*
 * Starts MasterActivity from the launcher intent under Robolectric and drives the GIF screen:
 * layout and photo picking, collages returning as frames, speed, play, manage and save. Editor
 * replies are fed straight to onActivityResult with request code 1 and photo picks with request
 * code 2, so no other screen runs. Clicks idle the main looper, and looper time is advanced by
 * hand to step the player.
 */
package com.melneria.photocollagegifmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melneria.photocollagegifmaker.multipleimage.CustomGalleryActivity;
import com.melneria.photocollagegifmaker.utils.CollageConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageReader;

@RunWith(RobolectricTestRunner.class)
public class MasterActivityTest {
    private MasterActivity activity;

    @Before
    public void startFromLauncher() {
        Phone.setUp();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The app's launcher entry must be MasterActivity.
        assertEquals(MasterActivity.class.getName(), launch.getComponent().getClassName());
        activity = Robolectric.buildActivity(MasterActivity.class, launch).setup().get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean shown(int id) {
        // Only VISIBLE counts, so INVISIBLE and GONE both read as hidden.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * A collage comes back from the editor as the picture at its path.
     */
    private void addFrame(int color) throws IOException {
        // Each frame is a 400x200 one-colour picture with EXIF orientation 6, a quarter turn,
        // named after its colour.
        File picture = Phone.picture(Phone.file("collage" + color + ".jpg"), 400, 200, color, 6);
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("path", picture.getPath()));
    }

    private Bitmap preview() {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageViewGif)).getDrawable()).getBitmap();
    }

    @Test
    public void opensWithSpeedLabelAndPanelsHidden() {
        assertEquals("100.0 ms", ((TextView) activity.findViewById(R.id.textViewSpeed)).getText().toString());
        assertFalse(shown(R.id.imageGifViewLayout) || shown(R.id.layoutOptionLayout) || shown(R.id.speedGifLayout));
    }

    @Test
    public void layoutTapPicksPhotosThenOpensTheEditor() {
        click(R.id.collageBtn);
        assertTrue(shown(R.id.layoutOptionLayout));
        RecyclerView layouts = activity.findViewById(R.id.layoutRecycleView);
        // Position 3 is the first three-photo layout, which is why gridType and selectionLimit
        // both become 3.
        View item = layouts.getLayoutManager().findViewByPosition(3);
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the item's centre make a single tap.
        layouts.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        layouts.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("luminous.ACTION_MULTIPLE_PICK", gallery.getAction());
        assertEquals(3, CollageConfig.gridType);
        assertEquals(3, CollageConfig.selectionLimit);

        ArrayList<String> photos = new ArrayList<>(Arrays.asList("/a.jpg", "/b.jpg", "/c.jpg"));
        // The picked paths come back under KEY_DATA_RESULT and must reach the editor unchanged as
        // imageList.
        activity.onActivityResult(2, Activity.RESULT_OK, new Intent().putStringArrayListExtra("KEY_DATA_RESULT", photos));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollageActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photos, editor.getStringArrayListExtra("imageList"));
        // A second tap on the collage button hides the layout panel again.
        click(R.id.collageBtn);
        assertFalse(shown(R.id.layoutOptionLayout));
    }

    @Test
    public void collageResultAddsAFrameAndCancelAddsNone() throws IOException {
        addFrame(0xFFFF0000);
        // A cancelled reply with no intent must add no frame.
        activity.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertEquals(1, activity.frames.size());
        assertTrue(shown(R.id.imageGifViewLayout));
        // fitted into the frame square (320 - 60 px here), then turned by its EXIF tag
        assertEquals(130, preview().getWidth());
        assertEquals(260, preview().getHeight());
    }

    @Test
    public void seekBarSetsTheSpeed() {
        SeekBar seekBar = activity.findViewById(R.id.seekBarSpeed);
        TextView label = activity.findViewById(R.id.textViewSpeed);
        seekBar.setProgress(40);
        assertEquals("50.0 ms", label.getText().toString());
        seekBar.setProgress(0);
        assertEquals("Stop", label.getText().toString());
    }

    @Test
    public void playLoopsTheFramesAndPauses() throws IOException {
        click(R.id.btn_play);
        // With no frames, play only warns.
        assertEquals("No Image Found!", ShadowToast.getTextOfLatestToast());
        click(R.id.btn_play);
        addFrame(0xFFFF0000);
        addFrame(0xFF0000FF);

        // Play shows frame 0 at once. Each 100 ms of looper time then moves one frame, wrapping
        // after the last.
        click(R.id.btn_play);
        assertSame(activity.frames.get(0), preview());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertSame(activity.frames.get(1), preview());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertSame(activity.frames.get(0), preview());
        // Clicking play again pauses it: 300 ms later frame 0 is still shown.
        click(R.id.btn_play);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertSame(activity.frames.get(0), preview());
    }

    @Test
    public void manageListsTheFramesAndRemovesOne() throws IOException {
        click(R.id.manageBtn);
        // Manage with no frames warns and leaves the panel hidden.
        assertEquals("Please create collage first!", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(R.id.manageGifLayout));
        addFrame(0xFFFF0000);
        addFrame(0xFF0000FF);
        Bitmap second = activity.frames.get(1);

        click(R.id.manageBtn);
        assertTrue(shown(R.id.manageGifLayout));
        RecyclerView list = activity.findViewById(R.id.gifManageRecycleView);
        assertEquals(2, list.getChildCount());
        // There is one row per frame, and removing row 0 must leave only the second bitmap.
        list.getChildAt(0).findViewById(R.id.btn_remove).performClick();
        assertEquals(Arrays.asList(second), activity.frames);
    }

    @Test
    public void saveWritesEveryFrameAndOpensSharing() throws Exception {
        click(R.id.btn_save);
        assertEquals("No Image Found!", ShadowToast.getTextOfLatestToast());
        addFrame(0xFFFF0000);
        addFrame(0xFF0000FF);
        ((SeekBar) activity.findViewById(R.id.seekBarSpeed)).setProgress(0);
        click(R.id.btn_save);
        // A speed of 0 blocks saving until a frame rate is set.
        assertEquals("Set frame rate first!", ShadowToast.getTextOfLatestToast());
        ((SeekBar) activity.findViewById(R.id.seekBarSpeed)).setProgress(20);

        click(R.id.btn_save);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's close button must dismiss it.
        dialog.findViewById(R.id.btn_close).performClick();
        assertFalse(dialog.isShowing());
        // a file where the GIF folder goes: the write fails and nothing is shared
        File blocker = Phone.file("Collage GIF");
        blocker.createNewFile();
        click(R.id.btn_save);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_final_save).performClick();
        Phone.waitFor(() -> "Could not save the GIF!".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed write no share screen may start.
        assertNull(shadowOf(activity).getNextStartedActivity());
        blocker.delete();
        // With the blocking file gone, the same save succeeds and finishes the screen.
        click(R.id.btn_save);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_final_save).performClick();
        Phone.waitFor(() -> activity.isFinishing());

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareGifActivity.class.getName(), share.getComponent().getClassName());
        File gif = new File(share.getStringExtra("gifPath"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Collage GIF"), gif.getParentFile());
        // The GIF goes into Collage GIF on external storage and is named gm_ followed by digits.
        assertTrue(gif.getName().matches("gm_\\d+\\.gif"));
        ImageReader reader = GifEncoderTest.read(Files.readAllBytes(gif.toPath()));
        assertEquals(2, reader.getNumImages(true));
        // Frame 1 must hold the second, blue collage.
        assertTrue(Phone.near(reader.read(1).getRGB(60, 100), 0xFF0000FF));
    }

    @Test
    public void backClosesAnOpenPanelBeforeTheScreen() {
        click(R.id.speedBtn);
        assertTrue(shown(R.id.speedGifLayout));
        // Back first hides the open speed panel and keeps the screen, and only a second back
        // finishes it.
        activity.onBackPressed();
        assertFalse(shown(R.id.speedGifLayout));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
