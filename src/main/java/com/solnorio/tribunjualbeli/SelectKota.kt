/*
 * Takes the city at index checkedKota from lsKota as selectedCity and shows its title in
 * pilih_kota.
 */
package com.solnorio.tribunjualbeli

import androidx.appcompat.widget.AppCompatTextView

fun MainActivity.selectKota(){
    selectedCity = lsKota!![checkedKota]
    findViewById<AppCompatTextView>(R.id.pilih_kota).text = selectedCity!!.title
}
