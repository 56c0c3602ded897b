/*
 * Shows the finished bitmap from NB_Util.saveBitmap at its pixel size and saves it on request. On
 * done, it writes the bitmap as a JPEG into a folder named after the app at the external storage
 * root. It then asks the media scanner to index the file and opens NB_Item_MyWork on it. The back
 * button and system back both return to NB_MainActivity with CLEAR_TOP | NEW_TASK. A wake lock
 * keeps the screen on between onResume and onPause.
 */
package com.welnorex.coverphoto;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class NB_SaveImage extends AppCompatActivity {

    PowerManager.WakeLock wl;
    File file;
    ImageView img_back, img_save, img_done;
    public static int BACK = 999;
    String appFolder;
    int ScreenWidth, ScreenHeight;
    DisplayMetrics metrics;
    LinearLayout main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nb_activity_save);

        main = (LinearLayout) findViewById(R.id.main);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNjfdhotDimScreen");

        // The leading slash lets this be appended directly to the storage root path in store.
        appFolder = "/" + getResources().getString(R.string.app_name);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_save = (ImageView) findViewById(R.id.img_save);
        img_done = (ImageView) findViewById(R.id.img_done);

        metrics = getResources().getDisplayMetrics();
        ScreenWidth = metrics.widthPixels;
        ScreenHeight = metrics.heightPixels;

        LinearLayout.LayoutParams layout_params = (LinearLayout.LayoutParams) img_save.getLayoutParams();
        // The preview is sized to the bitmap's own pixel dimensions, not fitted to the screen.
        layout_params.width = NB_Util.saveBitmap.getWidth();
        layout_params.height = NB_Util.saveBitmap.getHeight();
        layout_params.gravity = Gravity.CENTER;
        img_save.setLayoutParams(layout_params);

        img_save.setImageBitmap(NB_Util.saveBitmap);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NB_SaveImage.this, NB_MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });

        img_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                store(NB_Util.saveBitmap);
            }
        });
    }

    private void store(Bitmap bitmap) {
        file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + appFolder);
        // mkdir creates only the last path level and returns false when the folder already exists;
        // the result is not checked.
        file.mkdir();
        // Millisecond timestamps keep names distinct between saves; if the name already exists,
        // the old file is deleted first so the stream starts empty.
        String uname = "Photo_" + System.currentTimeMillis() + ".jpg";
        File imageName = new File(file, uname);
        if (imageName.exists()) {
            imageName.delete();
        }
        try {
            FileOutputStream fOut = new FileOutputStream(imageName);
            // Quality 100 is the highest JPEG setting. When compress returns false, no navigation
            // happens, but the stream is still flushed and closed below.
            boolean bool = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            if (bool) {
                // The scan broadcast lets gallery apps list the new file without waiting for a
                // full media rescan.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(imageName.getAbsolutePath()))));
                Intent intent = new Intent(this, NB_Item_MyWork.class);
                intent.putExtra("filepath",imageName.getAbsolutePath());
                // The newest file comes first in NB_Item_MyWork's order.
                intent.putExtra("position", "0");
                startActivity(intent);
                finish();
                // The message is the save string followed by the folder path, shown after finish
                // has been requested.
                Toast.makeText(this, getResources().getString(R.string.save_successfully) + file.getAbsolutePath(), 100).show();
            }
            try {
                fOut.flush();
                fOut.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(NB_SaveImage.this, NB_MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    public int getActionBarHeight() {
        TypedArray attr = getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        // getDimension returns the action bar size in pixels, or the default 0 when the theme
        // lacks the attribute.
        float actBarHeight = attr.getDimension(0, 0);
        return (int) actBarHeight;
    }

    // Scales the bitmap to fit inside the main layout, keeping its aspect ratio
    public Bitmap bitmapResize(Bitmap bitmap) {
        // Needs main to be laid out, because a zero width or height makes createScaledBitmap
        // throw. Example: main 1080×1500 with a 2000×1000 bitmap gives newHeight = 1000 × 1080 /
        // 2000 = 540, so the result is 1080×540.
        int width, height;
        height = main.getHeight();
        width = main.getWidth();
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        if (originalWidth >= originalHeight) {
            int newHeight = originalHeight * width / originalWidth;
            // The box is too short at full width, so width shrinks instead. Example: main 1080×500
            // with a 2000×1000 bitmap gives newHeight 540 > 500, so width = 1080 × 500 / 540 =
            // 1000 and the result is 1000×500.
            if (newHeight > height) {
                width = width * height / newHeight;
            } else {
                height = newHeight;
            }
        } else {
            // Portrait case. Example: main 1080×1500 with a 1000×3000 bitmap gives newWidth = 1000
            // × 1500 / 3000 = 500, which fits, so the result is 500×1500.
            int newWidth = originalWidth * height / originalHeight;
            if (newWidth > width) {
                height = height * width / newWidth;
            } else {
                width = newWidth;
            }
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the isHeld-guarded release in onPause, so the lock is held only while this
        // screen is in the foreground.
        wl.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wl != null && wl.isHeld()) {
            wl.release();
        }
    }

}
