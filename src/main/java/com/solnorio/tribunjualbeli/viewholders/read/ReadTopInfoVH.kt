/*
 * Binds the top-info header of the read screen: a TopInfo model fills the thumbnail, title, date
 * and author views. When ads are enabled, each bind builds, loads and appends a new banner as the
 * last child of the parent layout. The holder registers on the activity lifecycle so pause and
 * destroy events reach the banner held in adView, which always refers to the most recent one.
 */
package com.solnorio.tribunjualbeli.viewholders.read

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.base.BaseReadViewHolder
import com.solnorio.tribunjualbeli.base.ReadUIModel
import com.solnorio.tribunjualbeli.model.TJBConfig
import timber.log.Timber

class ReadTopInfoVH (
    itemView : View,
    private val activity : FragmentActivity,
    private val tjbConfig : TJBConfig,
    private val enabledAds : Boolean) : BaseReadViewHolder(itemView){

    private val parentLayer = itemView.findViewById<LinearLayout>(R.id.topinfo_parent_layer)

    private var adView: AdManagerAdView? = null

    override fun onRecycled() {
    }


    override fun bindData(data: ReadUIModel, adManagerAdRequest: AdManagerAdRequest?) {

        val info = data as? ReadUIModel.TopInfo ?: return
        itemView.run {
            // This registration happens on each bind, and nothing here removes it. The holder
            // keeps receiving pause and destroy events for as long as the activity lives, even
            // after the row scrolls away.
            activity.lifecycle.addObserver(this@ReadTopInfoVH)

            Glide.with(this@ReadTopInfoVH.itemView)
                .load(info.thumb)
                .into(findViewById<ImageView>(R.id.image_picture))

            findViewById<TextView>(R.id.title).text = info.title
            findViewById<TextView>(R.id.date_ago).text = info.dateAgo
            findViewById<TextView>(R.id.published_by).text = info.writter

            if (enabledAds){
                // The banner of an earlier bind is released before it is replaced.
                adView?.destroy()
                adView = AdManagerAdView(context)
                adView?.adUnitId = context.getString(R.string.ads_below_photo_blog)
                adView?.setAdSizes(AdSize.BANNER, AdSize.LARGE_BANNER)

                // Keeps at most one banner in the layout by removing a banner left by an earlier
                // bind. On an empty layout the index is -1, getChildAt returns null, and the check
                // is false.
                if (parentLayer.getChildAt(parentLayer.childCount-1) is AdManagerAdView) {
                    parentLayer.removeViewAt(parentLayer.childCount-1)
                }
                adView?.loadAd(adManagerAdRequest)
                // Appended after the text views, so this banner becomes the last child that the
                // check above looks for on the next bind.
                parentLayer.addView(adView)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun connectPauseListener() {
        Timber.d("LIFECYCLE HEADLINE PAUSE")
        adView?.pause()
    }

    /**
     * Destroys the latest banner; earlier ones were destroyed when they were replaced.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun connectDestroyListener() {
        Timber.d("LIFECYCLE HEADLINE DESTROY")
        adView?.destroy()
    }
}
