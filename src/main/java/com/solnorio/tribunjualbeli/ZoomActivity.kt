/*
 * Full-screen viewer that loads one image URL from the launching intent into a pinch-zoom view,
 * with a close button that ends the activity. Picasso delivers the bitmap to a Target held in a
 * field, and onDestroy cancels that request. The file also declares a ViewPager2 adapter that
 * builds one ZoomFragment per image string, and each fragment receives its string in its arguments
 * bundle.
 */
package com.solnorio.tribunjualbeli

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import it.sephiroth.android.library.imagezoom.ImageViewTouch
import timber.log.Timber

class ZoomActivity : AppCompatActivity() {

    companion object{
        const val EXTRA_ZOOM_IMAGE = "extra_zoom_image"
        const val EXTRA_ZOOM_IMAGES = "extra_zoom_images"
    }

    /**
     * Lazy, so the intent extra is read on first use in onCreate; it is null when the extra is
     * missing.
     */
    private val image by lazy { intent.getStringExtra(EXTRA_ZOOM_IMAGE) }

    /**
     * Kept in a field because Picasso holds targets only weakly, so a local Target could be
     * collected before the bitmap arrives.
     */
    private var target: Target? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zoom)

        target = object : Target{
            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}

            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                Timber.d("ERROR ${e?.message}")
            }

            override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                findViewById<ImageViewTouch>(R.id.image_view_zoom)
                    .setImageBitmap(bitmap, null, -1f, -1f)
            }

        }

        Picasso.get()
            .load(image)
            .into(target!!)

        findViewById<ImageView>(R.id.btn_close).setOnClickListener {
            finish()
        }
    }

    inner class ZoomImageAdapter(private val images: List<String>, fragmentActivity: FragmentActivity)
        : FragmentStateAdapter(fragmentActivity){
        override fun getItemCount(): Int = images.size

        override fun createFragment(position: Int): Fragment {
            return ZoomFragment.newInstance(images[position])
        }
    }

    /**
     * Cancelling the request stops a pending load from touching this activity's views after it is
     * destroyed.
     */
    override fun onDestroy() {
        target?.let {
            Picasso.get().cancelRequest(it)
        }
        super.onDestroy()
    }

    class ZoomFragment: Fragment(){

        companion object{
            const val EXTRA_ZOOM_FRAGMENT_DATA = "extra_zoom_fragment_data"
            /**
             * Passing the string through arguments lets it survive when the system recreates the
             * fragment.
             */
            fun newInstance(imageStr: String): ZoomFragment{
                val zoomFragment = ZoomFragment()
                val bundle = Bundle()
                bundle.putString(EXTRA_ZOOM_FRAGMENT_DATA, imageStr)
                zoomFragment.arguments = bundle
                return zoomFragment
            }
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? = inflater.inflate(R.layout.zoom_fragment, container, false)
    }
}
