/*
 * Lists the images saved under a folder named after the app on external storage, newest first, in
 * a grid, and opens one in NB_Item_MyWork when tapped. onCreate loads a banner ad, fills the
 * static path list from disk, widens grid columns on narrow screens, then binds the list to an
 * inner BaseAdapter that loads each file with Glide. A wake lock is held between onResume and
 * onPause. Both the back button and the system back key return to NB_MainActivity and finish this
 * screen.
 */
package com.welnorex.coverphoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nb.gallery_function.NB_Function;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

public class NB_View_Image extends AppCompatActivity {
    GridView rcv;
    GridLayoutManager grid;
    GridView grid_mywork;
    String folder;
    /**
     * Static, so the list outlives this activity and is shared by every instance; getImageFromSd
     * clears it before refilling, and the adapter and click handler read this same list object.
     */
    public static ArrayList<String> arr_lst1 = new ArrayList<String>();
    public static File[] arr_files;
    AdView adView;
    ImageView img_btn_back;
    int screenWidth,screenHeight,pixel;
    PowerManager.WakeLock wl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nb_activity_view_image);
        loadBanner();
        rcv = (GridView) findViewById(R.id.grid_creation);
        img_btn_back = findViewById(R.id.img_btn_back);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Created here but only held between onResume and onPause; acquire has no timeout, so the
        // release in onPause is what ends it.
        wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNjfdhotDimScreen");

        folder = getResources().getString(R.string.app_name);
        // Must run after folder is set and before the adapter is built, since the adapter keeps a
        // reference to arr_lst1 rather than a copy.
        getImageFromSd();

        float density = getApplicationContext().getResources().getDisplayMetrics().densityDpi;
        // Screen width in dp; for example 480 px at 240 dpi gives 480 / 1.5 = 320 dp.
        float dp = getResources().getDisplayMetrics().widthPixels
                / (density / 160f);
        if (dp < 360) {
            // Below 360 dp the width minus 17 dp is split into two columns: 320 dp gives (320 -
            // 17) / 2 = 151.5 dp, converted to pixels and rounded; wider screens keep the grid's
            // existing column width.
            dp = (dp - 17) / 2;
            float px = NB_Function.convertDpToPixel(dp, getApplicationContext());
            rcv.setColumnWidth(Math.round(px));
        }

        Creation_Adapter adapter = new Creation_Adapter(NB_View_Image.this, arr_lst1);
        rcv.setAdapter(adapter);

        img_btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(NB_View_Image.this, NB_MainActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                NB_View_Image.this.startActivity(in);
                NB_View_Image.this.finish();
            }
        });


        rcv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                Intent in = new Intent(NB_View_Image.this, NB_Item_MyWork.class);
                in.putExtra("position", String.valueOf(position));
                in.putExtra("filepath", arr_lst1.get(position));
                startActivity(in);

            }
        });


    }


    public static int dpToPx(int dp) {
        // Uses the system display density, for example 10 dp at density 2.0 gives 20 px; the cast
        // truncates any fraction.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    private void getImageFromSd() {
        File storageDir = new File(Environment.getExternalStorageDirectory(), folder);
        arr_lst1.clear();
        if (storageDir.isDirectory()) {

            arr_files = storageDir.listFiles();
            // listFiles returns null when the folder can't be read
            if (arr_files != null) {
                // LASTMODIFIED_REVERSE puts the newest file first, so recent saves head the grid.
                Arrays.sort(arr_files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);

                for (int i = 0; i < arr_files.length; i++) {
                    arr_lst1.add(arr_files[i].getAbsolutePath());
                }
            }
        }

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

    class Creation_Adapter extends BaseAdapter {
        private Activity activity;

        private ArrayList<String> data = new ArrayList<String>();

        public Creation_Adapter(Activity a, ArrayList<String> d) {
            activity = a;
            data = d;

        }

        public int getCount() {
            return data.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            final AlbumViewHolder holder;
            if (convertView == null) {

                holder = new AlbumViewHolder();
                vi = LayoutInflater.from(activity).inflate(
                        R.layout.nb_single_album_row, parent, false);
                holder.galleryImage = (ImageView) vi
                        .findViewById(R.id.galleryImage);
                vi.setTag(holder);
            } else {
                holder = (AlbumViewHolder) vi.getTag();
            }

            holder.galleryImage.setId(position);

            // Memory and disk caching are both off, so each bind decodes the file from disk again
            // and an overwritten file never shows a stale copy.
            Glide
                    .with(activity)
                    .load(data.get(position))
                    .asBitmap()
                    .placeholder(R.drawable.ic_launcher)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.galleryImage);


            return vi;
        }
    }

    class AlbumViewHolder {
        ImageView galleryImage;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After super.onBackPressed, the main screen starts with NEW_TASK and CLEAR_TOP, clearing
        // activities above an existing NB_MainActivity.
        Intent in=new Intent(NB_View_Image.this,NB_MainActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
        finish();

    }

    private void loadBanner() {

        adView = (AdView) findViewById(R.id.adView);
        // adView must exist in the layout already set, which is why loadBanner runs after
        // setContentView.
        AdRequest adRequest=ConsentSDK.getAdRequest(this);
        adView.loadAd(adRequest);
    }
}
