/*
 * Inflates the latest-search row for the home list; bindData and onRecycled do nothing, so the row
 * shows only what its layout holds.
 */
package com.solnorio.tribunjualbeli.viewholders.home

import android.view.LayoutInflater
import android.view.ViewGroup
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.base.BaseHomeViewHolder
import com.solnorio.tribunjualbeli.base.HomeUIModel

class HomeLatestSearchVH(parent: ViewGroup) :
    BaseHomeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_home_latest_searcg, parent, false)) {

    override fun bindData(data: HomeUIModel) {

    }

    override fun onRecycled() {

    }
}
