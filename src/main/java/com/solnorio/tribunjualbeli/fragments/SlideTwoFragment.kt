/*
 * Onboarding slide whose button pages the host activity's ViewPager2 forward to index 2.
 */
package com.solnorio.tribunjualbeli.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.button.MaterialButton
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.utils.setCurrentItem

class SlideTwoFragment: Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_onboarding_two, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Taken from the host activity; when the activity or the pager is absent, the safe call
        // makes the click do nothing.
        val oneBoarding = activity?.findViewById<ViewPager2>(R.id.viewpager_onboarding)
        view.findViewById<MaterialButton>(R.id.next_slide_one).setOnClickListener {
            // Index 2 is the third page, counting from 0; the button id next_slide_one is reused
            // in every slide's layout.
            oneBoarding?.setCurrentItem(2, 750)
        }
    }
}
