/*
 * Contract for home-list view holders: subclasses bind one HomeUIModel item and release their own
 * state in onRecycled.
 */
package com.solnorio.tribunjualbeli.base

import android.view.View

import androidx.lifecycle.LifecycleObserver
import androidx.recyclerview.widget.RecyclerView

abstract class BaseHomeViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), LifecycleObserver {
    abstract fun bindData(data: HomeUIModel)
    abstract fun onRecycled()
}
