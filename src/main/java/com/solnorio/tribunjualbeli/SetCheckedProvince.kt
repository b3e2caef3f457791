/*
 * Records the chosen province index, which selectProvince later uses to index lsProvince.
 */
package com.solnorio.tribunjualbeli

fun MainActivity.setCheckedProvince(value: Int){
    checkedProvince = value
}
