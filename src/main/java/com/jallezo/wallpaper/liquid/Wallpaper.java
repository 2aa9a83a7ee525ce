/*
 * Lets the user page through fourteen bundled wallpaper drawables and set the one shown as the
 * device wallpaper, with banner and interstitial ads around it. The set button may start an
 * interstitial load and then, if the package check passes, calls setWallpaper either at once or
 * after the request with code 101. setWallpaper copies the drawable to a file in Pictures and
 * offers it through an ACTION_ATTACH_DATA chooser, and falls back to WallpaperManager when saving
 * or launching fails. A persistent "ad_show" counter in shared preferences starts at 1 and is read
 * on each click. It advances after a direct set succeeds or when the chooser returns, and its
 * value picks the ad: multiples of 3 go to applyAdAction, which shows or polls for the
 * interstitial through adWaitRunnable, while 2, 8, 14 and 20 open AdManager's ad activity.
 */
package com.jallezo.wallpaper.liquid;

import android.Manifest;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.n;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.jallezo.ads.AdManager;
import com.appbrain.b_2;
import com.appbrain.d_2;
import com.appbrain.i;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class Wallpaper extends AppCompatActivity {

    private ViewPager viewPager;
    private View nextButton;
    private View prevButton;
    /**
     * Holds the WallpaperPagerAdapter built in onCreate.
     */
    private n adapter;

    /**
     * Resource ids in page order, matching imageIds; setWallpaper maps the pager's current index
     * back to a drawable through this list.
     */
    private ArrayList<Integer> pageIds;
    private static final int[] imageIds = {R.drawable.wp1, R.drawable.wp2, R.drawable.wp3, R.drawable.wp4, R.drawable.wp5,
     R.drawable.wp6, R.drawable.wp7, R.drawable.wp8, R.drawable.wp9, R.drawable.wp10 , R.drawable.wp11, R.drawable.wp12, R.drawable.wp13, R.drawable.wp14};

    /**
     * Created only on a set click whose counter is a multiple of 3, and later shown by
     * applyAdAction or adWaitRunnable; it stays null until such a click happens in this activity
     * instance.
     */
    InterstitialAd interstitialAd;
    /**
     * Both are created by applyAdAction before adWaitRunnable is posted, and the runnable reads
     * them.
     */
    ProgressDialog progressDialog;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaper);

        pageIds = new ArrayList<Integer>();
        viewPager = findViewById(R.id.view_pager);
        nextButton = findViewById(R.id.next);
        prevButton = findViewById(R.id.prev);

        prevButton.setOnClickListener(createPageClickListener(0));
        nextButton.setOnClickListener(createPageClickListener(1));

        findViewById(R.id.set_wallpaper).setOnClickListener(createSetWallpaperListener());

        for (int i = 0; i < imageIds.length; i++) {
            pageIds.add(imageIds[i]);
        }

        adapter = new WallpaperPagerAdapter(f(), pageIds);
        viewPager.setAdapter(adapter);


        CirclePageIndicator indicator = findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
        float density = getResources().getDisplayMetrics().density;
        // The radius is 3 dp converted to pixels, so a density of 2.0 gives 6 px.
        indicator.setRadius(3 * density);
        loadBannerAd();
    }

    /**
     * Any positive direction steps forward and anything else steps back; both sides clamp, so the
     * first and last pages are never passed.
     */
    private View.OnClickListener createPageClickListener(final int direction) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (direction > 0) {
                    // b() of the WallpaperPagerAdapter set in onCreate returns the page count, so
                    // with 14 pages the last index that can still advance is 12.
                    if (viewPager.getCurrentItem() < viewPager.getAdapter().b() - 1) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    }
                } else {
                    if (viewPager.getCurrentItem() > 0) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                    }
                }
            }
        };
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 101: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    setWallpaper();

                } else {

                    // Denial also calls setWallpaper; if writing the file then fails,
                    // saveWallpaperToStorage returns null and the wallpaper is set directly
                    // instead.
                    setWallpaper();

                }
                return;
            }
        }
    }

    private View.OnClickListener createSetWallpaperListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences prefs = getSharedPreferences("shared_settings", Context.MODE_PRIVATE);
                // The counter is read here but not advanced; setWallpaper or onActivityResult
                // advance it, so the check below and the one in applyAdAction see the same value.
                int adCount = prefs.getInt("ad_show", 1);

                // Loading starts early on the same counter value that later makes applyAdAction
                // try to show the ad: with a counter of 3 the load begins now, and the counter
                // only becomes 4 after the set.
                if (adCount % 3 == 0) {
                    interstitialAd = new InterstitialAd(Wallpaper.this);
                    // Reset for each new load so that a failure from an earlier ad does not skip
                    // the wait.
                    adFailed = false;
                    interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // Only these three codes count as a failure; others, such as a network
                            // error, leave adFailed false, so applyAdAction waits and polls
                            // instead of taking its other branch.
                            if (errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR ||
                                    errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST ||
                                    errorCode == AdRequest.ERROR_CODE_NO_FILL) {

                                adFailed = true;

                            }
                        }
                    });


                    // Requests from the emulator and from the listed device ids receive test ads.
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                            .addTestDevice("9A2235E695C5E12AEC07F56333CA8134")
                            .addTestDevice("CF8C33CFC8F1EB56D621DF2FB538CDBE")
                            .addTestDevice("EC1C16D41AB3C9F7EACF973858ECEB29")
                            .addTestDevice("7C8CDD5AFB29DDD33B2CA73F6E34A8A2")
                            .addTestDevice("63E948C30696BCC30780A98491702FB2")
                            .addTestDevice("35CB4607E20E3365CB680AC098E4D370")
                            .build();
                    interstitialAd.loadAd(adRequest);
                }


                String pck = getPackageName();
                // The wallpaper step runs only when the package name's hashCode equals this fixed
                // value; otherwise the click ends after any ad load.
                if (pck.hashCode() == 921265813) {
                    // Below Android M setWallpaper runs at once; from M on, a status other than
                    // PERMISSION_GRANTED sends request code 101, the case
                    // onRequestPermissionsResult handles by calling setWallpaper.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && android.support.v4.content.a.a(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        android.support.v4.app.a.a(Wallpaper.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                    } else {
                        setWallpaper();
                    }
                }
            }
        };
    }

    /**
     * Ad decisions here use the counter value read before the set, so a set never sees its own
     * increment.
     */
    private void setWallpaper() {

        SharedPreferences prefs = getSharedPreferences("shared_settings", Context.MODE_PRIVATE);
        int adCount = prefs.getInt("ad_show", 1);
        // The pager index maps into pageIds, whose order matches imageIds.
        int resId = pageIds.get(viewPager.getCurrentItem());

        // A null result means saving failed. In that case the wallpaper is set directly and the
        // counter advances here once it is set. A saved file goes to the chooser, and the counter
        // advances in onActivityResult.
        Uri uri = saveWallpaperToStorage(resId);
        if (uri == null) {
            if (!setWallpaperResource(resId)) return;
            Toast.makeText(getApplicationContext(), "Wallpaper Set!",
                    Toast.LENGTH_SHORT).show();
            // 2, 8, 14 and 20 each leave remainder 2 when divided by 3, so the two branches never
            // compete; counts 1, 2 and 3 give no ad, the ad activity, and then applyAdAction.
            if (adCount % 3 == 0) {
                applyAdAction(AdAction.Stay);
            } else if (adCount == 2 || adCount == 8 || adCount == 14 || adCount == 20) {
                AdManager.showAdActivity(this);
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("ad_show", adCount + 1);
            // commit writes synchronously, so the next click reads the new value.
            editor.commit();
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("jpg", "image/*");
                // Request code 1 is the case onActivityResult handles; there the counter advances
                // and the saved file is deleted.
                startActivityForResult(Intent.createChooser(intent, getString(R.string.set_wallpaper_title_label)),
                        1);
            } catch (Exception e) {
                // When the chooser cannot be started, this repeats the direct-set path used for a
                // null Uri.
                if (!setWallpaperResource(resId)) return;
                Toast.makeText(getApplicationContext(), "Wallpaper Set!",
                        Toast.LENGTH_SHORT).show();
                if (adCount % 3 == 0) {
                    applyAdAction(AdAction.Stay);
                } else if (adCount == 2 || adCount == 8 || adCount == 14 || adCount == 20) {
                    AdManager.showAdActivity(this);
                }
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("ad_show", adCount + 1);
                editor.commit();
            }
        }
    }

    /**
     * Sets the drawable directly through WallpaperManager and reports success; callers return on
     * false, so after a failure there is no success toast, no ad step and no counter update.
     */
    private boolean setWallpaperResource(int resId) {
        WallpaperManager manager = WallpaperManager
                .getInstance(getApplicationContext());

        try {
            manager.setResource(resId);
            return true;
        } catch (Exception e) {
            // A failure is shown here, and the caller then skips its "Wallpaper Set!" toast.
            Toast.makeText(getApplicationContext(), "Wallpaper not set!",
                    Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Copies the drawable's raw bytes to Pictures/Wasabi_wallpaper.jpg, overwriting any earlier
     * copy, and returns a file Uri for it, or null when any step throws.
     */
    private Uri saveWallpaperToStorage(int resId) {
        Uri imageUri = null;
        File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File mediaFile = new File(root, "Wasabi_wallpaper.jpg");

        InputStream is = null;
        OutputStream os = null;
        try {
            root.mkdirs();
            is = getResources().openRawResource(resId);
            os = new FileOutputStream(mediaFile);

            // One buffer sized by available() receives the resource in a single read call and is
            // then written out whole.
            byte[] data = new byte[is.available()];
            is.read(data);
            os.write(data);

            // The media scan runs asynchronously and only logs; the Uri is returned without
            // waiting for it.
            MediaScannerConnection.scanFile(this,
                    new String[]{mediaFile.toString()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });
            // Assigned only after the write and the scan request, so an exception before this
            // point leaves the result null.
            imageUri = Uri.fromFile(mediaFile);
        } catch (Exception e) {
            Log.w("ExternalStorage", "Error writing " + mediaFile, e);
        } finally {
            // Both streams are closed here on success and on failure; an error while closing is
            // ignored.
            try {
                if (is != null) is.close();
                if (os != null) os.close();
            } catch (Exception e) {
            }
        }

        return imageUri;
    }

    /**
     * Removes the copy written by saveWallpaperToStorage and rescans the path; the scan runs even
     * when no file was deleted.
     */
    private void deleteSavedWallpaper() {
        File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File mediaFile = new File(root, "Wasabi_wallpaper.jpg");

        if (mediaFile.exists() && mediaFile.canWrite()) {
            mediaFile.delete();
        }
        MediaScannerConnection.scanFile(this,
                new String[]{mediaFile.toString()},
                null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:

                // resultCode is not read, so a cancelled chooser also advances the counter and can
                // trigger an ad.
                SharedPreferences prefs = getSharedPreferences("shared_settings", Context.MODE_PRIVATE);
                int adCount = prefs.getInt("ad_show", 1);

                if (adCount % 3 == 0) {
                    applyAdAction(AdAction.Stay);
                } else if (adCount == 2 || adCount == 8 || adCount == 14 || adCount == 20) {
                    AdManager.showAdActivity(this);
                }
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("ad_show", adCount + 1);
                editor.commit();
                // The copy is removed only after the chooser returns, because the chooser target
                // was handed the file's Uri.
                deleteSavedWallpaper();
                break;
        }
    }

    /**
     * Hides the banner while offline but still requests an ad; the listener then shows the banner
     * on load and hides it on failure. Any exception, including a missing adView, drops the banner
     * silently.
     */
    private void loadBannerAd() {
        try {
            final AdView adView = findViewById(R.id.adView);
            if (isOffline()) {
                if (adView != null) {
                    adView.setVisibility(View.GONE);
                }
            }
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    if (adView != null) {
                        adView.setVisibility(View.GONE);
                    }
                }

                public void onAdLoaded() {
                    if (adView != null) {
                        adView.setVisibility(View.VISIBLE);
                    }
                }
            });
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("9A2235E695C5E12AEC07F56333CA8134")
                    .addTestDevice("CF8C33CFC8F1EB56D621DF2FB538CDBE")
                    .addTestDevice("EC1C16D41AB3C9F7EACF973858ECEB29")
                    .addTestDevice("7C8CDD5AFB29DDD33B2CA73F6E34A8A2")
                    .addTestDevice("63E948C30696BCC30780A98491702FB2")
                    .addTestDevice("35CB4607E20E3365CB680AC098E4D370").build();
            adView.loadAd(adRequest);
        } catch (Exception e) {
        }
    }

    /**
     * Treats no active network, any state other than CONNECTED, or any exception as offline.
     */
    private boolean isOffline() {
        try {
            ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
            if (netInfo == null || netInfo.getState() != NetworkInfo.State.CONNECTED) {
                return true;
            } else return false;
        } catch (Exception e) {
        }
        return true;
    }

    enum AdAction {Stay,}

    AdAction adAction = AdAction.Stay;

    /**
     * applyAdAction resets retryCount and adWaitRunnable counts it up; adFailed is reset on each
     * interstitial load and set by that load's failure listener.
     */
    int retryCount = 0;
    boolean adFailed = false;

    // Polls once a second for the interstitial, giving up after four attempts
    private Runnable adWaitRunnable = new Runnable() {
        // retryCount rises before the limit check, so after a reset the fourth failed check, about
        // four seconds after applyAdAction, ends polling. handler and progressDialog must already
        // be set, and applyAdAction sets them before posting.
        public void run() {

            if (interstitialAd.isLoaded()) {
                // Removes any still-pending post of this runnable before the ad is shown.
                handler.removeCallbacks(adWaitRunnable);
                // dismiss is wrapped so that a dialog that was never created or shown does not
                // stop the ad from showing.
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
                interstitialAd.show();
            } else {
                retryCount++;
                if (retryCount >= 4) {
                    handler.removeCallbacks(adWaitRunnable);
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                    }
                    onAdsFinished();
                } else {
                    handler.postDelayed(adWaitRunnable, 1000);
                }
            }
        }
    };

    /**
     * Shows the interstitial at once if it is loaded. Otherwise it takes the promo branch when the
     * load failed, or shows a spinner and starts polling. Being offline, a failed connectivity
     * lookup, or no interstitial in this activity each end the flow without an ad.
     */
    private void applyAdAction(AdAction action) {
        adAction = action;
        try {
            ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
            if (netInfo == null || netInfo.getState() != NetworkInfo.State.CONNECTED) { //We're offline
                onAdsFinished();
                return;
            }
        } catch (Exception e) {
            onAdsFinished();
            return;
        }

        // Null when no click with a counter that is a multiple of 3 happened in this activity
        // instance.
        if (interstitialAd == null) {
            onAdsFinished();
            return;
        }

        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            if (adFailed) {
                // When the load failed and AdManager.hasPlayStore() returns false, nothing further
                // happens.
                if (AdManager.hasPlayStore()) {
                    b_2 promoAd = new b_2();
                    promoAd.a(new i() {
                        public void a() {
                        }

                        public void a(boolean success) {
                            onAdsFinished();
                        }

                        public void b() {
                        }
                    });
                    d_2.a().b(this, promoAd);
                }
            } else {

                try {
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage("Loading...");
                    progressDialog.setIndeterminate(false);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    // It is not cancelable, so only adWaitRunnable dismisses it, once the ad is
                    // ready or polling gives up.
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    });
                } catch (Exception e) {
                }


                // Reset so that each call gets its full four checks.
                retryCount = 0;

                // Handler() binds to the calling thread's Looper, which is the main thread here
                // because every caller runs from a UI callback.
                handler = new Handler();
                handler.postDelayed(adWaitRunnable, 1000);
            }
        }
    }

    private void onAdsFinished() {

    }


}
