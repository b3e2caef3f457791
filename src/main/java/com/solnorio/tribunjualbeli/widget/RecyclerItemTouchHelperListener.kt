package com.solnorio.tribunjualbeli.widget

import androidx.recyclerview.widget.RecyclerView

/**
 * Receives events from RecyclerTouchHelper. The swipe position is the adapter position at swipe
 * time.
 */
interface RecyclerItemTouchHelperListener {
    /**
     * Callback for Item on Move
     */
    fun onItemMove()

    /**
     * Callback for Item on swipe
     */
    fun onSwipe(viewHolder: RecyclerView.ViewHolder?, direction: Int, position: Int)
}
