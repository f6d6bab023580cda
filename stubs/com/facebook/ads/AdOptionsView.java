// Stand-in for the Facebook Audience Network SDK, which can't be had here.
package com.facebook.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AdOptionsView extends ImageView {

    public AdOptionsView(Context context, NativeBannerAd ad, NativeAdLayout layout) {
        super(context);
        // Stock info icon here; the SDK's view shows the AdChoices icon.
        setImageResource(android.R.drawable.ic_dialog_info);
    }

    public void setIconColor(int color) {
        setColorFilter(color);
    }

    public void setSingleIcon(boolean singleIcon) {
    }

    public void setIconSizeDp(int dp) {
        int px = (int) (dp * getResources().getDisplayMetrics().density);
        setLayoutParams(new ViewGroup.LayoutParams(px, px));
    }
}
