/*
 * Callbacks whose onSuccess defaults shortUrl and otpActCode to null, so callers may omit them.
 */
package com.solnorio.tribunjualbeli.networking

interface RegisterListener {
    fun onSuccess(msg: String?, shortUrl: String? = null, otpActCode: String? = null)
    fun onFailure(msg: String?, status: Boolean?)
}
