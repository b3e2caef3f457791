/*
 * Shows product search results for a keyword or category passed in navigation arguments, plus a
 * bottom-sheet filter for condition, price range, province and city. onCreateView reads the
 * arguments, records the active filters in lsQueryResult, inflates the layout once, wires the
 * sheet, builds the adapter and starts the view model search. onViewCreated then observes the
 * result list and network state, adds a filter FAB with a scroll listener, draws one chip per
 * active filter and installs back handling. Applying the filter navigates to this same destination
 * with new arguments. The close flag is shared by the FAB, the sheet callback and the back
 * handler.
 */
package com.solnorio.tribunjualbeli.ui.search

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.ChipGroup
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.solnorio.tribunjualbeli.MainActivity
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.adapters.SearchAdapter
import com.solnorio.tribunjualbeli.base.BaseFragment
import com.solnorio.tribunjualbeli.model.Kota
import com.solnorio.tribunjualbeli.model.Provinsi
import com.solnorio.tribunjualbeli.model.Subcategory
import com.solnorio.tribunjualbeli.model.TJBConfig
import com.solnorio.tribunjualbeli.utils.RecyclerTjbListener
import com.solnorio.tribunjualbeli.utils.Util
import com.solnorio.tribunjualbeli.utils.Coroutines
import com.solnorio.tribunjualbeli.utils.addChip
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import timber.log.Timber

class SearchFragment : BaseFragment() {

    /**
     * Assigned only in initBottomSheet; the FAB, the apply button and the back callback all read
     * it, so they depend on that call having run first.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<*>
    private var bottomSheetExpandableView: View? = null

    private lateinit var inputMin: TextInputEditText
    private lateinit var inputMax: TextInputEditText

    /**
     * Kept across view recreation: a later onCreateView returns the same view, so inflation, sheet
     * wiring, adapter creation and the search run once per fragment instance.
     */
    private var root: View? = null

    /**
     * Created on first use and scoped to this fragment, so a reused view keeps the same view model
     * and its loaded data.
     */
    internal val viewModel: SearchViewModel by lazy {
        ViewModelProviders.of(this, factory).get(SearchViewModel::class.java)
    }

    override fun configObjCallback(tjbConfig: TJBConfig) {}

    private val provinces = mutableListOf<Provinsi>()
    /**
     * -1 means no row picked; otherwise it is an index into provinces (or lsKota for checkedKota)
     * and the preselected row of the single-choice dialog.
     */
    private var checkedProvince = -1
    private var checkedKota = -1
    internal var selectedProvince: Provinsi? = null
    private var selectedCity: Kota? = null

    /**
     * Null until the cities of the chosen province have loaded, and reset to null when another
     * province is picked.
     */
    internal var lsKota: List<Kota>? = null

    private lateinit var searchAdapter: SearchAdapter
    private var lsSubCategory: List<Subcategory>? = null

    internal var keyword: String? = null
    private var category: String? = null
    /**
     * Labels shown as chips; being a set, values added again on a repeated onCreateView keep one
     * copy, and null arguments are stored but filtered out before use.
     */
    private val lsQueryResult: MutableSet<String?> = mutableSetOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val args: SearchFragmentArgs by navArgs()

        val tag = args.tagValue
        val type = args.typeValue
        val province = args.province
        val min = args.min
        val max = args.max
        val city = args.city
        keyword = args.keyword
        category = args.categoryValue

        Timber.d("KEYWORD "+keyword + " " +type+" " + min + " " + max + " " + province + " " + city)

        // mutableSetOf keeps insertion order, so chips appear as type, province, city, then price;
        // two equal strings, such as identical province and city text, give one chip.
        lsQueryResult.add(type)
        lsQueryResult.add(province)
        lsQueryResult.add(city)

        // The price label is added only when both bounds are present; min "1000" with max empty
        // adds nothing.
        if (!min.isNullOrEmpty()){
            if (!max.isNullOrEmpty()){
                lsQueryResult.add(Util.formattedPrice(min)+"-"+Util.formattedPrice(max))
            }
        }

        if (root == null) {
            root = inflater.inflate(R.layout.fragment_search, container, false)

            initBottomSheet(root!!)

            // The adapter gets a snapshot of the non-null labels at this point; its callback
            // stores the subcategory list it reports.
            searchAdapter = SearchAdapter(requireActivity(), requireContext(), viewModel, lsQueryResult.filterNotNull()){
                lsSubCategory = it
            }

            // Without a keyword or a category no search runs and no province observer is
            // registered. The province dialog then lists nothing.
            (keyword ?: category)?.let {
                // A category-only search passes an empty keyword; the other filters come straight
                // from the arguments.
                viewModel.search(keyword ?: "",type,province,min,max,city,category)

                // Observed with the fragment as owner and registered once, inside the first
                // inflation. Each emission replaces the list, so checkedProvince indexes the
                // latest list.
                viewModel.province.observe(this, {
                    if (provinces.size > 0){
                        provinces.clear()
                    }
                    provinces.addAll(it)
                })
            }
        }

        return root
    }

    /**
     * Runs once per inflated root, and all listeners set here capture that root and the local
     * views found in it.
     */
    private fun initBottomSheet(root: View) {

        val arrow = root.findViewById<ImageView>(R.id.arrow_bs)

        bottomSheetExpandableView = root.findViewById(R.id.header_spesifikasi)

        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetExpandableView!!)

        // Collapsing by any means, including a drag, clears close, so the next back press
        // navigates up instead of only collapsing.
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        arrow.setImageResource(R.drawable.ic_baseline_keyboard_arrow_down_24)
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        arrow.setImageResource(R.drawable.ic_baseline_keyboard_arrow_up_24)
                        close = false
                    }
                }
            }
            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        })

        val chipGroupType = root.findViewById<ChipGroup>(R.id.c_group_type)

        if (lsSubCategory == null){
            root.findViewById<TextView>(R.id.title_spesifikasi).visibility = View.GONE
        }

        inputMin = root.findViewById(R.id.input_min)
        inputMax = root.findViewById(R.id.input_max)

        val btnApply = root.findViewById<MaterialButton>(R.id.apply_filter)

        btnApply.setOnClickListener {
            // Any other checked chip, or none (checkedChipId returns View.NO_ID), yields "baru".
            val check = chipGroupType.checkedChipId
            val type = if(check==R.id.chip_type_bekas) "bekas" else "baru"
            // Aliases go into the navigation arguments, while titles are only shown on screen.
            val provinceName = selectedProvince?.alias
            val cityName = selectedCity?.alias

            Timber.d("APPLY CHIP TYPE "+type)
            Timber.d("APPLY lokasi prov $provinceName $cityName")
            Timber.d("APPLY price ${inputMin.text},${inputMax.text}")
            // The sheet collapses first, and the navigation waits 1500 ms; a second tap starts the
            // wait again, and leaving the screen cancels it. The keyword is carried over, while
            // min, max, province and city come from the sheet.
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED

            // Cancelling first keeps a single pending navigation.
            applyJob?.cancel()
            applyJob = Coroutines.main {
                delay(1500)

                // Price texts are sent as typed; an empty min becomes "", which the new screen
                // treats as absent and shows no price chip.
                val action = SearchFragmentDirections.actionNavSearchSelf(null,category,type,keyword,inputMin.text.toString(),inputMax.text.toString(),provinceName,cityName)

                findNavController().navigate(action)
            }

            inputMax.clearFocus()
            inputMin.clearFocus()
        }

        // Any state other than collapsed, including dragging or settling, collapses the sheet;
        // close is not changed here.
        arrow.setOnClickListener {
            if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            else bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED

        }

        val provinsi = root.findViewById<AppCompatTextView>(R.id.text_provinsi)
        provinsi.setOnClickListener {
            // Empty when the province observer has not emitted, or was never registered, so the
            // dialog shows no rows.
            val item = provinces.map { it.title }.toTypedArray()

            // The tapped index is stored at once by the single-choice listener, even if the dialog
            // is then cancelled, and becomes the preselected row next time.
            MaterialAlertDialogBuilder(requireContext())
                .setTitle("Pilih Lokasi")
                .setNeutralButton(resources.getString(R.string.cancel)) { dialog, _ ->
                    dialog.dismiss()
                }
                .setPositiveButton(resources.getString(R.string.ok)) { dialog, _ ->
                    if (checkedProvince != -1) {
                        selectedProvince = provinces[checkedProvince]
                        // A city picked in the province before, or its list, no longer applies.
                        checkedKota = -1
                        selectedCity = null
                        lsKota = null
                        root.findViewById<AppCompatTextView>(R.id.text_kota).text = getString(R.string.all_city)
                        Timber.d("SELECTED $selectedProvince")
                        provinsi.text = selectedProvince!!.title
                        // Cities load asynchronously. Until this finishes, lsKota is null and the
                        // city dialog does not open.
                        Coroutines.main {
                            // This job is not kept, so neither another apply nor onDestroyView
                            // cancels it.
                            lsKota = viewModel.getKotaProvince(selectedProvince!!.parentId)
                        }

                    }
                }
                .setSingleChoiceItems(item, checkedProvince) { _, which ->
                    checkedProvince = which
                }
                .show()
        }

        val kota = root.findViewById<AppCompatTextView>(R.id.text_kota)
        kota.setOnClickListener {
            // Nothing happens while lsKota is null or empty.
            lsKota?.let {
                if (it.isNotEmpty()){
                    val cityTitles = it.map { city -> city.title }.toTypedArray()

                    MaterialAlertDialogBuilder(requireContext())
                        .setTitle("Pilih Kota")
                        .setNeutralButton(resources.getString(R.string.cancel)) { dialog, _ ->
                            dialog.dismiss()
                        }
                        .setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
                            if (checkedKota != -1) {
                                // checkedKota indexes the list the dialog was built from.
                                selectedCity = lsKota!![checkedKota]
                                kota.text = selectedCity!!.title
                            }
                        }
                        .setSingleChoiceItems(cityTitles, checkedKota) { _, which ->
                            checkedKota = which
                        }
                        .show()
                }
            }
        }

        val btnReset = root.findViewById<TextView>(R.id.reset_filter)
        btnReset.setOnClickListener {

            // Only the location state is cleared; the type chip, price inputs and loaded lsKota
            // stay as they are.
            checkedKota = -1
            checkedProvince = -1
            selectedProvince = null
            selectedCity = null
            provinsi.text = getString(R.string.all_province)
            kota.text = getString(R.string.all_city)

        }
    }

    /**
     * True only after the FAB opened the sheet; the back callback collapses the sheet while it is
     * set.
     */
    private var close = false

    /**
     * The pending delayed navigation; cancelled by another apply tap or by onDestroyView.
     */
    private var applyJob: Job? = null

    /**
     * Runs each time a view is created, including a reused root, so observers are registered again
     * on the new viewLifecycleOwner.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (keyword.isNullOrEmpty()) requireView().findViewById<TextView>(R.id.keyword_search).text = "Pilih jenis produk penelusuran"
        else requireView().findViewById<TextView>(R.id.keyword_search).text = "Hasil penelusuran `$keyword`"

        var listener: RecyclerTjbListener? = null

        // Without a keyword or a category there is no result list, no FAB and no scroll listener.
        (keyword ?: category)?.let {
            // With a null productList no list observer is added, and the adapter stays empty.
            viewModel.productList?.observe(viewLifecycleOwner, {
                searchAdapter.submitList(it)
            })

            viewModel.networkState.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
                searchAdapter.setNetworkState(it)
            })

            val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerview_search)
            recyclerView.adapter = searchAdapter


            // Colours are set only from API 23, where getColor takes a theme; older devices keep
            // the default FAB style.
            val fab = FloatingActionButton(requireContext()).apply {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    backgroundTintList = ColorStateList.valueOf(resources.getColor(R.color.colorPrimary,null))
                    rippleColor = resources.getColor(R.color.gray, null)
                    imageTintList = ColorStateList.valueOf(Color.WHITE)
                }

            }

            val param = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

            param.gravity = Gravity.END
            // Margins are in pixels, not dp.
            param.setMargins(0, 0, 4, 4)
            fab.layoutParams = param

            fab.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.ic_baseline_filter_white
                )
            )

            fab.setOnClickListener {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                close = true
            }

            // The FAB is handed, with bottom_layer, to RecyclerTjbListener; nothing else here
            // attaches it to a layout.
            listener = RecyclerTjbListener(fab,requireView().findViewById(R.id.bottom_layer))

            listener?.let {
                // A reused view drops the listener of its earlier FAB.
                recyclerView.clearOnScrollListeners()
                requireView().findViewById<RecyclerView>(R.id.recyclerview_search).addOnScrollListener(it)
            }

        }

        val lsQuery = lsQueryResult.filterNotNull()
        if (lsQuery.isNotEmpty()){
            // Removing earlier chips keeps a reused view from showing duplicates.
            if (requireView().findViewById<ChipGroup>(R.id.chip_group).childCount > 0)
                requireView().findViewById<ChipGroup>(R.id.chip_group).removeAllViews()
            Timber.d("CHIP GROUP SIZE " + lsQuery.size)
                requireView().findViewById<ChipGroup>(R.id.chip_group).visibility = View.VISIBLE
            // Empty labels are skipped but keep their index, so with type "" and province "Jawa
            // Barat" the only chip gets index 1.
            lsQuery.forEachIndexed { index, s ->
                if (s.isNotEmpty()){
                    context?.let { ctx ->
                        ctx.addChip(s, index, requireView().findViewById(R.id.chip_group)) {
                            Timber.d("No Action")
                        }
                    }

                }
                Timber.d("CHIP $s")
            }
        }else{
            requireView().findViewById<ChipGroup>(R.id.chip_group).visibility = View.GONE
        }

        // Added with viewLifecycleOwner, so the callback is removed when this view is destroyed
        // and re-added with the next one.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                Timber.d("BACK CLICK!")
                // While the sheet opened from the FAB is still open, back collapses it; otherwise
                // back navigates up.
                if (close){
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    close = false
                }else{
                    (requireActivity() as MainActivity).onSupportNavigateUp()
                }
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
    }

    override fun onDestroyView() {
        // Cancelling here stops a delayed navigation from reaching findNavController after the
        // view is gone.
        applyJob?.cancel()
        super.onDestroyView()
    }

}
