/*
 * Shows a five-page onboarding pager on first launch, or forwards straight to MainActivity once a
 * stored flag says onboarding is done. onCreate checks that flag in the OnBoarding preferences
 * file before building any pages, so the pager and its fragments are only created for users who
 * have not finished.
 */
package com.solnorio.tribunjualbeli

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.solnorio.tribunjualbeli.adapters.OnBoardingAdapter
import com.solnorio.tribunjualbeli.fragments.SlideFiveFragment
import com.solnorio.tribunjualbeli.fragments.SlideFourFragment
import com.solnorio.tribunjualbeli.fragments.SlideOneFragment
import com.solnorio.tribunjualbeli.fragments.SlideThreeFragment
import com.solnorio.tribunjualbeli.fragments.SlideTwoFragment

class OnBoardingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_on_boarding)

        // finish() after startActivity removes this screen from the back stack, and the return
        // keeps the pager from being built on a screen that is already closing.
        if (onBoardingFinished()){
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finish()
            return
        }

        val listFragmentOnBoarding = listOf<Fragment>(
            SlideOneFragment(),
            SlideTwoFragment(),
            SlideThreeFragment(),
            SlideFourFragment(),
            SlideFiveFragment()
        )

        findViewById<ViewPager2>(R.id.viewpager_onboarding).adapter = OnBoardingAdapter(listFragmentOnBoarding, lifecycle, supportFragmentManager, this)

    }

    /**
     * A missing key or preferences file reads as false, so a fresh install always sees the
     * onboarding slides.
     */
    private fun onBoardingFinished():Boolean {
        val sharedPref = getSharedPreferences(PREF_ONBOARDING_FINISHED, Context.MODE_PRIVATE)
        return sharedPref.getBoolean("Finished", false)
    }

    companion object {
        const val PREF_ONBOARDING_FINISHED = "OnBoarding"
    }
}
