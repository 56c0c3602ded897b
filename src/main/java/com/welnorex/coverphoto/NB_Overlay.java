/*
 * Lets the user lay one of eight bundled overlay images over the bitmap in NB_Edit.editbmp and
 * keep the blend. onCreate sizes the frame and both image views to that bitmap's pixel size. It
 * then starts the OverLay task, which decodes the drawables into overlay_arr in the background and
 * attaches a horizontal NB_OverLayAdapter once done. setOverlay(pos) stretches the chosen overlay
 * to the edit bitmap and shows it, and the seek bar sets its opacity. Done snapshots the frame
 * into NB_Util.layerBMP and returns RESULT_OK, while the close button returns RESULT_CANCELED.
 */
package com.welnorex.coverphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.welnorex.coverphoto.Adapter.NB_OverLayAdapter;

import java.util.ArrayList;

public class NB_Overlay extends AppCompatActivity {

    PowerManager.WakeLock wl;
    ImageView img_back, img_done, img_overlay, img_main;
    SeekBar seek_overlay;
    RecyclerView rcv_overlay;
    NB_OverLayAdapter overlay_adapter;
    /**
     * Filled on the background thread and only handed to the adapter in onPostExecute, so it is
     * empty or partial before the list appears.
     */
    ArrayList<Bitmap> overlay_arr = new ArrayList<>();
    OverLay overThumb;
    FrameLayout frame;
    LinearLayout layout_seekbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nb_activity_overlay);

        img_back = (ImageView) findViewById(R.id.img_close);
        img_done = (ImageView) findViewById(R.id.img_done);
        img_overlay = (ImageView) findViewById(R.id.img_overlay);
        img_main = (ImageView) findViewById(R.id.img_main);
        seek_overlay = (SeekBar) findViewById(R.id.seekBar);
        rcv_overlay = (RecyclerView) findViewById(R.id.rcv_overlay);
        frame = (FrameLayout) findViewById(R.id.frame);
        layout_seekbar = (LinearLayout) findViewById(R.id.layout_seekbar);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNjfdhotDimScreen");

        // Image alpha runs 0 to 255, and it multiplies with the 0.5 view alpha set below. Progress
        // 255 therefore shows the overlay at half strength, and progress 128 shows it at about 0.5
        // × 128/255 ≈ 0.25.
        seek_overlay.setProgress(255);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frame.getLayoutParams();
        // Matching the frame to the edit bitmap gives the done snapshot the same dimensions; for
        // example, a 720×720 bitmap yields a 720×720 frame and capture.
        params.width = NB_Edit.editbmp.getWidth();
        params.height = NB_Edit.editbmp.getHeight();
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        frame.setLayoutParams(params);

        FrameLayout.LayoutParams layout_params = (FrameLayout.LayoutParams) img_overlay.getLayoutParams();
        layout_params.width = NB_Edit.editbmp.getWidth();
        layout_params.height = NB_Edit.editbmp.getHeight();
        layout_params.gravity = Gravity.CENTER;
        img_overlay.setScaleType(ImageView.ScaleType.FIT_XY);
        img_overlay.setLayoutParams(layout_params);

        FrameLayout.LayoutParams main_params = (FrameLayout.LayoutParams) img_main.getLayoutParams();
        main_params.width = NB_Edit.editbmp.getWidth();
        main_params.height = NB_Edit.editbmp.getHeight();
        main_params.gravity = Gravity.CENTER;
        img_main.setLayoutParams(main_params);

        RelativeLayout.LayoutParams seek = (RelativeLayout.LayoutParams) layout_seekbar.getLayoutParams();
        // The seek bar panel spans the screen width and one seventh of its height, for example
        // 1920 / 7 = 274 px on a 1920 px tall screen.
        seek.width = getResources().getDisplayMetrics().widthPixels;
        seek.height = getResources().getDisplayMetrics().heightPixels / 7;
        seek.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout_seekbar.setLayoutParams(seek);


        img_main.setImageBitmap(NB_Edit.editbmp);
        img_overlay.setAlpha(0.5f);

        try {
            // Any exception from creating or starting the task is swallowed, leaving the overlay
            // list empty.
            overThumb = new OverLay();
            overThumb.execute();
        } catch (Exception e) {
        }

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        seek_overlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                img_overlay.setImageAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        img_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawing cache renders the frame with both image views stacked. createBitmap
                // copies it, so the cache can be destroyed afterwards without losing layerBMP.
                frame.setDrawingCacheEnabled(true);
                frame.buildDrawingCache();
                Bitmap bitmap = Bitmap.createBitmap(frame.getDrawingCache());
                if (bitmap != null) {
                    NB_Util.layerBMP = bitmap;
                    frame.destroyDrawingCache();
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    public void setOverLay() {
        // Decoding order fixes the list positions 0 to 7 that setOverlay(pos) indexes into.
        Bitmap btm0 = BitmapFactory.decodeResource(getResources(),R.drawable.layer_00);
        overlay_arr.add(btm0);
        Bitmap btm1 = BitmapFactory.decodeResource(getResources(),R.drawable.layer_01);
        overlay_arr.add(btm1);
        Bitmap btm2 = BitmapFactory.decodeResource(getResources(),R.drawable.layer_02);
        overlay_arr.add(btm2);
        Bitmap btm3 = BitmapFactory.decodeResource(getResources(),R.drawable.layer_03);
        overlay_arr.add(btm3);
        Bitmap btm4 = BitmapFactory.decodeResource(getResources(),R.drawable.layer_04);
        overlay_arr.add(btm4);
        Bitmap btm5 = BitmapFactory.decodeResource(getResources(),R.drawable.layer_05);
        overlay_arr.add(btm5);
        Bitmap btm6 = BitmapFactory.decodeResource(getResources(),R.drawable.layer_06);
        overlay_arr.add(btm6);
        Bitmap btm7 = BitmapFactory.decodeResource(getResources(),R.drawable.layer_07);
        overlay_arr.add(btm7);
    }

    public void setOverlay(int pos) {
        // pos must be within the loaded entries, 0 to size − 1, or get throws
        // IndexOutOfBoundsException.
        Bitmap btm = overlay_arr.get(pos);
        // The overlay is stretched to the edit bitmap's exact size regardless of aspect ratio, and
        // filtering is off, so scaling uses nearest-neighbour sampling.
        btm = Bitmap.createScaledBitmap(btm, NB_Edit.editbmp.getWidth(), NB_Edit.editbmp.getHeight(), false);
        img_overlay.setImageBitmap(btm);
    }

    @Override
    protected void onResume() {
        super.onResume();
        wl.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wl != null && wl.isHeld()) {
            wl.release();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (overThumb != null) {
                // cancel(true) interrupts the decoding thread, and a cancelled AsyncTask skips
                // onPostExecute, so no adapter is attached to a destroyed activity.
                if (overThumb.getStatus() != AsyncTask.Status.FINISHED) {
                    overThumb.cancel(true);
                }
            }
        } catch (Exception e) {

        }
    }

    public class OverLay extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread and touches only overlay_arr; views are set up later in
            // onPostExecute.
            setOverLay();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The adapter receives the decoded overlays together with the edit bitmap.
            overlay_adapter = new NB_OverLayAdapter(NB_Overlay.this, overlay_arr, NB_Edit.editbmp);
            rcv_overlay.setAdapter(overlay_adapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(NB_Overlay.this, LinearLayoutManager.HORIZONTAL, false);
            rcv_overlay.setLayoutManager(layoutManager);
        }
    }
}
