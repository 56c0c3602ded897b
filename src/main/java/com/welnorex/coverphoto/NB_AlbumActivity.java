/*
 * Lists the photos of one album in a grid and hands the tapped photo to the crop screen. onCreate
 * queries the external and internal image stores for the album's bucket and merges both cursors.
 * It turns each row into a map with the path, the raw seconds and a readable date. Each part keeps
 * its newest-first order, but the merged list puts all external rows before the internal ones. A
 * tap decodes the file into NB_Util.bg and opens NB_Crop, and NB_Util.check decides whether this
 * screen waits for a result or closes at once.
 */
package com.welnorex.coverphoto;

import android.content.Intent;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.nb.gallery_function.NB_Function;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Photos of the album named by the "name" extra, newest first. A tap hands the photo to NB_Crop
 * through NB_Util.bg; NB_Util.check selects the mode as in NB_Gallery_Images.
 */
public class NB_AlbumActivity extends AppCompatActivity {

    GridView galleryGridView;
    ImageView img_back;
    /**
     * One map per photo, in the cursor's order, so a grid position indexes it directly in the
     * click listener.
     */
    ArrayList<HashMap<String, String>> imageList = new ArrayList<HashMap<String, String>>();
    String album_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nb_activity_gallery);

        galleryGridView = (GridView) findViewById(R.id.galleryGridView);
        img_back = (ImageView) findViewById(R.id.img_back);
        album_name = getIntent().getStringExtra("name");

        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_MODIFIED};
        String selection = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " = ?";
        String order = MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC";
        Uri uriExternal = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri uriInternal = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
        Cursor cursor = new MergeCursor(new Cursor[]{
                getContentResolver().query(uriExternal, projection, selection, new String[]{album_name}, order),
                getContentResolver().query(uriInternal, projection, selection, new String[]{album_name}, order)});
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            String timestamp = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
            // No count is passed, so each map's "count" entry is null.
            imageList.add(NB_Function.mappingInbox(album_name, path, timestamp, NB_Function.converToTime(timestamp), null));
        }
        cursor.close();

        galleryGridView.setAdapter(new SingleAlbumAdapter(this, imageList));
        galleryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // The whole file is decoded at full size into the shared field before NB_Crop
                // starts, because the intent carries no extra.
                NB_Util.bg = BitmapFactory.decodeFile(imageList.get(position).get("path"));
                Intent i = new Intent(NB_AlbumActivity.this, NB_Crop.class);
                // In result mode NB_Crop's answer comes back here and is passed on.
                if (NB_Util.check) {
                    startActivityForResult(i, 3);
                } else {
                    startActivity(i);
                    finish();
                }
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful crop from request 3 closes this screen with RESULT_OK, which passes
        // the result back to whatever started the album screen; a cancel leaves the grid open.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goBack();
    }

    /**
     * Shared by the back button and the system back. In result mode the caller gets
     * RESULT_CANCELED; otherwise the albums screen is started anew before this one finishes.
     */
    private void goBack() {
        if (NB_Util.check) {
            setResult(RESULT_CANCELED);
        } else {
            startActivity(new Intent(NB_AlbumActivity.this, NB_Gallery_Images.class));
        }
        finish();
    }
}
