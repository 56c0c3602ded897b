/*
 * Home screen of a photo-editing app that gates ad loading behind a stored consent flag and routes
 * the user to the editor screens. In onCreate, the ConsentSDK dialog appears only when no consent
 * flag is stored, a network is connected and the user is located in the EEA; its result stores the
 * flag and then loads ads, while every other case loads the interstitial and banner at once. It
 * also asks for the listed permissions and keeps the screen on with a wake lock held from onResume
 * to onPause. The create and my-creation buttons show a loaded interstitial and open the next
 * screen once it closes, or open it directly; both finish this activity.
 */
package com.welnorex.coverphoto;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class NB_MainActivity extends AppCompatActivity {

    PowerManager.WakeLock wl;
    ImageView img_more;
    PopupWindow pwindow;
    ImageView img_create, img_my_creation;
    /**
     * Passed as one array both to hasPermissions and to requestPermissions with request code 1, so
     * a single missing entry triggers a request for all three.
     */
    String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_SETTINGS", "android.permission.WRITE_EXTERNAL_STORAGE"};
    AdView adView;
    /**
     * Stays null until goToMain runs loadInterstitial, which in the consent path happens only
     * after the dialog's callback, so the button handlers check for null before isLoaded.
     */
    InterstitialAd interstitialAd;
    private ConsentSDK consentSDK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nb_activity_main);
        initConsentSDK(this);
        // The stored flag is read first, so once it is set the network and EEA checks are skipped
        // by short-circuit evaluation.
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(this)) {
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                    // Storing the flag before loading ads means the next launch takes the else
                    // branch and never shows the dialog again.
                    setPref();
                    ConsentSDK.Builder.dialog.dismiss();
                    goToMain();
                }
            });
        } else {
            goToMain();
        }

        img_more = (ImageView) findViewById(R.id.img_more);

        // hasPermissions returns true below API 23, so the runtime request is only made on 23 and
        // above.
        if (!hasPermissions(NB_MainActivity.this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(NB_MainActivity.this, PERMISSIONS, 1);
        }

        img_create = (ImageView) findViewById(R.id.img_create);
        img_my_creation = (ImageView) findViewById(R.id.img_my_creation);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Created here but acquired only in onResume and released in onPause, so the screen is
        // kept on only while this activity is in the foreground.
        wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNjfdhotDimScreen");

        img_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A new popup is built on every tap; the field then points at the latest one,
                // which is the window the three item listeners dismiss.
                pwindow = new PopupWindow();
                // Giving the window a background is what lets the outside-touchable setting below
                // close it when the user taps elsewhere.
                pwindow.setBackgroundDrawable(new BitmapDrawable());
                View view = layoutInflater.inflate(R.layout.nb_main_popup, null);
                pwindow.setContentView(view);

                LinearLayout layout_share_app = (LinearLayout) view.findViewById(R.id.layout_share_app);
                final ImageView img_share_app = (ImageView) view.findViewById(R.id.img_share_app);

                LinearLayout layout_rate_app = (LinearLayout) view.findViewById(R.id.layout_rate_app);
                final ImageView img_rate_app = (ImageView) view.findViewById(R.id.img_rate_app);

                LinearLayout layout_more_app = (LinearLayout) view.findViewById(R.id.layout_more_app);
                final ImageView img_more_app = (ImageView) view.findViewById(R.id.img_more_app);

                layout_share_app.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        img_share_app.setImageResource(R.drawable.share_app_press);
                        pwindow.dismiss();
                        String url = "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
                        Intent share = new Intent(android.content.Intent.ACTION_SEND);
                        share.setType("text/plain");
                        // The shared link is built from the package name at runtime, so it follows
                        // the installed application id.
                        share.putExtra(Intent.EXTRA_TEXT, "Download " + getResources().getString(R.string.app_name) + " http://play.google.com/store/apps/details?id=" + getPackageName());
                        startActivity(Intent.createChooser(share, getResources().getString(R.string.share_app)));
                    }
                });

                layout_rate_app.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        img_rate_app.setImageResource(R.drawable.rate_app_press);
                        pwindow.dismiss();
                        // The market: scheme is resolved by an installed store app to the listing
                        // for this package.
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                });
                layout_more_app.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        img_more_app.setImageResource(R.drawable.more_app_press);
                        pwindow.dismiss();
                        // The target address comes entirely from the more string resource, so
                        // changing that resource changes where the link opens.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.more)));
                        startActivity(intent);
                    }
                });
                pwindow.setFocusable(true);
                pwindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                pwindow.setOutsideTouchable(true);
                // Anchored under the more icon and shifted 10 pixels to the right.
                pwindow.showAsDropDown(v, 10, 0);
            }
        });

        img_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the shared static flag NB_Util.check before the gallery screen is opened
                // by either branch.
                NB_Util.check = false;
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    // The listener is attached just before show so navigation waits for the ad to
                    // close; finish then removes this screen from the back stack.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(NB_MainActivity.this, NB_Gallery_Images.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                    interstitialAd.show();
                } else {
                    Intent intent = new Intent(NB_MainActivity.this, NB_Gallery_Images.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        img_my_creation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(NB_MainActivity.this, NB_View_Image.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                    interstitialAd.show();
                } else {
                    Intent intent = new Intent(NB_MainActivity.this, NB_View_Image.class);
                    startActivity(intent);
                    finish();
                }


            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Acquired on every resume and paired with the isHeld-guarded release in onPause, so the
        // lock is not held twice across repeated resumes.
        wl.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wl != null && wl.isHeld()) {
            wl.release();
        }
    }


    @Override
    public void onBackPressed() {
        // The base call finishes this activity, and the home intent then sends the user to the
        // launcher instead of a previous screen.
        super.onBackPressed();
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Each setFlags call replaces all flags set before it, so only the final NEW_TASK |
        // CLEAR_TASK combination takes effect.
        startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(startMain);
        finish();
    }

    /**
     * Returns false at the first permission not granted; it returns true below API 23, when
     * context or the array is null, and for an empty array.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= 23 && context != null && permissions != null) {
            for (String permission : permissions) {
                int result = ContextCompat.checkSelfPermission(context, permission);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
        // The request comes from ConsentSDK, so the ad request reflects the consent state the SDK
        // has recorded.
        interstitialAd.loadAd(ConsentSDK.getAdRequest(NB_MainActivity.this));
    }

    private void initConsentSDK(Context context) {
        // The privacy link and publisher id come from string resources; the built instance is kept
        // in the field that onCreate uses to call checkConsent.
        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG") // Add custom tag
                .addPrivacyPolicy(getString(R.string.privacy_link)) // Add your privacy policy url
                .addPublisherId(getString(R.string.publisher_id)) // Add your admob publisher id
                .build();
    }

    /**
     * Reached exactly once per onCreate, from either the consent callback or the else branch.
     */
    private void goToMain() {
        loadInterstitial();
        loadBanner();
    }

    /**
     * Writes the same file and key that isConsentDone reads.
     */
    void setPref() {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate isConsentDone call already sees true.
        SharedPreferences.Editor editor = getSharedPreferences("consentpreff", MODE_PRIVATE).edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }

    boolean isConsentDone() {
        // Defaults to false on first run, when the key has never been written.
        return getSharedPreferences("consentpreff", MODE_PRIVATE).getBoolean("isDone", false);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline
        // here.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void loadBanner() {
        // The banner view is looked up here rather than in onCreate, just before it is given its
        // first ad request.
        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }
}
