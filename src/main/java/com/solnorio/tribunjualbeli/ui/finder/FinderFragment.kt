/*
 * Shows a finder screen for one category. The label and image name come from navigation arguments,
 * and the layout is inflated once and kept for reuse. Once the view exists, the fragment registers
 * as the view model's listener and requests subcategories for the lowercased label. The view model
 * answers through the listener: provinces fill the location chip group, subcategories fill the
 * specification group, and a failure message is shown as a short toast.
 */
package com.solnorio.tribunjualbeli.ui.finder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.navArgs
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.base.BaseFragment
import com.solnorio.tribunjualbeli.model.Provinsi
import com.solnorio.tribunjualbeli.model.Subcategory
import com.solnorio.tribunjualbeli.model.TJBConfig
import timber.log.Timber

class FinderFragment : BaseFragment(), FinderListener {

    private var root: View? = null

    /**
     * Built on first access, which happens in onViewCreated, so the factory must be usable by
     * then.
     */
    private val viewModel: FinderViewModel by lazy {
        ViewModelProviders.of(this, factory).get(FinderViewModel::class.java)
    }

    private var labelCategory: String? = null
    private var imageCategory: String? = null

    private var locationGroup: ChipGroup? = null
    private var spesifikasiGroup: ChipGroup? = null


    override fun configObjCallback(tjbConfig: TJBConfig) {

    }


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The delegate reads the arguments when first used, and fromBundle throws if the category
        // or image key is missing.
        val args: FinderFragmentArgs by navArgs()

        labelCategory = args.category
        imageCategory = args.imageCategory


        Timber.d("ARGUMENT -- $labelCategory")
        Timber.d("ARGUMENT -- $labelCategory")
        // Keeping root means a fragment that returns from the back stack gets the same view with
        // its old chips, which is why both groups are cleared before refilling.
        if (root == null) {
            root = inflater.inflate(R.layout.finder_fragment, container, false)
        }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.finderListener = this
        spesifikasiGroup = view.findViewById(R.id.c_group_spesifikasi)
        locationGroup = view.findViewById(R.id.c_group_location)

        // With no label nothing is requested, and both chip groups stay empty.
        labelCategory?.let { viewModel.getSubCategory(it.toLowerCase()) }
    }


    override fun daftarKota(lsProvinsi: List<Provinsi>?) {
        // The location chips go into locationGroup; a reused view is cleared first. A null list adds
        // nothing.
        locationGroup?.removeAllViews()
        lsProvinsi?.forEachIndexed { index, provinsi ->
            (LayoutInflater.from(context).inflate(
                    R.layout.item_chip_subcategory,
                    locationGroup,
                    false
            ) as Chip).apply {
                // Ids are list positions 0, 1, 2 and so on, so they are unique only within one
                // group.
                id = index
                text = provinsi.title
                locationGroup?.addView(this)
            }
        }
    }

    override fun allSpesifikasi(lsSpesifikasi: List<Subcategory>?) {
        spesifikasiGroup?.removeAllViews()
        lsSpesifikasi?.forEachIndexed { index, spek ->
            (LayoutInflater.from(context).inflate(R.layout.item_chip_subcategory, spesifikasiGroup, false) as Chip).apply {
                id = index
                text = spek.title
                spesifikasiGroup?.addView(this)
            }
        }
    }

    override fun onDestroyView() {
        // Answers that come after the view is gone reach no listener: a detached fragment has no
        // context to build chips or a toast with.
        viewModel.finderListener = null
        super.onDestroyView()
    }

    override fun onFailure(msg: String?) {
        // A null message is shown as the text null.
        Toast.makeText(activity, msg.toString(), Toast.LENGTH_SHORT).show()
    }
}
