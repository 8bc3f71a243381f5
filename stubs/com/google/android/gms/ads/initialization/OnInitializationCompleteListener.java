// Stand-in for Google Mobile Ads' initialization callback, which no registry here serves; the
// stand-in MobileAds never calls it.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete();
}
