/*
 * Robolectric tests for MainActivity's shell: the drawer's province filter and category search,
 * the expandable FAB with its filter sheet that opens a filtered product list, the toolbar
 * switching between search bar and title, and a direct check of CarouselAdapter. start() brings up
 * Backend and the activity, then waits until the drawer holds 9 provinces and there are 7 category
 * chips, so the tests that call it begin with that data loaded. The carousel test builds its
 * adapter directly and does not call start(). The helpers wait before reading rows, dialogs or
 * paged lists, because layout and loading finish asynchronously.
 */
package com.solnorio.tribunjualbeli

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.findNavController
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.navigation.NavigationView
import com.nambimobile.widgets.efab.ExpandableFab
import com.nambimobile.widgets.efab.ExpandableFabLayout
import com.solnorio.tribunjualbeli.adapters.CarouselAdapter
import com.solnorio.tribunjualbeli.model.Product
import com.solnorio.tribunjualbeli.registration.RegisterActivity
import com.solnorio.tribunjualbeli.ui.search.SearchFragment
import com.solnorio.tribunjualbeli.ui.subcategory.SubCategoryFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    /**
     * Set only by start(); the carousel test never calls it and does not touch this field.
     */
    private lateinit var a: MainActivity

    private fun start() {
        Backend.start()
        a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Nine provinces and seven category chips are what the server's data provides, as the
        // drawer and chip assertions later confirm.
        waitUntil { a.findViewById<RecyclerView>(R.id.rv_location).adapter!!.itemCount == 9 && a.findViewById<ChipGroup>(R.id.chip_categories).childCount == 7 }
    }

    private fun click(id: Int) = a.findViewById<View>(id).performClick()
    private fun text(id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun chipTexts(group: ChipGroup) = (0 until group.childCount).map { (group.getChildAt(it) as Chip).text.toString() }
    /**
     * Reads the resource the arrow's drawable was created from; the tests take the down arrow to
     * mean the sheet is open and the up arrow to mean it is collapsed.
     */
    private fun arrowRes() = shadowOf(a.findViewById<ImageView>(R.id.arrow).drawable).createdFromResId

    /** Province rows the drawer shows: title and tick. */
    private fun rows(rv: RecyclerView): List<Pair<String, Boolean>> {
        // Waits for pending layout, so the child views match the latest filter text; only the rows
        // laid out as children are read.
        waitUntil { !rv.isLayoutRequested }
        return (0 until rv.childCount).map { rv.getChildAt(it) }.map { it.findViewById<TextView>(R.id.title_location).text.toString() to it.findViewById<CheckBox>(R.id.check_location).isChecked }
    }

    /** The product names a list screen loaded from the server. */
    @Suppress("UNCHECKED_CAST")
    private fun products(rv: RecyclerView): List<String?> {
        // Names are read from the adapter's PagedList rather than from views, so rows off screen
        // are counted too; the wait makes sure a page has loaded.
        val adapter = rv.adapter as PagedListAdapter<Product, *>
        waitUntil { (adapter.currentList?.size ?: 0) > 0 }
        return adapter.currentList!!.map { it.nama }
    }

    /** Picks an item in the single-choice dialog just opened and presses OK; returns its items. */
    private fun choose(index: Int): List<String> {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val list = dialog.listView
        val items = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
        list.performItemClick(null, index, index.toLong())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return items
    }

    @Test
    fun drawerSearchesTheCheckedCategoryInTheTickedProvinces() {
        start()
        val drawer = a.findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.openDrawer(GravityCompat.START, false)
        val rv = a.findViewById<RecyclerView>(R.id.rv_location)
        val filter = a.findViewById<EditText>(R.id.input_filter_text)
        // Filtering matches part of the name and ignores case: "jawa" leaves 3 provinces, "jawa b"
        // only Jawa Barat, and "BAL" finds Bali.
        filter.setText("jawa")
        assertEquals(3, rv.adapter!!.itemCount)
        filter.setText("jawa b")
        assertEquals(listOf("Jawa Barat" to false), rows(rv))
        rv.getChildAt(0).findViewById<CheckBox>(R.id.check_location).performClick()
        filter.setText("BAL")
        assertEquals(listOf("Bali" to false), rows(rv))
        rv.getChildAt(0).findViewById<CheckBox>(R.id.check_location).performClick()
        // With the filter cleared, all 9 provinces come back and DKI Jakarta is first and
        // unticked.
        filter.setText("")
        assertEquals(9, rv.adapter!!.itemCount)
        assertEquals("DKI Jakarta" to false, rows(rv)[0])

        click(R.id.cari_btn)
        // Searching with no category checked shows a toast and leaves the drawer open.
        assertEquals("Mohon pilih Kategori", ShadowToast.getTextOfLatestToast())
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        assertEquals(listOf("Mobil", "Motor", "Handphone", "Properti", "Elektronik", "Mainan", "Sparepart"), chipTexts(a.findViewById(R.id.chip_categories)))
        a.findViewById<ChipGroup>(R.id.chip_categories).getChildAt(0).performClick()
        click(R.id.cari_btn)
        waitUntil { a.foreground() is SearchFragment }
        val list = a.foreground().requireView().findViewById<RecyclerView>(R.id.recyclerview_search)
        // Results are sorted before comparing, so only which products come back is checked, not
        // their order.
        assertEquals(listOf("Daihatsu Gran Max Pick Up 2024", "Honda Jazz RS 2021", "Mitsubishi Xpander Ultimate 2024", "Suzuki Carry Pick Up 2021",
            "Suzuki Ertiga GL 2024", "Toyota Corolla Altis 2015", "Toyota Fortuner VRZ 2020", "Toyota Yaris TRD 2019"), products(list).map { it.toString() }.sorted())
    }

    @Test
    fun fabSheetOpensTheCategoryListFilteredBySpecLocationPriceAndType() {
        start()
        val specs = a.findViewById<ChipGroup>(R.id.c_group_spesifikasi)
        val efab = a.findViewById<ExpandableFabLayout>(R.id.expandable_fab)
        // Each FAB opens the sheet with its category's spec chips. fab_lainnya has none and shows
        // info_spec_text instead. Mobil comes last, so Mobil is the category in use when the test
        // applies the filter.
        for ((fab, expected) in listOf(R.id.fab_motor to listOf("Matic", "Sport", "Bebek"), R.id.fab_handphone to listOf("Layar Besar", "Kamera Ganda", "Baterai Besar"),
                R.id.fab_properti to listOf("Rumah", "Apartemen", "Tanah", "Ruko"), R.id.fab_lainnya to emptyList(), R.id.fab_mobil to listOf("MPV", "SUV", "Sedan", "Hatchback", "Pick Up"))) {
            (0 until efab.childCount).map { efab.getChildAt(it) }.first { it is ExpandableFab }.performClick()
            click(fab)
            waitUntil { !a.findViewById<View>(R.id.progress_circle).isShown && arrowRes() == R.drawable.ic_baseline_keyboard_arrow_down_24 }
            assertEquals(expected, chipTexts(specs))
            assertEquals(expected.isEmpty(), a.findViewById<View>(R.id.info_spec_text).isShown)
        }
        // Chip 1 of Mobil's specs is SUV.
        specs.getChildAt(1).performClick()

        click(R.id.opsi_two)
        click(R.id.pilih_kota)
        // Without a province, the city picker opens no dialog.
        assertNull(ShadowDialog.getLatestDialog())
        click(R.id.pilih_provinsi)
        assertEquals("DKI Jakarta", choose(0)[0])
        // The shown-dialog count includes dismissed dialogs: the province dialog is the first, so
        // a count of 2 means the city dialog has opened.
        waitUntil { click(R.id.pilih_kota); ShadowDialog.getShownDialogs().size == 2 }
        ShadowDialog.getLatestDialog().dismiss()
        click(R.id.clear_location)
        assertEquals(listOf("Semua Provinsi", "Semua Kota"), listOf(text(R.id.pilih_provinsi), text(R.id.pilih_kota)))
        click(R.id.pilih_kota)
        // After clear_location, clicking the city adds no dialog, so the count stays at 2.
        assertEquals(2, ShadowDialog.getShownDialogs().size)

        click(R.id.pilih_provinsi)
        choose(1)
        assertEquals("Jawa Barat", text(R.id.pilih_provinsi))
        // Count 3 is the second province dialog, so 4 means Jawa Barat's city dialog is open.
        waitUntil { click(R.id.pilih_kota); ShadowDialog.getShownDialogs().size == 4 }
        assertEquals(listOf("Bandung", "Bekasi", "Depok", "Bogor"), choose(1))
        assertEquals("Bekasi", text(R.id.pilih_kota))

        click(R.id.opsi_three)
        a.findViewById<Spinner>(R.id.spinner_product).setSelection(1)
        a.findViewById<EditText>(R.id.input_min).setText("100000000")
        a.findViewById<EditText>(R.id.input_max).setText("200000000")
        click(R.id.apply_btn)
        waitUntil { a.foreground() is SubCategoryFragment }
        assertEquals(R.drawable.ic_baseline_keyboard_arrow_up_24, arrowRes())
        val list = a.foreground().requireView().findViewById<RecyclerView>(R.id.recyclerview_subcategory)
        // SUV, Bekasi and the price range together leave a single product in the Mobil list.
        assertEquals(listOf("Toyota Fortuner VRZ 2020"), products(list))
    }

    @Test
    fun shellShowsSearchBarOrTitleAndOpensBookmarksSettingsAndRegister() {
        start()
        val nav = a.findNavController(R.id.nav_host_fragment)
        assertTrue(a.findViewById<View>(R.id.layer_search).isShown)
        click(R.id.bookmarks)
        waitUntil { nav.currentDestination!!.id == R.id.nav_bookmark }
        // Away from home, the search bar is hidden and the toolbar shows the screen's title.
        assertFalse(a.findViewById<View>(R.id.layer_search).isShown)
        assertTrue(a.findViewById<View>(R.id.text_title).isShown)
        assertEquals("Bookmark", text(R.id.text_title))
        a.onBackPressed()
        waitUntil { nav.currentDestination!!.id == R.id.nav_home }
        assertTrue(a.findViewById<View>(R.id.layer_search).isShown)

        a.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        click(R.id.nav_drawer_menu_settings)
        waitUntil { nav.currentDestination!!.id == R.id.nav_settings }
        assertEquals("Settings", text(R.id.text_title))
        assertFalse(a.findViewById<View>(R.id.layer_search).isShown)

        a.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_register, 0)
        // Under Robolectric the register screen is not launched; its intent is recorded and read
        // back here.
        assertEquals(RegisterActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)

        // The arrow toggles the sheet: one click shows the down arrow, a second click the up
        // arrow.
        click(R.id.arrow)
        waitUntil { arrowRes() == R.drawable.ic_baseline_keyboard_arrow_down_24 }
        click(R.id.arrow)
        waitUntil { arrowRes() == R.drawable.ic_baseline_keyboard_arrow_up_24 }
        // the sheet peeks on every screen; its apply opens the product list from here too
        click(R.id.apply_btn)
        waitUntil { a.foreground() is SubCategoryFragment }
    }

    /** A strip without the spacer cell binds each product and ends on the more-products button. */
    @Test
    fun carouselWithoutTheSpacerBindsItsProductsAndEndsOnTheMoreButton() {
        // With two products and no spacer, position 0 binds the first product and position 1 is
        // the more-products button.
        val carousel = CarouselAdapter("mobil", "Mobil", listOf(Product(0, "m1", "Avanza", "1000", "depok"), Product(0, "")), false, null)
        val first = carousel.onCreateViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), carousel.getItemViewType(0))
        carousel.onBindViewHolder(first, 0)
        assertEquals("Avanza", first.itemView.findViewById<TextView>(R.id.viewholder_carousel_item_title_tv).text.toString())
        assertEquals(CarouselAdapter.MORE_PRODUCT_TYPE, carousel.getItemViewType(1))
    }
}
