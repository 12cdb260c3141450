/*
 * Chains sepia at 0.2, contrast 1.2, brightness +0.05 and channel gains of 1.1 red, 1.0 green and
 * 0.95 blue, in that order, as one GPUImage filter group.
 */
package com.melneria.photocollagegifmaker.filters;

import android.content.Context;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;

/**
 * Nashville: a warm, pink-tinted, washed look.
 */
public class FilterNashville extends GPUImageFilterGroup {

    public FilterNashville(Context context) {
        // The final gains tip the toned result about 10% toward red and 5% away from blue.
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageSepiaToneFilter(0.2f),
                new GPUImageContrastFilter(1.2f),
                new GPUImageBrightnessFilter(0.05f),
                new GPUImageRGBFilter(1.1f, 1.0f, 0.95f)));
    }
}
