/*
 * Contract for read-list view holders: subclasses bind one ReadUIModel item, optionally with an ad
 * request.
 */
package com.solnorio.tribunjualbeli.base

import android.view.View

import androidx.lifecycle.LifecycleObserver
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.admanager.AdManagerAdRequest

abstract class BaseReadViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), LifecycleObserver {
    /**
     * The ad request defaults to null, so callers that show no ad can leave it out.
     */
    abstract fun bindData(data: ReadUIModel, adManagerAdRequest: AdManagerAdRequest?=null)
    abstract fun onRecycled()
}
