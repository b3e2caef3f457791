/*
 * Full-screen dialog that pages through image URLs with a dot indicator, and each page is a
 * zoomable image. newInstance stores the URLs in the arguments. onViewCreated reads them back,
 * fills a ZoomFragmentAdapter and links the pager to the dots, and onStart stretches the window.
 * The adapter builds one ZoomInnerFragment per URL, and each one loads its bitmap with Picasso
 * into a Target and hands it to an ImageViewTouch.
 */
package com.solnorio.tribunjualbeli.widget

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator
import com.solnorio.tribunjualbeli.R
import it.sephiroth.android.library.imagezoom.ImageViewTouch

class ZoomFragmentDialog : DialogFragment() {

    companion object {
        private const val NEW_ORDERED_IMAGES = "new_ordered_images"

        /**
         * The array goes into the arguments rather than a field so the fragment manager can
         * restore it when the dialog is recreated. Its order is the page order.
         */
        fun newInstance(newOrderImages: Array<String>): ZoomFragmentDialog {
            val args = Bundle().apply {
                putStringArray(NEW_ORDERED_IMAGES, newOrderImages)
            }
            val zoomDialogFragment = ZoomFragmentDialog()
            zoomDialogFragment.arguments = args

            return zoomDialogFragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.zoom_fragment_dialog, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val images = arguments?.getStringArray(NEW_ORDERED_IMAGES)

        // With no array, the pager gets no adapter and shows nothing.
        images?.let {
            val pagerAdapter = ZoomFragmentAdapter(this)
            pagerAdapter.addImages(it)
            view.findViewById<ViewPager2>(R.id.pager_zoom).adapter = pagerAdapter

            val dotsIndicator = view.findViewById<DotsIndicator>(R.id.page_indicator)
            val viewPager = view.findViewById<ViewPager2>(R.id.pager_zoom)
            // The dots follow the pager's adapter, so three URLs give three dots.
            dotsIndicator.setViewPager2(viewPager)
        }
    }

    override fun onStart() {
        super.onStart()

        // Runs after super.onStart, so the dialog's window exists. MATCH_PARENT in both directions
        // replaces the default dialog size and fills the screen.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * FragmentStateAdapter calls createFragment for each position below getItemCount, so images
     * must hold an entry for every page.
     */
    class ZoomFragmentAdapter(fragment: DialogFragment) : FragmentStateAdapter(fragment) {
        private val images = mutableListOf<String>()

        override fun getItemCount(): Int = images.size

        override fun createFragment(position: Int): Fragment {
            // Each page gets its own fragment carrying only its URL, so position 1 loads
            // images[1].
            return ZoomInnerFragment.newInstance(images[position])
        }

        /**
         * Replaces the list instead of appending to it, then notifies so the pager rebuilds its
         * pages.
         */
        fun addImages(lsImage: Array<String>) {
            if (images.size > 0) {
                images.clear()
            }
            images.addAll(lsImage)
            notifyDataSetChanged()
        }

        /**
         * Fragment inside the Fragment
         */
        class ZoomInnerFragment : Fragment() {
            /**
             * Kept in a field because Picasso holds a Target only weakly.
             */
            private var target: Target? = null

            companion object {
                const val EXTRA_IMAGE_ZOOM = "extra_image_zoom"

                fun newInstance(imageStr: String): ZoomInnerFragment {
                    val zoomInnerFragment = ZoomInnerFragment()
                    val bundle = Bundle()
                    bundle.putString(EXTRA_IMAGE_ZOOM, imageStr)

                    zoomInnerFragment.arguments = bundle

                    return zoomInnerFragment
                }
            }

            override fun onCreateView(
                inflater: LayoutInflater, container: ViewGroup?,
                savedInstanceState: Bundle?
            ): View? {
                return inflater.inflate(R.layout.zoom_fragment, container, false)

            }

            /**
             * The URL comes from the arguments set in newInstance. A missing URL skips loading and
             * leaves the zoom view as the layout defines it.
             */
            override fun onActivityCreated(savedInstanceState: Bundle?) {
                super.onActivityCreated(savedInstanceState)

                val imageUrl = this.arguments?.getString(EXTRA_IMAGE_ZOOM)

                imageUrl?.let {
                    target = object : Target {
                        // Prepare and failure do nothing, so a failed download shows no
                        // placeholder or error image.
                        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                        }

                        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                        }

                        // A null bitmap is skipped. Otherwise it goes to the ImageViewTouch with
                        // no starting matrix.
                        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                            bitmap?.let {
                                // The view may already be gone when the image arrives
                                view?.findViewById<ImageViewTouch>(R.id.image_view_zoom)?.setImageBitmap(
                                    it,
                                    null, -1f, -1f
                                )
                            }
                        }
                    }
                    Picasso.get().load(imageUrl).into(target!!)
                }
            }
        }
    }
}
