/*
 * Stateless helpers shared across the app. Extension functions on Context and AppCompatActivity
 * report install state and connectivity. Plain functions validate email text, split names, build a
 * YouTube thumbnail URL, turn regex matches into links, map product types to background drawables
 * and format prices in rupiah. Each function stands alone and none relies on another.
 */
package com.solnorio.tribunjualbeli.utils

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.text.util.Linkify
import android.util.Patterns
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.solnorio.tribunjualbeli.R
import java.text.NumberFormat
import java.util.Currency
import java.util.regex.Pattern

object Util {

    /**
     * Ambil first time install
     *
     */
    fun Context.isFirstInstall(): Boolean {

        // Defaults to true, so a failed package lookup counts as a first install.
        var isFirstInstall = true

        try {
            // Equal install and update times mean the app has not been updated since it was
            // installed.
            isFirstInstall = packageManager.getPackageInfo(
                packageName,
                0
            ).firstInstallTime == packageManager.getPackageInfo(packageName, 0).lastUpdateTime
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return isFirstInstall
    }

    fun arrName(fullname: String): List<String> {
        // Splits on single spaces, so two spaces in a row produce an empty entry.
        return fullname.split(" ")
    }

    fun AppCompatActivity.isNetworkConnected(): Boolean {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Only checks that an active network exists, not that it reaches the internet.
        return cm.activeNetworkInfo != null
    }

    /**
     * Null and empty text return false before the pattern is applied.
     */
    fun CharSequence?.isValidEmail(): Boolean =
        !isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(this).matches()

    fun getUrlforYoutubeThumbnail(idYoutube: String): String {
        val urlTemplate = "https://i.ytimg.com/vi/#{id}/hqdefault.jpg"
        return urlTemplate.replace("#{id}", idYoutube)
    }

    fun addLinks(textView: TextView?, linkThis: String?, toThis: String) {

        // linkThis is compiled as a regular expression, not literal text. Every match is accepted,
        // and the transform returns an empty string, so each match links to exactly toThis.
        val pattern = Pattern.compile(linkThis)
        if (textView != null) {
            Linkify.addLinks(
                textView,
                pattern,
                toThis,
                { s, start, end -> true },
                { match, url -> "" })
        }
    }

    fun resolveBgImage(typeProd: Constant.ProductType): Int {
        return when (typeProd) {
            Constant.ProductType.MOBIL -> R.drawable.bg_car
            Constant.ProductType.MOTOR -> R.drawable.bg_bike
            Constant.ProductType.HANDPHONE -> R.drawable.bg_phone
            Constant.ProductType.PROPERTY -> R.drawable.bg_prperty
            else -> throw TjbExceptions("Tidak terdapat background untuk Type ini")
        }
    }

    fun formattedPrice(harga: String): String? {
        var priceFormat: String?= null
        try {
            // Grouping follows the device locale; where it prints the currency code, 1500000
            // becomes "IDR1,500,000" and then "Rp.1,500,000".
            priceFormat = with(NumberFormat.getCurrencyInstance()) {
                val amount = harga.toDouble()
                maximumFractionDigits = 0
                currency = Currency.getInstance("IDR")
                format(amount).replace("IDR", "Rp.")
            }
        } catch (e: Exception) {
            // Unparseable price yields null
        }
        return priceFormat
    }

}
