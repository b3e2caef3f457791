/*
 * Holds the nine arguments of the subcategory destination and converts them to and from a Bundle.
 * toBundle writes the eight strings and the config under fixed keys, and fromBundle reads them
 * back by the same keys, so the two key lists must change together. TJBConfig is stored as
 * Parcelable if it implements that interface, otherwise as Serializable. If it implements neither,
 * either direction throws UnsupportedOperationException.
 */
package com.solnorio.tribunjualbeli.ui.subcategory

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.solnorio.tribunjualbeli.model.TJBConfig
import java.io.Serializable

/**
 * Arguments of nav_subcategory, under the keys SubCategoryFragmentDirections writes. Every argument
 * defaults to null, so a missing key reads as null.
 */
data class SubCategoryFragmentArgs(
    val categoryLabel: String? = null,
    val aliasCategory: String? = null,
    val type: String? = null,
    val spesifikasi: String? = null,
    val min: String? = null,
    val max: String? = null,
    val province: String? = null,
    val city: String? = null,
    val tjbConfig: TJBConfig? = null
) : NavArgs {
    /**
     * TJBConfig's interfaces are checked only at runtime, so the compiler cannot see that the cast
     * in the chosen branch holds.
     */
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("category_label", this.categoryLabel)
        result.putString("alias_category", this.aliasCategory)
        result.putString("type", this.type)
        result.putString("spesifikasi", this.spesifikasi)
        result.putString("min", this.min)
        result.putString("max", this.max)
        result.putString("province", this.province)
        result.putString("city", this.city)
        // Parcelable is checked first, so a class implementing both interfaces is stored as
        // Parcelable.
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

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SubCategoryFragmentArgs {
            // Setting the app's class loader lets the Bundle unparcel TJBConfig, an app class that
            // the default loader may fail to find.
            bundle.classLoader = SubCategoryFragmentArgs::class.java.classLoader
            val __tjbConfig : TJBConfig?
            if (bundle.containsKey("tjbConfig")) {
                if (Parcelable::class.java.isAssignableFrom(TJBConfig::class.java) ||
                        Serializable::class.java.isAssignableFrom(TJBConfig::class.java)) {
                    // bundle.get returns whatever object is stored under the key; an object of
                    // another type makes this cast throw ClassCastException.
                    __tjbConfig = bundle.get("tjbConfig") as TJBConfig?
                } else {
                    throw UnsupportedOperationException(TJBConfig::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                // A missing key gives null, the same value as the declared default.
                __tjbConfig = null
            }
            // getString returns null for any missing key, so a partial bundle still builds.
            return SubCategoryFragmentArgs(bundle.getString("category_label"),
                bundle.getString("alias_category"), bundle.getString("type"),
                bundle.getString("spesifikasi"), bundle.getString("min"), bundle.getString("max"),
                bundle.getString("province"), bundle.getString("city"), __tjbConfig)
        }
    }
}
