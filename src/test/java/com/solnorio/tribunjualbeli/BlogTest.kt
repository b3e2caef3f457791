/*
 * Checks MainActivity's blog features under Robolectric: the home teaser, the paged list with its
 * ad rows, the article screen, the second list, holder rebinding and the splitting of an article
 * body into blocks. Each test calls Backend.start and builds a fresh activity. The navigation
 * helpers build on each other: openBlogList clicks the link in the teaser that homeBlogTeaser
 * finds by view type in the home list. Adapters are also built directly for the rebinding and
 * block tests, so those checks need no navigation.
 */
package com.solnorio.tribunjualbeli

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.solnorio.tribunjualbeli.adapters.ReadAdapter
import com.solnorio.tribunjualbeli.base.HomeUIModel
import com.solnorio.tribunjualbeli.base.ReadUIModel
import com.solnorio.tribunjualbeli.base.ReadUIModel.Content.Type.LINK_BACA
import com.solnorio.tribunjualbeli.base.ReadUIModel.Content.Type.REGULAR_TEXT
import com.solnorio.tribunjualbeli.model.ArticleDetail
import com.solnorio.tribunjualbeli.model.TJBConfig
import com.solnorio.tribunjualbeli.ui.blog.BlogFragment
import com.solnorio.tribunjualbeli.ui.blog.BlogPagingAdapter
import com.solnorio.tribunjualbeli.ui.blog_detail.BlogDetailFragment
import com.solnorio.tribunjualbeli.ui.blog_two.BlogTwoFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BlogTest {
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        Backend.start()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun homeBlogTeaser(): View {
        // Right after setup the home list may have no adapter yet; the condition covers that case.
        waitUntil { activity.foreground().view?.findViewById<RecyclerView>(R.id.home_recyclerview)?.adapter != null }
        val home = activity.foreground().requireView().findViewById<RecyclerView>(R.id.home_recyclerview)
        // Takes the first position whose view type is BLOG_GROUP; first() throws if the home list
        // has no blog group.
        val pos = (0 until home.adapter!!.itemCount).first { home.adapter!!.getItemViewType(it) == HomeUIModel.ViewType.BLOG_GROUP.intValue }
        return row(home, pos)
    }

    private fun openBlogList(): RecyclerView {
        homeBlogTeaser().findViewById<View>(R.id.all_blog_text).performClick()
        // the articles, not the status row alone while the first page loads
        waitUntil { activity.foreground() is BlogFragment && (activity.foreground().view?.findViewById<RecyclerView>(R.id.ls_artikel)?.adapter as BlogPagingAdapter?)?.currentList?.size ?: 0 > 0 }
        // Returns the list only after the waits above, so its adapter already holds articles.
        return activity.foreground().requireView().findViewById(R.id.ls_artikel)
    }

    /**
     * Reads a row's title text; this throws if the row has no title view.
     */
    private fun title(v: View) = v.findViewById<TextView>(R.id.title).text.toString()

    /** Its "all" link is taken by the blog list test, a card tap by the article test. */
    @Test
    fun homeTeaserCardsShowTheLatestArticles() {
        val cards = homeBlogTeaser().findViewById<RecyclerView>(R.id.recyclerview_blog)
        // Each teaser card shows its title, its age and its view count, in that order.
        assertEquals(listOf("Tips Membeli Mobil Bekas agar Tidak Tertipu", "3 jam lalu", "684x"), visibleTexts(row(cards, 0)))
        assertEquals(listOf("Cara Merawat Motor Matic di Musim Hujan", "1 hari lalu", "1257x"), visibleTexts(row(cards, 1)))
    }

    @Test
    fun blogListPagesAsTheUserScrollsWithEmptyAdRowsBesideArticlesAndARowOpensItsArticle() {
        val list = openBlogList()
        val adapter = list.adapter as BlogPagingAdapter
        // The first row is the newest article.
        assertEquals("Tips Membeli Mobil Bekas agar Tidak Tertipu", title(row(list, 0)))
        // row 7 is an ad row the ad stand-in leaves empty; articles 7 and 8 stand on rows 6 and 8
        assertEquals(BlogPagingAdapter.TYPE_ADS, adapter.getItemViewType(7))
        assertEquals(emptyList<String>(), visibleTexts(row(list, 7)))
        assertEquals("Tips Foto Iklan agar Cepat Laku", title(row(list, 6)))
        assertEquals("Menentukan Harga Jual yang Wajar", title(row(list, 8)))
        // scrolling to the end loads page 2, then an empty page 3 ends the list: 13 articles, one ad row
        waitUntil { row(list, adapter.itemCount - 1); adapter.itemCount == 14 }
        assertEquals("Aman Bertransaksi COD dengan Penjual", title(row(list, 13)))
        // Row 8 holds article 8, so the detail fragment must receive idBlog "8".
        row(list, 8).findViewById<View>(R.id.parent_layer).performClick()
        waitUntil { activity.foreground() is BlogDetailFragment }
        assertEquals("8", activity.foreground().requireArguments().getString("idBlog"))
    }

    @Test
    fun articleShowsTopInfoBodyBlocksCommentsAndFooterAndItsLinksOpenACustomTab() {
        row(homeBlogTeaser().findViewById(R.id.recyclerview_blog), 0).performClick()
        // Waits for both the detail fragment and its content adapter before rows are read.
        waitUntil { activity.foreground() is BlogDetailFragment && activity.foreground().view?.findViewById<RecyclerView>(R.id.content_artikel)?.adapter != null }
        val read = activity.foreground().requireView().findViewById<RecyclerView>(R.id.content_artikel)
        // rows is a lazy sequence, so every later use maps the positions to rows again.
        val rows = (0 until read.adapter!!.itemCount).asSequence().map { row(read, it) }
        val texts = rows.flatMap { visibleTexts(it) }.toList()
        // The first three texts are the top info: title, author and age.
        assertEquals(listOf("Tips Membeli Mobil Bekas agar Tidak Tertipu", "Redaksi", "3 jam lalu"), texts.take(3))
        assertEquals(listOf("Ilustrasi: Tips Membeli Mobil Bekas agar Tidak Tertipu", "Baca juga: Cara Merawat Motor Matic di Musim Hujan"),
            texts.filter { it.startsWith("Ilustrasi") || it.startsWith("Baca juga") })
        assertTrue(texts.last().startsWith("\u00a9 2021"))
        val comments = rows.mapNotNull { it.findViewById<WebView>(R.id.fb_comment) }.first()
        // The comments web view gets its HTML through loadDataWithBaseURL, and its data-href must
        // be the article's own URL.
        assertTrue(shadowOf(comments).lastLoadDataWithBaseURL.data.contains("data-href=\"http://127.0.0.1:8089/blog/1\""))
        // the body's link opens in a custom tab
        val body = rows.mapNotNull { it.findViewById<TextView>(R.id.text_content) }.first { it.text.contains("Simak juga") }
        (body.text as Spanned).getSpans(0, body.text.length, ClickableSpan::class.java).single().onClick(body)
        val tab = shadowOf(activity).nextStartedActivity
        assertEquals("http://127.0.0.1:8089/blog/2", tab.dataString)
        // CustomTabsIntent always carries EXTRA_SESSION, so its presence separates a custom tab
        // from a plain view intent.
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION))
    }

    @Test
    fun secondBlogListShowsTheFirstPageThroughItsAction() {
        homeBlogTeaser()
        // The second list is reached through its action id from home, after the home list has
        // loaded.
        activity.findNavController(R.id.nav_host_fragment).navigate(R.id.action_nav_home_to_nav_blog_two)
        waitUntil { activity.foreground() is BlogTwoFragment && activity.foreground().view?.findViewById<LinearLayout>(R.id.content_list)?.childCount ?: 0 > 0 }
        val cards = activity.foreground().requireView().findViewById<LinearLayout>(R.id.content_list)
        // The first page fills exactly ten cards.
        assertEquals(10, cards.childCount)
        assertEquals(listOf("Tips Membeli Mobil Bekas agar Tidak Tertipu", "3 jam lalu"), visibleTexts(cards.getChildAt(0)))
        assertEquals("Memilih Laptop Bekas untuk Kuliah", title(cards.getChildAt(9)))
        // back from the drawer's settings its view comes again, and the list is asked for again: still one card an article
        val asked = Backend.log.toString().split("/v1/blog ").size
        activity.findViewById<View>(R.id.nav_drawer_menu_settings).performClick()
        waitUntil { activity.foreground() !is BlogTwoFragment }
        activity.onBackPressed()
        waitUntil { activity.foreground() is BlogTwoFragment && Backend.log.toString().split("/v1/blog ").size > asked }
        val answered = System.currentTimeMillis()
        // The extra 1.5 seconds gives a late answer time to add cards; ten still means the first
        // page was not added twice.
        waitUntil { System.currentTimeMillis() - answered > 1500 }
        assertEquals(10, activity.foreground().requireView().findViewById<LinearLayout>(R.id.content_list).childCount)
    }

    /** A recycled holder bound again, in the blog list and the reading screen, shows one ad and destroys the one it replaces. */
    @Test
    fun aReboundAdRowKeepsOneAdAndDestroysTheEarlierOne() {
        // Creates one holder, binds it to first, binds it again to again, and gives both binds as
        // lambdas, together with the layer view, to assertReboundDestroysTheEarlierAd.
        fun <VH : RecyclerView.ViewHolder> rebind(adapter: RecyclerView.Adapter<VH>, first: Int, again: Int, layer: Int) {
            val holder = adapter.onCreateViewHolder(FrameLayout(activity), adapter.getItemViewType(first))
            assertReboundDestroysTheEarlierAd(holder.itemView.findViewById(layer), { adapter.onBindViewHolder(holder, first) }) { adapter.onBindViewHolder(holder, again) }
        }
        // The holder is created for the view type of position 7, then bound to position 7 and
        // after that to position 14.
        rebind(BlogPagingAdapter(activity, activity, true), 7, 14, R.id.layer_ads_blog)
        val ad = ReadUIModel.AdxAds(AdManagerAdRequest.Builder().build())
        // The list holds one top info item and two ad items; ad.copy() makes a second, equal item
        // for position 2.
        val read = ReadAdapter(activity, listOf(ReadUIModel.TopInfo("T", "", null, "1 jam", "R"), ad, ad.copy()), TJBConfig(), true)
        // The top info holder is bound to position 0 twice.
        rebind(read, 0, 0, R.id.topinfo_parent_layer)
        // The ad holder is bound first to one ad item and then to the other.
        rebind(read, 1, 2, R.id.parent_layer)
    }

    /** The body blocks as BlogDetailViewModel builds them from an article's `p`. */
    private fun blocks(body: String) =
        ArticleDetail("c", "", "1 jam", "1", "https://x/blog/1", body, "R", "https://x/t.png", "T").toContent()

    @Test
    fun contentConjunctionSplitsTheBodyIntoTextImageBacaAndVideoBlocks() {
        val video = ReadUIModel.Video("https://www.youtube.com/embed/abc123", "https://i.ytimg.com/vi/abc123/hqdefault.jpg")
        // The last iframe, with class op-interactive, produces no block, so five HTML pieces give
        // four blocks.
        assertEquals(listOf(
            ReadUIModel.Content("<p>Satu <a href=\"https://x/a\">tautan</a></p>", REGULAR_TEXT),
            ReadUIModel.Image("https://x/i.png", null, "Keterangan"),
            ReadUIModel.Content("<p class=\"baca\">Baca juga: <a href=\"https://x/blog/2\">Dua</a></p>", LINK_BACA),
            video), blocks(
            "<p>Satu <a href=\"https://x/a\">tautan</a></p>" +
                "<figure class=\"image\"><img src=\"https://x/i.png\"><figcaption>Keterangan</figcaption></figure>" +
                "<p class=\"baca\">Baca juga: <a href=\"https://x/blog/2\">Dua</a></p>" +
                "<p><iframe src=\"https://www.youtube.com/embed/abc123\"></iframe></p>" +
                "<p><iframe class=\"op-interactive\" src=\"https://www.instagram.com/p/x/embed\"></iframe></p>"))
        // An empty body gives no blocks.
        assertEquals(emptyList<ReadUIModel>(), blocks(""))
        // the reading screen shows a video block as a link to it
        val adapter = ReadAdapter(activity, listOf(video), TJBConfig(), false)
        val holder = adapter.onCreateViewHolder(FrameLayout(activity), adapter.getItemViewType(0))
        adapter.onBindViewHolder(holder, 0)
        // In the reading adapter, a video block shows its embed URL as its text.
        assertEquals("https://www.youtube.com/embed/abc123", holder.itemView.findViewById<TextView>(R.id.text_content).text.toString())
    }
}
