/*
 * Runs the effects screen from the editor under Robolectric and checks how the filter adjuster
 * maps the seek bar onto each filter's range. The first test reports GL ES 2 support and opens the
 * effects screen through the editor's effect button. It waits for the background thumbnail task to
 * fail without native GL, then picks filters, moves the seek bar and hands a bitmap back to the
 * editor. The second test builds each filter type, drives its adjuster to 0 and 100, and reads the
 * field it wrote through value(). Both tests share static state through NB_Util and the AppFlow
 * helpers.
 */
package com.welnorex.coverphoto;

import static com.welnorex.coverphoto.NB_GPUImageFilterTools.FilterType.*;
import static com.welnorex.coverphoto.NB_GPUImageFilterTools.createFilterForType;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.welnorex.coverphoto.NB_GPUImageFilterTools.FilterAdjuster;
import com.welnorex.coverphoto.NB_GPUImageFilterTools.FilterType;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EffectsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void chosenEffectIsAdjustedAndReturnsToEdit() throws Exception {
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in its upper 16 bits, so this reports GL ES 2.0;
        // it is set before any screen is built, so the screens built below see it.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gles2);
        NB_Edit edit = AppFlow.editor();
        edit.findViewById(R.id.img_effect).performClick();
        // The effect button starts the effects screen for a result; this same intent builds that
        // screen and is later handed back to receiveResult, so the editor matches the result to
        // its request.
        Intent request = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(NB_Effects.class.getName(), request.getComponent().getClassName());

        NB_Effects effects = Robolectric.buildActivity(NB_Effects.class, request).setup().get();
        // Thumbnails need native GL: the task fails in the background (UnsatisfiedLinkError, or
        // NoClassDefFoundError once EGL's class init has failed in this sandbox).
        try {
            // setthumb is a Future; the timeout makes a hung task fail the test instead of
            // blocking it, and fail() catches a task that unexpectedly succeeds.
            effects.setthumb.get(10, TimeUnit.SECONDS);
            fail();
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof LinkageError);
        }
        // Runs the main-thread work that is still queued, so the wake-lock check sees the screen
        // after setup has settled.
        shadowOf(Looper.getMainLooper()).idle();
        AppFlow.assertLockOnlyInFront(effects, effects.wl);

        Set<Class<?>> classes = new HashSet<>();
        for (GPUImageFilter filter : effects.filterList) {
            classes.add(filter.getClass());
        }
        // There must be as many distinct filter classes as FilterType constants, so no two entries
        // of filterList share a class.
        assertEquals(FilterType.values().length, classes.size());

        // Indexing by ordinal relies on filterList following FilterType's declaration order;
        // grayscale has nothing to adjust, so the seek bar stays hidden.
        effects.set_Effects(GRAYSCALE.ordinal());
        assertSame(effects.filterList.get(GRAYSCALE.ordinal()), effects.gpuImage.getFilter());
        assertEquals(View.GONE, effects.layout_seekbar.getVisibility());
        GPUImageFilter contrast = effects.filterList.get(CONTRAST.ordinal());
        effects.set_Effects(CONTRAST.ordinal());
        assertSame(contrast, effects.gpuImage.getFilter());
        assertEquals(View.VISIBLE, effects.layout_seekbar.getVisibility());
        // Contrast spans 0..2, as the second test checks at its ends, so progress 25 maps linearly
        // to 25/100 × 2 = 0.5.
        effects.seekbar.setProgress(25);
        assertEquals(0.5f, value(contrast, "mContrast"), 1e-6f);

        // The effects screen's result reaches the editor through the static NB_Util.effectbmp, so
        // it is set before receiveResult and then compared by identity.
        NB_Util.effectbmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shadowOf(edit).receiveResult(request, NB_Edit.RESULT_OK, null);
        ImageView main = edit.findViewById(R.id.img_main);
        assertSame(NB_Util.effectbmp, ((BitmapDrawable) main.getDrawable()).getBitmap());
    }

    @Test
    public void adjusterMapsSeekBarEndsOntoEachRangeWhereAFilterHasOne() throws Exception {
        // Grayscale and invert have no parameter, so their adjusters report nothing to adjust.
        assertFalse(new FilterAdjuster(createFilterForType(context, GRAYSCALE)).canAdjust());
        assertFalse(new FilterAdjuster(createFilterForType(context, INVERT)).canAdjust());
        // Each row holds the filter type, the private field its adjuster writes, and the values
        // expected at progress 0 and at progress 100.
        Object[][] ranges = {
                {CONTRAST, "mContrast", 0f, 2f}, {BRIGHTNESS, "mBrightness", -1f, 1f},
                {SATURATION, "mSaturation", 0f, 2f}, {HUE, "mHue", 0f, 360f},
                {GAMMA, "mGamma", 0f, 3f}, {EXPOSURE, "mExposure", -10f, 10f},
                {SHARPEN, "mSharpness", -4f, 4f}, {SEPIA, "mIntensity", 0f, 2f},
                {VIGNETTE, "mVignetteStart", 0f, 0.75f}, {POSTERIZE, "mColorLevels", 1f, 50f}};
        for (Object[] r : ranges) {
            GPUImageFilter filter = createFilterForType(context, (FilterType) r[0]);
            FilterAdjuster adjuster = new FilterAdjuster(filter);
            // Concatenating with "" turns the enum into its name, which is used as the assertion
            // message so a failure names the type.
            String type = r[0] + "", field = (String) r[1];
            assertTrue(type, adjuster.canAdjust());
            adjuster.adjust(0);
            assertEquals(type, (float) r[2], value(filter, field), 1e-6f);
            adjuster.adjust(100);
            assertEquals(type, (float) r[3], value(filter, field), 1e-6f);
        }
    }


    /**
     * Walks from the filter's class up through its superclasses, because getDeclaredField sees
     * only fields a class declares itself; setAccessible opens private fields, and the value is
     * widened to float through Number. If no class in the chain declares the name, it throws
     * NoSuchFieldException carrying that name.
     */
    private static float value(GPUImageFilter filter, String name) throws Exception {
        for (Class<?> c = filter.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return ((Number) f.get(filter)).floatValue();
            } catch (NoSuchFieldException e) {
                // declared in a superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
