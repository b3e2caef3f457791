/*
 * Builds the NavDirections for the two actions leaving the blog detail screen. The search action
 * carries no arguments. The detail action puts idProduct and product into a Bundle only when the
 * navigator asks for getArguments.
 */
package com.solnorio.tribunjualbeli.ui.blog_detail

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.model.Product
import java.io.Serializable

class BlogDetailFragmentDirections private constructor() {
  private data class ActionNavBlogDetailToNavDetail(
    val idProduct: String?,
    val product: Product?
  ) : NavDirections {
    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("idProduct", this.idProduct)
      // Chooses the storage method from Product's class, not from the instance. A null product is
      // therefore still stored under the chosen type. If Product is neither Parcelable nor
      // Serializable, the exception is thrown at navigation time, not at construction.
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

    override fun getActionId(): Int = R.id.action_nav_blog_detail_to_nav_detail
  }

  companion object {
    fun actionNavBlogDetailToNavSearch(): NavDirections =
        ActionOnlyNavDirections(R.id.action_nav_blog_detail_to_nav_search)

    /**
     * Both arguments default to null, so callers can pass just one of them, or neither.
     */
    fun actionNavBlogDetailToNavDetail(idProduct: String? = null, product: Product? = null): NavDirections =
        ActionNavBlogDetailToNavDetail(idProduct, product)
  }
}
