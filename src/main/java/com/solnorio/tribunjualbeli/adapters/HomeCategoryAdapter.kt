/*
 * Shows a list of Category items as tappable rows, each inflated from item_category.
 * onBindViewHolder gives the category at that position to the inner holder. The holder loads the
 * thumbnail with Glide, sets the title and adds a click listener. A tap builds a navigation action
 * to the subcategory screen with the category title, its alias and the adapter's config, which may
 * be null and is passed on unchanged.
 */
package com.solnorio.tribunjualbeli.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.model.Category
import com.solnorio.tribunjualbeli.model.TJBConfig
import com.solnorio.tribunjualbeli.ui.home.HomeFragmentDirections

internal class HomeCategoryAdapter(private val lsCategory : List<Category>, private val tjbConfig: TJBConfig?): RecyclerView.Adapter<HomeCategoryAdapter.HomeCategoryVH>() {
    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): HomeCategoryVH {
        return HomeCategoryVH(LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false))
    }

    override fun getItemCount(): Int {
        return lsCategory.size
    }

    override fun onBindViewHolder(holder: HomeCategoryVH, position: Int) {
        holder.bindData(lsCategory[position])
    }

    /**
     * Declared inner so the click listener can read the adapter's tjbConfig. Holders are reused
     * across positions, so every bind replaces the image, the text and the listener.
     */
    inner class HomeCategoryVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(data: Category) {
            println("item category $data")
            Glide.with(itemView)
                .load(data.thumb)
                .placeholder(R.drawable.ic_tjb_grey)
                .into(itemView.findViewById<ImageView>(R.id.image))

            itemView.findViewById<TextView>(R.id.text_category).text = data.title
            itemView.setOnClickListener {
                val action = HomeFragmentDirections.actionNavHomeToNavSubcategory(categoryLabel = data.title, aliasCategory = data.alias, tjbConfig = tjbConfig)
                itemView.findNavController().navigate(action)
            }
        }
    }
}
