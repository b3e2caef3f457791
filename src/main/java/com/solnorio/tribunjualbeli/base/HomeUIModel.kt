/*
 * Models the home screen as a closed set of row kinds, each holding the data its section needs and
 * reporting a fixed integer from ViewType. Category and product rows may also carry an optional ad
 * request, which defaults to null.
 */
package com.solnorio.tribunjualbeli.base

import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.solnorio.tribunjualbeli.database.pojo.ProductLatest
import com.solnorio.tribunjualbeli.model.Article
import com.solnorio.tribunjualbeli.model.Category
import com.solnorio.tribunjualbeli.model.Product
import com.solnorio.tribunjualbeli.utils.Constant

sealed class HomeUIModel {

    /**
     * Each subclass returns its own ViewType entry's intValue, so the six subclasses give six
     * distinct values, 0 through 5.
     */
    abstract val viewType: Int

    /**
     * The integers are set by hand, so reordering entries keeps them unchanged, but reusing a
     * number would make two row kinds indistinguishable.
     */
    enum class ViewType(val intValue: Int) {
        SLIDER_GROUP(0),
        CATEGORY_GROUP(1),
        BLOG_GROUP(2),
        LATEST_SEARCH_GROUP(3),
        PRODUCT_GROUP(4),
        FOOTER(5)
    }

    /**
     * items is nullable, so code that reads a slider row must handle both null and empty lists.
     */
    data class SliderGroup(
        val items: List<Product>?
    ) : HomeUIModel() {

        override val viewType: Int
            get() = ViewType.SLIDER_GROUP.intValue
    }

    data class CategoryGroup(
        val lsCategory: List<Category>,
        val adRequest: AdManagerAdRequest? = null
    ) : HomeUIModel() {

        override val viewType: Int
            get() = ViewType.CATEGORY_GROUP.intValue
    }

    data class BlogGroup(
        val lsArticle: List<Article>?
    ) : HomeUIModel() {

        override val viewType: Int
            get() = ViewType.BLOG_GROUP.intValue
    }

    /**
     * Every ProductGroup reports view type 4, so rows of different product types are told apart
     * only by type, not by viewType.
     */
    data class ProductGroup(
        val items: List<Product>?,
        val type: Constant.ProductType,
        val adRequest: AdManagerAdRequest? = null
    ) : HomeUIModel() {

        override val viewType: Int
            get() = ViewType.PRODUCT_GROUP.intValue
    }

    data class LatestSearchGroup(
        val lsLatest: List<ProductLatest>
    ) : HomeUIModel() {

        override val viewType: Int
            get() = ViewType.LATEST_SEARCH_GROUP.intValue
    }

    data class FooterGroup(
        val text: String
    ) : HomeUIModel() {

        override val viewType: Int
            get() = ViewType.FOOTER.intValue
    }
}
