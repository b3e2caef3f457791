/*
 * Builds the home screen as a RecyclerView with several row types. getItemViewType returns each
 * model's own viewType, onCreateViewHolder maps that number to a holder class, and
 * onBindViewHolder passes the model back to that holder. Product groups get extra wiring: a
 * background image picked from the group's type, a more button that opens the subcategory screen,
 * and a scroll listener that animates the background as the inner horizontal list moves. Only the
 * category and product holders receive the activity, config and ads flag.
 */
package com.solnorio.tribunjualbeli.adapters

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.solnorio.tribunjualbeli.base.BaseHomeViewHolder
import com.solnorio.tribunjualbeli.base.HomeUIModel
import com.solnorio.tribunjualbeli.model.TJBConfig
import com.solnorio.tribunjualbeli.ui.home.HomeFragmentDirections
import com.solnorio.tribunjualbeli.utils.TjbExceptions
import com.solnorio.tribunjualbeli.utils.Util
import com.solnorio.tribunjualbeli.viewholders.home.HomeBlogVH
import com.solnorio.tribunjualbeli.viewholders.home.HomeCategoryVH
import com.solnorio.tribunjualbeli.viewholders.home.HomeFooterVH
import com.solnorio.tribunjualbeli.viewholders.home.HomeLatestSearchVH
import com.solnorio.tribunjualbeli.viewholders.home.HomeProductVH
import com.solnorio.tribunjualbeli.viewholders.home.HomeSliderVH
import kotlin.math.abs

internal class HomeFragmentAdapter(private val activity: FragmentActivity, private val lsData : List<HomeUIModel>, private val tjbConfig: TJBConfig, private val adsEnabled:Boolean) : RecyclerView.Adapter<BaseHomeViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHomeViewHolder {
        // Any viewType without a branch here throws, so a new HomeUIModel view type needs a holder
        // added here before it can be shown.
        return when(viewType){
            HomeUIModel.ViewType.SLIDER_GROUP.intValue -> HomeSliderVH(parent)
            HomeUIModel.ViewType.CATEGORY_GROUP.intValue -> HomeCategoryVH(parent, activity = activity, tjbConfig = tjbConfig, adsEnabled = adsEnabled)
            HomeUIModel.ViewType.BLOG_GROUP.intValue -> HomeBlogVH(parent)
            HomeUIModel.ViewType.LATEST_SEARCH_GROUP.intValue -> HomeLatestSearchVH(parent)
            HomeUIModel.ViewType.PRODUCT_GROUP.intValue -> HomeProductVH(parent,activity=activity, tjbConfig = tjbConfig, adsEnabled = adsEnabled)
            HomeUIModel.ViewType.FOOTER.intValue -> HomeFooterVH(parent)
            else -> throw TjbExceptions("Belum terdapat Viewholdernya")
        }
    }

    override fun getItemCount(): Int {
        return lsData.size
    }

    override fun onBindViewHolder(holder: BaseHomeViewHolder, position: Int) {
        if (holder is HomeProductVH){
            // The cast assumes that HomeProductVH is only created for PRODUCT_GROUP, so the model
            // at this position must be a ProductGroup. Any other model throws ClassCastException.
            val uiModel = lsData[position] as HomeUIModel.ProductGroup
            Glide.with(holder.itemView.context)
                .load(Util.resolveBgImage(uiModel.type))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(holder.bgImage)

            holder.moreBtn.setOnClickListener {
                // The label is the type value with its first letter capitalized, and the alias is
                // the raw value, so "shoes" gives the label "Shoes" and the alias "shoes".
                val action = HomeFragmentDirections.actionNavHomeToNavSubcategory(categoryLabel = uiModel.type.value.capitalize(), aliasCategory = uiModel.type.value, tjbConfig = tjbConfig)
                holder.itemView.findNavController().navigate(action)
            }


            // Parallax and fade of the background image while the first item scrolls away
            holder.horizontalRv.setOnScrollListener(object: RecyclerView.OnScrollListener(){
                // setOnScrollListener keeps a single listener, so rebinding a recycled holder
                // replaces the old listener instead of adding another.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // This only runs while item 0 is visible. Once it scrolls fully out, the
                    // background keeps its last translation and alpha.
                    if (holder.linearLayoutManager.findFirstVisibleItemPosition() == 0){
                        val firstView = holder.linearLayoutManager.findViewByPosition(holder.linearLayoutManager.findFirstVisibleItemPosition())
                        val leftPosition = firstView!!.left
                        val offsetBackground = leftPosition * 0.2f
                        holder.bgImage.translationX = offsetBackground

                        if (leftPosition <= 0){
                            // With left at -100 and width 500, translationX is -20 and offsetColor
                            // is 100/500*0.8 = 0.16, so bgImage alpha becomes 0.84 and alphaView
                            // alpha 0.16. While |left| stays within the width, bgImage alpha stays
                            // at or above 0.2. A positive left shifts the background but leaves
                            // the alphas unchanged.
                            val offsetColor = (abs(leftPosition)/firstView!!.width.toFloat()) * 0.8f
                            holder.bgImage.alpha = 1 - offsetColor
                            holder.alphaView.alpha = offsetColor
                        }
                    }
                }
            })
            holder.bindData(uiModel)
        }

        else holder.bindData(lsData[position])
    }

    override fun getItemViewType(position: Int): Int {
        return lsData[position].viewType
    }


}
