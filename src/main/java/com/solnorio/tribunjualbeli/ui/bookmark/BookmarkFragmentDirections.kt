/*
 * Builds the navigation action from the bookmark screen to the product detail screen. The
 * companion factory wraps an optional product id and product in a private NavDirections data
 * class. Its getArguments packs them into a Bundle under the keys idProduct and product, storing
 * the product as Parcelable or Serializable depending on what Product implements, and throws
 * UnsupportedOperationException if it implements neither.
 */
package com.solnorio.tribunjualbeli.ui.bookmark

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.model.Product

import java.io.Serializable

class BookmarkFragmentDirections private constructor() {
  private data class ActionNavBookmarkToNavDetail(
    public val idProduct: String?,
    public val product: Product?
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_nav_bookmark_to_nav_detail

    public override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("idProduct", this.idProduct)
      // Parcelable is checked first, so a Product implementing both interfaces is stored as
      // Parcelable.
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
  }

  public companion object {
    /**
     * Both arguments default to null.
     */
    public fun actionNavBookmarkToNavDetail(idProduct: String? = null, product: Product? = null):
        NavDirections = ActionNavBookmarkToNavDetail(idProduct, product)
  }
}
