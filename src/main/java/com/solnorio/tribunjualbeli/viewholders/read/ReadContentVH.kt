/*
 * Renders the HTML text of an article paragraph, a read-also link or a video URL inside a reading
 * list row, and opens a tapped link in a Custom Tab. bindData picks the text view by item kind and
 * hands the markup to buildText. buildText parses it, uses makeLinkClickable to replace every URL
 * span with a ClickableSpan, trims trailing whitespace and sets the result with link movement
 * enabled. A tap calls loadWithCustomTab with the span's URL. onRecycled hides both text views, so
 * a reused row shows only the view that its new item makes visible.
 */
package com.solnorio.tribunjualbeli.viewholders.read

import android.app.Activity
import android.content.ComponentName
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.base.BaseReadViewHolder
import com.solnorio.tribunjualbeli.base.ReadUIModel
import com.solnorio.tribunjualbeli.utils.ContentConjunction
import timber.log.Timber

class ReadContentVH(private val activity: Activity, itemView: View): BaseReadViewHolder(itemView) {
    override fun bindData(data: ReadUIModel, adRequest: AdManagerAdRequest?) {
        if (data is ReadUIModel.Content) {
            itemView.apply {
                // A content type other than these two makes no view visible here.
                if (data.typeContent == ReadUIModel.Content.Type.REGULAR_TEXT) {
                    findViewById<TextView>(R.id.text_content).visibility = View.VISIBLE
                    buildText(findViewById(R.id.text_content), data.contentText)
                } else if (data.typeContent == ReadUIModel.Content.Type.LINK_BACA){
                    findViewById<TextView>(R.id.text_baca).visibility = View.VISIBLE
                    buildText(findViewById(R.id.text_baca), data.contentText)
                }
            }
        } else if (data is ReadUIModel.Video) { // an embedded video is shown as a link to it
            // A null URL passes null, so buildText leaves the view unchanged. Otherwise the URL is
            // both the link target and its shown text: a URL u becomes an anchor to u whose text
            // is u.
            buildText(itemView.findViewById(R.id.text_content), data.url?.let { "<a href=\"$it\">$it</a>" })
        }
    }

    override fun onRecycled() {
        itemView.apply {
            findViewById<TextView>(R.id.text_content).visibility = View.GONE
            findViewById<TextView>(R.id.text_baca).visibility = View.GONE
        }
    }

    /**
     * Does nothing on null text. From API 24 the compact HTML mode is used, and below that the
     * one-argument fromHtml is used; both branches then do the same span swap and trim. The 1.3
     * line spacing multiplier and the 16 sp size are set on every call, and the view is made
     * visible even when the caller already did so.
     */
    private fun buildText(textView: TextView, text: String?) {
        if (text != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val spanned: Spanned = Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT)
                val strBuilder = SpannableStringBuilder(spanned)
                val urls = strBuilder.getSpans(0, spanned.length, URLSpan::class.java)
                for (span in urls) {
                    makeLinkClickable(strBuilder, span, activity)
                }
                textView.text = ContentConjunction.trimTrailingWhitespace(strBuilder)
                textView.movementMethod = LinkMovementMethod.getInstance()
            } else {
                val spanned: Spanned = Html.fromHtml(text)
                val strBuilder = SpannableStringBuilder(spanned)
                val urls = strBuilder.getSpans(0, spanned.length, URLSpan::class.java)
                for (span in urls) {
                    makeLinkClickable(strBuilder, span, activity)
                }
                textView.text = ContentConjunction.trimTrailingWhitespace(strBuilder)
                textView.movementMethod = LinkMovementMethod.getInstance()
            }
            textView.setLineSpacing(0f, 1.3f)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            textView.visibility = View.VISIBLE
        }
    }

    fun makeLinkClickable(strBuilder: SpannableStringBuilder, span: URLSpan, activity: Activity) {
        val start = strBuilder.getSpanStart(span)
        val end = strBuilder.getSpanEnd(span)
        val flags = strBuilder.getSpanFlags(span)
        val clickable: ClickableSpan = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Turns off the underline that the default link drawing adds and keeps the rest of
                // the styling from super.
                ds.isUnderlineText = false
            }

            override fun onClick(view: View) {
                try {
                    val urlnews = span.url
                    Timber.d("BLOG url $urlnews")
                    loadWithCustomTab(activity, urlnews)
                } catch (e: Exception) {
                    println("TextConjunction Error " + e.message)
                }
            }
        }
        // The new span takes the URL span's range and flags. The URL span is then removed, so a
        // tap runs only the new handler and not the URL span's own.
        strBuilder.setSpan(clickable, start, end, flags)
        strBuilder.removeSpan(span)
    }

    fun loadWithCustomTab(activity: Activity, urlnews: String) {
        var customTabsClient: CustomTabsClient? = null
        var customTabsSession : CustomTabsSession? = null
        val connection = object : CustomTabsServiceConnection() {
            // On connect, warms up the browser and starts a session, then unbinds so no
            // connection outlives the tap.
            override fun onCustomTabsServiceConnected(
                componentName: ComponentName,
                client: CustomTabsClient
            ) {
                customTabsClient = client
                customTabsClient!!.warmup(0L)
                customTabsSession = customTabsClient!!.newSession(null)
                activity.unbindService(this)
            }

            override fun onServiceDisconnected(name: ComponentName) {
                customTabsClient = null
            }
        }

        // The bind is asynchronous, and its callback runs later on the main thread. So the session
        // read below is still null here, and the builder gets no session.
        CustomTabsClient.bindCustomTabsService(activity, "com.android.chrome", connection)

        val customTabsIntent = CustomTabsIntent.Builder(customTabsSession)
            .setShowTitle(true)
            .setStartAnimations(activity, R.anim.slide_from_right, R.anim.slide_to_left)
            .setExitAnimations(activity, R.anim.slide_from_left, R.anim.slide_to_right)
            .setToolbarColor(activity.resources.getColor(R.color.colorPrimary))
            .enableUrlBarHiding()
            .build()

        customTabsIntent.launchUrl(activity, Uri.parse(urlnews))
    }
}
