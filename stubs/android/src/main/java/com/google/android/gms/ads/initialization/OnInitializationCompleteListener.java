// Stand-in for Google Mobile Ads' initialization callback (used as a lambda by MobileAds.initialize).
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
