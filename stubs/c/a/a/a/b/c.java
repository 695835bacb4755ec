// Stand-in for MPAndroidChart (com.github.mikephil.charting) components.Description, under the name the app
// calls; it is not the library. The chart draws no description text.
package c.a.a.a.b;

public class c extends ComponentBase {
}
