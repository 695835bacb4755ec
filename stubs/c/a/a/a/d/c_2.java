// Stand-in for MPAndroidChart (com.github.mikephil.charting) formatter.ValueFormatter, under the name the app
// calls; it is not the library.
package c.a.a.a.d;

public abstract class c_2 {
    /** getFormattedValue. */
    public abstract String b(float value);
}
