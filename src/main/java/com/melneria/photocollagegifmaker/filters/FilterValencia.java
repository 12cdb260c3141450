/*
 * Chains contrast 1.08, brightness +0.08 and sepia at 0.08 as one GPUImage filter group, applied
 * in list order.
 */
package com.melneria.photocollagegifmaker.filters;

import android.content.Context;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;

/**
 * Valencia: slightly faded, warm colours.
 */
public class FilterValencia extends GPUImageFilterGroup {

    public FilterValencia(Context context) {
        // Every step stays close to neutral (1.0 for contrast, 0 for brightness and sepia), so the
        // change is mild.
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageContrastFilter(1.08f),
                new GPUImageBrightnessFilter(0.08f),
                new GPUImageSepiaToneFilter(0.08f)));
    }
}
