/*
 * Shows a registration form with name, gender dropdown, date-of-birth and phone fields, and checks
 * that all four are filled in. Validation runs through checkValid from three paths: a field losing
 * focus, the done, search or Enter action on the phone field, and the continue button. Because the
 * fragment itself is the focus listener, one onFocusChange handles every field. The date field
 * opens a nested DialogFragment, which writes the picked date back by finding the field in the
 * host activity. Listeners are attached in onViewCreated because the synthetic field references
 * only resolve once the layout has been inflated.
 */
package com.solnorio.tribunjualbeli.ui.register

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.DatePicker
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import com.google.android.material.textfield.TextInputEditText
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.base.BaseFragment
import com.solnorio.tribunjualbeli.model.TJBConfig
import com.solnorio.tribunjualbeli.utils.Util

import java.util.Calendar

import kotlinx.android.synthetic.main.fragment_register.*

import timber.log.Timber

/**
 * Implements OnFocusChangeListener so that validationAction can register this fragment on all four
 * form fields.
 */
class RegisterFragment : BaseFragment(), View.OnFocusChangeListener {

    /**
     * Left empty, so the config object passed in has no effect on this screen.
     */
    override fun configObjCallback(tjbConfig: TJBConfig) {
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.fragment_register, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // init view
        val gender = listOf("Laki-laki", "Perempuan")
        // Each option row in the dropdown is drawn with the item_gender layout.
        val dropdownAdapter = ArrayAdapter(requireContext(), R.layout.item_gender, gender)
        input_gender.setAdapter(dropdownAdapter)

        Util.addLinks(
            text_footer,
            "Kebijakan Data Pribadi Acme",
            "https://www.acme.example/legal-privacy-id"
        )
        input_dbo.setOnClickListener {
            openDatePicker()
        }
        // The result is only reported in a toast; on success, checkValid has already enabled the
        // button.
        btn_lanjut.setOnClickListener {
            if(!checkValid()) {
                Toast.makeText(requireContext(), "Not Valid!", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(requireContext(), "Good!", Toast.LENGTH_SHORT).show()
            }
        }

        // validation action
        validationAction()
    }

    private fun validationAction() {
        input_name.onFocusChangeListener = this
        input_gender.onFocusChangeListener = this
        input_dbo.onFocusChangeListener = this
        input_phone.onFocusChangeListener = this

        // Validates when the keyboard action is search or done, or when a hardware Enter key goes
        // down without Shift held. Returning false leaves the event unconsumed, so default
        // handling such as closing the keyboard on done still runs.
        input_phone.setOnEditorActionListener { v, actionId, event ->
            if ((actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                (event != null &&
                        event.action == KeyEvent.ACTION_DOWN &&
                        event.keyCode == KeyEvent.KEYCODE_ENTER)) &&
                (event == null || !event.isShiftPressed)
            ) {
                checkValid()
            }
            false
        }
    }

    private fun openDatePicker() {
        // The chosen date is written straight into the date of birth field.
        DatePickerFragment().show(parentFragmentManager, "datePicker")
    }

    /**
     * Only losing focus triggers validation; a null view or any other id matches no branch and is
     * ignored.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if(!hasFocus) {
            when(v?.id) {
                R.id.input_name,
                R.id.input_gender,
                R.id.input_dbo,
                R.id.input_phone -> checkValid()
            }
        }
    }

    /**
     * Checks the fields in form order and stops at the first empty one, so each call logs at most
     * one failure. Text made only of spaces counts as filled, because isEmpty is used rather than
     * isBlank. When all four fields are non-empty, it enables the continue button and returns
     * true.
     */
    private fun checkValid(): Boolean {
        if(input_name.text.toString().isEmpty()) {
            Timber.d("VALIDITY NO VALID")
            return false
        }
        if(input_gender.text.toString().isEmpty()) {
            Timber.d("VALIDITY NO VALID")
            return false
        }

        if(input_dbo.text.toString().isEmpty()) {
            Timber.d("VALIDITY NO VALID")
            return false
        }

        if(input_phone.text.toString().isEmpty()) {
            Timber.d("VALIDITY NO VALID")
            return false
        }
        Timber.d("VALIDITY VALID")
        btn_lanjut.isEnabled = true
        return true
    }

    /**
     * Declared as a nested class with a no-argument constructor so the fragment manager can
     * recreate the dialog after a configuration change.
     */
    class DatePickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // Default the picker to the date 25 years ago
            val c = Calendar.getInstance()
            // Subtracting years keeps the current month and day; if today is 29 February, the
            // shifted date becomes 28 February in a non-leap year.
            c.add(Calendar.YEAR, -25)
            val year = c.get(Calendar.YEAR)
            val month = c.get(Calendar.MONTH)
            val day = c.get(Calendar.DAY_OF_MONTH)
            // Create a new instance of DatePickerDialog and return it
            return DatePickerDialog(requireActivity(), this, year, month, day)
        }

        /**
         * Picking day 7 with month index 2 writes "7-3-" followed by the year, with no zero
         * padding.
         */
        override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
            // Show the chosen date; the picker's month is zero-based
            requireActivity().findViewById<TextInputEditText>(R.id.input_dbo).setText("$day-${month + 1}-$year")
        }
    }
}
