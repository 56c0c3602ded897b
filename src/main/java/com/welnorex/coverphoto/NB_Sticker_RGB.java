/*
 * Shows the sticker bitmap from NB_Edit.rgbSticker and recolours a copy of it as three seek bars
 * move. Each bar change rebuilds the whole copy from the unchanged source through a scaling colour
 * matrix, so changes never compound. Done stores a fresh copy in NB_Util.sticker with RESULT_OK.
 * Close or back returns RESULT_CANCELED and leaves NB_Util.sticker as it was.
 */
package com.welnorex.coverphoto;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

/**
 * Recolours the sticker in NB_Edit.rgbSticker: each bar scales its own channel, all starting at
 * full. Done returns the result in NB_Util.sticker.
 */
public class NB_Sticker_RGB extends AppCompatActivity {
    ImageView rgb_img;
    SeekBar seek_red, seek_green, seek_blue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nb_activity_sticker_rgb);
        rgb_img = (ImageView) findViewById(R.id.rgb_img);
        seek_red = (SeekBar) findViewById(R.id.rgb_seek_red);
        seek_green = (SeekBar) findViewById(R.id.rgb_seek_green);
        seek_blue = (SeekBar) findViewById(R.id.rgb_seek_blue);

        // Until a bar moves, the original is shown as it is.
        rgb_img.setImageBitmap(NB_Edit.rgbSticker);

        // One listener serves all three bars. It ignores which bar moved and reads all three, so
        // any change redraws with the current mix.
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                rgb_img.setImageBitmap(recolor());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        seek_red.setOnSeekBarChangeListener(listener);
        seek_green.setOnSeekBarChangeListener(listener);
        seek_blue.setOnSeekBarChangeListener(listener);

        findViewById(R.id.rgb_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NB_Util.sticker = recolor();
                setResult(RESULT_OK);
                finish();
            }
        });

        findViewById(R.id.rgb_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    // A new bitmap with each channel of the sticker scaled by its bar (max 255).
    private Bitmap recolor() {
        Bitmap src = NB_Edit.rgbSticker;
        // ARGB_8888 keeps an alpha channel, so the sticker's transparent parts stay transparent in
        // the copy.
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix cm = new ColorMatrix();
        // Each factor is progress / 255 and alpha keeps a factor of 1, so transparency is
        // unchanged. For example, red at 128 scales a red value of 200 to about 100 (200 * 128 /
        // 255 = 100.4).
        cm.setScale(seek_red.getProgress() / 255f, seek_green.getProgress() / 255f, seek_blue.getProgress() / 255f, 1);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }

    @Override
    public void onBackPressed() {
        // The result is set before super, which finishes the activity, so the caller sees a
        // cancel.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
