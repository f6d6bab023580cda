// Stand-in for the Google Mobile Ads SDK, which can't be had here.
package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class NativeAd {

    public String getHeadline() {
        return "Ad headline";
    }

    public String getBody() {
        return "Ad body";
    }

    public String getCallToAction() {
        return "Open";
    }

    public Image getIcon() {
        return new Image();
    }

    public void destroy() {
    }

    public static class Image {

        public Drawable getDrawable() {
            return new ColorDrawable(Color.GRAY);
        }
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
