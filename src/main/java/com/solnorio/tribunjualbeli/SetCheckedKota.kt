/*
 * Records the chosen city index, which selectKota later uses to index lsKota.
 */
package com.solnorio.tribunjualbeli

fun MainActivity.setCheckedKota(value: Int){
    checkedKota = value
}
