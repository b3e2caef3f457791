/*
 * Builds the navigation actions that leave the search screen: one goes to the detail destination
 * with a product id and a product, and the other returns to search with eight filter strings.
 * Callers use the companion factories, which return NavDirections. Each private data class
 * supplies the action id and copies its fields into a Bundle under fixed keys, which the receiving
 * destination reads back by the same names.
 */
package com.solnorio.tribunjualbeli.ui.search

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.model.Product
import java.io.Serializable

/**
 * The private constructor means the class is never instantiated; only its companion functions are
 * called.
 */
class SearchFragmentDirections private constructor() {
  private data class ActionNavSearchToNavDetail(
    val idProduct: String?,
    val product: Product?
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_nav_search_to_nav_detail

    override fun getArguments(): Bundle {
          val result = Bundle()
          result.putString("idProduct", this.idProduct)
          // The branch is chosen from the Product class, not the value, so a null product is still
          // stored as a null under "product". If Product implements neither interface,
          // getArguments throws UnsupportedOperationException.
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

  private data class ActionNavSearchSelf(
    val tagValue: String?,
    val categoryValue: String?,
    val typeValue: String?,
    val keyword: String?,
    val min: String?,
    val max: String?,
    val province: String?,
    val city: String?
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_nav_search_self

    /**
     * All eight keys are always written, even for null fields, so the receiver finds a null value
     * under each key rather than a missing key.
     */
    override fun getArguments(): Bundle {
          val result = Bundle()
          result.putString("tagValue", this.tagValue)
          result.putString("categoryValue", this.categoryValue)
          result.putString("typeValue", this.typeValue)
          result.putString("keyword", this.keyword)
          result.putString("min", this.min)
          result.putString("max", this.max)
          result.putString("province", this.province)
          result.putString("city", this.city)
          return result
        }
  }

  companion object {
    /**
     * Both arguments default to null, so a call with no arguments is accepted.
     */
    fun actionNavSearchToNavDetail(idProduct: String? = null, product: Product? = null): NavDirections =
        ActionNavSearchToNavDetail(idProduct, product)

    fun actionNavSearchSelf(
      tagValue: String? = null,
      categoryValue: String? = null,
      typeValue: String? = null,
      keyword: String? = null,
      min: String? = null,
      max: String? = null,
      province: String? = null,
      city: String? = null
    ): NavDirections = ActionNavSearchSelf(tagValue, categoryValue, typeValue, keyword, min, max,
        province, city)
  }
}
