/*
 * Reads and writes two values in the app's default SharedPreferences through property accessors.
 */
package com.solnorio.tribunjualbeli.utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

class DataPref(context: Context) {

    var pref: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    var dateFirstInstallation: String?
        get() = pref.getString("pref_date_first_installation", null)
        set(date) = pref.edit().putString("pref_date_first_installation",date).apply()


    var diffFromFirstinstallation: Int
        get() = pref.getInt("pref_free_ads_remains", 30)
        set(count) = pref.edit().putInt("pref_free_ads_remains",count).apply()
}
