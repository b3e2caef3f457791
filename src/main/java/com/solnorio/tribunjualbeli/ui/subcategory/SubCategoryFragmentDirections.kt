/*
 * Builds the navigation actions that leave the subcategory screen, each with its arguments. The
 * companion factories wrap their arguments in private data classes. Each class's getArguments
 * packs those values into a Bundle under fixed string keys. The search action carries no
 * arguments, so it uses ActionOnlyNavDirections with only its action id.
 */
package com.solnorio.tribunjualbeli.ui.subcategory

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.model.Product
import com.solnorio.tribunjualbeli.model.TJBConfig
import java.io.Serializable

/**
 * The private constructor blocks instances, so callers go only through the companion factories.
 */
class SubCategoryFragmentDirections private constructor() {
  private data class ActionNavSubcategoryToNavDetail(
    val idProduct: String?,
    val product: Product?
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_nav_subcategory_to_nav_detail

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("idProduct", this.idProduct)
      // The check runs on the Product class, not the value. A null product still takes a branch
      // and is stored as null, and if Product is neither Parcelable nor Serializable, every call
      // throws, even with null.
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

  private data class ActionNavSubcategorySelf(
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
    override fun getActionId(): Int = R.id.action_nav_subcategory_self

    override fun getArguments(): Bundle {
      val result = Bundle()
      // The keys are fixed strings and mix snake_case with camelCase ("tjbConfig"), so a receiver
      // must read each key exactly as written here.
      result.putString("category_label", this.categoryLabel)
      result.putString("alias_category", this.aliasCategory)
      result.putString("type", this.type)
      result.putString("spesifikasi", this.spesifikasi)
      result.putString("min", this.min)
      result.putString("max", this.max)
      result.putString("province", this.province)
      result.putString("city", this.city)
      // Same class-level check as for Product: a null tjbConfig is stored as null, while an
      // unsupported TJBConfig type throws on every call.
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
    /**
     * Both parameters default to null, so actionNavSubcategoryToNavDetail() gives a Bundle holding
     * a null "idProduct" and a null "product".
     */
    fun actionNavSubcategoryToNavDetail(idProduct: String? = null, product: Product? = null): NavDirections =
        ActionNavSubcategoryToNavDetail(idProduct, product)

    fun actionNavSubcategoryToNavSearch(): NavDirections =
        ActionOnlyNavDirections(R.id.action_nav_subcategory_to_nav_search)

    /**
     * Each filter defaults to null, so a caller can pass only the ones that change, such as
     * province and city, and the rest go into the Bundle as null.
     */
    fun actionNavSubcategorySelf(
      categoryLabel: String? = null,
      aliasCategory: String? = null,
      type: String? = null,
      spesifikasi: String? = null,
      min: String? = null,
      max: String? = null,
      province: String? = null,
      city: String? = null,
      tjbConfig: TJBConfig? = null
    ): NavDirections = ActionNavSubcategorySelf(categoryLabel, aliasCategory, type, spesifikasi,
        min, max, province, city, tjbConfig)
  }
}
