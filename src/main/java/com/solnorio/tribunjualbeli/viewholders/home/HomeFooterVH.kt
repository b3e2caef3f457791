/*
 * Binds a FooterGroup's text into the footer TextView, then passes a publisher label and URL to
 * the addLinks helper on that same view; other models are ignored.
 */
package com.solnorio.tribunjualbeli.viewholders.home

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.base.BaseHomeViewHolder
import com.solnorio.tribunjualbeli.base.HomeUIModel
import com.solnorio.tribunjualbeli.utils.addLinks

class HomeFooterVH(parent: ViewGroup) : BaseHomeViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.item_home_footer, parent, false)
) {
    override fun bindData(data: HomeUIModel) {
        (data as? HomeUIModel.FooterGroup)?.run {
            with(itemView) {
                itemView.findViewById<TextView>(R.id.footer_text).text = text
                // addLinks runs after the text is assigned on each bind, so it always works on the
                // text of the current group.
                itemView.findViewById<TextView>(R.id.footer_text).addLinks(
                    "Sample Publisher", "https://www.sample-publisher.example/"
                )
            }
        }
    }

    override fun onRecycled() {

    }
}
