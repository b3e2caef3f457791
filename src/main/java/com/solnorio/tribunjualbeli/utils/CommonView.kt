/*
 * Extension helpers shared by screens: hiding the keyboard, inflating layouts, a single-choice
 * dialog, animated paging, Glide image loading, adding chips, linking text and guarded navigation.
 * Every helper is stateless apart from the paging animation, which keeps its running offset in a
 * local captured by the animator's listener.
 */
package com.solnorio.tribunjualbeli.utils

import android.animation.Animator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.Context
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.solnorio.tribunjualbeli.R
import java.util.regex.Pattern

fun Context.hideKeyboard(v: View) {
    val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(v.windowToken, 0)
}

/**
 * attachToRoot is false, so parent only supplies layout params and the caller must add the view
 * itself.
 */
fun Context.inflate(layout: Int, parent: ViewGroup?): View {
    return LayoutInflater.from(this).inflate(
        layout,
        parent,
        false
    )
}

/**
 * Each tapped index is reported at once through callBackNewChecked, before OK is pressed. OK then
 * runs callBackPositive with no index, so the caller must keep the last reported index. Cancel
 * only dismisses and does not undo those reports.
 */
fun Context.showDialogKota(title : String, arr : Array<String>, currentlyChecked : Int,
                           callBackPositive : () -> Unit,
                           callBackNewChecked : (newCheckedItem :Int) -> Unit){
    MaterialAlertDialogBuilder(this)
        .setTitle(title)
        .setNeutralButton(resources.getString(R.string.cancel)) { dialog, which ->
            // Respond to neutral button press

            dialog.dismiss()
        }.setPositiveButton(resources.getString(R.string.ok)) { dialog, which ->
            // Respond to positive button press

            callBackPositive.invoke()
        }.setSingleChoiceItems(arr, currentlyChecked){dialog, idxItemClicked ->
            callBackNewChecked.invoke(idxItemClicked)
        }
        .show()
}

fun ViewPager2.setCurrentItem(item: Int, duration: Long, interpolator: TimeInterpolator = AccelerateDecelerateInterpolator(),
                              pagePxWidth: Int = width) {
    // Worked example: with a 1080 px page, currentItem 1 and item 3, pxToDrag is 2160, so the
    // animator runs from 0 to 2160.
    val pxToDrag: Int = pagePxWidth * (item - currentItem)
    val animator = ValueAnimator.ofInt(0, pxToDrag)
    var previousValue = 0
    // fakeDragBy takes a relative offset, so each frame sends only the change since the previous
    // frame. The sign is flipped because dragging the content leftwards moves to a later page.
    animator.addUpdateListener { valueAnimator ->
        val currentValue = valueAnimator.animatedValue as Int
        val currentPxToDrag = (currentValue - previousValue).toFloat()
        fakeDragBy(-currentPxToDrag)
        previousValue = currentValue
    }
    animator.addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) { beginFakeDrag() }
        override fun onAnimationEnd(animation: Animator) { endFakeDrag() }
        override fun onAnimationCancel(animation: Animator) { /* Ignored */ }
        override fun onAnimationRepeat(animation: Animator) { /* Ignored */ }
    })
    animator.interpolator = interpolator
    animator.duration = duration
    animator.start()
}

fun View.glide(urlImage : String, imageView : ImageView){
    Glide.with(this)
        .load(urlImage)
        .placeholder(R.drawable.ic_tjb_colored)
        .error(R.drawable.ic_tjb_grey)
        .into(imageView)
}

/**
 * The chip is inflated against the group so it gets the group's layout params, then added to the
 * group here. A null listener leaves the chip without a click handler.
 */
fun Context.addChip(text : String?, id : Int, chipGroup: ChipGroup, listener : (() -> Unit)?){
    (LayoutInflater.from(this).inflate(R.layout.item_chip_tag, chipGroup, false) as Chip).also {
        it.id       = id
        it.text     = text
        if(listener != null) it.setOnClickListener { listener.invoke() }

        chipGroup.addView(it)
    }
}

fun TextView.addLinks(linkThis : String?, toThis : String) {
    // The match filter accepts every match and the transform filter returns an empty string, so
    // each match links to toThis alone rather than to toThis plus the matched text.
    Linkify.addLinks(this, Pattern.compile(linkThis), toThis, { s, start, end ->
        true
    },{ match, url ->
        ""
    })
}

/**
 * safe navigation: hanya navigate jika fragment ini adalah destination saat ini
 */
fun Fragment.safeNavigateFromNavController(direction : NavDirections) {
    val controller = findNavController()
    val destination = controller.currentDestination as FragmentNavigator.Destination
    // Comparing class names drops a second navigate call, such as one from a double tap, once the
    // first call has already moved the controller to another destination.
    if (this.javaClass.name == destination.className) {
        controller.navigate(direction)
    }
}
