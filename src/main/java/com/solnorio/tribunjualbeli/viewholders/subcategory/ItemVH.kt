/*
 * Binds one product card in a subcategory list: image, name, formatted price and location. A card
 * click hands the bound product to the caller's listener.
 */
package com.solnorio.tribunjualbeli.viewholders.subcategory

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.model.Product
import com.solnorio.tribunjualbeli.utils.glide

class ItemVH (itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindData(product: Product?, clickListener: (Product) -> Unit) {
        itemView.run {
            // Both the product and its image must be non-null. A null product or image throws
            // NullPointerException before any text view is updated.
            product!!.let { data ->

                glide(data.image!!, findViewById<ImageView>(R.id.image))

                findViewById<TextView>(R.id.title).text = data.nama
                findViewById<TextView>(R.id.price).text = data.formattedPrice()
                findViewById<AppCompatTextView>(R.id.location).text = data.lokasi

                findViewById<CardView>(R.id.card_click).setOnClickListener { clickListener.invoke(data) }
            }
        }
    }
}
