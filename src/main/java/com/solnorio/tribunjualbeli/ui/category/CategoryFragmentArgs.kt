/*
 * Carries the category_label navigation argument. toBundle writes it into a Bundle and fromBundle
 * reads it back into a CategoryFragmentArgs.
 */
package com.solnorio.tribunjualbeli.ui.category

import android.os.Bundle
import androidx.navigation.NavArgs

data class CategoryFragmentArgs(
    val categoryLabel: String?
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("category_label", this.categoryLabel)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CategoryFragmentArgs {
            bundle.setClassLoader(CategoryFragmentArgs::class.java.classLoader)
            val __categoryLabel : String?
            if (bundle.containsKey("category_label")) {
                __categoryLabel = bundle.getString("category_label")
            } else {
                throw IllegalArgumentException("Required argument \"category_label\" is missing and does not have an android:defaultValue")
            }
            return CategoryFragmentArgs(__categoryLabel)
        }
    }
}
