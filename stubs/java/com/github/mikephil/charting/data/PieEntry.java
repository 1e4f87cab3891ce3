// Stand-in for MPAndroidChart (see charts/Chart.java): one slice of a pie set; its y is the slice's share.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    public PieEntry(float x, float y) { super(x, y); }
}
