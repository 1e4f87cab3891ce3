// Stand-in for MPAndroidChart (see charts/Chart.java): the type of a line chart's data sets.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
}
