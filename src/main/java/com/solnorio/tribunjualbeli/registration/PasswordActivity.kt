/*
 * Handles the password step of registration. It takes the password and its confirmation, adds the
 * name, gender, date of birth, phone, email and short URL carried in the launching intent, and
 * passes all of them to PasswordViewModel.callRegister. In onCreate the activity makes itself the
 * view model's RegisterListener before the button is wired, so every result comes back through
 * onSuccess or onFailure. Two text watchers keep the continue button enabled only while both
 * fields hold equal text. A success that carries an OTP activation code opens OTPActivity with
 * that code and the email, then closes this screen.
 */
package com.solnorio.tribunjualbeli.registration

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.base.AppViewModelFactory
import com.solnorio.tribunjualbeli.networking.RegisterListener
import com.solnorio.tribunjualbeli.utils.Constant
import kotlinx.android.synthetic.main.activity_password.*
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance
import timber.log.Timber

class PasswordActivity : AppCompatActivity(), KodeinAware, RegisterListener{
    /**
     * The Kodein container comes from the Android context, and the factory on the next line is
     * resolved from it when first read.
     */
    override val kodein by kodein()
    private val factory : AppViewModelFactory by instance()
    /**
     * This is lazy, so the factory is only touched on first use, which is after onCreate has
     * attached the activity. ViewModelProviders returns the same PasswordViewModel for this
     * activity across configuration changes.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this, factory).get(PasswordViewModel::class.java)
    }

    /**
     * Email is a property rather than a local because onSuccess also forwards it to OTPActivity.
     */
    private val email: String? by lazy {
        intent.getStringExtra(Constant.REGISTRATION_EMAIL)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_password)

        // getStringExtra returns null for any key the previous screen did not put, so each of
        // these may be null.
        val name = intent.getStringExtra(Constant.REGISTRATION_NAME)
        val gender = intent.getStringExtra(Constant.REGISTRATION_GENDER)
        val dob = intent.getStringExtra(Constant.REGISTRATION_DOB)
        val phone = intent.getStringExtra(Constant.REGISTRATION_PHONE)
        val shortUrl = intent.getStringExtra(Constant.REGISTRATION_SHORTURL)

        Timber.d("REGISTRASI name $name")
        Timber.d("REGISTRASI dob $dob")
        Timber.d("REGISTRASI gender $gender")
        Timber.d("REGISTRASI phone $phone")
        Timber.d("REGISTRASI email $email")
        Timber.d("REGISTRASI shorturl $shortUrl")
        // This is set before any click is possible, so every callRegister result reaches this
        // activity.
        viewModel.registerListener = this@PasswordActivity
        validationPassword()
        btn_lanjut.setOnClickListener {
            btn_lanjut.isEnabled = false
            if (!name.isNullOrEmpty()){
                if (!gender.isNullOrEmpty()){
                    if (!dob.isNullOrEmpty()){
                        if (!phone.isNullOrEmpty()){
                            if (!email.isNullOrEmpty()){
                                if (!shortUrl.isNullOrEmpty()){
                                    viewModel.callRegister(
                                            name,
                                            gender,
                                            dob,
                                            phone,
                                            email!!,
                                            shortUrl,
                                            input_password.text.toString(),
                                            input_confirm_password.text.toString()
                                    )
                                }else{
                                    Toast.makeText(this, "Ada kekosongan data sebelumnya", Toast.LENGTH_SHORT).show()
                                }
                            }else{
                                Toast.makeText(this, "Ada kekosongan data sebelumnya", Toast.LENGTH_SHORT).show()
                            }
                        }else{
                            Toast.makeText(this, "Ada kekosongan data sebelumnya", Toast.LENGTH_SHORT).show()
                        }
                    }else{
                        Toast.makeText(this, "Ada kekosongan data sebelumnya", Toast.LENGTH_SHORT).show()
                    }
                }else{
                    Toast.makeText(this, "Ada kekosongan data sebelumnya", Toast.LENGTH_SHORT).show()
                }
            }else{
                Toast.makeText(this, "Ada kekosongan data sebelumnya", Toast.LENGTH_SHORT).show()
            }
            btn_lanjut.isEnabled = true
        }
    }

    // The continue button is only enabled while both password fields match
    private fun validationPassword() {
        input_confirm_password.addTextChangedListener(object : TextWatcher
        {
            override fun afterTextChanged(ed: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // s is the confirm field's new text, compared with the current password. With
                // password "abc", typing "ab" disables the button and "abc" enables it.
                btn_lanjut.isEnabled = input_password.text.toString() == s.toString()
            }
        })

        input_password.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(ed: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // This mirrors the watcher above, so editing either field updates the button.
                btn_lanjut.isEnabled = input_confirm_password.text.toString() == s.toString()
            }
        })
    }

    override fun onSuccess(msg: String?, shortUrl: String?, otpActCode: String?) {
        // A success without an OTP code is treated as a bad server response, and msg and shortUrl
        // are not used.
        if (otpActCode != null){
            val intent = Intent(this, OTPActivity::class.java)
            intent.putExtra(Constant.REGISTRATION_OTP_ACT_CODE, otpActCode)
            intent.putExtra(Constant.REGISTRATION_EMAIL, email)
            startActivity(intent)
            // finish removes this screen, so going back from OTPActivity does not return to it.
            finish()
        }else{
            Toast.makeText(this, "Terjadi kesalahan pada Server Response", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onFailure(msg: String?, status: Boolean?) {
        // A null msg appears in the toast as the text "null" through string interpolation.
        Toast.makeText(this, "Terjadi kesalahan, $msg", Toast.LENGTH_SHORT).show()
    }

}
