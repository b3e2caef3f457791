/*
 * Carries one nullable category string as a navigation argument and converts it to and from a
 * Bundle under the key "category".
 */
package com.solnorio.tribunjualbeli.ui.home

import android.os.Bundle

import androidx.navigation.NavArgs

data class HomeFragmentArgs(
        val category: String?
) : NavArgs {
    fun toBundle() = Bundle().apply {
        putString("category", category)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): HomeFragmentArgs {
            // Uses this class's own loader so the bundle's contents unparcel with the app's
            // classes.
            bundle.classLoader = HomeFragmentArgs::class.java.classLoader
            val __category : String?
            if (bundle.containsKey("category")) {
                __category = bundle.getString("category")
            } else {
                throw IllegalArgumentException("Required argument \"category\" is missing and does not have an android:defaultValue")
            }
            return HomeFragmentArgs(__category)
        }
    }
}
