package com.nb.gallery_function;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Helpers of the album screens: sizes, dates, album counts and the row maps of their grids.
 */
public class NB_Function {

    public static float convertDpToPixel(float dp, Context context) {
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    /**
     * Turns a date_modified value, in seconds, into a readable date.
     */
    public static String converToTime(String timestamp) {
        long seconds = Long.parseLong(timestamp);
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date(seconds * 1000));
    }

    /**
     * The number of images in the album, external and internal together.
     */
    public static String getCount(Context context, String album) {
        int count = 0;
        String[] projection = {MediaStore.MediaColumns.DATA};
        for (Uri uri : new Uri[]{MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.INTERNAL_CONTENT_URI}) {
            Cursor cursor = context.getContentResolver().query(uri, projection, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " = ?", new String[]{album}, null);
            if (cursor != null) {
                count += cursor.getCount();
                cursor.close();
            }
        }
        return String.valueOf(count);
    }

    public static HashMap<String, String> mappingInbox(String album, String path, String timestamp, String time, String count) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("album_name", album);
        map.put("path", path);
        map.put("timestamp", timestamp);
        map.put("date", time);
        map.put("count", count);
        return map;
    }
}
