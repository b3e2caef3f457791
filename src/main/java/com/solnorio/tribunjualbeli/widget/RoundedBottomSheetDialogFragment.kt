/*
 * Bottom sheet dialog fragment that uses BottomSheetDialogTheme. The theme read in onCreateDialog
 * calls the overridden getTheme, so subclasses get the same style.
 */
package com.solnorio.tribunjualbeli.widget

import android.app.Dialog
import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.solnorio.tribunjualbeli.R

open class RoundedBottomSheetDialogFragment : BottomSheetDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }
}
