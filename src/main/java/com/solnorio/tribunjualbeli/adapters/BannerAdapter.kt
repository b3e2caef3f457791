/*
 * RecyclerView adapter for a banner strip in which every row shows a Picasso-loaded image. When
 * the adapter is built with isProduct, each row also shows the price and title and reports the
 * product id on tap. A null list gives an empty strip.
 */
package com.solnorio.tribunjualbeli.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.model.Product

class BannerAdapter(private val items: List<Product>?,
                    private val isProduct: Boolean,
                    private val onClick: (productId: String) -> Unit)
    : RecyclerView.Adapter<BannerAdapter.BannerVH>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerVH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_banner, parent, false)
        return BannerVH(view)
    }

    /**
     * A null list counts as zero rows, so the strip stays empty instead of failing.
     */
    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: BannerVH, position: Int) {
        items?.get(position)?.let {
            holder.bind(it)
        }
    }

    inner class BannerVH(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bind(item: Product) {
            with(itemView) {
                // The grey placeholder shows while the image loads, and the coloured icon replaces
                // it if the load fails.
                Picasso.get()
                    .load(item.image)
                    .error(R.drawable.ic_tjb_colored)
                    .placeholder(R.drawable.ic_tjb_grey)
                    .into(findViewById<ImageView>(R.id.image_banner))
                // isProduct is fixed for the whole adapter, so every row takes the same branch and
                // only product banners get a click listener.
                if (isProduct) {
                    findViewById<LinearLayout>(R.id.layer_text).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.item_price).text = item.formattedPrice()
                    findViewById<TextView>(R.id.item_title).text = item.nama
                    findViewById<ConstraintLayout>(R.id.banner_parent).setOnClickListener {
                        onClick(item.id!!)
                    }
                } else {
                    findViewById<LinearLayout>(R.id.layer_text).visibility = View.GONE
                }
            }
        }
    }
}
