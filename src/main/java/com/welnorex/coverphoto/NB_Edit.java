/*
 * Shows the cropped bitmap left in NB_Crop.croppedBMP, scaled to the screen, and lets the user
 * stack three kinds of sticker views on it inside relative_main. Toolbar buttons start other
 * activities for a result, and onActivityResult reads the bitmap those screens leave in static
 * NB_Util fields. It then either replaces the base image or builds a new sticker from it. Each
 * sticker kind has its own static list and its own current reference, and edit mode is switched
 * off on the previous one before a new one is marked. Next switches edit mode off, snapshots
 * relative_main into NB_Util.saveBitmap, shows the interstitial if loaded, then opens
 * NB_SaveImage.
 */
package com.welnorex.coverphoto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nb.Sticker.NB_ImageSticker;
import com.nb.Sticker.NB_StickerView;
import com.nb.Sticker.NB_TextSticker;
import com.welnorex.coverphoto.Adapter.NB_Sticker_Adapter;

import java.util.ArrayList;

public class NB_Edit extends AppCompatActivity {
    ImageView img_main, img_effect, img_text, img_layer, img_import, img_prev, img_next, img_sticker;
    RelativeLayout relative_main;
    /**
     * One list per sticker kind, in insertion order; onTop moves a sticker to the end of its list.
     * The lists are rebuilt in onCreate, so a new instance starts empty.
     */
    public static ArrayList<View> mViews_TextStickers;
    public static ArrayList<View> mViews_stickers;
    public static ArrayList<View> mViews_ImageSticker;
    /**
     * editbmp is the current base image and is replaced after effect and overlay results.
     * rgbSticker is set from mCurrentView just before the colour editor is started.
     */
    public static Bitmap editbmp,rgbSticker;
    LinearLayout.LayoutParams lp;
    /**
     * Distinct request codes; onActivityResult tests each one in turn to route a returning result.
     */
    public static int EFFECT_CODE = 333, STICKER_CODE = 444, TEXT_CODE = 555, LAYER_CODE = 666,IMPORT = 777;
    LinearLayout layout_sticker,layout_main_icon;
    RecyclerView rcv_stickers;
    NB_Sticker_Adapter adapter;
    /**
     * Indexed by the position given to setSticker, so valid positions are 0 to 16 for these 17
     * entries.
     */
    int[] stickers = {R.drawable.sticker_01, R.drawable.sticker_02, R.drawable.sticker_03, R.drawable.sticker_04, R.drawable.sticker_05, R.drawable.sticker_06, R.drawable.sticker_07, R.drawable.sticker_08, R.drawable.sticker_09, R.drawable.sticker_10, R.drawable.sticker_11, R.drawable.sticker_12, R.drawable.sticker_13, R.drawable.sticker_14, R.drawable.sticker_15, R.drawable.sticker_16, R.drawable.sticker_17};

    InterstitialAd interstitialAd;
    /**
     * Acquired in onResume and released in onPause, so it is held only while this screen is in
     * front.
     */
    PowerManager.WakeLock wl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nb_activity_edit);
        // Starts the ad load before the views are bound; Next shows the ad only if isLoaded() is
        // true by then, and otherwise skips it.
        loadInterstitial();
        layout_sticker = (LinearLayout) findViewById(R.id.layout_sticker);
        layout_main_icon=(LinearLayout)findViewById(R.id.main_icon);
        relative_main = (RelativeLayout) findViewById(R.id.relative_main);
        img_main = (ImageView) findViewById(R.id.img_main);
        img_effect = (ImageView) findViewById(R.id.img_effect);
        img_text = (ImageView) findViewById(R.id.img_text);
        img_layer = (ImageView) findViewById(R.id.img_layer);
        img_import = (ImageView) findViewById(R.id.img_import);
        img_sticker = (ImageView) findViewById(R.id.img_sticker);
        img_prev = (ImageView) findViewById(R.id.img_prev);
        img_next = (ImageView) findViewById(R.id.img_next);
        rcv_stickers=(RecyclerView)findViewById(R.id.rcv_stickers);

        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen on at full brightness while editing.
        wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNjfdhotDimScreen");
        // NB_Crop.croppedBMP must be set before this activity starts, because a null here fails at
        // getWidth inside bitmapResize.
        editbmp = NB_Crop.croppedBMP;

        editbmp=bitmapResize(editbmp);
        // relative_main is sized exactly to the scaled bitmap, so the drawing-cache snapshot taken
        // at Next covers just the image and the stickers laid over it.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) relative_main.getLayoutParams();
        params.width = editbmp.getWidth();
        params.height = editbmp.getHeight();
        params.gravity= Gravity.CENTER;
        relative_main.setLayoutParams(params);

        // img_main gets the same size, centred, so the image fills the container with no margin.
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) img_main.getLayoutParams();
        params1.width = editbmp.getWidth();
        params1.height = editbmp.getHeight();
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        img_main.setLayoutParams(params1);



        img_main.setImageBitmap(editbmp);

        mViews_stickers = new ArrayList<>();
        mViews_ImageSticker = new ArrayList<>();
        mViews_TextStickers = new ArrayList<>();


        // Tapping the empty background takes every current sticker of all three kinds out of edit
        // mode.
        relative_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_current_Text != null)
                    m_current_Text.setInEdit(false);
                if (mCurrentView != null)
                    mCurrentView.setInEdit(false);
                if (m_current_image != null)
                    m_current_image.setInEdit(false);
            }
        });

        // Returns to the main screen and finishes, so the current edits are dropped.
        img_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.gc();
                Intent mainIntent = new Intent(NB_Edit.this, NB_MainActivity.class);
                startActivity(mainIntent);
                finish();
            }
        });

        // The effect screen's output is read back from NB_Util.effectbmp under EFFECT_CODE.
        img_effect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.gc();
                Intent effecttIntent = new Intent(NB_Edit.this, NB_Effects.class);
                startActivityForResult(effecttIntent, EFFECT_CODE);

            }
        });

        // Takes image and plain stickers out of edit mode before opening the text screen; a
        // RESULT_OK return creates a text sticker via addTextSticker.
        img_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.gc();
                if (m_current_image != null)
                    m_current_image.setInEdit(false);
                if (mCurrentView != null)
                    mCurrentView.setInEdit(false);
                Intent textIntent = new Intent(NB_Edit.this, NB_Text_Sticker.class);
                startActivityForResult(textIntent, TEXT_CODE);
            }
        });

        img_layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.gc();
                Intent layerIntent = new Intent(NB_Edit.this, NB_Overlay.class);
                startActivityForResult(layerIntent, LAYER_CODE);
            }
        });




        // NB_Util.check is set true for the gallery screen and reset to false in onActivityResult
        // for IMPORT, whatever the result code.
        img_import.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.gc();
                if (m_current_Text != null)
                    m_current_Text.setInEdit(false);
                if (mCurrentView != null)
                    mCurrentView.setInEdit(false);
                NB_Util.check=true;
                Intent importIntent = new Intent(NB_Edit.this, NB_Gallery_Images.class);
                startActivityForResult(importIntent, IMPORT);

            }
        });

        // Swaps the main toolbar for the horizontal sticker strip, building a new adapter on every
        // click; setSticker swaps the two layouts back after a pick.
        img_sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                System.gc();
                if (m_current_Text != null)
                    m_current_Text.setInEdit(false);
                if (m_current_image != null)
                    m_current_image.setInEdit(false);
                layout_main_icon.setVisibility(View.GONE);
                layout_sticker.setVisibility(View.VISIBLE);
                adapter=new NB_Sticker_Adapter(NB_Edit.this, stickers);
                rcv_stickers.setAdapter(adapter);
                LinearLayoutManager layoutManager
                        = new LinearLayoutManager(NB_Edit.this, LinearLayoutManager.HORIZONTAL, false);
                rcv_stickers.setLayoutManager(layoutManager);
            }
        });


        img_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.gc();
                // Edit mode is cleared on all three kinds first, so no sticker is drawn in its
                // edit state in the snapshot.
                if (m_current_Text != null)
                    m_current_Text.setInEdit(false);
                if (mCurrentView != null)
                    mCurrentView.setInEdit(false);
                if (m_current_image != null)
                    m_current_image.setInEdit(false);
                // Builds a bitmap from the container's drawing cache and hands it to NB_SaveImage
                // through NB_Util.saveBitmap before the cache is destroyed.
                relative_main.setDrawingCacheEnabled(true);
                relative_main.buildDrawingCache();
                Bitmap bitmap = Bitmap.createBitmap(relative_main.getDrawingCache());
                if (bitmap != null) {
                    NB_Util.saveBitmap = bitmap;
                    relative_main.destroyDrawingCache();
                    // With a loaded ad, the save screen opens only after the ad is closed;
                    // otherwise it opens at once. Both paths finish this activity.
                    if(interstitialAd.isLoaded()){
                        interstitialAd.setAdListener(new AdListener(){
                            @Override
                            public void onAdClosed() {
                                Intent saveIntent = new Intent(NB_Edit.this, NB_SaveImage.class);
                                startActivity(saveIntent);
                                finish();
                            }
                        });
                        interstitialAd.show();
                    }
                    else{
                        Intent saveIntent = new Intent(NB_Edit.this, NB_SaveImage.class);
                        startActivity(saveIntent);
                        finish();
                    }
                }
            }
        });
    }






    // Scales the bitmap to fit the screen while keeping its aspect ratio
    public Bitmap bitmapResize(Bitmap obmp)
    {
        // Fits the bitmap inside the screen along its longer side and keeps its aspect ratio with
        // integer division. On a 1080x1920 screen, a 2000x1000 bitmap gives nh = 1000*1080/2000 =
        // 540, so the result is 1080x540.
        int w1 = getResources().getDisplayMetrics().widthPixels;
        int h1 = getResources().getDisplayMetrics().heightPixels;
        int w = obmp.getWidth();
        int h = obmp.getHeight();
        if(w >= h)
        {
            int nh = (h * w1) / w;
            // When the scaled height would overflow the screen, the width shrinks instead. For
            // example, 1000x1000 on 1920x1080 gives nh = 1920 > 1080, so w1 = 1920*1080/1920 =
            // 1080 and the result is 1080x1080.
            if(nh > h1)
            {
                w1 = (w1 * h1) / nh;
            }
            else
            {
                h1 = nh;
            }
        }
        else
        {
            // Portrait case mirrors the above. A 1000x3000 bitmap on 1080x1920 gives nw =
            // 1000*1920/3000 = 640 ≤ 1080, so the result is 640x1920. Smaller bitmaps are scaled
            // up the same way.
            int nw = (w * h1) / h;
            if(nw > w1)
            {
                h1 = (h1 * w1) / nw;
            }
            else
            {
                w1 = nw;
            }

        }

        obmp= Bitmap.createScaledBitmap(obmp, w1, h1, true);
        return obmp;
    }





    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code is checked independently, and only RESULT_OK replaces anything, except
        // IMPORT, which always resets NB_Util.check.
        if (requestCode == EFFECT_CODE) {
            if (resultCode == RESULT_OK) {
                System.gc();
                editbmp = NB_Util.effectbmp;
                img_main.setImageBitmap(editbmp);
            }
        }

        if (requestCode == LAYER_CODE) {
            if (resultCode == RESULT_OK) {
                Log.e("nsnck","mcsc");
                editbmp = NB_Util.layerBMP;
                img_main.setImageBitmap(editbmp);
            }

        }

        // A colour-edited bitmap from NB_Util.sticker replaces the bitmap of mCurrentView, the
        // sticker whose onTop opened the editor.
        if (requestCode == STICKER_CODE) {
            if (resultCode == RESULT_OK)
            {
                Log.e("size1",""+mViews_stickers.size());
                mCurrentView.setOBitmap(NB_Util.sticker);
            }
            else {
                Log.e("size2",""+mViews_stickers.size());
            }
        }

        if (requestCode == IMPORT) {

            NB_Util.check=false;
            if (resultCode == RESULT_OK) {
                addImageSticker();
            }

        }

        if (requestCode == TEXT_CODE) {
            if (resultCode == RESULT_OK) {
                addTextSticker();
            }
        }
    }

    NB_ImageSticker m_current_image;

    /**
     * Builds an image sticker from NB_Util.sticker, which the gallery screen has just set. Delete
     * removes it from both its list and relative_main.
     */
    private void addImageSticker() {
        final NB_ImageSticker imageSticker = new NB_ImageSticker(this);
        imageSticker.setStickerBitmap(NB_Util.sticker);
        imageSticker.setOperationListener(new NB_ImageSticker.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews_ImageSticker.remove(imageSticker);
                relative_main.removeView(imageSticker);
            }

            @Override
            public void onEdit(NB_ImageSticker m_current_image1) {
                m_current_image.setInEdit(false);
                m_current_image = m_current_image1;
                m_current_image.setInEdit(true);

            }

            @Override
            public void onTop(NB_ImageSticker imageSticker) {
                // Moves the sticker to the end of the list by removing it at its index and
                // re-adding it. Only the list order changes here, not the child order in
                // relative_main.
                int position = mViews_ImageSticker.indexOf(imageSticker);
                NB_ImageSticker imageSticker1 = (NB_ImageSticker) mViews_ImageSticker.remove(position);
                mViews_ImageSticker.add(mViews_ImageSticker.size(), imageSticker1);
            }
        });

        // Every sticker view is added at the full editbmp size, covering the whole image area.
        // relative_main's own params are re-set to that same size with centre gravity.
        lp = new LinearLayout.LayoutParams(editbmp.getWidth(), editbmp.getHeight());
        lp.gravity = Gravity.CENTER;
        relative_main.setLayoutParams(lp);
        relative_main.addView(imageSticker, lp);
        mViews_ImageSticker.add(imageSticker);
        setCurrentEdit_image(imageSticker);
    }

    NB_TextSticker m_current_Text;

    /**
     * Same pattern as addImageSticker, for text: the bitmap in NB_Util.sticker comes back from the
     * text screen.
     */
    private void addTextSticker() {
        final NB_TextSticker textSticker = new NB_TextSticker(this);
        textSticker.setStickerBitmap(NB_Util.sticker);
        textSticker.setOperationListener(new NB_TextSticker.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews_TextStickers.remove(textSticker);
                relative_main.removeView(textSticker);
            }

            @Override
            public void onEdit(NB_TextSticker m_current_Text1) {

                m_current_Text.setInEdit(false);
                m_current_Text = m_current_Text1;
                m_current_Text.setInEdit(true);

            }

            @Override
            public void onTop(NB_TextSticker textSticker) {
                int position = mViews_TextStickers.indexOf(textSticker);
                NB_TextSticker mTextSticker1 = (NB_TextSticker) mViews_TextStickers.remove(position);
                mViews_TextStickers.add(mViews_TextStickers.size(), mTextSticker1);
            }
        });

        lp = new LinearLayout.LayoutParams(editbmp.getWidth(), editbmp.getHeight());
        lp.gravity = Gravity.CENTER;
        relative_main.setLayoutParams(lp);
        relative_main.addView(textSticker, lp);
        mViews_TextStickers.add(textSticker);
        setCurrentEdit_text(textSticker);

    }

    private NB_StickerView mCurrentView;

    int pos1=0;

    /**
     * Plain sticker from the strip; NB_Util.sticker was decoded by setSticker just before. The
     * picked strip index pos1 is stored as the view id.
     */
    private void addSticker() {
        final NB_StickerView stickerView = new NB_StickerView(this);
        stickerView.setStickerBitmap(NB_Util.sticker);
        stickerView.setId(pos1);
        stickerView.setOperationListener(new NB_StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                Log.e("jksfkk","delete");
                Log.e("size",""+mViews_stickers.size());
                mViews_stickers.remove(stickerView);
                relative_main.removeView(stickerView);
            }

            @Override
            public void onEdit(NB_StickerView stickerView1) {
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView1;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(NB_StickerView stickerView) {
                int position = mViews_stickers.indexOf(stickerView);
                stickerTemp1 = (NB_StickerView) mViews_stickers.remove(position);

                mViews_stickers.add(mViews_stickers.size(), stickerTemp1);
                stickerView.getId();
                // Opens the color editor for the current sticker
                rgbSticker = mCurrentView.getBitmap();
                if (rgbSticker != null) {
                    Intent effecttIntent = new Intent(NB_Edit.this, NB_Sticker_RGB.class);
                    startActivityForResult(effecttIntent, STICKER_CODE);
                }
            }

            @Override
            public void OnRGB(NB_StickerView stickerView) {
            }
        });

        lp = new LinearLayout.LayoutParams(editbmp.getWidth(), editbmp.getHeight());
        lp.gravity = Gravity.CENTER;
        relative_main.setLayoutParams(lp);
        relative_main.addView(stickerView, lp);
        mViews_stickers.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Works for the first sticker too, since a null previous reference is skipped. Afterwards
     * exactly this view is the current plain sticker.
     */
    private void setCurrentEdit(NB_StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }

        mCurrentView = stickerView;
        stickerView.setInEdit(true);

    }

    /**
     * Image-sticker counterpart of setCurrentEdit.
     */
    private void setCurrentEdit_image(NB_ImageSticker imageSticker) {
        if (m_current_image != null) {
            m_current_image.setInEdit(false);
        }

        m_current_image = imageSticker;
        imageSticker.setInEdit(true);

    }

    /**
     * Text-sticker counterpart of setCurrentEdit.
     */
    private void setCurrentEdit_text(NB_TextSticker textSticker) {
        if (m_current_Text != null) {
            m_current_Text.setInEdit(false);
        }

        m_current_Text = textSticker;
        textSticker.setInEdit(true);

    }

    private NB_StickerView stickerTemp1;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        System.gc();
        startActivity(new Intent(NB_Edit.this, NB_MainActivity.class));
        finish();
    }

    /**
     * Called with a strip position: decodes that drawable into NB_Util.sticker, adds it as a plain
     * sticker, then restores the main toolbar. A position outside 0 to 16 throws on the array
     * index.
     */
    public void setSticker(int pos)
    {
        pos1=pos;
        NB_Util.sticker = BitmapFactory.decodeResource(getResources(), stickers[pos]);
        addSticker();
        layout_main_icon.setVisibility(View.VISIBLE);
        layout_sticker.setVisibility(View.GONE);
    }

    /**
     * Renders a view at its unconstrained measured size. Measuring with UNSPECIFIED lets the view
     * choose its own size, and it is then laid out at the origin so draw paints into the new
     * bitmap. A zero measured width or height makes createBitmap throw.
     */
    public static Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }

    /**
     * Draws the drawable stretched to exactly widthPixels by heightPixels into a new ARGB_8888
     * bitmap; both sizes must be above zero.
     */
    public Bitmap convertToBitmap(Drawable drawable, int widthPixels, int heightPixels) {
        Bitmap mutableBitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        drawable.setBounds(0, 0, widthPixels, heightPixels);
        drawable.draw(canvas);

        return mutableBitmap;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the release in onPause, so the lock is taken each time the screen returns.
        wl.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The isHeld check skips release when the lock is not held, because releasing an unheld
        // reference-counted wake lock throws.
        if (wl != null && wl.isHeld()) {
            wl.release();
        }
    }

    private void loadInterstitial(){
        // The ad unit id comes from the fullscreen_id string resource, and ConsentSDK builds the
        // request. Loading is asynchronous, and the ad is checked for readiness only when Next is
        // pressed.
        interstitialAd=new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
        AdRequest adRequest= ConsentSDK.getAdRequest(this);

        interstitialAd.loadAd(adRequest);
    }



}
