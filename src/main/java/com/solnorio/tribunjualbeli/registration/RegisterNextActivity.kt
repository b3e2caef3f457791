/*
 * Second registration step: it reads the four values from the intent, collects an email address,
 * and asks RegisterNextViewModal to check it. A TextWatcher keeps charEmail current and enables
 * the continue button only while the email field is non-empty. The button requires an email that
 * passes Util's isValidEmail and a checked agreement box, then calls sendVerification and disables
 * itself until the view model answers through the RegisterListener callbacks. A "Success" message
 * moves to PasswordActivity with all values plus the email and short URL; any other outcome
 * re-enables the button.
 */
package com.solnorio.tribunjualbeli.registration

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.base.AppViewModelFactory
import com.solnorio.tribunjualbeli.networking.RegisterListener
import com.solnorio.tribunjualbeli.utils.Constant
import com.solnorio.tribunjualbeli.utils.Util

import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

import timber.log.Timber

class RegisterNextActivity : AppCompatActivity(), KodeinAware, RegisterListener {
    override val kodein by kodein()

    private val factory: AppViewModelFactory by instance()

    /**
     * The view model is created lazily on first access in onCreate, once Kodein can resolve the
     * factory; ViewModelProviders keeps the same instance across configuration changes.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this, factory).get(RegisterNextViewModal::class.java)
    }

    // Value from Register
    private var name: String? = null
    private var gender: String? = null
    private var dob: String? = null
    private var phone: String? = null

    // Value
    private var charEmail: CharSequence? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_next)

        // Value Getter
        name = intent.getStringExtra(Constant.REGISTRATION_NAME)
        gender = intent.getStringExtra(Constant.REGISTRATION_GENDER)
        dob = intent.getStringExtra(Constant.REGISTRATION_DOB)
        phone = intent.getStringExtra(Constant.REGISTRATION_PHONE)

        Timber.d("REGISTER $name $gender $dob $phone")

        // The listener is registered before any sendVerification call, so responses reach this
        // activity.
        viewModel.registerNextListener = this

        validationAction()

        findViewById<MaterialButton>(R.id.btn_lanjut)
                .setOnClickListener {
                    // The email is checked before the agreement box; either failure shows a toast
                    // and leaves the button enabled.
                    if (!with(Util) { charEmail.isValidEmail() }) {
                        Toast.makeText(this, "Email tidak valid", Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    } else {
                        if (!findViewById<CheckBox>(R.id.deal_btn).isChecked) {
                            Toast.makeText(this, "Belum menyetujui Policy diatas", Toast.LENGTH_SHORT).show()
                            return@setOnClickListener
                        }
                        viewModel.sendVerification(
                                charEmail.toString(),
                                name!!)

                        // The button is disabled to block repeat requests while one is pending;
                        // onSuccess and onFailure both enable it again.
                        findViewById<MaterialButton>(R.id.btn_lanjut).isEnabled = false

                    }
                }
    }

    private fun validationAction() {
        findViewById<TextInputEditText>(R.id.input_email)
                .addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(et: Editable?) {
                        // The button is disabled when the field is empty and enabled for any other
                        // length.
                        findViewById<MaterialButton>(R.id.btn_lanjut).isEnabled = !(et?.length == 0 || et == null)
                    }
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(cs: CharSequence?, start: Int, before: Int, count: Int) {
                        // This stores the CharSequence handed to the watcher, which the click
                        // handler and onSuccess later read with toString.
                        charEmail = cs
                    }
                })
    }

    override fun onSuccess(msg: String?, shortUrl: String?, otpActCode: String?) {
        // Only the exact message "Success" moves on. Any other message from a successful response
        // is shown as an error on the email field, which then takes focus.
        if (msg == "Success") {
            val i = Intent(this, PasswordActivity::class.java)
            i.putExtra(Constant.REGISTRATION_NAME, name)
            i.putExtra(Constant.REGISTRATION_PHONE, phone)
            i.putExtra(Constant.REGISTRATION_DOB, dob)
            i.putExtra(Constant.REGISTRATION_GENDER, gender)
            i.putExtra(Constant.REGISTRATION_EMAIL, charEmail.toString())
            i.putExtra(Constant.REGISTRATION_SHORTURL, shortUrl)
            startActivity(i)
            finish()
        } else {
            findViewById<TextInputEditText>(R.id.input_email).setError(msg)
            findViewById<TextInputEditText>(R.id.input_email).requestFocus()
        }
        // This runs on both branches, including after finish.
        findViewById<MaterialButton>(R.id.btn_lanjut).isEnabled = true
    }

    /**
     * The status argument is ignored; the message is shown in a toast.
     */
    override fun onFailure(msg: String?, status: Boolean?) {
        Toast.makeText(this, "Kesalahan $msg", Toast.LENGTH_SHORT).show()
        findViewById<MaterialButton>(R.id.btn_lanjut).isEnabled = true
    }
}
