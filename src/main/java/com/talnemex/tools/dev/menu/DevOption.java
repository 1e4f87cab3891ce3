/*
 * Base of every row in the developer menu. It stores a title string resource id, and getType picks
 * the row's layout and holder in DevMenuAdapter.
 */
package com.talnemex.tools.dev.menu;

public abstract class DevOption {
    public static final int TYPE_ACTION = 0;

    public static final int TYPE_TEXT = 1;

    public static final int TYPE_EDITABLE_TEXT = 2;

    public static final int TYPE_EDITABLE_BOOLEAN = 3;

    private final int mTitleRes;

    public DevOption(final int titleRes) {
        this.mTitleRes = titleRes;
    }

    public int getTitleRes() {
        return mTitleRes;
    }

    public abstract int getType();
}
