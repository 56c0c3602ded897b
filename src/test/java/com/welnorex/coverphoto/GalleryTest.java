/*
 * Follows the gallery flow under Robolectric, from home or the editor into the album list, then
 * into one album's photos, then on to the crop screen. Photos are seeded with AppFlow.photo, and
 * screens are followed with AppFlow.next, grid and tap. Results travel back up the chain through
 * returnResult, which hands each finished child's result to its parent, innermost first.
 * NB_Util.check is the shared mode flag: it is set while importing into the editor and clear when
 * coming from home. It decides whether back finishes with a result or starts the parent screen.
 */
package com.welnorex.coverphoto;

import static com.welnorex.coverphoto.AppFlow.grid;
import static com.welnorex.coverphoto.AppFlow.next;
import static com.welnorex.coverphoto.AppFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edmodo.cropper.CropImageView;
import com.nb.Sticker.NB_ImageSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Test
    public void createPicksAPhotoOfAnAlbumAndCropsIt() throws Exception {
        // Of the two Camera photos, new.jpg (last argument 10) is the one expected first in the
        // album list below.
        AppFlow.photo("Camera", "old.jpg", Color.BLUE, 600);
        File newest = AppFlow.photo("Camera", "new.jpg", Color.RED, 10);
        AppFlow.photo("Screens", "s.jpg", Color.GREEN, 60);
        NB_MainActivity home = AppFlow.home();
        home.findViewById(R.id.img_create).performClick();
        NB_Gallery_Images gallery = next(home);
        GridView albums = grid(gallery, R.id.galleryGridView);
        assertEquals(2, albums.getCount());
        // Each album cell shows the folder name and its photo count, which cell() joins with a
        // tab.
        assertEquals("Camera\t2", cell(albums, 0));
        assertEquals("Screens\t1", cell(albums, 1));

        tap(albums, 0);
        // Picking an album finishes the album list before the photo screen opens.
        assertTrue(gallery.isFinishing());
        NB_AlbumActivity album = next(gallery);
        GridView photos = grid(album, R.id.galleryGridView);
        assertEquals(2, photos.getCount());
        // imageList rows are maps, and the "path" key holds the photo file's absolute path.
        assertEquals(newest.getAbsolutePath(), album.imageList.get(0).get("path"));

        tap(photos, 0);
        NB_Crop crop = next(album);
        AppFlow.cropReady();
        Bitmap shown = ((CropImageView) crop.findViewById(R.id.crop_img)).getCroppedImage();
        // A red centre pixel shows that the tapped photo, not the older blue one, reached the crop
        // view.
        AppFlow.assertColor(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void anAlbumStaysTappableWhileTheGridReloads() throws Exception {
        AppFlow.photo("Camera", "a.jpg", Color.BLUE, 60);
        NB_MainActivity home = AppFlow.home();
        home.findViewById(R.id.img_create).performClick();
        NB_Gallery_Images gallery = next(home);
        GridView albums = grid(gallery, R.id.galleryGridView);
        // The reload on resume stays in the background while the shown album is tapped.
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        AppFlow.assertLockOnlyInFront(gallery, gallery.wl);
        tap(albums, 0);
        // The album's name travels to the next screen as the "name" extra.
        assertEquals("Camera", shadowOf(gallery).getNextStartedActivity().getStringExtra("name"));
    }

    @Test
    public void importAddsTheCroppedPhotoAsAnImageSticker() throws Exception {
        NB_Edit edit = AppFlow.editor();
        AppFlow.photo("Downloads", "g.jpg", Color.GREEN, 5);
        edit.findViewById(R.id.img_import).performClick();
        // The import button sets NB_Util.check, which makes the gallery screens return results
        // instead of starting their parents.
        assertTrue(NB_Util.check);
        NB_Gallery_Images gallery = next(edit);
        // Position 1 is the Downloads album, as the album_name check below confirms.
        tap(grid(gallery, R.id.galleryGridView), 1);
        NB_AlbumActivity album = next(gallery);
        assertEquals("Downloads", album.album_name);
        tap(grid(album, R.id.galleryGridView), 0);
        NB_Crop crop = next(album);
        AppFlow.cropReady();
        crop.findViewById(R.id.img_crop_done).performClick();
        // Results go back innermost first: crop to album, album to gallery, gallery to edit, so
        // each parent sees its child's result before its own finishes.
        returnResult(crop, album);
        returnResult(album, gallery);
        returnResult(gallery, edit);

        // The finished import clears the mode flag again.
        assertFalse(NB_Util.check);
        RelativeLayout canvas = edit.findViewById(R.id.relative_main);
        // The newest child of the canvas is the sticker that was just added.
        View sticker = canvas.getChildAt(canvas.getChildCount() - 1);
        assertTrue(sticker instanceof NB_ImageSticker);
        // The sticker is drawn alone onto a bitmap the size of the canvas, so a green centre comes
        // from the cropped photo.
        Bitmap drawn = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(drawn));
        AppFlow.assertColor(Color.GREEN, drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));
    }

    @Test
    public void albumsAreListedOncePerFolderWithTheirCounts() throws Exception {
        AppFlow.photo("Camera", "1.jpg", Color.BLUE, 30);
        AppFlow.photo("Camera", "2.jpg", Color.BLUE, 20);
        // notes.txt is not counted, so Camera stays at 2: only image files add to an album.
        AppFlow.photo("Camera", "notes.txt", Color.BLUE, 20);
        AppFlow.photo("Screens", "3.png", Color.BLUE, 10);
        AppFlow.home();
        NB_Gallery_Images gallery = Robolectric.buildActivity(NB_Gallery_Images.class).setup().get();
        grid(gallery, R.id.galleryGridView);
        List<HashMap<String, String>> rows = gallery.albumList;
        assertEquals(2, rows.size());
        assertEquals("2", rows.get(0).get("count"));
        assertEquals("1", rows.get(1).get("count"));
        // Each row's "path" is a file inside its album folder, so the file's parent folder names
        // the album.
        assertEquals("Screens", new File(rows.get(1).get("path")).getParentFile().getName());
    }

    @Test
    public void backGoesWhereEachModeSays() throws Exception {
        AppFlow.home();
        NB_Util.bg = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // screens and parents are parallel arrays: with check clear, back on each screen starts
        // the matching parent, and both the album and crop screens go back to the album list.
        Class<?>[] screens = {NB_Gallery_Images.class, NB_AlbumActivity.class, NB_Crop.class};
        Class<?>[] parents = {NB_MainActivity.class, NB_Gallery_Images.class, NB_Gallery_Images.class};
        for (boolean check : new boolean[]{false, true}) {
            for (int i = 0; i < screens.length; i++) {
                NB_Util.check = check;
                // The "name" extra gives the album screen a folder to open.
                Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class),
                        new Intent().putExtra("name", "Camera")).setup().get();
                screen.findViewById(R.id.img_back).performClick();
                assertTrue(screen.isFinishing());
                Intent started = shadowOf(screen).getNextStartedActivity();
                if (check) {
                    // In import mode back cancels and starts nothing, which leaves the flow to the
                    // screen that asked for a result.
                    assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
                    assertEquals(null, started);
                } else {
                    assertEquals(parents[i].getName(), started.getComponent().getClassName());
                }
            }
        }
    }

    /** An album cell's shown name and count. */
    private static String cell(GridView albums, int position) {
        // getChildAt counts the laid-out child views, so position matches only cells that are laid
        // out.
        View cell = albums.getChildAt(position);
        return ((TextView) cell.findViewById(R.id.gallery_title)).getText() + "\t"
                + ((TextView) cell.findViewById(R.id.gallery_count)).getText();
    }

    /** Hands a finished screen's result to the screen that started it for one. */
    private static void returnResult(Activity child, Activity parent) {
        assertTrue(child.isFinishing());
        // The child's own start intent is passed as the request, so the parent matches the result
        // to the request it made.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }
}
