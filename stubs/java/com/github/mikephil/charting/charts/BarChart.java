// Stand-in for MPAndroidChart's bar chart (see Chart.java): each entry of each set is a filled bar of the data's bar
// width, from the bottom of the axis range up to its value, in its set's colour.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends Chart<BarData> {

    public BarChart(Context context) { super(context); }

    public BarChart(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    protected void drawData(Canvas canvas) {
        BarData data = getData();
        float half = data.getBarWidth() / 2f;
        mPaint.setStyle(Paint.Style.FILL);
        for (BarDataSet set : data.getDataSets()) {
            mPaint.setColor(set.getColor());
            for (BarEntry entry : set.getValues()) {
                canvas.drawRect(toScreenX(entry.getX() - half), toScreenY(entry.getY()),
                        toScreenX(entry.getX() + half), getHeight(), mPaint);
            }
        }
    }
}
