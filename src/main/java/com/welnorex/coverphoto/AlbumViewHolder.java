package com.welnorex.coverphoto;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row view cache, kept in the row's tag by AlbumAdapter.
 */
class AlbumViewHolder {
    ImageView galleryImage;
    TextView gallery_title, gallery_count;
}
