/*
 * Hosts the app's single-activity shell. It wires a 3D navigation drawer, the toolbar and a
 * NavController, then shows or hides the search bar, title bar and expandable FAB for each
 * destination. A bottom sheet holds three filter tabs: specification chips, province and city
 * pickers, and price. The FABs open that sheet after choosing a category, while a drawer list of
 * provinces with checkboxes feeds arrSelectedProvince. onCreate asks MainViewModel for the menu,
 * and the view model reports back through the MainListener methods, which fill lsCategories,
 * lsProvince and the chip groups. Facebook login results reach the view model through
 * callbackManager, which onActivityResult feeds.
 */
package com.solnorio.tribunjualbeli

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.recyclerview.widget.RecyclerView

import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.Profile
import com.facebook.ProfileTracker
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.navigation.NavigationView
import com.infideap.drawerbehavior.Advance3DDrawerLayout
import com.nambimobile.widgets.efab.ExpandableFabLayout
import com.nambimobile.widgets.efab.FabOption
import com.solnorio.tribunjualbeli.base.AppViewModelFactory
import com.solnorio.tribunjualbeli.model.Category
import com.solnorio.tribunjualbeli.model.Data
import com.solnorio.tribunjualbeli.model.Kota
import com.solnorio.tribunjualbeli.model.Provinsi
import com.solnorio.tribunjualbeli.model.Subcategory
import com.solnorio.tribunjualbeli.registration.RegisterActivity
import com.solnorio.tribunjualbeli.ui.login.LoginFragmentDirections
import com.solnorio.tribunjualbeli.ui.search.SearchSuggestionFragmentDirections
import com.solnorio.tribunjualbeli.utils.Coroutines
import com.solnorio.tribunjualbeli.utils.DataPref
import com.solnorio.tribunjualbeli.utils.DateUtil
import com.solnorio.tribunjualbeli.utils.FirebaseLogEvent
import com.solnorio.tribunjualbeli.utils.Util
import com.solnorio.tribunjualbeli.utils.hideKeyboard
import com.solnorio.tribunjualbeli.utils.showDialogKota

import java.util.Date

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

import timber.log.Timber

class MainActivity : AppCompatActivity(), KodeinAware, MainListener {

    /**
     * Supplies the Kodein container that the `by instance()` properties below resolve from the
     * first time each is read.
     */
    override val kodein: Kodein by kodein()

    /**
     * Read only by the lazy viewModel below, so it must resolve before the first viewModel access
     * in onCreate.
     */
    private val factory: AppViewModelFactory by instance()
    /**
     * Holds the stored first-install date and the day count that firstInstallAction computes on
     * every launch.
     */
    private val dataPref: DataPref by instance()

    /**
     * Used only in onSuccess, to record a login event before navigating home.
     */
    private val firebaseLogEvent: FirebaseLogEvent by instance()

    private var appBarConfiguration: AppBarConfiguration? = null

    private var profileTracker: ProfileTracker? = null
    /**
     * Created in facebookConfig and given every activity result in onActivityResult. While it is
     * still null, the safe call there skips forwarding.
     */
    var callbackManager: CallbackManager? = null

    /**
     * Holds the aliases of provinces ticked in the drawer location list. bindData reads it to
     * restore each checkbox, so ticks survive row recycling and list filtering. Ticking adds an
     * alias and unticking removes one.
     */
    val arrSelectedProvince = mutableListOf<String>()

    /**
     * Built on the first read, which is the mainListener assignment in onCreate.
     * ViewModelProviders hands back the same instance to this activity across configuration
     * changes.
     */
    internal val viewModel: MainViewModel by lazy {
        ViewModelProviders.of(this, factory)[MainViewModel::class.java]
    }


    /*FAB ACTION*/
    private var fabMobil: FabOption? = null
    /**
     * Each FAB option is looked up once in onCreate. A lookup that finds no view leaves the field
     * null, and the listeners are attached with safe calls.
     */
    private var fabMotor: FabOption? = null
    private var fabHandphone: FabOption? = null
    private var fabProperti: FabOption? = null
    private var fabLainnya: FabOption? = null

    /**
     * Assigned in initBottomSheet, the last step of onCreate. The FAB handlers, the apply button
     * and onBackPressed all read it, so none of them may run before initBottomSheet finishes.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<*>

    /**
     * Holds the last specification list given to allSpesifikasi. The specification chip ids are
     * indexes into this list, and the apply button reads it.
     */
    private var lsSpec: List<Subcategory>? = null

    /**
     * Holds the bottom sheet's card view. initBottomSheet attaches a BottomSheetBehavior to it.
     */
    private var bottomSheetExpandableView: View? = null

    /*        VARIABLE LOKASI       */
    val lsProvince: MutableList<Provinsi> = mutableListOf()
    /**
     * Holds the cities of the chosen province. The city picker ignores taps while this is null or
     * empty, and clear_location sets it back to null.
     */
    internal var lsKota: List<Kota>? = null
    /**
     * Only ever appended, by callbackNavigationMenu. The category chip ids are indexes into this
     * list.
     */
    internal val lsCategories: MutableList<Category> = mutableListOf()


    /* PARAMS FILTER */
    internal var selectedProvince: Provinsi? = null
    internal var selectedCity: Kota? = null
    /**
     * Tracks the product type spinner. Each selection overwrites it with the matching
     * R.array.type_product entry, and it falls back to this default string when nothing is
     * selected.
     */
    internal var typeSelected = "Baru"
    /**
     * Set by the mobil, motor, handphone and properti FABs. The lainnya FAB leaves the previous
     * value in place.
     */
    internal var categorySelected = ""
    /**
     * Gives the index pre-checked in the province dialog, and checkedKota does the same for the
     * city dialog. -1 pre-checks nothing, and clear_location resets both to -1.
     */
    internal var checkedProvince = -1
    internal var checkedKota = -1


    /**
     * Assigned in onCreate before any listener that closes the drawer or that onSupportNavigateUp
     * uses.
     */
    private lateinit var drawerLayout: Advance3DDrawerLayout

    /**
     * Resolved from R.id.nav_host_fragment in onCreate. Every navigation in this class, and the
     * destination listener, goes through it.
     */
    internal lateinit var navController: NavController

    /**
     * Created on first use, when onCreate sets it on rv_location. Both callbackNavigationMenu and
     * the filter text watcher push lists into it.
     */
    private val locationMenuAdapter by lazy {
        DataLocationAdapter()
    }

    /**
     * The order matters. The layout must be set before any findViewById. mainListener must be set
     * before getNavigasiMenu so that its result can reach callbackNavigationMenu. initBottomSheet
     * runs last, and the FAB handlers only touch bottomSheetBehavior when clicked.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Set a Toolbar to replace the ActionBar.
        setSupportActionBar(findViewById(R.id.toolbar))

        fabMobil = findViewById(R.id.fab_mobil)
        fabMotor = findViewById(R.id.fab_motor)
        fabHandphone = findViewById(R.id.fab_handphone)
        fabProperti = findViewById(R.id.fab_properti)
        fabLainnya = findViewById(R.id.fab_lainnya)


        // Creates callbackManager and registers the Facebook login callback before any login can
        // start.
        facebookConfig()

        // Records the install date if this is the first install, then refreshes the stored day
        // count since that date.
        firstInstallAction()

        // Must come before getNavigasiMenu so that the view model's callbacks have a listener.
        viewModel.mainListener = this



        // Setup navigation drawer + toolbar + nav controller

        viewModel.getNavigasiMenu()
        drawerLayout = findViewById(R.id.drawer_layout)


        val navView = findViewById<NavigationView>(R.id.nav_view)

        // Works only because setContentView has already placed nav_host_fragment in the hierarchy.
        navController = findNavController(R.id.nav_host_fragment)


        // Enables the library's custom behavior for the start-edge drawer. While the drawer is
        // open, the main view is rotated 15 degrees, given a 10 corner radius, scaled to 0.9
        // height and raised, with no scrim colour over it.
        drawerLayout.useCustomBehavior(Gravity.START)
        drawerLayout.setViewRotation(Gravity.START, 15f)
        drawerLayout.setRadius(Gravity.START, 10f)
        drawerLayout.setViewScale(Gravity.START, 0.9f) //set height scale for main view (0f to 1f)
        drawerLayout.setViewElevation(
            Gravity.START,
            20f
        ) //set main view elevation when drawer open (dimension)
        drawerLayout.setViewScrimColor(
            Gravity.START,
            Color.TRANSPARENT
        ) //set drawer overlay color (when drawer open)
        drawerLayout.setContrastThreshold(3f)


        // Passing drawerLayout makes top-level destinations show the drawer toggle.
        // onSupportNavigateUp handles the matching up presses.
        setupActionBarWithNavController(navController, drawerLayout)


        // Only nav_register does anything here: it starts RegisterActivity. Returning true for
        // every item marks it as the selected item.
        navView.setNavigationItemSelectedListener {

            if (it.itemId == R.id.nav_register) {
                Timber.d("NAV REGISTER")
                val intent = Intent(this, RegisterActivity::class.java)
                startActivity(intent)
            }


            true

        }

        // navigateUp first pops one level off the back stack, then the bookmark destination is
        // pushed.
        findViewById<ImageView>(R.id.bookmarks).setOnClickListener {
            navController.navigateUp()
            navController.navigate(R.id.nav_bookmark)
        }




        // Routes taps on the search placeholder to the search suggestion screen.
        detectSearchViewClick()

        // The listed destinations keep layer_search visible, and only nav_home also shows the FAB.
        // Every other destination hides the search layer and the FAB, then shows the title layer
        // and app bar. layer_title and appbar are only changed in the else branch, so returning to
        // a listed destination leaves them as they were.
        navController.addOnDestinationChangedListener { nav, destination, args ->
            when (destination.id) {

                R.id.nav_search_suggestion -> {
                    println("HOME KE SEARCH")
                    Timber.d("HOME KE SEARCH")

                    findViewById<LinearLayout>(R.id.layer_search).visibility = View.VISIBLE
                    findViewById<ExpandableFabLayout>(R.id.expandable_fab).visibility = View.GONE
                }

                R.id.nav_home -> {

                    Timber.d("HOME KE HOME")

                    findViewById<LinearLayout>(R.id.layer_search).visibility = View.VISIBLE
                    findViewById<ExpandableFabLayout>(R.id.expandable_fab).visibility = View.VISIBLE

                }
                R.id.nav_search -> {
                    findViewById<LinearLayout>(R.id.layer_search).visibility = View.VISIBLE
                    findViewById<ExpandableFabLayout>(R.id.expandable_fab).visibility = View.GONE
                }
                R.id.nav_blog -> {
                    findViewById<LinearLayout>(R.id.layer_search).visibility = View.VISIBLE
                    findViewById<ExpandableFabLayout>(R.id.expandable_fab).visibility = View.GONE
                }
                R.id.nav_category -> {
                    findViewById<LinearLayout>(R.id.layer_search).visibility = View.VISIBLE
                    findViewById<ExpandableFabLayout>(R.id.expandable_fab).visibility = View.GONE
                }
                R.id.nav_subcategory -> {
                    findViewById<LinearLayout>(R.id.layer_search).visibility = View.VISIBLE
                    findViewById<ExpandableFabLayout>(R.id.expandable_fab).visibility = View.GONE
                }

                R.id.nav_blog_detail -> {
                    findViewById<LinearLayout>(R.id.layer_search).visibility = View.VISIBLE
                    findViewById<ExpandableFabLayout>(R.id.expandable_fab).visibility = View.GONE
                }
                R.id.nav_detail -> {
                    findViewById<LinearLayout>(R.id.layer_search).visibility = View.VISIBLE
                    findViewById<ExpandableFabLayout>(R.id.expandable_fab).visibility = View.GONE
                }

                else -> {
                    println("HOME KE LAIN")


                    findViewById<LinearLayout>(R.id.layer_search).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.layer_title).visibility = View.VISIBLE
                    findViewById<AppBarLayout>(R.id.appbar).visibility = View.VISIBLE
                    findViewById<ExpandableFabLayout>(R.id.expandable_fab).visibility = View.GONE

                    // Uses the destination label with "Fragment" removed as the title. For
                    // example, a label of "SettingsFragment" shows as "Settings".
                    findViewById<TextView>(R.id.text_title).setText(destination.label.toString().replace("Fragment", ""))

                }
            }
        }

        // Navigates to settings first and closes the drawer afterwards.
        findViewById<AppCompatTextView>(R.id.nav_drawer_menu_settings).setOnClickListener { view ->
            navController.navigate(R.id.nav_settings)
            drawerLayout.closeDrawers()
        }

        // rv_location shows the drawer's province list with checkboxes, driven by
        // locationMenuAdapter.
        findViewById<RecyclerView>(R.id.rv_location).adapter = locationMenuAdapter

        val editTextSearch = findViewById<EditText>(R.id.input_filter_text)

        // Refilters the full lsProvince on every edit, so deleting characters widens the list
        // again. Empty text matches every province, because contains("") is always true.
        editTextSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(textTyped: Editable?) {
                Timber.d("AFTER CLICK $textTyped")

                locationMenuAdapter.addData(filterProvince(lsProvince, textTyped.toString()))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // Hides the soft keyboard when the filter field loses focus.
        findViewById<EditText>(R.id.input_filter_text).apply {
            this.setOnFocusChangeListener { tappedView, hasFocus ->
                if (!hasFocus) {
                    hideKeyboard(tappedView)
                }
            }
        }


        // Requires a category chip to be checked. With one, it runs categoryAction for that
        // category's alias and closes the drawer. With none, it only shows a toast.
        findViewById<MaterialButton>(R.id.cari_btn).apply {
            this.setOnClickListener { view ->

                var selectedCategory: String? = null

                // This depends on each category chip's id being its position in lsCategories, as set
                // in callbackNavigationMenu. A value of -1 means nothing is checked.
                val idxChecked = this@MainActivity.findViewById<ChipGroup>(R.id.chip_categories).checkedChipId
                if (idxChecked != -1) {
                    selectedCategory = lsCategories[idxChecked].alias
                }

                // When selectedCategory is null, the elvis branch shows the toast and the drawer
                // stays open.
                selectedCategory?.let {
                    Coroutines.main(
                            categoryAction(
                                    this@MainActivity,
                                    it
                            )
                    )
                    drawerLayout.closeDrawers()

                }
                        ?: Toast.makeText(this@MainActivity, "Mohon pilih Kategori", Toast.LENGTH_SHORT)
                                .show()

            }
        }


        // Each category FAB follows the same steps. It records the category, schedules its action
        // to run 2000 ms later, hides the specification layer and info text, shows the progress
        // circle and expands the sheet. allSpesifikasi later hides the progress circle and shows
        // the layer once a list arrives.
        fabMobil?.setOnClickListener { it ->
            categorySelected = "mobil"
            Coroutines.mainWithDelay(2000,categoryMobilAction(this@MainActivity))
            findViewById<ScrollView>(R.id.layer_spesifikasi).visibility = View.GONE
            findViewById<ProgressBar>(R.id.progress_circle).visibility = View.VISIBLE
            findViewById<TextView>(R.id.info_spec_text).visibility = View.GONE
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        fabMotor?.setOnClickListener {

            categorySelected = "motor"
            Coroutines.mainWithDelay(2000,categoryMotorAction(this@MainActivity))
            findViewById<ScrollView>(R.id.layer_spesifikasi).visibility = View.GONE
            findViewById<ProgressBar>(R.id.progress_circle).visibility = View.VISIBLE
            findViewById<TextView>(R.id.info_spec_text).visibility = View.GONE
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED

        }

        fabHandphone?.setOnClickListener {
            categorySelected = "handphone"
            Coroutines.mainWithDelay(2000,categoryHandphoneAction(this@MainActivity))
            findViewById<ScrollView>(R.id.layer_spesifikasi).visibility = View.GONE
            findViewById<ProgressBar>(R.id.progress_circle).visibility = View.VISIBLE
            findViewById<TextView>(R.id.info_spec_text).visibility = View.GONE
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        fabProperti?.setOnClickListener {
            categorySelected = "properti"
            Coroutines.mainWithDelay(2000,categoryPropertiAction(this@MainActivity))
            findViewById<ScrollView>(R.id.layer_spesifikasi).visibility = View.GONE
            findViewById<ProgressBar>(R.id.progress_circle).visibility = View.VISIBLE
            findViewById<TextView>(R.id.info_spec_text).visibility = View.GONE
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        // Unlike the other FABs, this one leaves categorySelected unchanged and shows
        // info_spec_text instead of hiding it.
        fabLainnya?.setOnClickListener {
            Coroutines.mainWithDelay(2000,categoryLainnyaAction(this@MainActivity))
            findViewById<ScrollView>(R.id.layer_spesifikasi).visibility = View.GONE
            findViewById<ProgressBar>(R.id.progress_circle).visibility = View.VISIBLE
            findViewById<TextView>(R.id.info_spec_text).visibility = View.VISIBLE
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }



        // Must run last in onCreate, because it assigns bottomSheetBehavior, which the FAB
        // handlers above read when clicked.
        initBottomSheet()

    }

    /**
     * Closes the drawer before navigating, the reverse of the order used by the settings item
     * listener in onCreate.
     */
    private fun navigateToSettingsFromDrawer(view: View) {

        drawerLayout.closeDrawers()
        navController.navigate(R.id.nav_settings)

    }


    /**
     * Closes the drawer, then navigates to the profile destination.
     */
    private fun navigateToProfileFromDrawer(view: View) {

        drawerLayout.closeDrawers()
        navController.navigate(R.id.nav_profile)

    }

    /**
     * Sets up the bottom sheet. Three tab labels each whiten themselves, grey the other two and
     * show only their own layer: specification, location or price. It also attaches the sheet
     * behavior, the arrow toggle, the type spinner, the location pickers and the apply button.
     */
    private fun initBottomSheet() {

        findViewById<TextView>(R.id.opsi_one).setOnClickListener {
            findViewById<TextView>(R.id.opsi_one).setBackgroundColor(Color.WHITE)
            findViewById<TextView>(R.id.opsi_two).setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.gray
                )
            )
            findViewById<TextView>(R.id.opsi_three).setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.gray
                )
            )

            findViewById<ScrollView>(R.id.layer_spesifikasi).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layer_lokasi).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layer_harga).visibility = View.GONE

        }

        findViewById<TextView>(R.id.opsi_two).setOnClickListener {
            findViewById<TextView>(R.id.opsi_one).setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.gray
                )
            )
            findViewById<TextView>(R.id.opsi_two).setBackgroundColor(Color.WHITE)
            findViewById<TextView>(R.id.opsi_three).setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.gray
                )
            )
            findViewById<ScrollView>(R.id.layer_spesifikasi).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layer_lokasi).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layer_harga).visibility = View.GONE
        }

        findViewById<TextView>(R.id.opsi_three).setOnClickListener {
            findViewById<TextView>(R.id.opsi_one).setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.gray
                )
            )
            findViewById<TextView>(R.id.opsi_two).setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.gray
                )
            )
            findViewById<TextView>(R.id.opsi_three).setBackgroundColor(Color.WHITE)
            findViewById<ScrollView>(R.id.layer_spesifikasi).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layer_lokasi).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layer_harga).visibility = View.VISIBLE
        }

        // BottomSheetBehavior.from throws if card_bottom's layout params carry no
        // BottomSheetBehavior, for example when the view is not a child of a CoordinatorLayout.
        bottomSheetExpandableView = findViewById<RelativeLayout>(R.id.card_bottom)
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetExpandableView!!)
        // Keeps the arrow icon in step with the sheet: it points down when expanded and up when
        // collapsed. Other states leave the icon as it was.
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_HIDDEN -> {
                    }
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        findViewById<ImageView>(R.id.arrow).apply {
                            this.setImageResource(R.drawable.ic_baseline_keyboard_arrow_down_24)
                        }
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        findViewById<ImageView>(R.id.arrow).apply {
                            this.setImageResource(R.drawable.ic_baseline_keyboard_arrow_up_24)
                        }
                    }
                    BottomSheetBehavior.STATE_DRAGGING -> {
                    }
                    BottomSheetBehavior.STATE_SETTLING -> {
                    }
                    BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

        })

        // Expands only from the collapsed state. Any other state, including expanded or
        // half-expanded, collapses the sheet.
        findViewById<ImageView>(R.id.arrow).setOnClickListener {
            if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            } else {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }

        // Each selection copies the matching string array entry into typeSelected. For example,
        // position 1 stores the second entry of type_product.
        findViewById<Spinner>(R.id.spinner_product).setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // position must stay in step with the entries of R.array.type_product.
                typeSelected = resources.getStringArray(R.array.type_product).get(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                typeSelected = "Baru"
            }
        })

        // The dialog lists province titles in lsProvince order, so a checked index in the dialog
        // is also an index into lsProvince. checkedProvince decides which row starts checked.
        findViewById<AppCompatTextView>(R.id.pilih_provinsi).setOnClickListener {

            val arrangeProvince = lsProvince.map {
                it.title
            }
            showDialogKota(
                    "Pilih Lokasi",
                    arrangeProvince.toTypedArray(),
                    currentlyChecked = checkedProvince,
                    callBackNewChecked = provinceDialogCheck(this@MainActivity),
                    callBackPositive = provinceDialogSelect(this@MainActivity)
            )
        }

        findViewById<AppCompatTextView>(R.id.pilih_kota).apply {
            this.setOnClickListener {

                // Taps do nothing until a province's cities are in lsKota. After clear_location
                // sets lsKota to null, the dialog cannot open again until a new list is loaded.
                lsKota?.let {

                    if (it.isNotEmpty()) {

                        val arrangeCity = it.map { item ->
                            item.title
                        }.toTypedArray()

                        showDialogKota(
                                "Pilih Kota",
                                arrangeCity,
                                currentlyChecked = checkedKota,
                                callBackNewChecked = kotaDialogCheck(this@MainActivity),
                                callBackPositive = kotaDialogSelect(this@MainActivity)
                        )

                    }
                }

            }
        }

        findViewById<TextView>(R.id.clear_location).apply {
            this.setOnClickListener {

                // This resets the dialogs' pre-checked items, the labels, the chosen province and
                // city, and the loaded city list.
                checkedKota = -1
                checkedProvince = -1
                selectedProvince = null; selectedCity = null; lsKota = null

                this@MainActivity.findViewById<AppCompatTextView>(R.id.pilih_provinsi).text = getString(R.string.all_province)
                this@MainActivity.findViewById<AppCompatTextView>(R.id.pilih_kota).text = getString(R.string.all_city)

            }
        }

        // Maps the checked specification chip id back to its title in lsSpec. With no chip
        // checked, or lsSpec still null, the specification stays null. The sheet collapses first,
        // and specAction runs 1500 ms later.
        findViewById<MaterialButton>(R.id.apply_btn).apply {
            this.setOnClickListener {
                var selectedSpesification: String? = null

                val idxSpec = this@MainActivity.findViewById<ChipGroup>(R.id.c_group_spesifikasi).checkedChipId

                if (idxSpec != -1) {
                    selectedSpesification = lsSpec?.get(idxSpec)?.title
                }

                bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED

                Coroutines.mainWithDelay(1500,specAction(this@MainActivity, selectedSpesification))

            }
        }
    }

    /**
     * Stores today's date only when Util reports a first install and no date is saved yet, so
     * reinstall checks never overwrite it. On every launch, it then stores the whole days between
     * the saved date and now. If the saved string cannot be parsed, the previous count is kept.
     */
    private fun firstInstallAction(){


        if (with(Util) { isFirstInstall() }) {

            if (dataPref.dateFirstInstallation == null) {
                val currentDate: String = DateUtil.currentDatedddMMyyyy()
                dataPref.dateFirstInstallation = currentDate
            }

        }
        dataPref.dateFirstInstallation?.let {
            Timber.d("FREE ADS Date installation $it")

            val dateNow: Date = Date()

            DateUtil.strDateddMMyyyy(it)?.let { startDate ->

                val diffDay: Int = DateUtil.diffTwoDate(startDate, dateNow)

                dataPref.diffFromFirstinstallation = diffDay

                Timber.d("FREE ADS DEFF DAY FROM FIRST INSTALL AND NOW ON $diffDay")


            }
        }


    }

    /**
     * The login screen's result comes back through onActivityResult, which hands it to
     * callbackManager and then to the callback registered in facebookConfig.
     */
    fun loginWithFb() {
        LoginManager.getInstance()
            .logInWithReadPermissions(this, listOf("public_profile", "email"))
    }

    /**
     * Creates callbackManager and, if a valid access token already exists, logs the cached
     * profile. It then registers the login callback. On success, the new token and the current
     * Profile go to viewModel.loginFacebookMain. Profile.getCurrentProfile can return null if the
     * profile has not loaded yet.
     */
    private fun facebookConfig() {
        this.callbackManager = CallbackManager.Factory.create()

        val isTokenActive = tokenFbActive()
        Timber.d("FB: LOGIN $isTokenActive")

        if (isTokenActive) {

            val currentProfile = Profile.getCurrentProfile()

            if (currentProfile != null) {
                Timber.d("FB: C2 profile data id ${currentProfile.id}")
                Timber.d("FB: C2 profile data firstName ${currentProfile.firstName}")
                Timber.d("FB: C2 profile data lastName ${currentProfile.lastName}")
                Timber.d("FB: C2 profile data name ${currentProfile.name}")
                Timber.d(
                        "FB: C2 profile data url ${
                            currentProfile.getProfilePictureUri(
                                    50,
                                    50
                            )
                        }"
                )
            }
        }



        LoginManager.getInstance()
            .registerCallback(callbackManager, object : FacebookCallback<LoginResult?> {
                override fun onSuccess(result: LoginResult?) {
                    Timber.d("FB: C2 SUCCESS")

                    result?.let {

                        val currentProfile = Profile.getCurrentProfile()

                        viewModel.loginFacebookMain(it.accessToken, currentProfile)

                    }
                }

                override fun onCancel() {
                    Timber.d("FB: C2 CANCEL")
                }

                override fun onError(error: FacebookException?) {
                    Timber.d("FB: C2 ERROR FB: ${error?.message}")
                }
            })
    }

    /**
     * Returns true only when a token exists and has not expired.
     */
    private fun tokenFbActive(): Boolean {
        val accessToken = AccessToken.getCurrentAccessToken()
        return accessToken != null && !accessToken.isExpired
    }

    /**
     * Returns a new list and leaves the input untouched. Matching is a case-insensitive substring
     * test, so typing "JA" keeps any title that contains "ja" anywhere.
     */
    fun filterProvince(lsProvinsi: MutableList<Provinsi>, typeText: String): MutableList<Provinsi> {
        return lsProvinsi.filter {
            it.title.toLowerCase().contains(typeText.toLowerCase())
        }.toMutableList()
    }

    /**
     * When search results are on screen, the suggestion screen is pushed on top of them. From any
     * other destination, navigateUp pops one level first, then the suggestion screen is pushed.
     */
    private fun detectSearchViewClick() {
        findViewById<FrameLayout>(R.id.search_txt).apply {
            this.setOnClickListener {

                val currentDesti = navController.currentDestination?.id

                if (currentDesti != null && currentDesti == R.id.nav_search) {
                    Timber.d("NAV SEKARANG SEARCH")

                    navController.navigate(R.id.nav_search_suggestion)

                } else {
                    Timber.d("NAV SEKARANG Bukan SEARCH $currentDesti")
                    navController.navigateUp()
                    navController.navigate(R.id.nav_search_suggestion)
                }

            }
        }
    }

    /**
     * Swaps the search placeholder for an expanded SearchView. Submitting a query navigates to
     * search with the query as the fourth argument and records the query in the view model.
     * Returning false leaves the SearchView's default submit handling in place.
     */
    fun showSearch() {
        findViewById<FrameLayout>(R.id.search_txt).visibility = View.GONE
        findViewById<SearchView>(R.id.search).visibility = View.VISIBLE
        findViewById<SearchView>(R.id.search).onActionViewExpanded()
        findViewById<SearchView>(R.id.search).setFocusable(true)

        findViewById<SearchView>(R.id.search).setOnQueryTextListener(object :
                SearchView.OnQueryTextListener {

            override fun onQueryTextSubmit(searchText: String?): Boolean {

                Timber.d("SEARCH $searchText")
                searchText?.let {

                    // This action is defined on the search suggestion destination, so it can only
                    // be followed while that destination is current.
                    val directions = SearchSuggestionFragmentDirections.actionNavSearchSuggestionToNavSearch(null,null,null,it,null, null,null,null)
                    navController.navigate(directions)
                    viewModel.recordSearch(it)
                }

                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                return false
            }
        })
    }

    /**
     * Returns the first fragment in the nav host's child manager, which is where the
     * NavHostFragment keeps the fragment for the current destination.
     */
    fun getForegroundFragment(): Fragment? {
        val navHostFragment: Fragment? = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        return navHostFragment?.childFragmentManager?.fragments?.get(0)
    }

    /**
     * Reverses showSearch's visibility swap. The query listener stays attached to the SearchView.
     */
    fun hideSearch() {
        findViewById<FrameLayout>(R.id.search_txt).visibility = View.VISIBLE
        findViewById<SearchView>(R.id.search).visibility = View.GONE
    }


    /**
     * Opens the drawer at top-level destinations and pops the back stack otherwise, using the same
     * drawerLayout that was passed in setupActionBarWithNavController.
     */
    override fun onSupportNavigateUp(): Boolean {
        return NavigationUI.navigateUp(navController, drawerLayout)
    }

    /**
     * Appends the received categories and provinces, then refreshes the drawer province list. It
     * then inflates one chip for every entry now in lsCategories, using the entry's index as the
     * chip id.
     */
    override fun callbackNavigationMenu(data: Data) {
        lsCategories.addAll(data.categories)

        if (data.lsProvinsi != null) {
            // The adapter copies lsProvince into its own list, so filtering it later never changes
            // lsProvince.
            lsProvince.addAll(data.lsProvinsi.toList())
            locationMenuAdapter.addData(lsProvince)
        }

        lsCategories.forEachIndexed { i, category ->

            val chip = LayoutInflater.from(this)
                    .inflate(
                            R.layout.item_chip_subcategory,
                            findViewById<ChipGroup>(R.id.chip_categories),
                            false
                    ) as Chip

            chip.apply {
                // Chip ids are the list index, so the checkedChipId read by the search button maps
                // straight back into lsCategories. A checkedChipId of -1 means no chip is checked.
                this.id = i
                this.text = category.title
            }

            findViewById<ChipGroup>(R.id.chip_categories).addView(chip)

        }
    }

    /**
     * A null list is ignored, which leaves the progress circle showing. Otherwise it stores the
     * list, replaces any old chips with one chip per item whose id is its index, hides the
     * progress circle and shows the specification layer.
     */
    override fun allSpesifikasi(lsSpesifikasi: List<Subcategory>?) {

        lsSpesifikasi?.let {

            lsSpec = it

            if (findViewById<ChipGroup>(R.id.c_group_spesifikasi).childCount > 0) {
                findViewById<ChipGroup>(R.id.c_group_spesifikasi).removeAllViews()
            }

            it.forEachIndexed { index, subcategory ->

                val chip = LayoutInflater.from(this)
                        .inflate(
                                R.layout.item_chip_subcategory,
                                findViewById<ChipGroup>(R.id.c_group_spesifikasi),
                                false
                        ) as Chip

                chip.apply {
                    this.id = index
                    this.text = subcategory.title
                }

                findViewById<ChipGroup>(R.id.c_group_spesifikasi).addView(chip)

            }

            findViewById<ProgressBar>(R.id.progress_circle).visibility = View.GONE
            findViewById<ScrollView>(R.id.layer_spesifikasi).visibility = View.VISIBLE
        }
    }

    /**
     * Logs the login event, then follows the login-to-home action, which assumes the login
     * destination is current.
     */
    override fun onSuccess() {
        Timber.d("SUKSES")
        firebaseLogEvent.eventLogin()

        val directions = LoginFragmentDirections.actionNavLoginToNavHome(null)
        navController.navigate(directions)
    }

    /**
     * Failures are only logged; nothing is shown to the user.
     */
    override fun onFailure(msg: String) {
        Timber.d("ERROR: $msg")
    }


    /**
     * Passes every result to the Facebook callbackManager so that the login callback can fire,
     * then to the default handling.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }


    override fun onDestroy() {
        super.onDestroy()
        profileTracker?.stopTracking()
    }


    /**
     * Shows provinces with checkboxes whose state is kept in arrSelectedProvince, not in the rows
     * themselves. Item ids are positions, so an id follows the slot, not the province.
     */
    inner class DataLocationAdapter : RecyclerView.Adapter<DataLocationAdapter.DataLocationVH>() {

        init {
            setHasStableIds(true)
        }

        private val dataprovinsi = mutableListOf<Provinsi>()

        /**
         * Replaces the whole list with a copy of lsData, then redraws every row. Passing an empty
         * list clears the display.
         */
        fun addData(lsData: MutableList<Provinsi>) {


            if (dataprovinsi.isNotEmpty()) {
                dataprovinsi.clear()
            }

            dataprovinsi.addAll(lsData)
            notifyDataSetChanged()

        }

        inner class DataLocationVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bindData(provinsi: Provinsi) {

                itemView.findViewById<TextView>(R.id.title_location).text = provinsi.title
                // The old listener is removed before setting isChecked. Otherwise a recycled row's
                // listener would add or remove the alias of the province it showed before.
                itemView.findViewById<CheckBox>(R.id.check_location).apply { setOnCheckedChangeListener(null); isChecked = provinsi.alias in arrSelectedProvince }
                itemView.findViewById<CheckBox>(R.id.check_location)
                        .setOnCheckedChangeListener { _, isChecked ->
                            if (isChecked) {
                                /** @arrSelectedProvince buat list filter kalau true tambahkan elemen jika false hapus element*/
                                arrSelectedProvince.add(provinsi.alias)
                            } else {

                                // MutableList.remove drops only the first matching alias.
                                arrSelectedProvince.remove(provinsi.alias)

                            }
                        }

            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataLocationVH {
            val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.small_location_menu, parent, false)
            return DataLocationVH(v)
        }

        override fun getItemCount(): Int {
            return dataprovinsi.size
        }

        override fun onBindViewHolder(holder: DataLocationVH, position: Int) {
            holder.bindData(dataprovinsi[position])
        }

        /**
         * Using the position as the id means a refiltered list gives a different province the same
         * id.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }


    }


    /**
     * After the default back handling, the sheet is collapsed unless its behavior is hideable.
     */
    override fun onBackPressed() {
        super.onBackPressed()

        if (!(bottomSheetBehavior.isHideable)) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }


    }
}
