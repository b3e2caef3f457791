/*
 * Drives the footer row of a paged list from a NetworkState. A shimmer placeholder shows while
 * loading and the error message shows on failure. Both are hidden otherwise, including for a null
 * state. Each bind sets both views explicitly, so a recycled holder never keeps an earlier state's
 * visibility.
 */
package com.solnorio.tribunjualbeli.viewholders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.networking.NetworkState
import com.solnorio.tribunjualbeli.networking.Status

class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(networkState: NetworkState?) {
        val progressitem = itemView.findViewById<ShimmerFrameLayout>(R.id.shimmer_layout)
        val error_msg = itemView.findViewById<TextView>(R.id.error_msg)
        if (networkState != null && networkState.status == Status.LOADING) {
            progressitem.visibility = View.VISIBLE
            progressitem.startShimmer()
        } else {
            progressitem.visibility = View.GONE
            // Stopping the shimmer when hidden keeps the animation from running off-screen.
            progressitem.stopShimmer()
        }
        if (networkState != null && networkState.status == Status.FAILED) {
            error_msg.visibility = View.VISIBLE
            error_msg.text = networkState.msg
        } else {
            error_msg.visibility = View.GONE
        }
    }

}
