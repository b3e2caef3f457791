/*
 * Binds an image row of the read screen. Glide loads the Image model's URL into the image view and
 * shows the placeholder drawable until the image arrives. The model's caption goes into the text
 * view below.
 */
package com.solnorio.tribunjualbeli.viewholders.read

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.base.BaseReadViewHolder
import com.solnorio.tribunjualbeli.base.ReadUIModel

class ReadImageVH(itemView: View) : BaseReadViewHolder(itemView) {

    override fun onRecycled() {
    }

    override fun bindData(data: ReadUIModel, adRequest: AdManagerAdRequest?) {
        // Any other model type returns before touching the views, so the row keeps whatever an
        // earlier bind showed.
        val image = data as? ReadUIModel.Image ?: return

        itemView.apply {
            Glide.with(this)
                .load(image.imageUrl)
                .placeholder(R.drawable.ic_tjb_colored)
                .into(findViewById<ImageView>(R.id.image_content))

            findViewById<TextView>(R.id.caption_image_content).text = image.caption
        }
    }

}
