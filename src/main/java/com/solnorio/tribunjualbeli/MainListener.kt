/*
 * Callback contract for main-screen results: success, failure with a message, a chosen navigation
 * menu entry, and a possibly null list of specification subcategories.
 */
package com.solnorio.tribunjualbeli

import com.solnorio.tribunjualbeli.model.Data
import com.solnorio.tribunjualbeli.model.Subcategory

interface MainListener {
    fun onSuccess()
    fun onFailure(msg : String)
    fun callbackNavigationMenu(data: Data)
    fun allSpesifikasi(lsSpesifikasi: List<Subcategory>?)
}
