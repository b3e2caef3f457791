/*
 * Opens the search screen for a category, but only when HomeFragment is in the foreground;
 * otherwise nothing happens.
 */
package com.solnorio.tribunjualbeli

import com.solnorio.tribunjualbeli.ui.home.HomeFragment
import com.solnorio.tribunjualbeli.ui.home.HomeFragmentDirections
import com.solnorio.tribunjualbeli.utils.safeNavigateFromNavController
import kotlinx.coroutines.delay

suspend fun MainActivity.navigateToNavSearch(category:String){
    val fragment = getForegroundFragment()
    if (fragment is HomeFragment){
        // The two-second wait happens after the foreground check, so the fragment is not checked
        // again before navigating.
        delay(2000)
        // The selected provinces are joined into one string, so a list of a and b becomes "a,b".
        val provinces = arrSelectedProvince.joinToString(",")
        fragment.safeNavigateFromNavController(HomeFragmentDirections.actionNavHomeToNavSearch2(tagValue = null, categoryValue = category, typeValue = null, keyword = null, min = null, max = null, province = provinces, city = null))
    }
}
