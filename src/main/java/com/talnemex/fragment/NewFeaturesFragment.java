/*
 * Shows a full-screen, swipeable tour of new features with a page indicator and one button that
 * reads "skip" or "start". onCreate reads how many feature pages there are and any saved page.
 * onCreateView builds the pager, whose pages are NewFeaturesPageFragment instances with resource
 * ids looked up by 1-based order, and restores the saved page. onPageSelected then keeps the
 * indicator, its colour and the button text in step with the current page. Pressing the button
 * marks the features as seen and tells the host activity through NewFeaturesCallback if it
 * implements it.
 */
package com.talnemex.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.talnemex.libcommonutils.features.FeaturesUtil;
import com.talnemex.smartphone.R;
import com.talnemex.widgets.PageIndicator;

@SuppressLint("NewApi")
public class NewFeaturesFragment extends Fragment implements ViewPager.OnPageChangeListener {
    private static final String KEY_PAGE = "page";

    private Button mNextLastButton;
    /**
     * Page to open when the view is built; it is only set from saved state, so it is 0 on a first
     * start.
     */
    private int mCurrentPage;
    private ViewPager mPager;
    private PageIndicator mPageIndicator;

    /**
     * Set in onCreate, which runs before onCreateView, so the view code can rely on it; 0 means no
     * pager is set up.
     */
    private int mTotalNewFeatures;

    public interface NewFeaturesCallback {
        void onFeaturesShown();
    }

    /**
     * Scales the red, green and blue channels by 0.7 and keeps alpha, truncating toward zero: a
     * channel of 200 becomes 140, and applying it twice gives 98.
     */
    public static int darker (final int color) {
        final int a = Color.alpha (color);
        final int r = Color.red (color);
        final int g = Color.green (color);
        final int b = Color.blue (color);

        return Color.argb (a,
                Math.max((int)(r * 0.7f), 0),
                Math.max((int)(g * 0.7f), 0),
                Math.max((int)(b * 0.7f), 0));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void moveNext ()
    {
        mPager.setCurrentItem(mPager.getCurrentItem() + 1);
    }

    private void movePrevious ()
    {
        mPager.setCurrentItem(mPager.getCurrentItem() - 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_new_features, container, false);

        mNextLastButton = (Button) v.findViewById(R.id.next_button_last);

        // D-pad left and right page through the pager from the button. Returning false for any
        // other key leaves it to the button's default handling, which for Enter or centre is
        // normally a click.
        View.OnKeyListener ok = new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if(event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    if   (   keyCode ==  KeyEvent.KEYCODE_DPAD_RIGHT)
                    {
                        moveNext();
                        return true;
                    }
                    else if   (   keyCode ==  KeyEvent.KEYCODE_DPAD_LEFT)
                    {
                        movePrevious();
                        return true;
                    }
                    else if  (  keyCode ==  KeyEvent.KEYCODE_ENTER
                            || keyCode ==  KeyEvent.KEYCODE_DPAD_CENTER  )
                    {
                        if (v.getId() == R.id.next_button)
                        {
                            moveNext();
                            return true;
                        }
                    }
                }
                return false;
            }
        };

        mNextLastButton.setOnKeyListener(ok);

        mNextLastButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                FeaturesUtil.get(getContext()).setNewFeaturesSeen();

                final FragmentActivity activity = getActivity();

                if (activity instanceof NewFeaturesCallback) {
                    ((NewFeaturesCallback) activity).onFeaturesShown();
                }
            }

        });

        final ViewGroup mTabLayout               = (ViewGroup) v.findViewById(R.id.pager_layout);

        // Only when the layout gives no background is a top-to-bottom gradient built, running from
        // the configured colour to that colour darkened twice, about 49% of each channel.
        if (mTabLayout.getBackground() == null)
        {
            final int backgroundColor = getResources().getColor(R.color.new_features_tab_layout_background);
            final GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;
            final GradientDrawable background = new GradientDrawable (orientation , new int[]{backgroundColor, darker(darker(backgroundColor))});

            mTabLayout.setBackgroundDrawable(background);
        }

        // With a single feature the button is shown and focused at once. With more, it shows
        // "skip" from the start only when the configured skip-from page is 0; otherwise it stays
        // as the layout defines it until onPageSelected reaches that page.
        if (mTotalNewFeatures == 1) {
            mNextLastButton.setVisibility(View.VISIBLE);
            mNextLastButton.requestFocus();
        }
        else {
            int skipFromScreen = getResources().getInteger(R.integer.skip_welcome_from_screen_id) ;

            if (skipFromScreen == 0)
            {
                mNextLastButton.setVisibility(View.VISIBLE);
                mNextLastButton.setText(R.string.skip);
                mNextLastButton.requestFocus();
            }
        }

        mPager = (ViewPager) v.findViewById(R.id.pager);

        // Without a pager in the layout or with no features, the indicator and adapter are left
        // unset.
        if (mPager != null && mTotalNewFeatures != 0) {

            mPageIndicator = (PageIndicator) v.findViewById(R.id.page_indicator);

            mPageIndicator.setPages(mTotalNewFeatures);

            mPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public int getCount() {
                    return mTotalNewFeatures;
                }

                @Override
                public Fragment getItem(int position) {
                    // ордер начинается с единицы
                    FeaturesUtil.FeatureResourceIds newRes = FeaturesUtil.get(getContext()).getNewFeaturesOrderedResources(getContext(), position + 1);
                    return NewFeaturesPageFragment.newInstance(newRes.titleId, newRes.descriptionId, newRes.imageId);
                }
            });

            // The first page's colour is applied here because setCurrentItem below dispatches
            // onPageSelected only when the page changes. A colour id of 0 means none is
            // configured, and the default colour stays.
            int indicator_color_res_id = FeaturesUtil.get(getContext()).getNewFeaturesOrderedFragmentColorIndicatorId(getContext(), 1);

            mPageIndicator.setActivePage(0, false);

            if (indicator_color_res_id != 0) {
                mPageIndicator.setActiveIndicatorColor(ContextCompat.getColor(getContext(), indicator_color_res_id));
            }

            // The listener is added before the jump to the restored page, so a restored page other
            // than 0 runs onPageSelected and updates the indicator and button; the jump is not
            // animated.
            mPager.addOnPageChangeListener(this);
            mPager.setCurrentItem(mCurrentPage, false);
        }

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTotalNewFeatures = FeaturesUtil.get(getContext()).getNewFeaturesCount();

        if (savedInstanceState != null) {
            mCurrentPage = savedInstanceState.getInt(KEY_PAGE, 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Feature order is 1-based, so page position 0 asks for order 1.
        int indicator_color_res_id = FeaturesUtil.get(getContext()).getNewFeaturesOrderedFragmentColorIndicatorId(getContext(), position + 1);
        mPageIndicator.setActivePage(position, false);

        if (indicator_color_res_id != 0) {
            mPageIndicator.setActiveIndicatorColor(ContextCompat.getColor(getContext(), indicator_color_res_id));
        }

        int skipFromScreen = getResources().getInteger(R.integer.skip_welcome_from_screen_id) ;

        // The last page shows "start"; earlier pages at or past the configured skip-from index
        // show "skip". With 4 features and a skip-from value of 2, pages 0 and 1 leave the button
        // as it was, page 2 shows "skip" and page 3 shows "start". Nothing here hides the button
        // again when paging back.
        if (position == mTotalNewFeatures - 1)
        {
            mNextLastButton.setVisibility(View.VISIBLE);
            mNextLastButton.setText(R.string.start);
            mNextLastButton.requestFocus();
        }
        else if (position >= skipFromScreen)
        {
            mNextLastButton.setVisibility(View.VISIBLE);
            mNextLastButton.setText(R.string.skip);
            mNextLastButton.requestFocus();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the live pager position when there is a pager, otherwise keeps the page read from
        // earlier saved state.
        outState.putInt(KEY_PAGE, mPager != null ? mPager.getCurrentItem() : mCurrentPage);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes the page listener and undoes the fullscreen flag that onActivityCreated added.
        if (mPager != null) {
            mPager.removeOnPageChangeListener(this);
        }

        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
