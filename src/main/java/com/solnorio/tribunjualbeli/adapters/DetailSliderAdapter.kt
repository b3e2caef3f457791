/*
 * Backs a ViewPager2 image gallery for the detail screen. addImages replaces the URL list,
 * createFragment builds one SliderImageFragment per URL, and each page loads its image with
 * Picasso. Every page carries the full URL array in its arguments, so tapping it can open
 * ZoomFragmentDialog with all the images.
 */
package com.solnorio.tribunjualbeli.adapters

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.squareup.picasso.Picasso
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.ui.detail.DetailFragment
import com.solnorio.tribunjualbeli.widget.ZoomFragmentDialog
import timber.log.Timber

class DetailSliderAdapter(fragment: DetailFragment) : FragmentStateAdapter(fragment) {
    private val images = mutableListOf<String>()

    /**
     * This replaces the list rather than appending to it, then notifies so ViewPager2 rebuilds its
     * pages from the new list.
     */
    fun addImages(lsImage: List<String>) {
        if (images.size > 0) images.clear()
        images.addAll(lsImage)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return images.size
    }

    override fun createFragment(position: Int): Fragment {
        // Every page gets the whole list as an array, so it can build the zoom list without a
        // reference back to the adapter.
        return SliderImageFragment.newInstance(images[position], images.toTypedArray())
    }

    class SliderImageFragment : Fragment() {
        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
        ): View {
            return inflater.inflate(R.layout.item_slide_image, container, false)
        }

        /**
         * Arguments are read here, after onCreateView, so view is already inflated; the !! on the
         * ImageView relies on that.
         */
        override fun onActivityCreated(savedInstanceState: Bundle?) {
            super.onActivityCreated(savedInstanceState)
            val image = arguments?.getString(EXTRA_SLIDER_IMAGE)
            val arrImage = arguments?.getStringArray(EXTRA_SLIDER_ARR_IMAGE)
            image?.let { img ->
                Picasso.get().load(img)
                    .placeholder(R.drawable.ic_tjb_grey)
                    .error(R.drawable.ic_tjb_colored)
                    .into(view?.findViewById<ImageView>(R.id.image_slide))

                view?.findViewById<ImageView>(R.id.image_slide)!!.setOnClickListener {
                    // The tapped URL goes first and the full array follows, so that URL appears
                    // twice. For pages [a, b], tapping b gives [b, a, b].
                    val lsImages = mutableListOf<String>()
                    lsImages.add(img)
                    arrImage?.let { arr ->
                        lsImages.addAll(arr.asIterable())
                    }
                    lsImages.forEach { uri ->
                        Timber.d("ISIS ZOOM $uri")
                    }
                    val zoom = ZoomFragmentDialog.newInstance(lsImages.toTypedArray())
                    zoom.show(parentFragmentManager, "ZOOM_TAG")
                }
            }

        }

        companion object {
            const val EXTRA_SLIDER_IMAGE = "extra_slider_image"
            const val EXTRA_SLIDER_ARR_IMAGE = "extra_slider_arr_image"

            /**
             * The values go into a Bundle so that a fragment the system recreates gets them back.
             */
            fun newInstance(imageStr: String, arrImg: Array<String>): SliderImageFragment {
                return SliderImageFragment().apply {
                    arguments = Bundle().apply {
                        putString(EXTRA_SLIDER_IMAGE, imageStr)
                        putStringArray(EXTRA_SLIDER_ARR_IMAGE, arrImg)
                    }
                }
            }
        }
    }
}
