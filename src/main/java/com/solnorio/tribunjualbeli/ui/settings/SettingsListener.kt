/*
 * Receives logout results: the stored sign-in method, or a failure message.
 */
package com.solnorio.tribunjualbeli.ui.settings

interface SettingsListener {
    fun onSuccess(loginWith: String?)
    fun onFailure(msg: String?)
}
