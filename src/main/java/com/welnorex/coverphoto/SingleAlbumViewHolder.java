/*
 * Caches a row's image view, stored in its tag by SingleAlbumAdapter.
 */
package com.welnorex.coverphoto;

import android.widget.ImageView;

class SingleAlbumViewHolder {
    ImageView galleryImage;
}
