/*
 * Shows a grid of photo albums from the device's media store and routes a tapped album to
 * NB_AlbumActivity. Once storage permission is granted, either at once in onResume or through
 * onRequestPermissionsResult, LoadAlbum queries external and internal images grouped by album on a
 * background thread and binds the rows to an AlbumAdapter. The static NB_Util.check flag picks the
 * navigation mode: when set, albums open for a result under request code 3 and a RESULT_OK is
 * passed on to this activity's caller; when clear, this screen finishes after opening an album and
 * back leads to NB_MainActivity.
 */
package com.welnorex.coverphoto;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nb.gallery_function.NB_Function;

import java.util.ArrayList;
import java.util.HashMap;

public class NB_Gallery_Images extends AppCompatActivity {

    GridView galleryGridView;
    /**
     * Replaced wholesale by each LoadAlbum result and read by the item click listener, so
     * positions refer to the list the grid currently shows.
     */
    ArrayList<HashMap<String, String>> albumList = new ArrayList<HashMap<String, String>>();
    ImageView img_back;
    PowerManager.WakeLock wl;
    LoadAlbum loadAlbumTask;
    /**
     * Request code shared by both permission requests; onRequestPermissionsResult reacts only to
     * this value.
     */
    final static int REQUEST_PERMISSION_KEY = 1;
    AdView adView;

    private void loadBanner() {

        // The banner request is built through ConsentSDK so that it reflects the user's consent
        // choice.
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        adView.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.nb_activity_gallery);

        loadBanner();

        galleryGridView = (GridView) findViewById(R.id.galleryGridView);
        img_back = (ImageView) findViewById(R.id.img_back);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wl = pm.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE), "DoNjfdhotDimScreen");

        float screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Converts pixels to dp by dividing densityDpi by the 160 dpi baseline, e.g. 480 dpi gives
        // 3, so 1080 px is 360 dp.
        float scalingFactor = (getApplicationContext().getResources().getDisplayMetrics().densityDpi / 160f);
        float screenWidthDp = screenWidth / scalingFactor;

        // Narrow screens get two columns sharing the width minus 17 dp of spacing, e.g. 320 dp
        // gives (320 - 17) / 2 = 151.5 dp, which is converted to pixels through NB_Function and
        // rounded; wider screens keep the layout's column width.
        if (screenWidthDp < 360) {
            float spacing = 17;
            float width = (screenWidthDp - spacing) / 2;
            width = NB_Function.convertDpToPixel(width, getApplicationContext());
            galleryGridView.setColumnWidth(Math.round(width));
        }

        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        // Nothing is loaded here; the album list is filled only after a grant arrives or by
        // onResume once permission exists.
        if (!NB_MainActivity.hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION_KEY);
        }

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                System.gc();

                // Same branch as onBackPressed: with check clear this screen was reached directly,
                // so it goes to the main screen; with check set it was opened for a result and
                // reports a cancel.
                if (!NB_Util.check) {
                    Intent i = new Intent(NB_Gallery_Images.this, NB_MainActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    NB_Gallery_Images.this.setResult(RESULT_CANCELED);
                    finish();
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 3 is the request code used when an album is opened with check set; only RESULT_OK is
        // passed up, so a cancel in the album leaves this grid open.
        if (requestCode == 3) {

            System.gc();

            if (resultCode == RESULT_OK) {

                NB_Gallery_Images.this.setResult(RESULT_OK);
                NB_Gallery_Images.this.finish();

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String permissionsList[], final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissionsList, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSION_KEY:
                // Only the first grant result, the write permission, decides whether the albums
                // load.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadAlbumTask = new LoadAlbum();
                    loadAlbumTask.execute();
                } else {
                    Toast.makeText(this, "You must accept permissions.", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.gc();

        // Held while the activity is in front and released in onPause.
        wl.acquire();

        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        // Runs on every resume, so the grid is reloaded each time the user returns here.
        if (!NB_MainActivity.hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION_KEY);
        } else {
            loadAlbumTask = new LoadAlbum();
            loadAlbumTask.execute();
        }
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

        if (!NB_Util.check) {
            Intent i = new Intent(NB_Gallery_Images.this, NB_MainActivity.class);
            startActivity(i);
            finish();
        } else {
            NB_Gallery_Images.this.setResult(RESULT_CANCELED);
            finish();
        }
    }

    class LoadAlbum extends AsyncTask<String, Void, String> {
        // Each load fills its own list, so the grid's list never changes under it and repeated
        // loads from onResume don't mix their albums.
        ArrayList<HashMap<String, String>> albums = new ArrayList<HashMap<String, String>>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            // The returned string stays empty; the results travel through the albums field
            // instead.
            String xml = "";

            String path = null;
            String album = null;
            String timestamp = null;
            String date = null;
            String countPhoto = null;
            Uri uriExternal = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Uri uriInternal = android.provider.MediaStore.Images.Media.INTERNAL_CONTENT_URI;

            String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_MODIFIED};
            // The selection closes the WHERE clause early so that one row is returned per album
            Cursor cursorExternal = getContentResolver().query(uriExternal, projection, "_data IS NOT NULL) GROUP BY (bucket_display_name", null, null);
            Cursor cursorInternal = getContentResolver().query(uriInternal, projection, "_data IS NOT NULL) GROUP BY (bucket_display_name", null, null);
            // The merged cursor yields the external albums first and then the internal ones, in
            // one pass.
            Cursor cursor = new MergeCursor(new Cursor[]{cursorExternal, cursorInternal});


            while (cursor.moveToNext()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                timestamp = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
                // Each row's modification time becomes a display date and its album's photo count
                // is looked up through NB_Function before both are packed into one map per album.
                date = NB_Function.converToTime(timestamp);
                countPhoto = NB_Function.getCount(getApplicationContext(), album);

                albums.add(NB_Function.mappingInbox(album, path, timestamp, date, countPhoto));
            }
            // Closing the merged cursor also closes both cursors it wraps.
            cursor.close();

            return xml;
        }

        @Override
        protected void onPostExecute(String xml) {
            // Swapped in on the UI thread, so the adapter and the click listener read the same
            // completed list.
            albumList = albums;
            AlbumAdapter adapter = new AlbumAdapter(NB_Gallery_Images.this, albumList);
            galleryGridView.setAdapter(adapter);

            galleryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapter, View view, int position,
                                        long id) {

                    // Both branches pass the row's album_name entry as the name extra; they differ
                    // only in whether this screen waits for a result or closes itself.
                    if (NB_Util.check) {

                        Intent i = new Intent(NB_Gallery_Images.this, NB_AlbumActivity.class);
                        i.putExtra("name", albumList.get(position).get("album_name"));
                        startActivityForResult(i, 3);

                    } else {

                        Intent i = new Intent(NB_Gallery_Images.this, NB_AlbumActivity.class);
                        i.putExtra("name", albumList.get(position).get("album_name"));
                        startActivity(i);
                        finish();
                    }

                }
            });
        }

    }


}
