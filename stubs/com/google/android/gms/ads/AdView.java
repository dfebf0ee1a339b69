// Stand-in for the Google Mobile Ads SDK's banner: a plain view where the ad would be. There is no
// ad server, so nothing ever loads into it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing here. The SDK's banner fetches an ad and reports to its listener.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
