/*
 * Drives CollageActivity under Robolectric the way a user would. Each test sets
 * CollageConfig.gridType and starts the activity with the first N test photos in the imageList
 * extra. It then clicks buttons, picks gallery entries and dispatches built MotionEvents. Private
 * state such as selectedSlot and gpuImage's filter is read through reflection. The main looper is
 * idled after each click or pick so that posted work has run before the asserts.
 */
package com.melneria.photocollagegifmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.melneria.photocollagegifmaker.filters.Filter1977;
import com.melneria.photocollagegifmaker.filters.FilterAmaro;
import com.melneria.photocollagegifmaker.filters.FilterBrannan;
import com.melneria.photocollagegifmaker.filters.FilterEarlybird;
import com.melneria.photocollagegifmaker.filters.FilterHefe;
import com.melneria.photocollagegifmaker.filters.FilterHudson;
import com.melneria.photocollagegifmaker.filters.FilterInkwell;
import com.melneria.photocollagegifmaker.filters.FilterLomo;
import com.melneria.photocollagegifmaker.filters.FilterLordKelvin;
import com.melneria.photocollagegifmaker.filters.FilterNashville;
import com.melneria.photocollagegifmaker.filters.FilterSierra;
import com.melneria.photocollagegifmaker.filters.FilterSutro;
import com.melneria.photocollagegifmaker.filters.FilterToaster;
import com.melneria.photocollagegifmaker.filters.FilterValencia;
import com.melneria.photocollagegifmaker.filters.FilterWalden;
import com.melneria.photocollagegifmaker.filters.FilterXproII;
import com.melneria.photocollagegifmaker.multitouch.bitmap.MultiTouchItem;
import com.melneria.photocollagegifmaker.multitouch.photosortr.PhotoSortrView;
import com.melneria.photocollagegifmaker.utils.CollageConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

@RunWith(RobolectricTestRunner.class)
public class CollageActivityTest {
    /**
     * Photo i is filled with colour i, so slot n must show PHOTO_COLORS[n - 1].
     */
    private static final int[] PHOTO_COLORS = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFF00};
    private final ArrayList<String> photos = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        for (int i = 0; i < 4; i++) {
            // the first photo is 200x100 and tagged to be turned a quarter
            File file = Phone.picture(Phone.file("photo" + i + ".jpg"), 200, 100, PHOTO_COLORS[i], i == 0 ? 6 : 0);
            photos.add(file.getPath());
        }
    }

    private CollageActivity open(int gridType, int photoCount) {
        // This field is static, so each open overwrites the previous choice before the activity is
        // built.
        CollageConfig.gridType = gridType;
        Intent intent = new Intent().putStringArrayListExtra("imageList", new ArrayList<>(photos.subList(0, photoCount)));
        // setup() runs create, start and resume, so the returned activity already has its views.
        return Robolectric.buildActivity(CollageActivity.class, intent).setup().get();
    }

    private static Object field(Object target, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so the field must be declared
        // there and not in a superclass.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static boolean touch(View view, int action, float... xy) {
        // Coordinates come in x, y pairs, one pair per pointer, and pointer i gets id i.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time and event time are 0 and the remaining values are plain defaults. The result
        // is whether the view handled the event.
        return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs the work the click posted before the caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pick(AdapterView<?> list, int position) {
        // No row view is passed, and the position doubles as the row id.
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void everyLayoutOpensWithItsPhotosInTouchableSlots() throws Exception {
        // These are the photo counts per grid type, in the order of CollageConfig.layoutList: one
        // single, two doubles, six triples and six quads.
        int[] photoCounts = {1, 2, 2, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4};
        for (int gridType = 0; gridType < photoCounts.length; gridType++) {
            CollageActivity activity = open(gridType, photoCounts[gridType]);
            for (int slot = 1; slot <= photoCounts[gridType]; slot++) {
                // Photo slots are found by the view ids 1 to N.
                ImageView view = activity.findViewById(slot);
                Bitmap photo = ((BitmapDrawable) view.getDrawable()).getBitmap();
                assertTrue(Phone.near(photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2), PHOTO_COLORS[slot - 1]));
                // A touch at the slot's corner must make it the selected slot.
                touch(view, MotionEvent.ACTION_DOWN, 1, 1);
                assertEquals(slot, field(activity, "selectedSlot"));
            }
            // No view exists past the layout's last slot.
            assertNull(activity.findViewById(photoCounts[gridType] + 1));
        }
        // scaled to the screen width, then turned by its EXIF tag
        Bitmap first = ((BitmapDrawable) ((ImageView) open(0, 1).findViewById(1)).getDrawable()).getBitmap();
        // 200x100 fitted to the 320 px width becomes 320x160, and the quarter turn swaps it to
        // 160x320.
        assertEquals(160, first.getWidth());
        assertEquals(320, first.getHeight());
    }

    @Test
    public void backgroundTapSetsTheCollagesBackground() {
        CollageActivity activity = open(0, 1);
        click(activity, R.id.bgBtn);
        // Picking entry 2 after the background button must set mlayout's background bitmap.
        pick(activity.findViewById(R.id.commonGallery1), 2);
        Bitmap background = ((BitmapDrawable) activity.findViewById(R.id.mlayout).getBackground()).getBitmap();
        assertEquals(0xFFF48FB1, background.getPixel(0, 0));
    }

    @Test
    public void eachFilterThumbnailHandsItsFilterToGpuImage() throws Exception {
        // Entries line up one to one with CollageConfig.filterImages, 21 each, so gallery position
        // i must install class i.
        Class<?>[] expected = {Filter1977.class, FilterAmaro.class, FilterBrannan.class, FilterEarlybird.class,
                FilterHefe.class, FilterHudson.class, FilterInkwell.class, FilterLomo.class, FilterLordKelvin.class,
                FilterNashville.class, FilterSierra.class, FilterSutro.class, FilterToaster.class,
                FilterValencia.class, FilterWalden.class, FilterXproII.class, GPUImageContrastFilter.class,
                GPUImageSepiaToneFilter.class, GPUImageVignetteFilter.class, GPUImageToneCurveFilter.class,
                GPUImageLookupFilter.class};
        CollageActivity activity = open(0, 1);
        click(activity, R.id.bgBtn);
        click(activity, R.id.filterBtn);
        AdapterView<?> gallery = activity.findViewById(R.id.commonGallery1);
        // Filters share commonGallery1 with backgrounds, so the count shows the gallery now lists
        // filters.
        assertEquals(expected.length, gallery.getCount());
        for (int i = 0; i < expected.length; i++) {
            pick(gallery, i);
            // gpuImage's private filter is read reflectively to see what the pick installed.
            assertEquals(expected[i], field(field(activity, "gpuImage"), "filter").getClass());
        }
        // the curve file's composite curve and the 512x512 lookup table were read
        pick(gallery, 19);
        PointF[] curve = (PointF[]) field(field(field(activity, "gpuImage"), "filter"), "rgbCompositeControlPoints");
        assertEquals(4, curve.length);
        assertEquals(56 / 255f, curve[1].y, 1e-4);
        pick(gallery, 20);
        // Entry 20 is the lookup filter, and its table bitmap must be 512 px wide.
        assertEquals(512, ((GPUImageLookupFilter) field(field(activity, "gpuImage"), "filter")).getBitmap().getWidth());

        // an empty slot has no photo to filter
        CollageActivity onePhoto = open(1, 1);
        // Layout 1 has two slots but only one photo, so the empty slot 2 is selected before a
        // filter is picked.
        touch(onePhoto.findViewById(2), MotionEvent.ACTION_DOWN, 1, 1);
        pick(onePhoto.findViewById(R.id.commonGallery1), 0);
        assertNull(((ImageView) onePhoto.findViewById(2)).getDrawable());
    }

    @Test
    public void stickerIsAddedThenDraggedPinchedAndLeftAloneWhenInactive() throws Exception {
        CollageActivity activity = open(0, 1);
        click(activity, R.id.stickerBtn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Picking sticker 1 closes the chooser and adds one item to activity.stickers.
        pick(dialog.findViewById(R.id.stickerGridView), 1);
        assertFalse(dialog.isShowing());
        assertEquals(1, activity.stickers.size());

        PhotoSortrView sorter = activity.findViewById(R.id.photoSorter);
        MultiTouchItem sticker = activity.stickers.get(0);
        // These start values are kept to compare against after each gesture.
        float x = sticker.centerX, y = sticker.centerY, scale = sticker.scaleX;
        assertEquals(sorter.getWidth() / 2f, x, 0.01);
        // A one-finger drag of (30, 20) must move the centre by exactly that much.
        touch(sorter, MotionEvent.ACTION_DOWN, x, y);
        touch(sorter, MotionEvent.ACTION_MOVE, x + 30, y + 20);
        touch(sorter, MotionEvent.ACTION_UP, x + 30, y + 20);
        assertEquals(x + 30, sticker.centerX, 0.01);
        assertEquals(y + 20, sticker.centerY, 0.01);

        // two fingers twice as far apart and turned a quarter
        x += 30;
        y += 20;
        // The fingers start 20 px apart on a horizontal line, angle 0, and move to 40 px apart on
        // a vertical line, angle π/2. The scale therefore doubles and the angle gains a quarter
        // turn.
        touch(sorter, MotionEvent.ACTION_DOWN, x - 10, y);
        // The index of the finger coming down, 1, goes in the bits above
        // ACTION_POINTER_INDEX_SHIFT. getActionMasked strips it off.
        touch(sorter, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 10, y, x + 10, y);
        touch(sorter, MotionEvent.ACTION_MOVE, x, y - 20, x, y + 20);
        assertEquals(2 * scale, sticker.scaleX, 0.01);
        assertEquals(Math.PI / 2, sticker.angle, 0.01);

        click(activity, R.id.bgBtn);
        // After the background button the sorter must no longer take touches, so the dispatch
        // returns false.
        assertFalse(touch(sorter, MotionEvent.ACTION_DOWN, x, y));
    }

    @Test
    public void textScreenAddsATextSticker() {
        CollageActivity activity = open(0, 1);
        click(activity, R.id.textBtn);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The started intent is only recorded, so the test builds TextActivity from it by hand.
        TextActivity text = Robolectric.buildActivity(TextActivity.class, intent).setup().get();
        // Done with empty input must warn and keep the screen open.
        click(text, R.id.btn_done);
        assertEquals("Please enter some text!", ShadowToast.getTextOfLatestToast());
        assertFalse(text.isFinishing());

        ((EditText) text.findViewById(R.id.textInput)).setText("Hello");
        click(text, R.id.btn_done);
        assertTrue(text.isFinishing());
        assertEquals(1, activity.stickers.size());
    }

    @Test
    public void centreKeyTogglesTheStickerFrames() {
        CollageActivity activity = open(0, 1);
        // A fresh 50x50 bitmap is transparent, so any yellow pixel can only come from a frame.
        activity.addSticker(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
        PhotoSortrView sorter = activity.findViewById(R.id.photoSorter);
        assertEquals(0, yellowPixels(sorter));
        // onKeyDown must consume the centre key, which switches the frames on.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)));
        assertTrue(yellowPixels(sorter) > 0);
    }

    private static int yellowPixels(View view) {
        // The view is rendered into an off-screen bitmap of its own size, which needs a laid-out,
        // non-zero view. Only pixels exactly equal to Color.YELLOW are counted.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                count += bitmap.getPixel(x, y) == Color.YELLOW ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void saveWritesTheCollageWithItsStickers() throws Exception {
        CollageActivity activity = open(0, 1);
        // A solid blue sticker makes its spot in the saved collage easy to test.
        Bitmap blue = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        activity.addSticker(blue);
        click(activity, R.id.saveBtn);
        // Saving ends by finishing the activity, and the test waits for that.
        Phone.waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File saved = new File(shadowOf(activity).getResultIntent().getStringExtra("path"));
        // The file name carries the running save count.
        assertEquals(Phone.file("Collage GIF/DCIM/image" + CollageConfig.savedImageCount + ".jpg"), saved);
        Bitmap collage = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(320, collage.getWidth());
        // Pixel (160, 160) must show the blue sticker and (160, 5) the first photo.
        assertTrue(Phone.near(collage.getPixel(160, 160), Color.BLUE));
        assertTrue(Phone.near(collage.getPixel(160, 5), PHOTO_COLORS[0]));

        // without mounted storage the collage goes to the app's files
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        CollageActivity unmounted = open(0, 1);
        click(unmounted, R.id.saveBtn);
        Phone.waitFor(unmounted::isFinishing);
        File inFiles = new File(shadowOf(unmounted).getResultIntent().getStringExtra("path"));
        // Here the file is named just image, inside getFilesDir, with no count or extension, and
        // it must not be empty.
        assertEquals(new File(unmounted.getFilesDir(), "image"), inFiles);
        assertTrue(inFiles.length() > 0);
    }
}
