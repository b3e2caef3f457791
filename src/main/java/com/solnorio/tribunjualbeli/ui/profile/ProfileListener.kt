/*
 * Callbacks through which ProfileViewModel reports logout success or failure.
 */
package com.solnorio.tribunjualbeli.ui.profile

interface ProfileListener {
    fun onSuccess(method: String, typeSocial: String?)
    fun onFailure(msg: String)
}
