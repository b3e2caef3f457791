// Stand-in for the drawer-behavior library's Advance3DDrawerLayout: a plain DrawerLayout. The
// scrim colour is applied and the main view shrinks to the set scale while a drawer opens; the
// rotation, radius, elevation and contrast settings are accepted and ignored.
package com.infideap.drawerbehavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

public class Advance3DDrawerLayout extends DrawerLayout {
    private float viewScale = 1f;

    public Advance3DDrawerLayout(Context context) {
        this(context, null);
    }

    public Advance3DDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addDrawerListener(new SimpleDrawerListener() {
            @Override public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                float scale = 1f - (1f - viewScale) * slideOffset;
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (child != drawerView && ((LayoutParams) child.getLayoutParams()).gravity == 0) {
                        child.setScaleX(scale);
                        child.setScaleY(scale);
                    }
                }
            }
        });
    }

    public void useCustomBehavior(int gravity) {}

    public void setViewRotation(int gravity, float rotation) {}

    public void setRadius(int gravity, float radius) {}

    public void setViewScale(int gravity, float scale) {
        viewScale = scale;
    }

    public void setViewElevation(int gravity, float elevation) {}

    public void setViewScrimColor(int gravity, int color) {
        setScrimColor(color);
    }

    public void setContrastThreshold(float threshold) {}
}
