/*
 * Adapts an image address and optional screen bounds to the preview library's IThumbViewInfo so
 * the pair can be passed through a Parcel. writeToParcel writes the url and then the bounds.
 * CREATOR rebuilds the object through the Parcel constructor, which reads them back in that same
 * order.
 */
package com.solnorio.tribunjualbeli.model

import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable

import com.previewlibrary.enitity.IThumbViewInfo

class YangCModel(
    val image:  String?,
    var mBounds: Rect?
): IThumbViewInfo {

    override fun getUrl(): String {
        // Throws NullPointerException when image is null. writeToParcel reads url, so it fails the
        // same way for a null image.
        return  image!!
    }

    override fun getBounds(): Rect? {
        return  mBounds
    }

    /**
     * Always null, so this item describes only an image.
     */
    override fun getVideoUrl(): String? {
        return  null
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(url)
        dest?.writeParcelable(bounds, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads the string and then the Rect, matching the two values writeToParcel writes.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readParcelable(Rect::class.java.classLoader))

    companion object CREATOR : Parcelable.Creator<YangCModel> {
        override fun createFromParcel(parcel: Parcel): YangCModel {
            return YangCModel(parcel)
        }

        override fun newArray(size: Int): Array<YangCModel?> {
            return arrayOfNulls(size)
        }
    }

}
