/*
 * Covers saving and the my-creations viewer. The first test saves the editor canvas through the
 * next and done buttons. It then checks the JPEG in the "Cover Photo" folder, the media scan
 * broadcast, the toast, and the share intent from the item screen. The second test seeds three
 * files, checks their newest-first order in NB_View_Image.arr_lst1, steps through them and deletes
 * only after yes. The third test checks that prev and next stop at the ends of the list. counter()
 * reads the position label, formatted as position, tab, dash, tab, total.
 */
package com.welnorex.coverphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {

    @Test
    public void nextSavesTheCanvasAsAJpegThenShowsItWithShare() throws Exception {
        NB_Edit edit = AppFlow.editor();
        edit.findViewById(R.id.img_next).performClick();
        // The canvas is taken from NB_Util.saveBitmap before the save screen opens, so the saved
        // file's size can be compared with it.
        Bitmap canvas = NB_Util.saveBitmap;
        NB_SaveImage save = AppFlow.next(edit);
        AppFlow.assertLockOnlyInFront(save, save.wl);
        save.findViewById(R.id.img_done).performClick();

        File[] files = new File(Environment.getExternalStorageDirectory(), "Cover Photo").listFiles();
        // One file means this single save wrote exactly one file into a folder that started empty,
        // named Photo_ followed by digits.
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("Photo_\\d+\\.jpg"));
        Bitmap saved = BitmapFactory.decodeFile(files[0].getPath());
        assertEquals(canvas.getWidth(), saved.getWidth());
        assertEquals(canvas.getHeight(), saved.getHeight());
        // The colours are compared with AppFlow.assertColor rather than by exact equality, since
        // the saved file is a JPEG.
        AppFlow.assertColor(Color.BLACK, saved.getPixel(2, 2));
        AppFlow.assertColor(Color.BLUE, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast asks the media scanner to index the new file's URI.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(files[0]), scan.getData());
        assertEquals("Saved in " + files[0].getParent(), ShadowToast.getTextOfLatestToast());

        NB_Item_MyWork item = AppFlow.next(save);
        // A single saved file shows as 1 of 1.
        assertEquals("1\t-\t1", counter(item));
        AppFlow.assertLockOnlyInFront(item, item.wl);
        item.findViewById(R.id.img_btn_share).performClick();
        Intent share = shadowOf(item).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals(Uri.fromFile(files[0]), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void myCreationsListsNewestFirstStepsAndDeletesOnYesOnly() throws Exception {
        File old = AppFlow.photo("Cover Photo", "Photo_1.jpg", Color.RED, 300);
        File middle = AppFlow.photo("Cover Photo", "Photo_2.jpg", Color.GREEN, 200);
        File newest = AppFlow.photo("Cover Photo", "Photo_3.jpg", Color.BLUE, 100);
        NB_MainActivity home = AppFlow.home();
        home.findViewById(R.id.img_my_creation).performClick();
        NB_View_Image grid = AppFlow.next(home);
        // The list is newest first; the third test's files show that this order does not come from
        // the file names.
        assertEquals(Arrays.asList(newest.getPath(), middle.getPath(), old.getPath()), NB_View_Image.arr_lst1);
        AppFlow.assertLockOnlyInFront(grid, grid.wl);
        // Tapping cell 1 opens the middle file, shown as 2 of 3.
        AppFlow.tap(AppFlow.grid(grid, R.id.grid_creation), 1);
        NB_Item_MyWork item = AppFlow.next(grid);
        assertEquals("2\t-\t3", counter(item));
        item.findViewById(R.id.img_btn_next).performClick();
        assertEquals("3\t-\t3", counter(item));
        item.findViewById(R.id.img_btn_prev).performClick();
        assertEquals("2\t-\t3", counter(item));

        item.findViewById(R.id.img_btn_delete).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // No closes the dialog and keeps the file.
        ask.findViewById(R.id.img_btn_no).performClick();
        assertFalse(ask.isShowing());
        assertTrue(middle.exists());
        item.findViewById(R.id.img_btn_delete).performClick();
        ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.img_btn_yes).performClick();
        assertFalse(middle.exists());
        assertTrue(old.exists() && newest.exists());
        assertEquals(item.getString(R.string.delete_succ), ShadowToast.getTextOfLatestToast());
        // After a delete, the item screen starts the grid screen again.
        assertEquals(NB_View_Image.class.getName(), shadowOf(item).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void prevAndNextStopAtTheEnds() throws Exception {
        File newest = AppFlow.photo("Cover Photo", "Photo_2.jpg", Color.BLUE, 10);
        AppFlow.photo("Cover Photo", "Photo_1.jpg", Color.RED, 20);
        NB_Item_MyWork item = Robolectric.buildActivity(NB_Item_MyWork.class,
                new Intent().putExtra("filepath", newest.getPath()).putExtra("position", "0")).setup().get();
        // prev at the first file stays at 1, and two nexts from 1 of 2 stop at 2.
        item.findViewById(R.id.img_btn_prev).performClick();
        assertEquals("1\t-\t2", counter(item));
        item.findViewById(R.id.img_btn_next).performClick();
        item.findViewById(R.id.img_btn_next).performClick();
        assertEquals("2\t-\t2", counter(item));
    }

    private static String counter(NB_Item_MyWork item) {
        return ((TextView) item.findViewById(R.id.tv_number)).getText().toString();
    }
}
