/*
 * RecyclerView adapter that shows each product as a card with a Glide-loaded image, title,
 * formatted price and location. When a card is tapped, it hands both the id and the whole Product
 * to the caller.
 */
package com.solnorio.tribunjualbeli.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.model.Product

class CardProductAdapter(private val lsProduct: List<Product>,
                         private val clickCard: (productId: String, product: Product) -> Unit):
    RecyclerView.Adapter<CardProductAdapter.CardProductViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardProductViewHolder {
        return CardProductViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_card_product, parent, false))
    }

    override fun getItemCount(): Int = lsProduct.size

    override fun onBindViewHolder(holder: CardProductViewHolder, position: Int) {
        holder.bindData(lsProduct[position])
    }

    inner class CardProductViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        fun bindData(product: Product){
            with(itemView){
                // Glide is bound to the item view, and loading into the same ImageView replaces
                // any request left from the view's previous binding, so a recycled card does not
                // show an older image.
                Glide.with(this)
                    .load(product.image)
                    .placeholder(R.drawable.ic_tjb_grey)
                    .into(findViewById<ImageView>(R.id.image))

                findViewById<TextView>(R.id.title).text = product.nama
                findViewById<TextView>(R.id.price).text = product.formattedPrice()
                findViewById<AppCompatTextView>(R.id.location).text = product.lokasi
                // The listener is set again on every bind, so a recycled card reports the product
                // it currently shows.
                findViewById<CardView>(R.id.card_click).setOnClickListener {
                    clickCard(product.id!!, product)
                }
            }
        }
    }
}
