/*
 * Lists blog articles as cards with a title, relative date, view count and thumbnail. It reports
 * the tapped article's id to the clickListener the caller supplies.
 */
package com.solnorio.tribunjualbeli.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.model.Article

class HomeBlogAdapter(val clickListener: (String) -> Unit) :
    RecyclerView.Adapter<HomeBlogAdapter.HomeBlogVH>() {
    private val articles = mutableListOf<Article>()

    /**
     * New articles are appended to those already shown and nothing is cleared, so passing the same
     * list twice shows each article twice.
     */
    fun addItem(lsArticle: List<Article>) {
        articles.addAll(lsArticle)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeBlogVH {
        return HomeBlogVH(LayoutInflater.from(parent.context).inflate(R.layout.card_home_blog, parent, false))
    }

    override fun getItemCount(): Int {
        return articles.size
    }

    override fun onBindViewHolder(holder: HomeBlogVH, position: Int) {
        holder.bindData(articles[position])
    }

    inner class HomeBlogVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(article: Article) {
            with(itemView){
                findViewById<TextView>(R.id.title_blog).text = article.title
                findViewById<TextView>(R.id.date_blog).text = article.dateAgo
                // The hit count is shown with an x suffix, so 120 becomes "120x".
                findViewById<AppCompatTextView>(R.id.total_seen).text = "${article.hit}x"
                Glide.with(this)
                    .load(article.thumb)
                    .placeholder(R.drawable.ic_tjb_grey)
                    .into(findViewById<ImageView>(R.id.image_blog))
                // Only the id leaves the adapter; the caller's lambda decides what the tap opens.
                setOnClickListener {
                    clickListener(article.id)
                }
            }
        }
    }
}
