// Stand-in for the Google Mobile Ads SDK, which can't be had here.
package com.google.android.gms.ads.nativead;

public class NativeAd {

    public String getHeadline() {
        // Fixed texts here, not the served ad's.
        return "Ad headline";
    }

    public String getBody() {
        return "Ad body";
    }

    public String getCallToAction() {
        return "Open";
    }

    public void destroy() {
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
