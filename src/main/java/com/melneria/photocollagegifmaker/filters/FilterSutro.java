/*
 * Chains sepia at 0.4, contrast 1.2, brightness -0.1, saturation 0.7 and a black vignette, in that
 * order, as one GPUImage filter group, the longest chain among these filters.
 */
package com.melneria.photocollagegifmaker.filters;

import android.content.Context;
import android.graphics.PointF;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * Sutro: dark, muted sepia tones with dark corners.
 */
public class FilterSutro extends GPUImageFilterGroup {

    public FilterSutro(Context context) {
        // The negative brightness takes 0.1 off each channel after the contrast stretch. The
        // vignette comes last, darkening from 0.3 to 0.75 of the way out.
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageSepiaToneFilter(0.4f),
                new GPUImageContrastFilter(1.2f),
                new GPUImageBrightnessFilter(-0.1f),
                new GPUImageSaturationFilter(0.7f),
                new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0f, 0f, 0f}, 0.3f, 0.75f)));
    }
}
