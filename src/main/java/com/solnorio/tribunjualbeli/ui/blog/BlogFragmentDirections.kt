/*
 * Builds the NavDirections for the two actions that leave the blog screen: one to blog detail that
 * carries the article id under the "idBlog" argument key, and one to search with no arguments.
 */
package com.solnorio.tribunjualbeli.ui.blog

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.solnorio.tribunjualbeli.R

class BlogFragmentDirections private constructor() {
  private data class ActionNavBlogToNavBlogDetail(val idBlog: String?) : NavDirections {
    override fun getActionId(): Int = R.id.action_nav_blog_to_nav_blog_detail

    override fun getArguments(): Bundle {
      val result = Bundle()
      // A null idBlog is still written, so the key is present with a null value.
      result.putString("idBlog", this.idBlog)
      return result
    }
  }

  companion object {
    fun actionNavBlogToNavBlogDetail(idBlog: String? = null): NavDirections =
        ActionNavBlogToNavBlogDetail(idBlog)

    fun actionNavBlogToNavSearch(): NavDirections =
        ActionOnlyNavDirections(R.id.action_nav_blog_to_nav_search)
  }
}
