/*
 * Hosts one Ad Manager banner inside a list row and ties its pause and destroy to the hosting
 * activity's lifecycle. bindData registers the holder as an observer and tears down any ad from an
 * earlier bind. It then builds, requests and attaches a fresh AdManagerAdView. The lifecycle
 * callbacks act on the view created last, and the isInitialized checks make them do nothing before
 * the first bind.
 */
package com.solnorio.tribunjualbeli.viewholders.blog

import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.solnorio.tribunjualbeli.R
import timber.log.Timber

class AdsViewHolder(
    itemView: View, private val activity: FragmentActivity
) : RecyclerView.ViewHolder(itemView),
    LifecycleObserver {

    private val layerParent: LinearLayout = itemView.findViewById(R.id.layer_ads_blog)
    private lateinit var adView: AdManagerAdView

    fun bindData(adRequest: AdManagerAdRequest) {
        // Repeated binds add the same observer again, which the lifecycle registry ignores.
        activity.lifecycle.addObserver(this)

        // A recycled holder may still show an earlier ad view. It is destroyed and removed before
        // the new one is added.
        if (this::adView.isInitialized) adView.destroy()
        if (layerParent.childCount > 0) {
            // Remove ads if already exists
            layerParent.removeAllViews()
        }

        adView = AdManagerAdView(itemView.context)
        adView.adUnitId = adView.context.getString(R.string.ads_middle_medium_rectangle_blog)
        // The server may fill the slot at either 300x600 or the large banner size of 320x100.
        adView.setAdSizes(AdSize(300, 600), AdSize.LARGE_BANNER)

        adView.loadAd(adRequest)

        layerParent.addView(adView)

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun connectPauseListener() {
        Timber.d("LIFECYCLE HEADLINE PAUSE")
        if (this::adView.isInitialized) adView.pause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun connectDestroyListener() {
        Timber.d("LIFECYCLE HEADLINE DESTROY")
        if (this::adView.isInitialized) adView.destroy()
    }
}
