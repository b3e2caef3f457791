/*
 * Formats, parses and compares dates written as dd/MM/yyyy text in the default locale.
 */
package com.solnorio.tribunjualbeli.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

object DateUtil {
    fun currentDatedddMMyyyy() : String {
        val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        return sdf.format(Date())
    }

    fun strDateddMMyyyy(dateStr: String): Date? {
        val formatter = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        try {
            return formatter.parse(dateStr)
        } catch (e: ParseException) {
            // A string not in dd/MM/yyyy form falls through to the null return.
            e.printStackTrace()
        }
        return  null
    }

    fun diffTwoDate(dateInstallation: Date, dateNow: Date): Int {
        val diff: Long = dateNow.time - dateInstallation.time
        // Counts whole days, truncated: dates 36 hours apart give 1, and a dateNow before
        // dateInstallation gives a negative count.
        return TimeUnit.MILLISECONDS.toDays(diff).toInt()
    }
}
