/*
 * Drives the gallery picker through both of its intent actions. The media index holds three 40x40
 * solid-colour JPEGs, or none in the empty-view test. open builds the screen and waits until the
 * grid shows the expected number of cells, because the pictures load on another thread. tap clicks
 * a cell by position. Multi-pick is checked against CollageConfig.selectionLimit, single pick must
 * return on the first tap, and a screen started with no action must finish at once.
 */
package com.melneria.photocollagegifmaker.multipleimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.melneria.photocollagegifmaker.Phone;
import com.melneria.photocollagegifmaker.R;
import com.melneria.photocollagegifmaker.utils.CollageConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CustomGalleryActivityTest {
    private final File[] pictures = new File[3];

    @Before
    public void setUp() {
        Phone.setUp();
    }

    private void scanPictures() throws Exception {
        for (int i = 0; i < pictures.length; i++) {
            // Each picture gets its own colour: i=0 gives 0xFF000050, i=1 gives 0xFF005000 and i=2
            // gives 0xFF500000. Orientation 0 writes no EXIF tag.
            pictures[i] = Phone.picture(Phone.indexed("p" + i + ".jpg"), 40, 40, 0xFF000000 | (0x50 << (8 * i)), 0);
        }
    }

    private CustomGalleryActivity open(String action, int count) throws InterruptedException {
        CustomGalleryActivity activity = Robolectric.buildActivity(CustomGalleryActivity.class,
                new Intent(action)).setup().get();
        GridView grid = activity.findViewById(R.id.gridGallery);
        // If the count never matches, waitFor fails the test after ten seconds.
        Phone.waitFor(() -> grid.getChildCount() == count);
        return activity;
    }

    private static void tap(CustomGalleryActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.gridGallery);
        // The position is passed as both the position and the id.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    @Test
    public void multiPickReturnsExactlyTheLayoutsCount() throws Exception {
        scanPictures();
        CollageConfig.selectionLimit = 2;
        CustomGalleryActivity activity = open("luminous.ACTION_MULTIPLE_PICK", 3);
        GridView grid = activity.findViewById(R.id.gridGallery);
        // The newest picture comes first: p2, indexed last, sits at position 0.
        assertEquals(pictures[2].getPath(), ((ImageItem) grid.getItemAtPosition(0)).path);
        View ok = activity.findViewById(R.id.btnGalleryOk);

        tap(activity, 0);
        assertTrue(grid.getChildAt(0).findViewById(R.id.imgQueueMultiSelected).isSelected());
        ok.performClick();
        // One cell is selected against a limit of 2, so the screen asks for more.
        assertEquals("please select atleast 2 images!", ShadowToast.getTextOfLatestToast());
        tap(activity, 1);
        tap(activity, 2);
        ok.performClick();
        // Three cells now exceed the limit, and the screen stays open.
        assertEquals("please select 2 images only!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Tapping a selected cell deselects it, which leaves cells 0 and 2.
        tap(activity, 1);
        assertFalse(grid.getChildAt(1).findViewById(R.id.imgQueueMultiSelected).isSelected());
        ok.performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Cells 0 and 2 hold pictures[2] and pictures[0], and the list follows that order.
        assertEquals(Arrays.asList(pictures[2].getPath(), pictures[0].getPath()),
                shadow.getResultIntent().getStringArrayListExtra("KEY_DATA_RESULT"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void singlePickReturnsTheFirstTap() throws Exception {
        scanPictures();
        CustomGalleryActivity activity = open("luminous.ACTION_PICK", 3);
        // Single pick hides the bottom bar that holds the OK button.
        assertEquals(View.GONE, activity.findViewById(R.id.llBottomContainer).getVisibility());
        tap(activity, 1);
        assertEquals(pictures[1].getPath(), shadowOf(activity).getResultIntent().getStringExtra("single_path"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noActionClosesAndNoPictureShowsTheEmptyView() throws Exception {
        // Built with no action, the screen finishes during setup.
        assertTrue(Robolectric.buildActivity(CustomGalleryActivity.class).setup().get().isFinishing());
        // This test scans nothing, so the grid must settle at zero cells.
        CustomGalleryActivity activity = open("luminous.ACTION_MULTIPLE_PICK", 0);
        Phone.waitFor(() -> activity.findViewById(R.id.imgNoMedia).getVisibility() == View.VISIBLE);
        // the loading thread ends
        Phone.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getClass().getEnclosingClass() == CustomGalleryActivity.class));
    }
}
