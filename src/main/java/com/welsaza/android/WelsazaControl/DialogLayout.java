package com.welsaza.android.WelsazaControl;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

/**
 * Fits a layout to the screen that ViewSizeRunnable measured.
 */
public class DialogLayout
{
    /** The screen, in dp, that the layouts' text sizes were made for: the default phone in portrait. */
    private static final float BASE_WIDTH_DP = 320f, BASE_HEIGHT_DP = 470f;
    static int screenWidth = 0, screenHeight = 0;

    /**
     * Until a positive width is set here, applyLayout and styleViews do nothing.
     */
    public static void setScreenSize(int width, int height, int landscapeMode)
    {
        screenWidth = width;
        screenHeight = height;
    }

    /** Sizes the root to the screen's width, less its window's frame; inside keeps its height within the screen too. */
    public static void applyLayout(ViewGroup root, boolean inside)
    {
        ViewGroup.LayoutParams params = root.getLayoutParams();
        if (screenWidth <= 0 || params == null) return;
        params.width = screenWidth;
        // Removes the horizontal padding of every ancestor view. E.g. a 1080 px screen inside two
        // parents with 24 px on each side gives 984.
        for (ViewParent parent = root.getParent(); parent instanceof View; parent = parent.getParent())
            params.width -= ((View) parent).getPaddingLeft() + ((View) parent).getPaddingRight();
        if (inside && params.height > screenHeight) params.height = screenHeight;
        root.setLayoutParams(params);
    }

    /** Scales the text under the root to the screen. */
    public static void styleViews(ViewGroup root)
    {
        if (screenWidth <= 0) return;
        float density = root.getResources().getDisplayMetrics().density;
        // The smaller of the width and height ratios, divided by density because sizes are set in
        // px. E.g. 1080x1920 at density 3: min(3.375, 4.09) / 3 = 1.125.
        scaleText(root, Math.min(screenWidth / BASE_WIDTH_DP, screenHeight / BASE_HEIGHT_DP) / density);
    }

    /**
     * Multiplies the current size, so running it twice on the same views scales them twice.
     */
    private static void scaleText(View view, float scale)
    {
        if (view instanceof TextView)
        {
            TextView text = (TextView) view;
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * scale);
        }
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) scaleText(group.getChildAt(i), scale);
        }
    }
}
