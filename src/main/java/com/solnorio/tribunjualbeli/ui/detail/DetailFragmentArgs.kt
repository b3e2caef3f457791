/*
 * Converts the detail screen's two navigation arguments, a product id and a Product, to and from a
 * Bundle. The product is stored as Parcelable or Serializable, depending on what Product
 * implements.
 */
package com.solnorio.tribunjualbeli.ui.detail

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavArgs

import com.solnorio.tribunjualbeli.model.Product

import java.io.Serializable

data class DetailFragmentArgs(
    val idProduct: String?,
    val product: Product?
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("idProduct", this.idProduct)
        // Parcelable is checked first, so a Product implementing both is stored as Parcelable; one
        // implementing neither makes toBundle throw.
        if (Parcelable::class.java.isAssignableFrom(Product::class.java)) {
            result.putParcelable("product", this.product as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Product::class.java)) {
            result.putSerializable("product", this.product as Serializable?)
        } else {
            throw UnsupportedOperationException(Product::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DetailFragmentArgs {
            // This lets the bundle find the app's Product class when it unparcels the stored
            // value.
            bundle.classLoader = DetailFragmentArgs::class.java.classLoader
            val __idProduct : String?
            if (bundle.containsKey("idProduct")) {
                __idProduct = bundle.getString("idProduct")
            } else {
                throw IllegalArgumentException("Required argument \"idProduct\" is missing and does not have an android:defaultValue")
            }
            val __product : Product?
            if (bundle.containsKey("product")) {
                if (Parcelable::class.java.isAssignableFrom(Product::class.java) ||
                        Serializable::class.java.isAssignableFrom(Product::class.java)) {
                    // bundle.get returns whichever form toBundle stored, so one cast covers both
                    // the Parcelable and the Serializable case.
                    __product = bundle.get("product") as Product?
                } else {
                    throw UnsupportedOperationException(Product::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"product\" is missing and does not have an android:defaultValue")
            }
            return DetailFragmentArgs(__idProduct, __product)
        }
    }
}
