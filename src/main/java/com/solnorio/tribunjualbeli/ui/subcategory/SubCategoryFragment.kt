/*
 * Shows one category's products as a paged two-column grid, with a bottom sheet for filtering by
 * condition, specification, price range, province and city. The navigation arguments carry the
 * current filters: they become the header's chip labels, pre-fill the sheet and go into the view
 * model's first query. Applying the sheet navigates to this same destination with the new
 * arguments. The inflated view is cached in root, so onCreateView builds and wires the tree only
 * once per fragment instance. onViewCreated adds observers, the grid, the filter button and back
 * handling each time a view is created.
 */
package com.solnorio.tribunjualbeli.ui.subcategory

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
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.solnorio.tribunjualbeli.MainActivity
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.adapters.SubCategoryAdapter
import com.solnorio.tribunjualbeli.base.BaseFragment
import com.solnorio.tribunjualbeli.model.Kota
import com.solnorio.tribunjualbeli.model.Provinsi
import com.solnorio.tribunjualbeli.model.Subcategory
import com.solnorio.tribunjualbeli.model.TJBConfig
import com.solnorio.tribunjualbeli.networking.NetworkState
import com.solnorio.tribunjualbeli.utils.Coroutines
import com.solnorio.tribunjualbeli.utils.RecyclerTjbListener
import com.solnorio.tribunjualbeli.utils.Util
import com.solnorio.tribunjualbeli.viewholders.subcategory.HeaderVH

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

import timber.log.Timber

class SubCategoryFragment : BaseFragment() {

    /**
     * Created on first access and scoped to the fragment, not its view, so it lives as long as the
     * cached root does.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this, factory).get(SubCategoryViewModel::class.java)
    }

    /**
     * Assigned only when root is first inflated; later view creations reuse the same adapter.
     */
    lateinit var pagingAdapter : SubCategoryAdapter

    var labelCategory : String? = null
    var aliasCategory: String? = null

    /**
     * Kept across onDestroyView so onCreateView can hand back the same tree instead of inflating
     * again.
     */
    private var root : View? = null

    private var tjbConfig : TJBConfig? = null

    /**
     * Last list delivered by the header callback; the apply button turns a checked chip id back
     * into an entry of this list.
     */
    private var lsSubCategory : List<Subcategory>? = null

    private var bottomSheetExpandableView : View? = null
    private lateinit var bottomSheetBehavior : BottomSheetBehavior<*>
    private lateinit var chipGroupType : ChipGroup
    private lateinit var chipGroupSpesifikasi : ChipGroup
    lateinit var inputMin : TextInputEditText
    lateinit var inputMax : TextInputEditText

    private var selectedProvince : Provinsi? = null
    private var selectedCity : Kota? = null
    private val provinces = mutableListOf<Provinsi>()
    private var lsKota : List<Kota>? = null
    /**
     * True while the sheet is open from the filter button or the header action, so back collapses
     * it instead of navigating up; the collapsed-state callback resets it.
     */
    private var close = false
    /**
     * -1 means nothing picked; otherwise an index into provinces or lsKota, also passed to the
     * dialog as its preselected row.
     */
    private var checkedProvince : Int = -1
    private var checkedKota : Int = -1
    /**
     * The pending delayed navigation from the apply button, kept so it can be cancelled.
     */
    private var applyJob : Job? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Read on every onCreateView, but the values are used for setup only the first time, while
        // root is still null.
        val args : SubCategoryFragmentArgs by navArgs()

        this.labelCategory = args.categoryLabel
        this.aliasCategory = args.aliasCategory
        // A var because the header callback replaces it with its formatSpec form before comparing
        // it with chip aliases.
        var spesifikasi = args.spesifikasi
        val type = args.type
        val min = args.min
        val max = args.max
        val province = args.province
        val city = args.city


        tjbConfig = args.tjbConfig
        Timber.d("QUERY SUBCATEGORY $spesifikasi $type $min $max $province $city")
        Timber.d("SUBCATEGORY TJB $tjbConfig")

        //APPLY CHIP spec hp kecil ke chip
        val localChip = mutableListOf(spesifikasi,type,province,city)

        // Price becomes one label only when both ends are present; an empty string from a previous
        // apply counts as absent.
        if (!min.isNullOrEmpty() && !max.isNullOrEmpty())
            localChip.add("${Util.formattedPrice(min)}-${Util.formattedPrice(max)}")

        // Absent arguments are dropped, so with only type "baru" and no price the header gets the
        // single label "baru".
        val chips : List<String> = localChip.filterNotNull()
        //END

        if(root == null){
            // Runs once per fragment instance; every later call returns this same tree.
            root = inflater.inflate(R.layout.fragment_subcategory, container, false)

            //BOTTOMSHEET
            initBottomSheet(root!!,tjbConfig)
            //END

            Timber.d("ADS DIFF : ${dataPref.diffFromFirstinstallation}")
            // With no config the ads flag is false.
            val isDisplayAds = tjbConfig?.displayAdsInThisPeriod(dataPref.diffFromFirstinstallation) ?:false
            // The first lambda opens the sheet like the filter button does; the second receives
            // the subcategory list and rebuilds the sheet's chips from it.
            pagingAdapter = SubCategoryAdapter(this@SubCategoryFragment,requireActivity(),
                requireContext(),isDisplayAds,chips,labelCategory!!,viewModel,{
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                    close = true
                }){ listSubCategory: List<Subcategory>? ->

                this@SubCategoryFragment.lsSubCategory = listSubCategory
                // chipGroupType and chipGroupSpesifikasi are lateinit; initBottomSheet sets them
                // first and this callback sets them again. The apply button reads both.
                this@SubCategoryFragment.chipGroupType = root?.findViewById(R.id.c_group_type)!!

                val chipBekas = root!!.findViewById<Chip>(R.id.chip_type_bekas)
                val chipBaru = root!!.findViewById<Chip>(R.id.chip_type_baru)

                // Any other value, including null, leaves both condition chips as the layout sets
                // them.
                if(type == "bekas"){
                    chipBekas.isChecked = true
                }else if(type == "baru"){
                    chipBaru.isChecked = true
                }

                // Restores the price the user applied, so the sheet reopens showing the current
                // filter.
                if (min != null)
                    inputMin.setText(min, TextView.BufferType.EDITABLE)

                if (max != null)
                    inputMax.setText(max, TextView.BufferType.EDITABLE)

                this@SubCategoryFragment.chipGroupSpesifikasi = root?.findViewById(R.id.c_group_spesifikasi)!!

                // The callback can run more than once, so old chips are removed to avoid
                // duplicates.
                if(chipGroupSpesifikasi.childCount > 0)
                    chipGroupSpesifikasi.removeAllViews()

                spesifikasi = formatSpec(spesifikasi)
                if (listSubCategory != null)
                {
                    // Each chip's id is its list index, which is what the apply button reads back
                    // through checkedChipId.
                    for ((index,subcat) in listSubCategory.withIndex()){
                        val chip = LayoutInflater.from(this@SubCategoryFragment.context).inflate(R.layout.item_chip_subcategory,chipGroupSpesifikasi,false) as Chip
                        chip.id = index
                        chip.text = subcat.title
                        // Matches on the alias, so an argument "Dual SIM" becomes "dual-sim" and
                        // checks the chip whose alias is "dual-sim".
                        if(spesifikasi != null && subcat.alias == spesifikasi)
                            chip.isChecked = true
                        chipGroupSpesifikasi.addView(chip)
                    }
                }
            }
            // Starts the first query with the formatted specification and the location aliases
            // from the arguments.
            viewModel.getLatestCategory(aliasCategory!!,type,formatSpec(spesifikasi),province,min,max,city)

            // Observed with the fragment as owner and registered only with the first root, so one
            // observer replaces the province list on each emission.
            viewModel.getProvince().observe(this,{
                if(provinces.size > 0)
                    provinces.clear()
                provinces.addAll(it)
            })

        }

        return root
    }

    /**
     * Lower-cases and turns spaces into hyphens, so "Dual SIM" gives "dual-sim"; null stays null,
     * and an already formatted value comes back unchanged.
     */
    private fun formatSpec(spesifikasi: String?): String? {
        return spesifikasi?.toLowerCase()?.replace(" ","-")
    }

    /**
     * Wires every control in the sheet; called once, right after root is inflated.
     */
    private fun initBottomSheet(rootView : View,tjbConfig: TJBConfig?) {

        bottomSheetExpandableView = rootView.findViewById(R.id.layout_bottomsheet_expandable)
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetExpandableView!!)

        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            // Swaps the arrow icon to match the sheet; only collapsing clears close, so back then
            // navigates up.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        view!!.findViewById<ImageView>(R.id.arrow).setImageResource(R.drawable.ic_baseline_keyboard_arrow_up_24)
                        close = false
                    }
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        view!!.findViewById<ImageView>(R.id.arrow).setImageResource(R.drawable.ic_baseline_keyboard_arrow_down_24)
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })

        // Set here too: an empty or failed first page never binds the header, whose callback sets them.
        chipGroupType = rootView.findViewById(R.id.c_group_type)
        chipGroupSpesifikasi = rootView.findViewById(R.id.c_group_spesifikasi)
        inputMin = rootView.findViewById(R.id.input_min)
        inputMax = rootView.findViewById(R.id.input_max)

        val btnTerapkan = rootView.findViewById<MaterialButton>(R.id.btn_terapkan_filter)
        btnTerapkan.setOnClickListener {

            val specChipId = chipGroupSpesifikasi.checkedChipId
            // checkedChipId is -1 when no chip is checked. Any other value is a list index, as set
            // when the chips were built. The title is sent, not the alias, and the next fragment
            // converts it back with formatSpec before its query.
            val selectedSpesifikasi = if(specChipId == -1) null else this.lsSubCategory?.get(specChipId)?.title

            val typeChipId = chipGroupType.checkedChipId
            // Anything but the "bekas" chip, including no checked chip, sends "baru".
            val conditionSelected = if(typeChipId == R.id.chip_type_bekas) "bekas" else "baru"

            // Without a picked location both aliases are null and the next query has no location
            // filter.
            val provinceAlias = selectedProvince?.alias
            val cityAlias = selectedCity?.alias

            Timber.d("APPLY CHIP TYPE $conditionSelected")
            Timber.d("APPLY CHIP id ${specChipId}")
            Timber.d("APPLY CHIP $selectedSpesifikasi")
            Timber.d("APPLY price ${inputMin.text},${inputMax.text}")
            Timber.d("APPLY lokasi prov $provinceAlias $cityAlias")

            // The sheet collapses right away. Navigation follows 1500 ms later on the main
            // dispatcher; a second tap starts the wait again, and leaving the screen cancels it.
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED

            applyJob?.cancel()
            applyJob = Coroutines.main{
                delay(timeMillis = 1500)
                // Prices are sent as the fields' text, so an empty field becomes an empty string
                // rather than null.
                val action = SubCategoryFragmentDirections.actionNavSubcategorySelf(labelCategory,aliasCategory,conditionSelected,selectedSpesifikasi,
                    inputMin.text.toString(),inputMax.text.toString(),provinceAlias,cityAlias,tjbConfig)
                findNavController().navigate(action)
            }

            // Clearing focus drops the text cursor from the price fields once the sheet closes.
            this.inputMax.clearFocus()
            this.inputMin.clearFocus()
        }

        val arrow = rootView.findViewById<ImageView>(R.id.arrow)
        // Any state other than collapsed, such as expanded, collapses the sheet.
        arrow.setOnClickListener {
            if(bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED)
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            else
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }

        val lokasi = rootView.findViewById<AppCompatTextView>(R.id.filter_provinsi)

        lokasi.setOnClickListener {
            // Built when the dialog opens, so the list is empty until the province LiveData has
            // emitted.
            val items = provinces.map { it.title }.toTypedArray()
            MaterialAlertDialogBuilder(requireContext())
                .setTitle("Pilih Lokasi")
                .setNeutralButton(resources.getString(R.string.cancel)) { dialog, which ->
                    dialog.dismiss()
                }
                .setPositiveButton(resources.getString(R.string.ok)) { dialog, which ->
                    // nothing picked in the list yet
                    if (checkedProvince < 0) return@setPositiveButton
                    // Picking a province resets the city choice and label and drops the old city
                    // list.
                    selectedProvince = provinces[checkedProvince]
                    // A city picked in the province before, or its list, no longer applies.
                    checkedKota = -1; selectedCity = null; lsKota = null
                    rootView.findViewById<AppCompatTextView>(R.id.filter_kabupaten).text = getString(R.string.all_city)
                    Timber.d("SELECTED $selectedProvince")
                    lokasi.text = selectedProvince!!.title
                    // The city list loads asynchronously; until it finishes lsKota stays null and
                    // the city filter only shows a toast.
                    Coroutines.main{
                        lsKota = viewModel.getKotaProvince(selectedProvince!!.parentId)
                        Timber.d("SELECTED finish called lsKota")
                    }
                }
                .setSingleChoiceItems(items,checkedProvince) { dialog, which ->
                    checkedProvince = which
                }
                .show()
        }

        val kota = rootView.findViewById<AppCompatTextView>(R.id.filter_kabupaten)

        kota.setOnClickListener {
            // A province with no cities, or cities not loaded yet, shows a toast instead of a
            // dialog.
            if(lsKota != null && lsKota!!.isNotEmpty()){
                val items = lsKota!!.map { it.title }.toTypedArray()

                MaterialAlertDialogBuilder(requireContext())
                    .setTitle("Pilih Kota")
                    .setNeutralButton(resources.getString(R.string.cancel)) { dialog, which ->
                        dialog.dismiss()
                    }
                    .setPositiveButton(resources.getString(R.string.ok)) { dialog, which ->
                        // nothing picked in the list yet
                        if (checkedKota < 0) return@setPositiveButton
                        // checkedKota indexes the same lsKota that built the dialog's rows.
                        selectedCity = lsKota!![checkedKota]

                        kota.text = selectedCity!!.title
                    }
                    .setSingleChoiceItems(items,checkedKota) { dialog, which ->
                        checkedKota = which
                    }
                    .show()
            }else{
                Toast.makeText(requireContext(),"Kota belum tersedia di Provinsi ini",Toast.LENGTH_SHORT).show()
            }

        }
        // Resets only location; condition, specification and price stay as they are, and lsKota is
        // kept.
        rootView.findViewById<TextView>(R.id.reset).setOnClickListener {
            checkedKota = -1
            checkedProvince = -1
            selectedProvince = null; selectedCity = null
            lokasi.text = getString(R.string.all_province)
            kota.text = getString(R.string.all_city)
        }

    }

    /**
     * No action is taken when the config arrives.
     */
    override fun configObjCallback(tjbConfig: TJBConfig) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a label the grid is not set up, but the back handler below is still registered.
        if(labelCategory != null) {

            // Observers use viewLifecycleOwner, so each view creation adds fresh ones and the old
            // ones end with the old view.
            viewModel.productList?.observe(viewLifecycleOwner,{
                pagingAdapter.submitList(it)
            })

            //Observer Initial and pagin
            viewModel.getInitialState().observe(viewLifecycleOwner,{
                // Loading shows the progress animation, loaded hides it, empty hides it and shows
                // the empty layer; any other state leaves the views as they are.
                if(it == NetworkState.LOADING){
                    Timber.d("STATE INITIAL LOADING")
                    view.findViewById<LottieAnimationView>(R.id.lottie_progress).visibility = View.VISIBLE
                }else if(it == NetworkState.LOADED){
                    Timber.d("STATE INITIAL LOADED")
                    view.findViewById<LottieAnimationView>(R.id.lottie_progress).visibility = View.GONE
                }else if(it == NetworkState.EMPTY){
                    Timber.d("STATE INITIAL EMPTY")
                    view.findViewById<View>(R.id.empty_layer).visibility = View.VISIBLE
                    view.findViewById<LottieAnimationView>(R.id.lottie_progress).visibility = View.GONE
                }
            })

            // Paging state for later pages goes to the adapter rather than to the full-screen
            // views.
            viewModel.getNetworkState().observe(viewLifecycleOwner,{
                pagingAdapter.setNetworkState(it)
            })

            val gridLayoutManager = GridLayoutManager(requireContext(), 2)
            view.findViewById<RecyclerView>(R.id.recyclerview_subcategory).layoutManager = gridLayoutManager

            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // only product rows take a single column, everything else spans the full row
                    return when (pagingAdapter.getItemViewType(position)) {
                        SubCategoryAdapter.TYPE_SUB_HEADER -> 2
                        SubCategoryAdapter.TYPE_SUB_ITEM -> 1
                        else ->2
                    }
                }
            }

            // A new button is made on each view creation and handed to the scroll listener below.
            val fab = FloatingActionButton(requireContext())

            // The tint calls use getColor with a theme argument, which exists only from API 23, so
            // older devices keep default colors.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                fab.backgroundTintList = ColorStateList.valueOf(fab.resources.getColor(R.color.colorPrimary,null))
                fab.rippleColor = fab.resources.getColor(R.color.gray,null)
                fab.imageTintList = ColorStateList.valueOf(Color.WHITE)
            }

            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            params.gravity = Gravity.END
            // Margins are raw pixels, not dp.
            params.setMargins(0, 0, 4, 4)

            fab.layoutParams = params
            fab.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.drawable.ic_baseline_filter_white))
            fab.setOnClickListener {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                close = true
            }
            // A reused view drops the listener of its earlier button.
            view.findViewById<RecyclerView>(R.id.recyclerview_subcategory).clearOnScrollListeners()
            view.findViewById<RecyclerView>(R.id.recyclerview_subcategory).addOnScrollListener(RecyclerTjbListener(fab,view.findViewById<LinearLayout>(R.id.bottom_layer)))

            view.findViewById<RecyclerView>(R.id.recyclerview_subcategory).adapter = pagingAdapter
        }

        // Back either collapses an open sheet or navigates up through the activity.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                Timber.d("BACK CLICK!")
                if(close){
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    close = false
                }else{
                    (requireActivity() as MainActivity).onSupportNavigateUp()
                }
            }
        }
        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
    }

    override fun onResume() {
        super.onResume()

        // Waits 4 s, then starts the header's slide if the header is at position 0; if the view is
        // gone by then, the null assertion throws and the handler only logs the message.
        Coroutines.mainWithHandler({
            delay(4000)
            val viewHolder = view?.findViewById<RecyclerView>(R.id.recyclerview_subcategory)!!
                .findViewHolderForAdapterPosition(0)

                // Position 0 may not be bound yet, or may hold another kind of row, so the type is
                // checked first.
                if(viewHolder is HeaderVH)
                    viewHolder.playSlide()

        },
            object : AbstractCoroutineContextElement(CoroutineExceptionHandler),CoroutineExceptionHandler{
                override fun handleException(context: CoroutineContext, exception: Throwable) {
                    Timber.d(exception.message)
                }
            })

    }

    override fun onPause() {
        super.onPause()
        // Stops the header slide started in onResume when the fragment pauses.
        val viewHolder = view?.findViewById<RecyclerView>(R.id.recyclerview_subcategory)!!
            .findViewHolderForAdapterPosition(0)

        if(viewHolder is HeaderVH)
            viewHolder.stopSlide()
    }

    override fun onDestroyView() {
        applyJob?.cancel()
        // Besides the pending apply, only the sheet reference is cleared. root is kept, so the
        // same view tree is reused when the view is created again.
        if(bottomSheetExpandableView != null)
            bottomSheetExpandableView = null

       super.onDestroyView()
    }
}
