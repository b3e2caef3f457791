/*
 * Shows one image in a pinch-zoom view and enters with a shared-element move transition.
 * onCreateView copies the URL from the navigation arguments into imageUrl. onActivityCreated then
 * starts a Picasso load into a Target kept in a field, and onDestroy cancels that same Target. The
 * URL must therefore be read before the load starts.
 */
package com.solnorio.tribunjualbeli.ui.zoom

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import androidx.transition.TransitionInflater
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.base.BaseFragment
import com.solnorio.tribunjualbeli.model.TJBConfig
import it.sephiroth.android.library.imagezoom.ImageViewTouch
import timber.log.Timber

class ZoomFragment : BaseFragment() {

    private var imageUrl: String? = null
    /**
     * Picasso holds a Target only weakly, so this field keeps the callback alive during the load
     * and gives onDestroy the object to cancel.
     */
    private var target: Target? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedElementEnterTransition = TransitionInflater.from(context).inflateTransition(android.R.transition.move)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The delegate reads the arguments lazily, on first access here; a bundle without
        // image_url makes that read throw.
        val args: ZoomFragmentArgs by navArgs()
        imageUrl = args.imageUrl
        Timber.d("Isi Zoom ${args.imageUrl}")
        return inflater.inflate(R.layout.zoom_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A null URL skips loading entirely, so the view stays without an image and target stays
        // null.
        imageUrl?.let {
            target = object : Target {
                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                }

                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                    // A failed load is only logged, and the view keeps whatever it showed before.
                    Timber.d("ERROR ${e?.message}")
                }

                override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                    // The view may already be gone when the image arrives
                    view?.findViewById<ImageViewTouch>(R.id.image_view_zoom)?.setImageBitmap(
                        bitmap,
                        null,
                        -1f,
                        -1f
                    )
                }
            }

            Picasso.get().load(it).into(target!!)
        }
    }

    override fun onDestroy() {
        target?.let {
            Picasso.get().cancelRequest(it)
        }
        super.onDestroy()
    }

    override fun configObjCallback(tjbConfig: TJBConfig) {
    }
}
