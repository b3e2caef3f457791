// Stand-in for the expandable-FAB library's ExpandableFab: the main button of an
// ExpandableFabLayout, showing a "+" (unless the layout gives it an icon) that turns to "x" while open.
package com.nambimobile.widgets.efab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ExpandableFab extends FloatingActionButton {
    public ExpandableFab(Context context) {
        this(context, null);
    }

    public ExpandableFab(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getDrawable() == null) setImageDrawable(new Plus((int) (24 * getResources().getDisplayMetrics().density)));
    }

    private static class Plus extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int size;

        Plus(int size) {
            this.size = size;
            paint.setColor(0xFFFFFFFF);
            paint.setStrokeWidth(size / 8f);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override public void draw(Canvas canvas) {
            Rect b = getBounds();
            float inset = size / 6f;
            canvas.drawLine(b.exactCenterX(), b.top + inset, b.exactCenterX(), b.bottom - inset, paint);
            canvas.drawLine(b.left + inset, b.exactCenterY(), b.right - inset, b.exactCenterY(), paint);
        }

        @Override public int getIntrinsicWidth() { return size; }
        @Override public int getIntrinsicHeight() { return size; }
        @Override public void setAlpha(int alpha) { paint.setAlpha(alpha); }
        @Override public void setColorFilter(ColorFilter filter) { paint.setColorFilter(filter); }
        @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }
    }
}
