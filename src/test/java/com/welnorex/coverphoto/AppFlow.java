package com.welnorex.coverphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.GridView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import host.MediaStoreProvider;

/**
 * Walks the app as a user would, from the launcher's start, for the job tests.
 */
class AppFlow {

    /** Starts the launcher activity with the MediaStore stand-in registered and storage granted. */
    static NB_MainActivity home() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        NB_MainActivity home = Robolectric.buildActivity(NB_MainActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS);
        shadowOf(home).clearNextStartedActivities();
        return home;
    }

    /** Writes a JPEG of one colour with a black top-left corner, dated seconds ago. */
    static File photo(String album, String name, int color, int secondsAgo) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), album);
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        new Canvas(bitmap).drawRect(0, 0, 60, 40, new Paint());
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        file.setLastModified(System.currentTimeMillis() - secondsAgo * 1000L);
        return file;
    }

    /** Creates, lays out and resumes the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Compares two colours channel by channel, allowing for JPEG's loss. */
    static void assertColor(int expected, int actual) {
        for (int shift = 0; shift < 32; shift += 8) {
            assertEquals(Integer.toHexString(actual), expected >>> shift & 0xFF, actual >>> shift & 0xFF, 12);
        }
    }

    /** Sends the screen to the background and back: it keeps the screen on only while in front. */
    static void assertLockOnlyInFront(Activity screen, PowerManager.WakeLock lock) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(screen);
        assertFalse(lock.isHeld());
        instrumentation.callActivityOnResume(screen);
        assertTrue(lock.isHeld());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the grid has an adapter filled by a background load. */
    static GridView grid(Activity activity, int id) throws Exception {
        GridView grid = activity.findViewById(id);
        for (int i = 0; i < 200 && grid.getAdapter() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        return grid;
    }

    static void tap(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /** Lets NB_Crop's delayed fitting run. */
    static void cropReady() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Home, create, the album, its newest photo: the crop screen, fitted. */
    static NB_Crop crop() throws Exception {
        photo("Camera", "a.jpg", Color.BLUE, 60);
        NB_MainActivity home = home();
        home.findViewById(R.id.img_create).performClick();
        NB_Gallery_Images gallery = next(home);
        tap(grid(gallery, R.id.galleryGridView), 0);
        NB_AlbumActivity album = next(gallery);
        tap(grid(album, R.id.galleryGridView), 0);
        NB_Crop crop = next(album);
        cropReady();
        return crop;
    }

    /** Then crop done: the editor with that photo. */
    static NB_Edit editor() throws Exception {
        NB_Crop crop = crop();
        crop.findViewById(R.id.img_crop_done).performClick();
        return next(crop);
    }
}
