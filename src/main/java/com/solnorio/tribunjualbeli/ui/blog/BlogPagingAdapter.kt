/*
 * Binds a paged list of articles to a RecyclerView. When adsEnabled is true, it puts an ad row at
 * every position that is a multiple of 7 after the first. While the network state is anything
 * other than LOADED, it adds a loading or status row at the end. getItemViewType, getItemCount and
 * the index shift in onBindViewHolder all use the same 7-row spacing, so they must change
 * together. setNetworkState adds, removes or refreshes the status row.
 */
package com.solnorio.tribunjualbeli.ui.blog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.model.Article
import com.solnorio.tribunjualbeli.networking.NetworkState
import com.solnorio.tribunjualbeli.viewholders.LoadingViewHolder
import com.solnorio.tribunjualbeli.viewholders.blog.AdsViewHolder
import com.solnorio.tribunjualbeli.viewholders.blog.ItemBlogVH

class BlogPagingAdapter(private val context: Context, private val activity:FragmentActivity, private val adsEnabled: Boolean) : PagedListAdapter<Article, RecyclerView.ViewHolder>(
    DIFF_CALLBACK
) {

    /**
     * Starts as null, so no status row is shown until the first state arrives.
     */
    private var networkState: NetworkState? = null
    companion object {
        const val TYPE_PROGRESS = 0
        const val TYPE_ITEM = 1
        const val TYPE_ADS = 2
        private val DIFF_CALLBACK: DiffUtil.ItemCallback<Article> = object : DiffUtil.ItemCallback<Article>(){
            override fun areItemsTheSame(oldItem: Article, newItem: Article): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: Article, newItem: Article): Boolean {
                // Contents are compared by id alone, so an article that keeps its id but changes
                // other fields is not rebound.
                return areItemsTheSame(oldItem, newItem)
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view:View
        return when(viewType) {
            TYPE_ITEM -> {
                view = LayoutInflater.from(context).inflate(R.layout.item_blog_two, parent, false)
                ItemBlogVH(view)
            }
            TYPE_ADS -> {
                view = LayoutInflater.from(context).inflate(R.layout.item_sub_ads, parent, false)
                AdsViewHolder(view, activity)
            }
            TYPE_PROGRESS -> {
                view = LayoutInflater.from(context).inflate(R.layout.loading_state, parent, false)
                LoadingViewHolder(view)
            }
            else -> {
                // Any view type other than the three constants is rejected here.
                throw IllegalArgumentException("Tidak ada viewholdernya!")
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Example with ads on: position 15 has two ad rows before it (7 and 14), so 15 - 15 / 7 =
        // 13 picks article 13.
        if (holder is ItemBlogVH) {
            // Ad rows stand between the articles, so the article index skips the ads before it.
            holder.bindData(getItem(position - if (adsEnabled) position / 7 else 0))
        } else if (holder is AdsViewHolder) {

            // Each bind builds a new ad request, so a recycled ad row loads a new ad.
            holder.bindData(AdManagerAdRequest.Builder().build())
        } else if (holder is LoadingViewHolder) {
            // This holder is created only for the status row, so the state here is non-null and is
            // not LOADED.
            holder.bind(networkState)
        }
    }

    /**
     * With 20 articles and ads on, getItemCount gives 20 + (20 - 2) / 6 = 23 rows, with ads at 7,
     * 14 and 21. The status row is checked first, so it stays at the last position even when that
     * position is a multiple of 7. With 0 or 1 articles, the division truncates to 0 ads.
     */
    override fun getItemViewType(position: Int): Int {
        // Every 7th position (except the first) is used for an ad when ads are enabled
        return if (hasExtraRow() && position == itemCount -1) {
            TYPE_PROGRESS
        } else if (position != 0 && (position % 7) == 0 && adsEnabled) {
                TYPE_ADS
        } else {
            TYPE_ITEM
        }
    }

    /**
     * Rows are the articles, one ad after each further six articles (positions 7, 14, ...) and the
     * status row.
     */
    override fun getItemCount(): Int = super.getItemCount().let { it + if (adsEnabled) (it - 2) / 6 else 0 } +
            if (hasExtraRow()) 1 else 0

    /**
     * Any non-null state other than LOADED, such as loading or an error, keeps the status row.
     */
    private fun hasExtraRow(): Boolean {
        return networkState != null && networkState != NetworkState.LOADED
    }

    fun setNetworkState(newNetworkState: NetworkState?){
        val previousState = this.networkState
        val previousExtraRow = hasExtraRow()
        this.networkState = newNetworkState
        val newExtraRow = hasExtraRow()
        if (previousExtraRow != newExtraRow){
            if (previousExtraRow){
                // itemCount has already dropped the status row, so itemCount is the position that
                // row just held.
                notifyItemRemoved(itemCount)
            } else {
                // itemCount now includes the new row, so itemCount - 1 is its position.
                notifyItemInserted(itemCount - 1)
            }
        } else if (newExtraRow && previousState != newNetworkState){
            // The row stays but its state changed, so only that row is rebound.
            notifyItemChanged(itemCount -1)
        }
    }

}
