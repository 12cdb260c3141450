/*
 * Chains brightness +0.1, contrast 0.9, saturation 1.5 and a vignette, in that order, as one
 * GPUImage filter group.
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
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * Amaro: a bright, airy look with soft contrast and strong colour.
 */
public class FilterAmaro extends GPUImageFilterGroup {

    public FilterAmaro(Context context) {
        // The black vignette is centred at (0.5, 0.5), starts at 0.3 and is fully dark at 0.75
        // from the centre. It runs last, so the darkened corners are not re-saturated.
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageBrightnessFilter(0.1f),
                new GPUImageContrastFilter(0.9f),
                new GPUImageSaturationFilter(1.5f),
                new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0f, 0f, 0f}, 0.3f, 0.75f)));
    }
}
