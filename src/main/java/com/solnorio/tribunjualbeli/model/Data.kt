/*
 * Holds the payload of one JSON response, with each field a separate content section: product
 * lists, article lists, detail records or location lists.
 */
package com.solnorio.tribunjualbeli.model

import com.google.gson.annotations.SerializedName

data class Data(
    val categories: List<Category>,
    val info: Info,
    val populer: List<Product>?,
    val blog: List<Article>?,
    @SerializedName("latest_blog") val latestBlog: List<Article>?,
    val latest: List<Product>?,
    @SerializedName("detail_blog") val detailBlog: ArticleDetail?,
    val subcategory: List<Subcategory>?,
    @SerializedName("detail") val detailProduct: ProductDetail?,
    val related: List<Product>?,
    @SerializedName("blog_populer") val blogPopuler: List<Article>?,
    val mobil: List<Product>?,
    val motor: List<Product>?,
    val handphone: List<Product>?,
    val property: List<Product>?,
    @SerializedName("list_location") val lsProvinsi: List<Provinsi>?,
    val sublocation: List<Kota>?
)
