/*
 * Shows Product items as banner pages. createView inflates item_banner and keeps its image, title
 * and container views, and updateUI fills them for each position. The image is always loaded. The
 * title and a tap that opens the product detail screen are set only when the holder was built with
 * from equal to "subcategory".
 */
package com.solnorio.tribunjualbeli.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.findNavController
import com.freegeek.android.materialbanner.holder.Holder
import com.squareup.picasso.Picasso
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.model.Product
import com.solnorio.tribunjualbeli.ui.subcategory.SubCategoryFragmentDirections

class EditSimpleHolder(private val from: String) : Holder<Product> {

    /**
     * Set only in createView, so updateUI must not run before it or reading these lateinit fields
     * throws.
     */
    private lateinit var image: ImageView
    private lateinit var title: TextView
    private lateinit var parent: ConstraintLayout

    override fun createView(context: Context?): View {
        val layoutInflater = LayoutInflater.from(context)
        val itemView = layoutInflater.inflate(R.layout.item_banner, null)
        image = itemView.findViewById(R.id.image_banner)
        title = itemView.findViewById(R.id.item_title)
        parent = itemView.findViewById(R.id.banner_parent)
        return itemView
    }

    override fun updateUI(
        context: Context?,
        position: Int, data: Product?
    ) {
        // A null product leaves every view as it was, including any earlier click listener.
        data?.let {
            // Picasso shows the grey placeholder while loading and the coloured icon if the load
            // fails.
            val request = Picasso.get().load(it.image).error(R.drawable.ic_tjb_colored).placeholder(
                R.drawable.ic_tjb_grey
            )
            request.into(image)
            if(this.from == "subcategory") {
                title.text = it.nama
                // The listener captures this product, so each rebind replaces it, and it passes
                // both the id and the whole product as navigation arguments.
                parent.setOnClickListener { view ->
                    val action =
                        SubCategoryFragmentDirections.actionNavSubcategoryToNavDetail(
                            it.id, it
                        )
                    view.findNavController()
                        .navigate(action)
                }
            }
        }
    }
}
