package com.talnemex.tools.dev.menu;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A titled group of developer menu options; categories are listed by ascending order.
 */
public class DevCategory {
    private final ArrayList<DevOption> mOptions = new ArrayList<>();

    private int mOrder;

    private int mTitleRes;

    public int getOrder() {
        return mOrder;
    }

    public DevCategory setOrder(final int order) {
        mOrder = order;
        return this;
    }

    public int getTitleRes() {
        return mTitleRes;
    }

    public DevCategory setTitleRes(final int titleRes) {
        mTitleRes = titleRes;
        return this;
    }

    public DevCategory addOption(final DevOption option) {
        mOptions.add(option);
        return this;
    }

    public Collection<DevOption> getOptions() {
        return mOptions;
    }
}
