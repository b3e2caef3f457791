/*
 * Callback that receives a single success flag from a favorite action.
 */
package com.solnorio.tribunjualbeli.ui.detail

interface DetailListener {
    fun responseFavorite(success: Boolean)
}
