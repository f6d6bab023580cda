// Stand-in for the Google Mobile Ads SDK, which can't be had here.
package com.google.android.gms.ads;

import android.location.Location;

public class AdRequest {

    public static class Builder {

        public Builder setLocation(Location location) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
