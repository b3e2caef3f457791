/*
 * Holds the finder screen's two navigation arguments and converts them to and from a Bundle under
 * the keys "category" and "image_category". Both values may be null, but both keys must be
 * present: fromBundle throws IllegalArgumentException when either key is absent, so a Bundle made
 * by toBundle always reads back.
 */
package com.solnorio.tribunjualbeli.ui.finder

import android.os.Bundle
import androidx.navigation.NavArgs

data class FinderFragmentArgs(
    val category: String?,
    val imageCategory: String?
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("category", this.category)
        result.putString("image_category", this.imageCategory)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): FinderFragmentArgs {
            bundle.classLoader = FinderFragmentArgs::class.java.classLoader
            val __category : String?
            if (bundle.containsKey("category")) {
                // A key that is present with a null value gives null rather than an exception.
                __category = bundle.getString("category")
            } else {
                throw IllegalArgumentException("Required argument \"category\" is missing and does not have an android:defaultValue")
            }
            val __imageCategory : String?
            if (bundle.containsKey("image_category")) {
                __imageCategory = bundle.getString("image_category")
            } else {
                throw IllegalArgumentException("Required argument \"image_category\" is missing and does not have an android:defaultValue")
            }
            return FinderFragmentArgs(__category, __imageCategory)
        }
    }
}
