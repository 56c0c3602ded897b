/*
 * Checks the home screen under Robolectric: the storage permission request, interstitial ad
 * loading, the consent dialog for EEA locales, and the intents from the popup's share, rate and
 * more-apps items. It also checks that the create and my-creations buttons open their screens.
 * ConsentSDK.Builder.dialog is static and lasts across tests, so @Before clears it and the tests
 * read it to tell whether consent was asked. open() builds a fresh home screen each time.
 * fromPopup opens the popup, taps one item and returns the intent that item started.
 */
package com.welnorex.coverphoto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void noConsentAskedYet() {
        // Cleared first, so a dialog found later was shown by this test's own screen.
        ConsentSDK.Builder.dialog = null;
    }

    @Test
    public void homeAsksForStorageLoadsAdsAndOffersShareRateAndMoreApps() {
        NB_MainActivity home = open();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        // The request uses code 1 and the screen's own PERMISSIONS array.
        assertArrayEquals(home.PERMISSIONS, asked.requestedPermissions);
        assertTrue(home.interstitialAd.isLoaded());

        Intent chooser = fromPopup(home, R.id.layout_share_app);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("com.welnorex.coverphoto"));
        Intent rate = fromPopup(home, R.id.layout_rate_app);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.welnorex.coverphoto", rate.getDataString());
        Intent more = fromPopup(home, R.id.layout_more_app);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(home.getString(R.string.more), more.getDataString());
        AppFlow.assertLockOnlyInFront(home, home.wl);
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void inTheEeaConsentIsAskedOnceAndAdsLoadAfterTheAnswer() {
        NB_MainActivity home = open();
        assertTrue(ConsentSDK.Builder.dialog.isShowing());
        assertNull(home.interstitialAd);
        // Create works before the answer too, without an ad.
        home.findViewById(R.id.img_create).performClick();
        assertEquals(NB_Gallery_Images.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Answering, even with the negative button, stores isDone in the "consentpreff"
        // preferences and loads the ad; AppFlow.idle runs the work queued in between.
        ConsentSDK.Builder.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppFlow.idle();
        assertFalse(ConsentSDK.Builder.dialog.isShowing());
        assertTrue(home.getSharedPreferences("consentpreff", 0).getBoolean("isDone", false));
        assertTrue(home.interstitialAd.isLoaded());

        // A second home screen finds isDone already stored, so it loads ads without showing the
        // dialog again.
        ConsentSDK.Builder.dialog = null;
        assertTrue(open().interstitialAd.isLoaded());
        assertNull(ConsentSDK.Builder.dialog);
    }

    @Test
    public void outsideTheEeaOrOfflineAdsLoadAtOnce() {
        assertTrue(open().interstitialAd.isLoaded());
        // With no active network, the EEA locale no longer brings up the dialog and ads load at
        // once.
        RuntimeEnvironment.setQualifiers("de-rDE");
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        assertTrue(open().interstitialAd.isLoaded());
        assertNull(ConsentSDK.Builder.dialog);
    }

    @Test
    public void createAndMyCreationsOpenTheirScreensWithOrWithoutAnAd() {
        int[] controls = {R.id.img_create, R.id.img_my_creation};
        Class<?>[] screens = {NB_Gallery_Images.class, NB_View_Image.class};
        for (int i = 0; i < controls.length; i++) {
            for (boolean loaded : new boolean[]{true, false}) {
                // check starts set: create clears it and my creations leaves it, which the last
                // assertion checks with i == 1.
                NB_Util.check = true;
                NB_MainActivity home = open();
                if (!loaded) {
                    // A freshly made InterstitialAd is never loaded, which covers the click path
                    // that has no ad to show.
                    home.interstitialAd = new InterstitialAd(home);
                }
                home.findViewById(controls[i]).performClick();
                assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
                assertTrue(home.isFinishing());
                // On both paths the ad ends up not loaded.
                assertFalse(home.interstitialAd.isLoaded());
                assertEquals(i == 1, NB_Util.check);
            }
        }
    }

    private static NB_MainActivity open() {
        return Robolectric.buildActivity(NB_MainActivity.class).setup().get();
    }

    private static Intent fromPopup(NB_MainActivity home, int item) {
        home.findViewById(R.id.img_more).performClick();
        // The popup opens on img_more and closes once an item is tapped.
        assertTrue(home.pwindow.isShowing());
        home.pwindow.getContentView().findViewById(item).performClick();
        assertFalse(home.pwindow.isShowing());
        return shadowOf(home).getNextStartedActivity();
    }
}
