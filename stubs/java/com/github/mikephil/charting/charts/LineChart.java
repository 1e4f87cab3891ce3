// Stand-in for MPAndroidChart's line chart (see Chart.java): each set is a straight polyline through its entries in
// its colour and line width, over a fill in its fill colour down to the fill formatter's line where filling is on.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineChart extends Chart<LineData> {

    public LineChart(Context context) { super(context); }

    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    protected void drawData(Canvas canvas) {
        for (ILineDataSet item : getData().getDataSets()) {
            LineDataSet set = (LineDataSet) item;
            List<Entry> values = set.getValues();
            if (values.isEmpty()) continue;
            Path line = new Path();
            for (int i = 0; i < values.size(); i++) {
                float x = toScreenX(values.get(i).getX());
                float y = toScreenY(values.get(i).getY());
                if (i == 0) line.moveTo(x, y); else line.lineTo(x, y);
            }
            if (set.isDrawFilledEnabled()) {
                float base = set.getFillFormatter() == null ? getData().getYMin()
                        : set.getFillFormatter().getFillLinePosition(set, this);
                Path fill = new Path(line);
                fill.lineTo(toScreenX(values.get(values.size() - 1).getX()), toScreenY(base));
                fill.lineTo(toScreenX(values.get(0).getX()), toScreenY(base));
                fill.close();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getFillColor());
                canvas.drawPath(fill, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(set.getLineWidth());
            mPaint.setColor(set.getColor());
            mPaint.setPathEffect(set.getDashPathEffect());
            canvas.drawPath(line, mPaint);
            mPaint.setPathEffect(null);
        }
    }
}
