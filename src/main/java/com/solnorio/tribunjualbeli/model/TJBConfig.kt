/*
 * Configuration holding the no-ads period.
 */
package com.solnorio.tribunjualbeli.model

import java.io.Serializable

data class TJBConfig(
    var noAdsPeriod: Int = 0
): Serializable{
    /**
     * Equal counts show ads: with noAdsPeriod 3, a value of 3 gives true and 2 gives false.
     */
    fun displayAdsInThisPeriod(diffInstallment: Int): Boolean{
        return diffInstallment >= noAdsPeriod
    }
}
