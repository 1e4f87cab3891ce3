// Stand-in for MPAndroidChart (a chart renderer that no registry reached here serves): the members that the IoT
// widgets' chart holders call. It keeps the data, axis limits and switches they set and draws the data sets plainly
// (bars as filled rectangles, lines as a polyline over its fill) inside the axis limits.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class Chart<D extends ChartData<?>> extends View {

    /** A switch that the holders turn off (description, legend). */
    public static class Component {
        private boolean mEnabled = true;

        public boolean isEnabled() { return mEnabled; }

        public void setEnabled(boolean enabled) { mEnabled = enabled; }
    }

    /** An axis: drawn or not, and the value range that the chart's area shows (NaN: the data's own). */
    public static class Axis extends Component {
        private float mMinimum = Float.NaN;
        private float mMaximum = Float.NaN;
        private ValueFormatter mValueFormatter;
        private int mTextColor = 0xFF000000;
        private int mLabelCount = 6;
        private boolean mAvoidFirstLastClipping;
        private DashPathEffect mGridDashEffect;

        public ValueFormatter getValueFormatter() { return mValueFormatter; }

        public void setValueFormatter(ValueFormatter formatter) { mValueFormatter = formatter; }

        public int getTextColor() { return mTextColor; }

        public void setTextColor(int color) { mTextColor = color; }

        public void setLabelCount(int count) { mLabelCount = count; }

        public void setAvoidFirstLastClipping(boolean enabled) { mAvoidFirstLastClipping = enabled; }

        public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
            mGridDashEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
        }

        public float getAxisMinimum() { return mMinimum; }

        public void setAxisMinimum(float minimum) { mMinimum = minimum; }

        public float getAxisMaximum() { return mMaximum; }

        public void setAxisMaximum(float maximum) { mMaximum = maximum; }
    }

    private final Axis mXAxis = new Axis();
    private final Axis mAxisLeft = new Axis();
    private final Axis mAxisRight = new Axis();
    private final Component mDescription = new Component();
    private final Component mLegend = new Component();
    private final float[] mOffsets = new float[4];
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private D mData;
    private String mNoDataText = "";
    private boolean mTouchEnabled = true;
    private boolean mDrawGridBackground = true;

    public Chart(Context context) { super(context); }

    public Chart(Context context, AttributeSet attrs) { super(context, attrs); }

    public D getData() { return mData; }

    public void setData(D data) {
        mData = data;
        if (data != null) data.notifyDataChanged();
        invalidate();
    }

    public Axis getXAxis() { return mXAxis; }

    public Axis getAxisLeft() { return mAxisLeft; }

    public Axis getAxisRight() { return mAxisRight; }

    public Component getDescription() { return mDescription; }

    public Component getLegend() { return mLegend; }

    public void setTouchEnabled(boolean enabled) { mTouchEnabled = enabled; }

    public void setDrawGridBackground(boolean enabled) { mDrawGridBackground = enabled; }

    public void setNoDataText(String text) { mNoDataText = text; }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mOffsets[0] = left;
        mOffsets[1] = top;
        mOffsets[2] = right;
        mOffsets[3] = bottom;
    }

    public void notifyDataSetChanged() {
        if (mData != null) mData.notifyDataChanged();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        return mTouchEnabled && super.onTouchEvent(event);
    }

    /** The screen x of value x, inside the offsets, over the x axis' range. */
    protected float toScreenX(float x) {
        float min = limit(mXAxis.getAxisMinimum(), mData.getXMin());
        float max = limit(mXAxis.getAxisMaximum(), mData.getXMax());
        float width = getWidth() - mOffsets[0] - mOffsets[2];
        return mOffsets[0] + (max > min ? (x - min) / (max - min) : 0.5f) * width;
    }

    /** The screen y of value y, inside the offsets, over the left axis' range (up is larger). */
    protected float toScreenY(float y) {
        float min = limit(mAxisLeft.getAxisMinimum(), mData.getYMin());
        float max = limit(mAxisLeft.getAxisMaximum(), mData.getYMax());
        float height = getHeight() - mOffsets[1] - mOffsets[3];
        return getHeight() - mOffsets[3] - (max > min ? (y - min) / (max - min) : 0.5f) * height;
    }

    private static float limit(float set, float own) { return Float.isNaN(set) ? own : set; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getDataSetCount() == 0) {
            if (!mNoDataText.isEmpty()) {
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            }
            return;
        }
        drawData(canvas);
    }

    protected abstract void drawData(Canvas canvas);
}
