/*
 * Shows the search query terms as chips above the results, one chip per string in list order, each
 * with a click handler that only logs.
 */
package com.solnorio.tribunjualbeli.viewholders.search

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.ChipGroup
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.utils.addChip
import timber.log.Timber

class HeaderVH (
  itemView : View,
  private val lsQueryRes: List<String>
) : RecyclerView.ViewHolder(itemView){


  fun bindItem(){
    itemView.run {
      // An empty list leaves the chip group untouched, visibility included. A non-empty one
      // replaces any chips from an earlier bind.
      if (lsQueryRes.isNotEmpty()){
        val cGroupSpesifikasi = findViewById<ChipGroup>(R.id.c_group_spesifikasi)
        if (cGroupSpesifikasi.childCount > 0) cGroupSpesifikasi.removeAllViews()
        cGroupSpesifikasi.visibility = View.VISIBLE
        lsQueryRes.forEachIndexed { index, keyword ->
          context.addChip(keyword, index, cGroupSpesifikasi){
            Timber.d("No Action")
          }
        }
      }

    }
  }
}
