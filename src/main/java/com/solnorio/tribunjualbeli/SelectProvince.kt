/*
 * Takes the province at index checkedProvince as selectedProvince, logs it, shows its title in
 * pilih_provinsi, and then reloads the city list.
 */
package com.solnorio.tribunjualbeli

import androidx.appcompat.widget.AppCompatTextView
import com.solnorio.tribunjualbeli.utils.Coroutines
import timber.log.Timber

fun MainActivity.selectProvince(){
    selectedProvince = lsProvince[checkedProvince]
    Timber.d("SELECTED $selectedProvince")
    findViewById<AppCompatTextView>(R.id.pilih_provinsi).text = selectedProvince!!.title
    // loadKotaList suspends and reads selectedProvince, so it is launched here, after the
    // assignment above.
    Coroutines.main {
        loadKotaList()
    }
}
