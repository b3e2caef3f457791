/*
 * Bundles popular products, subcategories and an ad manager request into one value. Any of them
 * may be null, and the request defaults to null.
 */
package com.solnorio.tribunjualbeli.model.local

import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.solnorio.tribunjualbeli.model.Product
import com.solnorio.tribunjualbeli.model.Subcategory

data class SubcategoryHeader(

    val popular: List<Product>?,
    val subcategory: List<Subcategory>?,
    val adviewRequest: AdManagerAdRequest? = null

)
