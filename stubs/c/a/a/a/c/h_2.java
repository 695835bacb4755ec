// Stand-in for MPAndroidChart (com.github.mikephil.charting) data.PieEntry, under the name the app calls;
// it is not the library.
package c.a.a.a.c;

public class h_2 {
    private final float value;
    private final String label;
    private final Object data;

    public h_2(float value, String label, Object data) {
        this.value = value;
        this.label = label;
        this.data = data;
    }

    /** getData. */
    public Object a() {
        return data;
    }

    public float getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
