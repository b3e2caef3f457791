/*
 * Shows the suggestions screen for search: products seen recently and queries typed recently, each
 * in its own list. The fragment registers itself as the view model's listener in onCreate, then
 * asks for all suggestions in onViewCreated, and the view model answers through onResult or
 * onError. Tapping a seen product opens the detail screen, and tapping a past query opens search
 * with that keyword. Deleting one query or all queries changes the adapter's list first and then
 * asks the view model to delete the same rows from storage.
 */
package com.solnorio.tribunjualbeli.ui.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.base.BaseFragment
import com.solnorio.tribunjualbeli.database.pojo.ProductLatest
import com.solnorio.tribunjualbeli.database.pojo.ProductQuery
import com.solnorio.tribunjualbeli.model.Product
import com.solnorio.tribunjualbeli.model.TJBConfig
import com.solnorio.tribunjualbeli.utils.glide
import timber.log.Timber

class SearchSuggestionFragment : BaseFragment(), SearchSuggestionListener {
    /**
     * Created on first use with the factory inherited from BaseFragment, so the same view model is
     * returned for this fragment each time.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this, factory)[SearchSuggestionViewModel::class.java]
    }

    /**
     * One instance is kept for the fragment's life, so the delete-all button and onResult act on
     * the same adapter.
     */
    private val latestQueryAdapter by lazy {
        LatestQueryAdapter()
    }

    private var lsQueryProd: List<ProductQuery>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.d("OPEN SEARCH SUGGESTION")
        // This must run before getAllSuggestions in onViewCreated, or results would have no
        // listener to reach.
        viewModel.searchSuggestionListener = this
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_search_suggestion, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.getAllSuggestions()
        requireView().findViewById<TextView>(R.id.delete_all_history).setOnClickListener {
            latestQueryAdapter.deleteAll()
            requireView().findViewById<LinearLayout>(R.id.parent_pencarian_terakhir).visibility =
                View.GONE
        }
    }

    /**
     * Each section is made visible only when its list is non-empty; an empty list leaves that
     * section's visibility unchanged.
     */
    override fun onResult(lsProduct: List<ProductLatest>, lsQuery: List<ProductQuery>) {
        if (lsProduct.isNotEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.parent_terakhir_dilihat).visibility =
                View.VISIBLE
            // The click callback gets a Product built from the tapped row and navigates to detail
            // with that product's id and the product itself.
            val latestSearchAdapter = LatestSearchAdapter(lsProduct) {
                val action =
                    SearchSuggestionFragmentDirections.actionNavSearchSuggestionToNavDetail(
                        it.id,
                        it
                    )
                findNavController().navigate(action)
            }
            requireView().findViewById<RecyclerView>(R.id.recyclerview_latest_seen).adapter =
                latestSearchAdapter
        }
        // The latest searches show whether or not a product has been seen.
        if (lsQuery.size > 0) {
                requireView().findViewById<LinearLayout>(R.id.parent_pencarian_terakhir).visibility =
                    View.VISIBLE
                this.latestQueryAdapter.addItems(lsQuery)
                requireView().findViewById<RecyclerView>(R.id.recyclerview_latest_search).itemAnimator =
                    DefaultItemAnimator()
                requireView().findViewById<RecyclerView>(R.id.recyclerview_latest_search).adapter =
                    this.latestQueryAdapter
                lsQueryProd = lsQuery
            }
    }

    override fun onError(msg: String) {
        Timber.d("ERROR $msg")
    }

    override fun configObjCallback(tjbConfig: TJBConfig) {
    }

    inner class LatestQueryAdapter :
        RecyclerView.Adapter<LatestQueryAdapter.LatestQueryVH>() {
        private var lsQuery: MutableList<ProductQuery>? = null

        fun deleteAll() {
            viewModel.deleteAllQuery()
            // The count is taken before clear(), because afterwards the size is 0; with 3 queries
            // this removes positions 0 to 2.
            val removedCount = lsQuery?.size ?: 0
            this.lsQuery?.clear()
            this.notifyItemRangeRemoved(0, removedCount)
        }

        fun addItems(newListQuery: List<ProductQuery>) {
            // The cast makes the adapter hold the caller's own list, so later removals change that
            // same list.
            this.lsQuery = newListQuery as MutableList<ProductQuery>
        }

        override fun getItemCount(): Int {
            // Before addItems is called the list is null, which counts as zero rows.
            return lsQuery?.size ?: 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LatestQueryVH {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.search_small_latest_search, parent, false)

            return LatestQueryVH(view)
        }

        override fun onBindViewHolder(holder: LatestQueryVH, position: Int) {
            // The `!!` is reached only when getItemCount is above zero, and that requires a
            // non-null list.
            holder.bindData(lsQuery!![position], position)
        }

        inner class LatestQueryVH(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            fun bindData(productQuery: ProductQuery, position: Int) {
                itemView.findViewById<AppCompatTextView>(R.id.latest_search_item).text =
                    productQuery.queryText

                //Search
                itemView.findViewById<LinearLayout>(R.id.layer).setOnClickListener {
                    // Only the keyword is set; the tag, category, type, min, max, province and
                    // city filters are all passed as null.
                    val action = SearchSuggestionFragmentDirections.actionNavSearchSuggestionToNavSearch(
                        null,
                        null,null,
                        productQuery.queryText, null, null, null, null)
                    itemView.findNavController().navigate(action)
                }

                //Delete
                itemView.findViewById<ImageView>(R.id.delete_item).setOnClickListener {
                    // The position is read at click time because earlier deletions shift rows. If
                    // [a, b, c] loses a, then b's holder is at 0. The value is negative when the
                    // holder is no longer bound, which the check below rejects.
                    val currentPosition = adapterPosition
                    if (currentPosition >= 0 && lsQuery != null && lsQuery!!.size > currentPosition) {
                        lsQuery?.removeAt(currentPosition)
                        notifyItemRemoved(currentPosition)
                        // The bound query object, not the position, identifies what the view model
                        // deletes.
                        viewModel.deleteQueryByModel(productQuery)
                    }
                }
            }
        }
    }

    /**
     * The list is fixed when the adapter is built. A tap only reports the product through
     * selectedItem, leaving navigation to the caller.
     */
    class LatestSearchAdapter(
        private val lsProduct: List<ProductLatest>,
        private val selectedItem: (Product) -> Unit
    ) :
        RecyclerView.Adapter<LatestSearchAdapter.LatestSearchVH>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LatestSearchVH {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.search_small_latest_seen, parent, false)
            return LatestSearchVH(view)
        }

        override fun getItemCount(): Int {
            return lsProduct.size
        }

        override fun onBindViewHolder(holder: LatestSearchVH, position: Int) {
            holder.bindData(lsProduct[position])
        }

        inner class LatestSearchVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bindData(productLatest: ProductLatest) {
                // The image is loaded through the glide extension into the row's image view.
                itemView.glide(productLatest.image!!, itemView.findViewById(R.id.image_latest))

                itemView.findViewById<CardView>(R.id.parent_card).setOnClickListener {
                    // Every ProductLatest field except image is unwrapped with `!!`, and 0 is
                    // passed as the first Product argument.
                    selectedItem.invoke(
                        Product(
                            0,
                            productLatest.id!!,
                            productLatest.nama!!,
                            productLatest.harga!!,
                            productLatest.lokasi!!,
                            productLatest.image
                        )
                    )
                }
            }
        }
    }
}
