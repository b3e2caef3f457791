// Stand-in for the material-banner library's MaterialBanner: a ViewPager whose pages come from a
// ViewHolderCreator and a data list, optionally turned on a timer.
package com.freegeek.android.materialbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.freegeek.android.materialbanner.holder.Holder;
import com.freegeek.android.materialbanner.holder.ViewHolderCreator;
import java.util.ArrayList;
import java.util.List;

public class MaterialBanner<T> extends FrameLayout {
    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewHolderCreator<?> creator;
    private List<? extends T> data = new ArrayList<T>();
    private ViewPager.OnPageChangeListener userListener;
    private long turningMs;
    private final Runnable turn = new Runnable() {
        @Override public void run() {
            int count = data.size();
            if (count > 1) viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            handler.postDelayed(this, turningMs);
        }
    };

    public MaterialBanner(Context context) {
        this(context, null);
    }

    public MaterialBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        viewPager.setAdapter(new BannerAdapter());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setPages(ViewHolderCreator<?> creator, List<? extends T> data) {
        this.creator = creator;
        this.data = data == null ? new ArrayList<T>() : data;
        viewPager.getAdapter().notifyDataSetChanged();
        if (viewPager.getCurrentItem() >= this.data.size()) viewPager.setCurrentItem(0, false);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (userListener != null) viewPager.removeOnPageChangeListener(userListener);
        userListener = listener;
        if (listener != null) viewPager.addOnPageChangeListener(listener);
    }

    public void startTurning(long ms) {
        stopTurning();
        turningMs = ms;
        handler.postDelayed(turn, ms);
    }

    public void stopTurning() {
        handler.removeCallbacks(turn);
    }

    @Override protected void onDetachedFromWindow() {
        stopTurning();
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {
        @Override public int getCount() {
            return creator == null ? 0 : data.size();
        }

        @Override public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @NonNull @Override public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Holder<T> holder = (Holder<T>) creator.createHolder();
            View page = holder.createView(container.getContext());
            holder.updateUI(container.getContext(), position, data.get(position));
            container.addView(page);
            return page;
        }

        @Override public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
}
