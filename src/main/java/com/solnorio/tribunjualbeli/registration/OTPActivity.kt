/*
 * Collects the OTP the user enters and hands it, with the activation code from the launching
 * intent, to OTPViewModel. The activity registers itself as the view model's
 * RegisterCompleteListener before the OTP field can fire. Either callback then opens
 * ResultActivity with a success flag and an email, and closes this screen.
 */
package com.solnorio.tribunjualbeli.registration

import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders

import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.UserPreference
import com.solnorio.tribunjualbeli.base.AppViewModelFactory
import com.solnorio.tribunjualbeli.networking.RegisterCompleteListener
import com.solnorio.tribunjualbeli.networking.User
import com.solnorio.tribunjualbeli.utils.Constant

import kotlinx.android.synthetic.main.activity_o_t_p.*

import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

import timber.log.Timber

class OTPActivity : AppCompatActivity(), KodeinAware, RegisterCompleteListener {

    override val kodein by kodein()
    private val factory by instance<AppViewModelFactory>()

    /**
     * Created on first use in onCreate, by which time the injected factory can be resolved.
     */
    private val viewModel by lazy { ViewModelProviders.of(this, factory).get(OTPViewModel::class.java) }

    /**
     * Read lazily and used only on the failure path, because onSuccess takes the email from the
     * returned user.
     */
    private val email  by lazy { intent.getStringExtra(Constant.REGISTRATION_EMAIL) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_o_t_p)
        val otpActCode = intent.getStringExtra(Constant.REGISTRATION_OTP_ACT_CODE)  //getting Bundle data from previous Activity
        // Must be set before any OTP completes, or the view model's results would be dropped.
        viewModel.registerCompleteListener = this

        otp_et.setOtpCompletionListener {
            Timber.d("ONCOMPLETED $it")
            // If the intent had no activation code, completed OTPs are ignored and no request is
            // made.
            otpActCode?.let { actCode -> viewModel.acceptOtp(it, actCode) }
        }
    }

    override fun onSuccess(user: User, token: String, expireAt: Long) {
        // The fourth argument is passed as null.
        UserPreference.save(user, token, expireAt, null)
        val intent = Intent(this, ResultActivity::class.java)
        intent.putExtra(Constant.REGISTRATION_SUCCESS, true)
        intent.putExtra(Constant.REGISTRATION_EMAIL, user.email)
        startActivity(intent)
        finish()
    }

    /**
     * The email extra may be null if the launching intent did not carry it.
     */
    override fun onFailure(msg: String) {
        val intent = Intent(this, ResultActivity::class.java)
        intent.putExtra(Constant.REGISTRATION_SUCCESS, false)
        intent.putExtra(Constant.REGISTRATION_EMAIL, email)
        startActivity(intent)
        finish()
        // The server or exception message is appended to the fixed prefix.
        Toast.makeText(this, "Terjadi kesalahan, $msg", Toast.LENGTH_SHORT).show()
    }
}
