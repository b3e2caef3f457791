/*
 * Latitude and longitude as optional strings that default to null, so either can be absent.
 */
package com.solnorio.tribunjualbeli.model

data class Lokasi(
    val lat: String?  = null,
    val lon: String? = null
)  {
    override fun toString(): String {
        return "Lokasi(lat=$lat, lon=$lon)"
    }
}
