package com.melneria.photocollagegifmaker.utils;

import com.melneria.photocollagegifmaker.R;

/**
 * Choices shared by the screens: the collage layout picked on the GIF screen, the number of photos
 * it holds, and the thumbnails and art of the collage editor.
 */
public class CollageConfig {
    /**
     * Layout thumbnails, in the order of CollageActivity's gridType switch.
     */
    public static int[] layoutList = {R.drawable.thumb_grid1, R.drawable.thumb_grid2_1,
            R.drawable.thumb_grid2_2, R.drawable.thumb_grid3_1, R.drawable.thumb_grid3_2,
            R.drawable.thumb_grid3_3, R.drawable.thumb_grid3_4, R.drawable.thumb_grid3_5,
            R.drawable.thumb_grid3_6, R.drawable.thumb_grid4_1, R.drawable.thumb_grid4_2,
            R.drawable.thumb_grid4_3, R.drawable.thumb_grid4_4, R.drawable.thumb_grid4_5,
            R.drawable.thumb_grid4_6};
    /**
     * Index into layoutList of the layout CollageActivity opens.
     */
    public static int gridType;
    /**
     * Number of photos the picker must return for the chosen layout.
     */
    public static int selectionLimit;
    /**
     * Filter thumbnails, in the order of CollageActivity.FilterList.
     */
    public static int[] filterImages = {R.drawable.filter_1977, R.drawable.filter_amaro,
            R.drawable.filter_brannan, R.drawable.filter_earlybird, R.drawable.filter_hefe,
            R.drawable.filter_hudson, R.drawable.filter_inkwell, R.drawable.filter_lomo,
            R.drawable.filter_lordkelvin, R.drawable.filter_nashville, R.drawable.filter_sierra,
            R.drawable.filter_sutro, R.drawable.filter_toaster, R.drawable.filter_valencia,
            R.drawable.filter_walden, R.drawable.filter_xproii, R.drawable.filter_contrast,
            R.drawable.filter_sepia, R.drawable.filter_vignette, R.drawable.filter_tone_curve,
            R.drawable.filter_lookup};
    public static int[] backgroundImages = {R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3,
            R.drawable.bg_4};
    public static int[] stickerImages = {R.drawable.sticker_1, R.drawable.sticker_2,
            R.drawable.sticker_3, R.drawable.sticker_4};
    /**
     * Saves made so far; each collage is written as image<count>.jpg.
     */
    public static int savedImageCount;
}
