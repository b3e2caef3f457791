/*
 * Robolectric UI tests that drive MainActivity through the home feed, category lists, the filter
 * sheet and the finder, then check what each screen shows and which requests reached Backend. A
 * fresh Backend and activity are set up before every test, and each test starts once the home list
 * has an adapter. Screens load asynchronously, so every step polls with waitUntil instead of
 * asserting right away. Request checks count matching lines in Backend.log and compare the counts
 * before and after an action. back() and productList() keep navigation in step: one waits for
 * home's refetch, the other waits for a new product list that has its first page.
 */
package com.solnorio.tribunjualbeli

import android.content.DialogInterface
import android.net.ConnectivityManager
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleRegistry
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.freegeek.android.materialbanner.MaterialBanner
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.material.chip.ChipGroup
import com.solnorio.tribunjualbeli.model.local.SubcategoryHeader
import com.solnorio.tribunjualbeli.stub.MapsStandIn
import com.solnorio.tribunjualbeli.ui.category.CategoryFragment
import com.solnorio.tribunjualbeli.ui.detail.DetailFragment
import com.solnorio.tribunjualbeli.ui.finder.FinderFragmentArgs
import com.solnorio.tribunjualbeli.ui.subcategory.SubCategoryFragment
import com.solnorio.tribunjualbeli.viewholders.subcategory.AdsVH
import com.solnorio.tribunjualbeli.viewholders.subcategory.HeaderVH
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CatalogueTest {
    /**
     * Reassigned in startOnHome before every test, so no state carries over between tests through
     * the activity.
     */
    private lateinit var activity: MainActivity

    @Before
    fun startOnHome() {
        // Backend is started before the activity is built, so the activity's first fetches have
        // something to answer them.
        Backend.start()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Returns only after the home feed has been bound, so every test begins with rows 0 to 6
        // of the feed available.
        waitUntil { home()?.adapter != null }
    }

    /**
     * Nullable because the home list is only in the view tree while home is on screen; callers use
     * !! only where home must be showing.
     */
    private fun home(): RecyclerView? = activity.findViewById(R.id.home_recyclerview)
    /**
     * The log is cumulative for the whole test, so callers read a count before an action and
     * compare after it. The space required after the name stops a longer path that merely begins
     * with the endpoint from being counted.
     */
    private fun requests(endpoint: String) = Backend.log.toString().lines().count { it.contains("/v1/$endpoint ") }

    /** Back to home, which fetches its feed again a second later: waits until it has the answer. */
    private fun back() {
        // The count is taken before navigating up, so the wait below detects the new fetch that
        // home makes on return rather than an earlier one.
        val fetches = requests("home")
        activity.findNavController(R.id.nav_host_fragment).navigateUp()
        waitUntil { requests("home") > fetches }
        // The request appearing in the log does not mean home has bound the response; the extra
        // half second of wall-clock time gives it room to do so.
        val end = System.currentTimeMillis() + 500
        waitUntil { System.currentTimeMillis() > end }
    }

    /** The product list that opened after [previous]: waits for its first page. */
    private fun productList(previous: Any? = null): RecyclerView {
        // Comparing against previous stops the list just left, which can stay in the foreground
        // until navigation finishes, from being taken as the new one. Requiring itemCount above 0
        // means the first page has arrived; the elvis treats a fragment with no view or adapter
        // yet as empty.
        waitUntil { activity.foreground().let { it is SubCategoryFragment && it !== previous && (it.view?.findViewById<RecyclerView>(R.id.recyclerview_subcategory)?.adapter?.itemCount ?: 0) > 0 } }
        return activity.foreground().requireView().findViewById(R.id.recyclerview_subcategory)
    }

    /**
     * Starts at 1 because row 0 is the header holding the title and filter button; an adapter with
     * 27 items yields 26 product names.
     */
    private fun names(list: RecyclerView) = (1 until list.adapter!!.itemCount).map { row(list, it).findViewById<TextView>(R.id.title).text.toString() }

    /**
     * The category title must appear in the header row, and the first product row must be the
     * expected product.
     */
    private fun assertListOf(title: String, first: String) {
        val list = productList()
        assertTrue(visibleTexts(row(list, 0)).contains(title))
        assertEquals(first, names(list).first())
    }

    /**
     * Each child is cast to TextView, which works because chips are text views; order follows the
     * group's children.
     */
    private fun chips(group: ChipGroup) = (0 until group.childCount).map { (group.getChildAt(it) as TextView).text.toString() }

    private fun choose(label: View, index: Int) {
        val before = ShadowDialog.getLatestDialog()
        // The click is repeated until a dialog other than the previous latest one appears, which
        // covers a label whose dialog does not open on the first click.
        waitUntil { label.performClick(); ShadowDialog.getLatestDialog() !== before }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Passing a null view and id 0 is enough to select the row at index in the dialog's list.
        dialog.listView.performItemClick(null, index, 0)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle() // the dialog delivers its button click through the looper
    }

    @Test
    fun homeShowsTheServersFeedAndPullToRefreshReloadsIt() {
        // Expected feed layout: row 0 is a banner with 5 slides, row 1 a strip of 7 categories,
        // row 2 a tip article, and rows 3 to 6 carousels for Mobil, Motor, Properti and Handphone,
        // each starting with its title, "Lihat semua" and its first product.
        val feed = home()!!
        assertEquals(5, row(feed, 0).findViewById<MaterialBanner<Any>>(R.id.banner_slider).viewPager.adapter!!.count)
        assertEquals(7, row(feed, 1).findViewById<RecyclerView>(R.id.ls_category).adapter!!.itemCount)
        assertTrue(visibleTexts(row(feed, 1)).containsAll(listOf("Kategori", "Mobil", "Motor")))
        assertTrue(visibleTexts(row(feed, 2)).contains("Tips Membeli Mobil Bekas agar Tidak Tertipu"))
        listOf("Mobil" to "Toyota Avanza 1.3 G 2024", "Motor" to "Honda Vario 150 2024",
            "Properti" to "Rumah Minimalis 2 Lantai di Bandung", "Handphone" to "Samsung Galaxy A52")
            .forEachIndexed { i, (title, first) -> assertEquals(listOf(title, "Lihat semua", first), visibleTexts(row(feed, 3 + i)).take(3)) }

        val shown = feed.adapter
        val homeRequests = requests("home")
        // Pull-to-refresh is triggered by calling the listener stored in SwipeRefreshLayout's
        // private mListener field through reflection, instead of simulating a drag gesture.
        val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (field.get(activity.findViewById(R.id.swipe_home)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // A refresh shows up as a new adapter instance, and it must cost exactly one more home
        // request.
        waitUntil { feed.adapter !== shown }
        assertEquals(homeRequests + 1, requests("home"))
    }

    @Test
    fun unreachableServerShowsEmptyListAndHomeRetry() {
        val connectivity = shadowOf(activity.getSystemService(ConnectivityManager::class.java))
        // The current network info is saved so it can be restored before the retry.
        val network = activity.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)
        // With no active network, tapping position 1 of the strip (Motor) must still open the
        // product list, and that list shows its empty layer.
        row(home()!!, 1).findViewById<RecyclerView>(R.id.ls_category).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitUntil { activity.foreground() is SubCategoryFragment && activity.foreground().requireView().findViewById<View>(R.id.empty_layer).isShown }

        back() // home fetches again, and fails
        val retry = activity.findViewById<View>(R.id.reload_btn)
        waitUntil { retry.isShown }
        assertEquals("Tribun Error Code 999", ShadowToast.getTextOfLatestToast())
        val shown = home()!!.adapter
        // Connectivity comes back before the retry, so the retry succeeds, home gets a new adapter
        // and the retry button is hidden.
        connectivity.setActiveNetworkInfo(network)
        retry.performClick()
        waitUntil { home()!!.adapter !== shown }
        assertEquals(View.GONE, retry.visibility)
    }

    @Test
    fun stripCarouselsAndMoreOpenTheirCategoryOrProduct() {
        // Position 1 of the category strip is Motor.
        row(home()!!, 1).findViewById<RecyclerView>(R.id.ls_category).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertListOf("Motor", "Honda Vario 150 2024")
        back()

        MapsStandIn.install()
        // Row 3 is the Mobil carousel; its position 0 is the spacer cell, so position 1 is its
        // first product.
        val carousel = row(home()!!, 3).findViewById<RecyclerView>(R.id.recycerview_carousel_parallax)
        row(carousel, 1).findViewById<View>(R.id.viewholder_carousel_item_ll).performClick()
        waitUntil { activity.foreground() is DetailFragment && activity.foreground().view?.let { visibleTexts(it).contains("Toyota Avanza 1.3 G 2024") } == true }
        back()

        val mobil = row(home()!!, 3).findViewById<RecyclerView>(R.id.recycerview_carousel_parallax)
        // The last item of the carousel carries btn_lain, which opens the full Mobil list.
        row(mobil, mobil.adapter!!.itemCount - 1).findViewById<Button>(R.id.btn_lain).performClick()
        assertListOf("Mobil", "Toyota Avanza 1.3 G 2024")
        back()

        // Row 5 is the Properti carousel (rows 3 to 6 are Mobil, Motor, Properti, Handphone); its
        // more_btn opens the same list as the strip would.
        row(home()!!, 5).findViewById<View>(R.id.more_btn).performClick()
        assertListOf("Properti", "Rumah Minimalis 2 Lantai di Bandung")
    }

    @Test
    fun allCategoriesListsTheServersCategoriesAndOpensOne() {
        row(home()!!, 1).findViewById<View>(R.id.all_category_text).performClick()
        waitUntil { (activity.foreground() as? CategoryFragment)?.view?.findViewById<RecyclerView>(R.id.list_category)?.adapter != null }
        val categories = activity.foreground().requireView().findViewById<RecyclerView>(R.id.list_category)
        // The category screen must list the server's 7 categories in the order given; position 4
        // is Elektronik.
        assertEquals(listOf("Mobil", "Motor", "Handphone", "Properti", "Elektronik", "Mainan", "Sparepart"),
            (0 until categories.adapter!!.itemCount).map { row(categories, it).findViewById<TextView>(R.id.text_category).text.toString() })
        row(categories, 4).performClick()
        assertListOf("Elektronik", "Samsung Smart TV 43 inch")
    }

    @Test
    fun categoryListPagesToTheLastPageUnderThePopularHeader() {
        val before = requests("subcategory")
        // Position 0 of the strip is Mobil.
        row(home()!!, 1).findViewById<RecyclerView>(R.id.ls_category).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val list = productList()
        assertEquals(listOf("Mitsubishi Xpander Ultimate 2017"), visibleTexts(row(list, 0)).take(1)) // most viewed mobil
        // Scrolling to the last row is repeated until four subcategory requests have gone out
        // after the snapshot, each scroll asking for the next page.
        waitUntil { list.scrollToPosition(list.adapter!!.itemCount - 1); requests("subcategory") == before + 4 }
        val products = names(list)
        // The 26 products come from pages 1 to 3; the fourth request returns nothing.
        assertEquals(26, products.size)
        assertEquals("Daihatsu Gran Max Pick Up 2022", products.last())
        assertEquals(before + 4, requests("subcategory")) // pages 1 to 4; the empty 4th ends paging
    }

    @Test
    fun filterSheetNarrowsTheListShowsChipsAndAnEmptyResult() {
        row(home()!!, 1).findViewById<RecyclerView>(R.id.ls_category).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val first = productList()
        row(first, 0).findViewById<View>(R.id.filter_btn).performClick()
        val sheet = activity.foreground().requireView()
        // Filter set here: condition bekas, spec SUV (chip 1), DKI Jakarta, Jakarta Barat, and a
        // price range of 150,000,000 to 200,000,000.
        sheet.findViewById<View>(R.id.chip_type_bekas).performClick()
        val specs = sheet.findViewById<ChipGroup>(R.id.c_group_spesifikasi)
        assertEquals(listOf("MPV", "SUV", "Sedan", "Hatchback", "Pick Up"), chips(specs))
        specs.getChildAt(1).performClick()
        choose(sheet.findViewById(R.id.filter_provinsi), 0) // DKI Jakarta
        choose(sheet.findViewById(R.id.filter_kabupaten), 1) // Jakarta Barat
        sheet.findViewById<TextView>(R.id.input_min).text = "150000000"
        sheet.findViewById<TextView>(R.id.input_max).text = "200000000"
        // The list fragment is captured before applying, so productList waits for the list that
        // replaces it.
        val filtered = activity.foreground()
        sheet.findViewById<View>(R.id.btn_terapkan_filter).performClick()

        val list = productList(filtered)
        // The header shows the active filter as chips after its "Filter" label: spec, condition,
        // province and city slugs, then the formatted price range.
        assertEquals(listOf("SUV", "bekas", "dki-jakarta", "jakarta-barat", "Rp.150,000,000-Rp.200,000,000"),
            visibleTexts(row(list, 0)).dropWhile { it != "Filter" }.drop(1))
        assertEquals(listOf("Toyota Fortuner VRZ 2019"), names(list))

        row(list, 0).findViewById<View>(R.id.filter_btn).performClick()
        val again = activity.foreground()
        // Setting the maximum to 1 leaves no product in range, so the new list must show its empty
        // layer and hold no rows.
        again.requireView().findViewById<TextView>(R.id.input_max).text = "1"
        again.requireView().findViewById<View>(R.id.btn_terapkan_filter).performClick()
        waitUntil { activity.foreground() !== again && activity.foreground().view?.findViewById<View>(R.id.empty_layer)?.isShown == true }
        assertEquals(0, activity.foreground().requireView().findViewById<RecyclerView>(R.id.recyclerview_subcategory).adapter!!.itemCount)

        val empty = activity.foreground() // the sheet still peeks over the empty list: widen the filter from there
        empty.requireView().findViewById<View>(R.id.arrow).performClick()
        choose(empty.requireView().findViewById(R.id.filter_provinsi), 8) // Papua, then Reset: all provinces again
        empty.requireView().findViewById<View>(R.id.reset).performClick()
        empty.requireView().findViewById<View>(R.id.btn_terapkan_filter).performClick()
        assertEquals("Toyota Avanza 1.3 G 2024", names(productList(empty)).first()) // condition "baru" when none is checked
    }

    @Test
    fun anotherProvinceClearsTheCityAndTheSpecificationGoesAsItsAlias() {
        row(home()!!, 1).findViewById<RecyclerView>(R.id.ls_category).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        row(productList(), 0).findViewById<View>(R.id.filter_btn).performClick()
        val sheet = activity.foreground().requireView()
        sheet.findViewById<ChipGroup>(R.id.c_group_spesifikasi).getChildAt(4).performClick() // Pick Up
        choose(sheet.findViewById(R.id.filter_provinsi), 0) // DKI Jakarta
        choose(sheet.findViewById(R.id.filter_kabupaten), 3) // Jakarta Pusat
        choose(sheet.findViewById(R.id.filter_provinsi), 2) // Jawa Tengah: 2 cities
        val kota = sheet.findViewById<TextView>(R.id.filter_kabupaten)
        assertEquals("Semua Kota", kota.text)
        // The dialog is opened repeatedly and dismissed until its first item is Semarang, because
        // until Jawa Tengah's cities load it may still list the old cities.
        waitUntil { // the city dialog once Jawa Tengah's cities have loaded: OK with none picked
            kota.performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).let { d -> (d.listView.adapter.getItem(0) == "Semarang").also { if (!it) d.dismiss() } }
        }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        sheet.findViewById<View>(R.id.btn_terapkan_filter).performClick()
        waitUntil { requestUrls().any { "prov=jawa-tengah" in it } }
        // The latest request for Jawa Tengah must carry the spec alias and no kota parameter,
        // since the city was cleared when the province changed.
        val url = requestUrls().last { "prov=jawa-tengah" in it }
        assertTrue(url, "subcategory=pick-up" in url && "kota=" !in url)
    }

    /**
     * Request URLs are read from Android log messages starting with "ANDI - request" that mention
     * the subcategory endpoint.
     */
    private fun requestUrls() = ShadowLog.getLogs().map { it.msg }.filter { it.startsWith("ANDI - request") && "/v1/subcategory" in it }

    @Test
    fun theListKeepsNoObserverWithTheActivity() {
        val categories = row(home()!!, 1).findViewById<RecyclerView>(R.id.ls_category)
        // The count is read after a second has passed, so observers added while home is still
        // settling are already included.
        val end = System.currentTimeMillis() + 1000
        waitUntil { System.currentTimeMillis() > end }
        val before = (activity.lifecycle as LifecycleRegistry).observerCount
        categories.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val list = productList()
        row(list, list.adapter!!.itemCount - 1)
        row(list, 0) // the header is bound again
        // Opening the list and rebinding its header must leave the activity's lifecycle observer
        // count exactly where it was.
        assertEquals(before, (activity.lifecycle as LifecycleRegistry).observerCount)
    }

    /** A header or ad row bound again with ads on shows one banner and destroys the one it replaces. */
    @Test
    fun aReboundBannerRowDestroysTheEarlierBanner() {
        row(home()!!, 1).findViewById<RecyclerView>(R.id.ls_category).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        productList()
        val fragment = activity.foreground()
        // Rows are inflated against a throwaway FrameLayout without being attached, so the view
        // holders can be built and bound outside the list.
        fun inflate(layout: Int) = LayoutInflater.from(activity).inflate(layout, FrameLayout(activity), false)
        val header = HeaderVH(inflate(R.layout.item_sub_header_endless), fragment, "mobil", true, null) {}
        // Each call passes the container to inspect and a lambda that binds the row again.
        assertReboundDestroysTheEarlierAd(header.itemView.findViewById(R.id.title_layer), { header.bindItem(SubcategoryHeader(null, null)) })
        val ad = AdsVH(inflate(R.layout.item_sub_ads), fragment)
        assertReboundDestroysTheEarlierAd(ad.itemView.findViewById(R.id.medium_rectangle_parent_layer), { ad.bindData(AdManagerAdRequest.Builder().build()) })
    }

    @Test
    fun finderShowsTheCategorysSpecificationAndLocationChips() {
        // Navigates straight to the finder with "Mobil" instead of going through the UI that opens
        // it.
        activity.findNavController(R.id.nav_host_fragment).navigate(R.id.action_nav_home_to_nav_finder, FinderFragmentArgs("Mobil", null).toBundle())
        // Waits until both the location and the specification groups have chips before reading
        // either one.
        waitUntil { activity.foreground().view?.findViewById<ChipGroup>(R.id.c_group_location)?.childCount ?: 0 > 0 && activity.foreground().requireView().findViewById<ChipGroup>(R.id.c_group_spesifikasi).childCount > 0 }
        assertEquals(listOf("MPV", "SUV", "Sedan", "Hatchback", "Pick Up"), chips(activity.foreground().requireView().findViewById(R.id.c_group_spesifikasi)))
        assertEquals("DKI Jakarta", chips(activity.foreground().requireView().findViewById(R.id.c_group_location)).first())
    }
}
