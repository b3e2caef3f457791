/*
 * Shows one product group on the home screen as a horizontal carousel that snaps to its start
 * edge, with a title taken from the group's type and an optional ad view at index 0 of
 * parentLayer. Each bind adds the holder as an observer of the host activity's lifecycle, so pause
 * and destroy reach the latest ad view. bindData handles only ProductGroup models; the carousel
 * part runs only when items is non-null, and the ad part only when adsEnabled is true and
 * adRequest is non-null.
 */
package com.solnorio.tribunjualbeli.viewholders.home

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.adapters.CarouselAdapter
import com.solnorio.tribunjualbeli.base.BaseHomeViewHolder
import com.solnorio.tribunjualbeli.base.HomeUIModel
import com.solnorio.tribunjualbeli.model.Product
import com.solnorio.tribunjualbeli.model.TJBConfig
import timber.log.Timber

class HomeProductVH(
    parent: ViewGroup,
    private val activity: FragmentActivity,
    private val tjbConfig: TJBConfig,
    private val adsEnabled: Boolean
) : BaseHomeViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.home_carousel_parallax, parent, false)
), LifecycleObserver {

    val parentLayer: LinearLayout = itemView.findViewById(R.id.parent_product_layer)
    val alphaView: View = itemView.findViewById(R.id.viewholder_carousel_bg_parallax_alpha_view)
    val horizontalRv: RecyclerView = itemView.findViewById(R.id.recycerview_carousel_parallax)
    val bgImage: ImageView = itemView.findViewById(R.id.viewholder_carousel_bg_parallax_bg_iv)
    val textTitle: TextView = itemView.findViewById(R.id.cardBrandTitle)
    val moreBtn: TextView = itemView.findViewById(R.id.more_btn)
    /**
     * One horizontal, non-reversed layout manager is made per holder and reused across binds.
     */
    val linearLayoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
    private var adView: AdManagerAdView? = null

    init {
        horizontalRv.setHasFixedSize(true)
        horizontalRv.layoutManager = linearLayoutManager

        // Start gravity makes the first visible card settle against the list's start edge after a
        // scroll.
        GravitySnapHelper(Gravity.START).attachToRecyclerView(horizontalRv)
    }

    override fun bindData(data: HomeUIModel) {
        (data as? HomeUIModel.ProductGroup)?.run {
            with(itemView) {
                activity.lifecycle.addObserver(this@HomeProductVH)
                // The type value gets an upper-case first letter, so a value such as "abc" shows
                // as "Abc".
                textTitle.text = type.value.capitalize()

                items?.let {
                    // The products are copied into a new list so that appending the blank item
                    // leaves the group's own list unchanged; five products give a carousel of six
                    // items.
                    val carouselItems = ArrayList<Product>()
                    carouselItems.addAll(it)
                    // Blank item appended after the real products
                    carouselItems.add(Product(0, "", "", "", "", ""))
                    // The type value, its capitalised title, the padded list, a fixed true flag
                    // and the config go to a new adapter on each bind.
                    val rvAdapter = CarouselAdapter(type.value, type.value.capitalize(), carouselItems, true, tjbConfig)
                    horizontalRv.adapter = rvAdapter
                }

                if (adsEnabled) {
                    // The ad view of an earlier bind is removed and destroyed before it is replaced.
                    adView?.let { parentLayer.removeView(it); it.destroy() }
                    adView = AdManagerAdView(context).apply {
                        adUnitId = context.getString(R.string.ads_top_medium_rectangle_home)
                        setAdSizes(AdSize.LARGE_BANNER, AdSize.MEDIUM_RECTANGLE)
                    }
                    adRequest?.let {
                        adView!!.loadAd(it)
                        // Child 0 is removed only when it is an ad view, so product content is
                        // never dropped.
                        if (parentLayer.getChildAt(0) != null && parentLayer.getChildAt(0) is AdManagerAdView) {
                            parentLayer.removeViewAt(0)
                        }
                        parentLayer.addView(adView!!, 0)
                    }
                }

            }
        }
    }

    /**
     * Pauses the current ad when the activity pauses; it does nothing if no ad view has been made.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun connectPauseListener() {
        Timber.d("LIFECYCLE HEADLINE PAUSE")
        adView?.pause()
    }

    /**
     * Destroys the current ad view when the activity is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun connectDestroyListener() {
        Timber.d("LIFECYCLE HEADLINE DESTROY")
        adView?.destroy()
    }

    /**
     * Nothing is released on recycle; the next bind or activity destroy handles the ad view.
     */
    override fun onRecycled() {

    }

}
