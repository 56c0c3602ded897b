/*
 * Exercises stickers on the editor canvas and the RGB tint screen. Touches are sent as raw
 * MotionEvents through touch, drag and tap, whose return value tells whether the down was
 * consumed; the tests tell a hit from a miss this way. The first test adds an image sticker, moves
 * it, resizes it, tints it through NB_Sticker_RGB, adds a text sticker and deletes both. It tracks
 * the sticker's centre and half sizes by hand as it goes. The other tests check one
 * NB_ImageSticker's handles directly and the RGB screen's done and close buttons, which pass
 * bitmaps through NB_Edit.rgbSticker and NB_Util.sticker.
 */
package com.welnorex.coverphoto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.nb.Sticker.NB_ImageSticker;
import com.nb.Sticker.NB_StickerView;
import com.nb.Sticker.NB_TextSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {

    private static Bitmap filled(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    private static boolean touch(View v, int action, float x, float y) {
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state; both times
        // are 0 because the views here are only checked for where the touch lands.
        return v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    // Down, one move and up; tells whether the down was consumed.
    private static boolean drag(View v, float x0, float y0, float x1, float y1) {
        // The move and the up are sent whatever the down returned.
        boolean down = touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        touch(v, MotionEvent.ACTION_MOVE, x1, y1);
        touch(v, MotionEvent.ACTION_UP, x1, y1);
        return down;
    }

    private static boolean tap(View v, float x, float y) {
        return drag(v, x, y, x, y);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void stickerIsAddedMovedResizedRecolouredAndDeleted() throws Exception {
        NB_Edit edit = AppFlow.editor();
        edit.findViewById(R.id.img_sticker).performClick();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.layout_sticker).getVisibility());
        idle();
        ((RecyclerView) edit.findViewById(R.id.rcv_stickers)).getChildAt(0).performClick();
        idle();
        RelativeLayout main = edit.findViewById(R.id.relative_main);
        NB_StickerView s = (NB_StickerView) main.getChildAt(main.getChildCount() - 1);
        // Centred, shrunk to half the canvas at most.
        Bitmap b = s.getBitmap();
        // k is the sticker's starting scale: 1 unless the bitmap is wider or taller than half the
        // view, so a 400-wide bitmap in a 400-wide view gives 200/400 = 0.5.
        float k = Math.min(1f, Math.min(s.getWidth() / 2f / b.getWidth(), s.getHeight() / 2f / b.getHeight()));
        float cx = s.getWidth() / 2f, cy = s.getHeight() / 2f, hw = b.getWidth() * k / 2, hh = b.getHeight() * k / 2;

        // A point 5 px left of the bitmap misses at first; after the centre moves 20 px left, the
        // same point lies 15 px inside the new left edge, which shows the sticker moved.
        assertFalse(tap(s, cx - hw - 5, cy));
        assertTrue(drag(s, cx, cy, cx - 20, cy));
        assertTrue(tap(s, cx - hw - 5, cy));
        cx -= 20;

        assertFalse(tap(s, cx + hw + 5, cy));
        // Dragging the bottom-right handle out to 1.5 times its offset scales the sticker by 1.5
        // about its centre, so hw 50 becomes 75 and a point 5 px past the old right edge now hits.
        assertTrue(drag(s, cx + hw, cy + hh, cx + 1.5f * hw, cy + 1.5f * hh));
        assertTrue(tap(s, cx + hw + 5, cy));
        hw *= 1.5f;
        hh *= 1.5f;

        // The top-right corner opens the RGB screen for a result.
        assertTrue(tap(s, cx + hw, cy - hh));
        Intent toRgb = shadowOf(edit).getNextStartedActivityForResult().intent;
        NB_Sticker_RGB rgb = Robolectric.buildActivity(NB_Sticker_RGB.class, toRgb).setup().get();
        ((SeekBar) rgb.findViewById(R.id.rgb_seek_red)).setProgress(0);
        rgb.findViewById(R.id.rgb_done).performClick();
        shadowOf(edit).receiveResult(toRgb, shadowOf(rgb).getResultCode(), null);
        b = s.getBitmap();
        assertSame(NB_Util.sticker, b);
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++)
                assertEquals(0, Color.red(b.getPixel(x, y)));

        edit.findViewById(R.id.img_text).performClick();
        Intent toText = shadowOf(edit).getNextStartedActivityForResult().intent;
        // NB_Util.sticker carries the text sticker's 80×40 bitmap into the editor; tx, ty below is
        // its top-left corner once it is centred.
        NB_Util.sticker = filled(80, 40, Color.BLACK);
        shadowOf(edit).receiveResult(toText, Activity.RESULT_OK, null);
        idle();
        NB_TextSticker t = (NB_TextSticker) main.getChildAt(main.getChildCount() - 1);
        float tx = t.getWidth() / 2f - 40, ty = t.getHeight() / 2f - 20;

        tap(s, cx, cy); // img_text took it out of edit; a touch inside brings it back
        // A touch at the canvas corner, away from both stickers, takes them out of edit.
        touch(main, MotionEvent.ACTION_DOWN, 2, 2);
        touch(main, MotionEvent.ACTION_UP, 2, 2);
        idle();
        // Out of edit, a touch on a delete handle off the bitmap goes through.
        assertFalse(tap(t, tx - 4, ty - 4));
        assertFalse(tap(s, cx - hw - 4, cy - hh - 4));

        // Tapping the text's centre puts it back in edit, so its top-left delete handle then
        // removes it and empties the static text list.
        tap(t, tx + 40, ty + 20);
        assertTrue(tap(t, tx - 4, ty - 4));
        assertNull(t.getParent());
        assertTrue(NB_Edit.mViews_TextStickers.isEmpty());
        tap(s, cx, cy);
        // With the image sticker back in edit, its top-left handle deletes it and empties
        // mViews_stickers.
        assertTrue(tap(s, cx - hw - 4, cy - hh - 4));
        assertNull(s.getParent());
        assertTrue(NB_Edit.mViews_stickers.isEmpty());
    }

    @Test
    public void handlesWorkOnlyInEditAndOutsideIsNotConsumed() {
        final StringBuilder log = new StringBuilder();
        NB_ImageSticker s = new NB_ImageSticker(RuntimeEnvironment.getApplication());
        s.setOperationListener(new NB_ImageSticker.OperationListener() {
            public void onDeleteClick() { log.append("delete "); }
            public void onEdit(NB_ImageSticker v) { log.append("edit "); }
            public void onTop(NB_ImageSticker v) { log.append("top "); }
        });
        s.setStickerBitmap(filled(100, 50, Color.RED));
        s.layout(0, 0, 200, 200); // the bitmap lands on 50..150 x 75..125
        // Before setInEdit, the top-left handle corner is not consumed.
        assertFalse(tap(s, 46, 71));
        s.setInEdit(true);
        // In edit, the top-left delete handle, the top-right handle and the bitmap centre all hit,
        // while (100,60) above the bitmap misses.
        assertTrue(tap(s, 46, 71));
        assertTrue(tap(s, 154, 71));
        assertTrue(tap(s, 100, 100));
        assertFalse(tap(s, 100, 60));
        // A quarter turn of the resize handle about the centre stands the bitmap upright.
        assertTrue(drag(s, 150, 125, 75, 150));
        assertTrue(tap(s, 100, 60));
        // The drag adds no log entry: the four entries come from the delete, top and two edit
        // callbacks.
        assertEquals("delete top edit edit ", log.toString());
    }

    @Test
    public void doneScalesEachChannelByItsBar() {
        NB_Edit.rgbSticker = filled(4, 4, Color.rgb(200, 100, 50));
        NB_Sticker_RGB rgb = Robolectric.buildActivity(NB_Sticker_RGB.class).setup().get();
        ((SeekBar) rgb.findViewById(R.id.rgb_seek_green)).setProgress(0);
        rgb.findViewById(R.id.rgb_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(rgb).getResultCode());
        assertEquals(Color.rgb(200, 0, 50), NB_Util.sticker.getPixel(1, 1));
    }

    @Test
    public void closeCancels() {
        NB_Edit.rgbSticker = filled(4, 4, Color.WHITE);
        NB_Util.sticker = null;
        NB_Sticker_RGB rgb = Robolectric.buildActivity(NB_Sticker_RGB.class).setup().get();
        rgb.findViewById(R.id.rgb_close).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(rgb).getResultCode());
        assertTrue(rgb.isFinishing());
        // Close cancels and leaves NB_Util.sticker null.
        assertNull(NB_Util.sticker);
    }
}
