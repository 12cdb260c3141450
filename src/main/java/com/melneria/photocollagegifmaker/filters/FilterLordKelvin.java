/*
 * Chains a white balance of 7500 with zero tint, contrast 1.2, and channel gains of 1.2 red, 1.0
 * green and 0.8 blue as one GPUImage filter group.
 */
package com.melneria.photocollagegifmaker.filters;

import android.content.Context;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/**
 * LordKelvin: a warm, orange-tinted look.
 */
public class FilterLordKelvin extends GPUImageFilterGroup {

    public FilterLordKelvin(Context context) {
        // In GPUImage's white balance 5000 is neutral, so 7500 warms the image, and the
        // red-over-blue gains warm it further.
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageWhiteBalanceFilter(7500f, 0f),
                new GPUImageContrastFilter(1.2f),
                new GPUImageRGBFilter(1.2f, 1.0f, 0.8f)));
    }
}
