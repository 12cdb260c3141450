/*
 * Chains contrast 0.9, sepia at 0.2, channel gains of 1.1 red, 1.0 green and 0.85 blue, and a
 * black vignette, in that order, as one GPUImage filter group.
 */
package com.melneria.photocollagegifmaker.filters;

import android.content.Context;
import android.graphics.PointF;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * Earlybird: faded, warm sepia colours with dark corners.
 */
public class FilterEarlybird extends GPUImageFilterGroup {

    public FilterEarlybird(Context context) {
        // The vignette runs last, with the same centre and 0.3 to 0.75 fade as the other
        // vignetting filters.
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageContrastFilter(0.9f),
                new GPUImageSepiaToneFilter(0.2f),
                new GPUImageRGBFilter(1.1f, 1.0f, 0.85f),
                new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0f, 0f, 0f}, 0.3f, 0.75f)));
    }
}
