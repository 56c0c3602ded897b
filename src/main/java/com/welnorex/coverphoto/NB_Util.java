package com.welnorex.coverphoto;

import android.graphics.Bitmap;

/**
 * Static bitmaps and the import flag that the screens hand to each other.
 */
public class NB_Util {
    public static  Bitmap text_sticker;
    public static  boolean check=false;
    public static Bitmap bg;
    public  static  Bitmap sticker;
    public  static Bitmap effectbmp;
    public static  Bitmap layerBMP;
    public static  Bitmap saveBitmap;
}
