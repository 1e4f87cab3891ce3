// Stand-in for MPAndroidChart's pie chart (see Chart.java): each entry of the first set is a slice of the largest
// circle in the view, its angle its y's share of the set's total, in the set's colour, the slices parted by thin
// gaps.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends Chart<PieData> {

    public PieChart(Context context) { super(context); }

    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    protected void drawData(Canvas canvas) {
        PieDataSet set = getData().getDataSetByIndex(0);
        float total = 0f;
        for (PieEntry entry : set.getValues()) total += Math.abs(entry.getY());
        if (total == 0f) return;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        RectF oval = new RectF(getWidth() / 2f - radius, getHeight() / 2f - radius,
                getWidth() / 2f + radius, getHeight() / 2f + radius);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(set.getColor());
        float start = -90f;
        for (PieEntry entry : set.getValues()) {
            float sweep = 360f * Math.abs(entry.getY()) / total;
            canvas.drawArc(oval, start, Math.max(sweep - 1f, 0f), true, mPaint);
            start += sweep;
        }
    }
}
