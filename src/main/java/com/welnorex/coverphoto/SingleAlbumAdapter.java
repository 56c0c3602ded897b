/*
 * Backs a list or grid of image files described by maps, loading each row's file with Glide into a
 * recycled single-image row. Each map must carry the file path under the key path; rows reuse
 * views through a SingleAlbumViewHolder kept in the view tag.
 */
package com.welnorex.coverphoto;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

class SingleAlbumAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    public SingleAlbumAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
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
        SingleAlbumViewHolder holder;
        if (convertView == null) {
            holder = new SingleAlbumViewHolder();
            vi = LayoutInflater.from(activity).inflate(
                    R.layout.nb_single_album_row, parent, false);
            holder.galleryImage = (ImageView) vi
                    .findViewById(R.id.galleryImage);
            vi.setTag(holder);
        } else {
            holder = (SingleAlbumViewHolder) vi.getTag();
        }

        holder.galleryImage.setId(position);

        HashMap<String, String> image = data.get(position);

        // Any exception here is swallowed: a map with no path makes new File throw
        // NullPointerException, and the row then keeps whatever image its recycled view last
        // showed. Disk caching is off, but unlike the gallery in NB_View_Image the memory cache is
        // still used.
        try {

            Glide
                    .with(activity)
                    .load(new File(image.get("path")))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.galleryImage);



        } catch (Exception e) {

        }


        return vi;
    }
}
