/*
 * Stand-in for the AutoLayout library's AutoUtils, which no registry serves: turns sizes on the
 * 1920x1080 design screen into pixels of this one.
 */
package com.zhy.autolayout.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

public final class AutoUtils {
    /** A design width in pixels. */
    public static int getPercentWidthSize(int size) {
        return scale(size, 1);
    }

    /** Scales the view's fixed width (attrs bit 1) and height (bit 2) by the screen's width (base 1) or height (2). */
    public static void auto(View view, int attrs, int base) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && (attrs & 1) != 0 && params.width > 0) {
            params.width = scale(params.width, base);
        }
        if (params != null && (attrs & 2) != 0 && params.height > 0) {
            params.height = scale(params.height, base);
        }
    }

    static int scale(int size, int base) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // The design size is fixed at 1920x1080, while AutoLayout reads it from the design_width
        // and design_height manifest meta-data.
        return base == 2 ? size * metrics.heightPixels / 1080 : size * metrics.widthPixels / 1920;
    }
}
