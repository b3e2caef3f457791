/*
 * Binds one Article into a blog list row. The thumbnail is loaded with Glide and the title and
 * relative date are filled in. A tap navigates to the blog detail destination with the article id.
 * A null article still binds: the image falls back to the error drawable, the texts are cleared
 * and a null id is passed.
 */
package com.solnorio.tribunjualbeli.viewholders.blog

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.model.Article
import com.solnorio.tribunjualbeli.ui.blog.BlogFragmentDirections

class ItemBlogVH(itemView: View): RecyclerView.ViewHolder(itemView) {

    fun bindData(article: Article?) {
        with(itemView) {
            Glide.with(this)
                .load(article?.thumb)
                .placeholder(R.drawable.ic_tjb_colored)
                .error(R.drawable.car_sample)
                .into(findViewById<ImageView>(R.id.image))

            findViewById<TextView>(R.id.title).text = article?.title
            findViewById<TextView>(R.id.date).text = article?.dateAgo

            findViewById<LinearLayout>(R.id.parent_layer).setOnClickListener {
                // The listener captures this bind's article, so each rebind replaces the id that
                // is sent.
                findNavController().navigate(BlogFragmentDirections.actionNavBlogToNavBlogDetail(idBlog = article?.id))
            }
        }
    }
}
