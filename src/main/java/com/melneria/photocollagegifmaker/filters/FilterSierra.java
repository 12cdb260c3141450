/*
 * Chains contrast 0.8, sepia at 0.15, saturation 0.8 and brightness +0.05, in that order, as one
 * GPUImage filter group.
 */
package com.melneria.photocollagegifmaker.filters;

import android.content.Context;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;

/**
 * Sierra: a faded, soft look with muted colour.
 */
public class FilterSierra extends GPUImageFilterGroup {

    public FilterSierra(Context context) {
        // Brightness comes last, so its small lift is added after contrast has been lowered by a
        // fifth and is not scaled by it.
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageContrastFilter(0.8f),
                new GPUImageSepiaToneFilter(0.15f),
                new GPUImageSaturationFilter(0.8f),
                new GPUImageBrightnessFilter(0.05f)));
    }
}
