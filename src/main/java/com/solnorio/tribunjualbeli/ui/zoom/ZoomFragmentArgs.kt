/*
 * Carries the zoom screen's single argument, the image URL, to and from a Bundle under the key
 * image_url.
 */
package com.solnorio.tribunjualbeli.ui.zoom

import android.os.Bundle
import androidx.navigation.NavArgs

data class ZoomFragmentArgs(
    val imageUrl: String?
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("image_url", this.imageUrl)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ZoomFragmentArgs {
            bundle.classLoader = ZoomFragmentArgs::class.java.classLoader
            return ZoomFragmentArgs(
                    if (bundle.containsKey("image_url")) {
                        bundle.getString("image_url")
                    } else {
                        throw IllegalArgumentException("Required argument \"image_url\" is missing and does not have an android:defaultValue")
                    }
            )
        }
    }
}
