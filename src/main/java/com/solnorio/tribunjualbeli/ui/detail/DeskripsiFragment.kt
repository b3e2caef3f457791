/*
 * Shows a product description, passed in as an HTML string through the fragment arguments, in a
 * TextView with clickable links. newInstance stores the string in the arguments bundle, and
 * onCreate reads it back into deskripsi. Once the activity is created, drawUI parses the HTML,
 * passes it through ContentConjunction.trimTrailingWhitespace and sets LinkMovementMethod so URL
 * spans respond to taps. The API-level check chooses which Html.fromHtml overload parses the text.
 */
package com.solnorio.tribunjualbeli.ui.detail

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.utils.ContentConjunction

class DeskripsiFragment : Fragment() {

    /**
     * Null when the fragment was created without arguments or without the description key.
     */
    private var deskripsi: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            deskripsi = it.getString(EXTRA_DETAIL_DESKRIPSI)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.view_deskripsi, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Runs here rather than in onCreateView because drawUI calls requireView, which throws
        // until the view has been returned.
        drawUI()
    }

    private fun drawUI() {
        // The Html.fromHtml overload that takes flags needs API 24 (N). Older devices use the
        // one-argument form, and both branches otherwise do the same steps.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val spanned = Html.fromHtml(deskripsi, Html.FROM_HTML_MODE_COMPACT)
            val builder =
                SpannableStringBuilder(spanned)

            val urlSpans =
                builder.getSpans(
                    0,
                    spanned.length,
                    URLSpan::class.java
                )

            for (span in urlSpans) {
            }

            requireView().findViewById<TextView>(R.id.deskripsi_text)
                .setText(ContentConjunction.trimTrailingWhitespace(builder))
            // Without LinkMovementMethod the URL spans are drawn as links, but tapping them does
            // nothing.
            requireView().findViewById<TextView>(R.id.deskripsi_text).movementMethod =
                LinkMovementMethod.getInstance()
        } else {
            val spanned = Html.fromHtml(deskripsi)
            val builder =
                SpannableStringBuilder(spanned)

            val urlSpans =
                builder.getSpans(
                    0,
                    spanned.length,
                    URLSpan::class.java
                )

            for (span in urlSpans) {
            }

            requireView().findViewById<TextView>(R.id.deskripsi_text)
                .setText(ContentConjunction.trimTrailingWhitespace(builder))
            requireView().findViewById<TextView>(R.id.deskripsi_text).movementMethod =
                LinkMovementMethod.getInstance()
        }
    }

    companion object {
        const val EXTRA_DETAIL_DESKRIPSI = "extra_detail_deskripsi"

        /**
         * The framework keeps arguments set here across fragment recreation, so onCreate can read
         * the description again after a configuration change.
         */
        fun newInstance(deskripsi: String) =
            DeskripsiFragment().apply {
                val bundle = Bundle()
                bundle.putString(EXTRA_DETAIL_DESKRIPSI, deskripsi)
                arguments = bundle
            }
    }
}
