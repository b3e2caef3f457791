/*
 * Lists the user's bookmarked products and lets them open or delete each one. The fragment
 * registers itself as the view model's BookmarkListener and asks for all favourites, and the view
 * model answers through responseBookmarks, responseError or responseOk. A non-empty list fills
 * recyclerview_favorite through the inner BookmarkAdapter, which keeps its own mutable copy of the
 * products, while an empty list shows the info text instead. A product can be removed by swiping
 * its row left or right, which reaches onSwipe, or with its delete button; both paths ask the view
 * model to delete it and then drop it from the adapter's list.
 */
package com.solnorio.tribunjualbeli.ui.bookmark

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.ViewModelProviders
import androidx.navigation.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.base.BaseFragment
import com.solnorio.tribunjualbeli.model.Product
import com.solnorio.tribunjualbeli.model.TJBConfig
import com.solnorio.tribunjualbeli.widget.RecyclerItemTouchHelperListener
import com.solnorio.tribunjualbeli.widget.RecyclerTouchHelper

class BookmarkFragment : BaseFragment(), BookmarkListener, RecyclerItemTouchHelperListener {

    /**
     * Assigned only when a non-empty list arrives, in the same branch that attaches the swipe
     * helper, so onSwipe never runs before it is set.
     */
    private lateinit var bookmarkAdapter: BookmarkAdapter


    private val viewModel by lazy {
        ViewModelProviders.of(this, factory)
            .get(BookmarkViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bookmark, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener has to be set before the request, because the favourites come back only
        // through it.
        viewModel.bookmarkListener = this
        viewModel.getAllFavorito()
    }

    override fun responseBookmarks(products: List<Product>) {
        if (products.isNotEmpty()) {
            view?.findViewById<RecyclerView>(R.id.recyclerview_favorite)!!.visibility = View.VISIBLE
            bookmarkAdapter = BookmarkAdapter(products)
            view?.findViewById<RecyclerView>(R.id.recyclerview_favorite)!!.addItemDecoration(
                DividerItemDecoration(
                    requireContext(),
                    DividerItemDecoration.VERTICAL
                )
            )
            view?.findViewById<RecyclerView>(R.id.recyclerview_favorite)!!.adapter = bookmarkAdapter

            val itemTouchHelperCallback =
                RecyclerTouchHelper(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, this)
            val touchHelper = ItemTouchHelper(itemTouchHelperCallback)
            touchHelper.attachToRecyclerView(view?.findViewById(R.id.recyclerview_favorite))
        } else {
            view?.findViewById<TextView>(R.id.info)!!.visibility = View.VISIBLE
        }
    }

    /**
     * Error and success messages from the view model are shown as short toasts.
     */
    override fun responseError(msg: String) {
        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
    }

    override fun responseOk(msg: String) {
        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
    }

    override fun onSwipe(viewHolder: RecyclerView.ViewHolder?, direction: Int, position: Int) {
        // The position is read from the holder's adapter position, not taken from the parameter.
        val position = viewHolder!!.adapterPosition

        bookmarkAdapter.removeItem(position)
    }

    override fun configObjCallback(tjbConfig: TJBConfig) {
    }

    override fun onItemMove() {

    }

    /**
     * Inner so the delete click can reach the fragment's view model.
     */
    inner class BookmarkVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(
            product: Product,
            callbackDelete: (Product) -> Unit
        ) {
            itemView.findViewById<TextView>(R.id.title).text = product.nama
            itemView.findViewById<TextView>(R.id.price).text = product.formattedPrice()
            Picasso.get().load(product.image)
                .error(R.drawable.ic_tjb_colored)
                .placeholder(R.drawable.ic_tjb_grey)
                .into(itemView.findViewById<ImageView>(R.id.image))

            itemView.findViewById<LinearLayout>(R.id.parent_layer)
                .setOnClickListener {
                    // The detail destination receives both the product id and the whole product.
                    val directions = BookmarkFragmentDirections.actionNavBookmarkToNavDetail(
                        idProduct = product.id,
                        product = product
                    )
                    itemView.findNavController().navigate(directions)
                }

            itemView.findViewById<ImageView>(R.id.delete_btn)
                .setOnClickListener {
                    // The bookmark is deleted through the view model first; the callback then
                    // removes the row from the adapter.
                    viewModel.deleteFavorito(product)
                    callbackDelete.invoke(product)
                }
        }
    }

    inner class BookmarkAdapter(
        private val products: List<Product>
    ) : RecyclerView.Adapter<BookmarkVH>() {

        /**
         * A separate mutable copy, so rows can be removed without changing the list passed in.
         */
        var lsProduct = ArrayList<Product>()

        init {
            lsProduct.addAll(products)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookmarkVH {
            return BookmarkVH(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_bookmark, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return lsProduct.size
        }

        override fun onBindViewHolder(holder: BookmarkVH, position: Int) {
            val product = lsProduct[position]
            holder.bindData(product) {
                // the bound position goes stale after earlier removals
                val index = lsProduct.indexOf(it)
                // indexOf gives -1 when the product is no longer in the list, and then nothing is
                // removed; with [A, B, C] and A already removed, B was bound at 1 but is found at
                // 0.
                if (index >= 0) {
                    lsProduct.removeAt(index)
                    notifyItemRemoved(index)
                }
            }
        }

        fun removeItem(position: Int) {
            viewModel.deleteFavorito(lsProduct[position])
            lsProduct.remove(lsProduct[position])
            // Tells the RecyclerView which row went away, so it animates the removal and shifts
            // the rows below it up.
            notifyItemRemoved(position)
        }
    }
}
