// Stand-in for MPAndroidChart (com.github.mikephil.charting) data.ChartData, under the name the app calls;
// it is not the library.
package c.a.a.a.c;

import java.util.ArrayList;
import java.util.List;

public class c_2<T extends c.a.a.a.f.a.g_2> {
    protected final List<T> dataSets = new ArrayList<>();

    public List<T> getDataSets() {
        return dataSets;
    }

    /** setValueFormatter, for every data set. */
    public void q(c.a.a.a.d.c_2 formatter) {
        for (T set : dataSets) {
            set.setValueFormatter(formatter);
        }
    }

    /** setValueTextSize in dp, for every data set. */
    public void r(float size) {
        for (T set : dataSets) {
            set.setValueTextSize(size);
        }
    }
}
