/*
 * Drives the onboarding screen under Robolectric. On a first launch the test steps through all
 * five slides by tapping each page's next button. That path must start MainActivity, finish the
 * screen and set Finished in the OnBoarding preferences. A second launch in the same test reads
 * that flag and goes straight to MainActivity.
 */
package com.solnorio.tribunjualbeli

import android.content.Context
import android.widget.Button
import androidx.viewpager2.widget.ViewPager2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnBoardingTest {

    @Test
    fun firstStartShowsFiveSlidesThenMainAndASecondStartSkipsThem() {
        val first = Robolectric.buildActivity(OnBoardingActivity::class.java).setup().get()
        val pager = first.findViewById<ViewPager2>(R.id.viewpager_onboarding)
        assertEquals(5, pager.adapter!!.itemCount)
        for (page in 0 until 5) {
            // ViewPager2's fragment adapter tags each page "f" plus its item id. The wait
            // therefore needs the pager on this page and that page's view created before the
            // button is looked up.
            waitUntil { pager.currentItem == page && first.supportFragmentManager.findFragmentByTag("f$page")?.view != null }
            first.supportFragmentManager.findFragmentByTag("f$page")!!.requireView()
                .findViewById<Button>(R.id.next_slide_one).performClick()
        }
        assertEquals(MainActivity::class.java.name, shadowOf(first).nextStartedActivity.component!!.className)
        assertTrue(first.isFinishing)
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("OnBoarding", Context.MODE_PRIVATE).getBoolean("Finished", false))

        // This launch shares the application's preferences with the first one, so the stored flag
        // is what sends it on.
        val second = Robolectric.buildActivity(OnBoardingActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, shadowOf(second).nextStartedActivity.component!!.className)
        assertTrue(second.isFinishing)
    }
}
