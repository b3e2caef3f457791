/*
 * One key/value specification row tied to a post, which can be serialized and is filled from
 * snake_case JSON keys.
 */
package com.solnorio.tribunjualbeli.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Spesifikasi(
    val id: String,
    @SerializedName("meta_key")
    val metakey: String,
    @SerializedName("meta_value")
    val metavalue: String,
    @SerializedName("post_id")
    val postId: String)
    : Serializable
