// Stand-in for the expandable-FAB library's ExpandableFabLayout: an overlay that places its
// ExpandableFab (one is made if the layout has none) at the bottom end, and its FabOption children
// in a column above it, shown only while open. Each option's content description is drawn as its label.
package com.nambimobile.widgets.efab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ExpandableFabLayout extends FrameLayout {
    private final float dp = getResources().getDisplayMetrics().density;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ExpandableFab mainFab;
    private boolean open;

    public ExpandableFabLayout(Context context) {
        this(context, null);
    }

    public ExpandableFabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(14 * dp);
        textPaint.setColor(0xFF333333);
        labelPaint.setColor(0xFFFFFFFF);
        labelPaint.setShadowLayer(2 * dp, 0, dp, 0x44000000);
        setWillNotDraw(false);
    }

    @Override public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof FabOption) {
            child.setVisibility(open ? VISIBLE : GONE);
        } else if (child instanceof ExpandableFab && mainFab == null) {
            mainFab = (ExpandableFab) child;
            mainFab.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    setOpen(!open);
                }
            });
        }
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        if (mainFab == null) addView(new ExpandableFab(getContext()), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void setOpen(boolean open) {
        this.open = open;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof FabOption) child.setVisibility(open ? VISIBLE : GONE);
        }
        if (mainFab != null) mainFab.animate().rotation(open ? 45f : 0f).setDuration(150).start();
        requestLayout();
        invalidate();
    }

    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mainFab == null) return;
        int margin = (int) (16 * dp);
        int mainRight = right - left - getPaddingRight() - margin;
        int mainBottom = bottom - top - getPaddingBottom() - margin;
        int centerX = mainRight - mainFab.getMeasuredWidth() / 2;
        mainFab.layout(mainRight - mainFab.getMeasuredWidth(), mainBottom - mainFab.getMeasuredHeight(), mainRight, mainBottom);
        int y = mainBottom - mainFab.getMeasuredHeight() - margin;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof FabOption) || child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            child.layout(centerX - w / 2, y - h, centerX - w / 2 + w, y);
            y -= h + margin;
        }
    }

    @Override protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The label comes from the option's content description in this stub, whereas the
            // library's FabOption takes its label from its own label text attribute.
            CharSequence label = child.getContentDescription();
            if (!(child instanceof FabOption) || child.getVisibility() != VISIBLE || label == null || label.length() == 0) continue;
            String text = label.toString();
            float width = textPaint.measureText(text);
            float right = child.getLeft() - 8 * dp;
            float cy = (child.getTop() + child.getBottom()) / 2f;
            canvas.drawRoundRect(right - width - 16 * dp, cy - 14 * dp, right, cy + 14 * dp, 4 * dp, 4 * dp, labelPaint);
            canvas.drawText(text, right - width - 8 * dp, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }
}
