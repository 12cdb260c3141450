/*
 * Chains contrast 1.3, saturation 1.2 and a black vignette, in that order, as one GPUImage filter
 * group.
 */
package com.melneria.photocollagegifmaker.filters;

import android.content.Context;
import android.graphics.PointF;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * Lomo: saturated colours, hard contrast and dark corners.
 */
public class FilterLomo extends GPUImageFilterGroup {

    public FilterLomo(Context context) {
        // This vignette starts at 0.2 and is fully black at 0.6 from the centre, tighter than the
        // 0.3 to 0.75 used by the other vignetting filters.
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageContrastFilter(1.3f),
                new GPUImageSaturationFilter(1.2f),
                new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0f, 0f, 0f}, 0.2f, 0.6f)));
    }
}
