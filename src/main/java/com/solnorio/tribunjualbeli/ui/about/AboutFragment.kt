/*
 * Shows the about page by loading a bundled HTML asset into a WebView. The inflated view is cached
 * in root, so a later onCreateView call on the same fragment instance reuses that view tree
 * instead of inflating again. onViewCreated reconfigures the WebView and reloads the asset each
 * time it runs. ChromeClient supplies a fallback video poster, and config callbacks from
 * BaseFragment are ignored.
 */
package com.solnorio.tribunjualbeli.ui.about

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebViewClient
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.base.BaseFragment
import com.solnorio.tribunjualbeli.model.TJBConfig
import kotlinx.android.synthetic.main.fragment_about.*

class AboutFragment : BaseFragment() {

    // Kept across onCreateView calls so the layout is inflated at most once per fragment instance.
    private var root: View? = null

    override fun configObjCallback(tjbConfig: TJBConfig) {

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_about, container, false)
        }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here rather than in onCreateView because the synthetic web_about lookup needs the
        // fragment's view to exist already.
        loadWebview("file:///android_asset/aboutus.html")
    }

    // Has no overrides, but setting any WebViewClient keeps link navigation inside this WebView
    // rather than handing URLs to another app.
    class WebReadingClient : WebViewClient()

    inner class ChromeClient : WebChromeClient() {
        override fun getDefaultVideoPoster(): Bitmap? {
            // When super returns null, the launcher icon decoded from resources is used as the
            // poster; otherwise the platform poster is kept.
            return if (super.getDefaultVideoPoster() == null) {
                BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
            } else super.getDefaultVideoPoster()
        }
    }

    private fun loadWebview(path: String) {

        web_about.webViewClient = WebReadingClient()
        web_about.webChromeClient = ChromeClient()

        web_about.settings.javaScriptEnabled = true

        web_about.settings.setAppCacheEnabled(true)
        web_about.settings.domStorageEnabled = true
        web_about.settings.javaScriptCanOpenWindowsAutomatically = true
        web_about.settings.setSupportMultipleWindows(true)
        // Zoom is turned off in two ways, through gesture support here and through the built-in
        // controls on the next line.
        web_about.settings.setSupportZoom(false)
        web_about.settings.builtInZoomControls = false

        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // Sets a cookie string carrying the SameSite=None and Secure attributes for the asset URL.
        cookieManager.setCookie(path, "SameSite=None; Secure")

        // mixedContentMode and setAcceptThirdPartyCookies are only available from API 21, so they
        // sit behind this SDK check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            web_about.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            cookieManager.setAcceptThirdPartyCookies(web_about, true)
        }
        web_about.loadUrl(path)
    }
}
