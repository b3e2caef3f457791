/*
 * Shows a subcategory's paged products behind a header row, with an ad row at every 7th position
 * when ads are enabled. A trailing status row appears while the loading state is neither null nor
 * LOADED. getItemCount, productPosition and getItemViewType share one layout rule, so moving
 * headers or ads means changing all three together. The header row observes the view model's
 * header product with the fragment as owner; it rebinds itself and forwards the subcategories
 * through callbackSubcategory. Product rows navigate to detail through
 * safeNavigateFromNavController, and ad rows get a new AdManagerAdRequest on each bind.
 */
package com.solnorio.tribunjualbeli.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.model.Product
import com.solnorio.tribunjualbeli.model.Subcategory
import com.solnorio.tribunjualbeli.networking.NetworkState
import com.solnorio.tribunjualbeli.ui.subcategory.SubCategoryFragmentDirections
import com.solnorio.tribunjualbeli.ui.subcategory.SubCategoryViewModel
import com.solnorio.tribunjualbeli.utils.TjbExceptions
import com.solnorio.tribunjualbeli.utils.safeNavigateFromNavController
import com.solnorio.tribunjualbeli.viewholders.LoadingViewHolder
import com.solnorio.tribunjualbeli.viewholders.subcategory.AdsVH
import com.solnorio.tribunjualbeli.viewholders.subcategory.HeaderVH
import com.solnorio.tribunjualbeli.viewholders.subcategory.ItemVH

class SubCategoryAdapter(
    val fragment: Fragment,
    private val activity: FragmentActivity,
    private val context: Context,
    private val enabledAds : Boolean,
    private val lsQueryRes: List<String>,
    private val title: String,
    private val viewModel: SubCategoryViewModel,
    private val callBackForFab: () -> Unit,
    private val callbackSubcategory: (List<Subcategory>?) -> Unit //untuk mengirim subcategory header ke activity
) : PagedListAdapter<Product, RecyclerView.ViewHolder>(DIFF_CALLBACK) {


    /**
     * Null until setNetworkState runs; hasExtraRow reads it to decide whether the trailing status
     * row exists.
     */
    private var networkState: NetworkState? = null

    init {
        // The paged list reports its changes at product positions, which the header, ad and
        // status rows shift; so any change rebinds the whole list instead.
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            // notifyDataSetChanged reaches observers as onChanged, which is not overridden here,
            // so these handlers do not call themselves again.
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = notifyDataSetChanged()
        })
    }

    /**
     * Rows: the header, then the products with an ad row at every 7th position, then the status
     * row; every product keeps a row of its own.
     */
    override fun getItemCount(): Int {
        val products = super.getItemCount()
        // Zero products yield no header row either. Example with ads on: 13 products give 1 + 13 +
        // 12 / 6 = 16 rows, at positions 0 to 15, with ads at 7 and 14.
        val rows = if (products == 0) 0 else 1 + products + if (enabledAds) (products - 1) / 6 else 0
        return rows + if (hasExtraRow()) 1 else 0
    }

    /**
     * Maps an adapter position to a product index by dropping the header and every ad at or before
     * it; it is called only for product rows. Example with ads on: position 8 gives 8 - 1 - 1 = 6,
     * and position 15 gives 15 - 1 - 2 = 12.
     */
    private fun productPosition(position: Int) = position - 1 - if (enabledAds) position / 7 else 0

    companion object {
        /**
         * Identity and contents are both judged by id alone, so field changes under the same id do
         * not trigger a rebind.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Product>() {
            override fun areItemsTheSame(oldItem: Product, newItem: Product): Boolean =
                oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: Product, newItem: Product): Boolean =
                oldItem.id == newItem.id
        }

        const val TYPE_PROGRESS = 0
        const val TYPE_SUB_HEADER = 1
        const val TYPE_SUB_ITEM = 2
        const val TYPE_ADS = 3
    }

    /**
     * Maps each of the four view types to its layout and holder; an unknown type throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder?

        val inflateItem = { layout: Int, parent: ViewGroup, fn: View.() -> RecyclerView.ViewHolder ->
            val view: View =
                LayoutInflater.from(context).inflate(layout, parent, false)
            view.fn()
        }

        if (viewType == TYPE_SUB_HEADER) {
            viewHolder = inflateItem(R.layout.item_sub_header_endless, parent) {
                HeaderVH(this, fragment, title, enabledAds, lsQueryRes,callBackForFab)
            }
        } else if (viewType == TYPE_SUB_ITEM) {
            viewHolder = inflateItem(R.layout.item_sub_item_endless, parent) {
                ItemVH(this)
            }
        } else if (viewType == TYPE_PROGRESS) {
            viewHolder = inflateItem(R.layout.loading_state, parent) {
                LoadingViewHolder(this)
            }
        } else if(viewType == TYPE_ADS) {
            viewHolder = inflateItem(R.layout.item_sub_ads, parent) {
                AdsVH(this,fragment)
            }
        } else {
            throw IllegalArgumentException("Belum ada Viewholder untuk ini")
        }
        return viewHolder
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {


        if (holder is ItemVH) {
            // The product may be null for a placeholder, so the click block below reads it through
            // nullable access.
            val product = getItem(productPosition(position))
            holder.bindData(product) {
                holder.itemView.apply {
                    // Navigation goes through the fragment, not the row's view; the action carries
                    // the product's id and the product itself.
                    fragment.safeNavigateFromNavController(
                        SubCategoryFragmentDirections.actionNavSubcategoryToNavDetail(
                            product?.id,
                            product
                        )
                    )
                }
            }
        } else if (holder is HeaderVH) {
            // Each header bind replaces the observer of the bind before, with the fragment as
            // owner; every emission rebinds the header and forwards its subcategory list.
            viewModel.getHeaderProduct().removeObservers(fragment)
            viewModel.getHeaderProduct().observe(fragment) {
                holder.bindItem(it)
                callbackSubcategory(it.subcategory)
            }
        } else if (holder is LoadingViewHolder) {
            holder.bind(networkState)
        } else if(holder is AdsVH) {
            // A new request is built on every bind, so ad rows never share one request object.
            val adRequest = AdManagerAdRequest.Builder().build()
            holder.bindData(adRequest)
        } else {
            throw TjbExceptions("Tidak terdapat Viewholder yang sesuai")
        }
    }

    private fun hasExtraRow(): Boolean {
        return networkState != null && networkState != NetworkState.LOADED
    }

    /**
     * Compares whether the status row exists before and after the assignment to pick a single
     * notify call; the observer registered in init then turns that call into a full rebind.
     */
    fun setNetworkState(newNetworkState: NetworkState?) {
        val previousState = this.networkState
        val hadExtraRow = hasExtraRow()
        this.networkState = newNetworkState
        val hasExtraRow = hasExtraRow()
        if (hadExtraRow != hasExtraRow) {
            if (hadExtraRow) {
                // The status row is the last row.
                notifyItemRemoved(itemCount)
            } else {
                // itemCount already includes the new row, so itemCount - 1 is its index.
                notifyItemInserted(itemCount - 1)
            }
        } else if (hasExtraRow && previousState != newNetworkState) {
            // The row stays but holds a different state, so only the last row is rebound.
            notifyItemChanged(itemCount - 1)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The status row is checked first, so with zero products and a pending state the only row,
        // at position 0, is the status row rather than a header.
        return if (hasExtraRow() && position == itemCount - 1) {
            TYPE_PROGRESS
        } else if (position == 0) {
            TYPE_SUB_HEADER
        } else if(position %7 == 0 && enabledAds) {
            TYPE_ADS
        } else {
            TYPE_SUB_ITEM
        }
    }
}
