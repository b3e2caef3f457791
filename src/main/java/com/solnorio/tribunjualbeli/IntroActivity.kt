/*
 * Intro screen that sets the activity_intro layout in onCreate and then runs checkUserExpire.
 */
package com.solnorio.tribunjualbeli

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import java.util.Calendar

class IntroActivity : AppCompatActivity() {



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro)
        // This runs after setContentView, so the layout is already in place when the expiry check
        // starts.
        checkUserExpire()



    }

    private fun checkUserExpire(){
        UserPreference.getExpiredAt()
        val dateNow = Calendar.getInstance()
        val dateExpired = Calendar.getInstance()

        dateExpired[Calendar.YEAR]
        dateNow[Calendar.YEAR]
    }




}
