/*
 * Lets the user crop the image held in NB_Util.bg, after rotating or flipping it and choosing a
 * crop ratio. onCreate wires the views and starts SetBitmap, which schedules resize on the main
 * thread about two seconds later. resize fits the image into the crop container and only then
 * enables the done button. Done reads the cropped area from CropImageView. In the check flow the
 * result goes into NB_Util.sticker for the caller; otherwise the app moves on to NB_Edit, after an
 * interstitial ad if one has loaded.
 */
package com.welnorex.coverphoto;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.edmodo.cropper.CropImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

@SuppressWarnings("deprecation")
public class NB_Crop extends AppCompatActivity {

    CropImageView crop_img;
    /**
     * The image after resize has fitted it to the container. It stays null until then, and the
     * done handler ignores taps while it is null.
     */
    public Bitmap c;
    /**
     * cropBmp is the working image that the rotate and flip handlers replace. croppedBMP holds the
     * last result of getCroppedImage. Both are static, so they outlive this activity instance.
     */
    public static Bitmap croppedBMP, cropBmp;
    PowerManager.WakeLock wl;
    InterstitialAd interstitialAd;

    /**
     * Created along with the activity on the main thread, so runnables posted to it run on the UI
     * thread even when they are posted from SetBitmap's worker thread.
     */
    Handler h = new Handler();

    ImageView img_crop, img_back, img_crop_done, img_left_flip, img_right_flip, img_free,
            img_square, img_three_four, img_four_three, img_nine_sixteen, img_sixteen_nine;
    ImageView img_flip_horizontal, img_flip_vertical, img_fb_cover;
    /**
     * Tracks whether the ratio panel is open. Each ratio choice resets it to false, so the next
     * crop tap opens the panel again.
     */
    boolean is_crop = false;
    DisplayMetrics metrics;
    int screenheight, screenwidth;

    LinearLayout crop, layout_ratio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nb_activity_crop);

        // Called first so the ad has as long as possible to load before the done tap checks
        // isLoaded.
        loadInterstitial();

        crop = findViewById(R.id.crop);
        layout_ratio = findViewById(R.id.layout_ratio);
        crop_img = findViewById(R.id.crop_img);
        img_back = findViewById(R.id.img_back);
        img_crop_done = findViewById(R.id.img_crop_done);
        img_crop = findViewById(R.id.img_crop);

        img_left_flip = findViewById(R.id.img_flip_left);
        img_right_flip = findViewById(R.id.img_flip_right);

        img_flip_horizontal = findViewById(R.id.img_flip_horizontal);
        img_flip_vertical = findViewById(R.id.img_flip_vertical);
        img_fb_cover = findViewById(R.id.img_fb_cover);
        img_free = findViewById(R.id.img_free);
        img_square = findViewById(R.id.img_square);
        img_three_four = findViewById(R.id.img_three_four);
        img_four_three = findViewById(R.id.img_four_three);
        img_nine_sixteen = findViewById(R.id.img_nine_sixteen);
        img_sixteen_nine = findViewById(R.id.img_sixteen_nine);

        final PowerManager pm = (PowerManager) this
                .getSystemService(Context.POWER_SERVICE);
        // A full wake lock keeps the screen on at full brightness. It is only acquired in
        // onResume.
        wl = pm.newWakeLock(
                PowerManager.FULL_WAKE_LOCK,
                "DoNjfdhotDimScreen");

        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                layout_ratio.getLayoutParams();
        layoutParams.width = screenwidth;
        // The ratio panel takes the full screen width and a seventh of its height, e.g. 1920 px
        // tall gives 274 px after integer division.
        layoutParams.height = screenheight / 7;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout_ratio.setLayoutParams(layoutParams);

        // Precondition: NB_Util.bg must already hold a bitmap, because resize and every transform
        // handler dereference cropBmp.
        cropBmp = NB_Util.bg;// previous image

        SetBitmap bm = new SetBitmap();
        bm.execute();

        // c is only set by resize, so done stays disabled until resize has fitted the image and
        // sets the button state again.
        if (c != null) {
            img_crop_done.setEnabled(true);
        } else {
            img_crop_done.setEnabled(false);
        }

        // back image
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When check is set, this screen returns a result to its caller. Otherwise it
                // navigates back to NB_Gallery_Images itself.
                if (NB_Util.check) {
                    setResult(RESULT_CANCELED);
                    finish();
                } else {
                    Intent i = new Intent(NB_Crop.this,
                            NB_Gallery_Images.class);
                    startActivity(i);
                    finish();

                }
            }
        });

        // crop done
        img_crop_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (c != null) {
                    // getCroppedImage cuts out the area under the current crop box, so any ratio
                    // chosen earlier shapes the result.
                    croppedBMP = crop_img.getCroppedImage();
                    if (croppedBMP != null) {

                        if (NB_Util.check) {
                            NB_Util.sticker = croppedBMP;
                            setResult(RESULT_OK);
                            finish();

                        } else {
                            // If the ad has not finished loading, navigation happens at once.
                            // Otherwise it is deferred to onAdClosed, so the activity stays open
                            // while the ad shows.
                            if (interstitialAd.isLoaded()) {
                                interstitialAd
                                        .setAdListener(new AdListener() {
                                            @Override
                                            public void onAdClosed() {
                                                Intent i = new Intent(
                                                        NB_Crop.this,
                                                        NB_Edit.class);
                                                startActivity(i);
                                                finish();
                                            }
                                        });
                                interstitialAd.show();
                            } else {
                                Intent i = new Intent(NB_Crop.this,
                                        NB_Edit.class);
                                startActivity(i);
                                finish();

                            }
                        }
                    }
                }

            }
        });

        // crop image
        img_crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!is_crop) {
                    is_crop = true;
                    layout_ratio.setVisibility(View.VISIBLE);
                } else {
                    is_crop = false;
                    layout_ratio.setVisibility(View.GONE);

                }
            }
        });

        // rotate left
        img_left_flip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Matrix matrix = new Matrix();
                // On an identity matrix, preRotate and postRotate give the same result, so the two
                // rotate handlers differ only in direction. Width and height swap, e.g. 600x400
                // becomes 400x600. Filtering smooths the resampling.
                matrix.preRotate(-90);
                cropBmp = Bitmap.createBitmap(cropBmp, 0, 0, cropBmp.getWidth(),
                        cropBmp.getHeight(), matrix, true);
                crop_img.setImageBitmap(cropBmp);
            }
        });

        // rotate right
        img_right_flip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                cropBmp = Bitmap.createBitmap(cropBmp, 0, 0, cropBmp.getWidth(),
                        cropBmp.getHeight(), matrix, true);
                crop_img.setImageBitmap(cropBmp);
            }
        });

        // flip horizontal
        img_flip_horizontal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Matrix matrix = new Matrix();
                // Mirroring across the vertical axis would place pixels at negative x.
                // createBitmap shifts the transformed bounds back to the origin, so the output
                // keeps the same size.
                matrix.preScale(-1, 1);
                cropBmp = Bitmap.createBitmap(cropBmp, 0, 0, cropBmp.getWidth(),
                        cropBmp.getHeight(), matrix, true);
                crop_img.setImageBitmap(cropBmp);
            }
        });

        // flip vertical
        img_flip_vertical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Matrix matrix = new Matrix();
                matrix.preScale(1, -1);
                cropBmp = Bitmap.createBitmap(cropBmp, 0, 0, cropBmp.getWidth(),
                        cropBmp.getHeight(), matrix, true);
                crop_img.setImageBitmap(cropBmp);
            }
        });

        // fb cover menu
        img_fb_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop_img.setFixedAspectRatio(true);
                // Locks the crop box to the current image's own width-to-height ratio. After a
                // rotation, that ratio is the rotated one.
                crop_img.setAspectRatio(cropBmp.getWidth(), cropBmp.getHeight());
                is_crop = false;
                layout_ratio.setVisibility(View.GONE);
            }
        });

        // free menu
        img_free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop_img.setFixedAspectRatio(false);
                is_crop = false;
                layout_ratio.setVisibility(View.GONE);
            }
        });

        // square
        img_square.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop_img.setFixedAspectRatio(true);
                // Passing the same value twice gives a 1:1 box; the screen width itself has no
                // effect on the ratio.
                crop_img.setAspectRatio(screenwidth, screenwidth);
                is_crop = false;
                layout_ratio.setVisibility(View.GONE);
            }
        });

        // 3:4
        img_three_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop_img.setFixedAspectRatio(true);
                crop_img.setAspectRatio(3, 4);
                is_crop = false;
                layout_ratio.setVisibility(View.GONE);
            }
        });

        // 4:3
        img_four_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop_img.setFixedAspectRatio(true);
                crop_img.setAspectRatio(4, 3);
                is_crop = false;
                layout_ratio.setVisibility(View.GONE);
            }
        });

        // 9:16
        img_nine_sixteen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop_img.setFixedAspectRatio(true);
                crop_img.setAspectRatio(9, 16);
                is_crop = false;
                layout_ratio.setVisibility(View.GONE);
            }
        });

        // 16:9
        img_sixteen_nine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop_img.setFixedAspectRatio(true);
                crop_img.setAspectRatio(16, 9);
                is_crop = false;
                layout_ratio.setVisibility(View.GONE);
            }
        });

    }

    // Fit the bitmap inside the crop container, keeping its aspect ratio
    public Bitmap bitmapResize(Bitmap imageBitmap) {

        // These are the container's laid-out size, which is zero before layout. Both must be
        // non-zero, or the scaled size becomes zero and createScaledBitmap rejects it.
        int width = crop.getWidth();
        int height = crop.getHeight();

        int curWidth = imageBitmap.getWidth();
        int curHeight = imageBitmap.getHeight();

        // Landscape or square: try the full container width and derive the height. If that
        // overflows the container height, shrink the width instead. E.g. 1200x1000 in 1080x800
        // gives bound 900 > 800, so width = 1080*800/900 = 960, for 960x800.
        if (curWidth >= curHeight) {
            int bound = curHeight * width / curWidth;
            if (bound > height) {
                width = width * height / bound;
            } else {
                // The image fits at full width, e.g. 2000x1000 in 1080x1500 gives bound 540, for
                // 1080x540.
                height = bound;
            }
        } else {
            // Portrait mirrors the landscape case with the axes swapped, e.g. 1000x3000 in
            // 1080x1500 gives bound 500 ≤ 1080, for 500x1500. Integer division truncates, so an
            // edge can end up one pixel short.
            int bound = curWidth * height / curHeight;
            if (bound > width) {
                height = height * width / bound;
            } else {
                width = bound;
            }
        }

        return Bitmap.createScaledBitmap(imageBitmap, width, height, true);

    }

    /**
     * The background step only schedules resize. The dialog is shown before that step and
     * dismissed in onPostExecute.
     */
    public class SetBitmap extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;

        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(NB_Crop.this);
            pd.setMessage("Please Wait");
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // resize runs on h's main-thread looper about two seconds later. By then the crop
            // container has normally been laid out, so bitmapResize reads its real size instead of
            // zero.
            h.postDelayed(new resize(), 2000);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pd.isShowing())
                pd.dismiss();
        }

    }

    public class resize implements Runnable {

        @Override
        public void run() {

            // cropBmp is replaced by the fitted copy, so later rotations, flips and the cover
            // ratio all work on the fitted image.
            c = bitmapResize(cropBmp);
            cropBmp = c;

            if (c != null) {

                img_crop_done.setEnabled(true);

                crop_img.setImageBitmap(cropBmp);

                // Sizing the view to the bitmap's exact pixel size keeps the crop overlay matched
                // to the image. The cast requires crop_img's parent to be a LinearLayout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) crop_img.getLayoutParams();
                params.width = cropBmp.getWidth();
                params.height= cropBmp.getHeight();
                params.gravity = Gravity.CENTER;
                crop_img.setLayoutParams(params);

            } else {
                img_crop_done.setEnabled(false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Acquired on every resume with no timeout and released in onPause, so the screen stays
        // awake only while this screen is in the foreground.
        wl.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check also covers a pause before onCreate has finished creating the lock.
        if (wl != null && wl.isHeld()) {
            wl.release();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, then the same routing as the back icon.
        super.onBackPressed();
        // Same routing as the back button: cancel to the caller in the check flow, else return to
        // NB_Gallery_Images.
        if (NB_Util.check) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            Intent i = new Intent(this, NB_Gallery_Images.class);
            startActivity(i);
            finish();

        }
    }

    // Load Interstitial Ad
    private void loadInterstitial(){
        interstitialAd= new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
        // The request comes from ConsentSDK, so ad loading follows whatever consent setup that
        // library holds. Loading is asynchronous, and isLoaded reports whether it has finished.
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        interstitialAd.loadAd(adRequest);
    }
}
