/*
 * Lets the user preview GPU filters on the shared bitmap NB_Edit.editbmp and hands the chosen
 * result back to the caller. onCreate builds one filter per FilterType, sizes the preview to the
 * bitmap, and starts set_Thumb, which renders every filter into thumbnails off the UI thread and
 * then attaches the horizontal list. Picking an item goes through set_Effects and switchFilterTo,
 * which install the filter and a FilterAdjuster that the seek bar drives. Done writes the filtered
 * bitmap to NB_Util.effectbmp and returns RESULT_OK; close and back return RESULT_CANCELED.
 */
package com.welnorex.coverphoto;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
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

import com.welnorex.coverphoto.Adapter.NB_Effects_Adapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class NB_Effects extends AppCompatActivity {

    RecyclerView rcv_effect;
    SeekBar seekbar;
    GPUImageView gpuImage;
    ImageView img_close;
    LinearLayout layout_seekbar;

    ImageView img_effect_done;
    RelativeLayout relative_effect;
    /**
     * Filters in FilterType declaration order; an index here matches the same index in filters1
     * and thum_bmp, and set_Effects relies on that.
     */
    List<GPUImageFilter> filterList = new ArrayList<>();
    public static List<NB_GPUImageFilterTools.FilterType> filters1 = new LinkedList<>();
    NB_Effects_Adapter adapter;
    /**
     * Filled by set_Thumb in filterList order with one full-size filtered copy of NB_Edit.editbmp
     * per filter, and handed to the adapter only once complete.
     */
    ArrayList<Bitmap> thum_bmp = new ArrayList<>();
    set_Thumb setthumb;

    /**
     * Null until the first filter is chosen, so seek bar moves before that only re-render the
     * preview.
     */
    NB_GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    PowerManager.WakeLock wl;
    GPUImageFilter mFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.nb_activity_effects);

        rcv_effect = (RecyclerView) findViewById(R.id.rcv_effects);
        seekbar = (SeekBar) findViewById(R.id.seek_effect);
        gpuImage = (GPUImageView) findViewById(R.id.gpuimage);

        img_close = (ImageView) findViewById(R.id.img_close);

        layout_seekbar = (LinearLayout) findViewById(R.id.layout_seekbar);
        img_effect_done = (ImageView) findViewById(R.id.img_effect_done);
        relative_effect = (RelativeLayout) findViewById(R.id.relative_effect);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Created here but held only between onResume and onPause, keeping the screen bright while
        // the activity is visible.
        wl = pm.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE), "DoNjfdhotDimScreen");

        RelativeLayout.LayoutParams param_seekbar = (RelativeLayout.LayoutParams) layout_seekbar.getLayoutParams();

        int h = getResources().getDisplayMetrics().heightPixels;
        int w = getResources().getDisplayMetrics().widthPixels;

        param_seekbar.width = w;
        // The seek bar strip spans the full screen width and a seventh of its height, e.g. a 1920
        // px tall screen gives 274 px.
        param_seekbar.height = h / 7;
        param_seekbar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout_seekbar.setLayoutParams(param_seekbar);

        // Replaces the static list with a fixed-size view of every FilterType value, so the loop
        // below builds exactly one filter per type.
        filters1 = Arrays.asList(NB_GPUImageFilterTools.FilterType.values());

        for (int i = 0; i < filters1.size(); i++) {
            filterList.add(NB_GPUImageFilterTools.createFilterForType(this, filters1.get(i)));
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) gpuImage.getLayoutParams();

        // The preview takes the bitmap's own pixel size and is centred in its frame, so
        // NB_Edit.editbmp must already be set when this activity starts.
        layoutParams.width = NB_Edit.editbmp.getWidth();
        layoutParams.height = NB_Edit.editbmp.getHeight();
        layoutParams.gravity = Gravity.CENTER;

        gpuImage.setLayoutParams(layoutParams);

        try {

            System.gc();

            setthumb = new set_Thumb();
            // Thumbnails render in the background; the progress dialog it shows cannot be
            // cancelled, so the user waits until the list is attached.
            setthumb.execute();

        } catch (Exception e) {

        }

        gpuImage.setImage(NB_Edit.editbmp);

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                System.gc();

                NB_Effects.this.setResult(RESULT_CANCELED);
                NB_Effects.this.finish();
            }
        });

        img_effect_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                System.gc();

                // Renders the current filter onto the unmodified source bitmap at full size, so
                // the result does not depend on the preview's scaled view.
                NB_Util.effectbmp = gpuImage.getGPUImage().getBitmapWithFilterApplied(NB_Edit.editbmp);

                gpuImage.requestRender();

                // Only a non-null render closes the screen with RESULT_OK; otherwise the user
                // stays here.
                if (NB_Util.effectbmp != null)

                {

                    NB_Effects.this.setResult(RESULT_OK);
                    NB_Effects.this.finish();
                }
            }
        });

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is passed through unchanged; the adjuster maps it into the active
                // filter's own range.
                if (mFilterAdjuster != null) {
                    mFilterAdjuster.adjust(progress);
                }
                gpuImage.requestRender();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Installs a filter only when none is active yet or the new one is of a different class;
     * choosing one whose class matches the current filter, or null once a filter is set, leaves
     * the preview unchanged. Each switch builds a new FilterAdjuster, and the seek bar is shown
     * only when that filter can be adjusted.
     */
    private void switchFilterTo(final GPUImageFilter filter) {

        if (mFilter == null
                || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {

            mFilter = filter;
            gpuImage.setFilter(mFilter);
            // The image is set again after the filter so the view renders the source with the new
            // filter.
            gpuImage.setImage(NB_Edit.editbmp);

            mFilterAdjuster = new NB_GPUImageFilterTools.FilterAdjuster(mFilter);

            layout_seekbar.setVisibility(mFilterAdjuster.canAdjust() ? View.VISIBLE
                    : View.GONE);
        }
    }

    /**
     * Position indexes filterList, so it must lie between zero and its size minus one.
     */
    public void set_Effects(int position) {

        switchFilterTo(filterList.get(position));

        gpuImage.requestRender();

        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.gc();

        // Paired with the release in onPause, whose isHeld check skips a lock that is not
        // currently held.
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

        System.gc();

        NB_Effects.this.setResult(RESULT_CANCELED);
        NB_Effects.this.finish();

    }

    /**
     * Runs before the adapter exists, so no effect can be chosen until onPostExecute attaches the
     * list.
     */
    public class set_Thumb extends AsyncTask<Void, Void, Void> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(NB_Effects.this);
            pd.setMessage("Please Wait !!!");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            Bitmap bmp_temp = null;

            for (int i = 0; i < filterList.size(); i++) {

                System.gc();

                // A fresh offscreen GPUImage per filter keeps each render independent of the
                // preview view, and deleteImage frees its image once the copy has been taken.
                GPUImage mGPUImage = new GPUImage(NB_Effects.this);

                mGPUImage.setImage(NB_Edit.editbmp);
                mGPUImage.setFilter(filterList.get(i));

                bmp_temp = mGPUImage.getBitmapWithFilterApplied(NB_Edit.editbmp);

                thum_bmp.add(bmp_temp);

                mGPUImage.deleteImage();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            pd.dismiss();

            // The adapter gets filterList and thum_bmp together; their indexes line up because
            // both were built in the same order.
            adapter = new NB_Effects_Adapter(NB_Effects.this, NB_Edit.editbmp, filterList, thum_bmp);
            rcv_effect.setAdapter(adapter);

            LinearLayoutManager layout = new LinearLayoutManager(NB_Effects.this, LinearLayoutManager.HORIZONTAL, false);
            rcv_effect.setLayoutManager(layout);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {

            if (setthumb != null) {
                // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the adapter
                // is not attached after destroy and its dialog is dismissed here.
                if (setthumb.getStatus() != AsyncTask.Status.FINISHED) {
                    setthumb.cancel(true);
                    setthumb.pd.dismiss();
                }
            }

        } catch (Exception e) {

        }

    }
}
