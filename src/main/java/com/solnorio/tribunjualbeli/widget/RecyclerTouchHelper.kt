/*
 * Callback for an ItemTouchHelper. Drags are accepted only between items of the same view type,
 * and swipes reach the listener only for bookmark rows.
 */
package com.solnorio.tribunjualbeli.widget

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.solnorio.tribunjualbeli.ui.bookmark.BookmarkFragment

class RecyclerTouchHelper(
    dragDirs: Int, swipeDirs: Int,
    var recyclerItemTouchHelperListener: RecyclerItemTouchHelperListener
) :
    ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

    override fun onMove(
        recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        if (viewHolder.itemViewType != target.itemViewType) {
            return false
        }
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // Swipes on any other holder type get no callback. The adapter position can be NO_POSITION
        // if the holder is no longer bound.
        if (viewHolder is BookmarkFragment.BookmarkVH) {
            recyclerItemTouchHelperListener.onSwipe(
                viewHolder, direction,
                viewHolder.adapterPosition
            )
        }
    }

}
