// Stand-in for MPAndroidChart (com.github.mikephil.charting) interfaces.datasets.IPieDataSet; it is not the library.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.Typeface;

import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/**
 * Unlike the library's IPieDataSet, this one extends no IDataSet interface.
 */
public interface IPieDataSet {
    List<PieEntry> getEntries();

    int getColor(int index);

    Typeface getValueTypeface();

    int getValueTextColor();

    float getValueTextSize();

    void setValueTextSize(float size);

    ValueFormatter getValueFormatter();

    void setValueFormatter(ValueFormatter formatter);
}
