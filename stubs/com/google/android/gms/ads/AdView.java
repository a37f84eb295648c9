/*
 * Stand-in for the Mobile Ads banner view, which is not served here and is not rebuilt: a plain
 * view that layouts can hold. Loading an ad does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
