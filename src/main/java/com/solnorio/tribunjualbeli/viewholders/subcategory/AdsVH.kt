/*
 * Shows one ad banner row in a subcategory list. Each bind clears the container, destroys the
 * previous banner, and builds, loads and adds a new one. adView points at the latest banner so the
 * fragment's pause and destroy events reach it.
 */
package com.solnorio.tribunjualbeli.viewholders.subcategory

import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.solnorio.tribunjualbeli.R
import timber.log.Timber

/**
 * Medium-rectangle banner row. It observes the fragment's lifecycle to pause and destroy its banner.
 */
class AdsVH (
    itemView: View,
    private val fragment: Fragment
) : RecyclerView.ViewHolder(itemView), LifecycleObserver {

    private val layerParent = itemView.findViewById<LinearLayout>(R.id.medium_rectangle_parent_layer)

    private var adView: AdManagerAdView? = null

    fun bindData(adRequest: AdManagerAdRequest?){

        itemView.run {
            // Registered on every bind, so the holder stays an observer of the fragment until that
            // lifecycle ends.
            fragment.lifecycle.addObserver(this@AdsVH)

            // Removing the old banner view first keeps the container at one child after the add
            // below.
            if (layerParent.childCount > 0) {
                layerParent.removeAllViews()
            }

            // The banner of the bind before is released before it is replaced.
            adView?.destroy()
            adView = AdManagerAdView(context)
            adView?.adUnitId = context.getString(R.string.ads_inside_medium_rectangle_section)
            // The slot accepts either a 300 by 600 size or the large-banner size.
            adView?.setAdSizes(AdSize(300,600), AdSize.LARGE_BANNER)

            adView?.loadAd(adRequest)

            layerParent.addView(adView)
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
}
