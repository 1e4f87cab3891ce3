/*
 * Restyles tab titles when selection changes: both callbacks pass the tab's current text through
 * updateTitle, which clears any coloring for the selected tab and paints everything from the first
 * line break onward in the subtitle color for an unselected one.
 */
package com.talnemex.widgets;

import com.google.android.material.tabs.TabLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.talnemex.libapplication.ApplicationBase;

public class DailyEventsOnTabSelectedListener implements TabLayout.OnTabSelectedListener {
    /**
     * Because getText().toString() drops spans, returning the plain title is what removes an
     * earlier color. For "Mon\n12" the span runs from index 3 to 6, covering the break and "12". A
     * title without a break comes back unchanged.
     */
    public static CharSequence updateTitle(String title, boolean isSelected) {
        CharSequence content;
        if (isSelected) {
            content = title;
        } else {
            int index = title.indexOf('\n');
            if (index == -1) {
                return title;
            }
            content = new SpannableStringBuilder(title);
            int color = ApplicationBase.getInstance().getResources().getColor(com.talnemex.smartphone.R.color.subtitle_color);
            ((SpannableStringBuilder)content).setSpan(new ForegroundColorSpan(color), index, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return content;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (tab.getText() != null)
            tab.setText(updateTitle(tab.getText().toString(), true));
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // text after the first line break gets the subtitle color
        if (tab.getText() != null)
            tab.setText(updateTitle(tab.getText().toString(), false));

    }
}
