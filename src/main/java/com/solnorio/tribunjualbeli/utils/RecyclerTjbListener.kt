package com.solnorio.tribunjualbeli.utils

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * Puts the filter FAB (built in code by the fragment) into bottomLayer once, then hides it while
 * the list scrolls down and shows it again when the list scrolls up.
 */
class RecyclerTjbListener(
    private val fab: FloatingActionButton,
    bottomLayer: LinearLayout
) : RecyclerView.OnScrollListener() {

    init {
        if (fab.parent == null) {
            // A reused view keeps the FAB of an earlier listener: only one FAB stays in the layer.
            bottomLayer.removeAllViews()
            bottomLayer.addView(fab)
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (dy > 0) fab.hide()
        else if (dy < 0) fab.show()
    }
}
