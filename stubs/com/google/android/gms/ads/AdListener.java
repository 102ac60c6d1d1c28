// Stand-in for the AdMob SDK (an ad service, not rebuilt here): the listener AdsControl extends.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
