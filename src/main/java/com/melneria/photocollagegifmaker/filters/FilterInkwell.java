/*
 * Chains grayscale, contrast 1.1 and brightness +0.05 as one GPUImage filter group, in list order.
 */
package com.melneria.photocollagegifmaker.filters;

import android.content.Context;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;

/**
 * Inkwell: black and white with a little more contrast.
 */
public class FilterInkwell extends GPUImageFilterGroup {

    public FilterInkwell(Context context) {
        // Grayscale runs first, and the contrast and brightness steps change every channel alike,
        // so the result stays gray.
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageGrayscaleFilter(),
                new GPUImageContrastFilter(1.1f),
                new GPUImageBrightnessFilter(0.05f)));
    }
}
