// Stand-in for the DonutProgress widget library (not served by a registry): a ring of a download's percent, here a
// plain horizontal ProgressBar with the library's progress setter.
package com.bikomobile.donutprogress;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class DonutProgress extends ProgressBar {
    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }
}
