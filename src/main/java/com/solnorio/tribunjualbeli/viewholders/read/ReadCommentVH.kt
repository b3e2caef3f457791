/*
 * Sets up the comment section for an article in a reading list row and, when ads are enabled,
 * places one Ad Manager banner at the top of the row's layout. Each bind of a comment item
 * registers the holder with the host activity's lifecycle and hands the comment views and the
 * article URL to FbComment. It then swaps the banner: the old one is destroyed, and a new one is
 * built, loaded and inserted at index 0. Pause and destroy events of the activity reach the most
 * recent banner through the nullable field.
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
import com.solnorio.tribunjualbeli.utils.FbComment
import timber.log.Timber

class ReadCommentVH(itemView: View, private val activity: FragmentActivity, private val enabledAds: Boolean): BaseReadViewHolder(itemView), LifecycleObserver {
    private val parentLayer = itemView.findViewById<LinearLayout>(R.id.parent_layer)
    /**
     * Null until the first comment bind with ads enabled; replaced on every later such bind.
     */
    private var adView: AdManagerAdView? = null

    override fun bindData(data: ReadUIModel, adRequest: AdManagerAdRequest?) {
        if (data is ReadUIModel.FbComment) {
            itemView.apply {
                activity.lifecycle.addObserver(this@ReadCommentVH)
                FbComment(findViewById(R.id.fb_comment), data.urlArticle, context, findViewById(R.id.comment_frame))
                if (enabledAds) {
                    // The ad of an earlier bind is released before it is replaced.
                    adView?.destroy()
                    adView = AdManagerAdView(this.context)
                    adView!!.adUnitId =
                        adView!!.context.getString(R.string.ads_below_article_blog)
                    adView?.setAdSizes(AdSize.LARGE_BANNER, AdSize.MEDIUM_RECTANGLE)
                    // Index 0 is removed only when it holds a banner from an earlier bind, so the
                    // other children keep their places and are never dropped.
                    if (parentLayer.getChildAt(0) is AdManagerAdView) {
                        parentLayer.removeViewAt(0)
                    }
                    adView?.loadAd(adRequest)
                    parentLayer.addView(adView, 0)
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
