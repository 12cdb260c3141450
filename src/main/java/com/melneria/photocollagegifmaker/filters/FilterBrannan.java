/*
 * Chains a half-strength sepia tone, contrast 1.4 and saturation 0.8, in that order, as one
 * GPUImage filter group.
 */
package com.melneria.photocollagegifmaker.filters;

import android.content.Context;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;

/**
 * Brannan: a metallic, half-sepia look with high contrast.
 */
public class FilterBrannan extends GPUImageFilterGroup {

    public FilterBrannan(Context context) {
        // Sepia comes first, so the contrast and the 0.8 desaturation act on colours that are
        // already toned.
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageSepiaToneFilter(0.5f),
                new GPUImageContrastFilter(1.4f),
                new GPUImageSaturationFilter(0.8f)));
    }
}
