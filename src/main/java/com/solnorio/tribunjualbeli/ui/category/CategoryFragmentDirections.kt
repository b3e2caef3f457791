/*
 * Builds NavDirections for the two navigation actions that leave the category screen. The
 * subcategory action packs nine optional arguments, all null by default, into a Bundle keyed by
 * argument name. The search action carries no arguments.
 */
package com.solnorio.tribunjualbeli.ui.category

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.model.TJBConfig
import java.io.Serializable

/**
 * The private constructor prevents instantiation, so callers use the companion functions.
 */
class CategoryFragmentDirections private constructor() {
    /**
     * As a data class, two directions with equal arguments compare equal. getActionId and
     * getArguments together tell navigation which destination to open and what to pass.
     */
    private data class ActionNavCategoryToNavSubcategory(
        val categoryLabel: String?,
        val aliasCategory: String?,
        val type: String?,
        val spesifikasi: String?,
        val min: String?,
        val max: String?,
        val province: String?,
        val city: String?,
        val tjbConfig: TJBConfig?
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_nav_category_to_nav_subcategory

        override fun getArguments(): Bundle {
            val result = Bundle()
            // Null strings are still stored, so the key exists and a receiver that requires it,
            // such as CategoryFragmentArgs.fromBundle, finds it.
            result.putString("category_label", this.categoryLabel)
            result.putString("alias_category", this.aliasCategory)
            result.putString("type", this.type)
            result.putString("spesifikasi", this.spesifikasi)
            result.putString("min", this.min)
            result.putString("max", this.max)
            result.putString("province", this.province)
            result.putString("city", this.city)
            // TJBConfig is checked at runtime. Parcelable is preferred, Serializable is the
            // fallback, and a type implementing neither makes every getArguments call throw
            // UnsupportedOperationException. A null tjbConfig is still stored under the key.
            if (Parcelable::class.java.isAssignableFrom(TJBConfig::class.java)) {
                result.putParcelable("tjbConfig", this.tjbConfig as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(TJBConfig::class.java)) {
                result.putSerializable("tjbConfig", this.tjbConfig as Serializable?)
            } else {
                throw UnsupportedOperationException(TJBConfig::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }
    }

    companion object {
        fun actionNavCategoryToNavSubcategory(
            categoryLabel: String? = null,
            aliasCategory: String? = null,
            type: String? = null,
            spesifikasi: String? = null,
            min: String? = null,
            max: String? = null,
            province: String? = null,
            city: String? = null,
            tjbConfig: TJBConfig? = null
        ): NavDirections = ActionNavCategoryToNavSubcategory(categoryLabel, aliasCategory, type,
            spesifikasi, min, max, province, city, tjbConfig)

        /**
         * ActionOnlyNavDirections is used because this action passes an empty argument Bundle.
         */
        fun actionNavCategoryToNavSearch(): NavDirections =
            ActionOnlyNavDirections(R.id.action_nav_category_to_nav_search)
    }
}
