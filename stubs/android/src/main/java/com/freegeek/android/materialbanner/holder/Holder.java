// Stand-in for the material-banner library's Holder: builds one page view and binds data to it.
package com.freegeek.android.materialbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void updateUI(Context context, int position, T data);
}
