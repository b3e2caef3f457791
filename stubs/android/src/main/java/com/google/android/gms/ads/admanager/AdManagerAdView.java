// Stand-in for Google Mobile Ads' AdManagerAdView: an empty view that never shows an ad. loadAd
// reports to the listener, if any, that no ad is served.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;

/**
 * Unlike the real ad view, which fetches an ad, loadAd here only posts a load failure to whatever
 * listener is set when it runs.
 */
public class AdManagerAdView extends FrameLayout {
    private String adUnitId;
    private AdSize[] adSizes;
    private AdListener adListener;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public String getAdUnitId() { return adUnitId; }
    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public void setAdSizes(AdSize... adSizes) { this.adSizes = adSizes; }

    public AdListener getAdListener() { return adListener; }
    public void setAdListener(AdListener adListener) { this.adListener = adListener; }

    public void loadAd(AdManagerAdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                AdListener listener = adListener;
                if (listener != null) {
                    listener.onAdFailedToLoad(new LoadAdError(3, "No ad served: ads are not available in this build"));
                }
            }
        });
    }

    public void pause() {}
    public void resume() {}
    public void destroy() { adListener = null; }
}
