/*
 * Drives the overlay screen from the editor. The test waits for the overlay list to load in the
 * background, picks a layer and sets its opacity with the seek bar. It then checks the flattened
 * image in NB_Util.layerBMP before handing the result back to the editor. The blend check compares
 * each colour channel at the centre with the expected mix of the picture and the layer's first
 * pixel.
 */
package com.welnorex.coverphoto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OverlayTest {

    @Test
    public void chosenOverlayIsBlendedAndReturnsToEdit() throws Exception {
        NB_Edit edit = AppFlow.editor();
        edit.findViewById(R.id.img_layer).performClick();
        Intent request = shadowOf(edit).getNextStartedActivityForResult().intent;
        NB_Overlay overlay = Robolectric.buildActivity(NB_Overlay.class, request).setup().get();
        RecyclerView list = overlay.findViewById(R.id.rcv_overlay);
        // Polls at most 200 times, 10 ms apart, running posted main-thread work each time, until
        // the list's adapter is set.
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(8, list.getAdapter().getItemCount());
        AppFlow.assertLockOnlyInFront(overlay, overlay.wl);

        Bitmap picture = NB_Edit.editbmp;
        // Tapping the second card picks a layer, which the frame shows at the picture's size.
        list.getChildAt(1).performClick();
        // The list's cards carry an img_overlay too: look in the frame.
        ImageView layer = overlay.findViewById(R.id.frame).findViewById(R.id.img_overlay);
        Bitmap shown = ((BitmapDrawable) layer.getDrawable()).getBitmap();
        assertEquals(picture.getWidth(), shown.getWidth());
        assertEquals(picture.getHeight(), shown.getHeight());

        ((SeekBar) overlay.findViewById(R.id.seekBar)).setProgress(128);
        // Progress maps straight to image alpha, so 128 gives 128.
        assertEquals(128, layer.getImageAlpha());

        overlay.findViewById(R.id.img_done).performClick();
        assertTrue(overlay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(overlay).getResultCode());
        Bitmap flat = NB_Util.layerBMP;
        assertEquals(picture.getWidth(), flat.getWidth());
        assertEquals(picture.getHeight(), flat.getHeight());
        // The layer shows at image alpha 128 times view alpha 0.5, about a quarter.
        int x = picture.getWidth() / 2, y = picture.getHeight() / 2;
        int under = picture.getPixel(x, y);
        int over = BitmapFactory.decodeResource(overlay.getResources(), R.drawable.layer_01).getPixel(0, 0);
        // Shifts 0, 8 and 16 take blue, green and red and leave alpha out; the expected value is u
        // + (o − u)/4, so u = 0 and o = 200 give 50, allowed to be off by 3.
        for (int shift = 0; shift < 24; shift += 8) {
            int o = over >> shift & 0xFF, u = under >> shift & 0xFF;
            assertEquals(u + (o - u) / 4f, flat.getPixel(x, y) >> shift & 0xFF, 3);
        }

        shadowOf(edit).receiveResult(request, Activity.RESULT_OK, null);
        ImageView main = edit.findViewById(R.id.img_main);
        // The editor shows the very bitmap left in NB_Util.layerBMP.
        assertSame(NB_Util.layerBMP, ((BitmapDrawable) main.getDrawable()).getBitmap());
    }
}
