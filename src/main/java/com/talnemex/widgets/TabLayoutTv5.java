/*
 * Extends the material TabLayout in two ways. Each added tab's text views receive mTypeface when
 * it is set, and setupWithViewPager installs an extra page-change listener beside the one the base
 * class adds. That listener is kept here so the next setup can remove it. It moves the tab strip
 * only when the pager settles directly from idle, which a drag never does because a drag passes
 * through the dragging state.
 */
package com.talnemex.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;

public class TabLayoutTv5 extends TabLayout {
    private Typeface mTypeface;

    private ViewPager mPagerTv5;
    private TabLayoutOnPageChangeListenerTv5 mPageChangeListenerTv5;

    public TabLayoutTv5(Context context) {
        this(context, null);
    }

    public TabLayoutTv5(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayoutTv5(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        // Both addTab overloads restyle after super, once the tab has its view and its position.
        useTypefaceOnTab(tab);
    }

    @Override
    public void addTab(@NonNull Tab tab, boolean setSelected) {
        super.addTab(tab, setSelected);
        useTypefaceOnTab(tab);
    }

    private void useTypefaceOnTab(Tab tab) {
        // Apply the custom typeface to the text views inside the tab view.
        if (mTypeface != null) {
            // Assumes the layout's first child is the strip holding one view per tab in position
            // order; any other structure fails on the casts or the index.
            ViewGroup tabViewsContainer = (ViewGroup) this.getChildAt(0);
            ViewGroup tabView = (ViewGroup) tabViewsContainer.getChildAt(tab.getPosition());
            int tabChildCount = tabView.getChildCount();
            for (int childPosition = 0; childPosition < tabChildCount; childPosition++) {
                View childView = tabView.getChildAt(childPosition);
                if (childView instanceof TextView) {
                    ((TextView) childView).setTypeface(mTypeface, Typeface.NORMAL);
                }
            }
        }
    }

    @Override
    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        super.setupWithViewPager(viewPager);

        // Removes the listener from the previous setup first, so repeated calls never stack
        // listeners on a pager; a null pager then leaves none installed.
        if (mPagerTv5 != null && mPageChangeListenerTv5 != null) {
            mPagerTv5.removeOnPageChangeListener(mPageChangeListenerTv5);
        }
        mPagerTv5 = null;
        mPageChangeListenerTv5 = null;

        // Extra listener that keeps the tab strip in sync on programmatic page changes.
        if (viewPager != null) {
            mPageChangeListenerTv5 = new TabLayoutOnPageChangeListenerTv5(this);
            mPagerTv5 = viewPager;
            viewPager.addOnPageChangeListener(mPageChangeListenerTv5);
        }
    }

    public static class TabLayoutOnPageChangeListenerTv5 extends TabLayout.TabLayoutOnPageChangeListener {
        /**
         * The weak reference keeps a pager that outlives the tab layout from holding the layout in
         * memory.
         */
        private final WeakReference<TabLayout> mTabLayoutRef;
        private int mPreviousScrollState;
        private int mScrollState;

        public TabLayoutOnPageChangeListenerTv5(TabLayout tabLayout) {
            super(tabLayout);
            this.mTabLayoutRef = new WeakReference<>(tabLayout);
        }

        @Override
        public void onPageScrollStateChanged(final int state) {
            // Does not call super, so only this listener's two fields change; it keeps the state
            // before the latest one to detect a step from idle to settling.
            this.mPreviousScrollState = this.mScrollState;
            this.mScrollState = state;
        }

        @Override
        public void onPageScrolled(final int position, final float positionOffset,
                                   int positionOffsetPixels) {
            final TabLayout tabLayout = this.mTabLayoutRef.get();
            // A collected tab layout turns this callback into a no-op; super is not called here
            // either.
            if (tabLayout != null) {
                // Only update the scroll position when settling straight from idle
                final boolean updateText = (mScrollState == ViewPager.SCROLL_STATE_SETTLING)
                            && (mPreviousScrollState == ViewPager.SCROLL_STATE_IDLE);
                boolean updateIndicator = updateText;
                // Example: a user swipe goes idle, dragging, settling, so at settling the previous
                // state is dragging and nothing moves here. A smooth setCurrentItem goes straight
                // from idle to settling and does update. updateIndicator always equals updateText,
                // so the indicator moves together with the scroll position.
                if (updateIndicator) {
                    tabLayout.setScrollPosition(position, positionOffset, updateIndicator);
                }
            }
        }

    }

}
