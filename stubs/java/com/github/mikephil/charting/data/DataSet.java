// Stand-in for MPAndroidChart (see charts/Chart.java): the entries of one series with its colour and text settings,
// and the ranges of its values, computed again by notifyDataSetChanged.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<E extends Entry> {
    private List<E> mValues;
    private final String mLabel;
    private int mColor = 0xFF8AB4F8;
    private boolean mDrawIcons = true;
    private float mFormLineWidth = 1f;
    private float mValueTextSize = 17f;
    private float mXMin, mXMax, mYMin, mYMax;

    public DataSet(List<E> values, String label) {
        mValues = values == null ? new ArrayList<E>() : values;
        mLabel = label;
        notifyDataSetChanged();
    }

    public List<E> getValues() { return mValues; }

    public void setValues(List<E> values) {
        mValues = values == null ? new ArrayList<E>() : values;
        notifyDataSetChanged();
    }

    public String getLabel() { return mLabel; }

    public int getColor() { return mColor; }

    public void setColor(int color) { mColor = color; }

    public void setDrawIcons(boolean enabled) { mDrawIcons = enabled; }

    public float getFormLineWidth() { return mFormLineWidth; }

    public void setFormLineWidth(float width) { mFormLineWidth = width; }

    public float getValueTextSize() { return mValueTextSize; }

    public void setValueTextSize(float size) { mValueTextSize = size; }

    public float getXMin() { return mXMin; }

    public float getXMax() { return mXMax; }

    public float getYMin() { return mYMin; }

    public float getYMax() { return mYMax; }

    /** Recomputes the ranges from the entries; an empty set has all four at 0. */
    public void notifyDataSetChanged() {
        if (mValues.isEmpty()) {
            mXMin = mXMax = mYMin = mYMax = 0f;
            return;
        }
        mXMin = mYMin = Float.MAX_VALUE;
        mXMax = mYMax = -Float.MAX_VALUE;
        for (E entry : mValues) {
            mXMin = Math.min(mXMin, entry.getX());
            mXMax = Math.max(mXMax, entry.getX());
            mYMin = Math.min(mYMin, entry.getY());
            mYMax = Math.max(mYMax, entry.getY());
        }
    }
}
