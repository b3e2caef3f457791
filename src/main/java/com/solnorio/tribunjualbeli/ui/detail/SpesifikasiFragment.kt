/*
 * Shows a product's specification list as key and value rows, or a placeholder text when the list
 * is missing or empty. newInstance stores the list as a serializable argument, and onCreate reads
 * it back. Once the layout exists, each entry is inflated into a row and appended to the parent
 * container.
 */
package com.solnorio.tribunjualbeli.ui.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.model.Spesifikasi

class SpesifikasiFragment : Fragment() {
    /**
     * Null when no argument was given or it was not an ArrayList; both cases show the placeholder.
     */
    private var lsSpesifikasi: ArrayList<Spesifikasi>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast is unchecked, so the element type is not verified here.
        lsSpesifikasi = arguments?.getSerializable(
            EXTRA_DETAIL_SPESIFIKASI) as? ArrayList<Spesifikasi>
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.view_spesifikasi, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (lsSpesifikasi == null || lsSpesifikasi!!.isEmpty()){
            requireView().findViewById<TextView>(R.id.none_text).visibility = View.VISIBLE
        }else{
            for (item in lsSpesifikasi!!){
                val inflater = LayoutInflater.from(requireContext())
                // The parent is passed only for layout params; attachToRoot is false because the
                // row is added explicitly below.
                val row: View = inflater.inflate(
                    R.layout.spesifikasi_row,
                    requireView().findViewById<ViewGroup>(R.id.parent_view_spec),
                    false
                )
                val keySpec: TextView = row.findViewById<TextView>(R.id.key_spec)
                val valueSpec: TextView = row.findViewById<TextView>(R.id.value_spec)
                keySpec.text = item.metakey
                valueSpec.text = item.metavalue

                requireView().findViewById<LinearLayout>(R.id.parent_view_spec).addView(row)
            }
        }
    }

    companion object{
        const val EXTRA_DETAIL_SPESIFIKASI = "extra_detail_spesifikasi"

        fun newInstance(lsSpec: ArrayList<Spesifikasi>?): SpesifikasiFragment = SpesifikasiFragment().apply {
            arguments = Bundle().apply {
                putSerializable(EXTRA_DETAIL_SPESIFIKASI, lsSpec)
            }
        }
    }

}
