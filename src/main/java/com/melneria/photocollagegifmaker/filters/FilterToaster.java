/*
 * Chains contrast 1.5, brightness -0.1, channel gains of 1.2 red, 0.9 green and 0.8 blue, and a
 * black vignette, in list order, as one GPUImage filter group.
 */
package com.melneria.photocollagegifmaker.filters;

import android.content.Context;
import android.graphics.PointF;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * Toaster: a burnt, warm look with high contrast and dark corners.
 */
public class FilterToaster extends GPUImageFilterGroup {

    public FilterToaster(Context context) {
        // After the strong contrast and the 0.1 darkening, the gains lift red by 20% and cut green
        // and blue, and then the vignette darkens the edges.
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageContrastFilter(1.5f),
                new GPUImageBrightnessFilter(-0.1f),
                new GPUImageRGBFilter(1.2f, 0.9f, 0.8f),
                new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0f, 0f, 0f}, 0.3f, 0.75f)));
    }
}
