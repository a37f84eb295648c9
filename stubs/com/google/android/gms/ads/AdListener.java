/* Stand-in for the Mobile Ads listener, which is not served here: only the close callback. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
