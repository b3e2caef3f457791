// Stand-in for the image-preview library's IThumbViewInfo: a parcelable image entry with its URL,
// on-screen bounds and optional video URL.
package com.previewlibrary.enitity;

import android.graphics.Rect;
import android.os.Parcelable;

public interface IThumbViewInfo extends Parcelable {
    String getUrl();
    Rect getBounds();
    String getVideoUrl();
}
