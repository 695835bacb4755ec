// Stand-in for MPAndroidChart (com.github.mikephil.charting) data.PieEntry; it is not the library.
package com.github.mikephil.charting.data;

/**
 * Unlike the library's PieEntry, this one extends no Entry class.
 */
public class PieEntry {
    private final float value;
    private final String label;
    private final Object data;

    public PieEntry(float value, String label, Object data) {
        this.value = value;
        this.label = label;
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public float getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
