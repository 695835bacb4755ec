// Stand-in for MPAndroidChart (com.github.mikephil.charting) data.PieDataSet, under the name the app calls;
// it is not the library.
package c.a.a.a.c;

import android.graphics.Color;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

public class g_2 implements c.a.a.a.f.a.g_2 {
    private final List<h_2> entries;
    private List<Integer> colors = new ArrayList<>();
    private Typeface valueTypeface;
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 17f;
    private c.a.a.a.d.c_2 valueFormatter;

    /** The label names the data set; a pie chart does not draw it. */
    public g_2(List<h_2> entries, String label) {
        this.entries = entries;
    }

    /** setColors: one colour per entry, in order; they repeat when there are fewer. */
    public void i0(List<Integer> colors) {
        this.colors = colors;
    }

    /** setValueTextColor. */
    public void j0(int color) {
        valueTextColor = color;
    }

    /** setValueTypeface. */
    public void k0(Typeface typeface) {
        valueTypeface = typeface;
    }

    @Override
    public List<h_2> getEntries() {
        return entries;
    }

    @Override
    public int getColor(int index) {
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
    public c.a.a.a.d.c_2 getValueFormatter() {
        return valueFormatter;
    }

    @Override
    public void setValueFormatter(c.a.a.a.d.c_2 formatter) {
        valueFormatter = formatter;
    }
}
