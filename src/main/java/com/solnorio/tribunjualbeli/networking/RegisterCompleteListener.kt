/*
 * Callback pair reporting a finished registration with user, token and expiry, or an error
 * message.
 */
package com.solnorio.tribunjualbeli.networking

interface RegisterCompleteListener {
    fun onSuccess(user:User, token:String, expireAt:Long)
    fun onFailure(msg:String)
}
