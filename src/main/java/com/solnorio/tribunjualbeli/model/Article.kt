/*
 * Holds one article summary decoded by Gson, where the JSON key date_publish maps to datePublish
 * and every field is declared String.
 */
package com.solnorio.tribunjualbeli.model

import com.google.gson.annotations.SerializedName

data class Article(
    @SerializedName("date_publish")
    val datePublish: String,
    val id: String,
    val image: String,
    val title: String,
    val writter: String,
    val thumb: String,
    val hit: String,
    val dateAgo:String
) {
    override fun toString(): String {
        // Each field is wrapped in single quotes.
        return "Article(datePublish='$datePublish', id='$id', image='$image', title='$title', writter='$writter', thumb='$thumb', hit='$hit', dateAgo='$dateAgo')"
    }
}
