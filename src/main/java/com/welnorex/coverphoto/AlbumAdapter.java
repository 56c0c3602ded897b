/*
 * Fills the albums grid from a list of row maps, one per album, and recycles row views through an
 * AlbumViewHolder kept in each view's tag. Each row shows the album's name and count as text and
 * loads the cover file into its image with Glide, bypassing Glide's disk cache so the file is read
 * again on each load.
 */
package com.welnorex.coverphoto;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Albums grid adapter. Each row holds the album's cover under "path", its name under
 * "album_name" and its photo count under "count".
 */
class AlbumAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    public AlbumAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // Returns the position itself rather than the row map, so callers that need the data read
        // the list directly.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        AlbumViewHolder holder;
        // Only a fresh row inflates and looks up its views; a recycled row reuses its holder, so
        // every field below must be set again for each position.
        if (convertView == null) {
            holder = new AlbumViewHolder();
            vi = LayoutInflater.from(activity).inflate(
                    R.layout.nb_album_row, parent, false);
            holder.galleryImage = (ImageView) vi.findViewById(R.id.galleryImage);
            holder.gallery_title = (TextView) vi.findViewById(R.id.gallery_title);
            holder.gallery_count = (TextView) vi.findViewById(R.id.gallery_count);
            vi.setTag(holder);
        } else {
            holder = (AlbumViewHolder) vi.getTag();
        }

        HashMap<String, String> album = data.get(position);
        holder.gallery_title.setText(album.get("album_name"));
        holder.gallery_count.setText(album.get("count"));

        try {
            Glide
                    .with(activity)
                    .load(new File(album.get("path")))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.galleryImage);
        } catch (Exception e) {

        }

        return vi;
    }
}
