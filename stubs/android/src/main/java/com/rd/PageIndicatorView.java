// Stand-in for the PageIndicatorView library's view: a row of dots, one per page of a ViewPager,
// with the selected page's dot highlighted.
package com.rd;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Draws one dot per page of the attached ViewPager's adapter, following page changes, adapter
 * swaps and data changes through listeners that setViewPager moves from the old pager to the new
 * one. Unlike the library's view, this stub reads none of its XML attributes, uses a fixed 3dp
 * radius, a 6dp gap and two grey colours, and has no animation.
 */
public class PageIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private ViewPager viewPager;
    private int selected;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override public void onChanged() {
            requestLayout();
            invalidate();
        }
    };
    private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override public void onPageSelected(int position) {
            setSelected(position);
        }
    };
    private final ViewPager.OnAdapterChangeListener adapterListener = new ViewPager.OnAdapterChangeListener() {
        @Override public void onAdapterChanged(@NonNull ViewPager pager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
            if (oldAdapter != null) oldAdapter.unregisterDataSetObserver(observer);
            if (newAdapter != null) newAdapter.registerDataSetObserver(observer);
            observer.onChanged();
        }
    };

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 6 * density;
    }

    public void setViewPager(ViewPager pager) {
        if (pager == viewPager) return;
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
            viewPager.removeOnAdapterChangeListener(adapterListener);
            if (viewPager.getAdapter() != null) viewPager.getAdapter().unregisterDataSetObserver(observer);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(pageListener);
            pager.addOnAdapterChangeListener(adapterListener);
            if (pager.getAdapter() != null) pager.getAdapter().registerDataSetObserver(observer);
            selected = pager.getCurrentItem();
        }
        observer.onChanged();
    }

    public void setSelected(int position) {
        selected = position;
        invalidate();
    }

    private int getCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        int w = (int) (count * 2 * radius + Math.max(0, count - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int h = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override protected void onDraw(Canvas canvas) {
        int count = getCount();
        float total = count * 2 * radius + Math.max(0, count - 1) * gap;
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selected ? 0xFF555555 : 0xFFBBBBBB);
            canvas.drawCircle(x + i * (2 * radius + gap), y, radius, paint);
        }
    }
}
