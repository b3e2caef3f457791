/*
 * Feeds a RecyclerView strip of products. Each product cell shows a cover, name, price and
 * location, and tapping it opens the detail screen. The last cell is a button that opens the
 * subcategory screen for the strip's title and category, and the first cell can be a spacer.
 * getItemCount and getItemViewType share the isInvisibleStart offset, so onBindViewHolder must
 * shift by that same slot to map a position back to an index in lsItems.
 */
package com.solnorio.tribunjualbeli.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.model.Product
import com.solnorio.tribunjualbeli.model.TJBConfig
import com.solnorio.tribunjualbeli.ui.home.HomeFragmentDirections
import com.solnorio.tribunjualbeli.utils.TjbExceptions
import com.solnorio.tribunjualbeli.widget.SquareImageView

/**
 * Only the more-products cell uses category and title, and it also forwards tjbConfig with its
 * navigation. lsItems may be null, which getItemCount turns into an empty strip.
 */
class CarouselAdapter(
    private val category: String,
    private val title: String,
    private val lsItems: List<Product>?,
    private var isInvisibleStart: Boolean,
    private val tjbConfig: TJBConfig?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These are distinct view type codes. getItemViewType returns only these three.
     */
    companion object {
        const val INVISIBLE_VIEW_TYPE = 100
        const val VISIBLE_VIEW_TYPE = 101
        const val MORE_PRODUCT_TYPE = 102
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Each view type inflates its own layout without attaching it to the parent. Any other
        // code reaches the else branch and throws TjbExceptions.
        return when (viewType) {
            INVISIBLE_VIEW_TYPE -> CarouselInvisibleItemViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.viewholder_carousel_invisible_item,
                    parent,
                    false
                )
            )
            VISIBLE_VIEW_TYPE -> CarouselItemViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.viewholder_carousel_item,
                    parent,
                    false
                )
            )
            MORE_PRODUCT_TYPE -> CarouselMoreProductViewHolder(
                title,
                category,
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.viewholder_carousel_more_item, parent, false)
            )
            else -> throw TjbExceptions("Belum ada Viewholder jenis ini")
        }
    }

    /**
     * A null list gives an empty strip.
     * With isInvisibleStart, one extra slot is counted for the spacer.
     */
    override fun getItemCount(): Int {
        return if(lsItems == null){
            0
        }else{
            if(isInvisibleStart) lsItems.size + 1 else lsItems.size
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is CarouselItemViewHolder){
            with(holder.itemView){
                // Undo the spacer offset. With isInvisibleStart, position 1 maps to lsItems[0];
                // without it, positions map directly.
                val itemListPos = if(isInvisibleStart) position -1 else position
                val item = lsItems?.get(itemListPos)
                // The item is null only when lsItems is null, and getItemCount is 0 in that case,
                // so this works as a guard.
                if(item != null){
                    Glide.with(context)
                        .load(item.image)
                        .placeholder(R.drawable.ic_tjb_grey)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(findViewById<SquareImageView>(R.id.viewholder_carousel_item_cover_iv))
                    findViewById<TextView>(R.id.viewholder_carousel_item_title_tv).text = item.nama
                    findViewById<TextView>(R.id.viewholder_carousel_item_subTitle_tv).text = item.formattedPrice()
                    // Hyphens become spaces before the first letter is capitalized, so
                    // "jakarta-selatan" shows as "Jakarta selatan".
                    val itemLoc = item.lokasi?.replace("-", " ")
                    findViewById<AppCompatTextView>(R.id.lokasi).text = itemLoc?.capitalize()
                    // The listener is set again on every bind, so a recycled cell navigates with
                    // the item it now shows, passing both its id and the whole Product.
                    findViewById<LinearLayout>(R.id.viewholder_carousel_item_ll).setOnClickListener {
                        val action = HomeFragmentDirections.actionNavHomeToNavDetail(item.id, item)
                        findNavController().navigate(action)
                    }
                }
            }
        }else if(holder is CarouselMoreProductViewHolder){
            holder.bindItem()
        }
    }

    /**
     * The last position is the more-products button, in the slot of the list's last (blank) item.
     * Example: 5 items with isInvisibleStart give 6 positions. Position 0 is the spacer, 1 to 4
     * are products, and 5 is the more-products button.
     */
    override fun getItemViewType(position: Int): Int {
        // The spacer check comes first. With one product and isInvisibleStart, the two positions
        // become the spacer and the button, and no product cell appears. Without the spacer, 3
        // products give positions 0 and 1 as products and position 2 as the button.
        return if(isInvisibleStart && position == 0) INVISIBLE_VIEW_TYPE else {
            if(position == itemCount - 1){
                MORE_PRODUCT_TYPE
            }else VISIBLE_VIEW_TYPE
        }
    }

    inner class CarouselItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    inner class CarouselInvisibleItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    /**
     * title and aliasCateg come from the adapter's constructor. Because this class is inner, it
     * also reads the adapter's tjbConfig.
     */
    inner class CarouselMoreProductViewHolder(
        private val title: String,
        private val aliasCateg: String,
        itemView: View) : RecyclerView.ViewHolder(itemView){
        fun bindItem(){
            with(itemView) {
                findViewById<Button>(R.id.btn_lain).setOnClickListener {
                    val action =
                        HomeFragmentDirections.actionNavHomeToNavSubcategory(title, aliasCateg, tjbConfig = tjbConfig)
                    findNavController().navigate(action)
                }
            }
        }
    }
}
