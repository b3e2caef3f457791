/*
 * Fills a reading list footer row with the item's label and then passes that text view, a fixed
 * name and a fixed address to Util.addLinks. The label is set first, so addLinks works on the new
 * text; any other item kind leaves the row untouched.
 */
package com.solnorio.tribunjualbeli.viewholders.read

import android.view.View
import android.widget.TextView
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.base.BaseReadViewHolder
import com.solnorio.tribunjualbeli.base.ReadUIModel
import com.solnorio.tribunjualbeli.utils.Util

class ReadFooterVH(itemView: View): BaseReadViewHolder(itemView) {
    override fun bindData(data: ReadUIModel, adRequest: AdManagerAdRequest?) {
        if (data is ReadUIModel.FooterInfo) {
            itemView.apply {
                findViewById<TextView>(R.id.footer_text).text = data.label
                Util.addLinks(findViewById(R.id.footer_text), "Nusantara Group", "https://www.nusantara-group.example/")
            }
        }
    }

    override fun onRecycled() {

    }
}
