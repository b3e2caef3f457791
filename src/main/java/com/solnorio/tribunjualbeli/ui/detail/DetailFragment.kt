/*
 * Shows one product's detail screen. It reads the product id and product from the navigation
 * arguments and asks DetailViewModel for the detail once per inflated view. The LOADED response is
 * drawn into a photo slider, title and price, two ad slots, a description and specification pager,
 * seller info with a map marker, related products, tags and popular blog posts. The response
 * observer is registered in configObjCallback, which also decides whether ads are shown. The map
 * arrives asynchronously, so a marker computed earlier waits in pendingMarker, and every
 * navigation out of the screen first calls clearAllAdapter.
 */
package com.solnorio.tribunjualbeli.ui.detail

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.adapters.CardProductAdapter
import com.solnorio.tribunjualbeli.adapters.DetailSliderAdapter
import com.solnorio.tribunjualbeli.adapters.HomeBlogAdapter
import com.solnorio.tribunjualbeli.base.BaseFragment
import com.solnorio.tribunjualbeli.model.Data
import com.solnorio.tribunjualbeli.model.Product
import com.solnorio.tribunjualbeli.model.ProductDetail
import com.solnorio.tribunjualbeli.model.Spesifikasi
import com.solnorio.tribunjualbeli.model.TJBConfig
import com.solnorio.tribunjualbeli.networking.Response
import com.solnorio.tribunjualbeli.utils.Coroutines
import com.solnorio.tribunjualbeli.widget.RoundedBottomSheetDialogFragment
import timber.log.Timber

/**
 * Serves both as the map callback and as the view model's listener; the view model reaches it
 * through detailListener, which is set in onCreateView.
 */
class DetailFragment : BaseFragment(), OnMapReadyCallback, DetailListener {

    /**
     * Built lazily from factory on first access, which happens in onCreateView, so the fragment is
     * attached by then.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this, factory)
            .get(DetailViewModel::class.java)
    }

    /**
     * One slider adapter lives as long as the fragment; clearAllAdapter detaches it and
     * updateSliderPhoto attaches it again.
     */
    private val adapterSlider: DetailSliderAdapter by lazy { DetailSliderAdapter(this) }
    /**
     * Tapping a popular post detaches all adapters, then opens the blog detail for the tapped
     * item; root!! relies on onCreateView having already inflated the view.
     */
    private val adapterBlog by lazy {
        HomeBlogAdapter {
            clearAllAdapter()
            val action = DetailFragmentDirections.actionNavDetailToNavBlogDetail(it)
            Navigation.findNavController(root!!).navigate(action)
        }
    }

    // Detach adapters before navigating away so the pagers and list release their items
    fun clearAllAdapter() {
        Coroutines.main {
            viewpagerDeskripsi?.adapter = null
            viewpagerSlider?.adapter = null
            recyclerViewRelated?.adapter = null
        }
    }

    private val args: DetailFragmentArgs by navArgs()
    /**
     * Both are copied from the navigation arguments in onCreateView; product is what onDestroyView
     * later records as viewed.
     */
    private var idProduct: String? = null
    private var product: Product? = null

    /**
     * Kept across view teardown, so once inflated, onCreateView returns this same view and skips a
     * new detail request.
     */
    var root: View? = null
    private var viewpagerSlider: ViewPager2? = null
    private var viewpagerDeskripsi: ViewPager2? = null
    private var recyclerViewRelated: RecyclerView? = null

    /**
     * Null until onMapReady supplies a map; until then pendingMarker holds at most one marker, the
     * last one requested.
     */
    private var mMap: GoogleMap? = null
    private var pendingMarker: MarkerOptions? = null
    /**
     * Replaced on each updateAds call, resumed in onResume and destroyed in onDestroy, so only the
     * current pair is managed.
     */
    private var adView: AdManagerAdView? = null
    private var adViewBottom: AdManagerAdView? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Timber.d("CALL onCreateView")
        idProduct = args.idProduct
        product = args.product

        // Set before getDetail so the view model already has a listener when it reports back.
        viewModel.detailListener = this

        Timber.d("PRODUCT ID " + idProduct)
        Timber.d("PRODUCT " + product)

        // Only the first call on this instance inflates and fetches; later calls reuse the
        // rendered view with no request.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_detail, container, false)
            // When the arguments carry no id, nothing is requested and the spinner state is left
            // to the observer.
            idProduct?.let { viewModel.getDetail(it) }
        }

        return root
    }

    override fun onDestroyView() {
        Timber.d("Detail onDestroyView called")
        // Runs on every view teardown, so each teardown records the argument product again;
        // nothing is recorded when it is null.
        recordDataView(product)
        super.onDestroyView()
    }

    override fun configObjCallback(tjbConfig: TJBConfig) {
        // The ad decision is made once here from the time since first installation, and the
        // observer below captures this flag for every response it renders.
        var adsEnabled = false
        Timber.d("ADS DIFF : " + dataPref.diffFromFirstinstallation)
        if (tjbConfig.displayAdsInThisPeriod(dataPref.diffFromFirstinstallation))
            adsEnabled = true

        // Bound to viewLifecycleOwner, so the observer goes away with the view. LOADING shows the
        // spinner, LOADED hides it and reveals the scroll view, and ERROR only hides it and logs
        // the message.
        viewModel.dataDetail.observe(viewLifecycleOwner) {
            when (it.status) {
                Response.ResponseStatus.LOADING -> {
                    view?.findViewById<LottieAnimationView>(R.id.lottie_progress)?.visibility =
                        View.VISIBLE
                }
                Response.ResponseStatus.LOADED -> {
                    view?.findViewById<LottieAnimationView>(R.id.lottie_progress)?.visibility =
                        View.GONE
                    view?.findViewById<NestedScrollView>(R.id.scroll_view)?.visibility =
                        View.VISIBLE

                    val dataProduct = it.data
                    val detailProduct = dataProduct?.detailProduct
                    // Rendering needs both the data and its detail; otherwise the scroll view is
                    // revealed with nothing filled in.
                    if (dataProduct != null && detailProduct != null) {
                        updateUI(detailProduct, dataProduct, it.adRequest, adsEnabled)
                    }
                }
                Response.ResponseStatus.ERROR -> {
                    view?.findViewById<LottieAnimationView>(R.id.lottie_progress)?.visibility =
                        View.GONE
                    Timber.d("ERROR " + it.msg)
                }
                else -> {}
            }
        }
        val mapFragment = childFragmentManager
            .findFragmentById(R.id.map_lokasi) as? SupportMapFragment
        // The map arrives asynchronously; a seller location given before onMapReady is kept by
        // pointingMap and drawn once the map is ready.
        mapFragment?.getMapAsync(this)
    }

    private fun recordDataView(product: Product?) {
        product?.also {
            viewModel.recordView(product)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        adView?.resume()
        adViewBottom?.resume()
    }

    override fun onDestroy() {
        super.onDestroy()
        adView?.destroy()
        adViewBottom?.destroy()
    }

    /**
     * Fills the screen in a fixed order: slider, title, ads when enabled, specification pager,
     * seller, related products, tags, blog. Photos and popular posts are skipped when their lists
     * are null.
     */
    private fun updateUI(
        detailProduct: ProductDetail,
        dataProduct: Data,
        adRequest: AdManagerAdRequest?,
        adsEnabled: Boolean
    ) {
        detailProduct.image?.also {
            updateSliderPhoto(it)
        }

        updateTitleProduct(detailProduct)
        if(adsEnabled)
            updateAds(adRequest)
        updateSpesifikasi(detailProduct)
        updateInfoPenjual(detailProduct)
        updateRelatedProduct(dataProduct)
        updateTags(detailProduct)

        dataProduct.blogPopuler?.also {
            view?.findViewById<RecyclerView>(R.id.blog_popular)?.adapter = adapterBlog
            adapterBlog.addItem(it)
        }
    }

    /**
     * A null request leaves the current ads in place. Otherwise both old views are destroyed
     * before new ones are built, so only one pair is ever alive.
     */
    private fun updateAds(adRequest: AdManagerAdRequest?) {
        if(adRequest != null) {
            adView?.destroy()
            adViewBottom?.destroy()
            adView = AdManagerAdView(requireContext())
            adView!!.adUnitId = adView!!.context.getString(R.string.ads_below_photo_article)
            // The same request loads both slots with different unit ids: the top one accepts
            // BANNER or LARGE_BANNER, the bottom one LARGE_BANNER or MEDIUM_RECTANGLE.
            adView!!.setAdSizes(AdSize.BANNER, AdSize.LARGE_BANNER)
            adView!!.loadAd(adRequest)

            adViewBottom = AdManagerAdView(requireContext())
            adViewBottom!!.adUnitId = adViewBottom!!.context.getString(R.string.ads_bottom_medium_rectangle_article)
            adViewBottom!!.setAdSizes(AdSize.LARGE_BANNER, AdSize.MEDIUM_RECTANGLE)
            adViewBottom!!.loadAd(adRequest)

            // Each container is emptied before adding, so it holds only the newest ad; a missing
            // container makes the safe call skip addView.
            view?.findViewById<LinearLayout>(R.id.layer_ads_detail)?.also {
                if(it.childCount > 0) {
                    it.removeAllViews()
                }
            }?.addView(adView)
            view?.findViewById<LinearLayout>(R.id.layer_ads_detail_bottom)?.also {
                if(it.childCount > 0) {
                    it.removeAllViews()
                }
            }?.addView(adViewBottom)
        }
    }

    /**
     * Does nothing when the product has no tags; existing chips are removed first so a repeated
     * response does not stack them.
     */
    private fun updateTags(detailProduct: ProductDetail) {
        detailProduct.tag?.also {
            view?.findViewById<ChipGroup>(R.id.c_group_spesifikasi)?.also { cg ->
                if(cg.childCount > 0) {
                    cg.removeAllViews()
                }
            }
                .also { cg ->
                    it.forEachIndexed { index, productTag ->
                        val chip =
                            LayoutInflater.from(requireContext())
                                .inflate(R.layout.item_chip_tag, cg, false) as Chip
                        // Chip ids are the tag positions 0 to n-1, unique only within this group.
                        chip.id = index
                        // A tag titled Motor, for example, is shown as #Motor.
                        chip.text = "#" + productTag.title
                        chip.setOnClickListener {
                            clearAllAdapter()
                            // The search receives the tag's alias as keyword, the product's
                            // category and the tag's own type.
                            val action =
                                DetailFragmentDirections.actionNavDetailToNavSearch2(
                                    keyword = productTag.alias,
                                    categoryValue = detailProduct.category,
                                    typeValue = productTag.type
                                )
                            findNavController().navigate(action)
                        }
                        cg?.addView(chip)
                    }
                }
        }
    }

    /**
     * Skipped when related is null, leaving recyclerViewRelated as it was.
     */
    private fun updateRelatedProduct(dataProduct: Data) {
        dataProduct.related?.also {
            recyclerViewRelated = root?.findViewById<RecyclerView>(R.id.recyclerview_related)
                .also { rv ->
                    rv?.setHasFixedSize(true)
                    rv?.adapter = CardProductAdapter(it) { id, product ->
                        clearAllAdapter()
                        // The tapped card opens another instance of this same detail destination
                        // with its id and product.
                        val action = DetailFragmentDirections.actionNavDetailSelf(id, product)
                        Navigation.findNavController(root!!).navigate(action)
                    }
                }
        }
    }

    /**
     * Fills in the seller's name and address. A marker is placed only when both coordinates are
     * non-empty, and the call button opens the contact sheet with the seller's phone.
     */
    private fun updateInfoPenjual(detailProduct: ProductDetail) {
        val penjual = detailProduct.seller
        view?.findViewById<AppCompatTextView>(R.id.name_seller)?.text = penjual.nama
        view?.findViewById<AppCompatTextView>(R.id.seller_address)?.text = penjual.alamat
        val lokasi = detailProduct.lokasi
        val lat: String? = lokasi.lat
        val lon: String? = lokasi.lon
        if(!lat.isNullOrEmpty() && !lon.isNullOrEmpty()) {
            // For example, lat "-6.2" and lon "106.8" put a marker titled with the seller name at
            // (-6.2, 106.8).
            pointingMap(lat.toDouble(), lon.toDouble(), penjual.nama)
        }
        view?.findViewById<MaterialButton>(R.id.call_seller_btn)?.setOnClickListener {
            customBottomDialog(penjual.telp)
        }
    }

    /**
     * Always two pages. offscreenPageLimit 2 keeps both page fragments created, and
     * childFragmentManager with this fragment's lifecycle makes them children of this fragment.
     */
    private fun updateSpesifikasi(detailProduct: ProductDetail) {
        viewpagerDeskripsi = root?.findViewById(R.id.viewpager_deskripsi)
        val tabDeskripsi = root?.findViewById<TabLayout>(R.id.tab_deskripsi)
        viewpagerDeskripsi?.let { pager ->
            pager.offscreenPageLimit = 2
            val fragmentManager = childFragmentManager
            val pagerAdapter =
                ViewPagerAdapter(
                    fragmentManager, lifecycle, detailProduct.deskripsi,
                    detailProduct.spesifikasi
                )
            pager.adapter = pagerAdapter
            val config = TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                if (position == 0) {
                    tab.text = "DEskripsi"
                } else if (position == 1) {
                    tab.text = "Spesifikasi"
                }
            }
            // attach links the tabs to the pages; the titles come from config by position.
            TabLayoutMediator(tabDeskripsi!!, pager, config).attach()
        }
    }

    private fun updateTitleProduct(detailProduct: ProductDetail) {
        view?.findViewById<TextView>(R.id.title_product)?.text = detailProduct.title
        view?.findViewById<TextView>(R.id.harga_product)?.text = detailProduct.formattedPrice()
        view?.findViewById<AppCompatTextView>(R.id.alamat)?.text = detailProduct.alamat
        view?.findViewById<TextView>(R.id.date_ago)?.text = detailProduct.dateago
        // The type label appears only when a type is set, with colorType as its background.
        if (detailProduct.type != null) {
            val typeView = view?.findViewById<TextView>(R.id.type_product)
            typeView?.visibility = View.VISIBLE
            typeView?.text = detailProduct.type
            typeView?.setBackgroundColor(detailProduct.colorType()!!)
        }

        view?.findViewById<ImageView>(R.id.share_btn)?.setOnClickListener {
            // Shares the title as subject and the link as text with whichever app handles
            // text/plain ACTION_SEND.
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, detailProduct.title)
            shareIntent.putExtra(Intent.EXTRA_TEXT, detailProduct.link)
            this.requireActivity()
                .startActivity(shareIntent)
        }

        view?.findViewById<ImageView>(R.id.fav_btn)?.setOnClickListener {
            // The favourite uses the first product image, or none when the product has no image.
            val favoriteProduct = Product(
                0,
                detailProduct.id,
                detailProduct.title,
                detailProduct.harga,
                detailProduct.alamat,
                detailProduct.image?.firstOrNull()
            )
            // The icon turns into the filled gray heart at once, before responseFavorite reports
            // whether saving worked.
            viewModel.addToFavorite(favoriteProduct)
            (it as? ImageView)?.setImageResource(R.drawable.ic_baseline_favorite_24)
            (it as? ImageView)?.setColorFilter(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.gray_icon
                )
            )
        }
    }

    /**
     * Each call finds the pager again, refills the shared adapter and attaches it.
     */
    private fun updateSliderPhoto(image: List<String>) {
        viewpagerSlider = root?.findViewById(R.id.slider_photo)
        // Images are given to the shared lazy adapter each time this runs; addImages replaces the
        // ones it held, so a redelivered response shows no duplicates.
        adapterSlider.addImages(image)
        viewpagerSlider?.apply {
            adapter = adapterSlider
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Positions are zero-based, so with 4 images the third page shows "3/4"; the
                    // size comes from the list passed to this call.
                    view?.findViewById<TextView>(R.id.page_indicator)?.text =
                        "${position + 1}/${image.size}"
                }
            })

            setOnClickListener {
                Toast.makeText(requireContext(), "DiKlik!", Toast.LENGTH_SHORT)
                    .show()
            }

        }
    }

    /**
     * Shown on parentFragmentManager, so the sheet belongs to the host rather than to this
     * fragment's children.
     */
    private fun customBottomDialog(phone: String) {
        val dialog = ContactDialogFragment.newInstance(phone)
        dialog.show(parentFragmentManager, dialog.tag)
    }


    /**
     * Replays a marker parked before the map existed; pointingMap now finds mMap set and draws it,
     * then the slot is cleared.
     */
    override fun onMapReady(gMap: GoogleMap?) {
        System.out.println("MAP ready")
        gMap?.also {
            // Only a non-null map is stored; until this runs, pointingMap keeps its marker.
            mMap = it
            pendingMarker?.also { m -> pointingMap(m.position.latitude, m.position.longitude, m.title) }
            pendingMarker = null
        }
    }

    private fun pointingMap(lat: Double, lon: Double, sellerName: String?) {
        val marker = MarkerOptions()
        marker.title(sellerName)
        marker.position(LatLng(lat, lon))
        // The camera jumps, without animation, to zoom 15 centered on the seller.
        val cam = CameraUpdateFactory.newLatLngZoom(LatLng(lat, lon), 15F)
        mMap?.let {
            it.moveCamera(cam)
            it.addMarker(marker)
            // Returning false lets the map's default marker handling still run.
            it.setOnMarkerClickListener { false }
        } ?: run { pendingMarker = marker }

    }

    /**
     * Called through DetailListener after addToFavorite and shows a success or failure toast.
     */
    override fun responseFavorite(success: Boolean) {
        if (success) Toast.makeText(requireContext(), "Berhasil tersimpan!", Toast.LENGTH_SHORT)
            .show()
        else Toast.makeText(requireContext(), "Gagal tersimpan", Toast.LENGTH_SHORT).show()
    }

    /**
     * An inner class so it is built with the outer fragment's child manager and lifecycle; it
     * always reports two pages.
     */
    inner class ViewPagerAdapter(
        fragmentManager: FragmentManager,
        lifecycle: Lifecycle,
        private val deskripsi: String,
        private val lsSpec: List<Spesifikasi>?
    ) :
        FragmentStateAdapter(
            fragmentManager,
            lifecycle
        ) {
        override fun getItemCount(): Int {
            return 2
        }

        override fun createFragment(position: Int): Fragment {
            // Position 0 is the description and any other position is the specification. The specs
            // are copied into an ArrayList for newInstance, and null specs stay null.
            if (position == 0) return DeskripsiFragment.newInstance(deskripsi) else {
                var specList: ArrayList<Spesifikasi>? = null
                lsSpec?.also {
                    specList = ArrayList(it)
                }
                return SpesifikasiFragment.newInstance(specList)
            }
        }
    }

    /**
     * The phone number is passed in through the arguments, so the dialog can be recreated, and
     * used for both contact options.
     */
    class ContactDialogFragment : RoundedBottomSheetDialogFragment() {
        companion object {
            fun newInstance(phone: String) = ContactDialogFragment().apply { arguments = bundleOf("phone" to phone) }
        }
        /**
         * Read from the arguments on each access, so it survives recreation; requireArguments
         * throws if the sheet was built without newInstance.
         */
        private val phone get() = requireArguments().getString("phone")

        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            val view = inflater.inflate(R.layout.dialog_contact_seller, container)
            view.findViewById<AppCompatTextView>(R.id.opsi_telepon).apply {
                setOnClickListener {
                    val callIntent =
                        Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null))
                    requireActivity().startActivity(callIntent)
                }
            }

            view.findViewById<AppCompatTextView>(R.id.opsi_pesan).apply {
                setOnClickListener {
                    val smsIntent =
                        Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", phone, null))
                    requireActivity().startActivity(smsIntent)
                }
            }
            return view
        }

    }

}
