/*
 * Shows the password-recovery web page inside the screen's WebView, or a refresh layer when there
 * is no connection. onCreate decides which of the two views is visible and only calls loadWebView
 * when online. loadWebView sets up the WebView settings and cookies before the page loads.
 * ChromeClient supplies a video poster image when the platform returns none.
 */
package com.solnorio.tribunjualbeli.registration

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.utils.Util

import kotlinx.android.synthetic.main.activity_forgotpassword.*

class ForgotpasswordActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgotpassword)

        // The check runs once, in onCreate. If there is no connection, only the refresh layer is
        // made visible and nothing is loaded.
        if (with(Util) { isNetworkConnected() }) {
            layer_refresh.visibility = View.GONE
            webview_forget.visibility = View.VISIBLE
            loadWebView("https://account.portal.example/forgot-password")
        } else {
            layer_refresh.visibility = View.VISIBLE
        }
    }

    // Every client, setting and cookie is applied before loadUrl so the first request already uses
    // them.
    private fun loadWebView(url: String) {

        webview_forget.webViewClient = WebViewClient()
        webview_forget.webChromeClient = ChromeClient()
        webview_forget.settings.setAppCacheEnabled(true)
        webview_forget.settings.domStorageEnabled = true
        // These two settings let page scripts ask to open new windows.
        webview_forget.settings.javaScriptCanOpenWindowsAutomatically = true
        webview_forget.settings.setSupportMultipleWindows(true)
        webview_forget.settings.setSupportZoom(false)
        webview_forget.settings.builtInZoomControls = false
        // mixedContentMode exists only from Lollipop on. Older devices keep their platform
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview_forget.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        CookieManager.getInstance().let { cookieManager ->
            cookieManager.setAcceptCookie(true)
            // The cookie string is stored against the same url that is loaded below.
            cookieManager.setCookie(url, "SameSite=None; Secure")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Third-party cookies are allowed only for this WebView instance, and only on
                // Lollipop and later.
                cookieManager.setAcceptThirdPartyCookies(webview_forget, true)
            }
        }

        webview_forget.loadUrl(url)
    }

    // Inner class, so it can reach the activity's resources.
    inner class ChromeClient : WebChromeClient() {
        /**
         * Falls back to the launcher icon only when the default poster is null. Otherwise the
         * default is returned unchanged.
         */
        override fun getDefaultVideoPoster(): Bitmap? {
            if (super.getDefaultVideoPoster() == null) {
                return BitmapFactory
                    .decodeResource(resources, R.mipmap.ic_launcher)
            }
            return super.getDefaultVideoPoster()
        }
    }
}
