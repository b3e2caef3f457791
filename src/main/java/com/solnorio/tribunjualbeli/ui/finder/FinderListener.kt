/*
 * Callbacks through which the finder reports a location list, a specification list or a failure
 * message.
 */
package com.solnorio.tribunjualbeli.ui.finder

import com.solnorio.tribunjualbeli.model.Provinsi
import com.solnorio.tribunjualbeli.model.Subcategory

interface FinderListener {
    fun onFailure(msg: String?)

    fun daftarKota(lsProvinsi: List<Provinsi>?)

    fun allSpesifikasi(lsSpesifikasi: List<Subcategory>?)

}
