/*
 * Shows the home category row as a snapping horizontal list, optionally topped by an ad view at
 * index 0 of parentLayer. Each bind registers the holder as an observer of the host activity's
 * lifecycle, so the activity's pause and destroy events reach whichever ad view the latest bind
 * made. bindData acts only on CategoryGroup models, and the ad part runs only when adsEnabled is
 * true.
 */
package com.solnorio.tribunjualbeli.viewholders.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.adapters.HomeCategoryAdapter
import com.solnorio.tribunjualbeli.base.BaseHomeViewHolder
import com.solnorio.tribunjualbeli.base.HomeUIModel
import com.solnorio.tribunjualbeli.model.TJBConfig
import com.solnorio.tribunjualbeli.ui.home.HomeFragmentArgs
import com.solnorio.tribunjualbeli.utils.StartSnapHelper
import timber.log.Timber

class HomeCategoryVH(
    parent: ViewGroup,
    private val activity: FragmentActivity,
    private val tjbConfig: TJBConfig?,
    private val adsEnabled: Boolean
) :
    BaseHomeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_home_category, parent, false)),
    LifecycleObserver {

    private val categoryRv: RecyclerView = itemView.findViewById(R.id.ls_category)
    private val parentLayer: LinearLayout = itemView.findViewById(R.id.parent_category_layer)
    /**
     * Holds the ad view from the latest bind; it stays null until a bind runs with ads enabled,
     * and the lifecycle callbacks act on it.
     */
    private var adView: AdManagerAdView? = null

    init {
        // The list's size does not depend on its adapter content, so content changes need no new
        // layout of the list itself.
        categoryRv.setHasFixedSize(true)
        StartSnapHelper().attachToRecyclerView(categoryRv)
    }

    override fun bindData(data: HomeUIModel) {
        (data as? HomeUIModel.CategoryGroup)?.run {
            with(itemView) {
                activity.lifecycle.addObserver(this@HomeCategoryVH)

                this.findViewById<TextView>(R.id.all_category_text).setOnClickListener {
                    // The category screen gets a fixed text argument packed into a Bundle through
                    // the generated args class.
                    val bundle = HomeFragmentArgs("Ini argument dari Home").toBundle()
                    it.findNavController().navigate(R.id.action_nav_home_to_nav_category, bundle)
                }

                // A new adapter is built on each bind, and it receives tjbConfig even when that
                // config is null.
                categoryRv.adapter = HomeCategoryAdapter(lsCategory, tjbConfig)

                if (adsEnabled) {
                    // A fresh ad view is made on each bind; the one of an earlier bind is removed
                    // and destroyed first, and the lifecycle callbacks reach the newest one.
                    adView?.let { parentLayer.removeView(it); it.destroy() }
                    adView = AdManagerAdView(context).apply {
                        adUnitId = context.getString(R.string.ads_top_mobile_leaderboard_home)
                        // Two sizes are allowed, so either a BANNER or a LARGE_BANNER creative can
                        // fill the slot.
                        setAdSizes(AdSize.BANNER, AdSize.LARGE_BANNER)
                        // The listener only logs each event; a failed load leaves the empty ad
                        // view in place with no retry.
                        adListener = object : AdListener() {
                            override fun onAdLoaded() {
                                Timber.d("Ads: onAdLoaded")
                            }

                            override fun onAdFailedToLoad(adError: LoadAdError) {
                                Timber.d("Ads: onAdFailedToLoad ${adError.message}")
                            }

                            override fun onAdOpened() {
                                Timber.d("Ads: onAdOpened")
                            }

                            override fun onAdClicked() {
                                Timber.d("Ads: onAdClicked")
                            }

                            override fun onAdClosed() {
                                Timber.d("Ads: onAdClosed")
                            }
                        }
                    }
                    // Replace an ad view left over from an earlier bind
                    if (parentLayer.getChildAt(0) != null && parentLayer.getChildAt(0) is AdManagerAdView) {
                        // Index 0 is removed only when it holds an AdManagerAdView, so the row's
                        // own child views are never taken out.
                        parentLayer.removeViewAt(0)
                    }
                    adView!!.loadAd(adRequest)
                    // Inserting at index 0 places the ad above the category content in the linear
                    // layout.
                    parentLayer.addView(adView!!, 0)
                }

            }
        }
    }

    /**
     * On activity pause the current ad is paused; the safe call does nothing when no ad view
     * exists yet.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun connectPauseListener() {
        Timber.d("LIFECYCLE HEADLINE PAUSE")
        adView?.pause()
    }

    /**
     * On activity destroy the current ad view is destroyed; earlier ones were already destroyed by
     * later binds.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun connectDestroyListener() {
        Timber.d("LIFECYCLE HEADLINE DESTROY")
        adView?.destroy()
    }

    /**
     * Nothing is released here, so the ad view lives until the next bind replaces it or the
     * activity is destroyed.
     */
    override fun onRecycled() {

    }
}
