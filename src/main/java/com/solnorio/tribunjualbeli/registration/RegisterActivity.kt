/*
 * Collects name, gender, date of birth and phone number on the first registration screen, checks
 * that none is empty, and passes them to RegisterNextActivity as intent extras. Each field runs
 * checkValid when it loses focus. The phone field also runs it on the keyboard's done or search
 * action, or on Enter. checkValid enables the continue button once all four fields are filled. The
 * date field opens DatePickerFragment, which writes the picked date back into the activity's view
 * by id, and the continue button validates again before it builds the intent and closes this
 * screen.
 */
package com.solnorio.tribunjualbeli.registration

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.DatePicker
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.utils.Constant
import com.solnorio.tribunjualbeli.utils.Util

import java.util.Calendar

import timber.log.Timber

class RegisterActivity : AppCompatActivity(), View.OnFocusChangeListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        // Set auto complete textview for the gender dropdown
        val list = listOf("Laki-laki", "Perempuan")
        // The click handler maps exactly "Laki-laki" to "l" and any other text to "p", so these
        // entries must stay in step with that comparison.
        val arrayAdapter = ArrayAdapter(this, R.layout.item_gender, list)
        findViewById<AutoCompleteTextView>(R.id.input_gender)
                .setAdapter(arrayAdapter)

        Util.addLinks(
                findViewById<TextView>(R.id.text_footer),
                "Kebijakan Data Pribadi Contoh Grup",
                "https://www.contohgrup.example/legal-privacy-id")


        // The picker fills this field through DatePickerFragment.onDateSet.
        findViewById<TextInputEditText>(R.id.input_dbo)
                .setOnClickListener {
                    openDatePicker()
                }

        findViewById<MaterialButton>(R.id.btn_lanjut)
                .setOnClickListener {
                    // Validation runs again here because checkValid never disables the button, so
                    // a field cleared after the button was enabled is only caught at this point.
                    val isValid = checkValid()

                    if (isValid) {
                        val i = Intent(this, RegisterNextActivity::class.java)
                        i.putExtra(Constant.REGISTRATION_NAME, findViewById<TextInputEditText>(R.id.input_name).text.toString())
                        // Gender is sent as one letter: "Laki-laki" becomes "l", and anything
                        // else, including text typed into the dropdown, becomes "p".
                        i.putExtra(Constant.REGISTRATION_GENDER, if (findViewById<AutoCompleteTextView>(R.id.input_gender).text.toString() == "Laki-laki") "l" else "p")
                        i.putExtra(Constant.REGISTRATION_DOB, findViewById<TextInputEditText>(R.id.input_dbo).text.toString())
                        i.putExtra(Constant.REGISTRATION_PHONE, findViewById<TextInputEditText>(R.id.input_phone).text.toString())
                        startActivity(i)
                        // finish removes this screen from the back stack, so pressing back on the
                        // next screen does not return here.
                        finish()
                    } else {
                        Toast.makeText(this, "Not Valid!", Toast.LENGTH_SHORT).show()
                    }
                }

        validationAction()

    }

    private fun validationAction() {
        findViewById<TextInputEditText>(R.id.input_name)
                .onFocusChangeListener = this

        findViewById<AutoCompleteTextView>(R.id.input_gender)
                .onFocusChangeListener = this

        findViewById<TextInputEditText>(R.id.input_dbo)
                .onFocusChangeListener = this

        findViewById<TextInputEditText>(R.id.input_phone)
                .onFocusChangeListener = this

        // Done, search, or an Enter key-down event counts as submitting; Shift+Enter is excluded
        // by the check below.
        findViewById<TextInputEditText>(R.id.input_phone)
                .setOnEditorActionListener { textView, actionId, event ->
                    val isSend = actionId == EditorInfo.IME_ACTION_SEARCH
                            || actionId == EditorInfo.IME_ACTION_DONE
                            || event != null && event.action == KeyEvent.ACTION_DOWN
                            && event.keyCode == KeyEvent.KEYCODE_ENTER
                    if (isSend && (event == null || !event.isShiftPressed)) {
                        checkValid()
                    }

                    // Returning false leaves the action unconsumed, so the system's default
                    // handling still runs after validation.
                    return@setOnEditorActionListener false
                }
    }

    private fun openDatePicker() {
        val datePickerDialog = DatePickerFragment()
        datePickerDialog.show(supportFragmentManager, "datePicker")
    }

    /**
     * The dialog writes the chosen date straight into the activity's date of birth field.
     */
    class DatePickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {
        /**
         * The picker opens at today's month and day, 25 years back; Calendar.add clamps a 29
         * February that has no match in the target year to the 28th.
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.YEAR, -25)
            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH)
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            // This fragment is also the OnDateSetListener, so the chosen date comes back through
            // onDateSet.
            return DatePickerDialog(requireActivity(), this, year, month, day)
        }

        /**
         * The date is written as year-month-day with no zero padding, so day 5 of zero-based month
         * 2 in 1999 gives "1999-3-5", and this text is sent unchanged as the date extra.
         */
        override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
            // DatePicker months are zero-based
            requireActivity().findViewById<TextInputEditText>(R.id.input_dbo).setText("${year}-${month + 1}-${dayOfMonth}")
        }

    }

    /**
     * Only losing focus triggers validation, and the Boolean result is dropped; its only effect
     * here is the button being enabled.
     */
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            when (view?.id) {
                R.id.input_name, R.id.input_gender,
                R.id.input_phone, R.id.input_dbo -> {
                    checkValid()
                }
            }
        }
    }

    /**
     * Fields are checked in the order name, gender, date, phone, and the first empty one returns
     * false. Only emptiness is tested, so whitespace passes. On success, enabling btn_lanjut is a
     * side effect; nothing here sets it back to disabled.
     */
    private fun checkValid(): Boolean {
        val name = findViewById<TextInputEditText>(R.id.input_name).text.toString()
        if (name.isEmpty()) {
            Timber.d("VALIDITY NO VALID")
            return false
        }

        val genderEdit = findViewById<AutoCompleteTextView>(R.id.input_gender).text.toString()
        if (genderEdit.isEmpty()) {
            Timber.d("VALIDITY NO VALID")
            return false
        }

        val dbo = findViewById<TextInputEditText>(R.id.input_dbo).text.toString()
        if (dbo.isEmpty()) {
            Timber.d("VALIDITY NO VALID")
            return false
        }

        val phone = findViewById<TextInputEditText>(R.id.input_phone).text.toString()
        if (phone.isEmpty()) {
            Timber.d("VALIDITY NO VALID")
            return false
        }

        Timber.d("VALIDITY VALID")
        findViewById<MaterialButton>(R.id.btn_lanjut).isEnabled = true
        return true
    }

}
