// Plain stand-in for the maker's ad helper: it shows no ad, and there is no Play Store here.
package com.jallezo.ads;

import android.app.Activity;

public class AdManager {

    public static void showAdActivity(Activity activity) {
    }

    public static boolean hasPlayStore() {
        return false;
    }
}
