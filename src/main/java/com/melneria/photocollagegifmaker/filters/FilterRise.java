/*
 * Chains brightness +0.05, sepia at 0.25, contrast 0.9 and saturation 0.9 as one GPUImage filter
 * group, in list order.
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
 * Rise: a soft, warm glow.
 */
public class FilterRise extends GPUImageFilterGroup {

    public FilterRise(Context context) {
        // Contrast and saturation both sit below their neutral 1.0, so after the sepia tint the
        // image is flattened slightly and its colours are muted by 10%.
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageBrightnessFilter(0.05f),
                new GPUImageSepiaToneFilter(0.25f),
                new GPUImageContrastFilter(0.9f),
                new GPUImageSaturationFilter(0.9f)));
    }
}
