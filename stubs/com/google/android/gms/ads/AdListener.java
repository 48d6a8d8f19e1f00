// Stand-in for Google Mobile Ads' AdListener: the callback for an ad that the user closed.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
