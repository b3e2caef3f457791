/*
 * Debug screen whose handlers clear the Hawk-stored session or log the stored user through
 * UserPreference.
 */
package com.solnorio.tribunjualbeli

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import timber.log.Timber

class TestActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)
    }

    /**
     * Each handler takes a View, which matches the signature used for handlers bound from a
     * layout's onClick attribute.
     */
    fun deleteHawk(view: View){
        UserPreference.remove()
    }

    fun showHawk(view: View) {
        Timber.d("Isi User -> ${UserPreference.getUser()}")
    }

    fun inputToHawk(view: View) {
    }
}
