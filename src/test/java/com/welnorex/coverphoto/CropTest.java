/*
 * Drives the crop screen the way a user reaches it, through AppFlow's home, album and photo taps,
 * and checks it through NB_Crop's static bitmaps. One test traces the black corner mark through
 * turns and flips and then follows the result into NB_Edit. Another checks that the done button
 * stays disabled until the delayed fitting has run. The last checks that the ratio bar toggles and
 * that each ratio locks the frame's shape.
 */
package com.welnorex.coverphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.edmodo.cropper.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropTest {

    @Test
    public void cropTurnsFlipsAndHandsTheCropToTheEditor() throws Exception {
        NB_Crop crop = AppFlow.crop();
        int w = NB_Crop.cropBmp.getWidth(), h = NB_Crop.cropBmp.getHeight();
        // The photo's black mark sits in its top-left corner.
        press(crop, R.id.img_flip_right);
        // A quarter turn right swaps the sides and carries the top-left mark to the top-right, at
        // x = h - 2 of the new width h.
        assertEquals(h, NB_Crop.cropBmp.getWidth());
        assertEquals(w, NB_Crop.cropBmp.getHeight());
        assertMark(h - 2, 1);
        // Two left turns from there first undo the right turn and then turn left once, leaving the
        // mark at the bottom-left, at y = w - 2.
        press(crop, R.id.img_flip_left);
        press(crop, R.id.img_flip_left);
        assertEquals(h, NB_Crop.cropBmp.getWidth());
        assertMark(1, w - 2);
        // Turning right brings the picture upright. The horizontal flip moves the mark to the
        // top-right, and the next flip undoes it before the vertical flip sends the mark to the
        // bottom-left.
        press(crop, R.id.img_flip_right);
        press(crop, R.id.img_flip_horizontal);
        assertMark(w - 2, 1);
        press(crop, R.id.img_flip_horizontal);
        press(crop, R.id.img_flip_vertical);
        assertMark(1, h - 2);

        crop.findViewById(R.id.img_crop_done).performClick();
        NB_Edit edit = AppFlow.next(crop);
        Bitmap shown = ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.img_main)).getDrawable()).getBitmap();
        // The editor shows the same bitmap it keeps in editbmp, its shape matches croppedBMP
        // within 0.02, and the mark is still at the bottom-left, so the last vertical flip carried
        // through.
        assertSame(NB_Edit.editbmp, shown);
        assertEquals((float) NB_Crop.croppedBMP.getWidth() / NB_Crop.croppedBMP.getHeight(), (float) shown.getWidth() / shown.getHeight(), 0.02);
        AppFlow.assertColor(Color.BLACK, shown.getPixel(2, shown.getHeight() - 3));
        AppFlow.assertLockOnlyInFront(edit, edit.wl);
    }

    @Test
    public void doneWaitsForTheFittedImageOnEveryVisit() throws Exception {
        NB_Crop first = AppFlow.crop();
        AppFlow.assertLockOnlyInFront(first, first.wl);
        // A second crop screen is built directly, without the navigation. Its done button must
        // start disabled and ignore a click until cropReady runs the delayed fitting.
        NB_Crop again = Robolectric.buildActivity(NB_Crop.class).setup().get();
        View done = again.findViewById(R.id.img_crop_done);
        assertFalse(done.isEnabled());
        done.performClick();
        assertNull(shadowOf(again).getNextStartedActivity());
        AppFlow.cropReady();
        assertTrue(done.isEnabled());
    }

    @Test
    public void theRatioBarTogglesAndEachRatioLocksTheFrame() throws Exception {
        NB_Crop crop = AppFlow.crop();
        View bar = crop.findViewById(R.id.layout_ratio);
        press(crop, R.id.img_crop);
        assertEquals(View.VISIBLE, bar.getVisibility());
        press(crop, R.id.img_crop);
        assertEquals(View.GONE, bar.getVisibility());

        int[] ids = {R.id.img_square, R.id.img_three_four, R.id.img_four_three, R.id.img_nine_sixteen, R.id.img_fb_cover, R.id.img_sixteen_nine};
        // The cover ratio is taken from the picture's own width to height, and each check allows
        // 0.03.
        float[] ratios = {1, 3f / 4, 4f / 3, 9f / 16, (float) NB_Crop.cropBmp.getWidth() / NB_Crop.cropBmp.getHeight(), 16f / 9};
        CropImageView view = crop.findViewById(R.id.crop_img);
        for (int i = 0; i < ids.length; i++) {
            press(crop, R.id.img_crop);
            press(crop, ids[i]);
            assertEquals(View.GONE, bar.getVisibility());
            RectF frame = view.getActualCropRect();
            assertEquals(ratios[i], frame.width() / frame.height(), 0.03);
        }
        press(crop, R.id.img_crop);
        press(crop, R.id.img_free);
        assertEquals(View.GONE, bar.getVisibility());
        // Unlocked, the frame goes back to the picture's own shape.
        RectF frame = view.getActualCropRect();
        assertNotEquals(ratios[5], frame.width() / frame.height(), 0.03);
    }

    /**
     * Idles the main looper after each click, so work the screen posts runs before the next
     * assertion.
     */
    private static void press(NB_Crop crop, int id) {
        crop.findViewById(id).performClick();
        AppFlow.idle();
    }

    /**
     * Checks for black at (x, y) and blue at the point mirrored through the centre, which places
     * the mark in one corner instead of spread over the picture.
     */
    private static void assertMark(int x, int y) {
        Bitmap b = NB_Crop.cropBmp;
        AppFlow.assertColor(Color.BLACK, b.getPixel(x, y));
        AppFlow.assertColor(Color.BLUE, b.getPixel(b.getWidth() - 1 - x, b.getHeight() - 1 - y));
    }
}
