/*
 * Shows a paging banner of slides with a page indicator inside a home list row, and lets the row's
 * owner start and stop the automatic turning of pages. Binding a slider group item links the
 * indicator to the banner's pager, loads the items as pages and moves the indicator's selection
 * whenever a page is selected. playSlide and stopSlide act on whatever pages the last bind set.
 */
package com.solnorio.tribunjualbeli.viewholders.home

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.freegeek.android.materialbanner.MaterialBanner
import com.rd.PageIndicatorView
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.base.BaseHomeViewHolder
import com.solnorio.tribunjualbeli.base.HomeUIModel
import com.solnorio.tribunjualbeli.widget.EditSimpleHolderCreator

class HomeSliderVH(parent: ViewGroup) :  BaseHomeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_home_slider, parent, false)) {
    private val slider: MaterialBanner<Any>  = itemView.findViewById(R.id.banner_slider)
    private val indicator: PageIndicatorView = itemView.findViewById(R.id.indicator)
    /**
     * Set to true on each slider group bind and never set back to false in this class, not even in
     * onRecycled.
     */
    var pageExist: Boolean = false
    override fun bindData(data: HomeUIModel) {
        if (data is HomeUIModel.SliderGroup) {
            val holderCreator = EditSimpleHolderCreator("home")
            // A null item list is passed on as an empty one, so setPages always gets a list.
            val sliderData = data.items ?: emptyList()
            pageExist = true
            indicator.setViewPager(slider.viewPager)
            slider.setPages(holderCreator, sliderData)
            slider.setOnPageChangeListener(object : ViewPager.OnPageChangeListener{
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    // Only page selection moves the indicator; scroll and state changes are
                    // ignored.
                    indicator.setSelected(position)
                }
            })
        }
    }

    override fun onRecycled() {
    }

    fun playSlide() {
        slider.startTurning(4000)
    }

    fun stopSlide() {
        slider.stopTurning()
    }
}
