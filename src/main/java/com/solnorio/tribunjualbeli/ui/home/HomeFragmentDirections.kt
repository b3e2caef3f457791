/*
 * Builds the navigation requests that leave the home screen. Each companion factory wraps its
 * optional arguments in a private NavDirections object. That object's getActionId names the
 * navigation action, and its getArguments packs the values into a fresh Bundle under fixed string
 * keys. Actions that take no arguments use ActionOnlyNavDirections, which carries just the action
 * id. Because the private classes are data classes, two requests built with equal arguments
 * compare equal and share a hash code.
 */
package com.solnorio.tribunjualbeli.ui.home

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.model.Product
import com.solnorio.tribunjualbeli.model.TJBConfig
import java.io.Serializable

/**
 * The private constructor means the class is never instantiated; callers reach everything through
 * the companion object.
 */
class HomeFragmentDirections private constructor() {
  private data class ActionNavHomeToNavCategory(
    public val categoryLabel: String?
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_nav_home_to_nav_category

    /**
     * A new Bundle is built on every call, so changing the returned Bundle does not affect later
     * calls. A null categoryLabel is still stored under "category_label" as a null entry rather
     * than being left out.
     */
    public override fun getArguments(): Bundle {
      val __result = Bundle()
      __result.putString("category_label", this.categoryLabel)
      return __result
    }
  }

  /**
   * Holds eight nullable strings plus an optional TJBConfig. Each of them becomes one Bundle
   * entry, whether or not it is null.
   */
  private data class ActionNavHomeToNavSubcategory(
    public val categoryLabel: String?,
    public val aliasCategory: String?,
    public val type: String?,
    public val spesifikasi: String?,
    public val min: String?,
    public val max: String?,
    public val province: String?,
    public val city: String?,
    public val tjbConfig: TJBConfig?
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_nav_home_to_nav_subcategory

    public override fun getArguments(): Bundle {
      val __result = Bundle()
      __result.putString("category_label", this.categoryLabel)
      __result.putString("alias_category", this.aliasCategory)
      __result.putString("type", this.type)
      __result.putString("spesifikasi", this.spesifikasi)
      __result.putString("min", this.min)
      __result.putString("max", this.max)
      __result.putString("province", this.province)
      __result.putString("city", this.city)
      // The test looks at the TJBConfig class, not at the value, so every call takes the same
      // branch even when tjbConfig is null. If TJBConfig is Parcelable, a null value is stored via
      // putParcelable under "tjbConfig". If the class implemented neither interface, every call
      // would throw, even with a null argument.
      if (Parcelable::class.java.isAssignableFrom(TJBConfig::class.java)) {
        __result.putParcelable("tjbConfig", this.tjbConfig as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(TJBConfig::class.java)) {
        __result.putSerializable("tjbConfig", this.tjbConfig as Serializable?)
      } else {
        throw UnsupportedOperationException(TJBConfig::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return __result
    }
  }

  private data class ActionNavHomeToNavDetail(
    public val idProduct: String?,
    public val product: Product?
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_nav_home_to_nav_detail

    public override fun getArguments(): Bundle {
      val __result = Bundle()
      __result.putString("idProduct", this.idProduct)
      // Product is checked the same way. Parcelable is tried first, so a class implementing both
      // interfaces is stored with putParcelable.
      if (Parcelable::class.java.isAssignableFrom(Product::class.java)) {
        __result.putParcelable("product", this.product as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(Product::class.java)) {
        __result.putSerializable("product", this.product as Serializable?)
      } else {
        throw UnsupportedOperationException(Product::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return __result
    }
  }

  private data class ActionNavHomeToNavBlogDetail(
    public val idBlog: String?
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_nav_home_to_nav_blog_detail

    /**
     * Only the blog id travels; the receiving side gets a single "idBlog" entry, which may be
     * null.
     */
    public override fun getArguments(): Bundle {
      val __result = Bundle()
      __result.putString("idBlog", this.idBlog)
      return __result
    }
  }

  private data class ActionNavHomeToNavSearch2(
    public val tagValue: String?,
    public val categoryValue: String?,
    public val typeValue: String?,
    public val keyword: String?,
    public val min: String?,
    public val max: String?,
    public val province: String?,
    public val city: String?
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_nav_home_to_nav_search2

    /**
     * These keys are camel case, while the subcategory action uses "category_label" and
     * "alias_category". Keys are compared as exact strings, so each one must match the name the
     * destination declares.
     */
    public override fun getArguments(): Bundle {
      val __result = Bundle()
      __result.putString("tagValue", this.tagValue)
      __result.putString("categoryValue", this.categoryValue)
      __result.putString("typeValue", this.typeValue)
      __result.putString("keyword", this.keyword)
      __result.putString("min", this.min)
      __result.putString("max", this.max)
      __result.putString("province", this.province)
      __result.putString("city", this.city)
      return __result
    }
  }

  private data class ActionNavHomeToNavFinder(
    public val category: String?,
    public val imageCategory: String?
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_nav_home_to_nav_finder

    /**
     * The imageCategory property is written under the key "image_category", not under its property
     * name.
     */
    public override fun getArguments(): Bundle {
      val __result = Bundle()
      __result.putString("category", this.category)
      __result.putString("image_category", this.imageCategory)
      return __result
    }
  }

  public companion object {
    /**
     * Every parameter defaults to null, so actionNavHomeToNavCategory() yields a Bundle whose
     * "category_label" holds null.
     */
    public fun actionNavHomeToNavCategory(categoryLabel: String? = null): NavDirections =
        ActionNavHomeToNavCategory(categoryLabel)

    /**
     * The factory passes its arguments positionally, so the parameter order here must stay aligned
     * with the constructor order of ActionNavHomeToNavSubcategory.
     */
    public fun actionNavHomeToNavSubcategory(
      categoryLabel: String? = null,
      aliasCategory: String? = null,
      type: String? = null,
      spesifikasi: String? = null,
      min: String? = null,
      max: String? = null,
      province: String? = null,
      city: String? = null,
      tjbConfig: TJBConfig? = null
    ): NavDirections = ActionNavHomeToNavSubcategory(categoryLabel, aliasCategory, type, spesifikasi,
        min, max, province, city, tjbConfig)

    public fun actionNavHomeToNavDetail(idProduct: String? = null, product: Product? = null): NavDirections =
        ActionNavHomeToNavDetail(idProduct, product)

    /**
     * ActionOnlyNavDirections supplies just the action id and an empty argument Bundle.
     */
    public fun actionNavHomeToNavBlog(): NavDirections =
        ActionOnlyNavDirections(R.id.action_nav_home_to_nav_blog)

    /**
     * This action carries no arguments, unlike actionNavHomeToNavSearch2, which targets a separate
     * action id with eight filter values.
     */
    public fun actionNavHomeToNavSearch(): NavDirections =
        ActionOnlyNavDirections(R.id.action_nav_home_to_nav_search)

    public fun actionNavHomeToNavBlogDetail(idBlog: String? = null): NavDirections =
        ActionNavHomeToNavBlogDetail(idBlog)

    public fun actionNavHomeToNavRegister(): NavDirections =
        ActionOnlyNavDirections(R.id.action_nav_home_to_nav_register)

    public fun actionNavHomeToNavSearch2(
      tagValue: String? = null,
      categoryValue: String? = null,
      typeValue: String? = null,
      keyword: String? = null,
      min: String? = null,
      max: String? = null,
      province: String? = null,
      city: String? = null
    ): NavDirections = ActionNavHomeToNavSearch2(tagValue, categoryValue, typeValue, keyword, min,
        max, province, city)

    public fun actionNavHomeToNavBlogTwo(): NavDirections =
        ActionOnlyNavDirections(R.id.action_nav_home_to_nav_blog_two)

    /**
     * Both values are optional; calling this with no arguments puts nulls under "category" and
     * "image_category".
     */
    public fun actionNavHomeToNavFinder(category: String? = null, imageCategory: String? = null): NavDirections =
        ActionNavHomeToNavFinder(category, imageCategory)
  }
}
