// Stand-in for the ads SDK's AdListener: the stand-in InterstitialAd never loads an ad, so no
// callback is ever made.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
