// Stand-in for MPAndroidChart (see charts/Chart.java): turns an axis value into its label; by default the number.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    public String getFormattedValue(float value) { return String.valueOf(value); }
}
