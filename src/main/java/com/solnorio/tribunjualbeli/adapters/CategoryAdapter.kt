/*
 * Shows a fixed list of categories, each as a thumbnail and a title. Tapping an item goes from the
 * category screen to its subcategory screen, passing the category's title and alias along with the
 * shared tjbConfig.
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
import com.solnorio.tribunjualbeli.ui.category.CategoryFragmentDirections

/**
 * The list is read at construction and not changed here, so the item count and positions stay
 * stable for the adapter's life.
 */
class CategoryAdapter(private val lsCategory: List<Category>, private val tjbConfig: TJBConfig?) : RecyclerView.Adapter<CategoryAdapter.CategoryVH>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryVH {
        return CategoryVH(LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false))
    }

    override fun getItemCount(): Int {
        return lsCategory.size
    }

    override fun onBindViewHolder(holder: CategoryVH, position: Int) {
        holder.bindData(lsCategory[position])
    }

    inner class CategoryVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(data: Category) {
            with(itemView){
                // Glide is scoped to the item view. The grey icon shows while loading, and the
                // colored icon shows if the thumb fails to load.
                Glide.with(this).load(data.thumb)
                    .placeholder(R.drawable.ic_tjb_grey)
                    .error(R.drawable.ic_tjb_colored)
                    .into(findViewById<ImageView>(R.id.image))

                findViewById<TextView>(R.id.text_category).text = data.title
                // The whole item is the click target. Rebinding a recycled view replaces the
                // listener with one for its new category.
                setOnClickListener {
                    val action = CategoryFragmentDirections.actionNavCategoryToNavSubcategory(
                        data.title,
                        data.alias,
                        tjbConfig = tjbConfig
                    )
                    findNavController().navigate(action)
                }
            }
        }
    }
}
