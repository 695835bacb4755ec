// Stand-in for MPAndroidChart (com.github.mikephil.charting) data.PieDataSet; it is not the library.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

public class PieDataSet implements IPieDataSet {
    private final List<PieEntry> entries;
    private List<Integer> colors = new ArrayList<>();
    private Typeface valueTypeface;
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 17f;
    private ValueFormatter valueFormatter;

    /** The label names the data set; a pie chart does not draw it. */
    public PieDataSet(List<PieEntry> entries, String label) {
        // The label is dropped here, unlike MPAndroidChart, whose data set keeps it for getLabel.
        this.entries = entries;
    }

    /** One colour per entry, in order; they repeat when there are fewer. */
    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setValueTypeface(Typeface typeface) {
        valueTypeface = typeface;
    }

    @Override
    public List<PieEntry> getEntries() {
        return entries;
    }

    @Override
    public int getColor(int index) {
        // An empty list gives gray in this stub, whereas MPAndroidChart takes the index modulo the
        // list size and throws.
        return colors.isEmpty() ? Color.GRAY : colors.get(index % colors.size());
    }

    @Override
    public Typeface getValueTypeface() {
        return valueTypeface;
    }

    @Override
    public int getValueTextColor() {
        return valueTextColor;
    }

    @Override
    public float getValueTextSize() {
        return valueTextSize;
    }

    @Override
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    @Override
    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    @Override
    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }
}
