/*
 * Pairs a Status with an optional message. The companion holds shared LOADED, LOADING and EMPTY
 * instances, declared as reassignable vars.
 */
package com.solnorio.tribunjualbeli.networking

data class NetworkState(val status: Status?, val msg: String? = null) {

    companion object {
        var LOADED = NetworkState(Status.LOADED, "Success")
        var LOADING = NetworkState(Status.LOADING, "Running")
        var EMPTY = NetworkState(Status.EMPTY, null)
    }

}
