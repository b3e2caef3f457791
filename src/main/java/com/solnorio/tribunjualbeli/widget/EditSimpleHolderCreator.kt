/*
 * Creates a new EditSimpleHolder on each request and gives each one the same from value, so all
 * pages share one display mode.
 */
package com.solnorio.tribunjualbeli.widget

import com.freegeek.android.materialbanner.holder.ViewHolderCreator

class EditSimpleHolderCreator(private val from : String) : ViewHolderCreator<EditSimpleHolder> {
    override fun createHolder(): EditSimpleHolder {
        return EditSimpleHolder(this.from)
    }
}
