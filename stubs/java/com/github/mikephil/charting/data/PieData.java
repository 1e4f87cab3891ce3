// Stand-in for MPAndroidChart (see charts/Chart.java): the one slice set of a pie chart.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Collections;

public class PieData extends ChartData<PieDataSet> {
    public PieData(PieDataSet dataSet) { super(new ArrayList<>(Collections.singletonList(dataSet))); }
}
