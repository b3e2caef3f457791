/*
 * Shows paged search results as product rows, plus one trailing status row while the network state
 * is neither null nor LOADED. PagedListAdapter and DIFF_CALLBACK supply the products.
 * setNetworkState, called from outside, adds, removes or refreshes the status row. getItemCount
 * and getItemViewType read the same networkState, so row count and row types stay in step. Binding
 * a product row hands ItemVH a block that watches the view model's header product, forwards its
 * subcategories to callbackSubcategory, and navigates to the detail screen.
 */
package com.solnorio.tribunjualbeli.adapters

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.findNavController
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.model.Product
import com.solnorio.tribunjualbeli.model.Subcategory
import com.solnorio.tribunjualbeli.networking.NetworkState
import com.solnorio.tribunjualbeli.ui.search.SearchFragmentDirections
import com.solnorio.tribunjualbeli.ui.search.SearchViewModel
import com.solnorio.tribunjualbeli.utils.TjbExceptions
import com.solnorio.tribunjualbeli.viewholders.LoadingViewHolder
import com.solnorio.tribunjualbeli.viewholders.subcategory.ItemVH

class SearchAdapter(
    private val activity: Activity,
    private val context: Context,
    private val viewModel: SearchViewModel,
    private val lsQueryRes: List<String>,
    private val callbackSubcategory: (List<Subcategory>) -> Unit //untuk mengirim subcategory header ke activity
) : PagedListAdapter<Product, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    /**
     * Null until setNetworkState is first called; null or LOADED means there is no status row.
     */
    private var networkState: NetworkState? = null

    companion object {
        /**
         * Both checks compare only id, so a product whose other fields change under the same id is
         * not rebound by the diff.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Product>() {
            override fun areItemsTheSame(oldItem: Product, newItem: Product): Boolean =
                oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: Product, newItem: Product): Boolean =
                oldItem.id == newItem.id
        }

        const val TYPE_PROGRESS = 0
        const val TYPE_SUB_ITEM = 1
        const val TYPE_SUB_HEADER = 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder?

        val inflateItem = { layout: Int, parent: ViewGroup, fn: View.() -> RecyclerView.ViewHolder ->
            val view: View =
                LayoutInflater.from(context).inflate(layout, parent, false)
            view.fn()
        }

        // inflateItem inflates the layout into parent without attaching it, since RecyclerView
        // attaches rows itself, then runs fn with the new view as receiver to wrap it in a holder.
        if (viewType == TYPE_SUB_ITEM) {
            viewHolder = inflateItem(R.layout.item_sub_item_endless, parent) {
                ItemVH(this)
            }
        } else if (viewType == TYPE_PROGRESS) {
            viewHolder = inflateItem(R.layout.loading_state, parent) {
                LoadingViewHolder(this)
            }
        } else {
            throw IllegalArgumentException("Belum ada Viewholder untuk ini")
        }
        return viewHolder
    }


    /**
     * Product rows use the same index as the adapter position, because this list has no header or
     * ad rows in front of them.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {


        if (holder is ItemVH) {
            // getItem also tells the paged list which position is in use, so it can load around
            // it; the result may be null for a placeholder, hence the nullable accesses below.
            val product = getItem(position)
            holder.bindData(product) {
                // The cast throws ClassCastException if the activity is not a LifecycleOwner;
                // subcategories reach the activity only when non-null. The observer of an earlier
                // tap is removed first, so one stays.
                viewModel.headerProduct.removeObservers(activity as LifecycleOwner)
                viewModel.headerProduct.observe(activity as LifecycleOwner) {
                    it.subcategory?.let { subcategory ->
                        callbackSubcategory(subcategory)
                    }
                }
                // findNavController resolves the controller from the row's view hierarchy; the
                // action carries both the product's id and the product itself to the detail
                // screen.
                holder.itemView.apply {
                    val action =
                        SearchFragmentDirections.actionNavSearchToNavDetail(
                            product?.id,
                            product
                        )
                    findNavController().navigate(action)
                }
            }
        } else if (holder is LoadingViewHolder) {
            holder.bind(networkState)
        } else {
            throw TjbExceptions("Tidak terdapat Viewholder yang sesuai")
        }
    }

    /**
     * Example: 20 products with a state that is neither null nor LOADED give 21 rows, with the
     * status row at index 20.
     */
    override fun getItemCount(): Int = super.getItemCount() + if (hasExtraRow()) 1 else 0

    private fun hasExtraRow(): Boolean {
        return networkState != null && networkState != NetworkState.LOADED
    }

    /**
     * Compares whether the status row exists before and after the assignment, and picks a single
     * notify call from that.
     */
    fun setNetworkState(newNetworkState: NetworkState?) {
        val previousState = this.networkState
        val hadExtraRow = hasExtraRow()
        this.networkState = newNetworkState
        val hasExtraRow = hasExtraRow()
        if (hadExtraRow != hasExtraRow) {
            if (hadExtraRow) {
                // super.getItemCount() is the product count, which is also the index the status
                // row had or now takes.
                notifyItemRemoved(super.getItemCount())
            } else {
                notifyItemInserted(super.getItemCount())
            }
        } else if (hasExtraRow && previousState != newNetworkState) {
            // The row stays but holds a different state, so only that last row is rebound.
            notifyItemChanged(itemCount - 1)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The last position is the status row whenever hasExtraRow is true.
        return if (hasExtraRow() && position == itemCount - 1) {
            TYPE_PROGRESS
        } else {
            TYPE_SUB_ITEM
        }
    }
}
