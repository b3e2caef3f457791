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

import kotlinx.android.synthetic.main.activity_o_t_p.*

import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

import timber.log.Timber

class OTPActivity : AppCompatActivity(), KodeinAware, RegisterCompleteListener {

    override val kodein by kodein()
    private val factory by instance<AppViewModelFactory>()

    private val viewModel by lazy { ViewModelProviders.of(this, factory).get(OTPViewModel::class.java) }

    private val email  by lazy { intent.getStringExtra("registration_email") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_o_t_p)
        val otp_act_code = intent.getStringExtra("registration_otp_act_code")  //getting Bundle data from previous Activity
        viewModel.registerCompleteListener = this

        otp_et.setOtpCompletionListener {
            Timber.d("ONCOMPLETED $it")
            otp_act_code?.let { it1 -> viewModel.acceptOtp(it, it1) }
        }
    }

    override fun onSuccess(user: User, token: String, expireAt: Long) {
        UserPreference.save(user, token, expireAt, null)
        val intent = Intent(this, ResultActivity::class.java)
        intent.putExtra("registration_success", true)
        intent.putExtra("registration_email", user.email)
        startActivity(intent)
        finish()
    }

    override fun onFailure(msg: String) {
        val intent = Intent(this, ResultActivity::class.java)
        intent.putExtra("registration_success", false)
        intent.putExtra("registration_email", email)
        startActivity(intent)
        finish()
        Toast.makeText(this, "Terjadi kesalahan, $msg", Toast.LENGTH_SHORT).show()
    }
}
