/*
 * Supplies a fixed list of fragments as ViewPager2 pages. The page count is the list size, and
 * createFragment returns the fragment already stored at that index rather than building a new one.
 */
package com.solnorio.tribunjualbeli.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

internal class OnBoardingAdapter(private val list : List<Fragment>, private val lifecycle: Lifecycle, private val fm: FragmentManager, fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {
    override fun getItemCount(): Int {
        return list.size
    }

    override fun createFragment(position: Int): Fragment {
        return list[position]
    }
}
