/*
 * Generic wrapper tagging optional data and message with a LOADING, LOADED or ERROR state; out T
 * lets a Response of a subtype pass as one of its supertype, and adRequest is its only mutable
 * field.
 */
package com.solnorio.tribunjualbeli.networking

import com.google.android.gms.ads.admanager.AdManagerAdRequest

class Response<out T>(
    val data: T? = null,
    val status: ResponseStatus,
    val msg: String? = null,
    var adRequest: AdManagerAdRequest? = null
    ) {
    enum class ResponseStatus {
        LOADING,
        LOADED,
        ERROR
    }
}
