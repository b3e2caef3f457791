/*
 * Models each kind of row on an article reading screen as a subclass of one sealed type, so a when
 * over ReadUIModel can be checked for every row kind. Each subclass fixes its viewType to a
 * ViewType intValue, and that integer is what tells row kinds apart when they are rendered.
 */
package com.solnorio.tribunjualbeli.base

import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.solnorio.tribunjualbeli.model.Article
import com.solnorio.tribunjualbeli.model.ArticleDetail

sealed class ReadUIModel {
    /**
     * The subclasses in this class each return a different ViewType intValue.
     */
    abstract val viewType: Int

    /**
     * Codes run from 0 to 13 with no gaps, so intValue equals ordinal, and a new entry needs an
     * unused number.
     */
    enum class ViewType(val intValue: Int) {
        ERROR(0),
        ADX_AD(1),
        FAN_AD(2),
        TOP_INFO(3),
        CONTENT(4),
        IMAGE(5),
        EMBED(6),
        VIDEO(7),
        TAG(8),
        LIST_TAG(9),
        FB_COMMENT(10),
        BC_SELANJUTNYA(11),
        RELATED_ARTICLE(12),
        FOOTER(13),
    }

    data class TopInfo(
        val title: String,
        val thumb: String,
        val publishedDate: String?,
        val dateAgo: String?,
        val writter: String?
    ) : ReadUIModel() {
        override val viewType: Int = ViewType.TOP_INFO.intValue
    }

    data class Content(
        val contentText: String,
        val typeContent: Type,
    ) : ReadUIModel() {
        /**
         * Both types share the CONTENT view type, so viewType alone cannot tell plain text from a
         * link paragraph.
         */
        enum class Type {
            REGULAR_TEXT,
            LINK_BACA,
        }

        override val viewType: Int = ViewType.CONTENT.intValue
    }

    /**
     * Holds a prepared ad request, not a loaded ad.
     */
    data class AdxAds(
        val adRequest: AdManagerAdRequest,
    ) : ReadUIModel() {
        override val viewType: Int = ViewType.ADX_AD.intValue
    }

    data class Image(
        val imageUrl: String?,
        val author: String?,
        val caption: String?,
    ) : ReadUIModel() {
        override val viewType: Int = ViewType.IMAGE.intValue
    }

    data class Video(
        val url: String?,
        val urlThumbnail: String?,
    ) : ReadUIModel() {
        override val viewType: Int = ViewType.VIDEO.intValue
    }

    data class WebSocialMedia(
        val url: String,
        val typeSosmed: ArticleDetail.SOSMED
    ) : ReadUIModel() {
        override val viewType: Int = ViewType.EMBED.intValue
    }

    data class FbComment(
        val urlArticle: String
    ) : ReadUIModel() {
        override val viewType: Int = ViewType.FB_COMMENT.intValue
    }

    data class FooterInfo(
        val label: String
    ) : ReadUIModel() {
        override val viewType: Int = ViewType.FOOTER.intValue
    }

    /**
     * The whole related list sits in one row, and the type allows an empty listArticle.
     */
    data class RelatedArticle(
        val listArticle: List<Article>
    ) : ReadUIModel() {
        override val viewType: Int = ViewType.RELATED_ARTICLE.intValue
    }
}
