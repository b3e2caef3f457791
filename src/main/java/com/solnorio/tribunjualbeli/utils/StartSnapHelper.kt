/*
 * Snaps a RecyclerView so the item nearest the start edge lines up with the list's padded start,
 * where LinearSnapHelper would centre it. findSnapView picks the target child: the first visible
 * item, or the next one if less than half of the first is showing. calculateDistanceToFinalSnap
 * then returns how far to scroll on each axis to bring that child's decorated start to
 * startAfterPadding. One OrientationHelper per axis is created on first use and kept in a field
 * for later calls. When the last item is fully visible no snap view is returned, so the list is
 * not pulled back from its end.
 */
package com.solnorio.tribunjualbeli.utils

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

class StartSnapHelper : LinearSnapHelper() {
    /**
     * Filled on first use by getVerticalHelper and getHorizontalHelper, then reused on every later
     * call.
     */
    private var mVerticalHelper: OrientationHelper? = null
    private var mHorizontalHelper: OrientationHelper? = null

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        super.attachToRecyclerView(recyclerView)
    }

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray? {
        // Index 0 holds the horizontal scroll distance and index 1 the vertical one; an axis the
        // layout manager cannot scroll stays 0.
        val out: IntArray = IntArray(2)

        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager)!!)
        } else {
            out[0] = 0
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToStart(targetView, getVerticalHelper(layoutManager)!!)
        } else {
            out[1] = 0
        }

        return out
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {

        // Only LinearLayoutManager and its subclasses get start snapping; other layout managers
        // keep LinearSnapHelper's centring.
        return when (layoutManager) {
            is LinearLayoutManager -> {
                // Horizontal is checked first, so a layout that scrolls in neither direction is
                // handled with the vertical helper.
                if (layoutManager.canScrollHorizontally()) {
                    getStartView(layoutManager, getHorizontalHelper(layoutManager)!!)
                } else {
                    getStartView(layoutManager, getVerticalHelper(layoutManager)!!)
                }
            }
            else -> {
                super.findSnapView(layoutManager)
            }
        }

    }

    /**
     * Distance from the view's decorated start edge to the padded start of the list.
     */
    private fun distanceToStart(targetView: View, helper: OrientationHelper): Int {
        // Example: decorated start -40 and padding 16 give -56, so the list scrolls 56 px toward
        // its start.
        return helper.getDecoratedStart(targetView) - helper.startAfterPadding
    }

    private fun getStartView(layoutManager: RecyclerView.LayoutManager, helper: OrientationHelper): View? {

        return when (layoutManager) {
            is LinearLayoutManager -> {
                val firstChild = layoutManager.findFirstVisibleItemPosition()
                // True when the last item is completely visible; snapping is then skipped so the
                // end of the list stays in view.
                val isLastItem = layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.itemCount - 1

                // NO_POSITION means no child is laid out, so there is nothing to snap to.
                if (firstChild == RecyclerView.NO_POSITION || isLastItem) {
                    return null
                }

                var child: View? = layoutManager.findViewByPosition(firstChild)
                // With a measurement of 200, an end at 80 is below 100, so the next item is
                // chosen; an end at 150 keeps the first child. An end at or before 0 also moves to
                // the next item.
                if (helper.getDecoratedEnd(child) < helper.getDecoratedMeasurement(child)!! / 2 || helper.getDecoratedEnd(child) <= 0) {
                    if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1)
                        return null
                    else
                        return layoutManager.findViewByPosition(firstChild + 1)
                } else
                    return child
            }
            else -> {
                return super.findSnapView(layoutManager)
            }
        }

    }

    private fun getVerticalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper? {

        return mVerticalHelper ?: OrientationHelper.createVerticalHelper(layoutManager).also {
            mVerticalHelper = it
        }
    }

    private fun getHorizontalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper? {
        return mHorizontalHelper ?: OrientationHelper.createHorizontalHelper(layoutManager).also {
            mHorizontalHelper = it
        }
    }
}
