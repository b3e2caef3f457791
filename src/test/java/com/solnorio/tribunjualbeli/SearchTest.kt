/*
 * Tests search in MainActivity under Robolectric against Backend. Each test opens the suggestion
 * screen from the toolbar and submits a keyword, a stored search or a tag. Requests are checked
 * through the URLs in the log, and results through SearchAdapter's current list. Room holds the
 * keyword history and the recently seen products, so the suggestion screen shows what earlier
 * searches stored. Filters come from dialogs on the results screen and open a new results screen
 * whose chips and request reflect them.
 */
package com.solnorio.tribunjualbeli

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.LifecycleRegistry
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.ChipGroup
import com.solnorio.tribunjualbeli.adapters.SearchAdapter
import com.solnorio.tribunjualbeli.database.AppDatabase
import com.solnorio.tribunjualbeli.database.pojo.ProductLatest
import com.solnorio.tribunjualbeli.database.pojo.ProductQuery
import com.solnorio.tribunjualbeli.stub.MapsStandIn
import com.solnorio.tribunjualbeli.ui.detail.DetailFragment
import com.solnorio.tribunjualbeli.ui.search.SearchFragment
import com.solnorio.tribunjualbeli.ui.search.SearchSuggestionFragment
import com.solnorio.tribunjualbeli.ui.search.SearchSuggestionFragmentDirections
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class SearchTest {

    @Before
    fun freshDatabase() {
        // Sets AppDatabase's static instance to null, so the keyword history and seen products
        // start from this test's database access.
        AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        Backend.start()
        MapsStandIn.install()
    }

    private fun <T> db(block: AppDatabase.() -> T): T =
        Executors.newSingleThreadExecutor().submit<T> { AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).block() }.get()

    private lateinit var activity: MainActivity

    private fun <V : View> view(id: Int): V = activity.foreground().requireView().findViewById(id)

    /** The search requests the app sent, as URLs. */
    private fun searches() = ShadowLog.getLogs().map { it.msg }.filter { it.startsWith("ANDI - request") && "/v1/search" in it }.distinct()

    private fun openSuggestions() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.search_txt).performClick()
        waitUntil { activity.foreground() is SearchSuggestionFragment && activity.foreground().isResumed }
        idle(500) // the suggestions load from Room
    }

    /**
     * A wall-clock wait run through waitUntil, so queued work keeps running while it passes.
     */
    private fun idle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        waitUntil { System.currentTimeMillis() > end }
    }

    private fun results(): RecyclerView {
        // Waits for a resumed SearchFragment with at least one row, so callers get a list that has
        // results.
        waitUntil { activity.foreground() is SearchFragment && activity.foreground().isResumed && (view<RecyclerView>(R.id.recyclerview_search).adapter?.itemCount ?: 0) > 0 }
        return view(R.id.recyclerview_search)
    }

    private fun titles(list: RecyclerView) = (list.adapter as SearchAdapter).currentList!!.map { it.nama }

    @Test
    fun toolbarSearchShowsResultsAndStoresTheKeywordWhichTheSuggestionsThenList() {
        openSuggestions()
        assertTrue(activity.findViewById<SearchView>(R.id.search).isShown)
        assertFalse(view<View>(R.id.parent_terakhir_dilihat).isShown || view<View>(R.id.parent_pencarian_terakhir).isShown)
        // Passing true submits the query as well as setting it.
        activity.findViewById<SearchView>(R.id.search).setQuery("yamaha", true)
        val list = results()
        assertEquals("Hasil penelusuran `yamaha`", view<TextView>(R.id.keyword_search).text)
        assertTrue(visibleTexts(list).contains("Yamaha NMAX 155 2017"))
        assertTrue(titles(list).all { it!!.startsWith("Yamaha") })
        // The first request asks for page 1 with 10 items per page.
        assertTrue(searches()[0].endsWith("/v1/search?keyword=yamaha&page=1&limit=10"))
        assertEquals(listOf("yamaha"), db { productQuery().getLatestSearch().map { it.queryText } })

        activity.onBackPressed()
        waitUntil { activity.foreground() is SearchSuggestionFragment && view<View>(R.id.parent_pencarian_terakhir).isShown }
        assertEquals(listOf("yamaha"), visibleTexts(view(R.id.recyclerview_latest_search)))
        // Nothing has been seen yet, so the recently seen section stays hidden while the searched
        // keyword is listed.
        assertFalse(view<View>(R.id.parent_terakhir_dilihat).isShown)
    }

    @Test
    fun resultsPageAsTheUserScrollsAndStopAfterTheLastPage() {
        openSuggestions()
        activity.findViewById<SearchView>(R.id.search).setQuery("mobil", true)
        val list = results()
        idle(1500)
        assertEquals(3, searches().size) // 10 a page; the list prefetches ahead of what is shown
        repeat(3) {
            // Scrolling to the last row makes the list ask for the next page.
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            idle(1500)
        }
        // the server holds 30 matches: page 4 comes back empty and no page 5 is asked for
        assertEquals(30, titles(list).size)
        // Exactly pages 1 to 4, in order: three full pages of 10 and then the empty page that ends
        // paging.
        assertEquals((1..4).map { "keyword=mobil&page=$it&limit=10" }, searches().map { it.substringAfter('?') })
    }

    @Test
    fun filterSheetNarrowsTheSearchAndShowsItsFiltersAsChips() {
        openSuggestions()
        activity.findViewById<SearchView>(R.id.search).setQuery("toyota", true)
        results()
        view<View>(R.id.chip_type_bekas).performClick()
        pick(R.id.text_provinsi, "Jawa Barat")
        pick(R.id.text_kota, "Bekasi")
        view<EditText>(R.id.input_min).setText("100000000")
        view<EditText>(R.id.input_max).setText("200000000")
        val before = activity.foreground()
        view<View>(R.id.apply_filter).performClick()
        // Applying filters opens a new results fragment, so the wait compares by identity.
        waitUntil { activity.foreground() !== before }
        val list = results()
        assertEquals("Hasil penelusuran `toyota`", view<TextView>(R.id.keyword_search).text)
        // The chips show the type, the province and city as lower-case hyphenated values, and the
        // price range with comma grouping.
        assertEquals(listOf("bekas", "jawa-barat", "bekasi", "Rp.100,000,000-Rp.200,000,000"), visibleTexts(view(R.id.chip_group)))
        assertEquals(listOf("Toyota Fortuner VRZ 2020"), titles(list))
        // Every filter is added to the query string. The last request seen is the prefetch of page
        // 2.
        assertTrue(searches().last().endsWith("?keyword=toyota&type=bekas&prov=jawa-barat&kota=bekasi&min=100000000&max=200000000&page=2&limit=10"))
    }

    private fun pick(id: Int, item: String) {
        // The dialog's list can be empty while its items are still loading. An empty dialog is
        // dismissed and the field is tapped again until the list has entries.
        waitUntil {
            view<View>(R.id.header_spesifikasi).findViewById<View>(id).performClick()
            val d = ShadowDialog.getLatestDialog() as AlertDialog?
            d != null && d.isShowing && d.listView.adapter.count > 0 || run { d?.dismiss(); false }
        }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val items = (0 until dialog.listView.adapter.count).map { dialog.listView.adapter.getItem(it).toString() }
        // Selects by index in the dialog's items, then confirms. The wait until the field shows
        // the item makes later picks depend on this one.
        dialog.listView.performItemClick(null, items.indexOf(item), 0)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { view<TextView>(id).text == item }
    }

    @Test
    fun anotherProvinceClearsTheCityAndApplyTwiceOpensOneResult() {
        openSuggestions()
        activity.findViewById<SearchView>(R.id.search).setQuery("toyota", true)
        results()
        pick(R.id.text_provinsi, "DKI Jakarta")
        pick(R.id.text_kota, "Jakarta Pusat") // the 4th city
        pick(R.id.text_provinsi, "Jawa Tengah") // 2 cities
        // A new province resets the city field to "Semua Kota".
        assertEquals("Semua Kota", view<TextView>(R.id.text_kota).text)
        waitUntil { // the city dialog once Jawa Tengah's cities have loaded: OK with none picked
            view<View>(R.id.header_spesifikasi).findViewById<View>(R.id.text_kota).performClick()
            val d = ShadowDialog.getLatestDialog() as AlertDialog
            (d.listView.adapter.getItem(0) == "Semarang").also { if (!it) d.dismiss() }
        }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val before = activity.foreground()
        view<View>(R.id.apply_filter).performClick()
        // The second tap must not open a second results screen.
        view<View>(R.id.apply_filter).performClick()
        waitUntil { activity.foreground() !== before && searches().last().contains("prov=jawa-tengah") }
        // After the reset the request carries the province but no kota parameter.
        assertFalse(searches().last().contains("kota="))
        activity.onBackPressed() // one press back to the unfiltered results
        idle(500)
        // One back press returns to the original unfiltered fragment instance, which confirms that
        // only one new screen was added.
        assertTrue(activity.foreground() === before)
    }

    @Test
    fun openingAResultAgainAddsNoObserverToTheActivity() {
        openSuggestions()
        activity.findViewById<SearchView>(R.id.search).setQuery("fortuner", true)
        val counts = (1..2).map {
            row(results(), 0).findViewById<View>(R.id.card_click).performClick()
            waitUntil { activity.foreground() is DetailFragment && activity.foreground().view?.let { visibleTexts(it).contains("Toyota Fortuner VRZ 2020") } == true }
            idle(1000)
            activity.onBackPressed()
            results()
            idle(500)
            (activity.lifecycle as LifecycleRegistry).observerCount
        }
        assertEquals(counts[0], counts[1])
    }

    @Test
    fun withoutKeywordNoSearchRuns() {
        openSuggestions()
        // Navigates without a keyword argument, so the screen shows its prompt and sends no
        // request.
        activity.findNavController(R.id.nav_host_fragment).navigate(SearchSuggestionFragmentDirections.actionNavSearchSuggestionToNavSearch())
        waitUntil { activity.foreground() is SearchFragment && activity.foreground().isResumed }
        idle(1000)
        assertEquals("Pilih jenis produk penelusuran", view<TextView>(R.id.keyword_search).text)
        assertEquals(0, view<RecyclerView>(R.id.recyclerview_search).adapter?.itemCount ?: 0)
        assertTrue(searches().isEmpty())
    }

    @Test
    fun aResultOpensItsDetailWhoseTagOpensTheResultsForThatTag() {
        openSuggestions()
        activity.findViewById<SearchView>(R.id.search).setQuery("fortuner", true)
        val list = results()
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        assertEquals(listOf("Toyota Fortuner VRZ 2020", "Toyota Fortuner VRZ 2019"), titles(list))
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.card_click).performClick()
        waitUntil { activity.foreground() is DetailFragment && activity.foreground().view?.findViewById<ChipGroup>(R.id.c_group_spesifikasi)?.childCount ?: 0 > 0 }
        assertTrue(visibleTexts(activity.foreground().requireView()).contains("Toyota Fortuner VRZ 2020"))
        val chips = view<ChipGroup>(R.id.c_group_spesifikasi)
        assertEquals(listOf("#Toyota", "#Toyota Fortuner", "#SUV"), visibleTexts(chips))
        // Tapping the first tag chip runs a new search for that tag.
        chips.getChildAt(0).performClick()
        val tagList = results()
        assertEquals("Hasil penelusuran `toyota`", view<TextView>(R.id.keyword_search).text)
        assertEquals(listOf("bekas"), visibleTexts(view(R.id.chip_group)))
        // the tag's type and the product's category narrow the search
        assertTrue(searches().last().endsWith("?keyword=toyota&type=bekas&category=mobil&page=2&limit=10"))
        // The tag search returns 7 results, each starting with the tag's brand.
        assertEquals(7, titles(tagList).size)
        assertTrue(titles(tagList).all { it!!.startsWith("Toyota") })
    }

    @Test
    fun suggestionsListNewestSeenAndSearchesWhichRunAgainAndDelete() {
        db {
            // Six products and seven keywords are seeded, oldest first, so later inserts count as
            // newer.
            listOf("1005", "1023", "1010", "1011", "1014", "1013").forEach {
                productLatest().addLatestView(ProductLatest(id = it, nama = "P$it", harga = "1000", lokasi = "Depok", image = "http://127.0.0.1:8089/images/mobil-1.png"))
            }
            listOf("rumah", "honda", "toyota", "suzuki", "yamaha", "samsung", "nmax").forEach { productQuery().addQuerySearch(ProductQuery(queryText = it)) }
        }
        openSuggestions()
        waitUntil { view<View>(R.id.parent_pencarian_terakhir).isShown }
        // Only 5 of the 6 seen products are listed.
        assertEquals(5, view<RecyclerView>(R.id.recyclerview_latest_seen).adapter!!.itemCount)
        // Keywords are listed newest first and only six of the seven are shown, so the oldest one
        // is left out.
        assertEquals(listOf("nmax", "samsung", "yamaha", "suzuki", "toyota", "honda"), searchTexts())

        searchRow(0).findViewById<View>(R.id.delete_item).performClick()
        waitUntil { searchTexts() == listOf("samsung", "yamaha", "suzuki", "toyota", "honda") }
        // One keyword is deleted from the table too, leaving 6 of the 7.
        waitUntil { db { productQuery().getLatestSearch().size } == 6 }

        searchRow(0).findViewById<View>(R.id.layer).performClick()
        results()
        assertEquals("Hasil penelusuran `samsung`", view<TextView>(R.id.keyword_search).text)
        activity.onBackPressed()
        waitUntil { activity.foreground() is SearchSuggestionFragment && searchTexts().isNotEmpty() }
        // Running a stored keyword again keeps it at the top without a duplicate. With one row
        // deleted, the oldest keyword fits in the six shown again.
        assertEquals(listOf("samsung", "yamaha", "suzuki", "toyota", "honda", "rumah"), searchTexts())

        view<View>(R.id.delete_all_history).performClick()
        // The section hides at once, while the table empties asynchronously.
        assertFalse(view<View>(R.id.parent_pencarian_terakhir).isShown)
        waitUntil { db { productQuery().getLatestSearch().isEmpty() } }

        // the newest product seen comes first and opens its detail
        view<RecyclerView>(R.id.recyclerview_latest_seen).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The newest seen product is the one seeded last. Its detail shows the server's title, not
        // the name seeded into the table.
        waitUntil { activity.foreground() is DetailFragment && visibleTexts(activity.foreground().requireView()).contains("Daihatsu Gran Max Pick Up 2024") }
    }

    private fun searchRow(i: Int) = view<RecyclerView>(R.id.recyclerview_latest_search).findViewHolderForAdapterPosition(i)!!.itemView
    private fun searchTexts() = visibleTexts(view(R.id.recyclerview_latest_search))
}
