/*
 * Places one Ad Manager banner in a reading list row when ads are enabled, and ties that banner to
 * the host activity's lifecycle so it is paused and destroyed along with the activity. Each bind
 * of an ad item registers this holder as an observer and releases and removes the banner from any
 * earlier bind. It then builds a new banner, stores it, starts its load with the given request and
 * appends it to the layout. The lifecycle callbacks reach only the most recent banner, through the
 * nullable field.
 */
package com.solnorio.tribunjualbeli.viewholders.read

import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.base.BaseReadViewHolder
import com.solnorio.tribunjualbeli.base.ReadUIModel
import timber.log.Timber

class ReadAdsVH(private val activity: FragmentActivity, private val enableAds: Boolean, itemView: View) : BaseReadViewHolder(itemView), LifecycleObserver {
    private val parentLayer = itemView.findViewById<LinearLayout>(R.id.parent_layer)
    /**
     * Null until the first ad bind with ads enabled; after that it holds the banner last added to
     * the layout.
     */
    private var adView: AdManagerAdView? = null

    override fun bindData(data: ReadUIModel, adRequest: AdManagerAdRequest?) {
        if (data is ReadUIModel.AdxAds) {
            itemView.apply {
                Timber.d("MASUK READADSVH")
                if (enableAds) {
                    activity.lifecycle.addObserver(this@ReadAdsVH)
                    // The ad of an earlier bind is released and taken out before the new one.
                    this@ReadAdsVH.adView?.let { it.destroy(); parentLayer.removeView(it) }
                    val adView = AdManagerAdView(this.context)
                    adView.adUnitId = adView.context.getString(R.string.ads_inside_medium_rectangle_blog)
                    // Either size may be served: 300 by 600, or the large banner size.
                    adView.setAdSizes(AdSize(300, 600), AdSize.LARGE_BANNER)
                    this@ReadAdsVH.adView = adView
                    adView.loadAd(adRequest)
                    parentLayer.addView(adView)
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun connectPauseListener() {
        Timber.d("LIFECYCLE HEADLINE PAUSE")
        adView?.pause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun connectDestroyListener() {
        Timber.d("LIFECYCLE HEADLINE DESTROY")
        adView?.destroy()
    }

    override fun onRecycled() {

    }
}
