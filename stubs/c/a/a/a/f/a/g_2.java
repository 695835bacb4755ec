// Stand-in for MPAndroidChart (com.github.mikephil.charting) interfaces.datasets.IPieDataSet, under the name
// the app calls; it is not the library.
package c.a.a.a.f.a;

import android.graphics.Typeface;

import c.a.a.a.c.h_2;
import c.a.a.a.d.c_2;

import java.util.List;

public interface g_2 {
    List<h_2> getEntries();

    int getColor(int index);

    Typeface getValueTypeface();

    int getValueTextColor();

    float getValueTextSize();

    void setValueTextSize(float size);

    c_2 getValueFormatter();

    void setValueFormatter(c_2 formatter);
}
