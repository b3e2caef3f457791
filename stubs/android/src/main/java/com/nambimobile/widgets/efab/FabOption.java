// Stand-in for the expandable-FAB library's FabOption: a mini floating action button that its
// ExpandableFabLayout shows only while open. A click runs the click listener, then closes the menu.
package com.nambimobile.widgets.efab;

import android.content.Context;
import android.util.AttributeSet;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FabOption extends FloatingActionButton {
    public FabOption(Context context) {
        this(context, null);
    }

    public FabOption(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSize(SIZE_MINI);
    }

    @Override public boolean performClick() {
        boolean handled = super.performClick();
        if (getParent() instanceof ExpandableFabLayout) ((ExpandableFabLayout) getParent()).setOpen(false);
        return handled;
    }
}
