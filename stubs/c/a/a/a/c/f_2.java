// Stand-in for MPAndroidChart (com.github.mikephil.charting) data.PieData, under the name the app calls;
// it is not the library.
package c.a.a.a.c;

public class f_2 extends c_2<c.a.a.a.f.a.g_2> {

    public f_2(c.a.a.a.f.a.g_2 dataSet) {
        dataSets.add(dataSet);
    }
}
