/*
 * Builds the top header of a subcategory list: a slider of popular products with a page indicator,
 * a filter button, query-term chips and the capitalized title. When ads are enabled, a leaderboard
 * banner is placed first in the title layout. The holder observes the fragment lifecycle so pause
 * and destroy events reach the current banner. The owner drives the slider's automatic turning
 * through playSlide and stopSlide.
 */
package com.solnorio.tribunjualbeli.viewholders.subcategory

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.freegeek.android.materialbanner.MaterialBanner
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.material.chip.ChipGroup
import com.google.android.material.textview.MaterialTextView
import com.rd.PageIndicatorView
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.model.local.SubcategoryHeader
import com.solnorio.tribunjualbeli.utils.addChip
import com.solnorio.tribunjualbeli.widget.EditSimpleHolderCreator
import timber.log.Timber

class HeaderVH (
    itemView: View,
    private val fragment: Fragment,
    private val title: String,
    private val adsEnabled: Boolean,
    private val lsQueryRes: List<String>?,
    private val callBackForFab: () -> Unit) : RecyclerView.ViewHolder(itemView), LifecycleObserver {



    private val slider = itemView.findViewById<MaterialBanner<Any>>(R.id.banner_slider)
    private val indicator = itemView.findViewById<PageIndicatorView>(R.id.pageIndicatorView)

    private val titleLayer = itemView.findViewById<LinearLayout>(R.id.title_layer)

    private var adView: AdManagerAdView? = null

    fun bindItem(subcategoryHeader: SubcategoryHeader) {

        val popularProduct = subcategoryHeader.popular
        val subcategory = subcategoryHeader.subcategory

        itemView.run {
            // Runs on every bind. The lifecycle registry ignores a repeat registration of the same
            // observer; the fragment's lifecycle ends with the screen.
            fragment.lifecycle.addObserver(this@HeaderVH)
            // The indicator is tied to the slider's pager before pages are set. The listener below
            // also forwards each selected page to the indicator.
            indicator.setViewPager(slider.viewPager)

            // With a null or empty popular list, the slider keeps the pages and listener of any
            // earlier bind, or stays empty on the first bind.
            if (!popularProduct.isNullOrEmpty()) {
                slider.setPages(
                    EditSimpleHolderCreator("subcategory"),
                    popularProduct)
                slider.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                        override fun onPageScrolled(
                            position: Int,
                            positionOffset: Float,
                            positionOffsetPixels: Int
                        ) {
                        }

                        override fun onPageSelected(position: Int) {
                            indicator.setSelected(position)
                        }

                        override fun onPageScrollStateChanged(state: Int) {}
                    })

            }

            // The click does nothing while the header has no subcategory. The callback receives no
            // arguments.
            findViewById<MaterialTextView>(R.id.filter_btn).setOnClickListener {
                if (subcategory != null) {
                    callBackForFab.invoke()
                }
            }

            // A null or empty list leaves the chip group as it was. Otherwise chips from an
            // earlier bind are cleared and one chip per term is added in order.
            if (!lsQueryRes.isNullOrEmpty()){
                val cGroupSpesifikasi = findViewById<ChipGroup>(R.id.c_group_spesifikasi)
                if (cGroupSpesifikasi.childCount > 0) cGroupSpesifikasi.removeAllViews()
                cGroupSpesifikasi.visibility = View.VISIBLE
                lsQueryRes.forEachIndexed { index, keyword ->
                    context.addChip(keyword, index, cGroupSpesifikasi){
                        Timber.d("No Action")
                    }
                }
            }

            findViewById<TextView>(R.id.title_category).text = title.capitalize()


            if (adsEnabled){
                // The banner of the bind before is released before it is replaced.
                adView?.destroy()
                adView = AdManagerAdView(context)
                adView?.adUnitId = context.getString(R.string.ads_top_mobile_leaderboard_section)
                adView?.setAdSizes(AdSize.BANNER, AdSize.LARGE_BANNER)

                // The title layout is emptied before the banner goes in at index 0, so repeated
                // binds hold a single banner. Any other children of this layout are removed as
                // well.
                if (titleLayer.childCount > 0) {
                    titleLayer.removeAllViews()
                }
                adView?.loadAd(subcategoryHeader.adviewRequest)

                titleLayer.addView(adView, 0)
            }

        }
    }

    /**
     * Nothing in this class calls playSlide or stopSlide; automatic turning runs only between the
     * owner's calls to them.
     */
    fun playSlide() {
        slider.startTurning(4000)
    }

    fun stopSlide() {
        slider.stopTurning()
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
