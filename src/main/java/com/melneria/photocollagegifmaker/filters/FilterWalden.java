/*
 * Chains brightness +0.1, a hue rotation of 350, sepia at 0.3 and saturation 1.6 as one GPUImage
 * filter group, applied in list order.
 */
package com.melneria.photocollagegifmaker.filters;

import android.content.Context;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;

/**
 * Walden: a bright, yellow-washed look.
 */
public class FilterWalden extends GPUImageFilterGroup {

    public FilterWalden(Context context) {
        // GPUImage's hue filter takes degrees, so 350 is 10 degrees short of a full turn.
        // Saturation runs last and boosts the sepia-tinted colours by 60%.
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageBrightnessFilter(0.1f),
                new GPUImageHueFilter(350f),
                new GPUImageSepiaToneFilter(0.3f),
                new GPUImageSaturationFilter(1.6f)));
    }
}
