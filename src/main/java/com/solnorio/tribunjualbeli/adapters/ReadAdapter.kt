/*
 * Lays out an article screen as a RecyclerView of ReadUIModel rows. Each row's viewType picks a
 * holder and the layout it inflates, and content and video rows share ReadContentVH. Binding
 * passes the row model to its holder. The comment, top info and ad slot holders also receive a
 * newly built AdManagerAdRequest on every bind. When a row is recycled, ReadContentVH gets its
 * onRecycled call before the base recycling runs.
 */
package com.solnorio.tribunjualbeli.adapters

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.base.BaseReadViewHolder
import com.solnorio.tribunjualbeli.base.ReadUIModel
import com.solnorio.tribunjualbeli.model.TJBConfig
import com.solnorio.tribunjualbeli.utils.inflate
import com.solnorio.tribunjualbeli.viewholders.read.ReadAdsVH
import com.solnorio.tribunjualbeli.viewholders.read.ReadCommentVH
import com.solnorio.tribunjualbeli.viewholders.read.ReadContentVH
import com.solnorio.tribunjualbeli.viewholders.read.ReadFooterVH
import com.solnorio.tribunjualbeli.viewholders.read.ReadImageVH
import com.solnorio.tribunjualbeli.viewholders.read.ReadTopInfoVH

internal class ReadAdapter(private val activity: FragmentActivity, private val dataContent: List<ReadUIModel>, private val tjbConfig: TJBConfig, private val enabledAds:Boolean): RecyclerView.Adapter<BaseReadViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseReadViewHolder {
        // Unknown view types throw IllegalArgumentException instead of falling back, so every
        // ReadUIModel view type needs a branch here.
        return when(viewType){
            // Content and video rows share one holder and the partition_read_content layout, so
            // both appear under the same view type in the recycled pool.
            ReadUIModel.ViewType.CONTENT.intValue, ReadUIModel.ViewType.VIDEO.intValue -> ReadContentVH(activity,parent.context.inflate(R.layout.partition_read_content, parent))
            ReadUIModel.ViewType.ADX_AD.intValue -> ReadAdsVH(activity = activity, enableAds = enabledAds, itemView = parent.context.inflate(R.layout.item_sub_ads, parent = parent))
            ReadUIModel.ViewType.IMAGE.intValue -> ReadImageVH(parent.context.inflate(R.layout.partition_read_image, parent))
            ReadUIModel.ViewType.TOP_INFO.intValue -> ReadTopInfoVH(parent.context.inflate(R.layout.partition_topinfo, parent), activity, tjbConfig = tjbConfig, enabledAds = enabledAds)
            ReadUIModel.ViewType.FB_COMMENT.intValue -> ReadCommentVH(parent.context.inflate(R.layout.partition_comment_fb, parent), activity = activity, enabledAds = enabledAds)
            ReadUIModel.ViewType.FOOTER.intValue -> ReadFooterVH(parent.context.inflate(R.layout.item_home_footer, parent))
            else -> throw IllegalArgumentException("Tidak terdapat Viewholder untuk ini")
        }
    }

    override fun getItemCount(): Int {
        return dataContent.size
    }

    override fun onBindViewHolder(holder: BaseReadViewHolder, position: Int) {
        // A request is built on each bind, so every rebinding of a recycled comment, top info or
        // ad holder gets its own request object. All other holders take only the model.
        if (holder is ReadCommentVH){
            val adRequest = AdManagerAdRequest.Builder().build()
            holder.bindData(dataContent[position], adRequest)
        }
        else if (holder is ReadTopInfoVH){
            val adRequest = AdManagerAdRequest.Builder().build()
            holder.bindData(dataContent[position], adRequest)
        }
        else if (holder is ReadAdsVH){
            val adRequest = AdManagerAdRequest.Builder().build()
            holder.bindData(dataContent[position], adRequest)
        }
        else holder.bindData(dataContent[position])
    }

    override fun getItemViewType(position: Int): Int {
        return dataContent[position].viewType
    }

    override fun onViewRecycled(holder: BaseReadViewHolder) {
        // Only ReadContentVH is notified here. All other holders get just the base recycling.
        when(holder) {
            is ReadContentVH -> {
                holder.onRecycled()
            }
        }
        super.onViewRecycled(holder)
    }

    /**
     * IDs equal the position, so they follow where a row sits, not which model it holds.
     * RecyclerView reads them only when stable IDs are enabled.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

}
