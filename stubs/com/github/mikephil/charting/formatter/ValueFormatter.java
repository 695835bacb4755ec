// Stand-in for MPAndroidChart (com.github.mikephil.charting) formatter.ValueFormatter; it is not the library.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    public abstract String getFormattedValue(float value);
}
