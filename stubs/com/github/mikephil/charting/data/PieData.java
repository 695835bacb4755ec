// Stand-in for MPAndroidChart (com.github.mikephil.charting) data.PieData; it is not the library.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

public class PieData extends ChartData<IPieDataSet> {

    public PieData(IPieDataSet dataSet) {
        dataSets.add(dataSet);
    }
}
