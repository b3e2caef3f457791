/*
 * Carries eight nullable string search arguments and converts them to and from a Bundle, using
 * each property's name as its key. toBundle writes every field, nulls included. fromBundle
 * requires every key to be present and throws IllegalArgumentException naming the first one
 * missing. A bundle built by toBundle therefore always parses back to an equal object.
 */
package com.solnorio.tribunjualbeli.ui.search

import android.os.Bundle

import androidx.navigation.NavArgs

data class SearchFragmentArgs(
  val tagValue: String?,
  val categoryValue: String?,
  val typeValue: String?,
  val keyword: String?,
  val min: String?,
  val max: String?,
  val province: String?,
  val city: String?
) : NavArgs {
  /**
   * Writes null fields too, so all eight keys exist in the result even when their values are null.
   */
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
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

  companion object {
    /**
     * JvmStatic lets Java callers use SearchFragmentArgs.fromBundle(bundle) without going through
     * the companion object.
     */
    @JvmStatic
    fun fromBundle(bundle: Bundle): SearchFragmentArgs {
      // Sets the class loader before any read, so the bundle can unparcel its contents with this
      // app's classes.
      bundle.classLoader = SearchFragmentArgs::class.java.classLoader
      // Only the key's presence is checked, not its value. For example, a bundle with keyword
      // stored as null parses to a null keyword, while a bundle lacking the keyword key throws.
      val __tagValue : String?
      if (bundle.containsKey("tagValue")) {
        __tagValue = bundle.getString("tagValue")
      } else {
        throw IllegalArgumentException("Required argument \"tagValue\" is missing and does not have an android:defaultValue")
      }
      val __categoryValue : String?
      if (bundle.containsKey("categoryValue")) {
        __categoryValue = bundle.getString("categoryValue")
      } else {
        throw IllegalArgumentException("Required argument \"categoryValue\" is missing and does not have an android:defaultValue")
      }
      val __typeValue : String?
      if (bundle.containsKey("typeValue")) {
        __typeValue = bundle.getString("typeValue")
      } else {
        throw IllegalArgumentException("Required argument \"typeValue\" is missing and does not have an android:defaultValue")
      }
      val __keyword : String?
      if (bundle.containsKey("keyword")) {
        __keyword = bundle.getString("keyword")
      } else {
        throw IllegalArgumentException("Required argument \"keyword\" is missing and does not have an android:defaultValue")
      }
      val __min : String?
      if (bundle.containsKey("min")) {
        __min = bundle.getString("min")
      } else {
        throw IllegalArgumentException("Required argument \"min\" is missing and does not have an android:defaultValue")
      }
      val __max : String?
      if (bundle.containsKey("max")) {
        __max = bundle.getString("max")
      } else {
        throw IllegalArgumentException("Required argument \"max\" is missing and does not have an android:defaultValue")
      }
      val __province : String?
      if (bundle.containsKey("province")) {
        __province = bundle.getString("province")
      } else {
        throw IllegalArgumentException("Required argument \"province\" is missing and does not have an android:defaultValue")
      }
      val __city : String?
      if (bundle.containsKey("city")) {
        __city = bundle.getString("city")
      } else {
        throw IllegalArgumentException("Required argument \"city\" is missing and does not have an android:defaultValue")
      }
      // Arguments follow the constructor's declaration order; since all eight are String?,
      // swapping two of them, such as min and max, would still compile and silently exchange their
      // values.
      return SearchFragmentArgs(__tagValue, __categoryValue, __typeValue, __keyword, __min, __max,
          __province, __city)
    }
  }
}
