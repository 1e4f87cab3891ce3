package ru.valvonex.utils;

import android.graphics.Rect;
import android.view.View;

public final class ViewUtils {
    private ViewUtils() { }

    public static boolean isVisible(final View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /** Whether the vertical span from top to bottom lies wholly within the rect's. */
    public static boolean isCompletelyVisibleVerticallyInRect(final int top, final int bottom, final Rect rect) {
        return top >= rect.top && bottom <= rect.bottom;
    }
}
