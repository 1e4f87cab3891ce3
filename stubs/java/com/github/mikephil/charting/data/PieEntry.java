// Stand-in for MPAndroidChart (see charts/Chart.java): one slice of a pie set; its value, kept as y, is the slice's
// share, and a pie entry has no x.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    public PieEntry(float value, Object data) { super(0f, value); }
}
