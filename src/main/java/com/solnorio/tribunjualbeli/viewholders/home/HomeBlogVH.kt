/*
 * Shows a snapping horizontal list of blog articles and opens either an article's detail or the
 * full blog list when tapped. bindData acts only on a BlogGroup with a non-null lsArticle, and
 * each bind builds a new adapter whose click callback navigates through the item view's nav
 * controller.
 */
package com.solnorio.tribunjualbeli.viewholders.home

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.adapters.HomeBlogAdapter
import com.solnorio.tribunjualbeli.base.BaseHomeViewHolder
import com.solnorio.tribunjualbeli.base.HomeUIModel
import com.solnorio.tribunjualbeli.ui.home.HomeFragmentDirections

class HomeBlogVH(parent: ViewGroup) :
    BaseHomeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_home_blog, parent, false)) {

    private val recyclerview: RecyclerView = itemView.findViewById(R.id.recyclerview_blog)

    init {
        // The snap helper is attached once per holder, not per bind, because the RecyclerView
        // lasts as long as the holder.
        val helper = LinearSnapHelper()
        helper.attachToRecyclerView(recyclerview)
    }

    override fun bindData(data: HomeUIModel) {
        (data as? HomeUIModel.BlogGroup)?.run {
            with(itemView) {
                lsArticle?.let {
                    val blogAdapter = HomeBlogAdapter {
                        findNavController().navigate(HomeFragmentDirections.actionNavHomeToNavBlogDetail(it))
                    }
                    recyclerview.adapter = blogAdapter
                    blogAdapter.addItem(it)

                    // This listener is set inside the lsArticle block, so when lsArticle is null
                    // the all-blog text keeps whatever listener an earlier bind set, or none.
                    itemView.findViewById<TextView>(R.id.all_blog_text).setOnClickListener {
                        findNavController().navigate(HomeFragmentDirections.actionNavHomeToNavBlog())
                    }
                }
            }
        }
    }

    override fun onRecycled() {

    }
}
