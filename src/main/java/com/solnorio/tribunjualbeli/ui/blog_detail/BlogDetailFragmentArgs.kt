/*
 * Carries the one navigation argument, idBlog, to and from a Bundle under the key "idBlog".
 */
package com.solnorio.tribunjualbeli.ui.blog_detail

import android.os.Bundle
import androidx.navigation.NavArgs

data class BlogDetailFragmentArgs(
  val idBlog: String?
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("idBlog", this.idBlog)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): BlogDetailFragmentArgs {
      bundle.classLoader = BlogDetailFragmentArgs::class.java.classLoader
      val __idBlog : String?
      if (bundle.containsKey("idBlog")) {
        __idBlog = bundle.getString("idBlog")
      } else {
        throw IllegalArgumentException("Required argument \"idBlog\" is missing and does not have an android:defaultValue")
      }
      return BlogDetailFragmentArgs(__idBlog)
    }
  }
}
