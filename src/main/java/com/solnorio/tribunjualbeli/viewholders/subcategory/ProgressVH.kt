/*
 * Holds the loading row; bind takes a network state but changes nothing on the view.
 */
package com.solnorio.tribunjualbeli.viewholders.subcategory

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.solnorio.tribunjualbeli.networking.NetworkState

class ProgressVH  (itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    fun bind(networkState: NetworkState?) {}
}
