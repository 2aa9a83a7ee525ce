/*
 * Drives the Wallpaper activity under Robolectric through its pages, its set-wallpaper flow and
 * its ad counter, plus the home-screen widget. Each test builds a fresh activity and checks the
 * pager, the indicator, the saved picture, the chooser started, the system wallpaper and the
 * ad_show count in shared_settings. Permission and activity results are fed in by calling the
 * activity's callbacks directly, so each step can be checked in order.
 */
package com.jallezo.wallpaper.liquid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    /**
     * The permission list handed to onRequestPermissionsResult with request code 101 to answer the
     * save step's request.
     */
    private static final String[] STORAGE = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Context context = RuntimeEnvironment.getApplication();

    private Wallpaper launch() {
        return Robolectric.buildActivity(Wallpaper.class).setup().get();
    }

    /**
     * Reads the ad counter; 1 is the default when nothing has been stored.
     */
    private int adShow() {
        return context.getSharedPreferences("shared_settings", Context.MODE_PRIVATE).getInt("ad_show", 1);
    }

    private void setAdShow(int value) {
        context.getSharedPreferences("shared_settings", Context.MODE_PRIVATE).edit().putInt("ad_show", value).commit();
    }

    private static ImageView pageImage(Activity activity) {
        return activity.findViewById(R.id.image);
    }

    /**
     * Where the flow is expected to save the current page before handing it to the chooser.
     */
    private File savedFile() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Wasabi_wallpaper.jpg");
    }

    @Test
    public void launchShowsFirstOfFourteenPagesAtHalfSize() {
        Wallpaper activity = launch();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(14, pager.getAdapter().b());
        assertEquals(0, pager.getCurrentItem());

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Without inScaled = false the bounds would be scaled for screen density; the raw size is
        // what the shown bitmap is compared against.
        bounds.inScaled = false;
        BitmapFactory.decodeResource(context.getResources(), R.drawable.wp1, bounds);
        Bitmap shown = ((BitmapDrawable) pageImage(activity).getDrawable()).getBitmap();
        // Integer halves, so an odd width of 1081 would be expected as 540.
        assertEquals(bounds.outWidth / 2, shown.getWidth());
        assertEquals(bounds.outHeight / 2, shown.getHeight());
        assertEquals(samplePixel(R.drawable.wp1), shown.getPixel(0, 0));
    }

    private int samplePixel(int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId).getPixel(0, 0);
    }

    @Test
    public void nextAndPrevStepStopAtEndsAndRecycleTheLeavingPage() {
        Wallpaper activity = launch();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        CirclePageIndicator indicator = activity.findViewById(R.id.indicator);
        View next = activity.findViewById(R.id.next);
        View prev = activity.findViewById(R.id.prev);

        prev.performClick();
        assertEquals(0, pager.getCurrentItem());

        ImageView first = pageImage(activity);
        Bitmap firstBitmap = ((BitmapDrawable) first.getDrawable()).getBitmap();
        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, indicator.currentPage);
        // Moving on detaches the leaving page's view and recycles its bitmap.
        assertNull(first.getParent());
        assertTrue(firstBitmap.isRecycled());
        assertEquals(samplePixel(R.drawable.wp2), ((BitmapDrawable) pageImage(activity).getDrawable()).getBitmap().getPixel(0, 0));

        // Twenty clicks from page 1 would overshoot, so the pager must stop at 13, the last of 14
        // pages, and the indicator with it.
        for (int i = 0; i < 20; i++) {
            next.performClick();
        }
        assertEquals(13, pager.getCurrentItem());
        assertEquals(13, indicator.currentPage);

        prev.performClick();
        assertEquals(12, pager.getCurrentItem());
        assertEquals(12, indicator.currentPage);
    }

    @Test
    public void setClickWithThisPackageStopsAtTheHashCheck() {
        // With the counter at 3, a set click is expected to start nothing, keep the counter at 3
        // and write no file.
        setAdShow(3);
        Wallpaper activity = launch();
        activity.findViewById(R.id.set_wallpaper).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(3, adShow());
        assertFalse(savedFile().exists());
    }

    @Test
    public void savedPageGoesToTheChooserAndComesBack() throws Exception {
        Wallpaper activity = launch();
        activity.findViewById(R.id.next).performClick();
        activity.findViewById(R.id.next).performClick();

        // Answers the save's permission request as granted; after two next clicks the pager is on
        // index 2, so the saved file must equal the wp3 resource byte for byte.
        activity.onRequestPermissionsResult(101, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});

        File saved = savedFile();
        try (InputStream page = context.getResources().openRawResource(R.drawable.wp3)) {
            assertArrayEquals(page.readAllBytes(), Files.readAllBytes(saved.toPath()));
        }
        // The chooser is started for result with request code 1, wrapping an ATTACH_DATA intent
        // for the saved file's uri.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        assertEquals(context.getString(R.string.set_wallpaper_title_label),
                started.intent.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent attach = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(Uri.fromFile(saved), attach.getData());
        assertEquals("image/*", attach.getType());
        // The counter does not move until the chooser reports back.
        assertEquals(1, adShow());

        // Even a cancelled result raises the counter from 1 to 2 and deletes the saved file.
        activity.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertEquals(2, adShow());
        assertFalse(saved.exists());
    }

    @Test
    public void failedSaveSetsTheWallpaperFromThePageResource() throws Exception {
        // A directory in place of the file's path makes the save fail.
        assertTrue(savedFile().mkdirs());
        Wallpaper activity = launch();
        activity.findViewById(R.id.next).performClick();

        // With the permission denied and the save failing, no chooser starts; the wallpaper is set
        // straight from page index 1's resource, wp2, a toast confirms it and the counter still
        // goes from 1 to 2.
        activity.onRequestPermissionsResult(101, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});

        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(WallpaperManager.getInstance(context).hasResourceWallpaper(R.drawable.wp2));
        assertEquals("Wallpaper Set!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, adShow());
    }

    @Test
    public void interstitialWaitShowsLoadingDialogForFourSeconds() {
        setAdShow(3);
        Wallpaper activity = launch();
        activity.findViewById(R.id.set_wallpaper).performClick();
        // An OK result with the counter at 3 raises it to 4 and shows a loading dialog the user
        // cannot cancel.
        activity.onActivityResult(1, Activity.RESULT_OK, null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog);
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(4, adShow());
        // Still up at 3 seconds and gone by 4, which pins the dismissal delay between the two.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void offlineShowsNoLoadingDialogAndHidesTheBanner() {
        setAdShow(3);
        // With no active network the banner is expected hidden at launch and no loading dialog
        // after the result, while the counter still rises from 3 to 4.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Wallpaper activity = launch();
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());

        activity.findViewById(R.id.set_wallpaper).performClick();
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(4, adShow());
    }

    @Test
    public void widgetButtonOpensTheApp() {
        AppWidgetManager widgets = AppWidgetManager.getInstance(context);
        int widgetId = shadowOf(widgets).createWidget(Widget.class, R.layout.widget);
        View widget = shadowOf(widgets).getViewFor(widgetId);

        widget.findViewById(R.id.imageButton).performClick();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Wallpaper.class.getName(), started.getComponent().getClassName());
        // -1 is the fallback when the extra is absent, so the check also proves the widget id
        // travels with the intent.
        assertEquals(widgetId, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }
}
