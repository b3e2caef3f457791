/*
 * Callback pair through which the login view model reports outcomes.
 */
package com.solnorio.tribunjualbeli.ui.login

interface LoginListener {
    fun onSuccess()
    fun onFailure(msg: String)
}
