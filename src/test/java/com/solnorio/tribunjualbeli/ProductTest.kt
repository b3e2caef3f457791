/*
 * Tests the detail, bookmark, recently-seen and zoom screens reached from MainActivity under
 * Robolectric. Before each test, Backend and MapsStandIn are started and a fresh activity is
 * built. db runs Room work off the main thread and hands back its result, so tests can seed rows
 * or check them directly. openHomeProduct is the usual way in: it taps a home carousel item and
 * waits for the detail title. After that, click and shown act on whichever fragment is in front.
 */
package com.solnorio.tribunjualbeli

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.solnorio.tribunjualbeli.adapters.DetailSliderAdapter
import com.solnorio.tribunjualbeli.database.AppDatabase
import com.solnorio.tribunjualbeli.model.Lokasi
import com.solnorio.tribunjualbeli.model.Product
import com.solnorio.tribunjualbeli.model.ProductDetail
import com.solnorio.tribunjualbeli.model.Seller
import com.solnorio.tribunjualbeli.stub.MapsStandIn
import com.solnorio.tribunjualbeli.ui.bookmark.BookmarkFragment
import com.solnorio.tribunjualbeli.ui.detail.DeskripsiFragment
import com.solnorio.tribunjualbeli.ui.detail.DetailFragment
import com.solnorio.tribunjualbeli.ui.detail.SpesifikasiFragment
import com.solnorio.tribunjualbeli.ui.zoom.ZoomFragment
import com.solnorio.tribunjualbeli.widget.ZoomFragmentDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class ProductTest {
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity

    @Before
    fun fresh() {
        // Sets AppDatabase's private static instance field to null, so this test's getDatabase
        // calls cannot reach a database object left from an earlier test.
        AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        Backend.start()
        MapsStandIn.install()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
    }

    /**
     * Walks the view tree depth-first and collects every view with this id that isShown. isShown
     * is false for a detached view or one under a hidden ancestor, so off-screen carousel rows are
     * skipped.
     */
    private fun shown(v: View, id: Int): List<View> = (if (v.id == id && v.isShown) listOf(v) else emptyList()) +
            if (v is ViewGroup) (0 until v.childCount).flatMap { shown(v.getChildAt(it), id) } else emptyList()

    /**
     * Room refuses queries on the main thread by default, so the block runs on a separate thread
     * and get() blocks until its result is back.
     */
    private fun <T> db(block: AppDatabase.() -> T): T = Executors.newSingleThreadExecutor()
        .submit<T> { AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).block() }.get()

    /**
     * Waits until the front fragment is a DetailFragment with the title text showing, which also
     * covers the detail data arriving asynchronously.
     */
    private fun detailShows(title: String) = waitUntil {
        (activity.foreground() as? DetailFragment)?.view?.findViewById<TextView>(R.id.title_product)?.text == title
    }

    /** Opens the first product of the home carousels: Toyota Avanza 1.3 G 2024 (id 1001, seller s6). */
    private fun openHomeProduct() {
        val home = activity.findViewById<RecyclerView>(R.id.home_recyclerview)
        waitUntil { (home.adapter?.itemCount ?: 0) > 0 }
        var pos = 0
        // Each evaluation of the block scrolls to the next position. The modulo wraps back to 0
        // past the last item, so the home list is cycled until a carousel row is on screen.
        waitUntil { home.scrollToPosition(pos++ % home.adapter!!.itemCount); shown(home, R.id.viewholder_carousel_item_ll).isNotEmpty() }
        shown(home, R.id.viewholder_carousel_item_ll).first().performClick()
        detailShows("Toyota Avanza 1.3 G 2024")
    }

    private fun click(id: Int) = activity.foreground().requireView().findViewById<View>(id).performClick()

    @Test
    fun detailShowsTheProductSharesItAndOpensARelatedOne() {
        openHomeProduct()
        // The waited-for label appears only once the specification section is filled, so the other
        // texts are read after the whole detail has loaded.
        waitUntil { "Tahun" in visibleTexts(activity.foreground().requireView()) }
        val texts = visibleTexts(activity.foreground().requireView())
        // Covers the slider indicator, condition, title, price, location, age, specification,
        // seller, tag chips, a related product and a blog entry. The price string uses comma
        // grouping and ends in ".-".
        listOf("1/2", "baru", "Toyota Avanza 1.3 G 2024", "Rp.138,100,000.-", "Serang, Banten", "1 jam lalu", "Tahun", "2024",
            "Made Wirawan", "Jl. Teuku Umar 3, Denpasar", "#Toyota", "#Toyota Avanza", "#MPV", "Honda Mobilio E 2023",
            "Mengenal Sertifikat SHM dan HGB").forEach { assertTrue(it, it in texts) }
        assertTrue(texts.any { it.startsWith("Baru, garansi resmi.") })
        val related = activity.foreground().requireView().findViewById<RecyclerView>(R.id.recyclerview_related)
        // The related list and the popular blog list hold 6 and 5 entries for this product.
        assertEquals(6, related.adapter!!.itemCount)
        assertEquals(5, activity.foreground().requireView().findViewById<RecyclerView>(R.id.blog_popular).adapter!!.itemCount)

        click(R.id.share_btn)
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("Toyota Avanza 1.3 G 2024", share.getStringExtra(Intent.EXTRA_SUBJECT))
        // The shared text ends in the product's id, 1001, after /iklan/.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("/iklan/1001"))

        // Tapping the first visible related card must replace the detail with that product.
        shown(related, R.id.card_click).first().performClick()
        detailShows("Honda Mobilio E 2023")
    }

    @Test
    fun bookmarksSaveSeveralProductsListThemAndOpenOne() {
        openHomeProduct()
        click(R.id.fav_btn)
        waitUntil { ShadowToast.getTextOfLatestToast() == "Berhasil tersimpan!" }
        ShadowToast.reset()
        click(R.id.fav_btn) // the same product again: the rid is generated, so it gets a second row
        waitUntil { ShadowToast.getTextOfLatestToast() == "Berhasil tersimpan!" }
        // This opens the first related product, so the third save is for id 1002.
        shown(activity.foreground().requireView(), R.id.card_click).first().performClick()
        detailShows("Honda Mobilio E 2023")
        ShadowToast.reset()
        click(R.id.fav_btn)
        waitUntil { ShadowToast.getTextOfLatestToast() == "Berhasil tersimpan!" }
        // Sorted because the test does not rely on the order the DAO returns rows in; two rows for
        // 1001 and one for 1002 are expected.
        assertEquals(listOf("1001", "1001", "1002"), db { bookmarkDao().getBookmarks() }.map { it.id }.sorted())

        activity.findViewById<View>(R.id.bookmarks).performClick()
        waitUntil { activity.foreground() is BookmarkFragment && activity.foreground().view != null }
        val list = activity.foreground().requireView().findViewById<RecyclerView>(R.id.recyclerview_favorite)
        // Both counts must reach 3, so the rows are laid out as child views before their texts are
        // read.
        waitUntil { list.adapter?.itemCount == 3 && list.childCount == 3 }
        val texts = visibleTexts(list)
        assertEquals(2, texts.count { it == "Toyota Avanza 1.3 G 2024" })
        assertTrue("Rp.86,300,000" in texts)
        // The third laid-out row is expected to be the product saved last, so tapping it opens
        // that product's detail.
        list.getChildAt(2).findViewById<View>(R.id.parent_layer).performClick()
        detailShows("Honda Mobilio E 2023")
    }

    @Test
    fun deleteButtonAndSwipeRemoveBookmarksAndAnEmptyListSaysSo() {
        // Seeds two bookmarks through the DAO, so this test needs no detail screen to save them.
        db { listOf("1001", "1002").forEach { bookmarkDao().addBookmark(Product(0, it, "Produk $it", "1000", "serang")) } }
        activity.findViewById<View>(R.id.bookmarks).performClick()
        waitUntil { activity.foreground() is BookmarkFragment && activity.foreground().view != null }
        val list = activity.foreground().requireView().findViewById<RecyclerView>(R.id.recyclerview_favorite)
        waitUntil { list.childCount == 2 }

        list.getChildAt(0).findViewById<ImageView>(R.id.delete_btn).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Produk favorit berhasil dihapus!" }
        assertEquals(listOf("1002"), db { bookmarkDao().getBookmarks() }.map { it.id })
        ShadowToast.reset()

        // a swipe ends in the ItemTouchHelper callback the fragment attached
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        // ItemTouchHelper keeps its callback in the private mCallback field. Reading it lets the
        // test call onSwiped directly and reach the fragment's removal code without a touch
        // gesture.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        // Waits for the button deletion to reach the list. Otherwise child 0 could still be the
        // row that was just removed.
        waitUntil { list.childCount == 1 }
        callback.onSwiped(list.getChildViewHolder(list.getChildAt(0)), ItemTouchHelper.LEFT)
        waitUntil { ShadowToast.getTextOfLatestToast() == "Produk favorit berhasil dihapus!" }
        // After the swipe the adapter is empty as well as the table.
        assertEquals(0, list.adapter!!.itemCount)
        assertTrue(db { bookmarkDao().getBookmarks() }.isEmpty())

        // the info text shows when the list is opened again
        activity.findViewById<View>(R.id.bookmarks).performClick()
        // The reopened list finds no rows and must show its info text instead.
        waitUntil { activity.foreground().view?.let { "Belum ada produk tersimpan" in visibleTexts(it) } == true }
    }

    @Test
    fun leavingADetailRecordsTheProductOnceInLatestSeen() {
        openHomeProduct()
        // Leaving the detail is what records the product, so the row is awaited before the same
        // product is opened again.
        activity.findNavController(R.id.nav_host_fragment).navigateUp()
        waitUntil { db { productLatest().getLatestView() }.isNotEmpty() }
        openHomeProduct()
        activity.findNavController(R.id.nav_host_fragment).navigateUp()
        // On the second exit the app logs this message instead of inserting, and exactly one row
        // for 1001 must remain.
        waitUntil { ShadowLog.getLogs().any { it.msg == "PRODUCT data sudah ada" } }
        val rows = db { productLatest().getLatestView() }
        assertEquals(listOf("1001"), rows.map { it.id })
        assertEquals("Toyota Avanza 1.3 G 2024", rows[0].nama)
    }

    @Test
    fun contactSellerDialsOrTextsTheSellersNumber() {
        openHomeProduct()
        click(R.id.call_seller_btn)
        // The contact sheet is shown through the detail fragment's parent manager, so that manager
        // is searched for it.
        val fm = activity.foreground().parentFragmentManager
        waitUntil { fm.fragments.any { it is DetailFragment.ContactDialogFragment && it.view != null } }
        val sheet = fm.fragments.filterIsInstance<DetailFragment.ContactDialogFragment>().single().requireView()
        sheet.findViewById<View>(R.id.opsi_telepon).performClick()
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // Both actions carry the seller's number, one as a tel: URI and one as an sms: URI.
        assertEquals("tel:081200000006", dial.dataString)
        sheet.findViewById<View>(R.id.opsi_pesan).performClick()
        val sms = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, sms.action)
        assertEquals("sms:081200000006", sms.dataString)
    }

    @Test
    fun aRecreatedDetailKeepsItsDescriptionAndContactSheet() {
        openHomeProduct()
        click(R.id.call_seller_btn)
        waitUntil { activity.foreground().parentFragmentManager.fragments.any { it is DetailFragment.ContactDialogFragment && it.view != null } }
        // recreate tears the activity down and builds a new one with restored fragments. The old
        // activity reference is replaced, and the sheet must come back with working buttons.
        activity = controller.recreate().get()
        val fm = activity.foreground().parentFragmentManager
        waitUntil { fm.fragments.any { it is DetailFragment.ContactDialogFragment && it.view != null } }
        fm.fragments.filterIsInstance<DetailFragment.ContactDialogFragment>().single().requireView().findViewById<View>(R.id.opsi_telepon).performClick()
        assertEquals("tel:081200000006", shadowOf(activity).nextStartedActivity.dataString)
        // the description pages belong to the detail screen, not to the activity
        val detail = fm.fragments.filterIsInstance<DetailFragment>().single()
        waitUntil { visibleTexts(detail.requireView()).any { it.startsWith("Baru, garansi resmi.") } }
        // The description pages sit in the detail fragment's own child manager, so none of them
        // appear in the activity's manager.
        assertTrue(activity.supportFragmentManager.fragments.none { it is DeskripsiFragment })
    }

    @Test
    fun leavingTheZoomScreenBeforeItsImageArrivesAndComingBackShowsIt() {
        // The image URL is built from the base_api_tjb string resource plus an image path.
        activity.findNavController(R.id.nav_host_fragment).navigate(R.id.nav_zoom_image, bundleOf("image_url" to activity.getString(R.string.base_api_tjb) + "images/sparepart-1.png"))
        // the screen opens and is left at once, before the image can arrive
        val fm = activity.foreground().parentFragmentManager.apply { executePendingTransactions() }
        val zoom = activity.foreground() as ZoomFragment
        assertNotNull(zoom.view)
        activity.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        activity.findViewById<View>(R.id.nav_drawer_menu_settings).performClick()
        fm.executePendingTransactions()
        // Moving to settings destroys the zoom fragment's view but keeps the fragment on the back
        // stack, so its view is null here.
        assertNull(zoom.view)
        // A two-second wall-clock wait, run through waitUntil so queued work still runs meanwhile.
        val end = System.currentTimeMillis() + 2000
        waitUntil { System.currentTimeMillis() > end } // the bitmap reaches the zoom screen, whose view is gone
        // Going back builds a new view for the same fragment, which must then show the image that
        // arrived while it had none.
        activity.onBackPressed()
        waitUntil { (activity.foreground() as? ZoomFragment)?.view?.findViewById<ImageView>(R.id.image_view_zoom)?.drawable != null }
    }

    @Test
    fun zoomPagerDialogActivityAndFragmentShowTheImages() {
        openHomeProduct()
        val detail = activity.foreground() as DetailFragment
        // Moves the slider to its second image; the indicator then reads "2/2".
        detail.requireView().findViewById<ViewPager2>(R.id.slider_photo).currentItem = 1
        // The slide fragment is found by the adapter's "f" plus position tag each time, because it
        // may not exist yet when the lambda is built.
        val slide = { detail.childFragmentManager.fragments.find { it is DetailSliderAdapter.SliderImageFragment && it.tag == "f1" } }
        waitUntil { "2/2" in visibleTexts(detail.requireView()) && slide()?.view != null }
        slide()!!.requireView().findViewById<View>(R.id.image_slide).performClick()
        waitUntil { detail.childFragmentManager.findFragmentByTag("ZOOM_TAG")?.view != null }
        val zoom = detail.childFragmentManager.findFragmentByTag("ZOOM_TAG") as ZoomFragmentDialog
        val pager = zoom.requireView().findViewById<ViewPager2>(R.id.pager_zoom)
        // For this product's two images that gives 1 + 2 pages, starting on the tapped one.
        assertEquals(3, pager.adapter!!.itemCount) // the tapped image first, then all of them
        assertEquals(0, pager.currentItem)
        // The indicator's first child holds one dot per page, so its child count equals the
        // pager's 3 pages.
        val dots = zoom.requireView().findViewById<ViewGroup>(R.id.page_indicator).getChildAt(0) as ViewGroup
        assertEquals(3, dots.childCount)
        waitUntil { zoom.childFragmentManager.findFragmentByTag("f0")?.view != null }
        val page = zoom.childFragmentManager.findFragmentByTag("f0")!!
        val image = page.requireArguments().getString("extra_image_zoom")!!
        // The tapped slide was the second image, and it is the one on the first zoom page.
        assertTrue(image.endsWith("/images/mobil-2.png"))
        waitUntil { page.requireView().findViewById<ImageView>(R.id.image_view_zoom).drawable != null }
        zoom.dismiss()

        // The same image URL is then shown in ZoomActivity through EXTRA_ZOOM_IMAGE, and in
        // ZoomFragment through the detail's navigation action.
        val zoomActivity = Robolectric.buildActivity(ZoomActivity::class.java,
            Intent(activity, ZoomActivity::class.java).putExtra(ZoomActivity.EXTRA_ZOOM_IMAGE, image)).setup().get()
        waitUntil { zoomActivity.findViewById<ImageView>(R.id.image_view_zoom).drawable != null }

        activity.findNavController(R.id.nav_host_fragment).navigate(R.id.action_nav_detail_to_nav_zoom_image, bundleOf("image_url" to image))
        waitUntil { (activity.foreground() as? ZoomFragment)?.view?.findViewById<ImageView>(R.id.image_view_zoom)?.drawable != null }
    }

    @Test
    fun aProductWithoutSpecificationSaysSoAndANonNumericPriceShowsDashes() {
        // A null specification must make the fragment show its none_text view.
        val spec = SpesifikasiFragment.newInstance(null)
        activity.supportFragmentManager.beginTransaction().add(spec, "spec").commitNow()
        assertEquals(View.VISIBLE, spec.requireView().findViewById<View>(R.id.none_text).visibility)
        val detail = ProductDetail("1", "Serang", "1 jam lalu", "", "Nego", "mobil", Lokasi(), Seller("", "s", "", ""),
            null, "Mobil", null, null, null, null)
        // The price argument "Nego" is not a number, so formattedPrice falls back to the dashed
        // text with its trailing space.
        assertEquals("Rp. --- ", detail.formattedPrice())
    }
}
