// Plain stand-in for the ad SDK's AdListener: no ad is served here, so nothing calls these.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
