/*
 * Shows the outcome of an account activation from two intent extras. On success it shows a
 * continue button and starts a countdown coroutine that opens the main screen. The button cancels
 * that countdown and opens the main screen itself. On failure it shows a red message and a retry
 * button that goes back to registration. Either way, a sign-up analytics event is logged on an IO
 * coroutine.
 */
package com.solnorio.tribunjualbeli.registration

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.solnorio.tribunjualbeli.MainActivity
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.base.BaseLoginActivity
import com.solnorio.tribunjualbeli.utils.Constant
import com.solnorio.tribunjualbeli.utils.Coroutines
import kotlinx.android.synthetic.main.activity_result.*
import kotlinx.coroutines.delay
import timber.log.Timber

class ResultActivity : BaseLoginActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result)

        val registrationEmail = intent.getStringExtra(Constant.REGISTRATION_EMAIL)
        // A missing success extra falls back to false, so the failure branch is shown.
        val statusSukses = intent.getBooleanExtra(Constant.REGISTRATION_SUCCESS, false)

        Timber.d("STATUS REGISTRASI $registrationEmail")
        Timber.d("STATUS SUCCESS $statusSukses")

        if(statusSukses) {
            btn_lanjut.visibility = View.VISIBLE
            btn_lanjut.isEnabled = true
            text_berhasil.text = "KG Media ID baru dengan email $registrationEmail berhasil didaftarkan"
            // Count down, then open the main screen as a fresh task; the button opens it at once
            val countdown = Coroutines.main {
                for (timer in 1..4) {
                    // The count runs down from 4: timer 1 gives 4 and timer 4 gives 1, each shown
                    // for one second before openMain runs.
                    val counter = 5-timer
                    text_second.text = "Jika dalam $counter detik halaman ini belum keload, klik dibawah"
                    delay(1000)
                }
                openMain()
            }
            btn_lanjut.setOnClickListener {
                // Cancelling first stops the countdown from calling openMain a second time after
                // the button has already done so.
                countdown.cancel()
                openMain()
            }

        } else {
            btn_ulang.visibility = View.VISIBLE
            text_berhasil.text = "KG Media ID dengan email $registrationEmail gagal diaktivasi karena masa berlaku link telah berakhir."
            text_berhasil.setTextColor(ContextCompat.getColor(this, R.color.colorRed))
            text_second.text = "Periksa kembali email yang telah dikirimkan atau tekan timbil dibawah unutk mengirimkan ulang email aktivasi"

            btn_ulang.setOnClickListener {
                startActivity(Intent(this@ResultActivity, RegisterActivity::class.java))
                // Finishing removes this result screen, so pressing back from registration does
                // not return to it.
                finish()
            }
        }
        Coroutines.io {
            firebaseLogEvent.eventSignUp()
        }
    }

    private fun openMain() {
        val toMain = Intent(this@ResultActivity, MainActivity::class.java)
        // NEW_TASK together with CLEAR_TASK drops every existing activity in the task, so back
        // from the main screen does not lead to registration.
        toMain.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(toMain)
        finish()
    }
}
