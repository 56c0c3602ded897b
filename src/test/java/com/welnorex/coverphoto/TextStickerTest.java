/*
 * Drives the text-sticker screen under Robolectric, and the main test covers the whole round trip.
 * The editor opens the screen for a result, text is typed in a dialog, and size, font, color,
 * shadow and a two-color gradient are each checked on the preview TextView. Applying leaves a
 * bitmap in NB_Util.sticker, which the editor adds as a sticker view once it receives the result;
 * cancelling adds nothing. The other tests check that every tool only shows a toast while there is
 * no text, and how the size and blur bars map progress to text size and shadow.
 */
package com.welnorex.coverphoto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nb.Sticker.NB_TextSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TextStickerTest {

    /**
     * Runs the tasks queued on the main looper, so work that click handlers post is done before
     * the next step or assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a tool, then taps a swatch or font of the list it opened. */
    private static void pick(Activity a, int tool, int list, int position) {
        // The idle after this click lets the opened list lay out its rows; RecyclerView.getChildAt
        // counts only laid-out rows, so position must be a row on screen.
        a.findViewById(tool).performClick();
        idle();
        ((RecyclerView) a.findViewById(list)).getChildAt(position).performClick();
        idle();
    }

    /**
     * TextView.getTextSize reports pixels, so sizes are compared after converting sp with this
     * activity's display metrics.
     */
    private static float sp(Activity a, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, a.getResources().getDisplayMetrics());
    }

    @Test
    public void textIsStyledAndAppliedAsATextStickerOnEdit() throws Exception {
        NB_Edit edit = AppFlow.editor();
        edit.findViewById(R.id.img_text).performClick();
        // The same request intent builds the sticker activity and later carries its result back to
        // the editor.
        Intent request = shadowOf(edit).getNextStartedActivityForResult().intent;
        NB_Text_Sticker t = Robolectric.buildActivity(NB_Text_Sticker.class, request).setup().get();
        TextView tv = t.findViewById(R.id.tv_text);

        t.findViewById(R.id.img_add_text).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_txt)).setText("Hello");
        d.findViewById(R.id.img_txt_done).performClick();
        assertFalse(d.isShowing());
        assertEquals("Hello", tv.getText().toString());

        t.findViewById(R.id.img_font_size).performClick();
        ((SeekBar) t.findViewById(R.id.seekbar_size)).setProgress(40);
        // Progress maps straight to sp: 40 gives 40sp.
        assertEquals(sp(t, 40), tv.getTextSize(), 0.01f);

        // The monospaced font gives narrow and wide letters one width.
        pick(t, R.id.img_font_style, R.id.rcv_font_style, Arrays.asList(t.font_arr).indexOf("DejaVuSansMono.ttf"));
        assertEquals(tv.getPaint().measureText("iiii"), tv.getPaint().measureText("WWWW"), 0.01f);

        pick(t, R.id.img_font_color, R.id.rcv_font_color, 2);
        assertEquals(Color.parseColor("#F44336"), tv.getCurrentTextColor());

        pick(t, R.id.img_shadow_color, R.id.rcv_shadow_color, 5);
        int shadow = Color.parseColor("#3F51B5");
        assertEquals(shadow, tv.getShadowColor());
        assertEquals(10f, tv.getShadowRadius(), 0f);
        assertEquals(20f, tv.getShadowDy(), 0f);
        ((SeekBar) t.findViewById(R.id.seekbar_shadow)).setProgress(50);
        // Moving the blur bar to 50 keeps the picked shadow color and changes the radius from 10
        // to 15.
        assertEquals(shadow, tv.getShadowColor());
        assertEquals(15f, tv.getShadowRadius(), 0f);

        t.findViewById(R.id.img_blur).performClick();
        Shader gradient = tv.getPaint().getShader();
        assertTrue(gradient instanceof LinearGradient);
        pick(t, R.id.tv_one, R.id.rcv_first_color, 4);
        assertEquals(Color.parseColor("#9C27B0"), ((ColorDrawable) t.findViewById(R.id.tv_one).getBackground()).getColor());
        // assertNotSame shows that a color pick installs a new LinearGradient object rather than
        // editing the old shader.
        assertNotSame(gradient, tv.getPaint().getShader());
        gradient = tv.getPaint().getShader();
        pick(t, R.id.tv_two, R.id.rcv_second_color, 3);
        assertEquals(Color.parseColor("#E91E63"), ((ColorDrawable) t.findViewById(R.id.tv_two).getBackground()).getColor());
        assertNotSame(gradient, tv.getPaint().getShader());

        // The width is read before applying because the bitmap is expected to be 10 pixels wider;
        // a 300-pixel preview gives 310.
        int width = tv.getWidth();
        t.findViewById(R.id.img_apply).performClick();
        assertTrue(t.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(t).getResultCode());
        Bitmap b = NB_Util.sticker;
        assertEquals(width + 10, b.getWidth());
        // Comparing with a blank bitmap of the same size and config shows that something was
        // drawn.
        assertFalse(b.sameAs(Bitmap.createBitmap(b.getWidth(), b.getHeight(), b.getConfig())));

        RelativeLayout main = edit.findViewById(R.id.relative_main);
        // Counting the children first lets the test check that exactly one view, the sticker at
        // index children, is added.
        int children = main.getChildCount();
        shadowOf(edit).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(children + 1, main.getChildCount());
        assertTrue(main.getChildAt(children) instanceof NB_TextSticker);

        // A second round checks that a cancelled screen leaves the editor's child count unchanged.
        edit.findViewById(R.id.img_text).performClick();
        request = shadowOf(edit).getNextStartedActivityForResult().intent;
        NB_Text_Sticker other = Robolectric.buildActivity(NB_Text_Sticker.class, request).setup().get();
        other.findViewById(R.id.img_cancel).performClick();
        assertTrue(other.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
        shadowOf(edit).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals(children + 1, main.getChildCount());
    }

    @Test
    public void withoutTextEveryToolOnlyAsksForText() {
        // Built without the editor's intent, with no text typed yet.
        NB_Text_Sticker t = Robolectric.buildActivity(NB_Text_Sticker.class).setup().get();
        String ask = t.getString(R.string.pls_add_text);
        int[] tools = {R.id.img_font_size, R.id.img_font_style, R.id.img_font_color, R.id.img_shadow_color,
                R.id.img_blur, R.id.tv_one, R.id.tv_two, R.id.img_apply};
        int[] panels = {R.id.layout_font_size, R.id.layout_font_style, R.id.layout_font_color, R.id.layout_shadow_color,
                R.id.layout_seekbar_shadow, R.id.layout_blur_num, R.id.layout_first_color, R.id.layout_second_color};
        for (int tool : tools) {
            // The reset makes the latest toast come from this click alone.
            ShadowToast.reset();
            t.findViewById(tool).performClick();
            assertEquals(ask, ShadowToast.getTextOfLatestToast());
            // Every panel must stay hidden after every tool click.
            for (int panel : panels)
                assertEquals(View.GONE, t.findViewById(panel).getVisibility());
        }
        // Even the apply tool does not finish the screen while there is no text.
        assertFalse(t.isFinishing());
    }

    @Test
    public void sizeBarHasAFloorOf17AndBlurBarSetsTheShadowByRange() {
        NB_Text_Sticker t = Robolectric.buildActivity(NB_Text_Sticker.class).setup().get();
        TextView tv = t.findViewById(R.id.tv_text);
        SeekBar size = t.findViewById(R.id.seekbar_size);
        size.setProgress(18);
        assertEquals(sp(t, 18), tv.getTextSize(), 0.01f);
        // Progress 3 is raised to the floor of 17, and the text size follows at 17sp.
        size.setProgress(3);
        assertEquals(17, size.getProgress());
        assertEquals(sp(t, 17), tv.getTextSize(), 0.01f);

        SeekBar blur = t.findViewById(R.id.seekbar_shadow);
        // progress, radius, dy
        int[][] rules = {{30, 10, 10}, {0, 0, 0}, {50, 15, 0}, {80, 10, -18}};
        // Each row sets the blur bar and checks radius and dy: 0 clears the shadow, 30 gives 10
        // and 10, 50 gives 15 and 0, and 80 gives 10 and -18.
        for (int[] r : rules) {
            blur.setProgress(r[0]);
            assertEquals(r[1], tv.getShadowRadius(), 0f);
            assertEquals(r[2], tv.getShadowDy(), 0f);
            // The shadow color is 0 only for progress 0 and white otherwise, although no shadow
            // color was picked in this test.
            assertEquals(r[0] == 0 ? 0 : Color.WHITE, tv.getShadowColor());
        }
    }
}
