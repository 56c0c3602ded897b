/*
 * Builds GPUImage filters for the effect types and turns a 0..100 slider value into each filter's
 * own parameter. createFilterForType makes a new filter on each call. A FilterAdjuster is then
 * built around that filter and picks, by the filter's runtime class, a lambda that rescales the
 * percentage. adjust applies that lambda each time the slider moves.
 */
package com.welnorex.coverphoto;

import android.content.Context;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * The filters NB_Effects offers and the mapping of its seek bar onto them. Each type makes a
 * filter of its own class, because NB_Effects switches filters only when the class changes.
 */
public class NB_GPUImageFilterTools {

    public enum FilterType {
        CONTRAST, BRIGHTNESS, SATURATION, HUE, GAMMA, EXPOSURE, SHARPEN, SEPIA, VIGNETTE, POSTERIZE,
        GRAYSCALE, INVERT
    }

    /**
     * Each filter starts at the library's default values until an adjuster changes it. The default
     * branch fires only for a constant that has no case here.
     */
    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        switch (type) {
            case CONTRAST:
                return new GPUImageContrastFilter();
            case BRIGHTNESS:
                return new GPUImageBrightnessFilter();
            case SATURATION:
                return new GPUImageSaturationFilter();
            case HUE:
                return new GPUImageHueFilter();
            case GAMMA:
                return new GPUImageGammaFilter();
            case EXPOSURE:
                return new GPUImageExposureFilter();
            case SHARPEN:
                return new GPUImageSharpenFilter();
            case SEPIA:
                return new GPUImageSepiaFilter();
            case VIGNETTE:
                // Black vignette around the middle of the picture.
                return new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0.0f, 0.0f, 0.0f},
                        0.3f, 0.75f);
            case POSTERIZE:
                return new GPUImagePosterizeFilter();
            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            case INVERT:
                return new GPUImageColorInvertFilter();
            default:
                throw new IllegalArgumentException("No filter for " + type);
        }
    }

    /**
     * Maps a seek bar percentage (0..100) onto the value of the filter it was made for. Filters
     * without a value (grayscale, invert) cannot be adjusted and adjust does nothing.
     */
    public static class FilterAdjuster {

        private interface Adjuster {
            void adjust(int percentage);
        }

        private final Adjuster adjuster;

        /**
         * The instanceof tests run in order and the first match wins; a filter of any class not
         * listed leaves adjuster null.
         */
        public FilterAdjuster(final GPUImageFilter filter) {
            if (filter instanceof GPUImageContrastFilter) {
                // Contrast runs from 0 to 2, so the slider's midpoint, 50, gives 1.0.
                adjuster = p -> ((GPUImageContrastFilter) filter).setContrast(range(p, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageBrightnessFilter) {
                // Brightness runs from -1 to 1, so 50 maps to 0: (1 - (-1)) * 50 / 100 - 1 = 0.
                adjuster = p -> ((GPUImageBrightnessFilter) filter).setBrightness(range(p, -1.0f, 1.0f));
            } else if (filter instanceof GPUImageSaturationFilter) {
                adjuster = p -> ((GPUImageSaturationFilter) filter).setSaturation(range(p, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageHueFilter) {
                // Hue is in degrees, so 25 gives 90.
                adjuster = p -> ((GPUImageHueFilter) filter).setHue(range(p, 0.0f, 360.0f));
            } else if (filter instanceof GPUImageGammaFilter) {
                adjuster = p -> ((GPUImageGammaFilter) filter).setGamma(range(p, 0.0f, 3.0f));
            } else if (filter instanceof GPUImageExposureFilter) {
                // Exposure runs from -10 to 10, so each slider step moves it by 0.2.
                adjuster = p -> ((GPUImageExposureFilter) filter).setExposure(range(p, -10.0f, 10.0f));
            } else if (filter instanceof GPUImageSharpenFilter) {
                adjuster = p -> ((GPUImageSharpenFilter) filter).setSharpness(range(p, -4.0f, 4.0f));
            } else if (filter instanceof GPUImageSepiaFilter) {
                adjuster = p -> ((GPUImageSepiaFilter) filter).setIntensity(range(p, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageVignetteFilter) {
                // The start stays at or before the vignette's end, 0.75.
                adjuster = p -> ((GPUImageVignetteFilter) filter).setVignetteStart(range(p, 0.0f, 0.75f));
            } else if (filter instanceof GPUImagePosterizeFilter) {
                // The cast truncates. 0 gives 1 level and 100 gives 50. 49 gives 49 * 49 / 100 + 1
                // = 25.01, so 25.
                adjuster = p -> ((GPUImagePosterizeFilter) filter).setColorLevels((int) range(p, 1.0f, 50.0f));
            } else {
                adjuster = null;
            }
        }

        /**
         * For callers that need to know whether moving the slider has any effect.
         */
        public boolean canAdjust() {
            return adjuster != null;
        }

        public void adjust(int percentage) {
            if (adjuster != null) {
                adjuster.adjust(percentage);
            }
        }

        /**
         * A linear map of the percentage onto start..end with no clamping, so values outside
         * 0..100 land outside the range; for example, 150 on 0..2 gives 3.
         */
        private static float range(int percentage, float start, float end) {
            return (end - start) * percentage / 100.0f + start;
        }
    }
}
