/*
 * Pairs a status flag with the User record read from a response.
 */
package com.solnorio.tribunjualbeli.networking

data class UserSocialResponse(val status: Boolean, val user: User)
