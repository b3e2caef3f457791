/*
 * Builds the navigation actions that leave the search-suggestion screen, going either to the
 * search screen with optional filter values or to a product detail screen. Callers use the
 * companion factories, which wrap their arguments in private NavDirections holders; navigation
 * then reads the action id and Bundle from those holders. Every argument defaults to null, so any
 * subset can be passed.
 */
package com.solnorio.tribunjualbeli.ui.search

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.model.Product
import java.io.Serializable

class SearchSuggestionFragmentDirections private constructor() {
  private data class ActionNavSearchSuggestionToNavSearch(
    val tagValue: String?,
    val categoryValue: String?,
    val typeValue: String?,
    val keyword: String?,
    val min: String?,
    val max: String?,
    val province: String?,
    val city: String?
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_nav_search_suggestion_to_nav_search

    override fun getArguments(): Bundle {
        val result = Bundle()
        // Each value goes under a key equal to its property name, and null values are still put,
        // so the key is present with a null value.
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

  private data class ActionNavSearchSuggestionToNavDetail(
    val idProduct: String?,
    val product: Product?
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_nav_search_suggestion_to_nav_detail

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("idProduct", this.idProduct)
        // The check runs on Product's class at run time. Parcelable is tried first, and if Product
        // implements neither interface, building the Bundle throws UnsupportedOperationException.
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

  companion object {
    /**
     * For example, actionNavSearchSuggestionToNavSearch(keyword = "shoes") gives a Bundle with
     * keyword set to "shoes" and the other seven keys set to null.
     */
    public fun actionNavSearchSuggestionToNavSearch(
      tagValue: String? = null,
      categoryValue: String? = null,
      typeValue: String? = null,
      keyword: String? = null,
      min: String? = null,
      max: String? = null,
      province: String? = null,
      city: String? = null
    ): NavDirections = ActionNavSearchSuggestionToNavSearch(tagValue, categoryValue, typeValue,
        keyword, min, max, province, city)

    public fun actionNavSearchSuggestionToNavDetail(idProduct: String? = null, product: Product? = null):
        NavDirections = ActionNavSearchSuggestionToNavDetail(idProduct, product)
  }
}
