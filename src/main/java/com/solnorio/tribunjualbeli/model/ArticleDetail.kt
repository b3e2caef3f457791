package com.solnorio.tribunjualbeli.model

import com.google.gson.annotations.SerializedName
import com.solnorio.tribunjualbeli.base.ReadUIModel
import com.solnorio.tribunjualbeli.utils.ContentConjunction
import timber.log.Timber

data class ArticleDetail(
    val category: String,
    @SerializedName("Copyright")
    val copyright: String,
    val dateAgo: String,
    val id: String,
    val link: String,
    val p: String,
    @SerializedName("PublishedBy")
    val publishedBy: String,
    val thumb: String,
    val title: String
) {
    fun toFBComment(): ReadUIModel.FbComment {
        return ReadUIModel.FbComment(link)
    }

    fun toTopInfo(): ReadUIModel.TopInfo {
        // dateAgo fills two adjacent TopInfo parameters, so both carry the same value.
        return ReadUIModel.TopInfo(title, thumb, dateAgo, dateAgo, publishedBy)
    }

    fun toContent(): List<ReadUIModel> {
        val content = ContentConjunction.parseArticleByJSoup(p)
        val uiModel = mutableListOf<ReadUIModel>()
        // Items follow the order of the parsed pieces; a null piece, or one whose p is null, adds
        // no item, and index is never read.
        content.forEachIndexed { index, article ->

            article?.p?.let {
                when (ContentConjunction.resolvingViewContent(it)) {
                    0 -> {
                        /** regular text */
                        uiModel.add(
                            ReadUIModel.Content(
                                contentText = it,
                                typeContent = ReadUIModel.Content.Type.REGULAR_TEXT
                            )
                        )
                    }
                    1 -> {
                        /** image */
                        val url = ContentConjunction.resolveUrlImage(it)
                        val caption = ContentConjunction.resolveCaptionImage(it)

                        uiModel.add(ReadUIModel.Image(url, null, caption))

                    }
                    2 -> {
                        /** video */
                        val thumbImg = ContentConjunction.getYoutubeTumbnail(it)
                        val url = ContentConjunction.resolveUrlIframe(it)
                        uiModel.add(ReadUIModel.Video(url, thumbImg))

                    }
                    // Codes 3 and 4 add no item, so those pieces are absent from the returned
                    // list.
                    3, 4 -> {
                        /** not rendered */
                    }
                    5 -> {
                        /** link text */
                        uiModel.add(
                            ReadUIModel.Content(
                                contentText = it,
                                typeContent = ReadUIModel.Content.Type.LINK_BACA
                            )
                        )
                    }
                    else -> {

                        // Any other code is only logged at debug level and adds no item.
                        Timber.d("Masuk konten lain")
                        /** unknown */
                    }
                }
            }
        }

        return uiModel
    }

    enum class SOSMED {
        INSTAGRAM, TWITTER
    }
}
