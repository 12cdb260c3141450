/*
 * Chains brightness +0.1, contrast 0.9 and channel gains of 0.9 red, 1.0 green and 1.15 blue as
 * one GPUImage filter group, in list order.
 */
package com.melneria.photocollagegifmaker.filters;

import android.content.Context;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;

/**
 * Hudson: a cool, bright look with soft contrast.
 */
public class FilterHudson extends GPUImageFilterGroup {

    public FilterHudson(Context context) {
        // Raising blue by 15% while cutting red by 10% shifts the colours toward blue.
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageBrightnessFilter(0.1f),
                new GPUImageContrastFilter(0.9f),
                new GPUImageRGBFilter(0.9f, 1.0f, 1.15f)));
    }
}
