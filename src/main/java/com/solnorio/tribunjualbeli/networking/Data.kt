/*
 * Gson target for an image's size, address and the is_silhouette flag.
 */
package com.solnorio.tribunjualbeli.networking

import com.google.gson.annotations.SerializedName

data class Data(
    val height: Int,
    @SerializedName("is_silhouette")
    val isSilhouette: Boolean,
    val url: String,
    val width: Int
)
