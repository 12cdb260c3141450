/*
 * Builds a fixed four-step filter chain that GPUImageFilterGroup applies in list order: more
 * contrast, then more saturation, then red and green lifted while blue is cut, then a black
 * vignette that darkens the edges.
 */
package com.melneria.photocollagegifmaker.filters;

import android.content.Context;
import android.graphics.PointF;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * XproII: cross-processed colours: strong contrast, yellowed highlights, dark corners.
 */
public class FilterXproII extends GPUImageFilterGroup {

    public FilterXproII(Context context) {
        // The vignette centre (0.5, 0.5) is mid-image. Darkening starts at 0.3 from the centre and
        // is full at 0.75.
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageContrastFilter(1.3f),
                new GPUImageSaturationFilter(1.2f),
                new GPUImageRGBFilter(1.05f, 1.05f, 0.85f),
                new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0f, 0f, 0f}, 0.3f, 0.75f)));
    }
}
