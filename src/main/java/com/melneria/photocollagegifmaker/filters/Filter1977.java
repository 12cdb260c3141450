/*
 * Builds a four-step GPUImage filter group whose steps run in list order: contrast 1.1, brightness
 * +0.1, saturation 1.3, then channel gains that lift red by 10%, cut green by 5% and lift blue by
 * 5%.
 */
package com.melneria.photocollagegifmaker.filters;

import android.content.Context;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;

/**
 * 1977: brighter, pink-tinted colours with a little more contrast.
 */
public class Filter1977 extends GPUImageFilterGroup {

    public Filter1977(Context context) {
        // Brightness is added after contrast has been stretched, so the brightness shift is not
        // itself stretched.
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageContrastFilter(1.1f),
                new GPUImageBrightnessFilter(0.1f),
                new GPUImageSaturationFilter(1.3f),
                new GPUImageRGBFilter(1.1f, 0.95f, 1.05f)));
    }
}
