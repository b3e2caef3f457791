/*
 * Builds navigation requests for the detail screen: each companion factory wraps its optional
 * arguments in a private NavDirections value that pairs an action ID with a Bundle of those
 * arguments. A caller hands the returned object to a NavController, which reads getActionId and
 * getArguments to choose the route and fill the destination's arguments. Every argument defaults
 * to null, so any factory can be called with no parameters.
 */
package com.solnorio.tribunjualbeli.ui.detail

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.model.Product
import java.io.Serializable

/**
 * The private constructor leaves the companion factories as the only entry point; instances of
 * this class are never created.
 */
class DetailFragmentDirections private constructor() {
  private data class ActionNavDetailSelf(
    val idProduct: String?,
    val product: Product?
  ) : NavDirections {
    override fun getActionId(): Int =
      R.id.action_nav_detail_self

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("idProduct", this.idProduct)
        // The type check picks the Bundle method at run time, so a Product that is neither
        // Parcelable nor Serializable makes this call throw instead of silently dropping the
        // argument.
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

  private data class ActionNavDetailToNavZoomImage(
    val imageUrl: String?
  ) : NavDirections {
    override fun getActionId(): Int =
      R.id.action_nav_detail_to_nav_zoom_image

    override fun getArguments(): Bundle {
        val result = Bundle()
        // The key is "image_url" in snake case, unlike the camelCase keys elsewhere, so the
        // receiving side must read exactly that name.
        result.putString("image_url", this.imageUrl)
        return result
      }
  }

  private data class ActionNavDetailToNavBlogDetail(
    val idBlog: String?
  ) : NavDirections {
    override fun getActionId(): Int =
      R.id.action_nav_detail_to_nav_blog_detail

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("idBlog", this.idBlog)
        return result
      }
  }

  private data class ActionNavDetailToNavSearch2(
    val tagValue: String?,
    val categoryValue: String?,
    val typeValue: String?,
    val keyword: String?,
    val min: String?,
    val max: String?,
    val province: String?,
    val city: String?
  ) : NavDirections {
    override fun getActionId(): Int =
      R.id.action_nav_detail_to_nav_search2

    /**
     * All eight filters are stored under their own names, nulls included, so the destination gets
     * an explicit null for each field the caller left out.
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
     * Carries no arguments, unlike actionNavDetailToNavSearch2, which targets a different action
     * and passes the search filters.
     */
    fun actionNavDetailToNavSearch(): NavDirections =
        ActionOnlyNavDirections(R.id.action_nav_detail_to_nav_search)

    fun actionNavDetailSelf(idProduct: String? = null, product: Product? = null): NavDirections =
        ActionNavDetailSelf(idProduct, product)

    fun actionNavDetailToNavZoomImage(imageUrl: String? = null): NavDirections =
        ActionNavDetailToNavZoomImage(imageUrl)

    fun actionNavDetailToNavBlogDetail(idBlog: String? = null): NavDirections =
        ActionNavDetailToNavBlogDetail(idBlog)

    fun actionNavDetailToNavSearch2(
      tagValue: String? = null,
      categoryValue: String? = null,
      typeValue: String? = null,
      keyword: String? = null,
      min: String? = null,
      max: String? = null,
      province: String? = null,
      city: String? = null
    ): NavDirections = ActionNavDetailToNavSearch2(tagValue, categoryValue, typeValue, keyword,
        min, max, province, city)
  }
}
