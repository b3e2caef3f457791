/*
 * Embeds a Facebook comments plugin for one article URL in a WebView and hosts the login popups
 * the plugin opens. The init block configures the main WebView and turns on cookies. It then loads
 * an inline HTML page under the m.facebook.com origin so the SDK script can run there. When the
 * page opens a window, UriChromeClient builds mWebViewPop, adds it to commentFrame and returns it
 * through the WebViewTransport message. When a page in either view finishes at the close-popup
 * reload URL, UriWebViewClient removes the popup after 600 ms and builds a new FbComment, whose
 * init reloads the plugin in the same WebView.
 */
package com.solnorio.tribunjualbeli.utils

import android.content.Context
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Handler
import android.os.Message
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebView.WebViewTransport
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.solnorio.tribunjualbeli.R
import timber.log.Timber

class FbComment(private val webView: WebView, private val urlArticle: String, private val context: Context, private val commentFrame: FrameLayout) {

    /**
     * Assigned only in onCreateWindow; reading it before any popup exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mWebViewPop: WebView

    private inner class UriWebViewClient :WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            val uri = Uri.parse(url)
            return uri.host != "m.facebook.com"
        }

        /**
         * Defers to the default handling, which cancels the load on an SSL error.
         */
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            super.onReceivedSslError(view, handler, error)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // The login popup has closed: drop it and reload the comment plugin
            if (url!!.contains("/plugins/close_popup.php?reload")) {
                // Handler() binds to the calling thread's Looper, which is the UI thread in this
                // callback, so the removal runs there 600 ms later.
                val handler = Handler()
                handler.postDelayed({
                    commentFrame.removeView(mWebViewPop)
                    // The new instance is not kept; its effect comes from its init block resetting
                    // the clients and reloading the HTML into the same webView.
                    FbComment(webView, urlArticle, context, commentFrame)
                }, 600)
            }


        }

    }

    private inner class UriChromeClient : WebChromeClient() {
        override fun onCloseWindow(window: WebView?) {
        }

        override fun onCreateWindow(
            view: WebView?,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message?
        ): Boolean {
            // Each window request creates a fresh WebView and replaces any earlier reference held
            // in mWebViewPop.
            mWebViewPop = WebView(context)
            mWebViewPop.webViewClient = WebViewClient()
            mWebViewPop.isVerticalScrollBarEnabled = false
            mWebViewPop.isHorizontalScrollBarEnabled = false
            mWebViewPop.webViewClient = UriWebViewClient()
            // Reusing this chrome client sends nested window requests and console messages from
            // the popup through the same handlers.
            mWebViewPop.webChromeClient = this
            mWebViewPop.isClickable = true
            mWebViewPop.settings.javaScriptEnabled = true
            mWebViewPop.settings.domStorageEnabled = true
            mWebViewPop.settings.setSupportZoom(false)
            mWebViewPop.settings.builtInZoomControls = false
            mWebViewPop.settings.setSupportMultipleWindows(true)
            mWebViewPop.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            )
            commentFrame.addView(mWebViewPop)
            // Handing the new view back through the transport and sending the message completes
            // window creation. Returning true tells WebView a window was created; a null resultMsg
            // throws here.
            val transport: WebViewTransport = resultMsg!!.obj as WebViewTransport
            transport.webView = mWebViewPop
            resultMsg.sendToTarget()


            return true
        }

        /**
         * Returning true marks the message as handled, so WebView's default console logging is
         * skipped.
         */
        override fun onConsoleMessage(cm: ConsoleMessage?): Boolean {
            Timber.i("onConsoleMessage: " + cm?.message())
            return true
        }
    }

    init {

        webView.webViewClient = UriWebViewClient()
        webView.webChromeClient = UriChromeClient()
        webView.settings.javaScriptEnabled = true
        webView.settings.setAppCacheEnabled(true)
        webView.settings.domStorageEnabled = true
        // Both the automatic-window setting and multiple-window support are needed for the page's
        // window.open to reach onCreateWindow.
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.setSupportMultipleWindows(true)
        webView.settings.setSupportZoom(false)
        webView.isClickable = true
        webView.settings.builtInZoomControls = false


        CookieManager.getInstance().setAcceptCookie(true)

        // On API 21 and above, third-party cookies must be allowed per WebView, and mixed HTTP
        // content is blocked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        }
        Timber.d("RUDI FACEBOOK %s", urlArticle)

        // The SDK script takes the app id from resources. The comments div points at urlArticle,
        // shows 10 posts and orders them newest first.
        val html = "<!doctype html> " +
                "<html lang=\"en\"> " +
                "<head></head> " +
                "<body> " +
                "<div id=\"fb-root\"></div> " +
                "<script async defer crossorigin=\"anonymous\" src=\"https://connect.facebook.net/id_ID/sdk.js#xfbml=1&version=v5.0&appId=${webView.context.getString(R.string.facebook_app_id)}&autoLogAppEvents=1\"></script>" +
                "<div class=\"fb-comments\" data-href=\"$urlArticle\" data-numposts=\"10\" data-order-by=\"reverse_time\"></div> " +
                "</body> " +
                "</html>"


        // The base URL gives the page the m.facebook.com origin, the same host that
        // shouldOverrideUrlLoading lets load.
        webView.loadDataWithBaseURL("https://m.facebook.com", html, "text/html", "UTF-8",null)
        // The value is in pixels.
        webView.minimumHeight = 200

    }
}
