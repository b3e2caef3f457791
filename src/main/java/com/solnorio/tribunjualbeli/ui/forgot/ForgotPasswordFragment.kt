/*
 * Shows a screen with a single ID field whose keyboard action (search, done, or Enter without
 * Shift) enables the continue button once the field holds text. The inflated view is stored in a
 * field and handed back on later onCreateView calls, so the layout is built only once per fragment
 * instance.
 */
package com.solnorio.tribunjualbeli.ui.forgot

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.base.BaseFragment
import com.solnorio.tribunjualbeli.model.TJBConfig

class ForgotPasswordFragment : BaseFragment() {
    private var root: View? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate only on the first call; every later call returns the same view object, so what
        // was typed stays in place.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_forgot, container, false)
        }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val etId = requireView().findViewById<TextInputEditText>(R.id.input_id)

        etId.setOnEditorActionListener { _, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                keyEvent?.action == KeyEvent.ACTION_DOWN &&
                keyEvent.keyCode == KeyEvent.KEYCODE_ENTER
            ) {
                // A hardware Enter with Shift held is ignored; a null keyEvent, which comes with a
                // plain IME action, always runs the check.
                if (keyEvent == null || !keyEvent.isShiftPressed) {
                    checkValid()
                }
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs.
            false
        }

    }

    private fun checkValid(): Boolean {
        val id = requireView().findViewById<TextInputEditText>(R.id.input_id).text.toString()

        // Empty text only returns false; the button's enabled state is not changed here.
        if (id.isEmpty()) {
            return false
        } else {
            requireView().findViewById<MaterialButton>(R.id.btn_lanjut).isEnabled = true
            return true

        }
    }


    override fun configObjCallback(tjbConfig: TJBConfig) {

    }

}
