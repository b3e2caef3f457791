/*
 * Splits article HTML into paragraph entries and reads single paragraph fragments with Jsoup to
 * get image sources, captions, iframe sources, a thumbnail URL and a numeric content code.
 * parseArticleByJSoup builds the list of ContentArticle items. Each item's p field holds a
 * paragraph's outer HTML. The other helpers each parse such a fragment again on their own, so they
 * share no state and can be called in any order. The companion functions do not use the Context
 * the class keeps.
 */
package com.solnorio.tribunjualbeli.utils

import android.content.Context

import org.jsoup.Jsoup

class ContentConjunction(private val context: Context) {
    /**
     * p holds a paragraph's outer HTML and value holds its plain text; both default to null.
     */
    data class ContentArticle(val p: String? = null, val value: String? = null)

    companion object {
        fun parseArticleByJSoup(article: String): List<ContentArticle> {
            val listData = ArrayList<ContentArticle>()
            val doc = Jsoup.parse(article, "UTF-8")

            // Each figure is wrapped in its own p element, so the paragraph selection below also
            // returns figures as separate entries, in document order.
            val figures = doc.select("figure")
            for(i in 0..(figures.size - 1)) {
                figures[i].wrap("<p></p>")
            }

            val elements = doc.select("p")
            for (p in elements) {
                val value = p.text()
                val info = p.outerHtml()
                listData.add(ContentArticle(
                    p = info,
                    value = value
                ))
            }
            return  listData
        }

        fun resolveUrlImage(p: String) : String?{
            return try {
                val doc = Jsoup.parse(p)
                // If there is no img, first() gives null and the next call throws, which the catch
                // turns into a null result.
                val el = doc.select("img").first()
                el.absUrl("src")
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        fun resolveCaptionImage(p: String) : String{
            return try {
                val doc = Jsoup.parse(p)
                val el = doc.select("figcaption").first()
                el.text() ?: ""
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }

        fun getYoutubeTumbnail(p: String) : String{
            val doc = Jsoup.parse(p)
            val el = doc.select("iframe").first()
            val url = el.absUrl("src")
            val videoID = url.substring(url.lastIndexOf('/') + 1, url.length)
            return Util.getUrlforYoutubeThumbnail(videoID)
        }

        fun resolveUrlIframe(p: String) : String{
            val doc = Jsoup.parse(p)
            val el = doc.select("iframe").first()
            return el.absUrl("src")
        }

        /**
         * Checks run in a fixed order and the first match wins: any .image element gives 1, then
         * any .baca gives 5. Otherwise the first .op-interactive src is tested, then the first
         * iframe src, and 0 is returned when nothing matches.
         */
        fun resolvingViewContent(article: String): Int{
            val doc = Jsoup.parse(article)
            // have image
            val img = doc.select(".image")
            if(!img.isEmpty()) {
                return 1
            }

            // have baca
            val baca = doc.select(".baca")
            if(!baca.isEmpty()) {
                return 5
            } else {
                val op = doc.select(".op-interactive")
                // An .op-interactive whose src matches none of these substrings falls through to
                // the iframe check.
                if(!op.isEmpty()) {
                    val url = op.first().absUrl("src")
                    if(url.contains("youtube")) {
                        return 2
                    } else  if(url.contains("instagram")){
                        return 3
                    } else  if(url.contains("twitter.com")){
                        return 3
                    } else if(url.contains("tiktok")) {
                        return 6
                    }
                }

                val iframe = doc.select("iframe")
                if(!iframe.isEmpty()) {
                    val url = iframe.first().absUrl("src")
                    if(url.contains("youtube")) {
                        return 2
                    } else  if(url.contains("instagram")){
                        return 3
                    } else  if(url.contains("twitter.com")){
                        return 4
                    }
                }
            }

            return 0
        }

        // string utils lol
        fun trimTrailingWhitespace(source: CharSequence?): CharSequence? {
            // Null input gives an empty sequence, not null.
            if (source == null) return ""
            var i = source.length

            // loop back to the first non-whitespace character
            while (--i >= 0 && Character.isWhitespace(
                    source[i]
                )
            ) {
            }
            // i now points at the last non-whitespace character, so "ab  " gives "ab", and an
            // all-whitespace string leaves i at -1 and gives an empty result.
            return source.subSequence(0, i + 1)
        }

    }
}
