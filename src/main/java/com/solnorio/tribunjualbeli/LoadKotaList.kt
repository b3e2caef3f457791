/*
 * Suspending extension that fills lsKota with the cities of selectedProvince, looked up by its
 * parentId.
 */
package com.solnorio.tribunjualbeli

suspend fun MainActivity.loadKotaList(){
    lsKota = viewModel.getKotaProvince(selectedProvince!!.parentId)
}
